/*
 * Prepares map data for groups of orders: it starts geocoding through the map repository and
 * re-emits each location the repository reports, turns each group's first order's ESRI coordinates
 * into location entries, and derives a marker colour and label per group. getLatLng rebuilds the
 * shared fsoLocationList and at once publishes the entries dated today or later.
 * setPreviousFsoLocation publishes the earlier ones from that same list. Calling either split
 * before getLatLng publishes an empty list.
 */
package com.raltavia.oasis.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Transformations;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.Log;

import com.example.android.SingleLiveEvent;
import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.repository.MapRepository;
import com.raltavia.oasis.utilities.helper.DateHelper;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.OrderUtil;
import com.raltavia.oasis.utilities.pojo.FsoLocation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MapVM extends AndroidViewModel {

    /**
     * Rebuilt by getLatLng and only read by the two split methods; holds just the groups whose
     * first order had both coordinates.
     */
    private List<FsoLocation> fsoLocationList = new ArrayList<>();
    private SingleLiveEvent<List<FsoLocation>> fsoLocationMutableLiveData = new SingleLiveEvent<>();
    private SingleLiveEvent<List<FsoLocation>> currentFsoLocationMutableLiveData = new SingleLiveEvent<>();
    private SingleLiveEvent<List<FsoLocation>> prevFsoLocationMutableLiveData = new SingleLiveEvent<>();

    public MapVM(@NonNull Application application) {
        super(application);
    }

    public void callLatLangApi(ArrayList<OrderGroupInB> fsoArray) {
        MapRepository.getInstance().callAddressLatLangApi(fsoArray, getApplication().getString(R.string.google_map_key));
    }

    public LiveData<FsoLocation> getFsoLocationLiveData() {
        // Each call builds a new switchMap, so each caller gets its own LiveData; every emitted
        // location is wrapped in a fresh SingleLiveEvent holding only that value.
        return Transformations.switchMap(MapRepository.getInstance().getLatLngSingleLiveEvent(), input ->
                {
                    // Reads the first order of the group, so an emitted location's group must hold
                    // at least one order.
                    Log.e("Address", input.orderGroupInB.FSO_ARRAY.get(0).BASIC_INFO.CUST_FULL_ADDRESS);
                    SingleLiveEvent<FsoLocation> fsoLocationSingleLiveEvent = new SingleLiveEvent<>();
                    fsoLocationSingleLiveEvent.setValue(input);
                    return fsoLocationSingleLiveEvent;
                }
        );
    }

    // used to get color
    public int getGroupColor(OrderGroupInB orderGroup) {
        // Only the first entry of the array OrderUtil returns is used; Color.parseColor throws
        // IllegalArgumentException if that entry is not a colour string.
        ArrayList<String> schdOrderColorArr = getSchdOrderColorArr(orderGroup);
        String color = OrderUtil.getInstance().getGroupOrderStatusColor(schdOrderColorArr, getApplication())[0];
        return Color.parseColor(color);
    }

    private ArrayList<String> getSchdOrderColorArr(OrderGroupInB orderGroupInb) {
        ArrayList<String> schdOrderColorArr = new ArrayList<>();
        for (int i = 0; i < orderGroupInb.FSO_ARRAY.size(); i++) {
            OrderInB orderInB = orderGroupInb.FSO_ARRAY.get(i);
            // Orders scheduled on another date than the group's are skipped, and null or empty
            // status colours are left out, so the list can be empty.
            if (orderGroupInb.groupDate.equals(orderInB.CAL_SCHD_DD)) {
                String orderStatus = orderInB.getOrderStatusColor();
                if (!FormatUtil.isNullOrEmpty(orderStatus)) schdOrderColorArr.add(orderStatus);
            }
        }
        return schdOrderColorArr;
    }

    // used to get title and sub-title
    public String getMarkerText(OrderGroupInB orderGroupInb) {

        // Each label uses the group's first order; the consumer type gives two lines (order id,
        // then SAN), and any other group type gives an empty string.
        if (orderGroupInb.groupType == OrderGroupInB.TYPE_NEP_ENT) {
            return getApplication().getString(R.string.mfso) + " " + orderGroupInb.FSO_ARRAY.get(0).MASTER_FSOID;
        } else if (orderGroupInb.groupType == OrderGroupInB.TYPE_NON_NEP_ENT) {
            return getApplication().getString(R.string.hns_loc) + " " + orderGroupInb.FSO_ARRAY.get(0).BASIC_INFO.LOC_ID;
        } else if (orderGroupInb.groupType == OrderGroupInB.TYPE_NON_NEP_CONSUMER) {
            return getApplication().getString(R.string.fso_id) + " " + orderGroupInb.FSO_ARRAY.get(0).SO_ID + "\n" +
                    getApplication().getString(R.string.san_key) + " " + orderGroupInb.FSO_ARRAY.get(0).SAN;
        }

        return "";
    }

    public void getLatLng(List<OrderGroupInB> orderGroupInbList) {
        // Cleared first so repeated calls replace the list rather than append to it.
        fsoLocationList.clear();

        for (int index = 0; index < orderGroupInbList.size(); index++) {

            String latitude, longitude;
            latitude = orderGroupInbList.get(index).FSO_ARRAY.get(0).BASIC_INFO.ESRI_LAT;
            longitude = orderGroupInbList.get(index).FSO_ARRAY.get(0).BASIC_INFO.ESRI_LONG;

            // Groups whose first order lacks either coordinate are dropped; a non-numeric value
            // makes Double.parseDouble throw NumberFormatException.
            if (latitude != null && longitude != null && !"".equals(latitude) && !"".equals(longitude)) {

                double lat = Double.parseDouble(orderGroupInbList.get(index).FSO_ARRAY.get(0).BASIC_INFO.ESRI_LAT);
                double lang = Double.parseDouble(orderGroupInbList.get(index).FSO_ARRAY.get(0).BASIC_INFO.ESRI_LONG);
                FsoLocation fsoLocation = new FsoLocation();
                fsoLocation.lat = lat;
                fsoLocation.lang = lang;
                fsoLocation.orderGroupInB = orderGroupInbList.get(index);
                fsoLocationList.add(fsoLocation);
            }
        }
        // Only the current split is published here; previous locations need an explicit
        // setPreviousFsoLocation call.
        setCurrentFsoLocation();

    }

    public LiveData<List<FsoLocation>> getFsoLocationMutableLiveData() {
        return fsoLocationMutableLiveData;
    }

    public void setCurrentFsoLocation() {

        Date todayMidNightDate = DateHelper.getInstance().getTodayMidNightDate();
        List<FsoLocation> fsoLocationList1 = new ArrayList<>();

        for (int i = 0; i < fsoLocationList.size(); i++) {
            FsoLocation fsoLocation = fsoLocationList.get(i);
            // Not before midnight means today or later: a group dated exactly at today's midnight
            // lands here, not in the previous list.
            if (!fsoLocation.orderGroupInB.groupDate.before(todayMidNightDate)) {
                fsoLocationList1.add(fsoLocation);
            }
        }
        currentFsoLocationMutableLiveData.setValue(fsoLocationList1);
    }

    public void setPreviousFsoLocation() {

        Date todayMidNightDate = DateHelper.getInstance().getTodayMidNightDate();

        List<FsoLocation> fsoLocationList2 = new ArrayList<>();

        for (int i = 0; i < fsoLocationList.size(); i++) {
            FsoLocation fsoLocation = fsoLocationList.get(i);
            // The exact complement of the test in setCurrentFsoLocation, so for one midnight value
            // each location falls into exactly one of the two lists.
            if (fsoLocation.orderGroupInB.groupDate.before(todayMidNightDate)) {
                fsoLocationList2.add(fsoLocation);
            }
        }
        prevFsoLocationMutableLiveData.setValue(fsoLocationList2);
    }

    public SingleLiveEvent<List<FsoLocation>> getCurrentFsoLocationMutableLiveData() {
        return currentFsoLocationMutableLiveData;
    }

    public SingleLiveEvent<List<FsoLocation>> getPrevFsoLocationMutableLiveData() {
        return prevFsoLocationMutableLiveData;
    }

}
