/*
 * Runs the activation step of a workflow screen. It shows the ESN, SAN and PIN for the current
 * order group, and lets the user read the ESN from the terminal, start activation, poll the
 * activation status, or open the terminal's install page in a web view. Each button shows a
 * cancellable progress dialog and asks ActivationVM for a request. Results return through LiveData
 * observers that close dialogs, update the status text and prepend timestamped entries to a
 * console TextView. onWorkFlowEnter uses fields set by initViews and initViewModel, so both must
 * run first.
 */
package com.raltavia.oasis.view;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.ActionBar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.model.outbound.pojo.workflow.ActivationData;
import com.raltavia.oasis.model.outbound.pojo.workflow.SbcUploadData;
import com.raltavia.oasis.repository.ActivationRepository;
import com.raltavia.oasis.repository.ConfigRepository;
import com.raltavia.oasis.repository.WorkFlowRepository;
import com.raltavia.oasis.utilities.CheckAppInstalled;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.TerminalUtil;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.utilities.pojo.WorkFlowEntityAndOrderInB;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;
import com.raltavia.oasis.viewmodel.ActivationVM;
import com.raltavia.oasis.viewmodel.BaseWorkFlowVM;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import timber.log.Timber;

/**
 * This class represents Activation fragment
 */

public class ActivationFragment extends BaseWorkFlowFragment {
    /**
     * Package name given to CheckAppInstalled when initViews builds mCheckChromeInstalled.
     */
    private static final String CHROME_PACKAGE = "com.android.chrome";
    /**
     * In order to avoid long network request, define a timeout and show intermediate popup
     */
    private static final int LONG_PROGRESS_INTERMEDIATE_TIMEOUT = 30000;
    /**
     * Remaining activation-status polls. The status button sets it to 10, and each reschedule
     * signal lowers it by one before polling again. Trace: 10 becomes 9 and polls, and so on down
     * to 1, which polls; at 0 the dialog closes. That gives at most 10 requests in total.
     * Cancelling the progress dialog sets it to 0.
     */
    private int mStatusRetryCnt = 0;

    /**
     * Taken once in onCreate. onWorkFlowEnter reads the SAN and PIN through it, while
     * ActivationVM.init gets a fresh lookup.
     */
    private WorkFlowOrderGroupInfo mWorkFlowOrderGroupInfo;
    /**
     * First entry of the in-progress workflow list. It supplies the FSO id and SAN that
     * initiateTerminalActivation sends.
     */
    private WorkFlowEntityAndOrderInB mInProgressLatestArrival;

    private EditText mEsnValue;
    private EditText mSanValue;
    private EditText mPinValue;
    private RelativeLayout mStatusMsg;
    private TextView mEsnErrorMsg;
    private TextView mActivationStatus;
    /**
     * Package-private because the activation error dialog also clicks it from code to start the
     * ping path.
     */
    Button mBtnTerminalConnect;
    private ImageButton mGetESN;
    private Button mInitiateActivation;
    private Button mGetActivationStatus;
    /**
     * Set by verifyESNSANPIN to the message for the first empty field, then shown by the click
     * handler's alert.
     */
    private String mErrorMessage;
    /**
     * Pending task that changes the progress dialog to the late-connect text. It is removed and
     * cleared when an activation response arrives.
     */
    private Runnable mRunnable = null;
    /**
     * Set to true only on the terminal-connect click and never cleared in this class. Ping
     * responses that arrive before the first click are ignored.
     */
    private boolean mIsLaunchLuiClicked = false;
    private TextView mConsoleData;
    DialogUtil mDialogUtil;
    private ActivationVM mActivationVM;
    private CheckAppInstalled mCheckChromeInstalled;
    /**
     * Built from the in-progress workflows. Its esnStatus is the ESN that displayed and
     * terminal-read values are compared against.
     */
    private SbcUploadData mSbcUploadData;

    public ActivationFragment() {
    }

    public static ActivationFragment newInstance() {
        return new ActivationFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWorkFlowOrderGroupInfo = getWorkFlowOrderGroupInfo();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_activation_screen;
    }

    /**
     * Initialises the view model for the current order group and re-registers the server
     * observers. It then picks the in-progress workflow, fills SAN, PIN and ESN, and finally asks
     * for the IDU status.
     */
    @Override
    protected void onWorkFlowEnter() {
        super.onWorkFlowEnter();
        WorkFlowOrderGroupInfo orderGroupInfo = getWorkFlowOrderGroupInfo();
        mActivationVM.init(orderGroupInfo);
        // observeServerResponseData removes earlier observers first. Without that, entering the
        // workflow again would stack duplicate observers and handle each response more than once.
        observeServerResponseData();
        if (orderGroupInfo != null) {
            ArrayList<WorkFlowEntityAndOrderInB> inProgressWorkFlowList =
                    WorkFlowRepository.getInstance().getInProgressWorkFlowList(orderGroupInfo.orderGroupInB);
            if (inProgressWorkFlowList != null && inProgressWorkFlowList.size() > 0) {
                mInProgressLatestArrival = inProgressWorkFlowList.get(0);
                mSbcUploadData = mActivationVM.getSbcUploadData(inProgressWorkFlowList);
            }
        }
        // The dialog stays open until an observer calls closeDialog or the user cancels it.
        showProgressDialog(R.string.general_please_wait, R.string.fetching_information_generic);

        OrderInB orderInB = mActivationVM.getOrderInB(mWorkFlowOrderGroupInfo);
        if (orderInB != null) {
            mSanValue.setText(orderInB.SAN);
            // Only orderInB is null-checked here; mWorkFlowOrderGroupInfo is dereferenced
            // directly.
            mPinValue.setText(mActivationVM.getPin(mWorkFlowOrderGroupInfo.orderGroupInB));
        }

        ActivationData dbActivationData = mActivationVM.getActivationData();
        mStatusMsg.setVisibility(View.GONE);

        // Three cases choose the ESN shown. If the stored and uploaded values are equal, the
        // stored one is shown. If the stored one is non-empty but differs, it is shown with the
        // mismatch warning; for example, stored "A1" and uploaded "B2" give "<mismatch text>
        // (B2)". If nothing is stored, the uploaded value is shown. A null upload or an empty
        // esnStatus leaves the field untouched.
        if (mSbcUploadData != null && !FormatUtil.isNullOrEmpty(mSbcUploadData.esnStatus)) {
            if ((dbActivationData != null) && (mSbcUploadData.esnStatus.equals(dbActivationData.esn))) {
                mEsnValue.setText(dbActivationData.esn);
            } else if (dbActivationData != null && !FormatUtil.isNullOrEmpty(dbActivationData.esn)) {
                mEsnValue.setText(dbActivationData.esn);
                mStatusMsg.setVisibility(View.VISIBLE);
                mEsnErrorMsg.setText(getResources().getString(R.string.esn_mismatch_error) + " (" + mSbcUploadData.esnStatus + ")");
            } else {
                mEsnValue.setText(mSbcUploadData.esnStatus);
            }
        }
        mActivationVM.iduStatus();
    }

    @Override
    protected void onWorkFlowExit() {
        super.onWorkFlowExit();

        // Only the ESN observer is dropped on exit. The other server observers stay until
        // removeObservers runs or the lifecycle ends.
        mActivationVM.getEsnRequestLiveData().removeObservers(this);
    }

    @Override
    protected void removeObservers() {
        // Detaches the five server-response streams attached in observeServerResponseData. The
        // start-timer stream is removed separately there.
        mActivationVM.getQpsStatusResponseLiveData().removeObservers(this);
        mActivationVM.getPingTerminalResponseLiveData().removeObservers(this);
        mActivationVM.getEsnRequestLiveData().removeObservers(this);
        mActivationVM.getActivationResponseLiveData().removeObservers(this);
        mActivationVM.initiateActivationResponseLiveData().removeObservers(this);
    }

    @Override
    protected String getWorkFlowId() {
        // Key passed to checkAndUpdateTopBarStatus whenever workflow data changes.
        return "ACTIVATE";
    }

    @Override
    protected void initViewModel() {
        //Initialize the Dialog once.
        mDialogUtil = new DialogUtil();
        // Scoped to this fragment through ViewModelProviders, so the same instance is returned for
        // this fragment on later calls.
        mActivationVM = ViewModelProviders.of(this).get(ActivationVM.class);
        // These five observers are attached once here. Unlike the server-response observers,
        // removeObservers does not detach them.
        observeActivationStatusData();
        observeLinedViewData();
        observeGetActStatusProcessResponse();
        observeScheduleActLiveData();
        observeExceptionLiveData();
    }

    @Override
    protected void onWorkFlowDBChange() {
        super.onWorkFlowDBChange();

        mWorkflowVM.checkAndUpdateTopBarStatus(getWorkFlowId());
    }

    @Override
    protected BaseWorkFlowVM getViewModel() {
        return mActivationVM;
    }

    @Override
    protected void initViews(View view) {
        Timber.i("initViews");
        mEsnErrorMsg = view.findViewById(R.id.esn_error_msg);
        mStatusMsg = view.findViewById(R.id.status_msg);
        mEsnValue = view.findViewById(R.id.esn_value);
        // A null key listener stops typing into the field, so the three fields are filled only
        // from code.
        mEsnValue.setKeyListener(null);
        mSanValue = view.findViewById(R.id.san_value);
        mSanValue.setKeyListener(null);
        mPinValue = view.findViewById(R.id.pin_value);
        mPinValue.setKeyListener(null);
        mActivationStatus = view.findViewById(R.id.activation_status);
        mBtnTerminalConnect = view.findViewById(R.id.button_Terminal_connect_Activation);
        mBtnTerminalConnect.setOnClickListener(onClickListener);
        mInitiateActivation = view.findViewById(R.id.initiate_activation);
        mGetActivationStatus = view.findViewById(R.id.get_activation_status);
        mGetESN = view.findViewById(R.id.retrieve_esn_activation);

        // The cast requires the drawable to be a bitmap. It is rescaled to the esn_image_text_30
        // dimension on both sides; getDimension gives pixels, and the int cast truncates them.
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.oasis_esn, null);
        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        mGetESN.setBackground(new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmapDrawable.getBitmap(),
                (int) getResources().getDimension(R.dimen.esn_image_text_30), (int) getResources().getDimension(R.dimen.esn_image_text_30), true)));

        LinearLayout layout = view.findViewById(R.id.linearLayoutActivation);
        layout.setVerticalScrollBarEnabled(true);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        // Console built in code and made selectable so its text can be copied. Most handlers
        // prepend, so the newest entry sits on top.
        mConsoleData = new TextView(getContext(), null);
        mConsoleData.setLayoutParams(params);
        mConsoleData.setTextIsSelectable(true);
        // Despite its name, changeBackground uses the theme attribute as the text colour.
        changeBackground(mConsoleData, R.attr.bg_edit_text_data);
        layout.addView(mConsoleData);
        mGetESN.setOnClickListener(onClickListener);
        mInitiateActivation.setOnClickListener(onClickListener);
        mGetActivationStatus.setOnClickListener(onClickListener);
        mActivationStatus.setTypeface(null, Typeface.BOLD);
        mCheckChromeInstalled = new CheckAppInstalled(CHROME_PACKAGE, getContext());
    }

    private void observeActivationStatusData() {
        Timber.i("observeActivationStatusData");
        // Replaces the status label with each emitted value.
        mActivationVM.getActivationStatusLiveData().observe(this, status -> mActivationStatus.setText(status));
    }

    private void observeLinedViewData() {
        Timber.i("observeLinedViewData");
        // Replaces the whole console with the view model's lines, including any prepended entries.
        mActivationVM.getLinedViewData().observe(this, lines -> mConsoleData.setText(lines));
    }

    private void observeScheduleActLiveData() {
        Timber.i("observeScheduleActLiveData");
        // The emitted value is ignored; each emission counts as one retry step.
        mActivationVM.getScheduleActLiveData().observe(this, aBoolean -> {
            scheduleGetActivationStatus();
        });
    }

    private void observeExceptionLiveData() {
        Timber.i("observeExceptionLiveData");
        mActivationVM.getExceptionLiveData().observe(this, callData -> {
            closeDialog();
            // Prepends the entry as timestamp, newline, error text, newline, then the old console
            // content.
            mConsoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString() + "\n" + callData + "\n"
                    + mConsoleData.getText().toString());
        });
    }

    private void observeGetActStatusProcessResponse() {
        Timber.i("observeGetActStatusProcessResponse");
        // Handles a successful activation-status result. The console is reset to the timestamped
        // response, then a second block is appended holding a timestamp, the success text and the
        // console content as it stands. A success alert follows.
        mActivationVM.getActivationStatusProcessResponse().observe(this, callData -> {
            Spannable wordActSuc = new SpannableString(getResources().
                    getString(R.string.activation_success_message) + "\n");
            wordActSuc.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.green_teal_light)), 0, getResources().
                    getString(R.string.activation_success_message).length(), 0);
            mConsoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString() + "\n" + callData);
            mConsoleData.append(Calendar.getInstance(TimeZone.getDefault()).getTime().toString() + "\n" + wordActSuc.toString() + "\n" + mConsoleData.getText());
            DialogInfo alertDialog = mActivationVM.prepareAlertDialog(DialogInfo.DIALOG_ALERT,
                    R.string.ok, DialogInfo.NULL_RESOURCE, R.string.general_success,
                    R.string.activation_success_message, null, null, null);
            mDialogUtil.showDialog(getActivity(), alertDialog);
        });
    }

    private void observeServerResponseData() {
        Timber.i("observeServerResponseData");
        removeObservers();
        mActivationVM.getStartTimerLiveData().removeObservers(this);
        // When true, it posts the late-connect runnable to run after
        // LONG_PROGRESS_INTERMEDIATE_TIMEOUT (30000 ms, 30 seconds) on mInitiateActivation's
        // handler. It then posts false so the stored true does not schedule a second runnable; the
        // false emission skips the branch.
        mActivationVM.getStartTimerLiveData().observe(this, callData -> {
            if (callData) {
                mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        DialogInfo dialogInfo = new DialogInfo();
                        dialogInfo.dialogType = DialogInfo.DIALOG_PROGRESS;
                        dialogInfo.action = DialogInfo.ACTION_CHANGE_MSG;
                        dialogInfo.resMessage = R.string.activate_late_connect_txt;
                        mDialogUtil.showDialog(getActivity(), dialogInfo);
                    }
                };
                mInitiateActivation.postDelayed(mRunnable, LONG_PROGRESS_INTERMEDIATE_TIMEOUT);
                mActivationVM.getStartTimerLiveData().postValue(false);
            }
        });

        // A null status means the terminal did not answer. It saves "Fail", shows the unavailable
        // message and alert, and restores the uploaded ESN. Otherwise it saves "Success" and shows
        // "SBC State: code (text)", e.g. "SBC State: 5 (Online)".
        mActivationVM.getQpsStatusResponseLiveData().observe(this, callData -> {
            closeDialog();
            if (callData == null) {
                mActivationVM.savePingStatus("Fail");
                mActivationStatus.setText(getResources().getString(R.string.satinfo_string_terminal_unavailable));
                mConsoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString() + "\n" +
                        getResources().getString(R.string.terminal_unavailable_message) + "\n" + mConsoleData.getText().toString());
                showAlertDialogBox(R.string.general_error, R.string.terminal_unavailable_message);
                if (mSbcUploadData != null && !FormatUtil.isNullOrEmpty(mSbcUploadData.esnStatus)) {
                    mEsnValue.setText(mSbcUploadData.esnStatus);
                }
            } else {
                mActivationVM.savePingStatus("Success");
                mActivationStatus.setText("SBC State: " + callData.terminalStateCode + " (" + callData.terminalStateText + ")");
                mConsoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString() + "\n" +
                        "SBC State: " + callData.terminalStateCode + " (" + callData.terminalStateText + ")" + "\n" + mConsoleData.getText().toString());
            }
        });

        mActivationVM.getPingTerminalResponseLiveData().observe(this, terminalInB -> {
            // Acts only once the terminal-connect button has been used. A reachable terminal opens
            // the install page instead of showing status.
            if (mIsLaunchLuiClicked) {
                closeDialog();
                if (terminalInB == null) {
                    mActivationStatus.setText(getResources().getString(R.string.satinfo_string_terminal_unavailable));
                    mConsoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString() + "\n" +
                            getResources().getString(R.string.terminal_unavailable_message) + "\n" + mConsoleData.getText().toString());
                    showAlertDialogBox(R.string.general_error, R.string.terminal_unavailable_message);
                } else {
                    startInstallIntent();
                }
            }
        });

        // A non-null result shows and saves the read ESN, then compares it with the uploaded ESN.
        // A mismatch shows the warning with the uploaded value after a space, not in parentheses,
        // and calls setStatusMsg. With no uploaded ESN, no comparison is made.
        mActivationVM.getEsnRequestLiveData().observe(this, callData -> {
            closeDialog();
            if (callData == null) {
                mConsoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString() + "\n" + getResources().getString(R.string.terminal_unavailable_message) + "\n"
                        + mConsoleData.getText().toString());
                showAlertDialogBox(R.string.general_error, R.string.terminal_unavailable_message);
            } else {
                mEsnValue.setText(callData.iduesn);
                mActivationVM.saveEsn(callData.iduesn);
                if (mSbcUploadData != null && !FormatUtil.isNullOrEmpty(mSbcUploadData.esnStatus)) {
                    if (mSbcUploadData.esnStatus.equals(callData.iduesn)) {
                        mStatusMsg.setVisibility(View.GONE);
                    } else {
                        mStatusMsg.setVisibility(View.VISIBLE);
                        mEsnErrorMsg.setText(getResources().getString(R.string.esn_mismatch_error) + " " + mSbcUploadData.esnStatus);
                        mActivationVM.setStatusMsg();
                    }
                }
            }
        });

        // Only the null case closes the dialog here. A result goes to handleGetActStatusResponse
        // together with the current status label and console text.
        mActivationVM.getActivationResponseLiveData().observe(this, callData -> {
            if (callData == null) {
                closeDialog();
                mConsoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString() + "\n" + getResources().getString(R.string.terminal_unavailable_message) + "\n"
                        + mConsoleData.getText().toString());
                showAlertDialogBox(R.string.general_error, R.string.terminal_unavailable_message);
            } else {
                mActivationVM.handleGetActStatusResponse(mActivationStatus.getText().toString(), callData, mConsoleData.getText().toString());
            }
        });

        // Removing the pending runnable first stops the late-connect text from appearing after the
        // response has arrived.
        mActivationVM.initiateActivationResponseLiveData().observe(this, callData -> {
            closeDialog();
            if (mRunnable != null) {
                mInitiateActivation.removeCallbacks(mRunnable);
                mRunnable = null;
            }
            // A null response offers Cancel or an activate-through-LUI button. That button clicks
            // the terminal-connect button, which sets mIsLaunchLuiClicked and pings the terminal.
            if (callData == null) {
                mConsoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString() + "\n" + getResources().getString(R.string.installation_portal_error) + "\n"
                        + mConsoleData.getText().toString());
                DialogUtil.AlertButtonClickListener okClickListener = new DialogUtil.AlertButtonClickListener() {
                    @Override
                    public void onClick() {
                        closeDialog();
                    }
                };

                DialogUtil.AlertButtonClickListener negativeOkClickListener = new DialogUtil.AlertButtonClickListener() {
                    @Override
                    public void onClick() {
                        mBtnTerminalConnect.performClick();
                    }
                };

                DialogInfo alertDialog = mActivationVM.prepareAlertDialog(DialogInfo.DIALOG_ALERT,
                        R.string.cancel, R.string.activate_through_lui, R.string.error,
                        R.string.activation_ip_txt, null, okClickListener, negativeOkClickListener);
                mDialogUtil.showDialog(getContext(), alertDialog);
            } else {

                try {
                    // Any STATUS other than "ERROR" is treated as success. A null STATUS throws
                    // here and ends in the catch below.
                    if (!callData.STATUS.equals("ERROR")) {
                        mActivationVM.saveStatusCodeDesc(callData.TERMINAL_CODE, callData.TERMINAL_DESC);
                        mConsoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString() + "\n" +
                                "Terminal Code: " + callData.TERMINAL_CODE + "\nTerminal Desc:" + callData.TERMINAL_DESC + "\n" + mConsoleData.getText().toString());
                    } else {
                        String activationMessage = callData.STATUS_MSG;
                        //Show custom error message
                        boolean isActivationStatus = !FormatUtil.isNullOrEmpty(activationMessage) && activationMessage.contains("Connection timed out");
                        if (isActivationStatus && !FormatUtil.isNullOrEmpty(ConfigRepository.getInstance().getConfigMessage().ACTIVATION_CONN_ERR_MSG)) {
                            activationMessage = ConfigRepository.getInstance().getConfigMessage().ACTIVATION_CONN_ERR_MSG;
                        }

                        DialogInfo alertDialog = mActivationVM.prepareAlertDialog(DialogInfo.DIALOG_ALERT,
                                R.string.ok, DialogInfo.NULL_RESOURCE, R.string.general_error,
                                DialogInfo.NULL_RESOURCE, activationMessage, null, null);
                        mDialogUtil.showDialog(getContext(), alertDialog);
                        mActivationStatus.setText(R.string.activation_failed);
                        mConsoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString() + "\n" + getResources().getString(R.string.response_status_error) + "\n"
                                + mConsoleData.getText().toString());
                    }
                } catch (Exception ex) {
                    // The exception text follows the timestamp directly, with no newline between
                    // them.
                    mConsoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString() + ex + "\n" + mConsoleData.getText().toString());
                }

            }
        });
    }

    /**
     * Sends a dismiss-all action, which closes every dialog DialogUtil shows, progress dialogs
     * included.
     */
    final void closeDialog() {
        Timber.i("closeDialog");
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.action = DialogInfo.ACTION_DISMISS_ALL;
        mDialogUtil.showDialog(getContext(), dialogInfo);
    }

    /**
     * Error alert whose OK button dismisses all dialogs, not only this alert.
     */
    private void showAlertDialogBox(int titleID, int messageID) {
        Timber.i("showAlertDialogBox");
        DialogUtil.AlertButtonClickListener okClickListener = new DialogUtil.AlertButtonClickListener() {
            @Override
            public void onClick() {
                closeDialog();
            }
        };
        DialogInfo alertDialog = mActivationVM.prepareAlertDialog(DialogInfo.DIALOG_ALERT, R.string.ok,
                DialogInfo.NULL_RESOURCE, titleID, messageID, null, okClickListener, null);
        mDialogUtil.showDialog(getContext(), alertDialog);
    }

    /**
     * One listener shared by all four buttons, which it routes by view id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.retrieve_esn_activation:
                    getESNRequest();
                    break;
                case R.id.initiate_activation:
                    if (verifyESNSANPIN()) {
                        initiateTerminalActivation();
                    } else {
                        DialogUtil.AlertButtonClickListener okClickListener = new DialogUtil.AlertButtonClickListener() {
                            @Override
                            public void onClick() {
                                closeDialog();
                            }
                        };
                        DialogInfo alertDialogInfo = mActivationVM.prepareAlertDialog(DialogInfo.DIALOG_ALERT,
                                R.string.ok, DialogInfo.NULL_RESOURCE, R.string.general_error,
                                DialogInfo.NULL_RESOURCE, mErrorMessage, okClickListener, null);
                        mDialogUtil.showDialog(getContext(), alertDialogInfo);
                    }
                    break;
                case R.id.button_Terminal_connect_Activation:
                    mIsLaunchLuiClicked = true;
                    connectToTerminal();
                    break;
                case R.id.get_activation_status:
                    // Each press resets the poll budget to 10 before the first request.
                    mStatusRetryCnt = 10;
                    getActivationStatus();
                    break;
            }
        }
    };

    public void getESNRequest() {
        Timber.i("getESNRequest");
        showProgressDialog(R.string.general_please_wait, R.string.fetching_information_generic);
        mActivationVM.esnRequest();
    }

    /**
     * Checks ESN, then SAN, then PIN, and stops at the first empty one. Only length zero fails, so
     * whitespace-only text passes.
     */
    private boolean verifyESNSANPIN() {
        Timber.i("verifyESNSANPIN");
        if (mEsnValue.getText().toString().isEmpty()) {
            mErrorMessage = getResources().getString(R.string.invalid_esn);
            return false;
        } else if (mSanValue.getText().toString().isEmpty()) {
            mErrorMessage = getResources().getString(R.string.invalid_san);
            return false;
        } else if (mPinValue.getText().toString().isEmpty()) {
            mErrorMessage = getResources().getString(R.string.invalid_pin);
            return false;
        } else
            return true;
    }

    private void initiateTerminalActivation() {
        showProgressDialog(R.string.general_please_wait, R.string.fetching_information_generic);
        // With no in-progress workflow or no FSO id, no request is sent, and the progress dialog
        // shown above stays open until the user cancels it.
        if (mInProgressLatestArrival != null && mInProgressLatestArrival.getFsoId() != null) {
            mActivationVM.initiateActivationStatus(mInProgressLatestArrival.getFsoId(), mInProgressLatestArrival.getSan(), mPinValue.getText().toString(), mEsnValue.getText().toString());
        }
    }

    private void getActivationStatus() {
        Timber.i("getActivationStatus");
        showProgressDialog(R.string.general_please_wait, R.string.fetching_information_generic);
        mActivationVM.activationStatus();
    }

    private void scheduleGetActivationStatus() {
        Timber.i("scheduleGetActivationStatus");
        // Decrement before the test. A cancelled run holds 0, which becomes -1 and closes the
        // dialog instead of polling.
        mStatusRetryCnt = mStatusRetryCnt - 1;
        if (mStatusRetryCnt > 0) {
            mActivationVM.activationStatus();
        } else {
            closeDialog();
        }
    }

    private void startInstallIntent() {
        Timber.i("startInstallIntent");
        // Address is the terminal base URL followed by "install.html". WebViewActivity receives it
        // under "url" with the address bar flag set.
        String url = TerminalUtil.getBaseTerminalUrl() + "install.html";
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("showAddressBar", true);
        startActivity(intent);
    }

    private void showProgressDialog(int titleID, int messageID) {
        Timber.i("showProgressDialog");
        // Cancel stops all repository requests and zeroes the poll budget, so a later reschedule
        // signal closes the dialog instead of polling.
        DialogUtil.AlertButtonClickListener cancelClickListener = new DialogUtil.AlertButtonClickListener() {
            @Override
            public void onClick() {
                ActivationRepository.getInstance().cancelAllRequest();
                mStatusRetryCnt = 0;
            }
        };
        DialogInfo alertDialog = mActivationVM.prepareAlertDialog(DialogInfo.DIALOG_PROGRESS,
                DialogInfo.NULL_RESOURCE, R.string.cancel, titleID, messageID, null, null, cancelClickListener);
        mDialogUtil.showDialog(getContext(), alertDialog);
    }

    private void connectToTerminal() {
        showProgressDialog(R.string.general_please_wait, R.string.fetching_information_generic);
        // The reply reaches the ping observer, which acts on it because the click set
        // mIsLaunchLuiClicked.
        mActivationVM.pingRequest();
    }

    /**
     * Reads one colour attribute from the activity theme, defaulting to 0 if it is absent. It
     * applies that colour to the text and sets the background transparent. The view must be a
     * TextView, and the TypedArray is recycled after use.
     */
    public void changeBackground(View view, int attr) {
        Timber.i("changeBackground");
        final int[] attrs = {attr};
        TypedArray ta = getActivity().obtainStyledAttributes(attrs);
        int backgroundColor = ta.getColor(0, 0);
        view.setBackgroundColor(Color.TRANSPARENT);
        ((TextView) view).setTextColor(backgroundColor);
        ta.recycle();
    }

}
