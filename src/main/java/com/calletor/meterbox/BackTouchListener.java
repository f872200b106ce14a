/*
 * Routes every touch on the list screen's back button to ListMeterInfoActivity.onBackTouch, which
 * finishes the screen when the finger lifts and never consumes the event.
 */
package com.calletor.meterbox;

import android.view.MotionEvent;
import android.view.View;

class BackTouchListener implements View.OnTouchListener { 
    final ListMeterInfoActivity activity;

    /**
     * Every touch goes to onBackTouch, whose return value decides whether it is consumed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) { 
        return activity.onBackTouch(view, event);
    }

    BackTouchListener(ListMeterInfoActivity activity) {
        this.activity = activity;
    }
}
