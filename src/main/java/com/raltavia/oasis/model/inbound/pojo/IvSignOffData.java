/*
 * Holds one IV sign-off record (number, type, date, signer, order id and ESN) and turns it into a
 * query-string fragment for upload. uploadString joins the record's values in a fixed key order.
 */
package com.raltavia.oasis.model.inbound.pojo;

import com.raltavia.oasis.utilities.helper.FormatUtil;

public class IvSignOffData {

    public static final String IV_KEY = "&IV";
    public static final String SIGN_OFF_NUMBER = "&IV.SIGNOFFNUMBER=";
    public static final String SIGN_OFF_TYPE = "&IV.SIGNOFFTYPE=";
    public static final String SIGN_OFF_DATE = "&IV.SIGNOFFDATE=";
    public static final String SIGN_OFF_BY = "&IV.SIGNOFFBY=";

    private String IV_BY;
    private String IV_DT;
    private String IV_SIGN_OFF;
    private String IV_SIGN_OFF_TYPE;
    private String SO_ID;
    private String esn;

    public String getIV_DT() {
        return IV_DT;
    }

    public void setIV_DT(String IV_DT) {
        this.IV_DT = IV_DT;
    }

    public String getIV_BY() {
        return IV_BY;
    }

    public void setIV_BY(String IV_BY) {
        this.IV_BY = IV_BY;
    }

    public String getIV_SIGN_OFF() {
        return IV_SIGN_OFF;
    }

    public void setIV_SIGN_OFF(String IV_SIGN_OFF) {
        this.IV_SIGN_OFF = IV_SIGN_OFF;
    }

    public String getIV_SIGN_OFF_TYPE() {
        return IV_SIGN_OFF_TYPE;
    }

    public void setIV_SIGN_OFF_TYPE(String IV_SIGN_OFF_TYPE) {
        this.IV_SIGN_OFF_TYPE = IV_SIGN_OFF_TYPE;
    }

    public String getSO_ID() {
        return SO_ID;
    }

    public void setSO_ID(String SO_ID) {
        this.SO_ID = SO_ID;
    }

    /**
     * Builds
     * "&IV.SIGNOFFNUMBER=<n>&IV.SIGNOFFTYPE=<t>&IV.SIGNOFFDATE=<d>&IV.SIGNOFFBY=<b>&OVT.ESN=<e>",
     * with each value passed through FormatUtil.formatString. SO_ID is not part of the output. The
     * ESN pair uses the OVT prefix, not the IV one.
     */
    public String uploadString() {
        return SIGN_OFF_NUMBER + FormatUtil.formatString(getIV_SIGN_OFF()) +
                SIGN_OFF_TYPE + FormatUtil.formatString(getIV_SIGN_OFF_TYPE()) +
                SIGN_OFF_DATE + FormatUtil.formatString(getIV_DT()) +
                SIGN_OFF_BY + FormatUtil.formatString(getIV_BY()) +
                "&OVT.ESN=" + FormatUtil.formatString(getEsn());
    }

    public void setEsn(String esn) {
        this.esn = esn;
    }

    public String getEsn() {
        return esn;
    }
}
