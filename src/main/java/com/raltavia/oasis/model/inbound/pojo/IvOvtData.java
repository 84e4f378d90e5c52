/*
 * Keeps per-order state for the IV/OVT sign-off screen: a case id with its enable flag, a terminal
 * ping status, view flags and two nested sign-off objects. The upload methods each return one
 * "&KEY=value" fragment, with the value passed through FormatUtil.formatString, for a caller to
 * append to a longer parameter string. The nested objects are created at construction, so their
 * getters return non-null until a setter is passed null.
 */
package com.raltavia.oasis.model.inbound.pojo;

import com.raltavia.oasis.utilities.helper.FormatUtil;

public class IvOvtData {

    /**
     * Query-key prefix that uploadString places before the formatted case id.
     */
    private static final String CASE_ID = "&IV.CASEID=";
    private static final String TERM_PING_STATUS = "&OVT.PINGSTATUS=";

    private boolean isCaseIdEnabled;
    private String caseId;
    /**
     * Defaults to true, so the secondary view counts as visible until a caller sets it false.
     */
    private boolean isSecondaryViewVisible = true;
    private boolean isNep;
    /**
     * Created eagerly so callers can fill its fields without a null check first.
     */
    private IvSignOffData ivSignOffData = new IvSignOffData();
    private OvtSignOffData ovtSignOffData = new OvtSignOffData();
    private String terminalPingStatus;

    public IvSignOffData getIvSignOffData() {
        return ivSignOffData;
    }

    public void setIvSignOffData(IvSignOffData ivSignOffData) {
        this.ivSignOffData = ivSignOffData;
    }

    public OvtSignOffData getOvtSignOffData() {
        return ovtSignOffData;
    }

    public void setOvtSignOffData(OvtSignOffData ovtSignOffData) {
        this.ovtSignOffData = ovtSignOffData;
    }

    public boolean isCaseIdEnabled() {
        return isCaseIdEnabled;
    }

    public void setCaseIdEnabled(boolean caseIdEnabled) {
        isCaseIdEnabled = caseIdEnabled;
    }

    public String getCaseId() {
        return caseId;
    }

    public void setCaseId(String caseId) {
        this.caseId = caseId;
    }

    public boolean isSecondaryViewVisible() {
        return isSecondaryViewVisible;
    }

    public void setSecondaryViewVisible(boolean secondaryViewVisible) {
        isSecondaryViewVisible = secondaryViewVisible;
    }

    public boolean isNep() {
        return isNep;
    }

    public void setNep(boolean nep) {
        isNep = nep;
    }

    /**
     * Returns "&IV.CASEID=" followed by formatString applied to the case id. It ignores
     * isCaseIdEnabled, so callers decide whether to append it.
     */
    public String uploadString() {
        return CASE_ID + FormatUtil.formatString(getCaseId());
    }
    public String getTerminalPingStatus() {
        return terminalPingStatus;
    }

    public void setTerminalPingStatus(String terminalPingStatus) {
        this.terminalPingStatus = terminalPingStatus;
    }
    /**
     * Same pattern as uploadString, using the "&OVT.PINGSTATUS=" key and the terminal ping status.
     */
    public String uploadTerminalPingStatus() {
        return TERM_PING_STATUS + FormatUtil.formatString(getTerminalPingStatus());
    }
}
