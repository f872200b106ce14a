/*
 * Routes touches on its view to MainActivity.onTabTouch with mode 10 and returns that result as
 * the consumed flag.
 */
package com.calletor.meterbox;

import android.view.MotionEvent;
import android.view.View;

class Mode10TouchListener implements View.OnTouchListener
{
	final MainActivity activity;

	Mode10TouchListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		return activity.onTabTouch(10, view, event);
	}
}
