package com.calletor.meterbox;

import android.view.MotionEvent;
import android.view.View;

//Pass all the touch events to the activity to handle.
class PurchaseTouchListener
        implements View.OnTouchListener
{
    final PurchaseActivity activity;

    PurchaseTouchListener(PurchaseActivity activity)
    {
        this.activity = activity;
    }

    /**
     * The activity's return value decides whether the touch is consumed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        return activity.onPurchaseTouch(view, event);

    }
}
