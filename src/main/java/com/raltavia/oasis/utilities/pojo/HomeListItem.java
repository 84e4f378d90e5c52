/*
 * Wraps one home-list row as either a header or an order group; each constructor sets only one of
 * the two. viewType stays VIEW_TYPE_ORDER until the caller changes it, even for a row built from a
 * header.
 */
package com.raltavia.oasis.utilities.pojo;

import java.io.Serializable;

/**
 * Data item for my order screen's list view adapter
 */
public class HomeListItem implements Serializable {
    public static final int VIEW_TYPE_ORDER_HEADER = 1;
    public static final int VIEW_TYPE_ORDER = 0;
    public static final int VIEW_TYPE_OFFLINE_TOOL = 4;
    public int viewType = VIEW_TYPE_ORDER;
    public OrderGroupViewInfo orderGroupViewInfo;
    public HomeListHeaderViewInfo homeListHeaderViewInfo;
    public int mEnRouteStatus;

    public HomeListItem(HomeListHeaderViewInfo headerViewInfo) {
        this.homeListHeaderViewInfo = headerViewInfo;
    }

    public HomeListItem(OrderGroupViewInfo orderGroupViewInfo) {
        this.orderGroupViewInfo = orderGroupViewInfo;
    }

    public HomeListItem() {
    }
}
