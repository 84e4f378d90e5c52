/*
 * Plain holder for one configuration record: an int upload sequence id and fifteen string fields,
 * dates included, stored as given with no parsing. The nested COLUMN class names sixteen keys, one
 * for each field, spelled as the field name in upper case without the leading m, such as
 * SBCVERSION for mSbcVersion. Nothing is validated; unset strings stay null and the sequence id
 * stays 0.
 */
package com.raltavia.oasis.model.inbound.pojo;

public class SbcConfigInB {
    private int mSbcUploadSeqId;
    private String mSbcFormatVersion, mSbcRevisionDate, mSbcVersion;
    private String mSwDateCreated, mSwDateModified;
    private String mSwRegion, mSwCountry;
    private String mSbcSystem, mSbcSatellite, mSbcNsp, SbcTerminalModel, mAttachSysFilename;
    private String mSbcFtpLink;
    private String mSwCreatedBy;
    private String mSwModifiedBy;

    /**
     * Accessors keep the m prefix in their names, as in getmSbcUploadSeqId; only the terminal
     * model pair, getSbcTerminalModel and setSbcTerminalModel, does not.
     */
    public int getmSbcUploadSeqId() {
        return mSbcUploadSeqId;
    }

    /**
     * Takes an int directly, so a caller holding the id as text must parse it before calling.
     */
    public void setmSbcUploadSeqId(int mSbcUploadSeqId) {
        this.mSbcUploadSeqId = mSbcUploadSeqId;
    }

    public String getmAttachSysFilename() {
        return mAttachSysFilename;
    }

    /**
     * Setters store the value as is, null included, with no trimming or checks.
     */
    public void setmAttachSysFilename(String value) {
        mAttachSysFilename = value;
    }

    public String getmSbcFtpLink() {
        return mSbcFtpLink;
    }

    public void setmSbcFtpLink(String value) {
        mSbcFtpLink = value;
    }

    public String getmSbcSatellite() {
        return mSbcSatellite;
    }

    public void setmSbcSatellite(String value) {
        mSbcSatellite = value;
    }

    public String getmSbcNsp() {
        return mSbcNsp;
    }

    public void setmSbcNsp(String value) {
        mSbcNsp = value;
    }

    public String getSbcTerminalModel() {
        return SbcTerminalModel;
    }

    public void setSbcTerminalModel(String value) {
        SbcTerminalModel = value;
    }

    public String getmSbcVersion() {
        return mSbcVersion;
    }

    public void setmSbcVersion(String value) {
        mSbcVersion = value;
    }

    public String getmSwCountry() {
        return mSwCountry;
    }

    public void setmSwCountry(String value) {
        mSwCountry = value;
    }

    public String getmSwRegion() {
        return mSwRegion;
    }

    public void setmSwRegion(String value) {
        mSwRegion = value;
    }

    public String getmSbcRevisionDate() {
        return mSbcRevisionDate;
    }

    /**
     * Revision, created and modified dates are plain strings here, kept in whatever format the
     * source supplied.
     */
    public void setmSbcRevisionDate(String value) {
        mSbcRevisionDate = value;
    }

    public String getmSbcFormatVersion() {
        return mSbcFormatVersion;
    }

    public void setmSbcFormatVersion(String value) {
        mSbcFormatVersion = value;
    }

    public String getmSbcSystem() {
        return mSbcSystem;
    }

    public void setmSbcSystem(String value) {
        mSbcSystem = value;
    }

    public String getmSwDateCreated() {
        return mSwDateCreated;
    }

    public void setmSwDateCreated(String value) {
        mSwDateCreated = value;
    }

    public String getmSwCreatedBy() {
        return mSwCreatedBy;
    }

    public void setmSwCreatedBy(String value) {
        mSwCreatedBy = value;
    }

    public String getmSwDateModified() {
        return mSwDateModified;
    }

    public void setmSwDateModified(String value) {
        mSwDateModified = value;
    }

    public String getmSwModifiedBy() {
        return mSwModifiedBy;
    }

    public void setmSwModifiedBy(String value) {
        mSwModifiedBy = value;
    }

    /**
     * String keys for the record's columns, grouped so callers can name a column without a
     * literal; they follow the field names, not the declaration order of the fields.
     */
    public static final class COLUMN {

        public static final String ATTACHSYSFILENAME = "ATTACHSYSFILENAME";
        public static final String SBCFTPLINK = "SBCFTPLINK";
        public static final String SBCNSP = "SBCNSP";
        public static final String SBCSYSTEM = "SBCSYSTEM";
        public static final String SBCFORMATVERSION = "SBCFORMATVERSION";
        public static final String SBCVERSION = "SBCVERSION";
        public static final String SWMODIFIEDBY = "SWMODIFIEDBY";
        public static final String SWDATEMODIFIED = "SWDATEMODIFIED";
        public static final String SWCREATEDBY = "SWCREATEDBY";
        public static final String SBCTERMINALMODEL = "SBCTERMINALMODEL";
        public static final String SBCREVISIONDATE = "SBCREVISIONDATE";
        public static final String SBCSATELLITE = "SBCSATELLITE";
        public static final String SBCUPLOADSEQID = "SBCUPLOADSEQID";
        public static final String SWCOUNTRY = "SWCOUNTRY";
        public static final String SWDATECREATED = "SWDATECREATED";
        public static final String SWREGION = "SWREGION";

        /**
         * Throws even when reached through reflection, so COLUMN serves only its constants.
         */
        private COLUMN() {
            throw new IllegalStateException("Utility class can not be instantiated");
        }
    }
}
