/*
 * Shows linked work-flow entries as one text row each. Each label is the order's SO id when one
 * exists or its order id otherwise, then the arrival word and the entry's arrival count. The
 * matching order entities are looked up through OrderRepository once, in the constructor, and each
 * getView picks the id for its entry from them with OrderUtil. The row count is read from the
 * RealmResults passed in on every getCount call.
 */
package com.raltavia.oasis.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.database.OrderEntity;
import com.raltavia.oasis.model.outbound.database.WorkFlowEntity;
import com.raltavia.oasis.repository.OrderRepository;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.OrderUtil;

import io.realm.RealmResults;

/**
 * FSO List Adapter class to show all linked FSOs.
 */

public class LinkFsoListAdapter extends BaseAdapter {
    private RealmResults<WorkFlowEntity> mFsoLinkList;
    private RealmResults<OrderEntity> mFsoLinkOrderEntityList;
    private Context mContext;


    public LinkFsoListAdapter(Context context, RealmResults<WorkFlowEntity> fsoLinkList) {
        mFsoLinkList = fsoLinkList;
        mContext = context;
        updateOrderEntityList(fsoLinkList);
    }

    /**
     * Runs only from the constructor, so the looked-up order entities serve every later getView
     * call.
     */
    private void updateOrderEntityList(RealmResults<WorkFlowEntity> fsoLinkList) {
        if (FormatUtil.isNullOrEmpty(fsoLinkList)) {
            mFsoLinkOrderEntityList = null;
        }
        mFsoLinkOrderEntityList = OrderRepository.getInstance().getOrderEntityListByWorkFlowEntityList(fsoLinkList);
    }

    @Override
    public int getCount() {
        return mFsoLinkList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FsoViewHolder fsoViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_spinner_fso_link_list, null);
            fsoViewHolder = new FsoViewHolder(convertView);
            convertView.setTag(fsoViewHolder);
        } else {
            fsoViewHolder = (FsoViewHolder) convertView.getTag();
        }
        // Example: an entry whose order has an SO id shows that SO id, a space, the arrival
        // string, a space and the arrival count, such as an id, the word and then 2 for a second
        // arrival.
        final WorkFlowEntity workFlowEntity = mFsoLinkList.get(position);
        final String soIdIfExistElseOrderId = OrderUtil.getSoIdIfExistElseOrderId(mFsoLinkOrderEntityList, workFlowEntity.realmGet$orderId());
        final String fsoIdText = soIdIfExistElseOrderId + " " + mContext.getResources().getString(R.string.arrival) + " " + workFlowEntity.realmGet$arrivalCount();
        fsoViewHolder.mFsoIdTxt.setText(fsoIdText);
        return convertView;
    }

    /**
     * View holder class.
     */
    public class FsoViewHolder {
        private TextView mFsoIdTxt;

        public FsoViewHolder(View view) {
            mFsoIdTxt = view.findViewById(R.id.fso_id_txt);
        }
    }
}
