/*
 * Static helpers that read parts of the current time from the default Calendar as unpadded
 * strings, plus a converter that formats a "yyyy-MM-dd HH:mm:ss" timestamp with Android's
 * DateUtils.
 */
package com.raltavia.oasis.view;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * DateTime Utility
 */

public class DateTimeUtility {

    public static String getReadableCurrentDate()
    {
        // Day of month without padding, e.g. "5".
        return "" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static String getReadableCurrentMonth()
    {
        // Full month name in US English, e.g. "March", whatever the device locale.
        return "" + Calendar.getInstance().
                getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US);
    }

    public static String getReadableCurrentYear()
    {
        return "" + Calendar.getInstance().get(Calendar.YEAR);
    }

    public static String getReadableCurrentHour() {
        // HOUR is the 12-hour field, 0 to 11, so noon and midnight both give "0".
        return "" + Calendar.getInstance().get(Calendar.HOUR);
    }

    public static String getReadableCurrentMinutes()
    {
        return "" + Calendar.getInstance().get(Calendar.MINUTE);
    }

    public static String getReadableCurrentSeconds()
    {
        return "" + Calendar.getInstance().get(Calendar.SECOND);
    }

    public static String getReadableCurrentAMPM()
    {
        int AM_PM = Calendar.getInstance().get(Calendar.AM_PM);
        if (AM_PM == 0)
        {
            return "AM";
        }
        else
        {
            return "PM";
        }
    }

    public static String getReadableCurrentTimeStamp()
    {
        // Each part reads the clock separately and nothing is padded, e.g. "3:7:9 PM"; the parts
        // can come from slightly different instants.
        return getReadableCurrentHour() + ":" + getReadableCurrentMinutes() + ":" + getReadableCurrentSeconds() + " " +
                getReadableCurrentAMPM();
    }

    /**
     * Returns "" for null or unparsable input; parse errors are swallowed.
     */
    public static String formatDateTime(Context context, String timeToFormat) {
        String finalDateTime = "";
        SimpleDateFormat iso8601Format = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date date = null;
        if (timeToFormat != null) {
            try {
                date = iso8601Format.parse(timeToFormat);
            } catch (ParseException e) {
            }
            if (date != null) {
                long when = date.getTime();
                int flags = 0;
                flags |= android.text.format.DateUtils.FORMAT_SHOW_TIME;
                flags |= android.text.format.DateUtils.FORMAT_SHOW_DATE;
                flags |= android.text.format.DateUtils.FORMAT_ABBREV_MONTH;
                flags |= android.text.format.DateUtils.FORMAT_SHOW_YEAR;

                // Adds the default zone's offset at that instant before formatting, so at +05:30
                // an input of 10:00 is shown as 15:30.
                finalDateTime = android.text.format.DateUtils.formatDateTime(
                        context, when + TimeZone.getDefault().getOffset(when), flags);
            }
        }
        return finalDateTime;
    }
}
