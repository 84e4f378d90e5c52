/*
 * Feeds a RecyclerView with a mixed list of IvOvtListItem rows, where each item's own view type
 * picks either a top header view or an order view. Both holders send user actions back through
 * this adapter. Header events rewrite case-id and offline settings on every row, while order
 * events and header buttons go out through IvOvtAdapterListener. Edited rows are saved through
 * IvOvtVM.saveDataToDB. Public update methods let the owner push ESN, ping status and sign-off
 * state into the loaded items. The list is replaced whole by setIvOvtList, and the listener must
 * be set before any row callback fires, since callbacks call it without a null check.
 */
package com.raltavia.oasis.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.pojo.IvOvtListItem;
import com.raltavia.oasis.view.custom.ivovt.IvOvtOrderView;
import com.raltavia.oasis.view.custom.ivovt.IvOvtTopHeaderView;
import com.raltavia.oasis.viewmodel.IvOvtVM;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class for displaying the iv ovt orders.
 */
public class IvOvtRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Compared against IvOvtListItem.getViewType(), so every item must carry one of these two
     * numbers for binding to pick a holder.
     */
    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_HEADER = 1;

    /**
     * Starts empty so counting and iteration work before setIvOvtList; the list is kept by
     * reference, so later changes by the caller to the same list show here.
     */
    private List<IvOvtListItem> ivOvtListItems = new ArrayList<>();
    private IvOvtVM ivOvtVM;
    private IvOvtAdapterListener mIvOvtAdapterListener;
    /**
     * Set by the header when the case-id field is clicked and cleared by resetShouldUpdateUIFlag;
     * while true, case-id changes redraw each order row one by one.
     */
    private boolean mShouldUpdateUI = false;

    public IvOvtRecyclerViewAdapter(IvOvtVM ivOvtVM) {
        this.ivOvtVM = ivOvtVM;
    }

    public void setIvOvtList(List<IvOvtListItem> ivOvtListItems) {
        this.ivOvtListItems = ivOvtListItems;
        // Full refresh, since the new list may differ in size and in where headers sit.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Any view type other than VIEW_TYPE_ITEM gets a header holder.
        if (i == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_iv_ovt_order_view, viewGroup, false);
            return new IvOvtOrderViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_iv_ovt_top_header, viewGroup, false);
            return new IvOvtTopHeaderViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        IvOvtListItem ivOvtListItem = ivOvtListItems.get(i);
        // Switches on the holder's type rather than the item's, so the cast always matches the
        // holder that was created for this view type.
        switch (viewHolder.getItemViewType()) {
            case VIEW_TYPE_ITEM:
                ((IvOvtOrderViewHolder) viewHolder).bind(ivOvtListItem);
                break;
            case VIEW_TYPE_HEADER:
                ((IvOvtTopHeaderViewHolder) viewHolder).bind(ivOvtListItem);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list passed to setIvOvtList shows as empty.
        return ivOvtListItems != null ? ivOvtListItems.size() : 0;
    }

    /**
     * Update ESN values of the Jupiter order items.
     *
     * @param sbcEsn          sbc esn value
     * @param esn             esn value
     * @param errorMsgVisible error message visibility
     */
    public void updateEsnValue(String sbcEsn, String esn, int errorMsgVisible) {
        // Only Jupiter order rows are changed and saved; a null or empty list skips both the loop
        // and the redraw.
        if (!FormatUtil.isNullOrEmpty(ivOvtListItems)) {
            for (IvOvtListItem item : ivOvtListItems) {
                if (item.getViewType() == VIEW_TYPE_ITEM && item.getOrderInB().isJupiterOrder()) {
                    // Rows in the NEP ENT group take the ESN in their IV sign-off data; rows in
                    // every other group take it in their OVT sign-off data.
                    if (item.getGroupType() != OrderGroupInB.TYPE_NEP_ENT) {
                        item.getIvOvtData().getOvtSignOffData().setEsn(esn);
                        item.setErrorMsgVisibility(errorMsgVisible);
                        item.setSbcEsn(sbcEsn);
                        ivOvtVM.saveDataToDB(item);
                    } else {
                        item.getIvOvtData().getIvSignOffData().setEsn(esn);
                        item.setErrorMsgVisibility(errorMsgVisible);
                        item.setSbcEsn(sbcEsn);
                        ivOvtVM.saveDataToDB(item);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Stamps the ping status on each order row's data and saves each row; unlike the other updates
     * it does not redraw the views.
     */
    public void updatePingStatus(String pingStatus) {
        if (!FormatUtil.isNullOrEmpty(ivOvtListItems)) {
            for (IvOvtListItem item : ivOvtListItems) {
                if (item.getViewType() == VIEW_TYPE_ITEM) {
                    item.getIvOvtData().setTerminalPingStatus(pingStatus);
                    ivOvtVM.saveDataToDB(item);
                }
            }
        }
    }

    /**
     * Marks each order row as sign-off enabled and redraws the list; header rows are left
     * unchanged.
     */
    public void enableSignOff() {
        for (IvOvtListItem item : ivOvtListItems) {
            if (item.getViewType() == VIEW_TYPE_ITEM) {
                item.setSignOffEnable(true);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Called by the header for each case-id change. Order rows are saved, and redrawn one by one
     * only while mShouldUpdateUI is set; header rows get the value in memory only.
     */
    private void updateCaseIdValue(String caseIdValue) {
        for (int i = 0; i < ivOvtListItems.size(); i++) {
            IvOvtListItem item = ivOvtListItems.get(i);
            if (item.getViewType() == VIEW_TYPE_ITEM) {
                item.getIvOvtData().setCaseId(caseIdValue);
                if (mShouldUpdateUI) {
                    notifyItemChanged(ivOvtListItems.indexOf(item));
                }
                ivOvtVM.saveDataToDB(item);
            } else {
                item.getIvOvtData().setCaseId(caseIdValue);
            }
        }

    }

    /**
     * Disabling clears each order row's case id and, while mShouldUpdateUI is set, redraws that
     * row; enabling only sets the flag. Order rows are saved, header rows change in memory only.
     */
    private void updateCaseIdFlag(boolean isCaseIdEnabled) {
        for (int i = 0; i < ivOvtListItems.size(); i++) {
            IvOvtListItem item = ivOvtListItems.get(i);
            if (item.getViewType() == VIEW_TYPE_ITEM) {
                item.getIvOvtData().setCaseIdEnabled(isCaseIdEnabled);
                if (!isCaseIdEnabled) {
                    item.getIvOvtData().setCaseId("");
                    if (mShouldUpdateUI) {
                        notifyItemChanged(ivOvtListItems.indexOf(item));
                    }
                }
                ivOvtVM.saveDataToDB(item);
            } else {
                item.getIvOvtData().setCaseIdEnabled(isCaseIdEnabled);
            }
        }
    }

    public class IvOvtTopHeaderViewHolder extends RecyclerView.ViewHolder implements IvOvtTopHeaderView.IvOvtHeaderListener {
        private IvOvtTopHeaderView ivOvtTopHeaderView;

        public IvOvtTopHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            ivOvtTopHeaderView = itemView.findViewById(R.id.iv_ovt_top_header_view);
            ivOvtTopHeaderView.setIvOvtHeaderListener(this);
        }

        public void bind(IvOvtListItem ivOvtListItem) {
            ivOvtTopHeaderView.setData(ivOvtListItem);
        }

        /**
         * Passes on the order of the first order row in the list; nothing is launched when the
         * list holds no order rows.
         */
        @Override
        public void launchInstallationVerification(int orderGroupType) {
            for (int i = 0; i < ivOvtListItems.size(); i++) {
                IvOvtListItem ivOvtListItem = ivOvtListItems.get(i);
                if (ivOvtListItem.getViewType() == VIEW_TYPE_ITEM) {
                    OrderInB orderInB = ivOvtListItem.getOrderInB();
                    mIvOvtAdapterListener.launchInstallationVerification(orderInB);
                    break;
                }
            }
        }

        @Override
        public void retrieveIvOvtSignOff() {
            mIvOvtAdapterListener.retrieveIvOvtSignOff();
        }

        @Override
        public void offlineCheckboxChecked(boolean isOfflineChecked) {
            // Checking the offline box enables the case-id field on every row; unchecking disables
            // it and clears the stored case ids.
            updateCaseIdFlag(isOfflineChecked);
        }

        @Override
        public void caseIdValue(String caseIdValue) {
            updateCaseIdValue(caseIdValue);
        }

        @Override
        public void onClickCaseIdEditText(boolean shouldUpdateUI) {
            // Arms the per-row redraw used by the case-id updates until resetShouldUpdateUIFlag is
            // called.
            mShouldUpdateUI = shouldUpdateUI;
        }

        @Override
        public void onLaunchLui() {
            mIvOvtAdapterListener.launchLui();
        }
    }

    public class IvOvtOrderViewHolder extends RecyclerView.ViewHolder implements IvOvtOrderView.IvOvtOrderViewListener {
        private IvOvtOrderView ivOvtOrderView;

        public IvOvtOrderViewHolder(@NonNull View itemView) {
            super(itemView);
            ivOvtOrderView = itemView.findViewById(R.id.iv_ovt_order_view);
            ivOvtOrderView.setIvOvtOrderViewListener(this);
        }

        public void bind(IvOvtListItem ivOvtListItem) {
            ivOvtOrderView.setData(ivOvtListItem);
        }

        @Override
        public void onLaunchOvtClicked(String dishRf) {
            // getAdapterPosition returns NO_POSITION (-1) while a layout change is pending, so the
            // click is ignored then.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Reads the item at the holder's current position, so a click after insertions or
            // removals acts on the order actually shown.
            IvOvtListItem ivOvtListItem = ivOvtListItems.get(position);
            final OrderInB orderInB = ivOvtListItem.getOrderInB();
            mIvOvtAdapterListener.launchOvt(orderInB, dishRf);
        }

        @Override
        public void onEsnImgClicked() {
            mIvOvtAdapterListener.onGetEsnImgClicked();
        }

        @Override
        public void onSignOffTextChanged(IvOvtListItem ivOvtListItem) {
            // Saves the item exactly as the view hands it over; no redraw is requested here.
            ivOvtVM.saveDataToDB(ivOvtListItem);
        }
    }

    public void resetShouldUpdateUIFlag() {
        mShouldUpdateUI = false;
    }

    @Override
    public int getItemViewType(int position) {
        // Takes the type from the item, so the list contents decide where headers appear.
        return ivOvtListItems.get(position).getViewType();
    }

    public void setIvOvtAdapterListener(IvOvtAdapterListener ivOvtAdapterListener) {
        mIvOvtAdapterListener = ivOvtAdapterListener;
    }

    public interface IvOvtAdapterListener {
        void launchInstallationVerification(OrderInB orderInB);

        void retrieveIvOvtSignOff();

        void launchOvt(OrderInB orderInB, String dishRf);

        void onGetEsnImgClicked();

        void launchLui();
    }
}
