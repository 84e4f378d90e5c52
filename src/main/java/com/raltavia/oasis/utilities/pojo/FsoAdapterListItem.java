/*
 * Holds one row of a service order list. viewType marks the row as service or location, and the
 * row keeps the service order items plus, when built with two arguments, the workflow order.
 */
package com.raltavia.oasis.utilities.pojo;

import com.raltavia.oasis.model.inbound.pojo.OrderInB;

import java.io.Serializable;
import java.util.List;

public class FsoAdapterListItem implements Serializable {
    public int viewType;
    public OrderInB workflowOrderInfo;
    public List<ServiceOrderListItem> serviceOrderData;
    public static final int VIEW_TYPE_SERVICE = 0;
    public static final int VIEW_TYPE_LOCATION = 1;
    /**
     * Rows start collapsed.
     */
    public boolean isExpand = false;

    public FsoAdapterListItem(List<ServiceOrderListItem> serviceOrderData) {
        this.serviceOrderData = serviceOrderData;
    }

    public FsoAdapterListItem(OrderInB workflowOrderInfo, List<ServiceOrderListItem> serviceOrderData) {
        this.workflowOrderInfo = workflowOrderInfo;
        this.serviceOrderData = serviceOrderData;
    }
}
