/*
 * Runs the diagnosis workflow step ("DIAG"): on entry it takes the newest in-progress arrival of
 * the order group, then polls the terminal and QPS status, asks for the ESN and checks the
 * installer portal, showing each result on screen. Each result is written into one DiagnosisData
 * and saved through saveUpdateData. Once both ping statuses hold "Success", the user is offered
 * the Open OVT action. LiveData observers act only while their matching boolean "clicked" flag is
 * set, so a response counts only after this fragment has issued the request. mPingRetryCnt drives
 * a one-second polling loop that ends on a response or after five rounds.
 */
package com.raltavia.oasis.view;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.pojo.Activation.EsnInB;
import com.raltavia.oasis.model.inbound.pojo.Registration.QpsInB;
import com.raltavia.oasis.model.inbound.pojo.Terminal.PingTerminal;
import com.raltavia.oasis.model.outbound.pojo.workflow.DiagnosisData;
import com.raltavia.oasis.repository.LoginRepository;
import com.raltavia.oasis.repository.WorkFlowRepository;
import com.raltavia.oasis.utilities.CheckAppInstalled;
import com.raltavia.oasis.utilities.helper.DateHelper;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.utilities.pojo.WorkFlowEntityAndOrderInB;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;
import com.raltavia.oasis.viewmodel.BaseWorkFlowVM;
import com.raltavia.oasis.viewmodel.DiagnosisVM;

import java.util.ArrayList;

public class DiagnosisFragment extends BaseWorkFlowFragment {

    private static final String CHROME_PACKAGE = "com.android.chrome";
    /**
     * Placed between the two halves of the error_119 message shown when polling ends without any
     * terminal response.
     */
    private static String CONFIG_SSID = "Terminal";

    DiagnosisVM mDiagnosisVM;
    private Button mBtnPing, mBtnOpenOvt, mBtnOpenSiteHistory;
    private DialogUtil mDialogUtil;
    private WorkFlowEntityAndOrderInB mInProgressLatestArrival;
    /**
     * Each flag is set just before a request and cleared by its observer, so a LiveData emission
     * that arrives without a pending request (for example a redelivery) changes nothing.
     */
    private boolean mIsOpenOvtClicked = false,
            mIsGetInstallerStatusClicked = false, mIsPingTerminalClicked = false,
            mIsQPSCallClicked = false, mIsEsnClicked = false;
    private CheckAppInstalled mCheckChromeInstalled;
    private RelativeLayout mEsnParent;
    /**
     * mRetryOpenOvt counts "try again" presses on the no-response dialog; the "skip this step"
     * button appears only once it is above zero.
     */
    private int TYPE = 1, mRetryOpenOvt;
    private TextView mEsnValue, mTerminalStateValue, mStateCodeValue,
            mDownLinkValue, mPingTerminalValue, mPingInstallerValue;
    private boolean mIsPingQpsServiceHit = false;
    /**
     * Remaining polling rounds: 5 when polling starts, counted down once per round, 0 when rounds
     * run out (the failure dialog is shown), and -1 once a terminal or QPS response ends the loop
     * early.
     */
    private int mPingRetryCnt = 0;
    /**
     * Replaced with a new instance on each workflow entry, and saved as a whole after every
     * change.
     */
    private DiagnosisData mDiagnosisData;
    private boolean mIsOpenSiteHistoryClicked = false;
    private LinearLayout mRepairTypeParent;

    public static DiagnosisFragment newInstance() {
        return new DiagnosisFragment();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_diagnosis_screen;
    }

    @Override
    protected String getWorkFlowId() {
        return "DIAG";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initViews(View rootView) {

        mBtnPing = (Button) rootView.findViewById(R.id.ping);
        mBtnPing.setOnClickListener(onClickListener);
        mBtnOpenOvt = (Button) rootView.findViewById(R.id.open_ovt);
        mBtnOpenOvt.setOnClickListener(onClickListener);
        mBtnOpenSiteHistory = (Button) rootView.findViewById(R.id.open_site_history);
        mBtnOpenSiteHistory.setOnClickListener(onClickListener);
        mPingTerminalValue = (TextView) rootView.findViewById(R.id.ping_terminal_value);
        mEsnValue = (TextView) rootView.findViewById(R.id.esn_value);
        mEsnValue.setText("");
        mDownLinkValue = (TextView) rootView.findViewById(R.id.down_link_number_value);
        mPingInstallerValue = (TextView) rootView.findViewById(R.id.ping_installer_value);
        mTerminalStateValue = (TextView) rootView.findViewById(R.id.terminal_state_value);
        mStateCodeValue = (TextView) rootView.findViewById(R.id.state_code_value);
        mRepairTypeParent = (LinearLayout) rootView.findViewById(R.id.repair_type_view);
        mEsnParent = (RelativeLayout) rootView.findViewById(R.id.esn_parent);
        mCheckChromeInstalled = new CheckAppInstalled(CHROME_PACKAGE, getContext());

        // TYPE starts at 1 and is not reassigned in this class, so the ESN row and repair-type
        // section are shown and the ping button reads "ping state code".
        if (isJupiterRepairTypeOrder()) {
            mEsnParent.setVisibility(View.VISIBLE);
            mRepairTypeParent.setVisibility(View.VISIBLE);
            mBtnPing.setText(getString(R.string.ping_state_code));
        }
    }

    @Override
    protected void initViewModel() {
        mDialogUtil = new DialogUtil();
        mDiagnosisVM = ViewModelProviders.of(this).get(DiagnosisVM.class);
        observeServerResponseData();
    }

    /**
     * Registers all five observers with this fragment as lifecycle owner; removeObservers detaches
     * the same five.
     */
    private void observeServerResponseData() {

        // Handles the result of openOVT: on success it opens the current URL in the in-app web
        // view; on failure it asks (yes/no) whether to open it anyway.
        mDiagnosisVM.getOpenOvtPingLiveData().observe(this, response -> {
            if (mIsOpenOvtClicked) {
                mIsOpenOvtClicked = false;
                closeDialog();
                if (response) {
                    startInstallIntent(mDiagnosisVM.getCurrentUrl());
                } else {
                    DialogUtil.AlertButtonClickListener o = new DialogUtil.AlertButtonClickListener() {
                        @Override
                        public void onClick() {
                            startInstallIntent(mDiagnosisVM.getCurrentUrl());
                        }
                    };
                    DialogInfo info = mDiagnosisVM.prepareAlertDialog(DialogInfo.DIALOG_ALERT, R.string.yes, R.string.no, R.string.warning, R.string.error_082, null, o, null);
                    mDialogUtil.showDialog(getContext(), info);
                }
            }
        });


        // Installer-portal result, requested both on entering and from Open Site History. The
        // status is always recorded and saved. The URL is opened, or offered after a warning on
        // failure, only when the request came from the Site History button.
        mDiagnosisVM.getInstallerStatusLiveData().observe(this, (Boolean response) -> {
            if (mIsGetInstallerStatusClicked) {
                mIsGetInstallerStatusClicked = false;
                if (response) {
                    mPingInstallerValue.setText("Success");
                    mDiagnosisData.installerPortalPingStatus = "Success";
                    saveUpdateData();
                    if (mIsOpenSiteHistoryClicked) {
                        closeDialog();
                        mIsOpenSiteHistoryClicked = false;
                        startInstallIntent(mDiagnosisVM.getCurrentUrl());
                    }
                } else {
                    mPingInstallerValue.setText("Failed");
                    mDiagnosisData.installerPortalPingStatus = "Failed";
                    saveUpdateData();
                    if (mIsOpenSiteHistoryClicked) {
                        closeDialog();
                        mIsOpenSiteHistoryClicked = false;
                        DialogUtil.AlertButtonClickListener o = new DialogUtil.AlertButtonClickListener() {
                            @Override
                            public void onClick() {
                                startInstallIntent(mDiagnosisVM.getCurrentUrl());
                            }
                        };
                        DialogInfo info = mDiagnosisVM.prepareAlertDialog(DialogInfo.DIALOG_ALERT, R.string.yes, R.string.no, R.string.warning, R.string.error_082, null, o, null);
                        mDialogUtil.showDialog(getContext(), info);
                    }
                }
            }
        });

        // A non-null ping reply marks the terminal as reachable. A null reply is ignored, and
        // polling goes on until the count runs out.
        mDiagnosisVM.getPingTerminalResponseLiveData().observe(this, (PingTerminal response) -> {
            if (mIsPingTerminalClicked) {
                mIsPingTerminalClicked = false;
                if (response != null) {
                    // Setting -1 makes the next showNetworkFailurePopup call fall through both
                    // branches, which stops the polling loop without showing the failure dialog.
                    if (mPingRetryCnt > 0) {
                        mPingRetryCnt = -1;
                        closeDialog();
                    }
                    mPingTerminalValue.setText("Success");
                    mDiagnosisData.terminalPingStatus = "Success";
                    saveUpdateData();

                }
            }
        });

        // QPS status reply: shows state code, state text and downlink EsNo. As with the ping
        // reply, a non-null reply stops the polling loop.
        mDiagnosisVM.getQpsStatusResponseLiveData().observe(this, (QpsInB response) -> {
            if (mIsQPSCallClicked) {
                mIsQPSCallClicked = false;
                if (response != null) {
                    if (mPingRetryCnt > 0) {
                        mPingRetryCnt = -1;
                        closeDialog();
                    }
                    mTerminalStateValue.setText(response.terminalStateCode);
                    mStateCodeValue.setText(response.terminalStateText);
                    mDownLinkValue.setText(response.downlinkEsno);
                    // The same state code is stored both as the arrival and the after-arrival
                    // code.
                    mDiagnosisData.terminalArrivalStateCode = response.terminalStateCode;
                    mDiagnosisData.terminalAfterArrivalStateCode = response.terminalStateCode;
                    mDiagnosisData.terminalDownLinkEsNo = response.downlinkEsno;
                    mDiagnosisData.terminalArrivalStateCodeDesc = response.terminalStateText;
                    saveUpdateData();
                }
            }
        });

        // ESN is requested only for the repair-type order. Its value is also sent as the ESN
        // argument by openOVT, read from this text view.
        mDiagnosisVM.getEsnRequestLiveData().observe(this, (EsnInB response) -> {
            if (mIsEsnClicked) {
                mIsEsnClicked = false;
                if (response != null) {
                    mEsnValue.setText(response.iduesn);
                    mDiagnosisData.terminalESNStatus = response.iduesn;
                    saveUpdateData();
                }
            }
        });
    }

    /**
     * One step of the polling loop. A count above 0 schedules another round, 0 means all five
     * rounds passed without a reply and shows the failure dialog, and -1 (a reply arrived) does
     * nothing.
     */
    private void showNetworkFailurePopup() {
        if (mPingRetryCnt > 0) {
            checkPingQpsCallStatus();
        } else if (mPingRetryCnt == 0) {
            mPingTerminalValue.setText("Failed");
            mDiagnosisData.terminalPingStatus = "Failed";
            saveUpdateData();
            DialogUtil.AlertButtonClickListener o = new DialogUtil.AlertButtonClickListener() {
                @Override
                public void onClick() {
                    // "Try again" counts the retry and restarts the whole sequence, with a fresh
                    // count of 5 rounds.
                    ++mRetryOpenOvt;
                    getPingStatus();
                }
            };


            DialogUtil.AlertButtonClickListener o1 = new DialogUtil.AlertButtonClickListener() {
                @Override
                public void onClick() {
                    // "Skip" records no state code with the text "No Communication" and moves on
                    // to the next workflow step.
                    mRetryOpenOvt = 0;
                    mDiagnosisData.terminalArrivalStateCode = "";
                    mDiagnosisData.terminalArrivalStateCodeDesc = "No Communication";
                    saveUpdateData();
                    nextWorkFlow();
                }
            };

            String message = getString(R.string.error_119_1) + CONFIG_SSID + getString(R.string.error_119_2);
            DialogInfo info;
            // The first failure offers only "try again"; after one retry the skip button is added,
            // e.g. mRetryOpenOvt 0 gives one button, 1 gives two.
            if (mRetryOpenOvt > 0) {
                info = mDiagnosisVM.prepareAlertDialog(DialogInfo.DIALOG_ALERT, R.string.try_again, R.string.skip_this_step, R.string.warning, DialogInfo.NULL_RESOURCE, message, o, o1);
            } else {
                info = mDiagnosisVM.prepareAlertDialog(DialogInfo.DIALOG_ALERT, R.string.try_again, DialogInfo.NULL_RESOURCE, R.string.warning, DialogInfo.NULL_RESOURCE, message, o, null);
            }
            mDialogUtil.showDialog(getContext(), info);
        }
    }

    @Override
    protected void removeObservers() {
        mDiagnosisVM.getQpsStatusResponseLiveData().removeObservers(this);
        mDiagnosisVM.getPingTerminalResponseLiveData().removeObservers(this);
        mDiagnosisVM.getEsnRequestLiveData().removeObservers(this);
        mDiagnosisVM.getOpenOvtPingLiveData().removeObservers(this);
        mDiagnosisVM.getInstallerStatusLiveData().removeObservers(this);
    }

    @Override
    protected void onWorkFlowEnter() {
        super.onWorkFlowEnter();
        // Earlier results are dropped on every entry; the first saveUpdateData below stores the
        // empty record for the arrival.
        mDiagnosisData = new DiagnosisData();
        WorkFlowOrderGroupInfo groupInfo = getWorkFlowOrderGroupInfo();
        mDiagnosisVM.init(groupInfo);
        if (groupInfo != null) {
            // The first entry of the in-progress list is taken as the latest arrival; with no
            // group, a null list or an empty list it stays as before and getPingStatus returns at
            // once.
            ArrayList<WorkFlowEntityAndOrderInB> list = WorkFlowRepository.getInstance().getInProgressWorkFlowList(groupInfo.orderGroupInB);
            if (list != null && list.size() > 0) {
                mInProgressLatestArrival = list.get(0);
            }
        }
        saveUpdateData();
        getPingStatus();
        // Reset after getPingStatus because polling runs later from posted callbacks, so the first
        // failure dialog still sees 0.
        mRetryOpenOvt = 0;

    }

    /**
     * Starts every check for the current arrival: stamps the arrival time, asks for the ESN,
     * starts terminal polling and asks for installer status. The ping button calls it as well.
     */
    private void getPingStatus() {
        // Nothing is requested when onWorkFlowEnter found no in-progress arrival.
        if (mInProgressLatestArrival == null) {
            return;
        }
        showProgressDialog(R.string.general_please_wait, R.string.loading);
        String fsoId = mInProgressLatestArrival.getFsoId();
        // The arrival time comes from the attempt time of the in-progress arrival, formatted by
        // DateHelper.
        mDiagnosisData.diagnosisArrivalTime = DateHelper.getInstance().getDateTime(mInProgressLatestArrival.getAttemptTime());
        saveUpdateData();

        if (isJupiterRepairTypeOrder()) {
            mIsEsnClicked = true;
            mDiagnosisVM.esnRequest();
        }


        // Without Wi-Fi the progress dialog is closed and an error is shown; its OK button starts
        // polling anyway.
        if (mDiagnosisVM.isWifiConnectionExist()) {
            mPingRetryCnt = 5;
            initiatePing();
        } else {
            closeDialog();
            DialogUtil.AlertButtonClickListener o = new DialogUtil.AlertButtonClickListener() {
                @Override
                public void onClick() {
                    showProgressDialog(R.string.general_please_wait, R.string.loading);
                    mPingRetryCnt = 5;
                    initiatePing();
                }
            };
            DialogInfo info = mDiagnosisVM.prepareAlertDialog(DialogInfo.DIALOG_ALERT, R.string.ok, DialogInfo.NULL_RESOURCE, R.string.error, R.string.error_062, null, o, null);
            mDialogUtil.showDialog(getContext(), info);
        }


        // Runs in both Wi-Fi branches, so installer status is requested even while the no-Wi-Fi
        // alert is showing.
        if (fsoId != null) {
            mIsGetInstallerStatusClicked = true;
            String token = LoginRepository.getInstance().getToken();
            mDiagnosisVM.getInstallerStatusRequest(token, fsoId);
        }
    }

    /**
     * Stops if the count is already 0; otherwise shows progress and enters the loop through
     * showNetworkFailurePopup.
     */
    private void initiatePing() {
        if (mPingRetryCnt == 0) {
            return;
        }
        showProgressDialog(R.string.general_please_wait, R.string.loading);
        showNetworkFailurePopup();
    }

    @Override
    protected BaseWorkFlowVM getViewModel() {
        return mDiagnosisVM;
    }

    @Override
    protected void onWorkFlowDBChange() {
        super.onWorkFlowDBChange();

        mWorkflowVM.checkAndUpdateTopBarStatus(getWorkFlowId());

    }

    /**
     * Needs an arrival; without one the clicked flag is cleared so a later emission is not taken
     * as this click's answer.
     */
    private void openOVT() {
        if (mInProgressLatestArrival == null) {
            mIsOpenOvtClicked = false;
            return;
        }
        showProgressDialog(R.string.general_please_wait, R.string.loading);
        String token = LoginRepository.getInstance().getToken();
        // Sends token, FSO id, SAN and the ESN text now shown, with several empty fields and the
        // stage value "pre".
        mDiagnosisVM.pingOpenOvt(token, mInProgressLatestArrival.getFsoId(), mInProgressLatestArrival.getSan(),
                "", "", mEsnValue.getText().toString(), "", "", "pre");
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int id = v.getId();
            // Each click sets its flag before the request, so the observer treats the reply as its
            // own.
            if (id == R.id.ping) {
                getPingStatus();
            } else if (id == R.id.open_ovt) {
                mIsOpenOvtClicked = true;
                openOVT();
            } else if (id == R.id.open_site_history) {
                mIsOpenSiteHistoryClicked = true;
                openSiteHistory();
            }

        }
    };

    /**
     * Reuses the installer-status request; the observer opens the site history URL only because
     * mIsOpenSiteHistoryClicked is set here first.
     */
    private void openSiteHistory() {
        if (mInProgressLatestArrival == null) {
            mIsOpenSiteHistoryClicked = false;
            return;
        }
        mIsGetInstallerStatusClicked = true;
        showProgressDialog(R.string.general_please_wait, R.string.loading);
        String token = LoginRepository.getInstance().getToken();
        mDiagnosisVM.getInstallerStatusRequest(token, mInProgressLatestArrival.getFsoId());
    }

    /**
     * Dismisses dialogs only when the installer ping is known to have succeeded. If its label is
     * empty or "Failed", an OK warning alert (error_080) is sent instead of the dismiss-all
     * action.
     */
    private void closeDialog() {
        DialogInfo info = new DialogInfo();
        if (FormatUtil.isNullOrEmpty(mPingInstallerValue.getText().toString()) ||
                mPingInstallerValue.getText().toString().equals("Failed")) {
            info = mDiagnosisVM.prepareAlertDialog(DialogInfo.DIALOG_ALERT, R.string.ok, DialogInfo.NULL_RESOURCE, R.string.warning,
                    R.string.error_080, null, null, null);
            mDialogUtil.showDialog(getContext(), info);
        } else {
            // A DialogInfo carrying only ACTION_DISMISS_ALL asks DialogUtil to dismiss every open
            // dialog.
            info.action = DialogInfo.ACTION_DISMISS_ALL;
            mDialogUtil.showDialog(getContext(), info);
        }
    }

    /**
     * Shows a button-less progress dialog; closeDialog (or a newer dialog) takes it away.
     */
    private void showProgressDialog(int title, int message) {

        DialogUtil.AlertButtonClickListener o = new DialogUtil.AlertButtonClickListener() {
            @Override
            public void onClick() {
                mIsPingQpsServiceHit = false;
                mPingRetryCnt = 0;
            }
        };

        DialogInfo info = mDiagnosisVM.prepareAlertDialog(DialogInfo.DIALOG_PROGRESS, DialogInfo.NULL_RESOURCE, DialogInfo.NULL_RESOURCE, title, message, null, null, null);
        mDialogUtil.showDialog(getContext(), info);
    }

    private boolean isJupiterRepairTypeOrder() {
        if (TYPE == 1) {
            return true;
        }
        return false;
    }

    /**
     * Runs one polling round one second later on the main thread, using the Open OVT button's
     * handler. Both flags are set again each round, so a reply to any round is handled.
     */
    private void checkPingQpsCallStatus() {
        mBtnOpenOvt.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {

                    mIsQPSCallClicked = true;
                    mIsPingTerminalClicked = true;

                    mIsPingQpsServiceHit = true;
                    mDiagnosisVM.iduStatus();
                    mDiagnosisVM.pingRequest();
                    // The count drops after the requests are issued. Replies come through
                    // LiveData, so an early reply sets -1 before the next showNetworkFailurePopup
                    // call; otherwise 5 rounds count down to 0.
                    mPingRetryCnt--;
                    showNetworkFailurePopup();
                } catch (Exception e) {

                }
            }
        }, 1000);

    }

    /**
     * Opens the given URL in WebViewActivity with the address bar enabled; used for both OVT and
     * site history.
     */
    final void startInstallIntent(String urlStr) {

        Intent installIntent = new Intent(getContext(), WebViewActivity.class);
        installIntent.putExtra("url", urlStr);
        installIntent.putExtra("showAddressBar", true);
        startActivity(installIntent);
    }

    /**
     * Shows an OK alert whose button goes through closeDialog, so it may be followed by the
     * installer warning.
     */
    private void showAlertDialogBox(int title, int message) {
        DialogUtil.AlertButtonClickListener o = new DialogUtil.AlertButtonClickListener() {
            @Override
            public void onClick() {
                closeDialog();
            }
        };

        DialogInfo info = mDiagnosisVM.prepareAlertDialog(DialogInfo.DIALOG_ALERT, R.string.ok, DialogInfo.NULL_RESOURCE, title,
                message, null, o, null);
        mDialogUtil.showDialog(getContext(), info);
    }

    /**
     * Persists the diagnosis record under the arrival count of the current arrival, then checks
     * whether both pings have succeeded.
     */
    private void saveUpdateData() {
        if (mInProgressLatestArrival != null) {
            mDiagnosisVM.saveDataToDB(mDiagnosisData, mInProgressLatestArrival.getArrivalCount());
        }

        String ping = mDiagnosisData.terminalPingStatus;
        String pingInstaller = mDiagnosisData.installerPortalPingStatus;

        // The check runs on every save, so after both statuses hold "Success" each later save,
        // such as an ESN or QPS update, shows the Open OVT prompt again.
        if (ping.contains("Success") && pingInstaller.contains("Success")) {
            DialogUtil.AlertButtonClickListener o = new DialogUtil.AlertButtonClickListener() {
                @Override
                public void onClick() {
                    mIsOpenOvtClicked = true;
                    openOVT();
                }
            };
            DialogInfo info = mDiagnosisVM.prepareAlertDialog(DialogInfo.DIALOG_ALERT, R.string.open_ovt, DialogInfo.NULL_RESOURCE, R.string.warning,
                    R.string.action_required_to_diagnosis, null, o, null);
            mDialogUtil.showDialog(getContext(), info);

        }
    }
}
