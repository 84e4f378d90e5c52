/*
 * Carries SensorCallback's remapped orientation angles, in degrees, to EventBus subscribers.
 */
package com.raltavia.oasis.losdata;

public class SensorDataEvent {
    public float[] orientationValues;

    public SensorDataEvent(float[] orientationValues) {
        this.orientationValues = orientationValues;
    }


}
