/*
 * Gson-mapped table in which VALID_FOR is bound through @SerializedName, while COLUMN_NAME and
 * COLUMN_DATA bind under their own field names and hold the header list and rows of string cells.
 */
package com.raltavia.oasis.model.inbound.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SatInfoDataInB {

    @SerializedName("VALID_FOR")
    private String mValidFor;

    /**
     * Getters return the stored lists themselves, not copies.
     */
    private ArrayList<String> COLUMN_NAME;

    private ArrayList<ArrayList<String>> COLUMN_DATA;

    public String getValidFor() {
        return mValidFor;
    }

    public void setValidFor(String validFor) {
        mValidFor = validFor;
    }

    public ArrayList<String> getColumnName() {
        return COLUMN_NAME;
    }

    public void setColumnName(ArrayList<String> columnName) {
        COLUMN_NAME = columnName;
    }

    public ArrayList<ArrayList<String>> getColumnData() {
        return COLUMN_DATA;
    }

    public void setColumnData(ArrayList<ArrayList<String>> columnData) {
        COLUMN_DATA = columnData;
    }
}
