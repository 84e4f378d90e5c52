/*
 * Holds beam and outroute values as strings, with a getter and a setter for each of its five
 * fields. The fields are also public, so callers can read or write them directly. No method checks
 * or converts the values.
 */
package com.raltavia.corelogics;

public class NewBeamInfo {

    public String beamChoice;
    public String beamID;
    public String outrouteIndex;
    public String outrouteID;
    public String txPolStr;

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
