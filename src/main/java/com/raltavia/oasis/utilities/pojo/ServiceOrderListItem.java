/*
 * Holds one service order row: a display name, its display data and the underlying key.
 * isKeyContainLink tells whether that key marks a link. The no-argument constructor leaves all
 * three fields null, and for a null key isKeyContainLink returns false.
 */
package com.raltavia.oasis.utilities.pojo;

import com.raltavia.oasis.utilities.helper.FormatUtil;

public class ServiceOrderListItem {

    private String mDisplayName;
    private String mDisplayData;
    private String mSoKey;

    public ServiceOrderListItem(){

    }

    public ServiceOrderListItem(String mDisplayName, String mDisplayData, String mSoKey) {
        this.mDisplayName = mDisplayName;
        this.mDisplayData = mDisplayData;
        this.mSoKey = mSoKey;
    }

    /**
     * get DisplayName
     */
    public String getDisplayName() {
        return mDisplayName;
    }

    /**
     * set DisplayName
     */
    public void setDisplayName(String mDisplayName) {
        this.mDisplayName = mDisplayName;
    }

    /**
     * get DisplayData
     */
    public String getDisplayData() {
        return mDisplayData;
    }

    /**
     * set DisplayData
     */
    public void setDisplayData(String mDisplayData) {
        this.mDisplayData = mDisplayData;
    }

    /**
     * get Sokey
     */
    public String getSokey() {
        return mSoKey;
    }

    /**
     * set Sokey
     */

    public void setSoKey(String mSoKey) {
        this.mSoKey = mSoKey;
    }

    /**
     * return true if SoKey ends with "link" (case-insensitive), else return false
     */
    public boolean isKeyContainLink(){
        // The key is lower-cased before endsWith, so "OrderLink" gives true while "linkId" gives
        // false. A null or empty key short-circuits to false before toLowerCase runs.
        return !FormatUtil.isNullOrEmpty(mSoKey) && mSoKey.toLowerCase().endsWith("link");
    }


}
