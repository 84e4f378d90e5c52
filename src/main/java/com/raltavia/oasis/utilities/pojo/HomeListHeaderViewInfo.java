/*
 * Describes one header row of the home order list. headerType picks one of five kinds and defaults
 * to previous orders, while the other fields carry the text, job count and expanded state the
 * header shows.
 */
package com.raltavia.oasis.utilities.pojo;

import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;

/**
 * Data item for my order screen's list view adapter
 */
public class HomeListHeaderViewInfo {
    public static final int HEADER_TYPE_PREV_ORDER = 1;
    public static final int HEADER_TYPE_CURR_ORDER = 2;
    public static final int HEADER_TYPE_NOTES = 3;
    public static final int HEADER_TYPE_ANNOUNCEMENT = 4;
    public static final int HEADER_TYPE_TOOLS = 5;
    public OrderGroupInB orderGroupInB;
    public String htmlText;
    public String lastRefreshDateTime = "";
    public String headerText = "";
    public boolean isExpanded = false;
    public int jobCount;
    public int headerType = HEADER_TYPE_PREV_ORDER;
}
