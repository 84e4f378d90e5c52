/*
 * Combines accelerometer and magnetometer readings, each smoothed by an exponential low-pass
 * filter, into a device orientation in whole degrees. Once both sensors have reported, each sensor
 * event posts two events on the default EventBus. The first is a SensorDataOrientationEvent from
 * the plain rotation matrix, with azimuth wrapped into 0..360. The second is a SensorDataEvent
 * from the matrix after an axis remap. Both are filled into the same orientationValues field.
 */
package com.raltavia.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.raltavia.oasis.losdata.SensorDataEvent;
import com.raltavia.oasis.losdata.SensorDataOrientationEvent;

import de.greenrobot.event.EventBus;

public class SensorCallback implements SensorEventListener {
    /**
     * Filtered sensor state, null until the first reading of that sensor type arrives.
     */
    float[] aValues;
    float[] mValues;
    float[] oValues;
    float[] orientationValues = new float[3];

    protected float[] lowPassFilter(float[] input, float[] output, float alpha) {
        // The first reading has no prior output, so it is taken unsmoothed. That also makes the
        // copy of the event's array the stored state, which later calls then filter in place.
        if (output == null) return input.clone();

        for (int i = 0; i < input.length; i++) {
            // Moves each component a fraction alpha toward the new reading. With alpha 0.15, an
            // output of 10 and an input of 20, the result is 10 + 0.15 × 10 = 11.5.
            output[i] = output[i] + alpha * (input[i] - output[i]);
        }
        return output;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        switch(event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:


                aValues = lowPassFilter(event.values, aValues, (float) 0.15);
                break;

            case Sensor.TYPE_MAGNETIC_FIELD:

                mValues = lowPassFilter(event.values, mValues, (float) 0.15);

                break;
        }

        // No orientation can be computed until both sensors have produced at least one reading.
        if(aValues != null && mValues != null) {
            float[] rotationMatrix = new float[9];
            // If the matrix cannot be computed, for example when the device is in free fall, the
            // first post still sends the previous orientationValues unchanged.
            if(SensorManager.getRotationMatrix(rotationMatrix, null, aValues, mValues)) {
                float[] orientationAngles = new float[3];
                SensorManager.getOrientation(rotationMatrix, orientationAngles);
                try {
                    orientationValues[0] = (float) Math.round(Math.toDegrees(orientationAngles[0]));
                    // To account for Negative Values
                    orientationValues[0] = orientationValues[0] < 0 ? orientationValues[0] + (float) 360.00 : orientationValues[0];
                    orientationValues[1] = (float) Math.round(Math.toDegrees(orientationAngles[1]));
                    orientationValues[2] = (float) Math.round(Math.toDegrees(orientationAngles[2]));

                } catch (Exception ex) {
                    orientationValues[0] = 0; //Azimuth
                    orientationValues[1] = 0; //Pitch
                    orientationValues[2] = 0; //Roll
                }
            }

            EventBus.getDefault().post(new SensorDataOrientationEvent(orientationValues));


            // 16-element arrays are the 4x4 matrix form, which getRotationMatrix and
            // remapCoordinateSystem both accept.
            float[] R = new float[16];
            float[] outR = new float[16];
            if(!SensorManager.getRotationMatrix(R, null, aValues, mValues)) {
                return;
            }
            // Maps device Z onto the new X axis and device -X onto the new Y axis before the
            // angles are read.
            SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_Z,
                    SensorManager.AXIS_MINUS_X , outR);
            // Writes radians into the shared array, and the blocks below convert them to degrees.
            // Azimuth is not wrapped here, so it stays within -180..180.
            SensorManager.getOrientation(outR, orientationValues);

            try {
                orientationValues[0] = (float) Math.round(Math.toDegrees(orientationValues[0]));
            } catch (Exception ex) {
                orientationValues[0] = 0;
            }

            try {
                orientationValues[1] = (float) Math.round(Math.toDegrees(orientationValues[1]));
            } catch (Exception ex) {
                orientationValues[1] = 0;
            }

            try {
                orientationValues[2] = (float) Math.round(Math.toDegrees(orientationValues[2]));
            } catch (Exception ex) {
                orientationValues[2] = 0;
            }

            EventBus.getDefault().post(new SensorDataEvent(orientationValues));

        }
    }
}
