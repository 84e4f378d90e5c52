package com.raltavia.corelogics;

/**
 * Plain holder for the azimuth, elevation and tilt values.
 */
public class GPSAET
{
	public float azimuth;
	
	public float azimuthMagDec;
	public float elevation; 
	public float tiltAngle;
}
