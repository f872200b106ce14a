/*
 * Sends touches on the record button to MainActivity.onRecordTouch and returns its result as the
 * consumed flag.
 */
package com.calletor.meterbox;

import android.view.MotionEvent;
import android.view.View;

class RecordTouchListener implements View.OnTouchListener
{
	final MainActivity activity;

	RecordTouchListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		return activity.onRecordTouch(view, event);
	}
}
