/*
 * Runs when the user confirms a delete. It finds the row through the button DeleteClickListener
 * saved, deletes that meter's database row by id, and removes it from the in-memory list. It then
 * shows the empty message if no meters are left and refreshes the adapter.
 */
package com.calletor.meterbox;

import android.content.DialogInterface;
import android.view.View;

class ConfirmDeleteListener implements DialogInterface.OnClickListener { 
    final DeleteClickListener deleteListener;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ListMeterInfoActivity activity = deleteListener.adapter.activity;
        // pressedDeleteButton is the delete button last pressed, which belongs to the row this
        // dialog was opened for.
        ViewHolder holder = (ViewHolder) activity.pressedDeleteButton.getTag();
        int position = holder.position;
        // The id is read from infos before the remove that follows, because that remove shifts
        // later entries down one index.
        activity.dbHelper.deleteMeter(activity.tableName, activity.infos.get(position).getId());
        activity.infos.remove(position);
        if (activity.infos.size() <= 0) activity.emptyText.setVisibility(View.VISIBLE);
        activity.adapter.notifyDataSetChanged();
    } 
    
    ConfirmDeleteListener(DeleteClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }
}
