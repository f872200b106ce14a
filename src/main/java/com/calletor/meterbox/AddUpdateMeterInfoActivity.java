/*
 * Shows a reading passed in the intent extras as labelled text lines and lets the user name it
 * before MeterDbHelper writes it. onCreate reads the extras once into the extras field and sets
 * gradi. The label building and onConfirmTouch both use that flag to choose between the X/Y keys
 * and the single-value keys. The confirm button reaches onConfirmTouch through
 * ConfirmTouchListener, and the table, id and job all come from the same extras.
 */
package com.calletor.meterbox;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Names a reading. With whichJob "add" it saves the reading the extras carry; with "modify" it
 * renames the saved reading whose id they carry. The values come as text under their column names.
 */
public class AddUpdateMeterInfoActivity extends Activity {
    /**
     * COLUMNS and LABELS are parallel: index i pairs a value key with the string resource that
     * labels it, so both arrays must keep the same length and order.
     */
    private static final String[] COLUMNS = {"curValue", "minValue", "maxValue", "avgValue"};
    private static final int[] LABELS = {R.string.Current, R.string.Min, R.string.Max, R.string.Average};

    private Bundle extras;
    private boolean gradi;
    private EditText nameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_update);
        extras = getIntent().getExtras();
        // getString returns null when whichTable is absent, so an intent without it fails here
        // with a NullPointerException; the comparison ignores case.
        gradi = extras.getString("whichTable").equalsIgnoreCase("gradiMeterInfo");
        StringBuilder values = new StringBuilder();
        for (int i = 0; i < COLUMNS.length; i++) {
            // For the level table each value is built from two keys, so i = 0 reads curValueX and
            // curValueY into one ValueXY string.
            String value = gradi ? getString(R.string.ValueXY, extras.getString(COLUMNS[i] + "X"),
                    extras.getString(COLUMNS[i] + "Y")) : extras.getString(COLUMNS[i]);
            values.append(getString(LABELS[i], value)).append('\n');
        }
        ((TextView) findViewById(R.id.tv_values)).setText(values);
        nameEdit = (EditText) findViewById(R.id.et_name);
        // The add path from MainActivity passes an empty name, so the field starts blank there.
        nameEdit.setText(extras.getString("name"));
        findViewById(R.id.btn_confirm).setOnTouchListener(new ConfirmTouchListener(this));
    }

    /**
     * Saves or renames, then closes. An empty name saves nothing and opens an alert instead.
     */
    boolean onConfirmTouch(View view, MotionEvent event) {
        // Only the lift of the finger acts, and returning false leaves every event unconsumed.
        if (event.getAction() != MotionEvent.ACTION_UP) return false;
        // Trimming makes a name of only spaces count as empty.
        String name = nameEdit.getText().toString().trim();
        if (name.length() == 0) {
            new AlertDialog.Builder(this).setMessage(R.string.EnterName)
                    .setPositiveButton(R.string.Ok, new NoOpDialogClickListener(this)).show();
            return false;
        }
        String table = extras.getString("whichTable");
        String id = extras.getString("id");
        // Both constructors take the values in the order min, max, avg, cur, which is not the
        // order of COLUMNS.
        MeterInfo info = gradi
                ? new MeterInfo(id, name, extras.getString("minValueX"), extras.getString("maxValueX"),
                        extras.getString("avgValueX"), extras.getString("curValueX"), extras.getString("minValueY"),
                        extras.getString("maxValueY"), extras.getString("avgValueY"), extras.getString("curValueY"))
                : new MeterInfo(id, name, extras.getString("minValue"), extras.getString("maxValue"),
                        extras.getString("avgValue"), extras.getString("curValue"));
        MeterDbHelper dbHelper = new MeterDbHelper(this);
        // Any job other than modify, including add, inserts a new row.
        if (extras.getString("whichJob").equals("modify"))
            dbHelper.updateMeter(table, info);
        else
            dbHelper.insertMeter(table, info);
        // The helper is opened for each confirm and closed before the screen finishes.
        dbHelper.close();
        finish();
        return false;
    }
}
