/*
 * Backs a spinner of plain strings for wifi gauge locations, one row per string. The list stays
 * null until setWifiGaugeList supplies it, and getCount reports 0 until then. Rows are reused
 * through a holder kept in the tag.
 */
package com.raltavia.oasis.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltavia.oasis.R;

import java.util.List;

public class WifiGaugeAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mWifiGaugeList;

    /**
     * This Method is Constructor of Adapter class
     *
     * @param context
     */
    public WifiGaugeAdapter(Context context) {
        mContext = context;
    }


    /**
     * This method is used to set the wifi gauge data List to the adapter class
     * @param wifiGaugeList
     */
    public void setWifiGaugeList(List<String> wifiGaugeList) {
        // The caller's list is stored as given; notifyDataSetChanged makes the spinner redraw with
        // it.
        mWifiGaugeList = wifiGaugeList;
        notifyDataSetChanged();
    }

    public List<String> getWifiGaugeList() {
        return mWifiGaugeList;
    }

    @Override
    public int getCount() {
        // Guards the time before setWifiGaugeList is called.
        return mWifiGaugeList !=null ? mWifiGaugeList.size() :0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView,
                        final ViewGroup parent) {
        ItemViewHolderSat holder;
        if (convertView == null) {
            holder = new ItemViewHolderSat();
            // Inflating against the parent without attaching applies the parent's layout params to
            // the row.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.wifi_gauge_spinner_adapter, parent, false);
            holder.locName = convertView.findViewById(R.id.text_loc_name_spinner);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolderSat) convertView.getTag();
        }

        // The position always lies within the list because getCount bounds it.
        holder.locName.setText(mWifiGaugeList.get(position));
        return convertView;
    }

    public class ItemViewHolderSat {
        private TextView locName;
    }
}
