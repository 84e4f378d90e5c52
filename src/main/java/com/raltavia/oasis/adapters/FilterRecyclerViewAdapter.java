/*
 * Binds one tab per workflow step, showing the step's icon, its display name from the configured
 * name map, and iconTick when the step's name is in the completed list or iconTickGrey otherwise.
 * The two updateTopStausForWorkFlow overloads replace or edit that completed list and refresh the
 * tabs. updateWfSteps swaps the step list, and a click on a tab forwards its adapter position to
 * the OnItemClickListener.
 */
package com.raltavia.oasis.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.pojo.WorkFlowInB;
import com.raltavia.oasis.repository.ConfigRepository;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.WorkFlowUtil;

import java.util.ArrayList;
import java.util.List;

public class FilterRecyclerViewAdapter extends RecyclerView.Adapter<FilterRecyclerViewAdapter.WorkFlowViewHolder> {
    private static final String TAG = "FilterRecyclerViewAdapter";
    private List<WorkFlowInB> workFlowNameList;
    private OnItemClickListener onItemClickListener;
    private Context mContext;
    private ArrayList<String> mCompletedWorkFlowNameList;
    private JsonObject mWorkFlowDisplayNameJsonObject;

    public FilterRecyclerViewAdapter(Context context, List<WorkFlowInB> workFlowNameList, OnItemClickListener onItemClickListener) {
        this.mContext = context;
        this.workFlowNameList = workFlowNameList;
        // The display-name map is read once here. Rows fall back to the raw STEP when the map is
        // null or lacks the step.
        this.mWorkFlowDisplayNameJsonObject = ConfigRepository.getInstance().getWorkFlowDisplayNameJsonObject();
        this.onItemClickListener = onItemClickListener;
    }

    public void updateWfSteps(ArrayList<WorkFlowInB> workFlowSteps) {
        this.workFlowNameList = workFlowSteps;
        notifyDataSetChanged();
    }

    /**
     * Update completed flow/step
     *
     * @param completedWorkFlowName
     */
    public void updateTopStausForWorkFlow(ArrayList<String> completedWorkFlowName) {
        // Null or empty input becomes a fresh list so the single-name overload can add to it.
        // Otherwise the caller's list is kept by reference, so later adds and removes change it
        // too.
        if (FormatUtil.isNullOrEmpty(completedWorkFlowName)) {
            mCompletedWorkFlowNameList = new ArrayList<>();
        } else {
            mCompletedWorkFlowNameList = completedWorkFlowName;
        }
        notifyDataSetChanged();
    }

    /**
     * Adding skips duplicates and removing deletes the first match. The tabs are refreshed only
     * when the list actually changed.
     */
    public void updateTopStausForWorkFlow(String workFlowName, boolean add) {
        if (FormatUtil.isNullOrEmpty(mCompletedWorkFlowNameList)) {
            mCompletedWorkFlowNameList = new ArrayList<>();
        }
        if (add) {
            if (mCompletedWorkFlowNameList.indexOf(workFlowName) == -1) {
                mCompletedWorkFlowNameList.add(workFlowName);
                notifyDataSetChanged();
            }
        } else {
            int index = mCompletedWorkFlowNameList.indexOf(workFlowName);
            if (index != -1) {
                mCompletedWorkFlowNameList.remove(index);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public WorkFlowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.custom_sliding_tab, parent, false);
        return new WorkFlowViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WorkFlowViewHolder holder, int position) {
        String workFlowStageName = workFlowNameList.get(position).STEP;
        // Reset to the grey tick on every bind, because a recycled view may still show the
        // completed tick.
        holder.iconTickGrey.setVisibility(View.VISIBLE);
        holder.iconTick.setVisibility(View.GONE);
        if (!FormatUtil.isNullOrEmpty(mCompletedWorkFlowNameList)) {
            if (mCompletedWorkFlowNameList.indexOf(workFlowStageName) != -1) {
                holder.iconTickGrey.setVisibility(View.GONE);
                holder.iconTick.setVisibility(View.VISIBLE);
            } else {
                holder.iconTickGrey.setVisibility(View.VISIBLE);
                holder.iconTick.setVisibility(View.GONE);
            }
        }
        // The tick and the icon use the raw STEP name; only the label is replaced by its display
        // name.
        if (mWorkFlowDisplayNameJsonObject != null && mWorkFlowDisplayNameJsonObject.has(workFlowStageName)) {
            workFlowStageName = mWorkFlowDisplayNameJsonObject.get(workFlowStageName).getAsString();
        }
        holder.tabTextView.setText(workFlowStageName);
        holder.tabIconView.setImageResource(WorkFlowUtil.getDrawableIdForWorkFlow(mContext, workFlowNameList.get(position).STEP));

    }

    @Override
    public int getItemCount() {
        return workFlowNameList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public class WorkFlowViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView tabIconView;
        private TextView tabTextView;
        private ImageView iconTick;
        private ImageView iconTickGrey;


        public WorkFlowViewHolder(final View itemView) {
            super(itemView);
            tabIconView = itemView.findViewById(R.id.tab_iconview);
            iconTick = itemView.findViewById(R.id.icon_tick);
            iconTickGrey = itemView.findViewById(R.id.icon_tick_grey);
            // Both ticks stay invisible until the first bind picks one.
            iconTickGrey.setVisibility(View.INVISIBLE);
            iconTick.setVisibility(View.INVISIBLE);

            tabTextView = itemView.findViewById(R.id.tab_textview);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes getAdapterPosition(), which is RecyclerView.NO_POSITION (-1) while a layout
            // is pending.
            onItemClickListener.onItemClick(getAdapterPosition());
        }
    }
}
