package com.raltavia.oasis.model.inbound.pojo.Sat_Install;

/**
 * Terminal reply of api/install/pointing_parms, of which only the uplink polarization is kept.
 */
public class PolarizationStringData {
    /**
     * Only this key is declared, so the reply's other keys are not kept.
     */
    public String uplink_pol;
}
