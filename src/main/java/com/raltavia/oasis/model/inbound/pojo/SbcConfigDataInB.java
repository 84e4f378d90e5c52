/*
 * Gson target for a table of column names and rows of string cells; the explicit @SerializedName
 * values equal the field names, so renaming the fields keeps the JSON keys.
 */
package com.raltavia.oasis.model.inbound.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SbcConfigDataInB {

    @SerializedName("COLUMN_NAME")
    private ArrayList<String> COLUMN_NAME;

    @SerializedName("COLUMN_DATA")
    private ArrayList<ArrayList<String>> COLUMN_DATA;

    public ArrayList<String> getCOLUMN_NAME() {
        return COLUMN_NAME;
    }

    public void setCOLUMN_NAME(ArrayList<String> COLUMN_NAME) {
        this.COLUMN_NAME = COLUMN_NAME;
    }

    public ArrayList<ArrayList<String>> getCOLUMN_DATA() {
        return COLUMN_DATA;
    }

    public void setCOLUMN_DATA(ArrayList<ArrayList<String>> COLUMN_DATA) {
        this.COLUMN_DATA = COLUMN_DATA;
    }

}
