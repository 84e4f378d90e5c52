/*
 * Serves a list of KeyValue pairs to an AdapterView such as a spinner, showing only each pair's
 * value text in one TextView per row. Recycled rows are reused through a holder stored in the
 * row's tag, and a null list is shown as empty.
 */
package com.raltavia.oasis.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.pojo.KeyValue;

import java.util.List;

public class KeyValueAdapter extends BaseAdapter {
    private List<KeyValue> mSpinnerValueList;

    public KeyValueAdapter(List<KeyValue> spinnerValueList) {
        mSpinnerValueList = spinnerValueList;
    }

    @Override
    public int getCount() {
        return mSpinnerValueList != null ? mSpinnerValueList.size() : 0;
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
        KeyValueViewHolder reasonSelectorViewHolder;
        View row = convertView;
        // A fresh row is inflated and its TextView cached in the tag once, so recycled rows skip
        // the view lookup.
        if (row == null) {
            reasonSelectorViewHolder = new KeyValueViewHolder();
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            row = inflater.inflate(R.layout.item_spinner_key_value, parent, false);
            reasonSelectorViewHolder.textView = (TextView) row.findViewById(R.id.value_txt);
            row.setTag(reasonSelectorViewHolder);
        } else {
            reasonSelectorViewHolder = (KeyValueViewHolder) convertView.getTag();
        }
        // The key is never shown; only getValue() reaches the screen, looked up by position in the
        // list given at construction.
        reasonSelectorViewHolder.textView.setText(mSpinnerValueList.get(position).getValue());
        return row;
    }

    /**
     * View Holder class to hold the View references.
     */
    public class KeyValueViewHolder {
        private TextView textView;
    }
}
