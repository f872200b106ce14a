/*
 * Dialog click handler that ignores the click, so its button only closes the dialog. It keeps the
 * activity it was given but never reads it.
 */
package com.calletor.meterbox;

import android.content.DialogInterface;

class NoOpDialogClickListener implements DialogInterface.OnClickListener { 
    final AddUpdateMeterInfoActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) { 
        // Do nothing
    }
    
    NoOpDialogClickListener(AddUpdateMeterInfoActivity activity) {
        this.activity = activity;
    }
}
