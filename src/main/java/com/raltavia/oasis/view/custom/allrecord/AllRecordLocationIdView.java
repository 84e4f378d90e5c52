/*
 * Group header whose title is the location id of the group's first order; taps on that title go to
 * an AllRecordLocationIdListener.
 */
package com.raltavia.oasis.view.custom.allrecord;

import android.content.Context;
import android.util.AttributeSet;

import com.raltavia.oasis.R;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.pojo.AllRecordItem;

/**
 * Header row of a location group in the all records list; its title is the location id.
 */
public class AllRecordLocationIdView extends AllRecordGroupView {

    public AllRecordLocationIdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    String getTitle(AllRecordItem allRecordItem) {
        // Only the first order's LOC_ID is read, so FSO_ARRAY needs at least one order.
        return getContext().getString(R.string.all_record_location_id,
                FormatUtil.formatString(allRecordItem.getOrderGroupInB().FSO_ARRAY.get(0).LOC_ID));
    }

    /**
     * The cast holds because setAllRecordLocationIdListener is what fills mListener for this view.
     */
    @Override
    void onTitleClicked(int position) {
        ((AllRecordLocationIdListener) mListener).onLocationIdTextClicked(position);
    }

    /**
     * Stored in the base field, so checkbox, arrow and title events all reach this one listener.
     */
    public void setAllRecordLocationIdListener(AllRecordLocationIdListener listener) {
        mListener = listener;
    }

    public interface AllRecordLocationIdListener extends GroupListener {
        void onLocationIdTextClicked(int position);
    }
}
