/*
 * Builds the audit screen for one order group and posts it as a flat list of view items. The final
 * list holds, in this order: a ONCE header with the ONCE questions, a per-visit header with the
 * VISIT questions, then each in-progress order's header followed by its own questions. For each
 * order, renderFsoDetailUI loads earlier audit answers through getAuditData and merges them with
 * the question definitions. It then writes the result back through prepareQuestionList and
 * saveDataToDB. renderFsoDetailUI must run before saveDataToDB, because saving looks the order up
 * in mArrivedWorkFlowList, which only rendering fills.
 */
package com.raltavia.oasis.viewmodel;

import android.app.Application;

import com.example.android.SingleLiveEvent;
import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.model.inbound.pojo.QuestionInB;
import com.raltavia.oasis.model.outbound.database.WorkFlowEntity;
import com.raltavia.oasis.model.outbound.pojo.workflow.AuditData;
import com.raltavia.oasis.repository.QuestionRepository;
import com.raltavia.oasis.repository.WorkFlowRepository;
import com.raltavia.oasis.utilities.constants.Navigation;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.GsonUtil;
import com.raltavia.oasis.utilities.pojo.AuditListItem;
import com.raltavia.oasis.utilities.pojo.WorkFlowEntityAndOrderInB;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import timber.log.Timber;

/**
 * Holds the state of one render: the audit data per key, the arrived workflows and the dependent
 * question ids; each call to renderFsoDetailUI replaces it.
 */
public class AuditVM extends BaseWorkFlowVM {

    /**
     * Keyed by order id for each arrived order, plus the keys "ONCE" and "VISIT";
     * renderFsoDetailUI rebuilds it on every call.
     */
    public HashMap<String, AuditData> auditDataHashMap;
    /**
     * Receives one complete item list per render through postValue.
     */
    private SingleLiveEvent<ArrayList<AuditListItem>> mAdapterItemsLiveData = new SingleLiveEvent<>();
    /**
     * The group's in-progress workflows from the last render; getArrivalWorkFlowEntity searches it
     * when saving.
     */
    private ArrayList<WorkFlowEntityAndOrderInB> mArrivedWorkFlowList;

    /**
     * Ids of the ONCE and VISIT questions, checked by {@link #isQuestionDependent(String)}.
     */
    private List<String> mDependentQuestionList = new ArrayList<>();

    public AuditVM(Application application) {
        super(application);
    }

    @Override
    public void handleNextBtn() {
        // Navigation is a plain MutableLiveData, so setValue here must run on the main thread.
        mWorkFlowNavigation.setValue(Navigation.NEXT_WORKFLOW);
    }

    public SingleLiveEvent<ArrayList<AuditListItem>> getUiData() {
        return mAdapterItemsLiveData;
    }

    /**
     * Builds the audit list items and posts them to the UI LiveData
     */
    public HashMap<String, AuditData> renderFsoDetailUI(WorkFlowOrderGroupInfo workFlowOrderGroupInfo) {
        // Cleared first so ids from an earlier render do not stay counted as dependent; the ONCE
        // and VISIT lists fill it again further down.
        mDependentQuestionList.clear();
        Timber.d("renderFsoDetailUI");
        auditDataHashMap = new HashMap<>();
        // Get questions from AUDIT, ONCE and VISIT categories.
        LinkedHashMap<String, ArrayList<QuestionInB>> questionFromAuditOnceVisitMap = QuestionRepository
                .getInstance().getAuditQuestionMap(workFlowOrderGroupInfo.orderGroupInB);

        ArrayList<AuditListItem> audioListItem = new ArrayList<>();
        mArrivedWorkFlowList = WorkFlowRepository.getInstance()
                .getInProgressWorkFlowList(workFlowOrderGroupInfo.orderGroupInB);
        // With no in-progress workflow the method returns null without posting anything, leaving
        // auditDataHashMap empty and mDependentQuestionList cleared.
        if (FormatUtil.isNullOrEmpty(mArrivedWorkFlowList)) {
            return null;
        }
        // Audit workflows already saved for the same arrival; getAuditData prefers these over
        // older data.
        RealmResults<WorkFlowEntity> anotherWorkFlowList = WorkFlowRepository
                .getInstance()
                .getSameArrivalAnotherWorkFlowList(mArrivedWorkFlowList, "AUDIT");
        // These two maps go to getMergeAuditQuestionList for every order, so they can collect
        // entries across all orders before the merge after the loop.
        LinkedHashMap<String, QuestionInB> onceAnsweredQuestionListMap = new LinkedHashMap<>();
        LinkedHashMap<String, QuestionInB> visitAnswerQuestionListMap = new LinkedHashMap<>();

        // Each order adds a header item of viewType 0 followed by its questions, in the order of
        // mArrivedWorkFlowList.
        for (int i = 0; i < mArrivedWorkFlowList.size(); i++) {
            OrderInB orderInB = mArrivedWorkFlowList.get(i).orderInB;
            // The map is keyed by order id here, and by "ONCE" and "VISIT" further down.
            AuditData auditData = getAuditData(anotherWorkFlowList, orderInB,
                    questionFromAuditOnceVisitMap.get(orderInB.orderId), onceAnsweredQuestionListMap, visitAnswerQuestionListMap);
            auditDataHashMap.put(orderInB.orderId, auditData);
            // prepareQuestionList also saves this order's AuditData before the items are built.
            ArrayList<AuditListItem> listItem = prepareQuestionList(auditData);
            // Dependencies are resolved only within this order's own items, never across orders.
            modifiedChildList(listItem);
            AuditListItem auditListItem = new AuditListItem(orderInB);
            auditListItem.viewType = 0;
            audioListItem.add(auditListItem);
            audioListItem.addAll(listItem);
        }
        // Merge the answered questions collected from the orders into the ONCE/VISIT lists.
        ArrayList<QuestionInB> onceMinusQuestionList = QuestionRepository.getInstance()
                .getAuditQuestionFromMap(onceAnsweredQuestionListMap);
        // The merge is skipped when nothing was collected, which leaves the ONCE list from the
        // repository as it is.
        if (!FormatUtil.isNullOrEmpty(onceMinusQuestionList)) {
            questionFromAuditOnceVisitMap.put("ONCE",
                    mergeOnceOrVisitQuestionList(questionFromAuditOnceVisitMap.get("ONCE"), onceMinusQuestionList));
        }
        ArrayList<QuestionInB> visitMinusQuestionList = QuestionRepository.getInstance()
                .getAuditQuestionFromMap(visitAnswerQuestionListMap);
        if (!FormatUtil.isNullOrEmpty(visitMinusQuestionList)) {
            questionFromAuditOnceVisitMap.put("VISIT",
                    mergeOnceOrVisitQuestionList(questionFromAuditOnceVisitMap.get("VISIT"), visitMinusQuestionList));
        }
        // Get questions from ONCE category and add it to the list
        AuditListItem onceAuditListItem = new AuditListItem();
        onceAuditListItem.viewType = 6;
        onceAuditListItem.setDescription(getApplication().getResources().getString(R.string.once));
        // Inserting at index 0 puts the ONCE header ahead of every order block added in the loop.
        audioListItem.add(0, onceAuditListItem);

        AuditData onceAuditData = new AuditData("ONCE");
        onceAuditData.setQuestionData(questionFromAuditOnceVisitMap.get("ONCE"));
        updateDependentQuestionsList(onceAuditData.getQuestionData());
        auditDataHashMap.put("ONCE", onceAuditData);
        ArrayList<AuditListItem> auditListItems = prepareQuestionList(onceAuditData);
        // The ONCE items go directly after the header, starting at index 1.
        audioListItem.addAll(1, auditListItems);
        // Get questions from VISIT category and add it to the list

        int lastIndex = auditListItems.size() + 1;
        // lastIndex is the ONCE header plus its items: with 3 ONCE questions they fill indices 0
        // to 3, so the per-visit header lands at index 4.
        AuditListItem perVisitListItem = new AuditListItem();
        perVisitListItem.viewType = 7;
        perVisitListItem.setDescription(getApplication().getResources().getString(R.string.per_visit));
        audioListItem.add(lastIndex, perVisitListItem);

        AuditData visitAuditData = new AuditData("VISIT");
        visitAuditData.setQuestionData(questionFromAuditOnceVisitMap.get("VISIT"));
        // The VISIT ids are added after the ONCE ids, so an id found in both lists is stored
        // twice; contains() is unaffected.
        updateDependentQuestionsList(visitAuditData.getQuestionData());
        auditDataHashMap.put("VISIT", visitAuditData);

        ArrayList<AuditListItem> visitOrderListItemList = prepareQuestionList(visitAuditData);
        // The VISIT items follow their header, still ahead of every order block.
        audioListItem.addAll(lastIndex + 1, visitOrderListItemList);
        // Copies non-empty ONCE and VISIT answers onto every item with the same id and collect
        // level, including repeats of that question inside order blocks.
        updateAllOnceVistQuestion(audioListItem, onceAuditData.getQuestionData(), "ONCE");
        updateAllOnceVistQuestion(audioListItem, visitAuditData.getQuestionData(), "VISIT");
        // postValue may be called off the main thread; observers receive the list later, on the
        // main thread.
        mAdapterItemsLiveData.postValue(audioListItem);
        return auditDataHashMap;
    }

    /**
     * Sets each dependent child question's enabled state and values from its parent's answer
     */
    private void modifiedChildList(ArrayList<AuditListItem> listItem) {
        // For each child id, only the first item in the list with that id is updated, because of
        // the break below.
        for (AuditListItem item : listItem) {
            for (String dependentChild : item.questionData.getDependentChildQuesIdList()) {
                for (int c = 0; c < listItem.size(); c++) {
                    QuestionInB questionData = listItem.get(c).questionData;
                    if (questionData != null && questionData.getId().equals(dependentChild)) {
                        LinkedHashMap<String, ArrayList<String>> parentVauleMap = questionData.getParentValueMap();
                        String value = item.questionData.getValue();
                        String keyValue = "";
                        // contains is a substring test on the parent's value. For example, answer
                        // key "Y" with a map entry "Y" -> ["A","B"] enables the child and sets its
                        // value to "A|B".
                        if (!FormatUtil.isNullOrEmpty(item.questionData.getAnswerKey()) && value.contains(item.questionData.getAnswerKey())) {
                            for (String key : parentVauleMap.get(item.questionData.getAnswerKey())) {
                                if (keyValue.equals("")) {
                                    keyValue = key;
                                } else {
                                    keyValue = keyValue + "|" + key;
                                }
                            }
                            questionData.setEnabled(true);

                        } else {
                            // The answer cleared here belongs to the parent item, not the child.
                            // The child is disabled and gets an empty value.
                            item.questionData.setAnswer("");
                            questionData.setEnabled(false);
                        }
                        // On both branches the child's value and its display value are replaced,
                        // so a disabled child always ends with "".
                        questionData.setValue(keyValue);
                        questionData.setValueDispByKeys(keyValue);
                        listItem.get(c).questionData = questionData;
                        break;
                    }
                }
            }
        }
    }


    /** Merge pre-answered questions into the ONCE or VISIT question list */
    private ArrayList<QuestionInB> mergeOnceOrVisitQuestionList(ArrayList<QuestionInB> onceOrVisitQuestionList,
                                                                ArrayList<QuestionInB> answeredOnceOrVisitQuestionList) {
        // Ids match case-insensitively. Both lists are changed in place: the first receives
        // answers and answer keys, and the second loses each matched entry.
        for (int i = 0; i < onceOrVisitQuestionList.size(); i++) {
            QuestionInB onceQuestion = onceOrVisitQuestionList.get(i);
            for (int b = 0; b < answeredOnceOrVisitQuestionList.size(); b++) {
                QuestionInB answeredOnceQuestion = answeredOnceOrVisitQuestionList.get(b);
                if (onceQuestion.getId().equalsIgnoreCase(answeredOnceQuestion.getId())) {
                    onceQuestion.setAnswer(answeredOnceQuestion.getAnswer());
                    onceQuestion.setAnswerKey(answeredOnceQuestion.getAnswerKey());
                    // Removing the match stops it from being compared again; the loop exits at
                    // once, so the shifted indices never matter.
                    answeredOnceOrVisitQuestionList.remove(b);
                    break;
                }
            }
        }
        return onceOrVisitQuestionList;
    }

    /**
     * Copy the answers of the given ONCE or VISIT questions to the matching question items of the list
     */
    private void updateAllOnceVistQuestion(ArrayList<AuditListItem> audioListItem, ArrayList<QuestionInB> onceQuestionData, String collectLevel) {
        // A null or empty list leaves the items as they are.
        if (FormatUtil.isNullOrEmpty(onceQuestionData)) {
            return;
        }
        for (int a = 0; a < onceQuestionData.size(); a++) {
            QuestionInB onceQuestionDatum = onceQuestionData.get(a);
            // Unanswered questions are skipped, so an empty answer never overwrites an answer
            // already on an item.
            if (FormatUtil.isNullOrEmpty(onceQuestionDatum.getAnswer())) {
                continue;
            }
            for (int o = 0; o < audioListItem.size(); o++) {
                AuditListItem auditListItem = audioListItem.get(o);
                // View types 0, 6 and 7 are header items, which the loop treats as having no
                // question to update.
                if (auditListItem.viewType == 0 || auditListItem.viewType == 6 || auditListItem.viewType == 7) {
                    continue;
                }
                QuestionInB questionData = auditListItem.questionData;
                String questionType = questionData.getQuesCollectLevel();
                if (questionType.equalsIgnoreCase(collectLevel) &&
                        onceQuestionDatum.getId().equalsIgnoreCase(questionData.getId())) {
                    // Only the answer is copied here; the answer key and the enabled state stay as
                    // they were.
                    questionData.setAnswer(onceQuestionDatum.getAnswer());
                }
            }
        }
    }

    /**
     * Returns the first entity whose order id matches exactly, or null when the list is empty or
     * has no match.
     */
    private WorkFlowEntity getAuditWorkFlowEntity(RealmResults<WorkFlowEntity> anotherWorkFlowList, String orderId) {
        if (FormatUtil.isNullOrEmpty(anotherWorkFlowList)) {
            return null;
        }
        for (int i = 0; i < anotherWorkFlowList.size(); i++) {
            if (anotherWorkFlowList.get(i).realmGet$orderId().equals(orderId)) {
                return anotherWorkFlowList.get(i);
            }
        }
        return null;
    }

    private void updateDependentQuestionsList(ArrayList<QuestionInB> questionDataList) {
        for (int i = 0; i < questionDataList.size(); i++) {
            QuestionInB questionData = questionDataList.get(i);
            // Adds every id without checking for duplicates; the list must not be null.
            mDependentQuestionList.add(questionData.getId());
        }
    }

    /**
     * The source of the answers is chosen by priority. First comes a saved audit from this same
     * arrival, taken whole. Next is today's latest arrival, whose questions are copied into a new
     * AuditData. Then comes the latest arrival on any day, copying everything except VISIT
     * questions. If none of these exists, the AuditData starts empty.
     */
    public AuditData getAuditData(RealmResults<WorkFlowEntity> anotherWorkFlowList,
                                  OrderInB orderInB, ArrayList<QuestionInB> questionList, LinkedHashMap<String, QuestionInB> onceAnsweredQuestionListMap,
                                  LinkedHashMap<String, QuestionInB> visitAnswerQuestionListMap) {
        WorkFlowEntity workflowEntity = getAuditWorkFlowEntity(anotherWorkFlowList, orderInB.orderId);

        Timber.d("getAuditData");
        // Every branch below replaces this value; it only gives a non-null start.
        AuditData auditData = new AuditData(orderInB.orderId);
        if (workflowEntity != null) {
            // An audit has already been saved for this arrival.
            auditData = GsonUtil.getInstance().fromJson(workflowEntity.realmGet$workFlowData(), AuditData.class);
        } else {
            WorkFlowEntity workFlowEntity = WorkFlowRepository.getInstance()
                    .getTodayWorkFlowDataForLatestArrival(orderInB.orderId, "AUDIT");
            if (workFlowEntity != null) {
                AuditData auditDataLocal = GsonUtil.getInstance().fromJson(workFlowEntity.realmGet$workFlowData(), AuditData.class);
                auditData = new AuditData(orderInB.orderId);
                auditData.setQuestionData(auditDataLocal.getQuestionData());
            } else {
                WorkFlowEntity workFlowEntityData = WorkFlowRepository.getInstance()
                        .getWorkFlowDataForLatestArrival(orderInB.orderId, "AUDIT");
                if (workFlowEntityData != null) {
                    AuditData auditDataLocal = GsonUtil.getInstance().fromJson(workFlowEntityData.realmGet$workFlowData(), AuditData.class);
                    auditData = new AuditData(orderInB.orderId);
                    auditData.copyAllQuesExceptVisit(auditDataLocal.getQuestionData());
                } else {
                    // If none of the above case matches, means no audit has been done till now.
                    auditData = new AuditData(orderInB.orderId);
                }
            }
        }
        // The merged list replaces the stored questions, so the result follows the current
        // question definitions.
        ArrayList<QuestionInB> mergedQuestionList = QuestionRepository
                .getInstance()
                .getMergeAuditQuestionList(questionList, auditData.getQuestionData(), onceAnsweredQuestionListMap, visitAnswerQuestionListMap);
        auditData.setQuestionData(mergedQuestionList);
        return auditData;
    }

    // region DB Operation
    public void saveDataToDB(AuditData auditData) {
        // A key with no matching arrived order, as may happen with the ONCE and VISIT data, is
        // logged and not saved.
        WorkFlowEntityAndOrderInB arrivalWorkFlowEntityInfo = getArrivalWorkFlowEntity(auditData.getOrderId());
        if (arrivalWorkFlowEntityInfo == null) {
            Timber.e("Cannot save Audit data as arrivalWorkFlowEntityInfo is NULL");
            return;
        }
        ArrayList<WorkFlowEntity> workFlowEntities = new ArrayList<>();

        // The whole AuditData is stored as JSON and read back through GsonUtil in getAuditData.
        String workFlowJsonData = GsonUtil.getInstance().pojoToJsonString(auditData);
        // The order id and arrival count come from the arrived workflow, linking this record to
        // that one arrival.
        WorkFlowEntity auditWorkFlowEntity = new WorkFlowEntity(arrivalWorkFlowEntityInfo.getOrderId(),
                "AUDIT", arrivalWorkFlowEntityInfo.getArrivalCount());
        auditWorkFlowEntity.realmSet$workFlowData(workFlowJsonData);
        auditWorkFlowEntity.setOrderDetail(arrivalWorkFlowEntityInfo.orderInB);
        auditWorkFlowEntity.realmSet$attemptTime(new Date());
        // The workflow counts as complete only when every required question has an answer.
        boolean isWorkFlowCompleted = updatePhaseStatus(auditData);
        auditWorkFlowEntity.realmSet$isComplete(isWorkFlowCompleted);
        workFlowEntities.add(auditWorkFlowEntity);
        WorkFlowRepository.getInstance().saveWorkFlow(workFlowEntities);
    }

    private WorkFlowEntityAndOrderInB getArrivalWorkFlowEntity(String orderId) {
        // Returns the first workflow whose order id matches exactly; this fails if
        // mArrivedWorkFlowList has not been set.
        for (int i = 0; i < mArrivedWorkFlowList.size(); i++) {
            if (mArrivedWorkFlowList.get(i).getOrderId().equals(orderId))
                return mArrivedWorkFlowList.get(i);
        }
        return null;
    }

    private boolean updatePhaseStatus(AuditData auditData) {
        ArrayList<QuestionInB> questionData = auditData.getQuestionData();
        for (int i = 0; i < questionData.size(); i++) {
            QuestionInB questionInB = questionData.get(i);
            // Only the exact string "1" marks a question as required; a null or any other value
            // counts as optional. With no questions at all the loop never runs, so the result is
            // true.
            if (questionInB.getReq() != null && questionInB.getReq().equals("1")) {
                if (FormatUtil.isNullOrEmpty(questionInB.getAnswer())) {
                    return false;
                }
            }
        }
        return true;
    }
    // endregion

    public ArrayList<AuditListItem> prepareQuestionList(AuditData auditData) {
        ArrayList<AuditListItem> auditListItems = new ArrayList<>();
        // Each call saves before building, so every render writes the current audit data to the
        // database.
        saveDataToDB(auditData);
        for (int q = 0; q < auditData.getQuestionData().size(); q++) {
            AuditListItem auditListItem = new AuditListItem(auditData.getOrderId(), auditData.getQuestionData().get(q));
            // Only SMALLNOTE, NOTE, BOOLEAN and LIST questions get an item (view types 3, 2, 4 and
            // 5); any other type is left off the list.
            switch (auditData.getQuestionData().get(q).getType()) {
                case "SMALLNOTE":
                    auditListItem.viewType = 3;
                    auditListItems.add(auditListItem);
                    break;
                case "NOTE":
                    auditListItem.viewType = 2;
                    auditListItems.add(auditListItem);
                    break;
                case "BOOLEAN":
                    auditListItem.viewType = 4;
                    auditListItems.add(auditListItem);
                    break;
                case "LIST":
                    auditListItem.viewType = 5;
                    auditListItems.add(auditListItem);
                    break;
            }
        }
        return auditListItems;
    }

    public boolean isQuestionDependent(String questionId) {
        // True for ids in the ONCE and VISIT lists from the last render; it is false before the
        // first render.
        return mDependentQuestionList.contains(questionId);
    }
}
