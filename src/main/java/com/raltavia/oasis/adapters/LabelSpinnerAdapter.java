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

import java.util.List;

/**
 * Spinner adapter showing one label per item in the item_spinner row; the login screen's lists
 * (environments, countries, sign-in systems) extend it.
 */
public abstract class LabelSpinnerAdapter<T> extends BaseAdapter implements SpinnerAdapter {

    /**
     * Kept to inflate rows and resolve colours; this context must outlive the spinner.
     */
    private Context context;
    private List<T> itemList;

    LabelSpinnerAdapter(Context context, List<T> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    abstract String getLabel(T item);

    /**
     * A null list gives an empty spinner instead of an exception.
     */
    @Override
    public int getCount() {
        return itemList != null ? itemList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Always null with id 0. Read the selection from the caller's list by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * The closed spinner shows the label in the layout's default text colour.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_spinner, parent, false);
            holder = new ItemViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.text);
            // getDropDownView depends on this holder being the row's tag.
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        // Set on every call because rows are recycled.
        holder.text.setText(getLabel(itemList.get(position)));
        return convertView;
    }

    /**
     * Drop-down rows are getView's rows with black text, so the entries stay readable on the
     * drop-down background.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The black colour is applied to the row that getView just filled.
        View view = getView(position, convertView, parent);
        ((ItemViewHolder) view.getTag()).text.setTextColor(ContextCompat.getColor(context, android.R.color.black));
        return view;
    }


    /**
     * ViewHolder class.
     */
    public class ItemViewHolder {
        /**
         * Filled once per inflated row, then reused with it.
         */
        private TextView text;
    }
}
