/*
 * Builds the safety question form and keeps the parent and child links between SAFETY workflow
 * records. Question rows for the "ENT_OTH_IN" workflow are read from the stored config and grouped
 * by header. The headers are ordered by the config's safety form items, merged with a saved draft,
 * and unanswered permit questions are pre-filled from the order. The link methods parse each
 * WorkFlowEntity's JSON into SafetyData, edit the link lists, and write detached copies back
 * through one WorkFlowRepository.saveWorkFlow call per operation. The query methods find parent
 * safety records for a set of arrivals.
 */
package com.raltavia.oasis.repository;

import android.content.Context;

import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.database.ConfigEntity;
import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.inbound.pojo.QuestionDataInB;
import com.raltavia.oasis.model.inbound.pojo.QuestionInB;
import com.raltavia.oasis.model.inbound.pojo.safety.SafetyFormItemInB;
import com.raltavia.oasis.model.outbound.database.WorkFlowEntity;
import com.raltavia.oasis.model.outbound.pojo.workflow.LinkingOrderInfo;
import com.raltavia.oasis.model.outbound.pojo.workflow.SafetyData;
import com.raltavia.oasis.utilities.helper.DateHelper;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.GsonUtil;
import com.raltavia.oasis.utilities.helper.OrderUtil;
import com.raltavia.oasis.utilities.helper.WorkFlowUtil;
import com.raltavia.oasis.utilities.pojo.WorkFlowEntityAndOrderInB;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;

import timber.log.Timber;

public class SafetyRepository {

    private static SafetyRepository sInstance;

    private SafetyRepository() {

    }

    /**
     * Lazily creates the single shared instance on the first call and returns that same object on
     * every later call.
     */
    public static SafetyRepository getInstance() {
        if (sInstance == null) {
            sInstance = new SafetyRepository();
        }
        return sInstance;
    }

    /**
     * Starts from a fresh question map read from the config, so headers that exist only in the
     * draft are dropped. Every header's list is replaced with QuestionRepository's merge of the
     * latest and draft lists. A header that is missing from the draft passes a null draft list to
     * that merge. Replacing values for existing keys does not change the key set, so the loop over
     * keySet stays valid.
     */
    public LinkedHashMap<String, ArrayList<QuestionInB>> getLatestMergedQuestionList(LinkedHashMap<String, ArrayList<QuestionInB>> draftSafetyQues) {
        LinkedHashMap<String, ArrayList<QuestionInB>> safetyQuesMapFromDB = getInstance().getSafetyQuesMapFromDB();
        if (draftSafetyQues == null) {
            return safetyQuesMapFromDB;
        }
        for (String dbHeaderKey : safetyQuesMapFromDB.keySet()) {
            ArrayList<QuestionInB> latestList = safetyQuesMapFromDB.get(dbHeaderKey);
            ArrayList<QuestionInB> draftList = draftSafetyQues.get(dbHeaderKey);
            safetyQuesMapFromDB.put(dbHeaderKey, QuestionRepository.getInstance().getMergeQuestionList(latestList, draftList));
        }
        return safetyQuesMapFromDB;
    }

    /**
     * Fills the permit answers in place, one group at a time; a null map is returned as is.
     * Putting the same list back under an existing key leaves the key set unchanged during the
     * loop.
     */
    public LinkedHashMap<String, ArrayList<QuestionInB>> updateAutoGeneratePermitInMap(Context context, WorkFlowEntityAndOrderInB workFlowEntityAndOrderInB, LinkedHashMap<String, ArrayList<QuestionInB>> linkedHashMap) {
        if (linkedHashMap == null) {
            return linkedHashMap;
        }
        for (String dbHeaderKey : linkedHashMap.keySet()) {
            ArrayList<QuestionInB> questList = linkedHashMap.get(dbHeaderKey);
            autoGeneratePermitValueIfAny(context, workFlowEntityAndOrderInB, questList);
            linkedHashMap.put(dbHeaderKey, questList);
        }
        return linkedHashMap;
    }

    /**
     * Fills in unanswered QUEST51 (SAN and latest arrival time) and QUEST153 (address and location ids).
     *
     * @param questList question list
     */
    private ArrayList<QuestionInB> autoGeneratePermitValueIfAny(Context context, WorkFlowEntityAndOrderInB workFlowEntityAndOrderInB, ArrayList<QuestionInB> questList) {
        if (FormatUtil.isNullOrEmpty(questList)) {
            return questList;
        }
        for (int i = 0; i < questList.size(); i++) {
            QuestionInB questionInB = questList.get(i);
            // Any question that already has an answer is skipped, so input the user typed is never
            // overwritten.
            if (!FormatUtil.isNullOrEmpty(questionInB.getAnswer())) {
                continue;
            }
            if ("QUEST51".equalsIgnoreCase(questionInB.getId()) ||
                    "QUEST153".equalsIgnoreCase(questionInB.getId())) {

                // The outer check ignores case but these branches compare case-sensitively, so
                // only the exact ids "QUEST51" and "QUEST153" get a value.
                if ("QUEST51".equals(questionInB.getId())) {
                    // The latest ARRIVAL attempt for this order is read without a null check, so
                    // the order must already have an arrival attempt recorded.
                    Date latestArrivalTime = WorkFlowRepository.getInstance().getLatestAttemptByWorkFlowName
                            (workFlowEntityAndOrderInB.getOrderId(), "ARRIVAL").realmGet$attemptTime();
                    // The answer has the form SAN + "_" + date + " " + HH:mm:ss. For example, SAN
                    // "X12" with an arrival at 14:05:09 gives "X12_<date string> 14:05:09".
                    questionInB.setAnswer(workFlowEntityAndOrderInB.orderInB.SAN + "_" + DateHelper.getInstance().getDateString(latestArrivalTime) + " " + DateHelper.getInstance().getTimeWithFormat(latestArrivalTime, "HH:mm:ss"));
                } else if ("QUEST153".equals(questionInB.getId())) {
                    // The answer is three lines: the address label and the full address, the
                    // customer location label and its id, and the location label and id. The first
                    // two lines end in a newline; the last label is joined to its value with no
                    // space.
                    String address = context.getResources().getString(R.string.address_without_colon) + " " + workFlowEntityAndOrderInB.orderInB.BASIC_INFO.CUST_FULL_ADDRESS + "\n";
                    String custLocId = context.getResources().getString(R.string.customer_location_id) + " " + workFlowEntityAndOrderInB.orderInB.BASIC_INFO.LOC_CUST_ID + "\n";
                    String locId = context.getResources().getString(R.string.location_id) + workFlowEntityAndOrderInB.orderInB.BASIC_INFO.LOC_ID;
                    questionInB.setAnswer(address + custLocId + locId);
                }
            }
        }
        return questList;
    }

    /**
     * Reads the first ConfigEntity from the default Realm. The question table there is a list of
     * column names plus rows of strings. An empty list is returned when there is no config or no
     * question data.
     */
    private ArrayList<QuestionInB> getAllSafetyQuesFromDB() {
        ConfigEntity configEntity = Realm.getDefaultInstance().where(ConfigEntity.class).findFirst();
        ArrayList<QuestionInB> quesList = new ArrayList<>();
        if (configEntity == null) {
            return quesList;
        }
        QuestionDataInB questionDataInB = configEntity.getQuestion();
        if (questionDataInB == null) {
            return quesList;
        }
        ArrayList<String> columnName = questionDataInB.getColumnName();
        ArrayList<ArrayList<String>> outerList = questionDataInB.getColumnData();
        // Each field is found through columnName.indexOf. A missing column gives -1, and get(-1)
        // then throws, so every named column must be present in the config.
        for (int i = 0; i < outerList.size(); i++) {
            ArrayList<String> innerList = outerList.get(i);
            String workFlowName = innerList.get(columnName.indexOf("WORKFLOWID"));
            String group = innerList.get(columnName.indexOf("QUESTIONGROUP"));
            // Only rows for the "ENT_OTH_IN" workflow become questions.
            if (workFlowName.equals("ENT_OTH_IN")) {
                QuestionInB question = new QuestionInB();
                question.setWorkFlowId(workFlowName);
                question.setId(innerList.get(columnName.indexOf("QUESTIONID")));
                question.setGroup(group);
                question.setOrder(innerList.get(columnName.indexOf("QUESTIONORDER")));
                question.setType(innerList.get(columnName.indexOf("QUESTIONTYPE")));
                question.setValue(innerList.get(columnName.indexOf("QUESTIONVALUES")));
                question.setDesc(innerList.get(columnName.indexOf("QUESTIONDESC")));
                question.setReq(innerList.get(columnName.indexOf("QUESTIONREQ")));
                question.setStyle(innerList.get(columnName.indexOf("QUESTIONSTYLE")));
                quesList.add(question);
                // The list is re-sorted after every add, so the final order follows QuestionInB's
                // natural ordering.
                Collections.sort(quesList);
            }
        }
        return quesList;
    }

    /**
     * Turns the flat question list into groups keyed by QUESTIONGROUP. Each group keeps the sorted
     * question order, and the headers are then ordered by sortedByKey.
     */
    public LinkedHashMap<String, ArrayList<QuestionInB>> getSafetyQuesMapFromDB() {
        LinkedHashMap<String, ArrayList<QuestionInB>> questionGroupMap = new LinkedHashMap<>();
        ArrayList<QuestionInB> safetyQuesList = getAllSafetyQuesFromDB();
        if (safetyQuesList == null) {
            return questionGroupMap;
        }
        for (int i = 0; i < safetyQuesList.size(); i++) {
            QuestionInB question = safetyQuesList.get(i);
            // DATE and TIME questions are both pre-answered with the current moment in the same
            // "MM/dd/yyyy HH:mm:ss" format.
            if (question.getType().equals("DATE")) {
                question.setAnswer(DateHelper.getInstance().getTimeWithFormat(new Date(), "MM/dd/yyyy HH:mm:ss"));
            } else if (question.getType().equals("TIME")) {
                question.setAnswer(DateHelper.getInstance().getTimeWithFormat(new Date(), "MM/dd/yyyy HH:mm:ss"));
            }
            String groupKey = question.getGroup();

            // The first question seen for a group creates that group's list; later questions of
            // the same group are appended to it.
            if (questionGroupMap.get(groupKey) == null) {
                ArrayList<QuestionInB> list = new ArrayList<>();
                list.add(question);
                questionGroupMap.put(groupKey, list);
            } else {
                questionGroupMap.get(groupKey).add(question);
            }
        }
        return sortedByKey(questionGroupMap);

    }

    /**
     * Orders the group headers. Headers start in alphabetical order, then the config's safety form
     * items, sorted by their own ordering, supply a preferred order. An empty or null input logs
     * an error and gives an empty map.
     */
    private LinkedHashMap<String, ArrayList<QuestionInB>> sortedByKey(LinkedHashMap<String, ArrayList<QuestionInB>> hashMap) {
        Timber.v("sortedByKey");
        LinkedHashMap<String, ArrayList<QuestionInB>> result = new LinkedHashMap<>();
        if (hashMap == null || hashMap.size() == 0) {
            Timber.e("sortedByKey safetyHashMap NULL");
            return result;
        }
        ArrayList<String> headerKeyList = new ArrayList<>(hashMap.keySet());
        Collections.sort(headerKeyList);
        ArrayList<String> safetyFormKeyList = new ArrayList<>();
        ArrayList<SafetyFormItemInB> safetyFormItemOrderList = getSafetyFormItemList();
        if (!FormatUtil.isNullOrEmpty(safetyFormItemOrderList)) {
            Collections.sort(safetyFormItemOrderList);
            for (int i = 0; i < safetyFormItemOrderList.size(); i++) {
                safetyFormKeyList.add(safetyFormItemOrderList.get(i).KEY);
            }
        }
        // When the config has no form items, the alphabetical order is kept.
        if (!FormatUtil.isNullOrEmpty(safetyFormKeyList)) {
            headerKeyList = getMergeSortedSafetyKeys(headerKeyList, safetyFormKeyList);
        }
        // The result is rebuilt as a new LinkedHashMap so that its iteration order follows the
        // merged key list.
        for (String key : headerKeyList) {
            result.put(key, hashMap.get(key));
        }
        return result;
    }

    /**
     * First pass: keys found in both lists are taken in override order and removed from the base
     * list, which is modified in place. If nothing matched, the base list is returned as is.
     */
    private ArrayList<String> getMergeSortedSafetyKeys(ArrayList<String> safetyBaseKeyList, ArrayList<String> safetyOverrideKeyList) {
        ArrayList<String> safetyMergedKeyList = new ArrayList<>();
        for (int i = 0; i < safetyOverrideKeyList.size(); i++) {
            String overrideKey = safetyOverrideKeyList.get(i);
            int index = safetyBaseKeyList.indexOf(overrideKey);
            if (index != -1) {
                String item = overrideKey;
                safetyMergedKeyList.add(item);
                safetyBaseKeyList.remove(index);
            }
        }
        if (FormatUtil.isNullOrEmpty(safetyMergedKeyList)) {
            return safetyBaseKeyList;
        }
        // Each remaining base key is inserted after the first run of merged keys that share its
        // first two dot-separated parts, or at the end if there is none. Example: base [A.1.x,
        // A.1.z, B.1.y, C.2.w] and override [B.1.y, A.1.x] give merged [B.1.y, A.1.x]. A.1.z then
        // goes to index 2, and C.2.w is appended, giving [B.1.y, A.1.x, A.1.z, C.2.w].
        for (int i = 0; i < safetyBaseKeyList.size(); i++) {
            String item = safetyBaseKeyList.get(i);
            // A remaining key with fewer than two dot-separated parts makes keys[1] throw here.
            String[] keys = item.split("\\.");
            String groupKey = keys[0] + "." + keys[1];
            int index = getLastIndexInGroup(groupKey, safetyMergedKeyList);
            safetyMergedKeyList.add(index, item);

        }
        return safetyMergedKeyList;
    }

    /**
     * Compares prefixes without regard to case and skips items with fewer than two parts. It
     * returns the index just past the first run of matches. For [A.1.a, A.1.b, B.1.c] with group
     * "A.1", it returns 2. With no match it returns the size, so the caller appends.
     */
    private int getLastIndexInGroup(String groupKey, ArrayList<String> safetyMergedKeyList) {
        boolean isMatchFound = false;
        for (int i = 0; i < safetyMergedKeyList.size(); i++) {
            String item = safetyMergedKeyList.get(i);
            String[] keys = item.split("\\.");
            if (keys.length < 2) {
                continue;
            }
            item = keys[0] + "." + keys[1];
            if (groupKey.equalsIgnoreCase(item)) {
                isMatchFound = true;
            } else if (isMatchFound) {
                // previous item is the last in the group
                return i;
            }
        }
        return safetyMergedKeyList.size();
    }

    /**
     * Resets a child safety record and removes it from its parent's child list. Both records are
     * saved together as detached copies, because changing a managed Realm object needs a write
     * transaction.
     */
    public void clearChildAndUnlinkFromParent(WorkFlowEntity currentWorkFlow) {
        Realm realm = Realm.getDefaultInstance();
        Date date = new Date();

        ArrayList<WorkFlowEntity> workFlowList = new ArrayList<>();

        SafetyData safetyData = GsonUtil.getInstance().gson.fromJson(currentWorkFlow.realmGet$workFlowData(), SafetyData.class);
        // The child's JSON must hold a parent link and the parent SAFETY record must exist,
        // because neither is null-checked.
        LinkingOrderInfo linkingOrderInfo = safetyData.getParentLink();
        // prepare currentWorkFlow WorkFlowEntity to copy
        SafetyData safetyData1 = new SafetyData();
        String currentWorkFlowData = GsonUtil.getInstance().pojoToJsonString(safetyData1);
        WorkFlowEntity currentWorkFlowEntity = realm.copyFromRealm(currentWorkFlow);
        currentWorkFlowEntity.realmSet$workFlowData(currentWorkFlowData);
        currentWorkFlowEntity.realmSet$isComplete(false);
        currentWorkFlowEntity.realmSet$attemptTime(date);
        // prepare parentWorkFlow WorkFlowEntity to copy
        WorkFlowEntity parentWorkflowEntity = WorkFlowRepository.getInstance().getWorkFlow(linkingOrderInfo.getOrderId(), "SAFETY", linkingOrderInfo.getArrivalCount());
        SafetyData safetyDataParent = GsonUtil.getInstance().gson.fromJson(parentWorkflowEntity.realmGet$workFlowData(), SafetyData.class);
        ArrayList<LinkingOrderInfo> linkingOrderInfoList = safetyDataParent.getLinkedChildList();
        // Calls ArrayList.remove(int), the index overload. If the child is not in the parent's
        // list, getChildLinkIndex returns -1 and remove throws.
        int indexToRemove = getChildLinkIndex(linkingOrderInfoList, new LinkingOrderInfo(currentWorkFlow.realmGet$orderId(), currentWorkFlow.realmGet$arrivalCount()));
        linkingOrderInfoList.remove(indexToRemove);
        String parentWorkFlowData = GsonUtil.getInstance().pojoToJsonString(safetyDataParent);
        WorkFlowEntity parentWorkFlowEntity = realm.copyFromRealm(parentWorkflowEntity);
        parentWorkFlowEntity.realmSet$workFlowData(parentWorkFlowData);
        // add to list
        workFlowList.add(currentWorkFlowEntity);
        workFlowList.add(parentWorkFlowEntity);
        WorkFlowRepository.getInstance().saveWorkFlow(workFlowList);
    }

    /**
     * Turns a parent safety record back into a stand-alone record and resets every child it had
     * linked. The parent keeps its own answers but has isLink and isParent cleared and its child
     * list emptied. All changed records are saved in one call.
     */
    public void modifyParentAndUnlinkItsChilds(WorkFlowEntity currentWorkFlow) {
        Realm realm = Realm.getDefaultInstance();
        Date date = new Date();

        ArrayList<WorkFlowEntity> workFlowList = new ArrayList<>();

        SafetyData safetyDataFromJson = GsonUtil.getInstance().gson.fromJson(currentWorkFlow.realmGet$workFlowData(), SafetyData.class);
        // The child list is copied before clearChildLinkList, so the loop below works on its own
        // list whatever clearing does to the stored one.
        ArrayList<LinkingOrderInfo> linkedChildList = new ArrayList<>(safetyDataFromJson.getLinkedChildList());

        // regenerate parent data
        // unlink parent
        safetyDataFromJson.setIsLink(false);
        safetyDataFromJson.clearChildLinkList();
        String safetyData = GsonUtil.getInstance().pojoToJsonString(safetyDataFromJson);
        // make workflowentity and save it
        WorkFlowEntity workFlowEntityParent = realm.copyFromRealm(currentWorkFlow);
        workFlowEntityParent.realmSet$workFlowData(safetyData);
        workFlowEntityParent.realmSet$attemptTime(date);
        workFlowEntityParent.realmSet$isParent(false);

        workFlowList.add(workFlowEntityParent);
        if (!FormatUtil.isNullOrEmpty(linkedChildList)) {
            // regenerate child data
            // remove link from childs
            SafetyData safetyData1 = new SafetyData();
            String childSafetyData = GsonUtil.getInstance().pojoToJsonString(safetyData1);

            for (int i = 0; i < linkedChildList.size(); i++) {
                LinkingOrderInfo linkingOrderInfo = linkedChildList.get(i);
                // Each child is looked up by order id and arrival count and must exist, because
                // copyFromRealm is called on it directly.
                WorkFlowEntity workflowEntity = WorkFlowRepository.getInstance().getWorkFlow(linkingOrderInfo.getOrderId(), "SAFETY", linkingOrderInfo.getArrivalCount());
                workflowEntity = realm.copyFromRealm(workflowEntity);
                workflowEntity.realmSet$attemptTime(date);
                workflowEntity.realmSet$workFlowData(childSafetyData);
                workflowEntity.realmSet$isComplete(false);



                workFlowList.add(workflowEntity);
            }
        }
        // save all workflow
        WorkFlowRepository.getInstance().saveWorkFlow(workFlowList);
    }

    /**
     * Moves a child from one parent to another. The child's parent link points to the new parent,
     * the child entry is removed from the old parent's list and appended to the new one. The child
     * is saved, along with both parents, in one batch.
     */
    public void changeParent(WorkFlowEntity childWorkFlow, WorkFlowEntity oldParent, WorkFlowEntity newParent) {
        // prepare new ChildWorkFlowData
        SafetyData childSafetyData = GsonUtil.getInstance().gson.fromJson(childWorkFlow.realmGet$workFlowData(), SafetyData.class);
        // prepare old Parent From Json
        SafetyData oldParentSafetyData = GsonUtil.getInstance().gson.fromJson(oldParent.realmGet$workFlowData(), SafetyData.class);
        // prepare new Parent From Json
        SafetyData newParentSafetyData = GsonUtil.getInstance().gson.fromJson(newParent.realmGet$workFlowData(), SafetyData.class);
        // make link with new parent to child
        childSafetyData.setParentLink(new LinkingOrderInfo(newParent.realmGet$orderId(), newParent.realmGet$arrivalCount()));
        LinkingOrderInfo childLinkingOrderInfo = new LinkingOrderInfo(childWorkFlow.realmGet$orderId(), childWorkFlow.realmGet$arrivalCount());
        // remove child from its parent List
        ArrayList<LinkingOrderInfo> oldParentChildLinkList = oldParentSafetyData.getLinkedChildList();
        // The child must be in the old parent's list; otherwise the index is -1 and remove(int)
        // throws.
        int indexToRemove = getChildLinkIndex(oldParentChildLinkList, childLinkingOrderInfo);
        oldParentChildLinkList.remove(indexToRemove);
        // add child with its new parent List
        ArrayList<LinkingOrderInfo> newParentLinkList = newParentSafetyData.getLinkedChildList();
        // A null or empty list is replaced by a new list, and setLinkedChildList below stores
        // whichever list was used.
        if (FormatUtil.isNullOrEmpty(newParentLinkList)) {
            newParentLinkList = new ArrayList<>();
        }
        newParentLinkList.add(childLinkingOrderInfo);
        newParentSafetyData.setLinkedChildList(newParentLinkList);
        // workflow -> json string
        String childSafetyDataInString = GsonUtil.getInstance().pojoToJsonString(childSafetyData);
        String oldParentSafetyDataInString = GsonUtil.getInstance().pojoToJsonString(oldParentSafetyData);
        String newParentSafetyDataInString = GsonUtil.getInstance().pojoToJsonString(newParentSafetyData);
        // prepare for copy
        Date date = new Date();
        Realm realm = Realm.getDefaultInstance();
        ArrayList<WorkFlowEntity> workFlowEntityList = new ArrayList<>();
        WorkFlowEntity childWorkFlowEntity = realm.copyFromRealm(childWorkFlow);
        WorkFlowEntity oldParentWorkFlowEntity = realm.copyFromRealm(oldParent);
        WorkFlowEntity newParentWorkFowEntity = realm.copyFromRealm(newParent);
        // copy individually
        // copy Child
        if (childWorkFlowEntity.realmGet$attemptTime() == null) {
            childWorkFlowEntity.realmSet$attemptTime(date);
        }
        childWorkFlowEntity.realmSet$workFlowData(childSafetyDataInString);
        // The child takes its completion state from the new parent's data.
        childWorkFlowEntity.realmSet$isComplete(newParentSafetyData.isCompleted());
        // copy old parent
        if (oldParentWorkFlowEntity.realmGet$attemptTime() == null) {
            oldParentWorkFlowEntity.realmSet$attemptTime(date);
        }
        oldParentWorkFlowEntity.realmSet$workFlowData(oldParentSafetyDataInString);
        // copy new Parent
        if (newParentWorkFowEntity.realmGet$attemptTime() == null) {
            newParentWorkFowEntity.realmSet$attemptTime(date);
        }
        newParentWorkFowEntity.realmSet$workFlowData(newParentSafetyDataInString);

        workFlowEntityList.add(childWorkFlowEntity);
        workFlowEntityList.add(oldParentWorkFlowEntity);
        workFlowEntityList.add(newParentWorkFowEntity);

        WorkFlowRepository.getInstance().saveWorkFlow(workFlowEntityList);
    }

    /**
     * @param linkingOrderInfoList - List of LinkingOrderInfo
     * @param currentLinkingInfo   LinkingOrderInfo
     * @return int index of currentLinkingInfo in linkingOrderInfoList
     */
    private int getChildLinkIndex(ArrayList<LinkingOrderInfo> linkingOrderInfoList, LinkingOrderInfo currentLinkingInfo) {
        if (FormatUtil.isNullOrEmpty(linkingOrderInfoList) || currentLinkingInfo == null) {
            return -1;
        }
        for (int i = 0; i < linkingOrderInfoList.size(); i++) {
            if (linkingOrderInfoList.get(i).getOrderId().equals(currentLinkingInfo.getOrderId()) &&
                    linkingOrderInfoList.get(i).getArrivalCount() == currentLinkingInfo.getArrivalCount()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Gets the in-progress workflows for the order group and passes them to the list overload.
     */
    public RealmResults<WorkFlowEntity> getAllParentBetweenS2andSafety(OrderGroupInB orderGroupInB) {
        ArrayList<WorkFlowEntityAndOrderInB> workFlowEntityList = WorkFlowRepository.getInstance().
                getInProgressWorkFlowList(orderGroupInB);
        return getAllParentBetweenS2andSafety(workFlowEntityList);
    }

    public RealmResults<WorkFlowEntity> getAllParentBetweenS2andSafety(ArrayList<WorkFlowEntityAndOrderInB> workFlowEntityAndOrderInBArrayList) {
        Realm realm = Realm.getDefaultInstance();
        // With no input, a query on id "-1" is run so that the caller still gets a RealmResults
        // object rather than null.
        if (workFlowEntityAndOrderInBArrayList == null || workFlowEntityAndOrderInBArrayList.size() == 0) {
            return realm.where(WorkFlowEntity.class).equalTo("id", "-1").findAll();

        }
        String[] safetyAndS2WorkFlowIdList = getSafetyAndS2WorkFlowIdList(workFlowEntityAndOrderInBArrayList);

        // Matches any SAFETY or S2 record of the given arrivals that is flagged as a parent.
        // distinctValues keeps one record per order id.
        RealmResults<WorkFlowEntity> latestParentSafetyForOther = realm.where(WorkFlowEntity.class)
                // Any of these workflow
                .in("id", safetyAndS2WorkFlowIdList)
                .equalTo("isParent", true)
                .distinctValues("orderId")
                .findAll();
        return latestParentSafetyForOther;
    }

    /**
     * Adds two ids for each entry, the SAFETY id then the S2 id, so the array is twice as long as
     * the input.
     */
    private String[] getSafetyAndS2WorkFlowIdList(ArrayList<WorkFlowEntityAndOrderInB> workFlowAndOrderList) {
        int size = workFlowAndOrderList.size();
        ArrayList<String> idList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            WorkFlowEntityAndOrderInB workFlowAndOrder = workFlowAndOrderList.get(i);
            String idSafety = workFlowAndOrder.getWorkFlowIdForWorkFlow("SAFETY");
            String idS2 = workFlowAndOrder.getWorkFlowIdForWorkFlow("S2");
            idList.add(idSafety);
            idList.add(idS2);
        }
        return idList.toArray(new String[idList.size()]);
    }

    /**
     * Gives the first parent SAFETY record among the arrivals' ids. The query is unsorted, so the
     * record follows Realm's result order rather than attempt time. findFirst gives null when
     * nothing matches.
     */
    public WorkFlowEntity getNEPSafetyParentForCurrentArrival(ArrayList<WorkFlowEntityAndOrderInB> workFlowEntityArrivalList) {
        Realm realm = Realm.getDefaultInstance();
        if (workFlowEntityArrivalList == null || workFlowEntityArrivalList.size() == 0) {
            WorkFlowEntity parentSafetyForOther = realm.where(WorkFlowEntity.class)
                    .equalTo("id", "-1")
                    .findFirst();
            return parentSafetyForOther;
        }
        String[] safetyWorkFlowIdList = WorkFlowUtil.getWorkFlowIdList(workFlowEntityArrivalList, "SAFETY");
        WorkFlowEntity parentSafetyForOther = realm.where(WorkFlowEntity.class)
                // Any of these workflow
                .in("id", safetyWorkFlowIdList)
                .equalTo("isParent", true)
                .findFirst();
        return parentSafetyForOther;
    }

    /**
     * Same match as the method above, but sorted by attemptTime descending so the newest parent is
     * returned. Returns null when there is none.
     */
    public WorkFlowEntity getLatestSafetyParentForCurrentArrival(ArrayList<WorkFlowEntityAndOrderInB> workFlowEntityArrivalList) {
        Realm realm = Realm.getDefaultInstance();
        if (workFlowEntityArrivalList == null || workFlowEntityArrivalList.size() == 0) {
            WorkFlowEntity parentSafetyForOther = realm.where(WorkFlowEntity.class)
                    .equalTo("id", "-1")
                    .findFirst();
            return parentSafetyForOther;
        }
        String[] safetyWorkFlowIdList = WorkFlowUtil.getWorkFlowIdList(workFlowEntityArrivalList, "SAFETY");
        RealmResults<WorkFlowEntity> parentSafetyForOtherList = realm.where(WorkFlowEntity.class)
                // Any of these workflow
                .in("id", safetyWorkFlowIdList)
                .equalTo("isParent", true)
                .findAll();
        if (FormatUtil.isNullOrEmpty(parentSafetyForOtherList)) {
            return null;
        }
        parentSafetyForOtherList = parentSafetyForOtherList.sort("attemptTime", Sort.DESCENDING);
        return parentSafetyForOtherList.get(0);
    }

    /**
     * Selects by order id instead of workflow id: every record named "SAFETY" and flagged as a
     * parent in those orders, newest attempt first.
     */
    public RealmResults<WorkFlowEntity> getNEPSafetyLatestParent(ArrayList<WorkFlowEntityAndOrderInB> workFlowEntityArrivalList) {
        Realm realm = Realm.getDefaultInstance();
        if (workFlowEntityArrivalList == null || workFlowEntityArrivalList.size() == 0) {
            RealmResults<WorkFlowEntity> workFlowEntityList = realm.where(WorkFlowEntity.class)
                    .equalTo("id", "-1")
                    .findAll();
            return workFlowEntityList;
        }
        String[] orderIdList = OrderUtil.getInstance().getOrderIdArray(workFlowEntityArrivalList);
        RealmResults<WorkFlowEntity> parentSafetyForLatestOrderList = realm.where(WorkFlowEntity.class)
                // Any of these orders
                .beginGroup()
                .in("orderId", orderIdList)
                .beginGroup()
                .equalTo("workFlowName", "SAFETY")
                .equalTo("isParent", true)
                .endGroup()
                .endGroup()
                .sort("attemptTime", Sort.DESCENDING)
                .findAll();
        return parentSafetyForLatestOrderList;
    }

    /**
     * Looks up the form item whose KEY matches without regard to case and returns its label. The
     * key itself is returned when the list is missing or nothing matches. The key must not be
     * null.
     */
    public String getSafetyHeaderLabelByKey(String key) {
        ArrayList<SafetyFormItemInB> safetyFormItemOrderList = getSafetyFormItemList();
        if (FormatUtil.isNullOrEmpty(safetyFormItemOrderList)) {
            Timber.e("safetyFormItemList NULL or Empty");
            return key;
        }
        for (int i = 0; i < safetyFormItemOrderList.size(); i++) {
            SafetyFormItemInB safetyFormItemInB = safetyFormItemOrderList.get(i);
            if (key.equalsIgnoreCase(safetyFormItemInB.KEY)) {
                return safetyFormItemInB.LABEL;
            }
        }
        Timber.d("no label found for header key -->" + key);
        return key;
    }

    /**
     * Returns null when no config is stored; otherwise returns the config's own list.
     */
    public ArrayList<SafetyFormItemInB> getSafetyFormItemList() {
        Timber.v("getSafetyFormItemList ");
        ConfigEntity configEntity = ConfigRepository.getInstance().getFullConfigFromDB();
        if (configEntity == null) {
            Timber.e("getSafetyFormItemList configEntity == null");
            return null;
        } else {
            return configEntity.getSafetyFormItemList();
        }
    }

}
