/*
 * Holds one asset row together with the return (RMA) choices made for it, and turns that state
 * into upload text. AssetListInB fills the row fields through the setters, finding each one by its
 * COLUMN header name; the RMA selection fields are set separately. isRmaValid decides whether the
 * item qualifies, and reset clears the choices that did not pass. uploadString renders the item as
 * indexed key=value pairs whose keys start with "&", so strings for several items can be joined
 * directly.
 */
package com.raltavia.oasis.model.inbound.pojo;

import com.raltavia.oasis.utilities.helper.FormatUtil;

import static com.raltavia.oasis.utilities.helper.FormatUtil.formatString;
import static com.raltavia.oasis.utilities.helper.FormatUtil.isNullOrEmpty;

public class AssetItemInB {
    /**
     * Each upload key begins with "&", which separates the pairs when uploadString concatenates
     * them and when item strings are joined.
     */
    public static final String RMA_KEY = "&BARCODE.ASSETS";
    private static final String PARTDESC = "&BARCODE.ASSETS.PARTDESC";
    private static final String PARTNUM = "&BARCODE.ASSETS.PARTNUM";
    private static final String SERIALNUM = "&BARCODE.ASSETS.SERIALNUM";
    private static final String QTY = "&BARCODE.ASSETS.QTY";
    private static final String REASON = "&BARCODE.ASSETS.REASON";
    private static final String COMMENTS = "&BARCODE.ASSETS.COMMENTS";
    private static final String RETURNTYPE = "&BARCODE.ASSETS.RETURNTYPE";
    private static final String RMAFLAG = "&BARCODE.ASSETS.RMAFLAG";
    private static final String RECOVERYSTATUS = "&BARCODE.ASSETS.RECOVERSTATUS";
    private String mAssetName;
    private String mAssetStatus;
    private String mBarcode;
    private String mAssetId;
    private String mAssetDesc;
    private String mPartNumber;
    private String mProdQty;
    private String mElectronicSerialNumber;
    private String mSerialNumberForComm;
    private String comment;
    /**
     * Each RMA choice keeps a key, which uploadString sends, and a value, which the validity and
     * reset checks read.
     */
    private String rmaReasonKey;
    private String rmaReasonValue;
    private String rmaReturnTypeKey;
    private String rmaReturnTypeValue;
    private String rmaRecoveryStatusKey;
    private String rmaRecoveryStatusValue;
    private boolean rmaSelected;
    private boolean rmaReturnTypeSelected;
    /**
     * True only when the raw column text was exactly "1"; it makes a recovery status mandatory in
     * isRmaValid and reset.
     */
    private boolean reqPartFlag;

    public boolean isRmaSelected() {
        return rmaSelected;
    }

    public void setRmaSelected(boolean rmaSelected) {
        this.rmaSelected = rmaSelected;
    }

    public void setRmaReasonValue(String rmaReasonValue) {
        this.rmaReasonValue = rmaReasonValue;
    }

    public String getRmaReasonValue() {
        return rmaReasonValue;
    }

    public void setRmaReturnTypeValue(String rmaReturnTypeValue) {
        this.rmaReturnTypeValue = rmaReturnTypeValue;
    }

    public String getRmaReturnTypeValue() {
        return rmaReturnTypeValue;
    }

    public void setRmaReturnTypeSelected(boolean selected) {
        this.rmaReturnTypeSelected = selected;
    }

    public boolean isRmaReturnTypeSelected() {
        return rmaReturnTypeSelected;
    }

    public String getRmaRecoveryStatusValue() {
        return rmaRecoveryStatusValue;
    }

    public void setRmaRecoveryStatusValue(String rmaRecoveryStatusValue) {
        this.rmaRecoveryStatusValue = rmaRecoveryStatusValue;
    }

    public void setReqPartFlag(String reqPartFlag) {
        // Exact, case-sensitive match: null, "0", "true" or " 1" all give false, and each call
        // overwrites the flag.
        if("1".equals(reqPartFlag)){
            this.reqPartFlag = true;
        }else{
            this.reqPartFlag = false;
        }
    }

    public boolean getReqPartFlag() {
        return reqPartFlag;
    }

    public void setRmaRecoveryStatusKey(String rmaRecoveryStatusKey) {
        this.rmaRecoveryStatusKey = rmaRecoveryStatusKey;
    }

    public String getRmaRecoveryStatusKey() {
        return rmaRecoveryStatusKey;
    }

    public String getAssetName() {
        return mAssetName;
    }

    public void setAssetName(String assetName) {
        mAssetName = assetName;
    }

    public String getAssetStatus() {
        return mAssetStatus;
    }

    public void setAssetStatus(String assetStatus) {
        mAssetStatus = assetStatus;
    }

    public String getBarcode() {
        return mBarcode;
    }

    public void setBarcode(String barcode) {
        mBarcode = barcode;
    }

    public String getAssetId() {
        return mAssetId;
    }

    public void setAssetId(String assetId) {
        mAssetId = assetId;
    }

    public String getAssetDesc() {
        return mAssetDesc;
    }

    public void setAssetDesc(String assetDesc) {
        mAssetDesc = assetDesc;
    }

    public String getPartNumber() {
        return mPartNumber;
    }

    public void setPartNumber(String partNumber) {
        mPartNumber = partNumber;
    }

    public String getProdQty() {
        return mProdQty;
    }

    public void setProdQty(String prodQty) {
        // Quantity goes through FormatUtil.formatString when stored, unlike the other row fields,
        // and again when uploaded.
        mProdQty = FormatUtil.formatString(prodQty);
    }

    public String getElectronicSerialNumber() {
        return mElectronicSerialNumber;
    }

    public void setElectronicSerialNumber(String electronicSerialNumber) {
        mElectronicSerialNumber = electronicSerialNumber;
    }

    public String getSerialNumberForComm() {
        return mSerialNumberForComm;
    }

    public void setSerialNumberForComm(String serialNumberForComm) {
        mSerialNumberForComm = serialNumberForComm;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getRmaReasonKey() {
        return rmaReasonKey;
    }

    public void setRmaReasonKey(String rmaReasonKey) {
        this.rmaReasonKey = rmaReasonKey;
    }

    public String getRmaReturnTypeKey() {
        return rmaReturnTypeKey;
    }

    public void setRmaReturnTypeKey(String rmaReturnTypeKey) {
        this.rmaReturnTypeKey = rmaReturnTypeKey;
    }

    public String uploadString(int i) {
        // The flag is "1" only when a return type was selected and its value is non-empty; a
        // selected type with an empty value still sends "0".
        String rmaFlag = (rmaReturnTypeSelected && !isNullOrEmpty(getRmaReturnTypeValue())
                ? "1" : "0");
        // Every key gets the item index appended before "="; for i = 2 the text starts
        // "&BARCODE.ASSETS.RMAFLAG2=0&BARCODE.ASSETS.PARTDESC2=" and then the formatted
        // description. All eight pairs come in this fixed order, and a ninth recovery-status pair
        // is added only when the key equals "Recovered" exactly.
        return RMAFLAG + String.valueOf(i) + "=" + rmaFlag
                + PARTDESC + String.valueOf(i) + "=" + formatString(getAssetDesc())
                + PARTNUM + String.valueOf(i) + "=" + formatString(getPartNumber())
                + SERIALNUM + String.valueOf(i) + "=" + formatString(getElectronicSerialNumber())
                + QTY + String.valueOf(i) + "=" + formatString(getProdQty())
                + REASON + String.valueOf(i) + "=" + formatString(getRmaReasonKey())
                + COMMENTS + String.valueOf(i) + "=" + formatString(getComment())
                + RETURNTYPE + String.valueOf(i) + "=" + formatString(getRmaReturnTypeKey())
                + (("Recovered".equals(getRmaRecoveryStatusKey()))
                ? RECOVERYSTATUS + String.valueOf(i) + "=" + formatString(getRmaRecoveryStatusKey()) : "");
    }

    public boolean isRmaValid() {
        // Recovery status counts as missing only when the part flag demands it; with reqPartFlag
        // false an empty status is accepted.
        boolean missingRecoveryStatus = (isNullOrEmpty(rmaRecoveryStatusValue) && reqPartFlag);
        // Validity needs all of these: the item is selected, the part number is non-empty, the
        // reason value is non-empty, and no required recovery status is missing. The return type
        // is not checked here.
        return isRmaSelected() && !isNullOrEmpty(getPartNumber())
                && !isNullOrEmpty(getRmaReasonValue())
                && !missingRecoveryStatus;
    }

    // If validation fails clear the form fields.
    public void reset() {
        // Same missing-status rule as isRmaValid, so both agree on when a required status blocks
        // the item.
        boolean missingRecoveryStatus =  (isNullOrEmpty(rmaRecoveryStatusValue) && reqPartFlag);
        // A missing reason or missing required status wipes every choice and unselects the item.
        // Selection and part number are not consulted, so an item that fails isRmaValid only on
        // those keeps its choices.
        if (missingRecoveryStatus || isNullOrEmpty(getRmaReasonValue())) {
            setRmaReasonKey("");
            setRmaReasonValue("");
            setRmaReturnTypeKey("");
            setRmaReturnTypeValue("");
            setComment("");
            setRmaRecoveryStatusValue("");
            setRmaRecoveryStatusKey("");
            setRmaReturnTypeSelected(false);
            setRmaSelected(false);
        } else if (isNullOrEmpty(getRmaReturnTypeValue())) {
            setRmaReturnTypeKey("");
            setRmaReturnTypeValue("");
            setRmaReturnTypeSelected(false);
        }
    }

    /**
     * Header names that AssetListInB looks up with indexOf to find each field's position in a raw
     * row; they must match the inbound header text exactly.
     */
    public static final class COLUMN {
        public static final String HNS_BARCODE = "HNSBARCODE";
        public static final String HNS_ASSET_NAME = "HNSASSETNAME";
        public static final String HNS_ASSET_ID = "HNSASSETID";
        public static final String HNS_ASSET_STATUS = "HNSASSETSTATUS";
        public static final String PROD_QTY = "PROD_QTY";
        public static final String HNS_ASSET_DESC = "HNSASSETDESC";
        public static final String HNS_SERIAL_NUMBER_FOR_COMM = "HNSSERIALNUMBERFORCOMM";
        public static final String HNS_ELECTRONIC_SERIAL_NUMBER = "ELECTRONICSERIALNUMBER";
        public static final String PART_NUMBER = "PARTNUMBER";
        public static final String HNS_REQ_PART_FLAG = "HNSDEINSTALLPARTRECFLAG";

        private COLUMN() {
            throw new IllegalStateException("Utility class can not be instantiated");
        }
    }
}
