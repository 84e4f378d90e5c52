/*
 * Holds one row of the departure list and keeps the complete/incomplete checkbox pair in step with
 * the ivrCode text stored in the row's DepartureData. The four-argument constructor picks the
 * starting state from the warning message: a null or empty message means complete, and any text
 * means incomplete. isRequiredToFlipIvrCodeToIncomplete finds a row whose code still says complete
 * after the user ticked incomplete, and rewrites the code in the same call.
 */
package com.raltavia.oasis.utilities.pojo;

import com.raltavia.oasis.model.inbound.pojo.KeyValue;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.model.outbound.pojo.workflow.DepartureData;
import com.raltavia.oasis.utilities.helper.FormatUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Data item for departure screen's list view adapter
 */
public class DepartureAdapterListItem implements Serializable {
    public int viewType;
    public OrderInB workflowOrderInfo;
    public DepartureData departureData;
    public static final int VIEW_TYPE_DEPARTURE_ORDER = 0;
    public boolean isExpand = true;
    public int arrivalCount = 1;
    public String warningMsg;
    public ArrayList<KeyValue> reasonCodeList;
    public boolean highlightReasonCode = false;
    public boolean isDepartureIncompleteChecked = false;
    public boolean isDepartureCompleteChecked = false;
    public boolean isReasonCodeExempted = false;
    public String latitudeCoordinate = null;
    public String longitudeCoordinate = null;
    public ArrayList<String> deviceList = new ArrayList<>();
    public static final int VIEW_TYPE_REASON_NOTES_ALL = 1;
    public String parentId;

    public DepartureAdapterListItem(ArrayList<KeyValue> reasonCodeList) {
        this.reasonCodeList = reasonCodeList;
    }

    /**
     * Always leaves exactly one of the two flags true: passing true checks complete and clears
     * incomplete, and passing false does the reverse.
     */
    public void updateCheckboxStatus(boolean isCompleteChecked) {
        if (isCompleteChecked) {
            isDepartureCompleteChecked = isCompleteChecked;
            isDepartureIncompleteChecked = !isDepartureCompleteChecked;
        } else if (!isCompleteChecked) {
            isDepartureIncompleteChecked = !isCompleteChecked;
            isDepartureCompleteChecked = isCompleteChecked;
        }
    }

    public DepartureAdapterListItem(OrderInB workflowOrderInfo, String msg, DepartureData dptrData,
                                    ArrayList<KeyValue> reasonCodeList) {
        this.workflowOrderInfo = workflowOrderInfo;
        this.warningMsg = msg;
        this.departureData = dptrData;
        this.reasonCodeList = reasonCodeList;

        if (FormatUtil.isNullOrEmpty(warningMsg)) {
            updateCheckboxStatus(true);
            updateIvrCode(false);
        } else {
            updateCheckboxStatus(false);
            updateIvrCode(true);
        }

    }

    /**
     * Does nothing when departureData is null; otherwise it writes the incomplete text when the
     * flag is true and the complete text when it is false.
     */
    public void updateIvrCode(boolean shouldIncomplete) {
        if (departureData != null &&
                shouldIncomplete)
            departureData.ivrCode = "Departure Incomplete";
        else if (departureData != null)
            departureData.ivrCode = "Departure Complete";
    }

    public void addDevice(String mEsnSn) {
        deviceList.add(mEsnSn);
    }

    /**
     * True only for order rows whose ivrCode exactly equals the complete text. departureData must
     * be set on order rows, because it is read here without a null check.
     */
    public boolean isDepartureComplete() {
        return (viewType == VIEW_TYPE_DEPARTURE_ORDER &&
                departureData.ivrCode.equals("Departure Complete"));
    }

    public boolean isRequiredToFlipIvrCodeToIncomplete() {
        if (isDepartureComplete() && isDepartureIncompleteChecked) {
            departureData.ivrCode = "Departure Incomplete";
            return true;
        }
        return false;
    }

}
