/*
 * Ties the main screen's option button to MainActivity.onOptionTouch, which opens PurchaseActivity
 * when the finger lifts and always returns false.
 */
package com.calletor.meterbox;

import android.view.MotionEvent;
import android.view.View;

/**
 * Forwards touches to onOptionTouch; the returned boolean decides whether the touch is consumed.
 */
class OptionTouchListener implements View.OnTouchListener
{
	final MainActivity activity;

	OptionTouchListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		return activity.onOptionTouch(view, event);
	}
}
