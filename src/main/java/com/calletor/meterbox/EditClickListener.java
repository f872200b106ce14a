/*
 * Opens AddUpdateMeterInfoActivity in modify mode for the row whose edit button was tapped. The
 * table name and that row's stored values go in as string extras in a Bundle. The gradient table
 * keeps separate X and Y readings, so its extras use X- and Y-suffixed keys, and every other table
 * uses the single-axis keys.
 */
package com.calletor.meterbox;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class EditClickListener implements View.OnClickListener { 
    final MeterListAdapter adapter;
    
    @Override
    public void onClick(View view) { 
        ListMeterInfoActivity activity = adapter.activity;
        // The button's tag is its row's ViewHolder, and position is the index last bound to that
        // row.
        ViewHolder holder = (ViewHolder) view.getTag();
        int position = holder.position;
        Intent intent = new Intent();
        intent.setClass(activity, AddUpdateMeterInfoActivity.class);
        Bundle bundle = new Bundle();
        // The job, table and id keys identify the record to change by the same id column that
        // MeterDbHelper uses for deletes and updates.
        bundle.putString("whichJob", "modify");
        bundle.putString("whichTable", activity.tableName);
        bundle.putString("id", activity.infos.get(position).getId());
        bundle.putString("name", activity.infos.get(position).getName());
        // The name is compared ignoring case, as MeterDbHelper and MeterListAdapter do when they
        // choose the gradient columns, so all three agree on which key set applies.
        if (activity.tableName.equalsIgnoreCase("gradiMeterInfo")) {
            bundle.putString("minValueX", activity.infos.get(position).getMinValueX());
            bundle.putString("maxValueX", activity.infos.get(position).getMaxValueX());
            bundle.putString("avgValueX", activity.infos.get(position).getAvgValueX());
            bundle.putString("curValueX", activity.infos.get(position).getCurValueX());
            bundle.putString("minValueY", activity.infos.get(position).getMinValueY());
            bundle.putString("maxValueY", activity.infos.get(position).getMaxValueY());
            bundle.putString("avgValueY", activity.infos.get(position).getAvgValueY());
            bundle.putString("curValueY", activity.infos.get(position).getCurValueY());
        } else {
            // Compass rows use these same single-axis keys even though their list row shows only
            // the current value.
            bundle.putString("minValue", activity.infos.get(position).getMinValue());
            bundle.putString("maxValue", activity.infos.get(position).getMaxValue());
            bundle.putString("avgValue", activity.infos.get(position).getAvgValue());
            bundle.putString("curValue", activity.infos.get(position).getCurValue());
        }
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
    
    EditClickListener(MeterListAdapter adapter) {
        this.adapter = adapter;
    }
}
