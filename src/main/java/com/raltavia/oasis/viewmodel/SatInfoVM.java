/*
 * Backs the sat info step of a workflow group. init records the group and loads its in-progress
 * workflows, which the save, delete and saved-data checks use. SatInfoData is cached in
 * mSatInfoData and filled by setSatInfoData, by a save, or on demand from stored "SAT_INFO"
 * entities. The sat info option list is fetched from ConfigRepository for one order id chosen from
 * the group, then cached, and the index lookups search it. getDistance measures how far the latest
 * arrival position is from a destination.
 */
package com.raltavia.oasis.viewmodel;

import android.app.Application;

import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.model.inbound.pojo.SatInfoItemInB;
import com.raltavia.oasis.model.outbound.database.WorkFlowEntity;
import com.raltavia.oasis.model.outbound.pojo.workflow.ArrivalData;
import com.raltavia.oasis.model.outbound.pojo.workflow.SatInfoData;
import com.raltavia.oasis.repository.ConfigRepository;
import com.raltavia.oasis.repository.OrderRepository;
import com.raltavia.oasis.repository.WorkFlowRepository;
import com.raltavia.oasis.utilities.constants.Navigation;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.GsonUtil;
import com.raltavia.oasis.utilities.helper.OrderUtil;
import com.raltavia.oasis.utilities.pojo.WorkFlowEntityAndOrderInB;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

public class SatInfoVM extends BaseWorkFlowVM {

    /**
     * Filled by getSatInfoDataItems and refetched only while it is null or empty, so a non-empty
     * list is kept for the life of this instance.
     */
    private ArrayList<SatInfoItemInB> mSatNameList;
    private ArrayList<WorkFlowEntityAndOrderInB> mArrivedWorkFlowList;
    private WorkFlowOrderGroupInfo mWorkFlowOrderGroupInfo;
    /**
     * Cached data; once set, getCurrentArrivalWorkFlowData returns it without reading the
     * database.
     */
    private SatInfoData mSatInfoData;

    public SatInfoVM(Application application) {
        super(application);
    }

    public void setSatInfoData(SatInfoData satInfoData) {
        mSatInfoData = satInfoData;
    }

    @Override
    public void handleNextBtn() {
        // Moves on by setting NEXT_WORKFLOW on the base class's navigation LiveData;
        // LiveData.setValue must be called on the main thread.
        mWorkFlowNavigation.setValue(Navigation.NEXT_WORKFLOW);
    }

    /**
     * Calculate distance b/w 2 lat , long coordinates in KM
     */
    public double getDistance(ArrivalData arrivalData, double destinationLatitude, double destinationLongitude) {

        // The arrival coordinates are stored as strings; parseDouble throws NumberFormatException
        // on non-numeric text and NullPointerException on null.
        double lat1 = Double.parseDouble(arrivalData.latitudeCoordinate);
        double long1 = Double.parseDouble(arrivalData.longitudeCoordinate);


        double theta = destinationLongitude - long1;
        // Spherical law of cosines: degrees are converted to radians, the cosine is clamped to
        // [-1, 1] so rounding cannot push acos out of range, and the angle is multiplied by the
        // Earth radius of 6371 km. For example, two equator points 1° apart give 0.017453 rad ×
        // 6371 ≈ 111.19 km.
        double distance = Math.acos(Math.max(-1.0, Math.min(1.0, Math.sin(lat1 * Math.PI / 180.0) * Math.sin(destinationLatitude * Math.PI / 180.0) + Math.cos(lat1 * Math.PI / 180.0) * Math.cos(destinationLatitude * Math.PI / 180.0) * Math.cos(theta * Math.PI / 180.0)))) * 6371;
        // Locale.US keeps '.' as decimal separator so the rounded text parses back
        distance = Double.parseDouble(String.format(Locale.US, "%.2f", distance));
        return distance;
    }

    public void deleteSatInfoDependentData(WorkFlowOrderGroupInfo workFlowOrderGroupInfo) {
        // Works on the in-progress workflows loaded by init.
        WorkFlowRepository.getInstance().deleteSatInfoDependentWorkFlowData(mArrivedWorkFlowList);
    }

    public boolean isAnySatInfoDependentDataSaved(WorkFlowOrderGroupInfo workFlowOrderGroupInfo) {
        // Checks the in-progress workflows loaded by init.
        return WorkFlowRepository.getInstance().isAnySatInfoDependentDataSaved(mArrivedWorkFlowList);
    }

    /**
     * This method first check current sat info is already present in mSatInfoData variable.
     * If there then return it.
     * Otherwise it loads the sat info saved for the arrived work flows,
     * stores it in mSatInfoData and returns it.
     * If none is saved, returns null.
     */
    public SatInfoData getCurrentArrivalWorkFlowData(WorkFlowOrderGroupInfo workFlowOrderGroupInfo) {
        // If no stored "SAT_INFO" entity is found, null is returned and nothing is cached, so the
        // next call queries again. Otherwise the first element the repository returns is parsed
        // and kept.
        if (mSatInfoData == null) {
            RealmResults<WorkFlowEntity> ownWorkFlowList = WorkFlowRepository.getInstance().getSameArrivalAnotherWorkFlowList(mArrivedWorkFlowList, "SAT_INFO");
            if(FormatUtil.isNullOrEmpty(ownWorkFlowList))
                return null;
            String latestJson = ownWorkFlowList.get(0).realmGet$workFlowData();
            mSatInfoData =  GsonUtil.getInstance().fromJson(latestJson, SatInfoData.class);
        }
        return mSatInfoData;
    }


    public ArrivalData getLatestArrivalData(WorkFlowOrderGroupInfo workFlowOrderGroupInfo) {
        // Not cached: each call parses the group's latest "ARRIVAL" attempt again, or returns null
        // if there is none.
        WorkFlowEntity arrivalWorkFlowEntity = WorkFlowRepository.getInstance().getLatestAttemptByWorkFlowName(workFlowOrderGroupInfo.orderGroupInB, "ARRIVAL");
        if (arrivalWorkFlowEntity != null) {
            String arrivalDataJson = arrivalWorkFlowEntity.realmGet$workFlowData();
            return GsonUtil.getInstance().fromJson(arrivalDataJson, ArrivalData.class);
        }
        return null;
    }

    public void init(WorkFlowOrderGroupInfo workFlowOrderGroupInfo) {
        mWorkFlowOrderGroupInfo = workFlowOrderGroupInfo;
        mArrivedWorkFlowList = WorkFlowRepository.getInstance().getInProgressWorkFlowList(workFlowOrderGroupInfo.orderGroupInB);


    }

    public void saveDataToDB(SatInfoData satInfoData) {
        // Caching before writing means getCurrentArrivalWorkFlowData later returns this object
        // without a database read.
        mSatInfoData = satInfoData;
        ArrayList<WorkFlowEntity> workFlowEntityArrayList = new ArrayList<>();
        String json = GsonUtil.getInstance().pojoToJsonString(satInfoData);
        // Each arrived workflow gets its own "SAT_INFO" entity with the same JSON, and completion
        // comes from isPhaseCompleted.
        for (int i = 0; i < mArrivedWorkFlowList.size(); i++) {
            WorkFlowEntityAndOrderInB workFlowEntityAndOrderInB = mArrivedWorkFlowList.get(i);
            WorkFlowEntity workFlowEntity = new WorkFlowEntity(workFlowEntityAndOrderInB.getOrderId(), "SAT_INFO", workFlowEntityAndOrderInB.getArrivalCount());
            workFlowEntity.realmSet$workFlowData(json);
            workFlowEntity.realmSet$attemptTime(new Date());
            workFlowEntity.realmSet$isComplete(satInfoData.isPhaseCompleted());
            workFlowEntityArrayList.add(workFlowEntity);
        }

        WorkFlowRepository.getInstance().saveWorkFlow(workFlowEntityArrayList);
    }

    /**
     * Exact, case-sensitive match on sat name. An empty name and no match both return 0, the same
     * index as the first item.
     */
    public int getSatIndexBySatName(String name, WorkFlowOrderGroupInfo workFlowOrderGroupInfo) {
        if (FormatUtil.isNullOrEmpty(name))
            return 0;
        mSatNameList = getSatInfoDataItems(workFlowOrderGroupInfo);
        for (int i = 0; i < mSatNameList.size(); i++) {
            if (name.equals(mSatNameList.get(i).getSatName())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Case-insensitive match against name, description or id, and the first matching item wins. An
     * empty input or no match returns 0.
     */
    public int getSatIndexByBasicInfoSat(String selectedBasicInfoSatStr, WorkFlowOrderGroupInfo workFlowOrderGroupInfo) {
        if (FormatUtil.isNullOrEmpty(selectedBasicInfoSatStr))
            return 0;
        mSatNameList = getSatInfoDataItems(workFlowOrderGroupInfo);
        for (int i = 0; i < mSatNameList.size(); i++) {
            SatInfoItemInB aSatInfoItemInB = mSatNameList.get(i);
            if (selectedBasicInfoSatStr.equalsIgnoreCase(aSatInfoItemInB.getSatName())
                    || selectedBasicInfoSatStr.equalsIgnoreCase(aSatInfoItemInB.getSatDesc())
                    || selectedBasicInfoSatStr.equalsIgnoreCase(aSatInfoItemInB.getSatId())) {
                return i;
            }
        }
        return 0;
    }

    public SatInfoItemInB getSatInfoItemByIndex(int position, WorkFlowOrderGroupInfo workFlowOrderGroupInfo) {
        mSatNameList = getSatInfoDataItems(workFlowOrderGroupInfo);
        // An index outside the list throws IndexOutOfBoundsException.
        return mSatNameList.get(position);
    }

    public ArrayList<SatInfoItemInB> getSatInfoDataItems(WorkFlowOrderGroupInfo workFlowOrderGroupInfo) {
        Timber.d("getSatInfolist");
        // A non-empty cached list is reused. An empty result from ConfigRepository is fetched
        // again on the next call.
        if (FormatUtil.isNullOrEmpty(mSatNameList)) {
            // passing orderGroupInB of current order group for which workflow has been accessed to extract its Jupiter order
            String orderId = OrderRepository.getInstance().getFirstJupCurrentArrivalOrFirstInGpOrderId(workFlowOrderGroupInfo.orderGroupInB);
            mSatNameList = ConfigRepository.getInstance().getSatInfoList(orderId);
        }
        return mSatNameList;
    }

    public OrderInB getFirstArrivedJupiterOrderInB(OrderGroupInB orderGroupInB) {
        // Resolves the same order id used for the sat info list to its OrderInB within the group.
        return OrderUtil.getOrderInBByOrderId(orderGroupInB, OrderRepository.getInstance().getFirstJupCurrentArrivalOrFirstInGpOrderId(orderGroupInB));
    }

}
