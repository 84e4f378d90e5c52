/*
 * Shows a list of CalendarListItem entries as RecyclerView rows. Each entry is unwrapped to its
 * OrderGroupInB, and the group's first order supplies the row's id, time, name and address.
 * OrderUtil gives the status colour and label. Taps go back to the caller through
 * OnItemClickListener. The list is kept by reference, so after changing it the caller must use the
 * RecyclerView notify methods, or rows and counts go stale.
 */
package com.raltavia.oasis.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.OrderUtil;

import java.util.ArrayList;

/**
 * Order groups of the date selected in the calendar, one row per group with its status colour,
 * id, customer name, address and time of day. A tap on a row hands the group to the listener.
 */
public class CalendarOrdersAdapter extends RecyclerView.Adapter<CalendarOrdersAdapter.OrderViewHolder> {

    private Context mContext;
    /**
     * The caller keeps this same list; its size and order decide the rows that getItemCount and
     * onBindViewHolder report.
     */
    private ArrayList<CalendarListItem> mCalendarList;
    private OnItemClickListener mOnItemClickListener;

    public CalendarOrdersAdapter(Context context, ArrayList<CalendarListItem> calendarList, OnItemClickListener listener) {
        this.mContext = context;
        this.mCalendarList = calendarList;
        this.mOnItemClickListener = listener;
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_calendar_order, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        // Each group needs at least one order; an empty FSO_ARRAY makes get(0) throw
        // IndexOutOfBoundsException.
        OrderGroupInB orderGroup = mCalendarList.get(position).orderGroupViewInfo.orderGroupInB;
        OrderInB order = orderGroup.FSO_ARRAY.get(0);

        // Element 0 must be a colour string that Color.parseColor accepts, for example "#FF0000";
        // element 1 is the status label. A colour it cannot parse throws IllegalArgumentException.
        String[] colorNStatus = OrderUtil.getInstance().getGroupOrderStatusColor(orderGroup, mContext);
        holder.statusTxt.setBackgroundColor(Color.parseColor(colorNStatus[0]));
        holder.statusTxt.setText(colorNStatus[1]);

        // TYPE_NEP_ENT groups show MASTER_FSOID and TYPE_NON_NEP_ENT groups show LOC_ID. Every
        // other type shows SO_ID. Each id comes after its own label string.
        if (orderGroup.groupType == OrderGroupInB.TYPE_NEP_ENT) {
            holder.idTxt.setText(mContext.getString(R.string.mfso) + " " + FormatUtil.formatString(order.MASTER_FSOID));
        } else if (orderGroup.groupType == OrderGroupInB.TYPE_NON_NEP_ENT) {
            holder.idTxt.setText(mContext.getString(R.string.hns_loc) + " " + FormatUtil.formatString(order.LOC_ID));
        } else {
            holder.idTxt.setText(mContext.getString(R.string.fso_id) + " " + FormatUtil.formatString(order.SO_ID));
        }
        holder.timeTxt.setText(FormatUtil.formatString(order.CAL_SCHD_AMPM));
        if (order.BASIC_INFO != null) {
            holder.nameTxt.setText(FormatUtil.formatString(order.BASIC_INFO.FULL_NAME));
            holder.addressTxt.setText(FormatUtil.formatString(order.BASIC_INFO.CUST_FULL_ADDRESS));
        } else {
            holder.nameTxt.setText("");
            holder.addressTxt.setText("");
        }
        // A new lambda is set on every bind and captures this row's group, so a reused holder
        // always reports the group it shows now; a null listener would throw when the row is
        // tapped.
        holder.itemView.setOnClickListener(v -> mOnItemClickListener.onItemClick(orderGroup));
    }

    @Override
    public int getItemCount() {
        return mCalendarList.size();
    }

    /**
     * Finds the five text views once when the holder is created, so binding makes no findViewById
     * calls.
     */
    static class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView statusTxt, idTxt, timeTxt, nameTxt, addressTxt;

        OrderViewHolder(View view) {
            super(view);
            statusTxt = view.findViewById(R.id.status_txt);
            idTxt = view.findViewById(R.id.order_id_txt);
            timeTxt = view.findViewById(R.id.time_txt);
            nameTxt = view.findViewById(R.id.name_txt);
            addressTxt = view.findViewById(R.id.address_txt);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(OrderGroupInB orderGroup);
    }
}
