/*
 * Holds one row of the photo list. viewType selects an order, question, other-section or
 * VIEW_TYPE_BEF_REQ_MISSING row, and the constructors set the order and, for question rows, the
 * photo question.
 */
package com.raltavia.oasis.utilities.pojo;

import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.model.inbound.pojo.PhotoQuestionInB;

import java.io.Serializable;

/*
 * Data item for Photo screen's list view adapter
 */
public class PhotoScreenAdapterListItem implements Serializable {
    public int viewType;
    public OrderInB workflowOrderInfo;
    public PhotoQuestionInB questionData;/*only when view type is question*/
    public static final int VIEW_TYPE_ORDER = 0;
    public static final int VIEW_TYPE_QUESTION = 1;
    /**
     * Rows start expanded. questionCount starts at 0 and isBeforePhaseCompleted at false until
     * callers fill them in.
     */
    public boolean isExpand = true;
    public static final int VIEW_TYPE_OTHER_SECTION = 2;
    public static final int VIEW_TYPE_BEF_REQ_MISSING = 3;
    public int arrivalCount = 1;
    public boolean isBeforePhaseCompleted;
    public int questionCount = 0;
    public String latLong;


    public PhotoScreenAdapterListItem() {
    }

    public PhotoScreenAdapterListItem(OrderInB workflowOrderInfo) {
        this.workflowOrderInfo = workflowOrderInfo;
    }

    public PhotoScreenAdapterListItem(OrderInB workflowOrderInfo,PhotoQuestionInB questionData) {
        this.questionData = questionData;
        this.workflowOrderInfo = workflowOrderInfo;
    }
}
