/*
 * Static helpers for workflow steps. Some resolve step codes to icons, list positions or set
 * membership. Most build workflow ID strings, one per order for each step. The rest check a Realm
 * database for which of those IDs are already stored, or scan grouped order lists for pending
 * uploads or a particular order type. The methods share no state. The ID builders depend on
 * getWorkFlowIdForWorkFlow, or on orderId + step + arrivalCount concatenation, to produce matching
 * keys.
 */
package com.raltavia.oasis.utilities.helper;

import android.content.Context;

import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.model.inbound.pojo.WorkFlowInB;
import com.raltavia.oasis.model.outbound.database.WorkFlowEntity;
import com.raltavia.oasis.model.outbound.pojo.workflow.LinkingOrderInfo;
import com.raltavia.oasis.utilities.constants.Constant;
import com.raltavia.oasis.utilities.pojo.WorkFlowEntityAndOrderInB;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

public final class WorkFlowUtil {

    /**
     * Looks up a drawable named "ic_workflow_" plus the step code in the app's own package. For
     * example, step "abc" looks up "ic_workflow_abc". Resources.getIdentifier returns 0 when no
     * such drawable exists, so callers must treat 0 as "no icon".
     */
    public static int getDrawableIdForWorkFlow(Context context, String stepCode) {
        String drawablePackage = context.getPackageName();
        String resourceName = "ic_workflow_" + stepCode;
        return context.getResources().getIdentifier(resourceName, "drawable", drawablePackage);
    }

    /**
     * Returns the position of the first entry whose STEP matches case-insensitively, or -1 when
     * the list or step is null or empty, or when nothing matches.
     */
    public static int getWorkFlowIndex(ArrayList<WorkFlowInB> workFlowList, String workflowStep) {
        int index = -1;
        if (FormatUtil.isNullOrEmpty(workFlowList)) {
            return index;
        }

        if (FormatUtil.isNullOrEmpty(workflowStep)) {
            return index;
        }

        for (int i = 0; i < workFlowList.size(); i++) {
            if (workFlowList.get(i).STEP.equalsIgnoreCase(workflowStep)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Comparison is case-insensitive, so "ABC" and "abc" both match a listed "abc".
     */
    public static boolean isVsatWFStep(String stepCode) {
        if (FormatUtil.isNullOrEmpty(stepCode)) {
            return false;
        }

        boolean flag = false;
        for (int i = 0; i < Constant.VSAT_WORKFLOW_LIST.length; i++) {
            if (Constant.VSAT_WORKFLOW_LIST[i].equalsIgnoreCase(stepCode)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Only an index past the end is screened here; a negative index reaches get and throws
     * IndexOutOfBoundsException.
     */
    public static boolean isSatInfoDependentWorkFlow(ArrayList<WorkFlowInB> workFlowList, int currentIndex) {
        if (FormatUtil.isNullOrEmpty(workFlowList)) {
            return false;
        }
        if (currentIndex >= workFlowList.size()) {
            return false;
        }
        String stepCode = workFlowList.get(currentIndex).STEP;
        List stepCodeList = Arrays.asList(Constant.SAT_INFO_DEPENDENT_WORKFLOW_LIST);
        // List.contains uses equals, so this check is case-sensitive, unlike isVsatWFStep.
        if (stepCodeList.contains(stepCode)) {
            return true;
        }
        return false;
    }

    /**
     * Each ID is orderId, then the workflow name, then arrivalCount, joined with no separator. For
     * example, order "A1", workflow "X" and count 2 give "A1X2". This overload has no null or
     * empty check, so a null list throws.
     */
    public static List<String> getWorkFlowIds(List<WorkFlowEntityAndOrderInB> listOfWorkFlowAndOrderInB, String workFlow) {
        List<String> workFlowIdList = new ArrayList<>();
        for (int i = 0; i < listOfWorkFlowAndOrderInB.size(); i++) {
            WorkFlowEntityAndOrderInB workFlowEntityAndOrderInB = listOfWorkFlowAndOrderInB.get(i);
            workFlowIdList.add(workFlowEntityAndOrderInB.getOrderId() + workFlow + workFlowEntityAndOrderInB.getArrivalCount());
        }
        return workFlowIdList;
    }

    /**
     * Same ID format as the overload above, but a null or empty list yields an empty list instead
     * of an exception.
     */
    public static ArrayList<String> getWorkFlowIds(ArrayList<LinkingOrderInfo> listOfWorkFlowAndOrderInB, String workFlow) {
        ArrayList<String> workFlowIdList = new ArrayList<>();

        if (FormatUtil.isNullOrEmpty(listOfWorkFlowAndOrderInB)) {
            return workFlowIdList;
        }

        for (int i = 0; i < listOfWorkFlowAndOrderInB.size(); i++) {
            LinkingOrderInfo workFlowEntityAndOrderInB = listOfWorkFlowAndOrderInB.get(i);
            workFlowIdList.add(workFlowEntityAndOrderInB.getOrderId() + workFlow + workFlowEntityAndOrderInB.getArrivalCount());
        }
        return workFlowIdList;
    }

    /**
     * Returns the subset of the given IDs that already exist as WorkFlowEntity rows; an empty or
     * null input gives an empty list without opening Realm.
     */
    public static List<String> getListOfWorkFlowIdExist(String[] listOfWorkFlowAndOrderInB) {
        List<String> workFlowIdList = new ArrayList<>();
        if (FormatUtil.isNullOrEmpty(listOfWorkFlowAndOrderInB)) {
            return workFlowIdList;
        }

        // The default Realm instance opened here is closed before this method returns.
        Realm realm = Realm.getDefaultInstance();
        try {
            RealmResults<WorkFlowEntity> workFlowEntityArrayList = realm.where(WorkFlowEntity.class).in("id", listOfWorkFlowAndOrderInB).findAll();
            for (int i = 0; i < workFlowEntityArrayList.size(); i++) {
                // The IDs are copied out as strings inside the try block, because Realm managed
                // objects can no longer be read once the instance is closed.
                workFlowIdList.add(workFlowEntityArrayList.get(i).realmGet$id());
            }
        } finally {
            realm.close();
        }
        return workFlowIdList;
    }

    /**
     * The output array has exactly one ID per input entry, in the same order; a null list throws
     * on size().
     */
    public static String[] getWorkFlowIdList(ArrayList<WorkFlowEntityAndOrderInB> listOfWorkFlowAndOrderInB, String workFlow) {
        String[] workFlowIds = new String[listOfWorkFlowAndOrderInB.size()];
        for (int i = 0; i < workFlowIds.length; i++) {
            workFlowIds[i] = listOfWorkFlowAndOrderInB.get(i).getWorkFlowIdForWorkFlow(workFlow);
        }
        return workFlowIds;
    }

    /**
     * Returns null, not an empty array, for a null or empty list. IDs are grouped by entry: with 2
     * entries and 3 dependent steps, the first 3 IDs belong to entry 0, giving 6 in total.
     */
    public static String[] getSatInfoDependentWorkFlowIdList(ArrayList<WorkFlowEntityAndOrderInB> listOfWorkFlowAndOrderInB) {
        if (FormatUtil.isNullOrEmpty(listOfWorkFlowAndOrderInB)) {
            return null;
        }
        ArrayList<String> workFlowIds = new ArrayList<>();
        for (int i = 0; i < listOfWorkFlowAndOrderInB.size(); i++) {
            WorkFlowEntityAndOrderInB workFlowAndOrderInB = listOfWorkFlowAndOrderInB.get(i);
            for (int j = 0; j < Constant.SAT_INFO_DEPENDENT_WORKFLOW_LIST.length; j++) {
                workFlowIds.add(workFlowAndOrderInB.getWorkFlowIdForWorkFlow(Constant.SAT_INFO_DEPENDENT_WORKFLOW_LIST[j]));
            }
        }
        return workFlowIds.toArray(new String[workFlowIds.size()]);
    }

    /**
     * Single-entry form of the method above; gives one ID per satellite-info-dependent step, in
     * the order of that constant list, or null for a null entry.
     */
    public static String[] getSatInfoDependentWorkFlowIdList(WorkFlowEntityAndOrderInB listOfWorkFlowAndOrderInB) {
        if (listOfWorkFlowAndOrderInB == null) {
            return null;
        }
        ArrayList<String> workFlowIds = new ArrayList<>();
        for (int j = 0; j < Constant.SAT_INFO_DEPENDENT_WORKFLOW_LIST.length; j++) {
            workFlowIds.add(listOfWorkFlowAndOrderInB.getWorkFlowIdForWorkFlow(Constant.SAT_INFO_DEPENDENT_WORKFLOW_LIST[j]));
        }
        return workFlowIds.toArray(new String[workFlowIds.size()]);
    }

    /**
     * Walks truck keys, then inner keys, skipping null or empty maps and lists. It returns at the
     * first qualifying list, so the result is true as soon as one is found and false only after
     * all groups are checked.
     */
    public static boolean isAnyDataToUpload(LinkedHashMap<String, LinkedHashMap<String, ArrayList<WorkFlowEntityAndOrderInB>>> trucksWorkFlowAndOrder, boolean bFlagUploadState) {
        if (trucksWorkFlowAndOrder == null || trucksWorkFlowAndOrder.size() == 0) {
            return false;
        }
        for (String truckNumber : trucksWorkFlowAndOrder.keySet()) {
            LinkedHashMap<String, ArrayList<WorkFlowEntityAndOrderInB>> vacpWorkFlow = trucksWorkFlowAndOrder.get(truckNumber);
            if (vacpWorkFlow == null || vacpWorkFlow.size() == 0) {
                continue;
            }
            for (String vacpNumber : vacpWorkFlow.keySet()) {
                ArrayList<WorkFlowEntityAndOrderInB> listOfWorkFlowAndOrder = vacpWorkFlow.get(vacpNumber);
                if (FormatUtil.isNullOrEmpty(listOfWorkFlowAndOrder)) {
                    continue;
                }
                if (bFlagUploadState) {
                    // bFlagUploadState = true means only data having upload state 0 or 2 counts
                    for (WorkFlowEntityAndOrderInB workFlowEntityAndOrderInB : listOfWorkFlowAndOrder) {
                        if (workFlowEntityAndOrderInB.mWorkFlowEntity.realmGet$uploadState() == 0 ||
                                workFlowEntityAndOrderInB.mWorkFlowEntity.realmGet$uploadState() == 2) {
                            return true;
                        }
                    }
                } else {
                    // else no need to check for UploadState
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Builds the cross product of entries and steps, entry by entry. For example, 2 orders and 4
     * workflow steps give 8 IDs, the first 4 belonging to order 0.
     */
    public static String[] getAllWorkFlowIdList(ArrayList<WorkFlowEntityAndOrderInB> listOfOrderAndWorkFlows, ArrayList<WorkFlowInB> workflowList) {
        ArrayList<String> workFlowIdsList = new ArrayList<>();
        int size = listOfOrderAndWorkFlows.size();
        for (int i = 0; i < size; i++) {
            WorkFlowEntityAndOrderInB workFlowEntityAndOrderInB = listOfOrderAndWorkFlows.get(i);
            for (int j = 0; j < workflowList.size(); j++) {
                workFlowIdsList.add(workFlowEntityAndOrderInB.getWorkFlowIdForWorkFlow(workflowList.get(j).STEP));
            }
        }
        return workFlowIdsList.toArray(new String[workFlowIdsList.size()]);
    }


    /**
     * Same cross product as getAllWorkFlowIdList, but IDs come from each WorkFlowEntity's own
     * getWorkFlowIdForWorkFlow, not from the order wrapper.
     */
    public static String[] getAllWorkFlowIds(ArrayList<WorkFlowEntity> listOfWorkFlow, ArrayList<WorkFlowInB> workflowList) {
        ArrayList<String> workFlowIdsList = new ArrayList<>();
        int size = listOfWorkFlow.size();
        for (int i = 0; i < size; i++) {
            WorkFlowEntity workFlowEntity = listOfWorkFlow.get(i);
            for (int j = 0; j < workflowList.size(); j++) {
                workFlowIdsList.add(workFlowEntity.getWorkFlowIdForWorkFlow(workflowList.get(j).STEP));
            }
        }
        return workFlowIdsList.toArray(new String[workFlowIdsList.size()]);
    }

    /**
     * One ID per entity for a single workflow, keeping the input order.
     */
    public static String[] getAllWorkFlowIdsForWorkFlow(ArrayList<WorkFlowEntity> listOfWorkFlow, String workFlow) {
        ArrayList<String> workFlowIdsList = new ArrayList<>();
        int size = listOfWorkFlow.size();
        for (int i = 0; i < size; i++) {
            WorkFlowEntity workFlowEntity = listOfWorkFlow.get(i);
            workFlowIdsList.add(workFlowEntity.getWorkFlowIdForWorkFlow(workFlow));
        }
        return workFlowIdsList.toArray(new String[workFlowIdsList.size()]);
    }

    /**
     * Returns true on the first case-insensitive exact match. It returns false for a null or empty
     * array or search string; partial matches do not count.
     */
    public static boolean isItemExist(String[] listOfWorkFlowAndOrderInB, String searchString) {
        if (FormatUtil.isNullOrEmpty(listOfWorkFlowAndOrderInB) || FormatUtil.isNullOrEmpty(searchString)) {
            return false;
        }
        boolean flag = false;
        for (int i = 0; i < listOfWorkFlowAndOrderInB.length; i++) {
            if (listOfWorkFlowAndOrderInB[i].equalsIgnoreCase(searchString)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Entries whose orderInB is null are skipped rather than failing. The first order reporting
     * isJupiterOrder ends the scan with true.
     */
    public static boolean isJupiterInProgressOrderExist(ArrayList<WorkFlowEntityAndOrderInB> listOfOrder) {
        if (FormatUtil.isNullOrEmpty(listOfOrder)) {
            return false;
        }
        for (int i = 0; i < listOfOrder.size(); i++) {
            OrderInB orderInB = listOfOrder.get(i).orderInB;
            if (orderInB != null && orderInB.isJupiterOrder()) {
                return true;
            }
        }
        return false;
    }
}
