/*
 * Reads order records from the default Realm database and turns the column-name and row tables
 * stored on each order into question, photo, bill-of-materials and asset objects, and merges
 * answers held in separate lists back onto lists rebuilt from the database. Most per-group methods
 * take the in-progress workflows of an order group, turn them into an array of order ids, pre-seed
 * a result map with one key per id in that array's order, then query the OrderEntity rows for
 * those ids whose DATA is not null and fill each order's entry. Each cell is read by finding its
 * column's position by name in the table's column-name list. The merge methods change the
 * database-side objects in place, match entries by id and copy the answer fields across. The class
 * holds no state between calls apart from its single shared instance.
 */
package com.raltavia.oasis.repository;

import com.raltavia.oasis.model.inbound.database.OrderEntity;
import com.raltavia.oasis.model.inbound.pojo.AssetItemInB;
import com.raltavia.oasis.model.inbound.pojo.AssetListInB;
import com.raltavia.oasis.model.inbound.pojo.AssetRawDataInB;
import com.raltavia.oasis.model.inbound.pojo.BOMQuestionInB;
import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.inbound.pojo.PhotoQuestionInB;
import com.raltavia.oasis.model.inbound.pojo.QuestionDataInB;
import com.raltavia.oasis.model.inbound.pojo.QuestionInB;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.GsonUtil;
import com.raltavia.oasis.utilities.helper.OrderUtil;
import com.raltavia.oasis.utilities.pojo.WorkFlowEntityAndOrderInB;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Repository with one shared instance; every method works only on its arguments and on what it
 * reads from Realm.
 */
public class QuestionRepository {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static QuestionRepository sInstance;

    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private QuestionRepository(){
    }

    /**
     * Creates the instance lazily on the first call. Every later call returns that same object.
     */
    public static QuestionRepository getInstance() {
        if (sInstance == null) {
            sInstance = new QuestionRepository();
        }
        return sInstance;
    }

    /**
     * Builds the questions of one group for one order. Rows are kept only when their QUESTIONGROUP
     * cell equals questGroup exactly, so the match is case-sensitive. The kept questions are then
     * sorted and linked to their dependents. A missing order, missing question data, or an empty
     * column or row list gives an empty list.
     */
    public ArrayList<QuestionInB> getQuesListFromDB(String orderId, String questGroup) {
        OrderEntity orderEntityFromDb = Realm.getDefaultInstance().where(OrderEntity.class).equalTo("ORDER_ID", orderId).findFirst();
        ArrayList<QuestionInB> questionInBArrayList = new ArrayList<>();
        if (orderEntityFromDb == null || orderEntityFromDb.getQuestionData() == null) {
            return questionInBArrayList;
        }
        GsonUtil gsonUtil = GsonUtil.getInstance();
        QuestionDataInB questionDataInB = orderEntityFromDb.getQuestionData();
        ArrayList<String> columnName = questionDataInB.getColumnName();
        ArrayList<ArrayList<String>> columnData = questionDataInB.getColumnData();
        if (FormatUtil.isNullOrEmpty(columnName) || FormatUtil.isNullOrEmpty(columnData)) {
            return questionInBArrayList;
        }
        for (int index = 0; index < columnData.size(); index++) {
            // Each row holds its cells in the same order as columnName, so a cell is found at the
            // position of its column name. If a column name is absent, indexOf gives -1 and
            // get(-1) throws IndexOutOfBoundsException.
            ArrayList<String> columList = columnData.get(index);

            String questionGroup = columList.get(columnName.indexOf("QUESTIONGROUP"));
            if (questionGroup.equals(questGroup)) {
                QuestionInB questionInB = new QuestionInB();
                questionInB.setId(columList.get(columnName.indexOf("QUESTIONID")));
                questionInB.setGroup(questionGroup);
                questionInB.setOrder(columList.get(columnName.indexOf("QUESTIONORDER")));
                questionInB.setType(columList.get(columnName.indexOf("QUESTIONTYPE")));

                // The raw value is stored both as the current value and as the full value, so
                // later code that narrows the current value still has the complete set.
                String quesVal = columList.get(columnName.indexOf("QUESTIONVALUES"));
                questionInB.setValue(quesVal);
                questionInB.setFullValue(quesVal);

                // An empty display column falls back to the raw value. For example, a raw value of
                // "Yes,No" with an empty display cell gives a display value of "Yes,No".
                String questionValueDisp = columList.get(columnName.indexOf("QUESTIONVALUES_DISP"));
                if (FormatUtil.isNullOrEmpty(questionValueDisp)) {
                    questionValueDisp = quesVal;
                }
                questionInB.setValueDisp(questionValueDisp);
                questionInB.setFullValueDisp(questionValueDisp);

                questionInB.setDesc(columList.get(columnName.indexOf("QUESTIONDESC")));
                questionInB.setReq(columList.get(columnName.indexOf("QUESTIONREQ")));
                questionInB.setStyle(columList.get(columnName.indexOf("QUESTIONSTYLE")));
                questionInB.setDependOnParent(columList.get(columnName.indexOf("DEPEND_ON_PARENT")));

                questionInB.setParentValueMap(columList.get(columnName.indexOf("DEPEND_VAL_MAP")));
                questionInB.getParentValueMap();
                questionInBArrayList.add(questionInB);
            }
        }

        // Returns early when no row matched the group, so sorting and dependent linking run only
        // on a non-empty list.
        if (FormatUtil.isNullOrEmpty(questionInBArrayList)) {
            return questionInBArrayList;
        }
        // Sorting happens before the dependents are linked, so each parent receives its child ids
        // in sorted question order.
        Collections.sort(questionInBArrayList);
        questionInBArrayList = updateDependentChildList(questionInBArrayList);
        return questionInBArrayList;
    }

    /**
     * For each question that names a parent, this finds the parent in the same list and adds the
     * child's id to that parent's dependent list. The objects are changed in place, and the same
     * list instance is returned. A child whose parent id matches no question in the list is left
     * unlinked.
     */
    private ArrayList<QuestionInB> updateDependentChildList(ArrayList<QuestionInB> mainQuestionList) {
        if (FormatUtil.isNullOrEmpty(mainQuestionList)) {
            return mainQuestionList;
        }
        for (int index = 0; index < mainQuestionList.size(); index++) {
            QuestionInB questionInB = mainQuestionList.get(index);
            if (!FormatUtil.isNullOrEmpty(questionInB.getDependOnParent())) {
                // Only the first question whose id matches the parent id receives the child, even
                // if the list holds more than one question with that id.
                int parentQuesIndex = getParentQuesIndexByQuesId(mainQuestionList, questionInB.getDependOnParent());
                if (parentQuesIndex != -1) {
                    mainQuestionList.get(parentQuesIndex).addDependentChildQuesIdToList(questionInB.getId());
                }
            }
        }
        return mainQuestionList;
    }

    /**
     * Does a linear scan that returns the position of the first question whose id equals quesId,
     * ignoring case. For example, ids ["q1","Q2"] with quesId "q2" give 1. It returns -1 when
     * nothing matches, or when the list or the id is null or empty.
     */
    private int getParentQuesIndexByQuesId(ArrayList<QuestionInB> mainQuestionList, String quesId) {
        int index = -1;
        if (FormatUtil.isNullOrEmpty(mainQuestionList) || FormatUtil.isNullOrEmpty(quesId)) {
            return index;
        }
        for (int tempIndex = 0; tempIndex < mainQuestionList.size(); tempIndex++) {
            QuestionInB questionInB = mainQuestionList.get(tempIndex);
            if (!FormatUtil.isNullOrEmpty(questionInB.getId()) && questionInB.getId().equalsIgnoreCase(quesId)) {
                index = tempIndex;
                break;
            }
        }
        return index;
    }

    /**
     * Builds, for every in-progress order in the group, that order's photo questions in sorted
     * order, keyed by order id. workFlowId is not read.
     */
    public LinkedHashMap<String, ArrayList<PhotoQuestionInB>> getPhotoQuestionMap(OrderGroupInB orderGroup, String workFlowId) {
        ArrayList<WorkFlowEntityAndOrderInB> inProgressWfList = WorkFlowRepository.getInstance().getInProgressWorkFlowList(orderGroup);
        LinkedHashMap<String, ArrayList<PhotoQuestionInB>> photoQuesMap = new LinkedHashMap<>();
        if (FormatUtil.isNullOrEmpty(inProgressWfList)) {
            return photoQuesMap;
        }
        Realm defaultInstance = Realm.getDefaultInstance();

        // The map is seeded from this array before the query runs. Every in-progress order
        // therefore appears as a key in this array's order, even when its record is missing or has
        // no photo data; in that case it keeps an empty list.
        String[] orderIdArray = OrderUtil.getInstance().getOrderIdArray(inProgressWfList);
        for (int count = 0; count < orderIdArray.length; count++) {
            photoQuesMap.put(orderIdArray[count], new ArrayList<>());
        }
        RealmResults<OrderEntity> orderEntityFromDbList = defaultInstance.where(OrderEntity.class).in("ORDER_ID", orderIdArray).isNotNull("DATA").findAll();
        ArrayList<PhotoQuestionInB> photoQuesList;
        GsonUtil gsonUtil;
        QuestionDataInB photoQuesDataInB;
        ArrayList<String> columnName;
        // Column positions start at 0 and are replaced by real lookups on the first order that has
        // photo rows.
        int indexForPhotoIdInColList = 0, indexForPhotoDescInColList = 0, indexForPhotoOrderInColList = 0, indexForPhotoPhaseInColList = 0, indexForPhotoReqInColList = 0;
        boolean isIndexSet = false;
        for (int index = 0; index < orderEntityFromDbList.size(); index++) {
            OrderEntity orderEntityDb = orderEntityFromDbList.get(index);
            String orderId = orderEntityDb.realmGet$ORDER_ID();
            // The query only returns ids taken from orderIdArray, and each of those ids was seeded
            // above, so a list already exists here for each returned order.
            photoQuesList = photoQuesMap.get(orderId);


            gsonUtil = GsonUtil.getInstance();
            photoQuesDataInB = orderEntityDb.getPhotoData();
            if (photoQuesDataInB == null) {
                continue;
            }
            columnName = photoQuesDataInB.getColumnName();
            ArrayList<ArrayList<String>> columnListInPhotoQuesDataInB = photoQuesDataInB.getColumnData();
            if (FormatUtil.isNullOrEmpty(columnName) || FormatUtil.isNullOrEmpty(columnListInPhotoQuesDataInB)) {
                continue;
            }
            // Column positions are looked up once, from the first order that has photo rows, and
            // reused for every later order. This assumes all orders share that first order's
            // column layout.
            if (!isIndexSet) {
                indexForPhotoIdInColList = columnName.indexOf("PHOTOID");
                indexForPhotoDescInColList = columnName.indexOf("PHOTODESC");
                indexForPhotoOrderInColList = columnName.indexOf("PHOTOORDER");
                indexForPhotoPhaseInColList = columnName.indexOf("PHOTO_PHASE");
                indexForPhotoReqInColList = columnName.indexOf("PHOTOREQ");
                isIndexSet = true;
            }
            for (int photoIndexInGroup = 0; photoIndexInGroup < columnListInPhotoQuesDataInB.size(); photoIndexInGroup++) {
                ArrayList<String> columList = columnListInPhotoQuesDataInB.get(photoIndexInGroup);
                String photoPhase = columList.get(indexForPhotoPhaseInColList);
                PhotoQuestionInB photoQuestionInB = new PhotoQuestionInB();
                photoQuestionInB.setPhase(photoPhase);
                photoQuestionInB.setId(columList.get(indexForPhotoIdInColList));
                photoQuestionInB.setDesc(columList.get(indexForPhotoDescInColList));
                photoQuestionInB.setOrder(columList.get(indexForPhotoOrderInColList));
                photoQuestionInB.setReq(columList.get(indexForPhotoReqInColList));
                photoQuesList.add(photoQuestionInB);
                // The list is re-sorted after each addition, so once the loop ends it is in
                // PhotoQuestionInB's natural order.
                Collections.sort(photoQuesList);
            }
        }
        return photoQuesMap;
    }

    /**
     * Builds audit questions from rows whose group is DEPCP_ENT, ignoring case, and whose type is
     * one of QuestionInB.SUPPORTED_AUDIT_QUESTION_TYPE. The result holds a sorted,
     * dependency-linked list for each order id, plus "ONCE" and "VISIT" lists that gather
     * questions across all orders by their collection level. An empty workflow list gives an empty
     * map.
     */
    public LinkedHashMap<String, ArrayList<QuestionInB>> getAuditQuestionMap(OrderGroupInB orderGroup) {
        ArrayList<WorkFlowEntityAndOrderInB> inProgressWfList = WorkFlowRepository.getInstance().getInProgressWorkFlowList(orderGroup);

        final String DEPCP_ENT = "DEPCP_ENT";

        LinkedHashMap<String, ArrayList<QuestionInB>> auditQuesMap = new LinkedHashMap<>();
        if (FormatUtil.isNullOrEmpty(inProgressWfList)) {
            return auditQuesMap;
        }
        // Id-keyed maps that keep only one question per id across all orders at each collection
        // level.
        LinkedHashMap<String, QuestionInB> onceQuesLinkedHashMap = new LinkedHashMap<>();
        LinkedHashMap<String, QuestionInB> visitQuesLinkedHashMap = new LinkedHashMap<>();
        Realm defaultInstance = Realm.getDefaultInstance();

        String[] orderIdArray = OrderUtil.getInstance().getOrderIdArray(inProgressWfList);
        // "ONCE" and "VISIT" are inserted first, so they come before the order-id keys when the
        // map is iterated. Their empty lists are replaced at the end, and each key keeps its first
        // position.
        auditQuesMap.put("ONCE", new ArrayList<>());
        auditQuesMap.put("VISIT", new ArrayList<>());
        for (int count = 0; count < orderIdArray.length; count++) {
            auditQuesMap.put(orderIdArray[count], new ArrayList<>());
        }
        RealmResults<OrderEntity> orderEntityFromDbList = defaultInstance.where(OrderEntity.class).in("ORDER_ID", orderIdArray).isNotNull("DATA").findAll();

        ArrayList<QuestionInB> auditQuesList;
        GsonUtil gsonUtil;
        QuestionDataInB quesDataInB;
        ArrayList<String> columnName;
        int indexForQuesIdInColList = 0, indexForQuesGroupInColList = 0, indexForQuesOrderInColList = 0, indexForQuesTypeInColList = 0, indexForQuesValuesInColList = 0, indexForQuesValuesDispInColList = 0, indexForQuesDescInColList = 0, indexForQuesReqInColList = 0, indexForQuesStyleInColList = 0, indexForQuesCollectLvlInColList = 0;
        int dependOnParentInColList = 0, indexForDependValMapInColList = 0;
        boolean isIndexSet = false;
        for (int index = 0; index < orderEntityFromDbList.size(); index++) {
            OrderEntity orderEntityDb = orderEntityFromDbList.get(index);
            String orderId = orderEntityDb.realmGet$ORDER_ID();
            auditQuesList = auditQuesMap.get(orderId);

            gsonUtil = GsonUtil.getInstance();
            quesDataInB = orderEntityDb.getQuestionData();
            if (quesDataInB == null) {
                continue;
            }
            columnName = quesDataInB.getColumnName();
            ArrayList<ArrayList<String>> columnList = quesDataInB.getColumnData();
            if (FormatUtil.isNullOrEmpty(columnName) || FormatUtil.isNullOrEmpty(columnList)) {
                continue;
            }
            // As in the photo map, the column positions come from the first order that has
            // question rows and are assumed to hold for every later order.
            if (!isIndexSet) {
                indexForQuesIdInColList = columnName.indexOf("QUESTIONID");
                indexForQuesGroupInColList = columnName.indexOf("QUESTIONGROUP");
                indexForQuesOrderInColList = columnName.indexOf("QUESTIONORDER");
                indexForQuesTypeInColList = columnName.indexOf("QUESTIONTYPE");
                indexForQuesValuesInColList = columnName.indexOf("QUESTIONVALUES");
                indexForQuesValuesDispInColList = columnName.indexOf("QUESTIONVALUES_DISP");
                indexForQuesDescInColList = columnName.indexOf("QUESTIONDESC");
                indexForQuesStyleInColList = columnName.indexOf("QUESTIONSTYLE");
                indexForQuesReqInColList = columnName.indexOf("QUESTIONREQ");
                indexForQuesCollectLvlInColList = columnName.indexOf("QUEST_COLLECT_LVL");
                dependOnParentInColList = columnName.indexOf("DEPEND_ON_PARENT");
                indexForDependValMapInColList = columnName.indexOf("DEPEND_VAL_MAP");
                isIndexSet = true;
            }
            for (int ii = 0; ii < columnList.size(); ii++) {
                ArrayList<String> columList = columnList.get(ii);
                String eachQuesGroup = columList.get(indexForQuesGroupInColList);
                if (eachQuesGroup.equalsIgnoreCase(DEPCP_ENT)) {
                    String questype = columList.get(indexForQuesTypeInColList);
                    // Questions of other types are dropped. The type check is case-sensitive,
                    // while the group check ignores case.
                    if (Arrays.asList(QuestionInB.SUPPORTED_AUDIT_QUESTION_TYPE).contains(questype)) {
                        String quesEachCollectLevel = columList.get(indexForQuesCollectLvlInColList);

                        QuestionInB questionInB = new QuestionInB();
                        questionInB.setGroup(eachQuesGroup);
                        questionInB.setQuesCollectLevel(quesEachCollectLevel);

                        questionInB.setId(columList.get(indexForQuesIdInColList));
                        questionInB.setOrder(columList.get(indexForQuesOrderInColList));
                        questionInB.setType(questype);
                        String quesVal = columList.get(indexForQuesValuesInColList);
                        questionInB.setValue(quesVal);
                        questionInB.setFullValue(quesVal);
                        String questionValueDisp = columList.get(indexForQuesValuesDispInColList);
                        if (FormatUtil.isNullOrEmpty(questionValueDisp)) {
                            questionValueDisp = quesVal;
                        }
                        questionInB.setValueDisp(questionValueDisp);
                        questionInB.setFullValueDisp(questionValueDisp);

                        questionInB.setDesc(columList.get(indexForQuesDescInColList));
                        questionInB.setReq(columList.get(indexForQuesReqInColList));
                        questionInB.setStyle(columList.get(indexForQuesStyleInColList));
                        questionInB.setDependOnParent(columList.get(dependOnParentInColList));
                        questionInB.setParentValueMap(columList.get(indexForDependValMapInColList));
                        questionInB.getParentValueMap();

                        auditQuesList.add(questionInB);

                        // When several orders hold the same question id, the later put replaces
                        // the earlier question. The key still keeps the position of its first
                        // insertion in the LinkedHashMap. A collection level other than ONCE or
                        // VISIT leaves the question only in its order's list.
                        if (quesEachCollectLevel.equalsIgnoreCase("ONCE")) {
                            onceQuesLinkedHashMap.put(questionInB.getId(), questionInB);
                        } else if (quesEachCollectLevel.equalsIgnoreCase("VISIT")) {
                            visitQuesLinkedHashMap.put(questionInB.getId(), questionInB);
                        }
                    }
                }
            }
            if (FormatUtil.isNullOrEmpty(auditQuesList)) {
                continue;
            }
            // Sorting and dependent linking change this order's list and its question objects in
            // place. The ONCE and VISIT maps hold these same objects, so the dependent ids added
            // here also appear on the questions in those lists.
            Collections.sort(auditQuesList);
            auditQuesList = updateDependentChildList(auditQuesList);
        }
        // The gathered questions replace the empty placeholders seeded at the start, keeping the
        // "ONCE"-then-"VISIT" key order.
        ArrayList<QuestionInB> onceQuesList = getAuditQuestionFromMap(onceQuesLinkedHashMap);
        auditQuesMap.put("ONCE", onceQuesList);

        ArrayList<QuestionInB> visitQuesList = getAuditQuestionFromMap(visitQuesLinkedHashMap);
        auditQuesMap.put("VISIT", visitQuesList);
        return auditQuesMap;
    }

    /**
     * Copies the map's values into a new list in the map's iteration order, which for the
     * insertion-ordered maps built above is first-insertion order. A null map gives an empty list.
     */
    public ArrayList<QuestionInB> getAuditQuestionFromMap(LinkedHashMap<String, QuestionInB> linkedHashMap) {

        ArrayList<QuestionInB> questionInBS = new ArrayList<>();
        if (linkedHashMap == null) {
            return questionInBS;
        }
        Iterator hmIterator = linkedHashMap.keySet().iterator();
        String key = "";
        //Iterate over the hashmap using Iterator
        while (hmIterator.hasNext()) {
            key = (String) hmIterator.next();
            questionInBS.add(linkedHashMap.get(key));
        }
        return questionInBS;
    }

    /**
     * Copies the answer and signature data of each stored question onto the database question with
     * the same id, matching case-sensitively. Both lists are changed, and the database list is
     * returned. A null stored list returns the database list untouched.
     */
    public ArrayList<QuestionInB> getMergeQuestionList(ArrayList<QuestionInB> questionInBQuesListFromDB, ArrayList<QuestionInB> questionInBQuesListFromPref) {
        if (questionInBQuesListFromPref == null) {
            return questionInBQuesListFromDB;
        }
        for (int indexOfOrderQues = 0; indexOfOrderQues < questionInBQuesListFromDB.size(); indexOfOrderQues++) {
            QuestionInB questionInBFromDb = questionInBQuesListFromDB.get(indexOfOrderQues);
            // Database questions with an empty id are removed in place. The index steps back so
            // the element that shifts into this slot is still checked. For example, ids [A, "", B]
            // become [A, B], and B is still visited.
            if (FormatUtil.isNullOrEmpty(questionInBFromDb.getId())) {
                questionInBQuesListFromDB.remove(indexOfOrderQues);
                indexOfOrderQues--;
                continue;
            }
            for (int indexPref = 0; indexPref < questionInBQuesListFromPref.size(); indexPref++) {
                QuestionInB questionInBFromPref = questionInBQuesListFromPref.get(indexPref);
                if (questionInBFromDb.getId().equals(questionInBFromPref.getId())) {
                    questionInBFromDb.setAnswer(questionInBFromPref.getAnswer());
                    questionInBFromDb.setSignatureData(questionInBFromPref.getSignatureData());
                    // The matched stored entry is removed, so each stored answer is applied at
                    // most once and later scans are shorter. For example, stored [B] with database
                    // [A, B] leaves the stored list empty. The caller's stored list therefore ends
                    // with only the unmatched entries.
                    questionInBQuesListFromPref.remove(indexPref);
                    break;
                }
            }
        }
        return questionInBQuesListFromDB;
    }

    /**
     * Works like getMergeQuestionMap's list merge, but copies the answer and answer key instead of
     * signature data. It also refreshes the caller's ONCE and VISIT maps with each merged
     * question.
     */
    public ArrayList<QuestionInB> getMergeAuditQuestionList(ArrayList<QuestionInB> questionInBQuesListFromDB, ArrayList<QuestionInB> questionInBQuesListFromPref,
                                                            LinkedHashMap<String, QuestionInB> onceQuesLinkedHashMap, LinkedHashMap<String, QuestionInB> visitQuesLinkedHashMap) {
        if (questionInBQuesListFromPref == null) {
            return questionInBQuesListFromDB;
        }
        for (int indexOfOrderQues = 0; indexOfOrderQues < questionInBQuesListFromDB.size(); indexOfOrderQues++) {
            QuestionInB questionInBFromDb = questionInBQuesListFromDB.get(indexOfOrderQues);
            if (FormatUtil.isNullOrEmpty(questionInBFromDb.getId())) {
                questionInBQuesListFromDB.remove(indexOfOrderQues);
                indexOfOrderQues--;
                continue;
            }
            for (int indexPref = 0; indexPref < questionInBQuesListFromPref.size(); indexPref++) {
                QuestionInB questionInBFromPref = questionInBQuesListFromPref.get(indexPref);
                if (questionInBFromDb.getId().equals(questionInBFromPref.getId())) {
                    questionInBFromDb.setAnswer(questionInBFromPref.getAnswer());
                    questionInBFromDb.setAnswerKey(questionInBFromPref.getAnswerKey());
                    // A merged question is put into its level map only when the map has no
                    // question for that id, or the one it has carries an empty answer. An answer
                    // already present for that id is therefore never overwritten by a later order.
                    // For example, if order 1 answered Q5 "Yes", order 2's merge of Q5 leaves
                    // "Yes" in the map.
                    if (questionInBFromDb.getQuesCollectLevel().equalsIgnoreCase("ONCE")) {
                        QuestionInB onceQuesInBFromMap = onceQuesLinkedHashMap.get(questionInBFromDb.getId());
                        if (onceQuesInBFromMap == null || FormatUtil.isNullOrEmpty(onceQuesInBFromMap.getAnswer())) {
                            onceQuesLinkedHashMap.put(questionInBFromDb.getId(), questionInBFromDb);
                        }
                    } else if (questionInBFromDb.getQuesCollectLevel().equalsIgnoreCase("VISIT")) {
                        QuestionInB visitQuesInBFromMap = visitQuesLinkedHashMap.get(questionInBFromDb.getId());
                        if (visitQuesInBFromMap == null || FormatUtil.isNullOrEmpty(visitQuesInBFromMap.getAnswer())) {
                            visitQuesLinkedHashMap.put(questionInBFromDb.getId(), questionInBFromDb);
                        }
                    }
                    questionInBQuesListFromPref.remove(indexPref);
                    break;
                }
            }
        }

        return questionInBQuesListFromDB;
    }

    /**
     * Copies every answer-related field of each stored BOM question onto the database BOM question
     * with the same id: quantities, new/used choice, serial, MAC, ICCID and IMEI lists, selection
     * state and host links. Ids are matched case-sensitively. The database list is changed and
     * returned; a null stored list leaves it untouched.
     */
    public ArrayList<BOMQuestionInB> getMergeBOMQuestionList(ArrayList<BOMQuestionInB> bomQuestionInBFromHnsDb, ArrayList<BOMQuestionInB> bomQuestionInBFromPref) {
        if (bomQuestionInBFromPref == null) {
            return bomQuestionInBFromHnsDb;
        }
        for (int indexOfBOMQues = 0; indexOfBOMQues < bomQuestionInBFromHnsDb.size(); indexOfBOMQues++) {
            BOMQuestionInB bomQuestionFromHnsDb = bomQuestionInBFromHnsDb.get(indexOfBOMQues);
            // Entries with an empty id are removed in place, with the index stepped back so that
            // no entry is skipped.
            if (FormatUtil.isNullOrEmpty(bomQuestionFromHnsDb.getId())) {
                bomQuestionInBFromHnsDb.remove(indexOfBOMQues);
                indexOfBOMQues--;
                continue;
            }
            for (int indexInPref = 0; indexInPref < bomQuestionInBFromPref.size(); indexInPref++) {
                BOMQuestionInB bomQuestionFromPref = bomQuestionInBFromPref.get(indexInPref);
                if (bomQuestionFromHnsDb.getId().equals(bomQuestionFromPref.getId())) {
                    bomQuestionFromHnsDb.setAnswerQty(bomQuestionFromPref.getAnswerQty());
                    bomQuestionFromHnsDb.setAnswerNewUsed(bomQuestionFromPref.getAnswerNewUsed());

                    bomQuestionFromHnsDb.setAnswerSerialList(bomQuestionFromPref.getSerialAnswerList());
                    bomQuestionFromHnsDb.setAnswerMacList(bomQuestionFromPref.getAnswerMacList());
                    bomQuestionFromHnsDb.setAnswerIccidList(bomQuestionFromPref.getAnswerIccidList());
                    bomQuestionFromHnsDb.setAnswerImeiList(bomQuestionFromPref.getAnswerImeiList());

                    bomQuestionFromHnsDb.setSelected(bomQuestionFromPref.isSelected());
                    bomQuestionFromHnsDb.setSelectedInventoryValue(bomQuestionFromPref.getSelectedInventoryValue());
                    bomQuestionFromHnsDb.setProductNewUsedValue(bomQuestionFromPref.getProductNewUsedValue());

                    bomQuestionFromHnsDb.setHostByPartNumber(bomQuestionFromPref.getHostByPartNumber());
                    bomQuestionFromHnsDb.setHostAnswerSerialList(bomQuestionFromPref.getHostAnswerSerialList());
                    bomQuestionFromHnsDb.setHostAnswerMacList(bomQuestionFromPref.getHostAnswerMacList());
                    bomQuestionFromHnsDb.setHostAnswerImeiList(bomQuestionFromPref.getHostAnswerImeiList());
                    bomQuestionFromHnsDb.setHostByValueForSim(bomQuestionFromPref.getHostByValueForSim());
                    // Removing the matched stored entry means each stored answer is applied once,
                    // and only unmatched entries remain in the caller's stored list.
                    bomQuestionInBFromPref.remove(indexInPref);
                    break;
                }
            }
        }
        return bomQuestionInBFromHnsDb;
    }

    /**
     * For every key of the database map, this replaces the value with the merge of that key's
     * database list and the list under the same key in the stored map. An absent stored key gives
     * null, which leaves that database list unchanged. A null or empty stored map returns the
     * database map as it is.
     */
    public LinkedHashMap<String, ArrayList<BOMQuestionInB>> getMergeQuestionMap(LinkedHashMap<String, ArrayList<BOMQuestionInB>> bomQuesMapFromDb, LinkedHashMap<String, ArrayList<BOMQuestionInB>> LinkedHashMapFromBuilderPref) {
        if (LinkedHashMapFromBuilderPref != null && LinkedHashMapFromBuilderPref.size() != 0) {
            Iterator hmIterator = bomQuesMapFromDb.keySet().iterator();
            String key = "";
            while (hmIterator.hasNext()) {
                key = (String) hmIterator.next();
                ArrayList<BOMQuestionInB> listInDb = bomQuesMapFromDb.get(key);
                ArrayList<BOMQuestionInB> listInBuilderPref = LinkedHashMapFromBuilderPref.get(key);

                ArrayList<BOMQuestionInB> mergerdList = QuestionRepository.getInstance().getMergeBOMQuestionList(listInDb, listInBuilderPref);
                // This only replaces the value of a key that already exists, so the iteration over
                // the key set is not disturbed.
                bomQuesMapFromDb.put(key, mergerdList);
            }
        }
        return bomQuesMapFromDb;
    }

    /**
     * Copies the RMA selection, comment, reason, return type and recovery status from the stored
     * items onto server asset items whose asset ids match, ignoring case. The server's own list is
     * changed and returned. A null or empty server list gives a new empty list, and a null or
     * empty stored list returns the server list unchanged.
     */
    public List<AssetItemInB> getMergeRmaList(AssetListInB assetListFromServer, List<AssetItemInB> rmaListFromBuilderPref) {
        if (assetListFromServer == null || FormatUtil.isNullOrEmpty(assetListFromServer.getAssetList())) {
            return new ArrayList<>();
        }
        if (FormatUtil.isNullOrEmpty(rmaListFromBuilderPref)) {
            return assetListFromServer.getAssetList();
        }

        List<AssetItemInB> assetListInBFromDB = assetListFromServer.getAssetList();
        for (int indexInDb = 0; indexInDb < assetListInBFromDB.size(); indexInDb++) {
            AssetItemInB rmaListInBFromDB = assetListInBFromDB.get(indexInDb);

            for (int indexOfBuidler = 0; indexOfBuidler < rmaListFromBuilderPref.size(); indexOfBuidler++) {
                AssetItemInB rmaAssetListInBFromBuilderPref = rmaListFromBuilderPref.get(indexOfBuidler);
                // The first stored item with a matching id wins. Unlike the question merges,
                // stored items are not removed, so one stored item can update several server items
                // that share an id.
                if (rmaListInBFromDB.getAssetId().equalsIgnoreCase(rmaAssetListInBFromBuilderPref.getAssetId())) {
                    rmaListInBFromDB.setRmaSelected(rmaAssetListInBFromBuilderPref.isRmaSelected());
                    rmaListInBFromDB.setComment(rmaAssetListInBFromBuilderPref.getComment());
                    rmaListInBFromDB.setRmaReasonValue(rmaAssetListInBFromBuilderPref.getRmaReasonValue());
                    rmaListInBFromDB.setRmaReasonKey(rmaAssetListInBFromBuilderPref.getRmaReasonKey());

                    rmaListInBFromDB.setRmaReturnTypeSelected(rmaAssetListInBFromBuilderPref.isRmaReturnTypeSelected());
                    rmaListInBFromDB.setRmaReturnTypeKey(rmaAssetListInBFromBuilderPref.getRmaReturnTypeKey());
                    rmaListInBFromDB.setRmaReturnTypeValue(rmaAssetListInBFromBuilderPref.getRmaReturnTypeValue());

                    rmaListInBFromDB.setRmaRecoveryStatusKey(rmaAssetListInBFromBuilderPref.getRmaRecoveryStatusKey());
                    rmaListInBFromDB.setRmaRecoveryStatusValue(rmaAssetListInBFromBuilderPref.getRmaRecoveryStatusValue());
                    break;
                }
            }
        }
        return assetListInBFromDB;
    }

    /**
     * Builds, for each in-progress order, a map that groups its BOM rows by the key bomName +
     * compBomName + compItemGroupNumber. Groups keep the order in which their key first appears,
     * and rows keep their row order inside each group; no sorting is done.
     */
    public LinkedHashMap<String, LinkedHashMap<String, ArrayList<BOMQuestionInB>>> getBOMQuestionMap(OrderGroupInB orderGroup) {
        ArrayList<WorkFlowEntityAndOrderInB> inProgressWfList = WorkFlowRepository.getInstance().getInProgressWorkFlowList(orderGroup);
        LinkedHashMap<String, LinkedHashMap<String, ArrayList<BOMQuestionInB>>> bomQuestionNotSortedMap = new LinkedHashMap<>();
        if (FormatUtil.isNullOrEmpty(inProgressWfList)) {
            return bomQuestionNotSortedMap;
        }
        Realm defaultInstance = Realm.getDefaultInstance();
        LinkedHashMap<String, ArrayList<BOMQuestionInB>> eachHNSMap = null;
        ArrayList<BOMQuestionInB> eachBOMQuesList;

        String[] orderIdArray = OrderUtil.getInstance().getOrderIdArray(inProgressWfList);
        for (int count = 0; count < orderIdArray.length; count++) {
            // Every in-progress order gets an empty inner map up front, so orders without BOM data
            // still appear with no groups.
            bomQuestionNotSortedMap.put(orderIdArray[count], new LinkedHashMap<String, ArrayList<BOMQuestionInB>>());
        }
        RealmResults<OrderEntity> orderEntityFromDbList = defaultInstance.where(OrderEntity.class).in("ORDER_ID", orderIdArray).isNotNull("DATA").findAll();

        GsonUtil gsonUtil;
        QuestionDataInB bomDataInB;
        ArrayList<String> bomColumnName;
        int indexForHNSBomNameInColList = 0, indexForHSNCompBomNameInColList = 0, indexForSWPartNumberInColList = 0, indexForHnsPartDescInColList = 0, indexForCompItemGroupNumInColList = 0, indexForProdTypeInColList = 0, indexForHnsCompMinQtyInColList = 0, indexForHnsCompMaxQtyInColList = 0, indexForProdQtyInColList = 0, indexForProdNewUsedInColList = 0, indexForProdCategoryInColList = 0, indexForHnsSerialNumberForCommInColList = 0, indexForHnsNumberOfSerialsInColList = 0, indexForHnsSerialLengthInColList = 0, indexForElectronicPartInColList = 0, indexForZtpFlagInColList = 0, indexForHnsZtpInColList = 0, indexForHnsDeviceTypeInColList = 0, indexForHnsNumberOfMacInColList = 0, indexForHnsMacAddressLengthInColList = 0, indexForHnsMacAddressReqInColList = 0, indexForHnsNumberOfImeiInColList = 0, indexForHnsImeiLengthInColList = 0, indexForHnsImeiReqInColList = 0, indexForHnsNumberOfIccidInColList = 0, indexForHnsIccidLengthInColList = 0, indexForHnsIccidReqInColList = 0, indexForHnsSerialRegexInColList = 0, indexForHnsMacRegexInColList = 0, indexForHnsImeiRegexInColList = 0, indexForHnsIccidRegexInColList = 0, indexForHnsAntennaSizeInColList = 0;
        boolean isIndexSet = false;
        for (int index = 0; index < orderEntityFromDbList.size(); index++) {
            OrderEntity orderEntityDb = orderEntityFromDbList.get(index);
            String orderId = orderEntityDb.realmGet$ORDER_ID();
            eachHNSMap = bomQuestionNotSortedMap.get(orderId);

            gsonUtil = GsonUtil.getInstance();
            bomDataInB = orderEntityDb.getBOM();
            if (bomDataInB == null) {
                continue;
            }
            bomColumnName = bomDataInB.getColumnName();
            ArrayList<ArrayList<String>> bomColumnListFromDB = bomDataInB.getColumnData();
            if (FormatUtil.isNullOrEmpty(bomColumnName) || FormatUtil.isNullOrEmpty(bomColumnListFromDB)) {
                continue;
            }
            // Column positions come from the first order that has BOM rows and are reused for the
            // remaining orders.
            if (!isIndexSet) {
                indexForHNSBomNameInColList = bomColumnName.indexOf("HNSBOMNAME");

                indexForHSNCompBomNameInColList = bomColumnName.indexOf("HSNCOMPBOMNAME");
                indexForSWPartNumberInColList = bomColumnName.indexOf("SWPARTNUMBER");
                indexForHnsPartDescInColList = bomColumnName.indexOf("HNSPARTDESC");
                indexForCompItemGroupNumInColList = bomColumnName.indexOf("HNSCOMPITEMGROUPNUMBER");
                indexForProdTypeInColList = bomColumnName.indexOf("PROD_TYPE");
                indexForHnsCompMinQtyInColList = bomColumnName.indexOf("HNSCOMPMINQTY");
                indexForHnsCompMaxQtyInColList = bomColumnName.indexOf("HNSCOMPMAXQTY");
                indexForProdQtyInColList = bomColumnName.indexOf("PROD_QTY");
                indexForProdNewUsedInColList = bomColumnName.indexOf("PROD_NEW_USED");
                indexForProdCategoryInColList = bomColumnName.indexOf("PROD_CATEGORY");
                indexForHnsSerialNumberForCommInColList = bomColumnName.indexOf("HNSSERIALNUMBERFORCOMM");
                indexForHnsNumberOfSerialsInColList = bomColumnName.indexOf("HNSNUMBEROFSERIALS");
                indexForHnsSerialLengthInColList = bomColumnName.indexOf("HNSSERIALLENGTH");
                indexForElectronicPartInColList = bomColumnName.indexOf("ELECTRONICPART");
                indexForZtpFlagInColList = bomColumnName.indexOf("ZTPFLAG");
                indexForHnsZtpInColList = bomColumnName.indexOf("HNSZTP");
                indexForHnsDeviceTypeInColList = bomColumnName.indexOf("HNSDEVICETYPE");
                indexForHnsNumberOfMacInColList = bomColumnName.indexOf("HNSNUMBEROFMAC");
                indexForHnsMacAddressLengthInColList = bomColumnName.indexOf("HNSMACADDRESSLENGTH");
                indexForHnsMacAddressReqInColList = bomColumnName.indexOf("HNSMACADDRESSREQ");
                indexForHnsNumberOfImeiInColList = bomColumnName.indexOf("HNSNUMBEROFIMEI");
                indexForHnsImeiLengthInColList = bomColumnName.indexOf("HNSIMEILENGTH");
                indexForHnsImeiReqInColList = bomColumnName.indexOf("HNSIMEIREQ");
                indexForHnsNumberOfIccidInColList = bomColumnName.indexOf("HNSNUMBEROFICCID");
                indexForHnsIccidLengthInColList = bomColumnName.indexOf("HNSICCIDLENGTH");
                indexForHnsIccidReqInColList = bomColumnName.indexOf("HNSICCIDREQ");
                indexForHnsSerialRegexInColList = bomColumnName.indexOf("HNSSERIALREGEX");
                indexForHnsMacRegexInColList = bomColumnName.indexOf("HNSMACREGEX");
                indexForHnsImeiRegexInColList = bomColumnName.indexOf("HNSIMEIREGEX");
                indexForHnsIccidRegexInColList = bomColumnName.indexOf("HNSICCIDREGEX");
                indexForHnsAntennaSizeInColList = bomColumnName.indexOf("HNSANTENNASIZE");

                isIndexSet = true;
            }

            for (int rowIndex = 0; rowIndex < bomColumnListFromDB.size(); rowIndex++) {
                ArrayList<String> columList = bomColumnListFromDB.get(rowIndex);
                BOMQuestionInB bomQuestionInB = new BOMQuestionInB();

                String bomName = columList.get(indexForHNSBomNameInColList);
                bomQuestionInB.setBomName(bomName);

                String compBomName = columList.get(indexForHSNCompBomNameInColList);
                bomQuestionInB.setCompBomName(compBomName);

                String compItemGrouNumber = columList.get(indexForCompItemGroupNumInColList);
                bomQuestionInB.setCompItemGroupNumber(compItemGrouNumber);

                String partNumber = columList.get(indexForSWPartNumberInColList);
                bomQuestionInB.setPartNumber(partNumber);

                bomQuestionInB.setPartDesc(columList.get(indexForHnsPartDescInColList));
                bomQuestionInB.setProdType(columList.get(indexForProdTypeInColList));

                bomQuestionInB.setCompMinQty(columList.get(indexForHnsCompMinQtyInColList));
                bomQuestionInB.setCompMaxQty(columList.get(indexForHnsCompMaxQtyInColList));
                bomQuestionInB.setProdQty(columList.get(indexForProdQtyInColList));

                bomQuestionInB.setProdNewUsed(columList.get(indexForProdNewUsedInColList));
                bomQuestionInB.setProdCategory(columList.get(indexForProdCategoryInColList));

                bomQuestionInB.setSerialNumberForComm(columList.get(indexForHnsSerialNumberForCommInColList));
                bomQuestionInB.setNumSerial(columList.get(indexForHnsNumberOfSerialsInColList));
                bomQuestionInB.setSerialLength(columList.get(indexForHnsSerialLengthInColList));

                bomQuestionInB.setElectronicPart(columList.get(indexForElectronicPartInColList));

                bomQuestionInB.setZtpFlag(columList.get(indexForZtpFlagInColList));
                String hnsZtpCol = columList.get(indexForHnsZtpInColList);
                bomQuestionInB.setHNSZtp(hnsZtpCol);

                bomQuestionInB.setDeviceType(columList.get(indexForHnsDeviceTypeInColList));
                bomQuestionInB.setNumMac(columList.get(indexForHnsNumberOfMacInColList));
                bomQuestionInB.setMacLength(columList.get(indexForHnsMacAddressLengthInColList));
                bomQuestionInB.setMacReq(columList.get(indexForHnsMacAddressReqInColList));

                bomQuestionInB.setNumImei(columList.get(indexForHnsNumberOfImeiInColList));
                bomQuestionInB.setImeiLength(columList.get(indexForHnsImeiLengthInColList));
                bomQuestionInB.setImeiReq(columList.get(indexForHnsImeiReqInColList));

                bomQuestionInB.setNumIccid(columList.get(indexForHnsNumberOfIccidInColList));
                bomQuestionInB.setIccidLength(columList.get(indexForHnsIccidLengthInColList));
                bomQuestionInB.setIccidReq(columList.get(indexForHnsIccidReqInColList));

                bomQuestionInB.setSerialRegex(columList.get(indexForHnsSerialRegexInColList));
                bomQuestionInB.setMacRegex(columList.get(indexForHnsMacRegexInColList));
                bomQuestionInB.setImeiRegex(columList.get(indexForHnsImeiRegexInColList));
                bomQuestionInB.setIccidRegex(columList.get(indexForHnsIccidRegexInColList));

                bomQuestionInB.setAntennaSize(columList.get(indexForHnsAntennaSizeInColList));

                // The group key and the id are built by plain string concatenation. For example,
                // "A" + "B" + "1" gives group "AB1", and with part "P9" the id is "AB1P9". A null
                // cell is concatenated as the text "null".
                String eachIteminHNSId = bomName + compBomName + compItemGrouNumber;
                bomQuestionInB.setId(eachIteminHNSId + partNumber);

                // The ZTP flag is worked out from this row's HNSZTP cell together with the
                // configured global setting.
                String ztpEnableDisableFlag = getZTPEnableDisableGlobalFlagBased(hnsZtpCol);
                bomQuestionInB.setZtpEnabled(ztpEnableDisableFlag);

                // Every answer list starts as a new empty list, so each BOM question begins with
                // non-null, unshared lists before any stored answers are merged in.
                bomQuestionInB.setAnswerImeiList(new ArrayList<>());
                bomQuestionInB.setAnswerIccidList(new ArrayList<>());
                bomQuestionInB.setAnswerMacList(new ArrayList<>());
                bomQuestionInB.setAnswerSerialList(new ArrayList<>());

                // Rows with a group key already seen are appended to that key's existing list.
                // Otherwise a new list is created for the key.
                if (!eachHNSMap.containsKey(eachIteminHNSId)) {
                    eachBOMQuesList = new ArrayList<>();
                    eachHNSMap.put(eachIteminHNSId, eachBOMQuesList);
                } else {
                    eachBOMQuesList = eachHNSMap.get(eachIteminHNSId);
                }
                eachBOMQuesList.add(bomQuestionInB);
            }
        }
        return bomQuestionNotSortedMap;
    }

    /**
     * Combines the configured global value with the row's HNSZTP cell. With config "1", only a
     * cell of "1" gives "Yes". With config "2", a cell of "1" or "2" gives "Yes" and anything else
     * gives an empty string. Any other config value gives "NO". For example, config "2" with cell
     * "3" returns "".
     */
    private String getZTPEnableDisableGlobalFlagBased(String hnsZtpCol) {
        String ztpEnableDisableFlag = "NO";
        ConfigRepository configInstance = ConfigRepository.getInstance();
        String configuredZtpEnableDisableVal = configInstance.getConfiguredZtpEnableDisableVal();
        // The comparisons call equals on the configured value and on the cell, so a null in either
        // one throws NullPointerException when that comparison is reached.
        if (configuredZtpEnableDisableVal.equals("1")) {
            if (hnsZtpCol.equals("1")) {
                ztpEnableDisableFlag = "Yes";
            }
        } else if (configuredZtpEnableDisableVal.equals("2")) {
            if (hnsZtpCol.equals("1") || hnsZtpCol.equals("2")) {
                ztpEnableDisableFlag = "Yes";
            } else {
                ztpEnableDisableFlag = "";
            }
        }
        return ztpEnableDisableFlag;
    }

    /**
     * Rebuilds the sorted photo questions of a single order straight from its stored record.
     * Column positions are looked up again on each call rather than cached. A missing record, null
     * DATA, missing photo data or an empty table gives an empty list.
     */
    public ArrayList<PhotoQuestionInB> getLatestServerPhotoQuestionList(String orderIdForSelectedWorkFlow) {
        OrderEntity orderEntityFromDB = Realm.getDefaultInstance().where(OrderEntity.class).equalTo("ORDER_ID", orderIdForSelectedWorkFlow).isNotNull("DATA").findFirst();
        ArrayList<PhotoQuestionInB> photoQuestionInBList = new ArrayList<>();
        GsonUtil gsonUtil = GsonUtil.getInstance();
        if (orderEntityFromDB == null) {
            return photoQuestionInBList;
        }
        QuestionDataInB photoQuesInBFromDB = orderEntityFromDB.getPhotoData();
        if (photoQuesInBFromDB == null) {
            return photoQuestionInBList;
        }
        ArrayList<String> photoQuesColName = photoQuesInBFromDB.getColumnName();
        ArrayList<ArrayList<String>> photoQuesColList = photoQuesInBFromDB.getColumnData();
        if (FormatUtil.isNullOrEmpty(photoQuesColName) || FormatUtil.isNullOrEmpty(photoQuesColList)) {
            return photoQuestionInBList;
        }

        int indexForPhotoIdInColList = photoQuesColName.indexOf("PHOTOID");
        int indexForPhotoDescInColList = photoQuesColName.indexOf("PHOTODESC");
        int indexForPhotoOrderInColList = photoQuesColName.indexOf("PHOTOORDER");
        int indexForPhotoPhaseInColList = photoQuesColName.indexOf("PHOTO_PHASE");
        int indexForPhotoReqInColList = photoQuesColName.indexOf("PHOTOREQ");
        for (int photoIndex = 0; photoIndex < photoQuesColList.size(); photoIndex++) {
            ArrayList<String> columList = photoQuesColList.get(photoIndex);
            String photoPhase = columList.get(indexForPhotoPhaseInColList);
            PhotoQuestionInB photoQuestionInB = new PhotoQuestionInB();
            photoQuestionInB.setPhase(photoPhase);
            photoQuestionInB.setId(columList.get(indexForPhotoIdInColList));
            photoQuestionInB.setDesc(columList.get(indexForPhotoDescInColList));
            photoQuestionInB.setOrder(columList.get(indexForPhotoOrderInColList));
            photoQuestionInB.setReq(columList.get(indexForPhotoReqInColList));
            photoQuestionInBList.add(photoQuestionInB);
            // The list is re-sorted after each addition, so it is returned in PhotoQuestionInB's
            // natural order.
            Collections.sort(photoQuestionInBList);
        }
        return photoQuestionInBList;
    }

    /**
     * Reads no database rows. It builds one list of five asset items with ids "0" to "4" and
     * quantities "0" to "4", and maps every in-progress order id to that same list instance.
     */
    public LinkedHashMap<String, ArrayList<AssetItemInB>> getRmaAssetList(OrderGroupInB orderGroup) {
        ArrayList<WorkFlowEntityAndOrderInB> inProgressWfList = WorkFlowRepository.getInstance().getInProgressWorkFlowList(orderGroup);
        LinkedHashMap<String, ArrayList<AssetItemInB>> assetItemInBLinkedHashMap = new LinkedHashMap<>();
        if (FormatUtil.isNullOrEmpty(inProgressWfList)) {
            return assetItemInBLinkedHashMap;
        }
        String[] orderIdArray = OrderUtil.getInstance().getOrderIdArray(inProgressWfList);

        // Placeholder asset items, shared by every order
        ArrayList<AssetItemInB> listFromDb = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            AssetItemInB assetListInB = new AssetItemInB();
            assetListInB.setAssetId("" + i);
            assetListInB.setProdQty(i + "");
            assetListInB.setPartNumber("1234567-123" + i);
            assetListInB.setElectronicSerialNumber("999999123" + i);
            assetListInB.setAssetDesc("Some dummy desc " + i);
            listFromDb.add(assetListInB);
        }


        for (int count = 0; count < orderIdArray.length; count++) {
            // Every key points to one list object, so a change made through any order's entry
            // shows under all of them.
            assetItemInBLinkedHashMap.put(orderIdArray[count], listFromDb);
        }
        return assetItemInBLinkedHashMap;
    }

    /**
     * Maps each order record that is found, with non-null DATA, to an AssetListInB built from its
     * raw asset data, or to null when it has none. Unlike the other group methods, no keys are
     * seeded first. An in-progress order with no matching record is absent from the map, while one
     * without asset data is present with a null value.
     */
    public LinkedHashMap<String, AssetListInB> getAssetMap(OrderGroupInB orderGroup) {
        ArrayList<WorkFlowEntityAndOrderInB> inProgressWfList = WorkFlowRepository.getInstance().getInProgressWorkFlowList(orderGroup);
        LinkedHashMap<String, AssetListInB> assetListInBLinkedHashMap = new LinkedHashMap<>();
        if (FormatUtil.isNullOrEmpty(inProgressWfList)) {
            return assetListInBLinkedHashMap;
        }

        GsonUtil gsonUtil;
        Realm defaultInstance = Realm.getDefaultInstance();
        String[] orderIdArray = OrderUtil.getInstance().getOrderIdArray(inProgressWfList);
        RealmResults<OrderEntity> orderEntityFromDbList = defaultInstance.where(OrderEntity.class).in("ORDER_ID", orderIdArray).isNotNull("DATA").findAll();

        // Reassigned on every pass, so a null for one order never carries a previous order's list
        // along with it.
        AssetListInB assetListInB = null;

        for (int index = 0; index < orderEntityFromDbList.size(); index++) {
            OrderEntity orderEntityDb = orderEntityFromDbList.get(index);
            String orderId = orderEntityDb.realmGet$ORDER_ID();

            gsonUtil = GsonUtil.getInstance();
            AssetRawDataInB dataInBfromOrderEntity = orderEntityDb.getAssetData();
            if (dataInBfromOrderEntity == null) {
                assetListInB = null;
            } else {
                assetListInB = new AssetListInB(dataInBfromOrderEntity);
            }
            assetListInBLinkedHashMap.put(orderId, assetListInB);
        }
        return assetListInBLinkedHashMap;
    }
}
