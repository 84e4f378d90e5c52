/*
 * Holds one row of the pre-sign list. viewType is one of four row kinds and questionType one of
 * five question kinds, and each constructor stores the order plus either a question or
 * installation-extra data for that row.
 */
package com.raltavia.oasis.utilities.pojo;

import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.model.inbound.pojo.QuestionInB;
import com.raltavia.oasis.model.outbound.pojo.workflow.InstallationExtraData;

import java.io.Serializable;

/**
 * Data item for pre-sign screen's list view adapter
 */
public class PreSignAdapterListItem implements Serializable {
    public int viewType;
    public OrderInB workflowOrderInfo;
    public QuestionInB questionData;/*only when view type is question*/
    public static final int VIEW_TYPE_ORDER = 0;
    public static final int VIEW_TYPE_QUESTION = 1;
    public static final int VIEW_TYPE_SIGNATURE = 2;
    public static final int VIEW_TYPE_INSTALLATION_EXTRA = 3;

    /**
     * Question-type values start at 4, just after the last view type 3, so the two sets never
     * share a number; the mount-type and dish-location list questions get their own values.
     */
    public static final int NOTE_INPUT_QUESTION = 4;
    public static final int INPUT_QUESTION = 5;
    public static final int LIST_QUESTION = 6;
    public static final int LIST_QUESTION_MOUNT_TYPE = 7;
    public static final int LIST_QUESTION_DISH_LOCATION = 8;

    public int arrivalCount = 1;
    public int topMargin = 0;
    public int questionType;
    public InstallationExtraData installationExtraData;
    public String latLong;


    /**
     * There is no no-argument constructor here, so every row is built with an order argument.
     */
    public PreSignAdapterListItem(OrderInB workflowOrderInfo) {
        this.workflowOrderInfo = workflowOrderInfo;
    }

    public PreSignAdapterListItem(OrderInB workflowOrderInfo,QuestionInB questionData) {
        this.workflowOrderInfo = workflowOrderInfo;
        this.questionData = questionData;
    }

    public PreSignAdapterListItem(OrderInB workflowOrderInfo,InstallationExtraData installationExtraData) {
        this.workflowOrderInfo = workflowOrderInfo;
        this.installationExtraData = installationExtraData;
    }
}
