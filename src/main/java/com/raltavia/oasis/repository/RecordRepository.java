/*
 * Groups Realm WorkFlowEntity rows for a set of order ids into nested ordered maps and reduces
 * them to one upload status per tab. getOrderGroupWorkFlowMap pairs each row with its OrderInB
 * under order id, then workflow name. getWorkFlowOrderGroupRecordMap builds a tab-to-order-to-rows
 * map for one order group, seeded with empty entries for each non-excluded workflow step.
 * getWorkFlowUploadStatusRecordMap reads that second map back to get one status code per tab. Both
 * builders query rows by orderId, sorted by arrivalCount ascending, then re-sort them by
 * workFlowName and append rows in that order.
 */
package com.raltavia.oasis.repository;

import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.model.inbound.pojo.WorkFlowInB;
import com.raltavia.oasis.model.outbound.database.WorkFlowEntity;
import com.raltavia.oasis.utilities.constants.Constant;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.OrderUtil;
import com.raltavia.oasis.utilities.pojo.WorkFlowEntityAndOrderInB;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class RecordRepository {

    private static RecordRepository sInstance;

    private RecordRepository() {
    }

    public static RecordRepository getInstance() {
        // Created on the first call only; every later call returns the same object.
        if (sInstance == null) {
            sInstance = new RecordRepository();
        }

        return sInstance;
    }

    /*
     * <Order ID, <WorkFlow Name, list of WorkFlowEntityAndOrderInB>>
     */
    public LinkedHashMap<String, LinkedHashMap<String, ArrayList<WorkFlowEntityAndOrderInB>>> getOrderGroupWorkFlowMap(List<OrderInB> orderList) {
        // Collects the ids of the given orders, then passes the full order list along so each
        // fetched row can be matched back to its OrderInB.
        String[] orderIdList = OrderUtil.getInstance().getOrderIdList(orderList);
        return getOrderGroupWorkFlowMap(orderList, orderIdList);
    }

    private LinkedHashMap<String, LinkedHashMap<String, ArrayList<WorkFlowEntityAndOrderInB>>> getOrderGroupWorkFlowMap(List<OrderInB> allOrderInBList, String[] orderGroupIdList) {
        // <Order ID, <WorkFlow Name, list of WorkFlowEntityAndOrderInB>>
        final LinkedHashMap<String, LinkedHashMap<String, ArrayList<WorkFlowEntityAndOrderInB>>> orderGroupMap = new LinkedHashMap<>();
        // When FormatUtil reports the id array as null or empty, an empty map is returned rather
        // than null, and Realm is not queried.
        if (FormatUtil.isNullOrEmpty(orderGroupIdList)) {
            return orderGroupMap;
        }

        RealmResults<WorkFlowEntity> allRealmRecordResults = Realm.getDefaultInstance().where(WorkFlowEntity.class)
                .in("orderId", orderGroupIdList)
                .sort("arrivalCount", Sort.ASCENDING).findAll();
        if (allRealmRecordResults.size() == 0) {
            return orderGroupMap;
        }

        // Rows are appended below in this workFlowName order, so inner map keys appear in the
        // order their first row is met.
        final RealmResults sortedRealmAllResults = allRealmRecordResults.where().sort("workFlowName").findAll();

        for (int i = 0; i < sortedRealmAllResults.size(); i++) {
            WorkFlowEntity workFlowEntity = (WorkFlowEntity) sortedRealmAllResults.get(i);
            String orderId = workFlowEntity.realmGet$orderId();
            String workFlowName = workFlowEntity.realmGet$workFlowName();

            WorkFlowEntityAndOrderInB mWorkFlowEntityAndOrderInB = new WorkFlowEntityAndOrderInB();
            // Looks the order up in the caller's list, so each entry carries both the stored row
            // and its inbound order.
            mWorkFlowEntityAndOrderInB.orderInB = OrderUtil.getInstance().getOrderByOrderId(allOrderInBList, orderId);
            mWorkFlowEntityAndOrderInB.mWorkFlowEntity = workFlowEntity;

            // The inner map and list are created the first time an order id or workflow name is
            // seen. Later rows with the same keys are appended, so several rows per key are all
            // kept.
            LinkedHashMap<String, ArrayList<WorkFlowEntityAndOrderInB>> groupRecordMap = orderGroupMap.get(orderId);
            if (groupRecordMap == null) {
                groupRecordMap = new LinkedHashMap<>();
                orderGroupMap.put(orderId, groupRecordMap);
            }

            ArrayList<WorkFlowEntityAndOrderInB> groupRecordList = groupRecordMap.get(workFlowName);
            if (groupRecordList == null) {
                groupRecordList = new ArrayList<>();
                groupRecordMap.put(workFlowName, groupRecordList);
            }
            groupRecordList.add(mWorkFlowEntityAndOrderInB);
        }

        return orderGroupMap;
    }

    public LinkedHashMap<String, LinkedHashMap<String, ArrayList<WorkFlowEntity>>> getWorkFlowOrderGroupRecordMap(
            OrderGroupInB orderGroupInB, ArrayList<WorkFlowEntityAndOrderInB> orderGroupRecordList,
            ArrayList<WorkFlowInB> workFlowInBList) {
        String[] orderIdList = OrderUtil.getInstance().getOrderIdList(orderGroupInB);
        // all_workFlow_name, <order_id, WorkFlowEntity>
        LinkedHashMap<String, LinkedHashMap<String, ArrayList<WorkFlowEntity>>> recordListMap = new LinkedHashMap<>();

        RealmResults<WorkFlowEntity> allRealmRecordResults = Realm.getDefaultInstance().where(WorkFlowEntity.class)
                .in("orderId", orderIdList)
                .sort("arrivalCount", Sort.ASCENDING).findAll();
        // Returns an empty map when there are no rows or no workflow steps, before the step list
        // is touched below.
        if (FormatUtil.isNullOrEmpty(allRealmRecordResults) || FormatUtil.isNullOrEmpty(workFlowInBList)) {
            return recordListMap;
        }

        // Removes excluded steps from the caller's workFlowInBList in place, so the caller sees
        // the shorter list. The --i makes the loop re-check index i, which now holds the next
        // element. For steps [A, X, B] with X excluded, X is removed at i=1, i drops to 0, and the
        // loop raises it back to 1 to check B.
        List<String> excludedList = Arrays.asList(Constant.RECORD_EXCLUDED_WORKFLOW_LIST);
        for (int i = 0; i < workFlowInBList.size(); i++) {
            if (excludedList.contains(workFlowInBList.get(i).STEP)) {
                workFlowInBList.remove(i);
                --i;
            }
        }

        final RealmResults sortedRealmAllResults = allRealmRecordResults.where().sort("workFlowName").findAll();

        //initialize the map first, there might be no record for any given workflow if still in the [next workFlow] stage for this order group
        for (int i = 0; i < workFlowInBList.size(); i++) {
            LinkedHashMap<String, ArrayList<WorkFlowEntity>> workFlowRecordList = new LinkedHashMap<>();
            final String workFlowName = workFlowInBList.get(i).STEP;

            //DEPT_COMPLETE and DEPT_INCOMPLETE share one tab
            final String recordTab = (workFlowName.equalsIgnoreCase("DEPT_COMPLETE") || workFlowName.equalsIgnoreCase("DEPT_INCOMPLETE")) ?
                    "DEPT" : workFlowName;
            // If both DEPT_COMPLETE and DEPT_INCOMPLETE are steps, the second put replaces the
            // first DEPT map. Both maps are still empty at this point, so no entry is lost.
            recordListMap.put(recordTab, workFlowRecordList);

            // Every tab gets an empty list for each order id in orderGroupRecordList, so orders
            // with no rows yet still appear under every tab.
            for (int j = 0; j < orderGroupRecordList.size(); j++) {
                ArrayList<WorkFlowEntity> groupRecordList = new ArrayList<>();
                workFlowRecordList.put(orderGroupRecordList.get(j).getOrderId(), groupRecordList);
            }
        }

        for (int i = 0; i < sortedRealmAllResults.size(); i++) {
            WorkFlowEntity workFlowEntity = (WorkFlowEntity) sortedRealmAllResults.get(i);

            String orderId = workFlowEntity.realmGet$orderId();
            String workFlowName = workFlowEntity.realmGet$workFlowName();
            // Uses the same case-insensitive mapping as the seeding loop, so rows of both
            // department steps land in the single DEPT tab.
            final String recordTab = (workFlowName.equalsIgnoreCase("DEPT_COMPLETE") || workFlowName.equalsIgnoreCase("DEPT_INCOMPLETE")) ?
                    "DEPT" : workFlowName;
            LinkedHashMap<String, ArrayList<WorkFlowEntity>> workFlowRecordList = recordListMap.get(recordTab);
            if (workFlowRecordList == null) {
                workFlowRecordList = new LinkedHashMap<>();
            }

            ArrayList<WorkFlowEntity> groupRecordList = workFlowRecordList.get(orderId);
            if (groupRecordList == null) {
                groupRecordList = new ArrayList<>();
                workFlowRecordList.put(orderId, groupRecordList);
            }

            groupRecordList.add(workFlowEntity);
        }

        return recordListMap;
    }

    /**
     * Reduces each tab of a map from getWorkFlowOrderGroupRecordMap to one status, keeping the tab
     * order. A null map gives an empty result.
     */
    public LinkedHashMap<String, Integer> getWorkFlowUploadStatusRecordMap(LinkedHashMap<String, LinkedHashMap<String, ArrayList<WorkFlowEntity>>> recordListMap) {
        LinkedHashMap<String, Integer> workFlowUploadStatusMap = new LinkedHashMap<>();
        if (recordListMap == null) {
            return workFlowUploadStatusMap;
        }

        for(String key : recordListMap.keySet()){
            // ignore the Photo tab
            if(key.equalsIgnoreCase("PHOTO")){
                continue;
            }

            LinkedHashMap<String, ArrayList<WorkFlowEntity>> workFlowRecordList = recordListMap.get(key);
            Integer workFlowStatus = getUploadStatus(workFlowRecordList);
            workFlowUploadStatusMap.put(key, workFlowStatus);
        }

        return workFlowUploadStatusMap;
    }

    /**
     * A null or empty tab gives 4, the same code as a tab whose lists hold no rows.
     */
    private int getUploadStatus(LinkedHashMap<String, ArrayList<WorkFlowEntity>> workFlowRecordList) {
        if (workFlowRecordList == null || workFlowRecordList.size() == 0) {
            return 4;
        }

        // stays 4 until a latest record sets it; mixed states or states 1 and 2 give 2
        int uploadStatus = 4;
        Iterator iterator = workFlowRecordList.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            ArrayList<WorkFlowEntity> groupRecordList = workFlowRecordList.get(key);
            if (FormatUtil.isNullOrEmpty(groupRecordList)) {
                continue;
            }
            // The last element of each order's list is taken as that order's latest row. Empty
            // lists and null rows are skipped and leave the code unchanged.
            WorkFlowEntity record = groupRecordList.get(groupRecordList.size() - 1);
            if (record == null) {
                continue;
            }
            if (uploadStatus == 4
                    && (record.realmGet$uploadState() == 3
                    || record.realmGet$uploadState() == 0)) {
                uploadStatus = record.realmGet$uploadState();
                continue;
            }

            // Because && binds tighter than ||, this reads as (3 then 0) or (0 then 3) or state 1
            // or state 2. For latest states 0 then 3, the code goes 4 to 0 to 2. For 3 then 3, it
            // stays 3. Once 2 is reached, a later 0 or 3 leaves it at 2, because neither branch
            // matches a code of 2. A state outside 0 to 3 seen while the code is 4 leaves it at 4.
            if (uploadStatus == 3
                    && record.realmGet$uploadState() == 0
                    || uploadStatus == 0
                    && record.realmGet$uploadState() == 3
                    || record.realmGet$uploadState() == 1
                    || record.realmGet$uploadState() == 2) {
                uploadStatus = 2;
            }
        }

        return uploadStatus;
    }

}
