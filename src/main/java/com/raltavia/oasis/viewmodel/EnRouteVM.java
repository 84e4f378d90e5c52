package com.raltavia.oasis.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.location.Location;

import com.google.gson.Gson;
import com.raltavia.oasis.model.inbound.database.PreferenceEntity;
import com.raltavia.oasis.model.inbound.pojo.EnRouteInB;
import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.model.inbound.pojo.PostGpsInB;
import com.raltavia.oasis.model.outbound.database.WorkFlowEntity;
import com.raltavia.oasis.model.outbound.pojo.workflow.EnRouteData;
import com.raltavia.oasis.model.outbound.pojo.workflow.LocationTrackingData;
import com.raltavia.oasis.repository.ConfigRepository;
import com.raltavia.oasis.repository.EnRouteRepository;
import com.raltavia.oasis.repository.LoginRepository;
import com.raltavia.oasis.repository.WorkFlowRepository;
import com.raltavia.oasis.utilities.helper.ConnectionUtil;
import com.raltavia.oasis.utilities.helper.DateHelper;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.GsonUtil;
import com.raltavia.oasis.utilities.helper.OrderUtil;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.utilities.pojo.workflow.OrderAttemptedWorkFlowInfo;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;

/**
 * EnRoute view model class
 *
 * This class supports
 * 1. Api call for eta response list populate
 * 2. API call for enroute submit
 * 3. API call for enRoute abort
 * 4. Offline support for enRoute
 * 5. handle enRoute button enable/disable flow
 */
public class EnRouteVM extends BaseWorkFlowVM
{
    /**
     * Not attempted status code
     */
    private static final int NOT_ATTEMPTED = -1;

    /*enRoute button status, set to 1 when the button is enabled*/
    private int mEnRouteButtonStatus = 2;

    public EnRouteVM(Application application)
    {
        super(application);
    }

    /**
     * Return the get eta response live data
     *
     * @return - live data
     */
    public LiveData<EnRouteInB> getEtaResponseLiveData()
    {
        return EnRouteRepository.getInstance().getEtaResponse();
    }

    /**
     * Return the get post gps response live data
     *
     * @return - live data
     */
    public LiveData<PostGpsInB> postGpsResponseLiveData()
    {
        return EnRouteRepository.getInstance().postGpsResponse();
    }

    /**
     * Return the get post GPS tracking response live data
     *
     * @return  - live data
     */
    public LiveData<PostGpsInB> postGpsTrackingResponseLiveData()
    {
        return EnRouteRepository.getInstance().postGpsTrackingResponse();
    }

    /**
     * Return the get post GPS abort response live data
     *
     * @return  - live data
     */
    public LiveData<PostGpsInB> postGpsAbortResponseLiveData()
    {
        return EnRouteRepository.getInstance().postGpsAbortResponse();
    }

    /**
     * prepare Alert Dialog
     *
     * @param dialogType            - dialog Type
     * @param resPositiveText       - positive button text
     * @param resNegativeText       - negative button text
     * @param resTitle              - title resource id
     * @param resMessage            - message resource id
     * @param message               - message
     * @param mPosButtonClickListener  - positive click listener
     * @param mNegButtonClickListener  - negative click listener
     * @return Dialog info object
     */
    public DialogInfo prepareAlertDialog(int dialogType, int resPositiveText, int resNegativeText,
                                         int resTitle, int resMessage, String message,
                                         DialogUtil.AlertButtonClickListener mPosButtonClickListener,
                                         DialogUtil.AlertButtonClickListener mNegButtonClickListener)
    {
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.resMessage = resMessage;
        dialogInfo.message = message;
        dialogInfo.resTitle = resTitle;
        dialogInfo.dialogType = dialogType;
        dialogInfo.resPosButtonText = resPositiveText;
        dialogInfo.posClickListener = mPosButtonClickListener;
        dialogInfo.resNegButtonText = resNegativeText;
        dialogInfo.negClickListener = mNegButtonClickListener;

        return dialogInfo;
    }

    /**
     * Api call to get eta list
     *
     * @param location - lat, lon object
     */
    public void getEtaResponse(Location location, String locationId)
    {
        EnRouteRepository.getInstance().getEtaResponse(
                LoginRepository.getInstance().getToken(),
                locationId,
                Double.toString(location.getLatitude()),
                Double.toString(location.getLongitude()));
    }

    /**
     * Api Call to put enRoute data
     *
     * @param enRouteData - enRoute data
     */
    public void submitEnRoute(EnRouteData enRouteData, OrderInB orderDetail)
    {
        String[] arrETAList = ConfigRepository.getInstance().getGeneralConfig().ENROUTE_ETA_LIST;
        String[] arrETAListDisp = ConfigRepository.getInstance().getGeneralConfig().ENROUTE_ETA_LIST_DISP;

        String gpsPollingTime = getGpsPollingTime();
        // The configured ETA value at the chosen index is sent unless it parses to -1, in which
        // case the display text at the same index is sent instead. Both arrays must be at least as
        // long as final_eta_index, and every ETA entry must parse as an integer or this throws
        // NumberFormatException.
        String eta = Integer.parseInt(arrETAList[enRouteData.final_eta_index]) == -1 ? arrETAListDisp[enRouteData.final_eta_index] : arrETAList[enRouteData.final_eta_index];

        String locationID = orderDetail.LOC_ID;
        String masterFsoId = "";
        // The master FSO id is only sent for groupType 1000; every other group type sends an empty
        // string.
        if (orderDetail.groupType == OrderGroupInB.TYPE_NEP_ENT)
        {
            masterFsoId = orderDetail.MASTER_FSOID;
        }

        // The same ETA string is passed twice, together with the fixed status text "En Route".
        EnRouteRepository.getInstance().postGpsResponse(LoginRepository.getInstance().getToken(), locationID, masterFsoId, gpsPollingTime,
                orderDetail.SO_ID, orderDetail.SAN, enRouteData.latitude, enRouteData.longitude, "En Route", enRouteData.initial_eta_text, eta, eta);

    }

    /**
     * @return gps polling interval
     *
     */
    public String getGpsPollingTime()
    {
        String gpsPollingTime = ConfigRepository.getInstance().getGeneralConfig().GPS_POLL_TIME;
        // A missing or empty GPS_POLL_TIME falls back to "10", so callers never get null or an
        // empty string.
        gpsPollingTime = FormatUtil.isNullOrEmpty(gpsPollingTime) ? "10" : gpsPollingTime;

        return gpsPollingTime;
    }

    /**
     * Api Call to put enRoute data For Abort Flow
     *
     * @param enRouteData   - enRoute data
     * @param orderDetail   - orderDetail
     *
     */
    public void submitEnRouteAbort(EnRouteData enRouteData, OrderInB orderDetail)
    {
        String[] arrETAList = ConfigRepository.getInstance().getGeneralConfig().ENROUTE_ETA_LIST;
        String[] arrETAListDisp = ConfigRepository.getInstance().getGeneralConfig().ENROUTE_ETA_LIST_DISP;

        String gpsPollingTime = getGpsPollingTime();
        // Uses the same ETA rule as submitEnRoute: a configured value of -1 means the display text
        // is sent.
        String eta = Integer.parseInt(arrETAList[enRouteData.final_eta_index]) == -1 ? arrETAListDisp[enRouteData.final_eta_index] : arrETAList[enRouteData.final_eta_index];

        String locationID = orderDetail.LOC_ID;
        String masterFsoId = "";
        if (orderDetail.groupType == OrderGroupInB.TYPE_NEP_ENT)
        {
            masterFsoId = orderDetail.MASTER_FSOID;
        }

        // The abort post sends the status "Abort - En Route", the user's notes and the reason key
        // in place of the initial ETA text.
        EnRouteRepository.getInstance().postGpsAbortResponse(LoginRepository.getInstance().getToken(), locationID, masterFsoId, gpsPollingTime,
                orderDetail.SO_ID, orderDetail.SAN, enRouteData.latitude, enRouteData.longitude, "Abort - En Route", enRouteData.notes, enRouteData.reasonKey, eta);
    }

    /**
     * return true if connection exist otherwise return false
     *
     * @return true if connection exist otherwise return false
     */
    public boolean isConnectionExist()
    {
        /*1002 - no connection*/
        return ConnectionUtil.getInstance().getConnection(getApplication().getBaseContext()) != 1002;
    }

    /**
     * Save data in DB
     *
     * @param orderDetail - order details
     * @param locationTrackingData - locationTrackingData
     */
    public void saveDataToDB(OrderInB orderDetail, LocationTrackingData locationTrackingData, boolean isDoneTapped)
    {

        ArrayList<WorkFlowEntity> workFlowList = new ArrayList<>();
        String workFlowData = GsonUtil.getInstance().pojoToJsonString(locationTrackingData);
        // The workflow entity is keyed by LOC_ID plus "ENROUTE", which is the same id
        // getLocationTrackingData rebuilds to read it back.
        WorkFlowEntity workFlowEntity = new WorkFlowEntity(orderDetail.LOC_ID, "ENROUTE");
        workFlowEntity.realmSet$workFlowData(workFlowData);
        workFlowEntity.setOrderDetail(orderDetail);
        workFlowEntity.realmSet$attemptTime(new Date());
        // isComplete records whether Done was tapped, so a saved entry can be either a partial or
        // a finished en route.
        workFlowEntity.realmSet$isComplete(isDoneTapped);
        workFlowList.add(workFlowEntity);
        WorkFlowRepository.getInstance().saveWorkFlow(workFlowList);
    }

    /**
     * build enRoute data for offline purpose
     *
     *
     */
    public LocationTrackingData getLocationTrackingData(OrderInB orderDetail)
    {
        LocationTrackingData locationTrackingData = new LocationTrackingData();
        // Must match the key built in saveDataToDB. When nothing is stored, an empty
        // LocationTrackingData is returned, never null.
        String id = orderDetail.LOC_ID + "ENROUTE";
        WorkFlowEntity workFlowEntity = WorkFlowRepository.getInstance().getEnRouteWorkflowData(id);
        if (workFlowEntity != null)
            locationTrackingData = GsonUtil.getInstance().fromJson(workFlowEntity.realmGet$workFlowData(), LocationTrackingData.class);

        return locationTrackingData;
    }

    /**
     * Save EnRoute data in Realm DB
     *
     * @param prefValue - generated json string for En-Route
     */
    public void savePreferenceInBoundInDB(String prefValue)
    {
        PreferenceEntity preferenceEntity = new PreferenceEntity();
        // Stored under the single key "ENROUTE_PREF", so a new save replaces the previous en route
        // data instead of adding another entry.
        preferenceEntity.setValue("ENROUTE_PREF", prefValue);

        Realm realm = Realm.getDefaultInstance();
        // The write is asynchronous, so a getLastEnRouteData call made right after this may still
        // see the old value.
        realm.executeTransactionAsync(r -> r.insertOrUpdate(preferenceEntity));
    }

    /**
     *  Delete saved EnRoute data from Realm DB
     *
     */
    public void deletePreferenceFromDB()
    {
        Realm realm = Realm.getDefaultInstance();
        final RealmResults<PreferenceEntity> data = realm.where(PreferenceEntity.class).equalTo("Key","ENROUTE_PREF").findAll();
        if (data != null && data.size() != 0)
        {
            // Deletes every row stored under "ENROUTE_PREF", which is the key getLastEnRouteData
            // reads.
            realm.executeTransaction(realm1 -> data.deleteAllFromRealm());
        }
    }


    /**
     * find index of data from string arrays
     *
     * @param data          - data
     * @param arrayList     - array list of string
     * @return int, -2 if not found
     */
    public int getIndexInList(String data, String[] arrayList)
    {
        for (int i = 0; i < arrayList.length; i++)
        {
            if (arrayList[i].equals(data))
            {
                return i;
            }
        }

        // -2 means not found, kept apart from -1, which the ETA index code uses to mean no match.
        return -2;
    }

    /**
     * @return eta index we need to highlight in list
     *
     * @param etaFromServer         - eta response from server
     * @param etaArrayFromServer    - eta array response from server
     */
    public int getEtaIndex(String etaFromServer, String[] etaArrayFromServer) {
        /*index to track minimum*/
        int minDiffIdx = -1;
        /*min difference of eta arr and server eta*/
        long minDiff = 1000000;
        // Carries over between iterations, so an entry with no space keeps the unit of the
        // previous entry. It starts as minutes.
        boolean isMin = true;


        /*for loop to remove text, and take only number*/
        for (int i = 0; i < etaArrayFromServer.length; i++)
        {
            String temp = etaArrayFromServer[i];
            // Each entry must parse as a whole integer, otherwise this throws. So an entry with a
            // unit suffix such as "30 min" would fail here before the space scan below is reached.
            // Only positive values are compared.
            int num = Integer.parseInt(temp);
            if (num > 0)
            {
                String actualNum = "";
                for (int idx = 0; idx < temp.length(); idx++)
                {
                    if (temp.charAt(idx) != ' ')
                    {
                        actualNum = actualNum + temp.charAt(idx);
                    }
                    else
                    {
                        idx += 1;
                        // The unit is decided by the first character after the space: 'm' or 'M'
                        // means minutes, anything else means hours. A trailing space would index
                        // past the end of the string.
                        isMin = temp.charAt(idx) == 'm' || temp.charAt(idx) == 'M';
                        break;
                    }
                }

                /*if time is in mins*/
                if (isMin)
                {
                    long diff = Math.abs(Integer.parseInt(etaFromServer) - Integer.parseInt(actualNum));
                    if (diff < minDiff)
                    {
                        minDiff = diff;
                        minDiffIdx = i;
                    }
                }
                else/*time is in hrs*/
                {
                    // Hours are converted to minutes before comparing. For example "2" in hours
                    // becomes 120, and with a server ETA of 100 the difference is 20.
                    int actualNumToMin = Integer.parseInt(actualNum) * 60;
                    long diff = Math.abs(Integer.parseInt(etaFromServer) - actualNumToMin);
                    if (diff < minDiff)
                    {
                        minDiff = diff;
                        minDiffIdx = i;
                    }
                }
            }
        }

        // When there is no exact match and the closest entry is at or below the server ETA, the
        // index moves one step up to the next longer option. This can return length, or 0 when no
        // positive entry was found, since -1 + 1 = 0. With no positive entry and a non-empty
        // array, minDiffIdx is -1 and the array access here throws.
        if ((etaArrayFromServer.length > 0) && (minDiff != 0) && ((Integer.parseInt(etaArrayFromServer[minDiffIdx]) <= Integer.parseInt(etaFromServer))))
        {
            minDiffIdx = minDiffIdx + 1;
        }

        return minDiffIdx;
    }

    /**
     * Find the first FSO of the group which is good for arrival
     * and enable the enRoute button for it.
     *
     * if an FSO was already attempted, return null
     *
     * if user already tapped enRoute for an FSO, that FSO is returned
     *
     * otherwise the first FSO with open arrival is returned, unless it is for second time
     */
    public OrderInB getFirstGoodForArrivalFso(OrderGroupInB orderGroupInB, boolean isForSecondTime)
    {
        // The last saved en route selection decides which FSO wins when the user already tapped a
        // card.
        EnRouteData locationTrackingData = getLastEnRouteData();
        ArrayList<OrderAttemptedWorkFlowInfo> orderAttemptedWorkFlowInfoList =
                WorkFlowRepository.getInstance().getAllAttemptedWorkFlowInfoList(orderGroupInB, "ARRIVAL");
        int attemptStatus;
        for (int i = 0 ; i < orderGroupInB.FSO_ARRAY.size(); i++)
        {
            OrderInB orderInB = orderGroupInB.FSO_ARRAY.get(i);
            attemptStatus = NOT_ATTEMPTED;

            if (orderAttemptedWorkFlowInfoList.size() > 0)
            {
                for (int k = 0; k < orderAttemptedWorkFlowInfoList.size(); k++)
                {
                    if( orderAttemptedWorkFlowInfoList.get(k) != null && orderAttemptedWorkFlowInfoList.get(k).orderId.equals(orderInB.orderId))
                    {
                        // When several attempt entries share an orderId, the last one found wins.
                        attemptStatus = orderAttemptedWorkFlowInfoList.get(k).attemptStatus;
                    }
                }
            }

            if (OrderUtil.getInstance().isLocationIdExist(orderInB))
            {
                /*Check if FSO already attempted*/
                if (attemptStatus == OrderAttemptedWorkFlowInfo.STATUS_DEPARTURE_NOT_ATTEMPTED)
                {
                    return null;
                }

                /*check already user tapped any FSO Card*/
                if (locationTrackingData != null)
                {
                    if ((orderInB.LOC_ID).equals(locationTrackingData.locId))
                    {
                        // Once the button status is set to 1 it is never reset by this method. A
                        // null return leaves the earlier value in place.
                        mEnRouteButtonStatus = 1;
                        return orderInB;
                    }
                }

                /*if arrival is open and not visited or not attempted*/
                if ((orderInB.isArrivalOpen()) && ((attemptStatus == OrderAttemptedWorkFlowInfo.STATUS_DEPARTURE_INCOMPLETE) || (attemptStatus == NOT_ATTEMPTED)))
                {
                    // For groupType 1000, only a service order scheduled for today qualifies.
                    // Groups 1001 and 1002 need no date check.
                    if (orderInB.groupType == OrderGroupInB.TYPE_NEP_ENT && orderInB.CAL_SCHD_DD != null && DateHelper.getInstance().isCurrentDate(orderInB.CAL_SCHD_DD) && orderInB.isService())
                    {
                        // On the second pass a qualifying FSO is skipped, not returned, and the
                        // loop continues with the next FSO.
                        if (!isForSecondTime)
                        {
                            mEnRouteButtonStatus = 1;
                            return orderInB;
                        }
                    } else if (orderInB.groupType == OrderGroupInB.TYPE_NON_NEP_CONSUMER || orderInB.groupType == OrderGroupInB.TYPE_NON_NEP_ENT)
                    {
                        if (!isForSecondTime)
                        {
                            mEnRouteButtonStatus = 1;
                            return orderInB;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * @return         mEnRouteButtonStatus - enRoute enable/disable button status
     *
     */
    public int getEnRouteButtonStatus()
    {
        return mEnRouteButtonStatus;
    }

    /**
     * Next button tap is not handled for enRoute
     *
     */
    @Override
    public void handleNextBtn(){}

    /**
     * @return will return last enRoute data
     *
     */
    public EnRouteData getLastEnRouteData()
    {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<PreferenceEntity> preferenceEntity = realm.where(PreferenceEntity.class)
                .equalTo("Key","ENROUTE_PREF").findAll();

        if (preferenceEntity != null && preferenceEntity.size() != 0)
        {
            PreferenceEntity etaResponseTemp = preferenceEntity.get(0);
            // Only the first stored row is read. The value must be JSON that maps to EnRouteData.
            EnRouteData etaResponsePojo = new Gson().fromJson(etaResponseTemp.getValue(), EnRouteData.class);
            return etaResponsePojo;
        }

        return null;
    }

}
