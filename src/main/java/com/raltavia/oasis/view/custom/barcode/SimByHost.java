package com.raltavia.oasis.view.custom.barcode;

/**
 * A device that can host a SIM on the BOM screen: "deviceType-serial" of a scanned part or of an
 * "other" asset, with where it came from. Two entries are equal when their shown values match.
 */
public class SimByHost {

    private String orderId;
    private String bomGroupId;
    private String deviceTypeSerialValue;
    private boolean otherAsset;
    private String otherAssetPartNumber;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getBomGroupId() {
        return bomGroupId;
    }

    public void setBomGroupId(String bomGroupId) {
        this.bomGroupId = bomGroupId;
    }

    public String getDeviceTypeSerialValue() {
        return deviceTypeSerialValue;
    }

    public void setDeviceTypeSerialValue(String deviceTypeSerialValue) {
        this.deviceTypeSerialValue = deviceTypeSerialValue;
    }

    public boolean isOtherAsset() {
        return otherAsset;
    }

    public void setOtherAsset(boolean otherAsset) {
        this.otherAsset = otherAsset;
    }

    public String getOtherAssetPartNumber() {
        return otherAssetPartNumber;
    }

    public void setOtherAssetPartNumber(String otherAssetPartNumber) {
        this.otherAssetPartNumber = otherAssetPartNumber;
    }

    /**
     * Only deviceTypeSerialValue is compared. The order, BOM group and other-asset fields are
     * ignored, so a scanned part and an other asset with the same value count as one entry.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SimByHost)) return false;
        String other = ((SimByHost) o).deviceTypeSerialValue;
        return deviceTypeSerialValue == null ? other == null : deviceTypeSerialValue.equals(other);
    }

    /**
     * Hashes the same field as equals, with null hashing to 0. Changing deviceTypeSerialValue
     * while the object is in a hash set or map key loses it there.
     */
    @Override
    public int hashCode() {
        return deviceTypeSerialValue == null ? 0 : deviceTypeSerialValue.hashCode();
    }
}
