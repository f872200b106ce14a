/*
 * Ties the main screen's pause button to MainActivity.onPauseTouch, which toggles the current
 * page's pause flag when the finger lifts and always returns false.
 */
package com.calletor.meterbox;

import android.view.MotionEvent;
import android.view.View;

/**
 * Forwards touches to onPauseTouch; the returned boolean decides whether the touch is consumed.
 */
class PauseTouchListener implements View.OnTouchListener
{
	final MainActivity activity;

	PauseTouchListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		return activity.onPauseTouch(view, event);
	}
}
