/*
 * Response holder for IV/OVT sign-off data: status and token strings, a detail string, and two
 * sign-off sections. Fields are private and are reached only through plain getters and setters
 * that keep the upper-case field names. The two sign-off sections stay as unparsed Gson
 * JsonElement trees, so their structure is decoded wherever they are read.
 */
package com.raltavia.oasis.model.inbound.pojo;

import com.google.gson.JsonElement;

public class IvOvtDataInB {

    private String STATUS;
    private String STATUS_MSG;
    private String TOKEN_STATUS;
    private String TOKEN_MSG;
    private String FSO_DETAIL_ENUM;
    /**
     * Any JSON shape (object, array or null) fits here; readers must check its type before
     * converting it.
     */
    private JsonElement IV_SIGNOFF_INFO;
    private JsonElement OVT_SIGNOFF_INFO;

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getSTATUS_MSG() {
        return STATUS_MSG;
    }

    public void setSTATUS_MSG(String STATUS_MSG) {
        this.STATUS_MSG = STATUS_MSG;
    }

    public String getTOKEN_STATUS() {
        return TOKEN_STATUS;
    }

    public void setTOKEN_STATUS(String TOKEN_STATUS) {
        this.TOKEN_STATUS = TOKEN_STATUS;
    }

    public String getTOKEN_MSG() {
        return TOKEN_MSG;
    }

    public void setTOKEN_MSG(String TOKEN_MSG) {
        this.TOKEN_MSG = TOKEN_MSG;
    }

    public String getFSO_DETAIL_ENUM() {
        return FSO_DETAIL_ENUM;
    }

    public void setFSO_DETAIL_ENUM(String FSO_DETAIL_ENUM) {
        this.FSO_DETAIL_ENUM = FSO_DETAIL_ENUM;
    }

    public JsonElement getIV_SIGNOFF_INFO() {
        return IV_SIGNOFF_INFO;
    }

    public void setIV_SIGNOFF_INFO(JsonElement IV_SIGNOFF_INFO) {
        this.IV_SIGNOFF_INFO = IV_SIGNOFF_INFO;
    }

    public JsonElement getOVT_SIGNOFF_INFO() {
        return OVT_SIGNOFF_INFO;
    }

    public void setOVT_SIGNOFF_INFO(JsonElement OVT_SIGNOFF_INFO) {
        this.OVT_SIGNOFF_INFO = OVT_SIGNOFF_INFO;
    }
}
