/*
 * Feeds a spinner with category names, using the platform's checked-text dropdown row.
 * setProductCategoryList swaps in the list and refreshes the spinner, and getCount treats a null
 * list as empty. getView reuses rows through a ViewHolder kept in each view's tag.
 */
package com.raltavia.oasis.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.List;

/**
 * Adapter class for displaying spinner values
 */
public class BomInventoryCategoryAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mProductCategoryList;

    public BomInventoryCategoryAdapter(Context context) {
        mContext = context;
    }

    /**
     * The list is held by reference, so later changes to it need another call here, or a refresh,
     * to show.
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
            // BaseAdapter builds dropdown rows with getView as well, so this one layout serves
            // both the closed spinner and its open list.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);

            viewHolder = new ItemViewHolder();
            viewHolder.prodCategoryName = (CheckedTextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }

        // position must fall within the list last set, which holds because getCount is taken from
        // that list.
        viewHolder.prodCategoryName.setText(mProductCategoryList.get(position));

        return convertView;
    }

    public class ItemViewHolder {
        private CheckedTextView prodCategoryName;
    }
}
