/*
 * Routes touches on its view to MainActivity.onTabTouch with mode 3 and returns that result as the
 * consumed flag.
 */
package com.calletor.meterbox;

import android.view.MotionEvent;
import android.view.View;

class Mode3TouchListener implements View.OnTouchListener
{
	final MainActivity activity;

	Mode3TouchListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		return activity.onTabTouch(3, view, event);
	}
}
