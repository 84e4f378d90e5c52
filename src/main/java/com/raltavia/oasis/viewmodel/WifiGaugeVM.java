/*
 * Handles the gauge step of a workflow for an order group. `init` loads the group's in-progress
 * arrivals. `getCurrentArrivalWorkFlowData` reads the stored GAUGE result for those arrivals once
 * and caches it. `saveDataToDB` writes one GAUGE record per arrival, all with the same JSON.
 * `isStepRequired` reads the REQ flag of the GAUGE entry in the group's workflow items. Call
 * `init` first, because reading and saving both use the arrival list it sets.
 */
package com.raltavia.oasis.viewmodel;

import android.app.Application;

import com.raltavia.oasis.model.inbound.pojo.WorkFlowInB;
import com.raltavia.oasis.model.outbound.database.WorkFlowEntity;
import com.raltavia.oasis.model.outbound.pojo.workflow.WifiGaugeData;
import com.raltavia.oasis.repository.OrderRepository;
import com.raltavia.oasis.repository.WorkFlowRepository;
import com.raltavia.oasis.utilities.constants.Navigation;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.GsonUtil;
import com.raltavia.oasis.utilities.pojo.WorkFlowEntityAndOrderInB;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;

public class WifiGaugeVM extends BaseWorkFlowVM {
    private WorkFlowOrderGroupInfo mWorkFlowOrderGroupInfo;
    private WifiGaugeData mWifiGaugeData;
    /**
     * Arrivals in progress for the group, set by `init`; `saveDataToDB` writes one record for each
     * entry.
     */
    private ArrayList<WorkFlowEntityAndOrderInB> mArrivedWorkFlowList;

    public WifiGaugeVM(Application application) {
        super(application);
    }

    @Override
    public void handleNextBtn() {
        mWorkFlowNavigation.setValue(Navigation.NEXT_WORKFLOW);
    }

    public WifiGaugeData getCurrentArrivalWorkFlowData(WorkFlowOrderGroupInfo workFlowOrderGroupInfo) {

        // Only the first call reads the database; later calls return the cached object, including
        // one set by `saveDataToDB`. The `workFlowOrderGroupInfo` argument is not read here.
        if (mWifiGaugeData == null) {
            RealmResults<WorkFlowEntity> workFlowEntityList = WorkFlowRepository.getInstance().getSameArrivalAnotherWorkFlowList(mArrivedWorkFlowList, "GAUGE");

            if (FormatUtil.isNullOrEmpty(workFlowEntityList))
                return null;

            // Only the first matching record is parsed, since `saveDataToDB` stores identical JSON
            // on every arrival.
            String json = workFlowEntityList.get(0).realmGet$workFlowData();
            mWifiGaugeData = GsonUtil.getInstance().fromJson(json, WifiGaugeData.class);
        }

        return mWifiGaugeData;
    }

    public void init(WorkFlowOrderGroupInfo workFlowOrderGroupInfo) {
        this.mWorkFlowOrderGroupInfo = workFlowOrderGroupInfo;

        mArrivedWorkFlowList = WorkFlowRepository.getInstance().getInProgressWorkFlowList(mWorkFlowOrderGroupInfo.orderGroupInB);

    }

    public void saveDataToDB(WifiGaugeData wifiGaugeData) {
        this.mWifiGaugeData = wifiGaugeData;
        ArrayList<WorkFlowEntity> list = new ArrayList<>();
        String json = GsonUtil.getInstance().pojoToJsonString(wifiGaugeData);

        for (int i = 0; i < mArrivedWorkFlowList.size(); i++) {
            WorkFlowEntityAndOrderInB entity = mArrivedWorkFlowList.get(i);
            WorkFlowEntity workFlowEntity = new WorkFlowEntity(entity.getOrderId(), "GAUGE", entity.getArrivalCount());
            workFlowEntity.realmSet$workFlowData(json);
            workFlowEntity.realmSet$attemptTime(new Date());
            // The record's completion flag follows the gauge data's own phase state rather than
            // being forced true.
            workFlowEntity.realmSet$isComplete(wifiGaugeData.isPhaseCompleted());
            list.add(workFlowEntity);
        }

        WorkFlowRepository.getInstance().saveWorkFlow(list);
    }

    public boolean isStepRequired() {
        // Without a group set through `init` the step counts as not required.
        if (this.mWorkFlowOrderGroupInfo == null || this.mWorkFlowOrderGroupInfo.orderGroupInB == null)
            return false;

        ArrayList<WorkFlowInB> workFlowList = OrderRepository.getInstance().getWorkFlowItemList(this.mWorkFlowOrderGroupInfo.orderGroupInB);
        for (int i = 0; i < workFlowList.size(); i++) {
            WorkFlowInB workFlowInB = workFlowList.get(i);
            // The first GAUGE entry decides: a REQ of "1" (any case) means required, anything else
            // means optional; with no GAUGE entry the method returns false.
            if (workFlowInB.STEP.equalsIgnoreCase("GAUGE"))
                return "1".equalsIgnoreCase(workFlowInB.REQ);
        }
        return false;
    }
}
