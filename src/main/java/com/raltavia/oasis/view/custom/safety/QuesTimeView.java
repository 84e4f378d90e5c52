/*
 * Asks for a time of day. Tapping anywhere on the view opens a TimePickerDialog seeded with the
 * current hour and minute, and the chosen value flows through onTimeSet into setTimeTxt.
 * setTimeTxt is the one path that updates the label and notifies the TimeListener, whether the
 * time comes from the dialog or from the caller. Times travel as "MM/dd/yyyy HH:mm:ss" strings,
 * while the label shows the format produced by DateHelper.getTime.
 */
package com.raltavia.oasis.view.custom.safety;

import android.app.TimePickerDialog;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.raltavia.oasis.R;
import com.raltavia.oasis.utilities.helper.DateHelper;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.TextUtil;
import com.raltavia.oasis.utilities.helper.UiUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class QuesTimeView extends LinearLayout implements TimePickerDialog.OnTimeSetListener {

    private TextView mTimeDescTxt, mTimeTxt;
    private TimeListener mTimeListener;
    private int isMandatory;

    public QuesTimeView(Context context) {
        super(context);
        init(context);
    }

    public QuesTimeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QuesTimeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public QuesTimeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_question_type_time, null);
        mTimeDescTxt = view.findViewById(R.id.time_desc_txt);
        mTimeTxt = view.findViewById(R.id.time_txt);
        // The click listener sits on this layout rather than on the label, so setLock on this view
        // controls whether the picker can open.
        setOnClickListener(view1 -> {
            final Calendar c = Calendar.getInstance();
            int mHour = c.get(Calendar.HOUR_OF_DAY);
            int mMinute = c.get(Calendar.MINUTE);
            // The false argument asks for a 12-hour picker. The callback receives an hour of 0 to
            // 23 either way.
            new TimePickerDialog(context, this, mHour, mMinute,
                    false).show();
        });
        addView(view);
    }

    public void setTimeDescTxt(String timeDesc) {
        if (isMandatory == 1) {
            mTimeDescTxt.setText(TextUtil.addStarToText(timeDesc));
        } else {
            mTimeDescTxt.setText(timeDesc);
        }
    }

    public void setTimeTxt(String time) {
        // A null or empty argument is replaced by the current date and time, so the listener is
        // told "now" rather than an empty value.
        if (FormatUtil.isNullOrEmpty(time))
            time = DateHelper.getInstance().getTimeWithFormat(new Date(), "MM/dd/yyyy HH:mm:ss");
        String timeStr = "";
        try {
            Date timeDate = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").parse(time);
            timeStr = DateHelper.getInstance().getTime(timeDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        mTimeTxt.setText(timeStr);
        if (mTimeListener != null)
            mTimeListener.onTimeSelected(time, getId());
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Starts from the current moment, so the date and seconds come from now. Picking hour 14
        // and minute 5 gives a string ending in "14:05:" plus the current seconds.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
        c.set(Calendar.MINUTE, minute);
        String selectedTime = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(c.getTime());
        setTimeTxt(selectedTime);
    }

    public void setMandatory(int mandatory) {
        this.isMandatory = mandatory;
    }

    public void setTimeListener(TimeListener timeListener) {
        mTimeListener = timeListener;
    }

    public interface TimeListener {
        void onTimeSelected(String selectedTime, int viewId);
    }

    public void setLock(boolean isEnabled) {
        // Uses enableDisableView on this view itself, which holds the click listener that opens
        // the picker.
        UiUtil.enableDisableView(this, isEnabled);
    }
}
