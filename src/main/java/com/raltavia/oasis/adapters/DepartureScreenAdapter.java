/*
 * Drives the departure screen list. Each order row is a DepartureOrderView, and an optional header
 * row at index 0 holds one reason-code spinner and one note field that apply to every order row.
 * The view holder listens to row events (checkbox, reason code, note, expand), writes them back
 * into the shared DepartureAdapterListItem list, then calls notify methods so onBindViewHolder
 * redraws the rows. Warnings between a service row and its device rows are recomputed during
 * binding and after reason-code changes by scanning that same list. changeReasonNotesUiState adds
 * or removes the header, and canDeparturePerform checks the list before departure.
 */
package com.raltavia.oasis.adapters;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.pojo.KeyValue;
import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.repository.ConfigRepository;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.pojo.DepartureAdapterListItem;
import com.raltavia.oasis.view.custom.departure.DepartureOrderView;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class DepartureScreenAdapter extends RecyclerView.Adapter<DepartureScreenAdapter.MyViewHolder> {
    private FragmentActivity mActivity;
    private List<DepartureAdapterListItem> mDepartureItemList;
    /**
     * Compared with KeyValue.getValue(), not the key. It stays empty until the user picks in the
     * header spinner, and while it is empty no preselection happens.
     */
    private String mSelectedAllReasonCode = ""; //this to recreate all reason code page with selected value
    /**
     * Set by a touch on the all-reason spinner and cleared on the next selection or rebind, so only user
     * picks are applied, not the selection events fired by setAdapter or setSelection.
     */
    private boolean isSpinnerTouched = false;


    /**
     * The list is kept by reference, not copied: changeReasonNotesUiState inserts and removes the
     * header row in it and row callbacks mutate its items, so the caller's list sees every change.
     */
    public DepartureScreenAdapter(FragmentActivity activity, List<DepartureAdapterListItem> itemList) {
        mActivity = activity;
        mDepartureItemList = itemList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only view types 0 and 1 are built; getItemViewType reads them from each item's viewType
        // field.
        View view = null;
        if (viewType == 0) {//0-normal view
            view = new DepartureOrderView(mActivity);
        } else if (viewType == 1) {//1-All reason code and notes view
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_reason_code_notes, parent, false);
        }
        return new MyViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final DepartureAdapterListItem item = mDepartureItemList.get(position);

        // The view id is set to the current position on every bind, since a recycled view may have
        // held another position.
        holder.mView.setId(position);
        if (holder.mViewType == 0) {
            holder.setViewData(item);
        } else if (holder.mViewType == 1) {
            holder.setReasonNotesForAll(item);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mDepartureItemList.get(position).viewType;
    }

    @Override
    public int getItemCount() {
        return mDepartureItemList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements DepartureOrderView.OnStateChangeListener {
        private View mView;
        private DepartureOrderView mDepartureOrderView;
        private int mViewType;
        private LinearLayout mAllReasonCodeParent;
        private Spinner mReasonCodeSpinner;
        private EditText mReasonNote;


        public MyViewHolder(View v, int vType) {
            super(v);
            mView = v;
            mViewType = vType;
            if (mViewType == 0) {//0-normal view
                mDepartureOrderView = (DepartureOrderView) mView;
            } else if (mViewType == 1) {//1-All reason code and notes view
                mAllReasonCodeParent = mView.findViewById(R.id.reason_code_parent);
                mReasonCodeSpinner = mView.findViewById(R.id.reason_code_spinner);
                mReasonNote = mView.findViewById(R.id.reason_note);
                mReasonNote.addTextChangedListener(new ReasonNoteWatcher());
            }
        }

        /**
         * Registers this holder as the row's listener before binding. Then, for a completed
         * TYPE_NEP_ENT row, it recomputes the warning: a completed device whose parent service row
         * has a warning takes the service text, and a completed non-device row with any device
         * still warned is recomputed by updateWarningAsPerDevice. When no related row has a
         * warning, the row stays as setOrderData drew it.
         */
        public void setViewData(DepartureAdapterListItem item) {
            Timber.i("setViewData");
            mDepartureOrderView.setListener(this);
            mDepartureOrderView.setOrderData(item);
            OrderInB orderInB = item.workflowOrderInfo;

            //update warning of a completed device when its service line carries a warning
            if (orderInB.groupType == OrderGroupInB.TYPE_NEP_ENT && orderInB.isDevice() && item.isDepartureComplete()) {//1000-service line
                // A device row's parentId holds the orderId of its service row.
                String service_order_id = item.parentId;
                for (DepartureAdapterListItem aItem : mDepartureItemList) {
                    // The first related row that still has a warning is enough, so the loop breaks
                    // after it.
                    if (aItem.viewType == 0 && aItem.workflowOrderInfo.orderId.equals(service_order_id) &&
                            !FormatUtil.isNullOrEmpty(aItem.warningMsg /*incompelte*/)) {
                        updateWarningAsPerService(item);
                        break;
                    }
                }
            } else if (orderInB.groupType == OrderGroupInB.TYPE_NEP_ENT && item.isDepartureComplete()) {//1000-service line
                ArrayList<String> deviceLines = item.deviceList;
                for (DepartureAdapterListItem aItem : mDepartureItemList) {
                    if (aItem.viewType == 0 && deviceLines.indexOf(aItem.workflowOrderInfo.orderId) > -1 &&
                            !FormatUtil.isNullOrEmpty(aItem.warningMsg /*incompelte*/)) {
                        updateWarningAsPerDevice(item);
                        break;
                    }
                }
            }
        }

        /**
         * Looks up the service row by the device's parentId. If that row still has a warning, the
         * device shows the service-not-completed text; otherwise its warning is cleared. With no
         * matching row the device is left unchanged.
         */
        private void updateWarningAsPerService(DepartureAdapterListItem item) {
            Timber.i("updateWarningAsPerService");
            String serviceOrderId = item.parentId;
            //check if other dev is still not completed under service line
            for (DepartureAdapterListItem aItem : mDepartureItemList) {
                if (aItem.viewType == 0 && aItem.workflowOrderInfo.orderId.equals(serviceOrderId)) {
                    if (!FormatUtil.isNullOrEmpty(aItem.warningMsg /*incompelte*/)) {
                        String warningMsg = mActivity.getResources().getString(R.string.service) + mActivity.getResources().getString(R.string.not_completed);
                        updateWarningUi(warningMsg, true, item);
                    } else {
                        updateWarningUi("", false, item);
                    }
                }
            }
        }

        /**
         * Builds a comma-separated list of SO_IDs for devices that are neither complete nor
         * exempt, and counts incomplete exempt devices. Example: deviceList A, B, C, with A
         * complete, B incomplete (SO_ID X.2) and C incomplete and exempt, gives incompleteDevIds
         * X.2 and a device warning. If B is exempt too, the count is 2 of 3, so the warning is
         * cleared.
         */
        private void updateWarningAsPerDevice(DepartureAdapterListItem item) {
            Timber.i("updateWarningAsPerDevice");
            String incompleteDevIds = "";
            int reasonCodeExemptCount = 0;
            for (String devOrderId : item.deviceList) {
                for (DepartureAdapterListItem aItem : mDepartureItemList) {
                    if (aItem.viewType == 0 && aItem.workflowOrderInfo.orderId.equals(devOrderId)) {
                        // Complete devices pass this test and are skipped just below. Incomplete
                        // non-exempt devices are added to the list. Incomplete exempt devices fall
                        // to the else branch and are counted.
                        if (aItem.isDepartureComplete() || !aItem.isReasonCodeExempted) {//skip incomplete but reason code exempted dev
                            if (aItem.isDepartureComplete()) {
                                continue;
                            }
                            //add device in warning
                            if (FormatUtil.isNullOrEmpty(incompleteDevIds)) {
                                incompleteDevIds += aItem.workflowOrderInfo.SO_ID;
                            } else {
                                incompleteDevIds += ", " + aItem.workflowOrderInfo.SO_ID;
                            }
                        } else {
                            reasonCodeExemptCount++;
                        }
                    }
                }
            }

            if (!FormatUtil.isNullOrEmpty(incompleteDevIds)) {
                String warningMsg = mActivity.getResources().getString(R.string.device) + incompleteDevIds +
                        mActivity.getResources().getString(R.string.not_completed);
                updateWarningUi(warningMsg, true, item);
            } else if (reasonCodeExemptCount > 0 && reasonCodeExemptCount == item.deviceList.size()) {//all incomplete dev reason code exempted
                String warningMsg = ConfigRepository.getInstance().getGeneralConfig().DEPT_INCOMP_REACODE_ERR_MSG;
                updateWarningUi(warningMsg, true, item);
            } else {
                // incompleteDevIds is empty here, so this clears the warning.
                updateWarningUi(incompleteDevIds, false, item);
            }
        }

        /**
         * Stores the message on the item and, when either checkbox is set, reapplies the status:
         * false for a warning and true otherwise. The null check matters because the header
         * holder, which reaches this through updateParentUi, has no order view.
         */
        private void updateWarningUi(String warningMsg, boolean isWarning, DepartureAdapterListItem item) {
            Timber.i("updateWarningUi");
            item.warningMsg = warningMsg;
            if (item.isDepartureCompleteChecked || item.isDepartureIncompleteChecked) {
                item.updateCheckboxStatus(!isWarning);
            }
            if (mDepartureOrderView != null) {
                mDepartureOrderView.updateWarningViewUi(warningMsg, item);
            }
        }

        /**
         * Checkbox state change listener
         *
         * @param isComplete
         * @param isStatusSelected
         */
        @Override
        public void onCheckboxClick(boolean isComplete, boolean isStatusSelected) {
            // getAdapterPosition() is NO_POSITION (-1) while a layout is pending, so the click is
            // ignored then.
            final int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            final DepartureAdapterListItem item = mDepartureItemList.get(position);
            if (isStatusSelected) {
                // Selecting a status reapplies it to the item. Deselecting clears both flags, so
                // canDeparturePerform treats the row as unchecked.
                item.updateCheckboxStatus(isComplete);
            } else {
                item.isDepartureCompleteChecked = false;
                item.isDepartureIncompleteChecked = false;
            }
            // A full refresh is needed because each row's warning and the header spinner's
            // visibility depend on other rows' checkbox flags, and they are recomputed only in
            // onBindViewHolder.
            notifyDataSetChanged();
        }

        /**
         * Reason code change listener
         * Update incomplete dev exemption
         *
         * @param reasonCodeKey
         * @param reasonCodeValue
         */
        @Override
        public void onReasonCodeChanged(String reasonCodeKey, String reasonCodeValue, boolean isReasonCodeExempted) {
            // Both key and value are stored. Only TYPE_NEP_ENT rows then update exemption, parent
            // warnings and the full refresh; other rows just keep the new code.
            final DepartureAdapterListItem item = mDepartureItemList.get(getAdapterPosition());
            item.departureData.ivrReasonCode = reasonCodeValue;
            item.departureData.ivrReasonCodeKey = reasonCodeKey;
            OrderInB orderInB = item.workflowOrderInfo;
            if (orderInB.groupType == OrderGroupInB.TYPE_NEP_ENT) {//1000-service line
                // Exemption is tracked only for devices not yet complete; a complete device keeps
                // its previous flag.
                if (orderInB.isDevice() && !item.isDepartureComplete()) {
                    item.isReasonCodeExempted = isReasonCodeExempted;
                    mDepartureOrderView.updateExemptText(isReasonCodeExempted);
                }
                updateParentUi(item.parentId);
                notifyDataSetChanged();
            }
        }

        /**
         * Walks the list once in order. At the parent row it takes the parent's deviceList and, if
         * the parent is complete, recomputes the parent's device warning. Later complete rows
         * found in that deviceList get their service warning recomputed. Device rows placed before
         * the parent are not reached, because deviceLines is still null then.
         */
        private void updateParentUi(String parentOrderId) {
            Timber.i("updateParentUi");
            ArrayList<String> deviceLines = null;
            for (DepartureAdapterListItem aItem : mDepartureItemList) {
                if (aItem.viewType == 0) {
                    if (aItem.workflowOrderInfo.orderId.equals(parentOrderId)) {
                        deviceLines = aItem.deviceList;
                        if (aItem.isDepartureComplete()) {
                            updateWarningAsPerDevice(aItem);
                        }
                    } else if (deviceLines != null && deviceLines.indexOf(aItem.workflowOrderInfo.orderId) > -1) {
                        if (aItem.isDepartureComplete()) {
                            updateWarningAsPerService(aItem);
                        }
                    }
                }
            }
        }

        /**
         * Add reason notes TextWatcher
         */
        public class ReasonNoteWatcher implements TextWatcher {

            @Override
            public void afterTextChanged(Editable s) {
                // The header note is copied into every order row, and each row is rebound with
                // notifyItemChanged so it follows what is typed in the header.
                String notes = s.toString();
                for (DepartureAdapterListItem aItem : mDepartureItemList) {
                    if (aItem.viewType == 0) {
                        aItem.departureData.note = notes;
                        notifyItemChanged(mDepartureItemList.indexOf(aItem));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        }

        /*
         *Reason note text
         */
        @Override
        public void onReasonNoteChanged(String notes) {
            Timber.i("onReasonNoteChanged");
            // Only the row that raised the event gets the note, unlike the header watcher, which
            // writes to every order row.
            final DepartureAdapterListItem item = mDepartureItemList.get(getAdapterPosition());
            item.departureData.note = notes;
        }

        /*
         * track each item's expandable view expand-collapse state for view recycling
         */
        @Override
        public void onExpandableViewStateChange(boolean isChecked) {
            Timber.d("onExpandableViewStateChange");
            // The flag is kept on the item so a rebound or recycled view can restore its expanded
            // state; the header item stores it the same way.
            final DepartureAdapterListItem item = mDepartureItemList.get(getAdapterPosition());
            if (item.viewType == 0) {
                item.isExpand = isChecked;
            } else {
                item.isExpand = isChecked;
            }
        }

        /**
         * Set up All reason code and reason notes tray
         *
         * @param item
         */
        public void setReasonNotesForAll(final DepartureAdapterListItem item) {
            Timber.i("setReasonNotesForAll");
            // The spinner block is shown only while some row is marked incomplete. The check
            // reruns on each bind, which the full refresh after a checkbox change triggers.
            mAllReasonCodeParent.setVisibility(View.GONE);
            for (DepartureAdapterListItem aItem : mDepartureItemList) {
                if (aItem.isDepartureIncompleteChecked) {//if any device is marked as incomplete then show all reason dropdown
                    mAllReasonCodeParent.setVisibility(View.VISIBLE);
                    break;
                }
            }

            final ArrayList<KeyValue> reasonCodeList = item.reasonCodeList;
            isSpinnerTouched = false;
            KeyValueAdapter adapter = new KeyValueAdapter(reasonCodeList);
            mReasonCodeSpinner.setAdapter(adapter);
            // The previous pick is matched by value to reselect it after a rebind. With no prior
            // pick the spinner stays at index 0, the blank entry that changeReasonNotesUiState
            // inserts.
            if (!FormatUtil.isNullOrEmpty(mSelectedAllReasonCode) && !FormatUtil.isNullOrEmpty(item.reasonCodeList)) {
                for (int i = 0; i < item.reasonCodeList.size(); i++) {
                    if (mSelectedAllReasonCode.equals(item.reasonCodeList.get(i).getValue()/*reason code*/)) {
                        mReasonCodeSpinner.setSelection(i); //Preselect reason code for all, if already changed
                        break;
                    }
                }
            }

            mReasonCodeSpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    isSpinnerTouched = true;
                    // Returning false leaves the touch unconsumed, so the spinner still opens its
                    // dropdown.
                    return false;
                }
            });

            mReasonCodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (isSpinnerTouched) {//this will be true only when user touch spinner so that it will not update item on spinner UI update time
                        isSpinnerTouched = false;
                        // Example: picking the entry whose value equals DEPT_INCOMP_REACODE_EXEMPT
                        // writes it to every order row and clears each row's exemption. It then
                        // sets exemption again only on incomplete TYPE_NEP_ENT devices and
                        // refreshes their parents' warnings.
                        String reasonCodeValue = reasonCodeList.get(position).getValue();
                        String reasonCodeKey = reasonCodeList.get(position).getKey();
                        //Automatically update reason code for all incomplete field
                        for (final DepartureAdapterListItem aItem : mDepartureItemList) {
                            if (aItem.viewType == 0) {
                                aItem.departureData.ivrReasonCode = reasonCodeValue;
                                aItem.departureData.ivrReasonCodeKey = reasonCodeKey;
                                // Exemption is first cleared on every row so a previous exempt
                                // pick does not linger on rows the check below skips.
                                aItem.isReasonCodeExempted = false;
                                OrderInB orderInB = aItem.workflowOrderInfo;
                                if (orderInB.groupType == OrderGroupInB.TYPE_NEP_ENT && orderInB.isDevice() && !aItem.isDepartureComplete()) {//1000-service line
                                    if (reasonCodeValue.equals(ConfigRepository.getInstance().getGeneralConfig().DEPT_INCOMP_REACODE_EXEMPT)) {
                                        aItem.isReasonCodeExempted = true;
                                    }
                                    updateParentUi(aItem.parentId);
                                }
                            }
                        }
                        // Remembered so the next bind of the header, after notifyDataSetChanged,
                        // reselects this value.
                        mSelectedAllReasonCode = reasonCodeValue;
                        notifyDataSetChanged();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }


    /*
     * Returns an error message when departure cannot be performed, otherwise an empty string
     */
    public String canDeparturePerform() {
        // Checks order rows only. An unchecked row takes priority over missing reason codes, so
        // that message is returned first. Every incomplete row without a reason code is flagged
        // for highlighting even when the unchecked error is returned, but the list is redrawn only
        // in the missing-code case. The empty string means departure may proceed.
        Timber.i("canDeparturePerform");
        String error = "";
        String missingReasonCodeIds = "";
        boolean isAnyItemUnchecked = false;

        for (DepartureAdapterListItem item : mDepartureItemList) {
            if (item.viewType == 0) {//0-normal view
                if (!item.isDepartureCompleteChecked && !item.isDepartureIncompleteChecked) {
                    isAnyItemUnchecked = true;
                }
                if (item.isDepartureIncompleteChecked) {
                    if (FormatUtil.isNullOrEmpty(item.departureData.ivrReasonCode)) {
                        item.highlightReasonCode = true; // to highlight reason code when not selected
                        String so_id = item.workflowOrderInfo.SO_ID;
                        if (item.workflowOrderInfo.groupType == OrderGroupInB.TYPE_NEP_ENT) {
                            // For TYPE_NEP_ENT rows only the second dot-separated part is shown,
                            // e.g. SO_ID X.4 becomes (.4).
                            String[] idArray = so_id.split("\\.");
                            so_id = "(." + idArray[1] + ")";
                        }
                        if (FormatUtil.isNullOrEmpty(missingReasonCodeIds)) {
                            missingReasonCodeIds += so_id;
                        } else {
                            missingReasonCodeIds += ", " + so_id;
                        }
                    }
                }
            }
        }
        if (isAnyItemUnchecked) {
            error = mActivity.getString(R.string.fso_unchecked_error);
        } else if (!FormatUtil.isNullOrEmpty(missingReasonCodeIds)) {
            missingReasonCodeIds += mActivity.getString(R.string.to_proceed);
            error = mActivity.getString(R.string.reason_code_missing) + missingReasonCodeIds;
            notifyDataSetChanged();
        }
        return error;
    }

    /**
     * Returns the live list, including the header row at index 0 while it is shown.
     */
    public List<DepartureAdapterListItem> getItemList() {
        return mDepartureItemList;
    }

    public void changeReasonNotesUiState() {
        Timber.i("changeReasonNotesUiState");
        // The header is present exactly when row 0 has viewType 1, since changeReasonNotesUiState
        // only ever inserts it there.
        boolean isReasonNotesShown = (mDepartureItemList.get(0).viewType == 1);
        for (DepartureAdapterListItem aItem : mDepartureItemList) {
            // Adding the header marks every existing row expanded; removing it collapses them all.
            aItem.isExpand = !isReasonNotesShown;
        }
        if (isReasonNotesShown) {
            mDepartureItemList.remove(0);
            notifyDataSetChanged();
        } else if (mDepartureItemList.size() > 1) {
            ArrayList<KeyValue> incompleteReasonCodeList = ConfigRepository.getInstance().getIvrCodeListByKey("Departure Incomplete");
            // A blank entry at index 0 gives the spinner an empty default, so no reason code is
            // applied until the user picks one.
            incompleteReasonCodeList.add(0, new KeyValue("", ""));
            DepartureAdapterListItem item = new DepartureAdapterListItem(incompleteReasonCodeList);
            item.viewType = 1;//for all reason code and reason note layout
            mDepartureItemList.add(0, item);
            notifyDataSetChanged();
        }
    }
}
