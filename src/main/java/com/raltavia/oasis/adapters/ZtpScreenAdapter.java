/*
 * Drives a RecyclerView of order rows (view type 0) that expand into part/serial-number rows (view
 * type 1), and runs ZTP commands and timed status polling for those rows. Expanding an order asks
 * the CallbackListener for its ZtpData and inserts one child row per map entry into the visible
 * list; collapsing removes the parent's childCount rows. Commands go out through executeCommand,
 * which marks a row busy and passes the request to getZtpResponse. Bulk commands walk a list of
 * indices into the snapshot taken at construction, one row per round. A single shared countdown
 * timer paces every poll.
 */
package com.raltavia.oasis.adapters;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.outbound.pojo.workflow.ZtpData;
import com.raltavia.oasis.model.outbound.pojo.workflow.ZtpDataPoJo;
import com.raltavia.oasis.repository.ConfigRepository;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.MyCountDownTimer;
import com.raltavia.oasis.utilities.pojo.ZtpScreenAdapterListItem;
import com.raltavia.oasis.view.custom.ExpandablePhotoDescView;
import com.raltavia.oasis.view.custom.ExpandableView;
import com.raltavia.oasis.view.custom.OrderView;
import com.raltavia.oasis.view.custom.ztp.ZtpDataView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ZtpScreenAdapter extends RecyclerView.Adapter<ZtpScreenAdapter.MyViewHolder> {
    private CallbackListener mCallbackListener;
    private FragmentActivity mActivity;
    /**
     * One timer shared by all rows. Starting a countdown for any row cancels the previous one, so
     * only one poll is pending at a time.
     */
    private MyCountDownTimer mCountDownTimer;
    /**
     * Gates row events. executeCommand(String, int) clears it, and enableEvents or
     * stopCountDownTimer set it again. prepareBulkIndexList and onExecuteEvent do nothing while it
     * is false.
     */
    private boolean mIsEventsClickAllow = true;
    /**
     * Cursor into mZtpRepollRecommendIndexList for the bulk command in progress. It advances after
     * each row is dispatched and is reset to 0 when a pass completes or is stopped.
     */
    private int mBulkOperationIndex = 0;
    /**
     * mZtpItemList is the caller's own list and holds the visible rows, which expand and collapse
     * edit in place. mAllItemsList is a copy made in the constructor and is only read afterwards,
     * so command indices stay fixed while rows expand or collapse.
     */
    private List<ZtpScreenAdapterListItem> mZtpItemList,mAllItemsList;
    /**
     * Indices into mAllItemsList of the part/serial rows a bulk command still has to visit. Rows
     * skipped for missing required data are removed from it.
     */
    private ArrayList<Integer> mZtpRepollRecommendIndexList = new ArrayList<>();

    public ZtpScreenAdapter(FragmentActivity activity, List<ZtpScreenAdapterListItem> mData) {
        this.mActivity = activity;
        mAllItemsList = new ArrayList<>();
        this.mZtpItemList = mData;
        mAllItemsList = new ArrayList<>(mData);
    }

    /**
     * Turns a "site type - SAN" value into "site type SAN". "ABC - 123" gives "ABC 123", and "A -
     * B - C" keeps only "A B". A value like "AB-12" with no spaced dash, or a null or empty value,
     * comes back unchanged.
     */
    private String getSiteTypeSanValue(String ztpSanValue) {
        if (FormatUtil.isNullOrEmpty(ztpSanValue) == false) {
            // If --> site type - san ,  else --> internal san
            if (ztpSanValue.contains("-")) {
                String[] splitStrings = ztpSanValue.split(" - ");
                if (splitStrings.length > 1) {
                    ztpSanValue = splitStrings[0] + " " + splitStrings[1];
                }
            }
        }
        return ztpSanValue;
    }

    /**
     * Builds one collapsed child row (view type 1) per entry in the order's ZtpData map, copying
     * the parent's order info, SAN list, arrival count and location; row order follows the map's
     * key iteration. setListener must have been called first. Collapsing later removes the
     * parent's childCount rows, so that count has to match the number of rows made here.
     */
    private ArrayList<ZtpScreenAdapterListItem> preparePartSerialNumberData(ZtpScreenAdapterListItem orderScreenAdapterListItem) {
        ZtpData ztpData = mCallbackListener.getZtpData(orderScreenAdapterListItem.workflowOrderInfo.orderId);
        ArrayList<ZtpScreenAdapterListItem> orderScreenAdapterListItems = new ArrayList<>();
        for (String sequenceNo : ztpData.getZtpDataList().keySet()) {
            ZtpDataPoJo ztpData1 = ztpData.getZtpDataList().get(sequenceNo);
            ZtpScreenAdapterListItem orderScreenAdapterListItem1 = new ZtpScreenAdapterListItem(orderScreenAdapterListItem.workflowOrderInfo, ztpData1, orderScreenAdapterListItem.productSanList);
            orderScreenAdapterListItem1.viewType = 1;
            orderScreenAdapterListItem1.isExpand = false;
            orderScreenAdapterListItem1.arrivalCount = orderScreenAdapterListItem.arrivalCount;
            orderScreenAdapterListItem1.latLong = orderScreenAdapterListItem.latLong;
            orderScreenAdapterListItems.add(orderScreenAdapterListItem1);
        }
        return orderScreenAdapterListItems;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = null;
        if (viewType == 0) {
            itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.layout_photo_data_item, viewGroup, false);
        } else if (viewType == 1) {
            itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.layout_ztp_pn_sn_data_adapter, viewGroup, false);
        }
        return new MyViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int i) {
        ZtpScreenAdapterListItem ztpItem = mZtpItemList.get(i);
        // The root view's id is set to the row's position at bind time.
        myViewHolder.mView.setId(i);
        if (myViewHolder.mViewType == 0) {
            myViewHolder.setViewData(ztpItem);
        } else if (myViewHolder.mViewType == 1) {
            myViewHolder.setPnSnData(ztpItem);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mZtpItemList.get(position).viewType;
    }

    @Override
    public int getItemCount() {
        return mZtpItemList.size();
    }

    // Matches part/serial items by part and serial number; falls back to the visible list index
    public int getItemPosition(ZtpScreenAdapterListItem item) {
        int pos =  0 ;
        // Matching by part and serial number rather than by identity lets a row rebuilt by
        // preparePartSerialNumberData find an equal entry in the snapshot.
        for (int i = 0; i < mAllItemsList.size() ; i ++){
            if(mAllItemsList.get(i).viewType == 1){
                if(mAllItemsList.get(i).ztpDataPoJo.getPartNumber().equals(item.ztpDataPoJo.getPartNumber())){
                    if(mAllItemsList.get(i).ztpDataPoJo.getSerialNumber().equals(item.ztpDataPoJo.getSerialNumber())){
                        pos = i;
                        return pos;
                    }
                }
            }
        }
        return mZtpItemList.indexOf(item);
    }

    /**
     * Walks the visible list from the end, so inserting or removing rows after index i never
     * shifts the parents still to be visited. Only collapsed parents are expanded and only
     * expanded ones collapsed, so repeated calls add no duplicates. Example: [A, B] with two
     * children each first inserts B's children at 2–3, then A's at 1–2, leaving parents at 0 and
     * 3.
     */
    public void expandCollapseOrderData(boolean isExpand) {
        //for expanding order list
        if (isExpand) {
            for (int i = mZtpItemList.size() - 1; i >= 0; i--) {
                ZtpScreenAdapterListItem orderScreenAdapterListItem = mZtpItemList.get(i);
                if (orderScreenAdapterListItem.viewType == 0 && !orderScreenAdapterListItem.isExpand) {
                    mZtpItemList.get(i).isExpand = isExpand;
                    mZtpItemList.addAll(i + 1, preparePartSerialNumberData(orderScreenAdapterListItem));
                }
            }
        }
        //for collapsing order list
        else {
            for (int i = mZtpItemList.size() - 1; i >= 0; i--) {
                ZtpScreenAdapterListItem orderScreenAdapterListItem = mZtpItemList.get(i);
                if (orderScreenAdapterListItem.viewType == 0 && orderScreenAdapterListItem.isExpand) {
                    mZtpItemList.get(i).isExpand = isExpand;
                    // Removes exactly childCount rows after the parent. If that reaches past the
                    // end of the list, subList throws.
                    mZtpItemList.subList(i + 1, orderScreenAdapterListItem.childCount + i + 1).clear();
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns only the seconds within the current minute, right-aligned in two characters: 75000
     * ms gives 75 - 60 = "15", and 5000 ms gives " 5".
     */
    private String hmsTimeFormatter(long milliSeconds) {
        String hms = String.format("%2d", TimeUnit.MILLISECONDS.toSeconds(milliSeconds) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSeconds)));
        return hms;
    }

    public void setListener(CallbackListener listener) {
        mCallbackListener = listener;
    }

    /**
     * pollTimer is the number of poll rounds allowed. Once the row's retry count reaches it, the
     * count is reset; a bulk command then moves to its next row, while a single command just
     * re-enables events. Otherwise another round is counted, and a countdown of ZTP_POLL_INTERVAL
     * seconds is scheduled, after which the row's current action is sent again.
     */
    public void startPollingCounter(ZtpScreenAdapterListItem item, int pollTimer) {
        final ZtpDataPoJo callback = item.ztpDataPoJo;
        if (callback.getRetryCount() == pollTimer) {
            callback.setRetryCount(0);
            if (isBulkOperationPerform(callback.getCurrentAction())) {
                executeCommand(callback.getCurrentAction());
            } else {
                enableEvents();
            }
        } else {
            callback.increaseRetryCount();
            callback.setTimerActive(true);
            String timeInterval = ConfigRepository.getInstance().getUserConfigScreenValue("ZTP_POLL_INTERVAL");

            // Integer.parseInt throws if the configured interval is missing or not a whole number.
            // The product below is computed in int before widening to long, so it holds for
            // intervals up to about 2,147,483 seconds.
            int timeSecond = Integer.parseInt(timeInterval);
            long timerInMilli = timeSecond * 1000;

            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            // The deadline is stored on the row as an absolute time, so a later bind can work out
            // how much is left. A 30 s interval started at time t gives a deadline of t + 30000
            // ms.
            callback.setPollInterval(System.currentTimeMillis() + timerInMilli);

            long myRemainingTimeInMilli = callback.getPollInterval() - System.currentTimeMillis();
            // If the row is rebound before the deadline, setPnSnData cancels this shared timer and
            // replaces it with one that also drives the countdown display from the stored
            // deadline.
            mCountDownTimer = new MyCountDownTimer(myRemainingTimeInMilli, 1000) {

                @Override
                public void onFinish() {
                    callback.setProcessingBarActive(true);
                    notifyItemChanged(getItemPosition(item));
                    mCallbackListener.getZtpResponse(getItemPosition(item),
                            item,
                            callback.getCurrentAction());
                }

                public void onTick(long millisUntilFinished) {

                }
            }.start();
            // Rebinding lets the row show its active timer.
            notifyItemChanged(getItemPosition(item));
        }
    }

    public void enableEvents() {
        mIsEventsClickAllow = true;
    }

    public boolean isEventsClickAllow() {
        return mIsEventsClickAllow;
    }

    public void disableEvents() {
        mIsEventsClickAllow = false;
    }

    /**
     * Runs one command on the row at index in mAllItemsList, not in the visible list. Events stay
     * disabled until enableEvents or stopCountDownTimer is called. A row with required data
     * missing is not sent; in a bulk run it is dropped from the index list and the next row is
     * tried at once.
     */
    public void executeCommand(String eventName, int index) {
        disableEvents();

        ZtpScreenAdapterListItem ztpPnSnItem = mAllItemsList.get(index);
        ZtpDataPoJo ztpDataItem = ztpPnSnItem.ztpDataPoJo;

        if (ztpDataItem.isRequiredMissing()) {
            if (isBulkOperationPerform(eventName)) {
                mBulkOperationIndex += 1;
                // removeZtpRepollRecommendIndex undoes the increment above and removes the current
                // row, so the next one slides into the same slot. Trace with list [3, 5] and
                // cursor 0: row 3 is skipped and the list becomes [5]. The nested call sends row 5
                // and leaves the cursor at 1, the line below brings it to 0, and the caller's
                // increment ends it at 1.
                removeZtpRepollRecommendIndex();
                executeCommand(eventName);
                // The calling executeCommand(String) advances the index once more after this returns.
                mBulkOperationIndex -= 1;
            }
            return;
        }
        ztpDataItem.setCurrentAction(eventName);
        ztpDataItem.setProcessingBarActive(true);
        notifyItemChanged(index);
        mCallbackListener.getZtpResponse(index, ztpPnSnItem, eventName);
    }

    /**
     * Advances a bulk run by one row. With no rows listed, it calls onStopParentCounter. After the
     * last row, it resets the cursor and starts a new pass with bulk_checkstatus. Otherwise it
     * sends the row under the cursor and then moves the cursor on.
     */
    public void executeCommand(String event) {
        if (mZtpRepollRecommendIndexList.size() == 0) {
            mCallbackListener.onStopParentCounter();
            return;
        }

        if (mBulkOperationIndex == mZtpRepollRecommendIndexList.size()) {
            mBulkOperationIndex = 0;
            // The new pass reads the same index list, so bulk_checkstatus begins from its first
            // row.
            executeCommand("bulk_checkstatus");
        } else {
            executeCommand(event, mZtpRepollRecommendIndexList.get(mBulkOperationIndex));
            mBulkOperationIndex += 1;
        }
    }

    /**
     * Ignored while a command is in progress. Collects every part/serial row of the
     * construction-time snapshot, so rows created only by expanding an order are not part of a
     * bulk run.
     */
    public void prepareBulkIndexList(String event) {
        if (mIsEventsClickAllow) {
            mZtpRepollRecommendIndexList.clear();
            for (int index = 0; index < mAllItemsList.size(); index++) {
                if (mAllItemsList.get(index).viewType == 1) {
                    mZtpRepollRecommendIndexList.add(index);
                }
            }
            executeCommand(event);
        }
    }

    /**
     * Steps the cursor back to the row just dispatched and removes that entry, so the caller must
     * already have moved the cursor past it.
     */
    public void removeZtpRepollRecommendIndex() {
        mBulkOperationIndex -= 1;
        if (mZtpRepollRecommendIndexList.size() > 0)
            mZtpRepollRecommendIndexList.remove(mBulkOperationIndex);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements ExpandableView.OnParentStateChangeListener,
            ExpandablePhotoDescView.ExpandablePhotoDescListener, ZtpDataView.ZtpDataViewListener {
        private TextView mSerialNumTxt, mEventText;
        private View mView;
        private int mViewType;
        private OrderView mOrderView;
        private TextView mSiteTypeSanTxt;
        private TextView mPercentageText;
        private TextView mBefReqMissingTxt;
        private ExpandableView mOrderExpandableView;
        private ZtpDataView ztpDataView;
        private ProgressBar mProgressIndicationBar;
        private ExpandablePhotoDescView mChildExpandableView;

        public MyViewHolder(View itemView, int viewType) {
            super(itemView);
            mView = itemView;
            this.mViewType = viewType;
            // Only the views of the row's own layout are looked up; the other type's fields stay
            // null.
            if (viewType == 0) {
                mOrderView = itemView.findViewById(R.id.order_view);
                mOrderExpandableView = itemView.findViewById(R.id.service_information_parent);
                mOrderExpandableView.setListener(this);
            } else if (viewType == 1) {
                mSiteTypeSanTxt = itemView.findViewById(R.id.site_type_san_txt);
                mPercentageText = itemView.findViewById(R.id.percentage_txt);
                mEventText = itemView.findViewById(R.id.event_txt);
                mSerialNumTxt = itemView.findViewById(R.id.serial_number_txt);
                mBefReqMissingTxt = itemView.findViewById(R.id.bef_req_missing_text);
                mProgressIndicationBar = itemView.findViewById(R.id.progress_indication_bar);
                mChildExpandableView = itemView.findViewById(R.id.service_information_parent);
                ztpDataView = itemView.findViewById(R.id.ztpDataView);
                ztpDataView.setListener(this);
            }
        }

        public void setViewData(ZtpScreenAdapterListItem orderScreenAdapterListItem) {
            // Holders are reused, so the margin is reset to 0 before device orders get their
            // indent, and the expand state is always set from the item. The layout's root must be
            // an ExpandableView for the casts below.
            mOrderView.resetView();
            ((ExpandableView) mView).setChildContainerLeftMargin(0);
            if (orderScreenAdapterListItem.workflowOrderInfo.isDevice()) {
                ((ExpandableView) mView).setChildContainerLeftMargin((int) mActivity.getResources().getDimension(R.dimen.order_service_top_shift));
            }
            mOrderView.setOrderViewMargin((int) mActivity.getResources().getDimension(R.dimen.order_view_parent_right_margin));
            mOrderView.setOrderData(orderScreenAdapterListItem.workflowOrderInfo);
            if (orderScreenAdapterListItem.isExpand) {
                mOrderExpandableView.setExpandStatus(true);
                mOrderExpandableView.setChildContainerVisibility(true);
            }
            else {
                mOrderExpandableView.setExpandStatus(false);
                mOrderExpandableView.setChildContainerVisibility(false);
            }
        }

        /**
         * Fills a part/serial row from its ZtpDataPoJo. Both colour branches set every coloured
         * view because holders are reused. If the row has an active poll timer, the shared timer
         * is restarted from the stored deadline so the countdown keeps going after scrolling; a
         * deadline already past only clears the timer flag.
         */
        public void setPnSnData(ZtpScreenAdapterListItem ztpDataItem) {
            if (!FormatUtil.isNullOrEmpty(ztpDataItem.ztpDataPoJo.getEvent())) {
                mEventText.setText(ztpDataItem.ztpDataPoJo.getEvent());
            }
            mPercentageText.setText(ztpDataItem.ztpDataPoJo.getPercentage() + "%");
            mProgressIndicationBar.setProgress(ztpDataItem.ztpDataPoJo.getPercentage());
            ZtpDataPoJo item = ztpDataItem.ztpDataPoJo;
            if (item.isRequiredMissing()) {
                mBefReqMissingTxt.setText(mActivity.getResources().getString(R.string.required_missing_txt));
                mBefReqMissingTxt.setVisibility(View.VISIBLE);
            } else {
                mBefReqMissingTxt.setVisibility(View.GONE);
            }
            if (item.getPercentage() == 100) {
                mPercentageText.setTextColor(Color.GREEN);
                mEventText.setTextColor(Color.GREEN);
                mProgressIndicationBar.getProgressDrawable().setColorFilter(
                        Color.GREEN, PorterDuff.Mode.SRC_IN);
            } else {
                changeBackground(mProgressIndicationBar, R.attr.progress_text_color);
                changeTextColor(mEventText, R.attr.progress_text_color);
                changeTextColor(mPercentageText, R.attr.progress_text_color);
            }
            mSerialNumTxt.setText(item.getSerialNumber());
            mSiteTypeSanTxt.setText(getSiteTypeSanValue(item.getProductSan()));
            boolean isVancl = false;
            // Only orders whose group type is TYPE_NEP_ENT pass true as the last renderUI flag.
            if (ztpDataItem.workflowOrderInfo.groupType == OrderGroupInB.TYPE_NEP_ENT) {
                isVancl = true;
            }
            ztpDataView.renderUI(isEventsClickAllow(), item, ztpDataItem.productSanList, isVancl);

            if (item.isTimerActive()) {
                long timer = item.getPollInterval() - System.currentTimeMillis();
                if (mCountDownTimer != null)
                    mCountDownTimer.cancel();
                if (timer > 0) {
                    mCountDownTimer = new MyCountDownTimer(timer, 1000) {

                        @Override
                        public void onTick(long l) {
                            ztpDataView.setNextPollText(hmsTimeFormatter(l));
                            // Progress is the remaining time in whole seconds.
                            ztpDataView.setProgress((int) (l / 1000));
                        }

                        @Override
                        public void onFinish() {
                            // The timer flag is cleared before rebinding, so the bind that follows
                            // starts no new countdown; then the row's current action is sent
                            // again.
                            item.setTimerActive(false);
                            ztpDataView.disablePollIntervalView();
                            item.setProcessingBarActive(true);
                            notifyItemChanged(getItemPosition(ztpDataItem));
                            mCallbackListener.getZtpResponse(
                                    getItemPosition(ztpDataItem),
                                    ztpDataItem,
                                    item.getCurrentAction());
                        }

                    }.start();
                } else {
                    item.setTimerActive(false);
                    ztpDataView.disablePollIntervalView();
                }

            }

            mChildExpandableView.setListener(this);
            mChildExpandableView.setExpandStatus(true);
            mChildExpandableView.setChildContainerVisibility(true);

            // The item's own expand state decides what is finally shown.
            if (ztpDataItem.isExpand) {
                mChildExpandableView.setExpandStatus(true);
                mChildExpandableView.setChildContainerVisibility(true);
            } else {
                mChildExpandableView.setExpandStatus(false);
                mChildExpandableView.setChildContainerVisibility(false);
            }
        }

        @Override
        public void onItemSelected(String selectedItem) {
            // Shows the shortened form but stores the full selected value on the item, then has
            // the host persist it.
            mSiteTypeSanTxt.setText(getSiteTypeSanValue(selectedItem));
            ZtpScreenAdapterListItem orderScreenAdapterListItem = mZtpItemList.get(getAdapterPosition());
            orderScreenAdapterListItem.ztpDataPoJo.setProductSan(selectedItem);
            mCallbackListener.saveDataToDB(orderScreenAdapterListItem);
        }

        @Override
        public void onExpandableViewStateChange(boolean isExpand) {
            // Parent rows insert or remove their children at the current adapter position and
            // redraw the whole list. Child rows only record their state for the next bind.
            ZtpScreenAdapterListItem orderScreenAdapterListItem = mZtpItemList.get(getAdapterPosition());
            if (orderScreenAdapterListItem.viewType == 0) {
                orderScreenAdapterListItem.isExpand = isExpand;
                if (isExpand) {
                    mZtpItemList.addAll(getAdapterPosition() + 1, preparePartSerialNumberData(orderScreenAdapterListItem));
                } else {
                    mZtpItemList.subList(getAdapterPosition() + 1, getAdapterPosition() + orderScreenAdapterListItem.childCount + 1).clear();
                }
                notifyDataSetChanged();
            } else {
                orderScreenAdapterListItem.isExpand = isExpand;
            }
        }

        @Override
        public void onExecuteEvent(String eventName) {
            if (mIsEventsClickAllow) {
                // De-association asks for confirmation through showAlert and runs only from the
                // dialog listener, which reads the row's position again when pressed.
                if ("deassoc".equals(eventName)) {
                    DialogUtil.AlertButtonClickListener yListener = new DialogUtil.AlertButtonClickListener() {
                        @Override
                        public void onClick() {
                            // Maps the visible row to its index in mAllItemsList, which
                            // executeCommand expects.
                            executeCommand(eventName,
                                    getItemPosition(mZtpItemList.get(getAdapterPosition())));
                        }
                    };
                    mCallbackListener.showAlert(R.string.warning,
                            R.string.de_associate_warning,
                            null,
                            R.string.no,
                            R.string.yes,
                            yListener,
                            null);
                    return;
                }
                executeCommand(eventName,
                        getItemPosition(mZtpItemList.get(getAdapterPosition())));
            }
        }

        @Override
        public void onLongNoteExpandPress(View view) {
            ZtpScreenAdapterListItem item = mZtpItemList.get(getAdapterPosition());
            // Mode 1 marks the long note as the one handed to expandView.
            item.ztpDataPoJo.setExpandMode(1);
            mCallbackListener.expandView(item.ztpDataPoJo.getLongNote(), view);
        }

        @Override
        public void onShortNoteExpandPress(View view) {
            ZtpScreenAdapterListItem item = mZtpItemList.get(getAdapterPosition());
            // Mode 2 marks the parameter note as the one handed to expandView.
            item.ztpDataPoJo.setExpandMode(2);
            mCallbackListener.expandView(item.ztpDataPoJo.getParamNote(), view);
        }

        @Override
        public void onStopCountDownTimer() {
            // Stops polling this row on request: resets its retry count and timer flag, cancels
            // the shared timer and redraws the row. A bulk run then continues with its next row,
            // while a single command re-enables events.
            ZtpScreenAdapterListItem ztpPnSnItem = mZtpItemList.get(getAdapterPosition());
            ZtpDataPoJo ztpDataItem = ztpPnSnItem.ztpDataPoJo;

            ztpDataItem.setRetryCount(0);
            ztpDataItem.setTimerActive(false);
            mCountDownTimer.cancel();
            notifyItemChanged(getAdapterPosition());
            if (isBulkOperationPerform(ztpDataItem.getCurrentAction())) {
                executeCommand(ztpDataItem.getCurrentAction());
            } else {
                enableEvents();
            }
        }
    }

    /**
     * Resolves the theme attribute to a colour resource id and tints the progress drawable with
     * it. The TypedArray is recycled once it has been read.
     */
    public void changeBackground(ProgressBar progressBar, int value) {
        int[] attrs = new int[]{value};
        TypedArray ta = mActivity.obtainStyledAttributes(attrs);
        int textColorID = ta.getResourceId(0, 0);
        progressBar.getProgressDrawable()
                .setColorFilter(mActivity.getResources().getColor(textColorID), PorterDuff.Mode.SRC_IN);
        ta.recycle();
    }

    /**
     * Reads the attribute's colour directly. If the theme does not define it, the default 0 gives
     * a fully transparent colour.
     */
    public void changeTextColor(View view, int value) {
        int[] attrs = new int[]{value};
        TypedArray ta = mActivity.obtainStyledAttributes(attrs);
        int textColor = ta.getColor(0, 0);
        ((TextView) view).setTextColor(textColor);
        ta.recycle();
    }

    /**
     * Ends any command in progress. In a bulk run, the cursor is stepped back to the row last
     * dispatched, since executeCommand(String) advances it after sending; otherwise the given item
     * is looked up in the snapshot. That row's retry count, busy bar and timer flag are cleared,
     * and the bulk state is reset so the next run starts fresh.
     */
    public void stopCountDownTimer(ZtpScreenAdapterListItem ztpItem) {
        if (mCountDownTimer != null)
            mCountDownTimer.cancel();

        if (mZtpRepollRecommendIndexList.size() > 0) {
            mBulkOperationIndex--;
            int position = mZtpRepollRecommendIndexList.get(mBulkOperationIndex);
            ZtpScreenAdapterListItem ztpPnSnItem = mAllItemsList.get(position);

            ZtpDataPoJo ztpDataItem = ztpPnSnItem.ztpDataPoJo;
            ztpDataItem.setRetryCount(0);
            ztpDataItem.setProcessingBarActive(false);

            ztpDataItem.setTimerActive(false);
            notifyItemChanged(position);
        } else if (ztpItem != null) {
            int position = mAllItemsList.indexOf(ztpItem);
            if (position > -1) {
                ZtpScreenAdapterListItem ztpPnSnItem = mAllItemsList.get(position);
                ZtpDataPoJo ztpDataItem = ztpPnSnItem.ztpDataPoJo;
                ztpDataItem.setRetryCount(0);
                ztpDataItem.setProcessingBarActive(false);

                ztpDataItem.setTimerActive(false);
                notifyItemChanged(position);
            }
        }
        mBulkOperationIndex = 0;
        mZtpRepollRecommendIndexList.clear();
        enableEvents();
    }

    /**
     * event must not be null. Only these three names count as bulk commands.
     */
    public boolean isBulkOperationPerform(String event) {
        if (event.equals("bulk_checkstatus") ||
                event.equals("bulk_assoc") ||
                event.equals("bulk_deassoc"))
            return true;

        return false;
    }

    /**
     * Implemented by the host. getZtpResponse receives a row's index, item and command, and
     * getZtpData supplies the part/serial data used when an order is expanded. onStopParentCounter
     * is called when a bulk run has no rows to visit.
     */
    public interface CallbackListener {
        void getZtpResponse(int index, ZtpScreenAdapterListItem item, String eventName);

        ZtpData getZtpData(String orderID);

        void showAlert(int resTitle, int resMessage, String message, int resPositiveText, int resNegativeText, DialogUtil.AlertButtonClickListener positiveListener, DialogUtil.AlertButtonClickListener negativeListener);

        void expandView(String text, View view);

        void saveDataToDB(ZtpScreenAdapterListItem orderScreenAdapterListItem);

        void onStopParentCounter();
    }
}
