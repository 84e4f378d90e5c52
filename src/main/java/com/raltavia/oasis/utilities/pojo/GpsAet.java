/*
 * Holds four float values: elevation, azimuth, tiltAngle and azimuthMagDec.
 */
package com.raltavia.oasis.utilities.pojo;

public class GpsAet {
    public float elevation;
    public float azimuth;
    public float tiltAngle;
    public float azimuthMagDec;
}
