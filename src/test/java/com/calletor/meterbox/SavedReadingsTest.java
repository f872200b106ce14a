/*
 * Records readings from each meter tab through the main screen's record button and the add screen,
 * then reads them back through the list screen. All of these go through the same MeterDbHelper
 * database. The helpers chain in order: recordIntent captures the add-screen intent, confirm
 * builds that screen and saves a name, list opens one table, and row/rowName inflate a single list
 * row. A test must record before it calls list, because the list reads the table while it is being
 * set up. Robolectric resets application state between tests, so each test starts with empty
 * tables.
 */
package com.calletor.meterbox;

import static com.calletor.meterbox.MainActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SavedReadingsTest
{
    // the main screen's record button on the given tab, then the add screen it starts
    private static Intent recordIntent(int tab)
    {
        MainActivity main = MainActivityTest.start();
        tap(main.findViewById(tab));
        tap(main.recordButton);
        // Robolectric records the started intent instead of launching it, so the add screen has to
        // be built from this intent by hand.
        return shadowOf(main).getNextStartedActivity();
    }

    private static AddUpdateMeterInfoActivity confirm(Intent intent, String name)
    {
        // Building with the captured intent passes along the tab's extras, which choose the table
        // and the job.
        AddUpdateMeterInfoActivity screen = Robolectric.buildActivity(AddUpdateMeterInfoActivity.class, intent).setup()
                .get();
        ((EditText) screen.findViewById(R.id.et_name)).setText(name);
        tap(screen.findViewById(R.id.btn_confirm));
        return screen;
    }

    private static ActivityController<ListMeterInfoActivity> list(String table)
    {
        // The "whichTable" extra names the table to list. The names used here are soundMeterInfo,
        // compassMeterInfo, lightMeterInfo, gradiMeterInfo and magneMeterInfo.
        return Robolectric.buildActivity(ListMeterInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ListMeterInfoActivity.class).putExtra("whichTable", table))
                .setup();
    }

    private static View row(ListMeterInfoActivity screen, int position)
    {
        ListView listView = (ListView) screen.findViewById(R.id.lv_meter_info);
        // With a null convertView, getView inflates a fresh row from the adapter's current data.
        // No layout pass is needed.
        return listView.getAdapter().getView(position, null, listView);
    }

    private static String rowName(ListMeterInfoActivity screen, int position)
    {
        return ((TextView) row(screen, position).findViewById(R.id.tv_item_name)).getText().toString();
    }

    @Test
    public void recordedReadingsAreListedByTheirOwnTable()
    {
        // The add screen finishing shows that a non-empty name was saved.
        assertTrue(confirm(recordIntent(R.id.btn_tab_sound), "kitchen").isFinishing());
        confirm(recordIntent(R.id.btn_tab_compass), "north");
        ListMeterInfoActivity sound = list("soundMeterInfo").get();
        assertEquals(1, sound.infos.size());
        assertEquals("kitchen", rowName(sound, 0));
        ListMeterInfoActivity compass = list("compassMeterInfo").get();
        assertEquals(1, compass.infos.size());
        // Compass rows show their value with a degree sign. No reading was fed in, so the value is
        // 0.0.
        assertEquals("0.0°", ((TextView) row(compass, 0).findViewById(R.id.tv_item_lst)).getText().toString());
        // Nothing was recorded on the light tab in this test, so that list shows its empty text.
        assertEquals(View.VISIBLE, list("lightMeterInfo").get().emptyText.getVisibility());
    }

    @Test
    public void emptyNameSavesNothingAndAlerts()
    {
        // A name of only spaces counts as empty. The screen stays open, shows an alert and writes
        // no row.
        AddUpdateMeterInfoActivity screen = confirm(recordIntent(R.id.btn_tab_light), "  ");
        assertFalse(screen.isFinishing());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(list("lightMeterInfo").get().infos.isEmpty());
    }

    @Test
    public void renameShowsInTheListOnReturn()
    {
        confirm(recordIntent(R.id.btn_tab_gradi), "desk");
        ActivityController<ListMeterInfoActivity> controller = list("gradiMeterInfo");
        ListMeterInfoActivity screen = controller.get();
        // The row's edit button starts the add screen with "whichJob" set to "modify" and the
        // row's current name.
        row(screen, 0).findViewById(R.id.btn_item_edit).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals("modify", edit.getStringExtra("whichJob"));
        assertEquals("desk", edit.getStringExtra("name"));
        // Pausing before the edit and resuming after it mirrors leaving for the edit screen and
        // coming back. The assertions that follow depend on resume reloading the list.
        controller.pause();
        confirm(edit, "shelf");
        controller.resume();
        // Still one row, so "modify" updates the existing record instead of adding one. The Y
        // value also survives the rename.
        assertEquals(1, screen.infos.size());
        assertEquals("shelf", rowName(screen, 0));
        assertEquals("0.0", screen.infos.get(0).getCurValueY());
    }

    @Test
    public void deleteAfterYesRemovesTheRow()
    {
        confirm(recordIntent(R.id.btn_tab_magne), "fridge");
        ListMeterInfoActivity screen = list("magneMeterInfo").get();
        row(screen, 0).findViewById(R.id.btn_item_delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button confirms the delete. Idling the looper then runs the work it posted.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.infos.isEmpty());
        assertEquals(View.VISIBLE, screen.emptyText.getVisibility());
        // A freshly built list confirms the row is gone from the database, not only from the
        // adapter.
        assertTrue(list("magneMeterInfo").get().infos.isEmpty());
    }

    @Test
    public void upgradeDropsAndRecreatesEveryTable()
    {
        confirm(recordIntent(R.id.btn_tab_sound), "kitchen");
        MeterDbHelper helper = new MeterDbHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase database = helper.getWritableDatabase();
        // onUpgrade is called directly for versions 1 to 2. The earlier sound row disappears, and
        // an untouched table still answers with an empty list, which shows every table was dropped
        // and recreated.
        helper.onUpgrade(database, 1, 2);
        database.close();
        assertTrue(helper.queryMeters("soundMeterInfo").isEmpty());
        assertTrue(helper.queryMeters("gradiMeterInfo").isEmpty());
    }

    @Test
    public void backClosesTheList()
    {
        ListMeterInfoActivity screen = list("soundMeterInfo").get();
        tap(screen.findViewById(R.id.btn_back));
        assertTrue(screen.isFinishing());
    }
}
