/*
 * Holds one row of the ovt list behind private fields, so every value is read and written through
 * its getter and setter. viewType chooses between the top header and an order row. An order row
 * carries its order, its IvOvtData, its group type, the type, date and sign-off texts, and sbcEsn.
 */
package com.raltavia.oasis.utilities.pojo;

import android.view.View;

import com.raltavia.oasis.model.inbound.pojo.IvOvtData;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;

/**
 * Data item for ovt screen's list view adapter
 */
public class IvOvtListItem {
    public static final int VIEW_TYPE_TOP_HEADER = 1;
    /**
     * The order row is 0, which is also viewType's default, so a new item counts as an order row
     * until setViewType is called.
     */
    public static final int VIEW_TYPE_IV_OVT_ORDER = 0;
    private String typeTxt;
    private String dateTxt;
    private String signOffTxt;
    private int viewType;
    private OrderInB orderInB;
    private IvOvtData ivOvtData;
    private int groupType;
    /**
     * Stores an Android View visibility constant and starts as View.GONE, so the error message
     * stays hidden until a caller sets VISIBLE or INVISIBLE.
     */
    private int errorMsgVisibility = View.GONE;
    private String sbcEsn;
    /**
     * Sign-off starts disabled and changes only through setSignOffEnable.
     */
    private boolean signOffEnable = false;

    public OrderInB getOrderInB() {
        return orderInB;
    }

    public void setOrderInB(OrderInB orderInB) {
        this.orderInB = orderInB;
    }

    public String getSignOffTxt() {
        return signOffTxt;
    }

    public void setSignOffTxt(String signOffTxt) {
        this.signOffTxt = signOffTxt;
    }

    public String getTypeTxt() {
        return typeTxt;
    }

    public void setTypeTxt(String typeTxt) {
        this.typeTxt = typeTxt;
    }

    public String getDateTxt() {
        return dateTxt;
    }

    public void setDateTxt(String dateTxt) {
        this.dateTxt = dateTxt;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getGroupType() {
        return groupType;
    }

    public IvOvtData getIvOvtData() {
        return ivOvtData;
    }

    public void setIvOvtData(IvOvtData ivOvtData) {
        this.ivOvtData = ivOvtData;
    }

    public void setErrorMsgVisibility(int errorMsgVisibility) {
        this.errorMsgVisibility = errorMsgVisibility;
    }

    public int getErrorMsgVisibility() {
        return errorMsgVisibility;
    }

    public void setSbcEsn(String sbcEsn) {
        this.sbcEsn = sbcEsn;
    }

    public String getSbcEsn() {
        return sbcEsn;
    }

    public void setSignOffEnable(boolean signOffEnable) {
        this.signOffEnable = signOffEnable;
    }

    public boolean isSignOffEnable() {
        return signOffEnable;
    }
}
