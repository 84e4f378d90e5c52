/*
 * Renders the pre-sign work-flow step "S1" as a list of order rows, each followed by its question,
 * installation-extra and signature rows, and saves every answer through PreSignVM. On work-flow
 * entry, attempted-work-flow info from the view model goes to renderFsoDetailUI. That method
 * builds one PreSignData per in-progress order, caches it by order id and assembles the adapter
 * list. Adapter callbacks look up that cached PreSignData, change it and save it. Signature
 * capture starts CaptureSignatureActivity for a result; the view model turns the result into
 * SignatureData, and an observer applies it to the remembered item. The mCanOpenSignature flag
 * blocks a second launch until a result arrives.
 */
package com.raltavia.oasis.view;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.raltavia.oasis.R;
import com.raltavia.oasis.adapters.PreSignListAdapter;
import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.model.inbound.pojo.QuestionInB;
import com.raltavia.oasis.model.outbound.pojo.workflow.ArrivalData;
import com.raltavia.oasis.model.outbound.pojo.workflow.InstallationExtraData;
import com.raltavia.oasis.model.outbound.pojo.workflow.PreSignData;
import com.raltavia.oasis.model.outbound.pojo.workflow.SignatureData;
import com.raltavia.oasis.repository.ConfigRepository;
import com.raltavia.oasis.repository.WorkFlowRepository;
import com.raltavia.oasis.utilities.helper.DateHelper;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.utilities.pojo.PreSignAdapterListItem;
import com.raltavia.oasis.utilities.pojo.WorkFlowEntityAndOrderInB;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;
import com.raltavia.oasis.utilities.pojo.workflow.OrderAttemptedWorkFlowInfo;
import com.raltavia.oasis.view.custom.LinearLayoutManagerWithSmoothScroller;
import com.raltavia.oasis.viewmodel.BaseWorkFlowVM;
import com.raltavia.oasis.viewmodel.PreSignVM;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * This fragment is used to render the UI of PreSign
 * <br>It also communicates with {@link PreSignVM} for business logic and data load and save.
 */
public class PreSignFragment extends BaseWorkFlowFragment implements PreSignListAdapter.CallbackListener {

    /**
     * Request code for the capture activity; onActivityResult forwards data to the view model only
     * for this code together with RESULT_OK.
     */
    private static final int SIGNATURE_RESULT = 100;
    private RecyclerView mParentRecycleView;
    private PreSignVM mPreSignViewModel;
    private PreSignListAdapter mPreSignListAdapter;
    /**
     * Item whose signature is being captured. It is set in onStartCaptureActivity and read both
     * when building the capture intent and by the signature observer, and it is not cleared
     * afterwards.
     */
    private PreSignAdapterListItem mSelectedItem = null;
    /**
     * Guards against repeated taps opening several capture screens. It is cleared when one is
     * launched and set again in onActivityResult for any request or result code, including a
     * cancel.
     */
    private boolean mCanOpenSignature = true;
    private DialogUtil mDialogUtil;
    private WorkFlowOrderGroupInfo mWorkFlowOrderGroupInfo;
    /**
     * PreSignData per orderId, filled by renderFsoDetailUI. Every callback fetches the same
     * instance from here, so successive edits to an order build up on one object before each save.
     * Entries are overwritten on re-render and never removed.
     */
    private HashMap<String, PreSignData> mPreSignDataHashMap = new HashMap<>();

    public static PreSignFragment newInstance() {
        PreSignFragment fragment = new PreSignFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so it is ready before onWorkFlowEnter; when it is null, nothing is
        // rendered.
        mWorkFlowOrderGroupInfo = getWorkFlowOrderGroupInfo();
    }


    @Override
    protected void initViews(View view) {
        mParentRecycleView = (RecyclerView) view.findViewById(R.id.pre_sign_container);
        mParentRecycleView.setNestedScrollingEnabled(false);
        LinearLayoutManagerWithSmoothScroller linearLayoutManager = new LinearLayoutManagerWithSmoothScroller(getContext());
        mParentRecycleView.setLayoutManager(linearLayoutManager);
    }

    @Override
    protected void initViewModel() {
        mDialogUtil = new DialogUtil();
        // The view model is scoped to this fragment. The observer is registered at once so that a
        // signature result that arrives after returning from the capture activity is delivered.
        // onWorkFlowEnter and the adapter callbacks dereference mPreSignViewModel, so this must
        // run before them.
        mPreSignViewModel = ViewModelProviders.of(this).get(PreSignVM.class);
        observeCaptureSignatureImage();
    }

    @Override
    protected void removeObservers() {
        // no listener to be removed
    }

    @Override
    protected void onWorkFlowEnter() {
        super.onWorkFlowEnter();
        if (mWorkFlowOrderGroupInfo != null) {
            // Uses the same work-flow id that getWorkFlowId returns.
            ArrayList<OrderAttemptedWorkFlowInfo> attemptedWorkFlowInfos = mPreSignViewModel.getAllAttemptedList(mWorkFlowOrderGroupInfo, "S1");
            renderFsoDetailUI(attemptedWorkFlowInfos);
        }
    }

    public void renderFsoDetailUI(ArrayList<OrderAttemptedWorkFlowInfo> attemptedWorkFlowInfos) {
        // Only in-progress work flows of the group produce rows. If the list is null or empty, no
        // adapter is set and the recycler keeps whatever it showed before.
        ArrayList<WorkFlowEntityAndOrderInB> inProgressWorkFlowList = WorkFlowRepository.getInstance().getInProgressWorkFlowList(mWorkFlowOrderGroupInfo.orderGroupInB);
        if (inProgressWorkFlowList != null && inProgressWorkFlowList.size() != 0) {
            List<PreSignAdapterListItem> adapterListItems = new ArrayList<>();
            for (int i = 0; i < inProgressWorkFlowList.size(); i++) {
                WorkFlowEntityAndOrderInB workFlowEntityAndOrderInB = inProgressWorkFlowList.get(i);
                OrderInB orderInB = workFlowEntityAndOrderInB.orderInB;
                //Setting Parent data object
                PreSignData preSignData = mPreSignViewModel.getPreSignData(orderInB, attemptedWorkFlowInfos);
                // The entry is stored even when preSignData is null, in which case getPreSignData
                // returns null for that order.
                mPreSignDataHashMap.put(orderInB.orderId, preSignData);
                PreSignAdapterListItem orderAdapterItem = new PreSignAdapterListItem(orderInB);
                // parent order row
                orderAdapterItem.viewType = 0;
                adapterListItems.add(orderAdapterItem);
                //child items
                if (preSignData != null) {
                    // The current screen data is saved for each order with data as soon as it is
                    // rendered, not only after an edit.
                    mPreSignViewModel.saveDataAfterScreenSelection(orderInB, workFlowEntityAndOrderInB.getArrivalCount(), preSignData);
                    getOtherUIData(preSignData, orderInB, adapterListItems, workFlowEntityAndOrderInB);
                    // modifiedChildList receives the whole accumulated list, including rows of
                    // earlier orders. Its result replaces the list, and later orders append to
                    // that result.
                    adapterListItems = mPreSignViewModel.modifiedChildList(adapterListItems);
                }
            }
            // A fresh adapter is built on every render, with this fragment as its callback
            // listener.
            mPreSignListAdapter = new PreSignListAdapter(getActivity(), adapterListItems);
            mPreSignListAdapter.setListener(this);
            mParentRecycleView.setAdapter(mPreSignListAdapter);
        }
    }

    /**
     * Appends one order's rows to adapterListItems and returns the same list; the caller ignores
     * the return value. The order is: required BOOLEAN/LIST/SMALLNOTE/NOTE questions, then
     * optional ones, then one installation-extra row, then required signatures, then optional
     * signatures, each group keeping question order. Example: [optional NOTE, required SIGNATURE,
     * required BOOLEAN] gives BOOLEAN, NOTE, extra, SIGNATURE. Questions of any other type get no
     * row.
     */
    private List<PreSignAdapterListItem> getOtherUIData(PreSignData preSignData, OrderInB orderInB, List<PreSignAdapterListItem> adapterListItems, WorkFlowEntityAndOrderInB workFlowEntityAndOrderInB) {

        Gson gson = new Gson();
        // Parsed from the work flow's JSON. It is dereferenced only for SIGNATURE questions, to
        // build the "latitude, longitude" text.
        ArrivalData arrivalData = gson.fromJson(workFlowEntityAndOrderInB.getWorkFlowData(), ArrivalData.class);
        List<PreSignAdapterListItem> adapterListExtraItems = new ArrayList<>();
        List<PreSignAdapterListItem> adapterListExtraExtraItems = new ArrayList<>();
        List<PreSignAdapterListItem> optionalSignatureList = new ArrayList<>();
        List<PreSignAdapterListItem> requiredSignatureList = new ArrayList<>();
        if (preSignData.getQuestionData() != null) {
            ArrayList<QuestionInB> questionInBS = preSignData.getQuestionData();
            // The counter is local to each call, so the first signature of every order, not just
            // the first overall, gets the top margin.
            int count = 0;
            for (int i = 0; i < questionInBS.size(); i++) {
                QuestionInB questionInB = questionInBS.get(i);
                PreSignAdapterListItem commonAdapterListItem = new PreSignAdapterListItem(orderInB, questionInB);
                // required questions go straight after the order row, optional ones after all required ones
                if (questionInB.getType().equals("BOOLEAN") || questionInB.getType().equals("LIST")) {
                    commonAdapterListItem.arrivalCount = workFlowEntityAndOrderInB.getArrivalCount();
                    commonAdapterListItem.viewType = 1;
                    // BOOLEAN and LIST share one questionType, while SMALLNOTE and NOTE each get
                    // their own, which tells the adapter how to draw the question row.
                    commonAdapterListItem.questionType = 6;
                    // Only a req value of exactly "1" marks a question as required; null or any
                    // other value counts as optional.
                    if (questionInB.getReq() != null && questionInB.getReq().equals("1")) {
                        adapterListItems.add(commonAdapterListItem);
                    } else {
                        adapterListExtraItems.add(commonAdapterListItem);
                    }
                } else if (questionInB.getType().equals("SMALLNOTE")) {
                    commonAdapterListItem.arrivalCount = workFlowEntityAndOrderInB.getArrivalCount();
                    commonAdapterListItem.viewType = 1;
                    commonAdapterListItem.questionType = 5;
                    if (questionInB.getReq() != null && questionInB.getReq().equals("1")) {
                        adapterListItems.add(commonAdapterListItem);
                    } else {
                        adapterListExtraItems.add(commonAdapterListItem);
                    }
                } else if (questionInB.getType().equals("NOTE")) {
                    commonAdapterListItem.arrivalCount = workFlowEntityAndOrderInB.getArrivalCount();
                    commonAdapterListItem.viewType = 1;
                    commonAdapterListItem.questionType = 4;
                    if (questionInB.getReq() != null && questionInB.getReq().equals("1")) {
                        adapterListItems.add(commonAdapterListItem);
                    } else {
                        adapterListExtraItems.add(commonAdapterListItem);
                    }
                } else if (questionInB.getType().equals("SIGNATURE")) {
                    commonAdapterListItem.viewType = 2;
                    commonAdapterListItem.latLong = arrivalData.latitude + ", " + arrivalData.longitude;
                    commonAdapterListItem.arrivalCount = workFlowEntityAndOrderInB.getArrivalCount();
                    // only the first signature gets the extra top margin
                    if (count == 0) {
                        commonAdapterListItem.topMargin = (int) getResources().getDimension(R.dimen.dp_10);
                        count++;
                    }
                    if (questionInB.getReq() != null && questionInB.getReq().equals("1")) {
                        requiredSignatureList.add(commonAdapterListItem);
                    } else {
                        optionalSignatureList.add(commonAdapterListItem);
                    }
                }
            }
        }

        // Exactly one installation-extra row is added per order, even when there is no question
        // data.
        PreSignAdapterListItem installationSignatureExtraItem = new PreSignAdapterListItem(orderInB, preSignData.getInstallationExtraData());
        installationSignatureExtraItem.viewType = 3;
        installationSignatureExtraItem.arrivalCount = workFlowEntityAndOrderInB.getArrivalCount();
        adapterListExtraExtraItems.add(installationSignatureExtraItem);

        adapterListItems.addAll(adapterListExtraItems);
        adapterListItems.addAll(adapterListExtraExtraItems);
        adapterListItems.addAll(requiredSignatureList);
        adapterListItems.addAll(optionalSignatureList);
        return adapterListItems;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_pre_sign;
    }

    @Override
    protected String getWorkFlowId() {
        // This id also names the capture folder and the "screen" extra, and it drives the top-bar
        // status check.
        return "S1";
    }

    @Override
    protected BaseWorkFlowVM getViewModel() {
        return mPreSignViewModel;
    }

    private void observeCaptureSignatureImage() {

        // The observer is bound to this fragment's lifecycle. A null SignatureData is still passed
        // to setSignatureData.
        mPreSignViewModel.getCaptureSignatureData().observe(this, new Observer<SignatureData>() {
            @Override
            public void onChanged(@Nullable SignatureData signatureData) {
                if (mSelectedItem != null) {
                    mSelectedItem.questionData.setSignatureData(signatureData);
                    // The whole list is refreshed because the selected item's position is not
                    // tracked.
                    mPreSignListAdapter.notifyDataSetChanged();
                    // Saved together with the cached PreSignData of the item's order.
                    mPreSignViewModel.saveDataToDB(mSelectedItem, getPreSignData(mSelectedItem.workflowOrderInfo.orderId));
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reset before the request-code check, so a cancelled or failed capture also allows a new
        // launch.
        mCanOpenSignature = true;
        if (requestCode == SIGNATURE_RESULT && resultCode == Activity.RESULT_OK) {
            // The view model handles the result extras; the observer in
            // observeCaptureSignatureImage then applies whatever SignatureData it emits to
            // mSelectedItem.
            mPreSignViewModel.handleCaptureSignatureResult(data.getExtras());
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onStartCaptureActivity(PreSignAdapterListItem item) {
        // Taps made while a capture is pending are ignored, so mSelectedItem cannot change under a
        // running capture.
        if (mCanOpenSignature) {
            mCanOpenSignature = false;
            mSelectedItem = item;
            startCaptureSignatureTask();
        }
    }

    @Override
    public void showSignatureView(String filePath) {
        Intent intent = new Intent(getActivity(), SignatureDisplayActivity.class);
        intent.putExtra("imagePath", filePath);
        startActivity(intent);
    }


    @Override
    public void updateInstallationExtraViewData(PreSignAdapterListItem adapterListItem, InstallationExtraData installationExtraData) {
        // The cached object is changed in place, so other rows of the same order see the new
        // installation data.
        PreSignData preSignData = getPreSignData(adapterListItem.workflowOrderInfo.orderId);
        preSignData.setInstallationExtraData(installationExtraData);
        mPreSignViewModel.saveDataToDB(adapterListItem, preSignData);
    }

    @Override
    public void updateMountDishData(PreSignAdapterListItem adapterListItem) {
        // For any other questionType, the PreSignData is saved unchanged.
        PreSignData preSignData = getPreSignData(adapterListItem.workflowOrderInfo.orderId);
        // 7: mount type, 8: dish location
        if (adapterListItem.questionType == 7) {
            preSignData.setMountType(adapterListItem.questionData.getAnswer());
        } else if (adapterListItem.questionType == 8) {
            preSignData.setDishLocation(adapterListItem.questionData.getAnswer());
        }
        mPreSignViewModel.saveDataToDB(adapterListItem, preSignData);
    }

    @Override
    public void saveDataToDB(PreSignAdapterListItem adapterListItem, PreSignData preSignData) {
        mPreSignViewModel.saveDataToDB(adapterListItem, preSignData);
    }

    @Override
    public PreSignData getPreSignData(String orderInB) {
        // The key is an order id. Orders that have not been rendered return null.
        return mPreSignDataHashMap.get(orderInB);
    }

    private void startCaptureSignatureTask() {
        // A single timestamp feeds the date, the time and the milliseconds, so all three agree.
        Date cur_dt = Calendar.getInstance().getTime();
        String dateText = DateHelper.getInstance().getDateString(cur_dt);
        String installerText = "IN" + mSelectedItem.workflowOrderInfo.BASIC_INFO.INSTALLER_ID;

        String timeTXT = DateHelper.getInstance().getTimeString(cur_dt);
        long t = cur_dt.getTime();
        // Milliseconds from 0 to 999, not zero-padded. For example, a time ending in 045 ms gives
        // "45".
        String timeStr = String.valueOf(t % 1000);
        // milliseconds are inserted before the part after the first space
        String timeText = timeTXT.substring(0, timeTXT.indexOf(" ")) + ":" + timeStr + timeTXT.substring(timeTXT.indexOf(" "));
        String postSignMsg;
        // Non-NEP consumer groups show the S1 agree note after signing; every other group type
        // shows the general post-sign message.
        if (mSelectedItem.workflowOrderInfo.groupType == OrderGroupInB.TYPE_NON_NEP_CONSUMER) {
            postSignMsg = ConfigRepository.getInstance().getConfigMessage().S1_AGREE_NOTE;
        } else {
            postSignMsg = ConfigRepository.getInstance().getConfigMessage().POSTSIGN_MSG;
        }
        String isPhotoExport = ConfigRepository.getInstance().getUserConfigScreenValue("PHOTO_EXPORT");
        boolean isExportRequired = false;
        if (!FormatUtil.isNullOrEmpty(isPhotoExport)) {
            // Export is required only when PHOTO_EXPORT parses to 1. A null or empty value leaves
            // it false, and any value that is present must be numeric.
            if (Integer.parseInt(isPhotoExport) == 1) {
                isExportRequired = true;
            }
        }

        Intent intent = new Intent(getActivity(), CaptureSignatureActivity.class);
        intent.putExtra("fileName", mSelectedItem.questionData.getId());
        String quesText = mSelectedItem.questionData.getDesc();
        // Required questions get a "* " prefix in the capture screen's description.
        if (mSelectedItem.questionData.getReq() != null && mSelectedItem.questionData.getReq().equals("1")) {
            quesText = "* " + quesText;
        }
        intent.putExtra("quesDesc", quesText);
        // Each order and arrival gets its own folder. For example, orderId "A7" with arrivalCount
        // 2 gives "A7_2/S1".
        intent.putExtra("folderName", mSelectedItem.workflowOrderInfo.orderId + "_" + mSelectedItem.arrivalCount + "/" + "S1");
        intent.putExtra("isExportRequire", isExportRequired);
        intent.putExtra("screen", "S1");
        intent.putExtra("postSignMsg", postSignMsg);
        intent.putExtra("sanFsoText", mSelectedItem.workflowOrderInfo.SAN + "," + " " + mSelectedItem.workflowOrderInfo.SO_ID);
        // Produces "IN<installer id>, <date>, <time with ms>" as the identity and time stamp line
        // on the capture screen.
        intent.putExtra("perIdDateText", installerText + "," + " " + dateText + "," + " " + timeText);
        intent.putExtra("locationText", mSelectedItem.latLong);
        startActivityForResult(intent, SIGNATURE_RESULT);
    }

    @Override
    protected void onWorkFlowDBChange() {
        super.onWorkFlowDBChange();
        // After every work-flow database change, the top bar is re-checked for this step's id.
        mWorkflowVM.checkAndUpdateTopBarStatus(getWorkFlowId());
    }

    /**
     * This method displays the alert dialog based on resource id's
     *
     * @param title             id for title
     * @param message           id for alert dialog message
     * @param positiveBtnLabel  id for positive button
     * @param negativeBtnLabel  id for negative button
     * @param mPositiveListener listener for positive button on alert
     * @param mNegativeListener listener for negative button on alert
     */
    @Override
    public void displayAlertDialog(int title, int message, int positiveBtnLabel,
                                   int negativeBtnLabel, DialogUtil.AlertButtonClickListener mPositiveListener,
                                   DialogUtil.AlertButtonClickListener mNegativeListener) {
        // The view model converts the resource ids and listeners into a DialogInfo, which the
        // DialogUtil created in initViewModel then shows.
        DialogInfo dialogInfo = mPreSignViewModel.prepareAlertDialog(title, message, positiveBtnLabel, negativeBtnLabel, mPositiveListener
                , mNegativeListener);
        mDialogUtil.showAlertDialog(getContext(), dialogInfo);
    }

}
