/*
 * Shows a workflow's installation-verification and sign-off items in a RecyclerView, driven
 * entirely by LiveData exposed by IvOvtVM. On workflow entry it builds the adapter and DialogUtil,
 * registers the observers, renders the list, and loads the in-progress workflows to obtain the
 * stored SBC upload data. When a Jupiter in-progress order exists, it either compares the ESN
 * already in the data with the stored one, or pings the terminal and then calls the ESN API.
 * Adapter callbacks open WebViewActivity pages, retrieve sign-offs or check the terminal for LUI.
 * Every dialog goes through the one DialogUtil, and closeDialog dismisses them all at once.
 */
package com.raltavia.oasis.view;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raltavia.oasis.R;
import com.raltavia.oasis.adapters.IvOvtRecyclerViewAdapter;
import com.raltavia.oasis.model.inbound.pojo.Activation.EsnInB;
import com.raltavia.oasis.model.inbound.pojo.IvOvtDataInB;
import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.model.inbound.pojo.Terminal.PingTerminal;
import com.raltavia.oasis.model.outbound.pojo.workflow.SbcUploadData;
import com.raltavia.oasis.repository.WorkFlowRepository;
import com.raltavia.oasis.utilities.CheckAppInstalled;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.TerminalUtil;
import com.raltavia.oasis.utilities.helper.WorkFlowUtil;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.utilities.pojo.IvOvtListItem;
import com.raltavia.oasis.utilities.pojo.WorkFlowEntityAndOrderInB;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;
import com.raltavia.oasis.viewmodel.BaseWorkFlowVM;
import com.raltavia.oasis.viewmodel.IvOvtVM;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Acts as the adapter's listener, so taps inside list rows come back here as launch, retrieve and
 * ESN calls.
 */
public class IvOvtFragment extends BaseWorkFlowFragment implements
        IvOvtRecyclerViewAdapter.IvOvtAdapterListener {
    /**
     * Package name handed to CheckAppInstalled in initViews.
     */
    private static final String CHROME_PACKAGE = "com.android.chrome";
    private static final String ARG_WORK_FLOW_ID = "work_flow_id";
    private String mWorkFlowId;
    private RecyclerView mIvOvtRecyclerView;
    private IvOvtVM ivOvtVM;
    /**
     * Read in onCreate and possibly null; each observer checks it for null before reading
     * groupType.
     */
    private WorkFlowOrderGroupInfo mWorkFlowOrderGroupInfo;
    private IvOvtRecyclerViewAdapter mIvOvtRecyclerViewAdapter;
    private CheckAppInstalled mCheckChromeInstalled;
    private DialogUtil mDialogUtil;
    /**
     * While false, updates from the ping-terminal DB LiveData are ignored, so the error alert or
     * install page appear only after the user has tapped LUI; launchLui is the only place that
     * sets it.
     */
    private boolean mIsLaunchLuiClicked = false;
    /**
     * Set in onWorkFlowEnter only when the in-progress workflow list is non-empty; its esnStatus
     * is the stored ESN compared with the terminal's ESN.
     */
    private SbcUploadData sbcUploadData;

    public static IvOvtFragment newInstance(String name) {
        // The id is kept in the fragment arguments, so each instance keeps its own workflow id,
        // also after the system recreates it.
        IvOvtFragment fragment = new IvOvtFragment();
        Bundle args = new Bundle();
        args.putString(ARG_WORK_FLOW_ID, name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done in onCreate so the group info is ready before onWorkFlowEnter and the observers
        // read it.
        mWorkFlowOrderGroupInfo = getWorkFlowOrderGroupInfo();

    }

    /**
     * The array is {success, total}. For {2, 3} the alert reads "... (2/3)", and for a non-NEP
     * consumer group sign-off is re-enabled because not every sign-off came back, letting the user
     * retry.
     */
    private void observeReceivedFsoCount() {
        ivOvtVM.getReceivedFsoCountLiveData().observe(this, new Observer<Integer[]>() {
            @Override
            public void onChanged(@Nullable Integer[] count) {
                Integer successCount = count[0];
                Integer totalCount = count[1];
                ivOvtVM.updateReceivedFsoCount(successCount, totalCount);
                String totalCntMsg = getResources().getString(R.string.sign_off_retrieved_successfully) + " ("+successCount+"/"+totalCount+")";
                DialogInfo dialogInfo = new DialogInfo();
                dialogInfo.dialogType = DialogInfo.DIALOG_ALERT;
                dialogInfo.message = totalCntMsg;
                dialogInfo.resPosButtonText = R.string.ok;
                mDialogUtil.showAlertDialog(getActivity(), dialogInfo);
                // equals compares the boxed Integer values; == would compare references and could
                // fail for counts above the small-integer cache.
                if(mWorkFlowOrderGroupInfo != null && mWorkFlowOrderGroupInfo.orderGroupInB.groupType == OrderGroupInB.TYPE_NON_NEP_CONSUMER && !successCount.equals(totalCount)){
                    mIvOvtRecyclerViewAdapter.enableSignOff();
                }
            }
        });
    }

    /**
     * Only items of view type 0 are persisted through saveDataToDB; other view types are skipped,
     * and a null or empty list does nothing.
     */
    private void observeIvOvtListItem () {
        ivOvtVM.getIvOvtListItemLiveData().observe(this, new Observer<List<IvOvtListItem>>() {
            @Override
            public void onChanged(@Nullable List<IvOvtListItem> ivOvtListItems) {
                if(!FormatUtil.isNullOrEmpty(ivOvtListItems)){
                    for(int i=0; i < ivOvtListItems.size(); i++){
                        IvOvtListItem item = ivOvtListItems.get(i);
                        if(item.getViewType() == 0){
                            ivOvtVM.saveDataToDB(item);
                        }
                    }
                }
            }
        });
    }

    /**
     * Maps status codes to UI: 0 only refreshes the list and returns early, skipping the sign-off
     * re-enable below; 1 warns there is nothing to retrieve; 2 shows error_080; 3 shows an unknown
     * server error.
     */
    private void observeIvOvtSignOffStatusLiveData() {
        ivOvtVM.getDialogLiveData().observe(this, new Observer<Integer>() {
            // Held as a field of the observer object rather than a local, so it keeps its value
            // between onChanged calls.
            private DialogInfo dialogInfo;
            @Override
            public void onChanged(@Nullable Integer integer) {
                switch (integer) {
                    case 0:
                        mIvOvtRecyclerViewAdapter.notifyDataSetChanged();
                        return;
                    case 1:
                        dialogInfo = new DialogInfo();
                        dialogInfo.resTitle = R.string.warning;
                        dialogInfo.dialogType = DialogInfo.DIALOG_ALERT;
                        dialogInfo.message = getResources().getString(R.string.no_sign_offs_available_to_retrieve);
                        break;
                    case 2:
                        dialogInfo = new DialogInfo();
                        dialogInfo.dialogType = DialogInfo.DIALOG_ALERT;
                        dialogInfo.resMessage = R.string.error_080;
                        break;
                    case 3:
                        dialogInfo = new DialogInfo();
                        dialogInfo.dialogType = DialogInfo.DIALOG_ALERT;
                        dialogInfo.resTitle = R.string.error;
                        dialogInfo.resMessage = R.string.server_error_unknown;
                        break;
                }
                if (dialogInfo != null) {
                    mDialogUtil.showAlertDialog(getActivity(), dialogInfo);
                }
                // For codes 1 to 3, non-NEP consumer groups get the sign-off action enabled again
                // after the alert.
                if(mWorkFlowOrderGroupInfo != null && mWorkFlowOrderGroupInfo.orderGroupInB.groupType == OrderGroupInB.TYPE_NON_NEP_CONSUMER) {
                    mIvOvtRecyclerViewAdapter.enableSignOff();
                }
            }
        });
    }

    /**
     * Arrival of the data closes the open progress dialogs first, then re-renders with both the
     * group info and the fresh data.
     */
    private void observeIvOvtDataInBLiveData() {
        ivOvtVM.getIvOvtDataInBLiveData().observe(this, new Observer<IvOvtDataInB>() {
            @Override
            public void onChanged(@Nullable IvOvtDataInB ivOvtDataInB) {
                closeDialog();
                ivOvtVM.renderIvOvtUI(mWorkFlowOrderGroupInfo,ivOvtDataInB);
            }
        });
    }

    /**
     * A null response means the terminal gave no ESN and shows an error. Otherwise all dialogs are
     * dismissed and the terminal ESN is shown with the mismatch view hidden. If the stored
     * esnStatus differs, the call is repeated with the view visible: stored "A" and terminal "B"
     * end as updateEsnValue("A", "B", VISIBLE).
     */
    private void observeEsnResponse() {
        ivOvtVM.getEsnResponseLiveData().observe(this, new Observer<EsnInB>() {
            @Override
            public void onChanged(@Nullable EsnInB esnInB) {
                if(esnInB == null){
                    DialogInfo dialogInfo = new DialogInfo();
                    dialogInfo.dialogType = DialogInfo.DIALOG_ALERT;
                    dialogInfo.resTitle = R.string.error;
                    dialogInfo.resMessage = R.string.terminal_unavailable_message;
                    mDialogUtil.showAlertDialog(getActivity(), dialogInfo);
                }else{
                    DialogInfo progressDialog = new DialogInfo();
                    progressDialog.dialogType = DialogInfo.DIALOG_PROGRESS;
                    progressDialog.action = DialogInfo.ACTION_DISMISS_ALL;
                    mDialogUtil.showDialog(getActivity(), progressDialog);
                    if(!FormatUtil.isNullOrEmpty(esnInB.iduesn)) {
                        mIvOvtRecyclerViewAdapter.updateEsnValue("", esnInB.iduesn, View.GONE);
                    }
                    if(sbcUploadData != null
                            && !FormatUtil.isNullOrEmpty(sbcUploadData.esnStatus)
                            && !sbcUploadData.esnStatus.equals(esnInB.iduesn)){
                        mIvOvtRecyclerViewAdapter.updateEsnValue(sbcUploadData.esnStatus, esnInB.iduesn, View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    protected void initViews(View view) {
        mCheckChromeInstalled = new CheckAppInstalled(CHROME_PACKAGE,getContext());
        mIvOvtRecyclerView = view.findViewById(R.id.iv_ovt_recycler_view);
    }

    /**
     * Read lazily from the arguments and cached; stays null when the fragment was created without
     * arguments.
     */
    @Override
    protected String getWorkFlowId() {
        if (mWorkFlowId == null && getArguments() != null) {
            mWorkFlowId = getArguments().getString(ARG_WORK_FLOW_ID);
        }
        return mWorkFlowId;
    }

    /**
     * Only the ping-terminal DB observer is removed here; the ESN observer is removed in
     * onWorkFlowExit.
     */
    @Override
    protected void removeObservers() {
        ivOvtVM.getPingTerminalLiveData().removeObservers(this);
    }

    @Override
    protected void initViewModel() {
        // Scoped to this fragment, so the same IvOvtVM instance survives configuration changes.
        ivOvtVM = ViewModelProviders.of(this).get(IvOvtVM.class);
        ivOvtVM.setWorkFlowName(getWorkFlowId());
    }

    @Override
    protected BaseWorkFlowVM getViewModel() {
        return ivOvtVM;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_iv_ovt;
    }

    /**
     * Adapter and DialogUtil are created before any observer is registered, because LiveData can
     * deliver a held value as soon as observe is called and every callback uses them.
     */
    @Override
    protected void onWorkFlowEnter() {
        super.onWorkFlowEnter();
        mIvOvtRecyclerViewAdapter = new IvOvtRecyclerViewAdapter(ivOvtVM);
        mIvOvtRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mIvOvtRecyclerView.setAdapter(mIvOvtRecyclerViewAdapter);
        mIvOvtRecyclerViewAdapter.setIvOvtAdapterListener(this);
        mDialogUtil = new DialogUtil();
        observeIvOvtDataInBLiveData();
        observeIvOvtSignOffStatusLiveData();
        observeIvOvtListItem();
        observeReceivedFsoCount();
        // The flag is reset before renderIvOvtUI so the render that follows is applied to the
        // adapter.
        mIvOvtRecyclerViewAdapter.resetShouldUpdateUIFlag();
        ivOvtVM.renderIvOvtUI(mWorkFlowOrderGroupInfo);
        // Starts as an empty list so isJupiterInProgressOrderExist still gets a list when there is
        // no group info.
        ArrayList<WorkFlowEntityAndOrderInB> workFlowEntityAndOrderInBList = new ArrayList<>();
        if(mWorkFlowOrderGroupInfo != null){
            workFlowEntityAndOrderInBList = WorkFlowRepository.getInstance().getInProgressWorkFlowList(mWorkFlowOrderGroupInfo.orderGroupInB);
            if(!FormatUtil.isNullOrEmpty(workFlowEntityAndOrderInBList)){
                sbcUploadData = ivOvtVM.getSbcUploadData(workFlowEntityAndOrderInBList);
            }
        }
        observeUiData();
        // ESN and ping observers are registered only when a Jupiter order is in progress. If the
        // data already holds an ESN it is compared with the stored esnStatus and a mismatch is
        // shown; otherwise the terminal is pinged to fetch one.
        if(WorkFlowUtil.isJupiterInProgressOrderExist(workFlowEntityAndOrderInBList)){
            observeEsnResponse();
            observePingTerminalResponse();
            if(ivOvtVM.isEsnExistInIvOvtData()){
               if(sbcUploadData != null && !FormatUtil.isNullOrEmpty(sbcUploadData.esnStatus)) {
                   String esn = ivOvtVM.getEsnInIvOvtData();
                   if(!sbcUploadData.esnStatus.equals(esn)){
                       mIvOvtRecyclerViewAdapter.updateEsnValue(sbcUploadData.esnStatus,esn, View.VISIBLE);
                   }
               }
            }else{
                pingTerminal();
            }
        }
    }


    /**
     * Progress dialog with a cancel button that closes all dialogs and cancels the pending ping
     * call in the view model.
     */
    private void pingTerminal() {
        DialogInfo progressDialog = new DialogInfo();
        progressDialog.dialogType = DialogInfo.DIALOG_PROGRESS;
        progressDialog.resTitle = R.string.general_please_wait;
        progressDialog.resMessage = R.string.fetching_information_generic;
        progressDialog.resNegButtonText = R.string.cancel;
        progressDialog.negClickListener = new DialogUtil.AlertButtonClickListener() {
            @Override
            public void onClick() {
                closeDialog();
                ivOvtVM.cancelPingTerminalCall();
            }
        };
        mDialogUtil.showProgressDialog(getActivity(), progressDialog);
        ivOvtVM.pingTerminal();
    }

    /**
     * A null response shows an error, shows the stored ESN with the mismatch view hidden and sets
     * the ping status to "Fail". On success it marks "Success", dismisses the dialogs and chains
     * into callEsnApi, whose result arrives in observeEsnResponse.
     */
    private void observePingTerminalResponse() {
        ivOvtVM.getPingTerminalResponse().observe(this, new Observer<PingTerminal>() {
            @Override
            public void onChanged(@Nullable PingTerminal pingTerminal) {
                if(pingTerminal == null){
                    DialogInfo dialogInfo = new DialogInfo();
                    dialogInfo.dialogType = DialogInfo.DIALOG_ALERT;
                    dialogInfo.resTitle = R.string.general_error;
                    dialogInfo.resMessage = R.string.terminal_unavailable_message;
                    mDialogUtil.showAlertDialog(getActivity(), dialogInfo);
                    if(sbcUploadData != null && !FormatUtil.isNullOrEmpty(sbcUploadData.esnStatus)){
                        mIvOvtRecyclerViewAdapter.updateEsnValue("", sbcUploadData.esnStatus, View.GONE);
                    }
                    mIvOvtRecyclerViewAdapter.updatePingStatus("Fail");
                }else{
                    mIvOvtRecyclerViewAdapter.updatePingStatus("Success");
                    DialogInfo progressDialog = new DialogInfo();
                    progressDialog.action = DialogInfo.ACTION_DISMISS_ALL;
                    mDialogUtil.showDialog(getActivity(), progressDialog);
                    callEsnApi();
                }
            }
        });
    }

    /**
     * The OK button's listener closes all dialogs, not only this alert.
     */
    private void showAlertDialogBox(int errorTitle, int messageResId) {
        Timber.i("showAlertDialogBox");
        DialogUtil.AlertButtonClickListener alertButtonClickListener = new DialogUtil.AlertButtonClickListener() {
            @Override
            public void onClick() {
                closeDialog();
            }
        };
        DialogInfo alertInfo = ivOvtVM.prepareAlertDialog(DialogInfo.DIALOG_ALERT,R.string.ok,DialogInfo.NULL_RESOURCE,
                errorTitle, messageResId, null, alertButtonClickListener, null);
        mDialogUtil.showDialog(getContext(), alertInfo);
    }

    /**
     * Opens the terminal's install.html page, built on TerminalUtil's base URL, in WebViewActivity
     * with the address bar shown.
     */
    private void startInstallIntent() {
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra("url", TerminalUtil.getBaseTerminalUrl() + "install.html");
        intent.putExtra("showAddressBar", true);
        startActivity(intent);
    }

    /**
     * The first observer acts only after a LUI tap: it closes the progress dialog, then shows an
     * error when no terminal record exists or opens the install page when one does. The second
     * observer feeds each new item list to the adapter.
     */
    private void observeUiData() {
        ivOvtVM.getPingTerminalLiveData().observe(this, pingTerminalInDB -> {
            if (mIsLaunchLuiClicked) {
                closeDialog();
                if (pingTerminalInDB == null) {
                    showAlertDialogBox(R.string.general_error, R.string.terminal_unavailable_message);
                } else {
                    startInstallIntent();
                }
            }
        });
        ivOvtVM.getIvOvtListItemsLiveData().observe(this, new Observer<List<IvOvtListItem>>() {
            @Override
            public void onChanged(@Nullable List<IvOvtListItem> ivOvtListItems) {
                mIvOvtRecyclerViewAdapter.setIvOvtList(ivOvtListItems);
            }
        });
    }

    /**
     * Opens the given URL in WebViewActivity with the address bar shown; launchOvt(String) and
     * startInstallIntent build the same kind of intent.
     */
    private void launchInstallationVerification(String url){
        Intent intent = new Intent(getContext(),WebViewActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("showAddressBar",true);
        startActivity(intent);
    }

    @Override
    public void launchInstallationVerification(OrderInB order) {
        String url = ivOvtVM.getLaunchInstallationVerificationUrl(order);
        launchInstallationVerification(url);
    }

    /**
     * Shows a loading dialog, then starts retrieval. Results come back through the dialog-status
     * and received-count observers.
     */
    @Override
    public void retrieveIvOvtSignOff() {
        DialogInfo progressDialog = ivOvtVM.prepareAlertDialog(DialogInfo.DIALOG_PROGRESS, DialogInfo.NULL_RESOURCE,
                DialogInfo.NULL_RESOURCE, DialogInfo.NULL_RESOURCE, R.string.loading, null, null);
        mDialogUtil.showDialog(getContext(),progressDialog);
        ivOvtVM.retrieveSignOff();
    }

    /**
     * A DialogInfo carrying only ACTION_DISMISS_ALL makes DialogUtil close every open dialog.
     */
    private void closeDialog(){
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.action = DialogInfo.ACTION_DISMISS_ALL;
        mDialogUtil.showDialog(getContext(),dialogInfo);
    }

    @Override
    public void launchOvt(OrderInB order, String action) {
        String url = ivOvtVM.getLaunchOvtUrl(order , action);
        launchOvt(url);
    }

    /**
     * The flag must be set before the check starts so the ping-terminal DB observer reacts to its
     * result.
     */
    @Override
    public void launchLui() {
        mIsLaunchLuiClicked = true;
        connectToTerminal();
    }

    /**
     * The only observer that reads mIsLaunchLuiClicked is the one on getPingTerminalLiveData in
     * observeUiData.
     */
    private void connectToTerminal() {
        showProgressDialog(R.string.general_please_wait, R.string.fetching_information_generic);
        ivOvtVM.checkPingRequest();
    }

    private void showProgressDialog(int titleResId, int messageResId) {
        Timber.i("showProgressDialog");
        DialogInfo progressDialog = ivOvtVM.prepareAlertDialog(DialogInfo.DIALOG_PROGRESS,DialogInfo.NULL_RESOURCE,
                DialogInfo.NULL_RESOURCE, titleResId, messageResId, null, null, null);
        mDialogUtil.showDialog(getContext(), progressDialog);
    }

    /**
     * A tap on the ESN image calls the ESN API directly, without pinging the terminal first.
     */
    @Override
    public void onGetEsnImgClicked() {
        callEsnApi();
    }

    /**
     * The loading dialog is dismissed on a non-null response by the dismiss-all in
     * observeEsnResponse.
     */
    private void callEsnApi(){
        DialogInfo progressDialog = new DialogInfo();
        progressDialog.dialogType = DialogInfo.DIALOG_PROGRESS;
        progressDialog.resMessage = R.string.loading;
        mDialogUtil.showProgressDialog(getActivity() , progressDialog);
        ivOvtVM.callGetEsnApi();
    }

    /**
     * Any workflow DB change refreshes the top bar status for this workflow id.
     */
    @Override
    protected void onWorkFlowDBChange() {
        super.onWorkFlowDBChange();
        mWorkflowVM.checkAndUpdateTopBarStatus(getWorkFlowId());
    }

    /**
     * Removes the ESN observer on exit so later ESN responses no longer update the adapter.
     */
    @Override
    protected void onWorkFlowExit() {
        super.onWorkFlowExit();
        ivOvtVM.getEsnResponseLiveData().removeObservers(this);
    }

    private void launchOvt(String url){
        Intent intent = new Intent(getContext(),WebViewActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("showAddressBar",true);
        startActivity(intent);
    }
}
