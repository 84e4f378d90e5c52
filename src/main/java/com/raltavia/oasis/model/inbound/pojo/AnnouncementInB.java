/*
 * Public string fields holding installer and GEN4 announcement values with their update stamps.
 */
package com.raltavia.oasis.model.inbound.pojo;

public class AnnouncementInB {

    public String INSTALLER;
    public String GEN4;
    public String INSTALLER_LAST_UPD;
    public String GEN4_LAST_UPD;
    public String VALID_FOR;
}
