/*
 * Shows the rows of one table in a ListView, and shows an empty text when there are none. onCreate
 * builds the database helper and the adapter once. onResume reloads infos from queryMeters and
 * tells the adapter to redraw, and onDestroy closes the helper.
 */
package com.calletor.meterbox;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the saved readings of the table named by the "whichTable" extra. The list is read again
 * whenever the screen is shown, so a rename made meanwhile shows on return.
 */
public class ListMeterInfoActivity extends Activity {
    View pressedDeleteButton;
    MeterDbHelper dbHelper;
    String tableName;
    /**
     * Replaced, not refilled, on every resume; the adapter is given this activity and is told of
     * the change after the swap.
     */
    List<MeterInfo> infos = new ArrayList<MeterInfo>();
    TextView emptyText;
    MeterListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        tableName = getIntent().getStringExtra("whichTable");
        dbHelper = new MeterDbHelper(this);
        emptyText = (TextView) findViewById(R.id.tv_empty);
        adapter = new MeterListAdapter(this, this);
        ListView listView = (ListView) findViewById(R.id.lv_meter_info);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new NoOpItemClickListener(this));
        findViewById(R.id.btn_back).setOnTouchListener(new BackTouchListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        infos = dbHelper.queryMeters(tableName);
        // The empty text is set from the freshly read list before the adapter redraws.
        emptyText.setVisibility(infos.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // The helper lives from onCreate until here, across all resumes.
        dbHelper.close();
        super.onDestroy();
    }

    boolean onBackTouch(View view, MotionEvent event) {
        // The screen closes when the finger lifts, and returning false leaves the event
        // unconsumed.
        if (event.getAction() == MotionEvent.ACTION_UP) finish();
        return false;
    }
}
