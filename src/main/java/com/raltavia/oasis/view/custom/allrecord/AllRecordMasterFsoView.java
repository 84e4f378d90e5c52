/*
 * Group header whose title is the master FSO id of the group's first order; taps on that title go
 * to an AllRecordMasterFsoListener.
 */
package com.raltavia.oasis.view.custom.allrecord;

import android.content.Context;
import android.util.AttributeSet;

import com.raltavia.oasis.R;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.pojo.AllRecordItem;

/**
 * Header row of a NEP group in the all records list; its title is the master FSO id.
 */
public class AllRecordMasterFsoView extends AllRecordGroupView {

    public AllRecordMasterFsoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    String getTitle(AllRecordItem allRecordItem) {
        // Only the first order's MASTER_FSOID is read, so FSO_ARRAY needs at least one order.
        return getContext().getString(R.string.all_record_master_fso,
                FormatUtil.formatString(allRecordItem.getOrderGroupInB().FSO_ARRAY.get(0).MASTER_FSOID));
    }

    /**
     * The cast holds because setAllRecordMasterFsoListener is what fills mListener for this view.
     */
    @Override
    void onTitleClicked(int position) {
        ((AllRecordMasterFsoListener) mListener).onMasterFsoTextClicked(position);
    }

    /**
     * Stored in the base field, so checkbox, arrow and title events all reach this one listener.
     */
    public void setAllRecordMasterFsoListener(AllRecordMasterFsoListener listener) {
        mListener = listener;
    }

    public interface AllRecordMasterFsoListener extends GroupListener {
        void onMasterFsoTextClicked(int position);
    }
}
