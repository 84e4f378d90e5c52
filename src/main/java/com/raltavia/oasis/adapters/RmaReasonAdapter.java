/*
 * Supplies rows for an AdapterView from a list of KeyValue pairs and shows only each pair's value
 * text; the list arrives after construction through setReasonList.
 */
package com.raltavia.oasis.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.pojo.KeyValue;

import java.util.List;

public class RmaReasonAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Null until setReasonList is called; getCount treats that as zero rows.
     */
    private List<KeyValue> mReasonList;

    public RmaReasonAdapter(Context context){
        this.mContext = context;
    }

    public void setReasonList(List<KeyValue> valueList) {
        this.mReasonList = valueList;
        // Makes attached views re-query the count and the rows after the list is replaced.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        if (mReasonList != null) {
            count = mReasonList.size();
        }
        return count;
    }

    /**
     * getItem returns null and getItemId returns 0 for every position, so callers must map a
     * selected position back to the list they passed in.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        View rootView;
        // A row is inflated only when no recycled view is offered; its holder is stored as the
        // tag, so reused rows skip findViewById.
        if (convertView == null) {
            holder = new ItemViewHolder();
            rootView = LayoutInflater.from(mContext).inflate(R.layout.bom_spinner_adapter_view, parent, false);
            holder.reasonTxt = rootView.findViewById(R.id.text_bom_spinner);
            rootView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
            rootView = convertView;
        }

        holder.reasonTxt.setText(mReasonList.get(position).getValue());

        return rootView;
    }
    public class ItemViewHolder {
        private TextView reasonTxt;
    }
}
