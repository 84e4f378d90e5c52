/*
 * Response envelope with status and token fields, whose DATA stays untyped for callers.
 */
package com.raltavia.oasis.model.inbound.pojo;

public class SbcConfigRemote {
    public String STATUS;
    public String STATUS_MSG;
    public String TOKEN_STATUS;
    public String TOKEN_MSG;
    public Object DATA;
}
