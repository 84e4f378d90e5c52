/*
 * Holds one shared, mutable record of order details as plain strings. This covers customer
 * contact, address, dealer, order and site type, satellite values, fence coordinates, per-field
 * override flags and audit stamps. Callers reach it through getInstance, which builds the single
 * instance on first use, and every caller sees that same object until setInstance swaps it.
 * clearFSOBean resets most of the record between uses, blanking text and setting flags to "0".
 * Getters either return the raw field or hand it to StringUtil.nvl along with "" or "N/A", and
 * four getters build display text by joining other fields.
 */
package com.raltavia.oasis.losdata;

public class FSOBean {

    /**
     * The shared instance; it stays null until getInstance or setInstance assigns it, and only the
     * static methods read or write it.
     */
    private static FSOBean instance = null;
    /**
     * Every field starts as null on a fresh instance, so the getters that return a field directly
     * give null until a setter or clearFSOBean assigns it.
     */
    private String FSO_SCHD_SORT;
    private String SO_ID;
    private String FSO_DETAIL_ENUM;
    private String SAN;
    private String PIN;
    private String FIRST_NAME;
    private String LAST_NAME;
    private String DAY_PH_AREA;
    private String DAY_PH_NUM;
    private String ALT_PH_AREA;
    private String ALT_PH_NUM;
    private String EMAIL;
    private String CITY;
    private String STATE;
    private String ZIP;
    private String COUNTRY;
    private String ADD1;
    private String ADD2;
    private String DEAL_NAME;
    private String DEAL_EMAIL;
    private String DEAL_PH_AREA;
    private String DEAL_PH_NUM;
    private String SO_SITE_TYPE;
    private String ORD_TYPE;
    private String ORD_SUB_TYPE;
    private String SALE_CHNL;
    private String CAL_SCHD_DD;
    private String CAL_SCHD_AMPM;
    private String NOC_LAT_DEG;
    private String NOC_LONG_DEG;
    private String SAT_NO;
    private String SATELLITE;
    private String POL;
    private String BEAM;
    private String ORD_LAT;
    private String ORD_LONG;
    private String ORD_TARGET_SQF;
    private String FSO_NOTES;
    /**
     * Returned raw by their getters; clearFSOBean sets all four to an empty string.
     */
    private String FENCE_LAT1;
    private String FENCE_LONG1;
    private String FENCE_LAT2;
    private String FENCE_LONG2;
    /**
     * Override flags hold text, not booleans; clearFSOBean writes "0" to most of them, but
     * EMAIL_OVRD_FLG and ORD_TARGET_SQF_OVRD_FLG are not assigned by it.
     */
    private String SAN_OVRD_FLG;
    private String PIN_OVRD_FLG;
    private String SITE_TYPE_OVRD_FLG;
    private String ORD_TYPE_OVRD_FLG;
    private String CAL_SCHD_DD_OVRD_FLG;
    private String CAL_SCHD_AMPM_OVRD_FLG;
    private String NAME_OVRD_FLG;
    private String DAY_PH_OVRD_FLG;
    private String ALT_PH_OVRD_FLG;
    private String EMAIL_OVRD_FLG;
    private String ADDR_OVRD_FLG;
    private String SATELLITE_OVRD_FLG;
    private String POL_OVRD_FLG;
    private String BEAM_OVRD_FLG;
    private String ORD_LAT_OVRD_FLG;
    private String ORD_LONG_OVRD_FLG;
    private String ORD_TARGET_SQF_OVRD_FLG;
    /**
     * These audit fields are reached only through their own accessors, and clearFSOBean never
     * assigns them, so they keep whatever value was last set.
     */
    private String SW_DATE_CREATED;
    private String SW_CREATED_BY;
    private String SW_DATE_MODIFIED;
    private String SW_MODIFIED_BY;
    private String FULL_NAME;
    private String PH_NUM;
    private String ADDR1;
    private String ADDR2;

    /**
     * Replaces the shared instance outright; passing null makes the next getInstance call build a
     * fresh object whose fields are all null.
     */
    public static void setInstance(FSOBean instance) {
        FSOBean.instance = instance;
    }

    /**
     * Private, so outside this class new objects come only from getInstance.
     */
    private FSOBean() {
    }

    /**
     * Creates the instance lazily on the first call when none is held, then returns that same
     * object on each later call.
     */
    public static FSOBean getInstance() {
        if (instance == null) {
            instance = new FSOBean();
        }
        return instance;
    }

    /**
     * Resets the shared instance in place, creating it first if none exists. Text fields become ""
     * and override flags become "0", so afterwards raw getters such as getORD_LAT return "" rather
     * than null. CAL_SCHD_DD, CAL_SCHD_AMPM, FSO_NOTES, EMAIL_OVRD_FLG, ORD_TARGET_SQF_OVRD_FLG,
     * the SW_ fields and FULL_NAME, PH_NUM, ADDR1 and ADDR2 are not assigned here and keep their
     * earlier values.
     */
    public static void clearFSOBean() {
        // Each step goes back through getInstance, so every write lands on whichever object is
        // current at that moment.
        getInstance().setFSO_SCHD_SORT("");
        getInstance().setSO_ID("");
        getInstance().setSAN("");
        getInstance().setPIN("");
        getInstance().setFSO_DETAIL_ENUM("");
        getInstance().setFIRST_NAME("");
        getInstance().setLAST_NAME("");
        getInstance().setDAY_PH_AREA("");
        getInstance().setDAY_PH_NUM("");
        getInstance().setALT_PH_AREA("");
        getInstance().setALT_PH_NUM("");
        getInstance().setEMAIL("");
        getInstance().setCITY("");
        getInstance().setSTATE("");
        getInstance().setZIP("");
        getInstance().setCOUNTRY("");
        getInstance().setADD1("");
        getInstance().setADD2("");
        getInstance().setDEAL_NAME("");
        getInstance().setDEAL_EMAIL("");
        getInstance().setDEAL_PH_AREA("");
        getInstance().setDEAL_PH_NUM("");
        getInstance().setSO_SITE_TYPE("");
        getInstance().setORD_TYPE("");
        getInstance().setORD_SUB_TYPE("");
        getInstance().setSALE_CHNL("");
        getInstance().setADD1("");
        getInstance().setNOC_LAT_DEG("");
        getInstance().setNOC_LONG_DEG("");
        getInstance().setSAT_NO("");
        getInstance().setFENCE_LAT1("");
        getInstance().setFENCE_LONG1("");
        getInstance().setFENCE_LAT2("");
        getInstance().setFENCE_LONG2("");
        getInstance().setSATELLITE("");
        getInstance().setPOL("");
        getInstance().setBEAM("");
        getInstance().setORD_TARGET_SQF("");
        getInstance().setORD_LAT("");
        getInstance().setORD_LONG("");
        // Flags are reset to the text "0", not to an empty string like the fields above.
        getInstance().setSAN_OVRD_FLG("0");
        getInstance().setPIN_OVRD_FLG("0");
        getInstance().setSITE_TYPE_OVRD_FLG("0");
        getInstance().setORD_TYPE_OVRD_FLG("0");
        getInstance().setCAL_SCHD_DD_OVRD_FLG("0");
        getInstance().setCAL_SCHD_AMPM_OVRD_FLG("0");
        getInstance().setNAME_OVRD_FLG("0");
        getInstance().setDAY_PH_OVRD_FLG("0");
        getInstance().setALT_PH_OVRD_FLG("0");
        getInstance().setADDR_OVRD_FLG("0");
        getInstance().setSATELLITE_OVRD_FLG("0");
        getInstance().setPOL_OVRD_FLG("0");
        getInstance().setBEAM_OVRD_FLG("0");
        getInstance().setORD_LAT_OVRD_FLG("0");
        getInstance().setORD_LONG_OVRD_FLG("0");
    }

    public void setFSO_SCHD_SORT(String string) {
        this.FSO_SCHD_SORT = string;
    }

    /**
     * Returned raw, so it is null until set or cleared.
     */
    public String getFSO_SCHD_SORT() {
        return this.FSO_SCHD_SORT;
    }

    public void setSO_ID(String string) {
        this.SO_ID = string;
    }

    /**
     * Hands the field to StringUtil.nvl along with an empty string, unlike getSAN and getPIN
     * below, which return their fields as stored.
     */
    public String getSO_ID() {
        return StringUtil.nvl(this.SO_ID, "");
    }

    public void setFSO_DETAIL_ENUM(String string) {
        this.FSO_DETAIL_ENUM = string;
    }

    /**
     * Returned raw; clearFSOBean sets it to "", but before any set or clear it is null.
     */
    public String getFSO_DETAIL_ENUM() {
        return this.FSO_DETAIL_ENUM;
    }

    public void setSAN(String string) {
        this.SAN = string;
    }

    public String getSAN() {
        return this.SAN;
    }

    public void setPIN(String string) {
        this.PIN = string;
    }

    public String getPIN() {
        return this.PIN;
    }

    public void setFIRST_NAME(String string) {
        this.FIRST_NAME = string;
    }

    public String getFIRST_NAME() {
        return StringUtil.nvl(this.FIRST_NAME, "");
    }

    public void setLAST_NAME(String string) {
        this.LAST_NAME = string;
    }

    public String getLAST_NAME() {
        return StringUtil.nvl(this.LAST_NAME, "");
    }

    public void setDAY_PH_AREA(String string) {
        this.DAY_PH_AREA = string;
    }

    public String getDAY_PH_AREA() {
        return StringUtil.nvl(this.DAY_PH_AREA, "");
    }

    public void setDAY_PH_NUM(String string) {
        this.DAY_PH_NUM = string;
    }

    public String getDAY_PH_NUM() {
        return StringUtil.nvl(this.DAY_PH_NUM, "");
    }

    public void setALT_PH_AREA(String string) {
        this.ALT_PH_AREA = string;
    }

    public String getALT_PH_AREA() {
        return StringUtil.nvl(this.ALT_PH_AREA, "");
    }

    public void setALT_PH_NUM(String string) {
        this.ALT_PH_NUM = string;
    }

    public String getALT_PH_NUM() {
        return StringUtil.nvl(this.ALT_PH_NUM, "");
    }

    public void setEMAIL(String string) {
        this.EMAIL = string;
    }

    public String getEMAIL() {
        return StringUtil.nvl(this.EMAIL, "");
    }

    public void setCITY(String string) {
        this.CITY = string;
    }

    public String getCITY() {
        return StringUtil.nvl(this.CITY, "");
    }

    public void setSTATE(String string) {
        this.STATE = string;
    }

    public String getSTATE() {
        return StringUtil.nvl(this.STATE, "");
    }

    public void setZIP(String string) {
        this.ZIP = string;
    }

    public String getZIP() {
        return StringUtil.nvl(this.ZIP, "");
    }

    public void setCOUNTRY(String string) {
        this.COUNTRY = string;
    }

    public String getCOUNTRY() {
        return StringUtil.nvl(this.COUNTRY, "");
    }

    public void setADD1(String string) {
        this.ADD1 = string;
    }

    public String getADD1() {
        return StringUtil.nvl(this.ADD1, "");
    }

    public void setADD2(String string) {
        this.ADD2 = string;
    }

    public String getADD2() {
        return StringUtil.nvl(this.ADD2, "");
    }

    public void setDEAL_NAME(String string) {
        this.DEAL_NAME = string;
    }

    /**
     * The four dealer getters pass "N/A" to StringUtil.nvl where the customer contact getters pass
     * "", so the two groups are not interchangeable in display code.
     */
    public String getDEAL_NAME() {
        return StringUtil.nvl(this.DEAL_NAME, "N/A");
    }

    public void setDEAL_EMAIL(String string) {
        this.DEAL_EMAIL = string;
    }

    public String getDEAL_EMAIL() {
        return StringUtil.nvl(this.DEAL_EMAIL, "N/A");
    }

    public void setDEAL_PH_AREA(String string) {
        this.DEAL_PH_AREA = string;
    }

    public String getDEAL_PH_AREA() {
        return StringUtil.nvl(this.DEAL_PH_AREA, "N/A");
    }

    public void setDEAL_PH_NUM(String string) {
        this.DEAL_PH_NUM = string;
    }

    public String getDEAL_PH_NUM() {
        return StringUtil.nvl(this.DEAL_PH_NUM, "N/A");
    }

    public void setSO_SITE_TYPE(String string) {
        this.SO_SITE_TYPE = string;
    }

    /**
     * The order, site and satellite getters from here through getBEAM all hand their field to
     * StringUtil.nvl along with "".
     */
    public String getSO_SITE_TYPE() {
        return StringUtil.nvl(this.SO_SITE_TYPE, "");
    }

    public void setORD_TYPE(String string) {
        this.ORD_TYPE = string;
    }

    public String getORD_TYPE() {
        return StringUtil.nvl(this.ORD_TYPE, "");
    }

    public void setORD_SUB_TYPE(String string) {
        this.ORD_SUB_TYPE = string;
    }

    public String getORD_SUB_TYPE() {
        return StringUtil.nvl(this.ORD_SUB_TYPE, "");
    }

    public void setSALE_CHNL(String string) {
        this.SALE_CHNL = string;
    }

    public String getSALE_CHNL() {
        return StringUtil.nvl(this.SALE_CHNL, "");
    }

    public void setCAL_SCHD_DD(String string) {
        this.CAL_SCHD_DD = string;
    }

    /**
     * CAL_SCHD_DD and CAL_SCHD_AMPM are not assigned by clearFSOBean, so this can return a value
     * left from an earlier use of the shared instance.
     */
    public String getCAL_SCHD_DD() {
        return StringUtil.nvl(this.CAL_SCHD_DD, "");
    }

    public void setCAL_SCHD_AMPM(String string) {
        this.CAL_SCHD_AMPM = string;
    }

    public String getCAL_SCHD_AMPM() {
        return StringUtil.nvl(this.CAL_SCHD_AMPM, "");
    }

    public void setNOC_LAT_DEG(String string) {
        this.NOC_LAT_DEG = string;
    }

    public String getNOC_LAT_DEG() {
        return StringUtil.nvl(this.NOC_LAT_DEG, "");
    }

    public void setNOC_LONG_DEG(String string) {
        this.NOC_LONG_DEG = string;
    }

    public String getNOC_LONG_DEG() {
        return StringUtil.nvl(this.NOC_LONG_DEG, "");
    }

    public void setSAT_NO(String string) {
        this.SAT_NO = string;
    }

    public String getSAT_NO() {
        return StringUtil.nvl(this.SAT_NO, "");
    }

    public void setSATELLITE(String string) {
        this.SATELLITE = string;
    }

    public String getSATELLITE() {
        return StringUtil.nvl(this.SATELLITE, "");
    }

    public void setPOL(String string) {
        this.POL = string;
    }

    public String getPOL() {
        return StringUtil.nvl(this.POL, "");
    }

    public void setBEAM(String string) {
        this.BEAM = string;
    }

    public String getBEAM() {
        return StringUtil.nvl(this.BEAM, "");
    }

    public void setORD_LAT(String string) {
        this.ORD_LAT = string;
    }

    /**
     * From here on the getters return fields as stored, with no StringUtil.nvl call, so callers
     * must handle null before the first set or clear.
     */
    public String getORD_LAT() {
        return this.ORD_LAT;
    }

    public void setORD_LONG(String string) {
        this.ORD_LONG = string;
    }

    public String getORD_LONG() {
        return this.ORD_LONG;
    }

    public void setORD_TARGET_SQF(String string) {
        this.ORD_TARGET_SQF = string;
    }

    public String getORD_TARGET_SQF() {
        return this.ORD_TARGET_SQF;
    }

    public void setFSO_NOTES(String string) {
        this.FSO_NOTES = string;
    }

    /**
     * Not assigned by clearFSOBean, so the notes persist across resets until set again.
     */
    public String getFSO_NOTES() {
        return this.FSO_NOTES;
    }

    public void setFENCE_LAT1(String string) {
        this.FENCE_LAT1 = string;
    }

    public String getFENCE_LAT1() {
        return this.FENCE_LAT1;
    }

    public void setFENCE_LONG1(String string) {
        this.FENCE_LONG1 = string;
    }

    public String getFENCE_LONG1() {
        return this.FENCE_LONG1;
    }

    public void setFENCE_LAT2(String string) {
        this.FENCE_LAT2 = string;
    }

    public String getFENCE_LAT2() {
        return this.FENCE_LAT2;
    }

    public void setFENCE_LONG2(String string) {
        this.FENCE_LONG2 = string;
    }

    public String getFENCE_LONG2() {
        return this.FENCE_LONG2;
    }

    public void setSAN_OVRD_FLG(String string) {
        this.SAN_OVRD_FLG = string;
    }

    /**
     * Flag getters return the stored text unchanged; after clearFSOBean most read "0", and before
     * any set or clear they are null.
     */
    public String getSAN_OVRD_FLG() {
        return this.SAN_OVRD_FLG;
    }

    public void setPIN_OVRD_FLG(String string) {
        this.PIN_OVRD_FLG = string;
    }

    public String getPIN_OVRD_FLG() {
        return this.PIN_OVRD_FLG;
    }

    public void setSITE_TYPE_OVRD_FLG(String string) {
        this.SITE_TYPE_OVRD_FLG = string;
    }

    public String getSITE_TYPE_OVRD_FLG() {
        return this.SITE_TYPE_OVRD_FLG;
    }

    public void setORD_TYPE_OVRD_FLG(String string) {
        this.ORD_TYPE_OVRD_FLG = string;
    }

    public String getORD_TYPE_OVRD_FLG() {
        return this.ORD_TYPE_OVRD_FLG;
    }

    public void setCAL_SCHD_DD_OVRD_FLG(String string) {
        this.CAL_SCHD_DD_OVRD_FLG = string;
    }

    public String getCAL_SCHD_DD_OVRD_FLG() {
        return this.CAL_SCHD_DD_OVRD_FLG;
    }

    public void setCAL_SCHD_AMPM_OVRD_FLG(String string) {
        this.CAL_SCHD_AMPM_OVRD_FLG = string;
    }

    public String getCAL_SCHD_AMPM_OVRD_FLG() {
        return this.CAL_SCHD_AMPM_OVRD_FLG;
    }

    public void setNAME_OVRD_FLG(String string) {
        this.NAME_OVRD_FLG = string;
    }

    public String getNAME_OVRD_FLG() {
        return this.NAME_OVRD_FLG;
    }

    public void setDAY_PH_OVRD_FLG(String string) {
        this.DAY_PH_OVRD_FLG = string;
    }

    public String getDAY_PH_OVRD_FLG() {
        return this.DAY_PH_OVRD_FLG;
    }

    public void setALT_PH_OVRD_FLG(String string) {
        this.ALT_PH_OVRD_FLG = string;
    }

    public String getALT_PH_OVRD_FLG() {
        return this.ALT_PH_OVRD_FLG;
    }

    public void setEMAIL_OVRD_FLG(String string) {
        this.EMAIL_OVRD_FLG = string;
    }

    /**
     * clearFSOBean doesn't assign this flag, so it keeps its last value across resets.
     */
    public String getEMAIL_OVRD_FLG() {
        return this.EMAIL_OVRD_FLG;
    }

    public void setADDR_OVRD_FLG(String string) {
        this.ADDR_OVRD_FLG = string;
    }

    public String getADDR_OVRD_FLG() {
        return this.ADDR_OVRD_FLG;
    }

    public void setSATELLITE_OVRD_FLG(String string) {
        this.SATELLITE_OVRD_FLG = string;
    }

    public String getSATELLITE_OVRD_FLG() {
        return this.SATELLITE_OVRD_FLG;
    }

    public void setPOL_OVRD_FLG(String string) {
        this.POL_OVRD_FLG = string;
    }

    public String getPOL_OVRD_FLG() {
        return this.POL_OVRD_FLG;
    }

    public void setBEAM_OVRD_FLG(String string) {
        this.BEAM_OVRD_FLG = string;
    }

    public String getBEAM_OVRD_FLG() {
        return this.BEAM_OVRD_FLG;
    }

    public void setORD_LAT_OVRD_FLG(String string) {
        this.ORD_LAT_OVRD_FLG = string;
    }

    public String getORD_LAT_OVRD_FLG() {
        return this.ORD_LAT_OVRD_FLG;
    }

    public void setORD_LONG_OVRD_FLG(String string) {
        this.ORD_LONG_OVRD_FLG = string;
    }

    public String getORD_LONG_OVRD_FLG() {
        return this.ORD_LONG_OVRD_FLG;
    }

    public void setORD_TARGET_SQF_OVRD_FLG(String string) {
        this.ORD_TARGET_SQF_OVRD_FLG = string;
    }

    /**
     * Like the email flag, this one is not assigned by clearFSOBean and keeps its last value.
     */
    public String getORD_TARGET_SQF_OVRD_FLG() {
        return this.ORD_TARGET_SQF_OVRD_FLG;
    }

    public void setSW_DATE_CREATED(String string) {
        this.SW_DATE_CREATED = string;
    }

    /**
     * Audit getters return the stored text as is, so null unless a caller has set it.
     */
    public String getSW_DATE_CREATED() {
        return this.SW_DATE_CREATED;
    }

    public void setSW_CREATED_BY(String string) {
        this.SW_CREATED_BY = string;
    }

    public String getSW_CREATED_BY() {
        return this.SW_CREATED_BY;
    }

    public void setSW_DATE_MODIFIED(String string) {
        this.SW_DATE_MODIFIED = string;
    }

    public String getSW_DATE_MODIFIED() {
        return this.SW_DATE_MODIFIED;
    }

    public void setSW_MODIFIED_BY(String string) {
        this.SW_MODIFIED_BY = string;
    }

    public String getSW_MODIFIED_BY() {
        return this.SW_MODIFIED_BY;
    }

    public void setFULL_NAME(String string) {
        this.FULL_NAME = string;
    }

    /**
     * Builds the name from FIRST_NAME and LAST_NAME joined by one space, each handed to
     * StringUtil.nvl with ""; for example "Ann" and "Lee" give "Ann Lee".
     */
    public String getFULL_NAME() {
        return StringUtil.nvl(FIRST_NAME, "") + " " + StringUtil.nvl(LAST_NAME, "");
    }

    public void setPH_NUM(String string) {
        this.PH_NUM = string;
    }

    /**
     * Joins DAY_PH_AREA and DAY_PH_NUM with no separator, each handed to StringUtil.nvl with "";
     * for example "555" and "0142" give "5550142". The ALT_PH fields are never included.
     */
    public String getPH_NUM() {
        return StringUtil.nvl(DAY_PH_AREA, "") + StringUtil.nvl(DAY_PH_NUM, "");
    }

    public void setADDR1(String string) {
        this.ADDR1 = string;
    }

    /**
     * Joins ADD1 and ADD2 with ", ", handing each to StringUtil.nvl with "N/A", whereas getADD1
     * and getADD2 pass ""; for example "12 Elm St" and "Unit 4" give "12 Elm St, Unit 4".
     */
    public String getADDR1() {
        return StringUtil.nvl(ADD1, "N/A") + ", " + StringUtil.nvl(ADD2, "N/A");
    }

    public void setADDR2(String string) {
        this.ADDR2 = string;
    }

    /**
     * Joins CITY, STATE, ZIP and COUNTRY in that order with single spaces, each handed to
     * StringUtil.nvl with ""; for example "Springfield", "IL", "62701", "US" give "Springfield IL
     * 62701 US". The three literal spaces are always present whatever the parts hold.
     */
    public String getADDR2() {
        return StringUtil.nvl(CITY, "") + " " + StringUtil.nvl(STATE, "") + " " + StringUtil.nvl(ZIP, "") + " "
                + StringUtil.nvl(COUNTRY, "");
    }
}
