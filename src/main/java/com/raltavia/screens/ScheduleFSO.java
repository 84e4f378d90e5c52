package com.raltavia.screens;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Picks the schedule of an FSO: a date dialog followed by a time dialog. The chosen time is handed
 * to the hosting activity, which must implement OnCompleteListener, and stays readable through
 * getTime; before any choice getTime is the time the picker was made.
 */
public class ScheduleFSO extends DialogFragment implements DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener {

    public interface OnCompleteListener {
        void onComplete(String time);
    }

    private final Calendar calendar = Calendar.getInstance();
    // Kept from onCreateDialog: the time dialog outlives this fragment, which leaves with the date dialog.
    private Context context;

    public Date getTime() {
        return calendar.getTime();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        context = getActivity();
        // Calendar and DatePickerDialog both count months from 0, so the fields pass straight
        // through.
        return new DatePickerDialog(context, this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Only the date changes; hour and minute stay, so the time dialog opens on the earlier
        // time.
        calendar.set(year, month, dayOfMonth);
        new TimePickerDialog(context, this, calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), true).show();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // The kept context must implement OnCompleteListener, or the cast below throws
        // ClassCastException.
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        // Seconds go to 0 so the text ends in ":00"; milliseconds are left as they were.
        calendar.set(Calendar.SECOND, 0);
        // Shown in the same pattern the FSO detail screen uses for a stored schedule.
        ((OnCompleteListener) context).onComplete(
                new SimpleDateFormat("MM/dd/yyyy HH:mm:ss zzz").format(calendar.getTime()));
    }
}
