/*
 * Keeps only an order group's order id array, taken from OrderUtil, and its group type. The group
 * passed in must not be null, because its groupType field is read directly.
 */
package com.raltavia.oasis.utilities.pojo;

import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.utilities.helper.OrderUtil;

import java.io.Serializable;

/**
 * Wrapper class for sending orderGroupInB for passing it via intent
 */
public class OrderGroupInBInfo implements Serializable {
    public String[] orderIds;
    public int groupType;

    public OrderGroupInBInfo(OrderGroupInB orderGroupInB) {
        orderIds = OrderUtil.getInstance().getOrderIdList(orderGroupInB);
        groupType = orderGroupInB.groupType;
    }
}
