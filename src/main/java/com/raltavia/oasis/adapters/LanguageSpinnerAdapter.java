/*
 * Supplies language entries to a Spinner, showing each entry's LABEL both in the closed spinner
 * and in its drop-down list. getView and getDropDownView build rows the same way, inflating
 * item_spinner once per row and caching its TextView in the view tag. Only the drop-down rows
 * force black text.
 */
package com.raltavia.oasis.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.pojo.config.ConfigURLInB;

import java.util.List;

/**
 * Custom spinner adapter for the language list.
 */

public class LanguageSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

    /**
     * Used for inflating rows and resolving the drop-down text color, so it must stay valid while
     * the spinner is shown.
     */
    private Context context;
    private List<ConfigURLInB.IPLanguageInB> languageList;

    public LanguageSpinnerAdapter(Context context, List<ConfigURLInB.IPLanguageInB> languageList) {
        this.context = context;
        this.languageList = languageList;
    }

    @Override
    public int getCount() {
        // A null list gives an empty spinner.
        return languageList != null ? languageList.size() : 0;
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
        ItemViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_spinner, parent, false);
            holder = new ItemViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        ConfigURLInB.IPLanguageInB languageInB = languageList.get(position);
        holder.text.setText(languageInB.LABEL);
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_spinner, parent, false);
            holder = new ItemViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        ConfigURLInB.IPLanguageInB languageInB = languageList.get(position);
        holder.text.setText(languageInB.LABEL);
        // Set on every drop-down bind so a reused row always ends up black; the closed view keeps
        // whatever color its layout gives.
        holder.text.setTextColor(ContextCompat.getColor(context, android.R.color.black));
        return convertView;
    }


    /**
     * ViewHolder class.
     */
    public class ItemViewHolder {
        private TextView text;
    }
}
