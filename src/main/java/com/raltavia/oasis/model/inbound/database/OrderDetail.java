/*
 * Plain holder of an order id, its related sections as strings and a data hash.
 */
package com.raltavia.oasis.model.inbound.database;

public class OrderDetail {
    public String ORDER_ID;
    public String CRM_CASE;
    public String WORKFLOW;
    public String QUESTION;
    public String BOM;
    public String PHOTO;
    public String DATA_HASH;

}
