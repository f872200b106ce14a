/*
 * Robolectric tests that build MainActivity against shadow sensors, a shadow microphone source and
 * a billing store, then check the labels, page switching, button intents and ad visibility. Each
 * test feeds sensor events with send, presses buttons with tap and lets the 200 ms timer run with
 * tickCycle; the assertions then read the TextViews on the page. addSensors runs first, so the
 * light, accelerometer and magnetic sensors exist when onResume registers listeners.
 */
package com.calletor.meterbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	private ShadowSensorManager sensors;

	@Before
	public void addSensors()
	{
		sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		// With both the accelerometer and the magnetometer present, useRotationMatrix is true
		// unless a test removes one.
		for (int type : new int[] { Sensor.TYPE_LIGHT, Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD })
			sensors.addSensor(ShadowSensor.newInstance(type));
	}

	static MainActivity start()
	{
		// setup runs create, start and resume, so the timer and the listeners are live on return.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static void tap(View view)
	{
		// Down then up, since every button handler here acts only on the up event.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	// five ticks of the timer: one full cycle, which adds one sample to each average
	static void tickCycle(MainActivity activity)
	{
		for (int i = 0; i < 5; i++)
		{
			final int before = activity.tickCount;
			// Waits up to 20 steps of 50 ms, 1 s in all, for tickCount to change. Five changes
			// make the cycle, and a stalled timer ends the wait instead of hanging.
			for (int wait = 0; wait < 20 && activity.tickCount == before; wait++)
				ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
	}

	private void send(int type, float... values)
	{
		// A fresh sensor of the given type is enough for the listeners that receive the event.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(ShadowSensor.newInstance(type)).setValues(values).build());
	}

	private static String text(MainActivity activity, int pageId, int viewId)
	{
		return ((TextView) activity.findViewById(pageId).findViewById(viewId)).getText().toString();
	}

	private static void assertLabels(MainActivity activity, int pageId, String cur, String min, String max, String avg)
	{
		assertEquals("Current: " + cur, text(activity, pageId, R.id.tv_cur));
		assertEquals("Min: " + min, text(activity, pageId, R.id.tv_min));
		assertEquals("Max: " + max, text(activity, pageId, R.id.tv_max));
		assertEquals("Average: " + avg, text(activity, pageId, R.id.tv_avg));
	}

	@Test
	public void launcherStartsMainActivityWithSensorsAndTimer()
	{
		final Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		assertTrue(activity.useRotationMatrix);
		assertTrue(activity.sensorsEnabled);
		// There are two listener objects, light and orientation; the orientation listener is
		// registered for two sensors.
		assertEquals(2, sensors.getListeners().size());
		tickCycle(activity);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.page_sound).getVisibility());
		assertTrue(activity.recordButton.isEnabled());
	}

	@Test
	public void soundMeterShowsMicrophoneLevel()
	{
		shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
		final short[] amplitude = { 800 };
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource()
		{
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean isBlocking)
			{
				// Every read fills the whole request with one amplitude, so the RMS equals that
				// value.
				Arrays.fill(data, offset, offset + size, amplitude[0]);
				return size;
			}
		});
		final MainActivity activity = start();
		// 20 log10(800 / 8) = 40 dB on the first tick, at start, and after a cycle; then
		// 20 log10(80 / 8) = 20 dB
		tickCycle(activity);
		amplitude[0] = 80;
		tickCycle(activity);
		// The average is (40 + 40 + 20) / 3 = 33.3, and min and max keep the 20 and the 40 seen.
		assertLabels(activity, R.id.page_sound, "20.0 dB", "20.0 dB", "40.0 dB", "33.3 dB");
	}

	@Test
	public void lightMeterShowsLux()
	{
		final MainActivity activity = start();
		tap(activity.findViewById(R.id.btn_tab_light));
		send(Sensor.TYPE_LIGHT, 120.0F);
		tickCycle(activity);
		send(Sensor.TYPE_LIGHT, 80.0F);
		tickCycle(activity);
		// Min and max span 80 and 120, and the two samples average (120 + 80) / 2 = 100.
		assertLabels(activity, R.id.page_light, "80.0 lux", "80.0 lux", "120.0 lux", "100.0 lux");
	}

	// the level page after a cycle of gravity (3, 4, 12): roll -14.04 and pitch -17.92 degrees
	private MainActivity tiltedLevel()
	{
		final MainActivity activity = start();
		tap(activity.findViewById(R.id.btn_tab_gradi));
		send(Sensor.TYPE_MAGNETIC_FIELD, 0.0F, 30.0F, -40.0F);
		send(Sensor.TYPE_ACCELEROMETER, 3.0F, 4.0F, 12.0F);
		tickCycle(activity);
		return activity;
	}

	@Test
	public void levelShowsTiltFromGravity()
	{
		final MainActivity activity = tiltedLevel();
		final String tilt = "X: 14.0°    Y: 17.9°";
		// One cycle gives one sample, so current, min, max and average all hold the same tilt.
		assertLabels(activity, R.id.page_gradi_values, tilt, tilt, tilt, tilt);
	}

	@Test
	public void samsungWithoutTheSysfsNodeFallsBackToTheLightSensor()
	{
		ShadowBuild.setManufacturer("samsung");
		final MainActivity activity = start();
		// At start lightFileUnavailable is expected to be set, and light input then comes from the
		// light sensor.
		assertTrue(activity.lightFileUnavailable);
		tap(activity.findViewById(R.id.btn_tab_light));
		send(Sensor.TYPE_LIGHT, 90.0F);
		tickCycle(activity);
		assertEquals("Current: 90.0 lux", text(activity, R.id.page_light, R.id.tv_cur));
	}

	@Test
	public void legacyOrientationSensorDrivesLevelAndCompass()
	{
		final SensorManager manager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// Removing the accelerometer makes useRotationMatrix false, so the orientation sensor is
		// used instead.
		sensors.removeSensor(manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		final MainActivity activity = start();
		assertTrue(activity.useLegacyOrientation);
		tap(activity.findViewById(R.id.btn_tab_gradi));
		// azimuth 200, pitch 100 (folded back to 80), roll 10
		send(Sensor.TYPE_ORIENTATION, 200.0F, 100.0F, 10.0F);
		tickCycle(activity);
		assertEquals("Current: X: 10.0°    Y: -80.0°", text(activity, R.id.page_gradi_values, R.id.tv_cur));
		// The azimuth reaches the compass unchanged.
		assertEquals(200.0F, activity.compass.cur, 0.0F);
	}

	@Test
	public void magneticMeterShowsFieldStrength()
	{
		final MainActivity activity = start();
		tap(activity.findViewById(R.id.btn_tab_magne));
		send(Sensor.TYPE_MAGNETIC_FIELD, 30.0F, 40.0F, 0.0F);
		tickCycle(activity);
		// The vector (30, 40, 0) has length 50, the value expected on all four labels.
		assertLabels(activity, R.id.page_magne, "50.0 uT", "50.0 uT", "50.0 uT", "50.0 uT");
	}

	@Test
	public void compassShowsHeadingInZeroTo360()
	{
		final MainActivity activity = start();
		tap(activity.findViewById(R.id.btn_tab_compass));
		// lying flat with north along the device's x axis: azimuth -90, shown as 270
		send(Sensor.TYPE_ACCELEROMETER, 0.0F, 0.0F, 9.81F);
		send(Sensor.TYPE_MAGNETIC_FIELD, 30.0F, 0.0F, -40.0F);
		tickCycle(activity);
		assertEquals("270.0°", ((TextView) activity.findViewById(R.id.tv_compass)).getText().toString());
		// The dial turns by the negated heading, -270.
		assertEquals(-270.0F, activity.findViewById(R.id.tv_compass_dial).getRotation(), 0.01F);
	}

	@Test
	public void tabsShowOnePageAndActivateItsMeter()
	{
		final MainActivity activity = start();
		final int[] tabs = { R.id.btn_tab_sound, R.id.btn_tab_light, R.id.btn_tab_gradi, R.id.btn_tab_magne,
				R.id.btn_tab_compass };
		final int[] pages = { R.id.page_sound, R.id.page_light, R.id.page_gradi, R.id.page_magne, R.id.page_compass };
		for (int tab = 0; tab < tabs.length; tab++)
		{
			tap(activity.findViewById(tabs[tab]));
			// After each tap only that tab's page is visible, and currentPage equals its index.
			assertEquals(tab, activity.currentPage);
			for (int page = 0; page < pages.length; page++)
				assertEquals(page == tab ? View.VISIBLE : View.GONE, activity.findViewById(pages[page]).getVisibility());
		}
		assertTrue(activity.compassActive);
		assertFalse(activity.soundActive || activity.lightActive || activity.gradiActive || activity.magneActive);
	}

	@Test
	public void pauseHoldsTheShownMeterUntilTappedAgain()
	{
		final MainActivity activity = start();
		tap(activity.findViewById(R.id.btn_tab_light));
		send(Sensor.TYPE_LIGHT, 120.0F);
		tap(activity.findViewById(R.id.btn_pause));
		send(Sensor.TYPE_LIGHT, 80.0F);
		tickCycle(activity);
		// While the meter is paused the light labels are never written, so they stay empty.
		assertEquals("", text(activity, R.id.page_light, R.id.tv_cur));
		tap(activity.findViewById(R.id.btn_pause));
		send(Sensor.TYPE_LIGHT, 80.0F);
		tickCycle(activity);
		// After unpausing, max still holds the 120 seen before the pause, while the average counts
		// only the sample taken afterwards.
		assertLabels(activity, R.id.page_light, "80.0 lux", "80.0 lux", "120.0 lux", "80.0 lux");
	}

	@Test
	public void resetClearsMinMaxAndAverage()
	{
		final MainActivity activity = start();
		tap(activity.findViewById(R.id.btn_tab_magne));
		send(Sensor.TYPE_MAGNETIC_FIELD, 30.0F, 40.0F, 0.0F);
		tickCycle(activity);
		send(Sensor.TYPE_MAGNETIC_FIELD, 0.0F, 0.0F, 20.0F);
		// Reset falls between two values, so the 50 and the 20 drop out of min, max and average
		// and only the 30 remains.
		tap(activity.findViewById(R.id.btn_reset));
		send(Sensor.TYPE_MAGNETIC_FIELD, 0.0F, 30.0F, 0.0F);
		tickCycle(activity);
		assertLabels(activity, R.id.page_magne, "30.0 uT", "30.0 uT", "30.0 uT", "30.0 uT");
	}

	@Test
	public void recordStartsTheAddScreenWithTheShownReading()
	{
		final MainActivity activity = tiltedLevel();
		tap(activity.recordButton);
		final Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(AddUpdateMeterInfoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("add", intent.getStringExtra("whichJob"));
		assertEquals("gradiMeterInfo", intent.getStringExtra("whichTable"));
		assertEquals("", intent.getStringExtra("name"));
		// The id is the record time in milliseconds, checked to within a minute.
		assertTrue(Math.abs(Long.parseLong(intent.getStringExtra("id")) - System.currentTimeMillis()) < 60000L);
		// The level page records its values under X and Y keys with one decimal.
		assertEquals("14.0", intent.getStringExtra("curValueX"));
		assertEquals("17.9", intent.getStringExtra("avgValueY"));
	}

	@Test
	public void listAndOptionButtonsStartTheirScreens()
	{
		final MainActivity activity = start();
		tap(activity.findViewById(R.id.btn_tab_light));
		tap(activity.findViewById(R.id.btn_list));
		final Intent list = shadowOf(activity).getNextStartedActivity();
		assertEquals(ListMeterInfoActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("lightMeterInfo", list.getStringExtra("whichTable"));
		tap(activity.findViewById(R.id.btn_option));
		assertEquals(PurchaseActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void freeUserSeesThePromoteListAndItsStoreLinks()
	{
		final MainActivity activity = start();
		assertFalse(activity.proUnlocked);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_ad).getVisibility());
		final ExpandableListView promoteList = (ExpandableListView) activity.findViewById(R.id.explv_promote);
		// Two promote groups are expected from the string arrays.
		assertEquals(2, promoteList.getExpandableListAdapter().getGroupCount());
		clickPromote(promoteList, 1, 0);
		final Intent intent = shadowOf(activity).getNextStartedActivity();
		// Tapping an item opens a view intent for its store page.
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.example.flashlight", intent.getDataString());
	}

	@Test
	public void samsungStoreInstallOpensItsOwnLinkForTheFirstItem()
	{
		// The installer name matches the store id that MainActivity checks, which changes the link
		// form.
		app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.sec.android.app.samsungapps");
		final MainActivity activity = start();
		clickPromote((ExpandableListView) activity.findViewById(R.id.explv_promote), 0, 0);
		assertEquals("samsungapps://ProductDetail/com.example.coloreffectcamera",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	private static void clickPromote(ExpandableListView promoteList, int group, int child)
	{
		promoteList.expandGroup(group);
		// A child is clicked through its flat list position after its group is expanded.
		promoteList.performItemClick(null,
				promoteList.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0L);
	}

	@Test
	public void proBoughtBeforeStartHidesTheAds()
	{
		final BillingHelper store = new BillingHelper(app);
		store.setPaying(true);
		// The purchase is made with a separate helper before the activity starts, and the activity
		// is then expected to find it through its own check.
		store.launchPurchaseFlow(null, "inapp_professional", 1, (result, purchase) -> { }, PurchaseActivity.PAYLOAD);
		final MainActivity activity = start();
		assertTrue(activity.proUnlocked);
		assertEquals(View.GONE, activity.findViewById(R.id.ll_ad).getVisibility());
	}

	@Test
	public void purchaseOnTheUpgradeScreenDropsTheAdsOnReturn()
	{
		final org.robolectric.android.controller.ActivityController<MainActivity> main = Robolectric
				.buildActivity(MainActivity.class).setup();
		assertEquals(View.VISIBLE, main.get().findViewById(R.id.ll_ad).getVisibility());
		// Pausing lets the upgrade screen's purchase land before onResume reads the stored
		// proGranted preference.
		main.pause();
		final PurchaseActivity upgrade = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
		upgrade.billingHelper.setPaying(true);
		tap(upgrade.findViewById(R.id.btn_purchase));
		main.resume();
		// Running the looper delivers the asynchronous pro query started on resume.
		ShadowLooper.idleMainLooper();
		assertTrue(main.get().proUnlocked);
		assertEquals(View.GONE, main.get().findViewById(R.id.ll_ad).getVisibility());
	}
}
