/*
 * Holds a column-oriented sign-off table: COLUMN_NAME lists the headers and each COLUMN_DATA row
 * gives one record's values in the same column order.
 */
package com.raltavia.oasis.model.inbound.pojo;

import java.util.List;

public class OvtSignOffInfoInB {
    /**
     * Header names to look up in COLUMN_NAME; each matches a field of OvtSignOffData.
     */
    public static final String OVT_BY = "OVT_BY";
    public static final String OVT_DT = "OVT_DT";
    public static final String OVT_SIGN_OFF = "OVT_SIGN_OFF";
    public static final String OVT_SOA_CNT = "OVT_SOA_CNT";
    public static final String OVT_TYPE = "OVT_TYPE";
    public static final String OVT_TYPE_ENUM = "OVT_TYPE_ENUM";
    public static final String SO_ID = "SO_ID";


    private List<String> COLUMN_NAME;
    private List<List<String>> COLUMN_DATA;

    public List<String> getCOLUMNNAME() {
        return COLUMN_NAME;
    }

    public void setCOLUMNNAME(List<String> columnName) {
        this.COLUMN_NAME = columnName;
    }

    public List<List<String>> getCOLUMNDATA() {
        return COLUMN_DATA;
    }

    public void setCOLUMNDATA(List<List<String>> columnData) {
        this.COLUMN_DATA = columnData;
    }
}
