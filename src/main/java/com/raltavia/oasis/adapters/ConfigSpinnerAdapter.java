/*
 * Backs a spinner with a list of UserConfigItemInB: the list size is the count, the element at a
 * position is the item and the position is its id. Drop-down rows come from BaseAdapter's default,
 * which reuses getView, so both show the same row.
 */
package com.raltavia.oasis.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.pojo.UserConfigItemInB;

import java.util.ArrayList;

/**
 * Spinner adapter for the items of one user config setting; each row shows the item's LABEL.
 */
public class ConfigSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

    private ArrayList<UserConfigItemInB> itemList;

    public ConfigSpinnerAdapter(ArrayList<UserConfigItemInB> itemList) {
        this.itemList = itemList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows rather than failing here.
        return itemList != null ? itemList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when none is handed back for reuse; a reused row gets the new label
        // below.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spinner, parent, false);
        }
        TextView text = convertView.findViewById(R.id.text);
        text.setText(itemList.get(position).LABEL);
        return convertView;
    }
}
