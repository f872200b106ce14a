/*
 * Forwards light sensor readings to MainActivity.updateLightValue while light metering is not
 * paused. When isSamsung() is true, a reading passes only after MeterTickTask has set
 * lightFileUnavailable, so only one source feeds the value at a time.
 */
package com.calletor.meterbox;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class LightSensorListener implements SensorEventListener
{
	final MainActivity activity;

	LightSensorListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		// For TYPE_LIGHT, values[0] is the ambient light level in lux.
		if ((event.sensor.getType() == Sensor.TYPE_LIGHT) && !activity.lightPaused)
		{
			// Samsung devices use the sensor only when the sysfs node could not be read
			if (activity.isSamsung())
			{
				if (activity.lightFileUnavailable)
				{
					activity.updateLightValue(event.values[0]);
				}
			}
			else
			{
				activity.updateLightValue(event.values[0]);
			}
		}
	}
}
