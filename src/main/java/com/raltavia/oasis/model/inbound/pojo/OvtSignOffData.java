/*
 * Holds one sign-off record and renders it as ampersand-delimited key=value text for upload.
 * uploadStringForNonNep emits sign-off number, type, date, by and ESN in that order, while
 * uploadStringForNad emits only number and ESN. Each value passes through FormatUtil.formatString
 * before it is appended. OVT_SOA_CNT, OVT_TYPE_ENUM and SO_ID have getters and setters but appear
 * in neither string.
 */
package com.raltavia.oasis.model.inbound.pojo;

import com.raltavia.oasis.utilities.helper.FormatUtil;

public class OvtSignOffData {
    /**
     * Every key starts with OVT_KEY, then a dot, and ends with "=", so a built string reads
     * &OVT.SIGNOFFNUMBER=value&OVT.SIGNOFFTYPE=value and so on.
     */
    public static final String SIGN_OFF_NUMBER = "&OVT.SIGNOFFNUMBER=";
    private static final String SIGN_OFF_TYPE = "&OVT.SIGNOFFTYPE=";
    private static final String SIGN_OFF_DATE = "&OVT.SIGNOFFDATE=";
    private static final String SIGN_OFF_BY = "&OVT.SIGNOFFBY=";
    public static final String ESN = "&OVT.ESN=";
    private String OVT_BY;
    private String OVT_DT;
    private String OVT_SIGN_OFF;
    private String OVT_SOA_CNT;
    private String OVT_TYPE;
    private String OVT_TYPE_ENUM;
    private String SO_ID;
    public static final String OVT_KEY = "&OVT";
    /**
     * Set apart from the OVT_ fields through setEsn and appended last in both upload strings.
     */
    private String esn;

    public String getOVT_BY() {
        return OVT_BY;
    }

    public void setOVT_BY(String value) {
        this.OVT_BY = value;
    }

    public String getOVT_DT() {
        return OVT_DT;
    }

    public void setOVT_DT(String value) {
        this.OVT_DT = value;
    }

    public String getOVT_SIGN_OFF() {
        return OVT_SIGN_OFF;
    }

    public void setOVT_SIGN_OFF(String value) {
        this.OVT_SIGN_OFF = value;
    }

    public String getOVT_SOA_CNT() {
        return OVT_SOA_CNT;
    }

    public void setOVT_SOA_CNT(String value) {
        this.OVT_SOA_CNT = value;
    }

    public String getOVT_TYPE() {
        return OVT_TYPE;
    }

    public void setOVT_TYPE(String value) {
        this.OVT_TYPE = value;
    }

    public String getOVT_TYPE_ENUM() {
        return OVT_TYPE_ENUM;
    }

    public void setOVT_TYPE_ENUM(String value) {
        this.OVT_TYPE_ENUM = value;
    }

    public String getSO_ID() {
        return SO_ID;
    }

    public void setSO_ID(String value) {
        this.SO_ID = value;
    }

    public String uploadStringForNonNep() {
        return SIGN_OFF_NUMBER + FormatUtil.formatString(OVT_SIGN_OFF) +
                SIGN_OFF_TYPE + FormatUtil.formatString(OVT_TYPE) +
                SIGN_OFF_DATE + FormatUtil.formatString(OVT_DT) +
                SIGN_OFF_BY + FormatUtil.formatString(OVT_BY) +
                ESN + FormatUtil.formatString(esn);
    }

    /**
     * Emits the same leading and trailing segments as uploadStringForNonNep, with type, date and
     * by left out.
     */
    public String uploadStringForNad() {
        return SIGN_OFF_NUMBER + FormatUtil.formatString(OVT_SIGN_OFF) +
                ESN + FormatUtil.formatString(esn);
    }

    public void setEsn(String esn) {
        this.esn = esn;
    }

    public String getEsn() {
        return esn;
    }
}
