/*
 * Result for one order in an IVR check, with its IV status, messages and reason code.
 */
package com.raltavia.oasis.model.inbound.pojo;

public class IvrFso {
    public String SO_ID;
    public String IV_STATUS;
    public String MSG;
    public String STATUS;
    public String STATUS_MSG;
    public String REASON_CODE;
}
