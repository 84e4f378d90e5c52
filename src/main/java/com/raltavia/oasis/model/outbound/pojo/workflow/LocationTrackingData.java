/*
 * Collects en-route records into two lists, one for tracking entries and one for abort entries.
 * The getters return the live lists, so changes made by callers show up here.
 */
package com.raltavia.oasis.model.outbound.pojo.workflow;

import java.util.ArrayList;

public class LocationTrackingData {

	private ArrayList<EnRouteData> mEnRouteTrackingList = new ArrayList<>();
	private ArrayList<EnRouteData> mEnRouteAbortList = new ArrayList<>();

	public ArrayList<EnRouteData> getAbortList(){
		return mEnRouteAbortList;
	}

	public ArrayList<EnRouteData> getEnRouteTrackingList() {
		return mEnRouteTrackingList;
	}

	public void putEnRouteTrackingData(EnRouteData enRouteerableObj) {
		mEnRouteTrackingList.add(enRouteerableObj);
	}

	public void putEnRouteAbortData(EnRouteData enRouteerableObj) {
		mEnRouteAbortList.add(enRouteerableObj);
	}
}
