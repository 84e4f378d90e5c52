/*
 * Public-field holder for arrival details. It keeps raw, selected and device coordinates as
 * separate string pairs, along with GPS accuracy, IVR results, reason texts, a note and an
 * acknowledgement flag.
 */
package com.raltavia.oasis.model.outbound.pojo.workflow;

public class ArrivalData {
    public String latitude = null;
    public String longitude = null;

    //selected source of lat/long
    public String latitudeCoordinate = null;
    public String longitudeCoordinate = null;
    // device coordinate
    public String deviceLatitude = null;
    public String deviceLongitude = null;

    public String accuracy = "";
    public String ivrStatus = "";
    public String ivrCode = "";
    public String ivrReasonCode = "";
    public String gpsReasonText = "";
    public String locVerifyReason = "";
    public String note;
    public boolean isAckChecked = false;
}
