package com.raltavia.oasis.utilities.helper;

import android.content.Context;

import com.raltavia.oasis.repository.ConfigRepository;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formats of the app: MM/dd/yyyy dates and 12-hour times on screen, MM/dd/yyyy HH:mm:ss in
 * uploads, day-start dates for schedule comparisons.
 */
public class DateHelper {

    private static DateHelper sInstance;

    private DateHelper() {
    }

    public static synchronized DateHelper getInstance() {
        if (sInstance == null) {
            sInstance = new DateHelper();
        }
        return sInstance;
    }

    /**
     * Header text of an order group, e.g. "Monday, March 02, 2020".
     */
    public String formatServiceOrderDate(Date date) {
        // Default locale, so day and month names follow the device language.
        return new SimpleDateFormat("EEEE, MMMM dd, yyyy").format(date);
    }

    public String getDateString(Date date) {
        return new SimpleDateFormat("MM/dd/yyyy").format(date);
    }

    /**
     * e.g. "10:15:30 AM"; callers insert milliseconds before the space.
     */
    public String getTimeString(Date date) {
        return new SimpleDateFormat("hh:mm:ss a").format(date);
    }

    /**
     * The time string with the millisecond part put before the space, e.g. "10:15:30:42 AM".
     */
    public String getSafetyTimeString(Date date) {
        String time = getTimeString(date);
        // The time must contain a space; otherwise indexOf gives -1 and substring(0, -1) throws.
        int space = time.indexOf(' ');
        // Milliseconds are not zero-padded: 42 ms gives ":42", 7 ms gives ":7".
        return time.substring(0, space) + ":" + (date.getTime() % 1000) + time.substring(space);
    }

    public String getTime(Date date) {
        return new SimpleDateFormat("hh:mm a").format(date);
    }

    /**
     * Date and time as sent to the server, e.g. "03/14/2020 14:05:09".
     */
    public String getDateTime(Date date) {
        // Locale.US keeps the digits and layout fixed whatever the device locale.
        return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US).format(date);
    }

    /**
     * Time stamp for exported file names, e.g. "20200314_140509".
     */
    public String getExportTime(Date date) {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(date);
    }

    public String getLastRefreshDateString(Date date) {
        return new SimpleDateFormat("MM/dd/yyyy hh:mm a").format(date);
    }

    public String getTimeWithFormat(Date date, String format) {
        return new SimpleDateFormat(format).format(date);
    }

    /**
     * Returns null when the text does not match the format.
     */
    public Date toDate(String date, String format) {
        try {
            // SimpleDateFormat is lenient by default, so month 13 rolls into the next year instead
            // of failing.
            return new SimpleDateFormat(format, Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public Date getTodayMidNightDate() {
        return getMidNight(new Date()).getTime();
    }

    /**
     * Midnight at the end of the schedule window: today plus the schedule days of the user config.
     */
    public Date getLastSchdMidNightDate(Context context) {
        Calendar calendar = getMidNight(new Date());
        // e.g. 7 schedule days on March 2 give the midnight that starts March 9.
        calendar.add(Calendar.DAY_OF_YEAR, ConfigRepository.getInstance().getScheduleDays(context));
        return calendar.getTime();
    }

    /**
     * True when the date falls on today; null gives false.
     */
    public boolean isCurrentDate(Date date) {
        // Both sides are cut to midnight in the default time zone, so any time of that day
        // matches.
        return date != null && getMidNight(date).getTime().equals(getTodayMidNightDate());
    }

    /**
     * True when the date is before today's midnight; null gives false.
     */
    public boolean isPastDate(Date date) {
        // Any time today counts as not past.
        return date != null && date.before(getTodayMidNightDate());
    }

    /**
     * Midnight in the device's default time zone.
     */
    private Calendar getMidNight(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
