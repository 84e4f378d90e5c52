/*
 * Turns each order group's customer address into a latitude and longitude with a geocoding web
 * request, and publishes each hit as an FsoLocation on one shared single-event stream. There are
 * two entry points. getAddressLatLang runs the lookups one after another on an AsyncTask worker.
 * callAddressLatLangApi enqueues them all at once and matches each reply back to its order through
 * a map keyed by the call's hash code. Callers observe getLatLngSingleLiveEvent for results;
 * lookups that fail or find nothing emit no event.
 */
package com.raltavia.oasis.repository;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.example.android.SingleLiveEvent;
import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.services.ApiClient;
import com.raltavia.oasis.services.api.ServerApi;
import com.raltavia.oasis.utilities.pojo.AddressLocationRemote;
import com.raltavia.oasis.utilities.pojo.FsoLocation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MapRepository {
    private static MapRepository ourInstance = new MapRepository();
    public static final String TAG = MapRepository.class.getSimpleName();
    /**
     * Shared by both lookup paths, so an observer cannot tell which path produced a given
     * location.
     */
    private SingleLiveEvent<FsoLocation> mFsoLocationSingleLiveEvent = new SingleLiveEvent<>();


    public static MapRepository getInstance() {
        if (ourInstance == null) {
            ourInstance = new MapRepository();
        }
        return ourInstance;
    }

    private MapRepository() {
    }

    /**
     * Returns at once; the task then blocks on each request in turn, so results arrive in list
     * order.
     */
    public void getAddressLatLang(ArrayList<OrderGroupInB> fsoList, String key) {
        new AddressLocationAsyncTask(fsoList, key).execute();
    }

    public SingleLiveEvent<FsoLocation> getLatLngSingleLiveEvent() {
        return mFsoLocationSingleLiveEvent;
    }

    /**
     * Declared as an inner (non-static) class so it can post straight into the enclosing
     * repository's event.
     */
    public class AddressLocationAsyncTask extends AsyncTask<Void, Void, Void> {
        private ArrayList<OrderGroupInB> orderGroupInBArrayList;
        private String key;

        public AddressLocationAsyncTask(ArrayList<OrderGroupInB> fsoList, String key) {
            this.orderGroupInBArrayList = fsoList;
            this.key = key;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            for (int i = 0; i < orderGroupInBArrayList.size(); i++) {
                OrderGroupInB orderGroupInB = orderGroupInBArrayList.get(i);
                // Only the first FSO entry of each group is geocoded. Uri.encode percent-escapes
                // the address, so "12 Main St" becomes "12%20Main%20St" and cannot break the query
                // string.
                String add = Uri.encode(orderGroupInB.FSO_ARRAY.get(0).BASIC_INFO.CUST_FULL_ADDRESS);
                // The base host can be swapped through the oasis.url.geocode system property; it
                // must end with a slash, because the path is appended without one.
                String url = System.getProperty("oasis.url.geocode", "https://maps.googleapis.com/") + "maps/api/geocode/json?address=" + add + "&key=" + key;
                ServerApi api = ApiClient.getClient().create(ServerApi.class);
                Call<AddressLocationRemote> call = api.getAddrressLatLang(url);
                try {
                    Response<AddressLocationRemote> response = call.execute();
                    // A non-2xx response skips this address with no log and no event.
                    if (response.isSuccessful()) {
                        AddressLocationRemote addressLocationRemote = response.body();
                        // When there are several matches, only the first result's coordinates are
                        // used.
                        if (addressLocationRemote.getResults().size() > 0) {
                            double latitude = addressLocationRemote.getResults().get(0).getGeometry().getLocation().getLat();
                            double longitude = addressLocationRemote.getResults().get(0).getGeometry().getLocation().getLng();
                            FsoLocation fsoLocation = new FsoLocation();
                            fsoLocation.orderGroupInB = orderGroupInB;
                            fsoLocation.lat = latitude;
                            fsoLocation.lang = longitude;
                            // postValue is needed because this runs on the worker thread; LiveData
                            // hands the value to the main thread, and several posts made before it
                            // runs collapse into the last one.
                            mFsoLocationSingleLiveEvent.postValue(fsoLocation);
                        } else {
                            Log.e(TAG, "Location list is zero");
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * Sends every request at once without blocking; each reply arrives in its own callback, in
     * whatever order the server answers.
     */
    public void callAddressLatLangApi(ArrayList<OrderGroupInB> fsoList, String key) {
        final HashMap<Integer, OrderGroupInB> fsoLocationHashMap = new HashMap<>();
        for (int i = 0; i < fsoList.size(); i++) {
            OrderGroupInB orderGroupInB = fsoList.get(i);
            String add = Uri.encode(orderGroupInB.FSO_ARRAY.get(0).BASIC_INFO.CUST_FULL_ADDRESS);
            String url = System.getProperty("oasis.url.geocode", "https://maps.googleapis.com/") + "maps/api/geocode/json?address=" + add + "&key=" + key;
            ServerApi api = ApiClient.getClient().create(ServerApi.class);
            Call<AddressLocationRemote> call = api.getAddrressLatLang(url);
            // The callback gets only the call object, so the order group is stored under that
            // call's hash code and looked up again from the call handed back in onResponse.
            fsoLocationHashMap.put(call.hashCode(), orderGroupInB);
            call.enqueue(new Callback<AddressLocationRemote>() {
                @Override
                public void onResponse(Call<AddressLocationRemote> call, Response<AddressLocationRemote> response) {
                    AddressLocationRemote addressLocationRemote = response.body();
                    // error responses carry no body
                    if (addressLocationRemote == null) {
                        return;
                    }
                    if (addressLocationRemote.getResults().size() > 0) {
                        double latitude = addressLocationRemote.getResults().get(0).getGeometry().getLocation().getLat();
                        double longitude = addressLocationRemote.getResults().get(0).getGeometry().getLocation().getLng();

                        FsoLocation fsoLocation = new FsoLocation();
                        // The key is the hash code of the call passed to this callback, which must
                        // be the same object enqueued above for the lookup to find the group.
                        fsoLocation.orderGroupInB = fsoLocationHashMap.get(call.hashCode());
                        fsoLocation.lat = latitude;
                        fsoLocation.lang = longitude;

                        // Unlike postValue in the task, setValue delivers synchronously and must
                        // run on the main thread, so this relies on the callback being run there.
                        mFsoLocationSingleLiveEvent.setValue(fsoLocation);
                    } else {
                        Log.e(TAG, "Location list is zero");
                    }
                }

                @Override
                public void onFailure(Call<AddressLocationRemote> call, Throwable t) {

                }
            });
        }
    }
}
