/*
 * Bundles a raw response object, parsed order entities, an api id and a type code that starts at
 * 4002.
 */
package com.raltavia.oasis.utilities.pojo;

import com.raltavia.oasis.model.inbound.database.OrderEntity;

import java.util.ArrayList;

/**
 * Common response for any order retrieval
 */
public class OrderServerResponse {
    public Object response;
    public ArrayList<OrderEntity> orderEntities;
    public int type = 4002;
    public int apiId;
}
