/*
 * Converts accelerometer, magnetic and orientation sensor events into MainActivity's magnetic,
 * gradient and compass values while sensorsEnabled is set. With useRotationMatrix, the latest
 * accelerometer and magnetic vectors are stored on the activity and combined through SensorManager
 * into azimuth, pitch and roll. With useLegacyOrientation, the orientation sensor's degrees are
 * used directly. Each output is skipped while its frozen flag is set.
 */
package com.calletor.meterbox;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

class OrientationSensorListener implements SensorEventListener
{
	final MainActivity activity;

	OrientationSensorListener(MainActivity activity)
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
		if (activity.sensorsEnabled)
		{
			if (activity.useRotationMatrix)
			{
				switch (event.sensor.getType())
				{
					case Sensor.TYPE_ACCELEROMETER:
						// Events may reuse their values array, so a copy is kept for combining
						// with later events.
						activity.accelValues = event.values.clone();
						break;
					case Sensor.TYPE_MAGNETIC_FIELD:
						if (!activity.magneFrozen)
						{
							// The field strength is the vector length, so readings of (3, 4, 0)
							// give 5.
							final float magnitude = (float) Math.sqrt((event.values[0] * event.values[0])
									+ (event.values[1] * event.values[1]) + (event.values[2] * event.values[2]));
							activity.updateMagneValue(magnitude);
						}
						// The vector is stored even while magne is frozen, so the gradient and
						// compass still get updated.
						activity.magnetValues = event.values.clone();
						break;
				}
				// Nothing is computed until both an accelerometer and a magnetic event have
				// arrived at least once.
				if (activity.accelValues != null && activity.magnetValues != null)
				{
					// getRotationMatrix returns false when the readings cannot give a rotation,
					// for example in free fall, and that event then updates nothing.
					if (SensorManager.getRotationMatrix(activity.rotationMatrix, activity.inclinationMatrix,
							activity.accelValues, activity.magnetValues))
					{
						SensorManager.getOrientation(activity.rotationMatrix, activity.orientationAngles);
						final double azimuthDeg = Math.toDegrees(activity.orientationAngles[0]);
						final double pitchDeg = Math.toDegrees(activity.orientationAngles[1]);
						final double rollDeg = Math.toDegrees(activity.orientationAngles[2]);
						if (!activity.gradiFrozen)
						{
							// Roll goes into adjustedPitch and pitch into adjustedRoll, and
							// updateGradi receives both negated.
							float adjustedPitch = (float) rollDeg;
							float adjustedRoll = (float) pitchDeg;
							// Angles beyond ±90 are folded back into range, so 120 becomes 60 and
							// -135 becomes -45.
							if (adjustedPitch > 90.0F)
								adjustedPitch = 180.0F - adjustedPitch;

							else if (adjustedPitch < -90.0F)
								adjustedPitch = -180.0F - adjustedPitch;

							if (adjustedRoll > 90.0F)
								adjustedRoll = 180.0F - adjustedRoll;

							else if (adjustedRoll < -90.0F)
								adjustedRoll = -180.0F - adjustedRoll;

							activity.updateGradi(-adjustedPitch, -adjustedRoll);
						}
						if (!activity.compassFrozen)
						{
							float compassDegree = (float) azimuthDeg;
							// getOrientation gives azimuth in -180..180, so -30 becomes 330 to
							// keep the compass in 0..360.
							if (compassDegree < 0.0F)
								compassDegree += 360.0F;

							activity.updateCompassDegree(compassDegree);
						}
					}
				}
			}
			else if (activity.useLegacyOrientation)
			{
				// On this path the magnetic magnitude is computed as above, but the vector is not
				// stored.
				if ((event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) && !activity.magneFrozen)
				{
					final float magnitude = (float) Math.sqrt((event.values[0] * event.values[0])
							+ (event.values[1] * event.values[1]) + (event.values[2] * event.values[2]));
					activity.updateMagneValue(magnitude);
				}
				if (event.sensor.getType() == Sensor.TYPE_ORIENTATION)
				{
					if (!activity.gradiFrozen)
					{
						// Orientation events carry azimuth, pitch and roll in degrees at indexes
						// 0, 1 and 2.
						float adjustedPitch = event.values[1];
						final float adjustedRoll = event.values[2];
						if (adjustedPitch > 90.0F)
							adjustedPitch = 180.0F - adjustedPitch;

						else if (adjustedPitch < -90.0F)
							adjustedPitch = -180.0F - adjustedPitch;

						// Here only pitch is folded and negated, and roll is passed through
						// unchanged as the first argument.
						activity.updateGradi(adjustedRoll, -adjustedPitch);
					}
					if (!activity.compassFrozen)
					{
						final float compassDegree = event.values[0];
						activity.updateCompassDegree(compassDegree);
					}
				}
			}
		}
	}
}
