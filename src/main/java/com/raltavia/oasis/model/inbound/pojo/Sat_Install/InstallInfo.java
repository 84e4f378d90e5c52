package com.raltavia.oasis.model.inbound.pojo.Sat_Install;

/**
 * Terminal reply to SendInstallInfo: the dish's pointing angles, the polarization to set, the beam
 * and outroute the terminal selected and the terminal's state afterwards.
 */
public class InstallInfo {
    /**
     * Angles and ids arrive as text; nothing here parses or range-checks them.
     */
    public String azimuth;
    public String elevation;
    public String tilt;
    public String polarization;
    public String selectedUserBeamId;
    public String selectedOutrouteName;
    public String status;
}
