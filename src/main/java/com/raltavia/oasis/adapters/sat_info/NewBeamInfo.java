/*
 * Holds one beam option in the newer format, with every value a string. BeamOverrideAdapter builds
 * row labels from beamID, txPolStr and outrouteID and matches beamID and txPolStr against saved
 * sat info.
 */
package com.raltavia.oasis.adapters.sat_info;

public class NewBeamInfo {
    public String outrouteID;
    /**
     * Compared with String.equals against the saved polarisation, so it must match exactly,
     * including case.
     */
    public String txPolStr;
    public String beamID;
    public String outrouteIndex;
    public String beamChoice;

    public String getBeamChoice() {
        return beamChoice;
    }

    public void setBeamChoice(String beamChoice) {
        this.beamChoice = beamChoice;
    }


    public void setOutrouteIndex(String outrouteIndex) {
        this.outrouteIndex = outrouteIndex;
    }

    public String getOutrouteIndex() {
        return outrouteIndex;
    }

    public String getOutrouteID() {
        return outrouteID;
    }

    public void setOutrouteID(String outrouteID) {
        this.outrouteID = outrouteID;
    }

    public String getTxPolStr() {
        return txPolStr;
    }

    public void setTxPolStr(String txPolStr) {
        this.txPolStr = txPolStr;
    }


    public String getBeamID() {
        return beamID;
    }

    public void setBeamID(String beamID) {
        this.beamID = beamID;
    }
}
