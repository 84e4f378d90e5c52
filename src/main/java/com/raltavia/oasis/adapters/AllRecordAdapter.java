/*
 * Drives a RecyclerView that shows order records as a flat list of header rows (master FSO or
 * location id), their child order rows and standalone consumer rows. setData supplies the flat
 * list and a map from group key to child rows. Expanding a header splices that group's child list
 * into the flat list right after the header, and collapsing removes the same number of rows.
 * Selection flows both ways: a header's checkbox marks its mapped children, a child's checkbox
 * re-derives its header, and each change reports to AllRecordAdapterListener whether all top-level
 * rows are selected. Tapping a header or consumer label opens RecordActivity for that row's order
 * group.
 */
package com.raltavia.oasis.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.utilities.constants.OrderConstant;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.pojo.AllRecordItem;
import com.raltavia.oasis.utilities.pojo.OrderGroupInBInfo;
import com.raltavia.oasis.view.RecordActivity;
import com.raltavia.oasis.view.custom.allrecord.AllRecordLocationIdView;
import com.raltavia.oasis.view.custom.allrecord.AllRecordMasterFsoView;
import com.raltavia.oasis.view.custom.allrecord.AllRecordNonNepConsumerView;
import com.raltavia.oasis.view.custom.allrecord.AllRecordServiceDeviceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AllRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = AllRecordAdapter.class.getSimpleName();

    /**
     * Used to inflate row layouts, and must be an Activity because openRecordScreen casts it to
     * start RecordActivity for a result.
     */
    private Context mContext;
    /**
     * Visible rows in display order; the children of an expanded header sit directly after it, and
     * the selection and collapse code does position arithmetic that relies on that layout.
     */
    private List<AllRecordItem> mAllRecordListItemList;
    /**
     * Child rows per group, keyed by master FSO id, location id or, for consumer rows, order id.
     * Expansion inserts these same objects into the flat list, so a selection change made through
     * either one is seen by both.
     */
    private HashMap<String, List<AllRecordItem>> mParentChildHashMap;
    /**
     * Last value given to selectAllItems, read back by child rows through isSelectAllChecked.
     */
    private boolean isSelectAllChecked;
    /**
     * Must be set through setAllRecordAdapterListener before any row checkbox changes, since every
     * selection callback calls it directly.
     */
    private AllRecordAdapterListener mAllRecordAdapterListener;
    /**
     * Item most recently bound in onBindViewHolder and returned by getAllRecordItem; it follows
     * binding order, not user selection.
     */
    private AllRecordItem allRecordItem;

    /**
     * Told after each row-level selection change whether every header and consumer row is now
     * selected, so the host can reflect the aggregate state.
     */
    public interface AllRecordAdapterListener{
        void setAllGroupSelected(boolean isAllSelected);
    }

    public AllRecordAdapter(Context mContext){
        this.mContext=mContext;
    }

    /**
     * Both arguments are kept by reference, not copied. The adapter later inserts rows into this
     * list and removes rows from it, so the caller's list changes too.
     */
    public void setData(List<AllRecordItem> allRecordListItems,
                        HashMap<String,List<AllRecordItem>> parentChildHashMap){
        mAllRecordListItemList=allRecordListItems;
        mParentChildHashMap=parentChildHashMap;
        notifyDataSetChanged();
    }


    /**
     * Each row carries its own view type, which onCreateViewHolder and onBindViewHolder switch on
     * to pick the layout and holder.
     */
    @Override
    public int getItemViewType(int position) {
        return mAllRecordListItemList.get(position).getViewType();
    }

    // View types: 0 master FSO, 2 location id, 1 and 3 child rows, 4 non-NEP consumer
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType){
            case 0: {
                View view = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_all_record_master_fso,parent,false);
                return new AllRecordMasterFsoViewHolder(view);
            }
            case 2:{
                View view = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_all_record_location_id,parent,false);

                return new AllRecordLocationViewHolder(view);
            }
            case 1:
            case 3:{
                View view = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_all_record_child,parent,false);
                return new AllRecordChildViewHolder(view);

            }

            case 4:{
                View view = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_all_record_non_nep_consumer,parent,false);
                return new AllRecordNonNepConsumerViewHolder(view);
            }
            default:
                return null;
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

            // Recorded only for getAllRecordItem; binding itself reads the item again by position.
            allRecordItem = mAllRecordListItemList.get(position);
        int viewType=viewHolder.getItemViewType();
        switch (viewType){

            case 0: {
                ((AllRecordMasterFsoViewHolder)viewHolder).bind(mAllRecordListItemList.get(position),position);
                break;
            }
            case 2: {
               ((AllRecordLocationViewHolder)viewHolder).bind(mAllRecordListItemList.get(position),position);
                break;
            }
            case 1:
            case 3:{
                ((AllRecordChildViewHolder)viewHolder).bind(mAllRecordListItemList.get(position),position);
                break;
            }
            case 4:{
                ((AllRecordNonNepConsumerViewHolder)viewHolder).bind(mAllRecordListItemList.get(position),position);
            }

            default: {
                break;
            }
        }

    }

    /**
     * Toggles only headers (types 0 and 2) whose state differs from isExpand, so a repeated call
     * changes nothing. The size is re-read on each pass. Expanding inserts children right after
     * index i, and the loop then steps over them as non-headers; collapsing removes them, so i+1
     * is the next row. Example: headers at 0 and 1 with 2 children each, expand all: header 0 adds
     * rows 1-2, the old header 1 moves to 3 and adds rows 4-5.
     */
    public void expandCollapseOrderData(boolean isExpand){
         for(int i=0;i<mAllRecordListItemList.size();i++){
             AllRecordItem allRecordItem=mAllRecordListItemList.get(i);
             if((allRecordItem.getViewType() == 2 ||
                     allRecordItem.getViewType() == 0)
             && isExpand!=allRecordItem.isExpanded()){
                 addRemoveChildAllRecordItems(isExpand,allRecordItem,i);
             }
         }
    }

    /**
     * This marks every row in the flat list, and also the child rows that are hidden in
     * collapsed groups and so are not in the list.
     */
    public void selectAllItems(boolean isChecked){
        // Remembered so child rows can ask for it through isSelectAllChecked.
        this.isSelectAllChecked=isChecked;
        for(int i=0;i<mAllRecordListItemList.size();i++){
           mAllRecordListItemList.get(i).setSelected(isChecked);
        }
        for(List<AllRecordItem> childAllRecordItems:mParentChildHashMap.values()){
            for(AllRecordItem allRecordItemChild:childAllRecordItems){
                allRecordItemChild.setSelected(isChecked);
            }
        }
        // A full refresh, because every row's checkbox may have changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows, which also keeps getItemViewType from
        // running before setData.
        return FormatUtil.isNullOrEmpty(mAllRecordListItemList)?0:mAllRecordListItemList.size();
    }


    /**
     * Binds a master FSO header row. Its view reports expand, group check and label taps with a
     * row position that is used to index the flat list.
     */
    public class AllRecordMasterFsoViewHolder extends RecyclerView.ViewHolder implements AllRecordMasterFsoView.AllRecordMasterFsoListener{

        private AllRecordMasterFsoView allRecordMasterFsoView;
        public AllRecordMasterFsoViewHolder(@NonNull View itemView) {
            super(itemView);
            allRecordMasterFsoView=itemView.findViewById(R.id.all_record_master_fso_view);
            allRecordMasterFsoView.setAllRecordMasterFsoListener(this);
        }

        public void bind(AllRecordItem allRecordItem, int position) {
            // Positions shift when groups expand or collapse, and those paths call
            // notifyDataSetChanged, so each row is rebound with its current position.
            allRecordMasterFsoView.setId(position);
            allRecordMasterFsoView.setData(allRecordItem);
        }

        @Override
        public void onExpanded(boolean isExpanded,int position) {
            AllRecordItem allRecordItem=mAllRecordListItemList.get(position);
            addRemoveChildAllRecordItems(isExpanded,allRecordItem,position);
        }

        @Override
        public void setSelected(boolean isSelected, boolean isGroup,int position) {

            // Only group-level checks are handled here; with isGroup false this callback does
            // nothing.
            if(isGroup) {
                AllRecordItem allRecordItem = mAllRecordListItemList.get(position);
                selectAllGroupChild(isSelected,allRecordItem,position);
                // The header is updated after its children and before the listener call, so the
                // aggregate reported includes this header's new state.
                mAllRecordListItemList.get(position).setSelected(isSelected);
                mAllRecordAdapterListener.setAllGroupSelected(isAllGroupSelected());
            }
        }

        @Override
        public void onMasterFsoTextClicked(int position) {
            AllRecordItem allRecordItem=mAllRecordListItemList.get(position);
            openRecordScreen(allRecordItem.getOrderGroupInB());
        }
    }

    /**
     * Binds a location id header and handles its callbacks the same way as the master FSO header,
     * with a different layout and view class.
     */
    private class AllRecordLocationViewHolder extends RecyclerView.ViewHolder
            implements AllRecordLocationIdView.AllRecordLocationIdListener{

        private AllRecordLocationIdView allRecordLocationIdView;
        public AllRecordLocationViewHolder(@NonNull View itemView) {
            super(itemView);
            allRecordLocationIdView=itemView.findViewById(R.id.all_record_location_id_view);
            allRecordLocationIdView.setAllRecordLocationIdListener(this);
        }


        public void bind(AllRecordItem allRecordItem, int position) {
            allRecordLocationIdView.setId(position);
            allRecordLocationIdView.setData(allRecordItem);
        }

        @Override
        public void onExpanded(boolean isExpanded,int position) {
            AllRecordItem allRecordItem=mAllRecordListItemList.get(position);
           addRemoveChildAllRecordItems(isExpanded,allRecordItem,position);
        }

        @Override
        public void setSelected(boolean isSelected, boolean isGroup,int position) {

            if(isGroup) {
                AllRecordItem allRecordItem = mAllRecordListItemList.get(position);
                selectAllGroupChild(isSelected,allRecordItem,position);
                mAllRecordListItemList.get(position).setSelected(isSelected);
                mAllRecordAdapterListener.setAllGroupSelected(isAllGroupSelected());

            }

        }

        @Override
        public void onLocationIdTextClicked(int position) {
            AllRecordItem allRecordItemList=mAllRecordListItemList.get(position);
            openRecordScreen(allRecordItemList.getOrderGroupInB());
        }
    }

    /**
     * Binds a child order row (view types 1 and 3).
     */
    private class AllRecordChildViewHolder extends RecyclerView.ViewHolder
                implements AllRecordServiceDeviceView.AllRecordServiceDeviceListener {
        private AllRecordServiceDeviceView allRecordServiceDeviceView;

        public AllRecordChildViewHolder(@NonNull View itemView) {
            super(itemView);
            allRecordServiceDeviceView = itemView.findViewById(R.id.all_record_service_device_view);
            allRecordServiceDeviceView.setAllRecordServiceDeviceListener(this);
        }


        public void bind(AllRecordItem allRecordItem,int position) {
            allRecordServiceDeviceView.setId(position);
            allRecordServiceDeviceView.setData(allRecordItem);
        }

        @Override
        public void setSelected(boolean isSelected, boolean isGroup,int position) {
            // A child change re-derives its parent header's state first, then updates the
            // select-all state.
            mAllRecordListItemList.get(position).setSelected(isSelected);
            findParentOfChild(position);
            mAllRecordAdapterListener.setAllGroupSelected(isAllGroupSelected());
        }

        @Override
        public boolean isSelectAllChecked() {
            return isSelectAllChecked;
        }


    }

    /**
     * Binds a standalone consumer row (type 4). It has no expand state but copies its selection
     * onto one mapped child record.
     */
    private class AllRecordNonNepConsumerViewHolder extends RecyclerView.ViewHolder
            implements AllRecordNonNepConsumerView.AllRecordNonNepConsumerViewListener{

        private AllRecordNonNepConsumerView allRecordNonNepConsumerView;
        public AllRecordNonNepConsumerViewHolder(@NonNull View itemView) {
            super(itemView);
            allRecordNonNepConsumerView=itemView.findViewById(R.id.all_record_non_nep_consumer_view);
            allRecordNonNepConsumerView.setAllRecordServiceDeviceListener(this);
        }

        public void bind(AllRecordItem allRecordItemInput, int position) {
            allRecordNonNepConsumerView.setId(position);
            allRecordNonNepConsumerView.setData(allRecordItemInput);
        }

        @Override
        public void setSelected(boolean isSelected, boolean isGroup,int position) {


            AllRecordItem allRecordItemInput=mAllRecordListItemList.get(position);
            allRecordItemInput.setSelected(isSelected);

            // The group's first order supplies the map key; the mapped child gets this order
            // attached along with the new selection state.
            OrderInB childOptionalOrderInB=allRecordItemInput.getOrderGroupInB().FSO_ARRAY.get(0);
            List<AllRecordItem> childAllRecordItems= mParentChildHashMap.get(childOptionalOrderInB.orderId);

            //consumer are always 1
            AllRecordItem allRecordItemOldRecord=childAllRecordItems.get(0);
            allRecordItemOldRecord.setSelected(isSelected);
            allRecordItemOldRecord.setOrderInB(childOptionalOrderInB);

            mAllRecordAdapterListener.setAllGroupSelected(isAllGroupSelected());
        }

        @Override
        public void onConsumerTextClicked(int position) {
            AllRecordItem allRecordItemList=mAllRecordListItemList.get(position);
            openRecordScreen(allRecordItemList.getOrderGroupInB());
        }

    }

    // Group type 1000 is keyed by master FSO id, 1001 by location id
    private void selectAllGroupChild(boolean isSelected, AllRecordItem allRecordItem,int position) {
        // A group with no orders skips the child update. A group type other than the two handled
        // leaves the empty list, so no child changes.
        if(!FormatUtil.isNullOrEmpty(allRecordItem.getOrderGroupInB().FSO_ARRAY)){
            OrderInB orderInB=allRecordItem.getOrderGroupInB().FSO_ARRAY.get(0);
            List<AllRecordItem> childAllRecordItems=new ArrayList<>();
            if( orderInB.groupType == OrderGroupInB.TYPE_NEP_ENT) {
                childAllRecordItems = mParentChildHashMap.get(orderInB.MASTER_FSOID);
            }else if(orderInB.groupType== OrderGroupInB.TYPE_NON_NEP_ENT){
                childAllRecordItems= mParentChildHashMap.get(orderInB.LOC_ID);
            }

            // These are the same objects shown under an expanded header, so the visible children
            // change too.
            for(int i=0;i<childAllRecordItems.size();i++){
                childAllRecordItems.get(i).setSelected(isSelected);
            }

        }

        // Only an expanded header has children on screen, starting right after it. For example, a
        // header at 3 with 4 orders refreshes rows 4 to 7.
        if(allRecordItem.isExpanded() && !FormatUtil.isNullOrEmpty(allRecordItem.getOrderGroupInB().FSO_ARRAY)){
            notifyItemRangeChanged(position+1,allRecordItem.getOrderGroupInB().FSO_ARRAY.size());
        }
    }


    /**
     * Walks back from the child to the nearest header row (type 0 or 2). If no header lies above
     * the row, nothing is re-derived.
     */
    private void findParentOfChild(int position) {
        int parentIndex=-1;
            for(int j=position;j>=0;j--){
                AllRecordItem allRecordItemParent =mAllRecordListItemList.get(j);
                if(allRecordItemParent.getViewType() == 2 ||
                        allRecordItemParent.getViewType()==0){
                    parentIndex=j;
                    break;
                }
            }

        if(parentIndex!=-1) {
            checkAllValidOrdersSelected(parentIndex);
        }
    }

    /**
     * Assumes the header's children occupy the FSO_ARRAY.size() rows right after it, as expansion
     * places them. Only valid orders count, so a group with no valid orders counts as all
     * selected. Example: 3 children, 2 valid and selected plus 1 invalid and unselected, gives
     * true.
     */
    private void checkAllValidOrdersSelected(int parentIndex) {

        int childCount=mAllRecordListItemList.get(parentIndex).getOrderGroupInB().FSO_ARRAY.size();

        boolean isAllSelected=true;
        int startIndex=parentIndex+1;
        for(int i=startIndex;i<startIndex+childCount;i++){

            AllRecordItem allRecordItemChild=mAllRecordListItemList.get(i);
            if (allRecordItemChild.getOrderInB().isValidOrder()) {
                isAllSelected = isAllSelected && allRecordItemChild.isSelected();
            }
        }

        selectUnSelectOrders(isAllSelected,parentIndex);
    }

    /**
     * Invalid orders take the aggregate value of the valid ones, and so does the header, so a
     * header ends up checked only when all its valid children are.
     */
    private void selectUnSelectOrders(boolean isAllSelected,int parentIndex) {
        int childCount=mAllRecordListItemList.get(parentIndex).getOrderGroupInB().FSO_ARRAY.size();
        int startIndex=parentIndex+1;
        for(int i=startIndex;i<startIndex+childCount;i++){
            AllRecordItem allRecordItemChild=mAllRecordListItemList.get(i);
            if (!allRecordItemChild.getOrderInB().isValidOrder()){
                allRecordItemChild.setSelected(isAllSelected);
            }

        }
        mAllRecordListItemList.get(parentIndex).setSelected(isAllSelected);
        notifyDataSetChanged();
    }


    /**
     * Requires the group to have at least one order, because the first order picks the map key.
     */
    private void addRemoveChildAllRecordItems(boolean isExpanded, AllRecordItem allRecordItem, int position) {
        allRecordItem.setExpanded(isExpanded);

        OrderInB childOptionalOrderInB=allRecordItem.getOrderGroupInB().FSO_ARRAY.get(0);
        List<AllRecordItem> childAllRecordItems=new ArrayList<>();
        if(childOptionalOrderInB.groupType == OrderGroupInB.TYPE_NEP_ENT) {
            childAllRecordItems = mParentChildHashMap.get(childOptionalOrderInB.MASTER_FSOID);
        }else  if( childOptionalOrderInB.groupType == OrderGroupInB.TYPE_NON_NEP_ENT){
            childAllRecordItems= mParentChildHashMap.get(childOptionalOrderInB.LOC_ID);
        }

        // A selected header pushes selection down to its children; an unselected header leaves
        // them as they are.
        for(AllRecordItem allRecordItemChild:childAllRecordItems){
            if(allRecordItem.isSelected()) {
                allRecordItemChild.setSelected(allRecordItem.isSelected());
            }
        }

        if(isExpanded){
            // Inserts the mapped objects themselves, which stay shared with mParentChildHashMap.
            mAllRecordListItemList.addAll(position+1,childAllRecordItems);
        }else{
            // Removes as many rows as the group has orders, relying on the mapped child list
            // having that length. Example: a header at 2 with 3 orders clears subList 3 to 6, that
            // is rows 3 to 5.
            int size=allRecordItem.getOrderGroupInB().FSO_ARRAY.size();
            mAllRecordListItemList.subList(position+1,size+position+1).clear();
        }
        // A full refresh, so every row after the change is rebound with its new position.
        notifyDataSetChanged();
    }


    public AllRecordItem  getAllRecordItem(){
            return allRecordItem;
    }


    /**
     * Checks only top-level rows (types 0, 2 and 4) and skips child rows; an empty list counts as
     * all selected.
     */
    public boolean isAllGroupSelected(){
        boolean isSelected=true;
        for(int i=0;i<mAllRecordListItemList.size();i++) {
            AllRecordItem allRecordItemInput=mAllRecordListItemList.get(i);

            int viewType=allRecordItemInput.getViewType();
            if(viewType == 0 ||
                    viewType == 2 ||
                    viewType == 4)
                isSelected = isSelected && allRecordItemInput.isSelected();
        }

        return isSelected;
    }

    public void setAllRecordAdapterListener(AllRecordAdapterListener allRecordAdapterListener){
        this.mAllRecordAdapterListener=allRecordAdapterListener;
    }


    /**
     * Wraps the group in OrderGroupInBInfo as an intent extra; the result returns to the host
     * Activity under RecordActivity.REQUEST_CODE_RECORD.
     */
    public void openRecordScreen(OrderGroupInB orderGroupInB){
        OrderGroupInBInfo orderGroupInBInfo=new OrderGroupInBInfo(orderGroupInB);
        Intent intent =new Intent(RecordActivity.ACTION_OPEN_RECORD_WITHOUT_WORKFLOW_OPENED);
        intent.setClass(mContext,RecordActivity.class);
        intent.putExtra(OrderConstant.KEY_INTENT_EXTRA_ORDER_GROUP_INB_INFO,orderGroupInBInfo);
        ((Activity)mContext).startActivityForResult(intent, RecordActivity.REQUEST_CODE_RECORD);
    }

}
