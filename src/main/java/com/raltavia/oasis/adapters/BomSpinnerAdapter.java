/*
 * Feeds a spinner with category names shown in the app's own row layout. setProductCategoryList
 * swaps in the list and refreshes the spinner, and getCount treats a null list as empty. getView
 * reuses rows through a ViewHolder kept in each view's tag.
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

/**
 * Adapter class for displaying spinner values
 */
public class BomSpinnerAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mProductCategoryList;

    public BomSpinnerAdapter(Context context) {
        mContext = context;
    }

    /**
     * The list is held by reference, so later changes to it show only after this call or another
     * refresh.
     */
    public void setProductCategoryList(List<String> productCategoryList) {
        mProductCategoryList = productCategoryList;
        notifyDataSetChanged();
    }

    public List<String> getProductCategoryList() {
        return mProductCategoryList;
    }

    @Override
    public int getCount() {
        return mProductCategoryList != null ? mProductCategoryList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed, so the selected text has to be read from
        // getProductCategoryList at the selected position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder viewHolder;

        if (convertView == null) {

            viewHolder = new ItemViewHolder();

            // BaseAdapter builds dropdown rows with getView as well, so this layout is used for
            // both the closed spinner and its open list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.bom_spinner_adapter_view, parent, false);

            viewHolder.prodCategoryName = (TextView) convertView.findViewById(R.id.text_bom_spinner);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }

        // position stays within the list because getCount is taken from that same list.
        viewHolder.prodCategoryName.setText(mProductCategoryList.get(position));

        return convertView;
    }

    public class ItemViewHolder {
        private TextView prodCategoryName;
    }
}
