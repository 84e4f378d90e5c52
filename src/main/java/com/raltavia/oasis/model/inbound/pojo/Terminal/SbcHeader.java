/*
 * Plain holder for a format number and three strings that start empty.
 */
package com.raltavia.oasis.model.inbound.pojo.Terminal;

public class SbcHeader {
    public int formatversion;
    public String version = "";
    public String nsp = "";
    public String revisiondate = "";
}
