/*
 * Fills spinner rows for FSO safety orders. Each row shows an ID built from the site type text,
 * SAN and SO_ID of the order at its position in workFlowEntityInfoList, plus a status icon. The
 * icon comes from the order's workflow entity, found by a linear scan of the RealmResults by
 * orderId. The same scan backs the JSON lookup, the public entity lookup and the completion check.
 * The holder sets a left indent from the adapter-wide isChild flag.
 */
package com.raltavia.oasis.adapters;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.model.outbound.database.WorkFlowEntity;
import com.raltavia.oasis.model.outbound.pojo.workflow.SafetyData;
import com.raltavia.oasis.utilities.helper.GsonUtil;
import com.raltavia.oasis.utilities.pojo.WorkFlowEntityAndOrderInB;

import io.realm.RealmResults;

import java.util.List;

import timber.log.Timber;

public class SafetyFsoListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Scanned by orderId in getSafetyData, getSafetyWorkFlow and getCompletedStatus; an order with
     * no entity here shows the missing icon.
     */
    private RealmResults<WorkFlowEntity> mInProgressSafetyWorkFlowList;
    private List<WorkFlowEntityAndOrderInB> workFlowEntityInfoList;

    public SafetyFsoListAdapter(Context context, List<WorkFlowEntityAndOrderInB> workFlowEntityInfoList,
                                RealmResults<WorkFlowEntity> inProgressSafetyWorkFlowList) {
        this.workFlowEntityInfoList = workFlowEntityInfoList;
        this.mInProgressSafetyWorkFlowList = inProgressSafetyWorkFlowList;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // Row count comes only from workFlowEntityInfoList, so every position must hold an
        // orderInB with a non-null BASIC_INFO or getView throws.
        return workFlowEntityInfoList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }
    private boolean isChild;
    private boolean isComplete;
    @Override
    public View getView(final int position, View convertView,
                        final ViewGroup parent) {
        FsoViewHolder holder;
        // Inflates with a null parent only when no recycled view is given; the holder kept in the
        // tag lets recycled rows skip the findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_spinner_fso, null);
            holder = new FsoViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FsoViewHolder) convertView.getTag();
        }

        OrderInB orderInB = workFlowEntityInfoList.get(position).orderInB;
        // Example: site type text "A", SAN "123" and SO_ID "9" give "A_123_9".
        String fsoIdtxt = orderInB.BASIC_INFO.getSiteTypeText() + "_" + orderInB.SAN + "_" + orderInB.SO_ID;
        holder.mFsoIdTxt.setText(fsoIdtxt);
        // Gson returns null for null JSON, so an order without an entity yields null and the block
        // below skips logging; the parsed data is used here only for debug output.
        SafetyData safetyData3 = GsonUtil.getInstance().gson.fromJson(getSafetyData(orderInB.orderId), SafetyData.class);

        if (safetyData3 != null) {
            Timber.d("FSO WorkFlow Data : " + getSafetyData(orderInB.orderId));
            Timber.d("FSO link Position: " + position + " " + safetyData3.isLink());
        }

        // Sets or clears the indent on every bind, so a recycled row never keeps a previous row's
        // padding.
        holder.setChild(isChild);

        // Both branches set a drawable, so a recycled row's icon is always replaced; an incomplete
        // order and an order with no entity both get ic_missing.
        if(getCompletedStatus(orderInB.orderId)) {
            holder.mStatusImg.setBackgroundResource(R.drawable.ic_completed);
        } else {
            holder.mStatusImg.setBackgroundResource(R.drawable.ic_missing);
        }
        return convertView;
    }


    /**
     * This method will get data of FSO_Safety Workflow JSON Data and used for parsing the data.
     * @param orderId
     * @return workflow JSON data of the matching order, or null
     */
    private String getSafetyData(String orderId) {
        for (int i = 0; i < mInProgressSafetyWorkFlowList.size(); i++) {
            // The first entity with this orderId wins; equals is called on the stored orderId, so
            // it must not be null.
            if (mInProgressSafetyWorkFlowList.get(i).realmGet$orderId().equals(orderId)) {
                return mInProgressSafetyWorkFlowList.get(i).realmGet$workFlowData();
            }
        }
        return null;
    }

    /**
     * @param orderId
     * @return return safety WorkFlowEntity data
     */
    public WorkFlowEntity getSafetyWorkFlow(String orderId) {
        // Same scan as getSafetyData but returns the whole entity, or null when no orderId
        // matches.
        for (int i = 0; i < mInProgressSafetyWorkFlowList.size(); i++) {
            if (mInProgressSafetyWorkFlowList.get(i).realmGet$orderId().equals(orderId)) {
                return mInProgressSafetyWorkFlowList.get(i);
            }
        }
        return null;
    }


    private boolean getCompletedStatus(String orderId) {
        for (int i = 0; i < mInProgressSafetyWorkFlowList.size(); i++) {
            if (mInProgressSafetyWorkFlowList.get(i).realmGet$orderId().equals(orderId)) {
                // Only the first entity with the orderId decides; a later duplicate marked
                // complete is ignored.
                if(mInProgressSafetyWorkFlowList.get(i).realmGet$isComplete()){
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Caches the row's text, status image and container; it reads the outer adapter's mContext for
     * display metrics.
     */
    public class FsoViewHolder {

        private TextView mFsoIdTxt;
        private ImageView mStatusImg;
        private ConstraintLayout constraintLayout;

        public FsoViewHolder(View layout) {
            mFsoIdTxt = layout.findViewById(R.id.fso_id_txt);
            mStatusImg = layout.findViewById(R.id.status_img);
            constraintLayout = layout.findViewById(R.id.layout_fso_spinner_container);
        }

        public void setChild(boolean value) {
            if(value) {
                // Applying Padding to layout
                int dp = 10;
                // Converts 10dp to pixels for the screen density, e.g. density 2.0 gives 20 px,
                // truncated by the int cast.
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
                constraintLayout.setPadding(padding,0,0,0);

            } else {
                constraintLayout.setPadding(0,0,0,0);
            }

        }
    }
}
