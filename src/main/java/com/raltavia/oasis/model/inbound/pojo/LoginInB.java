/*
 * Login response fields: the session token and its expiry, the upgrade flags, and the user's
 * identity and badge URL. All are plain strings.
 */
package com.raltavia.oasis.model.inbound.pojo;

public class LoginInB {

    public String STATUS;
    public String STATUS_MSG;
    public String TOKEN;
    public String TOKEN_EXP_DD;
    public String TOKEN_MSG;
    public String UPGRADE_WARNING_ENABLE;
    public String FORCE_UPGRADE_ENABLE;
    public String TOKEN_STATUS;
    public String PER_ID;
    public String FIRST_NAME;
    public String LAST_NAME;
    public String CO_NAME;
    public String BADGE_URL;

}
