/*
 * Builds the customer-accept (S2) workflow screen as one RecyclerView driven by
 * CustomerAcceptListAdapter. On workflow entry it gathers the attempted S1 and S2 data, loads the
 * group's in-progress workflows and turns each order into list items. Both enterprise group types
 * feed a single combined card (view type 5 or 6), while other orders get a header, question and
 * signature items, and their customer-accept data is kept in mStandaloneAcceptData. The adapter
 * calls back here to start signature capture, preview images, show dialogs and persist data. A
 * capture result goes through onActivityResult to the view model, whose LiveData observer updates
 * the selected item and saves it.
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
import com.raltavia.oasis.adapters.CustomerAcceptListAdapter;
import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.model.inbound.pojo.QuestionInB;
import com.raltavia.oasis.model.outbound.database.WorkFlowEntity;
import com.raltavia.oasis.model.outbound.pojo.workflow.ArrivalData;
import com.raltavia.oasis.model.outbound.pojo.workflow.CustomerAcceptData;
import com.raltavia.oasis.model.outbound.pojo.workflow.EnterpriseOrderData;
import com.raltavia.oasis.model.outbound.pojo.workflow.InstallationExtraData;
import com.raltavia.oasis.model.outbound.pojo.workflow.PreSignData;
import com.raltavia.oasis.model.outbound.pojo.workflow.SignatureData;
import com.raltavia.oasis.repository.ConfigRepository;
import com.raltavia.oasis.repository.WorkFlowRepository;
import com.raltavia.oasis.utilities.helper.DateHelper;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.pojo.CustomerAcceptAdapterListItem;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.utilities.pojo.WorkFlowEntityAndOrderInB;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;
import com.raltavia.oasis.utilities.pojo.workflow.OrderAttemptedWorkFlowInfo;
import com.raltavia.oasis.view.custom.LinearLayoutManagerWithSmoothScroller;
import com.raltavia.oasis.viewmodel.BaseWorkFlowVM;
import com.raltavia.oasis.viewmodel.CustomerAcceptVM;
import com.raltavia.oasis.viewmodel.PreSignVM;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Acts as the adapter's CallbackListener, so every save, dialog and capture request from a list
 * row is routed through this fragment.
 */
public class CustomerAcceptFragment extends BaseWorkFlowFragment implements CustomerAcceptListAdapter.CallbackListener {

    /**
     * Read in onCreate; onWorkFlowEnter renders nothing while it is null.
     */
    private WorkFlowOrderGroupInfo mWorkFlowOrderGroupInfo;
    private DialogUtil mDialogUtil;
    private RecyclerView mParentRecycleView;
    /**
     * Row whose signature capture is in flight; set in onStartCaptureActivity and read by
     * startCaptureSignatureTask and the signature observer.
     */
    private CustomerAcceptAdapterListItem mSelectedItem = null;
    private CustomerAcceptListAdapter mCustomerAcceptListAdapter;
    private CustomerAcceptVM mCustomerAcceptVM;
    private PreSignVM mPreSignVM;
    /**
     * Rewritten for every order in renderFsoDetailUI, so after rendering it holds the last order's
     * data; saves use it as a fallback when mStandaloneAcceptData has no entry for a row.
     */
    private CustomerAcceptData mCustomerAcceptData;
    /**
     * Customer-accept data of each standalone order, keyed by orderId + "_" + arrivalCount.
     */
    private final Map<String, CustomerAcceptData> mStandaloneAcceptData = new HashMap<>();
    /**
     * Set when a combined card's data is saved, so that onWorkFlowDBChange redraws the list once,
     * after the database write has been observed.
     */
    private boolean isSignatureDataModified;
    /**
     * Request code that onActivityResult matches to recognise a returning signature capture.
     */
    private static final int SIGNATURE_RESULT = 100;
    /**
     * Blocks a second capture launch while one is open; onActivityResult sets it back to true.
     */
    private boolean mCanOpenSignature = true;

    public static CustomerAcceptFragment newInstance() {
        return new CustomerAcceptFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWorkFlowOrderGroupInfo = getWorkFlowOrderGroupInfo();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_customer_accept;
    }

    @Override
    protected void initViews(View view) {
        mParentRecycleView = view.findViewById(R.id.customer_accept_container);
        // The list does not take part in nested scrolling, so an enclosing scroll container
        // handles it.
        mParentRecycleView.setNestedScrollingEnabled(false);
        mParentRecycleView.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(getContext()));
    }

    @Override
    protected void initViewModel() {
        mDialogUtil = new DialogUtil();
        // Both view models are scoped to this fragment, so they outlive configuration changes
        // together with it.
        mCustomerAcceptVM = ViewModelProviders.of(this).get(CustomerAcceptVM.class);
        mPreSignVM = ViewModelProviders.of(this).get(PreSignVM.class);
        // Registered only after mCustomerAcceptVM exists, because the observer reads its LiveData.
        observeCaptureSignatureImage();
    }

    @Override
    protected void onWorkFlowEnter() {
        super.onWorkFlowEnter();
        if (mWorkFlowOrderGroupInfo != null) {
            // S2 attempts supply the consumer orders' customer-accept data; S1 attempts supply the
            // pre-sign data that can add installation extra rows.
            ArrayList<OrderAttemptedWorkFlowInfo> s2AttemptedList = mCustomerAcceptVM
                    .getAllAttemptedList(mWorkFlowOrderGroupInfo, "S2");
            ArrayList<OrderAttemptedWorkFlowInfo> s1AttemptedList = mCustomerAcceptVM
                    .getAllAttemptedList(mWorkFlowOrderGroupInfo, "S1");
            renderFsoDetailUI(s1AttemptedList, s2AttemptedList);
        }
    }

    public void renderFsoDetailUI(final ArrayList<OrderAttemptedWorkFlowInfo> s1AttemptedList,
                                  final ArrayList<OrderAttemptedWorkFlowInfo> s2AttemptedList) {
        Timber.d("renderFsoDetailUI");
        // Only workflows still in progress for this order group become rows; when the list is null
        // or empty, no adapter is set and the screen stays blank.
        ArrayList<WorkFlowEntityAndOrderInB> workFlowOrderList = WorkFlowRepository.getInstance()
                .getInProgressWorkFlowList(mWorkFlowOrderGroupInfo.orderGroupInB);
        // Index in workFlowOrderList of the parent order; it becomes the combined card's
        // selectedIndex and stays 0 when no order matches.
        int defaultTopPosition = 0;
        String parentOrderId = mCustomerAcceptVM.getParentOrderId(mWorkFlowOrderGroupInfo);

        if (workFlowOrderList != null && workFlowOrderList.size() != 0) {
            // Outer map is keyed by orderId; the inner map links question ids to whether they are
            // checked and feeds the enterprise card border colour.
            LinkedHashMap<String, LinkedHashMap<String, Boolean>> totalOrderWithValidationMap = mCustomerAcceptVM
                    .performScreenValidation(workFlowOrderList);
            // Other S2 workflows of the same arrival; non-consumer orders take their accept data
            // from them, and they are also passed to the combined card.
            RealmResults<WorkFlowEntity> sameArrivalWorkFlows = WorkFlowRepository.getInstance()
                    .getSameArrivalAnotherWorkFlowList(workFlowOrderList, "S2");
            List<CustomerAcceptAdapterListItem> mCustomerAcceptListItems = new ArrayList<>();

            //Mobility Multiple Order
            List<EnterpriseOrderData> expandedOrderData = new ArrayList<>();
            List<EnterpriseOrderData> enterpriseOrderData = new ArrayList<>();

            for (int i = 0; i < workFlowOrderList.size(); i++) {
                WorkFlowEntityAndOrderInB workFlowData = workFlowOrderList.get(i);
                OrderInB orderInB = workFlowData.orderInB;
                PreSignData preSignData = mPreSignVM.getPreSignData(orderInB, s1AttemptedList);
                LinkedHashMap<String, Boolean> validationResult = totalOrderWithValidationMap.get(orderInB.orderId);

                // Consumer orders take accept data from their own attempted S2 workflow, and every
                // other group takes it from the same-arrival workflows; each case overwrites the
                // shared field.
                if (orderInB.groupType == OrderGroupInB.TYPE_NON_NEP_CONSUMER) {
                    OrderAttemptedWorkFlowInfo consumerAttemptedWorkFlow = mCustomerAcceptVM
                            .getConsumerTypeAttemptedWorkFlow(orderInB, s2AttemptedList);
                    mCustomerAcceptData = mCustomerAcceptVM
                            .getCustomerAcceptData(consumerAttemptedWorkFlow, null, orderInB);
                } else {
                    mCustomerAcceptData = mCustomerAcceptVM
                            .getCustomerAcceptData(null, sameArrivalWorkFlows, orderInB);
                }

                if (parentOrderId != null && parentOrderId.equals(orderInB.orderId)) {
                    defaultTopPosition = i;
                }

                // NEP enterprise and non-NEP enterprise orders are not given rows of their own
                // here; prepareAdapterData adds them to the list of their type for the combined
                // card.
                if (orderInB.groupType == OrderGroupInB.TYPE_NEP_ENT) {
                    prepareAdapterData(orderInB, expandedOrderData, workFlowData, validationResult);
                } else if (orderInB.groupType == OrderGroupInB.TYPE_NON_NEP_ENT) {
                    if (parentOrderId != null && parentOrderId.equals(orderInB.orderId)) {
                        defaultTopPosition = i;
                    }
                    prepareAdapterData(orderInB, enterpriseOrderData, workFlowData, validationResult);
                } else {
                    //Here we are preparing data for the remaining order types
                    CustomerAcceptAdapterListItem listItem = new CustomerAcceptAdapterListItem(orderInB);
                    // View type 0 is the order's header row; its questions follow it only when
                    // accept data exists.
                    listItem.viewType = 0;
                    mCustomerAcceptListItems.add(listItem);
                    if (mCustomerAcceptData != null) {
                        // Saved with view type 2; both the save and the map entry require non-null
                        // accept data.
                        mCustomerAcceptVM.saveDataToDB(workFlowData.getArrivalCount(), 2, orderInB,
                                mCustomerAcceptData);
                        // Key is orderId, underscore, arrival count, e.g. order "A1" on arrival 2
                        // gives "A1_2"; the observer and saveDataToDB rebuild the same key.
                        mStandaloneAcceptData.put(orderInB.orderId + "_" + workFlowData.getArrivalCount(),
                                mCustomerAcceptData);
                        // getAdapterUIData appends to the same list and returns it, so the
                        // reassignment keeps the same object.
                        mCustomerAcceptListItems = getAdapterUIData(orderInB, mCustomerAcceptListItems, workFlowData);
                    }
                }
                // Any group type with installation extra data gets a view type 3 row after that
                // order's other rows.
                if (preSignData != null && preSignData.getInstallationExtraData() != null) {
                    CustomerAcceptAdapterListItem listItem = new CustomerAcceptAdapterListItem(orderInB,
                            preSignData.getInstallationExtraData());
                    listItem.viewType = 3;
                    mCustomerAcceptListItems.add(listItem);
                }
            }

            //Here we are preparing data for multiple or expanded mobility
            if (expandedOrderData.size() > 0 || enterpriseOrderData.size() > 0) {
                // Only one combined card is shown: if both lists have orders, the non-NEP list
                // wins with type 6 and the NEP orders get no card. For example, 2 NEP and 1
                // non-NEP order give one type 6 card holding 1 order.
                int viewType = 5;
                List<EnterpriseOrderData> finalEnterpriseOrderData = expandedOrderData;
                if (enterpriseOrderData.size() > 0) {
                    viewType = 6;
                    finalEnterpriseOrderData = enterpriseOrderData;
                }

                CustomerAcceptAdapterListItem listItem = new CustomerAcceptAdapterListItem(finalEnterpriseOrderData,
                        workFlowOrderList, sameArrivalWorkFlows);
                listItem.viewType = viewType;
                listItem.selectedIndex = defaultTopPosition;
                // Appended last, so the combined card sits below all standalone rows.
                mCustomerAcceptListItems.add(listItem);
            }

            // A new adapter is built on each render, replacing any earlier one.
            mCustomerAcceptListAdapter = new CustomerAcceptListAdapter(getActivity(), mCustomerAcceptListItems);
            mCustomerAcceptListAdapter.setListener(this);
            mParentRecycleView.setAdapter(mCustomerAcceptListAdapter);
        }
    }

    /**
     * Wraps one enterprise order for the combined card. It reads mCustomerAcceptData, so the
     * caller must set that field for this order first.
     */
    private void prepareAdapterData(OrderInB orderInB, List<EnterpriseOrderData> orderDataList,
                                    WorkFlowEntityAndOrderInB workFlowData,
                                    LinkedHashMap<String, Boolean> validationResult) {
        Timber.d("prepareAdapterData");
        EnterpriseOrderData orderData = new EnterpriseOrderData();
        Gson gson = new Gson();
        // The workflow's JSON is parsed as ArrivalData for coordinates; latitude 1.5 and longitude
        // 2.5 give "1.5, 2.5".
        ArrivalData arrivalPojo = gson.fromJson(workFlowData.getWorkFlowData(), ArrivalData.class);
        orderData.setLatLong(arrivalPojo.latitude + ", " + arrivalPojo.longitude);
        orderData.setArrivalTime(
                DateHelper.getInstance().getLastRefreshDateString(workFlowData.getAttemptTime()));
        orderData.setOrderInB(orderInB);
        orderData.setArrivalCount(workFlowData.getArrivalCount());
        // Id is orderId + "S2" + arrival count, e.g. "A1S21" for order A1 on arrival 1.
        orderData.setWorkFlowEntityId(
                orderInB.orderId + "S2" + workFlowData.getArrivalCount());
        orderData.setBorderColorStatus(getBorderColorStatus(validationResult, orderInB.groupType));
        // A missing link description is filled with the "not captured" text, so the card always
        // has a label.
        if (mCustomerAcceptData.getLinkDesc() == null) {
            mCustomerAcceptData.setLinkDesc(getString(R.string.not_captured_txt), false);
        }

        orderData.setCustomerAcceptData(mCustomerAcceptData);
        orderDataList.add(orderData);
        // The saved view type matches the card type: 5 for NEP enterprise, 6 for non-NEP
        // enterprise.
        if (orderInB.groupType == OrderGroupInB.TYPE_NEP_ENT) {
            mCustomerAcceptVM.saveDataToDB(workFlowData.getArrivalCount(), 5, orderInB, mCustomerAcceptData);
        } else if (orderInB.groupType == OrderGroupInB.TYPE_NON_NEP_ENT) {
            mCustomerAcceptVM.saveDataToDB(workFlowData.getArrivalCount(), 6, orderInB, mCustomerAcceptData);
        }
    }

    /**
     * Card border state from the question checks: 0 when an IV or OVT node is checked and every
     * other question is checked, 2 when an IV or OVT node is checked but some other is not, 1 when
     * no IV or OVT node is checked. For example, {IV:true, Q1:false} gives 2, {OVT:false, Q1:true}
     * gives 1, and an empty map gives 1.
     */
    private int getBorderColorStatus(LinkedHashMap<String, Boolean> validationResult, int groupType) {
        Timber.d("getBorderColorStatus");
        boolean isIvo = false;
        boolean allOtherChecked = true;
        int cardBorderColor = 1;

        for (Map.Entry<String, Boolean> questionData : validationResult.entrySet()) {
            String questionId = questionData.getKey();
            boolean checked = questionData.getValue();
            // Question ids IV and OVT match in any letter case.
            boolean isIvoNode = questionId.equalsIgnoreCase("IV") || questionId.equalsIgnoreCase("OVT");

            if (isIvoNode && checked) {
                isIvo = true;
            }

            if (!isIvoNode && !checked)
                allOtherChecked = false;
        }

        // 0: all checked, 1: none checked, 2: partially checked
        if (isIvo && !allOtherChecked) {
            cardBorderColor = 2;
        } else if (!isIvo) {
            cardBorderColor = 1;
        } else if (allOtherChecked) {
            cardBorderColor = 0;
        }

        return cardBorderColor;
    }

    //Standalone S2
    private List<CustomerAcceptAdapterListItem> getAdapterUIData(OrderInB orderInB,
                                                                 List<CustomerAcceptAdapterListItem> mCustomerAcceptListItems,
                                                                 WorkFlowEntityAndOrderInB workFlowData) {
        Timber.d("getAdapterUIData");
        Gson gson = new Gson();
        ArrivalData arrivalPojo = gson.fromJson(workFlowData.getWorkFlowData(), ArrivalData.class);
        List<CustomerAcceptAdapterListItem> mNonSignatureInfoList = new ArrayList<>();
        List<CustomerAcceptAdapterListItem> mRequiredSignatureInfoList = new ArrayList<>();
        List<CustomerAcceptAdapterListItem> mOptionalSignatureInfoList = new ArrayList<>();

        if (mCustomerAcceptData.getQuestionData() != null) {
            ArrayList<QuestionInB> questionInBs = mCustomerAcceptData.getQuestionData();
            CustomerAcceptAdapterListItem listItem;
            // margin counts signature questions given a top margin; only the first in question
            // order gets one, even when it is optional and ends up after the required signatures.
            for (int i = 0, margin = 0; i < questionInBs.size(); i++) {
                QuestionInB questionData = questionInBs.get(i);
                listItem = new CustomerAcceptAdapterListItem(orderInB, questionData);
                // Non-signature types map to questionType 9 for BOOLEAN or LIST, 8 for SMALLNOTE
                // and 7 for NOTE, all in view type 1; questions of any other type are left out.
                if (questionData.getType().equals("BOOLEAN") || questionData.getType().equals("LIST")) {
                    listItem.arrivalCount = workFlowData.getArrivalCount();
                    listItem.viewType = 1;
                    listItem.questionType = 9;

                    // A req value of "1" marks a question as required; null or any other value
                    // counts as optional.
                    if (questionData.getReq() != null && questionData.getReq().equals("1")) {
                        mCustomerAcceptListItems.add(listItem);
                    } else {
                        mNonSignatureInfoList.add(listItem);
                    }

                } else if (questionData.getType().equals("SMALLNOTE")) {
                    listItem.arrivalCount = workFlowData.getArrivalCount();
                    listItem.viewType = 1;
                    listItem.questionType = 8;

                    if (questionData.getReq() != null && questionData.getReq().equals("1")) {
                        mCustomerAcceptListItems.add(listItem);
                    } else {
                        mNonSignatureInfoList.add(listItem);
                    }

                } else if (questionData.getType().equals("NOTE")) {
                    listItem.arrivalCount = workFlowData.getArrivalCount();
                    listItem.viewType = 1;
                    listItem.questionType = 7;

                    if (questionData.getReq() != null && questionData.getReq().equals("1")) {
                        mCustomerAcceptListItems.add(listItem);
                    } else {
                        mNonSignatureInfoList.add(listItem);
                    }

                } else if (questionData.getType().equals("SIGNATURE")) {
                    listItem.viewType = 2;
                    // Signature rows carry the arrival coordinates so the capture screen can print
                    // them as its location text.
                    listItem.latLong = arrivalPojo.latitude + ", " + arrivalPojo.longitude;
                    listItem.arrivalCount = workFlowData.getArrivalCount();
                    if (margin == 0) {
                        listItem.topMargin = (int) getResources().getDimension(R.dimen.dp_10);
                        margin++;
                    }

                    if (questionData.getReq() != null && questionData.getReq().equals("1")) {
                        mRequiredSignatureInfoList.add(listItem);
                    } else {
                        mOptionalSignatureInfoList.add(listItem);
                    }
                }
            }
        }

        mCustomerAcceptListItems.addAll(mNonSignatureInfoList);
        mCustomerAcceptListItems.addAll(mRequiredSignatureInfoList);
        mCustomerAcceptListItems.addAll(mOptionalSignatureInfoList);

        return mCustomerAcceptListItems;
    }

    @Override
    protected BaseWorkFlowVM getViewModel() {
        // Hands the base workflow fragment the S2 view model.
        return mCustomerAcceptVM;
    }

    @Override
    protected void removeObservers() {

    }

    /**
     * Receives each captured signature. Combined cards (5 and 6) push the new link state to their
     * children and save the parent order's data. Other items refresh the whole list and save their
     * own order's customer-accept data.
     */
    private void observeCaptureSignatureImage() {
        Timber.d("observeCaptureSignatureImage");
        // Observed with this fragment as lifecycle owner, so results are delivered only while it
        // is active.
        mCustomerAcceptVM.getCaptureSignatureData().observe(this, new Observer<SignatureData>() {
            @Override
            public void onChanged(@Nullable SignatureData signatureData) {
                // A result that arrives with no selected row is dropped.
                if (mSelectedItem != null) {
                    mSelectedItem.setSignatureData(signatureData, getString(R.string.capture_txt));
                    if (mSelectedItem.viewType == 5 || mSelectedItem.viewType == 6) {
                        mCustomerAcceptListAdapter.updateAllChildLinkingState(true, mSelectedItem,
                                mSelectedItem.workflowOrderInfo.orderId);
                        // Lets onWorkFlowDBChange refresh the list after the combined card's data
                        // is stored.
                        isSignatureDataModified = true;
                        mCustomerAcceptVM.saveDataToDB(mSelectedItem.arrivalCount, mSelectedItem.viewType,
                                mSelectedItem.workflowOrderInfo, mSelectedItem.parentOrder.getCustomerAcceptData());
                    } else {
                        mCustomerAcceptListAdapter.notifyDataSetChanged();
                        // Looks up the row's own order data under the same key used in
                        // renderFsoDetailUI, falling back to the last rendered order's data.
                        CustomerAcceptData acceptData = mStandaloneAcceptData.get(
                                mSelectedItem.workflowOrderInfo.orderId + "_" + mSelectedItem.arrivalCount);
                        mCustomerAcceptVM.saveDataToDB(mSelectedItem.arrivalCount, mSelectedItem.viewType,
                                mSelectedItem.workflowOrderInfo, acceptData != null ? acceptData : mCustomerAcceptData);
                    }
                }
            }
        });
    }

    @Override
    public void updateInstallationExtraViewData(CustomerAcceptAdapterListItem primaryViewData, InstallationExtraData installationExtraData) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Capture is re-enabled for every result, including cancelled captures and other request
        // codes.
        mCanOpenSignature = true;
        switch (requestCode) {
            // There is no break, so a signature result also falls through to the base class
            // handler.
            case SIGNATURE_RESULT:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    mCustomerAcceptVM.handleCaptureSignatureResult(bundle);
                }
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onStartCaptureActivity(CustomerAcceptAdapterListItem mSelectedItem) {
        // A second tap before the capture screen returns is ignored, so only one capture is open
        // at a time.
        if (mCanOpenSignature) {
            mCanOpenSignature = false;
            this.mSelectedItem = mSelectedItem;
            startCaptureSignatureTask();
        }
    }

    @Override
    public void showSignatureView(String imagePath) {
        // Opens a read-only preview of a stored signature image.
        Intent preViewIntent = new Intent(getActivity(), SignatureDisplayActivity.class);
        preViewIntent.putExtra("imagePath", imagePath);
        startActivity(preViewIntent);
    }

    /**
     * Uses the same routing as the signature observer: combined cards save their parent's data and
     * flag a redraw; other rows save their own order's stored data.
     */
    @Override
    public void saveDataToDB(CustomerAcceptAdapterListItem viewData) {
        if (viewData.viewType == 5 || viewData.viewType == 6) {
            isSignatureDataModified = true;
            mCustomerAcceptVM.saveDataToDB(viewData.arrivalCount, viewData.viewType,
                    viewData.workflowOrderInfo, viewData.parentOrder.getCustomerAcceptData());
        } else {
            CustomerAcceptData acceptData = mStandaloneAcceptData.get(
                    viewData.workflowOrderInfo.orderId + "_" + viewData.arrivalCount);
            mCustomerAcceptVM.saveDataToDB(viewData.arrivalCount, viewData.viewType,
                    viewData.workflowOrderInfo, acceptData != null ? acceptData : mCustomerAcceptData);
        }
    }

    @Override
    public void saveDataToDB(int viewType, EnterpriseOrderData enterpriseOrderData) {
        // Enterprise rows save their own accept data under the view type the adapter passes in.
        mCustomerAcceptVM.saveDataToDB(enterpriseOrderData.getArrivalCount(), viewType,
                enterpriseOrderData.getOrderInB(), enterpriseOrderData.getCustomerAcceptData());
    }

    @Override
    public void displayAlertDialog(int title, int message, int positiveButtonLabelTxt,
                                   int negitiveButtonLabelTxt,
                                   final DialogUtil.AlertButtonClickListener mPositiveButtonListener,
                                   DialogUtil.AlertButtonClickListener mNegativeButtonListener) {
        // The view model builds the dialog description; DialogUtil only displays it.
        DialogInfo mDialogInfo = mCustomerAcceptVM.prepareAlertDialog(title, message, positiveButtonLabelTxt,
                negitiveButtonLabelTxt, mPositiveButtonListener, mNegativeButtonListener);
        mDialogUtil.showAlertDialog(getContext(), mDialogInfo);
    }

    private void startCaptureSignatureTask() {
        Timber.d("startCaptureSignatureTask");
        Date currentDate = Calendar.getInstance().getTime();
        String formattedDate = DateHelper.getInstance().getDateString(currentDate);
        // The installer id gets the "IN" prefix for the text printed on the signature.
        String installerId = "IN" + mSelectedItem.workflowOrderInfo.BASIC_INFO.INSTALLER_ID;
        String formattedTime = DateHelper.getInstance().getTimeString(currentDate);
        // Millisecond part of the current time, 0 to 999, not zero-padded.
        long millisecond = currentDate.getTime() % 1000;
        // Inserts ":ms" before the first space and needs the time string to contain one; for
        // example "10:15:30 AM" at 45 ms becomes "10:15:30:45 AM", and 5 ms gives ":5".
        formattedTime = formattedTime.substring(0, formattedTime.indexOf(" ")) + ":" + millisecond
                + formattedTime.substring(formattedTime.indexOf(" "));
        // Consumer orders show the S2 agree note after signing; all other groups show the generic
        // post-sign message.
        String postSignMsg = mSelectedItem.workflowOrderInfo.groupType == OrderGroupInB.TYPE_NON_NEP_CONSUMER ?
                ConfigRepository.getInstance().getConfigMessage().S2_AGREE_NOTE :
                ConfigRepository.getInstance().getConfigMessage().POSTSIGN_MSG;
        String photoExport = ConfigRepository.getInstance().getUserConfigScreenValue("PHOTO_EXPORT");
        // True only when PHOTO_EXPORT is set and parses to 1; a non-empty setting must be an
        // integer.
        boolean isExportDyn = !FormatUtil.isNullOrEmpty(photoExport) && Integer.parseInt(photoExport) == 1 ? true : false;
        Intent intent = new Intent(getActivity(), CaptureSignatureActivity.class);
        // The image is named after the question id and stored under "orderId_arrivalCount/S2",
        // e.g. "A1_2/S2".
        intent.putExtra("fileName", mSelectedItem.questionData.getId());
        String quesDesc = mSelectedItem.questionData.getDesc();
        // Required questions are shown with a leading "* ".
        intent.putExtra("quesDesc",
                mSelectedItem.questionData.getReq() != null && mSelectedItem.questionData.getReq().equals("1")
                        ? "* " + quesDesc : quesDesc);
        intent.putExtra("folderName", mSelectedItem.workflowOrderInfo.orderId + "_"
                + mSelectedItem.arrivalCount + "/S2");
        intent.putExtra("postSignMsg", postSignMsg);
        intent.putExtra("isExportRequire", isExportDyn);
        intent.putExtra("screen", "S2");
        intent.putExtra("sanFsoText",
                mSelectedItem.workflowOrderInfo.SAN + ", "
                        + mSelectedItem.workflowOrderInfo.SO_ID);
        intent.putExtra("perIdDateText",
                installerId + ", " + formattedDate + ", " + formattedTime);
        intent.putExtra("locationText", mSelectedItem.latLong);
        // The result comes back to onActivityResult under SIGNATURE_RESULT.
        startActivityForResult(intent, SIGNATURE_RESULT);
    }

    @Override
    protected void onWorkFlowDBChange() {
        super.onWorkFlowDBChange();
        // The list is redrawn once per flagged save, then the flag is cleared; the top bar status
        // is rechecked on every database change.
        if (isSignatureDataModified) {
            isSignatureDataModified = false;
            mCustomerAcceptListAdapter.notifyDataSetChanged();
        }
        mWorkflowVM.checkAndUpdateTopBarStatus(getWorkFlowId());
    }

    @Override
    protected String getWorkFlowId() {
        // Workflow id of this screen, also used when updating the top bar status.
        return "S2";
    }
}
