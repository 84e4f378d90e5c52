/*
 * Saves and reloads LOS workflow data for every in-progress arrival of an order group, and caches
 * the loaded LOS and SAT_INFO data. init must run first: it clears both caches and loads the
 * arrival list that saveDataToDB and both getters read. saveDataToDB writes the same JSON to each
 * arrival and refreshes the LOS cache, so later reads skip the database. handleNextBtn asks for
 * the next workflow.
 */
package com.raltavia.oasis.viewmodel;

import android.app.Application;

import com.raltavia.oasis.model.inbound.pojo.SatInfoItemInB;
import com.raltavia.oasis.model.outbound.database.WorkFlowEntity;
import com.raltavia.oasis.model.outbound.pojo.workflow.LosData;
import com.raltavia.oasis.model.outbound.pojo.workflow.SatInfoData;
import com.raltavia.oasis.repository.WorkFlowRepository;
import com.raltavia.oasis.utilities.constants.Navigation;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.GsonUtil;
import com.raltavia.oasis.utilities.pojo.WorkFlowEntityAndOrderInB;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;

public class LosVM extends BaseWorkFlowVM {

    private String mOrderId;

    private String mSanID;

    private ArrayList<SatInfoItemInB> mSatNameList;
    private LosData mLosData;
    private SatInfoData mSatInfoData;

    @Override
    public void handleNextBtn() {
        // Posts NEXT_WORKFLOW on the base class's navigation live data.
        mWorkFlowNavigation.setValue(Navigation.NEXT_WORKFLOW);
    }

    private ArrayList<WorkFlowEntityAndOrderInB> mArrivedWorkFlowList;

    public LosVM(Application application) {
        super(application);
    }


    /**
     * Computed once from the first entry of FSO_ARRAY, which must not be empty. For example, SAN
     * S1 and SO_ID F9 give S1, F9. Later calls return the cached value whatever group is passed.
     */
    public String getSanID(WorkFlowOrderGroupInfo workFlowOrderGroupInfo) {

        if (FormatUtil.isNullOrEmpty(mSanID))
            mSanID =
                workFlowOrderGroupInfo.orderGroupInB.FSO_ARRAY.get(0).SAN + ", " + workFlowOrderGroupInfo.orderGroupInB.FSO_ARRAY.get(0).SO_ID;
        return mSanID;
    }

    /**
     * Writes one entry per arrival, keyed by order id, LOS and arrival count, all holding the same
     * JSON and the same completion flag.
     */
    public void saveDataToDB(LosData losData) {

        mLosData = losData;

        ArrayList<WorkFlowEntity> workFlowEntities = new ArrayList<>();
        String losSavedData = GsonUtil.getInstance().pojoToJsonString
                (losData);
        for (int i = 0; i < mArrivedWorkFlowList.size(); i++) {
            WorkFlowEntityAndOrderInB workFlowEntityAndOrderInB = mArrivedWorkFlowList.get(i);
            WorkFlowEntity workFlowEntity = new WorkFlowEntity(workFlowEntityAndOrderInB
                    .getOrderId(),
                    "LOS", workFlowEntityAndOrderInB.getArrivalCount());
            workFlowEntity.realmSet$workFlowData(losSavedData);
            workFlowEntity.realmSet$attemptTime(new Date());
            workFlowEntity.realmSet$isComplete(losData.isPhaseCompleted());

            workFlowEntities.add(workFlowEntity);
        }

        WorkFlowRepository.getInstance().saveWorkFlow(workFlowEntities);
    }

    /**
     * Decodes the first SAT_INFO entry for these arrivals and caches it. When none exists it
     * returns null and leaves the cache empty, so the next call queries again.
     */
    public SatInfoData getCurrentArrivalSatInfoWorkFlowData(WorkFlowOrderGroupInfo orderGroupInfo) {

        if (mSatInfoData == null) {
            RealmResults<WorkFlowEntity> sameArrivalWorkFlows =
                    WorkFlowRepository.getInstance().getSameArrivalAnotherWorkFlowList
                            (mArrivedWorkFlowList, "SAT_INFO");

            if (FormatUtil.isNullOrEmpty(sameArrivalWorkFlows)) {
                return null;
            }

            String workFlowJson = sameArrivalWorkFlows.get(0).realmGet$workFlowData();

            mSatInfoData = GsonUtil.getInstance().fromJson(workFlowJson, SatInfoData.class);

        }

        return mSatInfoData;

    }

    /**
     * Reads the first LOS entry for these arrivals, unless the cache already holds data from an
     * earlier read or save, and returns null when there is none.
     */
    public LosData getCurrentArrivalWorkFlowData(WorkFlowOrderGroupInfo orderGroupInfo) {

        if (mLosData == null) {
            RealmResults<WorkFlowEntity> sameArrivalWorkFlows =
                    WorkFlowRepository.getInstance().getSameArrivalAnotherWorkFlowList
                            (mArrivedWorkFlowList, "LOS");

            if (FormatUtil.isNullOrEmpty(sameArrivalWorkFlows)) {
                return null;
            }

            String workFlowJson = sameArrivalWorkFlows.get(0).realmGet$workFlowData();

            mLosData = GsonUtil.getInstance().fromJson(workFlowJson, LosData.class);

        }

        return mLosData;
    }

    /**
     * Clearing both caches makes the getters reload from the database for the newly loaded
     * arrivals.
     */
    public void init(WorkFlowOrderGroupInfo workFlowOrderGroupInfo) {
        mLosData = null;
        mSatInfoData = null;
        mArrivedWorkFlowList = WorkFlowRepository.getInstance().getInProgressWorkFlowList
                (workFlowOrderGroupInfo.orderGroupInB);
    }

}
