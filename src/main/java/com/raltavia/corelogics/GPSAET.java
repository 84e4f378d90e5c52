package com.raltavia.corelogics;

import com.raltavia.oasis.utilities.pojo.GpsAet;

/**
 * Plain holder for the azimuth, elevation and tilt values; the fields are those of the oasis
 * GpsAet, so the oasis screens take this result as a GpsAet.
 */
public class GPSAET extends GpsAet
{
}
