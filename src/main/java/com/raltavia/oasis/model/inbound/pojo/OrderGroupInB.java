/*
 * Builds one dated group of orders from stored order entities and works out upload states per
 * order and per group. setOrders wraps each entity in an OrderInB and stamps it with the group's
 * date, type and index. It merges the order's upload state with the en-route workflow state held
 * for its location, sorts the list by hierarchy order, then links device orders under service
 * orders. groupDate and groupType must be assigned before setOrders, because every order copies
 * them. The two comparators let callers order groups by date or by the aggregate state from
 * getUploadStatus().
 */
package com.raltavia.oasis.model.inbound.pojo;

import com.raltavia.oasis.model.inbound.database.OrderEntity;
import com.raltavia.oasis.model.outbound.database.WorkFlowEntity;
import com.raltavia.oasis.repository.OrderRepository;
import com.raltavia.oasis.repository.WorkFlowRepository;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.pojo.UploadStatusData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

public class OrderGroupInB {
    public Date groupDate;
    public ArrayList<OrderInB> FSO_ARRAY;
    /**
     * Copied onto every order by setGroupData, replacing the type the order derived from its own
     * entity, so createChildList tests the group's type.
     */
    public int groupType;
    public static final int TYPE_NEP_ENT = 1000;
    public static final int TYPE_NON_NEP_ENT = 1001;
    public static final int TYPE_NON_NEP_CONSUMER = 1002;
    public static Comparator<OrderGroupInB> DateComparator = new Comparator<OrderGroupInB>() {
        public int compare(OrderGroupInB s1, OrderGroupInB s2) {
            // Throws NullPointerException when either group's groupDate is null.
            return s1.groupDate.compareTo(s2.groupDate);
        }
    };
    public static Comparator<OrderGroupInB> UploadStatusComparator = new Comparator<OrderGroupInB>() {
        public int compare(OrderGroupInB s1, OrderGroupInB s2) {
            // Sorts ascending by the aggregate state, which is recomputed over FSO_ARRAY on every
            // comparison.
            if (s1.getUploadStatus() > s2.getUploadStatus()) {
                return 1;
            } else if (s1.getUploadStatus() < s2.getUploadStatus()) {
                return -1;
            }
            return 0;
        }
    };

    public void setOrders(ArrayList<OrderEntity> fsoArray, HashMap<String, UploadStatusData> uploadStatusMap) {
        FSO_ARRAY = new ArrayList<>();
        WorkFlowEntity workFlowEntityEnRoute = null;

        for (int i = 0; i < fsoArray.size(); i++) {
            OrderInB order = new OrderInB(fsoArray.get(i));
            order.setGroupData(groupDate, groupType, i);
            order.lastUploadTime = fsoArray.get(i).getLastUploadTime();
            order.appStatusColor = fsoArray.get(i).getAppStatusColor();
            String enRoutePrimaryKey = order.LOC_ID + "ENROUTE";
            // The en-route record is looked up by the order's LOC_ID plus "ENROUTE"; with no
            // record the en-route state stays 4.
            workFlowEntityEnRoute = WorkFlowRepository.getInstance().getEnRouteWorkflowData(enRoutePrimaryKey);
            int enRouteStatus = 4;
            if (workFlowEntityEnRoute != null) {
                enRouteStatus = workFlowEntityEnRoute.realmGet$uploadState();
            }

            int uploadStatus = 4;
            // A null map leaves the upload state at 4, and an order missing from the map also gets
            // 4.
            if (uploadStatusMap != null) {
                UploadStatusData uploadStatusData = uploadStatusMap.get(order.orderId);
                if (uploadStatusData != null) {
                    uploadStatus = uploadStatusData.getUploadStatus();
                } else {
                    uploadStatus = 4;
                }
            }
            order.uploadStatus = getUploadStatus(uploadStatus, enRouteStatus);
            FSO_ARRAY.add(order);
        }
        // Sorting must come before createChildList, which relies on each service order preceding
        // the devices that belong to it; childIndex is then reset to the sorted position.
        sortBasedOnHierachyOrder(FSO_ARRAY);
        createChildList();
    }

    /**
     * Writes each order's state straight from the map without merging the en-route state as
     * setOrders does; a null map changes nothing and a missing entry sets 4.
     */
    public void updateUploadStatus(HashMap<String, UploadStatusData> uploadStatusMap) {
        if (FormatUtil.isNullOrEmpty(FSO_ARRAY)) return;
        for (int i = 0; i < FSO_ARRAY.size(); i++) {
            OrderInB order = FSO_ARRAY.get(i);
            if (uploadStatusMap != null) {
                UploadStatusData uploadStatusData = uploadStatusMap.get(order.orderId);
                if (uploadStatusData != null) {
                    order.uploadStatus = uploadStatusData.getUploadStatus();
                } else {
                    order.uploadStatus = 4;
                }
            }
        }
    }

    /**
     * Upload 4 with en-route 3 or 0 takes the en-route value; a 3/0 split either way, or en-route
     * 1 or 2, gives 2; anything else keeps the upload value. For example (4, 3) gives 3, (3, 0)
     * gives 2, (0, 4) gives 0 and (4, 4) gives 4.
     */
    private int getUploadStatus(int uploadStatus, int enRouteStatus) {
        int status = 2;
        if (uploadStatus == 4 && (enRouteStatus == 3 || enRouteStatus == 0)) {
            status = enRouteStatus;
        } else if ((uploadStatus == 3 && enRouteStatus == 0)
                || (uploadStatus == 0 && enRouteStatus == 3)
                || enRouteStatus == 1
                || enRouteStatus == 2) {
            // mixed or in-progress combinations keep status 2
        } else {
            status = uploadStatus;
        }
        return status;
    }

    /**
     * Collections.sort is stable, so orders with equal hierarchy order keep their input order.
     */
    private void sortBasedOnHierachyOrder(ArrayList<OrderInB> array) {
        if (FormatUtil.isNullOrEmpty(array)) return;
        Collections.sort(array);
        for (int i = 0; i < array.size(); i++) {
            OrderInB order = array.get(i);
            array.get(i).childIndex = i;
        }
    }

    /**
     * Walks the sorted list once: each NEP enterprise service order becomes the current parent,
     * and each later NEP enterprise device order with an open arrival gate joins that parent's
     * children until the next service order. Devices that come before any service order get no
     * parent.
     */
    private void createChildList() {
        OrderInB slaveOrder = null;
        for (int i = 0; i < FSO_ARRAY.size(); i++) {
            OrderInB order = FSO_ARRAY.get(i);
            if (order.groupType == TYPE_NEP_ENT && order.isService()) {
                slaveOrder = order;
            } else if (slaveOrder != null && order.groupType == TYPE_NEP_ENT && order.isDevice() && order.isArrivalOpen()) {
                slaveOrder.addChild(order);
            }
        }
    }

    /**
     * Folds the states left to right from 4: the first 3 or 0 is adopted, a 0 after 3 (or 3 after
     * 0) or any 1 or 2 turns it into 2, and 4 never changes it. Once it is 2 it stays 2. For
     * example [4, 3, 3] gives 3, [3, 4, 0] gives 2, and an empty or null list gives 4.
     */
    public int getUploadStatus() {
        if (FormatUtil.isNullOrEmpty(FSO_ARRAY)) return 4;
        int status = 4;
        for (int i = 0; i < FSO_ARRAY.size(); i++) {
            OrderInB order = FSO_ARRAY.get(i);
            if (status == 4 && (order.uploadStatus == 3 || order.uploadStatus == 0)) {
                status = order.uploadStatus;
            } else if ((status == 3 && order.uploadStatus == 0)
                    || (status == 0 && order.uploadStatus == 3)
                    || order.uploadStatus == 1
                    || order.uploadStatus == 2) {
                status = 2;
            }
        }
        return status;
    }

    /**
     * Counts only orders with an open arrival gate. It returns 1 at once on a 1, or on a 0 or 4
     * after a 3 has been counted. Otherwise it gives 3 when every counted order is 3, 0 when every
     * one is 0, and 4 when none are counted or the mix fits neither. For example [3, 0] returns 1,
     * while [0, 3] ends with 4.
     */
    public int getUploadStatusOld() {
        if (FormatUtil.isNullOrEmpty(FSO_ARRAY)) return 4;
        int successCount = 0;
        int pendingCount = 0;
        int totalCount = 0;
        for (int i = 0; i < FSO_ARRAY.size(); i++) {
            OrderInB order = FSO_ARRAY.get(i);
            if (order.isArrivalOpen()) {
                totalCount++;
                if (order.uploadStatus == 3) {
                    successCount++;
                } else if (order.uploadStatus == 1) {
                    return 1;
                } else if (order.uploadStatus == 0) {
                    if (successCount > 0) {
                        return 1;
                    }
                    pendingCount++;
                } else if (order.uploadStatus == 4) {
                    if (successCount > 0) {
                        return 1;
                    }
                }
            }
        }

        if (totalCount == 0) {
            return 4;
        } else if (totalCount == successCount) {
            return 3;
        } else if (totalCount == pendingCount) {
            return 0;
        }
        return 4;
    }

    /**
     * Reads only the workflow list of the first order's orderId and matches STEP ignoring case; an
     * empty group or empty workflow list gives false.
     */
    public boolean isWorkFlowStepExist(String workFlowStep) {
        if (FormatUtil.isNullOrEmpty(FSO_ARRAY)) return false;

        ArrayList<WorkFlowInB> workFlowList = OrderRepository.getInstance().getWorkFlowItemList(FSO_ARRAY.get(0).orderId);
        if (FormatUtil.isNullOrEmpty(workFlowList)) return false;
        for (int i = 0; i < workFlowList.size(); i++) {
            if (workFlowList.get(i).STEP.equalsIgnoreCase(workFlowStep)) {
                return true;
            }
        }
        return false;
    }
}
