/*
 * Public-field holder for departure details: note, coordinates, IVR results and an acknowledgement
 * flag; ivrCheckStatus starts as "FAIL".
 */
package com.raltavia.oasis.model.outbound.pojo.workflow;

public class DepartureData {

    public String note = "";
    public String latitude = null;
    public String longitude = null;
    public String ivrStatus = "";
    public String ivrCode = "";
    public String ivrReasonCode = "";
    public String ivrCheckStatus = "FAIL";
    public String ivrReasonCodeKey = "";

    public boolean isAckChecked = false;
}
