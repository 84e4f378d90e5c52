/*
 * Each setting is kept as an unparsed JsonElement, so it can be turned into a UserConfigElementInB
 * only when needed, for example with GsonUtil's JsonElement overload, which gives null when it
 * does not fit.
 */
package com.raltavia.oasis.model.inbound.pojo;

import com.google.gson.JsonElement;

/**
 * USER_CONFIG section of the config: one UserConfigElementInB object per setting.
 */
public class UserConfigInB {

    public JsonElement APP_THEME;
    public JsonElement PHOTO_EXPORT;
    public JsonElement PHOTO_RESOLUTION;
    public JsonElement SCHD_DAYS;
    public JsonElement SYNC_INTERVAL_DOWN;
    public JsonElement SYNC_INTERVAL_UP;
    public JsonElement SYNC_MODE_DATA;
    public JsonElement SYNC_MODE_PHOTO;
    public JsonElement USER_TIP_SETTING;
    public JsonElement ZTP;
    public JsonElement ZTP_POLL_INTERVAL;
}
