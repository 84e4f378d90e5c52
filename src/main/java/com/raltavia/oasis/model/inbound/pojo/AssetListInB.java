/*
 * Turns an AssetRawDataInB table into AssetItemInB objects plus three option lists for reason,
 * return type and recovery status. The constructor does all the work once through
 * updateFromRawData, so the object is complete when built. The getters hand out the live lists, so
 * changes made through them, such as item selections, stay in this object.
 */
package com.raltavia.oasis.model.inbound.pojo;

import com.raltavia.oasis.utilities.ParseUtil;

import java.util.ArrayList;
import java.util.List;

public class AssetListInB {
    private ArrayList<AssetItemInB> mAssetList = new ArrayList<>();
    private List<KeyValue> mAssetReasonOptionList = new ArrayList<>();
    private List<KeyValue> mAssetReturnTypeOptionList = new ArrayList<>();
    private List<KeyValue> mAssetRecoveryStatusOptionList = new ArrayList<>();

    public AssetListInB(AssetRawDataInB assetRawData) {
        updateFromRawData(assetRawData);
    }

    public List<AssetItemInB> getAssetList() {
        return mAssetList;
    }

    public List<KeyValue> getAssetReasonOptionList() {
        return mAssetReasonOptionList;
    }

    public List<KeyValue> getAssetReturnTypeOptionList() {
        return mAssetReturnTypeOptionList;
    }

    public List<KeyValue> getAssetRecoveryStatusOptionList() {
        return mAssetRecoveryStatusOptionList;
    }

    /**
     * Replaces the recovery-status options built from the raw data; the other two option lists
     * have no setter.
     */
    public void setAssetRecoveryStatusOptionList(List<KeyValue> assetRecoveryStatusOptionList) {
        mAssetRecoveryStatusOptionList = assetRecoveryStatusOptionList;
    }

    private void updateFromRawData(AssetRawDataInB assetRawData) {
        updateAssetList(assetRawData);
        // Each of the three JSON maps becomes a KeyValue list through ParseUtil, replacing the
        // empty lists set at field declaration.
        mAssetReasonOptionList = ParseUtil.getJsonObjectKeyValueList(assetRawData.getASSETS_REASON_MAP());
        mAssetReturnTypeOptionList = ParseUtil.getJsonObjectKeyValueList(assetRawData.getASSETS_RETURN_TYPE_MAP());
        mAssetRecoveryStatusOptionList = ParseUtil.getJsonObjectKeyValueList(assetRawData.getAssetsRecoveryType());
    }

    private void updateAssetList(AssetRawDataInB assetRawData) {
        ArrayList<String> columnName = assetRawData.getColumnName();
        // Positions are found by header name, so column order in the response may vary. A header
        // that is absent gives -1, and row.get(-1) then throws IndexOutOfBoundsException on the
        // first row.
        int nameInd = columnName.indexOf(AssetItemInB.COLUMN.HNS_ASSET_NAME);
        int idInd = columnName.indexOf(AssetItemInB.COLUMN.HNS_ASSET_ID);
        int descInd = columnName.indexOf(AssetItemInB.COLUMN.HNS_ASSET_DESC);
        int partNumInd = columnName.indexOf(AssetItemInB.COLUMN.PART_NUMBER);
        int prodQtyInd = columnName.indexOf(AssetItemInB.COLUMN.PROD_QTY);
        int statusInd = columnName.indexOf(AssetItemInB.COLUMN.HNS_ASSET_STATUS);
        int serialCommInd = columnName.indexOf(AssetItemInB.COLUMN.HNS_SERIAL_NUMBER_FOR_COMM);
        int serialElectrInd
                = columnName.indexOf(AssetItemInB.COLUMN.HNS_ELECTRONIC_SERIAL_NUMBER);
        int barcodeInd = columnName.indexOf(AssetItemInB.COLUMN.HNS_BARCODE);
        int deinFlagInd = columnName.indexOf(AssetItemInB.COLUMN.HNS_REQ_PART_FLAG);

        ArrayList<ArrayList<String>> columns = assetRawData.getColumnData();
        // A fresh list is built on each call, so items from any earlier call are discarded.
        mAssetList = new ArrayList<>();
        // Rows become items one for one, in row order. For example, with headers [HNSASSETID,
        // PARTNUMBER, ...], idInd is 0 and partNumInd is 1, so row.get(0) becomes the asset id. An
        // empty COLUMN_DATA leaves the list empty.
        for (int i = 0; i < columns.size(); ++i) {
            ArrayList<String> row = columns.get(i);
            AssetItemInB assetItem = new AssetItemInB();
            assetItem.setAssetId(row.get(idInd));
            assetItem.setAssetName(row.get(nameInd));
            assetItem.setAssetDesc(row.get(descInd));
            assetItem.setPartNumber(row.get(partNumInd));
            assetItem.setProdQty(row.get(prodQtyInd));
            assetItem.setAssetStatus(row.get(statusInd));
            assetItem.setSerialNumberForComm(row.get(serialCommInd));
            assetItem.setElectronicSerialNumber(row.get(serialElectrInd));
            assetItem.setBarcode(row.get(barcodeInd));
            assetItem.setReqPartFlag(row.get(deinFlagInd));
            mAssetList.add(assetItem);
        }
    }
}
