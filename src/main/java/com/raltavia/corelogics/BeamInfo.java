/*
 * Holds one beam choice as beam and outroute identifiers plus their integer indexes;
 * BeamOverrideAdapter reads the identifiers to label its list rows, and the fields are public as
 * well as having getters and setters.
 */
package com.raltavia.corelogics;

public class BeamInfo {
	
	public String beamID;
	public String outrouteID;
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
