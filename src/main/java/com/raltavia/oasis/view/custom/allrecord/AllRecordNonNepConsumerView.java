/*
 * Binds the first order of an item's group as a consumer row, with SO id and SAN as the title. The
 * detail line holds the order type plus the last upload time, and the checkbox mirrors the item's
 * selection. Checkbox clicks report an order-level selection and title taps ask to open the order,
 * both keyed by getId(). The listener must be set before the row can be clicked.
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
 * A single consumer order in the all records list: checkbox and order (a tap opens its record). The view's id is its adapter position, which the listener gets back.
 */
public class AllRecordNonNepConsumerView extends LinearLayout {

    private CheckBox mCheckBox;
    private TextView mTitleTxt;
    private TextView mDetailTxt;
    private AllRecordNonNepConsumerViewListener mListener;

    public AllRecordNonNepConsumerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_all_record_order, this, true);
        mCheckBox = findViewById(R.id.all_record_checkbox);
        mTitleTxt = findViewById(R.id.all_record_title_txt);
        mDetailTxt = findViewById(R.id.all_record_detail_txt);
        // isGroup is false so the listener treats this as an order row rather than a group header.
        mCheckBox.setOnClickListener(v -> mListener.setSelected(mCheckBox.isChecked(), false, getId()));
        mTitleTxt.setOnClickListener(v -> mListener.onConsumerTextClicked(getId()));
    }

    public void setData(AllRecordItem allRecordItem) {
        // Consumer rows hold their order inside a group and read its first element, whereas
        // service and device rows read getOrderInB().
        OrderInB orderInB = allRecordItem.getOrderGroupInB().FSO_ARRAY.get(0);
        mTitleTxt.setText(FormatUtil.formatString(orderInB.SO_ID) + " " + FormatUtil.formatString(orderInB.SAN));
        // With no BASIC_INFO the detail starts empty, so a row with only an upload time shows two
        // spaces before it.
        String detail = orderInB.BASIC_INFO == null ? "" : FormatUtil.formatString(orderInB.BASIC_INFO.ORD_TYPE);
        if (allRecordItem.getUploadTime() != null) {
            // The time is formatted with the default locale and time zone as month/day/year and
            // 24-hour hour:minute; with no upload time only the order type is shown.
            detail += "  " + getContext().getString(R.string.all_record_last_upload,
                    new SimpleDateFormat("MM/dd/yyyy HH:mm").format(allRecordItem.getUploadTime()));
        }
        mDetailTxt.setText(detail);
        // setChecked does not fire the click listener, so binding a row reports no selection back.
        mCheckBox.setChecked(allRecordItem.isSelected());
    }

    /**
     * Takes the consumer listener used for both checkbox and title clicks.
     */
    public void setAllRecordServiceDeviceListener(AllRecordNonNepConsumerViewListener listener) {
        mListener = listener;
    }

    public interface AllRecordNonNepConsumerViewListener {
        void setSelected(boolean isSelected, boolean isGroup, int position);

        void onConsumerTextClicked(int position);
    }
}
