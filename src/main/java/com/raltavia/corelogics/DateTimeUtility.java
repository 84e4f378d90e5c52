/*
 * Gives pieces of the current local time as text, and turns a stored "yyyy-MM-dd HH:mm:ss" string
 * into a localized date-and-time line. Each getter reads a new Calendar in the default time zone,
 * and getReadableCurrentTimeStamp joins four of them.
 */
package com.raltavia.corelogics;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeUtility {
	
	public static String getReadableCurrentDate(){
		return Calendar.getInstance().get(Calendar.DATE)+"";
	}
	public static String getReadableCurrentMonth(){
		return Calendar.getInstance().getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US)+"";
	}
	public static String getReadableCurrentYear(){
		return Calendar.getInstance().get(Calendar.YEAR)+"";
	}
	/**
	 * Calendar.HOUR is the 12-hour field with range 0–11, so noon and midnight give "0". Values
	 * are not zero-padded, so 12:05:07 in the afternoon becomes "0:5:7 PM" in the timestamp.
	 */
	public static String getReadableCurrentHour(){
		return Calendar.getInstance().get(Calendar.HOUR)+"";
	}
	public static String getReadableCurrentMinutes(){
		return Calendar.getInstance().get(Calendar.MINUTE)+"";
	}
	public static String getReadableCurrentSeconds(){
		return Calendar.getInstance().get(Calendar.SECOND)+"";
	}
	
	public static String getReadableCurrentAMPM(){
		// Calendar.AM is 0, so any other value is reported as PM.
		int reVal = Calendar.getInstance().get(Calendar.AM_PM);
		if(reVal == 0){
			return "AM";
		}else{
			return "PM";
		}
	}
	
	public static String getReadableCurrentTimeStamp(){
		return getReadableCurrentHour()
				+":"+getReadableCurrentMinutes()
				+":"+getReadableCurrentSeconds()
				+" "+getReadableCurrentAMPM();
	}
	
	
	/**
	 * Returns "" for null input or for text that does not parse.
	 */
	public static String formatDateTime(Context context, String timeToFormat) {

	      String finalDateTime = "";            

	      // A new formatter is built on each call, so none is shared between threads; it parses in
	      // the default time zone.
	      SimpleDateFormat iso8601Format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	      Date date = null;
	      if (timeToFormat != null) {
	          try {
	              date = iso8601Format.parse(timeToFormat);
	          } catch (ParseException e) {
	              date = null;
	          }         

	          if (date != null) {
	              int flags = 0;
	              flags |= android.text.format.DateUtils.FORMAT_SHOW_TIME;
	              flags |= android.text.format.DateUtils.FORMAT_SHOW_DATE;
	              flags |= android.text.format.DateUtils.FORMAT_ABBREV_MONTH;
	              flags |= android.text.format.DateUtils.FORMAT_SHOW_YEAR;
	              
	              long curTimeInMilliSecond = date.getTime();
	      		  // The zone offset is added before formatting, and formatting also uses the
	      		  // default zone, so the shown time moves by the offset: with +4 hours, an input
	      		  // of 10:00:00 is shown as 14:00.
	      		  finalDateTime = DateUtils.formatDateTime(context,
	      		  		curTimeInMilliSecond+ TimeZone.getDefault().getOffset(curTimeInMilliSecond), flags);
	          }
	      }             
	      return finalDateTime;
}
	 
}
