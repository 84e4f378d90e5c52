/*
 * Public-field holder for an activation step's ESN, status, message, ping status and status code.
 */
package com.raltavia.oasis.model.outbound.pojo.workflow;

public class ActivationData {
    public String esn = null;

    public String status = "";
    public String status_msg = "Good";

    public String terminalPingStatus = null;
    public String statusCode = "";
}
