/*
 * Routes touches on the name screen's confirm button to AddUpdateMeterInfoActivity.onConfirmTouch,
 * which acts when the finger lifts and always returns false, so no touch is consumed.
 */
package com.calletor.meterbox;

import android.view.MotionEvent;
import android.view.View;

class ConfirmTouchListener implements View.OnTouchListener
{
    final AddUpdateMeterInfoActivity activity;

    ConfirmTouchListener(AddUpdateMeterInfoActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Every touch goes to onConfirmTouch, whose return value decides whether it is consumed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event)
    { 
        return activity.onConfirmTouch(view, event);
    }
}
