/*
 * Joins a stored WorkFlowEntity with its OrderInB, and each getter reads from one or the other.
 * Both public fields must be set before a getter that uses them is called, or that getter throws
 * NullPointerException.
 */
package com.raltavia.oasis.utilities.pojo;

import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.model.outbound.database.WorkFlowEntity;

import java.util.Date;

public class WorkFlowEntityAndOrderInB {

    public WorkFlowEntity mWorkFlowEntity;

    public OrderInB orderInB;

    /**
     * Concatenates order id, fragment tag and arrival count with no separator, so "A1", "Tag" and
     * 2 give "A1Tag2".
     */
    public String getWorkFlowIdForWorkFlow(String fragmentTag){
        return orderInB.orderId+fragmentTag+mWorkFlowEntity.realmGet$arrivalCount();
    }

    /**
     * Reads the order id from the entity, whereas getWorkFlowIdForWorkFlow uses orderInB.orderId.
     */
    public String getOrderId(){
        return mWorkFlowEntity.realmGet$orderId();
    }

    public String getFsoId(){
        return orderInB.SO_ID;
    }

    public String getSan(){
        return orderInB.SAN;
    }

    public int getArrivalCount(){
        return mWorkFlowEntity.realmGet$arrivalCount();
    }

    public String getWorkFlowData(){
        return mWorkFlowEntity.realmGet$workFlowData();
    }

    public Date getAttemptTime(){
        return mWorkFlowEntity.realmGet$attemptTime();
    }

    public int getGroupType(){
        return orderInB.groupType;
    }
}
