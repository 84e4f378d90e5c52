/*
 * Identifies one order in a parent/child link by its order id, arrival count and an FSO id that
 * the constructor derives from the order id through OrderUtil.
 */
package com.raltavia.oasis.model.outbound.pojo.workflow;

import com.raltavia.oasis.utilities.helper.OrderUtil;

/**
 * This class contains the linking info of parent and child orders.
 */
// CHECKSTYLE_JAVADOC_OFF [public field]
public class LinkingOrderInfo {

    private String mOrderId;
    private String mFsoId;
    public LinkingOrderInfo mParentChildLinkWithOrderInfo;
    private int mArrivalCount;

    public String getOrderId() {
        return mOrderId;
    }

    public void setOrderId(String orderId) {
        mOrderId = orderId;
    }

    public int getArrivalCount() {
        return mArrivalCount;
    }

    public void setArrivalCount(int arrivalCount) {
        mArrivalCount = arrivalCount;
    }

    public String getFsoId() {
        return mFsoId;
    }

    public void setFsoId(String soid) {
        mFsoId = soid;
    }

    public LinkingOrderInfo(String orderId, int arrivalCount) {
        mOrderId = orderId;
        // The FSO id is computed once here; a later setOrderId does not recompute it.
        mFsoId = OrderUtil.getSoIdIfExistElseOrderId(orderId);
        mArrivalCount = arrivalCount;
    }

}
// CHECKSTYLE_JAVADOC_ON [public field]
