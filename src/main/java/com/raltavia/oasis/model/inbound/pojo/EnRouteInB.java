/*
 * Carries one order's en-route position and ETA figures, all as text, together with the usual
 * status and token fields.
 */
package com.raltavia.oasis.model.inbound.pojo;

public class EnRouteInB {

    public String SO_ID;
    public String CURRENT_GPS;
    public String DESTINATION_GPS;
    public String ETA;
    public String ETA_DISTANCE;
    public String ETA_TEXT;
    public String ETA_DISTANCE_TEXT;
    public String STATUS;
    public String STATUS_MSG;
    public String TOKEN_STATUS;
    public String TOKEN_MSG;

}
