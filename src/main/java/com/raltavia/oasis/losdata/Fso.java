/*
 * Carries one record as plain String fields, each read and written through its own getter and
 * setter, and copied whole by clone. Getters differ in what an unset field yields. Many pass the
 * field through StringUtil.nvl with "" as the fallback, and the four DEAL_ getters use "N/A". The
 * rest return the field itself, which may be null. The getters for FULL_NAME, PH_NUM, ADDR1 and
 * ADDR2 build a value from other fields while their own field is null. Once one of those composite
 * fields is set, later changes to its parts no longer show through it.
 */
package com.raltavia.oasis.losdata;

/**
 * Implementing Cloneable is what lets clone below call Object.clone without it throwing.
 */
public class Fso implements Cloneable {
    /**
     * The getters for SAN and PIN return the raw field, so unlike SO_ID they read as null until
     * set.
     */
    private String SAN;
    private String PIN;
    private String SO_ID;
    private String SO_SITE_TYPE;
    private String ORD_TYPE;
    private String ORD_SUB_TYPE;
    private String SALE_CHNL;
    private String FSO_DETAIL_ENUM;
    private String BEAM;
    /**
     * PH_NUM takes precedence over DAY_PH_AREA and DAY_PH_NUM in getPH_NUM, which reads those two
     * only while this field is null.
     */
    private String PH_NUM;
    private String DEAL_NAME;
    private String DEAL_EMAIL;
    private String DEAL_PH_AREA;
    private String DEAL_PH_NUM;
    private String EMAIL;
    private String FIRST_NAME;
    private String LAST_NAME;
    private String DAY_PH_AREA;
    private String DAY_PH_NUM;
    private String ALT_PH_AREA;
    private String ALT_PH_NUM;
    /**
     * ADDR1 and ADDR2 are composite lines. ADD1 and ADD2 feed getADDR1, and CITY, STATE, ZIP and
     * COUNTRY feed getADDR2, but only while the matching composite field is null.
     */
    private String ADDR1;
    private String ADD1;
    private String ADD2;
    private String ADDR2;
    private String CITY;
    private String STATE;
    private String ZIP;
    private String COUNTRY;
    /**
     * Set by the ten-argument constructor and by setFULL_NAME. While it is non-null it hides
     * FIRST_NAME and LAST_NAME from getFULL_NAME.
     */
    private String FULL_NAME;
    private String CAL_SCHD_DD;
    private String CAL_SCHD_AMPM;
    private String NOC_LAT_DEG;
    private String NOC_LONG_DEG;
    private String SAT_NO;
    /**
     * From ORD_LAT through FENCE_LONG2 the getters return the field unchanged, so each reads null
     * until set, unlike NOC_LAT_DEG, NOC_LONG_DEG and SAT_NO just above.
     */
    private String ORD_LAT;
    private String ORD_LONG;
    private String ORD_TARGET_SQF;
    private String FSO_NOTES;
    private String FENCE_LAT1;
    private String FENCE_LONG1;
    private String FENCE_LAT2;
    private String FENCE_LONG2;

    /**
     * The SATELLITE and POL getters, like BEAM's, go through StringUtil.nvl with "".
     */
    private String SATELLITE;
    private String POL;

    /**
     * None of the _OVRD_FLG fields has a fallback. Each getter returns the stored value, null
     * included, and no other method in the class reads these fields.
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

    /**
     * These three sit apart from the other _OVRD_FLG fields but behave the same way: raw storage
     * with no fallback.
     */
    private String ORD_LAT_OVRD_FLG;
    private String ORD_LONG_OVRD_FLG;
    private String ORD_TARGET_SQF_OVRD_FLG;


    /**
     * FSO_SCHD_SORT and the four SW_ fields are stored and returned exactly as given, with no
     * fallback and no parsing.
     */
    private String FSO_SCHD_SORT;
    private String SW_DATE_CREATED;
    private String SW_CREATED_BY;
    private String SW_DATE_MODIFIED;
    private String SW_MODIFIED_BY;

    /**
     * Leaves every field null. The nvl-backed getters then give their fallbacks, and the composite
     * getters build their values from the parts.
     */
    public Fso(){}

    /**
     * Sets only these ten fields and leaves the rest null. The getters of FULL_NAME, PH_NUM, ADDR1
     * and ADDR2 return the values passed here.
     */
    public Fso(String SAN, String PIN, String SO_ID, String SO_SITE_TYPE, String ORD_TYPE, String FULL_NAME, String EMAIL, String PH_NUM, String ADDR1, String ADDR2){
        this.SAN = SAN;
        this.PIN = PIN;
        this.SO_ID = SO_ID;
        this.SO_SITE_TYPE = SO_SITE_TYPE;
        this.ORD_TYPE = ORD_TYPE;
        this.FULL_NAME = FULL_NAME;
        this.EMAIL = EMAIL;
        this.PH_NUM = PH_NUM;
        // Because ADDR1 and ADDR2 are taken directly here, the part fields stay null. A null
        // passed for ADDR1 therefore makes getADDR1 fall back to its "N/A" form.
        this.ADDR1 = ADDR1;
        this.ADDR2 = ADDR2;
    }


    public void setFSO_SCHD_SORT(String FSO_SCHD_SORT) {
        this.FSO_SCHD_SORT = FSO_SCHD_SORT;
    }

    public String getFSO_SCHD_SORT() {
        return FSO_SCHD_SORT;
    }

    public void setSO_ID(String SO_ID) {
        this.SO_ID = SO_ID;
    }

    public String getSO_ID() {
        // Wrapped in StringUtil.nvl with "", so an unset id reads as empty text, whereas getSAN
        // and getPIN nearby return null.
        return StringUtil.nvl(SO_ID, "");
    }
    public void setFSO_DETAIL_ENUM(String FSO_DETAIL_ENUM) {
        this.FSO_DETAIL_ENUM = FSO_DETAIL_ENUM;
    }

    public String getFSO_DETAIL_ENUM() {
        // Held and returned as a plain String; nothing in this class maps it to an enum constant.
        return FSO_DETAIL_ENUM;
    }

    public void setSAN(String SAN) {
        this.SAN = SAN;
    }
    public String getSAN() {
        return SAN;
    }

    public void setPIN(String PIN) {
        this.PIN = PIN;
    }
    public String getPIN() {
        return PIN;
    }

    public void setFIRST_NAME(String FIRST_NAME) {
        this.FIRST_NAME = FIRST_NAME;
    }
    public String getFIRST_NAME() {
        // This fallback affects only this getter. getFULL_NAME applies its own nvl to the raw
        // field rather than calling this method.
        return StringUtil.nvl(FIRST_NAME, "");
    }

    public void setLAST_NAME(String LAST_NAME) {
        this.LAST_NAME = LAST_NAME;
    }
    public String getLAST_NAME() {
        return StringUtil.nvl(LAST_NAME, "");
    }

    public void setDAY_PH_AREA(String DAY_PH_AREA) {
        this.DAY_PH_AREA = DAY_PH_AREA;
    }
    public String getDAY_PH_AREA() {
        return StringUtil.nvl(DAY_PH_AREA, "");
    }

    public void setDAY_PH_NUM(String DAY_PH_NUM) {
        this.DAY_PH_NUM = DAY_PH_NUM;
    }
    public String getDAY_PH_NUM() {
        return StringUtil.nvl(DAY_PH_NUM, "");
    }

    public void setALT_PH_AREA(String ALT_PH_AREA) {
        this.ALT_PH_AREA = ALT_PH_AREA;
    }
    public String getALT_PH_AREA() {
        return StringUtil.nvl(ALT_PH_AREA, "");
    }

    public void setALT_PH_NUM(String ALT_PH_NUM) {
        this.ALT_PH_NUM = ALT_PH_NUM;
    }
    public String getALT_PH_NUM() {
        return StringUtil.nvl(ALT_PH_NUM, "");
    }

    public void setEMAIL(String EMAIL) {
        this.EMAIL = EMAIL;
    }
    public String getEMAIL() {
        return StringUtil.nvl(EMAIL, "");
    }

    public void setCITY(String CITY) {
        this.CITY = CITY;
    }
    public String getCITY() {
        return StringUtil.nvl(CITY, "");
    }

    public void setSTATE(String STATE) {
        this.STATE = STATE;
    }
    public String getSTATE() {
        return StringUtil.nvl(STATE, "");
    }

    public void setZIP(String ZIP) {
        this.ZIP = ZIP;
    }
    public String getZIP() {
        return StringUtil.nvl(ZIP, "");
    }

    public void setCOUNTRY(String COUNTRY) {
        this.COUNTRY = COUNTRY;
    }
    public String getCOUNTRY() {
        return StringUtil.nvl(COUNTRY, "");
    }

    public void setADD1(String ADD1) {
        this.ADD1 = ADD1;
    }
    public String getADD1() {
        // Gives "" when ADD1 is unset, while getADDR1 shows the same missing ADD1 as "N/A". The
        // two getters treat the same null differently.
        return StringUtil.nvl(ADD1, "");
    }

    public void setADD2(String ADD2) {
        this.ADD2 = ADD2;
    }
    public String getADD2() {
        return StringUtil.nvl(ADD2, "");
    }

    //DEAL_NAME, DEAL_EMAIL, DEAL_PH_AREA, DEAL_PH_NUM

    public void setDEAL_NAME(String DEAL_NAME) {
        this.DEAL_NAME = DEAL_NAME;
    }
    public String getDEAL_NAME() {
        // The four DEAL_ getters are the only single-field getters whose fallback is "N/A" rather
        // than "". A caller checking for an unset DEAL_ value must compare against that text, not
        // against "" or null.
        return StringUtil.nvl(DEAL_NAME, "N/A");
    }

    public void setDEAL_EMAIL(String DEAL_EMAIL) {
        this.DEAL_EMAIL = DEAL_EMAIL;
    }

    public String getDEAL_EMAIL() {
        return StringUtil.nvl(DEAL_EMAIL, "N/A");
    }

    public void setDEAL_PH_AREA(String DEAL_PH_AREA) {
        this.DEAL_PH_AREA = DEAL_PH_AREA;
    }

    public String getDEAL_PH_AREA() {
        return StringUtil.nvl(DEAL_PH_AREA, "N/A");
    }

    public void setDEAL_PH_NUM(String DEAL_PH_NUM) {
        this.DEAL_PH_NUM = DEAL_PH_NUM;
    }

    public String getDEAL_PH_NUM() {
        return StringUtil.nvl(DEAL_PH_NUM, "N/A");
    }

    public void setSO_SITE_TYPE(String SO_SITE_TYPE) {
        this.SO_SITE_TYPE = SO_SITE_TYPE;
    }
    public String getSO_SITE_TYPE() {
        return StringUtil.nvl(SO_SITE_TYPE, "");
    }

    public void setORD_TYPE(String ORD_TYPE) {
        this.ORD_TYPE = ORD_TYPE;
    }
    public String getORD_TYPE() {
        // Both this getter and getSO_SITE_TYPE substitute "", so a null passed to the ten-argument
        // constructor comes back as empty text.
        return StringUtil.nvl(ORD_TYPE, "");
    }

    public void setORD_SUB_TYPE(String ORD_SUB_TYPE) {
        this.ORD_SUB_TYPE = ORD_SUB_TYPE;
    }
    public String getORD_SUB_TYPE() {
        return StringUtil.nvl(ORD_SUB_TYPE, "");
    }



    public void setSALE_CHNL(String SALE_CHNL) {
        this.SALE_CHNL = SALE_CHNL;
    }
    public String getSALE_CHNL() {
        return StringUtil.nvl(SALE_CHNL, "");
    }


    public void setCAL_SCHD_DD(String CAL_SCHD_DD) {
        this.CAL_SCHD_DD = CAL_SCHD_DD;
    }
    public String getCAL_SCHD_DD() {
        // Kept as text, with no date parsing or validation. An unset value reads as "" through
        // nvl.
        return StringUtil.nvl(CAL_SCHD_DD, "");
    }

    public void setCAL_SCHD_AMPM(String CAL_SCHD_AMPM) {
        this.CAL_SCHD_AMPM = CAL_SCHD_AMPM;
    }
    public String getCAL_SCHD_AMPM() {
        return StringUtil.nvl(CAL_SCHD_AMPM, "");
    }


    public void setNOC_LAT_DEG(String NOC_LAT_DEG) {
        this.NOC_LAT_DEG = NOC_LAT_DEG;
    }
    /**
     * No range or format check is made on NOC_LAT_DEG or NOC_LONG_DEG; both are stored and
     * returned as text.
     */
    public String getNOC_LAT_DEG() {
        return StringUtil.nvl(NOC_LAT_DEG, "");
    }

    public void setNOC_LONG_DEG(String NOC_LONG_DEG) {
        this.NOC_LONG_DEG = NOC_LONG_DEG;
    }
    public String getNOC_LONG_DEG() {
        return StringUtil.nvl(NOC_LONG_DEG, "");
    }


    public void setSAT_NO(String SAT_NO) {
        this.SAT_NO = SAT_NO;
    }
    public String getSAT_NO() {
        return StringUtil.nvl(SAT_NO, "");
    }

    public void setSATELLITE(String SATELLITE) {
        this.SATELLITE = SATELLITE;
    }
    public String getSATELLITE() {
        return StringUtil.nvl(SATELLITE, "");
    }

    public void setPOL(String POL) {
        this.POL = POL;
    }
    public String getPOL() {
        return StringUtil.nvl(POL, "");
    }

    public void setBEAM(String BEAM) {
        this.BEAM = BEAM;
    }
    public String getBEAM() {
        return StringUtil.nvl(BEAM, "");
    }


    public void setORD_LAT(String ORD_LAT) {
        this.ORD_LAT = ORD_LAT;
    }
    public String getORD_LAT() {
        // Returns the field as it is, possibly null, in contrast to getNOC_LAT_DEG, which
        // substitutes "".
        return ORD_LAT;
    }

    public void setORD_LONG(String ORD_LONG) {
        this.ORD_LONG = ORD_LONG;
    }
    public String getORD_LONG() {
        return ORD_LONG;
    }

    public void setORD_TARGET_SQF(String ORD_TARGET_SQF) {
        this.ORD_TARGET_SQF = ORD_TARGET_SQF;
    }
    public String getORD_TARGET_SQF() {
        return ORD_TARGET_SQF;
    }

    public void setFSO_NOTES(String FSO_NOTES) {
        this.FSO_NOTES = FSO_NOTES;
    }
    public String getFSO_NOTES() {
        return FSO_NOTES;
    }


    public void setFENCE_LAT1(String FENCE_LAT1) {
        this.FENCE_LAT1 = FENCE_LAT1;
    }
    public String getFENCE_LAT1() {
        return FENCE_LAT1;
    }

    public void setFENCE_LONG1(String FENCE_LONG1) {
        this.FENCE_LONG1 = FENCE_LONG1;
    }
    public String getFENCE_LONG1() {
        return FENCE_LONG1;
    }

    public void setFENCE_LAT2(String FENCE_LAT2) {
        this.FENCE_LAT2 = FENCE_LAT2;
    }
    public String getFENCE_LAT2() {
        return FENCE_LAT2;
    }

    public void setFENCE_LONG2(String FENCE_LONG2) {
        this.FENCE_LONG2 = FENCE_LONG2;
    }
    public String getFENCE_LONG2() {
        return FENCE_LONG2;
    }



    public void setSAN_OVRD_FLG(String SAN_OVRD_FLG) {
        this.SAN_OVRD_FLG = SAN_OVRD_FLG;
    }
    public String getSAN_OVRD_FLG() {
        return SAN_OVRD_FLG;
    }

    public void setPIN_OVRD_FLG(String PIN_OVRD_FLG) {
        this.PIN_OVRD_FLG = PIN_OVRD_FLG;
    }
    public String getPIN_OVRD_FLG() {
        return PIN_OVRD_FLG;
    }

    public void setSITE_TYPE_OVRD_FLG(String SITE_TYPE_OVRD_FLG) {
        this.SITE_TYPE_OVRD_FLG = SITE_TYPE_OVRD_FLG;
    }
    public String getSITE_TYPE_OVRD_FLG() {
        return SITE_TYPE_OVRD_FLG;
    }

    public void setORD_TYPE_OVRD_FLG(String ORD_TYPE_OVRD_FLG) {
        this.ORD_TYPE_OVRD_FLG = ORD_TYPE_OVRD_FLG;
    }
    public String getORD_TYPE_OVRD_FLG() {
        return ORD_TYPE_OVRD_FLG;
    }

    public void setCAL_SCHD_DD_OVRD_FLG(String CAL_SCHD_DD_OVRD_FLG) {
        this.CAL_SCHD_DD_OVRD_FLG = CAL_SCHD_DD_OVRD_FLG;
    }
    public String getCAL_SCHD_DD_OVRD_FLG() {
        return CAL_SCHD_DD_OVRD_FLG;
    }

    public void setCAL_SCHD_AMPM_OVRD_FLG(String CAL_SCHD_AMPM_OVRD_FLG) {
        this.CAL_SCHD_AMPM_OVRD_FLG = CAL_SCHD_AMPM_OVRD_FLG;
    }
    public String getCAL_SCHD_AMPM_OVRD_FLG() {
        return CAL_SCHD_AMPM_OVRD_FLG;
    }

    public void setNAME_OVRD_FLG(String NAME_OVRD_FLG) {
        this.NAME_OVRD_FLG = NAME_OVRD_FLG;
    }
    public String getNAME_OVRD_FLG() {
        return NAME_OVRD_FLG;
    }

    public void setDAY_PH_OVRD_FLG(String DAY_PH_OVRD_FLG) {
        this.DAY_PH_OVRD_FLG = DAY_PH_OVRD_FLG;
    }
    public String getDAY_PH_OVRD_FLG() {
        return DAY_PH_OVRD_FLG;
    }

    public void setALT_PH_OVRD_FLG(String ALT_PH_OVRD_FLG) {
        this.ALT_PH_OVRD_FLG = ALT_PH_OVRD_FLG;
    }
    public String getALT_PH_OVRD_FLG() {
        return ALT_PH_OVRD_FLG;
    }

    public void setEMAIL_OVRD_FLG(String EMAIL_OVRD_FLG) {
        this.EMAIL_OVRD_FLG = EMAIL_OVRD_FLG;
    }
    public String getEMAIL_OVRD_FLG() {
        return EMAIL_OVRD_FLG;
    }

    public void setADDR_OVRD_FLG(String ADDR_OVRD_FLG) {
        this.ADDR_OVRD_FLG = ADDR_OVRD_FLG;
    }
    public String getADDR_OVRD_FLG() {
        return ADDR_OVRD_FLG;
    }

    public void setSATELLITE_OVRD_FLG(String SATELLITE_OVRD_FLG) {
        this.SATELLITE_OVRD_FLG = SATELLITE_OVRD_FLG;
    }
    public String getSATELLITE_OVRD_FLG() {
        return SATELLITE_OVRD_FLG;
    }

    public void setPOL_OVRD_FLG(String POL_OVRD_FLG) {
        this.POL_OVRD_FLG = POL_OVRD_FLG;
    }
    public String getPOL_OVRD_FLG() {
        return POL_OVRD_FLG;
    }

    public void setBEAM_OVRD_FLG(String BEAM_OVRD_FLG) {
        this.BEAM_OVRD_FLG = BEAM_OVRD_FLG;
    }
    public String getBEAM_OVRD_FLG() {
        return BEAM_OVRD_FLG;
    }

    public void setORD_LAT_OVRD_FLG(String ORD_LAT_OVRD_FLG) {
        this.ORD_LAT_OVRD_FLG = ORD_LAT_OVRD_FLG;
    }
    public String getORD_LAT_OVRD_FLG() {
        return ORD_LAT_OVRD_FLG;
    }

    public void setORD_LONG_OVRD_FLG(String ORD_LONG_OVRD_FLG) {
        this.ORD_LONG_OVRD_FLG = ORD_LONG_OVRD_FLG;
    }
    public String getORD_LONG_OVRD_FLG() {
        return ORD_LONG_OVRD_FLG;
    }

    public void setORD_TARGET_SQF_OVRD_FLG(String ORD_TARGET_SQF_OVRD_FLG) {
        this.ORD_TARGET_SQF_OVRD_FLG = ORD_TARGET_SQF_OVRD_FLG;
    }
    public String getORD_TARGET_SQF_OVRD_FLG() {
        return ORD_TARGET_SQF_OVRD_FLG;
    }




    public void setSW_DATE_CREATED(String SW_DATE_CREATED) {
        this.SW_DATE_CREATED = SW_DATE_CREATED;
    }
    public String getSW_DATE_CREATED() {
        return SW_DATE_CREATED;
    }

    public void setSW_CREATED_BY(String SW_CREATED_BY) {
        this.SW_CREATED_BY = SW_CREATED_BY;
    }
    public String getSW_CREATED_BY() {
        return SW_CREATED_BY;
    }

    public void setSW_DATE_MODIFIED(String SW_DATE_MODIFIED) {
        this.SW_DATE_MODIFIED = SW_DATE_MODIFIED;
    }
    public String getSW_DATE_MODIFIED() {
        return SW_DATE_MODIFIED;
    }

    public void setSW_MODIFIED_BY(String SW_MODIFIED_BY) {
        this.SW_MODIFIED_BY = SW_MODIFIED_BY;
    }

    public String getSW_MODIFIED_BY() {
        return SW_MODIFIED_BY;
    }



    public void setFULL_NAME(String FULL_NAME) {
        // A non-null value makes getFULL_NAME ignore FIRST_NAME and LAST_NAME. Setting null brings
        // back the built form, e.g. first "X" and last "Y" then give "X Y".
        this.FULL_NAME = FULL_NAME;
    }

    /**
     * The FULL_NAME field, else built from FIRST_NAME and LAST_NAME. There is always a space
     * between them, so with both names missing the result is " ", never empty.
     */
    public String getFULL_NAME() {
        return StringUtil.nvl(FULL_NAME, StringUtil.nvl(FIRST_NAME, "") + " " + StringUtil.nvl(LAST_NAME, ""));
    }

    public void setPH_NUM(String PH_NUM) {
        // A non-null value hides the two DAY_PH_ parts from getPH_NUM until this field is set back
        // to null.
        this.PH_NUM = PH_NUM;
    }

    /**
     * Day area code and number joined with no separator, e.g. "555" and "1234567" give
     * "5551234567", when the PH_NUM field is not set.
     */
    public String getPH_NUM() {
        return StringUtil.nvl(PH_NUM, StringUtil.nvl(DAY_PH_AREA, "") + StringUtil.nvl(DAY_PH_NUM, ""));
    }


    public void setADDR1(String ADDR1) {
        // Once this is non-null, getADDR1 returns it and ignores ADD1 and ADD2. The ten-argument
        // constructor sets it too.
        this.ADDR1 = ADDR1;
    }

    public String getADDR1() {
        // The ADDR1 field, else built from ADD1 and ADD2. A missing part reads "N/A", so with
        // both missing the result is "N/A, N/A".
        return StringUtil.nvl(ADDR1, StringUtil.nvl(ADD1, "N/A") + ", " + StringUtil.nvl(ADD2, "N/A"));
    }


    public void setADDR2(String ADDR2) {
        // The same rule applies to the second line: a non-null value hides CITY, STATE, ZIP and
        // COUNTRY from getADDR2.
        this.ADDR2 = ADDR2;
    }

    public String getADDR2() {
        // The ADDR2 field, else built from city, state, zip and country joined by single spaces.
        // Missing parts leave blank gaps, so with all four missing the result is three spaces.
        return StringUtil.nvl(ADDR2, StringUtil.nvl(CITY, "") + " " + StringUtil.nvl(STATE, "") + " " + StringUtil.nvl(ZIP, "") + " " + StringUtil.nvl(COUNTRY, ""));
    }

    @Override
    public Fso clone() throws CloneNotSupportedException {
        // Object.clone makes a field-by-field copy. Every field is an immutable String, so calling
        // a setter on the copy never changes the original. Callers must still handle the declared
        // exception.
        return (Fso) super.clone();
    }
}
