/*
 * Requests a satellite beam ID for a location and order, and hands the result to observers through
 * LiveData. fetchBeamId derives the service order and site identifiers from an order group.
 * callBeamIdApi then sends the asynchronous request with the login token and the current language
 * and country. The outcome is posted to the single LiveData that getBeamIdApiResponse exposes, so
 * observers should subscribe before making a call.
 */
package com.raltavia.oasis.utilities;

import android.arch.lifecycle.MutableLiveData;

import com.raltavia.oasis.model.inbound.pojo.BeamInfoInB;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.model.outbound.pojo.workflow.SatInfoData;
import com.raltavia.oasis.repository.LoginRepository;
import com.raltavia.oasis.repository.MultilingualRepository;
import com.raltavia.oasis.repository.OrderRepository;
import com.raltavia.oasis.services.ApiClient;
import com.raltavia.oasis.services.api.ServerApi;
import com.raltavia.oasis.utilities.helper.OrderUtil;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class BeamUtil {
    /**
     * Holds the last beam response; null means the request failed, returned an error status or had
     * an empty body, so observers must check for null.
     */
    private MutableLiveData<BeamInfoInB> mBeamInfoLiveData = new MutableLiveData<>();

    public BeamUtil() {
    }

    public MutableLiveData<BeamInfoInB> getBeamIdApiResponse() {
        return mBeamInfoLiveData;
    }

    public void callBeamIdApi(String satName, String soId, String san, String lat, String lon) {
        String token = LoginRepository.getInstance().getToken();
        // The API takes lat and lon first, in a different order from this method's parameters.
        Call call = ApiClient.getClient().create(ServerApi.class).getBeamId(token, lat, lon, satName, soId, san
                , MultilingualRepository.getInstance().getLanguage(), MultilingualRepository.getInstance().getCountry());
        Timber.d("url for beam " + call.request().url().toString());
        // postValue is used because the callback may run off the main thread; rapid successive
        // posts can be merged, so observers may see only the latest value.
        call.enqueue(new Callback<BeamInfoInB>() {
            @Override
            public void onResponse(Call<BeamInfoInB> call, Response<BeamInfoInB> response) {
                if (response.isSuccessful() && response.body() != null) {
                    Timber.d("beam id is" + response.body().getBeamId());
                    mBeamInfoLiveData.postValue(response.body());
                } else {
                    Timber.d("beam id respone NOT SUCCESS");
                    mBeamInfoLiveData.postValue(null);
                }
            }

            @Override
            public void onFailure(Call<BeamInfoInB> call, Throwable t) {
                Timber.d("beam id onFailure");
                mBeamInfoLiveData.postValue(null);
            }
        });
    }


    /**
     * Picks the order ID from the group via OrderRepository, looks that order up, and sends its
     * SO_ID and SAN together with the satellite name and coordinates from data.
     */
    public void fetchBeamId(SatInfoData data, WorkFlowOrderGroupInfo workFlowOrderGroupInfo) {
        String followOnId = OrderRepository.getInstance().getFirstJupCurrentArrivalOrFirstInGpOrderId(workFlowOrderGroupInfo.orderGroupInB);
        OrderInB orderInB = OrderUtil.getOrderInBByOrderId(workFlowOrderGroupInfo.orderGroupInB, followOnId);
        callBeamIdApi(data.mSatName, orderInB.SO_ID, orderInB.SAN, data.mLat, data.mLong);
    }
}
