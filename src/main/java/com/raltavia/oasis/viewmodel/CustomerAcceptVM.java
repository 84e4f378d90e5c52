/*
 * Backs the customer-acceptance step of a work flow. It finds an order's saved attempts and
 * rebuilds CustomerAcceptData or PreSignData from the JSON of the newest stored entity. It
 * refreshes the question list from the question repository and carries saved answers over to it. A
 * signature-capture result becomes SignatureData posted to observers. The data is then saved back
 * as an "S2" WorkFlowEntity whose completion flag comes from the answers. Callers usually fetch
 * attempts first, pick the one for the order, build the data, and finally save it.
 */
package com.raltavia.oasis.viewmodel;

import android.app.Application;
import android.os.Bundle;

import com.example.android.SingleLiveEvent;
import com.google.gson.Gson;
import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.model.inbound.pojo.QuestionInB;
import com.raltavia.oasis.model.outbound.database.WorkFlowEntity;
import com.raltavia.oasis.model.outbound.pojo.workflow.CustomerAcceptData;
import com.raltavia.oasis.model.outbound.pojo.workflow.PreSignData;
import com.raltavia.oasis.model.outbound.pojo.workflow.SignatureData;
import com.raltavia.oasis.repository.QuestionRepository;
import com.raltavia.oasis.repository.SafetyRepository;
import com.raltavia.oasis.repository.WorkFlowRepository;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.GsonUtil;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.utilities.pojo.WorkFlowEntityAndOrderInB;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;
import com.raltavia.oasis.utilities.pojo.workflow.OrderAttemptedWorkFlowInfo;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import timber.log.Timber;

public class CustomerAcceptVM extends BaseWorkFlowVM {

    /**
     * Screen keys sent to the repository by performScreenValidation; they are copied there first
     * because Arrays.asList gives a fixed-size list.
     */
    private List<String> screensList = Arrays.asList("SAFETY", "BEFORE_PHOTO", "AFTER_PHOTO", "AUDIT", "IV", "OVT");

    public SingleLiveEvent<SignatureData> getCaptureSignatureData() {
        return mCaptureSignatureData;
    }

    /**
     * One-shot event observers receive once per captured signature, so a configuration change does
     * not replay an old signature.
     */
    private SingleLiveEvent<SignatureData> mCaptureSignatureData = new SingleLiveEvent<>();

    public CustomerAcceptVM(Application mApplication) {
        super(mApplication);
    }

    @Override
    public void handleNextBtn() {

    }

    /**
     * groupInfo must be non-null, since its orderGroupInB is read directly; the repository does
     * the lookup by group and work flow key.
     */
    public ArrayList<OrderAttemptedWorkFlowInfo> getAllAttemptedList(WorkFlowOrderGroupInfo groupInfo, String workFlowKey) {
        Timber.d("getAllAttemptedList");
        return WorkFlowRepository.getInstance().getAllAttemptedWorkFlowInfoList(groupInfo.orderGroupInB,workFlowKey);
    }

    /**
     * Only fills a DialogInfo with string resource ids and the two listeners; showing the dialog
     * is left to the caller.
     */
    public DialogInfo prepareAlertDialog(int resTitle, int resMsg, int resPosButton,int resNegButton,
                                         DialogUtil.AlertButtonClickListener posClickListener,
                                         DialogUtil.AlertButtonClickListener negClickListener) {
        Timber.d("prepareAlertDialog");
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.resMessage = resMsg;
        dialogInfo.resTitle = resTitle;
        dialogInfo.resPosButtonText = resPosButton;
        dialogInfo.resNegButtonText = resNegButton;
        dialogInfo.posClickListener = posClickListener;
        dialogInfo.negClickListener = negClickListener;
        return dialogInfo;
    }
    /**
     * Reads the "description" and "ENCODED_SIGN" extras, which must be present as Strings. The
     * description keeps only the text after its last colon, e.g. "Customer:Signature" gives
     * "Signature"; with no colon lastIndexOf is -1, so the whole string is kept. postValue lets
     * this run off the main thread.
     */
    public void handleCaptureSignatureResult(Bundle arguments) {
        Timber.d("handleCaptureSignatureResult");
        String signatureDesc = (String) arguments.get("description");
        SignatureData signatureData = new SignatureData();
        signatureData.setImagePath((String) arguments.get("ENCODED_SIGN"));
        signatureData.setImageDesc(signatureDesc.substring(signatureDesc.lastIndexOf(":") + 1, signatureDesc.length()));
        mCaptureSignatureData.postValue(signatureData);
    }

    /**
     * Scans the whole list and skips null entries, so the last entry whose orderId matches wins;
     * returns null when nothing matches or the list is empty.
     */
    public OrderAttemptedWorkFlowInfo getConsumerTypeAttemptedWorkFlow(OrderInB consumerOrder,
                                                                        ArrayList<OrderAttemptedWorkFlowInfo> attemptedWorkFlowInfos) {
        Timber.d("getConsumerTypeAttemptedWorkFlow");
        OrderAttemptedWorkFlowInfo consumerAttemptedData = null;
        if (attemptedWorkFlowInfos.size() > 0) {
            for (int i = 0; i < attemptedWorkFlowInfos.size(); i++) {
                if (attemptedWorkFlowInfos.get(i) != null &&
                        attemptedWorkFlowInfos.get(i).orderId.equals(consumerOrder.orderId)) {
                    consumerAttemptedData = attemptedWorkFlowInfos.get(i);
                }
            }
        }
        return consumerAttemptedData;
    }

    /**
     * Has two sources. The non-NEP consumer group uses the newest attempt and then merges its
     * answers into the current question list. Other groups parse the matching entity from
     * workFlowEntities and fall back to one default signature question. When nothing matches, an
     * empty CustomerAcceptData is returned, or one filled only by the merge or default.
     */
    public CustomerAcceptData getCustomerAcceptData(OrderAttemptedWorkFlowInfo consumerAcceptedAttemptedWorkFlowInfo, RealmResults<WorkFlowEntity> workFlowEntities, OrderInB consumerOrder) {
        Timber.d("getCustomerAcceptData");
        CustomerAcceptData customerAcceptData = new CustomerAcceptData();
        if (consumerOrder.groupType == OrderGroupInB.TYPE_NON_NEP_CONSUMER) {
            int status = 0;
            if (consumerAcceptedAttemptedWorkFlowInfo != null) {
                // With no attempt, status stays 0 and the question data of the fresh object is
                // passed to the merge, which then returns the repository list unchanged if that
                // data is null.
                status = consumerAcceptedAttemptedWorkFlowInfo.attemptStatus;
                RealmResults<WorkFlowEntity> results = consumerAcceptedAttemptedWorkFlowInfo.attemptedList;
                // The last entry of attemptedList is treated as the latest attempt, so the list
                // must hold at least one entity.
                WorkFlowEntity workFlowEntity = results.get(results.size()-1);
                if (workFlowEntity != null)
                    customerAcceptData = new Gson().fromJson(workFlowEntity.realmGet$workFlowData(),
                            CustomerAcceptData.class);
            }
            customerAcceptData.setQuestionData(getLatestMergedQuestionList(consumerOrder.orderId,customerAcceptData.getQuestionData(),status));
        } else {
            for(int i =0;i<workFlowEntities.size();i++) {
                // No break here, so if several entities share the orderId the last one parsed
                // wins.
                if(workFlowEntities.get(i).realmGet$orderId().equals(consumerOrder.orderId)) {
                    WorkFlowEntity workFlowEntity = workFlowEntities.get(i);
                    if (workFlowEntity != null)
                        customerAcceptData = new Gson().fromJson(workFlowEntity.realmGet$workFlowData(),
                                CustomerAcceptData.class);
                }
            }
            // Gives signing-only flows a single question with id and description "Signature" for
            // the signature to attach to.
            if (customerAcceptData.getQuestionData()==null) {
                ArrayList<QuestionInB> qDataArray = new ArrayList<>();
                QuestionInB qData = new QuestionInB();
                qData.setId("Signature");
                qData.setDesc("Signature");
                qDataArray.add(qData);
                customerAcceptData.setQuestionData(qDataArray);
            }
        }
        return customerAcceptData;
    }

    /**
     * Parses the newest attempt for the order as PreSignData, using the same last-match and
     * last-entity rules as getConsumerTypeAttemptedWorkFlow and getCustomerAcceptData; without a
     * match an empty PreSignData is returned.
     */
    public PreSignData getPreSignData(OrderInB consumerOrder, ArrayList<OrderAttemptedWorkFlowInfo> attemptedWorkFlowInfos) {
        Timber.d("getPreSignData");
        PreSignData preSignData = new PreSignData();
        if (attemptedWorkFlowInfos.size() > 0) {
            OrderAttemptedWorkFlowInfo consumerAttemptedData = null;
            for (int i = 0; i < attemptedWorkFlowInfos.size(); i++) {
                if (attemptedWorkFlowInfos.get(i) != null && attemptedWorkFlowInfos.get(i).orderId.equals(consumerOrder.orderId)) {
                    consumerAttemptedData = attemptedWorkFlowInfos.get(i);
                }
            }
            if (consumerAttemptedData != null) {
                RealmResults<WorkFlowEntity> results = consumerAttemptedData.attemptedList;
                WorkFlowEntity workFlowEntity = results.get(results.size()-1);
                if (workFlowEntity != null)
                    preSignData = new Gson().fromJson(workFlowEntity.realmGet$workFlowData(),
                            PreSignData.class);
            }
        }
        return preSignData;
    }
    public void saveDataToDB(int workFlowKey, int groupType, OrderInB orderInB, CustomerAcceptData customerAcceptData) {
        Timber.d("saveDataToDB");
        ArrayList<WorkFlowEntity> workFlowEntities = new ArrayList<>();
        String strWorkFlowData = GsonUtil.getInstance().pojoToJsonString(customerAcceptData);
        // The entity is keyed by order id, the "S2" step and the work flow key, and it stores the
        // whole CustomerAcceptData as a JSON string that the getters above parse back.
        WorkFlowEntity workFlowEntity = new WorkFlowEntity(orderInB.orderId, "S2", workFlowKey);
        workFlowEntity.realmSet$workFlowData(strWorkFlowData);
        workFlowEntity.setOrderDetail(orderInB);
        workFlowEntity.realmSet$isComplete(updatePhaseStatus(groupType, customerAcceptData));
        workFlowEntity.realmSet$attemptTime(new Date());
        // For group types 5 and 6 the question list must be non-empty, because its first
        // question's signature decides whether the entity is marked as a parent.
        if (groupType == 6 || groupType == 5) {
            if ((customerAcceptData.getQuestionData().get(0)).getSignatureData() != null) {
                workFlowEntity.realmSet$isParent(true);
            }
        }
       // The repository takes a list, so the single entity is wrapped in one.
       workFlowEntities.add(workFlowEntity);
        WorkFlowRepository.getInstance().saveWorkFlow(workFlowEntities);
    }

    public String getParentOrderId(WorkFlowOrderGroupInfo orderGroupInfo) {
        Timber.d("getParentOrderId");
        String parentOrderId = null;
        // The first entity returned is taken as the parent; null is returned when there is none.
        RealmResults<WorkFlowEntity> allParentOrder = SafetyRepository.getInstance().getAllParentBetweenS2andSafety(orderGroupInfo.orderGroupInB);
        if (allParentOrder != null && allParentOrder.size() > 0) {
            parentOrderId = allParentOrder.get(0).realmGet$orderId();
        }
        return parentOrderId;
    }


    private boolean updatePhaseStatus(int groupType, CustomerAcceptData customerAcceptData) {
        Timber.d("updatePhaseStatus");
        boolean isfinalStatus = false;
        // Group types 5 and 6 count as complete once a parent order id is set or the first
        // question is signed; answers to other questions are not checked.
        if (groupType == 6 || groupType == 5) {
            if (customerAcceptData.getParentOrderId() != null || customerAcceptData.getQuestionData().get(0).getSignatureData() != null) {
                isfinalStatus = true;
            }
        }
        else {
            // Complete unless a mandatory question is left unanswered
            isfinalStatus = true;
            final ArrayList<QuestionInB> questionArr = customerAcceptData.getQuestionData();
            for (int i = 0; i < questionArr.size(); i++) {
                QuestionInB question = questionArr.get(i);
                // Only questions with req "1" are checked, and only text-like and signature types.
                // For example, [NOTE req "1" answer ""] gives false, while a required question of
                // any other type never blocks completion.
                if ((question.getReq() != null) && (question.getReq().equals("1"))) {
                    if (((question.getType().equals("BOOLEAN")) ||
                            (question.getType().equals("LIST")) ||
                            (question.getType().equals("SMALLNOTE")) ||
                            (question.getType().equals("NOTE")))
                            &&
                            ((question.getAnswer() == null) || (question.getAnswer().equals("")))) {
                        isfinalStatus = false;
                        break;

                    } else if ((question.getType().equals("SIGNATURE")) && (question.getSignatureData() == null)) {
                        isfinalStatus = false;
                        break;
                    }
                }
            }
        }
        return isfinalStatus;
    }

    /*
     * Merge the existing question data with db version
     */
    public ArrayList<QuestionInB> getLatestMergedQuestionList(String orderId,ArrayList<QuestionInB> quesDataList,int workFlowKey) {
        Timber.d("getLatestMergedQuestionList");
        // The current questions for the order are loaded from the repository under "S2_CON_IN" and
        // become the base list that saved answers are copied into.
        ArrayList<QuestionInB> newQuesDataArray = QuestionRepository.getInstance().getQuesListFromDB(orderId,"S2_CON_IN");
        return getMergeQuestionList(newQuesDataArray, quesDataList,workFlowKey);
    }

    /**
     * The repository list fixes which questions are kept and in what order. Each question with a
     * non-empty id takes answer, answerKey and signature from the first saved question with the
     * same id. Saved questions without a match are dropped.
     */
    private ArrayList<QuestionInB> getMergeQuestionList(ArrayList<QuestionInB> newQuesDataArray,
                                                         ArrayList<QuestionInB> quesDataList,
                                                         int workFlowKey) {
        Timber.d("getMergeQuestionList");
        // Nothing saved yet, so the repository list is used as it is.
        if (quesDataList == null) {
            return newQuesDataArray;
        }

        for (int i = 0; i < newQuesDataArray.size(); i++) {
            QuestionInB newQuesData = newQuesDataArray.get(i);
            if (!FormatUtil.isNullOrEmpty(newQuesData.getId())) {
                for (int j = 0; j < quesDataList.size(); j++) {
                    QuestionInB existingQuesData = quesDataList.get(j);

                    if (newQuesData.getId().equals(existingQuesData.getId())) {
                        newQuesData.setAnswer(existingQuesData.getAnswer());
                        newQuesData.setAnswerKey(existingQuesData.getAnswerKey());
                        newQuesData.setSignatureData(existingQuesData.getSignatureData());
                        // Removing the matched entry mutates the caller's list, so each saved
                        // answer is consumed once and later searches are shorter.
                        quesDataList.remove(j);
                        break;
                    }
                }
            } else {
                // Questions without an id are dropped; the decrement makes the next pass look at
                // the element that moved into slot i. Example: repository [A, "", B] with saved
                // [B(yes)] gives [A, B(yes)] and leaves the saved list empty.
                newQuesDataArray.remove(i);
                i--;
            }
        }
        return newQuesDataArray;
    }

    /**
     * Returns the repository's completion map, which per the map type holds a Boolean for each
     * inner key under each outer key.
     */
    public LinkedHashMap<String, LinkedHashMap<String, Boolean>> performScreenValidation(ArrayList<WorkFlowEntityAndOrderInB> results) {
        ArrayList<String> newList = new ArrayList<>(screensList);
        return WorkFlowRepository.getInstance().getFSOCompleteStatusForAllWorkFlow(results,newList);
    }
}
