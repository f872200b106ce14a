package com.calletor.meterbox;

import android.app.AlertDialog;
import android.view.View;

class DeleteClickListener implements View.OnClickListener { 
    final MeterListAdapter adapter;
    
    /**
     * Stores the clicked button in pressedDeleteButton so the confirm handler can find the row
     * after the dialog closes. "No" has a null listener and only dismisses.
     */
    @Override
    public void onClick(View view) { 
        ListMeterInfoActivity activity = adapter.activity;
        activity.pressedDeleteButton = view;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle(activity.getString(R.string.DeleteQuestionMark));
        alertDialog.setMessage(activity.getString(R.string.AreYouSureDeleteQuestionMark));
        alertDialog.setNegativeButton(activity.getString(R.string.No), null);
        alertDialog.setPositiveButton(activity.getString(R.string.Yes), new ConfirmDeleteListener(this));
        alertDialog.show();
    }
    
    DeleteClickListener(MeterListAdapter adapter) {
        this.adapter = adapter;
    }
}
