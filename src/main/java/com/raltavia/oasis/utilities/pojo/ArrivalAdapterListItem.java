/*
 * Serializable row holding an order and its attempted-workflow history, with two VIEW_TYPE
 * constants for viewType and public flags for expansion, checking and clickability that all start
 * false.
 */
package com.raltavia.oasis.utilities.pojo;

import android.view.View;

import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.utilities.pojo.workflow.OrderAttemptedWorkFlowInfo;

import java.io.Serializable;

public class ArrivalAdapterListItem implements Serializable {

    public static final int VIEW_TYPE_SERVICE = 0;

    public static final int VIEW_TYPE_ARRIVAL_ON_SITE = 1;

    public int viewType;

    public boolean isExpand =false;

    public boolean isChecked =false;

    public boolean isClickable =false;

    public OrderAttemptedWorkFlowInfo mArrivalHistory;

    public OrderInB mWorkflowOrderInfo;

    /**
     * Stores a View visibility constant, starting hidden as View.GONE; alpha starts at 1, fully
     * opaque.
     */
    public int visibility = View.GONE;

    public float alpha = 1;


    public ArrivalAdapterListItem(){

    }

    public ArrivalAdapterListItem(OrderInB workflowOrderInfo, OrderAttemptedWorkFlowInfo mArrivalHistory) {

        this.mArrivalHistory = mArrivalHistory;
        this.mWorkflowOrderInfo = workflowOrderInfo;
            }
}
