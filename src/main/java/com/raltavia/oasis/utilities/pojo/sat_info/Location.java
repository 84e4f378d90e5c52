/*
 * Converts a decimal latitude and longitude into degrees, minutes and seconds, with a 0/1
 * hemisphere flag for each axis. The constructor runs the conversion once. The plain setters only
 * store values, so calling setLatitude or setLongitude later leaves every derived field at its
 * constructor value.
 */
package com.raltavia.oasis.utilities.pojo.sat_info;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Location {

	double latitude;
	double longitude;
	int latDegree;
	int latMinute;
	double latSecond;
	int longDegree;
	int longMinute;
	double longSecond;
	int latDir;
	int longDir;
	float latMinSec;
	float lngMinSec;


	/**
	 * Unrounded fractional minutes, e.g. 20.736 for latitude 12.3456, kept alongside the whole
	 * minutes in latMinute.
	 */
	double latMin;double longMin;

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

	public Location(double latitude, double longitude) {
		super();
		this.latitude = latitude;
		this.longitude = longitude;
		formatLatLong();
	}

	public float getLngMinSec() {
		return lngMinSec;
	}

	public void setLngMinSec(float lngMinSec) {
		this.lngMinSec = lngMinSec;
	}

	public float getLatMinSec() {
		return latMinSec;
	}

	public void setLatMinSec(float latMinSec) {
		this.latMinSec = latMinSec;
	}

	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public int getLatDegree() {
		return latDegree;
	}
	public void setLatDegree(int latDegree) {
		this.latDegree = latDegree;
	}
	public float getLatMinute() {
		return latMinute;
	}
	public void setLatMinute(int latMinute) {
		this.latMinute = latMinute;
	}
	public double getLatSecond() {
		return latSecond;
	}
	public void setLatSecond(double  latSecond) {
		this.latSecond = latSecond;
	}
	public int  getLongDegree() {
		return longDegree;
	}
	public void setLongDegree(int longDegree) {
		this.longDegree = longDegree;
	}
	public float getLongMinute() {
		return longMinute;
	}
	public void setLongMinute(int longMinute) {
		this.longMinute = longMinute;
	}
	public double getLongSecond() {
		return longSecond;
	}
	public void setLongSecond(double longSecond) {
		this.longSecond = longSecond;
	}
	public int getLatDir() {
		return latDir;
	}
	public void setLatDir(int latDir) {
		this.latDir = latDir;
	}
	public int getLongDir() {
		return longDir;
	}
	public void setLongDir(int longDir) {
		this.longDir = longDir;
	}

	private void formatLatLong(){
		try {
			DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
			// The cast truncates toward zero, so -12.3456 gives -12; later steps work on absolute
			// values and keep the sign only in latDir.
			int degree =(int) (latitude);
			// Whole minutes are truncated, not rounded: 0.3456*60 = 20.736 gives 20.
			int minutes = (int) (((Math.abs(latitude)-Math.abs(degree))*60));
			double mins =((Math.abs(latitude)-Math.abs(degree))*60);
			// Seconds are rounded to two decimals through a string round trip, e.g. 12.3456 gives
			// 0.3456*60 = 20.736 min, so 20 min and 44.16 s. DecimalFormat uses Locale.US, so the
			// decimal separator is always the '.' that parseDouble reads.
			double seconds = Double.parseDouble(df.format(((Math.abs(latitude)-Math.abs(degree)-(Math.abs(minutes)/60.0))*3600)));

			int degree1 =(int) (longitude);
			int minutes1 = (int) (((Math.abs(longitude)-Math.abs(degree1))*60));
			double mins1 =((Math.abs(longitude)-Math.abs(degree1))*60);
			// minutes1 is already non-negative, so leaving out Math.abs here gives the same result
			// as for latitude.
			double seconds1 =Double.parseDouble(df.format(((Math.abs(longitude)-Math.abs(degree1)-(minutes1/60.0))*3600)));

			String direction="N";
			String direction1="W";
			// Zero counts as north, and zero longitude as east.
			if(latitude>=0)
			{
				direction="N";
			}else {
				direction = "S";
			}
			if(longitude>=0)
			{
				direction1="E";
			}else {
				direction1 = "W";
			}
			// Direction flags are 0 for N or E and 1 for S or W; the strings exist only to choose
			// the flag.
			int latdef=0;
			int longdef=0;
			if(direction.equals("N"))
				latdef = 0;
			else
				latdef = 1;
			if(direction1.equals("E"))
				longdef = 0;
			else
				longdef = 1;

			// Degrees are stored as magnitudes, so the flag carries the hemisphere.
			setLatDegree(Math.abs(degree));
			setLatMinute(minutes);
			setLatSecond(seconds);
			setLatDir(latdef);
			setLatMin(mins);

			setLongDegree(Math.abs(degree1));
			setLongMinute(minutes1);
			setLongSecond(seconds1);
			setLongMin(mins1);

			// Minutes with seconds folded back in as a fraction: 20 + 44.16/60 = 20.736, computed
			// in float.
			float coverMinSec = (float) minutes;
			float convertSec1 = (float) seconds;
			float latMinSec = convertSec1/60+coverMinSec;
			setLatMinSec(latMinSec);

			float coverMinSec1 = (float) minutes1;
			float convertSec2 = (float) seconds1;
			float latMinSec1 = convertSec2/60+coverMinSec1;
			setLngMinSec(latMinSec1);
			setLongDir(longdef);

		}catch (Exception e){
			// Any exception is only printed. Fields not yet set keep their defaults of zero.
			System.out.println("formatLatLong():Exception : "+e.getLocalizedMessage());
		}
	}
}
