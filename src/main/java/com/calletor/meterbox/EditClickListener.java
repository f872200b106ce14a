package com.calletor.meterbox;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Opens AddUpdateMeterInfoActivity in "modify" mode. It passes the row's table, id, name and
 * values as string extras keyed by the database column names: X and Y sets for gradiMeterInfo,
 * four single values otherwise.
 */
class EditClickListener implements View.OnClickListener { 
    final MeterListAdapter adapter;
    
    @Override
    public void onClick(View view) { 
        ListMeterInfoActivity activity = adapter.activity;
        // The button's tag is its row's ViewHolder, and mode is the position last bound to that
        // row.
        ViewHolder holder = (ViewHolder) view.getTag();
        int mode = holder.mode;
        Intent intent = new Intent();
        intent.setClass(activity, AddUpdateMeterInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("whichJob", "modify");
        bundle.putString("whichTable", activity.tableName);
        bundle.putString("id", activity.infos.get(mode).getId());
        bundle.putString("name", activity.infos.get(mode).getName());
        if (activity.tableName.equalsIgnoreCase("gradiMeterInfo")) {
            bundle.putString("minValueX", activity.infos.get(mode).getMinValueX());
            bundle.putString("maxValueX", activity.infos.get(mode).getMaxValueX());
            bundle.putString("avgValueX", activity.infos.get(mode).getAvgValueX());
            bundle.putString("curValueX", activity.infos.get(mode).getCurValueX());
            bundle.putString("minValueY", activity.infos.get(mode).getMinValueY());
            bundle.putString("maxValueY", activity.infos.get(mode).getMaxValueY());
            bundle.putString("avgValueY", activity.infos.get(mode).getAvgValueY());
            bundle.putString("curValueY", activity.infos.get(mode).getCurValueY());
        } else {
            bundle.putString("minValue", activity.infos.get(mode).getMinValue());
            bundle.putString("maxValue", activity.infos.get(mode).getMaxValue());
            bundle.putString("avgValue", activity.infos.get(mode).getAvgValue());
            bundle.putString("curValue", activity.infos.get(mode).getCurValue());
        }
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
    
    EditClickListener(MeterListAdapter adapter) {
        this.adapter = adapter;
    }
}
