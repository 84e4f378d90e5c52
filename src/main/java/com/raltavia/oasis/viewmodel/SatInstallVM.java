/*
 * Backs the satellite install workflow step: it forwards install, QPS, ping, beam, polarization
 * and terminal-info requests to the SatInstallRepository singleton and returns that repository's
 * LiveData for the screen to observe, keeping no request state of its own. It also formats QPS
 * results into display text, tests terminal state codes, builds the latitude/longitude parameter
 * map, and reads or writes SAT_INFO and SAT_INSTALL workflow records through WorkFlowRepository,
 * where each record is stored as a Gson JSON string. init must run before saveDataToDB, because
 * only init fills the arrived-workflow list that the save loop walks.
 */
package com.raltavia.oasis.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;

import com.raltavia.oasis.model.inbound.pojo.Registration.QpsInB;
import com.raltavia.oasis.model.inbound.pojo.Sat_Install.InstallInfo;
import com.raltavia.oasis.model.inbound.pojo.Sat_Install.PolarizationStringData;
import com.raltavia.oasis.model.inbound.pojo.Sat_Install.TerminalIndexInB;
import com.raltavia.oasis.model.inbound.pojo.Terminal.PingTerminal;
import com.raltavia.oasis.model.outbound.database.WorkFlowEntity;
import com.raltavia.oasis.model.outbound.pojo.workflow.SatInfoData;
import com.raltavia.oasis.model.outbound.pojo.workflow.SatInstallData;
import com.raltavia.oasis.repository.SatInstallRepository;
import com.raltavia.oasis.repository.WorkFlowRepository;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.GsonUtil;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.utilities.pojo.WorkFlowEntityAndOrderInB;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;
import com.raltavia.oasis.utilities.pojo.sat_info.Location;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SatInstallVM extends BaseWorkFlowVM {
    /**
     * These are label prefixes that getResponseString puts in front of each QPS field, with one
     * label per output line.
     */
    private static final String TERMINAL_STATE_TEXT_VALUE = "Terminal State Text: ";
    private static final String CURR_SQF_VALUE = "Current SQF Value: ";
    private static final String MAX_SQF_VALUE = "Max SQF Value: ";
    private static final String POINTING_SQF_VALUE = "Pointing SQF Value: ";
    private static final String DOWN_LINK_ESN_VALUE = "Down Link ESN Number: ";
    private static final String LAST_OUT_ROUTE_VALUE = "Last Out Route Center Frequency: ";
    private static final String HARDWARE_VALUE = "Hardware Type: ";
    private static final String LAST_ANTENNA_VALUE = "Last Antenna Pointing Validation: ";
    private static final String OUT_ROUTE_STATE_LEFT_VALUE = "Outroute State Left Tracking: ";
    private static final String TERMINAL_STATE_CODE_VALUE = "Terminal State Code: ";
    /**
     * Holds the in-progress workflows for the order group; init fills it and saveDataToDB reads
     * it. getSatInfoData and getSatInstallData do not use this field and take their own list
     * argument instead.
     */
    private ArrayList<WorkFlowEntityAndOrderInB> mArrivedWorkFlowList;
    /**
     * These are the six terminal state codes that isTerminalStateCodeBelongsToRange accepts.
     * Matching is exact string equality, not a numeric or prefix comparison.
     */
    private static final String VALUE_22_2_1 = "22.2.1";
    private static final String VALUE_22_2_2 = "22.2.2";
    private static final String VALUE_22_2_3 = "22.2.3";
    private static final String VALUE_22_2_4 = "22.2.4";
    private static final String VALUE_22_2_5 = "22.2.5";
    private static final String VALUE_22_2_6 = "22.2.6";
    /**
     * These are the map keys for getParamHashMap. Each key is a double-quoted field name followed
     * by a colon, so the quotes and the colon are part of the key text.
     */
    private static final String BEAM_OVERWRITE = "\"beam_overwrite\":";
    private static final String INPUT_LAT_DEG = "\"input_lat_deg\":";
    private static final String INPUT_LAT_DEG_DEG = "\"input_lat_deg_deg\":";
    private static final String INPUT_LAT_MIN = "\"input_lat_min\":";
    private static final String INPUT_LAT_HEM = "\"input_lat_hem\":";
    private static final String INPUT_LON_DEG = "\"input_lon_deg\":";
    private static final String INPUT_LON_DEG_DEG = "\"input_lon_deg_deg\":";
    private static final String INPUT_LON_MIN = "\"input_lon_min\":";
    private static final String INPUT_LON_HEM = "\"input_lon_hem\":";


    public SatInstallVM(Application application) {
        super(application);
    }

    /**
     * Every LiveData getter below returns an object held by the SatInstallRepository singleton, so
     * the observed results live in the repository, not in this view model.
     */
    public LiveData<PingTerminal> getPingTerminalResponseLiveData() {
        return SatInstallRepository.getInstance().getPingTerminalResponse();
    }

    public LiveData<PingTerminal> getTerminalPingApiResponseLiveData() {
        return SatInstallRepository.getInstance().getTerminalPingApiResponse();
    }

    public LiveData<PingTerminal> getPingTerminalApiResponseLiveData() {
        return SatInstallRepository.getInstance().getPingTerminalApiResponse();
    }

    public LiveData<PingTerminal> getConnectToTerminalApiResponseLiveData() {
        return SatInstallRepository.getInstance().getConnectToTerminalApiResponse();
    }

    public LiveData<QpsInB> getQpsStatusResponseLiveData() {
        return SatInstallRepository.getInstance().getQpsStatusResponse();
    }

    public LiveData<QpsInB> getQpsRequestByUserLiveData() {
        return SatInstallRepository.getInstance().getQpsResponseByUser();
    }

    public LiveData<String> getBeamListResponseLiveData() {
        return SatInstallRepository.getInstance().getBeamDetailResponse();
    }

    public LiveData<InstallInfo> getInstallInfoResponseLiveData() {
        return SatInstallRepository.getInstance().getInstallInfoResponse();
    }

    public LiveData<String> getTerminalTypeResponseLiveData() {
        return SatInstallRepository.getInstance().getTerminalTypeResponse();
    }

    public LiveData<TerminalIndexInB> getTerminalIndexResponseLiveData() {
        return SatInstallRepository.getInstance().getTerminalIndexResponse();
    }

    public LiveData<PolarizationStringData> getPolarizationStringResponseLiveData() {
        return SatInstallRepository.getInstance().getPolarizationStringResponse();
    }

    /**
     * Only fills a new DialogInfo with the given resource ids and button listeners and returns it.
     * Nothing is posted, so the caller decides how to show it. Unlike the SbcUploadVM version, it
     * sets no free-text message.
     */
    public DialogInfo prepareAlertDialog(int dialogType,
                                         int resPosButtonText,
                                         int resNegButtonText,
                                         int resTitle,
                                         int resMessage,
                                         DialogUtil.AlertButtonClickListener positiveButtonListener,
                                         DialogUtil.AlertButtonClickListener negativeAlertDialogListener) {
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.resMessage = resMessage;
        dialogInfo.resTitle = resTitle;
        dialogInfo.dialogType = dialogType;
        dialogInfo.resPosButtonText = resPosButtonText;
        dialogInfo.posClickListener = positiveButtonListener;
        dialogInfo.resNegButtonText = resNegButtonText;
        dialogInfo.negClickListener = negativeAlertDialogListener;
        return dialogInfo;
    }

    @Override
    public void handleNextBtn() {

    }

    /**
     * The request methods below only delegate to the repository singleton and return nothing. Any
     * outcome must be read back from the repository, for example through the LiveData getters
     * above.
     */
    public void iduStatus() {
        SatInstallRepository.getInstance().checkQPSRequest();
    }

    public void qpsRequestByUser() {
        SatInstallRepository.getInstance().checkQPSRequestByUser();
    }

    /**
     * Coordinates are passed as separate strings for degrees, minutes and hemisphere, in the same
     * order the repository method takes them.
     */
    public void getBeamList(String latDegrees, String latMin, String dirNS, String longDegrees, String longMin, String dirEW, String satelliteName) {
        SatInstallRepository.getInstance().getBeamListRequest(latDegrees, latMin, dirNS, longDegrees, longMin, dirEW, satelliteName);
    }

    public void getInstallInfo(String latDegrees, String latMinutes, String dirNS, String longDegrees, String longMinutes, String dirEW, String satelliteName, String userBeam, String userOutroute, String skipAntennaPoint, String beamOverride) {
        SatInstallRepository.getInstance().getInstallInfoRequest(latDegrees, latMinutes, dirNS, longDegrees, longMinutes, dirEW, satelliteName, userBeam, userOutroute, skipAntennaPoint, beamOverride);
    }

    public void getPolarizationStringRequest() {
        SatInstallRepository.getInstance().getPolarizationStringRequest();
    }

    public void getTerminalTypeRequest() {
        SatInstallRepository.getInstance().getTerminalType();
    }

    public void getTerminalIndexRequest() {
        SatInstallRepository.getInstance().getTerminalIndex();
    }

    public void pingRequest() {
        SatInstallRepository.getInstance().checkPingRequest();
    }

    public void connectToTerminalApi() {
        SatInstallRepository.getInstance().connectToTerminalApiRequest();
    }

    public void getSatInfoFour() {
        SatInstallRepository.getInstance().getSatInfoFourRequest();
    }

    public void terminalPingApiRequest() {
        SatInstallRepository.getInstance().checkTerminalPingApiRequest();
    }

    public void pingTerminalApiRequest() {
        SatInstallRepository.getInstance().checkPingTerminalApiRequest();
    }

    /**
     * Appends ten labeled QPS lines to responseString and returns the longer string, so feeding
     * the result back in accumulates a log. Each line is a label, then the field value, then a
     * newline, and the last line gets an extra newline to separate blocks. For example, starting
     * from an empty string, the text begins with "Current SQF Value: " followed by the value and a
     * newline. Null fields print as "null" through string concatenation, but currentQpsResponse
     * itself must be non-null.
     */
    public String getResponseString(String responseString, QpsInB currentQpsResponse) {
        responseString += CURR_SQF_VALUE + currentQpsResponse.currentSQFValue + "\n";
        responseString += MAX_SQF_VALUE + currentQpsResponse.maxSQFValue + "\n";
        responseString += POINTING_SQF_VALUE + currentQpsResponse.pointingSQFValue + "\n";
        responseString += DOWN_LINK_ESN_VALUE + currentQpsResponse.downlinkEsno + "\n";
        responseString += LAST_OUT_ROUTE_VALUE + currentQpsResponse.lastOutrouteCenterFrequency + "\n";
        responseString += HARDWARE_VALUE + currentQpsResponse.hardwareType + "\n";
        responseString += LAST_ANTENNA_VALUE + currentQpsResponse.lastAntennaPointingValidation + "\n";
        responseString += OUT_ROUTE_STATE_LEFT_VALUE + currentQpsResponse.outrouteStLeftTracking + "\n";
        responseString += TERMINAL_STATE_CODE_VALUE + currentQpsResponse.terminalStateCode + "\n";
        responseString += TERMINAL_STATE_TEXT_VALUE + currentQpsResponse.terminalStateText + "\n" + "\n";
        return responseString;
    }

    /**
     * Returns true only when terminalStateCode exactly equals one of the six codes 22.2.1 through
     * 22.2.6; "22.2.7", "22.2" or "22.2.10" all give false. terminalStateCode must be non-null,
     * because equals is called on it.
     */
    public boolean isTerminalStateCodeBelongsToRange(QpsInB qpsInBData) {
        return qpsInBData.terminalStateCode.equals(VALUE_22_2_1) || qpsInBData.terminalStateCode.equals(VALUE_22_2_2)
                || qpsInBData.terminalStateCode.equals(VALUE_22_2_3) || qpsInBData.terminalStateCode.equals(VALUE_22_2_4)
                || qpsInBData.terminalStateCode.equals(VALUE_22_2_5) || qpsInBData.terminalStateCode.equals(VALUE_22_2_6);
    }

    /**
     * Builds a new map with nine entries. beam_overwrite is always "1", and input_lat_deg and
     * input_lon_deg copy the raw strings in satInstallData. The degree, minute and hemisphere
     * entries come from location and are turned into text with String.valueOf. A HashMap keeps no
     * insertion order, so code that iterates it sees the keys in no fixed order.
     */
    public Map<String, String> getParamHashMap(SatInstallData satInstallData, Location location) {
        Map<String, String> paramHashMap = new HashMap<>();
        paramHashMap.put(BEAM_OVERWRITE, "1");
        paramHashMap.put(INPUT_LAT_DEG, satInstallData.latitude);
        paramHashMap.put(INPUT_LAT_DEG_DEG, String.valueOf(location.getLatDegree()));
        paramHashMap.put(INPUT_LAT_HEM, String.valueOf(location.getLatDir()));
        paramHashMap.put(INPUT_LAT_MIN, String.valueOf(location.getLatMin()));
        paramHashMap.put(INPUT_LON_DEG, satInstallData.longitude);
        paramHashMap.put(INPUT_LON_DEG_DEG, String.valueOf(location.getLongDegree()));
        paramHashMap.put(INPUT_LON_HEM, String.valueOf(location.getLongDir()));
        paramHashMap.put(INPUT_LON_MIN, String.valueOf(location.getLongMin()));
        return paramHashMap;
    }

    /**
     * Looks up the SAT_INFO record from the same arrival as the first list entry only, and decodes
     * its stored JSON into SatInfoData. Returns null when the repository finds no such record. An
     * empty list throws IndexOutOfBoundsException from get(0).
     */
    public SatInfoData getSatInfoData(ArrayList<WorkFlowEntityAndOrderInB> mArrivedWorkFlowList) {
        WorkFlowEntity workFlowEntity = WorkFlowRepository.getInstance().getSameArrivalAnotherWorkFlow(mArrivedWorkFlowList.get(0), "SAT_INFO");
        if (workFlowEntity == null) {
            return null;
        }
        String savedData = workFlowEntity.realmGet$workFlowData();
        return GsonUtil.getInstance().fromJson(savedData, SatInfoData.class);
    }

    /**
     * Does the same lookup as getSatInfoData, but for the SAT_INSTALL record that saveDataToDB
     * writes. Returns null when the repository finds none.
     */
    public SatInstallData getSatInstallData(ArrayList<WorkFlowEntityAndOrderInB> mArrivedWorkFlowList) {
        WorkFlowEntity workFlowEntity = WorkFlowRepository.getInstance().getSameArrivalAnotherWorkFlow(mArrivedWorkFlowList.get(0), "SAT_INSTALL");
        if (workFlowEntity == null) {
            return null;
        }
        String savedData = workFlowEntity.realmGet$workFlowData();
        return GsonUtil.getInstance().fromJson(savedData, SatInstallData.class);
    }

    /**
     * Serializes installData to JSON once, then builds one SAT_INSTALL entity per arrived
     * workflow, keyed by that workflow's order id and arrival count. All entities share the same
     * JSON, get the current time and are marked complete whatever the data holds. The whole list
     * is saved in one repository call, so an empty arrived list results in an empty list being
     * saved.
     */
    public void saveDataToDB(SatInstallData installData, int actionID) {
        WorkFlowEntity workFlowEntity;
        ArrayList<WorkFlowEntity> workFlowEntityList = new ArrayList<>();
        String mWorkFlowData = GsonUtil.getInstance().pojoToJsonString(installData);
        for (int i = 0; i < mArrivedWorkFlowList.size(); i++) {
            WorkFlowEntityAndOrderInB workFlowEntityAndOrderInB = mArrivedWorkFlowList.get(i);
            workFlowEntity = new WorkFlowEntity(workFlowEntityAndOrderInB.getOrderId(),
                    "SAT_INSTALL", workFlowEntityAndOrderInB.getArrivalCount());
            workFlowEntity.realmSet$workFlowData(mWorkFlowData);
            workFlowEntity.realmSet$attemptTime(new Date());
            workFlowEntity.realmSet$isComplete(true);
            workFlowEntityList.add(workFlowEntity);
        }
        WorkFlowRepository.getInstance().saveWorkFlow(workFlowEntityList);
    }

    /**
     * Must run before saveDataToDB. It replaces the field with the in-progress workflows of the
     * given order group, and calling it again replaces the list.
     */
    public void init(WorkFlowOrderGroupInfo orderGroupInfo) {
        mArrivedWorkFlowList = WorkFlowRepository.getInstance().getInProgressWorkFlowList(orderGroupInfo.orderGroupInB);
    }
}
