/*
 * Runs the SBC workflow step as a chain of LiveData callbacks. On entry it loads or creates the
 * arrival's SbcUploadData, fills in satellite, country and region, and blocks the upload until
 * SAT_INFO data exists. The upload button starts the chain with a terminal connection request.
 * Each later answer is written into mSbcUploadData, shown on screen, and then triggers the next
 * request through TerminalVM or SbcUploadVM. mSbcUploadData is the one record that every observer
 * changes, and it is saved after each status reply.
 */
package com.raltavia.oasis.view;

import android.arch.lifecycle.ViewModelProviders;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.pojo.OrderBasicInfoInB;
import com.raltavia.oasis.model.inbound.pojo.SbcConfigInB;
import com.raltavia.oasis.model.outbound.pojo.workflow.SatInfoData;
import com.raltavia.oasis.model.outbound.pojo.workflow.SbcUploadData;
import com.raltavia.oasis.repository.SbcRepository;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;
import com.raltavia.oasis.viewmodel.BaseWorkFlowVM;
import com.raltavia.oasis.viewmodel.SbcUploadVM;
import com.raltavia.oasis.viewmodel.TerminalVM;

import timber.log.Timber;

/**
 * SBC step: finds out the terminal's model, software and SBC header, picks the downloaded SBC file
 * that matches them and the order's satellite and country, uploads it to the terminal and follows
 * the terminal's checks of the file until it is taken or refused.
 */
public class SbcUploadFragment extends BaseWorkFlowFragment {

    private SbcUploadVM mSbcUploadVM;
    private TerminalVM mTerminalVM;
    private DialogUtil mDialogUtil;
    private WorkFlowOrderGroupInfo mWorkFlowOrderGroupInfo;
    /**
     * Working record for the current arrival. It is replaced on every onWorkFlowEnter, so
     * callbacks that fire later write into the new record.
     */
    private SbcUploadData mSbcUploadData;

    private TextView mSsidTxt, mSatelliteTxt, mTerminalModelTxt, mTerminalSwTxt, mSbcVersionTxt;
    private TextView mLastStatusTxt, mLastTimeTxt;
    private Button mUploadBtn;

    public static SbcUploadFragment newInstance() {
        return new SbcUploadFragment();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_sbc_upload;
    }

    @Override
    protected String getWorkFlowId() {
        return "SBC";
    }

    @Override
    protected void initViews(View view) {
        mDialogUtil = new DialogUtil();
        mSsidTxt = view.findViewById(R.id.sbc_ssid_txt);
        mSatelliteTxt = view.findViewById(R.id.sbc_satellite_txt);
        mTerminalModelTxt = view.findViewById(R.id.sbc_terminal_model_txt);
        mTerminalSwTxt = view.findViewById(R.id.sbc_terminal_sw_txt);
        mSbcVersionTxt = view.findViewById(R.id.sbc_version_txt);
        mLastStatusTxt = view.findViewById(R.id.sbc_last_status_txt);
        mLastTimeTxt = view.findViewById(R.id.sbc_last_time_txt);
        mUploadBtn = view.findViewById(R.id.sbc_upload_btn);
        mUploadBtn.setOnClickListener(v -> startUpload());
    }

    @Override
    protected void initViewModel() {
        // ViewModelProviders.of(this) scopes both view models to this fragment, so their LiveData
        // lives as long as the fragment does.
        mSbcUploadVM = ViewModelProviders.of(this).get(SbcUploadVM.class);
        mTerminalVM = ViewModelProviders.of(this).get(TerminalVM.class);
        mWorkFlowOrderGroupInfo = getWorkFlowOrderGroupInfo();
        observeDialogs();
        observeTerminal();
    }

    @Override
    protected BaseWorkFlowVM getViewModel() {
        return mSbcUploadVM;
    }

    @Override
    protected void removeObservers() {
        // Must cover every LiveData observed in observeDialogs and observeTerminal. An observer
        // added there needs a matching removal here.
        mSbcUploadVM.getDialogInfoLiveData().removeObservers(this);
        mSbcUploadVM.getEsnRequestLiveData().removeObservers(this);
        mTerminalVM.getDialogInfoLiveData().removeObservers(this);
        mTerminalVM.getPingResponse().removeObservers(this);
        mTerminalVM.getConnectedToTerminal().removeObservers(this);
        mTerminalVM.getTerminalTypeResponse().removeObservers(this);
        mTerminalVM.getTerminalSwResponse().removeObservers(this);
        mTerminalVM.getSbcHeaderResponse().removeObservers(this);
        mTerminalVM.getSbcFileUploaded().removeObservers(this);
        mTerminalVM.getSbcUploadStatus().removeObservers(this);
    }

    @Override
    protected void onWorkFlowEnter() {
        super.onWorkFlowEnter();
        // Re-read on every entry instead of using the value from initViewModel, so the step always
        // works on the current order group.
        mWorkFlowOrderGroupInfo = getWorkFlowOrderGroupInfo();
        mSbcUploadVM.init(mWorkFlowOrderGroupInfo);
        mSbcUploadData = mSbcUploadVM.getCurrentArrivalWorkFlowData(mWorkFlowOrderGroupInfo);
        // Null when nothing is saved yet for this arrival. A fresh record starts with every field
        // unset.
        if (mSbcUploadData == null) {
            mSbcUploadData = new SbcUploadData();
        }
        SatInfoData satInfoData;
        try {
            satInfoData = mSbcUploadVM.getCurrentArrivalSatInfoWorkFlowData(mWorkFlowOrderGroupInfo);
        } catch (RuntimeException e) {
            // No SAT_INFO saved for this arrival: the file cannot be chosen without the satellite.
            satInfoData = null;
        }
        // A thrown lookup and a null result both end here. The upload stays disabled, the dialog's
        // OK action navigates to SAT_INFO, and the return leaves satellite, country and region
        // unset.
        if (satInfoData == null) {
            mUploadBtn.setEnabled(false);
            DialogInfo dialogInfo = mSbcUploadVM.prepareAlertDialog(DialogInfo.DIALOG_ALERT, R.string.ok, DialogInfo.NULL_RESOURCE,
                    R.string.general_warning, R.string.sat_install_sat_info_missing, null,
                    () -> navigateToWorkFlow("SAT_INFO"), null);
            mDialogUtil.showDialog(getContext(), dialogInfo);
            return;
        }
        // Re-enabled on each entry that has SAT_INFO, because an earlier entry may have disabled
        // it.
        mUploadBtn.setEnabled(true);
        mSbcUploadData.satelliteName = satInfoData.mSatName;
        OrderBasicInfoInB basicInfo = mSbcUploadVM.getOrderBasicInfoInB();
        mSbcUploadData.country = FormatUtil.formatString(basicInfo.COUNTRY);
        // The region is that of the SBC files downloaded for the order's country.
        for (SbcConfigInB metadata : SbcRepository.getInstance().fetchAllSbcMetadata()) {
            // The first matching entry wins. If none matches, region keeps whatever value the
            // loaded record already had.
            if (metadata.getmSwCountry().equals(mSbcUploadData.country)) {
                mSbcUploadData.region = metadata.getmSwRegion();
                break;
            }
        }
        showSbcUploadData();
    }

    @Override
    protected void onWorkFlowExit() {
        super.onWorkFlowExit();
        mTerminalVM.emptyCallBackQueue();
    }

    @Override
    protected void onWorkFlowDBChange() {
        super.onWorkFlowDBChange();
        // getWorkFlowId() returns "SBC", so this refreshes only this step's top bar status.
        mWorkflowVM.checkAndUpdateTopBarStatus(getWorkFlowId());
    }

    /**
     * Redraws every field from mSbcUploadData. It is called after each link of the chain, so the
     * screen follows the record.
     */
    private void showSbcUploadData() {
        mSsidTxt.setText(mSbcUploadData.wifiSSID);
        mSatelliteTxt.setText(mSbcUploadData.satelliteName);
        mTerminalModelTxt.setText(mSbcUploadData.terminalModel);
        mTerminalSwTxt.setText(mSbcUploadData.terminalSoftware);
        mSbcVersionTxt.setText(mSbcUploadData.sbcFileVersion);
        mLastStatusTxt.setText(mSbcUploadData.lastSbcUploadStatus);
        mLastTimeTxt.setText(mSbcUploadData.lastSbcUploadTime);
    }

    private void startUpload() {
        // The SSID is read when the button is pressed, not on entry, so it matches the network in
        // use when the upload starts.
        mSbcUploadData.wifiSSID = FormatUtil.formatString(mSbcUploadVM.getTerminalSSID());
        showSbcUploadData();
        // First link of the chain. Nothing more happens until getConnectedToTerminal delivers
        // true.
        mTerminalVM.connectedToTerminal();
    }

    private void observeDialogs() {
        mSbcUploadVM.getDialogInfoLiveData().observe(this, dialogInfo -> mDialogUtil.showDialog(getContext(), dialogInfo));
        mTerminalVM.getDialogInfoLiveData().observe(this, dialogInfo -> mDialogUtil.showDialog(getContext(), dialogInfo));
    }

    /**
     * The terminal answers one request after another: ping, model, software, SBC header, ESN; then
     * the file is uploaded and its status read until the terminal has parsed it.
     */
    private void observeTerminal() {
        // The ping result goes back into TerminalVM. The fragment itself reacts only to
        // getConnectedToTerminal.
        mTerminalVM.getPingResponse().observe(this, connected -> mTerminalVM.handleTerminalPingResponse(connected));
        mTerminalVM.getConnectedToTerminal().observe(this, connected -> {
            // A false value ends the chain without a message, and the user must press upload
            // again.
            if (connected) {
                mTerminalVM.getTerminalType();
            }
        });
        mTerminalVM.getTerminalTypeResponse().observe(this, terminalType -> {
            mSbcUploadData.terminalModel = FormatUtil.formatString(terminalType);
            showSbcUploadData();
            // Each link stores its own result before asking for the next one. So terminalModel and
            // terminalSoftware are both set before the file name is chosen from them.
            mTerminalVM.getTerminalSwVersion();
        });
        mTerminalVM.getTerminalSwResponse().observe(this, terminalSw -> {
            mSbcUploadData.terminalSoftware = FormatUtil.formatString(terminalSw);
            showSbcUploadData();
            mTerminalVM.getTerminalSbcHeader();
        });
        mTerminalVM.getSbcHeaderResponse().observe(this, sbcHeader -> {
            // A null header stops the chain with an error dialog. No ESN request and no upload
            // follow.
            if (sbcHeader == null) {
                DialogInfo dialogInfo = new DialogInfo();
                dialogInfo.resTitle = R.string.error;
                dialogInfo.resMessage = R.string.error_loading_sbc_config;
                mDialogUtil.showDialog(getContext(), dialogInfo);
                return;
            }
            mSbcUploadData.sbcHeader = sbcHeader;
            // The file name comes from the software and model read earlier in this same chain, so
            // it follows the terminal that is connected now.
            mSbcUploadData.sbcFileName = mSbcUploadVM.getSbcFileName(mSbcUploadData.terminalSoftware, mSbcUploadData.terminalModel);
            mSbcUploadVM.esnRequest();
        });
        mSbcUploadVM.getEsnRequestLiveData().observe(this, esnInB -> {
            // A null ESN answer does not stop the upload. esnStatus just keeps its earlier value.
            if (esnInB != null) {
                mSbcUploadData.esnStatus = FormatUtil.formatString(esnInB.iduesn);
            }
            mSbcUploadVM.uploadSbcFile(mSbcUploadData);
            showSbcUploadData();
        });
        mTerminalVM.getSbcFileUploaded().observe(this, uploaded -> {
            // A successful upload starts reading the terminal's upload status. A failed one only
            // shows the error, and the chain ends.
            if (uploaded) {
                mTerminalVM.getTerminalSbcUpldStatus(mSbcUploadData);
            } else {
                DialogInfo dialogInfo = new DialogInfo();
                dialogInfo.resTitle = R.string.error;
                dialogInfo.resMessage = R.string.sbc_upload_failed;
                mDialogUtil.showDialog(getContext(), dialogInfo);
            }
        });
        mTerminalVM.getSbcUploadStatus().observe(this, sbcUploadStatus -> {
            // Each reply either asks for the checks, when parse_done is 1, or asks for the status
            // again. So this observer runs repeatedly until the terminal reports the file parsed,
            // and nothing in this fragment counts the rounds.
            Timber.d("SBC upload status parse_done " + sbcUploadStatus.parse_done);
            mSbcUploadData.sbcUploadStatus = sbcUploadStatus;
            // The checks are only meaningful once the terminal has parsed the file.
            if (sbcUploadStatus.parse_done == 1) {
                mTerminalVM.getUploadStatus(mSbcUploadData);
            } else {
                mTerminalVM.getTerminalSbcUpldStatus(mSbcUploadData);
            }
            // Saved on every reply, including unparsed ones, so the database always holds the
            // latest status.
            mSbcUploadVM.saveDataToDB(mSbcUploadData);
            showSbcUploadData();
        });
    }
}
