package com.raltavia.corelogics.Models;

import com.raltavia.oasis.losdata.StringUtil;

/**
 * Holds the values of a field schedule order.
 *
 * It provides a constructor for quick instantiation of the fields shown when browsing the scheduled jobs,
 * and implements {@code Cloneable} to allow copying of the object.
 */
public class Fso implements Cloneable {
    /*
     * Private Fields populated with values from database
     */
    private String FSO_SCHD_SORT, SO_ID, FSO_DETAIL_ENUM, SAN, PIN, FIRST_NAME, LAST_NAME, DAY_PH_AREA, DAY_PH_NUM, SO_SITE_TYPE, ORD_TYPE,
            ORD_SUB_TYPE, SALE_CHNL, CAL_SCHD_DD, CAL_SCHD_AMPM, NOC_LAT_DEG, NOC_LONG_DEG, SAT_NO, SATELLITE, POL, BEAM, ORD_LAT, ORD_LONG,
            ALT_PH_AREA, ALT_PH_NUM, COUNTRY, CITY, STATE, ZIP, ORD_TARGET_SQF, FSO_NOTES, EMAIL, DEAL_NAME, DEAL_PH_AREA, DEAL_PH_NUM, DEAL_EMAIL,
            ADD1, ADD2, SW_DATE_CREATED, SW_CREATED_BY, SW_DATE_MODIFIED, SW_MODIFIED_BY, FENCE_LAT1, FENCE_LONG1, FENCE_LAT2,
            FENCE_LONG2, SAN_OVRD_FLG, PIN_OVRD_FLG, SITE_TYPE_OVRD_FLG, ORD_TYPE_OVRD_FLG, CAL_SCHD_DD_OVRD_FLG, CAL_SCHD_AMPM_OVRD_FLG,
            NAME_OVRD_FLG, DAY_PH_OVRD_FLG, ALT_PH_OVRD_FLG, EMAIL_OVRD_FLG, ADDR_OVRD_FLG, SATELLITE_OVRD_FLG, POL_OVRD_FLG, BEAM_OVRD_FLG,
            ORD_LAT_OVRD_FLG, ORD_LONG_OVRD_FLG, ORD_TARGET_SQF_OVRD_FLG;
    /**
     * These four back the browse-list constructor. Their getters return the stored value, and
     * rebuild it from the detailed fields when none was stored.
     */
    private String FULL_NAME, PH_NUM, ADDR1, ADDR2;

    /**
     * Creates an {@code Fso} with no fields set.
     */
    public Fso() {
    }

    /**
     * Creates an {@code Fso} with the fields shown when browsing the scheduled jobs.
     *
     * @param san       The SAN field.
     * @param pin       The PIN field.
     * @param jobId     The Service Order ID number (SO_ID).
     * @param jobType   The Service Order site type (SO_SITE_TYPE) field.
     * @param orderType The order type (ORD_TYPE) field.
     * @param name      The full name (FULL_NAME) field.
     * @param emailHTML The email (EMAIL) field.
     * @param phoneNum  The phone number (PH_NUM) field.
     * @param streetNo  The first address line (ADDR1) field.
     * @param streetNm  The second address line (ADDR2) field.
     */
    public Fso(String san, String pin, String jobId, String jobType, String orderType, String name, String emailHTML, String phoneNum,
               String streetNo, String streetNm) {
        SAN = san;
        PIN = pin;
        SO_ID = jobId;
        SO_SITE_TYPE = jobType;
        ORD_TYPE = orderType;
        FULL_NAME = name;
        EMAIL = emailHTML;
        PH_NUM = phoneNum;
        ADDR1 = streetNo;
        ADDR2 = streetNm;
    }

    public void setFSO_SCHD_SORT(String FSO_SCHD_SORT) {
        this.FSO_SCHD_SORT = FSO_SCHD_SORT;
    }

    /**
     * Returns null when unset, unlike getSO_ID and most other getters.
     */
    public String getFSO_SCHD_SORT() {
        return this.FSO_SCHD_SORT;
    }

    public void setSO_ID(String SO_ID) {
        this.SO_ID = SO_ID;
    }

    /**
     * Never returns null; an unset id comes back as "" with the fallback given to StringUtil.nvl.
     */
    public String getSO_ID() {
        return StringUtil.nvl(this.SO_ID, "");
    }

    public void setFSO_DETAIL_ENUM(String FSO_DETAIL_ENUM) {
        this.FSO_DETAIL_ENUM = FSO_DETAIL_ENUM;
    }

    public String getFSO_DETAIL_ENUM() {
        return this.FSO_DETAIL_ENUM;
    }

    public void setSAN(String SAN) {
        this.SAN = SAN;
    }

    /**
     * Returns null when unset, with no fallback.
     */
    public String getSAN() {
        return this.SAN;
    }


    public void setPIN(String PIN) {
        this.PIN = PIN;
    }

    public String getPIN() {
        return this.PIN;
    }


    public void setFIRST_NAME(String FIRST_NAME) {
        this.FIRST_NAME = FIRST_NAME;
    }

    public String getFIRST_NAME() {
        return StringUtil.nvl(this.FIRST_NAME, "");
    }

    public void setLAST_NAME(String LAST_NAME) {
        this.LAST_NAME = LAST_NAME;
    }

    public String getLAST_NAME() {
        return StringUtil.nvl(this.LAST_NAME, "");
    }

    public void setDAY_PH_AREA(String DAY_PH_AREA) {
        this.DAY_PH_AREA = DAY_PH_AREA;
    }

    public String getDAY_PH_AREA() {
        return StringUtil.nvl(this.DAY_PH_AREA, "");
    }

    public void setDAY_PH_NUM(String DAY_PH_NUM) {
        this.DAY_PH_NUM = DAY_PH_NUM;
    }

    public String getDAY_PH_NUM() {
        return StringUtil.nvl(this.DAY_PH_NUM, "");
    }

    public void setALT_PH_AREA(String ALT_PH_AREA) {
        this.ALT_PH_AREA = ALT_PH_AREA;
    }

    public String getALT_PH_AREA() {
        return StringUtil.nvl(this.ALT_PH_AREA, "");
    }

    public void setALT_PH_NUM(String ALT_PH_NUM) {
        this.ALT_PH_NUM = ALT_PH_NUM;
    }

    public String getALT_PH_NUM() {
        return StringUtil.nvl(this.ALT_PH_NUM, "");
    }

    public void setEMAIL(String EMAIL) {
        this.EMAIL = EMAIL;
    }

    public String getEMAIL() {
        return StringUtil.nvl(this.EMAIL, "");
    }

    public void setCITY(String CITY) {
        this.CITY = CITY;
    }

    public String getCITY() {
        return StringUtil.nvl(this.CITY, "");
    }

    public void setSTATE(String STATE) {
        this.STATE = STATE;
    }

    public String getSTATE() {
        return StringUtil.nvl(this.STATE, "");
    }

    public void setZIP(String zip) {
        this.ZIP = zip;
    }

    public String getZIP() {
        return StringUtil.nvl(this.ZIP, "");
    }

    public void setCOUNTRY(String COUNTRY) {
        this.COUNTRY = COUNTRY;
    }

    public String getCOUNTRY() {
        return StringUtil.nvl(this.COUNTRY, "");
    }

    public void setADD1(String ADD1) {
        this.ADD1 = ADD1;
    }

    public String getADD1() {
        return StringUtil.nvl(this.ADD1, "");
    }

    public void setADD2(String ADD2) {
        this.ADD2 = ADD2;
    }

    public String getADD2() {
        return StringUtil.nvl(this.ADD2, "");
    }

    public void setDEAL_NAME(String DEAL_NAME) {
        this.DEAL_NAME = DEAL_NAME;
    }

    /**
     * The dealer getters fall back to "N/A" rather than "", so an unset dealer still shows
     * readable text.
     */
    public String getDEAL_NAME() {
        return StringUtil.nvl(this.DEAL_NAME, "N/A");
    }


    public void setDEAL_EMAIL(String DEAL_EMAIL) {
        this.DEAL_EMAIL = DEAL_EMAIL;
    }

    public String getDEAL_EMAIL() {
        return StringUtil.nvl(this.DEAL_EMAIL, "N/A");
    }

    public void setDEAL_PH_AREA(String DEAL_PH_AREA) {
        this.DEAL_PH_AREA = DEAL_PH_AREA;
    }

    public String getDEAL_PH_AREA() {
        return StringUtil.nvl(this.DEAL_PH_AREA, "N/A");
    }

    public void setDEAL_PH_NUM(String DEAL_PH_NUM) {
        this.DEAL_PH_NUM = DEAL_PH_NUM;
    }

    public String getDEAL_PH_NUM() {
        return StringUtil.nvl(this.DEAL_PH_NUM, "N/A");
    }

    public void setSO_SITE_TYPE(String SO_SITE_TYPE) {
        this.SO_SITE_TYPE = SO_SITE_TYPE;
    }

    public String getSO_SITE_TYPE() {
        return StringUtil.nvl(this.SO_SITE_TYPE, "");
    }

    public void setORD_TYPE(String ORD_TYPE) {
        this.ORD_TYPE = ORD_TYPE;
    }

    public String getORD_TYPE() {
        return StringUtil.nvl(this.ORD_TYPE, "");
    }

    public void setORD_SUB_TYPE(String ORD_SUB_TYPE) {
        this.ORD_SUB_TYPE = ORD_SUB_TYPE;
    }

    public String getORD_SUB_TYPE() {
        return StringUtil.nvl(this.ORD_SUB_TYPE, "");
    }

    public void setSALE_CHNL(String SALE_CHNL) {
        this.SALE_CHNL = SALE_CHNL;
    }

    public String getSALE_CHNL() {
        return StringUtil.nvl(this.SALE_CHNL, "");
    }

    public void setCAL_SCHD_DD(String CAL_SCHD_DD) {
        this.CAL_SCHD_DD = CAL_SCHD_DD;
    }

    public String getCAL_SCHD_DD() {
        return StringUtil.nvl(this.CAL_SCHD_DD, "");
    }

    public void setCAL_SCHD_AMPM(String CAL_SCHD_AMPM) {
        this.CAL_SCHD_AMPM = CAL_SCHD_AMPM;
    }

    public String getCAL_SCHD_AMPM() {
        return StringUtil.nvl(this.CAL_SCHD_AMPM, "");
    }

    public void setNOC_LAT_DEG(String NOC_LAT_DEG) {
        this.NOC_LAT_DEG = NOC_LAT_DEG;
    }

    public String getNOC_LAT_DEG() {
        return StringUtil.nvl(this.NOC_LAT_DEG, "");
    }

    public void setNOC_LONG_DEG(String NOC_LONG_DEG) {
        this.NOC_LONG_DEG = NOC_LONG_DEG;
    }

    public String getNOC_LONG_DEG() {
        return StringUtil.nvl(this.NOC_LONG_DEG, "");
    }

    public void setSAT_NO(String satNo) {
        this.SAT_NO = satNo;
    }

    public String getSAT_NO() {
        return StringUtil.nvl(this.SAT_NO, "");
    }

    public void setSATELLITE(String SATELLITE) {
        this.SATELLITE = SATELLITE;
    }

    public String getSATELLITE() {
        return StringUtil.nvl(this.SATELLITE, "");
    }

    public void setPOL(String POL) {
        this.POL = POL;
    }

    public String getPOL() {
        return StringUtil.nvl(this.POL, "");
    }

    public void setBEAM(String BEAM) {
        this.BEAM = BEAM;
    }

    public String getBEAM() {
        return StringUtil.nvl(this.BEAM, "");
    }

    public void setORD_LAT(String ORD_LAT) {
        this.ORD_LAT = ORD_LAT;
    }

    /**
     * Coordinates, notes, fence points, override flags and audit fields are returned as stored, so
     * callers must handle null.
     */
    public String getORD_LAT() {
        return this.ORD_LAT;
    }

    public void setORD_LONG(String ORD_LONG) {
        this.ORD_LONG = ORD_LONG;
    }

    public String getORD_LONG() {
        return this.ORD_LONG;
    }

    public void setORD_TARGET_SQF(String ORD_TARGET_SQF) {
        this.ORD_TARGET_SQF = ORD_TARGET_SQF;
    }

    public String getORD_TARGET_SQF() {
        return this.ORD_TARGET_SQF;
    }

    public void setFSO_NOTES(String FSO_NOTES) {
        this.FSO_NOTES = FSO_NOTES;
    }

    public String getFSO_NOTES() {
        return this.FSO_NOTES;
    }

    public void setFENCE_LAT1(String FENCE_LAT1) {
        this.FENCE_LAT1 = FENCE_LAT1;
    }

    public String getFENCE_LAT1() {
        return this.FENCE_LAT1;
    }

    public void setFENCE_LONG1(String FENCE_LONG1) {
        this.FENCE_LONG1 = FENCE_LONG1;
    }

    public String getFENCE_LONG1() {
        return this.FENCE_LONG1;
    }

    public void setFENCE_LAT2(String FENCE_LAT2) {
        this.FENCE_LAT2 = FENCE_LAT2;
    }

    public String getFENCE_LAT2() {
        return this.FENCE_LAT2;
    }

    public void setFENCE_LONG2(String FENCE_LONG2) {
        this.FENCE_LONG2 = FENCE_LONG2;
    }

    public String getFENCE_LONG2() {
        return this.FENCE_LONG2;
    }

    public void setSAN_OVRD_FLG(String SAN_OVRD_FLG) {
        this.SAN_OVRD_FLG = SAN_OVRD_FLG;
    }

    public String getSAN_OVRD_FLG() {
        return this.SAN_OVRD_FLG;
    }

    public void setPIN_OVRD_FLG(String PIN_OVRD_FLG) {
        this.PIN_OVRD_FLG = PIN_OVRD_FLG;
    }

    public String getPIN_OVRD_FLG() {
        return this.PIN_OVRD_FLG;
    }

    public void setSITE_TYPE_OVRD_FLG(String SITE_TYPE_OVRD_FLG) {
        this.SITE_TYPE_OVRD_FLG = SITE_TYPE_OVRD_FLG;
    }

    public String getSITE_TYPE_OVRD_FLG() {
        return this.SITE_TYPE_OVRD_FLG;
    }

    public void setORD_TYPE_OVRD_FLG(String ORD_TYPE_OVRD_FLG) {
        this.ORD_TYPE_OVRD_FLG = ORD_TYPE_OVRD_FLG;
    }

    public String getORD_TYPE_OVRD_FLG() {
        return this.ORD_TYPE_OVRD_FLG;
    }

    public void setCAL_SCHD_DD_OVRD_FLG(String CAL_SCHD_DD_OVRD_FLG) {
        this.CAL_SCHD_DD_OVRD_FLG = CAL_SCHD_DD_OVRD_FLG;
    }

    public String getCAL_SCHD_DD_OVRD_FLG() {
        return this.CAL_SCHD_DD_OVRD_FLG;
    }

    public void setCAL_SCHD_AMPM_OVRD_FLG(String CAL_SCHD_AMPM_OVRD_FLG) {
        this.CAL_SCHD_AMPM_OVRD_FLG = CAL_SCHD_AMPM_OVRD_FLG;
    }

    public String getCAL_SCHD_AMPM_OVRD_FLG() {
        return this.CAL_SCHD_AMPM_OVRD_FLG;
    }

    public void setNAME_OVRD_FLG(String NAME_OVRD_FLG) {
        this.NAME_OVRD_FLG = NAME_OVRD_FLG;
    }

    public String getNAME_OVRD_FLG() {
        return this.NAME_OVRD_FLG;
    }

    public void setDAY_PH_OVRD_FLG(String DAY_PH_OVRD_FLG) {
        this.DAY_PH_OVRD_FLG = DAY_PH_OVRD_FLG;
    }

    public String getDAY_PH_OVRD_FLG() {
        return this.DAY_PH_OVRD_FLG;
    }

    public void setALT_PH_OVRD_FLG(String ALT_PH_OVRD_FLG) {
        this.ALT_PH_OVRD_FLG = ALT_PH_OVRD_FLG;
    }

    public String getALT_PH_OVRD_FLG() {
        return this.ALT_PH_OVRD_FLG;
    }

    public void setEMAIL_OVRD_FLG(String EMAIL_OVRD_FLG) {
        this.EMAIL_OVRD_FLG = EMAIL_OVRD_FLG;
    }

    public String getEMAIL_OVRD_FLG() {
        return this.EMAIL_OVRD_FLG;
    }

    public void setADDR_OVRD_FLG(String ADDR_OVRD_FLG) {
        this.ADDR_OVRD_FLG = ADDR_OVRD_FLG;
    }

    public String getADDR_OVRD_FLG() {
        return this.ADDR_OVRD_FLG;
    }

    public void setSATELLITE_OVRD_FLG(String SATELLITE_OVRD_FLG) {
        this.SATELLITE_OVRD_FLG = SATELLITE_OVRD_FLG;
    }

    public String getSATELLITE_OVRD_FLG() {
        return this.SATELLITE_OVRD_FLG;
    }

    public void setPOL_OVRD_FLG(String POL_OVRD_FLG) {
        this.POL_OVRD_FLG = POL_OVRD_FLG;
    }

    public String getPOL_OVRD_FLG() {
        return this.POL_OVRD_FLG;
    }

    public void setBEAM_OVRD_FLG(String BEAM_OVRD_FLG) {
        this.BEAM_OVRD_FLG = BEAM_OVRD_FLG;
    }

    public String getBEAM_OVRD_FLG() {
        return this.BEAM_OVRD_FLG;
    }

    public void setORD_LAT_OVRD_FLG(String ORD_LAT_OVRD_FLG) {
        this.ORD_LAT_OVRD_FLG = ORD_LAT_OVRD_FLG;
    }

    public String getORD_LAT_OVRD_FLG() {
        return this.ORD_LAT_OVRD_FLG;
    }

    public void setORD_LONG_OVRD_FLG(String ORD_LONG_OVRD_FLG) {
        this.ORD_LONG_OVRD_FLG = ORD_LONG_OVRD_FLG;
    }

    public String getORD_LONG_OVRD_FLG() {
        return this.ORD_LONG_OVRD_FLG;
    }

    public void setORD_TARGET_SQF_OVRD_FLG(String ORD_TARGET_SQF_OVRD_FLG) {
        this.ORD_TARGET_SQF_OVRD_FLG = ORD_TARGET_SQF_OVRD_FLG;
    }

    public String getORD_TARGET_SQF_OVRD_FLG() {
        return this.ORD_TARGET_SQF_OVRD_FLG;
    }

    public void setSW_DATE_CREATED(String SW_DATE_CREATED) {
        this.SW_DATE_CREATED = SW_DATE_CREATED;
    }

    public String getSW_DATE_CREATED() {
        return this.SW_DATE_CREATED;
    }

    public void setSW_CREATED_BY(String SW_CREATED_BY) {
        this.SW_CREATED_BY = SW_CREATED_BY;
    }

    public String getSW_CREATED_BY() {
        return this.SW_CREATED_BY;
    }

    public void setSW_DATE_MODIFIED(String SW_DATE_MODIFIED) {
        this.SW_DATE_MODIFIED = SW_DATE_MODIFIED;
    }

    public String getSW_DATE_MODIFIED() {
        return this.SW_DATE_MODIFIED;
    }

    public void setSW_MODIFIED_BY(String SW_MODIFIED_BY) {
        this.SW_MODIFIED_BY = SW_MODIFIED_BY;
    }

    public String getSW_MODIFIED_BY() {
        return this.SW_MODIFIED_BY;
    }

    /**
     * When no name is stored here, getFULL_NAME builds it from FIRST_NAME and LAST_NAME.
     */
    public void setFULL_NAME(String FULL_NAME) {
        this.FULL_NAME = FULL_NAME;
    }

    /**
     * The stored name, else first and last name joined with one space, each falling back to "". A
     * first name "A" with no last name gives "A "; with neither set the result is " ".
     */
    public String getFULL_NAME() {
        return StringUtil.nvl(this.FULL_NAME, StringUtil.nvl(this.FIRST_NAME, "") + " " + StringUtil.nvl(this.LAST_NAME, ""));

    }

    /**
     * When no number is stored here, getPH_NUM builds it from the day phone fields.
     */
    public void setPH_NUM(String PH_NUM) {
        this.PH_NUM = PH_NUM;
    }

    /**
     * The stored number, else area code and number joined with no separator. Area "555" and number
     * "1234" give "5551234"; with neither set the result is "".
     */
    public String getPH_NUM() {
        return StringUtil.nvl(this.PH_NUM, StringUtil.nvl(this.DAY_PH_AREA, "") + StringUtil.nvl(this.DAY_PH_NUM, ""));
    }

    /**
     * When no line is stored here, getADDR1 builds it from ADD1 and ADD2.
     */
    public void setADDR1(String ADDR1) {
        this.ADDR1 = ADDR1;
    }

    /**
     * The stored line, else both address lines, each falling back to "N/A", so the comma is always
     * present. ADD1 "1 Main St" with no ADD2 gives "1 Main St, N/A".
     */
    public String getADDR1() {
        return StringUtil.nvl(this.ADDR1, StringUtil.nvl(this.ADD1, "N/A") + ", " + StringUtil.nvl(this.ADD2, "N/A"));
    }

    /**
     * When no line is stored here, getADDR2 builds it from CITY, STATE, ZIP and COUNTRY.
     */
    public void setADDR2(String ADDR2) {
        this.ADDR2 = ADDR2;
    }

    /**
     * The stored line, else city, state, zip and country joined with single spaces, each falling
     * back to "". Missing parts leave their spaces, so nothing set gives three spaces.
     */
    public String getADDR2() {
        return StringUtil.nvl(this.ADDR2, StringUtil.nvl(this.CITY, "") + " " + StringUtil.nvl(this.STATE, "") + " " + StringUtil.nvl(this.ZIP, "") + " " + StringUtil.nvl(this.COUNTRY, ""));

    }


    /**
     * Object.clone copies every field reference into a new Fso. Since all fields are immutable
     * Strings, changing a field on the copy through its setter leaves the original unchanged. The
     * covariant return type spares callers a cast.
     */
    @Override
    public Fso clone() throws CloneNotSupportedException {
        return (Fso) super.clone();
    }
}
