package com.calletor.meterbox;

import android.view.MotionEvent;
import android.view.View;

class ListTouchListener implements View.OnTouchListener { 
    final ListMeterInfoActivity activity;

    /**
     * Every touch goes to onBackTouch, whose return value decides whether it is consumed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) { 
        return activity.onBackTouch(view, event);
    }

    ListTouchListener(ListMeterInfoActivity activity) {
        this.activity = activity;
    }
}
