/*
 * Binds one order of an expanded group, with SO id and SAN as the title. The detail line holds the
 * order type plus the last upload time, and the checkbox mirrors the item's selection. The
 * checkbox is enabled only for valid orders. Only checkbox clicks reach the listener, as
 * order-level selections keyed by the view id; the title has no click handler here.
 */
package com.raltavia.oasis.view.custom.allrecord;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.pojo.AllRecordItem;

import java.text.SimpleDateFormat;

/**
 * One order (service or device) of an expanded group in the all records list, with its checkbox. The view's id is its adapter position, which the listener gets back.
 */
public class AllRecordServiceDeviceView extends LinearLayout {

    private CheckBox mCheckBox;
    private TextView mTitleTxt;
    private TextView mDetailTxt;
    private AllRecordServiceDeviceListener mListener;

    public AllRecordServiceDeviceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_all_record_order, this, true);
        mCheckBox = findViewById(R.id.all_record_checkbox);
        mTitleTxt = findViewById(R.id.all_record_title_txt);
        mDetailTxt = findViewById(R.id.all_record_detail_txt);
        // isGroup is false so the listener treats this as an order row; the listener must be set
        // before the user can click.
        mCheckBox.setOnClickListener(v -> mListener.setSelected(mCheckBox.isChecked(), false, getId()));
    }

    public void setData(AllRecordItem allRecordItem) {
        // Reads the item's own order, unlike the consumer row, which takes the first order of a
        // group.
        OrderInB orderInB = allRecordItem.getOrderInB();
        mTitleTxt.setText(FormatUtil.formatString(orderInB.SO_ID) + " " + FormatUtil.formatString(orderInB.SAN));
        String detail = orderInB.BASIC_INFO == null ? "" : FormatUtil.formatString(orderInB.BASIC_INFO.ORD_TYPE);
        // The time is appended after two spaces, formatted with the default locale and time zone
        // as month/day/year and 24-hour hour:minute.
        if (allRecordItem.getUploadTime() != null) {
            detail += "  " + getContext().getString(R.string.all_record_last_upload,
                    new SimpleDateFormat("MM/dd/yyyy HH:mm").format(allRecordItem.getUploadTime()));
        }
        mDetailTxt.setText(detail);
        // setChecked does not fire the click listener, so binding reports no selection back.
        mCheckBox.setChecked(allRecordItem.isSelected());
        // Unscheduled and site-only orders follow the selection of the valid orders of their group.
        mCheckBox.setEnabled(orderInB.isValidOrder());
    }

    /**
     * Must be set before the checkbox can be clicked.
     */
    public void setAllRecordServiceDeviceListener(AllRecordServiceDeviceListener listener) {
        mListener = listener;
    }

    public interface AllRecordServiceDeviceListener {
        void setSelected(boolean isSelected, boolean isGroup, int position);

        boolean isSelectAllChecked();
    }
}
