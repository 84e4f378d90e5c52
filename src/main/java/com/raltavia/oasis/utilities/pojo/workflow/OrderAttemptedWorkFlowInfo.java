/*
 * Pairs an order id with its departure attempt status and the Realm results of its attempted
 * WorkFlowEntity records. The status codes have the same values as those in LastPreSignInfo.
 */
package com.raltavia.oasis.utilities.pojo.workflow;

import com.raltavia.oasis.model.outbound.database.WorkFlowEntity;

import io.realm.RealmResults;

public class OrderAttemptedWorkFlowInfo {
    public static final int STATUS_DEPARTURE_COMPLETE =1000;
    public static final int STATUS_DEPARTURE_INCOMPLETE =1001;
    public static final int STATUS_DEPARTURE_NOT_ATTEMPTED =1002;
    public String orderId;
    public int attemptStatus=STATUS_DEPARTURE_NOT_ATTEMPTED;

    public RealmResults<WorkFlowEntity> attemptedList;
}
