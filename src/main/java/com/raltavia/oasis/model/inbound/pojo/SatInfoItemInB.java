/*
 * Plain holder for one satellite row, with six string fields, each reached through its own getter
 * and setter, and column-name constants above them.
 */
package com.raltavia.oasis.model.inbound.pojo;

public class SatInfoItemInB {

    /**
     * Six column keys, one for each of the six fields below.
     */
    public static final String SATELLITEID = "SATELLITEID";
    public static final String SATELLITENAME = "SATELLITENAME";
    public static final String SATELLITEDESC = "SATELLITEDESC";
    public static final String LONGITUDE = "LONGITUDE";
    public static final String SBCINDEX = "SBCINDEX";
    public static final String SITETYPE = "SITETYPE";

    /**
     * All fields stay null until their setters run; no parsing or checks are done, so even the
     * longitude is kept as text.
     */
    private String mSatId;
    private String mSatName;
    private String mSatDesc;
    private String mLong;
    private String mSbcIn;
    private String mSatType;


    public String getSatId() {
        return mSatId;
    }

    public void setSatId(String satId) {
        mSatId = satId;
    }

    public String getSatType() {
        return mSatType;
    }

    public void setSatType(String satType) {
        mSatType = satType;
    }

    public String getSatName() {
        return mSatName;
    }

    public void setSatName(String satName) {
        mSatName = satName;
    }

    public String getSatDesc() {
        return mSatDesc;
    }

    public void setSatDesc(String sadDesc) {
        mSatDesc = sadDesc;
    }

    public String getLong() {
        return mLong;
    }

    public void setLong(String aLong) {
        mLong = aLong;
    }

    public String getSbcIn() {
        return mSbcIn;
    }

    public void setSbcIn(String sbcIn) {
        mSbcIn = sbcIn;
    }
}
