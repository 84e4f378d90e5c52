/*
 * Public string fields carrying status and message pairs for the arrival, IVR and token results.
 */
package com.raltavia.oasis.model.inbound.pojo;

public class ArrivalInB {
    public String STATUS;
    public String STATUS_MSG;
    public String IVR_STATUS;
    public String IVR_MSG;
    public String IVR_LAST;
    public String TOKEN_STATUS;
    public String TOKEN_MSG;
    public String FSO_DETAIL_ENUM;
}
