/*
 * Plain holder of a satellite installation result with public fields. The strings start empty,
 * gpsAet starts null, and satLocation and status start at 0 and false.
 */
package com.raltavia.oasis.model.outbound.pojo.workflow;

import com.raltavia.oasis.utilities.pojo.GpsAet;

public class SatInstallData
{
    public String latitude = "";
    public String longitude = "";

    public GpsAet gpsAet = null;

    public String satName = "";
    public String satDesc = "";
    public float satLocation;
    public String san = "";
    public String pol = "";
    public String beam = "";
    public String outRoute = "";
    public String pin = "";
    public String apiCall = "";
    public String satIndex = "";

    public boolean status;
    public String submittedDate = "";

}
