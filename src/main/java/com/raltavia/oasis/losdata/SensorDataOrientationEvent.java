/*
 * Carries SensorCallback's first orientation angles, with azimuth from 0 to 360 degrees, to
 * EventBus subscribers.
 */
package com.raltavia.oasis.losdata;

public class SensorDataOrientationEvent
{
    public float[] orientationValue;

    public SensorDataOrientationEvent(float[] orientationValue ){
        this.orientationValue = orientationValue;
    }
}
