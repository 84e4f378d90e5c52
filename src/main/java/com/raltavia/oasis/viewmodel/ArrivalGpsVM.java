/*
 * Holds the state of a GPS arrival step: the arrival data, the accuracy text and a
 * coordinate-override flag, all set and read by the screen. It also supplies helpers that build
 * alert DialogInfo objects, check the length format of manually typed coordinates, filter minute
 * input as it is typed, and load the latest saved ARRIVAL workflow for an order group.
 * handleNextBtn is an empty override of BaseWorkFlowVM.
 */
package com.raltavia.oasis.viewmodel;

import android.app.Application;
import android.text.InputFilter;
import android.text.Spanned;

import com.raltavia.oasis.model.outbound.database.WorkFlowEntity;
import com.raltavia.oasis.model.outbound.pojo.workflow.ArrivalData;
import com.raltavia.oasis.repository.WorkFlowRepository;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.GsonUtil;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;

public class ArrivalGpsVM extends BaseWorkFlowVM {

    private boolean mIsCoordinatesOverride = false;

    private String mAccuracy;

    private ArrivalData mArrivalData;

    public ArrivalGpsVM(Application application) {
        super(application);
    }

    /**
     * Only copies the arguments into a new DialogInfo. Nothing is posted, so the caller decides
     * how the dialog is shown.
     */
    public DialogInfo prepareAlertDialog(int dialogType, int resPositiveBtnText, int resNegativeBtnText, int resTitle,
                                         int resMessage, DialogUtil.AlertButtonClickListener positiveBtnListener,
                                         DialogUtil.AlertButtonClickListener negativeBtnListener) {
        DialogInfo infoDialog = new DialogInfo();
        infoDialog.resMessage = resMessage;
        infoDialog.resTitle = resTitle;
        infoDialog.dialogType = dialogType;

        infoDialog.resPosButtonText = resPositiveBtnText;
        infoDialog.posClickListener = positiveBtnListener;

        infoDialog.resNegButtonText = resNegativeBtnText;
        infoDialog.negClickListener = negativeBtnListener;
        return infoDialog;
    }

    /**
     * Checks lengths only, not digits or ranges. Latitude degrees must be 2 characters and
     * longitude degrees 3. Each minutes value must be two characters, a dot, then three
     * characters. For example, "12", "34.567", "123", "45.678" pass, while "34.56" fails.
     */
    public boolean isCoordinateValid(String degreesLat, String decimalLat, String degreesLng, String decimalLng) {

        if (decimalLat.indexOf(".") < 0 || decimalLng.indexOf(".") < 0) {
            return false;
        }

        String[] decimalLatList = decimalLat.split("\\.");
        String[] decimalLngList = decimalLng.split("\\.");

        // String.split drops trailing empty strings, so input such as "34." yields one element and
        // is rejected here, even though it contains a dot.
        if (decimalLatList.length < 2 || decimalLngList.length < 2) {
            return false;
        }

        if (degreesLat.length() != 2) {
            return false;
        } else if (decimalLatList[0].length() != 2 || decimalLatList[1].length() != 3) {
            return false;
        }

        if (degreesLng.length() != 3) {
            return false;
        } else if (decimalLngList[0].length() != 2 || decimalLngList[1].length() != 3) {
            return false;
        }
        return true;
    }

    public void setArrivalData(ArrivalData arrivalData) {
        this.mArrivalData = arrivalData;
    }

    public ArrivalData getArrivalData() {
        return mArrivalData;
    }

    public void setAccuracy(String accuracy) {
        mAccuracy = accuracy;
    }

    public String getAccuracy() {
        return mAccuracy;
    }

    @Override
    public void handleNextBtn() {

    }

    public boolean isCoordinatesOverride() {
        return mIsCoordinatesOverride;
    }

    public void setCoordinatesOverride(boolean coordinatesOverride) {
        mIsCoordinatesOverride = coordinatesOverride;
    }

    /**
     * Builds the text the edit would produce and accepts it only if it matches: an optional first
     * digit from 0 to 5 with an optional second digit, then an optional dot with up to three
     * digits. For example, "59.123" and ".5" pass, while "6" and "1.2345" fail. Returning null
     * keeps the edit and "" drops typed text. For a rejected deletion, where the source is empty,
     * returning the removed span puts it back.
     */
    public InputFilter minuteFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder sbText = new StringBuilder(dest);
            sbText.replace(dstart, dend, source.subSequence(start, end).toString());
            if (!sbText.toString().matches("(([0-5]{1})([0-9]{0,1})?)?(\\.[0-9]{0,3})?")) {
                if (source.length() == 0)
                    return dest.subSequence(dstart, dend);
                return "";
            }
            return null;
        }
    };

    /**
     * Returns null when the group has no ARRIVAL attempt. Otherwise it parses the stored workflow
     * JSON of the latest attempt into ArrivalData.
     */
    public ArrivalData getLastArrivalData(WorkFlowOrderGroupInfo workFlowOrderGroupInfo) {


        WorkFlowEntity lastWorkFlowEntityArrival = WorkFlowRepository.getInstance().getLatestAttemptByWorkFlowName(workFlowOrderGroupInfo.orderGroupInB, "ARRIVAL");
        if(lastWorkFlowEntityArrival!=null){
            return GsonUtil.getInstance().fromJson(lastWorkFlowEntityArrival.realmGet$workFlowData(),ArrivalData.class);
        }

        return null;
    }
}
