/*
 * Converts a latitude and longitude in decimal degrees into degrees, minutes, seconds and a
 * direction flag. The conversion runs once, in the constructor. Degrees are stored as positive
 * values, and the sign moves into latDir and longDir: 0 for N or E, 1 for S or W. The setters
 * change single fields only. setLatitude and setLongitude do not recompute the parts, because
 * formatLatLong is private and only the constructor calls it.
 */
package com.raltavia.corelogics;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Location class which formats the lat and long values to D-M-S format
 * 
 */

public class Location
{
	double latitude;
	double longitude;
	int latDegree;
	int latMinute;
	double latSecond;

	/**
	 * Decimal minutes: the fraction of a degree times 60, without truncation. For example, 0.5125
	 * degrees gives 30.75.
	 */
	double latMin;
	double longMin;
	public void setLatMin(double latMin) {
		this.latMin = latMin;
	}
	public void setLongMin(double longMin) {
		this.longMin = longMin;
	}
	public double getLatMin() {
		return latMin;
	}
	public double getLongMin() {
		return longMin;
	}

	int longDegree;
	int longMinute;
	double longSecond;
	int latDir;
	int longDir;
	/**
	 * Whole minutes plus the rounded seconds divided by 60, as a float.
	 */
	float latMinSec;
	float lngMinSec;

	public float getLngMinSec()
	{
		return lngMinSec;
	}

	public void setLngMinSec(float lngMinSec)
	{
		this.lngMinSec = lngMinSec;
	}

	public float getLatMinSec()
	{
		return latMinSec;
	}

	public void setLatMinSec(float latMinSec)
	{
		this.latMinSec = latMinSec;
	}

	public Location(double latitude, double longitude)
	{
		super();
		this.latitude = latitude;
		this.longitude = longitude;
		formatLatLong();
	}

	public double getLatitude()
	{
		return latitude;
	}

	public void setLatitude(double latitude)
	{
		this.latitude = latitude;
	}

	public double getLongitude()
	{
		return longitude;
	}

	public void setLongitude(double longitude)
	{
		this.longitude = longitude;
	}

	public int getLatDegree()
	{
		return latDegree;
	}

	public void setLatDegree(int latDegree)
	{
		this.latDegree = latDegree;
	}

	public float getLatMinute()
	{
		return latMinute;
	}

	public void setLatMinute(int latMinute)
	{
		this.latMinute = latMinute;
	}

	public double getLatSecond()
	{
		return latSecond;
	}

	public void setLatSecond(double latSecond)
	{
		this.latSecond = latSecond;
	}

	public int getLongDegree()
	{
		return longDegree;
	}

	public void setLongDegree(int longDegree)
	{
		this.longDegree = longDegree;
	}

	public float getLongMinute()
	{
		return longMinute;
	}

	public void setLongMinute(int longMinute)
	{
		this.longMinute = longMinute;
	}

	public double getLongSecond()
	{
		return longSecond;
	}

	public void setLongSecond(double longSecond)
	{
		this.longSecond = longSecond;
	}

	public int getLatDir()
	{
		return latDir;
	}

	public void setLatDir(int latDir)
	{
		this.latDir = latDir;
	}

	public int getLongDir()
	{
		return longDir;
	}

	public void setLongDir(int longDir)
	{
		this.longDir = longDir;
	}

	/**
	 * Splits latitude and longitude into degrees, minutes, seconds and direction.
	 */

	private void formatLatLong()
	{
		int latd1 = 0;
		int lngd1 = 0;

		int latm1 = 0;
		int lngm1 = 0;

		Double lats1 = 0.0;
		Double lngs1 = 0.0;
		String laths1 = "N";
		String lngew1 = "E";
		int latdir = 0;
		int longdir = 0;
		try
		{
			DecimalFormat iNo = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
			// Casting to int truncates toward zero, so -0.5 gives degree 0; the direction is
			// therefore taken from the sign of the value itself.
			latd1 = (int) latitude;
			// Example for latitude -33.8675: latd1 = -33; 0.8675 × 60 = 52.05, so latm1 = 52. Then
			// (0.8675 − 52/60) × 3600 ≈ 3.0, which formats to 3.00. The stored degree is 33 and
			// the direction is S.
			latm1 = (int) ((Math.abs(latitude) - Math.abs(latd1)) * 60);
			latMin = (Math.abs(latitude) - Math.abs(latd1)) * 60;
			lats1 = (Math.abs(latitude) - Math.abs(latd1) - (Math.abs(latm1)) / 60d) * 3600d;
			// Rounds the seconds to two decimals, written with a point so that parseDouble reads
			// them back whatever the device's locale.
			lats1 = Double.parseDouble(iNo.format(lats1));

			lngd1 = (int) longitude;
			lngm1 = (int) ((Math.abs(longitude) - Math.abs(lngd1)) * 60);
			longMin = (Math.abs(longitude) - Math.abs(lngd1)) * 60;
			lngs1 = (Math.abs(longitude) - Math.abs(lngd1) - lngm1 / 60d) * 3600d;
			lngs1 = Double.parseDouble(iNo.format(lngs1));

			// Zero counts as north, and likewise zero longitude counts as east.
			if (latitude >= 0)
			{
				laths1 = "N";
			} else
			{
				laths1 = "S";
			}
			if (longitude >= 0)
			{
				lngew1 = "E";
			} else
			{
				lngew1 = "W";
			}

			// The direction letters are used only to choose the 0 or 1 flags; the letters
			// themselves are not stored.
			if (laths1.equals("N"))
			{
				latdir = 0;
			} else
			{
				latdir = 1;
			}
			if (lngew1.equals("E"))
			{
				longdir = 0;
			} else
			{
				longdir = 1;
			}
			setLatDegree(Math.abs(latd1));
			setLatMinute((latm1));
			setLatSecond(lats1);
			setLatDir(latdir); // param 0 --> north and param 1 --> south

			setLatMin(latMin);

			setLongDegree(Math.abs(lngd1));
			setLongMinute((lngm1));
			setLongSecond(lngs1);
			setLongMin(longMin);
			// For the example above, 52 + 3.0 / 60 gives 52.05.
			setLatMinSec(latm1 + lats1.floatValue() / 60.0f);
			setLngMinSec(lngm1 + lngs1.floatValue() / 60.0f);

			setLongDir(longdir);
		} catch (Exception e)
		{
			// The exception is only printed. Fields set before the throw keep their values, and
			// the rest stay 0.
			System.out.println("formatLatLong():Exception : " + e.getLocalizedMessage());
		}
	}
}
