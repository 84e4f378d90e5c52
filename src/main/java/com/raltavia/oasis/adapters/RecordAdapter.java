/*
 * Shows a flat list of RecordItem rows in a RecyclerView, picking a layout and a holder for each
 * row from the integer view type the item reports. Header and expand/collapse rows cache ids from
 * their item when bound. On a tap they pass those ids and the view's expanded flag to RecordVM.
 * The list is changed only by replacing it through update, which rebinds every visible row. The
 * action-button row and the workflow image tap report to an OnItemClickListener, which must be set
 * through setOnItemClickListener before any tap. Holders are inner, non-static classes, so each
 * one reads the adapter's current view model and listener fields at click time.
 */
package com.raltavia.oasis.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.raltavia.oasis.R;
import com.raltavia.oasis.model.outbound.pojo.workflow.InstallationExtraData;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.OrderUtil;
import com.raltavia.oasis.utilities.pojo.KeyValuePair;
import com.raltavia.oasis.utilities.pojo.RecordItem;
import com.raltavia.oasis.view.custom.presign.InstallationExtraView;
import com.raltavia.oasis.view.custom.record.RecordAttachmentHeaderView;
import com.raltavia.oasis.view.custom.record.RecordAttachmentSignatureView;
import com.raltavia.oasis.view.custom.record.RecordBomView;
import com.raltavia.oasis.view.custom.record.RecordExpandCollapseView;
import com.raltavia.oasis.view.custom.record.RecordExpandableHeaderView;
import com.raltavia.oasis.view.custom.record.RecordGaugeView;
import com.raltavia.oasis.view.custom.record.RecordInfoView;
import com.raltavia.oasis.view.custom.record.RecordKeyValuePairView;
import com.raltavia.oasis.view.custom.record.RecordOrderHeaderView;
import com.raltavia.oasis.view.custom.record.RecordRmaView;
import com.raltavia.oasis.view.custom.record.RecordS2View;
import com.raltavia.oasis.view.custom.record.RecordSafetyHeaderView;
import com.raltavia.oasis.view.custom.record.RecordSatInfoView;
import com.raltavia.oasis.view.custom.record.RecordSbcUploadView;
import com.raltavia.oasis.view.custom.record.RecordUploadOrderView;
import com.raltavia.oasis.view.custom.record.RecordWorkFlowHeaderView;
import com.raltavia.oasis.view.custom.record.RecordZtpView;
import com.raltavia.oasis.viewmodel.RecordVM;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter whose holders come in many types, keyed by RecordItem.getViewType(). Several holders act
 * as listeners for their custom view, so one holder instance serves every item it is recycled for.
 */
public class RecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = RecordAdapter.class.getSimpleName();


    /**
     * Callbacks for taps that go to the host screen rather than to RecordVM: the submit, export
     * and delete controls of the button row (view type 13) and the image on a workflow header.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
        void onSubmitDataToServerClicked();
        void onExportClicked();
        void onDeleteClicked();
        void onWorkFlowImgClicked(String workFlowId);
    }

    /**
     * Backing list, used by reference; an adapter position is an index into it. It is replaced as
     * a whole by update, and this class never edits its contents.
     */
    private List<RecordItem> mRecordListItemList;
    private Context mContext;
    private RecordVM mRecordViewModel;
    private OnItemClickListener mOnItemClickListener;


    /**
     * Keeps the caller's list unless FormatUtil.isNullOrEmpty reports it null or empty, in which
     * case a fresh ArrayList is used, so the field starts non-null. The view model is kept for the
     * expand/collapse calls the holders make and for the index lookups below.
     */
    public RecordAdapter(Context context, List<RecordItem> mRecordListItemList,
                         RecordVM mRecordViewModel) {
        this.mContext=context;
        this.mRecordListItemList = mRecordListItemList;
        if(FormatUtil.isNullOrEmpty(this.mRecordListItemList))
            this.mRecordListItemList = new ArrayList<>();
        this.mRecordViewModel = mRecordViewModel;
    }

    @Override
    public int getItemViewType(int position) {
        // Each item decides its own row type, so the item's value must be one of the cases
        // onCreateViewHolder handles. Types 2 and 11 share one layout.
        return mRecordListItemList.get(position).getViewType();
    }

    /**
     * Plain List.get, so a position outside 0..getItemCount()-1 throws IndexOutOfBoundsException.
     */
    public RecordItem getItem(int position){
        return mRecordListItemList.get(position);
    }

    /**
     * Reads the expanded flag stored on the item itself; the adapter keeps no separate expansion
     * state.
     */
    public boolean isExpanded(int position){
        return getItem(position).isIsExpand();
    }

    /**
     * Pure delegation: the mapping from a workflow's index to its last visible child index lives
     * in RecordVM, which knows how the expanded rows are laid out.
     */
    public int getLastChildItemIndexForExpandedWorkFlow(int workFlowIndex, int mContainerSize){
        return mRecordViewModel.getLastChildItemIndexForExpandedWorkFlow(workFlowIndex, mContainerSize);
    }

    /**
     * Also delegated to RecordVM, the reverse lookup from a child row's position back to the index
     * of the expanded workflow that owns it.
     */
    public int getExpandedWorkFlowIndexForChild(int childPosition){
        return mRecordViewModel.getExpandedWorkFlowIndexForChild(childPosition);
    }

    /**
     * Swaps the list reference without copying it and calls notifyDataSetChanged, so every visible
     * row is rebound and no item-level animation runs. A null list here shows as zero rows,
     * because getItemCount checks for null or empty.
     */
    public void update(List<RecordItem> mRecordListItemList){
        this.mRecordListItemList = mRecordListItemList;
        notifyDataSetChanged();
    }

    // View types are the values returned by RecordItem.getViewType()
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each case inflates with attachToRoot false, because RecyclerView attaches the item view
        // itself. For example, an item whose view type is 14 gets item_record_s2_view wrapped in a
        // RecordS2ViewHolder. Type 13 builds the button row, which needs no binding later.
        switch (viewType) {
            case 0:
                View workFlowHeaderView = LayoutInflater.from(mContext).
                        inflate(R.layout.item_record_work_flow_header,parent, false);
                return new RecordWorkFlowHeaderViewHolder(workFlowHeaderView);
            case 1:
                View expandableHeaderView = LayoutInflater.from(mContext).
                        inflate(R.layout.item_record_exapandable_header,parent, false);
                return new RecordExpandableHeaderViewHolder(expandableHeaderView);
            case 2:
            case 11:
                View recordKeyValuePairView = LayoutInflater.from(mContext).
                        inflate(R.layout.item_record_key_value_pair,parent, false);
                return new RecordKeyValuePairViewHolder(recordKeyValuePairView);
            case 3:
                View recordSafetyHeaderView = LayoutInflater.from(mContext).
                        inflate(R.layout.item_record_safety_header,parent, false);
                return new RecordSafetyHeaderViewHolder(recordSafetyHeaderView);
            case 4:
                View recordOrderHeaderView = LayoutInflater.from(mContext).
                        inflate(R.layout.item_record_order_header,parent, false);
                return new RecordOrderHeaderViewHolder(recordOrderHeaderView);
            case 5:
                View recordSubSafetyHeaderView = LayoutInflater.from(mContext).
                        inflate(R.layout.item_record_safety_sub_header,parent, false);
                return new RecordSubSafetyHeaderViewHolder(recordSubSafetyHeaderView);
            case 6:
                View recordInfoViewView = LayoutInflater.from(mContext).
                        inflate(R.layout.item_record_info_view,parent, false);
                return new RecordInfoViewHolder(recordInfoViewView);
            case 7:
                View recordSignatureViewView = LayoutInflater.from(mContext).
                        inflate(R.layout.item_record_signature_view,parent, false);
                return new RecordAttachmentSignatureViewHolder(recordSignatureViewView);
            case 8:
                View recordAttachmentHeaderView = LayoutInflater.from(mContext).
                        inflate(R.layout.item_record_attachment_header_view,parent, false);
                return new RecordAttachmentHeaderViewHolder(recordAttachmentHeaderView);
            case 9:
                View recordCollapseViewView = LayoutInflater.from(mContext).
                        inflate(R.layout.item_record_collapse_view,parent, false);
                return new RecordExpandCollapseViewHolder(recordCollapseViewView);
            case 10:
                View recordBomViewView = LayoutInflater.from(mContext).inflate(R.layout.item_record_bom_view,parent, false);
                return new RecordBomViewHolder(recordBomViewView);
            case 12:
                View ztpView = LayoutInflater.from(mContext).
                        inflate(R.layout.item_record_ztp_view,parent, false);
                return new RecordZtpViewHolder(ztpView);
            case 13:
                View buttonView = LayoutInflater.from(mContext).
                        inflate(R.layout.item_record_button_container, parent, false);
                return new RecordButtonViewHolder(buttonView);
            case 14:
                View s2View = LayoutInflater.from(mContext).
                        inflate(R.layout.item_record_s2_view, parent, false);
                return new RecordS2ViewHolder(s2View);
            case 15:
                View uploadOrderView = LayoutInflater.from(mContext).
                        inflate(R.layout.item_record_upload_order, parent, false);
                return new RecordUploadOrderViewHolder(uploadOrderView);
            case 16:
                View satInfoView = LayoutInflater.from(mContext).
                        inflate(R.layout.item_record_sat_info_view, parent, false);
                return new RecordSatInfoViewHolder(satInfoView);
            case 17:
                View gaugeView = LayoutInflater.from(mContext).
                        inflate(R.layout.item_record_gauge_view, parent, false);
                return new RecordWifiGaugeViewHolder(gaugeView);
            case 18:
                View sbcUploadView = LayoutInflater.from(mContext).
                        inflate(R.layout.item_record_sbc_upload_view, parent, false);
                return new RecordSbcUploadViewHolder(sbcUploadView);
            case 19:
                View rmaView = LayoutInflater.from(mContext).
                        inflate(R.layout.item_record_rma_view, parent, false);
                return new RecordRmaViewHolder(rmaView);
            case 20:
                View installationExtraView = LayoutInflater.from(mContext).
                        inflate(R.layout.item_record_installation_exta, parent, false);
                return new RecordInstallationExtraViewHolder(installationExtraView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // Switches on the holder's own type, so each cast matches the holder that
        // onCreateViewHolder built for that same type. Types 3 and 5 also receive the position,
        // which their view stores and passes back on a tap. Type 13 has no case: its listeners
        // were wired once in its constructor and it shows no item data.
        switch (viewHolder.getItemViewType()) {
            case 0:
                ((RecordWorkFlowHeaderViewHolder)viewHolder).bind(mRecordListItemList.get(position));
                break;
            case 1:
                ((RecordExpandableHeaderViewHolder) viewHolder).bind(mRecordListItemList.get(position));
                break;
            case 2:
            case 11:
                ((RecordKeyValuePairViewHolder)viewHolder).bind(mRecordListItemList.get(position));
                break;
            case 3:
                ((RecordSafetyHeaderViewHolder)viewHolder).bind(position, mRecordListItemList.get(position));
                break;
            case 4:
                ((RecordOrderHeaderViewHolder)viewHolder).bind(mRecordListItemList.get(position));
                break;
            case 5:
                ((RecordSubSafetyHeaderViewHolder)viewHolder).bind(position, mRecordListItemList.get(position));
                break;
            case 6:
                ((RecordInfoViewHolder)viewHolder).bind(mRecordListItemList.get(position));
                break;
            case 7:
                ((RecordAttachmentSignatureViewHolder)viewHolder).bind(mRecordListItemList.get(position));
                break;
            case 8:
                ((RecordAttachmentHeaderViewHolder)viewHolder).bind(mRecordListItemList.get(position));
                break;
            case 9:
                ((RecordExpandCollapseViewHolder)viewHolder).bind(mRecordListItemList.get(position));
                break;
            case 10:
                ((RecordBomViewHolder)viewHolder).bind(mRecordListItemList.get(position));
                break;
            case 12:
                ((RecordZtpViewHolder)viewHolder).bind(mRecordListItemList.get(position));
                break;
            case 14:
                ((RecordS2ViewHolder)viewHolder).bind(mRecordListItemList.get(position));
                break;
            case 15:
                ((RecordUploadOrderViewHolder)viewHolder).bind(mRecordListItemList.get(position));
                break;
            case 16:
                ((RecordSatInfoViewHolder)viewHolder).bind(mRecordListItemList.get(position));
                break;
            case 17:
                ((RecordWifiGaugeViewHolder)viewHolder).bind(mRecordListItemList.get(position));
                break;
            case 18:
                ((RecordSbcUploadViewHolder)viewHolder).bind(mRecordListItemList.get(position));
                break;
            case 19:
                ((RecordRmaViewHolder)viewHolder).bind(mRecordListItemList.get(position));
                break;
            case 20:
                ((RecordInstallationExtraViewHolder)viewHolder).bind(mRecordListItemList.get(position));
                break;
        }

    }

    @Override
    public int getItemCount() {
        // Returns 0 when the list is null or empty, so a null list passed to update gives an empty
        // list rather than a crash.
        if(FormatUtil.isNullOrEmpty(mRecordListItemList))
            return 0;
        return mRecordListItemList.size();
    }

    /**
     * Row for a workflow. Its constructor registers the holder as the header view's listener,
     * once. Because the holder is reused across items, bind must refresh mWorkFlowId before any
     * tap can be matched to the right workflow.
     */
    public class RecordWorkFlowHeaderViewHolder extends RecyclerView.ViewHolder implements
            RecordWorkFlowHeaderView.RecordWorkFlowHeaderListener{

        /**
         * Id of the workflow most recently bound to this holder, read by both click callbacks.
         */
        private String mWorkFlowId;
        private RecordWorkFlowHeaderView recordWorkFlowHeaderView;

        public RecordWorkFlowHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            recordWorkFlowHeaderView = itemView.findViewById(R.id.work_flow_header_view);
            recordWorkFlowHeaderView.setRecordWorkFlowHeaderListener(this);
        }

        /**
         * Pushes the whole item to the view, then upload status, indentation and the expanded
         * flag, so a recycled header shows nothing left over from the item it showed before.
         */
        public void bind(RecordItem recordItem){
            mWorkFlowId = recordItem.getWorkFlowId();
            System.out.println("recordListItem workflowid"+mWorkFlowId);
            recordWorkFlowHeaderView.setData(recordItem);
            recordWorkFlowHeaderView.setUploadStatus(recordItem.getUploadStatus());
            recordWorkFlowHeaderView.setIndentation(recordItem.getIndentation());
            recordWorkFlowHeaderView.setExpanded(recordItem.isIsExpand());
        }

        @Override
        public void recordWorkFlowHeaderClicked(boolean isExpanded) {
            System.out.println("recordListItem workflowid clicked "+mWorkFlowId);
            mRecordViewModel.expandWorkFlow(mWorkFlowId, isExpanded);
        }

        @Override
        public void onWorkFlowImgClicked() {
            // Reports the workflow id cached in bind rather than looking the item up by the
            // holder's adapter position, which may be unknown at click time. mOnItemClickListener
            // must have been set through setOnItemClickListener before any click.
            mOnItemClickListener.onWorkFlowImgClicked(mWorkFlowId);
        }
    }

    /**
     * Plain section header showing the item's text at its indentation; it has no click handling.
     */
    private class RecordExpandableHeaderViewHolder extends RecyclerView.ViewHolder {
        private RecordExpandableHeaderView recordExpandableHeaderView;

        public RecordExpandableHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            recordExpandableHeaderView = itemView.findViewById(R.id.record_expandable_header_view);
        }

        public void bind(RecordItem recordItem){
            recordExpandableHeaderView.setExpandableHeaderTxt(recordItem.getText());
            recordExpandableHeaderView.setIndentation(recordItem.getIndentation());
        }
    }


    /**
     * Serves both view types 2 and 11, so the two kinds look the same. The row shows the key and
     * value of the item's KeyValuePair at the item's indentation.
     */
    private class RecordKeyValuePairViewHolder extends RecyclerView.ViewHolder {
        private RecordKeyValuePairView recordKeyValuePairView;

        public RecordKeyValuePairViewHolder(@NonNull View itemView) {
            super(itemView);
            recordKeyValuePairView = itemView.findViewById(R.id.record_key_value_pair_view);
        }

        public void bind(RecordItem recordItem){
            KeyValuePair keyValuePair = recordItem.getKeyValuePair();
            recordKeyValuePairView.setKeyValueTxt(keyValuePair.getKey(), keyValuePair.getValue(), 0);
            recordKeyValuePairView.setIndentation(recordItem.getIndentation());
        }
    }



    /**
     * Top-level safety header. The position given at bind is stored on the view and comes back in
     * onRecordSafetyHeaderClicked with the safety id and the new state. That call is then passed
     * to RecordVM.safetyHeaderExpand.
     */
    private class RecordSafetyHeaderViewHolder extends RecyclerView.ViewHolder implements
            RecordSafetyHeaderView.RecordSafetyHeaderListener {
        private RecordSafetyHeaderView recordSafetyHeaderView;

        public RecordSafetyHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            recordSafetyHeaderView = itemView.findViewById(R.id.record_safety_header_view);
            recordSafetyHeaderView.setRecordSafetyHeaderListener(this);
        }

        public void bind(int position, RecordItem recordItem){
            recordSafetyHeaderView.setPosition(position);
            recordSafetyHeaderView.setRecordItem(recordItem);
            recordSafetyHeaderView.setIndentation(recordItem.getIndentation());
        }

        @Override
        public void onRecordSafetyHeaderClicked(int position, String safetyId, boolean isExpanded) {
            mRecordViewModel.safetyHeaderExpand(position, safetyId, isExpanded);
        }
    }

    /**
     * Uses the same view id and the same bind steps as RecordSafetyHeaderViewHolder, but its click
     * callback is empty, so tapping a sub header makes no call to RecordVM.
     */
    private class RecordSubSafetyHeaderViewHolder extends RecyclerView.ViewHolder implements
            RecordSafetyHeaderView.RecordSafetyHeaderListener{

        private RecordSafetyHeaderView recordSafetyHeaderView;

        public RecordSubSafetyHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            recordSafetyHeaderView = itemView.findViewById(R.id.record_safety_header_view);
            recordSafetyHeaderView.setRecordSafetyHeaderListener(this);
        }

        public void bind(int position, RecordItem recordItem){
            recordSafetyHeaderView.setPosition(position);
            recordSafetyHeaderView.setRecordItem(recordItem);
            recordSafetyHeaderView.setIndentation(recordItem.getIndentation());
        }

        @Override
        public void onRecordSafetyHeaderClicked(int position, String safetyId, boolean isExpanded) {
        }
    }

    /**
     * Order row inside a workflow. It caches both the workflow id and the order id, because
     * RecordVM.expandOrder is given an order together with the workflow that holds it.
     */
    private class RecordOrderHeaderViewHolder extends RecyclerView.ViewHolder
            implements RecordOrderHeaderView.RecordOrderHeaderListener {
        private RecordOrderHeaderView recordOrderHeaderView;
        private String mWorkFlowId;
        private String mOrderId;

        public RecordOrderHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            recordOrderHeaderView = itemView.findViewById(R.id.record_order_header_view);
            recordOrderHeaderView.setRecordOrderHeaderListener(this);
        }

        /**
         * Text and indentation are set first, then the ids are cached, then the expanded flag is
         * set on the view. All three come from the same item, so a recycled holder never mixes ids
         * from two orders.
         */
        public void bind(RecordItem recordItem){
            recordOrderHeaderView.setOrderHeaderTxt(recordItem.getText());
            recordOrderHeaderView.setIndentation(recordItem.getIndentation());
            mWorkFlowId = recordItem.getWorkFlowId();
            mOrderId = recordItem.getOrderId();
            recordOrderHeaderView.setExpanded(recordItem.isIsExpand());
        }

        @Override
        public void recordOrderHeaderClicked(boolean isExpand) {
            mRecordViewModel.expandOrder(mWorkFlowId, mOrderId,isExpand);
        }
    }

    /**
     * Read-only text row. The item's bold flag is set on every bind, so a recycled row doesn't
     * keep bold text from an earlier item.
     */
    private class RecordInfoViewHolder extends RecyclerView.ViewHolder{
        private RecordInfoView recordInfoView;

        public RecordInfoViewHolder(@NonNull View itemView) {
            super(itemView);
            recordInfoView = itemView.findViewById(R.id.record_info_view);
        }

        public void bind(RecordItem recordItem){
            recordInfoView.setInfoText(recordItem.getText());
            recordInfoView.setIndentation(recordItem.getIndentation());
            recordInfoView.setTextBold(recordItem.isTextBold());
        }
    }

    private class RecordBomViewHolder extends RecyclerView.ViewHolder{
        private RecordBomView recordBomView;

        public RecordBomViewHolder(@NonNull View itemView) {
            super(itemView);
            recordBomView = itemView.findViewById(R.id.record_bom_view);
        }

        /**
         * isOtherBomAsset chooses which of the item's two data sources fills the view:
         * getOtherBomAsset when true, getBomQuestionInB otherwise. Indentation and the divider
         * flag are applied in both cases.
         */
        public void bind(RecordItem item) {
            if(item.isOtherBomAsset())
                recordBomView.setOtherBomData(item.getOtherBomAsset());
            else
                recordBomView.setBomData(item.getBomQuestionInB());
            recordBomView.setIndentation(item.getIndentation());
            recordBomView.setDividerView(item.isDisplayDivider());
        }
    }

    /**
     * Read-only row filled from the item's SAT info data, with indentation and an optional
     * divider.
     */
    private class RecordSatInfoViewHolder extends RecyclerView.ViewHolder{
        private RecordSatInfoView recordSatInfoView;

        public RecordSatInfoViewHolder(@NonNull View itemView) {
            super(itemView);
            recordSatInfoView = itemView.findViewById(R.id.record_sat_view);
        }

        public void bind(RecordItem item){
            recordSatInfoView.setSatInfoData(item.getSatInfoData());
            recordSatInfoView.setIndentation(item.getIndentation());
            recordSatInfoView.setDividerView(item.isDisplayDivider());
        }
    }

    /**
     * Read-only row filled from the item's SBC upload data through the view's setSatInfoData
     * setter, with indentation and an optional divider.
     */
    private class RecordSbcUploadViewHolder extends RecyclerView.ViewHolder{
        private RecordSbcUploadView recordSbcUploadView;

        public RecordSbcUploadViewHolder(@NonNull View itemView) {
            super(itemView);
            recordSbcUploadView = itemView.findViewById(R.id.record_sbc_view);
        }

        public void bind(RecordItem item){
            recordSbcUploadView.setSatInfoData(item.getSbcUploadData());
            recordSbcUploadView.setIndentation(item.getIndentation());
            recordSbcUploadView.setDividerView(item.isDisplayDivider());
        }
    }

    /**
     * Row showing the item's Wi-Fi gauge data at its indentation; no divider is set for this type.
     */
    private class RecordWifiGaugeViewHolder extends RecyclerView.ViewHolder{
        private RecordGaugeView recordGaugeView;

        public RecordWifiGaugeViewHolder(@NonNull View itemView) {
            super(itemView);
            recordGaugeView = itemView.findViewById(R.id.record_gauge_view);
        }

        public void bind(RecordItem item){
            recordGaugeView.setWifiGaugeData(item.getWifiGaugeData());
            recordGaugeView.setIndentation(item.getIndentation());
        }
    }

    private class RecordS2ViewHolder extends RecyclerView.ViewHolder{
        private RecordS2View recordS2View;

        public RecordS2ViewHolder(@NonNull View itemView) {
            super(itemView);
            recordS2View = itemView.findViewById(R.id.record_s2_view);
        }

        /**
         * Sets the group type and the customer-accept data from the same item on every bind, then
         * the indentation.
         */
        public void bind(RecordItem recordItem){
            recordS2View.setGroupType(recordItem.getGroupType());
            recordS2View.setS2Data(recordItem.getCustomerAcceptData());
            recordS2View.setIndentation(recordItem.getIndentation());
        }
    }

    /**
     * Read-only row showing the item's ZTP data at its indentation.
     */
    private class RecordZtpViewHolder extends RecyclerView.ViewHolder{
        private RecordZtpView recordZtpView;

        public RecordZtpViewHolder(@NonNull View itemView) {
            super(itemView);
            recordZtpView = itemView.findViewById(R.id.record_ztp_view);
        }

        public void bind(RecordItem recordItem){
            recordZtpView.setZtpData(recordItem.getZtpDataPoJo());
            recordZtpView.setIndentation(recordItem.getIndentation());
        }
    }

    /**
     * Header text and indentation for an attachment section; it has no click handling.
     */
    private class RecordAttachmentHeaderViewHolder extends RecyclerView.ViewHolder{

        private RecordAttachmentHeaderView recordAttachmentHeaderView;

        public RecordAttachmentHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            recordAttachmentHeaderView = itemView.findViewById(R.id.record_attachment_header_view);
        }

        public void bind(RecordItem recordItem){
            recordAttachmentHeaderView.setHeaderText(recordItem.getText());
            recordAttachmentHeaderView.setIndentation(recordItem.getIndentation());
        }
    }

    private class RecordAttachmentSignatureViewHolder extends RecyclerView.ViewHolder{

        private RecordAttachmentSignatureView recordAttachmentSignatureView;

        public RecordAttachmentSignatureViewHolder(@NonNull View itemView) {
            super(itemView);
            recordAttachmentSignatureView=itemView.findViewById(R.id.record_attachment_signature_view);
        }

        /**
         * OrderUtil turns the item's upload status into an icon value before it reaches the view.
         * The string concatenation makes a String out of the text, so a null text becomes the four
         * letters null.
         */
        public void bind(RecordItem recordItem){
            int uploadStatus= OrderUtil.getInstance().getUploadStatusIcon(recordItem.getUploadStatus());
            recordAttachmentSignatureView.setImageUrl(recordItem.getText()+"");
            recordAttachmentSignatureView.setUploadStatus(uploadStatus);
            recordAttachmentSignatureView.setIndentation(recordItem.getIndentation());
        }
    }

    /**
     * Row that expands or collapses every order of one workflow at once. Its workflow id is cached
     * on bind, and each tap is passed to RecordVM.expandWorkFlowAllOrders with the state the view
     * reports.
     */
    private class RecordExpandCollapseViewHolder extends RecyclerView.ViewHolder implements
            RecordExpandCollapseView.RecordExpandCollapseListener{
        private RecordExpandCollapseView recordExpandCollapseView;
        private String mWorkFlowId;

        public RecordExpandCollapseViewHolder(@NonNull View itemView) {
            super(itemView);
            recordExpandCollapseView=itemView.findViewById(R.id.record_expand_collapse_view);
            recordExpandCollapseView.setRecordExpandCollapseListener(this);
        }

        public void bind(RecordItem recordItem){
            this.mWorkFlowId = recordItem.getWorkFlowId();
            recordExpandCollapseView.setExpanded(recordItem.isIsExpand());
        }

        @Override
        public void onRecordExpandCollapseClicked(boolean isExpand) {
            mRecordViewModel.expandWorkFlowAllOrders(mWorkFlowId, isExpand);
        }
    }

    /**
     * Action row for submit, export and delete. Its listeners are set once in the constructor and
     * show no item data, so the row needs no bind step. Each tap reads mOnItemClickListener at
     * that moment.
     */
    private class RecordButtonViewHolder extends RecyclerView.ViewHolder{

        private LinearLayout submitDataContainerLayout;
        private Button exportBtn,deleteBtn;

        public RecordButtonViewHolder(@NonNull View itemView) {
            super(itemView);
            submitDataContainerLayout=itemView.findViewById(R.id.submit_data_container_layout);
            exportBtn=itemView.findViewById(R.id.export_btn);
            deleteBtn=itemView.findViewById(R.id.delete_btn);

            submitDataContainerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onSubmitDataToServerClicked();
                }
            });

            exportBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onExportClicked();
                }
            });

            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onDeleteClicked();
                }
            });
        }
    }

    /**
     * Stores the listener that button-row and workflow-image taps call. Holders read the field
     * only when a tap happens, so a listener set after holders exist still receives their taps.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener=onItemClickListener;
    }

    /**
     * Shows the item's order data only; unlike most rows it sets no indentation.
     */
    private class RecordUploadOrderViewHolder extends RecyclerView.ViewHolder{
        private RecordUploadOrderView recordUploadOrderView;

        public RecordUploadOrderViewHolder(@NonNull View itemView) {
            super(itemView);
            recordUploadOrderView = itemView.findViewById(R.id.record_upload_order_view);
        }

        public void bind(RecordItem item){
            recordUploadOrderView.setOrderData(item.getOrderInB());
        }
    }

    /**
     * Read-only RMA row: the item's RMA asset, a divider flag and its indentation.
     */
    private class RecordRmaViewHolder extends RecyclerView.ViewHolder{

        private RecordRmaView recordRmaView;

        public RecordRmaViewHolder(@NonNull View itemView) {
            super(itemView);
            recordRmaView = itemView.findViewById(R.id.record_rma_view);
        }

        public void bind(RecordItem item){
            recordRmaView.setRmaData(item.getRmaAsset());
            recordRmaView.setDividerView(item.isDisplayDivider());
            recordRmaView.setIndentation(item.getIndentation());
        }
    }

    /**
     * Row that lists installation extras. The holder registers itself as the view's listener once
     * in its constructor.
     */
    private class RecordInstallationExtraViewHolder extends RecyclerView.ViewHolder implements
            InstallationExtraView.InstallationExtraViewListener {
        private InstallationExtraView installationExtraView;
        public RecordInstallationExtraViewHolder(@NonNull View itemView) {
            super(itemView);
            installationExtraView = itemView.findViewById(R.id.installation_extra_view);
            installationExtraView.setListener(this);
        }

        /**
         * The view is reset with "S2" at the start of every bind, so a recycled holder drops
         * entries from its previous item. Child entries are added only when the item has extra
         * data with a non-empty list; otherwise the row stays in its reset state.
         */
        public void bind(RecordItem item){
            installationExtraView.resetView("S2");
            InstallationExtraData installationExtraData = item.getInstallationExtraData();
            if(installationExtraData != null &&
                    !FormatUtil.isNullOrEmpty(installationExtraData.getInstallationExtraList())){
                installationExtraView.showChildEntries(installationExtraData);
            }
        }

        @Override
        public void onChildListChanged(InstallationExtraData list) {

        }
    }
}
