/*
 * Turns accelerometer and magnetometer readings into device orientation in whole degrees and posts
 * it on the default EventBus. Each reading is smoothed by a low-pass filter whose state is kept in
 * aValues or mValues. Once both sensors have reported, every callback posts a
 * SensorDataOrientationEvent with azimuth in 0 to 360. When a second rotation matrix succeeds, it
 * then remaps the axes and posts a SensorDataEvent. Both events are built around the same
 * orientationValues array, which each callback overwrites.
 */
package com.raltavia.oasis.losdata;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import de.greenrobot.event.EventBus;

public class SensorCallback implements SensorEventListener {
    /**
     * Values from {@link Sensor#TYPE_ACCELEROMETER}.
     */
    float[] aValues;
    /**
     * Values from {@link Sensor#TYPE_MAGNETIC_FIELD}.
     */
    float[] mValues;
    float[] oValues;
    /**
     * One output array reused on every callback and passed by reference into both posted events.
     */
    float[] orientationValues = new float[3];
    protected float[] lowPassFilter(float[] data, float[] filteredData, float alpha) {
        // The first call returns a copy of the sensor's values array, and later calls
        // modify that copy in place.
        if (filteredData == null) {
            return data.clone();
        }
        for (int i = 0; i < data.length; i++) {
            // Each step moves the estimate a fraction alpha toward the new reading: with alpha
            // 0.15, a stored 10 and a reading of 20 give 10 + 0.15 × 10 = 11.5.
            filteredData[i] = filteredData[i] + alpha * (data[i] - filteredData[i]);
        }
        return filteredData;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // A smaller alpha smooths more but follows real movement more slowly.
        float alpha = .15f;
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                aValues = lowPassFilter(event.values, aValues, alpha);
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                mValues = lowPassFilter(event.values, mValues, alpha);
                break;
        }
        // Until each sensor has reported once, nothing is computed or posted.
        if (aValues != null && mValues != null) {
            float R[] = new float[9];
            // If no matrix can be built from the readings, orientationValues keep their earlier
            // contents, and the event below is still posted with them.
            if (SensorManager.getRotationMatrix(R, null, aValues, mValues) == true) {
                float[] values = new float[3];
                SensorManager.getOrientation(R, values);
                try {
                    // Azimuth goes from radians to rounded degrees, and a negative value is
                    // shifted by 360: −0.5 rad → −28.6° → −29 → 331.
                    orientationValues[0] = Math.round(Math.toDegrees(values[0]));
                    orientationValues[0] = (orientationValues[0] < 0) ? orientationValues[0] + 360 : orientationValues[0];
                    orientationValues[1] = Math.round(Math.toDegrees(values[1]));
                    orientationValues[2] = Math.round(Math.toDegrees(values[2]));
                } catch (Exception ex) {
                    orientationValues[0] = 0;
                    orientationValues[1] = 0;
                    orientationValues[2] = 0;
                }
            }
            EventBus.getDefault().post(new SensorDataOrientationEvent(orientationValues));
            float R1[] = new float[16];
            float I1[] = new float[16];

            if (SensorManager.getRotationMatrix(I1, null, aValues, mValues) == true) {
                // Rotates the device axes before computing angles, so SensorDataEvent angles are
                // measured in this remapped frame and differ from the ones posted just above.
                SensorManager.remapCoordinateSystem(I1, SensorManager.AXIS_Z, SensorManager.AXIS_MINUS_X, R1);
                // Writes radians straight into the shared array, replacing the degree values
                // already handed to SensorDataOrientationEvent.
                SensorManager.getOrientation(R1, orientationValues);

                try {
                    // Unlike the first pass, azimuth is not shifted into 0 to 360 here, so it can
                    // be negative.
                    orientationValues[0] = Math.round(Math.toDegrees(orientationValues[0]));
                } catch (Exception ex) {
                    orientationValues[0] = 0;
                }
                try {
                    orientationValues[1] = Math.round(Math.toDegrees(orientationValues[1]));
                } catch (Exception ex) {
                    orientationValues[1] = 0;
                }
                try {
                    orientationValues[2] = Math.round(Math.toDegrees(orientationValues[2]));
                } catch (Exception ex) {
                    orientationValues[2] = 0;
                }
                EventBus.getDefault().post(new SensorDataEvent(orientationValues));
            }
        }
    }
}
