/*
 * Runs one tick of the meter display. It refreshes the current values and labels of each active,
 * unpaused meter on every run. Sound sampling, the sysfs light read and every running average
 * happen only when tickCount is 0, so they refresh on one run in five. Each tick ends by enabling
 * the record button when the meter shown on currentPage is active, and disabling it otherwise.
 */
package com.calletor.meterbox;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Scanner;

class MeterTickTask implements Runnable
{
	final MainActivity activity;

	MeterTickTask(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		// tickCount cycles 0..4; the averages are refreshed only on tick 0
		if (activity.tickCount > 4)
			activity.tickCount = 0;

		if (activity.tickCount == 0 && activity.soundActive && !activity.soundPaused)
		{
			// readSoundLevel returns -1.0 when it has no level, and in that case the sound value
			// and its averages are left untouched for this tick.
			final double soundLevel = activity.readSoundLevel(8.0D);
			if (soundLevel != -1.0D)
			{
				activity.updateSoundValue((float) soundLevel);
				activity.updateSoundLabels();
				activity.accumulateSoundAvg();
				activity.updateSoundAvg();
			}
		}
		// on Samsung devices the light level is read from the sysfs node while it is available
		if (activity.tickCount == 0 && !activity.lightPaused && activity.isSamsung() && !activity.lightFileUnavailable)
		{
			try
			{
				final Scanner scanner = new Scanner(new File(
						"/sys/devices/virtual/lightsensor/switch_cmd/lightsensor_file_state"));
				final int lightValue = scanner.nextInt();
				scanner.close();
				activity.updateLightValue(lightValue);
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
				// Once this flag is set, later ticks skip the file and LightSensorListener starts
				// passing sensor readings through instead.
				activity.lightFileUnavailable = true;
			}
		}
		// Labels are refreshed on every tick, but the average is accumulated only on tick 0, so it
		// gets one sample per five runs.
		if (activity.lightActive && !activity.lightPaused)
		{
			if (activity.tickCount == 0)
			{
				activity.accumulateLightAvg();
				activity.updateLightAvg();
			}
			activity.updateLightLabels();
		}
		if (activity.gradiActive && !activity.gradiFrozen)
		{
			if (activity.tickCount == 0)
			{
				activity.accumulateGradiAvg();
				activity.updateGradiAvg();
			}
			activity.updateGradiBall();
		}
		if (activity.magneActive && !activity.magneFrozen)
		{
			if (activity.tickCount == 0)
			{
				activity.accumulateMagneAvg();
				activity.updateMagneAvg();
			}
			activity.updateMagneLabels();
		}
		if (activity.compassActive && !activity.compassFrozen)
			activity.updateCompass();

		// Pages 0 to 4 pair with the sound, light, gradi, magne and compass meters, in that order.
		if ((activity.soundActive && activity.currentPage == 0) || (activity.lightActive && activity.currentPage == 1)
				|| (activity.gradiActive && activity.currentPage == 2)
				|| (activity.magneActive && activity.currentPage == 3)
				|| (activity.compassActive && activity.currentPage == 4))
		{
			// The button is changed only when its state differs, so the drawable is not fetched
			// again on every tick.
			if (!activity.recordButton.isEnabled())
			{
				activity.recordButton.setEnabled(true);
				activity.recordButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.pen_normal));
			}
		}
		else if (activity.recordButton.isEnabled())
		{
			activity.recordButton.setEnabled(false);
			activity.recordButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.pen_disabled));
		}

		// The count reaches 5 after the run where it was 4, and the next run resets it to 0 before
		// any work is done.
		activity.tickCount++;
	}
}
