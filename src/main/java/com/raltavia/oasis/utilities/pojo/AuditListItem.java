/*
 * Serializable audit-list row built around either an order or an order id with a question, with
 * viewType selecting the row kind and a free description field.
 */
package com.raltavia.oasis.utilities.pojo;

import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.model.inbound.pojo.QuestionInB;

import java.io.Serializable;

public class AuditListItem implements Serializable {

    public static final int VIEW_TYPE_ORDER = 0;

    public static final int VIEW_TYPE_QUES_NOTE = 2;

    public static final int VIEW_TYPE_QUES_SMALL_NOTE = 3;

    public static final int VIEW_TYPE_QUES_BOOLEAN = 4;

    public static final int VIEW_TYPE_QUES_LIST = 5;

    public static final int VIEW_TYPE_ONCE = 6;

    public static final int VIEW_TYPE_PER_VISIT = 7;


    /**
     * Defaults to 0, so a row whose type is never assigned reads as VIEW_TYPE_ORDER.
     */
    public int viewType;

    /**
     * Starts true, unlike Java's default false.
     */
    public boolean isExpand =true;

    public OrderInB workflowOrderInfo;

    public QuestionInB questionData;

    private String mOrderId;

    private String description;

    public AuditListItem(){

    }

    public AuditListItem(OrderInB workflowOrderInfo ){
        this.workflowOrderInfo = workflowOrderInfo;
    }

    /**
     * Leaves workflowOrderInfo null; the order id here is stored on its own, not taken from an
     * OrderInB.
     */
    public AuditListItem(String orderId, QuestionInB questionInB){
        this.questionData = questionInB;
        this.mOrderId = orderId;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public void setOrderId(String orderId) {
        this.mOrderId = orderId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
