/*
 * Raw asset response: a table given as a header list and rows of strings, plus JSON maps of option
 * values that AssetListInB converts into item and option lists.
 */
package com.raltavia.oasis.model.inbound.pojo;

import com.google.gson.JsonObject;

import java.util.ArrayList;

public class AssetRawDataInB {
    private ArrayList<String> COLUMN_NAME;
    /**
     * Each row is read by position, so its entries must line up with COLUMN_NAME.
     */
    private ArrayList<ArrayList<String>> COLUMN_DATA;
    private ArrayList<String> ASSETS_REASON;
    private ArrayList<String> ASSETS_RETURN_TYPE;

    /**
     * Read through getAssetsRecoveryType, whose name differs from this field; the three JsonObject
     * fields have no setters here.
     */
    private JsonObject ASSET_RECOVER_TYPE;
    private JsonObject ASSETS_REASON_MAP;
    private JsonObject ASSETS_RETURN_TYPE_MAP;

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

    public ArrayList<String> getAssetReasonList() {
        return ASSETS_REASON;
    }

    public void setAssetReasonList(ArrayList<String> assetReasonList) {
        ASSETS_REASON = assetReasonList;
    }

    public ArrayList<String> getAssetReturnType() {
        return ASSETS_RETURN_TYPE;
    }

    public void setAssetReturnType(ArrayList<String> assetReturnType) {
        ASSETS_RETURN_TYPE = assetReturnType;
    }

    public JsonObject getAssetsRecoveryType() {
        return ASSET_RECOVER_TYPE;
    }

    public JsonObject getASSETS_REASON_MAP() {
        return ASSETS_REASON_MAP;
    }

    public JsonObject getASSETS_RETURN_TYPE_MAP() {
        return ASSETS_RETURN_TYPE_MAP;
    }
}
