/*
 * Sends touches on the reset view to MainActivity.onResetTouch and returns its result as the
 * consumed flag.
 */
package com.calletor.meterbox;

import android.view.MotionEvent;
import android.view.View;

class ResetTouchListener implements View.OnTouchListener
{
	final MainActivity activity;

	ResetTouchListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		return activity.onResetTouch(view, event);
	}
}
