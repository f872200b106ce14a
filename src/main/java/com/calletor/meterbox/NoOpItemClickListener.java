/*
 * Item click handler that ignores every click. It stores the ListMeterInfoActivity passed in, but
 * onItemClick never uses it.
 */
package com.calletor.meterbox;

import android.view.View;
import android.widget.AdapterView;

class NoOpItemClickListener implements AdapterView.OnItemClickListener { 
    final ListMeterInfoActivity activity;
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
        // Do nothing
    }
    
    NoOpItemClickListener(ListMeterInfoActivity activity) {
        this.activity = activity;
    }
}
