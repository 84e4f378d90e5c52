/*
 * Response holding a single public IpEndPoint field, IP_END_POINT.
 */
package com.raltavia.oasis.model.inbound.pojo;

public class UrlInB {
    public IpEndPoint IP_END_POINT;
}
