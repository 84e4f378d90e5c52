/*
 * Date question row: a caption and a date value that opens a DatePickerDialog on today's date when
 * the row is tapped. The picked day goes through onDateSet into setDateTxt. setDateTxt shows only
 * the date part and passes the full date-time string plus this view's id to a DateListener.
 * setMandatory must come before setDateDescTxt for the caption to carry the mandatory star.
 */
package com.raltavia.oasis.view.custom.safety;

import android.app.DatePickerDialog;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.utilities.helper.DateHelper;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.TextUtil;
import com.raltavia.oasis.utilities.helper.UiUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class QuesDateView extends LinearLayout implements DatePickerDialog.OnDateSetListener {

    private int isMandatory;

    private TextView mDateDescTxt;
    private TextView mDateTxt;
    private String currentDate;

    private DateListener mDateListener;

    public QuesDateView(Context context) {
        super(context);
        init(context);
    }

    public QuesDateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QuesDateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public QuesDateView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_question_type_date, null);

        mDateDescTxt = (TextView) view.findViewById(R.id.date_desc_txt);
        mDateTxt = (TextView) view.findViewById(R.id.date_txt);

        SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy");
        Date data = new Date();
        currentDate = sdf1.format(data);

        // The whole row is clickable, and the dialog always opens on the current date rather than
        // on the date already shown.
        setOnClickListener(view1 -> {
            Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR);
            int mMonth = c.get(Calendar.MONTH);
            int mDay = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(context, this, mYear, mMonth, mDay);
            datePickerDialog.show();
        });

        addView(view);
    }

    public void setDateDescTxt(String dateDescTxt) {
        // Only the value 1 adds the star; isMandatory is read at call time, so a later
        // setMandatory call does not change a caption already set.
        if (isMandatory == 1) {
            mDateDescTxt.setText(TextUtil.addStarToText(dateDescTxt));
        } else {
            mDateDescTxt.setText(dateDescTxt);
        }
    }

    public void setDateTxt(String dateTxt) {
        // Null or empty input falls back to the current moment in the same MM/dd/yyyy HH:mm:ss
        // pattern, so the split below always finds a date part.
        if (FormatUtil.isNullOrEmpty(dateTxt)) dateTxt = DateHelper.getInstance().getTimeWithFormat(new Date(), "MM/dd/yyyy HH:mm:ss");
        // Text before the first space is the MM/dd/yyyy date; the listener still gets the whole
        // value, including its time.
        String[] dateNTime = dateTxt.split(" ");
        mDateTxt.setText(dateNTime[0]);
        if (mDateListener != null) {
            mDateListener.onDateSelected(dateTxt, getId());
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Starts from the current instant, so the chosen year, month and day keep today's time of
        // day; month is 0-based, as DatePicker delivers it.
        Calendar c1 = Calendar.getInstance();
        c1.set(Calendar.MONTH, month);
        c1.set(Calendar.YEAR, year);
        c1.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        setDateTxt(DateHelper.getInstance().getTimeWithFormat(c1.getTime(), "MM/dd/yyyy HH:mm:ss"));
    }

    public void setMandatory(int isMandatory) {
        this.isMandatory = isMandatory;
    }

    public int isMandatory() {
        return isMandatory;
    }

    public void setDateListener(DateListener dateListener) {
        this.mDateListener = dateListener;
    }

    public interface DateListener {
        void onDateSelected(String date, int id);
    }

    public void setLock(boolean isLock) {
        UiUtil.enableDisableView(this, isLock);
    }
}
