/*
 * Sends the en route calls to the server through one shared instance: one request fetches ETA data
 * for an installer's position, and three post GPS data through the same postGps endpoint. Each
 * request method enqueues a Retrofit call and posts the outcome into its own SingleLiveEvent.
 * Observers get that event from the no-argument method with the same or a similar name. The route,
 * tracking and abort posts send identical requests, and their separate events keep each flow's
 * reply apart from the others.
 */
package com.raltavia.oasis.repository;

import com.example.android.SingleLiveEvent;
import com.raltavia.oasis.model.inbound.pojo.EnRouteInB;
import com.raltavia.oasis.model.inbound.pojo.PostGpsInB;
import com.raltavia.oasis.services.ApiClient;
import com.raltavia.oasis.services.api.ServerApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class EnRouteRepository {


    private static EnRouteRepository mInstance ;
    /**
     * One event per request: the four-argument getEtaResponse fills mGetEtaResponse, and
     * postGpsResponse, postGpsTrackingResponse and postGpsAbortResponse fill the next three fields
     * in that order.
     */
    private SingleLiveEvent<EnRouteInB> mGetEtaResponse = new SingleLiveEvent<>();
    private SingleLiveEvent<PostGpsInB> mPostGpsResponse = new SingleLiveEvent<>();
    private SingleLiveEvent<PostGpsInB> mPostGpsTrackingResponse = new SingleLiveEvent<>();
    private SingleLiveEvent<PostGpsInB> mPostGpsAbortResponse = new SingleLiveEvent<>();



    /**
     * Created on the first call and reused by every later call; the private constructor prevents
     * other instances.
     */
    public static EnRouteRepository getInstance() {
        if (mInstance == null)
            mInstance = new EnRouteRepository();
        return mInstance;
    }


    private EnRouteRepository() {

    }

    // to get eta data
    public void getEtaResponse(String installerId, String latitude, String longitude, String refrenceNumberEta) {

        // Uses the default client and appends language and country from MultilingualRepository
        // after the caller's four values.
        Call<EnRouteInB> call = ApiClient.getClient().create(ServerApi.class).
                getEtaUrl(installerId, latitude, longitude, refrenceNumberEta,MultilingualRepository.getInstance().getLanguage(),MultilingualRepository.getInstance().getCountry());
        Timber.d("check eta url is " + call.request().url().toString());
        call.enqueue(new Callback<EnRouteInB>() {
            @Override
            public void onResponse(Call<EnRouteInB> call, Response<EnRouteInB> response) {
                Timber.d("check eta url Response" + response.isSuccessful());
                // The body is posted whether or not the reply was 2xx; Retrofit's body() is null
                // for a non-2xx status, so observers get null for an error reply just as for a
                // network failure.
                mGetEtaResponse.postValue(response.body());

            }

            @Override
            public void onFailure(Call<EnRouteInB> call, Throwable t) {
                mGetEtaResponse.postValue(null);

            }
        });
    }

    // to post gps data with special command for on route.
    public void postGpsResponse(String token, String locId, String masterFsoId, String frequency, String fso, String san, String latitude, String longitude, String action, String note, String reasonCode, String eta) {

        // The twelve caller values go to postGps in its declared order, with language and country
        // added at the end.
        Call<PostGpsInB> call = ApiClient.getClient().create(ServerApi.class).
                postGps(token, locId, masterFsoId, frequency, fso, san, latitude, longitude, action, note, reasonCode, eta,MultilingualRepository.getInstance().getLanguage(),MultilingualRepository.getInstance().getCountry());
        Timber.d("check postGps url is " + call.request().url().toString());
        call.enqueue(new Callback<PostGpsInB>() {
            @Override
            public void onResponse(Call<PostGpsInB> call, Response<PostGpsInB> response) {
                Timber.d("check postGps url Response" + response.isSuccessful());
                mPostGpsResponse.postValue(response.body());

            }

            @Override
            public void onFailure(Call<PostGpsInB> call, Throwable t) {
                mPostGpsResponse.postValue(null);

            }
        });
    }


    // to post gps data with special command for on tracking.
    public void postGpsTrackingResponse(String token, String locId, String masterFsoId, String frequency, String fso, String san, String latitude, String longitude, String action, String note, String reasonCode, String eta) {

        // Same request as postGpsResponse; only the log text and the event that receives the reply
        // differ.
        Call<PostGpsInB> call = ApiClient.getClient().create(ServerApi.class).
                postGps(token, locId, masterFsoId, frequency, fso, san, latitude, longitude, action, note, reasonCode, eta,MultilingualRepository.getInstance().getLanguage(),MultilingualRepository.getInstance().getCountry());
        Timber.d("check postGpsTracking url is " + call.request().url().toString());
        call.enqueue(new Callback<PostGpsInB>() {
            @Override
            public void onResponse(Call<PostGpsInB> call, Response<PostGpsInB> response) {
                Timber.d("check postGpsTracking url Response" + response.isSuccessful());
                mPostGpsTrackingResponse.postValue(response.body());

            }

            @Override
            public void onFailure(Call<PostGpsInB> call, Throwable t) {
                mPostGpsTrackingResponse.postValue(null);

            }
        });
    }


    // to post gps data with special command for on Abort case.
    public void postGpsAbortResponse(String token, String locId, String masterFsoId, String frequency, String fso, String san, String latitude, String longitude, String action, String note, String reasonCode, String eta) {

        // For the abort post, reasonCode is sent unchanged, and the caller is responsible for
        // filling it.
        Call<PostGpsInB> call = ApiClient.getClient().create(ServerApi.class).
                postGps(token, locId, masterFsoId, frequency, fso, san, latitude, longitude, action, note, reasonCode, eta,MultilingualRepository.getInstance().getLanguage(),MultilingualRepository.getInstance().getCountry());
        Timber.d("check postGpsAbort url is " + call.request().url().toString());
        call.enqueue(new Callback<PostGpsInB>() {
            @Override
            public void onResponse(Call<PostGpsInB> call, Response<PostGpsInB> response) {
                Timber.d("check postGpsAbort url Response" + response.isSuccessful());
                // Abort replies go to their own event, so observers of the route or tracking post
                // never receive them.
                mPostGpsAbortResponse.postValue(response.body());

            }

            @Override
            public void onFailure(Call<PostGpsInB> call, Throwable t) {
                mPostGpsAbortResponse.postValue(null);

            }
        });
    }



    /**
     * This no-argument getEtaResponse returns the event, while the four-argument overload starts
     * the request; both share a name, so the argument list decides which one runs.
     */
    public SingleLiveEvent<EnRouteInB> getEtaResponse() {
        return mGetEtaResponse;
    }

    /**
     * The no-argument postGpsResponse only returns the event; the twelve-argument overload sends
     * the request.
     */
    public SingleLiveEvent<PostGpsInB> postGpsResponse() {
        return mPostGpsResponse;
    }


    public SingleLiveEvent<PostGpsInB> postGpsTrackingResponse() {
        return mPostGpsTrackingResponse;
    }


    public SingleLiveEvent<PostGpsInB> postGpsAbortResponse() {
        return mPostGpsAbortResponse;
    }










}
