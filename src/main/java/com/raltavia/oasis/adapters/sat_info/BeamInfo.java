/*
 * Holds one beam option in the older format, used by BeamOverrideAdapter when it is not in new
 * mode. beamID and outrouteID form each row's label, and the two int indexes travel unchanged to
 * the selection listener.
 */
package com.raltavia.oasis.adapters.sat_info;

public class BeamInfo {
    public String outrouteID;

    public String beamID;
    public int outrouteIndex;
    public int beamIndex;

    public String getOutrouteID() {
        return outrouteID;
    }

    public void setOutrouteID(String outrouteID) {
        this.outrouteID = outrouteID;
    }

    public String getBeamID() {
        return beamID;
    }

    public void setBeamID(String beamID) {
        this.beamID = beamID;
    }

    public int getOutrouteIndex() {
        return outrouteIndex;
    }

    public void setOutrouteIndex(int outrouteIndex) {
        this.outrouteIndex = outrouteIndex;
    }

    public int getBeamIndex() {
        return beamIndex;
    }

    public void setBeamIndex(int beamIndex) {
        this.beamIndex = beamIndex;
    }
}
