/*
 * Pairs a latitude and a longitude, the latter held in lang, with an order group.
 */
package com.raltavia.oasis.utilities.pojo;

import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;

public class FsoLocation {
    public double lat;
    public double lang;
    public OrderGroupInB orderGroupInB;
}
