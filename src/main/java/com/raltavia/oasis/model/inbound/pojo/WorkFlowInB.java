package com.raltavia.oasis.model.inbound.pojo;

import com.raltavia.oasis.utilities.helper.WorkFlowUtil;

/**
 * One step of an order's WORKFLOW list as the server sends it: step code, required flag ("1") and
 * IS_VSAT_STEP ("1" keeps the step out of the pager).
 */
public class WorkFlowInB {

    public String STEP;
    public String REQ;
    public String IS_VSAT_STEP;

    /**
     * Terminal (VSAT) steps are not interrupted by the auto-sync popup.
     */
    public boolean isBlockAutoSyncPopup() {
        // Decided by the step code alone; IS_VSAT_STEP is not consulted here.
        return WorkFlowUtil.isVsatWFStep(STEP);
    }
}
