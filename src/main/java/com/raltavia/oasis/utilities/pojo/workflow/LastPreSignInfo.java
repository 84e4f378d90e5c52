/*
 * Holds, for one order, its departure attempt status, the WorkFlowEntity records of earlier
 * attempts as Realm results, and an arrival count. attemptStatus starts as
 * STATUS_DEPARTURE_NOT_ATTEMPTED, and the arrival count starts at 0. It can be changed only
 * through its accessors.
 */
package com.raltavia.oasis.utilities.pojo.workflow;

import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.model.outbound.database.WorkFlowEntity;

import io.realm.RealmResults;

public class LastPreSignInfo {
    public static final int STATUS_DEPARTURE_COMPLETE =1000;
    public static final int STATUS_DEPARTURE_INCOMPLETE =1001;
    public static final int STATUS_DEPARTURE_NOT_ATTEMPTED =1002;
    public String orderId;
    public int attemptStatus=STATUS_DEPARTURE_NOT_ATTEMPTED;
    public OrderInB orderInB;



    public RealmResults<WorkFlowEntity> attemptedList;

    private int mArrivalCount;

    public int getArrivalCount() {
        return mArrivalCount;
    }

    public void setArrivalCount(int mArrivalCount) {
        this.mArrivalCount = mArrivalCount;
    }
}
