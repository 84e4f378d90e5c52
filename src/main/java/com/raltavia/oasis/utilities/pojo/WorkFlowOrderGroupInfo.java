/*
 * Keeps an order group together with the order chosen by a workflow id, and can split site-only
 * orders out of that group. The constructor stores the group and looks up the clicked order in it
 * only when the id is non-empty; otherwise clickedOrderInB stays null. filterSiteOnlyOrders then
 * swaps in a rebuilt group and fills siteOnlyOrderList.
 */
package com.raltavia.oasis.utilities.pojo;

import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.OrderUtil;

import java.util.ArrayList;

public class WorkFlowOrderGroupInfo {
    public OrderGroupInB orderGroupInB;
    public OrderInB clickedOrderInB;
    public String openWorkFlowId;
    public ArrayList<OrderInB>siteOnlyOrderList=new ArrayList<>();

    public WorkFlowOrderGroupInfo(OrderGroupInB orderGroupInB, String openWorkFlowId) {
        this.orderGroupInB = orderGroupInB;
        if(!FormatUtil.isNullOrEmpty(openWorkFlowId)){
            clickedOrderInB=OrderUtil.getInstance().getOrderByOrderId(orderGroupInB,openWorkFlowId);
        }
    }

    /**
     * When the argument is null or has no orders, nothing changes: the group field and
     * siteOnlyOrderList keep their earlier contents.
     */
    public void filterSiteOnlyOrders(OrderGroupInB orderGroupInB) {
       if(orderGroupInB!=null
               && !FormatUtil.isNullOrEmpty(orderGroupInB.FSO_ARRAY)){
           // A fresh group carrying only groupType and groupDate is built, so the caller's group
           // and its FSO_ARRAY are left unchanged.
           this.orderGroupInB =new OrderGroupInB();
           this.orderGroupInB.groupType= orderGroupInB.groupType;
           this.orderGroupInB.groupDate= orderGroupInB.groupDate;
           this.orderGroupInB.FSO_ARRAY=new ArrayList<>();
           // Cleared first so that calling this again does not add the same site-only orders
           // twice.
           siteOnlyOrderList.clear();
           for(int i=0;i< orderGroupInB.FSO_ARRAY.size();i++){
           OrderInB order= orderGroupInB.FSO_ARRAY.get(i);
           if(order.isSiteOnly()){
               siteOnlyOrderList.add(order);
           }else{
               this.orderGroupInB.FSO_ARRAY.add(order);
           }
           }
       }


    }
}
