package com.raltavia.oasis.model.outbound.pojo.workflow;

/**
 * One en-route record; empty strings mean not yet filled.
 */
public class EnRouteData {
    public String fso = "";
    public String san = "";
    public String locId = "";
    public String masterId = "";

    public String initial_eta = ""; //Opt in time value
    public String initial_eta_text = ""; //Opt in time displayed text
    public String final_eta = ""; //Final Eta value
    public int final_eta_index; //final eta option selected index
    public String latitude = "";
    public String longitude = "";
    public String ivrCode = "";
    public String ivrStatus = "";
    public String reason = ""; //reason value
    public String reasonKey = ""; //reason key
    public String notes = "";
    public String timestamp = "";
}
