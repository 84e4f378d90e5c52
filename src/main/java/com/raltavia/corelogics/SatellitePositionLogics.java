package com.raltavia.corelogics;

import android.util.Log;

public class SatellitePositionLogics {
	/**
	 * This method is used to calculate the Azimuth, Elevation, AzimuthMagDec
	 * and Tilt angle values based on the Installation Location GPS
	 * co-ordinates and the satellite longtitude.
	 * 
	 * @param installedLatitude
	 *            Latitude value of the Installation Location of STB.
	 * @param installedLongtitude
	 *            Longtitude value of the Installation Location of STB.
	 * @param satellite
	 *            Longtitude value of the Satellite.
	 * @return the calculated antenna angles
	 */
	public static GPSAET gpsComputeAntennaInfo(double installedLatitude, double installedLongtitude, double satellite) {

		Log.i("SatellitePositionLogics", "gpsComputeAntennaInfo : Entering method");
		double B; /* B = longtitude difference between satellite and installation, in radians */
		/* L = installation Latitude, in radians */
		double L;
		double elevation;
		double elevationRad;
		double x, magneticDec;
		// The object is created before the try block, so a non-null result is returned even when
		// the calculation fails. Its fields are assigned only after every step succeeds, so a
		// failure leaves whatever values the object was constructed with.
		GPSAET gpsaet = new GPSAET();
		double ae_rad = 6378137.0;
		double a_rad = 42164.0 * 1000.0;
		/* Squared eccentricity of the earth */
		double eccentricitySq = 0.006694380069978522;
		double azimuthMagDec, azimuth, angle, tiltAngle, dec;

		// 0.0174532925... is pi/180, converting degrees to radians. B is positive when the
		// satellite lies east of the site.
		L = (installedLatitude) * (0.017453292519943334);
		B = (satellite - installedLongtitude) * (0.017453292519943334);

		try {
			/* Compute elevation angle */
			x = Math.cos(L) * Math.cos(B);
			// Elevation from the law of cosines for a geostationary orbit. ae_rad (equatorial
			// earth radius) and a_rad (orbit radius, 42164 km) are both in metres, so their ratio
			// is unitless, and the sqrt term scales it by latitude using the squared eccentricity.
			elevationRad = Math.atan2(x - ((ae_rad) / (a_rad * Math.sqrt(1.0 - eccentricitySq * Math.pow(Math.sin(L), 2.0)))), Math.cos(Math.asin(x)));

			/* Compute tilt angle */
			angle = Math.sin(B) / Math.tan(L);
			angle = -Math.atan(angle);
			// 57.2957... is 180/pi, converting radians to degrees.
			tiltAngle = angle * 57.295779513082195;

			/* Compute azimuth angle */
			x = -Math.sin(L) * Math.cos(B - 0);
			dec = Math.sin(B - 0);
			azimuth = Math.atan2(dec, x);

			/* convert azimuth angle to degrees */
			azimuth = azimuth * 57.295779513082195;

			/* Compute the magnetic declination */
			if (installedLongtitude < 0)
				magneticDec = gpsCalcMagneticDec(installedLatitude, -1.0 * installedLongtitude);
			else
				magneticDec = gpsCalcMagneticDec(installedLatitude, installedLongtitude);

			// The local declination is subtracted from the true azimuth, giving the bearing
			// relative to magnetic north.
			azimuthMagDec = azimuth - magneticDec;

			elevation = elevationRad * 57.295779513082195;

			// atan2 returns values in (-180, 180] degrees. Adding 360 once maps negative results
			// into [0, 360).
			if (azimuth < 0.0) {
				azimuth = azimuth + 360.0;
			}
			// Only one +360 is applied. A result more negative than -360 would stay negative.
			if (azimuthMagDec < 0.0) {
				azimuthMagDec = azimuthMagDec + 360;
			}
			// atan limits the tilt to (-90, 90) degrees, so after this step it lies in [0, 90) or
			// (270, 360).
			if (tiltAngle < 0.0) {
				tiltAngle = tiltAngle + 360.0;
			}

			/* Set the Gpsaet parameter values */
			gpsaet.elevation = (float) elevation;
			gpsaet.azimuth = (float) azimuth;
			gpsaet.azimuthMagDec = (float) azimuthMagDec;
			gpsaet.tiltAngle = (float) tiltAngle;

		} catch (Exception e) {
			Log.e("gpsComputeAntennaInfo()", e.getMessage());
		}
		Log.i("SatellitePositionLogics", "gpsComputeAntennaInfo : Exiting method");
		/* Return the calculated AET Object value */
		return gpsaet;
	}

	/**
	 * This method is used to calculate the Magnetic Declination.
	 * 
	 * @param Lat
	 *            latitude of the location
	 * @param Lon
	 *            longtitude of the location
	 * @return the interpolated magnetic declination, or 0 outside the map
	 */
	private static double gpsCalcMagneticDec(double Lat, double Lon) {

		Log.i("SatellitePositionLogics", "gpsCalcMagneticDec : Entering method");
		int Nlat, Wlon;
		double EDEC;
		final double gcMDecData[][] = new double[][] { /* The magnetic declination data */

		{ 29.56, 28.37, 25.65, 20.72, 12.64, 0.36, -16.04, -33.25, -46.47, -54.02, -56.9, -56.55, -53.91, -49.55, -43.88, -37.4, -30.88, -25.21, -20.95, -17.97, -15.58, -12.82, -8.77, -2.93, 4.4, 12.18, 19.14, 24.38, 27.67, 29.28, 29.77, 29.72,
				29.55, 29.51, 29.66, 29.81, 29.56 }, { 21.57, 20.36, 18.07, 14.59, 9.88, 3.94, -3.5, -12.95, -24.02, -34.31, -41.39, -44.74, -44.98, -42.7, -38.43, -33.02, -27.98, -24.81, -23.51, -22.87, -21.91, -20.03, -16.43, -10.35, -2.06, 6.87,
				14.41, 19.37, 21.8, 22.52, 22.47, 22.28, 22.16, 22.08, 22.06, 22, 21.57 }, { 16.38, 15.41, 13.61, 11, 7.8, 4.38, 0.72, -4.05, -10.87, -19.02, -26.2, -30.76, -32.36, -31.08, -27.37, -22.84, -20.35, -21.33, -23.76, -25.25, -25.32,
				-24.14, -21.21, -15.67, -7.5, 1.63, 9.26, 14.05, 16.22, 16.81, 16.92, 17.08, 17.22, 17.13, 16.9, 16.73, 16.38 }, { 12.85, 12.22, 10.81, 8.71, 6.23, 3.95, 2.1, -0.22, -4.19, -9.62, -14.78, -18.16, -19.07, -17.23, -13.32, -9.97, -10.28,
				-14.19, -18.85, -22.35, -24.33, -24.69, -22.95, -18.44, -11.14, -2.58, 4.84, 9.71, 12.09, 12.85, 13.08, 13.39, 13.61, 13.4, 13.04, 12.93, 12.85 }, { 10.71, 10.3, 9.05, 7.15, 4.94, 3.13, 2.09, 1.02, -1.28, -4.68, -7.89, -9.72, -9.6,
				-7.36, -4.11, -2.43, -4.01, -7.8, -12.05, -16.27, -20.14, -22.59, -22.52, -19.35, -13.21, -5.47, 1.69, 6.78, 9.56, 10.53, 10.68, 10.84, 10.95, 10.66, 10.34, 10.48, 10.71 }, { 9.62, 9.14, 7.71, 5.69, 3.5, 1.87, 1.21, 0.84, -0.34, -2.33,
				-4.17, -5.01, -4.41, -2.41, -0.12, 0.52, -1.08, -3.79, -6.85, -10.71, -15.32, -19.21, -20.72, -19.05, -14.25, -7.45, -0.6, 4.77, 8.05, 9.35, 9.54, 9.53, 9.45, 9.09, 8.88, 9.25, 9.62 }, { 9.08, 8.09, 6.09, 3.68, 1.43, -0.01, -0.28,
				-0.05, -0.3, -1.22, -2.15, -2.45, -1.74, -0.11, 1.47, 1.68, 0.41, -1.47, -3.73, -7.1, -11.61, -15.9, -18.4, -18.12, -14.78, -9.07, -2.55, 3.18, 7.11, 9.05, 9.62, 9.65, 9.41, 8.94, 8.71, 9, 9.08 }, { 8.44, 6.48, 3.66, 0.78, -1.48,
				-2.52, -2.2, -1.2, -0.51, -0.49, -0.74, -0.69, 0, 1.26, 2.33, 2.34, 1.33, -0.13, -2.1, -5.17, -9.28, -13.42, -16.37, -17.2, -15.31, -10.71, -4.44, 1.85, 6.71, 9.57, 10.82, 11.13, 10.85, 10.2, 9.64, 9.28, 8.44 }, { 7.3, 4.14, 0.51,
				-2.78, -4.97, -5.52, -4.44, -2.46, -0.65, 0.43, 0.92, 1.29, 1.9, 2.71, 3.25, 3.02, 2.07, 0.64, -1.41, -4.43, -8.25, -12.17, -15.38, -17.06, -16.35, -12.66, -6.41, 0.74, 6.82, 10.81, 12.88, 13.58, 13.32, 12.39, 11.11, 9.54, 7.3 },
				{ 5.93, 1.65, -2.69, -6.35, -8.57, -8.8, -6.99, -3.86, -0.6, 1.9, 3.46, 4.32, 4.81, 5.01, 4.81, 4.05, 2.77, 0.99, -1.48, -4.75, -8.61, -12.59, -16.1, -18.4, -18.48, -15.37, -8.88, -0.5, 7.18, 12.53, 15.47, 16.56, 16.25, 14.86, 12.62,
						9.64, 5.93 }, { 4.99, -0.27, -5.3, -9.42, -11.92, -12.14, -9.8, -5.38, -0.19, 4.35, 7.46, 9.07, 9.45, 8.88, 7.61, 5.81, 3.57, 0.85, -2.47, -6.4, -10.74, -15.12, -19.08, -21.91, -22.62, -19.94, -13, -2.78, 7.41, 14.76, 18.79, 20.18,
				19.62, 17.53, 14.22, 9.95, 4.99 }, { 4.8, -1.36, -7.11, -11.84, -14.86, -15.36, -12.65, -6.64, 1.32, 8.76, 13.85, 16.21, 16.29, 14.72, 12.03, 8.61, 4.68, 0.33, -4.42, -9.52, -14.81, -20.04, -24.83, -28.59, -30.39, -28.76, -21.73, -8.47,
				6.96, 18.28, 23.94, 25.4, 24.1, 20.9, 16.35, 10.85, 4.8 }, { 5.57, -1.37, -7.78, -13.12, -16.69, -17.46, -14.03, -5.33, 7.07, 18.21, 24.65, 26.59, 25.37, 22.13, 17.59, 12.21, 6.27, -0.06, -6.64, -13.4, -20.21, -26.93, -33.32, -39.04,
				-43.46, -45.35, -41.96, -27.26, 1.64, 24.44, 32.77, 33.41, 30.4, 25.45, 19.36, 12.6, 5.57 } };

		/*
		 * The above 2-D array of 13x37 holds declinations in 10 degree steps,
		 * rows from -50 latitude upwards and columns from -180 to +180
		 * longitude.
		 */

		/* Determine location in the map by looking up array of doubles. */

		if ((-50.0 < Lat) && (Lat < 70.0)) /* See if within application map */
		{
			// Worked example: Lat 12.5 becomes 62.5, so Nlat = 6, and 2.5 is left over as the
			// in-cell offset. Lon 77 becomes 257, so Wlon = 25, and 7 is left over. Because Lat is
			// strictly inside (-50, 70), Nlat stays in 0..11, so Nlat + 1 never passes the last
			// row.
			Lat += 50.0;
			// floor selects the grid cell whose south-west corner is at or below the point.
			Nlat = ((int) Math.floor(Lat / 10.0));
			Lon += 180.0;
			Wlon = ((int) Math.floor(Lon / 10.0));

			/* Interpolate linearly from the neighbouring grid points */
			EDEC = gcMDecData[Nlat][Wlon] + (gcMDecData[Nlat + 1][Wlon] - gcMDecData[Nlat][Wlon]) * (Lat - (Nlat * 10)) / 10 + (gcMDecData[Nlat][Wlon + 1] - gcMDecData[Nlat][Wlon]) * (Lon - (Wlon * 10)) / 10;
		} else
			EDEC = 0;

		Log.i("SatellitePositionLogics", "gpsCalcMagneticDec : Exiting method");
		return EDEC;

	}
}
