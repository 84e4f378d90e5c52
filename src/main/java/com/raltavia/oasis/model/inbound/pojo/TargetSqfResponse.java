/*
 * Response carrying a request status, a token status, their messages and a target SQF value, all
 * as strings.
 */
package com.raltavia.oasis.model.inbound.pojo;

public class TargetSqfResponse {

    private String STATUS;
    private String STATUS_MSG;
    private String TOKEN_STATUS;
    private String TOKEN_MSG;
    private String TARGET_SQF;

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String value) {
        this.STATUS = value;
    }

    /**
     * Accessor names drop the underscore of their field, as getSTATUSMSG reads STATUS_MSG.
     */
    public String getSTATUSMSG() {
        return STATUS_MSG;
    }

    public void setSTATUSMSG(String value) {
        this.STATUS_MSG = value;
    }

    public String getTOKENSTATUS() {
        return TOKEN_STATUS;
    }

    public void setTOKENSTATUS(String value) {
        this.TOKEN_STATUS = value;
    }

    public String getTOKENMSG() {
        return TOKEN_MSG;
    }

    public void setTOKENMSG(String value) {
        this.TOKEN_MSG = value;
    }

    /**
     * The target value is returned as text, so any numeric use needs parsing by the caller.
     */
    public String getTARGETSQF() {
        return TARGET_SQF;
    }

    public void setTARGETSQF(String value) {
        this.TARGET_SQF = value;
    }
}
