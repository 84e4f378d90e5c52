/*
 * Backs the pre-sign workflow step. It restores the last saved PreSignData for an order and merges
 * its answers into the question list read from QuestionRepository. It writes edited data back as
 * an "S1" workflow entity whose completion flag depends on the required questions.
 * getAllAttemptedList supplies the list that getPreSignData searches by order id. Signature
 * capture results arrive as a Bundle and are published through a SingleLiveEvent.
 * modifiedChildList turns dependent questions in the adapter list on or off according to their
 * parent's answer key.
 */
package com.raltavia.oasis.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.os.Bundle;

import com.example.android.SingleLiveEvent;
import com.google.gson.Gson;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.model.inbound.pojo.QuestionInB;
import com.raltavia.oasis.model.outbound.database.WorkFlowEntity;
import com.raltavia.oasis.model.outbound.pojo.workflow.PreSignData;
import com.raltavia.oasis.model.outbound.pojo.workflow.SignatureData;
import com.raltavia.oasis.repository.QuestionRepository;
import com.raltavia.oasis.repository.WorkFlowRepository;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.GsonUtil;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.utilities.pojo.PreSignAdapterListItem;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;
import com.raltavia.oasis.utilities.pojo.workflow.OrderAttemptedWorkFlowInfo;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import timber.log.Timber;

public class PreSignVM extends BaseWorkFlowVM {

    /**
     * Receives each captured signature from handleCaptureSignatureResult; postValue is used, so
     * that method may run off the main thread.
     */
    private SingleLiveEvent<SignatureData> mCaptureSignatureData;

    public PreSignVM(Application application) {
        super(application);
        mCaptureSignatureData = new SingleLiveEvent<>();
    }

    /**
     * Exposed as plain LiveData, so observers can read it but cannot post into it.
     */
    public LiveData<SignatureData> getCaptureSignatureData() {
        return mCaptureSignatureData;
    }

    /**
     * The returned list is what getPreSignData searches for the matching order's attempts of the
     * named workflow.
     */
    public ArrayList<OrderAttemptedWorkFlowInfo> getAllAttemptedList(WorkFlowOrderGroupInfo workFlowOrderGroupInfo, String workFlowName){
        return WorkFlowRepository.getInstance().getAllAttemptedWorkFlowInfoList(workFlowOrderGroupInfo.orderGroupInB, workFlowName);
    }

    /**
     * Reads the "description" and "ENCODED_SIGN" entries; a missing key leaves that field null,
     * and a non-String value makes the cast throw ClassCastException.
     */
    public void handleCaptureSignatureResult(Bundle resultBundle) {
        String description = (String) resultBundle.get("description");
        String path = (String) resultBundle.get("ENCODED_SIGN");
        SignatureData signatureData = new SignatureData();
        signatureData.setImagePath(path);
        signatureData.setImageDesc(description);
        mCaptureSignatureData.postValue(signatureData);
    }

    /**
     * Starts from an empty PreSignData and status 0. The loop keeps the last non-null entry whose
     * orderId equals the order's, because it does not break and later matches overwrite earlier
     * ones. That entry's attemptStatus becomes the status, and the entity at the final index of
     * its attemptedList is parsed from JSON into PreSignData. The question data is always replaced
     * by the merged list, so an order with no attempt gets the stored questions with no answers.
     */
    public PreSignData getPreSignData(OrderInB orderInB, ArrayList<OrderAttemptedWorkFlowInfo> orderAttemptedWorkFlowInfos){
        PreSignData preSignData = new PreSignData();
        int status = 0;
        if(orderAttemptedWorkFlowInfos.size()>0){
            OrderAttemptedWorkFlowInfo orderAttemptedWorkFlowInfo = null;
            for(int i=0;i<orderAttemptedWorkFlowInfos.size();i++){
                if(orderAttemptedWorkFlowInfos.get(i) != null && orderAttemptedWorkFlowInfos.get(i).orderId.equals(orderInB.orderId)){
                    orderAttemptedWorkFlowInfo = orderAttemptedWorkFlowInfos.get(i);
                }
            }

            if (orderAttemptedWorkFlowInfo != null) {
                status = orderAttemptedWorkFlowInfo.attemptStatus;
                RealmResults<WorkFlowEntity> workFlowEntityList = orderAttemptedWorkFlowInfo.attemptedList;
                WorkFlowEntity workFlowEntity = workFlowEntityList.get(workFlowEntityList.size() - 1);
                if (workFlowEntity != null) {
                    String workFlowDataPojoString = workFlowEntity.realmGet$workFlowData();
                    preSignData = new Gson().fromJson(workFlowDataPojoString, PreSignData.class);
                }
            }
        }
        // When nothing was restored, the question data passed here comes from the fresh object;
        // getMergeQuestionList returns the stored list untouched if it is null.
        preSignData.setQuestionData(getLatestMergedQuestionList(orderInB.orderId, preSignData.getQuestionData(), status));

        return preSignData;
    }

    /**
     * Serialises the whole PreSignData and saves one "S1" entity for the item's order. The item's
     * arrivalCount is passed as the entity's third constructor argument. isComplete is true only
     * when updatePhaseStatus finds every required question answered.
     */
    public void saveDataToDB(PreSignAdapterListItem item, PreSignData preSignData) {
        ArrayList<WorkFlowEntity> workFlowEntityArrayList = new ArrayList<>();
        String json = GsonUtil.getInstance().pojoToJsonString(preSignData);
        int status = item.arrivalCount;
        WorkFlowEntity workFlowEntity = new WorkFlowEntity(item.workflowOrderInfo.orderId, "S1", status);
        workFlowEntity.realmSet$workFlowData(json);
        workFlowEntity.setOrderDetail(item.workflowOrderInfo);
        workFlowEntity.realmSet$attemptTime(new Date());
        workFlowEntity.realmSet$isComplete(updatePhaseStatus(preSignData));
        workFlowEntityArrayList.add(workFlowEntity);
        WorkFlowRepository.getInstance().saveWorkFlow(workFlowEntityArrayList);
    }

    /**
     * Same steps as saveDataToDB, but the order and arrival count are passed in directly instead
     * of being read from an adapter item.
     */
    public void saveDataAfterScreenSelection(OrderInB orderInB, int arrivalCount,PreSignData preSignData){
        ArrayList<WorkFlowEntity> workFlowEntityArrayList = new ArrayList<>();
        String json = GsonUtil.getInstance().pojoToJsonString(preSignData);
        int status = arrivalCount;
        WorkFlowEntity workFlowEntity = new WorkFlowEntity(orderInB.orderId, "S1", status);
        workFlowEntity.realmSet$workFlowData(json);
        workFlowEntity.setOrderDetail(orderInB);
        workFlowEntity.realmSet$attemptTime(new Date());
        workFlowEntity.realmSet$isComplete(updatePhaseStatus(preSignData));
        workFlowEntityArrayList.add(workFlowEntity);
        WorkFlowRepository.getInstance().saveWorkFlow(workFlowEntityArrayList);
    }

    /**
     * The next button needs no view-model work for this step.
     */
    @Override
    public void handleNextBtn() {
    }

    /**
     * Returns false at the first question whose getReq() is "1" and that is unanswered. BOOLEAN,
     * LIST, SMALLNOTE and NOTE questions count as unanswered when the answer is null or "", and
     * SIGNATURE questions when no signature data is set. Questions of other types, or not
     * required, never block completion. For example, a required NOTE with answer "" makes the
     * phase incomplete even if every other answer is filled. An empty list returns true.
     */
    private boolean updatePhaseStatus(PreSignData signData){
        ArrayList<QuestionInB> questionInBS = signData.getQuestionData();
        for(int i=0 ; i< questionInBS.size() ; i++){
            QuestionInB questionInB = questionInBS.get(i);
            if(questionInB.getReq() != null && questionInB.getReq().equals("1")){
                if((questionInB.getType().equals("BOOLEAN") || questionInB.getType().equals("LIST") ||
                        questionInB.getType().equals("SMALLNOTE") || questionInB.getType().equals("NOTE"))
                        && (questionInB.getAnswer() == null || questionInB.getAnswer().equals(""))){
                    return false;
                }else if(questionInB.getType().equals("SIGNATURE") && questionInB.getSignatureData() == null){
                    return false;
                }
            }
        }
        return true;
    }
    /*This method sync unanswered question form DB with answered question from model
      and set Answer and AnswerKey form modal class and non answered question form DB to model
      and return Array list of QuestionInB*/
    public ArrayList<QuestionInB> getLatestMergedQuestionList(String orderId, ArrayList<QuestionInB> questionInBS, int status) {
        // The stored list for this order under "S1_CON_IN" decides which questions appear and in
        // what order; the saved list only contributes answers.
        ArrayList<QuestionInB> resultList = QuestionRepository.getInstance().getQuesListFromDB(orderId, "S1_CON_IN");//From DB
        return getMergeQuestionList(resultList, questionInBS, status);
    }

    /**
     * Copies the answer, answer key and signature from each saved question onto the stored
     * question with the same id. Stored questions with no saved match stay unanswered, and saved
     * questions missing from the stored list are dropped. Each matched entry is removed from
     * modelQuestionList, so the caller's list shrinks and later searches get shorter. A second
     * stored question with the same id finds a match only if the saved list holds another entry
     * with that id.
     */
    private ArrayList<QuestionInB> getMergeQuestionList(ArrayList<QuestionInB> dbQuestionList, ArrayList<QuestionInB> modelQuestionList, int status) {
        if (modelQuestionList == null) {
            return dbQuestionList;
        }
        for(int i = 0; i < dbQuestionList.size(); i++){
            QuestionInB questionInBFromDB = dbQuestionList.get(i);
            if (!FormatUtil.isNullOrEmpty(questionInBFromDB.getId())) {
                for(int j = 0; j < modelQuestionList.size(); j++){
                    QuestionInB questionInBFromModel = modelQuestionList.get(j);
                    if(questionInBFromDB.getId().equals(questionInBFromModel.getId())){
                        //Set Data
                        questionInBFromDB.setAnswer(questionInBFromModel.getAnswer());
                        questionInBFromDB.setAnswerKey(questionInBFromModel.getAnswerKey());
                        questionInBFromDB.setSignatureData(questionInBFromModel.getSignatureData());
                        //Remove answered question from model list
                        modelQuestionList.remove(j);
                        break;
                    }
                }
            }else{
                // Stored questions with a null or empty id are removed. i is stepped back so the
                // element that shifted into slot i is checked: removing at i=2 moves old index 3
                // to 2, and i-- followed by i++ revisits 2.
                dbQuestionList.remove(i);
                i--;
            }
        }

        return dbQuestionList;
    }

    /**
     * Packs the resource ids and listeners into a DialogInfo; the argument order is title,
     * message, positive text, negative text.
     */
    public DialogInfo prepareAlertDialog(int titleId, int messageId, int positiveButtonText, int negativeButtonText, DialogUtil.AlertButtonClickListener positiveButtonClickListener, DialogUtil.AlertButtonClickListener negativeButtonClickListener) {
        Timber.d("prepareAlertDialog");
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.resMessage = messageId;
        dialogInfo.resTitle = titleId;
        dialogInfo.resPosButtonText = positiveButtonText;
        dialogInfo.resNegButtonText = negativeButtonText;
        dialogInfo.posClickListener = positiveButtonClickListener;
        dialogInfo.negClickListener = negativeButtonClickListener;
        return dialogInfo;
    }

    /**
     * For each item that has a question, every dependent child id is matched against the first
     * item whose question has that id. If the parent's answer key is non-empty and appears in the
     * parent's value, the child is enabled and its value becomes that key's parentValueMap entries
     * joined by "|". For example, key "Y" mapped to ["A","B"] gives "A|B". Otherwise the parent's
     * answer is cleared and the child is disabled with value "". The items are changed in place,
     * and the same list is returned.
     */
    public List<PreSignAdapterListItem> modifiedChildList(List<PreSignAdapterListItem> data) {
        for (PreSignAdapterListItem preSignAdapterListItem : data) {
            if (preSignAdapterListItem.questionData != null) {
                for (String dependentChildId : preSignAdapterListItem.questionData.getDependentChildQuesIdList()) {
                    for (int j = 0; j < data.size(); j++) {
                        QuestionInB dependentQuestionInB = data.get(j).questionData;
                        if (dependentQuestionInB != null && dependentQuestionInB.getId().equals(dependentChildId)) {
                            LinkedHashMap<String, ArrayList<String>> parentValueMap = dependentQuestionInB.getParentValueMap();
                            String value = "";
                            String questionAnswer = preSignAdapterListItem.questionData.getValue();
                            // contains is a substring test, so an answer key "1" also matches a
                            // value "10".
                            if (!FormatUtil.isNullOrEmpty(preSignAdapterListItem.questionData.getAnswerKey()) && questionAnswer.contains(preSignAdapterListItem.questionData.getAnswerKey())) {
                                ArrayList<String> orValue = parentValueMap.get(preSignAdapterListItem.questionData.getAnswerKey());
                                for (String answerKeyVal : orValue) {
                                    if (value.equals("")) {
                                        value = answerKeyVal;
                                    } else {
                                        value = value + "|" + answerKeyVal;
                                    }
                                }
                                dependentQuestionInB.setEnabled(true);
                            } else {
                                preSignAdapterListItem.questionData.setAnswer("");
                                dependentQuestionInB.setEnabled(false);
                            }
                            dependentQuestionInB.setValue(value);
                            dependentQuestionInB.setValueDispByKeys(value);
                            data.get(j).questionData = dependentQuestionInB;
                            break;
                        }
                    }
                }
            }
        }
        return data;
    }
}
