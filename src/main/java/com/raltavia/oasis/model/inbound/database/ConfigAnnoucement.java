/*
 * Plain holder pairing a refresh-time string with an announcements string.
 */
package com.raltavia.oasis.model.inbound.database;

public class ConfigAnnoucement {

    public String mRefreshTime;

    public String ANNOUNCEMENTS;


}
