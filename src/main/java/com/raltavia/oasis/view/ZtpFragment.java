/*
 * Drives a workflow screen that lists order items in a RecyclerView, sends check, associate and
 * deassociate requests for one item or in bulk, and shows each server reply. initViewModel
 * registers four observers on a fragment-scoped ZtpVM, and onWorkFlowEnter asks it to build the
 * list and keeps the returned map of ZtpData by order id, which getZtpData and saveDataToDB read
 * afterwards. When the adapter calls getZtpResponse, the tapped item is stored in mSelectedItem
 * and a request URL is built. The reply observer then updates that same item, saves it and hands
 * over to executeNextEvent, which picks the next command or starts polling. A self-restarting
 * countdown on the progress bar is started by the bulk buttons, and an overlay can expand one
 * row's notes to fill the screen.
 */
package com.raltavia.oasis.view;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.adapters.ZtpScreenAdapter;
import com.raltavia.oasis.model.inbound.pojo.ZtpInB;
import com.raltavia.oasis.model.outbound.pojo.workflow.ZtpData;
import com.raltavia.oasis.repository.MultilingualRepository;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.EnviroUtil;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.MyCountDownTimer;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;
import com.raltavia.oasis.utilities.pojo.ZtpScreenAdapterListItem;
import com.raltavia.oasis.view.custom.ExpandCollapseTabView;
import com.raltavia.oasis.view.custom.LinearLayoutManagerWithSmoothScroller;
import com.raltavia.oasis.viewmodel.BaseWorkFlowVM;
import com.raltavia.oasis.viewmodel.WorkFlowVM;
import com.raltavia.oasis.viewmodel.ZtpVM;

import java.util.HashMap;

import timber.log.Timber;

/**
 * @className: ZtpFragment.java
 * @description: This class is used for showing ZTP Screen and its functions.
 */
public class ZtpFragment extends BaseWorkFlowFragment implements ExpandCollapseTabView.TabSelectedListener, ZtpScreenAdapter.CallbackListener, View.OnClickListener {
    private ZtpVM mZtpVM;
    private Context mContext;
    private ExpandCollapseTabView mExpandCollapseTab;
    private RecyclerView mParentRecycleView;
    private ZtpScreenAdapter mZtpScreenAdapter;
    private OnFragmentInteractionListener mListener;
    /**
     * Poll interval in seconds: it is the progress bar maximum, the countdown length (times 1000
     * ms) and the value the bar is reset to on stop.
     */
    private int mPollIntervalValue = 30;
    private ProgressBar mProgressBar;
    private DialogUtil mDialogUtil;
    private RelativeLayout mCheckButton, mAssocButton, mDeAssocButton, mExpandCollapseViewParent, mTransparentView, mEventHeader;
    /**
     * Replaced on every startParentCountDown; it restarts itself in onFinish, so it loops until
     * cancelled.
     */
    private MyCountDownTimer mCountDownTimer;
    /**
     * Set only in getZtpResponse; the reply observer, executeNextEvent, the collapse observer and
     * the countdown stop all act on it, so a reply is always applied to the item most recently
     * requested.
     */
    private ZtpScreenAdapterListItem mSelectedItem;
    private ImageView mCollapseIcon;
    private TextView mExpandTextView;
    /**
     * Appended to checkstatus queries to carry the previous action, giving "&action=<previous>".
     */
    private static final String ACTION_KEY = "&action";
    private WorkFlowOrderGroupInfo mWorkFlowOrderGroupInfo;
    /**
     * Null until onWorkFlowEnter fills it, so getZtpData and saveDataToDB depend on the workflow
     * having been entered first.
     */
    private HashMap<String, ZtpData> mZtpDataHashMap;

    public ZtpFragment() {
    }

    public static ZtpFragment newInstance() {
        return new ZtpFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here; onWorkFlowEnter passes it to renderFsoDetailUI each time the workflow is
        // entered.
        mWorkFlowOrderGroupInfo = getWorkFlowOrderGroupInfo();
    }

    @Override
    protected void initViews(View view) {
        mDialogUtil = new DialogUtil();
        mProgressBar = view.findViewById(R.id.countdown_timer);
        mProgressBar.setOnClickListener(this);
        // With the max equal to the poll interval, each tick maps whole seconds left onto the bar,
        // e.g. 12 s left shows 12 of 30.
        mProgressBar.setMax(mPollIntervalValue);
        mCheckButton = view.findViewById(R.id.check_icon);
        mCheckButton.setOnClickListener(this);
        mAssocButton = view.findViewById(R.id.link_icon);
        mAssocButton.setOnClickListener(this);
        mDeAssocButton = view.findViewById(R.id.de_link_icon);
        mDeAssocButton.setOnClickListener(this);
        mTransparentView = view.findViewById(R.id.transparent_view);
        mEventHeader = view.findViewById(R.id.events_header);
        mExpandCollapseTab = view.findViewById(R.id.expand_collapse_tab);
        mExpandCollapseViewParent = view.findViewById(R.id.expand_collapse_parent_view);
        // Tab 0 is selected before the listener is attached; onExpandCollapseTabSelected maps tab
        // 0 to expanding the order data.
        mExpandCollapseTab.setTab(0);
        mExpandCollapseTab.setTabSelectionListener(this);
        mParentRecycleView = view.findViewById(R.id.fso_detail_recycle);
        mParentRecycleView.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(mContext));
        mCollapseIcon = view.findViewById(R.id.collapse_icon);
        mExpandTextView = view.findViewById(R.id.expand_collapse_view);
        // Lets the expanded text scroll within its own bounds; expandView resets the scroll to the
        // top each time it opens.
        mExpandTextView.setMovementMethod(new ScrollingMovementMethod());
    }

    @Override
    protected void removeObservers() {
        Timber.i("removeObservers");
        // Only the server reply observer is removed; the UI, collapse and dialog observers stay
        // attached.
        mZtpVM.getServerResponseLiveData().removeObservers(this);
    }

    @Override
    protected void initViewModel() {
        Timber.i("initViewModel");
        // ZtpVM is scoped to this fragment, while WorkFlowVM is scoped to the activity and so is
        // shared with other fragments in it.
        mZtpVM = ViewModelProviders.of(this).get(ZtpVM.class);
        mWorkflowVM = ViewModelProviders.of(getActivity()).get(WorkFlowVM.class);
        // All observers use the fragment as lifecycle owner, so they only receive updates while it
        // is active.
        observeUIData();
        observeCollapseEventResponse();
        observeDialogAlert();
        observeServerResponseData();
    }

    private void observeCollapseEventResponse() {
        Timber.i("observeCollapseEventResponse");
        // Runs when the collapse animation reports completion: hides the dim layer, tells the host
        // that expand mode ended and marks the item collapsed.
        mZtpVM.getCollapseEventResponse().observe(this, aBoolean -> {
            mTransparentView.setVisibility(View.GONE);
            mListener.onExpandMode(false);
            if (mSelectedItem != null) {
                // 0: collapsed
                mSelectedItem.ztpDataPoJo.setExpandMode(0);
            }
        });
    }

    private void observeUIData() {
        Timber.i("observeUIData");
        // Each list emission builds a fresh adapter and replaces the old one, so state held by the
        // previous adapter is not carried over.
        mZtpVM.getUiData().observe(this, ztpUIList -> {
            mZtpScreenAdapter = new ZtpScreenAdapter(getActivity(), ztpUIList);
            mZtpScreenAdapter.setListener(this);
            mParentRecycleView.setAdapter(mZtpScreenAdapter);
        });
    }

    private void observeServerResponseData() {
        Timber.i("observeServerResponseData");
        mZtpVM.getServerResponseLiveData().observe(this, ztpResponse -> {
            // Replies are ignored when no item has been requested yet.
            if (ztpResponse != null && mSelectedItem != null) {
                mSelectedItem.ztpDataPoJo.setProcessingBarActive(false);
                mSelectedItem.ztpDataPoJo.setLastUpdate(mZtpVM.getDateTime());
                mSelectedItem.ztpDataPoJo.setStatus(ztpResponse.ZTP_SHORTNOTE);
                // A percent such as "45%" is cut at the sign to "45" and parsed; an empty value
                // leaves the previous percentage in place.
                if (!FormatUtil.isNullOrEmpty(ztpResponse.ZTP_PERCENT)) {
                    String percent = ztpResponse.ZTP_PERCENT;
                    if (percent.contains("%")) {
                        percent = percent.split("%")[0];
                    }
                    mSelectedItem.ztpDataPoJo.setPercentage(Integer.parseInt(percent));
                }
                // The server status is the event unless the percentage is strictly between 0 and
                // 100, e.g. 45 shows the in-progress text while 0 or 100 keep ZTP_STATUS.
                mSelectedItem.ztpDataPoJo.setEvent(ztpResponse.ZTP_STATUS);
                if (mSelectedItem.ztpDataPoJo.getPercentage() > 0 && mSelectedItem.ztpDataPoJo.getPercentage() < 100) {
                    mSelectedItem.ztpDataPoJo.setEvent(getString(R.string.in_progress));
                }
                // New notes are prepended with a line break so the history reads newest first,
                // e.g. old "A" and new "B" give "B<br/>A".
                if (!FormatUtil.isNullOrEmpty(ztpResponse.ZTP_LONGNOTE))
                    mSelectedItem.ztpDataPoJo.setLongNote(ztpResponse.ZTP_LONGNOTE + "<br/>" + mSelectedItem.ztpDataPoJo.getLongNote());
                if (!FormatUtil.isNullOrEmpty(ztpResponse.ZTP_PARAMNOTE))
                    mSelectedItem.ztpDataPoJo.setParamNote(ztpResponse.ZTP_PARAMNOTE + "<br/>" + mSelectedItem.ztpDataPoJo.getParamNote());
                // Only this row is redrawn, and the updated item is persisted against its order's
                // ZtpData.
                mZtpScreenAdapter.notifyItemChanged(mZtpScreenAdapter.getItemPosition(mSelectedItem));
                saveDataToDB(mSelectedItem);
                // If the overlay is open its text is refreshed too: expand mode 1 shows the long
                // note, any other mode shows the param note.
                if (mExpandCollapseViewParent.getVisibility() == View.VISIBLE) {
                    String text = mSelectedItem.ztpDataPoJo.getParamNote();
                    // 1: expanded showing the long note
                    if (mSelectedItem.ztpDataPoJo.getExpandMode() == 1)
                        text = mSelectedItem.ztpDataPoJo.getLongNote();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // FROM_HTML_MODE_COMPACT: this mode flag is used to separate content blocks
                        // and to compact empty lines instead of keeping them as it is in HTML code.
                        mExpandTextView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT));
                    } else {
                        mExpandTextView.setText(Html.fromHtml(text));
                    }
                }
                // The next step is chosen from the item's current action, not from the action that
                // was sent.
                executeNextEvent(mSelectedItem.ztpDataPoJo.getCurrentAction(), ztpResponse);
            }
        });
    }

    /**
     * Chooses what happens after a reply. When ZTP_REPOLL_RECOMMEND is missing or not "true"
     * (case-insensitive via parseBoolean), it either starts the polling counter for the specific
     * error note, follows an associate or deassociate with a status check, re-enables events after
     * a check, or continues a bulk action. When repoll is recommended, bulk actions are sent again
     * and single actions start the polling counter.
     */
    public void executeNextEvent(String previousAction, ZtpInB ztpInB) {
        Timber.i("executeNextEvent");
        if (FormatUtil.isNullOrEmpty(ztpInB.ZTP_REPOLL_RECOMMEND) || !Boolean.parseBoolean(ztpInB.ZTP_REPOLL_RECOMMEND)) {
            // Matches only this exact markup string; any other long note falls through to the
            // action-based branches.
            if (!FormatUtil.isNullOrEmpty(ztpInB.ZTP_LONGNOTE) && ztpInB.ZTP_LONGNOTE.equals("<font color=red>404 : Error</font>")) {
                mZtpScreenAdapter.startPollingCounter(mSelectedItem, 4);
            } else {
                if (previousAction.equals("assoc") || previousAction.equals("deassoc")) {
                    // After associate or deassociate, a checkstatus for the same row is sent 3000
                    // ms later; the row position is looked up when the runnable runs, not when it
                    // is posted.
                    mParentRecycleView.postDelayed(new Runnable() {
                        public void run() {
                            mZtpScreenAdapter.executeCommand("checkstatus", mZtpScreenAdapter.getItemPosition(mSelectedItem));
                        }
                    }, 3000);
                } else if (previousAction.equals("checkstatus")) {
                    // A finished single status check needs no follow-up, so the event buttons are
                    // enabled again.
                    mZtpScreenAdapter.enableEvents();
                } else {
                    // For a bulk status check the repoll-recommend index is removed before the
                    // same bulk command is run again for the next item.
                    if (previousAction.equals("bulk_checkstatus")) {
                        mZtpScreenAdapter.removeZtpRepollRecommendIndex();
                    }
                    mZtpScreenAdapter.executeCommand(previousAction);
                }
            }
        } else {
            // With repoll recommended, bulk actions are re-sent at once, while any single action
            // is polled through the adapter's counter.
            if (previousAction.equals("bulk_checkstatus") || previousAction.equals("bulk_assoc") || previousAction.equals("bulk_deassoc")) {
                mZtpScreenAdapter.executeCommand(previousAction);
            } else {
                mZtpScreenAdapter.startPollingCounter(mSelectedItem, -1);
            }
        }
    }

    @Override
    protected BaseWorkFlowVM getViewModel() {
        return mZtpVM;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onWorkFlowEnter() {
        // Re-entering resets the tab, rebuilds the list and replaces the order-id map before
        // forcing a top bar status refresh.
        mExpandCollapseTab.setTab(0);
        mZtpDataHashMap = mZtpVM.renderFsoDetailUI(mWorkFlowOrderGroupInfo);
        mWorkflowVM.forceUpdateTopBarStatus(getWorkFlowId(), true);
    }

    @Override
    protected String getWorkFlowId() {
        // Used as the key for both top bar status calls.
        return "ZTP";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The host activity must implement the listener; otherwise attaching fails at once with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    // This method is used to expand/collapse workflow fso detail UI.
    @Override
    public void onExpandCollapseTabSelected(int position) {
        // Tab 0 expands and tab 1 collapses the order data; any other position is ignored.
        switch (position) {
            case 0:
                mZtpScreenAdapter.expandCollapseOrderData(true);
                break;
            case 1:
                mZtpScreenAdapter.expandCollapseOrderData(false);
                break;
        }
    }

    /*
     * This method is used to show the dialogs requested by the view model.
     */
    private void observeDialogAlert() {
        Timber.d("observeDialogAlert");
        mZtpVM.getDialogAlertInfo().observe(this, new Observer<DialogInfo>() {
            @Override
            public void onChanged(@Nullable DialogInfo alertInfo) {
                // Every DialogInfo the view model emits is shown as soon as it arrives.
                mDialogUtil.showDialog(getContext(), alertInfo);
            }
        });
    }

    @Override
    protected void onWorkFlowDBChange() {
        super.onWorkFlowDBChange();
        // We check if any activity order needs to be shown on top bar
        mWorkflowVM.checkAndUpdateTopBarStatus(getWorkFlowId());
    }

    /**
     * This interface must be implemented by activities that contain this fragment to allow an interaction in this fragment to be communicated to the activity and potentially other fragments contained in that activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called with true when a row's notes overlay opens and with false when it closes or is
         * dismissed on a configuration change.
         */
        void onExpandMode(boolean isExpandModeActive);
    }

    @Override
    public ZtpData getZtpData(String orderId) {
        // Returns null for an order id that was not in the map built by onWorkFlowEnter.
        return mZtpDataHashMap.get(orderId);
    }

    @Override
    public void expandView(String text, View selectedView) {
        // Opens the overlay over the selected row at that row's size and position, then 200 ms
        // later animates it toward full screen; the collapse icon reverses it back to the row.
        mListener.onExpandMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_COMPACT: this mode flag is used to separate content blocks
            // and to compact empty lines instead of keeping them as it is in HTML code.
            mExpandTextView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT));
        } else {
            mExpandTextView.setText(Html.fromHtml(text));
        }
        mExpandTextView.scrollTo(0, 0);
        mTransparentView.setVisibility(View.VISIBLE);
        mExpandCollapseViewParent.setVisibility(View.VISIBLE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int mExpandViewFrameHeight = displayMetrics.heightPixels;
        final int mExpandViewFrameWidth = displayMetrics.widthPixels;
        RelativeLayout.LayoutParams selfLayoutParam;

        final int[] viewSelectedLocation = new int[2];
        selectedView.getLocationOnScreen(viewSelectedLocation);
        final int leftMargin = viewSelectedLocation[0];

        // The row's screen y is shifted up by the tab and header heights less 15dp, e.g. row y
        // 600, tab 120, header 80 and 15dp as 40 px give 600 - 160 = 440.
        final int topMargin = viewSelectedLocation[1] - (mExpandCollapseTab.getHeight() + mEventHeader.getHeight() - (int) getResources().getDimension(R.dimen.dp_15));
        final int[] parentViewLocation = new int[2];
        mExpandCollapseTab.getLocationOnScreen(parentViewLocation);
        // The same offset applied to the tab's own screen y gives the other end of the animation.
        final int bottomMargin = parentViewLocation[1] - (mExpandCollapseTab.getHeight() + mEventHeader.getHeight() - (int) getResources().getDimension(R.dimen.dp_15));

        selfLayoutParam = new RelativeLayout.LayoutParams(selectedView.getWidth(), selectedView.getHeight());
        selfLayoutParam.leftMargin = leftMargin;
        selfLayoutParam.topMargin = topMargin;
        mExpandCollapseViewParent.setLayoutParams(selfLayoutParam);
        mExpandCollapseViewParent.postDelayed(new Runnable() {
            public void run() {
                mZtpVM.expandAnimation(mExpandCollapseViewParent, topMargin, bottomMargin, mExpandViewFrameHeight, mExpandViewFrameWidth);
            }
        }, 200);
        // The listener is replaced on every expand and captures this row's size and margins, so
        // collapsing always returns to the most recently expanded row.
        mCollapseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mZtpVM.collapseAnimation(mExpandCollapseViewParent, bottomMargin, topMargin, selectedView.getHeight(), selectedView.getWidth());
            }
        });
    }

    @Override
    public void getZtpResponse(int position, ZtpScreenAdapterListItem ztpScreenAdapterListItem, String action) {
        // Stored first so the reply observer and executeNextEvent act on this item.
        mSelectedItem = ztpScreenAdapterListItem;
        action = mZtpVM.getActualEventForServer(action);
        String previousAction = mZtpVM.getActualEventForServer(ztpScreenAdapterListItem.ztpDataPoJo.getLastAction());

        String serialNumber = ztpScreenAdapterListItem.ztpDataPoJo.getSerialNumber();
        String iccid = ztpScreenAdapterListItem.ztpDataPoJo.getIccid();
        // For SIM device types the serial number and ICCID are swapped before the query is built.
        if (mZtpVM.isSimType(ztpScreenAdapterListItem.ztpDataPoJo.getDeviceType())) {
            serialNumber = ztpScreenAdapterListItem.ztpDataPoJo.getIccid();
            iccid = ztpScreenAdapterListItem.ztpDataPoJo.getSerialNumber();
        }

        String params = mZtpVM.getUrlData(action, serialNumber, iccid, ztpScreenAdapterListItem);
        // Only status checks carry the previous action, e.g. a check after associate adds
        // "&action=" followed by the mapped associate event.
        if ("checkstatus".equals(action)) {
            params += (ACTION_KEY + "=" + previousAction);
        }
        // The final URL is the API base, the endpoint path, the query parameters, then language
        // and country from MultilingualRepository.
        String url = EnviroUtil.getInstance().getApiOnlyBaseURL() + "mobile/ajax/MblZTPAccess.jsp" + "?" + params + "&lang=" + MultilingualRepository.getInstance().getLanguage() + "&country=" + MultilingualRepository.getInstance().getCountry();
        mZtpVM.getZtpResponse(url);
    }

    @Override
    public void showAlert(@StringRes int title, @StringRes int message, String messageText, @StringRes int negativeText, @StringRes int positiveText, DialogUtil.AlertButtonClickListener positiveButtonListener, DialogUtil.AlertButtonClickListener negativeButtonListener) {
        // Unlike observeDialogAlert, this builds the dialog and shows it directly instead of going
        // through LiveData.
        DialogInfo info = mZtpVM.prepareAlertDialog(DialogInfo.DIALOG_ALERT, positiveText, negativeText, title, message, messageText, positiveButtonListener, negativeButtonListener);
        mDialogUtil.showDialog(getContext(), info);
    }

    @Override
    public void saveDataToDB(ZtpScreenAdapterListItem listItem) {
        // The item is saved together with the ZtpData stored for its order id.
        ZtpData mZtpData = mZtpDataHashMap.get(listItem.workflowOrderInfo.orderId);
        mZtpVM.saveDataToDB(listItem, mZtpData);
    }

    @Override
    public void onClick(View v) {
        // Each bulk button acts only while the adapter allows event clicks; it starts the
        // countdown and then has the adapter prepare the bulk list for that action.
        switch (v.getId()) {
            case R.id.check_icon:
                if (mZtpScreenAdapter.isEventsClickAllow()) {
                    startParentCountDown();
                    mZtpScreenAdapter.prepareBulkIndexList("bulk_checkstatus");
                }
                break;
            case R.id.link_icon:
                if (mZtpScreenAdapter.isEventsClickAllow()) {
                    startParentCountDown();
                    mZtpScreenAdapter.prepareBulkIndexList("bulk_assoc");
                }
                break;
            case R.id.de_link_icon:
                if (mZtpScreenAdapter.isEventsClickAllow()) {
                    // Deassociation asks for confirmation first; only the yes button starts the
                    // countdown and the bulk list, and no has no listener.
                    showAlert(R.string.warning, R.string.de_associate_warning, null, R.string.no, R.string.yes, new DialogUtil.AlertButtonClickListener() {
                        @Override
                        public void onClick() {
                            startParentCountDown();
                            mZtpScreenAdapter.prepareBulkIndexList("bulk_deassoc");
                        }
                    }, null);
                }
                break;
            case R.id.countdown_timer:
                // Tapping the progress bar stops the countdown.
                stopParentCountDown();
                break;
        }
    }

    public void startParentCountDown() {
        Timber.i("startParentCountDown");
        // Any running timer is cancelled so only one countdown drives the bar.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mCountDownTimer = new MyCountDownTimer(mPollIntervalValue * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows remaining whole seconds, e.g. 29,400 ms left gives 29.
                mProgressBar.setProgress((int) (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Restarting on finish makes the countdown repeat every interval until it is
                // cancelled.
                mCountDownTimer.start();
            }
        }.start();
    }

    public void stopParentCountDown() {
        Timber.i("stopParentCountDown");
        // The bar is refilled to the interval only when a timer exists, but the adapter is always
        // told to stop the selected item's timer.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mProgressBar.setProgress(mPollIntervalValue);
        }
        mZtpScreenAdapter.stopCountDownTimer(mSelectedItem);
    }

    @Override
    public void onStopParentCounter() {
        // Lets the adapter stop the countdown the same way as a tap on the progress bar.
        stopParentCountDown();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The overlay's margins were taken from the previous screen size, so an open overlay is
        // hidden at once without animation and the item is marked collapsed.
        if (mExpandCollapseViewParent.getVisibility() == View.VISIBLE) {
            mExpandCollapseViewParent.setVisibility(View.GONE);
            mTransparentView.setVisibility(View.GONE);
            mListener.onExpandMode(false);
            if (mSelectedItem != null) {
                // 0: collapsed
                mSelectedItem.ztpDataPoJo.setExpandMode(0);
            }
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_ztp;
    }

    @Override
    protected void onWorkFlowExit() {
        super.onWorkFlowExit();
        // Leaving the workflow cancels and resets the countdown; the adapter's per-item timers are
        // not touched here.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mProgressBar.setProgress(mPollIntervalValue);
        }

    }

    @Override
    protected void onWorkFlowJump() {
        // Adds nothing beyond the base class behavior.
        super.onWorkFlowJump();
    }
}
