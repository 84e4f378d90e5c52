/*
 * Public-field holder for terminal diagnostics taken around arrival, such as ping, ESN and
 * downlink status and the state codes, all starting as empty strings.
 */
package com.raltavia.oasis.model.outbound.pojo.workflow;

// CHECKSTYLE_JAVADOC_OFF [public field]
public class DiagnosisData {

    public String diagnosisArrivalTime = "", terminalPingStatus = "";
    public String terminalESNStatus = "", terminalDownLinkEsNo = "";
    public String terminalArrivalStateCode = "", terminalArrivalStateCodeDesc = "";
    public String terminalAfterArrivalStateCode = "";
    public String installerPortalPingStatus = "";

}
// CHECKSTYLE_JAVADOC_ON [public field]
