/*
 * Saves SAT info as one "SAT_INFO" workflow record for each in-progress workflow of an order
 * group. Every record gets the same JSON data and the completion flag from
 * satInfoData.isPhaseCompleted. All records are passed to WorkFlowRepository in one saveWorkFlow
 * call.
 */
package com.raltavia.oasis.repository;

import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.outbound.database.WorkFlowEntity;
import com.raltavia.oasis.model.outbound.pojo.workflow.SatInfoData;
import com.raltavia.oasis.utilities.helper.GsonUtil;
import com.raltavia.oasis.utilities.pojo.WorkFlowEntityAndOrderInB;

import java.util.ArrayList;
import java.util.Date;

public class SatInfoRepository {

    private static SatInfoRepository mInstance;

    public static SatInfoRepository getInstance() {
        if (mInstance == null) {
            mInstance = new SatInfoRepository();
        }
        return mInstance;
    }

    private SatInfoRepository() {

    }

    public void saveDataToDB(SatInfoData satInfoData, OrderGroupInB orderGroupInB) {
        ArrayList<WorkFlowEntityAndOrderInB> workFlowAndOrderList = WorkFlowRepository.getInstance().getInProgressWorkFlowList(orderGroupInB);

        ArrayList<WorkFlowEntity> workFlowList = new ArrayList<>();

        String data = GsonUtil.getInstance().pojoToJsonString(satInfoData);

        for (int i = 0; i < workFlowAndOrderList.size(); i++) {
            WorkFlowEntityAndOrderInB workFlowAndOrder = workFlowAndOrderList.get(i);
            // A new entity is built from order id and arrival count rather than loaded, so only
            // the fields set here are filled.
            WorkFlowEntity workFlow = new WorkFlowEntity(workFlowAndOrder.getOrderId(), "SAT_INFO", workFlowAndOrder.getArrivalCount());
            workFlow.realmSet$workFlowData(data);
            // Each record takes its own new Date, so the times in one batch can differ slightly.
            workFlow.realmSet$attemptTime(new Date());
            workFlow.realmSet$isComplete(satInfoData.isPhaseCompleted());
            workFlowList.add(workFlow);
        }


        WorkFlowRepository.getInstance().saveWorkFlow(workFlowList);
    }

}
