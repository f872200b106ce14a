/*
 * Runs the main meter screen. Sensor and microphone input flow into the Reading objects, and a
 * self-reposting 200 ms timer runs MeterTickTask, which uses the update, accumulate and label
 * methods here to refresh the shown page. showPage keeps currentPage and the active flags in step,
 * and currentPage picks the Reading, table and pause flag that the buttons act on. onResume
 * registers the sensors, opens the microphone and starts the timer, and onPause undoes all three
 * in reverse. Billing setup and the stored proGranted preference decide through setPage whether
 * the ad area and promote list stay visible.
 */
package com.calletor.meterbox;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The launcher screen: five meters on pages 0 sound, 1 light, 2 level, 3 magnetic field and 4
 * compass, the buttons to pause, reset, record and list the shown meter, the upgrade button, and
 * the ad area for free users. While the screen is shown, MeterTickTask runs every 200 ms.
 */
public class MainActivity extends Activity
{
	static final String PREFERENCES = "meterbox";
	/**
	 * Indexed by page number, so currentPage chooses the table that the record and list buttons
	 * use; the order must match PAGES.
	 */
	static final String[] TABLES = { "soundMeterInfo", "lightMeterInfo", "gradiMeterInfo", "magneMeterInfo",
			"compassMeterInfo" };
	private static final int[] PAGES = { R.id.page_sound, R.id.page_light, R.id.page_gradi, R.id.page_magne,
			R.id.page_compass };
	// the modes of the five tab listeners, in page order
	private static final List<Integer> TAB_MODES = Arrays.asList(2, 3, 4, 10, 11);

	BillingHelper billingHelper;
	boolean proUnlocked;
	/**
	 * Starts from the stored preference in onCreate and becomes true in onResume once
	 * PurchaseActivity has stored a purchase.
	 */
	boolean proGranted;
	boolean proRestored;

	// Each active flag says that its meter's page is shown.
	boolean soundActive, lightActive, gradiActive, magneActive, compassActive;
	/**
	 * Each flag belongs to one page and is flipped by onPauseTouch only while that page is
	 * current.
	 */
	boolean soundPaused, lightPaused, gradiFrozen, magneFrozen, compassFrozen;
	boolean lightFileUnavailable;
	int tickCount;
	int currentPage;
	Button recordButton;

	/**
	 * sensorsEnabled is true between onResume and onPause. At most one of the two orientation
	 * modes is set, and the legacy one only when the accelerometer or magnetometer is absent.
	 */
	boolean sensorsEnabled, useRotationMatrix, useLegacyOrientation;
	float[] accelValues, magnetValues;
	/**
	 * Sized for SensorManager's 3x3 matrices and its three orientation angles, allocated once and
	 * reused.
	 */
	final float[] rotationMatrix = new float[9];
	final float[] inclinationMatrix = new float[9];
	final float[] orientationAngles = new float[3];

	final List<String> marketGroups = new ArrayList<String>();
	final HashMap<String, List<PromoteItem>> marketItems = new HashMap<String, List<PromoteItem>>();
	int adState, adBannerState, promoState;
	boolean promoEnabled;
	boolean isSamsungStore;
	final int sdkVersion = Build.VERSION.SDK_INT;

	final Reading sound = new Reading(), light = new Reading(), gradiX = new Reading(), gradiY = new Reading(),
			magne = new Reading(), compass = new Reading();
	// one reading a page; the level's Y axis goes along with gradiX
	private final Reading[] readings = { sound, light, gradiX, magne, compass };

	private SensorManager sensorManager;
	private final LightSensorListener lightListener = new LightSensorListener(this);
	private final OrientationSensorListener orientationListener = new OrientationSensorListener(this);
	private AudioRecord audioRecord;
	/**
	 * Each read takes up to 1024 samples, so each sound value reflects at most that many.
	 */
	private final short[] audioBuffer = new short[1024];
	private final Handler timerHandler = new Handler();
	private final Runnable timer = new Runnable()
	{
		// One MeterTickTask is built with the runnable and is reused for every tick.
		final MeterTickTask tickTask = new MeterTickTask(MainActivity.this);

		@Override
		public void run()
		{
			tickTask.run();
			// Reposting after the tick makes the next run come 200 ms after this one ends; the
			// removeCallbacks in onPause breaks the chain.
			timerHandler.postDelayed(this, 200L);
		}
	};
	private MessageHandler adHandler;
	private View adLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// The rotation-matrix path needs both sensors; the legacy orientation sensor is only a
		// fallback.
		useRotationMatrix = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null
				&& sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null;
		useLegacyOrientation = !useRotationMatrix && sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) != null;
		// isSamsungStore is true only when the installer package name equals this fixed store id.
		isSamsungStore = "com.sec.android.app.samsungapps"
				.equals(getPackageManager().getInstallerPackageName(getPackageName()));

		findViewById(R.id.btn_tab_sound).setOnTouchListener(new Mode2TouchListener(this));
		findViewById(R.id.btn_tab_light).setOnTouchListener(new Mode3TouchListener(this));
		findViewById(R.id.btn_tab_gradi).setOnTouchListener(new Mode4TouchListener(this));
		findViewById(R.id.btn_tab_magne).setOnTouchListener(new Mode10TouchListener(this));
		findViewById(R.id.btn_tab_compass).setOnTouchListener(new Mode11TouchListener(this));
		findViewById(R.id.btn_pause).setOnTouchListener(new PauseTouchListener(this));
		findViewById(R.id.btn_reset).setOnTouchListener(new ResetTouchListener(this));
		recordButton = (Button) findViewById(R.id.btn_record);
		recordButton.setOnTouchListener(new RecordTouchListener(this));
		findViewById(R.id.btn_list).setOnTouchListener(new ListTouchListener(this));
		findViewById(R.id.btn_option).setOnTouchListener(new OptionTouchListener(this));
		// The sound page is shown first, so page 0 and soundActive hold before any tap.
		showPage(0);

		adLayout = findViewById(R.id.ll_ad);
		// The groups and items must be loaded before the adapter is built over the same list and
		// map.
		loadPromoteList();
		final ExpandableListView promoteList = (ExpandableListView) findViewById(R.id.explv_promote);
		promoteList.setAdapter(new PromoteListAdapter(this, marketGroups, marketItems));
		promoteList.setOnChildClickListener(new MarketChildClickListener(this));
		adHandler = new MessageHandler(this);

		// This only asks for the permission; the microphone is opened in onResume if the
		// permission is held at that time.
		if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
			requestPermissions(new String[] { Manifest.permission.RECORD_AUDIO }, 0);

		proGranted = proRecorded();
		proRestored = true;
		billingHelper = new BillingHelper(this);
		// The setup result arrives in onBillingSetup through ProCheckSetupListener.
		billingHelper.startSetup(new ProCheckSetupListener(this));
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// a purchase made on the upgrade screen drops the ads on return
		if (!proGranted && proRecorded())
		{
			proGranted = true;
			queryPro();
		}
		// register skips any sensor the device lacks, so absent hardware just leaves that meter
		// without input.
		register(lightListener, Sensor.TYPE_LIGHT);
		register(orientationListener, Sensor.TYPE_MAGNETIC_FIELD);
		// The orientation listener gets the magnetic field plus either the accelerometer or the
		// legacy orientation sensor.
		register(orientationListener, useRotationMatrix ? Sensor.TYPE_ACCELEROMETER : Sensor.TYPE_ORIENTATION);
		sensorsEnabled = true;
		if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
		{
			// Input is 44.1 kHz, mono, 16-bit, with a buffer of at least 8192 bytes.
			// getMinBufferSize returns a negative error code on failure, and max then keeps 8192.
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, Math.max(8192,
							AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)));
			// If initialization fails, recording never starts and readSoundLevel returns -1 until
			// the next resume; the object is still released in onPause.
			if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED)
				audioRecord.startRecording();
		}
		timerHandler.post(timer);
	}

	@Override
	protected void onPause()
	{
		// The timer is stopped first so that no tick runs against the sensors and microphone
		// released below.
		timerHandler.removeCallbacks(timer);
		sensorsEnabled = false;
		sensorManager.unregisterListener(lightListener);
		sensorManager.unregisterListener(orientationListener);
		if (audioRecord != null)
		{
			audioRecord.release();
			// Clearing the field makes readSoundLevel return -1 while the screen is paused.
			audioRecord = null;
		}
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		billingHelper.dispose();
		billingHelper = null;
		super.onDestroy();
	}

	private void register(SensorEventListener listener, int type)
	{
		final Sensor sensor = sensorManager.getDefaultSensor(type);
		if (sensor != null)
			sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
	}

	private boolean proRecorded()
	{
		return getSharedPreferences(PREFERENCES, MODE_PRIVATE).getBoolean("proGranted", false);
	}

	boolean isSamsung()
	{
		return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
	}

	/**
	 * Reads the samples the microphone has buffered and returns their RMS level in dB relative to
	 * the amplitude reference, or -1 when there are no samples or only silence.
	 */
	double readSoundLevel(double reference)
	{
		if (audioRecord == null || audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING)
			return -1.0D;
		// The read is non-blocking, so it may return 0 or a negative error. The loop then adds
		// nothing, the sum stays 0, and -1 is returned instead of dividing by zero or taking log10
		// of 0.
		final int read = audioRecord.read(audioBuffer, 0, audioBuffer.length, AudioRecord.READ_NON_BLOCKING);
		double sum = 0.0D;
		for (int i = 0; i < read; i++)
			sum += audioBuffer[i] * audioBuffer[i];
		// Example: 1024 samples of 800 with reference 8 give an RMS of 800, and 20 log10(100) = 40
		// dB.
		return sum == 0.0D ? -1.0D : 20.0D * Math.log10(Math.sqrt(sum / read) / reference);
	}

	// sound

	void updateSoundValue(float level)
	{
		sound.set(level);
	}

	void updateSoundLabels()
	{
		showLabels(R.id.page_sound, sound, R.string.UnitDb);
	}

	void accumulateSoundAvg()
	{
		sound.accumulate();
	}

	void updateSoundAvg()
	{
		showAvg(R.id.page_sound, format(sound.average()) + getString(R.string.UnitDb));
	}

	// light

	void updateLightValue(float lux)
	{
		light.set(lux);
	}

	void updateLightLabels()
	{
		showLabels(R.id.page_light, light, R.string.UnitLux);
	}

	void accumulateLightAvg()
	{
		light.accumulate();
	}

	void updateLightAvg()
	{
		showAvg(R.id.page_light, format(light.average()) + getString(R.string.UnitLux));
	}

	// level

	void updateGradi(float x, float y)
	{
		gradiX.set(x);
		gradiY.set(y);
	}

	void accumulateGradiAvg()
	{
		gradiX.accumulate();
		gradiY.accumulate();
	}

	void updateGradiAvg()
	{
		showAvg(R.id.page_gradi_values, xy(gradiX.average(), gradiY.average()));
	}

	/**
	 * Shows the tilt and moves the ball from the frame's centre; 90 degrees reaches the edge.
	 */
	void updateGradiBall()
	{
		showLabels(R.id.page_gradi_values, xy(gradiX.cur, gradiY.cur), xy(gradiX.min, gradiY.min),
				xy(gradiX.max, gradiY.max));
		final View ball = findViewById(R.id.v_gradi_ball);
		// Half of the frame's free width; a 300 px frame and a 40 px ball give 130 px, so 45
		// degrees shifts the ball 65 px. The same width bounds both axes, and before layout both
		// widths are 0.
		final float room = (findViewById(R.id.fl_gradi_frame).getWidth() - ball.getWidth()) / 2.0F;
		ball.setTranslationX(gradiX.cur / 90.0F * room);
		ball.setTranslationY(gradiY.cur / 90.0F * room);
	}

	// magnetic field

	void updateMagneValue(float strength)
	{
		magne.set(strength);
	}

	void updateMagneLabels()
	{
		showLabels(R.id.page_magne, magne, R.string.UnitUt);
	}

	void accumulateMagneAvg()
	{
		magne.accumulate();
	}

	void updateMagneAvg()
	{
		showAvg(R.id.page_magne, format(magne.average()) + getString(R.string.UnitUt));
	}

	// compass

	void updateCompassDegree(float degree)
	{
		compass.set(degree);
	}

	void updateCompass()
	{
		// The dial turns against the heading, so a heading of 270 rotates it by -270.
		findViewById(R.id.tv_compass_dial).setRotation(-compass.cur);
		((TextView) findViewById(R.id.tv_compass)).setText(format(compass.cur) + getString(R.string.UnitDegree));
	}

	private void showLabels(int pageId, Reading reading, int unitId)
	{
		final String unit = getString(unitId);
		showLabels(pageId, format(reading.cur) + unit, format(reading.min) + unit, format(reading.max) + unit);
	}

	private void showLabels(int pageId, String cur, String min, String max)
	{
		final View page = findViewById(pageId);
		((TextView) page.findViewById(R.id.tv_cur)).setText(getString(R.string.Current, cur));
		((TextView) page.findViewById(R.id.tv_min)).setText(getString(R.string.Min, min));
		((TextView) page.findViewById(R.id.tv_max)).setText(getString(R.string.Max, max));
	}

	private void showAvg(int pageId, String avg)
	{
		((TextView) findViewById(pageId).findViewById(R.id.tv_avg)).setText(getString(R.string.Average, avg));
	}

	private String xy(float x, float y)
	{
		return getString(R.string.ValueXY, format(x), format(y));
	}

	static String format(float value)
	{
		// Locale.US fixes the decimal point; with one decimal place, 33.333 becomes 33.3.
		return String.format(Locale.US, "%.1f", value);
	}

	// buttons; each acts when the finger lifts

	boolean onTabTouch(int mode, View view, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_UP)
			showPage(TAB_MODES.indexOf(mode));
		return false;
	}

	private void showPage(int page)
	{
		currentPage = page;
		soundActive = page == 0;
		lightActive = page == 1;
		gradiActive = page == 2;
		magneActive = page == 3;
		compassActive = page == 4;
		// Exactly one page is visible, except for an out-of-range page, which hides all of them.
		for (int i = 0; i < PAGES.length; i++)
			findViewById(PAGES[i]).setVisibility(i == page ? View.VISIBLE : View.GONE);
	}

	boolean onPauseTouch(View view, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			switch (currentPage)
			{
				case 0:
					soundPaused = !soundPaused;
					break;
				case 1:
					lightPaused = !lightPaused;
					break;
				case 2:
					gradiFrozen = !gradiFrozen;
					break;
				case 3:
					magneFrozen = !magneFrozen;
					break;
				// Page 4 and any other value fall here.
				default:
					compassFrozen = !compassFrozen;
			}
		}
		return false;
	}

	boolean onResetTouch(View view, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			// Only the shown meter is reset.
			readings[currentPage].reset();
			// readings holds only gradiX for the level page, so gradiY is reset separately.
			if (currentPage == 2)
				gradiY.reset();
		}
		return false;
	}

	boolean onRecordTouch(View view, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			final Intent intent = new Intent(this, AddUpdateMeterInfoActivity.class);
			intent.putExtra("whichJob", "add");
			intent.putExtra("whichTable", TABLES[currentPage]);
			// The record's id is the current time in milliseconds, as text.
			intent.putExtra("id", String.valueOf(System.currentTimeMillis()));
			intent.putExtra("name", "");
			// The level page writes gradiX under keys ending in X, such as curValueX, and gradiY
			// under keys ending in Y; the other pages use the bare keys.
			readings[currentPage].putExtras(intent, currentPage == 2 ? "X" : "");
			if (currentPage == 2)
				gradiY.putExtras(intent, "Y");
			startActivity(intent);
		}
		return false;
	}

	boolean onListTouch(View view, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_UP)
			startActivity(new Intent(this, ListMeterInfoActivity.class).putExtra("whichTable", TABLES[currentPage]));
		return false;
	}

	boolean onOptionTouch(View view, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_UP)
			startActivity(new Intent(this, PurchaseActivity.class));
		return false;
	}

	// pro check and ads

	void onBillingSetup(BillingHelper.BillingResult result)
	{
		// A failed setup goes straight to the ad-showing path; a successful one asks the store
		// whether pro is owned.
		if (result.isFailure())
			setPage(5);
		else
			queryPro();
	}

	private void queryPro()
	{
		// The answer arrives in InventoryCheckListener.
		billingHelper.queryInventoryAsync(false, Arrays.asList("inapp_professional"), new InventoryCheckListener(this));
	}

	boolean handlePurchaseResult(BillingHelper.Purchase purchase)
	{
		return PurchaseActivity.onPurchaseConsumed(purchase);
	}

	/**
	 * Page 1 is pro, which hides the ad area; 3 (free) and 5 (check failed) show it.
	 */
	void setPage(int page)
	{
		// Page 1 sends one message to adHandler and turns the promote list off; every other page
		// sends two messages, in this order.
		if (page == 1)
		{
			promoEnabled = false;
			adHandler.sendEmptyMessage(1541);
		}
		else
		{
			adHandler.sendEmptyMessage(1537);
			adHandler.sendEmptyMessage(1538);
		}
	}

	void trackAppAdState(boolean pro)
	{
		Log.i("MainActivity", "App ad state: " + (pro ? "pro, no ads" : "free, ads shown"));
	}

	// The ad network's SDK is absent, so the ad area shows the house promote list.
	void showAdForStore()
	{
		promoEnabled = true;
		promoState = 2;
		adLayout.setVisibility(View.VISIBLE);
	}

	void loadAd()
	{
		adState = 2;
		adLayout.setVisibility(View.VISIBLE);
	}

	void hideAdLayout()
	{
		adLayout.setVisibility(View.GONE);
	}

	// forgets the hidden ad, so that a later load starts over
	void refreshAdView()
	{
		adState = 0;
		promoState = 0;
	}

	private void loadPromoteList()
	{
		// The four arrays are read together. names and packages are parallel, and groups[i]
		// indexes promote_groups to place item i, so a bad group index throws.
		final String[] names = getResources().getStringArray(R.array.promote_names);
		final String[] packages = getResources().getStringArray(R.array.promote_packages);
		final int[] groups = getResources().getIntArray(R.array.promote_item_groups);
		for (String group : getResources().getStringArray(R.array.promote_groups))
		{
			marketGroups.add(group);
			marketItems.put(group, new ArrayList<PromoteItem>());
		}
		for (int i = 0; i < names.length; i++)
		{
			final PromoteItem item = new PromoteItem();
			item.setText(names[i]);
			// The package name is kept as the item's description.
			item.setDescription(packages[i]);
			item.setIconRes(R.drawable.ic_promote);
			marketItems.get(marketGroups.get(groups[i])).add(item);
		}
	}

	/**
	 * One meter's current value with its min, max and running average.
	 */
	static class Reading
	{
		/**
		 * min and max mean something only after the first set that follows construction or reset.
		 */
		float cur, min, max;
		private boolean hasValue;
		private double sum;
		private int count;

		void set(float value)
		{
			// The first value after construction or reset sets both bounds; set(120) then set(80)
			// leaves min 80 and max 120.
			if (!hasValue || value < min)
				min = value;
			if (!hasValue || value > max)
				max = value;
			cur = value;
			hasValue = true;
		}

		void accumulate()
		{
			// Adds the current value once per call, whether or not set ran since the last call.
			sum += cur;
			count++;
		}

		float average()
		{
			// With no samples the current value stands in; samples of 120 and 80 average 100.
			return count == 0 ? cur : (float) (sum / count);
		}

		// min and max start again from the next value
		void reset()
		{
			min = max = cur;
			// Clearing hasValue is what lets the next set replace both bounds, and the average
			// starts again from no samples.
			hasValue = false;
			sum = 0.0D;
			count = 0;
		}

		void putExtras(Intent intent, String axis)
		{
			// Values are sent as one-decimal text from format, so 14.04 is stored as 14.0.
			intent.putExtra("minValue" + axis, format(min));
			intent.putExtra("maxValue" + axis, format(max));
			intent.putExtra("avgValue" + axis, format(average()));
			intent.putExtra("curValue" + axis, format(cur));
		}
	}
}
