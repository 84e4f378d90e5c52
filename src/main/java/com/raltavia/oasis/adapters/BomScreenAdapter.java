/*
 * Shows work orders in one RecyclerView as a flat list; expanding an order adds, right below it,
 * its BOM group rows, an RMA header with one row per asset, one row per "other" asset and a button
 * that adds another such row. Each row is a BomScreenListItem whose viewType picks the holder, and
 * collapsing removes a range built from the same counts used to insert the block. Holders write
 * user edits into the shared BomData and question objects, persist them through the
 * CallbackListener or BomVM, and keep the view model's host-by list in step as parts complete or
 * are cleared. setListener must run before any order is expanded or edited, because those paths
 * call the listener without a null check.
 */
package com.raltavia.oasis.adapters;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.pojo.AssetItemInB;
import com.raltavia.oasis.model.inbound.pojo.AssetListInB;
import com.raltavia.oasis.model.inbound.pojo.BOMQuestionInB;
import com.raltavia.oasis.model.inbound.pojo.KeyValue;
import com.raltavia.oasis.model.outbound.pojo.workflow.BomData;
import com.raltavia.oasis.model.outbound.pojo.workflow.OtherBomAsset;
import com.raltavia.oasis.repository.ConfigRepository;
import com.raltavia.oasis.utilities.helper.BomUtil;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.camera.BarcodeUtil;
import com.raltavia.oasis.utilities.pojo.BomScreenListItem;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.view.custom.ExpandablePhotoDescView;
import com.raltavia.oasis.view.custom.ExpandableView;
import com.raltavia.oasis.view.custom.OrderView;
import com.raltavia.oasis.view.custom.barcode.BomExpandableHeaderView;
import com.raltavia.oasis.view.custom.barcode.BomGroupView;
import com.raltavia.oasis.view.custom.barcode.BomOthersView;
import com.raltavia.oasis.view.custom.barcode.RmaView;
import com.raltavia.oasis.viewmodel.BomVM;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Holds the caller's row list by reference and changes it in place; structural changes are
 * followed by notifyDataSetChanged or notifyItemChanged, so RecyclerView reads the new rows and
 * positions.
 */
public class BomScreenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row kinds stored in BomScreenListItem.viewType. Both switch statements below dispatch on
     * them, and the collapse arithmetic relies on TYPE_RMA_HEADER marking the row that follows an
     * order's group rows.
     */
    public static final int TYPE_ORDER = 0;
    public static final int TYPE_BOM_GROUP = 1;
    public static final int TYPE_OTHER_SECTION_BTN = 2;
    private static final int TYPE_OTHER_SECTION = 3;
    private static final int TYPE_RMA_SECTION = 4;
    private static final int TYPE_PHOTO_REQ_MISSING = 5;
    public static final int TYPE_RMA_HEADER = 6;
    /**
     * Adapter positions index this list. Under an expanded order the rows always come in this
     * order: group rows, then RMA header and asset rows, then other rows, then the add button.
     */
    private List<BomScreenListItem> mBomScreenListItems;
    private FragmentActivity mActivity;
    private DialogUtil mDialogUtil;
    private CallbackListener mCallbackListener;
    private BomVM mBomViewModel;
    /**
     * Position of the one BOM group row that setViewData should bind open. Binding that row resets
     * it to -1, so any later rebind shows the group closed unless it is set again. It is set when
     * a group is opened or closed, when a group is reset, and when a scan result is stored.
     */
    private int mBomGroupPosition;
    /**
     * Distance from an order row to its first child row: 1 when the before phase is completed, 2
     * when it is not, which leaves one row between the order and its block. Insertion and removal
     * both add this offset, so the two always agree.
     */
    private static int BEFORE_PHASE_COMPLETED_INDEX = 1;
    private static int BEFORE_PHASE_NOT_COMPLETED_INDEX = 2;

    /**
     * Keeps the given list itself, not a copy, so rows added or removed here also appear in the
     * caller's list. No listener is set here.
     */
    public BomScreenAdapter(FragmentActivity activity, List<BomScreenListItem> bomScreenListItems, BomVM bomViewModel) {
        this.mActivity = activity;
        this.mBomScreenListItems = bomScreenListItems;
        this.mBomViewModel = bomViewModel;
        this.mDialogUtil = new DialogUtil();
    }

    /**
     * Inflates one layout per view type. Only the order holder also receives the view type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_ORDER:
                View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_photo_data_item, parent, false);
                return new OrderViewHolder(mView, viewType);
            case TYPE_BOM_GROUP:
                View bomGroupView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bom_group, parent, false);
                return new BomGroupViewHolder(bomGroupView);
            case TYPE_OTHER_SECTION_BTN:
                View otherSectionBtn = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bom_other_section_btn, parent, false);
                return new BomOtherSectionBtnViewHolder(otherSectionBtn);
            case TYPE_OTHER_SECTION:
                View otherView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bom_other_section, parent, false);
                return new BomOtherSectionViewHolder(otherView);
            case TYPE_RMA_SECTION:
                View rmaView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bom_rma_section, parent, false);
                return new BomRmaSectionViewHolder(rmaView);
            case TYPE_PHOTO_REQ_MISSING:
                View photoReqMissingView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_photo_before_requ_missing, parent, false);
                return new BeforePhotoReqMissingViewHolder(photoReqMissingView);
            case TYPE_RMA_HEADER:
                View rmaSectionHeaderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bom_rma_header, parent, false);
                return new BomRmaHeaderSectionHolder(rmaSectionHeaderView);
        }
        return null;
    }

    /**
     * RecyclerView took the holder's type from getItemViewType for this same position, so each
     * cast below matches the item's viewType.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BomScreenListItem bomScreenListItem = mBomScreenListItems.get(position);
        switch (holder.getItemViewType()) {
            case TYPE_ORDER:
                OrderViewHolder mOrderViewHolder = (OrderViewHolder) holder;
                // The order view's id is set to the row's position each time it is bound.
                mOrderViewHolder.mView.setId(position);
                mOrderViewHolder.setViewData(bomScreenListItem);
                break;
            case TYPE_BOM_GROUP:
                BomGroupViewHolder mBomGroupViewHolder = (BomGroupViewHolder) holder;
                // The position is passed so the holder can reload its item from the list and use
                // the position as the group view's id.
                mBomGroupViewHolder.setViewData(bomScreenListItem.getBomQuestionInB(), position);
                break;
            case TYPE_OTHER_SECTION_BTN:
                BomOtherSectionBtnViewHolder otherBtnViewHolder = (BomOtherSectionBtnViewHolder) holder;
                otherBtnViewHolder.setEnableBtn();
                break;
            case TYPE_OTHER_SECTION:
                BomOtherSectionViewHolder bomOtherSectionViewHolder = (BomOtherSectionViewHolder) holder;
                // The position becomes the other view's id, and the holder's callbacks reload the
                // item by the pos they receive.
                bomOtherSectionViewHolder.setViewData(bomScreenListItem.getOtherBomAssets(), position);
                break;
            case TYPE_RMA_SECTION:
                BomRmaSectionViewHolder rmaSectionViewHolder = (BomRmaSectionViewHolder) holder;
                rmaSectionViewHolder.setViewData(bomScreenListItem);
                break;
            case TYPE_PHOTO_REQ_MISSING:
                BeforePhotoReqMissingViewHolder phtoReqMissingViewHolder = (BeforePhotoReqMissingViewHolder) holder;
                phtoReqMissingViewHolder.setBefReqMissingView();
                break;
            case TYPE_RMA_HEADER:
                BomRmaHeaderSectionHolder rmaHeaderSectionHolder = (BomRmaHeaderSectionHolder) holder;
                rmaHeaderSectionHolder.setViewData(bomScreenListItem);
                break;
        }
    }

    /**
     * The stored viewType decides which holder a row gets.
     */
    @Override
    public int getItemViewType(int position) {
        return mBomScreenListItems.get(position).viewType;
    }

    @Override
    public int getItemCount() {
        return mBomScreenListItems.size();
    }

    /**
     * Expands or collapses every order at once. The expand loop reads size() on each pass while
     * the list grows, and the inserted child rows are not TYPE_ORDER, so it steps over them and
     * reaches the next order. The collapse loop removes each block in place, so the row after the
     * removed range is checked next.
     */
    public void expandCollapseAll(boolean isExpandAll) {
        if (isExpandAll) {
            for (int position = 0; position < mBomScreenListItems.size(); position++) {
                BomScreenListItem bomScreenListItem = mBomScreenListItems.get(position);

                // The offset is computed for every row, but it is used only when the row is an
                // order.
                int questionStartIndex = getQuestionStartIndex(bomScreenListItem.isBeforePhaseCompleted);
                if (bomScreenListItem.viewType == BomScreenAdapter.TYPE_ORDER && !bomScreenListItem.isExpand) {
                    bomScreenListItem.isExpand = true;
                    // The order's BomData comes from the listener and its RMA assets come from the
                    // view model. A null BomData would stop the expansion here.
                    BomData bomData = mCallbackListener.getBomData(mBomScreenListItems.get(position).workflowOrderInfo.orderId);
                    AssetListInB assetListInB = mBomViewModel.getAssetListInB(mBomScreenListItems.get(position).workflowOrderInfo.orderId);

                    List<BomScreenListItem> bomScreenListItemList = new ArrayList<>();
                    // One group row per question-map entry, in the map's iteration order. The
                    // number of rows added equals getQuestionMap().size(), which the collapse code
                    // uses to find the RMA header.
                    for (Map.Entry<String, ArrayList<BOMQuestionInB>> stringArrayListEntry : bomData.getQuestionMap().entrySet()) {
                        BomScreenListItem mBomScreenListItem = new BomScreenListItem();
                        mBomScreenListItem.viewType = TYPE_BOM_GROUP;
                        mBomScreenListItem.workflowOrderInfo = bomScreenListItem.workflowOrderInfo;
                        mBomScreenListItem.setBomData(bomData);
                        mBomScreenListItem.setBomQuestionInB(stringArrayListEntry.getValue());
                        mBomScreenListItem.isBeforePhaseCompleted = bomScreenListItem.isBeforePhaseCompleted;
                        // When the new row reports a selected part whose serial group is complete,
                        // that part is added to the view model's host-by list under its device
                        // type.
                        if (mBomScreenListItem.getBomPartSelectedPosition() != -1) {
                            BOMQuestionInB bomQuestionInB = stringArrayListEntry.getValue().get(mBomScreenListItem.getBomPartSelectedPosition());
                            if (bomQuestionInB.isBomSerialGroupComplete()) {
                                mBomViewModel.updateHostByList(bomQuestionInB.getDeviceType(),
                                        bomScreenListItem.workflowOrderInfo.orderId,
                                        mBomScreenListItem.getBomQuestionInB().get(mBomScreenListItem.getBomPartSelectedPosition()));
                            }
                        }
                        // A group with exactly one part may be preselected and given default
                        // values by autoFillValueSingleBomPart. The single-order expand in
                        // OrderViewHolder does not make this call.
                        if (stringArrayListEntry.getValue().size() == 1)
                            autoFillValueSingleBomPart(mBomScreenListItem);
                        bomScreenListItemList.add(mBomScreenListItem);
                    }
                    // With pos -1, addRmaList appends an expanded header and then every asset row.
                    // It adds nothing when the order has no assets.
                    addRmaList(-1, bomScreenListItemList, assetListInB, bomScreenListItem, bomData);
                    // Other rows follow the RMA block, one per asset in the order's other list.
                    addOtherList(bomScreenListItemList, bomData, mBomScreenListItems.get(position), bomScreenListItem.isBeforePhaseCompleted);
                    // The add button row always closes the block. It carries the arrival count and
                    // the before-phase flag so that rows it later creates inherit them.
                    BomScreenListItem mBomScreenListItem = new BomScreenListItem();
                    mBomScreenListItem.viewType = TYPE_OTHER_SECTION_BTN;
                    mBomScreenListItem.setBomData(bomData);
                    mBomScreenListItem.workflowOrderInfo = bomScreenListItem.workflowOrderInfo;
                    mBomScreenListItem.arrivalCount = bomScreenListItem.arrivalCount;
                    mBomScreenListItem.isBeforePhaseCompleted = bomScreenListItem.isBeforePhaseCompleted;
                    bomScreenListItemList.add(mBomScreenListItem);
                    // The whole block is inserted at once after the order row and its offset.
                    // Example: order at 4, before phase not completed (offset 2), 3 groups, 2 RMA
                    // assets and 1 other asset give 3+3+1+1 = 8 rows at positions 6 to 13.
                    mBomScreenListItems.addAll(questionStartIndex + position, bomScreenListItemList);
                }
            }
        } else {
            for (int pos = 0; pos < mBomScreenListItems.size(); pos++) {
                BomScreenListItem bomScreenListItem = mBomScreenListItems.get(pos);
                int questionStartIndex = getQuestionStartIndex(bomScreenListItem.isBeforePhaseCompleted);
                if (bomScreenListItem.viewType == BomScreenAdapter.TYPE_ORDER && bomScreenListItem.isExpand) {
                    String workflowId = bomScreenListItem.workflowOrderInfo.orderId;
                    bomScreenListItem.isExpand = false;
                    BomData bomData = mCallbackListener.getBomData(workflowId);
                    // This is the first row after the group rows. It is an RMA header only if
                    // addRmaList created one for this order.
                    int rmaPosition = pos + bomData.getQuestionMap().size() + questionStartIndex;
                    int rmaListSize = 0;
                    // An expanded header is followed by one row per asset, so the RMA block spans
                    // size+1 rows. A closed header is 1 row, and no header is 0 rows.
                    if (mBomScreenListItems.get(rmaPosition).viewType == TYPE_RMA_HEADER &&
                            mBomScreenListItems.get(rmaPosition).isExpand) {
                        AssetListInB assetListInB = mBomViewModel.getAssetListInB(workflowId);
                        if (assetListInB != null)
                            rmaListSize = assetListInB.getAssetList().size() + 1;
                    } else if (mBomScreenListItems.get(rmaPosition).viewType == TYPE_RMA_HEADER) {
                        rmaListSize = 1;
                    }
                    // Removes everything from the first child row through the add button. Example:
                    // order at 0, offset 1, 3 groups, an expanded header with 2 assets and 1 other
                    // row give rmaListSize 3 and the range 1 to 9 exclusive, which removes 3+3+1+1
                    // = 8 rows. The count requires the group and other row counts to still equal
                    // the question map and other list sizes.
                    mBomScreenListItems.subList(pos + questionStartIndex, pos + rmaListSize + bomData.getQuestionMap().size() + bomData.getOtherList().size() + 1 + questionStartIndex).clear();
                }
            }
        }
        // A single full refresh covers every insertion or removal above, since the positions of
        // all later rows have shifted.
        notifyDataSetChanged();
    }

    public BomScreenListItem getBomScreenListItem(int position) {
        return mBomScreenListItems.get(position);
    }

    /**
     * -1 matches no adapter position, so no group binds open until one is requested again.
     */
    public void resetBomGroupPosition() {
        mBomGroupPosition = -1;
    }

    /**
     * Returns the entries of list that the listener flags as duplicates for this order, group and
     * answer slot, in their original order. Repeated entries are checked and kept each time, and
     * an empty input gives an empty result.
     */
    public List<String> getDuplicateBarcodeList(List<String> list, String orderId, String commercialId, int position, int answerType, int answerIndex) {
        List<String> duplicateList = new ArrayList<>();
        for (String barcodeTxt : list) {
            if (mCallbackListener.isBarcodeDuplicate(barcodeTxt, orderId, commercialId, position, answerType, answerIndex)) {
                duplicateList.add(barcodeTxt);
            }
        }
        return duplicateList;
    }

    /**
     * Header row of an order's RMA block. It opens and closes the asset rows directly below it.
     */
    private class BomRmaHeaderSectionHolder extends RecyclerView.ViewHolder implements BomExpandableHeaderView.BomHeaderExpandListener{

        private BomExpandableHeaderView bomExpandableHeaderView;

        public BomRmaHeaderSectionHolder(View itemView) {
            super(itemView);
            bomExpandableHeaderView = itemView.findViewById(R.id.bom_expandable_header_view);
            bomExpandableHeaderView.setBomHeaderExpandListener(this);
        }

        /**
         * Text, open state and enabled state are all set from the item on every bind, so a
         * recycled header shows no state left from another row.
         */
        public void setViewData(BomScreenListItem bomScreenListItem) {
            bomExpandableHeaderView.setHeaderTxt(bomScreenListItem.getDescription());
            bomExpandableHeaderView.setExpanded(bomScreenListItem.isExpand);
            enableDisableViewGroup(bomExpandableHeaderView, bomScreenListItem.isBeforePhaseCompleted);
        }

        @Override
        public void onBomHeaderExpanded(boolean isExpand) {
            BomScreenListItem bomScreenListItem = mBomScreenListItems.get(getAdapterPosition());
            String workflowId = bomScreenListItem.workflowOrderInfo.orderId;
            BomData bomData = mCallbackListener.getBomData(workflowId);
            AssetListInB assetListInB = mBomViewModel.getAssetListInB(workflowId);
            // The flag is stored before rows change, because the order-level collapse reads it to
            // decide whether the asset rows are still in the list.
            bomScreenListItem.isExpand = isExpand;
            if (isExpand) {
                // A real position makes addRmaList skip the header and insert the asset rows
                // starting at the header position plus 1.
                addRmaList(getAdapterPosition(), mBomScreenListItems, assetListInB, bomScreenListItem, bomData);
                notifyDataSetChanged();
            } else {
                if (assetListInB != null) {
                    if (FormatUtil.isNullOrEmpty(assetListInB.getAssetList()))
                        return;
                    // Example: with the header at 10 and 3 assets, positions 11 to 13 are cleared.
                    mBomScreenListItems.subList(getAdapterPosition() + 1, getAdapterPosition() + 1 + assetListInB.getAssetList().size()).clear();
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Warning row whose text comes from the configuration messages on every bind.
     */
    private class BeforePhotoReqMissingViewHolder extends RecyclerView.ViewHolder {
        private TextView beforeReqMissingTxt;

        public BeforePhotoReqMissingViewHolder(View itemView) {
            super(itemView);
            beforeReqMissingTxt = itemView.findViewById(R.id.bef_req_missing_text);
        }

        public void setBefReqMissingView() {
            beforeReqMissingTxt.setText(ConfigRepository.getInstance().getConfigMessage().PHOTO_BFR_REQ_MISSING_WARN_MSG);
        }
    }

    /**
     * One RMA asset. Each callback changes one field of the asset bound last, then saves the whole
     * item through the view model rather than through the listener.
     */
    private class BomRmaSectionViewHolder extends RecyclerView.ViewHolder implements RmaView.RmaViewListener {

        private RmaView rmaView;
        private AssetItemInB rmaAssetInB;
        private BomScreenListItem bomScreenListItem;

        public BomRmaSectionViewHolder(View itemView) {
            super(itemView);
            rmaView = itemView.findViewById(R.id.rma_view);
            rmaView.setRmaViewListener(this);
        }

        /**
         * Both the item and its asset are kept so the callbacks below edit the row currently on
         * screen.
         */
        public void setViewData(BomScreenListItem bomScreenListItem) {
            this.bomScreenListItem = bomScreenListItem;
            rmaAssetInB = bomScreenListItem.getRmaAsset();
            rmaView.setRmaData(bomScreenListItem);
            // Set on every bind, so a recycled view does not keep an earlier disabled state.
            enableDisableViewGroup(rmaView, bomScreenListItem.isBeforePhaseCompleted);
        }

        @Override
        public void onRmaCheckedChanged(boolean isChecked) {
            rmaAssetInB.setRmaSelected(isChecked);
            mBomViewModel.saveDataToDB(bomScreenListItem, bomScreenListItem.getBomData());
        }

        @Override
        public void onRmaReasonSelected(KeyValue keyValue, int pos) {
            // Position 0 counts as no choice. Key and value are cleared to empty strings instead
            // of storing that entry.
            if (pos != 0) {
                rmaAssetInB.setRmaReasonValue(keyValue.getValue());
                rmaAssetInB.setRmaReasonKey(keyValue.getKey());
            } else {
                rmaAssetInB.setRmaReasonValue("");
                rmaAssetInB.setRmaReasonKey("");
            }
            mBomViewModel.saveDataToDB(bomScreenListItem, bomScreenListItem.getBomData());
        }

        @Override
        public void onRmaReturnTypeSelected(KeyValue keyValue, int pos) {
            if (pos != 0) {
                rmaAssetInB.setRmaReturnTypeValue(keyValue.getValue());
                rmaAssetInB.setRmaReturnTypeKey(keyValue.getKey());

            } else {
                rmaAssetInB.setRmaReturnTypeValue(keyValue.getValue());
                rmaAssetInB.setRmaReturnTypeKey(keyValue.getKey());
            }
            mBomViewModel.saveDataToDB(bomScreenListItem, bomScreenListItem.getBomData());
        }

        @Override
        public void onRmaReturnToHughesCheckedChanged(boolean isChecked) {
            rmaAssetInB.setRmaReturnTypeSelected(isChecked);
            mBomViewModel.saveDataToDB(bomScreenListItem, bomScreenListItem.getBomData());
        }

        @Override
        public void onCommentChangedListener(String commentTxt) {
            // The comment text is stored as given on each change, and each change is saved.
            rmaAssetInB.setComment(commentTxt);
            mBomViewModel.saveDataToDB(bomScreenListItem, bomScreenListItem.getBomData());
        }

        @Override
        public void onRmaRecoveryStatusSelected(KeyValue recoveryStatusKeyValue, int pos) {
            // Same rule as the reason spinner: position 0 clears both the key and the value.
            if (pos != 0) {
                rmaAssetInB.setRmaRecoveryStatusValue(recoveryStatusKeyValue.getValue());
                rmaAssetInB.setRmaRecoveryStatusKey(recoveryStatusKeyValue.getKey());
            } else {
                rmaAssetInB.setRmaRecoveryStatusValue("");
                rmaAssetInB.setRmaRecoveryStatusKey("");
            }
            mBomViewModel.saveDataToDB(bomScreenListItem, bomScreenListItem.getBomData());
        }
    }

    /**
     * Button row at the end of an order's block. It adds a new empty other-asset row above itself.
     */
    private class BomOtherSectionBtnViewHolder extends RecyclerView.ViewHolder {

        private Button addOtherSectionBtn;

        public BomOtherSectionBtnViewHolder(View itemView) {
            super(itemView);
            addOtherSectionBtn = itemView.findViewById(R.id.add_other_section_btn);
            addOtherSectionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, because rows inserted earlier may have
                    // moved the button since it was bound.
                    addOtherSectionItem(getAdapterPosition());
                }
            });
        }

        /**
         * Creates a new other asset and passes it to the order's BomData, then inserts its row at
         * the button's own position. This pushes the button down one row so it stays last in the
         * block.
         */
        private void addOtherSectionItem(int position) {
            BomData bomData = mBomScreenListItems.get(position).getBomData();
            BomScreenListItem mBomScreenListItem = new BomScreenListItem();
            mBomScreenListItem.viewType = TYPE_OTHER_SECTION;
            mBomScreenListItem.setOtherBomAssets(addOtherBomAsset(bomData));
            mBomScreenListItem.arrivalCount = mBomScreenListItems.get(position).arrivalCount;
            mBomScreenListItem.setBomData(bomData);
            mBomScreenListItem.workflowOrderInfo = mBomScreenListItems.get(position).workflowOrderInfo;
            mBomScreenListItem.isBeforePhaseCompleted = mBomScreenListItems.get(position).isBeforePhaseCompleted;
            // The new row points at the last index of the other list, read after the asset has
            // been passed to setOtherListItem.
            mBomScreenListItem.setOtherListItemPosition(bomData.getOtherList().size() - 1);
            mBomScreenListItems.add(position, mBomScreenListItem);
            notifyDataSetChanged();
        }

        /**
         * New other rows can be added only once the before phase is completed.
         */
        public void setEnableBtn() {
            addOtherSectionBtn.setEnabled(mBomScreenListItems.get(getAdapterPosition()).isBeforePhaseCompleted);
        }
    }

    /**
     * One extra asset of an order. Callbacks receive a pos and reload the item from the list by
     * it; setViewData gives the view that same position as its id.
     */
    private class BomOtherSectionViewHolder extends RecyclerView.ViewHolder implements BomOthersView.BomOthersViewListener {

        private BomOthersView bomOtherView;
        private BomScreenListItem bomScreenListItem;
        private int itemPosition;

        public BomOtherSectionViewHolder(View itemView) {
            super(itemView);
            bomOtherView = itemView.findViewById(R.id.bom_other_view);
            bomOtherView.setBomOthersViewListener(this);
        }

        /**
         * Copies every field of the asset into the view. itemPosition and the view id both record
         * the position bound.
         */
        public void setViewData(OtherBomAsset otherBomAssets, int pos) {
            itemPosition = pos;
            bomScreenListItem = mBomScreenListItems.get(pos);
            bomOtherView.setId(pos);
            bomOtherView.setZtp(otherBomAssets.isZtp());
            bomOtherView.setConditionSpinner(otherBomAssets.getCondition());
            bomOtherView.setInvCtgySpinner(otherBomAssets.getInventoryCategory());
            bomOtherView.setDeviceTypeSpinner(otherBomAssets.getDeviceType());
            bomOtherView.setSerialNumber(otherBomAssets.getSerialNumber());
            bomOtherView.setMac(otherBomAssets.getMacNumber());
            bomOtherView.setImei(otherBomAssets.getImeiNumber());
            bomOtherView.setDescription(otherBomAssets.getDescription());
            bomOtherView.setPartNumber(otherBomAssets.getPartNumber());
        }

        @Override
        public void onCancelClicked(int pos) {
            bomScreenListItem = mBomScreenListItems.get(pos);
            String workflowId = bomScreenListItem.workflowOrderInfo.orderId;
            mBomViewModel.removePartNumberFromHostByList(bomScreenListItem.workflowOrderInfo.orderId, bomScreenListItem.getOtherBomAssets());
            bomScreenListItem.getBomData().getOtherList().remove(bomScreenListItem.getOtherBomAssets());
            mCallbackListener.saveDataToDB(bomScreenListItem, bomScreenListItem.getBomData());
            mBomScreenListItems.remove(pos);

            // Removing an entry shifts later indices in the other list, so each remaining other
            // row of the same order is re-pointed to the index that holds its own asset. Spacer
            // rows belong to no order.
            for (BomScreenListItem bomScreenListItemFromList : mBomScreenListItems) {
                if (bomScreenListItemFromList.workflowOrderInfo == null || !workflowId.equals(bomScreenListItemFromList.workflowOrderInfo.orderId))
                    continue;
                if (bomScreenListItemFromList.viewType == TYPE_OTHER_SECTION) {
                    for (int index = 0; index < bomScreenListItemFromList.getBomData().getOtherList().size(); index++) {
                        ArrayList<OtherBomAsset> otherBomList = bomScreenListItemFromList.getBomData().getOtherList();
                        // Identity comparison: a row matches only the exact asset object it was
                        // built with, so two assets holding equal values still keep distinct
                        // indices.
                        if (otherBomList.get(index) != bomScreenListItemFromList.getOtherBomAssets())
                            continue;
                        bomScreenListItemFromList.setOtherListItemPosition(index);
                    }
                }
            }
            // A full rebind gives every later row's view an id equal to its new position.
            notifyDataSetChanged();
        }

        @Override
        public void showDialog(String msg) {
            BomScreenAdapter.this.showDialog(msg);
        }

        @Override
        public void onSpinnerItemSelected(int pos, int spinnerType, String value) {
            bomScreenListItem = mBomScreenListItems.get(pos);
            switch (spinnerType) {
                case 5:
                    bomScreenListItem.getOtherBomAssets().setCondition(value);
                    break;
                case 4:
                    bomScreenListItem.getOtherBomAssets().setDeviceType(value);
                    break;
                case 6:
                    bomScreenListItem.getOtherBomAssets().setInventoryCategory(value);
                    break;
            }
            mCallbackListener.saveDataToDB(bomScreenListItem, bomScreenListItem.getBomData());
        }

        @Override
        public void onZtpSelected(int pos, boolean isChecked) {
            bomScreenListItem = mBomScreenListItems.get(pos);
            // The Ztp flag is stored on the asset and saved immediately.
            bomScreenListItem.getOtherBomAssets().setZtp(isChecked);
            mCallbackListener.saveDataToDB(bomScreenListItem, bomScreenListItem.getBomData());
        }

        @Override
        public void onTextChange(int pos, int scanType, int type, String value, boolean isTextChangeCalled) {

            // Nothing happens when isTextChangeCalled is false.
            if (!isTextChangeCalled)
                return;

            bomScreenListItem = mBomScreenListItems.get(pos);
            // Every scan type except 1 and 7 is first checked against the order's other assets.
            // Types 0, 2 and 3 are the ones later stored as serial, IMEI and MAC. Part numbers get
            // their own check in the switch, and descriptions get none.
            if (mCallbackListener.isOtherSectionBarcodeDuplicate(
                    value, bomScreenListItem.workflowOrderInfo.orderId,
                    bomScreenListItem.getOtherListItemPosition(), scanType) &&
                    scanType != 1 &&
                    scanType != 7) {
                // A duplicate clears the matching stored field and the field on screen, then
                // returns without calling saveDataToDB.
                if (scanType == 2)
                    bomScreenListItem.getOtherBomAssets().setImeiNumber("");
                else if (scanType == 0)
                    bomScreenListItem.getOtherBomAssets().setSerialNumber("");
                else if (scanType == 3)
                    bomScreenListItem.getOtherBomAssets().setMacNumber("");

                bomOtherView.emptyOtherScanView(scanType);
                return;
            }
            switch (scanType) {
                case 0:
                    bomScreenListItem.getOtherBomAssets().setSerialNumber(value);
                    break;
                case 2:
                    bomScreenListItem.getOtherBomAssets().setImeiNumber(value);
                    break;
                case 3:
                    bomScreenListItem.getOtherBomAssets().setMacNumber(value);
                    break;
                case 7:
                    bomScreenListItem.getOtherBomAssets().setDescription(value);
                    break;
                case 1:
                    // A duplicate part number is cleared in memory and on screen, and the cleared
                    // value is then saved like any other change.
                    if (mCallbackListener.isPartNumberDuplicate(value, bomScreenListItem.workflowOrderInfo.orderId, bomScreenListItem.getOtherListItemPosition())) {
                        bomScreenListItem.getOtherBomAssets().setPartNumber("");
                        bomOtherView.emptyOtherScanView(scanType);
                    } else
                        bomScreenListItem.getOtherBomAssets().setPartNumber(value);
                    break;
            }
            mCallbackListener.saveDataToDB(bomScreenListItem, bomScreenListItem.getBomData());
        }

        @Override
        public void onScanImgClicked(int pos, int scanType) {
            // Forwards the row position and scan type to the listener's two-argument
            // onScanClicked.
            BomScreenAdapter.this.mCallbackListener.onScanClicked(pos, scanType);
        }

        @Override
        public void updateHostByValueList(int pos) {
            bomScreenListItem = mBomScreenListItems.get(pos);
            OtherBomAsset otherBomAssets = bomScreenListItem.getOtherBomAssets();
            mBomViewModel.updateHostByList(bomScreenListItem.workflowOrderInfo.orderId, otherBomAssets);
        }

        @Override
        public void removePartNumberFromHostByList(int pos) {
            bomScreenListItem = mBomScreenListItems.get(pos);
            mBomViewModel.removePartNumberFromHostByList(bomScreenListItem.workflowOrderInfo.orderId, bomScreenListItem.getOtherBomAssets());
        }
    }

    /**
     * One BOM group. bomScreenListItem is the row bound last, and most callbacks act on it
     * directly.
     */
    private class BomGroupViewHolder extends RecyclerView.ViewHolder implements BomGroupView.BomGroupListener {
        private BomScreenListItem bomScreenListItem;
        private BomGroupView mBomGroupView;

        public BomGroupViewHolder(View itemView) {
            super(itemView);
            mBomGroupView = itemView.findViewById(R.id.bom_group_view);
            mBomGroupView.setBomGroupListener(this);
        }

        public void setViewData(List<BOMQuestionInB> bomQuestionInBS, int pos) {
            mBomGroupView.setId(pos);
            // The item is reloaded from the list so the callbacks below act on the row bound at
            // this position.
            bomScreenListItem = mBomScreenListItems.get(pos);
            // Re-enabled first, so a recycled view does not keep an earlier disabled state; the
            // calls below then lock what they lock for this group.
            enableDisableViewGroup(mBomGroupView, true);
            // The names shown come from the group's first part.
            ArrayList<BOMQuestionInB> bomQuestionsList = bomScreenListItem.getBomQuestionInB();

            mBomGroupView.setBomNameCompName(bomQuestionsList.get(0).getBomName(),
                    bomQuestionsList.get(0).getCompBomName());

            mBomGroupView.setProductCategoryList(bomScreenListItem.getBomQuestionInB(), bomScreenListItem.getBomPartSelectedPosition());
            mBomGroupView.setConditionList(bomScreenListItem.getBomQuestionInB(), bomScreenListItem.getBomPartSelectedPosition());

            // With a part selected, its device type, quantity range and text are shown. With none,
            // the group's last part supplies the device type and text, and no quantity range is
            // set.
            if (bomScreenListItem.getBomPartSelectedPosition() != -1) {
                BOMQuestionInB bomQuestion = bomScreenListItem.getBomQuestionInB().get(bomScreenListItem.getBomPartSelectedPosition());
                mBomGroupView.checkDeviceType(bomQuestion.getDeviceType());
                mBomGroupView.setMinNaxQty((int) bomQuestion.getCompMinQty(), (int) bomQuestion.getCompMaxQty());
                mBomGroupView.setSelectedBomPartTxt(bomQuestion);
            } else {
                BOMQuestionInB bomQuestion = bomScreenListItem.getBomQuestionInB().get(bomScreenListItem.getBomQuestionInB().size() - 1);
                mBomGroupView.checkDeviceType(bomQuestion.getDeviceType());
                mBomGroupView.setSelectedBomPartTxt(bomQuestion);
            }
            // Only the requested group binds open, and it clears the request so the next bind
            // shows it closed. Every other group binds closed, with its part and scan views
            // removed.
            if (mBomGroupPosition == pos) {
                resetBomGroupPosition();
                mBomGroupView.setBarcodeImgVisible(bomScreenListItem, true);
                mBomGroupView.setBomGroupInfoExpanded(true);
                createBomPartView(true);
                createBomPartScanView(true);
            } else {
                mBomGroupView.setBarcodeImgVisible(bomScreenListItem, false);
                mBomGroupView.setBomGroupInfoExpanded(false);
                createBomPartView(false);
                createBomPartScanView(false);
            }

            // The SIM-by-host row visibility comes from the item, and the dropdown choices come
            // from the view model's host-by set.
            mBomGroupView.setSimByHostVisibility(bomScreenListItem.isSimByHostVisible());
            mBomGroupView.setHostByDropDownValues(mBomViewModel.getSimByHostSet(), bomScreenListItem);

            mBomGroupView.checkBomGroupComplete(bomScreenListItem);
            // Runs last so that it overrides any enabling done by the calls above.
            if (!bomScreenListItem.isBeforePhaseCompleted)
                enableDisableViewGroup(mBomGroupView, bomScreenListItem.isBeforePhaseCompleted);
        }

        @Override
        public void onBomGroupExpanded(boolean isExpanded, int pos) {
            mBomGroupView.setBarcodeImgVisible(bomScreenListItem, isExpanded);
            mBomGroupPosition = pos;
            mBomScreenListItems.get(pos).setBomGroupExpanded(isExpanded);
            for (int index = 0; index < mBomScreenListItems.get(pos).getBomQuestionInB().size(); index++) {
                if (mBomScreenListItems.get(pos).getBomQuestionInB().get(index).isSelected()) {
                    mBomScreenListItems.get(pos).setBomPartSelectedPosition(index);
                    break;
                } else
                    mBomScreenListItems.get(pos).setBomPartSelectedPosition(-1);
            }
            mBomGroupView.setProductCategoryList(bomScreenListItem.getBomQuestionInB(), bomScreenListItem.getBomPartSelectedPosition());
            mBomGroupView.setConditionList(bomScreenListItem.getBomQuestionInB(), bomScreenListItem.getBomPartSelectedPosition());

            // The part and scan views are built or removed to match the new state before the SIM
            // and device-type views are refreshed.
            createBomPartView(isExpanded);
            createBomPartScanView(isExpanded);

            mBomGroupView.setSimByHostVisibility(bomScreenListItem.isSimByHostVisible());
            if (bomScreenListItem.getBomPartSelectedPosition() != -1)
                mBomGroupView.checkDeviceType(bomScreenListItem.getBomQuestionInB()
                        .get(bomScreenListItem.getBomPartSelectedPosition()).getDeviceType());
            else
                mBomGroupView.checkDeviceType(bomScreenListItem.getBomQuestionInB()
                        .get(bomScreenListItem.getBomQuestionInB().size() - 1).getDeviceType());
            mBomGroupView.setHostByDropDownValues(mBomViewModel.getSimByHostSet(), bomScreenListItem);
        }

        @Override
        public void onBomPartViewSelected(int position, boolean isBOMPartChanged) {

            if (!isBOMPartChanged)
                mBomViewModel.removePartNumberFromHostByList(bomScreenListItem);
            mBomGroupView.clearBomQuestionAnswer(bomScreenListItem.getBomQuestionInB(), bomScreenListItem.getBomPartSelectedPosition(), position);
            for (int itemIndex = 0; itemIndex < bomScreenListItem.getBomQuestionInB().size(); itemIndex++)
                bomScreenListItem.getBomQuestionInB().get(itemIndex).setSelected(false);

            bomScreenListItem.setBomPartSelectedPosition(position);
            bomScreenListItem.getBomQuestionInB().get(position).setSelected(true);
            createBomPartScanView(true);
            mBomGroupView.checkDeviceType(bomScreenListItem.getBomQuestionInB().get(position).getDeviceType());
            mBomGroupView.setHostByDropDownValues(mBomViewModel.getSimByHostSet(), bomScreenListItem);
            mBomGroupView.checkBomGroupComplete(bomScreenListItem);
            mCallbackListener.saveDataToDB(bomScreenListItem, bomScreenListItem.getBomData());
        }

        @Override
        public void onBomPartDescExpanded(boolean isExpanded) {
            mBomGroupView.generateUpdateBomPartView(bomScreenListItem.getBomQuestionInB(), bomScreenListItem.getBomPartSelectedPosition());
        }

        @Override
        public void onBomPartScanViewClicked(int barcodeType, int pos, int viewIndex) {
            String orderId = bomScreenListItem.workflowOrderInfo.orderId;
            String commercialId = BomUtil.getBomGroupId(bomScreenListItem.getBomQuestionInB().get(0));
            BomScreenAdapter.this.mCallbackListener.onScanClicked(pos, barcodeType, mBomGroupView.getScanViewType(barcodeType),
                    0, new SparseArray<>(), orderId, commercialId,
                    bomScreenListItem.getBomPartSelectedPosition(), viewIndex);
        }

        @Override
        public void onScanAnyPartClicked(SparseArray<ArrayList<Integer>> anyApartBarcodeTypeSparseArray, int pos) {
            String orderId = bomScreenListItem.workflowOrderInfo.orderId;
            String commercialId = BomUtil.getBomGroupId(bomScreenListItem.getBomQuestionInB().get(0));
            BomScreenAdapter.this.mCallbackListener.onScanClicked(pos, -1, -1, 1,
                    anyApartBarcodeTypeSparseArray, orderId, commercialId, bomScreenListItem.getBomPartSelectedPosition(), -1);
        }

        @Override
        public void onResetBomGroup() {
            if (bomScreenListItem.getBomPartSelectedPosition() == -1)
                return;
            mBomViewModel.removePartNumberFromHostByList(bomScreenListItem);
            updateDeviceTypeSimItems(bomScreenListItem);
            // The request is set before the rebind at the end, so this group binds open again.
            mBomGroupPosition = getAdapterPosition();
            String commercialId = BomUtil.getBomGroupId(bomScreenListItem.getBomQuestionInB()
                    .get(bomScreenListItem.getBomPartSelectedPosition()));
            mBomGroupView.clearBomQuestionAnswer(bomScreenListItem.getBomQuestionInB(), bomScreenListItem.getBomPartSelectedPosition());
            // With several parts the selection is cleared. A single part with minimum and maximum
            // quantity both 1 stays selected at index 0, which is the same rule
            // autoFillValueSingleBomPart uses to preselect it. A single part with any other range
            // is deselected.
            if (bomScreenListItem.getBomQuestionInB().size() > 1) {
                bomScreenListItem.getBomQuestionInB().get(bomScreenListItem.getBomPartSelectedPosition()).setSelected(false);
                bomScreenListItem.setBomPartSelectedPosition(-1);
            } else if (bomScreenListItem.getBomQuestionInB().size() == 1) {
                BOMQuestionInB bomQuestionInB = bomScreenListItem.getBomQuestionInB().get(bomScreenListItem.getBomQuestionInB().size() - 1);
                if (bomQuestionInB.getCompMinQty() == 1 && bomQuestionInB.getCompMaxQty() == 1) {
                    bomScreenListItem.getBomQuestionInB().get(bomScreenListItem.getBomPartSelectedPosition()).setSelected(true);
                    bomScreenListItem.setBomPartSelectedPosition(bomScreenListItem.getBomQuestionInB().size() - 1);
                } else {
                    bomScreenListItem.getBomQuestionInB().get(bomScreenListItem.getBomPartSelectedPosition()).setSelected(false);
                    bomScreenListItem.setBomPartSelectedPosition(-1);
                }
            }
            mCallbackListener.saveDataToDB(bomScreenListItem, bomScreenListItem.getBomData());
            // Only this row is rebound; SIM rows were already refreshed by
            // updateDeviceTypeSimItems.
            notifyItemChanged(getAdapterPosition());
        }

        @Override
        public void onQuantityTextChange(String quantityVal) {
            saveQuantity(quantityVal, bomScreenListItem);
        }

        @Override
        public BomScreenListItem getBomScreenListItem() {
            return bomScreenListItem;
        }

        @Override
        public void updateIsRequiredMissing() {
            mCallbackListener.saveDataToDB(bomScreenListItem, bomScreenListItem.getBomData());
        }

        @Override
        public void updateBarcodeValues(String barcodeVal, int barcodeType) {
            // A type-0 value that has been emptied takes the group's part out of the host-by list
            // and refreshes the SIM rows. Every call saves.
            if (FormatUtil.isNullOrEmpty(barcodeVal) && barcodeType == 0) {
                mBomViewModel.removePartNumberFromHostByList(bomScreenListItem);
                updateDeviceTypeSimItems(bomScreenListItem);
            }
            mCallbackListener.saveDataToDB(bomScreenListItem, bomScreenListItem.getBomData());
        }

        @Override
        public boolean onScanViewTextChange(String barcodeVal, final int barcodeType, final int subIndexPos, int pos, int index) {
            BomData bomData = mCallbackListener.getBomData(bomScreenListItem.workflowOrderInfo.orderId);
            if (barcodeVal.trim().isEmpty())
                return false;
            else {
                boolean isDuplicateBarcode = false;
                // This group is identified by its first part's BOM name, component name and item
                // group number, joined into one string.
                BOMQuestionInB bomQuestionInB = bomScreenListItem.getBomQuestionInB().get(0);
                for (Map.Entry<String, ArrayList<BOMQuestionInB>> stringArrayListEntry : bomData.getQuestionMap().entrySet()) {
                    ArrayList<BOMQuestionInB> bomQuestionInBArrayList = stringArrayListEntry.getValue();
                    for (int imeiIndex = 0; imeiIndex < bomQuestionInBArrayList.size(); imeiIndex++) {
                        BOMQuestionInB bomQuestion = bomQuestionInBArrayList.get(imeiIndex);
                        // A value already present counts as duplicate unless it sits at this very slot of the selected part
                        if ((!(bomQuestion.getBomName() + bomQuestion.getCompBomName() + bomQuestion.getCompItemGroupNumber()).
                                equals(bomQuestionInB.getBomName() +
                                        bomQuestionInB.getCompBomName() + bomQuestionInB.getCompItemGroupNumber()) ||
                                bomScreenListItem.getBomPartSelectedPosition() == -1 ||
                                bomScreenListItem.getBomPartSelectedPosition() != imeiIndex ||
                                bomQuestionInBArrayList.get(imeiIndex).getAnswerImeiList().indexOf(barcodeVal) != subIndexPos &&
                                        bomQuestionInBArrayList.get(imeiIndex).getAnswerMacList().indexOf(barcodeVal) != subIndexPos &&
                                        bomQuestionInBArrayList.get(imeiIndex).getSerialAnswerList().indexOf(barcodeVal) != subIndexPos &&
                                        bomQuestionInBArrayList.get(imeiIndex).getAnswerIccidList().indexOf(barcodeVal) != subIndexPos) &&
                                (bomQuestionInBArrayList.get(imeiIndex).getAnswerImeiList().contains(barcodeVal) ||
                                        bomQuestionInBArrayList.get(imeiIndex).getAnswerIccidList().contains(barcodeVal) ||
                                        bomQuestionInBArrayList.get(imeiIndex).getAnswerMacList().contains(barcodeVal) ||
                                        bomQuestionInBArrayList.get(imeiIndex).getSerialAnswerList().contains(barcodeVal))) {
                            isDuplicateBarcode = true;
                            break;
                        }
                    }
                }
                return isDuplicateBarcode;
            }
        }

        @Override
        public void onBomGroupComplete(boolean isBomGroupComplete, BOMQuestionInB bomQuestionInB) {
            // Completion adds the part to the host-by list; incompletion removes it. Either way
            // the SIM rows are refreshed.
            updateHostByListOnBomGroupComplete(isBomGroupComplete, bomQuestionInB, bomScreenListItem);
        }

        @Override
        public BomData getPartDetails(String bomSelectedPartNumber) {
            return mCallbackListener.getBomData(bomSelectedPartNumber);
        }

        @Override
        public void updateSimByHostValue(BOMQuestionInB selectedBomPart, String hostValue) {
            if (bomScreenListItem.getBomPartSelectedPosition() != -1) {
                BOMQuestionInB simBomPart = bomScreenListItem.getBomQuestionInB().get(bomScreenListItem.getBomPartSelectedPosition());
                simBomPart.setHostByValueForSim(hostValue);
                simBomPart.setHostByPartNumber(selectedBomPart.getPartNumber());
                simBomPart.setHostAnswerImeiList(selectedBomPart.getAnswerImeiList());
                simBomPart.setHostAnswerMacList(selectedBomPart.getAnswerMacList());
                simBomPart.setHostAnswerSerialList(selectedBomPart.getSerialAnswerList());
                mCallbackListener.saveDataToDB(bomScreenListItem, bomScreenListItem.getBomData());
            }
        }

        @Override
        public void updateSimByHostValue(OtherBomAsset otherBomAsset, String hostValue) {
            if (bomScreenListItem.getBomPartSelectedPosition() != -1) {
                BOMQuestionInB simBomPart = bomScreenListItem.getBomQuestionInB().get(bomScreenListItem.getBomPartSelectedPosition());
                simBomPart.setHostByValueForSim(hostValue);
                simBomPart.setHostByPartNumber(otherBomAsset.getPartNumber());
                simBomPart.setHostAnswerImeiList(new ArrayList<>(Arrays.asList(otherBomAsset.getImeiNumber())));
                simBomPart.setHostAnswerMacList(new ArrayList<>(Arrays.asList(otherBomAsset.getMacNumber())));
                simBomPart.setHostAnswerSerialList(new ArrayList<>(Arrays.asList(otherBomAsset.getSerialNumber())));
                mCallbackListener.saveDataToDB(bomScreenListItem, bomScreenListItem.getBomData());
            }
        }

        @Override
        public void onSimDeviceVisible(boolean isSimDeviceVisible) {
            // Stored on the item so the next bind restores the visibility.
            bomScreenListItem.setSimByHostVisibility(isSimDeviceVisible);
        }

        @Override
        public void onInvCtgySelected(String value) {
            saveInventoryCategory(value, bomScreenListItem);
        }

        @Override
        public void onConditionSelected(String value) {
            saveCondition(value, bomScreenListItem);
        }

        @Override
        public void showDialog(String msg) {
            BomScreenAdapter.this.showDialog(msg);
        }

        @Override
        public boolean isBarcodeDuplicate(String barcodeTxt, int barcodeType, int position) {
            String orderId = bomScreenListItem.workflowOrderInfo.orderId;
            String commercialId = BomUtil.getBomGroupId(bomScreenListItem.getBomQuestionInB().get(0));
            int groupPosition = bomScreenListItem.getBomPartSelectedPosition();
            return mCallbackListener.isBarcodeDuplicate(barcodeTxt, orderId, commercialId, groupPosition, barcodeType, position);
        }

        /**
         * When open, the quantity dropdown is enabled according to the selection, quantity text is
         * set only for a selected part, and the part views are generated. When closed, they are
         * removed.
         */
        private void createBomPartView(boolean isExpanded) {
            if (isExpanded) {
                mBomGroupView.setEnabledDropDownQty(bomScreenListItem.getBomPartSelectedPosition());
                mBomGroupView.setQuantityEnable(bomScreenListItem.isQuantityEnable());
                if (bomScreenListItem.getBomPartSelectedPosition() != -1)
                    mBomGroupView.setQuantityTxt(bomScreenListItem.getBomQuestionInB().get(bomScreenListItem.getBomPartSelectedPosition()).getAnswerQty());
                mBomGroupView.generateUpdateBomPartView(bomScreenListItem.getBomQuestionInB(), bomScreenListItem.getBomPartSelectedPosition());
            } else
                mBomGroupView.clearBomPartViews();
        }

        /**
         * Scan views are generated for the selected part, or for none when it is -1, while the
         * group is open, and removed when it is closed.
         */
        private void createBomPartScanView(boolean isExpanded) {
            if (isExpanded)
                mBomGroupView.generateBomScanView(bomScreenListItem.getBomQuestionInB(), bomScreenListItem.getBomPartSelectedPosition());
            else mBomGroupView.clearBomPartScanViews();
        }
    }

    /**
     * Order row; opening or closing it inserts or removes the order's whole child block.
     */
    public class OrderViewHolder extends RecyclerView.ViewHolder
            implements ExpandableView.OnParentStateChangeListener, ExpandablePhotoDescView.ExpandablePhotoDescListener {
        private View mView;
        private OrderView mOrderView;
        private ExpandableView mOrderExpandableView;

        public OrderViewHolder(View itemView, int viewType) {
            super(itemView);
            mView = itemView;
            mOrderView = itemView.findViewById(R.id.order_view);
            mOrderExpandableView = itemView.findViewById(R.id.service_information_parent);
            mOrderExpandableView.setListener(this);
        }

        public void setViewData(BomScreenListItem bomScreenListItem) {
            mOrderView.resetView();
            ((ExpandableView) mView).setChildContainerLeftMargin(0);
            if (bomScreenListItem.workflowOrderInfo.isDevice())
                ((ExpandableView) mView).setChildContainerLeftMargin((int) mActivity.getResources().getDimension(R.dimen.order_service_top_shift));
            mOrderView.setOrderViewMargin((int) mActivity.getResources().getDimension(R.dimen.order_view_parent_right_margin));
            mOrderView.setOrderData(bomScreenListItem.workflowOrderInfo);

            // Both the expand flag and the child container follow the item, so a recycled view
            // never shows another order's state.
            if (bomScreenListItem.isExpand) {
                mOrderExpandableView.setExpandStatus(true);
                mOrderExpandableView.setChildContainerVisibility(true);
            } else {
                mOrderExpandableView.setExpandStatus(false);
                mOrderExpandableView.setChildContainerVisibility(false);
            }
        }

        @Override
        public void onExpandableViewStateChange(boolean isExpanded) {
            BomScreenListItem bomScreenListItem = mBomScreenListItems.get(getAdapterPosition());
            String workflowId = bomScreenListItem.workflowOrderInfo.orderId;
            BomData bomData = mCallbackListener.getBomData(workflowId);
            AssetListInB assetListInB = mBomViewModel.getAssetListInB(workflowId);
            bomScreenListItem.isExpand = isExpanded;
            int questionStartIndex = getQuestionStartIndex(bomScreenListItem.isBeforePhaseCompleted);
            if (isExpanded) {
                List<BomScreenListItem> bomScreenListItemList = new ArrayList<>();
                for (Map.Entry<String, ArrayList<BOMQuestionInB>> stringArrayListEntry : bomData.getQuestionMap().entrySet()) {
                    BomScreenListItem mBomScreenListItem = new BomScreenListItem();
                    mBomScreenListItem.viewType = TYPE_BOM_GROUP;
                    mBomScreenListItem.workflowOrderInfo = bomScreenListItem.workflowOrderInfo;
                    mBomScreenListItem.setBomData(bomData);
                    mBomScreenListItem.setBomQuestionInB(stringArrayListEntry.getValue());
                    mBomScreenListItem.isBeforePhaseCompleted = bomScreenListItem.isBeforePhaseCompleted;
                    if (mBomScreenListItem.getBomPartSelectedPosition() != -1) {
                        BOMQuestionInB bomQuestionInB = stringArrayListEntry.getValue().get(mBomScreenListItem.getBomPartSelectedPosition());
                        if (bomQuestionInB.isBomSerialGroupComplete()) {
                            mBomViewModel.updateHostByList(bomQuestionInB.getDeviceType(), workflowId, mBomScreenListItem.getBomQuestionInB().get(mBomScreenListItem.getBomPartSelectedPosition()));
                        }
                    }
                    bomScreenListItemList.add(mBomScreenListItem);
                }
                addRmaList(-1, bomScreenListItemList, assetListInB, bomScreenListItem, bomData);
                addOtherList(bomScreenListItemList, bomData, bomScreenListItem, bomScreenListItem.isBeforePhaseCompleted);
                BomScreenListItem mBomScreenListItem = new BomScreenListItem();
                mBomScreenListItem.viewType = TYPE_OTHER_SECTION_BTN;
                mBomScreenListItem.setBomData(bomData);
                mBomScreenListItem.workflowOrderInfo = bomScreenListItem.workflowOrderInfo;
                mBomScreenListItem.arrivalCount = bomScreenListItem.arrivalCount;
                mBomScreenListItem.isBeforePhaseCompleted = bomScreenListItem.isBeforePhaseCompleted;
                bomScreenListItemList.add(mBomScreenListItem);
                // getAdapterPosition is this order's current row, so the block lands directly
                // after it and its offset.
                mBomScreenListItems.addAll(getAdapterPosition() + questionStartIndex, bomScreenListItemList);
            } else {
                int rmaStartIndex = 0;
                // This is the row after the group rows. Its type and flag decide whether 0, 1 or
                // size+1 RMA rows are removed with the block.
                int itemPosition = getAdapterPosition() + bomData.getQuestionMap().size() + questionStartIndex;
                if (mBomScreenListItems.get(itemPosition).viewType == TYPE_RMA_HEADER &&
                        mBomScreenListItems.get(itemPosition).isExpand) {
                    if (assetListInB != null)
                        rmaStartIndex = assetListInB.getAssetList().size() + 1;
                }
                else if(mBomScreenListItems.get(itemPosition).viewType == TYPE_RMA_HEADER)
                    rmaStartIndex = 1;

                // The range runs through the add button, which is the +1 term.
                mBomScreenListItems.subList(getAdapterPosition() + questionStartIndex,
                        getAdapterPosition() + rmaStartIndex + bomData.getQuestionMap().size() +
                                bomData.getOtherList().size() + 1 + questionStartIndex).clear();
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Adds RMA rows for one order. With pos -1 it appends an expanded header and all asset rows to
     * the given list. With a header position it inserts only the asset rows right after that
     * header. A null or empty asset list adds nothing, not even a header.
     */
    private void addRmaList(int pos, List<BomScreenListItem> bomScreenListItems,
                            AssetListInB assetListInB, BomScreenListItem bomScreenListItem, BomData bomData) {
        if (assetListInB == null)
            return;
        List<AssetItemInB> assetItemInBList = assetListInB.getAssetList();
        List<BomScreenListItem> bomScreenListItemList = new ArrayList<>();
        if (FormatUtil.isNullOrEmpty(assetItemInBList))
            return;
        if (pos == -1) {
            BomScreenListItem mBomScreenListItem = new BomScreenListItem();
            mBomScreenListItem.viewType = TYPE_RMA_HEADER;
            mBomScreenListItem.setDescription(mActivity.getResources().getString(R.string.asset_rma));
            mBomScreenListItem.workflowOrderInfo = bomScreenListItem.workflowOrderInfo;
            // A new header starts open, which matches its asset rows being added right after it.
            mBomScreenListItem.isExpand = true;
            mBomScreenListItem.isBeforePhaseCompleted = bomScreenListItem.isBeforePhaseCompleted;
            bomScreenListItems.add(mBomScreenListItem);
        }
        for (int i = 0; i < assetItemInBList.size(); i++) {
            BomScreenListItem mBomScreenListItem = new BomScreenListItem();
            mBomScreenListItem.viewType = TYPE_RMA_SECTION;
            mBomScreenListItem.setRmaAsset(assetItemInBList.get(i));
            mBomScreenListItem.setBomData(bomData);
            mBomScreenListItem.workflowOrderInfo = bomScreenListItem.workflowOrderInfo;
            // Each asset row gets the reason, return type and recovery status choices from the
            // order's asset list.
            mBomScreenListItem.setAssetReasonOptionList(assetListInB.getAssetReasonOptionList());
            mBomScreenListItem.setAssetReturnTypeOptionList(assetListInB.getAssetReturnTypeOptionList());
            mBomScreenListItem.setAssetRecoveryStatusOptionList(assetListInB.getAssetRecoveryStatusOptionList());
            mBomScreenListItem.isBeforePhaseCompleted = bomScreenListItem.isBeforePhaseCompleted;
            bomScreenListItemList.add(mBomScreenListItem);
        }
        if (pos != -1) {
            // Example: a header at 10 with 2 assets puts them at 11 and 12, and later rows shift
            // down by 2.
            bomScreenListItems.addAll(pos + 1, bomScreenListItemList);
        } else
            bomScreenListItems.addAll(bomScreenListItemList);
    }

    /**
     * Appends one other row per asset in the order's other list. Each row keeps its index there,
     * and that index is what the other-section duplicate checks receive.
     */
    private void addOtherList(List<BomScreenListItem> bomScreenListItem, BomData bomData,
                              BomScreenListItem parentBomScreenListItem, boolean isBeforePhaseCompleted) {
        for (int position = 0; position < bomData.getOtherList().size(); position++) {
            BomScreenListItem mBomScreenListItem = new BomScreenListItem();
            mBomScreenListItem.viewType = TYPE_OTHER_SECTION;
            mBomScreenListItem.setBomData(bomData);
            mBomScreenListItem.setOtherListItemPosition(position);
            mBomScreenListItem.setOtherBomAssets(bomData.getOtherList().get(position));
            mBomScreenListItem.workflowOrderInfo = parentBomScreenListItem.workflowOrderInfo;
            mBomScreenListItem.arrivalCount = parentBomScreenListItem.arrivalCount;
            mBomScreenListItem.isBeforePhaseCompleted = isBeforePhaseCompleted;
            bomScreenListItem.add(mBomScreenListItem);
            // Each asset is passed to the host-by list again every time the order is expanded.
            mBomViewModel.updateHostByList(parentBomScreenListItem.workflowOrderInfo.orderId, bomData.getOtherList().get(position));
        }
    }

    /**
     * Shows msg in an alert titled with the error string.
     */
    private void showDialog(String msg) {
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.resTitle = R.string.error;
        dialogInfo.message = msg;
        dialogInfo.dialogType = DialogInfo.DIALOG_ALERT;
        mDialogUtil.showAlertDialog(mActivity, dialogInfo);
    }

    /**
     * Must be set before rows are expanded, edited or scanned; nearly every path uses it directly.
     */
    public void setListener(CallbackListener listener) {
        this.mCallbackListener = listener;
    }

    /**
     * Builds one group row per question-map key with the two-argument constructor, copying the
     * order row's arrival count and location. Unlike the expand paths, it sets no BomData and no
     * before-phase flag.
     */
    private ArrayList<BomScreenListItem> prepareQuestionData(BomScreenListItem bomScreenListItem) {
        ArrayList<BomScreenListItem> bomScreenListItemList = new ArrayList<>();
        BomData bomData = mCallbackListener.getBomData(bomScreenListItem.workflowOrderInfo.orderId);
        for (String questionKey : bomData.getQuestionMap().keySet()) {
            BomScreenListItem mBomScreenListItem = new BomScreenListItem(bomScreenListItem.workflowOrderInfo,
                    bomData.getQuestionMap().get(questionKey));
            mBomScreenListItem.viewType = TYPE_BOM_GROUP;
            mBomScreenListItem.arrivalCount = bomScreenListItem.arrivalCount;
            mBomScreenListItem.latLong = bomScreenListItem.latLong;
            bomScreenListItemList.add(mBomScreenListItem);
        }
        return bomScreenListItemList;
    }

    /**
     * Stores a scanned value on the other row at pos. A duplicate serial, IMEI or MAC shows an
     * alert, saves the unchanged item and stops. A part number must pass BomUtil's validity check
     * and then the part-number duplicate check.
     */
    public void updateListForOtherSectionBarcode(String value, int pos, int scanType) {
        BomScreenListItem bomScreenListItem = mBomScreenListItems.get(pos);
        if (mCallbackListener.isOtherSectionBarcodeDuplicate(value, bomScreenListItem.workflowOrderInfo.orderId,
                bomScreenListItem.getOtherListItemPosition(), scanType) &&
                scanType != 1) {
            showDialog(mActivity.getResources().getString(R.string.duplicate_serial));
            mCallbackListener.saveDataToDB(bomScreenListItem, bomScreenListItem.getBomData());
            return;
        }
        if (!BomUtil.isPartNumberValid(value) && scanType == 1) {
            showDialog(mActivity.getResources().getString(R.string.invalid_bom_part_number));
            return;
        }

        if (mCallbackListener.isPartNumberDuplicate(value, bomScreenListItem.workflowOrderInfo.orderId,
                bomScreenListItem.getOtherListItemPosition()) &&
                scanType == 1) {
            showDialog(mActivity.getResources().getString(R.string.duplicate_part_number));
            return;
        }

        // Types 0 to 3 set serial, part number, IMEI and MAC. Any other type stores nothing, but
        // the item is still refreshed and saved.
        switch (scanType) {
            case 0:
                bomScreenListItem.getOtherBomAssets().setSerialNumber(value);
                break;
            case 1:
                bomScreenListItem.getOtherBomAssets().setPartNumber(value);
                break;
            case 2:
                bomScreenListItem.getOtherBomAssets().setImeiNumber(value);
                break;
            case 3:
                bomScreenListItem.getOtherBomAssets().setMacNumber(value);
                break;
        }
        OtherBomAsset otherBomAssets = bomScreenListItem.getOtherBomAssets();
        // The asset joins the host-by list only when BarcodeUtil reports it valid with a device
        // selected.
        boolean isBomValid = BarcodeUtil.getInstance().isOtherSectionBomPartValidAndDeviceSelected(otherBomAssets);
        if (isBomValid)
            mBomViewModel.updateHostByList(bomScreenListItem.workflowOrderInfo.orderId, bomScreenListItem.getOtherBomAssets());
        notifyItemChanged(pos);
        mCallbackListener.saveDataToDB(bomScreenListItem, bomScreenListItem.getBomData());
    }

    /**
     * index counts across all of the selected part's slots in the order serial, ICCID, IMEI, MAC,
     * and is turned into an offset within the target list. Example: with 2 serial, 1 ICCID and 1
     * IMEI slot, index 3 for IMEI becomes 3-(2+1) = 0, and index 4 for MAC becomes 4-(2+1+1) = 0.
     * The row must have a selected part.
     */
    public void updateListForSelectedBarcode(String value, int pos, int index, int type) {
        switch (type) {
            case 0:
                mBomScreenListItems.get(pos).getBomQuestionInB().get(mBomScreenListItems.get(pos).getBomPartSelectedPosition()).getSerialAnswerList().set(index, value);
                break;
            case 1:
                index = index - mBomScreenListItems.get(pos).getBomQuestionInB().get(mBomScreenListItems.get(pos).getBomPartSelectedPosition()).getNumSerial();
                mBomScreenListItems.get(pos).getBomQuestionInB().get(mBomScreenListItems.get(pos).getBomPartSelectedPosition()).getAnswerIccidList().set(index, value);
                break;
            case 2:
                index = index - (mBomScreenListItems.get(pos).getBomQuestionInB().get(mBomScreenListItems.get(pos).getBomPartSelectedPosition()).getNumSerial() +
                        mBomScreenListItems.get(pos).getBomQuestionInB().get(mBomScreenListItems.get(pos).getBomPartSelectedPosition()).getNumIccid());
                mBomScreenListItems.get(pos).getBomQuestionInB().get(mBomScreenListItems.get(pos).getBomPartSelectedPosition()).getAnswerImeiList().set(index, value);
                break;
            default:
                index = index - (mBomScreenListItems.get(pos).getBomQuestionInB().get(mBomScreenListItems.get(pos).getBomPartSelectedPosition()).getNumSerial() +
                        mBomScreenListItems.get(pos).getBomQuestionInB().get(mBomScreenListItems.get(pos).getBomPartSelectedPosition()).getNumIccid() +
                        mBomScreenListItems.get(pos).getBomQuestionInB().get(mBomScreenListItems.get(pos).getBomPartSelectedPosition()).getNumImei());
                mBomScreenListItems.get(pos).getBomQuestionInB().get(mBomScreenListItems.get(pos).getBomPartSelectedPosition()).getAnswerMacList().set(index, value);
                break;
        }
        // Set so the rebind below shows this group open.
        mBomGroupPosition = pos;
        BOMQuestionInB bomQuestionInB = mBomScreenListItems.get(pos).getBomQuestionInB().get(mBomScreenListItems.get(pos).getBomPartSelectedPosition());

        // The group's completion decides whether its part is added to or removed from the host-by
        // list.
        updateHostByListOnBomGroupComplete(BarcodeUtil.getInstance().isBomGroupComplete(bomQuestionInB),
                bomQuestionInB, mBomScreenListItems.get(pos));
        notifyItemChanged(pos);
        mCallbackListener.saveDataToDB(mBomScreenListItems.get(pos), mBomScreenListItems.get(pos).getBomData());
    }

    /**
     * Fills scanned values into the selected part's lists keyed 0 serial, 1 ICCID, 2 IMEI and 3
     * MAC. Each value goes into the first empty-string slot. Once no slot is left, further values
     * of that type are dropped. Example: serial list [A, "", ""] with scans B and C becomes [A, B,
     * C].
     */
    public void updateListForSelectedBarcode(int pos, SparseArray<ArrayList<String>> resultBarcode) {
        ArrayList<String> answerList;
        for (int typePosition = 0; typePosition < resultBarcode.size(); typePosition++) {
            int type = resultBarcode.keyAt(typePosition);
            if (resultBarcode.get(type) != null) {
                switch (type) {
                    case 0:
                        answerList = mBomScreenListItems.get(pos).getBomQuestionInB().get(mBomScreenListItems.get(pos).getBomPartSelectedPosition()).getSerialAnswerList();
                        break;
                    case 1:
                        answerList = mBomScreenListItems.get(pos).getBomQuestionInB().get(mBomScreenListItems.get(pos).getBomPartSelectedPosition()).getAnswerIccidList();
                        break;
                    case 2:
                        answerList = mBomScreenListItems.get(pos).getBomQuestionInB().get(mBomScreenListItems.get(pos).getBomPartSelectedPosition()).getAnswerImeiList();
                        break;
                    case 3:
                        answerList = mBomScreenListItems.get(pos).getBomQuestionInB().get(mBomScreenListItems.get(pos).getBomPartSelectedPosition()).getAnswerMacList();
                        break;
                    default:
                        answerList = null;
                }
                for (int position = 0; position < resultBarcode.get(type).size(); position++) {
                    if (answerList.indexOf("") != -1)
                        answerList.set(answerList.indexOf(""), resultBarcode.get(type).get(position));
                }
            }
        }
        BOMQuestionInB bomQuestionInB = mBomScreenListItems.get(pos).getBomQuestionInB().get(mBomScreenListItems.get(pos).getBomPartSelectedPosition());
        updateHostByListOnBomGroupComplete(BarcodeUtil.getInstance().isBomGroupComplete(bomQuestionInB),
                bomQuestionInB, mBomScreenListItems.get(pos));

        notifyItemChanged(pos);
        mCallbackListener.saveDataToDB(mBomScreenListItems.get(pos), mBomScreenListItems.get(pos).getBomData());
    }

    /**
     * Creates an empty asset, passes it to bomData and returns that same object so the new row can
     * edit it.
     */
    private OtherBomAsset addOtherBomAsset(BomData bomData) {
        OtherBomAsset otherBomAsset = new OtherBomAsset();
        bomData.setOtherListItem(otherBomAsset);
        return otherBomAsset;
    }

    /**
     * Returns the child-row offset used by both insertion and removal.
     */
    public int getQuestionStartIndex(boolean isBeforePhaseCompleted) {
        return isBeforePhaseCompleted ? BEFORE_PHASE_COMPLETED_INDEX : BEFORE_PHASE_NOT_COMPLETED_INDEX;
    }

    /**
     * Sets enabled on every descendant, recursing into nested groups. The group passed in keeps
     * its own state.
     */
    public void enableDisableViewGroup(ViewGroup viewGroup, boolean enabled) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = viewGroup.getChildAt(i);
            view.setEnabled(enabled);
            if (view instanceof ViewGroup) {
                enableDisableViewGroup((ViewGroup) view, enabled);
            }
        }
    }

    /**
     * Preselects the only part of a group when its minimum and maximum quantity are both 1. It
     * fills in an empty inventory category with the first product category and an empty quantity
     * from BomUtil.getMinMax, and always sets the condition. Any other range leaves the group
     * unchanged.
     */
    private void autoFillValueSingleBomPart(BomScreenListItem bomScreenListItem) {
        ArrayList<BOMQuestionInB> bomQuestionInBS = bomScreenListItem.getBomQuestionInB();
        if (FormatUtil.isNullOrEmpty(bomQuestionInBS) || bomQuestionInBS.size() != 1)
            return;
        BOMQuestionInB bomQuestionInB = bomQuestionInBS.get(0);
        float minQty = (float) bomQuestionInB.getCompMinQty();
        float maxQty = (float) bomQuestionInB.getCompMaxQty();

        if (maxQty == 1 && minQty == 1) {
            bomScreenListItem.setBomPartSelectedPosition(0);
            bomQuestionInB.setSelected(true);
            if (FormatUtil.isNullOrEmpty(bomQuestionInB.getSelectedInventoryValue())) {
                List<String> invLst = BomUtil.getList(bomQuestionInB.getProdCategory());
                if (!FormatUtil.isNullOrEmpty(invLst))
                    saveInventoryCategory(invLst.get(0), bomScreenListItem);
            }

            if (FormatUtil.isNullOrEmpty(bomQuestionInB.getAnswerQty()))
                saveQuantity(BomUtil.getMinMax((int) bomQuestionInB.getCompMinQty(), (int) bomQuestionInB.getCompMaxQty()), bomScreenListItem);

            saveCondition(BomUtil.getConditionTxt(bomQuestionInB.getProdNewUsed(), bomQuestionInB.getProductNewUsedValue()), bomScreenListItem);
            // The completion check runs on the part, and its boolean result is not used here.
            BarcodeUtil.getInstance().isBomGroupComplete(bomQuestionInB);
        }
    }

    /**
     * Stored on the selected part and saved. With no selected part nothing is stored and nothing
     * is saved.
     */
    public void saveInventoryCategory(String type, BomScreenListItem bomScreenListItem) {
        if (bomScreenListItem.getBomPartSelectedPosition() != -1) {
            bomScreenListItem.getBomQuestionInB().get(bomScreenListItem.getBomPartSelectedPosition()).setSelectedInventoryValue(type);
            mCallbackListener.saveDataToDB(bomScreenListItem, bomScreenListItem.getBomData());
        }
    }

    /**
     * Same rule as the inventory category: it stores only when a part is selected.
     */
    public void saveCondition(String type, BomScreenListItem bomScreenListItem) {
        if (bomScreenListItem.getBomPartSelectedPosition() != -1) {
            bomScreenListItem.getBomQuestionInB().get(bomScreenListItem.getBomPartSelectedPosition()).setProductNewUsedValue(type);
            mCallbackListener.saveDataToDB(bomScreenListItem, bomScreenListItem.getBomData());
        }
    }

    /**
     * Requires a selected part, because the quantity is written to that part without a check.
     */
    public void saveQuantity(String quantity, BomScreenListItem bomScreenListItem) {
        bomScreenListItem.getBomQuestionInB().get(bomScreenListItem.getBomPartSelectedPosition()).setAnswerQty(quantity);
        mCallbackListener.saveDataToDB(bomScreenListItem, bomScreenListItem.getBomData());
    }

    /**
     * Adds the part under its device type when its group is complete, and otherwise removes the
     * group's part from the host-by list. It then refreshes SIM rows so their host choices follow.
     */
    public void updateHostByListOnBomGroupComplete(boolean isBomGroupComplete, BOMQuestionInB bomQuestionInB,
                                                   BomScreenListItem bomScreenListItem) {
        if (isBomGroupComplete) {
            mBomViewModel.updateHostByList(bomQuestionInB.getDeviceType(), bomScreenListItem.workflowOrderInfo.orderId, bomQuestionInB);
        } else {
            mBomViewModel.removePartNumberFromHostByList(bomScreenListItem);
        }
        updateDeviceTypeSimItems(bomScreenListItem);
    }

    /**
     * When the updated item's selected part is not a SIM, every row whose selected part is a SIM
     * is rebound, so its host-by choices are rebuilt. When the updated item is itself a SIM, or
     * has no selection, no row is refreshed.
     */
    private void updateDeviceTypeSimItems(BomScreenListItem itemToUpdate) {
        for (int position = 0; position < mBomScreenListItems.size(); position++) {
            BomScreenListItem bomScreenListItem = mBomScreenListItems.get(position);
            if (bomScreenListItem.getBomPartSelectedPosition() != -1 &&
                    bomScreenListItem.getBomQuestionInB().get(bomScreenListItem.getBomPartSelectedPosition()).getDeviceType().equals("SIM") &&
                    itemToUpdate.getBomPartSelectedPosition() != -1 &&
                    !itemToUpdate.getBomQuestionInB().get(itemToUpdate.getBomPartSelectedPosition()).getDeviceType().equals("SIM")) {
                notifyItemChanged(position);
            }
        }
    }

    /**
     * Services the host screen provides: scan launching, per-order BomData, saving, and duplicate
     * checks.
     */
    public interface CallbackListener {
        void onScanClicked(int position, int mBarcodeType, int scanViewType,
                           int scanCameraType, SparseArray<ArrayList<Integer>> anyApartBarcodeTypeSparseArray,
                           String orderId, String commercialId, int groupPosition, int position1);

        void onScanClicked(int request, int barcodeType);

        /**
         * Keyed by order id. The expand and collapse paths use the result without a null check.
         */
        BomData getBomData(String workflowOrderId);

        void saveDataToDB(BomScreenListItem bomScreenListItem, BomData bomData);

        /**
         * Asked per scanned value. getDuplicateBarcodeList and the group holder both pass the
         * order, group id, group position, barcode type and slot.
         */
        boolean isBarcodeDuplicate(String barcodeTxt, String orderid, String commercialId, int groupPosition, int type, int position);

        /**
         * otherListItemPosition identifies which other row is asking.
         */
        boolean isOtherSectionBarcodeDuplicate(String value, String orderId, int otherListItemPosition, int type);

        /**
         * Checks a part number for the order, given the index of the other row that is asking.
         */
        boolean isPartNumberDuplicate(String partNumber, String orderId, int otherListItemPosition);
    }

}
