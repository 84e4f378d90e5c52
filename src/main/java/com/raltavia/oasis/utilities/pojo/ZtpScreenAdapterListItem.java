/*
 * One row of a list that shows an order either as an order row or as a
 * product-number/serial-number row, as the two view-type constants suggest. Neither constructor
 * sets viewType, so it starts at 0 (VIEW_TYPE_ORDER). The two-argument constructor leaves
 * ztpDataPoJo null. Rows start expanded, with arrivalCount 1 and childCount 0.
 */
package com.raltavia.oasis.utilities.pojo;

import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.model.outbound.pojo.workflow.ZtpDataPoJo;

import java.io.Serializable;
import java.util.List;

public class ZtpScreenAdapterListItem implements Serializable {
    public static final int VIEW_TYPE_ORDER = 0;
    public static final int VIEW_TYPE_PN_SN = 1;
    public OrderInB workflowOrderInfo;
    public ZtpDataPoJo ztpDataPoJo;
    public List<String> productSanList;

    public String latLong;

    public int viewType ;
    public boolean isExpand=true;
    public int arrivalCount=1;
    public int childCount=0;

    public ZtpScreenAdapterListItem(OrderInB workFlowOrderInfoItem, ZtpDataPoJo ztpDataPoJo, List<String> productSanList) {
        this.workflowOrderInfo = workFlowOrderInfoItem;
        this.ztpDataPoJo=ztpDataPoJo;
        this.productSanList=productSanList;

    }
    public ZtpScreenAdapterListItem(OrderInB workFlowOrderInfoItem, List<String> productSanList) {
        this.workflowOrderInfo = workFlowOrderInfoItem;
        this.productSanList=productSanList;

    }
}
