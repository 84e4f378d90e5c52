package com.raltavia.oasis.utilities.pojo;

import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;

/**
 * Data item for my order screen's list view adapter
 */
public class OrderGroupViewInfo {
    /**
     * Shared with the parent group; it is not copied.
     */
    public OrderGroupInB orderGroupInB; // parent order group
    /**
     * The date header is visible by default; callers hide it for rows after the first of the same
     * date.
     */
    public boolean isDateHeaderVisible = true;
    public String dateHeaderText = "";
    public boolean isPrevDayOrder = false;
}
