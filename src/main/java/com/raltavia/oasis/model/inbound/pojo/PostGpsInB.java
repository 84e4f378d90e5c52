/*
 * Holds the status and token results returned after posting GPS data.
 */
package com.raltavia.oasis.model.inbound.pojo;

public class PostGpsInB {
    public String STATUS;
    public String STATUS_MSG;
    public String TOKEN_STATUS;
    public String TOKEN_MSG;
}
