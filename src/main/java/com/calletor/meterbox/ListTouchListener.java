/*
 * Forwards every touch event on its view to MainActivity.onListTouch and returns that result,
 * which decides whether the event is consumed.
 */
package com.calletor.meterbox;

import android.view.MotionEvent;
import android.view.View;

class ListTouchListener implements View.OnTouchListener
{
	final MainActivity activity;

	ListTouchListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		return activity.onListTouch(view, event);
	}
}
