/*
 * Holds one order's customer, dealer, scheduling, satellite and location values as strings in a
 * single shared instance reached through getInstance. Callers fill it with setters and read it
 * back through getters, and they call clearFSOBean to reset it before loading the next order;
 * setInstance can swap in a different instance. Most customer and order getters pass their field
 * and a fallback ("" or "N/A") to StringUtil.nvl. The flag, audit, fence, order coordinate and a
 * few identifier getters return the raw field. getFULL_NAME, getPH_NUM, getADDR1 and getADDR2
 * ignore the field their setter writes and build text from other fields.
 */
package com.raltavia.corelogics.Models;

import com.raltavia.oasis.losdata.StringUtil;

/**
 * The constructor is private, so only this class can create an instance. Outside code can pass
 * setInstance only an object it got from getInstance, or null.
 */
public class FSOBean {

	/**
	 * The static field is shared by every caller of this class. It stays null until the first
	 * getInstance or setInstance call.
	 */
	private static FSOBean instance = null;

	/**
	 * This replaces the shared instance outright, and every later getInstance returns the new one.
	 * Passing null makes the next getInstance build a fresh object whose fields are all null, not
	 * the "" and "0" values that clearFSOBean writes.
	 */
	public static void setInstance(FSOBean paramFSOBean) {
		instance = paramFSOBean;
	}

	private FSOBean() {
	}

	/**
	 * The instance is created lazily on the first call. Every later call returns that same object
	 * until setInstance replaces it.
	 */
	public static FSOBean getInstance() {
		if (instance == null) {
			instance = new FSOBean();
		}

		return instance;
	}

	/**
	 * These data fields start as null and get values only from clearFSOBean or a setter.
	 * clearFSOBean does not touch FSO_NOTES, FULL_NAME, PH_NUM, ADDR1 or ADDR2, so those keep
	 * whatever the previous order stored.
	 */
	private String FSO_SCHD_SORT, SO_ID, FSO_DETAIL_ENUM, SAN, PIN, FIRST_NAME,
			LAST_NAME, DAY_PH_AREA, DAY_PH_NUM, ALT_PH_AREA, ALT_PH_NUM,
			EMAIL, CITY, STATE, ZIP, COUNTRY, DEAL_NAME, DEAL_EMAIL,
			DEAL_PH_AREA, DEAL_PH_NUM, SO_SITE_TYPE, ORD_TYPE, ORD_SUB_TYPE,
			SALE_CHNL, CAL_SCHD_DD, CAL_SCHD_AMPM, NOC_LAT_DEG, NOC_LONG_DEG,
			SAT_NO, SATELLITE, POL, BEAM, ORD_TARGET_SQF, ORD_LAT, ORD_LONG,
			FENCE_LAT1, FENCE_LONG1, FENCE_LAT2, FENCE_LONG2, FSO_NOTES,
			FULL_NAME, ADD1, ADD2, PH_NUM, ADDR1, ADDR2;

	/**
	 * The override flags are held as strings. clearFSOBean sets each of them to "0", and nothing
	 * in this class reads or interprets their values.
	 */
	private String SAN_OVRD_FLG, PIN_OVRD_FLG, SITE_TYPE_OVRD_FLG,
			ORD_TYPE_OVRD_FLG, CAL_SCHD_DD_OVRD_FLG, CAL_SCHD_AMPM_OVRD_FLG,
			NAME_OVRD_FLG, DAY_PH_OVRD_FLG, ALT_PH_OVRD_FLG, EMAIL_OVRD_FLG,
			ADDR_OVRD_FLG, SATELLITE_OVRD_FLG, POL_OVRD_FLG, BEAM_OVRD_FLG,
			ORD_LAT_OVRD_FLG, ORD_LONG_OVRD_FLG, ORD_TARGET_SQF_OVRD_FLG;

	/**
	 * These are audit fields. clearFSOBean leaves them unchanged, and their getters return null
	 * until a setter runs.
	 */
	private String SW_DATE_CREATED, SW_CREATED_BY, SW_DATE_MODIFIED,
			SW_MODIFIED_BY;

	/*
	 * Resets the shared instance: data fields to "", override flags to "0".
	 */
	public static void clearFSOBean() {
		// Each step calls getInstance again, so the reset applies to whichever instance is current
		// at that moment. If none exists yet, the first call creates one.
		FSOBean.getInstance().setFSO_SCHD_SORT("");
		FSOBean.getInstance().setSO_ID("");
		FSOBean.getInstance().setSAN("");
		FSOBean.getInstance().setPIN("");
		FSOBean.getInstance().setFSO_DETAIL_ENUM("");
		FSOBean.getInstance().setFIRST_NAME("");
		FSOBean.getInstance().setLAST_NAME("");
		FSOBean.getInstance().setDAY_PH_AREA("");
		FSOBean.getInstance().setDAY_PH_NUM("");
		FSOBean.getInstance().setALT_PH_AREA("");
		FSOBean.getInstance().setALT_PH_NUM("");
		FSOBean.getInstance().setEMAIL("");
		FSOBean.getInstance().setCITY("");
		FSOBean.getInstance().setSTATE("");
		FSOBean.getInstance().setZIP("");
		FSOBean.getInstance().setCOUNTRY("");
		FSOBean.getInstance().setADD1("");
		FSOBean.getInstance().setADD2("");
		FSOBean.getInstance().setDEAL_NAME("");
		FSOBean.getInstance().setDEAL_EMAIL("");
		FSOBean.getInstance().setDEAL_PH_AREA("");
		FSOBean.getInstance().setDEAL_PH_NUM("");
		FSOBean.getInstance().setSO_SITE_TYPE("");
		FSOBean.getInstance().setORD_TYPE("");
		FSOBean.getInstance().setORD_SUB_TYPE("");
		FSOBean.getInstance().setSALE_CHNL("");
		FSOBean.getInstance().setCAL_SCHD_DD("");
		FSOBean.getInstance().setCAL_SCHD_AMPM("");
		FSOBean.getInstance().setNOC_LAT_DEG("");
		FSOBean.getInstance().setNOC_LONG_DEG("");
		FSOBean.getInstance().setSAT_NO("");
		FSOBean.getInstance().setFENCE_LAT1("");
		FSOBean.getInstance().setFENCE_LONG1("");
		FSOBean.getInstance().setFENCE_LAT2("");
		FSOBean.getInstance().setFENCE_LONG2("");
		FSOBean.getInstance().setSATELLITE("");
		FSOBean.getInstance().setPOL("");
		FSOBean.getInstance().setBEAM("");
		FSOBean.getInstance().setORD_TARGET_SQF("");
		FSOBean.getInstance().setORD_LAT("");
		FSOBean.getInstance().setORD_LONG("");

		// All seventeen flags declared in the override group are reset here. A new flag field must
		// be added to this list, or it will keep its old value, or stay null on a fresh instance.
		FSOBean.getInstance().setSAN_OVRD_FLG("0");
		FSOBean.getInstance().setPIN_OVRD_FLG("0");
		FSOBean.getInstance().setSITE_TYPE_OVRD_FLG("0");
		FSOBean.getInstance().setORD_TYPE_OVRD_FLG("0");
		FSOBean.getInstance().setCAL_SCHD_DD_OVRD_FLG("0");
		FSOBean.getInstance().setCAL_SCHD_AMPM_OVRD_FLG("0");
		FSOBean.getInstance().setNAME_OVRD_FLG("0");
		FSOBean.getInstance().setDAY_PH_OVRD_FLG("0");
		FSOBean.getInstance().setALT_PH_OVRD_FLG("0");
		FSOBean.getInstance().setEMAIL_OVRD_FLG("0");
		FSOBean.getInstance().setADDR_OVRD_FLG("0");
		FSOBean.getInstance().setSATELLITE_OVRD_FLG("0");
		FSOBean.getInstance().setPOL_OVRD_FLG("0");
		FSOBean.getInstance().setBEAM_OVRD_FLG("0");
		FSOBean.getInstance().setORD_LAT_OVRD_FLG("0");
		FSOBean.getInstance().setORD_LONG_OVRD_FLG("0");
		FSOBean.getInstance().setORD_TARGET_SQF_OVRD_FLG("0");
	}

	public void setFSO_SCHD_SORT(String paramFSO_SCHD_SORT) {
		FSO_SCHD_SORT = paramFSO_SCHD_SORT;
	}

	public String getFSO_SCHD_SORT() {
		return FSO_SCHD_SORT;
	}

	public void setSO_ID(String paramSO_ID) {
		SO_ID = paramSO_ID;
	}

	public String getSO_ID() {
		// Unlike getFSO_SCHD_SORT, getSAN, getPIN and getFSO_DETAIL_ENUM, this getter passes its
		// field to StringUtil.nvl with "" as the fallback. Those four return the raw field, which
		// is null on an instance that has not been cleared or set.
		return StringUtil.nvl(SO_ID, "");
	}

	public void setFSO_DETAIL_ENUM(String paramFSO_DETAIL_ENUM) {
		FSO_DETAIL_ENUM = paramFSO_DETAIL_ENUM;
	}

	public String getFSO_DETAIL_ENUM() {
		return FSO_DETAIL_ENUM;
	}

	public void setSAN(String paramSAN) {
		SAN = paramSAN;
	}

	public String getSAN() {
		return SAN;
	}

	public void setPIN(String paramPIN) {
		PIN = paramPIN;
	}

	public String getPIN() {
		return PIN;
	}

	public void setFIRST_NAME(String paramFIRST_NAME) {
		FIRST_NAME = paramFIRST_NAME;
	}

	public String getFIRST_NAME() {
		return StringUtil.nvl(FIRST_NAME, "");
	}

	public void setLAST_NAME(String paramLAST_NAME) {
		LAST_NAME = paramLAST_NAME;
	}

	public String getLAST_NAME() {
		return StringUtil.nvl(LAST_NAME, "");
	}

	public void setDAY_PH_AREA(String paramDAY_PH_AREA) {
		DAY_PH_AREA = paramDAY_PH_AREA;
	}

	public String getDAY_PH_AREA() {
		return StringUtil.nvl(DAY_PH_AREA, "");
	}

	public void setDAY_PH_NUM(String paramDAY_PH_NUM) {
		DAY_PH_NUM = paramDAY_PH_NUM;
	}

	public String getDAY_PH_NUM() {
		return StringUtil.nvl(DAY_PH_NUM, "");
	}

	public void setALT_PH_AREA(String paramALT_PH_AREA) {
		ALT_PH_AREA = paramALT_PH_AREA;
	}

	public String getALT_PH_AREA() {
		return StringUtil.nvl(ALT_PH_AREA, "");
	}

	public void setALT_PH_NUM(String paramALT_PH_NUM) {
		ALT_PH_NUM = paramALT_PH_NUM;
	}

	public String getALT_PH_NUM() {
		return StringUtil.nvl(ALT_PH_NUM, "");
	}

	public void setEMAIL(String paramEMAIL) {
		EMAIL = paramEMAIL;
	}

	public String getEMAIL() {
		return StringUtil.nvl(EMAIL, "");
	}

	public void setCITY(String paramCITY) {
		CITY = paramCITY;
	}

	public String getCITY() {
		return StringUtil.nvl(CITY, "");
	}

	public void setSTATE(String paramSTATE) {
		STATE = paramSTATE;
	}

	public String getSTATE() {
		return StringUtil.nvl(STATE, "");
	}

	public void setZIP(String paramZIP) {
		ZIP = paramZIP;
	}

	public String getZIP() {
		return StringUtil.nvl(ZIP, "");
	}

	public void setCOUNTRY(String paramCOUNTRY) {
		COUNTRY = paramCOUNTRY;
	}

	public String getCOUNTRY() {
		return StringUtil.nvl(COUNTRY, "");
	}

	public void setADD1(String paramADD1) {
		ADD1 = paramADD1;
	}

	public String getADD1() {
		return StringUtil.nvl(ADD1, "");
	}

	public void setADD2(String paramADD2) {
		ADD2 = paramADD2;
	}

	public String getADD2() {
		return StringUtil.nvl(ADD2, "");
	}

	public void setDEAL_NAME(String paramDEAL_NAME) {
		DEAL_NAME = paramDEAL_NAME;
	}

	public String getDEAL_NAME() {
		// The dealer getters give StringUtil.nvl "N/A" as the fallback, where the customer getters
		// give "". Code that checks for an absent dealer value must expect this different default.
		return StringUtil.nvl(DEAL_NAME, "N/A");
	}

	public void setDEAL_EMAIL(String paramDEAL_EMAIL) {
		DEAL_EMAIL = paramDEAL_EMAIL;
	}

	public String getDEAL_EMAIL() {
		return StringUtil.nvl(DEAL_EMAIL, "N/A");
	}

	public void setDEAL_PH_AREA(String paramDEAL_PH_AREA) {
		DEAL_PH_AREA = paramDEAL_PH_AREA;
	}

	public String getDEAL_PH_AREA() {
		return StringUtil.nvl(DEAL_PH_AREA, "N/A");
	}

	public void setDEAL_PH_NUM(String paramDEAL_PH_NUM) {
		DEAL_PH_NUM = paramDEAL_PH_NUM;
	}

	public String getDEAL_PH_NUM() {
		return StringUtil.nvl(DEAL_PH_NUM, "N/A");
	}

	public void setSO_SITE_TYPE(String paramSO_SITE_TYPE) {
		SO_SITE_TYPE = paramSO_SITE_TYPE;
	}

	public String getSO_SITE_TYPE() {
		return StringUtil.nvl(SO_SITE_TYPE, "");
	}

	public void setORD_TYPE(String paramORD_TYPE) {
		ORD_TYPE = paramORD_TYPE;
	}

	public String getORD_TYPE() {
		return StringUtil.nvl(ORD_TYPE, "");
	}

	public void setORD_SUB_TYPE(String paramORD_SUB_TYPE) {
		ORD_SUB_TYPE = paramORD_SUB_TYPE;
	}

	public String getORD_SUB_TYPE() {
		return StringUtil.nvl(ORD_SUB_TYPE, "");
	}

	public void setSALE_CHNL(String paramSALE_CHNL) {
		SALE_CHNL = paramSALE_CHNL;
	}

	public String getSALE_CHNL() {
		return StringUtil.nvl(SALE_CHNL, "");
	}

	public void setCAL_SCHD_DD(String paramCAL_SCHD_DD) {
		CAL_SCHD_DD = paramCAL_SCHD_DD;
	}

	public String getCAL_SCHD_DD() {
		return StringUtil.nvl(CAL_SCHD_DD, "");
	}

	public void setCAL_SCHD_AMPM(String paramCAL_SCHD_AMPM) {
		CAL_SCHD_AMPM = paramCAL_SCHD_AMPM;
	}

	public String getCAL_SCHD_AMPM() {
		return StringUtil.nvl(CAL_SCHD_AMPM, "");
	}

	public void setNOC_LAT_DEG(String paramNOC_LAT_DEG) {
		NOC_LAT_DEG = paramNOC_LAT_DEG;
	}

	public String getNOC_LAT_DEG() {
		return StringUtil.nvl(NOC_LAT_DEG, "");
	}

	public void setNOC_LONG_DEG(String paramNOC_LONG_DEG) {
		NOC_LONG_DEG = paramNOC_LONG_DEG;
	}

	public String getNOC_LONG_DEG() {
		return StringUtil.nvl(NOC_LONG_DEG, "");
	}

	public void setSAT_NO(String paramSAT_NO) {
		SAT_NO = paramSAT_NO;
	}

	public String getSAT_NO() {
		return StringUtil.nvl(SAT_NO, "");
	}

	public void setSATELLITE(String paramSATELLITE) {
		SATELLITE = paramSATELLITE;
	}

	public String getSATELLITE() {
		return StringUtil.nvl(SATELLITE, "");
	}

	public void setPOL(String paramPOL) {
		POL = paramPOL;
	}

	public String getPOL() {
		return StringUtil.nvl(POL, "");
	}

	public void setBEAM(String paramBEAM) {
		BEAM = paramBEAM;
	}

	public String getBEAM() {
		return StringUtil.nvl(BEAM, "");
	}

	public void setORD_LAT(String paramORD_LAT) {
		ORD_LAT = paramORD_LAT;
	}

	/**
	 * Order latitude, longitude and target square footage are returned raw. They are null on a
	 * fresh instance until clearFSOBean or a setter has run.
	 */
	public String getORD_LAT() {
		return ORD_LAT;
	}

	public void setORD_LONG(String paramORD_LONG) {
		ORD_LONG = paramORD_LONG;
	}

	public String getORD_LONG() {
		return ORD_LONG;
	}

	public void setORD_TARGET_SQF(String paramORD_TARGET_SQF) {
		ORD_TARGET_SQF = paramORD_TARGET_SQF;
	}

	public String getORD_TARGET_SQF() {
		return ORD_TARGET_SQF;
	}

	/**
	 * clearFSOBean does not reset the notes, so notes written for one order can still be read
	 * after the reset until they are overwritten.
	 */
	public void setFSO_NOTES(String paramFSO_NOTES) {
		FSO_NOTES = paramFSO_NOTES;
	}

	public String getFSO_NOTES() {
		return FSO_NOTES;
	}

	/**
	 * clearFSOBean sets the fence coordinates to "", but the getters return the raw field. Before
	 * any clear or set they return null.
	 */
	public void setFENCE_LAT1(String paramFENCE_LAT1) {
		FENCE_LAT1 = paramFENCE_LAT1;
	}

	public String getFENCE_LAT1() {
		return FENCE_LAT1;
	}

	public void setFENCE_LONG1(String paramFENCE_LONG1) {
		FENCE_LONG1 = paramFENCE_LONG1;
	}

	public String getFENCE_LONG1() {
		return FENCE_LONG1;
	}

	public void setFENCE_LAT2(String paramFENCE_LAT2) {
		FENCE_LAT2 = paramFENCE_LAT2;
	}

	public String getFENCE_LAT2() {
		return FENCE_LAT2;
	}

	public void setFENCE_LONG2(String paramFENCE_LONG2) {
		FENCE_LONG2 = paramFENCE_LONG2;
	}

	public String getFENCE_LONG2() {
		return FENCE_LONG2;
	}

	/**
	 * The flag getters return the raw string with no fallback, so a fresh instance that was never
	 * cleared yields null instead of "0".
	 */
	public void setSAN_OVRD_FLG(String paramSAN_OVRD_FLG) {
		SAN_OVRD_FLG = paramSAN_OVRD_FLG;
	}

	public String getSAN_OVRD_FLG() {
		return SAN_OVRD_FLG;
	}

	public void setPIN_OVRD_FLG(String paramPIN_OVRD_FLG) {
		PIN_OVRD_FLG = paramPIN_OVRD_FLG;
	}

	public String getPIN_OVRD_FLG() {
		return PIN_OVRD_FLG;
	}

	public void setSITE_TYPE_OVRD_FLG(String paramSITE_TYPE_OVRD_FLG) {
		SITE_TYPE_OVRD_FLG = paramSITE_TYPE_OVRD_FLG;
	}

	public String getSITE_TYPE_OVRD_FLG() {
		return SITE_TYPE_OVRD_FLG;
	}

	public void setORD_TYPE_OVRD_FLG(String paramORD_TYPE_OVRD_FLG) {
		ORD_TYPE_OVRD_FLG = paramORD_TYPE_OVRD_FLG;
	}

	public String getORD_TYPE_OVRD_FLG() {
		return ORD_TYPE_OVRD_FLG;
	}

	public void setCAL_SCHD_DD_OVRD_FLG(String paramCAL_SCHD_DD_OVRD_FLG) {
		CAL_SCHD_DD_OVRD_FLG = paramCAL_SCHD_DD_OVRD_FLG;
	}

	public String getCAL_SCHD_DD_OVRD_FLG() {
		return CAL_SCHD_DD_OVRD_FLG;
	}

	public void setCAL_SCHD_AMPM_OVRD_FLG(String paramCAL_SCHD_AMPM_OVRD_FLG) {
		CAL_SCHD_AMPM_OVRD_FLG = paramCAL_SCHD_AMPM_OVRD_FLG;
	}

	public String getCAL_SCHD_AMPM_OVRD_FLG() {
		return CAL_SCHD_AMPM_OVRD_FLG;
	}

	public void setNAME_OVRD_FLG(String paramNAME_OVRD_FLG) {
		NAME_OVRD_FLG = paramNAME_OVRD_FLG;
	}

	public String getNAME_OVRD_FLG() {
		return NAME_OVRD_FLG;
	}

	public void setDAY_PH_OVRD_FLG(String paramDAY_PH_OVRD_FLG) {
		DAY_PH_OVRD_FLG = paramDAY_PH_OVRD_FLG;
	}

	public String getDAY_PH_OVRD_FLG() {
		return DAY_PH_OVRD_FLG;
	}

	public void setALT_PH_OVRD_FLG(String paramALT_PH_OVRD_FLG) {
		ALT_PH_OVRD_FLG = paramALT_PH_OVRD_FLG;
	}

	public String getALT_PH_OVRD_FLG() {
		return ALT_PH_OVRD_FLG;
	}

	public void setEMAIL_OVRD_FLG(String paramEMAIL_OVRD_FLG) {
		EMAIL_OVRD_FLG = paramEMAIL_OVRD_FLG;
	}

	public String getEMAIL_OVRD_FLG() {
		return EMAIL_OVRD_FLG;
	}

	public void setADDR_OVRD_FLG(String paramADDR_OVRD_FLG) {
		ADDR_OVRD_FLG = paramADDR_OVRD_FLG;
	}

	public String getADDR_OVRD_FLG() {
		return ADDR_OVRD_FLG;
	}

	public void setSATELLITE_OVRD_FLG(String paramSATELLITE_OVRD_FLG) {
		SATELLITE_OVRD_FLG = paramSATELLITE_OVRD_FLG;
	}

	public String getSATELLITE_OVRD_FLG() {
		return SATELLITE_OVRD_FLG;
	}

	public void setPOL_OVRD_FLG(String paramPOL_OVRD_FLG) {
		POL_OVRD_FLG = paramPOL_OVRD_FLG;
	}

	public String getPOL_OVRD_FLG() {
		return POL_OVRD_FLG;
	}

	public void setBEAM_OVRD_FLG(String paramBEAM_OVRD_FLG) {
		BEAM_OVRD_FLG = paramBEAM_OVRD_FLG;
	}

	public String getBEAM_OVRD_FLG() {
		return BEAM_OVRD_FLG;
	}

	public void setORD_LAT_OVRD_FLG(String paramORD_LAT_OVRD_FLG) {
		ORD_LAT_OVRD_FLG = paramORD_LAT_OVRD_FLG;
	}

	public String getORD_LAT_OVRD_FLG() {
		return ORD_LAT_OVRD_FLG;
	}

	public void setORD_LONG_OVRD_FLG(String paramORD_LONG_OVRD_FLG) {
		ORD_LONG_OVRD_FLG = paramORD_LONG_OVRD_FLG;
	}

	public String getORD_LONG_OVRD_FLG() {
		return ORD_LONG_OVRD_FLG;
	}

	public void setORD_TARGET_SQF_OVRD_FLG(String paramORD_TARGET_SQF_OVRD_FLG) {
		ORD_TARGET_SQF_OVRD_FLG = paramORD_TARGET_SQF_OVRD_FLG;
	}

	public String getORD_TARGET_SQF_OVRD_FLG() {
		return ORD_TARGET_SQF_OVRD_FLG;
	}

	/**
	 * These values are never written by clearFSOBean. They carry over between orders unless a
	 * caller sets them explicitly.
	 */
	public void setSW_DATE_CREATED(String paramSW_DATE_CREATED) {
		SW_DATE_CREATED = paramSW_DATE_CREATED;
	}

	public String getSW_DATE_CREATED() {
		return SW_DATE_CREATED;
	}

	public void setSW_CREATED_BY(String paramSW_CREATED_BY) {
		SW_CREATED_BY = paramSW_CREATED_BY;
	}

	public String getSW_CREATED_BY() {
		return SW_CREATED_BY;
	}

	public void setSW_DATE_MODIFIED(String paramSW_DATE_MODIFIED) {
		SW_DATE_MODIFIED = paramSW_DATE_MODIFIED;
	}

	public String getSW_DATE_MODIFIED() {
		return SW_DATE_MODIFIED;
	}

	public void setSW_MODIFIED_BY(String paramSW_MODIFIED_BY) {
		SW_MODIFIED_BY = paramSW_MODIFIED_BY;
	}

	public String getSW_MODIFIED_BY() {
		return SW_MODIFIED_BY;
	}

	/**
	 * getFULL_NAME never reads the stored value. To change what it returns, set FIRST_NAME and
	 * LAST_NAME instead.
	 */
	public void setFULL_NAME(String paramFULL_NAME) {
		FULL_NAME = paramFULL_NAME;
	}

	/**
	 * This joins the first and last name with a single space, and each part goes through
	 * StringUtil.nvl with "". For "X" and "Y" the result is "X Y". The space is added whatever the
	 * parts hold, so an empty last name leaves a trailing space.
	 */
	public String getFULL_NAME() {
		return StringUtil.nvl(FIRST_NAME, "") + " "
				+ StringUtil.nvl(LAST_NAME, "");
	}

	/**
	 * getPH_NUM never reads the stored value. Its result comes only from the day phone area code
	 * and number.
	 */
	public void setPH_NUM(String paramPH_NUM) {
		PH_NUM = paramPH_NUM;
	}

	/**
	 * The day area code and number are concatenated with no separator, so "555" and "0100" give
	 * "5550100". The alternate phone fields are not used.
	 */
	public String getPH_NUM() {
		return StringUtil.nvl(DAY_PH_AREA, "") + StringUtil.nvl(DAY_PH_NUM, "");
	}

	/**
	 * getADDR1 never reads the stored value. Set ADD1 and ADD2 to change what it returns.
	 */
	public void setADDR1(String paramADDR1) {
		ADDR1 = paramADDR1;
	}

	/**
	 * This joins ADD1 and ADD2 with ", ", and each part is given "N/A" as its StringUtil.nvl
	 * fallback. "A" and "B" give "A, B". The separator is always present, even when the second
	 * line is empty.
	 */
	public String getADDR1() {
		return StringUtil.nvl(ADD1, "N/A") + ", " + StringUtil.nvl(ADD2, "N/A");
	}

	/**
	 * getADDR2 never reads the stored value. Its result is built from CITY, STATE, ZIP and
	 * COUNTRY.
	 */
	public void setADDR2(String paramADDR2) {
		ADDR2 = paramADDR2;
	}

	/**
	 * City, state, ZIP and country are joined by single spaces, each with "" as its StringUtil.nvl
	 * fallback. "Austin", "TX", "78701" and "US" give "Austin TX 78701 US". The three separators
	 * are always added, so empty parts leave adjacent spaces.
	 */
	public String getADDR2() {
		return StringUtil.nvl(CITY, "") + " " + StringUtil.nvl(STATE, "") + " "
				+ StringUtil.nvl(ZIP, "") + " " + StringUtil.nvl(COUNTRY, "");
	}

}
