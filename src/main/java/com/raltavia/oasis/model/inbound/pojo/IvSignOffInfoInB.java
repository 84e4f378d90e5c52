/*
 * Tabular sign-off data: COLUMN_NAME lists the headers, and each inner list of COLUMN_DATA is one
 * row of values. The constants are header strings spelled like IvSignOffData's field names. A
 * value's column comes from where its header sits in COLUMN_NAME.
 */
package com.raltavia.oasis.model.inbound.pojo;

import java.util.List;

public class IvSignOffInfoInB {

    public static final String IV_BY = "IV_BY";
    public static final String IV_DT = "IV_DT";
    public static final String IV_SIGN_OFF = "IV_SIGN_OFF";
    public static final String IV_SIGN_OFF_TYPE = "IV_SIGN_OFF_TYPE";
    public static final String SO_ID = "SO_ID";

    private List<String> COLUMN_NAME;
    private List<List<String>> COLUMN_DATA;

    /**
     * Accessor names drop the underscore, but the field names keep it.
     */
    public List<String> getCOLUMNNAME() {
        return COLUMN_NAME;
    }

    public void setCOLUMNNAME(List<String> COLUMNNAME) {
        this.COLUMN_NAME = COLUMNNAME;
    }

    public List<List<String>> getCOLUMNDATA() {
        return COLUMN_DATA;
    }

    public void setCOLUMNDATA(List<List<String>> COLUMNDATA) {
        this.COLUMN_DATA = COLUMNDATA;
    }

}
