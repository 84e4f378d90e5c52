/*
 * Runs each terminal exchange as a chain of LiveData callbacks. A ping comes first, then the
 * satellite index lookup. After that comes either the beam list query, or SendInstallInfo followed
 * by the polarization read and the pointing statistics. mPendingAction picks the branch after the
 * index lookup, and mRequestRunning gates every callback so that only a request started here moves
 * the chain forward. mSatInstallData gathers the site, satellite, beam and polarization values and
 * is saved only when the terminal state check passes. Every failure ends the chain through
 * showErrorDialog, whose OK gives the options back.
 */
package com.raltavia.oasis.view;

import android.arch.lifecycle.ViewModelProviders;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raltavia.oasis.R;
import com.raltavia.oasis.adapters.sat_info.BeamInfo;
import com.raltavia.oasis.adapters.sat_info.BeamOverrideAdapter;
import com.raltavia.oasis.model.inbound.pojo.Registration.QpsInB;
import com.raltavia.oasis.model.inbound.pojo.Sat_Install.InstallInfo;
import com.raltavia.oasis.model.outbound.pojo.workflow.SatInfoData;
import com.raltavia.oasis.model.outbound.pojo.workflow.SatInstallData;
import com.raltavia.oasis.repository.WorkFlowRepository;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.GsonUtil;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.utilities.pojo.WorkFlowEntityAndOrderInB;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;
import com.raltavia.oasis.utilities.pojo.sat_info.Location;
import com.raltavia.oasis.viewmodel.BaseWorkFlowVM;
import com.raltavia.oasis.viewmodel.SatInstallVM;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import timber.log.Timber;

/**
 * Satellite install step: sends the site position and the satellite chosen in SAT_INFO to the
 * terminal (SendInstallInfo), either with the terminal's own beam choice or with a beam and
 * outroute the installer picks from the terminal's beam list, then reads the polarization and the
 * pointing state. Every option is greyed out while a terminal request runs.
 */
public class SatInstallFragment extends BaseWorkFlowFragment {
    /**
     * Values for mPendingAction; only ACTION_BEAM_LIST is tested, and any other value leads to the
     * install call.
     */
    private static final int ACTION_INSTALL = 0, ACTION_BEAM_LIST = 1;

    private SatInstallVM mSatInstallVM;
    private DialogUtil mDialogUtil;
    /**
     * Read in initViewModel and again on every entry to the step.
     */
    private WorkFlowOrderGroupInfo mWorkFlowOrderGroupInfo;
    /**
     * In-progress workflows of the group; the first entry supplies the SAN.
     */
    private ArrayList<WorkFlowEntityAndOrderInB> mArrivedWorkFlowList;
    /**
     * Saved SAT_INFO data; when it is null the step cannot run and every option stays disabled.
     */
    private SatInfoData mSatInfoData;
    /**
     * Record saved by this step, loaded from earlier data or created empty, then refilled from
     * mSatInfoData on every entry.
     */
    private SatInstallData mSatInstallData;
    /**
     * Built from SAT_INFO's latitude and longitude strings; its degree, minute-second and
     * direction parts are what the terminal receives.
     */
    private Location mLocation;
    /**
     * Index of the matching satellite in the terminal's list, as a decimal string; cleared before
     * each lookup.
     */
    private String mSatIndex;
    private int mPendingAction;
    /**
     * Beam fields sent with SendInstallInfo; "0" for all three leaves the beam to the terminal,
     * while submitting a chosen beam sets its indexes and an override of "1".
     */
    private String mUserBeam = "0", mUserOutroute = "0", mBeamOverride = "0";
    /**
     * Set by the beam list adapter's callback and cleared whenever a new list is shown; submit
     * does nothing while it is null.
     */
    private BeamInfo mSelectedBeam;
    /**
     * The repository's results are shared and kept, so a result reaches this screen again when it
     * observes anew; only results of a request this screen started are acted on.
     */
    private boolean mRequestRunning;

    private TextView mSatNameTxt, mSatLocTxt, mLatTxt, mLongTxt, mAzimuthTxt, mElevationTxt, mTiltTxt;
    private TextView mPolTxt, mBeamTxt, mOutrouteTxt, mTerminalStateTxt, mConsoleTxt;
    private Button mSendInstallInfoBtn, mBeamListBtn, mSubmitBeamBtn, mTerminalStatusBtn;
    private ListView mBeamListView;

    public static SatInstallFragment newInstance() {
        return new SatInstallFragment();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_sat_install;
    }

    @Override
    protected String getWorkFlowId() {
        return "SAT_INSTALL";
    }

    /**
     * One listener serves all four buttons, told apart by reference.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mSendInstallInfoBtn) {
                // A plain send resets the beam fields so an earlier override is not sent again.
                mUserBeam = "0";
                mUserOutroute = "0";
                mBeamOverride = "0";
                startTerminalRequest(ACTION_INSTALL);
            } else if (v == mBeamListBtn) {
                startTerminalRequest(ACTION_BEAM_LIST);
            } else if (v == mSubmitBeamBtn) {
                if (mSelectedBeam != null) {
                    // These indexes are already zero based, as showBeamList sets them.
                    mUserBeam = String.valueOf(mSelectedBeam.getBeamIndex());
                    mUserOutroute = String.valueOf(mSelectedBeam.getOutrouteIndex());
                    mBeamOverride = "1";
                    startTerminalRequest(ACTION_INSTALL);
                }
            } else if (v == mTerminalStatusBtn) {
                // The status button skips the ping chain; its reply arrives on
                // getQpsRequestByUserLiveData, which ends the request by itself.
                enableDisableAllOptions(false, 0.5f);
                showProgressDialog();
                mRequestRunning = true;
                mSatInstallVM.qpsRequestByUser();
            }
        }
    };

    @Override
    protected void initViews(View view) {
        mDialogUtil = new DialogUtil();
        mSatNameTxt = view.findViewById(R.id.sat_install_sat_name);
        mSatLocTxt = view.findViewById(R.id.sat_install_sat_loc);
        mLatTxt = view.findViewById(R.id.sat_install_latitude);
        mLongTxt = view.findViewById(R.id.sat_install_longitude);
        mAzimuthTxt = view.findViewById(R.id.sat_install_azimuth);
        mElevationTxt = view.findViewById(R.id.sat_install_elevation);
        mTiltTxt = view.findViewById(R.id.sat_install_tilt);
        mPolTxt = view.findViewById(R.id.sat_install_pol);
        mBeamTxt = view.findViewById(R.id.sat_install_beam);
        mOutrouteTxt = view.findViewById(R.id.sat_install_outroute);
        mTerminalStateTxt = view.findViewById(R.id.sat_install_terminal_state);
        mConsoleTxt = view.findViewById(R.id.sat_install_console);
        mBeamListView = view.findViewById(R.id.sat_install_beam_list);
        mSendInstallInfoBtn = view.findViewById(R.id.sat_install_send_btn);
        mBeamListBtn = view.findViewById(R.id.sat_install_beam_list_btn);
        mSubmitBeamBtn = view.findViewById(R.id.sat_install_submit_beam_btn);
        mTerminalStatusBtn = view.findViewById(R.id.sat_install_terminal_status_btn);
        mSendInstallInfoBtn.setOnClickListener(mOnClickListener);
        mBeamListBtn.setOnClickListener(mOnClickListener);
        mSubmitBeamBtn.setOnClickListener(mOnClickListener);
        mTerminalStatusBtn.setOnClickListener(mOnClickListener);
    }

    @Override
    protected void initViewModel() {
        mSatInstallVM = ViewModelProviders.of(this).get(SatInstallVM.class);
        mWorkFlowOrderGroupInfo = getWorkFlowOrderGroupInfo();
        // Observers are registered once, against the fragment's lifecycle, and stay attached until
        // removeObservers runs.
        observeTerminalResponses();
    }

    @Override
    protected BaseWorkFlowVM getViewModel() {
        return mSatInstallVM;
    }

    @Override
    protected void removeObservers() {
        // Detaches every terminal LiveData the fragment observes.
        mSatInstallVM.getConnectToTerminalApiResponseLiveData().removeObservers(this);
        mSatInstallVM.getTerminalIndexResponseLiveData().removeObservers(this);
        mSatInstallVM.getInstallInfoResponseLiveData().removeObservers(this);
        mSatInstallVM.getBeamListResponseLiveData().removeObservers(this);
        mSatInstallVM.getPolarizationStringResponseLiveData().removeObservers(this);
        mSatInstallVM.getQpsStatusResponseLiveData().removeObservers(this);
        mSatInstallVM.getQpsRequestByUserLiveData().removeObservers(this);
    }

    @Override
    protected void onWorkFlowEnter() {
        super.onWorkFlowEnter();
        mWorkFlowOrderGroupInfo = getWorkFlowOrderGroupInfo();
        mSatInstallVM.init(mWorkFlowOrderGroupInfo);
        mArrivedWorkFlowList = WorkFlowRepository.getInstance().getInProgressWorkFlowList(mWorkFlowOrderGroupInfo.orderGroupInB);
        // Looks through the arrived workflows for saved SAT_INFO data.
        mSatInfoData = mSatInstallVM.getSatInfoData(mArrivedWorkFlowList);
        if (mSatInfoData == null) {
            enableDisableAllOptions(false, 0.5f);
            // Without a saved satellite the terminal cannot be given install information.
            DialogInfo dialogInfo = mSatInstallVM.prepareAlertDialog(DialogInfo.DIALOG_ALERT, R.string.ok, DialogInfo.NULL_RESOURCE,
                    R.string.general_warning, R.string.sat_install_sat_info_missing,
                    new DialogUtil.AlertButtonClickListener() {
                        @Override
                        public void onClick() {
                            // OK takes the user to SAT_INFO to pick a satellite.
                            navigateToWorkFlow("SAT_INFO");
                        }
                    }, null);
            mDialogUtil.showDialog(getContext(), dialogInfo);
            return;
        }
        // Options are given back on every entry because an earlier entry without SAT_INFO data may
        // have disabled them.
        enableDisableAllOptions(true, 1.0f);
        // mLat and mLong must be numeric strings, because parseDouble throws on anything else.
        mLocation = new Location(Double.parseDouble(mSatInfoData.mLat), Double.parseDouble(mSatInfoData.mLong));
        mSatInstallData = mSatInstallVM.getSatInstallData(mArrivedWorkFlowList);
        // With no earlier record a new one is made; the fields below are filled in either case.
        if (mSatInstallData == null) {
            mSatInstallData = new SatInstallData();
        }
        mSatInstallData.latitude = mSatInfoData.mLat;
        mSatInstallData.longitude = mSatInfoData.mLong;
        mSatInstallData.gpsAet = mSatInfoData.mGPSAET;
        mSatInstallData.satName = mSatInfoData.mSatName;
        mSatInstallData.satDesc = mSatInfoData.mSatDesc;
        mSatInstallData.satLocation = FormatUtil.parseFloat(mSatInfoData.mSatDir);
        // get(0) requires at least one in-progress workflow in the group.
        mSatInstallData.san = mArrivedWorkFlowList.get(0).orderInB.SAN;
        showSatInstallData();
    }

    @Override
    protected void onWorkFlowExit() {
        super.onWorkFlowExit();
        // Leaving the step dismisses any progress or alert dialog still open.
        closeDialog();
    }

    @Override
    protected void onWorkFlowDBChange() {
        super.onWorkFlowDBChange();
        mWorkflowVM.checkAndUpdateTopBarStatus(getWorkFlowId());
    }

    private void showSatInstallData() {
        mSatNameTxt.setText(mSatInstallData.satName);
        // Shows the raw SAT_INFO direction string with a degree sign, not the parsed satLocation.
        mSatLocTxt.setText(mSatInfoData.mSatDir + "\u00B0");
        mLatTxt.setText(mSatInstallData.latitude);
        mLongTxt.setText(mSatInstallData.longitude);
        // The three angles are rounded to three decimals and are written only when SAT_INFO
        // carried them; otherwise the old text stays.
        if (mSatInstallData.gpsAet != null) {
            mAzimuthTxt.setText(FormatUtil.round(mSatInstallData.gpsAet.azimuthMagDec, 3) + "\u00B0");
            mElevationTxt.setText(FormatUtil.round(mSatInstallData.gpsAet.elevation, 3) + "\u00B0");
            mTiltTxt.setText(FormatUtil.round(mSatInstallData.gpsAet.tiltAngle, 3) + "\u00B0");
        }
        // These hold whatever the saved record or the latest install reply set, and may be empty.
        mPolTxt.setText(mSatInstallData.pol);
        mBeamTxt.setText(mSatInstallData.beam);
        mOutrouteTxt.setText(mSatInstallData.outRoute);
    }

    /**
     * Options stay greyed out (alpha below 1) while a terminal request runs; the dialogs that end
     * a request give them back at full opacity.
     */
    void enableDisableAllOptions(boolean enable, float alpha) {
        // Only the buttons are faded; the beam list view is only enabled or disabled.
        Button[] options = {mSendInstallInfoBtn, mBeamListBtn, mSubmitBeamBtn, mTerminalStatusBtn};
        for (Button option : options) {
            option.setEnabled(enable);
            option.setAlpha(alpha);
        }
        mBeamListView.setEnabled(enable);
    }

    /**
     * Both the install and the beam list need the terminal reachable and the satellite's index in
     * the terminal's satellite list, so every request starts with a ping.
     */
    private void startTerminalRequest(int action) {
        // The action and the running flag are set before the ping so the ping callback accepts its
        // reply and the index callback knows which branch to take.
        mPendingAction = action;
        mRequestRunning = true;
        enableDisableAllOptions(false, 0.5f);
        showProgressDialog();
        appendConsole(getString(R.string.terminal_connectivity_invoked_String) + " = PingTerminal");
        mSatInstallVM.connectToTerminalApi();
    }

    /**
     * The terminal's beam list comes as "selectedUserBeamIdChoice&lt;N&gt;" (beam id) and
     * "beam&lt;N&gt;SelectedOutrouteNameChoice&lt;M&gt;" (outroute) keys; choices count from 1, the
     * indexes sent back count from 0.
     */
    private void showBeamList(String response) {
        // For example, key "beam2SelectedOutrouteNameChoice3" becomes
        // "2SelectedOutrouteNameChoice3" after substring(4), and the split gives ["2", "3"]. The
        // beam id comes from "selectedUserBeamIdChoice2", and the sent indexes are beam 1 and
        // outroute 2.
        ArrayList<BeamInfo> beamList = new ArrayList<>();
        try {
            JsonObject beams = GsonUtil.getInstance().jsonStringToJsonObject(response);
            for (String key : beams.keySet()) {
                if (key.startsWith("beam") && key.contains("SelectedOutrouteNameChoice")) {
                    String[] choice = key.substring(4).split("SelectedOutrouteNameChoice");
                    String beamId = beams.get("selectedUserBeamIdChoice" + choice[0]).getAsString();
                    // Only positive beam ids become rows.
                    if (Integer.parseInt(beamId) > 0) {
                        BeamInfo beamInfo = new BeamInfo();
                        beamInfo.setBeamID(beamId);
                        beamInfo.setOutrouteID(beams.get(key).getAsString());
                        beamInfo.setBeamIndex(Integer.parseInt(choice[0]) - 1);
                        beamInfo.setOutrouteIndex(Integer.parseInt(choice[1]) - 1);
                        beamList.add(beamInfo);
                    }
                }
            }
        } catch (Exception e) {
            Timber.d("Beam list not readable: " + e.getMessage());
        }
        // An empty list ends in a result dialog, which also clears the running flag and gives the
        // options back.
        if (beamList.isEmpty()) {
            showResultDialog(R.string.general_error, getString(R.string.sat_install_no_beam));
            return;
        }
        // The old selection is cleared so submit cannot send a beam from an earlier list.
        mSelectedBeam = null;
        mBeamListView.setVisibility(View.VISIBLE);
        mSubmitBeamBtn.setVisibility(View.VISIBLE);
        // Only onBeamSelect is used: the row picked in the adapter becomes mSelectedBeam.
        mBeamListView.setAdapter(new BeamOverrideAdapter(getContext(), beamList, false, mSatInfoData,
                new BeamOverrideAdapter.OnChangeLanguageListener() {
                    @Override
                    public void onBeamSelect(int position, BeamInfo beamInfo) {
                        mSelectedBeam = beamInfo;
                    }

                    @Override
                    public void onChangeCheckedOne(boolean flag) {
                    }
                }));
    }

    private void observeTerminalResponses() {
        mSatInstallVM.getConnectToTerminalApiResponseLiveData().observe(this, pingTerminal -> {
            // Ignores replies that arrive while no request from this screen is running.
            if (!mRequestRunning) {
                return;
            }
            // A null ping means the terminal could not be reached: the chain stops, and OK on the
            // alert gives the options back.
            if (pingTerminal == null) {
                mRequestRunning = false;
                closeDialog();
                appendConsole(getString(R.string.terminal_unavailable_message));
                DialogInfo dialogInfo = mSatInstallVM.prepareAlertDialog(DialogInfo.DIALOG_ALERT, R.string.ok, DialogInfo.NULL_RESOURCE,
                        R.string.general_error, R.string.terminal_unavailable_message,
                        new DialogUtil.AlertButtonClickListener() {
                            @Override
                            public void onClick() {
                                enableDisableAllOptions(true, 1.0f);
                            }
                        }, null);
                mDialogUtil.showDialog(getContext(), dialogInfo);
            } else {
                mSatInstallVM.getTerminalIndexRequest();
            }
        });
        mSatInstallVM.getTerminalIndexResponseLiveData().observe(this, terminalIndexInB -> {
            if (!mRequestRunning) {
                return;
            }
            // Cleared so that a failed lookup is never served by the index from an earlier run.
            mSatIndex = null;
            if (terminalIndexInB != null && terminalIndexInB.satellites != null) {
                // Names are compared without spaces, hyphens and case, so "SAT-19" matches "sat 19".
                String satName = mSatInstallData.satName.replace(" ", "").replace("-", "").toLowerCase();
                for (int i = 0; i < terminalIndexInB.satellites.size(); i++) {
                    // Substring match: the first terminal entry that contains the normalized saved
                    // name is taken, so a longer terminal name with the same stem also matches.
                    if (terminalIndexInB.satellites.get(i).replace(" ", "").replace("-", "").toLowerCase().contains(satName)) {
                        mSatIndex = String.valueOf(i);
                        break;
                    }
                }
            }
            if (mSatIndex == null) {
                showErrorDialog(getString(R.string.satellite_not_supported));
                return;
            }
            mSatInstallData.satIndex = mSatIndex;
            mSatInstallData.apiCall = "newApi";
            // The minute-second parts of both coordinates are used by both branches.
            String latMin = String.valueOf(mLocation.getLatMinSec());
            String longMin = String.valueOf(mLocation.getLngMinSec());
            if (mPendingAction == ACTION_BEAM_LIST) {
                appendConsole(getString(R.string.terminal_connectivity_invoked_String) + " = QueryUserBeamSelectionResults");
                mSatInstallVM.getBeamList(String.valueOf(mLocation.getLatDegree()), latMin, String.valueOf(mLocation.getLatDir()),
                        String.valueOf(mLocation.getLongDegree()), longMin, String.valueOf(mLocation.getLongDir()), mSatIndex);
            } else {
                appendConsole(getString(R.string.terminal_connectivity_invoked_String) + " = SendInstallInfo beamOverride=" + mBeamOverride);
                // Arguments are degrees, minutes and direction for latitude, then for longitude,
                // then the satellite index, beam, outroute, a fixed "0" and the override flag.
                mSatInstallVM.getInstallInfo(String.valueOf(mLocation.getLatDegree()), latMin, String.valueOf(mLocation.getLatDir()),
                        String.valueOf(mLocation.getLongDegree()), longMin, String.valueOf(mLocation.getLongDir()), mSatIndex,
                        mUserBeam, mUserOutroute, "0", mBeamOverride);
            }
        });
        mSatInstallVM.getBeamListResponseLiveData().observe(this, beamList -> {
            if (!mRequestRunning) {
                return;
            }
            if (beamList == null) {
                showErrorDialog(getString(R.string.terminal_unavailable_message));
                return;
            }
            // A beam list ends the request before it is shown; the user then picks a row and
            // presses submit, which starts a new ping chain with the override set.
            mRequestRunning = false;
            closeDialog();
            enableDisableAllOptions(true, 1.0f);
            showBeamList(beamList);
        });
        mSatInstallVM.getInstallInfoResponseLiveData().observe(this, installInfo -> {
            if (!mRequestRunning) {
                return;
            }
            if (installInfo == null) {
                showErrorDialog(getString(R.string.sat_install_failed));
                return;
            }
            // Stores and shows the beam, outroute and polarization from the reply, then reads the
            // polarization string.
            updateInstallInfo(installInfo);
            mSatInstallVM.getPolarizationStringRequest();
        });
        mSatInstallVM.getPolarizationStringResponseLiveData().observe(this, polarization -> {
            if (!mRequestRunning) {
                return;
            }
            // The polarization reply replaces pol only when it is not empty; a null or empty reply
            // still moves on to the pointing statistics.
            if (polarization != null && !FormatUtil.isNullOrEmpty(polarization.uplink_pol)) {
                mSatInstallData.pol = polarization.uplink_pol;
                mPolTxt.setText(mSatInstallData.pol);
            }
            appendConsole(getString(R.string.terminal_connectivity_invoked_String) + " = QueryPointingStatistics");
            mSatInstallVM.iduStatus();
        });
        mSatInstallVM.getQpsStatusResponseLiveData().observe(this, qpsInB -> {
            if (!mRequestRunning) {
                return;
            }
            if (qpsInB == null) {
                showErrorDialog(getString(R.string.terminal_unavailable_message));
                return;
            }
            // The progress dialog is closed before either result dialog appears.
            showQps(qpsInB);
            closeDialog();
            // After SendInstallInfo the terminal moves to antenna pointing (22.2.x); any other
            // state, such as no beam at this place, means the install was not taken.
            mSatInstallData.status = mSatInstallVM.isTerminalStateCodeBelongsToRange(qpsInB);
            // The check result is kept in the record either way, but the record is written to the
            // database only on success.
            if (mSatInstallData.status) {
                mSatInstallData.submittedDate = new Date().toString();
                mSatInstallVM.saveDataToDB(mSatInstallData, 0);
                showResultDialog(R.string.general_success, getString(R.string.sat_install_success));
            } else {
                // On failure the terminal's state code and text are shown, and nothing is saved.
                showResultDialog(R.string.general_error, qpsInB.terminalStateCode + " " + qpsInB.terminalStateText);
            }
        });
        mSatInstallVM.getQpsRequestByUserLiveData().observe(this, qpsInB -> {
            if (!mRequestRunning) {
                return;
            }
            // Any reply, null included, ends the user's status query; a null reply shows the
            // unavailable text in the state field with no dialog.
            mRequestRunning = false;
            closeDialog();
            enableDisableAllOptions(true, 1.0f);
            if (qpsInB == null) {
                mTerminalStateTxt.setText(R.string.terminal_unavailable_message);
            } else {
                showQps(qpsInB);
            }
        });
    }

    private void updateInstallInfo(InstallInfo installInfo) {
        appendConsole(GsonUtil.getInstance().pojoToJsonString(installInfo));
        mSatInstallData.pol = FormatUtil.formatString(installInfo.polarization);
        mSatInstallData.beam = FormatUtil.formatString(installInfo.selectedUserBeamId);
        mSatInstallData.outRoute = FormatUtil.formatString(installInfo.selectedOutrouteName);
        mTerminalStateTxt.setText(installInfo.status);
        showSatInstallData();
    }

    private void showQps(QpsInB qpsInB) {
        // Shown as "code (text)".
        mTerminalStateTxt.setText(qpsInB.terminalStateCode + " (" + qpsInB.terminalStateText + ")");
        // The view model's formatted statistics, led by a timestamp, are put in front of the
        // console text, so the newest entry is at the top.
        mConsoleTxt.setText(mSatInstallVM.getResponseString(
                Calendar.getInstance(TimeZone.getDefault()).getTime().toString() + "\n", qpsInB) + mConsoleTxt.getText());
    }

    private void showErrorDialog(String message) {
        // Ends the request and logs the message; the options stay disabled until OK is pressed.
        mRequestRunning = false;
        closeDialog();
        appendConsole(message);
        DialogInfo dialogInfo = mSatInstallVM.prepareAlertDialog(DialogInfo.DIALOG_ALERT, R.string.ok, DialogInfo.NULL_RESOURCE,
                R.string.general_error, DialogInfo.NULL_RESOURCE,
                new DialogUtil.AlertButtonClickListener() {
                    @Override
                    public void onClick() {
                        enableDisableAllOptions(true, 1.0f);
                    }
                }, null);
        // The message is set directly because it is a runtime string, so the message resource is
        // passed as NULL_RESOURCE.
        dialogInfo.message = message;
        mDialogUtil.showDialog(getContext(), dialogInfo);
    }

    private void showResultDialog(int title, String message) {
        // Unlike showErrorDialog, this gives the options back at once and does not close the
        // progress dialog; callers close it first where one is open.
        mRequestRunning = false;
        enableDisableAllOptions(true, 1.0f);
        DialogInfo dialogInfo = mSatInstallVM.prepareAlertDialog(DialogInfo.DIALOG_ALERT, R.string.ok, DialogInfo.NULL_RESOURCE, title, DialogInfo.NULL_RESOURCE, null, null);
        dialogInfo.message = message;
        mDialogUtil.showDialog(getContext(), dialogInfo);
    }

    private void appendConsole(String line) {
        // Puts the timestamp and the line in front, so the console reads newest first.
        mConsoleTxt.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString() + "\n" + line + "\n" + mConsoleTxt.getText());
    }

    private void showProgressDialog() {
        DialogInfo progressDialog = mSatInstallVM.prepareAlertDialog(DialogInfo.DIALOG_PROGRESS, DialogInfo.NULL_RESOURCE, DialogInfo.NULL_RESOURCE,
                R.string.general_please_wait, R.string.fetching_information_generic, null, null);
        mDialogUtil.showDialog(getContext(), progressDialog);
    }

    private void closeDialog() {
        DialogInfo dialogInfo = new DialogInfo();
        // Dismisses every open dialog, alerts included, not only the progress dialog.
        dialogInfo.action = DialogInfo.ACTION_DISMISS_ALL;
        mDialogUtil.showDialog(getContext(), dialogInfo);
    }
}
