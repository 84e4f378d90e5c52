/*
 * Bean pairing an inbound order with its workflow entity id, customer-acceptance data, arrival
 * count, arrival time, a latitude/longitude string and a border color status.
 */
package com.raltavia.oasis.model.outbound.pojo.workflow;

import com.raltavia.oasis.model.inbound.pojo.OrderInB;

// CHECKSTYLE_JAVADOC_OFF [public field]
public class EnterpriseOrderData {

    /**
     * These are the named values for mBorderColorStatus; a status that was never set is 0, which
     * is the same as GREEN.
     */
    public static final int GREEN = 0;
    public static final int RED = 1;
    public static final int YELLOW = 2;

    private String mWorkFlowEntityId;
    private OrderInB mOrderInB;
    private CustomerAcceptData mCustomerAcceptData;
    private int mArrivalCount;
    private int mBorderColorStatus;
    private String mArrivalTime;
    private String mLatLong;


    public String getWorkFlowEntityId() {
        return mWorkFlowEntityId;
    }

    public void setWorkFlowEntityId(String workFlowEntityId) {
        mWorkFlowEntityId = workFlowEntityId;
    }

    public String getArrivalTime() {
        return mArrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        mArrivalTime = arrivalTime;
    }

    public int getBorderColorStatus() {
        return mBorderColorStatus;
    }

    /**
     * Accepts any int; nothing here limits the status to GREEN, RED or YELLOW.
     */
    public void setBorderColorStatus(int borderColorStatus) {
        mBorderColorStatus = borderColorStatus;
    }

    public int getArrivalCount() {
        return mArrivalCount;
    }

    public void setArrivalCount(int arrivalCount) {
        mArrivalCount = arrivalCount;
    }

    public CustomerAcceptData getCustomerAcceptData() {
        return mCustomerAcceptData;
    }

    public void setCustomerAcceptData(CustomerAcceptData customerAcceptData) {
        mCustomerAcceptData = customerAcceptData;
    }

    public OrderInB getOrderInB() {
        return mOrderInB;
    }

    public void setOrderInB(OrderInB orderInB) {
        mOrderInB = orderInB;
    }

    public String getLatLong() {
        return mLatLong;
    }

    /**
     * Latitude and longitude are stored together in one string, in whatever format the caller
     * supplies.
     */
    public void setLatLong(String latLong) {
        mLatLong = latLong;
    }
}
// CHECKSTYLE_JAVADOC_ON [public field]
