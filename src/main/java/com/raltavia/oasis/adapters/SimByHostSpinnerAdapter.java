/*
 * Supplies spinner rows from a list of SimByHost items, each shown as its device type serial value
 * in the platform's simple dropdown layout. A null list gives zero rows, and views are reused
 * through a holder kept in each row's tag.
 */
package com.raltavia.oasis.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.raltavia.oasis.view.custom.barcode.SimByHost;

import java.util.List;

public class SimByHostSpinnerAdapter extends BaseAdapter {

    private Context context;
    private List<SimByHost> simByHostList;

    public SimByHostSpinnerAdapter(Context context, List<SimByHost> simByHostList) {
        this.simByHostList = simByHostList;
        this.context = context;
    }


    @Override
    public int getCount() {
        return simByHostList != null ? simByHostList.size() : 0;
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
        SimByHostViewHolder holder;
        if (convertView == null) {
            holder = new SimByHostViewHolder();
            // The platform layout's root is a CheckedTextView with id text1, which the holder
            // caches.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            holder.checkedTextView = convertView.findViewById(android.R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (SimByHostViewHolder) convertView.getTag();
        }
        // The position always lies within the list because getCount bounds it.
        holder.checkedTextView.setText(simByHostList.get(position).getDeviceTypeSerialValue());

        return convertView;
    }

    public class SimByHostViewHolder {
        private CheckedTextView checkedTextView;
    }
}
