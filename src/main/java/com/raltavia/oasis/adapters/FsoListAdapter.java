/*
 * Feeds a spinner with one row per WorkFlowEntityAndOrderInB. Each row shows a label built from
 * the order's site type text, SAN and SO_ID. A status icon shows completed or missing, found by
 * looking up the order's orderId in the given WorkFlowEntity results. Row views are recycled
 * through a holder stored in each view's tag.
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
import com.raltavia.oasis.utilities.pojo.WorkFlowEntityAndOrderInB;

import io.realm.RealmResults;

import java.util.List;

/**
 * This adapter will display Fso items on spinner
 */
public class FsoListAdapter extends BaseAdapter {

    private List<WorkFlowEntityAndOrderInB> workFlowEntityInfoList;
    /**
     * Used only for the completion lookup, which scans it from the start for every row drawn.
     */
    private RealmResults<WorkFlowEntity> customerAcceptEntities;
    private Context mContext;
    /**
     * isChild is passed to each row's holder on every getView to choose its left padding.
     */
    private boolean isChild, isComplete;

    /**
     * Constructor to initialise adapter with context and data list
     *
     * @param context         Mandatory, reference of context
     * @param workFlowEntityInfoList Mandatory, reference of data list.
     * @param customerAcceptEntitie  Workflow entities used to look up completion status.
     */
    public FsoListAdapter(Context context, List<WorkFlowEntityAndOrderInB> workFlowEntityInfoList, RealmResults<WorkFlowEntity> customerAcceptEntitie) {
        this.workFlowEntityInfoList = workFlowEntityInfoList;
        this.customerAcceptEntities = customerAcceptEntitie;
        mContext = context;
    }

    @Override
    public int getCount() {
        return workFlowEntityInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object or stable id is exposed; rows are identified only by their position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View totalFSOItem, ViewGroup parent) {
        FsoViewHolder fsoViewHolder;

        // A new row is inflated only when there is no view to reuse; its holder goes into the tag
        // so reused views skip the findViewById calls.
        if (totalFSOItem == null) {
            totalFSOItem = LayoutInflater.from(mContext).inflate(R.layout.item_spinner_fso, null);
            fsoViewHolder = new FsoViewHolder(totalFSOItem);
            totalFSOItem.setTag(fsoViewHolder);
        } else {
            fsoViewHolder = (FsoViewHolder) totalFSOItem.getTag();
        }


        OrderInB orderInB = workFlowEntityInfoList.get(position).orderInB;
        // The parts are joined with underscores; for example, site type text "A", SAN "123" and
        // SO_ID "9" give "A_123_9".
        fsoViewHolder.mFsoIdTxt.setText(orderInB.BASIC_INFO.getSiteTypeText() + "_" + orderInB.SAN + "_" + orderInB.SO_ID);

        fsoViewHolder.setChild(isChild);

        if (getCompletedStatus(orderInB.orderId)) {
            fsoViewHolder.mStatusImg.setBackgroundResource(R.drawable.ic_completed);
        } else {
            fsoViewHolder.mStatusImg.setBackgroundResource(R.drawable.ic_missing);
        }


        return totalFSOItem;
    }

    /**
     * Returns the isComplete value of the first entity whose orderId equals reference, or false
     * when no entity matches, so an order with no entity shows the missing icon.
     */
    private boolean getCompletedStatus(String reference) {

        for (int i = 0; i < customerAcceptEntities.size(); i++) {
            if (customerAcceptEntities.get(i).realmGet$orderId().equals(reference)) {
                return customerAcceptEntities.get(i).realmGet$isComplete();
            }
        }

        return false;
    }

    /**
     * FSO ViewHolder
     */

    public class FsoViewHolder {

        private TextView mFsoIdTxt;
        private ImageView mStatusImg;
        private ConstraintLayout constraintLayout;

        public FsoViewHolder(View view) {
            mFsoIdTxt = view.findViewById(R.id.fso_id_txt);
            mStatusImg = view.findViewById(R.id.status_img);
            constraintLayout = view.findViewById(R.id.layout_fso_spinner_container);

        }

        /**
         * The 10dp indent is converted to pixels for the screen, so density 2.0 gives 20px. The
         * else branch resets the padding to zero because the holder may be reused from an indented
         * row.
         */
        public void setChild(boolean isChild) {

            if (isChild) {
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics());

                constraintLayout.setPadding(padding, 0, 0, 0);
            } else {
                constraintLayout.setPadding(0, 0, 0, 0);
            }

        }
    }

}
