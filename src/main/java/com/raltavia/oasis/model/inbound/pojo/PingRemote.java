/*
 * Carries the STATUS string from a ping response.
 */
package com.raltavia.oasis.model.inbound.pojo;

public class PingRemote {
    public String STATUS;
}
