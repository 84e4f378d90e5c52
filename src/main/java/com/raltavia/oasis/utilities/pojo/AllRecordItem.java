/*
 * List-row model pairing a view type with an order and an order group, plus row flags for
 * expansion, selection, completion and last position, an upload time and a failure message text,
 * all set and read through plain accessors with no checks or derived values.
 */
package com.raltavia.oasis.utilities.pojo;

import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;

import java.util.Date;

public class AllRecordItem {

    public static final int VIEW_TYPE_MASTER_FSO = 0;

    public static final int VIEW_TYPE_MASTER_FSO_CHILD = 1;

    public static final int VIEW_TYPE_LOCATION_ID = 2;

    public static final int VIEW_TYPE_LOCATION_ID_CHILD = 3;

    public static final int VIEW_TYPE_NON_NEP_CONSUMER = 4;


    /**
     * Defaults to 0, which equals VIEW_TYPE_MASTER_FSO; setViewType stores any int without
     * checking it against the constants.
     */
    private int viewType;

    private boolean expanded;

    private boolean mComplete;

    private boolean isSelected;

    /**
     * Separate from orderGroupInB; setting one never clears the other, so both can be non-null at
     * once.
     */
    private OrderInB orderInB;

    private OrderGroupInB orderGroupInB;

    /**
     * The getter returns the stored Date instance itself, so a caller mutating it changes this
     * item too.
     */
    private Date uploadTime;

    /**
     * False by default; nothing here derives it from list position, so callers must keep it in
     * step.
     */
    private boolean lastItem;

    private String ivrFailMsgTxt;


    public Date getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(Date mUploadTime) {
        this.uploadTime = mUploadTime;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public boolean isComplete() {
        return mComplete;
    }

    public void setComplete(boolean complete) {
        this.mComplete = complete;
    }

    public void setExpanded(boolean isExpanded){
        this.expanded = isExpanded;
    }

    public boolean isExpanded(){
        return this.expanded;
    }

    public OrderGroupInB getOrderGroupInB() {
        return orderGroupInB;
    }

    public void setOrderGroupInB(OrderGroupInB order) {
        this.orderGroupInB = order;
    }

    public void setOrderInB(OrderInB orderInB) {
        this.orderInB = orderInB;
    }

    public OrderInB getOrderInB() {
        return orderInB;
    }

    public void setLastItem(boolean lastItem) {
        this.lastItem = lastItem;
    }

    public boolean isLastItem() {
        return lastItem;
    }

    public String getIvrFailMsgTxt() {
        return ivrFailMsgTxt;
    }

    public void setIvrFailMsgTxt(String failMsgTxt) {
        this.ivrFailMsgTxt = failMsgTxt;
    }
}
