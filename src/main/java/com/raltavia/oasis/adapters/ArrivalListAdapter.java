/*
 * Displays arrival information as a list with two kinds of rows, chosen by each item's viewType:
 * service order rows (type 0) and one arrival-on-site row (type 1). A service order row has an
 * order view with a checkbox, an expandable section and a text of past arrival attempts. The
 * arrival-on-site row has a button, a note field and a submit button. Row state lives in the
 * shared ArrivalAdapterListItem objects, so recycled holders restore it on bind and write user
 * changes back. User actions go to the CallbackListener, which setListener must supply before any
 * row triggers a callback.
 */
package com.raltavia.oasis.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.raltavia.oasis.R;
import com.raltavia.oasis.model.outbound.database.WorkFlowEntity;
import com.raltavia.oasis.model.outbound.pojo.workflow.ArrivalData;
import com.raltavia.oasis.utilities.pojo.ArrivalAdapterListItem;
import com.raltavia.oasis.view.custom.ExpandableView;
import com.raltavia.oasis.view.custom.OrderView;

import java.util.List;

public class ArrivalListAdapter extends RecyclerView.Adapter<ArrivalListAdapter.MyViewHolder> {
    /**
     * The caller's list, not a copy: items are changed in place by the holders and by the bulk
     * methods, and getItemList hands the same reference back out.
     */
    private List<ArrivalAdapterListItem> mServiceOrderItemList;
    private Context mContext;
    /**
     * Set by changeArrivalOnSiteVisibility and read each time the arrival-on-site row is bound, so
     * the choice survives rebinding.
     */
    private boolean mShouldDisplayArrivalOnSiteOption;
    /**
     * Interface variable created for callback to activity or fragment
     */
    private CallbackListener mCallbackListener;
    /**
     * Widgets of the arrival-on-site row are kept at adapter level so
     * changeArrivalOnSiteVisibility can reach them; they stay null until a type 1 holder is
     * created, and a later type 1 holder replaces them.
     */
    private Button mArrivalOnSiteBtn;
    private EditText mArrivalNoteEdtTxt;
    private Button mSubmitBtn;
    /**
     * When true, binding unlocks visible checkboxes that are neither clickable nor checked; see
     * setServiceViewData.
     */
    private final boolean mEnableAllCheckboxes;

    /**
     * Constructor to get all data, list, context etc.
     */
    public ArrivalListAdapter(Context context, List<ArrivalAdapterListItem> serviceOrderItemList, final boolean
            enableAllCheckboxes) {
        mEnableAllCheckboxes = enableAllCheckboxes;
        mContext = context;
        mServiceOrderItemList = serviceOrderItemList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Only types 0 and 1 have a layout, and getItemViewType passes the item's viewType
        // through, so list items must use one of these two values.
        View itemView = null;
        // 0: service order data, 1: arrival on site view
        if (viewType == 0) {
            itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.layout_arrival_service_data_item, viewGroup, false);
        } else if (viewType == 1) {
            itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.layout_arrival_on_site_view, viewGroup, false);
        }

        return new MyViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int position) {
        ArrivalAdapterListItem arrivalAdapterListItem = mServiceOrderItemList.get(position);

        //Set the position as id on each inflated view.
        myViewHolder.mView.setId(position);

        if (myViewHolder.mViewType == 0) {
            myViewHolder.setServiceViewData(arrivalAdapterListItem);
        } else if (myViewHolder.mViewType == 1) {
            myViewHolder.setArrivalOnSiteViewData();
        }

    }

    @Override
    public int getItemCount() {
        return mServiceOrderItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own viewType drives layout choice, so the caller decides where the
        // arrival-on-site row sits in the list.
        return mServiceOrderItemList.get(position).viewType;
    }

    /**
     * Class that is responsible to get all respective view definition and do the necessary action
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements ExpandableView
            .OnParentStateChangeListener, View.OnClickListener,
            OrderView.OnCheckboxStateListener {
        private View mView;
        private OrderView mOrderView;
        private int mViewType;
        private ExpandableView mServiceInfoExpandableView;
        private TextView mOrderArrivalDataTxt;

        /**
         * Constructor to get view and its type
         */
        public MyViewHolder(View view, int viewType) {
            super(view);
            mView = view;
            mViewType = viewType;

            // The button starts hidden; setArrivalOnSiteViewData shows it on bind if the flag
            // allows.
            if (mViewType == 1) {
                mArrivalNoteEdtTxt = (EditText) mView.findViewById(R.id.arrival_note);
                mSubmitBtn = (Button) mView.findViewById(R.id.submit);
                mSubmitBtn.setOnClickListener(this);
                mArrivalOnSiteBtn = (Button) mView.findViewById(R.id.arrival_on_site);
                mArrivalOnSiteBtn.setVisibility(View.GONE);
                mArrivalOnSiteBtn.setOnClickListener(this);
            } else if (mViewType == 0) {
                // The root view is later cast to ExpandableView, so the service row layout's root
                // must be one; the inner expandable section reports expand and collapse to this
                // holder.
                mOrderView = (OrderView) view.findViewById(R.id.order_view);
                mServiceInfoExpandableView = (ExpandableView) mView.findViewById(R.id
                        .service_information_parent);
                mServiceInfoExpandableView.setListener(this);
                mOrderArrivalDataTxt = (TextView) mView.findViewById(R.id.order_arrival_data);
            }
        }

        /**
         * Method to set order data on its respective view, including the expanded state of the expandable view,
         * the checkbox state and the arrival history.
         */
        public void setServiceViewData(ArrivalAdapterListItem arrivalAdapterListItem) {
            //Reset the order view to its initial state because it is getting recycled.
            mOrderView.resetView();
            ((ExpandableView) mView).setChildContainerLeftMargin(0);

            // The margin was reset to 0 just above, so a holder reused from a device row does not
            // keep the shift on a non-device row.
            if (arrivalAdapterListItem.mWorkflowOrderInfo.isDevice()) {
                //Shift the expandable part for device orders.
                ((ExpandableView) mView).setChildContainerLeftMargin((int)
                        mContext.getResources().getDimension(R.dimen.order_service_top_shift));
            }

            mOrderView.setOrderViewMargin(((int) mContext.getResources().getDimension
                    (R.dimen.order_view_parent_right_margin)));

            mOrderView.setOrderData(arrivalAdapterListItem.mWorkflowOrderInfo, true);
            //Set listener on order view to get notify when user click on checkbox
            mOrderView.setListener(this);

            //Remember the state so that expanded views do not get collapsed.
            if (arrivalAdapterListItem.isExpand) {
                mServiceInfoExpandableView.setExpandStatus(true);
                mServiceInfoExpandableView.setChildContainerVisibility(true);
            } else {
                mServiceInfoExpandableView.setExpandStatus(false);
                mServiceInfoExpandableView.setChildContainerVisibility(false);
            }

            // Only the true cases are applied here; the false cases rely on the state left by
            // resetView above.
            if (arrivalAdapterListItem.isClickable) {
                mOrderView.setCheckboxClickableStatus(true);
            }

            if (arrivalAdapterListItem.isChecked) {
                mOrderView.setCheckboxCheckedStatus(true);
            }

            if (arrivalAdapterListItem.visibility == View.VISIBLE) {
                mOrderView.setCheckboxVisibility(View.VISIBLE);
            }

            mOrderView.setCheckboxAlpha(arrivalAdapterListItem.alpha);

            // Unlocks a checkbox once per item: the change is saved on the item, so a later rebind
            // sees isClickable true and skips this. Example: visible, not clickable, not checked
            // gives clickable, alpha 1 and one counter callback; binding again adds nothing.
            if (mEnableAllCheckboxes && arrivalAdapterListItem.visibility == View.VISIBLE && !arrivalAdapterListItem
                    .isClickable && !arrivalAdapterListItem.isChecked) {
                arrivalAdapterListItem.isClickable = true;
                arrivalAdapterListItem.alpha = 1.0f;
                mOrderView.setCheckboxClickableStatus(true);
                mOrderView.setCheckboxAlpha(arrivalAdapterListItem.alpha);
                mCallbackListener.onIncreaseTotalCheckboxCounter();
            }

            // Default text, replaced below only when there is at least one attempt; a null history
            // keeps it.
            mOrderArrivalDataTxt.setText(mContext.getString(R.string.no_arrival_record));

            if (arrivalAdapterListItem.mArrivalHistory != null && arrivalAdapterListItem.mArrivalHistory.attemptedList
                    .size() > 0) {
                // One block per attempt, in list order; each block starts with a newline, so two
                // attempts give two blocks separated by a blank line.
                String orderHistoryData = "";
                for (int i = 0; i < arrivalAdapterListItem.mArrivalHistory.attemptedList.size(); i++) {
                    orderHistoryData += createHistoryData(arrivalAdapterListItem.mArrivalHistory.attemptedList.get(i));
                }
                mOrderArrivalDataTxt.setText(orderHistoryData);
            }

        }

        /**
         * Parses the attempt's stored JSON into ArrivalData with Gson, then builds one line per
         * field as label, space, value. Fields absent from the JSON are null and appear as the
         * text "null".
         */
        public String createHistoryData(WorkFlowEntity workFlowEntity) {
            ArrivalData arrivalData = new Gson().fromJson(workFlowEntity.realmGet$workFlowData(), ArrivalData.class);
            String history = "\n";
            history = appendText(history, mContext.getString(R.string.arrival_time), workFlowEntity.realmGet$attemptTime().toString());
            history = appendText(history, mContext.getString(R.string.lat), arrivalData.latitude);
            history = appendText(history, mContext.getString(R.string.lon), arrivalData.longitude);
            history = appendText(history, mContext.getString(R.string.notes), arrivalData.note);
            history = appendText(history, mContext.getString(R.string.ivr_code), arrivalData.ivrCode);
            history = appendText(history, mContext.getString(R.string.ivr_reason), arrivalData.ivrReasonCode);
            history = appendText(history, mContext.getString(R.string.ivr_status), arrivalData.ivrStatus);
            history = appendText(history, mContext.getString(R.string.device_lat), arrivalData.deviceLatitude);
            history = appendText(history, mContext.getString(R.string.device_long), arrivalData.deviceLongitude);
            history = appendText(history, mContext.getString(R.string.accuracy), arrivalData.accuracy);
            history = appendText(history, mContext.getString(R.string.gps_reason_txt), arrivalData.gpsReasonText);
            history = appendText(history, mContext.getString(R.string.loc_verify_notes), arrivalData.locVerifyReason);
            return history;
        }

        /**
         * String concatenation: for example appendText("\n", "A", "B") returns "\nA B\n".
         */
        public String appendText(String strHistory, String pre, String suffix) {
            return strHistory + pre + " " + suffix + "\n";
        }

        /**
         * Reapplies the flag on every bind. When visible, only the button is shown; the note field
         * and submit button keep whatever visibility they already had.
         */
        public void setArrivalOnSiteViewData() {
            if (mShouldDisplayArrivalOnSiteOption) {
                mArrivalOnSiteBtn.setVisibility(View.VISIBLE);
            } else {
                mArrivalOnSiteBtn.setVisibility(View.GONE);
                mArrivalNoteEdtTxt.setVisibility(View.GONE);
                mSubmitBtn.setVisibility(View.GONE);
            }
        }

        @Override
        public void onOrderViewCheckBoxStateChange(boolean isChecked) {
            //Remember the state of checkbox so that it is restored once the view gets recycled.
            ArrivalAdapterListItem serviceInfoAdapterListItem = mServiceOrderItemList.get(getAdapterPosition());
            // getAdapterPosition gives the item now at this holder's place, so the saved state
            // follows the row after recycling.
            serviceInfoAdapterListItem.isChecked = isChecked;
            mCallbackListener.onOrderViewCheckboxClick(isChecked);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.arrival_on_site:
                    // Reveals the note entry and submit, then asks the listener to scroll, passing
                    // the total item count.
                    mArrivalNoteEdtTxt.setVisibility(View.VISIBLE);
                    mSubmitBtn.setVisibility(View.VISIBLE);
                    mCallbackListener.scrollRecyclerView(getItemCount());
                    break;
                case R.id.submit:
                    // The note's current text is passed as entered, empty if nothing was typed.
                    mCallbackListener.onSubmitClick(mArrivalNoteEdtTxt.getText().toString());
                    break;
            }
        }

        @Override
        public void onExpandableViewStateChange(boolean isExpand) {
            //Remember the state of expandable view so that it is restored once the view gets recycled.
            ArrivalAdapterListItem serviceInfoAdapterListItem = mServiceOrderItemList.get(getAdapterPosition());
            // Saved on the item so setServiceViewData reopens or closes the section when this row
            // is bound again.
            serviceInfoAdapterListItem.isExpand = isExpand;
        }
    }

    /**
     * Expands or collapses all service order items and refreshes the list.
     */
    public void expandCollapseOrderData(boolean isExpand) {
        // Only service order items carry an expand state; notifyDataSetChanged makes every visible
        // row rebind and apply it.
        for (int counter = 0; counter < mServiceOrderItemList.size(); counter++) {
            if (mServiceOrderItemList.get(counter).viewType == 0) {
                mServiceOrderItemList.get(counter).isExpand = isExpand;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Stores the flag for later binds and, if the arrival-on-site row already exists, updates its
     * widgets at once. Hiding also hides the note and submit; showing reveals only the button.
     */
    public void changeArrivalOnSiteVisibility(boolean isVisible) {
        mShouldDisplayArrivalOnSiteOption = isVisible;
        if (mArrivalOnSiteBtn != null) {
            if (isVisible == true) {
                mArrivalOnSiteBtn.setVisibility(View.VISIBLE);
            } else {
                mArrivalOnSiteBtn.setVisibility(View.GONE);
                mArrivalNoteEdtTxt.setVisibility(View.GONE);
                mSubmitBtn.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Method is responsible to check/unchecked all checkboxes
     */
    public void performSelectAll(boolean isChecked) {
        for (int counter = 0; counter < mServiceOrderItemList.size(); counter++) {
            // An item changes only if it is a visible, fully opaque (alpha exactly 1), clickable
            // service order whose checkbox is in the opposite state. Each change sends one
            // callback, so with three eligible items, one already checked, selecting all sends
            // two.
            if (isChecked && mServiceOrderItemList.get(counter).viewType == 0
                    && mServiceOrderItemList.get(counter).visibility == View
                    .VISIBLE && mServiceOrderItemList.get(counter).alpha == 1 && !mServiceOrderItemList.get(counter)
                    .isChecked && mServiceOrderItemList.get(counter).isClickable) {
                mServiceOrderItemList.get(counter).isChecked = isChecked;
                mCallbackListener.onOrderViewCheckboxClick(isChecked);
            } else if (!isChecked && mServiceOrderItemList.get(counter).viewType == 0
                    && mServiceOrderItemList.get(counter).visibility == View
                    .VISIBLE && mServiceOrderItemList.get(counter).alpha == 1 && mServiceOrderItemList.get(counter)
                    .isChecked && mServiceOrderItemList.get(counter).isClickable) {
                mServiceOrderItemList.get(counter).isChecked = isChecked;
                mCallbackListener.onOrderViewCheckboxClick(isChecked);
            }
        }
        // Rebinds rows so the order views show the new checked states.
        notifyDataSetChanged();
    }

    /**
     * Callbacks to notify activity or fragment about user actions in the list
     */
    public interface CallbackListener {
        /**
         * Callback to notify activity or fragment about when user click on checkbox of order view
         *
         * @param isChecked boolean, is true if checked and false on unchecked.
         */
        public void onOrderViewCheckboxClick(boolean isChecked);

        /**
         * Callback to scroll the recycler view when user click on arrival on site button.
         *
         * @param itemCount number of items in the list
         */
        public void scrollRecyclerView(int itemCount);

        /**
         * Callback to notify activity/fragment that the submit button was clicked
         *
         * @param note associated with arrival on site activity
         */
        public void onSubmitClick(String note);

        /**
         * Called once for each checkbox that binding unlocks while all checkboxes are enabled.
         */
        public void onIncreaseTotalCheckboxCounter();
    }


    /**
     * Interface variable initialization
     *
     * @param listener of type callbackListener
     */
    public void setListener(CallbackListener listener) {
        mCallbackListener = listener;
    }

    /**
     * Returns the live list, so changes made by the caller affect the adapter and need a notify
     * call to show.
     */
    public List<ArrivalAdapterListItem> getItemList() {
        return mServiceOrderItemList;
    }
}
