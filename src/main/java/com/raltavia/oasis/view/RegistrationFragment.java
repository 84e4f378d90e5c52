/*
 * Runs the registration step of a workflow. Three buttons start a terminal ping, a repeated
 * registration request, or repeated registration status polls, and LiveData observers on
 * RegistrationVM write each result into a bold status line and a timestamped console text view.
 * Repeated requests run as a fixed-rate task on a scheduled executor; both request kinds share one
 * executor and one future field, so starting either loop or calling cancelScheduleIduRegistration
 * ends whichever loop was running. The counters mRetryCount and mStatusRetryCnt bound the loops,
 * and a non-null registration response switches from the registration loop to a long status loop.
 * Click handlers and workflow callbacks dereference mRegistrationVm and mDialogUtil, so
 * initViewModel must have run before them.
 */
package com.raltavia.oasis.view;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.repository.RegistrationRepository;
import com.raltavia.oasis.repository.WorkFlowRepository;
import com.raltavia.oasis.utilities.CheckAppInstalled;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.TerminalUtil;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.utilities.pojo.WorkFlowEntityAndOrderInB;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;
import com.raltavia.oasis.viewmodel.BaseWorkFlowVM;
import com.raltavia.oasis.viewmodel.RegistrationVM;
import com.raltavia.oasis.viewmodel.WorkFlowVM;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class RegistrationFragment extends BaseWorkFlowFragment {
    /**
     * Console view built in code rather than in the layout; most updates prepend a timestamped
     * line to its current text, so the newest entry sits on top.
     */
    private TextView mConsoleDataText;
    private Button mTerminalConnectBtn, mInitiateRegistrationBtn, mGetRegistrationBtn;
    /**
     * Reset to false when a status check starts and set true after the first processed status, so
     * the success dialog appears once per check.
     */
    private boolean status;
    private static final String CHROME_PACKAGE = "com.android.chrome";
    private TextView mIduStatusText;
    private WorkFlowVM mWorkFlowVM;
    private RegistrationVM mRegistrationVm;
    /**
     * The first three codes select both the alert variant in showAlertDialogBox and the task in
     * scheduleFutureExecutions; RETRY_COUNT is the number of registration attempts per start.
     */
    private static final int INITIATE_REGISTRATION = 0, PING_TERMINAL = 1, GET_REGISTRATION_STATUS = 2, RETRY_COUNT = 5;
    /**
     * Static, so every instance of the fragment shares it; it counts remaining registerIDU calls
     * and is decremented on the executor thread.
     */
    private static int mRetryCount;
    private DialogUtil mDialogUtil;
    private ScheduledExecutorService mScheduledExecutorService;
    /**
     * Future of the loop currently running; because a single field holds it, only one loop is live
     * at a time.
     */
    ScheduledFuture mScheduleIduRegistration;
    /**
     * Period between loop ticks in milliseconds (1000).
     */
    private int mRetryInterval = 1 * 1000;
    private CheckAppInstalled mCheckChromeInstalled;
    private WorkFlowEntityAndOrderInB mInProgressLatestArrival;
    /**
     * Remaining status polls: 10 from the status button, 100 after a registration response, 0
     * after the progress dialog is cancelled.
     */
    private int mStatusRetryCnt = 0;

    public static RegistrationFragment newInstance() {
        return new RegistrationFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Shutting the executor down stops any running loop, so no tick keeps calling the view
        // model after the fragment is destroyed.
        if (mScheduledExecutorService != null) {
            mScheduledExecutorService.shutdownNow();
        }
        super.onDestroy();
    }

    @Override
    protected void initViews(View view) {
        Timber.i("initViews");
        // Initial pool; the first call to scheduleFutureExecutions shuts it down and replaces it.
        mScheduledExecutorService = Executors.newScheduledThreadPool(5);

        mTerminalConnectBtn = view.findViewById(R.id.button_Terminal_connect_Registration);
        mTerminalConnectBtn.setOnClickListener(onClickListener);
        mInitiateRegistrationBtn = view.findViewById(R.id.initiate_registration);
        mInitiateRegistrationBtn.setOnClickListener(onClickListener);
        mGetRegistrationBtn = view.findViewById(R.id.get_registration_status);
        mGetRegistrationBtn.setOnClickListener(onClickListener);

        final LinearLayout layout = view.findViewById(R.id.linearLayoutRegistration);
        layout.setVerticalScrollBarEnabled(true);
        final ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Added to the scrollable layout below and made selectable so its log text can be copied.
        mConsoleDataText = new TextView(getContext(), null);
        mConsoleDataText.setLayoutParams(params);
        mConsoleDataText.setTextIsSelectable(true);

        // Text colour comes from the theme attribute; the background is made transparent.
        changeBackground(mConsoleDataText, R.attr.bg_edit_text_data);
        layout.addView(mConsoleDataText);
        mCheckChromeInstalled = new CheckAppInstalled(CHROME_PACKAGE, getContext());

        // Status line shown in bold; the QPS, status and alert handlers overwrite it.
        mIduStatusText = (TextView) view.findViewById(R.id.idu_status);
        mIduStatusText.setTypeface(null, Typeface.BOLD);
    }

    @Override
    protected void removeObservers() {
        // Detaches the four observers set in observeServerResponseData and the one set in
        // observeGetRegSuccess; the other three stay bound to the fragment's lifecycle.
        Timber.i("removeObservers");
        mRegistrationVm.getQpsStatusResponseLiveData().removeObservers(this);
        mRegistrationVm.getPingTerminalResponseLiveData().removeObservers(this);
        mRegistrationVm.getInitiateRegResponseLiveData().removeObservers(this);
        mRegistrationVm.getRegStatusResponseLiveData().removeObservers(this);
        mRegistrationVm.getGetRegSuccessLiveData().removeObservers(this);
    }

    @Override
    protected void initViewModel() {
        Timber.i("initViewModel");
        mDialogUtil = new DialogUtil();
        // The registration model is scoped to this fragment, while the workflow model is scoped to
        // the activity and shared with its other fragments.
        mRegistrationVm = ViewModelProviders.of(this).get(RegistrationVM.class);
        mWorkFlowVM = ViewModelProviders.of(getActivity()).get(WorkFlowVM.class);
        observeServerResponseData();
        observeIduStatusData();
        observeLinedViewData();
        observeGetRegStatusProcessResponse();
        observeGetRegSuccess();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_registration_screen;
    }

    private void observeIduStatusData() {
        Timber.i("observeIduStatusData");
        mRegistrationVm.getIduStatusData().observe(this, s -> {
            mIduStatusText.setText(s);
        });
    }

    private void observeLinedViewData() {
        Timber.i("observeLinedViewData");
        mRegistrationVm.getLinedViewData().observe(this, s -> {
            // The SPANNABLE buffer keeps any spans in the text supplied by the view model.
            mConsoleDataText.setText(s, TextView.BufferType.SPANNABLE);
        });
    }

    /**
     * Set by the terminal connect button; nothing in this class sets it back to false.
     */
    private boolean mIsLaunchLuiClicked = false;

    private void observeGetRegStatusProcessResponse() {
        Timber.i("observeGetRegStatusProcessResponse");
        mRegistrationVm.getRegStatusProcessResponse().observe(this, s -> {
            // A processed status result ends whichever loop is running and dismisses all dialogs,
            // including the progress dialog.
            cancelScheduleIduRegistration();
            // The recommendations header is appended to the received builder in place before it is
            // shown.
            s.append("Recommendations: \n");
            Spannable wordToSpan = new SpannableString(getResources().getString(R.string.registration_success_message) + "\n");
            wordToSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green_teal_light)), 0, getResources().getString(R.string.registration_success_message).length(), 0);
            // The console is replaced, not prepended; <br/> supplies the line break because the
            // text is parsed as HTML.
            mConsoleDataText.setText(Html.fromHtml(Calendar.getInstance(TimeZone.getDefault()).getTime().toString() + "<br/>" + s));
            mConsoleDataText.append(Html.fromHtml(Calendar.getInstance(TimeZone.getDefault()).getTime().toString() + "<br/>" + wordToSpan.toString()));

            // Only the first result after status was reset shows the success alert; later results
            // in the same check just refresh the console.
            if (status) {
                //do nothing
            } else {
                int title = R.string.general_success;
                int message = R.string.registration_success_message;
                showAlertDialogBox(title, message, GET_REGISTRATION_STATUS);
            }
            status = true;
        });
    }

    private void observeGetRegSuccess() {
        Timber.i("beam observeGetRegSuccess");

        mRegistrationVm.getGetRegSuccessLiveData()
                .observe(this, s -> {
                    // Only a true value acts; the retry goes through the activity-scoped workflow
                    // model, so it reaches beyond this fragment.
                    if (s) {
                        Timber.i("beam observeGetRegSuccess SUCCESS");
                        if (mWorkFlowVM != null) {
                            mWorkFlowVM.retryFetchRTBeamIfWallgarden();
                        }
                    }
                });
    }

    private void observeServerResponseData() {
        Timber.i("observeServerResponseData");
        mRegistrationVm.getQpsStatusResponseLiveData().observe(this, response -> {
            // Any QPS response, even null, closes open dialogs; a null one leaves both texts
            // unchanged.
            closeDialog();
            if (response != null) {
                mIduStatusText.setText("SBC State: " + response.terminalStateCode + " (" + response.terminalStateText + ")");
                mConsoleDataText.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString() + "\nSBC State: " + response.terminalStateCode + " (" + response.terminalStateText + ")");
            }
        });

        mRegistrationVm.getPingTerminalResponseLiveData().observe(this, s -> {
            // Only react to ping results triggered by the terminal connect button
            if (mIsLaunchLuiClicked) {
                // A null ping result means the terminal did not answer; the PING_TERMINAL alert's
                // OK button does nothing further.
                if (s == null) {
                    showAlertDialogBox(R.string.general_error, R.string.terminal_unavailable_message, PING_TERMINAL);
                } else {
                    closeDialog();
                    // A successful ping closes the progress dialog and opens the terminal's
                    // install page.
                    startInstallIntent();
                }
            }
            return;
        });

        mRegistrationVm.getInitiateRegResponseLiveData().observe(this, response -> {
            if (response != null) {
                // With 100 the status loop sends up to 101 requests, one per second, unless a
                // processed result cancels it first.
                mStatusRetryCnt = 100;
                // Ends the registration loop and clears dialogs before the status loop shows its
                // own progress dialog.
                cancelScheduleIduRegistration();
                mConsoleDataText.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString() + "\n" + getResources().getString(R.string.reg_init_at) + DateTimeUtility.getReadableCurrentTimeStamp() + getResources().getString(R.string.successful) + "\n" + mConsoleDataText.getText());
                getRegistrationStatusCall(GET_REGISTRATION_STATUS);
            }
        });

        mRegistrationVm.getRegStatusResponseLiveData().observe(this, response -> {
            if (response == null) {
                // A failed status fetch is prepended to the console and the status line shows the
                // terminal as unavailable; the loop keeps polling.
                mConsoleDataText.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString() + "\n" + getResources().getString(R.string.status_retrieval_at) + DateTimeUtility.getReadableCurrentTimeStamp() + getResources().getString(R.string.failed) + "\n" + mConsoleDataText.getText());
                mIduStatusText.setText(getResources().getString(R.string.satinfo_string_terminal_unavailable));
            } else {
                // Interpreting a non-null response is left to the view model, which receives the
                // current status line and console text.
                mRegistrationVm.handleGetRegStatusResponse(mIduStatusText.getText().toString(), response, mConsoleDataText.getText());
            }
        });
    }

    private void closeDialog() {
        Timber.i("closeDialog");
        DialogInfo dialogInfo = new DialogInfo();
        // Dismisses every dialog DialogUtil has open, not just the latest one.
        dialogInfo.action = DialogInfo.ACTION_DISMISS_ALL;
        mDialogUtil.showDialog(getContext(), dialogInfo);
    }

    private void showAlertDialogBox(int title, int message, int switchCaseValForAlert) {
        Timber.i("showAlertDialogBox");
        DialogInfo dialogInfo = null;
        // PING_TERMINAL and GET_REGISTRATION_STATUS get alerts whose OK does nothing, while
        // INITIATE_REGISTRATION and any other code record a failure when OK is pressed.
        if (switchCaseValForAlert == PING_TERMINAL) {
            DialogUtil.AlertButtonClickListener alertBtnClickListener = new DialogUtil.AlertButtonClickListener() {
                @Override
                public void onClick() {
                }
            };
            dialogInfo = mRegistrationVm.prepareAlertDialog(DialogInfo.DIALOG_ALERT, R.string.ok, DialogInfo.NULL_RESOURCE, title, message, alertBtnClickListener, null);
        } else if (switchCaseValForAlert == GET_REGISTRATION_STATUS) {
            DialogUtil.AlertButtonClickListener alertBtnClickListener = new DialogUtil.AlertButtonClickListener() {
                @Override
                public void onClick() {

                }
            };
            dialogInfo = mRegistrationVm.prepareAlertDialog(DialogInfo.DIALOG_ALERT, R.string.ok, DialogInfo.NULL_RESOURCE, title, message, alertBtnClickListener, null);
        } else if (switchCaseValForAlert == INITIATE_REGISTRATION) {
            DialogUtil.AlertButtonClickListener alertBtnClickListener = new DialogUtil.AlertButtonClickListener() {
                @Override
                public void onClick() {
                    mIduStatusText.setText(getResources().getString(R.string.terminal_unavailable_message));
                    // The registration branch logs idu_registration_failed, whereas the fallback
                    // branch logs terminal_unavailable_message.
                    mConsoleDataText.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString() + "\n" + getResources().getText(R.string.idu_registration_failed) + "\n" + mConsoleDataText.getText());
                }
            };
            dialogInfo = mRegistrationVm.prepareAlertDialog(DialogInfo.DIALOG_ALERT, R.string.ok, DialogInfo.NULL_RESOURCE, title, message, alertBtnClickListener, null);
        } else {
            DialogUtil.AlertButtonClickListener alertBtnClickListener = new DialogUtil.AlertButtonClickListener() {
                @Override
                public void onClick() {
                    mIduStatusText.setText(getResources().getString(R.string.terminal_unavailable_message));
                    mConsoleDataText.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString() + "\n" + getResources().getString(R.string.terminal_unavailable_message) + "\n" + mConsoleDataText.getText());
                }
            };
            dialogInfo = mRegistrationVm.prepareAlertDialog(DialogInfo.DIALOG_ALERT, R.string.ok, DialogInfo.NULL_RESOURCE, title, message, alertBtnClickListener, null);
        }
        // No dialog is shown if prepareAlertDialog returns null.
        if (dialogInfo != null) {
            mDialogUtil.showDialog(getContext(), dialogInfo);
        }
    }

    private void startInstallIntent() {
        Timber.i("startInstallIntent");
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        // The page URL is the terminal base URL plus "install.html", and the address bar is shown.
        intent.putExtra("url", TerminalUtil.getBaseTerminalUrl() + "install.html");
        intent.putExtra("showAddressBar", true);
        startActivity(intent);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_Terminal_connect_Registration:
                    // The flag is set before the ping so the ping observer acts on its result.
                    mIsLaunchLuiClicked = true;
                    connectToTerminal();
                    break;
                case R.id.initiate_registration:
                    // Any running loop is stopped first; the retry budget is then reset to five
                    // attempts.
                    cancelScheduleIduRegistration();
                    mRetryCount = RETRY_COUNT;
                    startTerminationRegistration();
                    break;
                case R.id.get_registration_status:
                    // With 10 the loop sends 11 status requests: ticks at 0 to 9 s decrement from
                    // 10 to 0, and the tick at 10 s cancels and sends the last one.
                    mStatusRetryCnt = 10;
                    cancelScheduleIduRegistration();
                    Timber.d("status: " + status);
                    // Clearing the flag lets the success alert show again for this check.
                    status = false;
                    getRegistrationStatusCall(GET_REGISTRATION_STATUS);
                    break;
            }
        }
    };

    private void cancelScheduleIduRegistration() {
        Timber.i("cancelScheduleIduRegistration");
        closeDialog();
        if (mScheduleIduRegistration != null) {
            // cancel(true) interrupts a tick in progress but leaves the executor alive; the next
            // scheduleFutureExecutions shuts it down.
            mScheduleIduRegistration.cancel(true);
        }
    }

    protected void getRegistrationStatusCall(int requestNamesFor) {
        Timber.i("getRegistrationStatusCall");
        // PING_TERMINAL sends one status request with no progress dialog or loop; codes other than
        // the two handled ones do nothing.
        if (requestNamesFor == PING_TERMINAL) {
            mRegistrationVm.regStatus();
        } else if (requestNamesFor == GET_REGISTRATION_STATUS) {
            showProgressDialog(R.string.general_please_wait, R.string.fetching_information_generic);
            scheduleFutureExecutions(mRetryInterval, GET_REGISTRATION_STATUS);
        }
    }

    private void showProgressDialog(int title, int message) {
        Timber.i("showProgressDialog");
        DialogUtil.AlertButtonClickListener buttonNegListener = new DialogUtil.AlertButtonClickListener() {
            @Override
            public void onClick() {
                // Cancelling the progress dialog stops the loop, drops pending repository requests
                // and zeroes both counters.
                cancelScheduleIduRegistration();
                RegistrationRepository.getInstance().cancelAllRequest();
                mRetryCount = 0;
                mStatusRetryCnt = 0;
            }
        };
        // A progress dialog with only a negative (cancel) button.
        DialogInfo dialogInfo = mRegistrationVm.prepareAlertDialog(DialogInfo.DIALOG_PROGRESS, DialogInfo.NULL_RESOURCE, R.string.cancel, title, message, null, buttonNegListener);
        mDialogUtil.showDialog(getContext(), dialogInfo);
    }

    /**
     * Each call replaces the executor and the future with new ones. The previous executor is shut
     * down, which also stops its future. The initial delay of
     * 0 makes the first request go out at once.
     */
    private void scheduleFutureExecutions(int interval, int typeOfRequest) {
        Timber.i("scheduleFutureExecutions");
        if (mScheduledExecutorService != null) {
            mScheduledExecutorService.shutdownNow();
        }
        mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();

        // Each tick dispatches on typeOfRequest; codes other than the two handled ones schedule a
        // task that does nothing.
        mScheduleIduRegistration = mScheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            public void run() {
                if (typeOfRequest == GET_REGISTRATION_STATUS) {
                    checkRegStatus();
                } else if (typeOfRequest == INITIATE_REGISTRATION) {
                    checkScheduleIduRegistrationStatus();
                }
            }

        }, 0, interval, TimeUnit.MILLISECONDS);
    }

    private void checkRegStatus() {
        Timber.i("checkRegStatus");
        try {
            // At zero the loop is cancelled, yet the request below is still sent on that final
            // tick.
            if (mStatusRetryCnt == 0) {
                cancelScheduleIduRegistration();
            } else {
                mStatusRetryCnt--;
            }
            mRegistrationVm.regStatus();
        } catch (Exception e) {
        }
    }

    private void checkScheduleIduRegistrationStatus() {
        Timber.i("checkScheduleIduRegistrationStatus");
        try {
            // Request first, then decrement: starting from 5, ticks at 0 to 4 s send five requests
            // and the fifth brings the count to 0.
            mRegistrationVm.registerIDU();
            mRetryCount--;
            if (mRetryCount == 0) {
                // A non-null registration response before then cancels the loop through the
                // observer instead.
                cancelScheduleIduRegistration();
                // Dialogs touch views, so the error alert is posted to the UI thread rather than
                // shown from the executor thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAlertDialogBox(R.string.general_error, R.string.terminal_unavailable_message, INITIATE_REGISTRATION);
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    private void connectToTerminal() {
        Timber.i("connectToTerminal");
        // The ping observer closes this dialog when the ping succeeds.
        showProgressDialog(R.string.general_please_wait, R.string.fetching_information_generic);
        mRegistrationVm.pingRequest();
    }

    private void startTerminationRegistration() {
        Timber.i("startTerminationRegistration");
        // Every start gets the full five attempts, whatever was left from an earlier run.
        if (mRetryCount != RETRY_COUNT) {
            mRetryCount = RETRY_COUNT;
        }
        if (mRetryCount > 0) {
            showProgressDialog(R.string.general_please_wait, R.string.fetching_information_generic);
            // Logs the connection attempt at the top of the console before the first tick.
            mConsoleDataText.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString() + "\n" + getResources().getText(R.string.connecting_terminal_for_registration) + "\n" + mConsoleDataText.getText());
            scheduleFutureExecutions(mRetryInterval, INITIATE_REGISTRATION);
        }
    }


    public void changeBackground(View v, int attribute) {
        Timber.i("changeBackground");
        int[] attrs = {attribute};
        // Resolves the single attribute against the activity's theme.
        TypedArray ta = getActivity().obtainStyledAttributes(attrs);
        // If the attribute does not resolve to a colour, 0 is used, giving transparent text.
        int overlayColor = ta.getColor(0, 0);
        v.setBackgroundColor(Color.TRANSPARENT);
        ((TextView) v).setTextColor(overlayColor);
        // Recycling returns the TypedArray after its one read.
        ta.recycle();
    }

    /**
     * Returns the id of this workflow
     */
    @Override
    protected String getWorkFlowId() {
        return "REGISTER";
    }

    /**
     * Calls on enter of the workflow
     */
    @Override
    protected void onWorkFlowEnter() {
        super.onWorkFlowEnter();
        // The group info may be null; the view model is initialised with it either way.
        WorkFlowOrderGroupInfo workFlowOrderGroupInfo = getWorkFlowOrderGroupInfo();
        mRegistrationVm.init(workFlowOrderGroupInfo);
        if (workFlowOrderGroupInfo != null) {
            ArrayList<WorkFlowEntityAndOrderInB> arrayList = WorkFlowRepository.getInstance().getInProgressWorkFlowList(workFlowOrderGroupInfo.orderGroupInB);
            if (arrayList != null && arrayList.size() > 0) {
                // The first entry of the in-progress list for this order group is kept as the
                // latest arrival.
                mInProgressLatestArrival = arrayList.get(0);
            }
        }
        showProgressDialog(R.string.general_please_wait, R.string.fetching_information_generic);
        // A fresh entry resets the flag so the success alert can show again, then requests the IDU
        // status behind a progress dialog.
        status = false;
        mRegistrationVm.iduStatus();
    }

    /**
     * Returns workflow specific view model
     */
    @Override
    protected BaseWorkFlowVM getViewModel() {
        return mRegistrationVm;
    }

    @Override
    protected void onWorkFlowDBChange() {
        super.onWorkFlowDBChange();
        // Uses the inherited mWorkflowVM, a different field from this class's mWorkFlowVM, to
        // refresh the top bar for the "REGISTER" workflow.
        mWorkflowVM.checkAndUpdateTopBarStatus(getWorkFlowId());
    }
}
