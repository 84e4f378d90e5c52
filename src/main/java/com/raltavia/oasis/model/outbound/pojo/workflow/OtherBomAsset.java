/*
 * Holds one bill-of-materials asset's identifiers and attributes as mutable state. Each String
 * getter passes its stored value through FormatUtil.formatString on every read, while each setter
 * stores its argument unchanged. The raw value, possibly null, is kept, and only what callers read
 * is formatted. The ZTP flag is the one field returned exactly as stored.
 */
package com.raltavia.oasis.model.outbound.pojo.workflow;

import com.raltavia.oasis.utilities.helper.FormatUtil;

public class OtherBomAsset
{

    // product serial number
    private String mSerialNumber;
    // product IMEI number
    private String mImeiNumber;
    // product MAC number
    private String mMacNumber;
    // product part number
    private String mPartNumber;
    // product description
    private String mDescription;
    // product is ztp or not
    private boolean isZtp;
    // asset condition
    private String condition;
    // asset device type
    private String mDeviceType;
    /**
     * Stored raw like the other fields; only getInventoryCategory applies formatting.
     */
    private String mInventoryCategory;


    /**
     * Formatting is recomputed from the raw field on each call, so a later setSerialNumber shows
     * up on the next read.
     */
    public String getSerialNumber()
    {
        return FormatUtil.formatString(mSerialNumber);
    }

    /**
     * No validation or trimming here; null and empty values are stored as given.
     */
    public void setSerialNumber(final String m_SerialNumber)
    {
        this.mSerialNumber = m_SerialNumber;
    }

    public String getImeiNumber()
    {
        return FormatUtil.formatString(mImeiNumber);
    }

    public void setImeiNumber(final String m_ImeiNumber)
    {
        this.mImeiNumber = m_ImeiNumber;
    }

    public String getMacNumber()
    {
        return FormatUtil.formatString(mMacNumber);
    }

    public void setMacNumber(final String m_MacNumber)
    {
        this.mMacNumber = m_MacNumber;
    }

    public String getPartNumber()
    {
        return FormatUtil.formatString(mPartNumber);
    }

    public void setPartNumber(final String m_PartNumber)
    {
        this.mPartNumber = m_PartNumber;
    }

    public String getDescription()
    {
        return FormatUtil.formatString(mDescription);
    }

    public void setDescription(final String m_Description)
    {
        this.mDescription = m_Description;
    }

    /**
     * Returned directly with no formatting; false until setZtp is called, as with any Java boolean
     * field.
     */
    public boolean isZtp()
    {
        return isZtp;
    }

    public void setZtp(boolean isZtp)
    {
        this.isZtp = isZtp;
    }

    public String getCondition()
    {
        return FormatUtil.formatString(condition);
    }

    /**
     * Stores the condition untouched; getCondition formats it on read.
     */
    public void setCondition(String condition)
    {
        this.condition = condition;
    }

    public String getDeviceType()
    {
        return FormatUtil.formatString(mDeviceType);
    }

    public void setDeviceType(final String m_DeviceType)
    {
        this.mDeviceType = m_DeviceType;
    }

    /**
     * Formats on read like the other String getters.
     */
    public String getInventoryCategory() {
        return FormatUtil.formatString(mInventoryCategory);
    }

    public void setInventoryCategory(String inventoryCategory) {
        this.mInventoryCategory = inventoryCategory;
    }
}
