/*
 * Plain holder of twelve public string settings, all null until set; even interval and flag-like
 * values such as SYNC_INTERVAL_UP and TOUCH_ID are strings.
 */
package com.raltavia.oasis.model.outbound.pojo;

public class UserConfigScreenData {
    public String APP_THEME;
    public String SCHD_DAYS;
    public String TOUCH_ID;
    public String PHOTO_RESOLUTION;
    public String PHOTO_EXPORT;
    public String SYNC_INTERVAL_DOWN;
    public String SYNC_INTERVAL_UP;
    public String SYNC_MODE_DATA;
    public String SYNC_MODE_PHOTO;
    public String USER_TIP_SETTING;
    public String ZTP;
    public String ZTP_POLL_INTERVAL;
}
