/*
 * Binds service order items into a RecyclerView; each item is either a section label, marked by
 * the display name "Service Order Label", or a name/value pair. A value becomes tappable by rule:
 * the name "Address" opens a map through MapUtil, and a name containing "Phone" calls makeCall on
 * the listener. A value shaped like an email becomes a mail link, and a link-flagged item calls
 * openDrupalLink. onBindViewHolder first resets every view it may change, because rows are
 * recycled. setListener must be called before phone or link taps, since those handlers use the
 * listener directly.
 */
package com.raltavia.oasis.adapters;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.utilities.helper.MapUtil;
import com.raltavia.oasis.utilities.pojo.ServiceOrderListItem;

import java.util.List;

public class ServiceOrderAdapter extends RecyclerView.Adapter<ServiceOrderAdapter.MyViewHolder> {
    // Listener notified of phone and link clicks
    private LinkClickListener mCallbackListener;
    /**
     * Held as given; getItemCount reads its size directly.
     */
    private List<ServiceOrderListItem> mServiceOrderList;
    private static final String ADDRESS_KEY = "Address";
    private static final String PHONE_KEY = "Phone";
    private FragmentActivity mActivity;

    public ServiceOrderAdapter(FragmentActivity activity, List<ServiceOrderListItem> mData) {
        mServiceOrderList = mData;
        mActivity = activity;
    }

    @NonNull
    @Override
    public ServiceOrderAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_service_order_adapter, parent, false);
        return new ServiceOrderAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ServiceOrderAdapter.MyViewHolder holder, int position) {
        final ServiceOrderListItem data = mServiceOrderList.get(position);

        // Reset block: restores visibility, removes click handlers, restores the default colours
        // captured in the holder and clears underlines with AND-NOT, so a recycled link row looks
        // plain again.
        holder.mLabelParent.setVisibility(View.GONE);
        holder.mContentParent.setVisibility(View.GONE);
        holder.mDisplayDataTxt.setVisibility(View.VISIBLE);
        holder.mDrupaImg.setVisibility(View.GONE);
        holder.mDisplayDataTxt.setOnClickListener(null);
        holder.mDisplayDataTxt.setClickable(false);
        holder.mDisplayDataTxt.setTextColor(holder.mDefaultDataColors);
        holder.mDisplayDataTxt.setPaintFlags(holder.mDisplayDataTxt.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        holder.mDisplayNameTxt.setOnClickListener(null);
        holder.mDisplayNameTxt.setClickable(false);
        holder.mDisplayNameTxt.setTextColor(holder.mDefaultNameColors);
        holder.mDisplayNameTxt.setPaintFlags(holder.mDisplayNameTxt.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        // Exact, case-sensitive match; a label row shows only mLabelParent, and this branch styles
        // mServiceOrderLabel without setting its text.
        if (data.getDisplayName().equals("Service Order Label")) {
            holder.mLabelParent.setVisibility(View.VISIBLE);
            holder.mServiceOrderLabel.setTextColor(Color.BLACK);
            holder.mServiceOrderLabel.setTypeface(holder.mServiceOrderLabel.getTypeface(), Typeface.BOLD);
        } else {
            holder.mContentParent.setVisibility(View.VISIBLE);
            // Link-flagged names may carry HTML markup, so they are rendered through
            // Html.fromHtml.
            if (data.isKeyContainLink()) {
                holder.mDisplayNameTxt.setText(Html.fromHtml(data.getDisplayName()));
            } else {
                holder.mDisplayNameTxt.setText(data.getDisplayName());
            }


            holder.mDisplayDataTxt.setText(Html.fromHtml(data.getDisplayData()));
            // The order of checks decides the style: exact "Address", then any name containing
            // "Phone" (e.g. "Home Phone"), then an email-shaped value, then the link flag; an item
            // that meets an earlier rule never reaches a later one.
            if (data.getDisplayName().equals(ADDRESS_KEY)) {
                holder.mDisplayDataTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the shown text, which is the HTML-rendered value rather than the
                        // raw data string.
                        MapUtil.openMap(mActivity, ((TextView) v).getText().toString());
                    }
                });
                holder.mDisplayDataTxt.setTextColor(Color.BLUE);
                holder.mDisplayDataTxt.setPaintFlags(holder.mDisplayDataTxt.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else if (data.getDisplayName().contains(PHONE_KEY)) {
                holder.mDisplayDataTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Throws NullPointerException if setListener was never called.
                        mCallbackListener.makeCall(((TextView) v).getText().toString());
                    }
                });
                holder.mDisplayDataTxt.setTextColor(Color.BLUE);
                holder.mDisplayDataTxt.setPaintFlags(holder.mDisplayDataTxt.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else if (isValidMail(data.getDisplayData())) {
                // Linkify turns the matched address into a clickable mailto span.
                Linkify.addLinks(holder.mDisplayDataTxt, Linkify.EMAIL_ADDRESSES);
                holder.mDisplayDataTxt.setLinksClickable(true);
                holder.mDisplayDataTxt.setLinkTextColor(Color.BLUE);
            } else if (data.isKeyContainLink()) {
                // Link row: the name becomes the blue tap target and the image shows; INVISIBLE
                // hides the value but keeps its space in the layout.
                holder.mDrupaImg.setVisibility(View.VISIBLE);
                holder.mDisplayNameTxt.setTextColor(Color.BLUE);
                holder.mDisplayDataTxt.setVisibility(View.INVISIBLE);
                holder.mDisplayNameTxt.setPaintFlags(holder.mDisplayDataTxt.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                holder.mDisplayNameTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The raw display data, not the rendered text, is passed on as the URL.
                        mCallbackListener.openDrupalLink(data.getDisplayData());
                    }
                });
                holder.mDrupaImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCallbackListener.openDrupalLink(data.getDisplayData());
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return mServiceOrderList.size();
    }


    private boolean isValidMail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public interface LinkClickListener {
        void makeCall(String phoneNo);

        void openDrupalLink(String url);
    }

    public void setListener(LinkClickListener listener) {
        mCallbackListener = listener;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mDisplayNameTxt, mServiceOrderLabel, mDisplayDataTxt;
        private LinearLayout mLabelParent, mContentParent;
        private ImageView mDrupaImg;
        private ColorStateList mDefaultNameColors, mDefaultDataColors;

        public MyViewHolder(View itemView) {
            super(itemView);
            mDisplayNameTxt = itemView.findViewById(R.id.display_name);
            mServiceOrderLabel = itemView.findViewById(R.id.service_order_label);
            mDisplayDataTxt = itemView.findViewById(R.id.display_value);
            mLabelParent = itemView.findViewById(R.id.label_parent);
            mContentParent = itemView.findViewById(R.id.content_parent);
            mDrupaImg = itemView.findViewById(R.id.drupal_img);
            // Default colours are read once at creation, before any bind changes them, so the
            // reset block can restore them.
            mDefaultNameColors = mDisplayNameTxt.getTextColors();
            mDefaultDataColors = mDisplayDataTxt.getTextColors();
        }
    }
}
