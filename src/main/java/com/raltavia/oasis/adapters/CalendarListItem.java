/*
 * Serializable wrapper around one OrderGroupViewInfo that the calendar adapter reads; serializing
 * it also needs that object to be serializable.
 */
package com.raltavia.oasis.adapters;

import com.raltavia.oasis.utilities.pojo.OrderGroupViewInfo;

import java.io.Serializable;

public class CalendarListItem implements Serializable {

    public OrderGroupViewInfo orderGroupViewInfo;


    public CalendarListItem(OrderGroupViewInfo orderGroupViewInfo) {
        this.orderGroupViewInfo = orderGroupViewInfo;
    }
}
