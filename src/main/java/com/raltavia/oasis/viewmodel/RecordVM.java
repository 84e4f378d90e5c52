/*
 * Builds the flat list of rows for an order group's record screen, publishes it through a
 * SingleLiveEvent, and edits that list in place as the user expands or collapses sections; it also
 * sends an IVR status request, deletes captured work-flow data and posts dialog events.
 * getRecordScreenData produces a collapsed list of heading rows, while expandAllWorkFlow produces
 * the fully expanded list. The expand and collapse methods find a heading row and then insert or
 * remove the rows after it, up to the next heading or footer. Each expansion rebuilds the
 * work-flow id → order id → entity map from RecordRepository and turns each entity's stored JSON
 * into display rows with per-work-flow formatters. mOrderGroupInB is set by getRecordScreenData,
 * and mArrivedFSOList is filled lazily; the expand methods that check mOrderGroupInB return
 * unchanged until getRecordScreenData has run.
 */
package com.raltavia.oasis.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.Html;

import com.example.android.SingleLiveEvent;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.pojo.AssetItemInB;
import com.raltavia.oasis.model.inbound.pojo.BOMQuestionInB;
import com.raltavia.oasis.model.inbound.pojo.IvOvtData;
import com.raltavia.oasis.model.inbound.pojo.IvSignOffData;
import com.raltavia.oasis.model.inbound.pojo.IvrCheckInB;
import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.model.inbound.pojo.OvtSignOffData;
import com.raltavia.oasis.model.inbound.pojo.QuestionInB;
import com.raltavia.oasis.model.inbound.pojo.SqfData;
import com.raltavia.oasis.model.inbound.pojo.WorkFlowInB;
import com.raltavia.oasis.model.outbound.database.WorkFlowEntity;
import com.raltavia.oasis.model.outbound.pojo.deviceinfo.DeviceInfoData;
import com.raltavia.oasis.model.outbound.pojo.workflow.ActivationData;
import com.raltavia.oasis.model.outbound.pojo.workflow.ArrivalData;
import com.raltavia.oasis.model.outbound.pojo.workflow.AuditData;
import com.raltavia.oasis.model.outbound.pojo.workflow.BomData;
import com.raltavia.oasis.model.outbound.pojo.workflow.CustomerAcceptData;
import com.raltavia.oasis.model.outbound.pojo.workflow.DepartureData;
import com.raltavia.oasis.model.outbound.pojo.workflow.DiagnosisData;
import com.raltavia.oasis.model.outbound.pojo.workflow.EnRouteData;
import com.raltavia.oasis.model.outbound.pojo.workflow.ImageData;
import com.raltavia.oasis.model.outbound.pojo.workflow.InstallationExtraData;
import com.raltavia.oasis.model.outbound.pojo.workflow.LinkingOrderInfo;
import com.raltavia.oasis.model.outbound.pojo.workflow.LocationTrackingData;
import com.raltavia.oasis.model.outbound.pojo.workflow.LosData;
import com.raltavia.oasis.model.outbound.pojo.workflow.OtherBomAsset;
import com.raltavia.oasis.model.outbound.pojo.workflow.PhotoData;
import com.raltavia.oasis.model.outbound.pojo.workflow.PreSignData;
import com.raltavia.oasis.model.outbound.pojo.workflow.RegistrationData;
import com.raltavia.oasis.model.outbound.pojo.workflow.SafetyData;
import com.raltavia.oasis.model.outbound.pojo.workflow.SatInfoData;
import com.raltavia.oasis.model.outbound.pojo.workflow.SatInstallData;
import com.raltavia.oasis.model.outbound.pojo.workflow.SbcUploadData;
import com.raltavia.oasis.model.outbound.pojo.workflow.SignatureData;
import com.raltavia.oasis.model.outbound.pojo.workflow.WifiGaugeData;
import com.raltavia.oasis.model.outbound.pojo.workflow.ZtpData;
import com.raltavia.oasis.model.outbound.pojo.workflow.ZtpDataPoJo;
import com.raltavia.oasis.repository.ConfigRepository;
import com.raltavia.oasis.repository.IvCheckRepository;
import com.raltavia.oasis.repository.LoginRepository;
import com.raltavia.oasis.repository.MultilingualRepository;
import com.raltavia.oasis.repository.OrderRepository;
import com.raltavia.oasis.repository.RecordRepository;
import com.raltavia.oasis.repository.SafetyRepository;
import com.raltavia.oasis.repository.WorkFlowRepository;
import com.raltavia.oasis.utilities.constants.Constant;
import com.raltavia.oasis.utilities.helper.ConnectionUtil;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.EnviroUtil;
import com.raltavia.oasis.utilities.helper.FileUtil;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.GpsUtil;
import com.raltavia.oasis.utilities.helper.GsonUtil;
import com.raltavia.oasis.utilities.helper.OrderUtil;
import com.raltavia.oasis.utilities.helper.PreferenceRepository;
import com.raltavia.oasis.utilities.helper.WorkFlowUtil;
import com.raltavia.oasis.utilities.helper.camera.BarcodeUtil;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.utilities.pojo.KeyValuePair;
import com.raltavia.oasis.utilities.pojo.RecordItem;
import com.raltavia.oasis.utilities.pojo.UploadStatusData;
import com.raltavia.oasis.utilities.pojo.WorkFlowEntityAndOrderInB;
import com.raltavia.oasis.view.custom.allrecord.ExpandBorderItemDecoration;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class RecordVM extends AndroidViewModel {
    private static final String TOKEN_KEY = "token";
    /**
     * The two list keys carry their own leading "&", so checkIvrStatus can append them straight
     * after the token value. For two ids the query becomes
     * "token=<t>&fsocount=2&fsolist=<id1>,<id2>", followed by the language and country pairs.
     */
    private static final String FSO_COUNT_KEY = "&fsocount";
    private static final String FSO_LIST_KEY = "&fsolist";
    /**
     * These three ids name sections that this class adds itself, after the repository-driven work
     * flows. getWorkFlowDisplayName resolves them to string resources, and expandWorkFlow builds
     * their child rows by hand.
     */
    private static final String WORKFLOW_ID_UPLOAD_SECTION = "key_upload_section";
    private static final String WORKFLOW_ID_DEVICE_INFO = "key_device_info";
    private static final String WORKFLOW_ID_ATTACHMENT = "key_attachments";
    /**
     * Work flows listed here get no view-type-9 sub-header row in
     * getAllOrderRecordItemByWorkFlowId. expandAllOrdersByWorkFlow and collapseAllOrdersByWorkFlow
     * treat the row right after a heading as that sub-header, so they expect it to be present.
     */
    private static final String[] NO_EXPAND_REQ_WORKFLOWS = {"ENROUTE", WORKFLOW_ID_UPLOAD_SECTION, WORKFLOW_ID_DEVICE_INFO, "LOS"};
    /**
     * Read only through isWorkFlowNavigationReq. It returns false for the three synthetic
     * sections, so the view can tell which headings have no work-flow screen to open.
     */
    private static final String[] NO_NAVIGATE_REQ_WORKFLOWS = {WORKFLOW_ID_UPLOAD_SECTION, WORKFLOW_ID_DEVICE_INFO, WORKFLOW_ID_ATTACHMENT};
    /**
     * For LOS, getAllOrderRecordItemByWorkFlowId returns an empty list, so its heading gets no
     * per-order rows. LOS content still appears under the attachment section.
     */
    private static final String[] NO_ORDERLIST_REQ_WORKFLOWS = {"LOS"};
    /**
     * The array order fixes the order of attachment groups under each order.
     * getAllAttachmentRecordItem emits a group only for ids that are keys of the record map, so an
     * id that is missing from the map is left out silently.
     */
    String[] mAttachmentWorkflowList = {"SAFETY", "S1", "S2", "PHOTO", "LOS"};
    /**
     * Maps a work-flow id to its upload status code. Only getRecordScreenData assigns it.
     * expandAllWorkFlow reads whatever that call left here, and before the first call every lookup
     * falls back to 4.
     */
    private LinkedHashMap<String, Integer> mWorkFlowUploadStatusRecordMap;
    private OrderGroupInB mOrderGroupInB;
    /**
     * This is the list the view renders. The expand and collapse methods fetch this same ArrayList
     * with getValue, mutate it and set it again, so row indexes that are passed in from the view
     * refer to this instance.
     */
    private SingleLiveEvent<ArrayList<RecordItem>> mRecordItemListLiveData = new SingleLiveEvent<>();
    private SingleLiveEvent<DialogInfo> mDialogInfoSingleLiveEvent = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> mDeleteCompletedSingleLiveEvent = new SingleLiveEvent<>();
    /**
     * Cache of the in-progress entity and order pairs for mOrderGroupInB, filled by
     * getInProgressWorkFlowList. It is refetched only while it is null or empty.
     */
    private ArrayList<WorkFlowEntityAndOrderInB> mArrivedFSOList;
    /**
     * Configured display names keyed by work-flow id. The JSON is read once, in the constructor.
     */
    private JsonObject mWorkFlowDisplayNameJsonObject;
    private ExpandBorderItemDecoration mExpandBorderItemDecoration;

    public void updateBorderDecorator(ExpandBorderItemDecoration e) {
        mExpandBorderItemDecoration = e;
    }

    /**
     * Shared GpsUtil instance. DecimalToDMS stores its result inside this object, and the getters
     * in createEnRouteHistoryData read it back right after.
     */
    private GpsUtil mGpsUtil;

    public RecordVM(@NonNull Application application) {
        super(application);
        // The display-name JSON is fetched once here and is not reloaded, so a configuration
        // change made later is not seen by this instance.
        mWorkFlowDisplayNameJsonObject = ConfigRepository.getInstance().getWorkFlowDisplayNameJsonObject();
        mGpsUtil=GpsUtil.getInstance();

    }

    public SingleLiveEvent<ArrayList<RecordItem>> getRecordItemList() {
        return mRecordItemListLiveData;
    }

    /**
     * The three synthetic ids are matched case-insensitively against string resources. Any other
     * id is looked up as an exact key in the configured JSON, and the raw id is returned when the
     * JSON is absent or lacks the key; for example, "DEPT" with no entry is displayed as "DEPT".
     */
    private String getWorkFlowDisplayName(String workFlowId) {
        if (workFlowId.equalsIgnoreCase(WORKFLOW_ID_ATTACHMENT)) {
            return getApplication().getResources().getString(R.string.attachments);
        }
        if (workFlowId.equalsIgnoreCase(WORKFLOW_ID_DEVICE_INFO)) {
            return getApplication().getResources().getString(R.string.device_info);
        }
        if (workFlowId.equalsIgnoreCase(WORKFLOW_ID_UPLOAD_SECTION)) {
            return getApplication().getResources().getString(R.string.upload_section);
        }
        if (mWorkFlowDisplayNameJsonObject != null && mWorkFlowDisplayNameJsonObject.has(workFlowId)) {
            return mWorkFlowDisplayNameJsonObject.get(workFlowId).getAsString();
        } else {
            return workFlowId;
        }
    }

    /**
     * Looks at the first good-for-arrival order of the group only. getEnRouteRecordItem returns a
     * row whenever a stored ENROUTE entity exists, so this is true exactly when that order has an
     * entity under its LOC_ID followed by "ENROUTE".
     */
    private boolean isEnrouteDataAvailable() {
        if (mOrderGroupInB == null) {
            return false;
        }
        OrderInB orderInB = OrderUtil.getInstance().getFirstGoodForArrivalFso(mOrderGroupInB);
        if (orderInB == null) {
            return false;
        }
        ArrayList<RecordItem> trackingList = getEnRouteRecordItem(orderInB);
        return !FormatUtil.isNullOrEmpty(trackingList);
    }

    /**
     * Fetches lazily and keeps the result in mArrivedFSOList. An empty result is not treated as
     * cached, so it is fetched again on the next call. With no group set it returns a new empty
     * list and stores nothing.
     */
    private ArrayList<WorkFlowEntityAndOrderInB> getInProgressWorkFlowList() {
        if (FormatUtil.isNullOrEmpty(mArrivedFSOList)) {
            if (mOrderGroupInB == null) {
                return new ArrayList<>();
            }
            mArrivedFSOList = WorkFlowRepository.getInstance().getInProgressWorkFlowList(mOrderGroupInB);
        }
        return mArrivedFSOList;
    }


    /**
     * Stores the group that every later expand call depends on, then publishes the collapsed view:
     * an en-route heading, one heading per work flow in map order except PHOTO, the attachment,
     * device-info and upload sections, and a footer row.
     */
    public void getRecordScreenData(OrderGroupInB orderGroupInB) {
        ArrayList<RecordItem> recordItemList = new ArrayList<>();
        mOrderGroupInB = orderGroupInB;
        boolean isEnRouteData = isEnrouteDataAvailable();

        // When there is no en-route data but the repository reports an attempted order, an empty
        // list is published: no headings and no footer. The method stops here, so
        // mWorkFlowUploadStatusRecordMap keeps its earlier value.
        if (!isEnRouteData && WorkFlowRepository.getInstance().isAnyOrderAttempted(mOrderGroupInB)) {
            mRecordItemListLiveData.setValue(recordItemList);
            return;
        }
        // The work-flow names, the in-progress list and the group together decide which work flows
        // and orders appear in the map. The LinkedHashMap keeps the repository's ordering for the
        // heading loop below.
        ArrayList<WorkFlowInB> workFlowNameList = OrderRepository.getInstance().getWorkFlowNameListForRecordScreen(mOrderGroupInB);
        LinkedHashMap<String, LinkedHashMap<String, ArrayList<WorkFlowEntity>>> workFlowOrderGroupRecordMap =
                RecordRepository.getInstance().getWorkFlowOrderGroupRecordMap(mOrderGroupInB, getInProgressWorkFlowList(), workFlowNameList);
        // This must be stored before the headings are built, because getUploadStatusByWorkFlowId
        // reads it for each heading, the en-route row included.
        mWorkFlowUploadStatusRecordMap = RecordRepository.getInstance().getWorkFlowUploadStatusRecordMap(workFlowOrderGroupRecordMap);
        ArrayList<String> workFlowCompleteStatus = getWorkFlowCompleteStatus();
        //added enroute view for main screen
        RecordItem enrouteItem = new RecordItem();
        enrouteItem.setText(getWorkFlowDisplayName("ENROUTE"));
        enrouteItem.setViewType(0);
        enrouteItem.setWorkFlowId("ENROUTE");
        // The en-route heading's completion comes from the stored en-route entity, not from
        // getWorkFlowCompleteStatus, which covers only the repository work flows and DEPT.
        enrouteItem.setComplete(isEnRouteData);
        enrouteItem.setUploadStatus(getUploadStatusByWorkFlowId(enrouteItem.getWorkFlowId()));
        enrouteItem.setIsExpand(false);
        recordItemList.add(enrouteItem);
        for (String workFlowId : workFlowOrderGroupRecordMap.keySet()) {
            //skip photo data
            if (workFlowId.equalsIgnoreCase("PHOTO")) {
                continue;
            }
            RecordItem recordItem = new RecordItem();
            recordItem.setText(getWorkFlowDisplayName(workFlowId));
            // A work flow counts as complete only when its id appears in the list from
            // getWorkFlowCompleteStatus. That list is empty when the group has no latest-arrival
            // entities.
            boolean isComplete = workFlowCompleteStatus.contains(workFlowId);
            recordItem.setViewType(0);
            recordItem.setIsExpand(false);
            recordItem.setUploadStatus(getUploadStatusByWorkFlowId(workFlowId));
            recordItem.setWorkFlowId(workFlowId);
            recordItem.setComplete(isComplete);
            recordItem.setWorkFlowImageResoure(WorkFlowUtil.getDrawableIdForWorkFlow(getApplication(), workFlowId));
            recordItemList.add(recordItem);
        }

        // The en-route row has already been added, so this check passes whenever execution gets
        // here, and the three synthetic sections are added on every run that was not stopped by
        // the early return.
        if (recordItemList.size() > 0) {
            RecordItem attachmentRecordItem = new RecordItem();
            attachmentRecordItem.setText(getWorkFlowDisplayName(WORKFLOW_ID_ATTACHMENT));
            attachmentRecordItem.setViewType(0);
            attachmentRecordItem.setWorkFlowId(WORKFLOW_ID_ATTACHMENT);
            attachmentRecordItem.setIsExpand(false);
            recordItemList.add(attachmentRecordItem);
            // The attachment heading's status is aggregated over the attachment rows of every
            // latest-arrival order. Without latest arrivals, the heading keeps RecordItem's
            // default upload status.
            RealmResults<WorkFlowEntity> uploadSectionList = WorkFlowRepository.getInstance().getLatestArrivalForOrderGroup(mOrderGroupInB);
            if (!FormatUtil.isNullOrEmpty(uploadSectionList)) {
                ArrayList<RecordItem> attachmentRecordItemList = new ArrayList<>();
                for (int count = 0; count < uploadSectionList.size(); count++) {
                    ArrayList<RecordItem> allAttachmentRecordItemList =
                            getAllAttachmentRecordItem(workFlowOrderGroupRecordMap, uploadSectionList.get(count).realmGet$orderId());
                    if (!FormatUtil.isNullOrEmpty(allAttachmentRecordItemList)) {
                        attachmentRecordItemList.addAll(allAttachmentRecordItemList);
                    }
                }
                // See getAttachmentUploadStatus for how mixed row statuses fold into one code.
                attachmentRecordItem.setUploadStatus(getAttachmentUploadStatus(attachmentRecordItemList));
            }
        }


        if (recordItemList.size() > 0) {
            RecordItem deviceInfoRecordItem = new RecordItem();
            deviceInfoRecordItem.setText(getWorkFlowDisplayName(WORKFLOW_ID_DEVICE_INFO));
            deviceInfoRecordItem.setViewType(0);
            deviceInfoRecordItem.setWorkFlowId(WORKFLOW_ID_DEVICE_INFO);
            deviceInfoRecordItem.setIsExpand(false);
            recordItemList.add(deviceInfoRecordItem);
        }


        if (recordItemList.size() > 0) {
            RecordItem uploadSectionRecordItem = new RecordItem();
            uploadSectionRecordItem.setText(getWorkFlowDisplayName(WORKFLOW_ID_UPLOAD_SECTION));
            uploadSectionRecordItem.setViewType(0);
            uploadSectionRecordItem.setWorkFlowId(WORKFLOW_ID_UPLOAD_SECTION);
            uploadSectionRecordItem.setIsExpand(false);
            recordItemList.add(uploadSectionRecordItem);
        }
        // The footer must stay last. The collapse loops stop at view type 13 or 0, so this row
        // bounds the final section.
        RecordItem footerRecordItem = new RecordItem();
        footerRecordItem.setViewType(13);
        recordItemList.add(footerRecordItem);
        mRecordItemListLiveData.setValue(recordItemList);
    }

    /**
     * Returns 4 both when the map has not been built and when the id has no entry. For example, a
     * call before getRecordScreenData has run returns 4 for every id.
     */
    private int getUploadStatusByWorkFlowId(String workFlowId) {
        if (mWorkFlowUploadStatusRecordMap == null) {
            return 4;
        }
        Integer statusCode = mWorkFlowUploadStatusRecordMap.get(workFlowId);
        if (statusCode == null) {
            return 4;
        }
        return statusCode;
    }

    /**
     * A plain text row (view type 6) with the given indentation, holding the no-data-captured
     * string. Used wherever a section or order has nothing to show.
     */
    private RecordItem getNoDataCapturedRecordItem(int indentation) {
        RecordItem recordItem = new RecordItem();
        recordItem.setViewType(6);
        recordItem.setIndentation(indentation);
        recordItem.setText(getApplication().getResources().getString(R.string.no_data_captured));
        return recordItem;
    }

    /**
     * Turns one order's entities for one work flow into detail rows. If the work flow has no order
     * map, only the attachment id gets content, built by getAllAttachmentRecordItem; every other
     * id gets an empty list.
     */
    private ArrayList<RecordItem> getRecordItem(String workFlowId, String orderId, LinkedHashMap<String, LinkedHashMap<String, ArrayList<WorkFlowEntity>>>
            workFlowOrderGroupRecordMap) {
        LinkedHashMap<String, ArrayList<WorkFlowEntity>> orderRecordMap = workFlowOrderGroupRecordMap.get(workFlowId);
        if (orderRecordMap == null || orderRecordMap.size() == 0) {
            if (workFlowId.equalsIgnoreCase(WORKFLOW_ID_ATTACHMENT)) {
                ArrayList<RecordItem> attachmentRecordItems = getAllAttachmentRecordItem(workFlowOrderGroupRecordMap, orderId);
                if (!FormatUtil.isNullOrEmpty(attachmentRecordItems)) {
                    return attachmentRecordItems;
                }
            }
            return new ArrayList<>();
        }


        // This is null when the order id is not a key. Every formatter below returns a new empty
        // list for null input, so that case ends with a single no-data row.
        ArrayList<WorkFlowEntity> orderRecordList = orderRecordMap.get(orderId);
        ArrayList<RecordItem> recordItemList = null;
        int indentation = 10;
        RecordItem noDataCapturedRecordItem = getNoDataCapturedRecordItem(indentation);
        // When the id is in SINGLE_ARRIVAL_WORKFLOW_LIST, BOM, IV/OVT, SAT_INFO, GAUGE, SBC and
        // POINTING render only the latest attempt and drop their per-arrival headings.
        boolean isSingleArrivalFlow = WorkFlowUtil.isItemExist(Constant.SINGLE_ARRIVAL_WORKFLOW_LIST, workFlowId);


        // The String switch is case-sensitive. An id with no case here, such as PHOTO, leaves
        // recordItemList null; callers test the result with isNullOrEmpty before using it.
        switch (workFlowId) {
            case "ARRIVAL":
                recordItemList = getArrivalRecordItem(orderRecordList);
                if (FormatUtil.isNullOrEmpty(recordItemList)) {
                    // Each formatter returns a fresh list even when it is empty, so the no-data
                    // row can be appended to the returned list directly. The same pattern repeats
                    // in every case below.
                    recordItemList.add(noDataCapturedRecordItem);
                }
                break;

            case "BOM":

                recordItemList = getBOMRecordItem(orderRecordList,isSingleArrivalFlow);
                if (FormatUtil.isNullOrEmpty(recordItemList)) {
                    recordItemList.add(noDataCapturedRecordItem);
                }
                break;

            case "IV":
            case "OVT":
                recordItemList = getIvOvtRecordItem(orderRecordList,isSingleArrivalFlow);
                if (FormatUtil.isNullOrEmpty(recordItemList)) {
                    recordItemList.add(noDataCapturedRecordItem);
                }
                break;
            case "AUDIT":

                recordItemList = getAuditRecordItem(orderRecordList);
                if (FormatUtil.isNullOrEmpty(recordItemList)) {
                    recordItemList.add(noDataCapturedRecordItem);
                }
                break;
            case "SAFETY":
                recordItemList = getSafetyRecordItem(workFlowId, orderId, orderRecordList);
                if (FormatUtil.isNullOrEmpty(recordItemList)) {
                    recordItemList.add(noDataCapturedRecordItem);
                }
                break;

            case "S1":

                recordItemList = getS1RecordItem(orderRecordList);
                if (FormatUtil.isNullOrEmpty(recordItemList)) {
                    recordItemList.add(noDataCapturedRecordItem);
                }
                break;

            case "S2":

                recordItemList = getS2RecordItem(orderRecordList);
                if (FormatUtil.isNullOrEmpty(recordItemList)) {
                    recordItemList.add(noDataCapturedRecordItem);
                }
                break;
            case "DIAG":

                recordItemList = getDiagnosisRecordItem(orderRecordList);
                if (FormatUtil.isNullOrEmpty(recordItemList)) {
                    recordItemList.add(noDataCapturedRecordItem);
                }
                break;

            case "SAT_INFO":

                recordItemList = getSatInfoRecordItem(orderRecordList,isSingleArrivalFlow);
                if (FormatUtil.isNullOrEmpty(recordItemList)) {
                    recordItemList.add(noDataCapturedRecordItem);
                }
                break;
            case "SAT_INSTALL":

                recordItemList = getSatInstallRecordItem(orderRecordList);
                if (FormatUtil.isNullOrEmpty(recordItemList)) {
                    recordItemList.add(noDataCapturedRecordItem);
                }
                break;
            case "REGISTER":

                recordItemList = getRegistrationRecordItem(orderRecordList);
                if (FormatUtil.isNullOrEmpty(recordItemList)) {
                    recordItemList.add(noDataCapturedRecordItem);
                }
                break;
            case "ACTIVATE":

                recordItemList = getActivationRecordItem(orderRecordList);
                if (FormatUtil.isNullOrEmpty(recordItemList)) {
                    recordItemList.add(noDataCapturedRecordItem);
                }
                break;
            case "GAUGE":

                recordItemList = getWifiGaugeData(orderRecordList,isSingleArrivalFlow);
                if (FormatUtil.isNullOrEmpty(recordItemList)) {
                    recordItemList.add(noDataCapturedRecordItem);
                }
                break;
            case "SBC":

                recordItemList = getSBCRecordItem(orderRecordList,isSingleArrivalFlow);
                if (FormatUtil.isNullOrEmpty(recordItemList)) {
                    recordItemList.add(noDataCapturedRecordItem);
                }
                break;


            case "POINTING":

                recordItemList = getSqfRecordItem(orderRecordList,isSingleArrivalFlow);
                if (FormatUtil.isNullOrEmpty(recordItemList)) {
                    recordItemList.add(noDataCapturedRecordItem);
                }
                break;
            case "ZTP":

                recordItemList = getZtpRecordItem(orderRecordList);
                if (FormatUtil.isNullOrEmpty(recordItemList)) {
                    recordItemList.add(noDataCapturedRecordItem);
                }
                break;
            case "DEPT":

                recordItemList = getDepartureRecordItem(orderRecordList);
                if (FormatUtil.isNullOrEmpty(recordItemList)) {
                    recordItemList.add(noDataCapturedRecordItem);
                }
                break;
        }

        return recordItemList;
    }

    /**
     * Only the last entity, the newest attempt, is shown. The result is two view-type-6 rows: a
     * bold row with no text, then a row holding the formatted status text.
     */
    private ArrayList<RecordItem> getActivationRecordItem(ArrayList<WorkFlowEntity> recordList) {
        ArrayList<RecordItem> recordItemList = new ArrayList<>();
        if (FormatUtil.isNullOrEmpty(recordList)) {
            return recordItemList;
        }
        String text = "";
        WorkFlowEntity entity = recordList.get(recordList.size()-1);
        text += createActivationHistoryData(entity);
        RecordItem recordItem = new RecordItem();
        recordItem.setTextBold(true);
        recordItem.setViewType(6);
        recordItem.setIndentation(10);
        recordItemList.add(recordItem);
        RecordItem textRecordItem = new RecordItem();
        textRecordItem.setText(text);
        textRecordItem.setViewType(6);
        textRecordItem.setIndentation(10);
        recordItemList.add(textRecordItem);

        return recordItemList;
    }

    /**
     * Gson returns null for empty JSON, and that case yields a lone newline. Otherwise each field
     * becomes a "label value\n" line through appendText; for example, statusCode "200" becomes
     * "<status_code label> 200\n".
     */
    private String createActivationHistoryData(WorkFlowEntity entity) {
        String strData = "";
        Gson gson = new Gson();
        ActivationData activationData = gson.fromJson(entity.realmGet$workFlowData(), ActivationData.class);
        if (activationData == null) {
            return "\n";
        }
        strData = appendText(strData, getApplication().getString(R.string.status_code), activationData.statusCode);
        strData = appendText(strData, getApplication().getString(R.string.status_label), activationData.status);

        return strData;
    }


    /**
     * Same shape as getActivationRecordItem: only the last entity, shown as a bold text-less row
     * followed by the text row.
     */
    private ArrayList<RecordItem> getRegistrationRecordItem(ArrayList<WorkFlowEntity> recordList) {
        ArrayList<RecordItem> recordItemList = new ArrayList<>();
        if (FormatUtil.isNullOrEmpty(recordList)) {
            return recordItemList;
        }
        String text = "";
        WorkFlowEntity entity = recordList.get(recordList.size()-1);
        text += createRegistrationHistoryData(entity);
        RecordItem recordItem = new RecordItem();
        recordItem.setTextBold(true);
        recordItem.setViewType(6);
        recordItem.setIndentation(10);
        recordItemList.add(recordItem);
        RecordItem textRecordItem = new RecordItem();
        textRecordItem.setText(text);
        textRecordItem.setViewType(6);
        textRecordItem.setIndentation(10);
        recordItemList.add(textRecordItem);

        return recordItemList;
    }

    /**
     * Same parsing and formatting as createActivationHistoryData, but reading RegistrationData.
     */
    private String createRegistrationHistoryData(WorkFlowEntity entity) {
        String strData = "";
        Gson gson = new Gson();
        RegistrationData registrationData = gson.fromJson(entity.realmGet$workFlowData(), RegistrationData.class);
        if (registrationData == null) {
            return "\n";
        }
        strData = appendText(strData, getApplication().getString(R.string.status_code), registrationData.statusCode);
        strData = appendText(strData, getApplication().getString(R.string.status_label), registrationData.status);

        return strData;
    }

    /**
     * Uses the last entity only, shown as a bold empty row followed by the satellite text row.
     */
    private ArrayList<RecordItem> getSatInstallRecordItem(ArrayList<WorkFlowEntity> recordList) {
        ArrayList<RecordItem> recordItemList = new ArrayList<>();
        if (FormatUtil.isNullOrEmpty(recordList)) {
            return recordItemList;
        }
        String text = "";
        WorkFlowEntity entity = recordList.get(recordList.size()-1);
        text += createSatInstallHistoryData(entity);
        RecordItem recordItem = new RecordItem();
        recordItem.setTextBold(true);
        recordItem.setViewType(6);
        recordItem.setIndentation(10);
        recordItemList.add(recordItem);
        RecordItem textRecordItem = new RecordItem();
        textRecordItem.setText(text);
        textRecordItem.setViewType(6);
        textRecordItem.setIndentation(10);
        recordItemList.add(textRecordItem);

        return recordItemList;
    }

    /**
     * Numeric fields go through String.valueOf before appendText. The azimuth, elevation and tilt
     * values are read through gpsAet, which must be present when the data is non-null.
     */
    private String createSatInstallHistoryData(WorkFlowEntity entity) {
        String strData = "";
        Gson gson = new Gson();
        SatInstallData satInstallData = gson.fromJson(entity.realmGet$workFlowData(), SatInstallData.class);
        if (satInstallData == null) {
            return "\n";
        }
        strData = appendText(strData, getApplication().getString(R.string.satinfo_Caption_satName), satInstallData.satName);
        strData = appendText(strData, getApplication().getString(R.string.satinfo_Caption_satLocation), String.valueOf(satInstallData.satLocation));
        strData = appendText(strData, getApplication().getString(R.string.satinfo_Caption_satlatitude), satInstallData.latitude);
        strData = appendText(strData, getApplication().getString(R.string.satinfo_Caption_SatLongitude), satInstallData.longitude);
        strData = appendText(strData, getApplication().getString(R.string.satinfo_Caption_SatAZ), String.valueOf(satInstallData.gpsAet.azimuthMagDec));
        strData = appendText(strData, getApplication().getString(R.string.satinfo_Caption_SatEL), String.valueOf(satInstallData.gpsAet.elevation));
        strData = appendText(strData, getApplication().getString(R.string.satinfo_Caption_SatTilt), String.valueOf(satInstallData.gpsAet.tiltAngle));
        strData = appendText(strData, getApplication().getString(R.string.satinfo_Caption_SatPol), satInstallData.pol);
        strData = appendText(strData, getApplication().getString(R.string.satinfo_Caption_SatBeam), satInstallData.beam);
        strData = appendText(strData, getApplication().getString(R.string.satinfo_Caption_SatOutroute), satInstallData.outRoute);
        return strData;
    }

    /**
     * Unlike most formatters, this shows every attempt, with one text row per entity and no
     * arrival heading between them.
     */
    private ArrayList<RecordItem> getDiagnosisRecordItem(ArrayList<WorkFlowEntity> recordList) {
        ArrayList<RecordItem> recordItemList = new ArrayList<>();
        if (FormatUtil.isNullOrEmpty(recordList)) {
            return recordItemList;
        }
        for (int i = 0; i < recordList.size(); i++) {
            String text = "";
            WorkFlowEntity entity = recordList.get(i);
            text += createDiagnosisHistoryData(entity);
            RecordItem recordItem = new RecordItem();
            recordItem.setText(text);
            recordItem.setViewType(6);
            recordItem.setIndentation(10);
            recordItemList.add(recordItem);
        }

        return recordItemList;
    }

    /**
     * The arrival time shown here comes from the JSON payload, not from the entity's attemptTime,
     * unlike createArrivalHistoryData.
     */
    private String createDiagnosisHistoryData(WorkFlowEntity entity) {
        String strData = "";
        Gson gson = new Gson();
        DiagnosisData diagnosisData = gson.fromJson(entity.realmGet$workFlowData(), DiagnosisData.class);
        if (diagnosisData == null) {
            return "\n";
        }
        strData = appendText(strData, getApplication().getString(R.string.arrival_time), diagnosisData.diagnosisArrivalTime);
        strData = appendText(strData, getApplication().getString(R.string.ping_terminal), diagnosisData.terminalPingStatus);
        strData = appendText(strData, getApplication().getString(R.string.esn), diagnosisData.terminalESNStatus);
        strData = appendText(strData, getApplication().getString(R.string.downlink_es_number), diagnosisData.terminalDownLinkEsNo);
        strData = appendText(strData, getApplication().getString(R.string.ping_installer_portal), diagnosisData.installerPortalPingStatus);
        strData = appendText(strData, getApplication().getString(R.string.terminal_arrival_state_code), diagnosisData.terminalArrivalStateCode);
        strData = appendText(strData, getApplication().getString(R.string.terminal_current_state_code), diagnosisData.terminalAfterArrivalStateCode);
        strData = appendText(strData, getApplication().getString(R.string.terminal_state_code_desc), diagnosisData.terminalArrivalStateCodeDesc);

        return strData;
    }

    /**
     * Honours the single-arrival setting through getSingleOrAllAttemptList. Each kept entity gives
     * a bold text-less row and then its SQF text row.
     */
    private ArrayList<RecordItem> getSqfRecordItem(ArrayList<WorkFlowEntity> recordList,boolean isSingleArrivalFlow) {
        ArrayList<RecordItem> recordItemList = new ArrayList<>();
        if (FormatUtil.isNullOrEmpty(recordList)) {
            return recordItemList;
        }
        ArrayList<WorkFlowEntity> entityList = getSingleOrAllAttemptList(recordList,isSingleArrivalFlow);
        if (FormatUtil.isNullOrEmpty(entityList)) {
            return recordItemList;
        }
        for (int i = 0; i < entityList.size(); i++) {
            String text = "";
            WorkFlowEntity entity = entityList.get(i);
            text += createSqfHistoryData(entity);
            RecordItem recordItem = new RecordItem();
            recordItem.setTextBold(true);
            recordItem.setViewType(6);
            recordItem.setIndentation(10);
            recordItemList.add(recordItem);
            RecordItem textRecordItem = new RecordItem();
            textRecordItem.setText(text);
            textRecordItem.setViewType(6);
            textRecordItem.setIndentation(10);
            recordItemList.add(textRecordItem);
        }

        return recordItemList;
    }

    private String createSqfHistoryData(WorkFlowEntity entity) {
        String strData = "";
        Gson gson = new Gson();
        SqfData sqfData = gson.fromJson(entity.realmGet$workFlowData(), SqfData.class);
        if (sqfData == null) {
            return "\n";
        }
        strData = appendText(strData, getApplication().getString(R.string.last_sqf), sqfData.getLastSqf());
        strData = appendText(strData, getApplication().getString(R.string.max_sqf), sqfData.getMaxSqf());
        strData = appendText(strData, getApplication().getString(R.string.target_sqf_with_colon), sqfData.getTargetSqf());
        strData = appendText(strData, getApplication().getString(R.string.idu_max_with_colon), sqfData.getIduMaxSqf());

        return strData;
    }

    /**
     * The text of every kept entity is concatenated into one trailing row. In multi-arrival mode,
     * all the "Arrival n:" headings come first. For arrivals 1 and 2, the rows are "Arrival 1:",
     * "Arrival 2:", then one row holding both texts.
     */
    private ArrayList<RecordItem> getIvOvtRecordItem(ArrayList<WorkFlowEntity> recordList,boolean isSingleArrivalFlow) {
        ArrayList<RecordItem> recordItemList = new ArrayList<>();
        if (FormatUtil.isNullOrEmpty(recordList)) {
            return recordItemList;
        }
        ArrayList<WorkFlowEntity> entityList = getSingleOrAllAttemptList(recordList,isSingleArrivalFlow);
        if (FormatUtil.isNullOrEmpty(entityList)) {
            return recordItemList;
        }
        String text = "";
        for (int i = 0; i < entityList.size(); i++) {
            WorkFlowEntity entity = entityList.get(i);
            text += createIvOvtHistoryData(entity);
            RecordItem recordItem = new RecordItem();
            recordItem.setText(" " + getApplication().getResources().getString(R.string.arrival) + " " + entity.realmGet$arrivalCount() + ":");
            recordItem.setTextBold(true);
            recordItem.setViewType(6);
            recordItem.setIndentation(10);
            if(!isSingleArrivalFlow) {
                recordItemList.add(recordItem);
            }
        }
        RecordItem textRecordItem = new RecordItem();
        textRecordItem.setText(text);
        textRecordItem.setViewType(6);
        textRecordItem.setIndentation(10);
        recordItemList.add(textRecordItem);
        return recordItemList;
    }

    /**
     * Reads the single en-route entity keyed by the order's LOC_ID followed by "ENROUTE" and
     * renders all of its history into one text row. It returns an empty list when no entity is
     * stored.
     */
    private ArrayList<RecordItem> getEnRouteRecordItem(OrderInB orderInB) {
        ArrayList<RecordItem> trackingList = new ArrayList<>();
        String entityKey = "";
        LocationTrackingData enRouteData = new LocationTrackingData();

        entityKey = orderInB.LOC_ID + "ENROUTE";

        WorkFlowEntity enRouteEntity = WorkFlowRepository.getInstance().getEnRouteWorkflowData(entityKey);

        if (enRouteEntity == null) {
            return trackingList;
        }
        String text = "";
        enRouteData = GsonUtil.getInstance().fromJson(enRouteEntity.realmGet$workFlowData(), LocationTrackingData.class);

        int enRouteCounter = 1;
        // Tracking entry n is paired by position with abort entry n-1 when one exists. With two
        // tracking entries and one abort, the text reads en route 1, abort 1, en route 2.
        for (EnRouteData eRouteData : enRouteData.getEnRouteTrackingList()) {
            text+=createEnRouteHistoryData(eRouteData,false,enRouteCounter);
            if(enRouteData.getAbortList().size()>enRouteCounter-1)
                text+=createEnRouteHistoryData(enRouteData.getAbortList().get(enRouteCounter-1),true,enRouteCounter);
            enRouteCounter++;
        }

        RecordItem recordItemHeader = new RecordItem();
        recordItemHeader.setText(text);
        recordItemHeader.setViewType(6);
        recordItemHeader.setIndentation(10);
        trackingList.add(recordItemHeader);

        return trackingList;
    }

    /**
     * Arrival headings are numbered by list position (i + 1), not by the entity's stored
     * arrivalCount as the other formatters do.
     */
    private ArrayList<RecordItem> getArrivalRecordItem(ArrayList<WorkFlowEntity> recordList) {
        ArrayList<RecordItem> recordItemList = new ArrayList<>();
        if (FormatUtil.isNullOrEmpty(recordList)) {
            return recordItemList;
        }
        for (int i = 0; i < recordList.size(); i++) {
            String text = "";
            WorkFlowEntity entity = recordList.get(i);
            text += createArrivalHistoryData(entity);
            RecordItem recordItemHeader = new RecordItem();
            recordItemHeader.setText(" " + getApplication().getResources().getString(R.string.arrival) + " " + (i + 1) + ":");
            recordItemHeader.setTextBold(true);
            recordItemHeader.setViewType(6);
            recordItemHeader.setIndentation(10);
            recordItemList.add(recordItemHeader);
            RecordItem textRecordItem = new RecordItem();
            textRecordItem.setText(text);
            textRecordItem.setViewType(6);
            textRecordItem.setIndentation(10);
            recordItemList.add(textRecordItem);
        }

        return recordItemList;
    }

    /**
     * Each entity gets an "Arrival n:" heading. A linked entity, one with a parent link or a
     * deleted parent link, shows only its link description and skips its safety questions;
     * otherwise the header, sub-header and question rows follow.
     */
    private ArrayList<RecordItem> getSafetyRecordItem(String workFlowId, String orderId, ArrayList<WorkFlowEntity> recordList) {
        ArrayList<RecordItem> recordItemList = new ArrayList<>();

        if (FormatUtil.isNullOrEmpty(recordList)) {
            return recordItemList;
        }
        for (int count = 0; count < recordList.size(); count++) {
            WorkFlowEntity entity = recordList.get(count);
            RecordItem arrivalCount = new RecordItem();
            arrivalCount.setText(" " + getApplication().getResources().getString(R.string.arrival) + " " + entity.realmGet$arrivalCount() + ":");
            arrivalCount.setViewType(6);
            arrivalCount.setIndentation(10);
            arrivalCount.setTextBold(true);
            recordItemList.add(arrivalCount);
            Gson gson = GsonUtil.getInstance().gson;
            SafetyData safetyData = gson.fromJson(entity.realmGet$workFlowData(), SafetyData.class);
            LinkingOrderInfo linkedFsoUUID = safetyData.getParentLink();
            if (linkedFsoUUID != null || safetyData.getDeletedParentLink() != null) {
                RecordItem parentLinkItem = new RecordItem();
                parentLinkItem.setText(safetyData.getParentLinkDesc(getApplication()));
                parentLinkItem.setTextBold(true);
                parentLinkItem.setViewType(6);
                parentLinkItem.setIndentation(10);
                recordItemList.add(parentLinkItem);
                continue;
            }
            ArrayList<RecordItem> safetyHeaderRecordItemList = getSafetyHeaderRecordItem(workFlowId, orderId, safetyData.getSafetyQuestionMap());
            if (!FormatUtil.isNullOrEmpty(safetyHeaderRecordItemList)) {
                recordItemList.addAll(safetyHeaderRecordItemList);
            }

        }

        return recordItemList;
    }

    /**
     * Collects the sub-header rows for one header key across every SAFETY entity of the order, in
     * entity order. onSafetyHeaderExpand uses it to refill a header that has been expanded.
     */
    private ArrayList<RecordItem> getSafetySubHeaderRecordItemByHeaderKey(String workFlowId, String orderId
            , ArrayList<WorkFlowEntity> orderRecordList, String headerKey) {
        ArrayList<RecordItem> safetySubHeaderList = new ArrayList<>();

        if (FormatUtil.isNullOrEmpty(orderRecordList)) {
            return safetySubHeaderList;
        }
        Gson gson = GsonUtil.getInstance().gson;

        for (int count = 0; count < orderRecordList.size(); count++) {
            WorkFlowEntity entity = orderRecordList.get(count);
            SafetyData safetyData = gson.fromJson(entity.realmGet$workFlowData(), SafetyData.class);
            ArrayList<RecordItem> safetyHeaderRecordItemList = getSafetySubHeaderRecordItem(workFlowId, orderId, safetyData.getSafetyQuestionMap(), headerKey);
            if (!FormatUtil.isNullOrEmpty(safetyHeaderRecordItemList)) {
                safetySubHeaderList.addAll(safetyHeaderRecordItemList);
            }
        }

        return safetySubHeaderList;
    }

    /**
     * Map keys are dotted tokens, and the first two segments form the header key. Tokens with
     * fewer than two segments are skipped. A new header row (view type 3) starts only when the
     * header key differs from the previous token's.
     */
    private ArrayList<RecordItem> getSafetyHeaderRecordItem(String workFlowId, String orderId, LinkedHashMap<String, ArrayList<QuestionInB>>
            safetytQuestionMap) {

        ArrayList<RecordItem> recordItemList = new ArrayList<>();
        if (safetytQuestionMap == null) {
            return recordItemList;
        }

        String previousParentToken = null;
        for (String token : safetytQuestionMap.keySet()) {
            String[] tokenArray = token.split("\\.");
            if (tokenArray.length > 1) {
                // Example: keys "a.b.1", "a.b.2", "a.c.1" give header a.b, sub-header a.b.1 with
                // its questions, sub-header a.b.2 with its questions, then header a.c and
                // sub-header a.c.1. The same header key reappearing later, after a different one,
                // gets a second header row.
                String headerKey = tokenArray[0] + "." + tokenArray[1];
                if (previousParentToken == null || !previousParentToken.equals(headerKey)) {
                    RecordItem headerRecordItem = new RecordItem();
                    headerRecordItem.setViewType(3);
                    headerRecordItem.setText(SafetyRepository.getInstance().getSafetyHeaderLabelByKey(headerKey));
                    headerRecordItem.setSafetyHeaderSubHeaderKey(headerKey);
                    headerRecordItem.setOrderId(orderId);
                    headerRecordItem.setWorkFlowId(workFlowId);
                    headerRecordItem.setIndentation(10);
                    recordItemList.add(headerRecordItem);
                    previousParentToken = headerKey;
                    RecordItem recordItemHeader = new RecordItem();
                    recordItemHeader.setViewType(5);
                    recordItemHeader.setText(SafetyRepository.getInstance().getSafetyHeaderLabelByKey(token));
                    recordItemHeader.setSafetyHeaderSubHeaderKey(token);
                    recordItemHeader.setOrderId(orderId);
                    recordItemHeader.setWorkFlowId(workFlowId);
                    recordItemHeader.setIndentation(15);
                    recordItemList.add(recordItemHeader);
                    ArrayList<RecordItem> recordItemArrayList = getSafetyQuestionList(safetytQuestionMap, token);
                    if (!FormatUtil.isNullOrEmpty(recordItemArrayList)) {
                        recordItemList.addAll(recordItemArrayList);
                    }

                } else {
                    RecordItem recordItemHeader = new RecordItem();
                    recordItemHeader.setViewType(5);
                    recordItemHeader.setText(SafetyRepository.getInstance().getSafetyHeaderLabelByKey(token));
                    recordItemHeader.setOrderId(orderId);
                    recordItemHeader.setWorkFlowId(workFlowId);
                    recordItemHeader.setIndentation(15);
                    recordItemList.add(recordItemHeader);
                    ArrayList<RecordItem> recordItemArrayList = getSafetyQuestionList(safetytQuestionMap, token);
                    if (!FormatUtil.isNullOrEmpty(recordItemArrayList)) {
                        recordItemList.addAll(recordItemArrayList);
                    }
                }
            }

        }


        return recordItemList;
    }

    /**
     * READONLY questions are skipped. Every other question becomes a view-type-11 key/value row of
     * its description and the answer from getAnswer.
     */
    private ArrayList<RecordItem> getSafetyQuestionList(LinkedHashMap<String, ArrayList<QuestionInB>> safetytQuestionMap, String token) {
        ArrayList<RecordItem> recordItemList = new ArrayList<>();
        ArrayList<QuestionInB> questionList = safetytQuestionMap.get(token);
        for (int count = 0; count < questionList.size(); count++) {
            QuestionInB question = questionList.get(count);
            if (question.getType().equals("READONLY")) {
                continue;
            }
            RecordItem questionItem = new RecordItem();
            questionItem.setViewType(11);
            @NonNull String answer = getAnswer(question);

            questionItem.setKeyValuePair(new KeyValuePair(question.getDesc(), answer));
            questionItem.setIndentation(15);
            recordItemList.add(questionItem);
        }
        return recordItemList;
    }

    /**
     * CHECKBOX maps to yes only for the text "true" in any case, because Boolean.valueOf ignores
     * case; "1" or "yes" give no. SIGNATURE counts as captured only when both the image
     * description and the path are non-empty. Other types return their answer, with null turned
     * into "".
     */
    @NonNull
    private String getAnswer(QuestionInB question) {
        String answer = question.getAnswer();
        String questionType = question.getType();
        switch (questionType) {

            case "CHECKBOX":
                if (!FormatUtil.isNullOrEmpty(answer) && Boolean.valueOf(answer)) {
                    answer = getApplication().getResources().getString(R.string.yes);
                } else {
                    answer = getApplication().getResources().getString(R.string.no);
                }
                break;
            case "SIGNATURE":
                SignatureData signatureData = question.getSignatureData();
                if (signatureData == null || FormatUtil.isNullOrEmpty(signatureData.getImageDesc()) || FormatUtil.isNullOrEmpty(signatureData.getImagePath())) {
                    answer = getApplication().getResources().getString(R.string.not_captured);
                } else {
                    answer = getApplication().getResources().getString(R.string.captured);
                }
                break;
            default:
                if (FormatUtil.isNullOrEmpty(answer)) {
                    answer = "";
                }

        }
        return answer;
    }

    /**
     * The arrival time is taken from the entity's attemptTime, not from the JSON. All other lines
     * come from ArrivalData, and a null payload yields a lone newline.
     */
    public String createArrivalHistoryData(WorkFlowEntity entity) {
        String strData = "";
        Gson gson = new Gson();
        ArrivalData arrivalData = gson.fromJson(entity.realmGet$workFlowData(), ArrivalData.class);
        if (arrivalData == null) {
            return "\n";
        }
        strData = appendText(strData, getApplication().getString(R.string.arrival_time), entity.realmGet$attemptTime().toString());
        strData = appendText(strData, getApplication().getString(R.string.lat), arrivalData.latitude);
        strData = appendText(strData, getApplication().getString(R.string.lon), arrivalData.longitude);
        strData = appendText(strData, getApplication().getString(R.string.notes), arrivalData.note);
        strData = appendText(strData, getApplication().getString(R.string.ivr_code), arrivalData.ivrCode);
        strData = appendText(strData, getApplication().getString(R.string.ivr_reason), arrivalData.ivrReasonCode);
        strData = appendText(strData, getApplication().getString(R.string.ivr_status), arrivalData.ivrStatus);
        strData = appendText(strData, getApplication().getString(R.string.device_lat), arrivalData.deviceLatitude);
        strData = appendText(strData, getApplication().getString(R.string.device_long), arrivalData.deviceLongitude);
        strData = appendText(strData, getApplication().getString(R.string.accuracy), arrivalData.accuracy);
        strData = appendText(strData, getApplication().getString(R.string.gps_reason_txt), arrivalData.gpsReasonText);
        strData = appendText(strData, getApplication().getString(R.string.loc_verify_notes), arrivalData.locVerifyReason);
        return strData;
    }

    /**
     * Builds one block of en-route or abort text. Each block starts with "\n" and is headed by its
     * counter, so blocks appended one after another in getEnRouteRecordItem are separated by a
     * blank line.
     */
    public String createEnRouteHistoryData(EnRouteData enRouteData,boolean isAbort, int circleCounter) {
        String strData = "";
        // The coordinates are converted to text and passed to DecimalToDMS, which stores the
        // degree, minute and direction parts in mGpsUtil. Both conversions must run before the
        // getters below read those parts.
        mGpsUtil.DecimalToDMS(""+enRouteData.latitude,true);
        mGpsUtil.DecimalToDMS(""+enRouteData.longitude,false);
        String latString=mGpsUtil.getLatitudeDD()+ "\u00b0 " +
                mGpsUtil.getLatitudeMM()+ "' "+mGpsUtil.getLatitudeDir();
        String lonString=mGpsUtil.getLongitudeDD()+ "\u00b0 " +
                mGpsUtil.getLongitudeMM()+ "' "+mGpsUtil.getLongitudeDir();
        // Abort blocks additionally carry the reason code, notes and final ETA; plain en-route
        // blocks carry only the time, position and IVR fields.
        if(isAbort)
        {
            strData = appendText("\n", getApplication().getString(R.string.abort_en_route_label), Integer.toString(circleCounter));
            strData = appendText(strData, getApplication().getString(R.string.abort_time), enRouteData.timestamp);
            strData = appendText(strData, getApplication().getString(R.string.lat),latString);
            strData = appendText(strData, getApplication().getString(R.string.lon), lonString);
            strData = appendText(strData, getApplication().getString(R.string.ivr_code), enRouteData.ivrCode);
            strData = appendText(strData, getApplication().getString(R.string.reason_code_label), enRouteData.reason);
            strData = appendText(strData, getApplication().getString(R.string.notes), enRouteData.notes);
            strData = appendText(strData, getApplication().getString(R.string.ivr_status), enRouteData.ivrStatus);
            strData=appendText(strData,getApplication().getString(R.string.eta),enRouteData.final_eta);
        }
        else {
            strData = appendText("\n", getApplication().getString(R.string.en_route_label), Integer.toString(circleCounter));
            strData = appendText(strData, getApplication().getString(R.string.en_route_time), enRouteData.timestamp);
            strData = appendText(strData, getApplication().getString(R.string.lat),latString);
            strData = appendText(strData, getApplication().getString(R.string.lon), lonString);
            strData = appendText(strData, getApplication().getString(R.string.ivr_code), enRouteData.ivrCode);
            strData = appendText(strData, getApplication().getString(R.string.ivr_status), enRouteData.ivrStatus);
        }

        return strData;
    }

    /**
     * Unlike the arrival text, this starts with "\n", so consecutive departure texts are separated
     * by a blank line. The time comes from the entity's attemptTime.
     */
    public String createDepartureHistoryData(WorkFlowEntity entity) {
        String strData = "";
        Gson gson = new Gson();
        DepartureData departureData = gson.fromJson(entity.realmGet$workFlowData(), DepartureData.class);
        if (departureData == null) {
            return "\n";
        }
        strData = appendText("\n", getApplication().getString(R.string.departure_time), entity.realmGet$attemptTime().toString());
        strData = appendText(strData, getApplication().getString(R.string.lat), departureData.latitude);
        strData = appendText(strData, getApplication().getString(R.string.lon), departureData.longitude);
        strData = appendText(strData, getApplication().getString(R.string.notes), departureData.note);
        strData = appendText(strData, getApplication().getString(R.string.ivr_code), departureData.ivrCode);
        strData = appendText(strData, getApplication().getString(R.string.ivr_reason), departureData.ivrReasonCode);
        strData = appendText(strData, getApplication().getString(R.string.ivr_status), departureData.ivrStatus);
        return strData;
    }

    /**
     * The isNep flag chooses between the IV sign-off fields and the OVT sign-off fields. The case
     * id line is added only on the IV branch, and only when case id is enabled.
     */
    private String createIvOvtHistoryData(WorkFlowEntity entity) {
        String strData = "";
        Gson gson = new Gson();
        IvOvtData ivOvtData = gson.fromJson(entity.realmGet$workFlowData(), IvOvtData.class);
        if (ivOvtData == null) {
            return "\n";
        }
        if (ivOvtData.isNep()) {
            IvSignOffData ivSignOffData = ivOvtData.getIvSignOffData();
            strData = appendText(strData, getApplication().getString(R.string.iv_sign_off_by), FormatUtil.formatString(ivSignOffData.getIV_BY()));
            strData = appendText(strData, getApplication().getString(R.string.iv_date), FormatUtil.formatString(ivSignOffData.getIV_DT()));
            strData = appendText(strData, getApplication().getString(R.string.iv_sign_off), FormatUtil.formatString(ivSignOffData.getIV_SIGN_OFF()));
            strData = appendText(strData, getApplication().getString(R.string.iv_sign_off_type), FormatUtil.formatString(ivSignOffData.getIV_SIGN_OFF_TYPE()));
            if (ivOvtData.isCaseIdEnabled()) {
                strData = appendText(strData, getApplication().getString(R.string.case_id), FormatUtil.formatString(ivOvtData.getCaseId()));
            }

        } else {
            OvtSignOffData ovtSignOffData = ivOvtData.getOvtSignOffData();
            strData = appendText(strData, getApplication().getString(R.string.ovt_sign_off_by), FormatUtil.formatString(ovtSignOffData.getOVT_BY()));
            strData = appendText(strData, getApplication().getString(R.string.ovt_date), FormatUtil.formatString(ovtSignOffData.getOVT_DT()));
            strData = appendText(strData, getApplication().getString(R.string.ovt_sign_off), FormatUtil.formatString(ovtSignOffData.getOVT_SIGN_OFF()));
            strData = appendText(strData, getApplication().getString(R.string.ovt_sign_off_type), FormatUtil.formatString(ovtSignOffData.getOVT_TYPE()));
        }

        return strData;
    }

    /**
     * Example: appendText("", "Lat:", "12.5") returns "Lat: 12.5\n". A null body is written as
     * "null" by Java string concatenation.
     */
    public String appendText(String mainText, String label, String body) {
        return mainText + label + " " + body + "\n";
    }

    /**
     * Uses <br/> instead of "\n", for text that is later passed through Html.fromHtml, as in
     * getS1RecordItem.
     */
    public String appendHtmlText(String mainText, String label, String body) {
        return mainText + label + " " + body + "<br/>";
    }

    /**
     * Entities whose question data is empty are skipped entirely. Each remaining entity gives an
     * arrival heading and a view-type-14 row that carries the parsed data and the group type for
     * the view to render.
     */
    private ArrayList<RecordItem> getS2RecordItem(ArrayList<WorkFlowEntity> recordList) {
        ArrayList<RecordItem> recordItemList = new ArrayList<>();
        if (FormatUtil.isNullOrEmpty(recordList)) {
            return recordItemList;
        }
        for (int count = 0; count < recordList.size(); count++) {
            WorkFlowEntity entity = recordList.get(count);
            Gson gson = GsonUtil.getInstance().gson;
            CustomerAcceptData customerAcceptData = gson.fromJson(entity.realmGet$workFlowData(), CustomerAcceptData.class);

            if (!FormatUtil.isNullOrEmpty(customerAcceptData.getQuestionData())) {
                RecordItem arrivalCount = new RecordItem();
                arrivalCount.setText(" " + getApplication().getResources().getString(R.string.arrival) + " " + entity.realmGet$arrivalCount() + ":");
                arrivalCount.setTextBold(true);
                arrivalCount.setViewType(6);
                arrivalCount.setIndentation(10);
                recordItemList.add(arrivalCount);

                RecordItem s2Info = new RecordItem();
                s2Info.setGroupType(mOrderGroupInB.groupType);
                s2Info.setCustomerAcceptData(customerAcceptData);
                s2Info.setViewType(14);
                s2Info.setIndentation(10);
                recordItemList.add(s2Info);
            }
        }
        return recordItemList;
    }

    /**
     * Entities without question data are skipped. The question text is built only for
     * TYPE_NON_NEP_CONSUMER groups; other groups get a text row built from an empty string.
     */
    private ArrayList<RecordItem> getS1RecordItem(ArrayList<WorkFlowEntity> recordList) {
        ArrayList<RecordItem> recordItemList = new ArrayList<>();
        if (FormatUtil.isNullOrEmpty(recordList)) {
            return recordItemList;
        }

        for (int count = 0; count < recordList.size(); count++) {
            WorkFlowEntity entity = recordList.get(count);
            Gson gson = GsonUtil.getInstance().gson;
            PreSignData preSignData = gson.fromJson(entity.realmGet$workFlowData(), PreSignData.class);
            if (!FormatUtil.isNullOrEmpty(preSignData.getQuestionData())) {
                String text = "";
                RecordItem arrivalCount = new RecordItem();
                arrivalCount.setText(" " + getApplication().getResources().getString(R.string.arrival) + " " + entity.realmGet$arrivalCount() + ":");
                arrivalCount.setTextBold(true);
                arrivalCount.setViewType(6);
                arrivalCount.setIndentation(10);
                recordItemList.add(arrivalCount);
                if (mOrderGroupInB.groupType == OrderGroupInB.TYPE_NON_NEP_CONSUMER) {
                    if (preSignData.getQuestionData() != null) {
                        for (QuestionInB questionInB : preSignData.getQuestionData()) {
                            if (questionInB.getType().equals("SIGNATURE")) {
                                if (questionInB.getSignatureData() != null && !FormatUtil.isNullOrEmpty(questionInB.getSignatureData().getImagePath())) {
                                    // Signature questions show a coloured captured or not-captured
                                    // marker; other questions show their answer.
                                    text = appendHtmlText(text, questionInB.getDesc() + getApplication().getString(R.string.colon_space_key), "<font color=#008000>" + getApplication().getString(R.string.capture_txt) + "</font>");
                                } else {
                                    text = appendHtmlText(text, questionInB.getDesc() + getApplication().getString(R.string.colon_space_key), "<font color=#FF0000>" + getApplication().getString(R.string.not_captured_txt) + "</font>");
                                }
                            } else {
                                text = appendHtmlText(text, questionInB.getDesc() + getApplication().getString(R.string.colon_space_key), questionInB.getAnswer());
                            }
                        }
                    }
                }
                RecordItem otherInfoRecordItem = new RecordItem();
                // Html.fromHtml parses the <br/> and font markup, and toString keeps only the
                // plain text, with the breaks turned into newlines.
                otherInfoRecordItem.setText(Html.fromHtml(text).toString());
                otherInfoRecordItem.setViewType(6);
                otherInfoRecordItem.setIndentation(10);
                recordItemList.add(otherInfoRecordItem);

                InstallationExtraData installationExtraData = preSignData.getInstallationExtraData();
                if (installationExtraData != null) {
                    RecordItem extraInfoRecordItem = new RecordItem();
                    // A view-type-20 row is added only when the pre-sign data carries installation
                    // extra data.
                    extraInfoRecordItem.setViewType(20);
                    extraInfoRecordItem.setInstallationExtraData(installationExtraData);
                    recordItemList.add(extraInfoRecordItem);
                }


            }


        }

        return recordItemList;
    }

    /**
     * Only the last entity's ZTP map is used. It gives one view-type-12 row per file-type entry,
     * in map order.
     */
    private ArrayList<RecordItem> getZtpRecordItem(ArrayList<WorkFlowEntity> recordList) {
        ArrayList<RecordItem> recordItemList = new ArrayList<>();
        if (FormatUtil.isNullOrEmpty(recordList)) {
            return recordItemList;
        }
        WorkFlowEntity entity = recordList.get(recordList.size() - 1);
        Gson gson = GsonUtil.getInstance().gson;
        ZtpData ztpData = gson.fromJson(entity.realmGet$workFlowData(), ZtpData.class);
        LinkedHashMap<String, ZtpDataPoJo> ztpDataFileInfoPojoList = ztpData.getZtpDataList();
        for (int count = 0; count < recordList.size(); count++) {
            WorkFlowEntity entity1 = recordList.get(count);
        }

        for (String fileType : ztpDataFileInfoPojoList.keySet()) {
            ZtpDataPoJo ztpDataFileInfoPojo = ztpDataFileInfoPojoList.get(fileType);
            RecordItem fileInfo = new RecordItem();
            fileInfo.setZtpDataPoJo(ztpDataFileInfoPojo);
            fileInfo.setViewType(12);
            fileInfo.setIndentation(10);
            recordItemList.add(fileInfo);
        }
        return recordItemList;
    }

    /**
     * Every entity that has questions gets a heading and its VISIT-level answers. The non-VISIT
     * questions are listed once, from the last entity only, and only if that last entity has
     * questions. With three entities, VISIT answers appear three times, and the always-once block
     * follows the third.
     */
    private ArrayList<RecordItem> getAuditRecordItem(ArrayList<WorkFlowEntity> recordList) {
        ArrayList<RecordItem> recordItemList = new ArrayList<>();
        if (FormatUtil.isNullOrEmpty(recordList)) {
            return recordItemList;
        }
        for (int count = 0; count < recordList.size(); count++) {
            WorkFlowEntity entity = recordList.get(count);
            Gson gson = GsonUtil.getInstance().gson;
            AuditData auditData = gson.fromJson(entity.realmGet$workFlowData(), AuditData.class);
            ArrayList<QuestionInB> questionDataList = auditData.getQuestionData();
            if (!FormatUtil.isNullOrEmpty(questionDataList)) {
                RecordItem arrivalCount = new RecordItem();
                arrivalCount.setText(getApplication().getResources().getString(R.string.audit_visit_questions_arrival) + " " + entity.realmGet$arrivalCount());
                arrivalCount.setTextBold(true);
                arrivalCount.setViewType(6);
                arrivalCount.setIndentation(10);
                recordItemList.add(arrivalCount);
                for (int i = 0; i < questionDataList.size(); i++) {
                    QuestionInB questionInB = questionDataList.get(i);
                    // The level test ignores case, and blank answers are shown as "".
                    if (questionInB.getQuesCollectLevel().equalsIgnoreCase("VISIT")) {
                        RecordItem auditInfo = new RecordItem();
                        auditInfo.setViewType(2);
                        auditInfo.setIndentation(10);
                        String answer = questionInB.getAnswer();
                        if (FormatUtil.isNullOrEmpty(answer)) {
                            answer = "";
                        }
                        auditInfo.setKeyValuePair(new KeyValuePair(questionInB.getDesc(), answer));
                        recordItemList.add(auditInfo);
                    }
                }
                if (count == recordList.size() - 1) {
                    RecordItem auditInfoTitle = new RecordItem();
                    auditInfoTitle.setText(getApplication().getResources().getString(R.string.audit_questions_always_once));
                    auditInfoTitle.setViewType(6);
                    auditInfoTitle.setIndentation(10);
                    recordItemList.add(auditInfoTitle);
                    for (int i = 0; i < questionDataList.size(); i++) {
                        QuestionInB questionInB = questionDataList.get(i);
                        if (!questionInB.getQuesCollectLevel().equalsIgnoreCase("VISIT")) {
                            RecordItem auditInfo = new RecordItem();
                            auditInfo.setViewType(2);
                            auditInfo.setIndentation(10);
                            String answer = questionInB.getAnswer();
                            if (FormatUtil.isNullOrEmpty(answer)) {
                                answer = "";
                            }
                            auditInfo.setKeyValuePair(new KeyValuePair(questionInB.getDesc(), answer));
                            recordItemList.add(auditInfo);
                        }
                    }
                }

            }
        }
        return recordItemList;
    }

    /**
     * For each id in mAttachmentWorkflowList that is a key of the map, this adds a view-type-8
     * group header and then that order's attachment rows, or a no-data row. Ids absent from the
     * map produce nothing.
     */
    private ArrayList<RecordItem> getAllAttachmentRecordItem(LinkedHashMap<String, LinkedHashMap<String, ArrayList<WorkFlowEntity>>> workFlowOrderGroupRecordMap
            , String orderId) {
        ArrayList<RecordItem> recordItemList = new ArrayList<>();
        if (workFlowOrderGroupRecordMap == null || workFlowOrderGroupRecordMap.size() == 0) {
            return recordItemList;
        }
        for (String workFlowId : mAttachmentWorkflowList) {
            if (isBelongsToWorkflow(workFlowId, workFlowOrderGroupRecordMap)) {
                RecordItem headerItem = new RecordItem();
                headerItem.setViewType(8);
                headerItem.setIndentation(10);
                switch (workFlowId) {

                    case "SAFETY":
                        headerItem.setText(getApplication().getResources().getString(R.string.safety_signatures));
                        break;
                    case "S1":
                        headerItem.setText(getApplication().getResources().getString(R.string.s1_signatures));
                        break;
                    case "S2":
                        headerItem.setText(getApplication().getResources().getString(R.string.s2_signatures));
                        break;
                    case "PHOTO":
                        headerItem.setText(getApplication().getResources().getString(R.string.site_photos));
                        break;
                    case "LOS":
                        headerItem.setText(getApplication().getResources().getString(R.string.los_photos));
                        break;
                }

                recordItemList.add(headerItem);
                LinkedHashMap<String, ArrayList<WorkFlowEntity>> orderRecordMap = workFlowOrderGroupRecordMap.get(workFlowId);
                // This is null when the order id is not a key of this work flow's map, and that
                // case falls to the no-data row.
                ArrayList<WorkFlowEntity> orderRecordList = orderRecordMap.get(orderId);
                RecordItem noDataCapturedRecordItem = getNoDataCapturedRecordItem(10);
                if (FormatUtil.isNullOrEmpty(orderRecordList)) {
                    recordItemList.add(noDataCapturedRecordItem);
                } else {
                    ArrayList<RecordItem> attachmentRecordItem = getAttachment(workFlowId, orderRecordList);
                    if (!FormatUtil.isNullOrEmpty(attachmentRecordItem)) {
                        recordItemList.addAll(attachmentRecordItem);
                    } else {
                        recordItemList.add(noDataCapturedRecordItem);

                    }

                }
            }
        }

        return recordItemList;
    }

    /**
     * For each kept entity with a non-empty question map, it adds the arrival heading
     * (multi-arrival only), the selected part of each question group, then an Others block and an
     * RMA block. An entity with an empty map is skipped, its other and RMA lists included.
     */
    private ArrayList<RecordItem> getBOMRecordItem(ArrayList<WorkFlowEntity> recordList,boolean isSingleArrivalFlow) {
        ArrayList<RecordItem> recordItemList = new ArrayList<>();
        if (FormatUtil.isNullOrEmpty(recordList)) {
            return recordItemList;
        }
        ArrayList<WorkFlowEntity> entityList = getSingleOrAllAttemptList(recordList,isSingleArrivalFlow);
        if (FormatUtil.isNullOrEmpty(entityList)) {
            return recordItemList;
        }
        for (int i = 0; i < entityList.size(); i++) {
            WorkFlowEntity entity = entityList.get(i);
            Gson gson = GsonUtil.getInstance().gson;
            BomData bomData = gson.fromJson(entity.realmGet$workFlowData(), BomData.class);
            LinkedHashMap<String, ArrayList<BOMQuestionInB>> bomListMap = bomData.getQuestionMap();
            if (bomListMap == null || bomListMap.size() == 0) {
                continue;
            }
            RecordItem arrivalCount = new RecordItem();
            arrivalCount.setText(" " + getApplication().getResources().getString(R.string.arrival) + " " + entity.realmGet$arrivalCount() + ":");
            arrivalCount.setTextBold(true);
            arrivalCount.setViewType(6);
            arrivalCount.setIndentation(10);
            if(!isSingleArrivalFlow) {
                recordItemList.add(arrivalCount);
            }

            for (Map.Entry<String, ArrayList<BOMQuestionInB>> entry : bomData.getQuestionMap().entrySet()) {
                // Question groups with no selected part add no row.
                BOMQuestionInB bomQuestionInB = BomData.getSelectedPart(entry.getValue());
                if (bomQuestionInB == null) {
                    continue;
                }

                RecordItem bomRecordItem = new RecordItem();
                bomRecordItem.setBomQuestionInB(bomQuestionInB);
                bomRecordItem.setViewType(10);
                bomRecordItem.setDisplayDivider(true);
                bomRecordItem.setIndentation(10);
                recordItemList.add(bomRecordItem);
            }
            // The Others heading is added once, just before the first other asset whose part
            // number BarcodeUtil accepts. Invalid parts are skipped and never trigger the heading.
            boolean isFirstTime = true;
            for (OtherBomAsset otherBomAsset : bomData.getOtherList()) {
                if (!BarcodeUtil.getInstance().isOtherSectionBomPartValid(otherBomAsset.getPartNumber())) {
                    continue;
                }
                if (isFirstTime) {
                    RecordItem othersItem = new RecordItem();
                    othersItem.setViewType(6);
                    othersItem.setText(getApplication().getResources().getString(R.string.others));
                    othersItem.setTextBold(true);
                    othersItem.setIndentation(10);
                    recordItemList.add(othersItem);
                    isFirstTime = false;
                }
                RecordItem bomRecordItem = new RecordItem();
                bomRecordItem.setOtherBomAsset(otherBomAsset);
                bomRecordItem.setOtherBomAsset(true);
                bomRecordItem.setViewType(10);
                bomRecordItem.setDisplayDivider(true);
                bomRecordItem.setIndentation(10);
                recordItemList.add(bomRecordItem);
            }

            // The flag is reset so that the RMA heading likewise appears once, before the first
            // valid RMA asset of this entity.
            isFirstTime = true;
            for (int count = 0; count < bomData.getRmaList().size(); count++) {
                AssetItemInB assetItemInB = bomData.getRmaList().get(count);
                if (assetItemInB.isRmaValid()) {
                    if (isFirstTime) {
                        RecordItem rmaRecordItem = new RecordItem();
                        rmaRecordItem.setRmaAsset(assetItemInB);
                        rmaRecordItem.setViewType(6);
                        rmaRecordItem.setText(getApplication().getResources().getString(R.string.asset_rma));
                        rmaRecordItem.setTextBold(true);
                        rmaRecordItem.setIndentation(10);

                        recordItemList.add(rmaRecordItem);
                        isFirstTime = false;
                    }
                    RecordItem assetRecordItem = new RecordItem();
                    assetRecordItem.setRmaAsset(assetItemInB);
                    assetRecordItem.setViewType(19);
                    assetRecordItem.setDisplayDivider(true);
                    assetRecordItem.setIndentation(10);
                    recordItemList.add(assetRecordItem);
                }
            }
        }
        return recordItemList;
    }

    /**
     * Each kept entity gives an optional arrival heading and a view-type-16 row that holds the
     * parsed SatInfoData for the view to render.
     */
    private ArrayList<RecordItem> getSatInfoRecordItem(ArrayList<WorkFlowEntity> recordList,boolean isSingleArrivalFlow) {
        ArrayList<RecordItem> recordItemList = new ArrayList<>();
        if (FormatUtil.isNullOrEmpty(recordList)) {
            return recordItemList;
        }
        ArrayList<WorkFlowEntity> entityList = getSingleOrAllAttemptList(recordList,isSingleArrivalFlow);
        if (FormatUtil.isNullOrEmpty(entityList)) {
            return recordItemList;
        }
        for (int count = 0; count < entityList.size(); count++) {
            WorkFlowEntity entity = entityList.get(count);
            Gson gson = GsonUtil.getInstance().gson;
            SatInfoData satInfoData = gson.fromJson(entity.realmGet$workFlowData(), SatInfoData.class);
            RecordItem arrivalCount = new RecordItem();
            arrivalCount.setText(" " + getApplication().getResources().getString(R.string.arrival) + " " + entity.realmGet$arrivalCount() + ":");
            arrivalCount.setTextBold(true);
            arrivalCount.setViewType(6);
            arrivalCount.setIndentation(10);
            if(!isSingleArrivalFlow) {
                recordItemList.add(arrivalCount);
            }


            RecordItem satInfoRecordItem = new RecordItem();
            satInfoRecordItem.setViewType(16);
            satInfoRecordItem.setSatInfoData(satInfoData);
            satInfoRecordItem.setDisplayDivider(true);
            satInfoRecordItem.setIndentation(10);
            recordItemList.add(satInfoRecordItem);

        }
        return recordItemList;
    }

    /**
     * In multi-arrival mode, the same list instance is returned unchanged. In single-arrival mode,
     * a new one-element list holds the last entry; for example, [a1, a2, a3] becomes [a3], and an
     * empty input becomes an empty list.
     */
    private ArrayList<WorkFlowEntity> getSingleOrAllAttemptList(ArrayList<WorkFlowEntity> recordList, boolean isSingleArrivalFlow) {
        if(!isSingleArrivalFlow) {
            return recordList;
        }
        else {
            ArrayList<WorkFlowEntity> singleAttemptList = new ArrayList<>();
            if(FormatUtil.isNullOrEmpty(recordList)) {
                return singleAttemptList;
            }
            singleAttemptList.add(recordList.get(recordList.size() - 1));
            return singleAttemptList;
        }
    }

    /**
     * Same pattern as getSatInfoRecordItem, with view type 18 carrying the parsed SbcUploadData.
     */
    private ArrayList<RecordItem> getSBCRecordItem(ArrayList<WorkFlowEntity> recordList,boolean isSingleArrivalFlow) {
        ArrayList<RecordItem> recordItemList = new ArrayList<>();
        if (FormatUtil.isNullOrEmpty(recordList)) {
            return recordItemList;
        }
        ArrayList<WorkFlowEntity> entityList = getSingleOrAllAttemptList(recordList,isSingleArrivalFlow);
        if (FormatUtil.isNullOrEmpty(entityList)) {
            return recordItemList;
        }
        for (int count = 0; count < entityList.size(); count++) {
            WorkFlowEntity entity = entityList.get(count);
            Gson gson = GsonUtil.getInstance().gson;
            SbcUploadData sbcUploadData = gson.fromJson(entity.realmGet$workFlowData(), SbcUploadData.class);
            RecordItem arrivalCount = new RecordItem();
            arrivalCount.setText(" " + getApplication().getResources().getString(R.string.arrival) + " " + entity.realmGet$arrivalCount() + ":");
            arrivalCount.setTextBold(true);
            arrivalCount.setViewType(6);
            arrivalCount.setIndentation(10);
            if(!isSingleArrivalFlow) {
                recordItemList.add(arrivalCount);
            }

            RecordItem sbcInfoRecordItem = new RecordItem();
            sbcInfoRecordItem.setViewType(18);
            sbcInfoRecordItem.setSbcUploadData(sbcUploadData);
            sbcInfoRecordItem.setDisplayDivider(true);
            sbcInfoRecordItem.setIndentation(10);
            recordItemList.add(sbcInfoRecordItem);
        }

        return recordItemList;
    }

    /**
     * Same pattern again, with view type 17 carrying the parsed WifiGaugeData; unlike SAT_INFO and
     * SBC, no divider is set.
     */
    private ArrayList<RecordItem> getWifiGaugeData(ArrayList<WorkFlowEntity> recordList,boolean isSingleArrivalFlow) {
        ArrayList<RecordItem> recordItemList = new ArrayList<>();
        if (FormatUtil.isNullOrEmpty(recordList)) {
            return recordItemList;
        }
        ArrayList<WorkFlowEntity> entityList = getSingleOrAllAttemptList(recordList,isSingleArrivalFlow);
        if (FormatUtil.isNullOrEmpty(entityList)) {
            return recordItemList;
        }
        for (int count = 0; count < entityList.size(); count++) {
            WorkFlowEntity entity = entityList.get(count);
            Gson gson = GsonUtil.getInstance().gson;
            WifiGaugeData wifiGaugeData = gson.fromJson(entity.realmGet$workFlowData(), WifiGaugeData.class);
            RecordItem arrivalCount = new RecordItem();
            arrivalCount.setText(" " + getApplication().getResources().getString(R.string.arrival) + " " + entity.realmGet$arrivalCount() + ":");
            arrivalCount.setTextBold(true);
            arrivalCount.setViewType(6);
            arrivalCount.setIndentation(10);
            if(!isSingleArrivalFlow) {
                recordItemList.add(arrivalCount);
            }

            RecordItem wifiInfoRecordItem = new RecordItem();
            wifiInfoRecordItem.setViewType(17);
            wifiInfoRecordItem.setWifiGaugeData(wifiGaugeData);
            wifiInfoRecordItem.setIndentation(10);
            recordItemList.add(wifiInfoRecordItem);
        }

        return recordItemList;
    }

    /**
     * Mirrors getArrivalRecordItem: headings are numbered by position, and the text comes from
     * createDepartureHistoryData.
     */
    private ArrayList<RecordItem> getDepartureRecordItem(ArrayList<WorkFlowEntity> recordList) {
        ArrayList<RecordItem> recordItemList = new ArrayList<>();
        if (FormatUtil.isNullOrEmpty(recordList)) {
            return recordItemList;
        }
        for (int i = 0; i < recordList.size(); i++) {
            String text = "";
            WorkFlowEntity entity = recordList.get(i);
            text += createDepartureHistoryData(entity);
            RecordItem recordItemHeader = new RecordItem();
            recordItemHeader.setText(" " + getApplication().getResources().getString(R.string.arrival) + " " + (i + 1) + ":");
            recordItemHeader.setTextBold(true);
            recordItemHeader.setViewType(6);
            recordItemHeader.setIndentation(10);
            recordItemList.add(recordItemHeader);
            RecordItem textRecordItem = new RecordItem();
            textRecordItem.setText(text);
            textRecordItem.setViewType(6);
            textRecordItem.setIndentation(10);
            recordItemList.add(textRecordItem);
        }

        return recordItemList;
    }


    /**
     * Returns the ids of work flows that the repository reports complete for the group's latest
     * arrivals, plus "DEPT" when the departure step is done. It returns an empty list when no
     * group is set or there are no latest arrivals.
     */
    private ArrayList<String> getWorkFlowCompleteStatus() {
        ArrayList<String> workFlowList = new ArrayList<>();
        if (mOrderGroupInB == null) {
            return workFlowList;
        }
        ArrayList<WorkFlowInB> workFlowNameList = OrderRepository.getInstance().getWorkFlowNameListForRecordScreen(mOrderGroupInB);
        // The return value is not used here; the call fills mArrivedFSOList when it is still
        // empty.
        getInProgressWorkFlowList();
        RealmResults<WorkFlowEntity> uploadSectionList = WorkFlowRepository.getInstance().getLatestArrivalForOrderGroup(mOrderGroupInB);

        ArrayList<WorkFlowEntity> initialList;
        if (FormatUtil.isNullOrEmpty(uploadSectionList)) {
            initialList = new ArrayList<>();
        } else {
            initialList = new ArrayList<>();
            // copyFromRealm detaches the query results into unmanaged copies, and those copies are
            // what the repository checks receive.
            initialList.addAll(Realm.getDefaultInstance().copyFromRealm(uploadSectionList));
            workFlowList = WorkFlowRepository.getInstance().getGroupCompleteStatusForAllWorkFlowList(initialList, workFlowNameList);
            if (WorkFlowRepository.getInstance().isDepartureStepCompleted(initialList)) {
                workFlowList.add("DEPT");
            }
        }
        return workFlowList;
    }

    /**
     * Builds and publishes the fully expanded list from scratch, in the same section order as
     * getRecordScreenData, with each heading followed by its detail rows. It first pushes fresh
     * upload statuses into the group object so that the upload rows built below reflect them.
     */
    public void expandAllWorkFlow() {
        if (mOrderGroupInB == null) {
            return;
        }

        HashMap<String, UploadStatusData> uploadStatusDataHashMap = OrderRepository.getInstance().getUploadStatusHash(mOrderGroupInB);

        if (uploadStatusDataHashMap != null) {
            if (uploadStatusDataHashMap.size() > 0) {
                mOrderGroupInB.updateUploadStatus(uploadStatusDataHashMap);
            }
        }

        ArrayList<WorkFlowInB> workFlowNameList = OrderRepository.getInstance().getWorkFlowNameListForRecordScreen(mOrderGroupInB);
        ArrayList<WorkFlowEntityAndOrderInB> inProgressWorkFlowList = getInProgressWorkFlowList();
        LinkedHashMap<String, LinkedHashMap<String, ArrayList<WorkFlowEntity>>> workFlowOrderGroupRecordMap =
                RecordRepository.getInstance().getWorkFlowOrderGroupRecordMap(mOrderGroupInB, inProgressWorkFlowList, workFlowNameList);
        ArrayList<String> workFlowCompleteStatus = getWorkFlowCompleteStatus();
        ArrayList<RecordItem> recordItemList = new ArrayList<>();

        //Added En route in Workflow step
        RecordItem enrouteRecordItem = new RecordItem();
        enrouteRecordItem.setText(getWorkFlowDisplayName("ENROUTE"));
        enrouteRecordItem.setViewType(0);
        enrouteRecordItem.setWorkFlowId("ENROUTE");
        // The en-route heading starts incomplete and is marked complete only when
        // getEnRouteRecordItem returns rows; otherwise a no-data row follows it.
        enrouteRecordItem.setComplete(false);
        enrouteRecordItem.setUploadStatus(getUploadStatusByWorkFlowId(enrouteRecordItem.getWorkFlowId()));
        enrouteRecordItem.setIsExpand(true);
        recordItemList.add(enrouteRecordItem);
        OrderInB orderInB = OrderUtil.getInstance().getFirstGoodForArrivalFso(mOrderGroupInB);
        if (orderInB != null) {
            ArrayList<RecordItem> trackingList = getEnRouteRecordItem(orderInB);
            if (!FormatUtil.isNullOrEmpty(trackingList)) {
                enrouteRecordItem.setComplete(true);
                recordItemList.addAll(trackingList);
            } else
                recordItemList.add(getNoDataCapturedRecordItem(10));
        } else
            recordItemList.add(getNoDataCapturedRecordItem(10));


        // Work flows keep the map order, and PHOTO is skipped as in the collapsed view. Each
        // heading is followed by getAllOrderRecordItemByWorkFlowId's rows: the optional
        // sub-header, then order rows with their details.
        for (String workFlowId : workFlowOrderGroupRecordMap.keySet()) {
            //skip photo data
            if (workFlowId.equalsIgnoreCase("PHOTO")) {
                continue;
            }
            RecordItem recordItem = new RecordItem();
            recordItem.setText(getWorkFlowDisplayName(workFlowId));
            boolean isComplete = workFlowCompleteStatus.contains(workFlowId);
            recordItem.setViewType(0);
            recordItem.setWorkFlowId(workFlowId);
            recordItem.setComplete(isComplete);
            recordItem.setUploadStatus(getUploadStatusByWorkFlowId(recordItem.getWorkFlowId()));
            recordItem.setIsExpand(true);
            recordItem.setWorkFlowImageResoure(WorkFlowUtil.getDrawableIdForWorkFlow(getApplication(), workFlowId));
            recordItemList.add(recordItem);
            recordItemList.addAll(getAllOrderRecordItemByWorkFlowId(workFlowOrderGroupRecordMap, workFlowId));
        }

        // The en-route heading is already in the list, so the synthetic sections below are added
        // whenever this point is reached.
        if (recordItemList.size() > 0) {
            RecordItem attachmentRecordItem = new RecordItem();
            attachmentRecordItem.setText(getWorkFlowDisplayName(WORKFLOW_ID_ATTACHMENT));
            attachmentRecordItem.setViewType(0);
            attachmentRecordItem.setWorkFlowId(WORKFLOW_ID_ATTACHMENT);
            attachmentRecordItem.setIsExpand(true);
            recordItemList.add(attachmentRecordItem);

            RealmResults<WorkFlowEntity> uploadSectionList = WorkFlowRepository.getInstance().getLatestArrivalForOrderGroup(mOrderGroupInB);
            if (!FormatUtil.isNullOrEmpty(uploadSectionList)) {
                ArrayList<RecordItem> attachmentItemList = new ArrayList<>();
                for (int count = 0; count < uploadSectionList.size(); count++) {
                    WorkFlowEntity entity = uploadSectionList.get(count);
                    RecordItem orderRecordItem = new RecordItem();
                    orderRecordItem.setText(entity.realmGet$orderId());
                    // The label falls back to the raw order id when the order is not found in the
                    // group; otherwise it is the formatted SO_ID and SAN.
                    OrderInB ordeInB = OrderUtil.getOrderInBByOrderId(mOrderGroupInB, entity.realmGet$orderId());
                    if (ordeInB != null) {
                        orderRecordItem.setText(FormatUtil.formatString(ordeInB.SO_ID) + " " + FormatUtil.formatString(ordeInB.SAN));
                    }

                    orderRecordItem.setViewType(4);
                    orderRecordItem.setWorkFlowId(WORKFLOW_ID_ATTACHMENT);
                    orderRecordItem.setOrderId(entity.realmGet$orderId());
                    orderRecordItem.setIndentation(5);
                    recordItemList.add(orderRecordItem);
                    ArrayList<RecordItem> recordItemArrayList = getAllAttachmentRecordItem(workFlowOrderGroupRecordMap, entity.realmGet$orderId());
                    if (!FormatUtil.isNullOrEmpty(recordItemArrayList)) {
                        attachmentItemList.addAll(recordItemArrayList);
                        recordItemList.addAll(recordItemArrayList);
                    }

                }
                // The attachment rows are collected separately from recordItemList, so that only
                // they, and not the order rows, feed the aggregated heading status.
                attachmentRecordItem.setUploadStatus(getAttachmentUploadStatus(attachmentItemList));
            } else {
                recordItemList.add(getNoDataCapturedRecordItem(10));
            }

            RecordItem deviceInfoRecordItem = new RecordItem();
            deviceInfoRecordItem.setText(getWorkFlowDisplayName(WORKFLOW_ID_DEVICE_INFO));
            deviceInfoRecordItem.setViewType(0);
            deviceInfoRecordItem.setWorkFlowId(WORKFLOW_ID_DEVICE_INFO);
            deviceInfoRecordItem.setIsExpand(true);
            recordItemList.add(deviceInfoRecordItem);
            // The device rows come from stored preferences, not from the group. Nothing is added,
            // not even a no-data row, when no device info is stored.
            DeviceInfoData deviceInfoData = PreferenceRepository.getInstance().getDeviceInfo();
            ArrayList<RecordItem> deviceRecordList = new ArrayList<>();
            if (deviceInfoData != null) {
                deviceRecordList = deviceInfoData.getDeviceInfoRecordList(getApplication());
            }
            if (!FormatUtil.isNullOrEmpty(deviceRecordList)) {
                recordItemList.addAll(deviceRecordList);
            }

            RecordItem uploadSectionRecordItem = new RecordItem();
            uploadSectionRecordItem.setText(getWorkFlowDisplayName(WORKFLOW_ID_UPLOAD_SECTION));
            uploadSectionRecordItem.setViewType(0);
            uploadSectionRecordItem.setWorkFlowId(WORKFLOW_ID_UPLOAD_SECTION);
            uploadSectionRecordItem.setIsExpand(true);
            recordItemList.add(uploadSectionRecordItem);
            ArrayList<RecordItem> uploadSectionItemList = new ArrayList<>();
            if (!FormatUtil.isNullOrEmpty(uploadSectionList)) {
                for (int count = 0; count < uploadSectionList.size(); count++) {
                    // One view-type-15 row per latest-arrival order, carrying that order looked up
                    // from the group.
                    RecordItem uploadItem = new RecordItem();
                    uploadItem.setViewType(15);
                    uploadItem.setOrderInB(OrderUtil.getOrderInBByOrderId(mOrderGroupInB, uploadSectionList.get(count).realmGet$orderId()));
                    uploadSectionItemList.add(uploadItem);
                }
                recordItemList.addAll(uploadSectionItemList);
            } else {
                recordItemList.add(getNoDataCapturedRecordItem(10));
            }

        }
        RecordItem footer = new RecordItem();
        footer.setViewType(13);
        recordItemList.add(footer);
        mRecordItemListLiveData.setValue(recordItemList);

    }

    /**
     * Builds the rows that sit under one work-flow heading: nothing for LOS, the en-route text for
     * ENROUTE, a no-data row when the work flow has no orders, and otherwise an optional
     * sub-header and then one order row plus details for each order id.
     */
    private ArrayList<RecordItem> getAllOrderRecordItemByWorkFlowId(LinkedHashMap<String, LinkedHashMap<String, ArrayList<WorkFlowEntity>>>
                                                                            workFlowOrderGroupRecordMap, String workFlowId) {
        ArrayList<RecordItem> recordList = new ArrayList<>();

        if (!isOrderListRequired(workFlowId)) {
            return recordList;
        }
        // ENROUTE is handled before the map lookup because its data is read from the en-route
        // entity, not from the record map.
        if (workFlowId.equalsIgnoreCase("ENROUTE")) {
            OrderInB orderInB = OrderUtil.getInstance().getFirstGoodForArrivalFso(mOrderGroupInB);
            if (orderInB != null)
                recordList.addAll(getEnRouteRecordItem(orderInB));
            return recordList;
        }

        LinkedHashMap<String, ArrayList<WorkFlowEntity>> orderRecordMap = workFlowOrderGroupRecordMap.get(workFlowId);
        if (orderRecordMap == null || orderRecordMap.size() == 0) {
            recordList.add(getNoDataCapturedRecordItem(10));
            return recordList;
        }
        // The view-type-9 sub-header is what expandAllOrdersByWorkFlow and
        // collapseAllOrdersByWorkFlow expect directly after the heading.
        if (isInternalExpandCollapseRequired(workFlowId)) {
            RecordItem subHeader = new RecordItem();
            subHeader.setViewType(9);
            subHeader.setWorkFlowId(workFlowId);
            subHeader.setIsExpand(true);
            recordList.add(subHeader);
        }

        for (String orderId : orderRecordMap.keySet()) {
            OrderInB orderInB = OrderUtil.getOrderInBByOrderId(mOrderGroupInB, orderId);
            // For enterprise groups (TYPE_NEP_ENT or TYPE_NON_NEP_ENT), VSAT work-flow steps list
            // only the orders that report isJupiterOrder.
            boolean isVsatWorkFlowStep = WorkFlowUtil.isVsatWFStep(workFlowId);
            // An order id missing from the group skips the Jupiter check and is shown by its raw
            // id below.
            if (orderInB != null && !orderInB.isJupiterOrder() && isVsatWorkFlowStep &&
                    (mOrderGroupInB.groupType == OrderGroupInB.TYPE_NEP_ENT ||
                            mOrderGroupInB.groupType == OrderGroupInB.TYPE_NON_NEP_ENT)) {
                continue;
            }
            RecordItem orderRecordItem = new RecordItem();
            orderRecordItem.setText(orderId);
            orderInB = OrderUtil.getOrderInBByOrderId(mOrderGroupInB, orderId);
            if (orderInB != null) {
                orderRecordItem.setText(FormatUtil.formatString(orderInB.SO_ID) + " " + FormatUtil.formatString(orderInB.SAN));
            }
            orderRecordItem.setViewType(4);
            orderRecordItem.setWorkFlowId(workFlowId);
            orderRecordItem.setOrderId(orderId);
            orderRecordItem.setIndentation(5);
            recordList.add(orderRecordItem);
            // getRecordItem may return null for an unhandled id; the isNullOrEmpty check then adds
            // nothing after the order row.
            ArrayList<RecordItem> recordItemList = getRecordItem(workFlowId, orderId, workFlowOrderGroupRecordMap);
            if (!FormatUtil.isNullOrEmpty(recordItemList)) {
                recordList.addAll(recordItemList);
            }
        }
        return recordList;
    }

    private void prepareAttachments(ArrayList<RecordItem> recordItemList, LinkedHashMap<String, LinkedHashMap<String, ArrayList<WorkFlowEntity>>> workFlowOrderGroupRecordMap) {

        // attachments
        for (String workFlowId : mAttachmentWorkflowList) {
            if (isBelongsToWorkflow(workFlowId, workFlowOrderGroupRecordMap)) {
                RecordItem headerItem = new RecordItem();
                headerItem.setViewType(8);

                switch (workFlowId) {

                    case "SAFETY":
                        headerItem.setText("Safety Signatures");
                        break;
                    case "S1":
                        headerItem.setText("S1 Signatures");
                        break;
                    case "S2":
                        headerItem.setText("S2 Signatures");
                        break;
                    case "PHOTO":
                        headerItem.setText("Site Photos");
                        break;
                }

                recordItemList.add(headerItem);
                LinkedHashMap<String, ArrayList<WorkFlowEntity>> orderRecordMap = workFlowOrderGroupRecordMap.get(workFlowId);
                for (String orderId : orderRecordMap.keySet()) {
                    ArrayList<WorkFlowEntity> orderRecordList = orderRecordMap.get(orderId);
                    ArrayList<RecordItem> attachmentRecordItem = getAttachment(workFlowId, orderRecordList);
                    if (!FormatUtil.isNullOrEmpty(attachmentRecordItem)) {
                        recordItemList.addAll(attachmentRecordItem);
                    }

                }

            }
        }
    }

    /**
     * An exact, case-sensitive scan of the map keys, with the same result as containsKey.
     */
    private boolean isBelongsToWorkflow(String workFlowId, LinkedHashMap<String, LinkedHashMap<String, ArrayList<WorkFlowEntity>>> workFlowOrderGroupRecordMap) {
        for (String workFlow : workFlowOrderGroupRecordMap.keySet()) {
            if (workFlowId.equals(workFlow)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Strips every row that is not view type 0, the footer included, and marks the remaining
     * headings collapsed. A new footer is then appended so that the list keeps its trailing
     * boundary row.
     */
    public void collapseAllWorkFlow() {
        ArrayList<RecordItem> recordItemList = mRecordItemListLiveData.getValue();
        if (FormatUtil.isNullOrEmpty(recordItemList)) {
            return;
        }
        for (int count = 0; count < recordItemList.size(); count++) {
            RecordItem recordItem = recordItemList.get(count);

            if (recordItem.getViewType() != 0) {
                recordItemList.remove(count);
                // Stepping the index back after a removal makes the loop re-read the row that
                // shifted into this slot; without it, every other child row would be skipped.
                count = count - 1;
            } else {
                recordItem.setIsExpand(false);
            }
        }
        RecordItem footer = new RecordItem();
        footer.setViewType(13);
        recordItemList.add(footer);
        mRecordItemListLiveData.setValue(recordItemList);
    }

    /**
     * Routes a heading toggle to expandWorkFlow or collapseWorkFlow.
     */
    public void expandWorkFlow(String workFlowId, boolean isExpand) {
        if (isExpand) {
            expandWorkFlow(workFlowId);
        } else {
            collapseWorkFlow(workFlowId);
        }
    }

    /**
     * Routes an order-row toggle to expandOrder or collapseOrder.
     */
    public void expandOrder(String workFlowId, String orderId, boolean isExpand) {

        if (isExpand) {
            expandOrder(workFlowId, orderId);

        } else {
            collapseOrder(workFlowId, orderId);
        }
    }

    /**
     * The record map is rebuilt first. collapseWorkFlow then clears any existing child rows and
     * returns the heading index, and new rows are inserted right after that index. The list
     * fetched before the collapse is the same instance that the collapse edits, so the index stays
     * valid.
     */
    public void expandWorkFlow(String workFlowId) {
        if (mOrderGroupInB == null) {
            return;
        }
        ArrayList<WorkFlowEntityAndOrderInB> inProgressWorkFlowList = getInProgressWorkFlowList();
        ArrayList<WorkFlowInB> workFlowNameList = OrderRepository.getInstance().getWorkFlowNameListForRecordScreen(mOrderGroupInB);
        LinkedHashMap<String, LinkedHashMap<String, ArrayList<WorkFlowEntity>>> workFlowOrderGroupRecordMap =
                RecordRepository.getInstance().getWorkFlowOrderGroupRecordMap(mOrderGroupInB, inProgressWorkFlowList, workFlowNameList);

        ArrayList<RecordItem> recordItemList = mRecordItemListLiveData.getValue();
        int workFlowHeaderIndex = collapseWorkFlow(workFlowId);
        if (workFlowHeaderIndex == -1) {
            return;
        }
        RecordItem workFlowItem = recordItemList.get(workFlowHeaderIndex);
        workFlowItem.setIsExpand(true);
        // The synthetic sections are not keys of the record map, so their child rows are built
        // here instead of through getAllOrderRecordItemByWorkFlowId.
        if (workFlowId.equalsIgnoreCase(WORKFLOW_ID_ATTACHMENT) || workFlowId.equalsIgnoreCase(WORKFLOW_ID_DEVICE_INFO)
                || workFlowId.equalsIgnoreCase(WORKFLOW_ID_UPLOAD_SECTION)) {

            if (workFlowId.equalsIgnoreCase(WORKFLOW_ID_ATTACHMENT)) {
                RealmResults<WorkFlowEntity> uploadSectionList = WorkFlowRepository.getInstance().getLatestArrivalForOrderGroup(mOrderGroupInB);
                if (!FormatUtil.isNullOrEmpty(uploadSectionList)) {
                    ArrayList<RecordItem> attachmentsSubList = new ArrayList<>();
                    for (int count = 0; count < uploadSectionList.size(); count++) {
                        WorkFlowEntity entity = uploadSectionList.get(count);
                        RecordItem orderRecordItem = new RecordItem();
                        orderRecordItem.setText(entity.realmGet$orderId());
                        OrderInB ordeInB = OrderUtil.getOrderInBByOrderId(mOrderGroupInB, entity.realmGet$orderId());
                        if (ordeInB != null) {
                            orderRecordItem.setText(FormatUtil.formatString(ordeInB.SO_ID) + " " + FormatUtil.formatString(ordeInB.SAN));
                        }
                        orderRecordItem.setViewType(4);
                        orderRecordItem.setWorkFlowId(WORKFLOW_ID_ATTACHMENT);
                        orderRecordItem.setOrderId(entity.realmGet$orderId());
                        orderRecordItem.setIndentation(5);
                        attachmentsSubList.add(orderRecordItem);
                        ArrayList<RecordItem> recordItemArrayList = getAllAttachmentRecordItem(workFlowOrderGroupRecordMap, entity.realmGet$orderId());
                        if (!FormatUtil.isNullOrEmpty(recordItemArrayList)) {
                            attachmentsSubList.addAll(recordItemArrayList);
                        }

                    }
                    // The attachment heading's status is recomputed from these rows, order rows
                    // included. Order rows that carry no status of their own leave the fold
                    // unchanged only while their default is 4.
                    recordItemList.get(workFlowHeaderIndex).setUploadStatus(getAttachmentUploadStatus(attachmentsSubList));
                    recordItemList.addAll(workFlowHeaderIndex + 1, attachmentsSubList);
                } else {
                    recordItemList.add(workFlowHeaderIndex + 1, getNoDataCapturedRecordItem(10));
                }
            }


            if (workFlowId.equalsIgnoreCase(WORKFLOW_ID_DEVICE_INFO)) {
                ArrayList<RecordItem> deviceInfoSubList = new ArrayList<>();
                DeviceInfoData deviceInfoData = PreferenceRepository.getInstance().getDeviceInfo();
                ArrayList<RecordItem> deviceRecordList = new ArrayList<>();
                if (deviceInfoData != null) {
                    deviceRecordList = deviceInfoData.getDeviceInfoRecordList(getApplication());
                }
                if (!FormatUtil.isNullOrEmpty(deviceRecordList)) {
                    deviceInfoSubList.addAll(deviceRecordList);
                }
                // With no stored device info, an empty list is inserted, so the heading is left
                // with no child rows.
                recordItemList.addAll(workFlowHeaderIndex + 1, deviceInfoSubList);
            }
            if (workFlowId.equalsIgnoreCase(WORKFLOW_ID_UPLOAD_SECTION)) {
                // Fresh upload statuses are pushed into the group object before the per-order
                // upload rows are built from it.
                HashMap<String, UploadStatusData> uploadStatusDataHashMap = OrderRepository.getInstance().getUploadStatusHash(mOrderGroupInB);
                if (uploadStatusDataHashMap != null) {
                    if (uploadStatusDataHashMap.size() > 0) {
                        mOrderGroupInB.updateUploadStatus(uploadStatusDataHashMap);
                    }
                }
                ArrayList<RecordItem> uploadSectionSubList = new ArrayList<>();
                RealmResults<WorkFlowEntity> uploadSectionList = WorkFlowRepository.getInstance().getLatestArrivalForOrderGroup(mOrderGroupInB);

                if (!FormatUtil.isNullOrEmpty(uploadSectionList)) {
                    for (int count = 0; count < uploadSectionList.size(); count++) {
                        RecordItem uploadSection = new RecordItem();
                        uploadSection.setViewType(15);
                        uploadSection.setOrderInB(OrderUtil.getOrderInBByOrderId(mOrderGroupInB, uploadSectionList.get(count).realmGet$orderId()));
                        uploadSectionSubList.add(uploadSection);
                    }
                    recordItemList.addAll(workFlowHeaderIndex + 1, uploadSectionSubList);
                } else {
                    recordItemList.add(workFlowHeaderIndex + 1, getNoDataCapturedRecordItem(10));
                }

            }

        } else {
            // Every repository work flow, ENROUTE included, goes through the same builder that
            // expandAllWorkFlow uses.
            ArrayList<RecordItem> workFlowOrderSubList = getAllOrderRecordItemByWorkFlowId(workFlowOrderGroupRecordMap, workFlowId);
            if (!FormatUtil.isNullOrEmpty(workFlowOrderSubList)) {
                recordItemList.addAll(workFlowHeaderIndex + 1, workFlowOrderSubList);
            }
        }


        mRecordItemListLiveData.setValue(recordItemList);
    }

    /**
     * Folds the rows' statuses into one code, starting from 4. The first 3 or 0 seen is adopted; a
     * later mix of 3 and 0, or any 1 or 2, sets 2, and 2 then stays. Examples: [0, 0] → 0, [0, 3]
     * → 2, [1] → 2, [4, 4] → 4.
     */
    private int getAttachmentUploadStatus(ArrayList<RecordItem> attachmentItemList) {
        int statusId = 4;
        for (RecordItem item : attachmentItemList) {
            if (statusId == 4 && (item.getUploadStatus() == 3 || item.getUploadStatus() == 0)) {
                statusId = item.getUploadStatus();
                continue;
            }
            if ((statusId == 3 && item.getUploadStatus() == 0) ||
                    (statusId == 0 && item.getUploadStatus() == 3)
                    || item.getUploadStatus() == 1 || item.getUploadStatus() == 2) {
                statusId = 2;
            }
        }
        return statusId;
    }

    /**
     * Returns the first view-type-0 row whose work-flow id matches, ignoring case, or -1 if none
     * does.
     */
    private int getWorkFlowHeaderIndex(String workFlowId) {
        ArrayList<RecordItem> recordItemList = mRecordItemListLiveData.getValue();
        for (int count = 0; count < recordItemList.size(); count++) {
            RecordItem recordItem = recordItemList.get(count);
            if (recordItem.getViewType() == 0 && workFlowId.equalsIgnoreCase(recordItem.getWorkFlowId())) {
                return count;
            }
        }
        return -1;
    }

    private int getSafetyHeaderIndex(String orderId,String safetyHeaderKey) {
        ArrayList<RecordItem> recordItemList = mRecordItemListLiveData.getValue();
        for (int count = 0; count < recordItemList.size(); count++) {
            RecordItem recordItem = recordItemList.get(count);
            if (recordItem.getViewType() == 3 && "SAFETY".equalsIgnoreCase(recordItem.getWorkFlowId())
                    && orderId.equalsIgnoreCase(recordItem.getOrderId())
            ) {
                return count;
            }
        }
        return -1;
    }

    private int getSafetySubHeaderIndex(String orderId,String safetyHeaderKey) {
        ArrayList<RecordItem> recordItemList = mRecordItemListLiveData.getValue();
        for (int count = 0; count < recordItemList.size(); count++) {
            RecordItem recordItem = recordItemList.get(count);
            if (recordItem.getViewType() == 5 && "SAFETY".equalsIgnoreCase(recordItem.getWorkFlowId())
                    && orderId.equalsIgnoreCase(recordItem.getOrderId())) {
                return count;
            }
        }
        return -1;
    }

    /**
     * Returns the first view-type-4 order row that matches both ids, ignoring case, or -1. Rows
     * for the same order under other work flows are not matched because the work-flow id must also
     * agree.
     */
    private int getOrderHeaderIndex(String workFlowId, String orderId) {
        ArrayList<RecordItem> recordItemList = mRecordItemListLiveData.getValue();
        for (int count = 0; count < recordItemList.size(); count++) {
            RecordItem recordItem = recordItemList.get(count);
            if (recordItem.getViewType() == 4 && workFlowId.equalsIgnoreCase(recordItem.getWorkFlowId())
                    && orderId.equalsIgnoreCase(recordItem.getOrderId())
            ) {
                return count;
            }
        }
        return -1;
    }


    /**
     * Removes the rows after the heading up to the next heading or the footer, marks the heading
     * collapsed, republishes the list and returns the heading index. Example: heading at 3,
     * children at 4–7, next heading at 8: rows 4–7 are removed and 3 is returned.
     */
    public int collapseWorkFlow(String workFlowId) {
        ArrayList<RecordItem> recordItemList = mRecordItemListLiveData.getValue();
        if (FormatUtil.isNullOrEmpty(recordItemList)) {
            return -1;
        }

        int workFlowStartIndex = getWorkFlowHeaderIndex(workFlowId);
        if (workFlowStartIndex == -1) {
            return workFlowStartIndex;
        }
        recordItemList.get(workFlowStartIndex).setIsExpand(false);

        for (int i = workFlowStartIndex + 1; i < recordItemList.size(); i++) {
            RecordItem recordItem = recordItemList.get(i);
            if (recordItem.getViewType() == 0
                    || recordItem.getViewType() == 13) {
                break;
            }
            System.out.println(recordItem.getViewType() + " item removed at " + i);
            recordItemList.remove(i);
            // The index is stepped back because the next row has shifted into position i.
            i = i - 1;
        }
        mRecordItemListLiveData.setValue(recordItemList);
        return workFlowStartIndex;
    }

    /**
     * Routes the expand-all-orders toggle on a work flow's sub-header.
     */
    public void expandWorkFlowAllOrders(String workFlowId, boolean isExpand) {
        if (isExpand) {
            expandAllOrdersByWorkFlow(workFlowId);
        } else {
            collapseAllOrdersByWorkFlow(workFlowId);
        }
    }

    /**
     * Collapses all orders first, marks the row right after the heading (the sub-header) expanded,
     * then calls expandOrder on each order row until the next heading or the footer.
     */
    public void expandAllOrdersByWorkFlow(String workFlowId) {
        ArrayList<RecordItem> recordItemList = mRecordItemListLiveData.getValue();
        if (FormatUtil.isNullOrEmpty(recordItemList)) {
            return;
        }
        int workFlowStartIndex = collapseAllOrdersByWorkFlow(workFlowId);
        if (workFlowStartIndex == -1) {
            return;
        }

        RecordItem workFlowRecord = recordItemList.get(workFlowStartIndex + 1);
        workFlowRecord.setIsExpand(true);

        for (int i = workFlowStartIndex + 2; i < recordItemList.size(); i++) {

            RecordItem recordItem = recordItemList.get(i);
            if (recordItem.getViewType() == 4) {
                recordItem.setIsExpand(true);
                // expandOrder inserts detail rows after this order row. Those rows are never view
                // type 0, 4 or 13, so the loop walks past them and reaches the next order row.
                expandOrder(workFlowId, recordItem.getOrderId());
            } else if (recordItem.getViewType() == 0
                    || recordItem.getViewType() == 13) {
                break;
            }
        }

    }


    /**
     * Keeps the order rows but marks them collapsed, and removes every other row between the
     * sub-header and the next heading or footer. It returns the heading index, or -1 when the
     * heading is missing.
     */
    public int collapseAllOrdersByWorkFlow(String workFlowId) {
        ArrayList<RecordItem> recordItemList = mRecordItemListLiveData.getValue();
        if (FormatUtil.isNullOrEmpty(recordItemList)) {
            return -1;
        }

        int workFlowStartIndex = getWorkFlowHeaderIndex(workFlowId);
        if (workFlowStartIndex == -1) {
            return workFlowStartIndex;
        }
        // Index heading + 1 is assumed to be the sub-header. For work flows in
        // NO_EXPAND_REQ_WORKFLOWS, this is whatever row follows the heading.
        RecordItem subWorkFlowHeaderRecord = recordItemList.get(workFlowStartIndex + 1);
        subWorkFlowHeaderRecord.setIsExpand(false);

        for (int i = workFlowStartIndex + 2; i < recordItemList.size(); i++) {
            RecordItem recordItem = recordItemList.get(i);

            if (recordItem.getViewType() == 4) {
                recordItem.setIsExpand(false);
            } else if (recordItem.getViewType() == 0
                    || recordItem.getViewType() == 13) {
                break;
            } else {
                recordItemList.remove(i);
                i = i - 1;
            }
        }
        mRecordItemListLiveData.setValue(recordItemList);
        return workFlowStartIndex;
    }


    /**
     * Removes one order's detail rows, stopping at the next order row, heading or footer, and
     * returns the order row's index or -1.
     */
    public int collapseOrder(String workFlowId, String orderId) {
        ArrayList<RecordItem> recordItemList = mRecordItemListLiveData.getValue();
        if (FormatUtil.isNullOrEmpty(recordItemList)) {
            return -1;
        }

        int orderStartIndex = getOrderHeaderIndex(workFlowId, orderId);
        if (orderStartIndex == -1) {
            return orderStartIndex;
        }
        recordItemList.get(orderStartIndex).setIsExpand(false);
        for (int i = orderStartIndex + 1; i < recordItemList.size(); i++) {
            RecordItem recordItem = recordItemList.get(i);
            if (recordItem.getViewType() == 4 || recordItem.getViewType() == 0
                    || recordItem.getViewType() == 13) {
                break;
            }
            recordItemList.remove(i);
            i = i - 1;
        }
        mRecordItemListLiveData.setValue(recordItemList);
        return orderStartIndex;
    }

    /**
     * Rebuilds the record map, clears the order's current detail rows through collapseOrder, then
     * inserts fresh rows from getRecordItem after the order row and republishes the list.
     */
    public void expandOrder(String workFlowId, String orderId) {
        if (mOrderGroupInB == null) {
            return;
        }
        ArrayList<WorkFlowInB> workFlowNameList = OrderRepository.getInstance().getWorkFlowNameListForRecordScreen(mOrderGroupInB);
        ArrayList<WorkFlowEntityAndOrderInB> inProgressWorkFlowList = getInProgressWorkFlowList();
        LinkedHashMap<String, LinkedHashMap<String, ArrayList<WorkFlowEntity>>> workFlowOrderGroupRecordMap =
                RecordRepository.getInstance().getWorkFlowOrderGroupRecordMap(mOrderGroupInB, inProgressWorkFlowList, workFlowNameList);

        ArrayList<RecordItem> recordItemList = mRecordItemListLiveData.getValue();

        int orderStartIndex = collapseOrder(workFlowId, orderId);
        if (orderStartIndex == -1) {
            return;
        }
        RecordItem orderRecordItem = recordItemList.get(orderStartIndex);
        orderRecordItem.setIsExpand(true);

        LinkedHashMap<String, ArrayList<WorkFlowEntity>> orderRecordMap = workFlowOrderGroupRecordMap.get(workFlowId);
        ArrayList<RecordItem> headerShadowList = getRecordItem(workFlowId, orderId, workFlowOrderGroupRecordMap);
        if (!FormatUtil.isNullOrEmpty(headerShadowList)) {
            recordItemList.addAll(orderStartIndex + 1, headerShadowList);
        }
        mRecordItemListLiveData.setValue(recordItemList);
    }

    //Attachment
    private ArrayList<RecordItem> getAttachment(String workFlowId, ArrayList<WorkFlowEntity> recordList) {
        // Returns the attachment rows for one work flow's entities of an order; when no rows
        // result, it returns a single placeholder text row with the work flow's "no attachments"
        // message instead.
        ArrayList<RecordItem> recordItemHeaderList = new ArrayList<>();
        ArrayList<RecordItem> recordItemList = new ArrayList<>();
        RecordItem recordItem = new RecordItem();
        recordItem.setViewType(6);
        recordItem.setIndentation(10);
        switch (workFlowId) {
            // SAFETY keeps only SIGNATURE questions that have a non-empty image path, across all
            // sections of every entity.
            case "SAFETY":
                recordItem.setText(" " + getApplication().getResources().getString(R.string.no_safety_signatures));
                if (recordList != null) {
                    for (int i = 0; i < recordList.size(); i++) {
                        WorkFlowEntity entity = recordList.get(i);
                        Gson gson = GsonUtil.getInstance().gson;
                        SafetyData safetyData = gson.fromJson(entity.realmGet$workFlowData(), SafetyData.class);
                        LinkedHashMap<String, ArrayList<QuestionInB>> safetyQuestionList = safetyData.getSafetyQuestionMap();
                        for (String tokenKey : safetyQuestionList.keySet()) {
                            ArrayList<QuestionInB> questionList = safetyQuestionList.get(tokenKey);
                            for (QuestionInB question : questionList) {
                                if (question.getType().equals("SIGNATURE")) {

                                    SignatureData signatureData = question.getSignatureData();
                                    if (signatureData != null && !FormatUtil.isNullOrEmpty(signatureData.getImagePath())) {
                                        RecordItem attachmentItem = new RecordItem();
                                        attachmentItem.setText(signatureData.getImagePath());
                                        attachmentItem.setUploadStatus(signatureData.getUploadStatus());
                                        attachmentItem.setViewType(7);
                                        attachmentItem.setIndentation(10);
                                        recordItemList.add(attachmentItem);
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            // S1 and S2 add a row for any question that has signature data, whether or not an
            // image path is set.
            case "S1":
                recordItem.setText(" " + getApplication().getResources().getString(R.string.no_s1_signatures));
                if (recordList != null) {
                    for (int i = 0; i < recordList.size(); i++) {
                        WorkFlowEntity entity = recordList.get(i);
                        Gson gson = GsonUtil.getInstance().gson;
                        PreSignData preSignData = gson.fromJson(entity.realmGet$workFlowData(), PreSignData.class);
                        ArrayList<QuestionInB> questionList = preSignData.getQuestionData();
                        for (QuestionInB question : questionList) {
                            SignatureData signatureData = question.getSignatureData();
                            if (signatureData != null) {
                                RecordItem attachmentItem = new RecordItem();
                                attachmentItem.setText(signatureData.getImagePath());
                                attachmentItem.setUploadStatus(signatureData.getUploadStatus());
                                attachmentItem.setViewType(7);
                                attachmentItem.setIndentation(10);
                                recordItemList.add(attachmentItem);
                            }
                        }
                    }
                }
                break;
            case "S2":
                recordItem.setText(" " + getApplication().getResources().getString(R.string.no_s2_signatures));
                if (recordList != null) {
                    for (int i = 0; i < recordList.size(); i++) {
                        WorkFlowEntity entity = recordList.get(i);
                        Gson gson = GsonUtil.getInstance().gson;
                        CustomerAcceptData customerData = gson.fromJson(entity.realmGet$workFlowData(), CustomerAcceptData.class);
                        for (int j = 0; j < customerData.getQuestionData().size(); j++) {
                            SignatureData signatureData = customerData.getQuestionData().get(j).getSignatureData();
                            if (signatureData != null) {
                                RecordItem attachmentItem = new RecordItem();
                                attachmentItem.setText(signatureData.getImagePath());
                                attachmentItem.setUploadStatus(signatureData.getUploadStatus());
                                attachmentItem.setViewType(7);
                                attachmentItem.setIndentation(10);
                                recordItemList.add(attachmentItem);
                            }
                        }
                    }
                }
                break;
            // Each entity's call replaces recordItemList, so the photo rows come from the last
            // entity in recordList.
            case "PHOTO":
                recordItem.setText(" " + getApplication().getResources().getString(R.string.no_site_photos));
                if (recordList != null) {
                    for (int i = 0; i < recordList.size(); i++) {
                        WorkFlowEntity entity = recordList.get(i);
                        Gson gson = GsonUtil.getInstance().gson;
                        PhotoData photo = gson.fromJson(entity.realmGet$workFlowData(), PhotoData.class);
                        recordItemList = getPhotoAttachment(photo);

                    }
                }
                break;
            // LOS adds one view-type-7 row per entity; when the entity has no image data, that row
            // has no text or status.
            case "LOS":
                recordItem.setText(getApplication().getResources().getString(R.string.no_los_photos));
                if (recordList != null) {
                    for (int i = 0; i < recordList.size(); i++) {
                        WorkFlowEntity entity = recordList.get(i);
                        Gson gson = GsonUtil.getInstance().gson;
                        LosData losData = gson.fromJson(entity.realmGet$workFlowData(), LosData.class);
                        RecordItem losItem = new RecordItem();
                        if (losData.imageData != null) {
                            losItem.setText(losData.imageData.getImagePath());
                            losItem.setUploadStatus(losData.imageData.getUploadStatus());
                        }
                        losItem.setViewType(7);
                        losItem.setIndentation(10);
                        recordItemList.add(losItem);
                    }
                }
                break;

        }
        if (recordItemList.size() == 0) {
            recordItemHeaderList.add(recordItem);
            return recordItemHeaderList;
        }
        return recordItemList;
    }

    /**
     * Returns no rows when no login token is available, so getAttachment then shows its
     * placeholder. Otherwise it lists question photos first, then the other photos.
     */
    private ArrayList<RecordItem> getPhotoAttachment(PhotoData photoData) {
        String token = LoginRepository.getInstance().getToken();
        ArrayList<RecordItem> recordItemList = new ArrayList<>();
        if (token != null) {

            if (photoData.getQuestionData() != null) {
                for (int i = 0; i < photoData.getQuestionData().size(); i++) {
                    ArrayList<ImageData> question = photoData.getQuestionData().get(i).getImageData();
                    for (int j = 0; j < question.size(); j++) {
                        RecordItem photoItem = new RecordItem();
                        photoItem.setText(question.get(j).getImagePath());
                        photoItem.setUploadStatus(question.get(j).getUploadStatus());
                        photoItem.setViewType(7);
                        photoItem.setIndentation(10);
                        recordItemList.add(photoItem);
                    }
                }
            }

            ArrayList<ImageData> otherPhoto = photoData.getOtherPhotoInB().getImageData();
            for (int k = 0; k < otherPhoto.size(); k++) {
                RecordItem photoItem = new RecordItem();
                photoItem.setText(otherPhoto.get(k).getImagePath());
                photoItem.setUploadStatus(otherPhoto.get(k).getUploadStatus());
                photoItem.setViewType(7);
                photoItem.setIndentation(10);
                recordItemList.add(photoItem);
            }
        }
        return recordItemList;
    }


    /**
     * Routes a safety header toggle; the header index is the caller's position in the published
     * list.
     */
    public void safetyHeaderExpand(int headerIndex, String safetyHeaderKey, boolean isExpand) {
        if (isExpand) {
            onSafetyHeaderExpand(headerIndex, safetyHeaderKey);
        } else {
            onSafetyHeaderCollapse(headerIndex);
        }
    }

    /**
     * Collapses the header first, so that repeated expands do not duplicate rows. It then inserts
     * the sub-headers for this header key, gathered from every SAFETY entity of the header's
     * order.
     */
    private void onSafetyHeaderExpand(int headerIndex, String safetyHeaderKey) {
        onSafetyHeaderCollapse(headerIndex);
        if (mOrderGroupInB == null) {
            return;
        }
        ArrayList<WorkFlowInB> workFlowNameList = OrderRepository.getInstance().getWorkFlowNameListForRecordScreen(mOrderGroupInB);
        ArrayList<WorkFlowEntityAndOrderInB> inProgressWorkFlowList = getInProgressWorkFlowList();
        LinkedHashMap<String, LinkedHashMap<String, ArrayList<WorkFlowEntity>>> workFlowOrderGroupRecordMap =
                RecordRepository.getInstance().getWorkFlowOrderGroupRecordMap(mOrderGroupInB, inProgressWorkFlowList, workFlowNameList);

        ArrayList<RecordItem> recordItemList = mRecordItemListLiveData.getValue();
        RecordItem recordItem = recordItemList.get(headerIndex);
        recordItem.setIsExpand(true);

        LinkedHashMap<String, ArrayList<WorkFlowEntity>> orderRecordMap = workFlowOrderGroupRecordMap.get("SAFETY");
        // The order id and work-flow id come from the header row itself, which
        // getSafetyHeaderRecordItem filled when it built the row.
        ArrayList<WorkFlowEntity> orderRecordList = orderRecordMap.get(recordItem.getOrderId());
        ArrayList<RecordItem> safetySubHeaderList = getSafetySubHeaderRecordItemByHeaderKey(recordItem.getWorkFlowId(), recordItem.getOrderId(), orderRecordList, safetyHeaderKey);
        recordItemList.addAll(headerIndex + 1, safetySubHeaderList);

    }

    /**
     * Removes only the run of view-type-5 and view-type-11 rows directly after the header,
     * stopping at the first row of any other type.
     */
    private void onSafetyHeaderCollapse(int headerIndex) {
        ArrayList<RecordItem> recordItemList = mRecordItemListLiveData.getValue();
        if (FormatUtil.isNullOrEmpty(recordItemList)) {
            return;
        }

        recordItemList.get(headerIndex).setIsExpand(false);
        for (int i = headerIndex + 1; i < recordItemList.size(); i++) {
            RecordItem recordItem = recordItemList.get(i);
            if (recordItem.getViewType() == 5
                    || recordItem.getViewType() == 11) {
                recordItemList.remove(i);
                i = i - 1;
                continue;
            } else {
                break;
            }
        }
        mRecordItemListLiveData.setValue(recordItemList);
    }

    /**
     * Returns the sub-header rows for tokens whose first two segments equal safetyHeaderKey, in
     * map order. It stops at the first non-matching token after a match. With keys a.b.1, a.b.2,
     * a.c.1, a.b.3 and key a.b, the result is a.b.1 and a.b.2; a.b.3 is not reached.
     */
    private ArrayList<RecordItem> getSafetySubHeaderRecordItem(String workFlowId, String orderId, LinkedHashMap<String, ArrayList<QuestionInB>>
            safetytQuestionMap, String safetyHeaderKey) {

        ArrayList<RecordItem> recordItemList = new ArrayList<>();
        if (safetytQuestionMap == null) {
            return recordItemList;
        }

        String previousToken = null;
        for (String token : safetytQuestionMap.keySet()) {
            String[] tokenArray = token.split("\\.");
            String headerKey = "";
            if (tokenArray.length > 1) {
                headerKey = tokenArray[0] + "." + tokenArray[1];
            } else {
                continue;
            }
            // Before the first match, tokens of other headers are skipped. Once a match has been
            // seen, any other header ends the scan.
            if (previousToken != null || safetyHeaderKey.equals(headerKey)) {
                if (safetyHeaderKey.equals(headerKey)) {
                    RecordItem recordItemHeader = new RecordItem();
                    recordItemHeader.setIsExpand(false);
                    recordItemHeader.setViewType(5);
                    recordItemHeader.setText(SafetyRepository.getInstance().getSafetyHeaderLabelByKey(token));
                    recordItemHeader.setOrderId(orderId);
                    recordItemHeader.setWorkFlowId(workFlowId);
                    recordItemHeader.setSafetyHeaderSubHeaderKey(token);
                    recordItemHeader.setIndentation(15);
                    recordItemList.add(recordItemHeader);
                    previousToken = headerKey;
                } else {
                    break;
                }
            }

        }
        return recordItemList;
    }

    /**
     * True only when the APP_THEME user setting equals "Dark", ignoring case.
     */
    public boolean isThemeDark() {
        String appTheme = ConfigRepository.getInstance().getUserConfigScreenValue("APP_THEME");
        if ("Dark".equalsIgnoreCase(appTheme)) {
            return true;
        }
        return false;
    }

    /**
     * Queries the repository directly, bypassing the mArrivedFSOList cache, so it reflects
     * entities stored after that cache was filled.
     */
    public List<WorkFlowEntityAndOrderInB> getWorkFlowEntityIdList() {
        return WorkFlowRepository.getInstance().getInProgressWorkFlowList(mOrderGroupInB);
    }

    /**
     * Joins the ids with commas, for example ["A", "B"] → "A,B", and builds the query string. It
     * then requests the IVR check, or posts 1002 to the error event when the connection check
     * returns 1002. An empty list sends nothing.
     */
    public void checkIvrStatus(List<String> fsoArray) {
        String fsoArrayValues = "";
        for (int i = 0; i < fsoArray.size(); i++) {
            String fsoUUID = fsoArray.get(i);
            if (FormatUtil.isNullOrEmpty(fsoArrayValues)) {
                fsoArrayValues += fsoUUID;
            } else {
                fsoArrayValues += "," + fsoUUID;
            }
        }
        if (!fsoArray.isEmpty()) {

            String params = TOKEN_KEY + "=" + LoginRepository.getInstance().getToken()
                    + FSO_COUNT_KEY + "=" + fsoArray.size() + FSO_LIST_KEY + "=" + fsoArrayValues
                    + "&lang=" + MultilingualRepository.getInstance().getLanguage() + "&country"
                    + "=" + MultilingualRepository.getInstance().getCountry();


            // The 1002 code posted here is the one that handleServerError(Integer) turns into the
            // error_080 alert.
            if (ConnectionUtil.getInstance().getConnection(getApplication()) == 1002) {
                IvCheckRepository.getInstance().getIvrCheckServerErrorSingleLiveEvent().postValue(1002);
            } else {
                IvCheckRepository.getInstance().checkIvrForCompleteFso(EnviroUtil.getInstance().getApiOnlyBaseURL() + "mobile/ajax/native/MblIvCheck.jsp?" + params);
            }
        }
    }

    public SingleLiveEvent<IvrCheckInB> getIvrResponse() {
        return IvCheckRepository.getInstance().getIvrCheckInBSingleLiveEvent();
    }

    public SingleLiveEvent<Integer> getIvrCheckServerError() {
        return IvCheckRepository.getInstance().getIvrCheckServerErrorSingleLiveEvent();
    }

    public SingleLiveEvent<String> getIvrCheckServerMsgError() {
        return IvCheckRepository.getInstance().getIvrCheckServerMsgErrorSingleLiveEvent();
    }

    /**
     * Only copies the arguments into a new DialogInfo; posting it is left to the caller.
     */
    public DialogInfo prepareAlertDialog(int dialogType, int resPositiveButtonText, int resNegativeButtonText,
                                         int resTitle, int resMessage, String message, DialogUtil.AlertButtonClickListener positiveClickListener,
                                         DialogUtil.AlertButtonClickListener negativeClickListener) {
        Timber.d("prepareAlertDialog");
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.resMessage = resMessage;
        dialogInfo.message = message;
        dialogInfo.resTitle = resTitle;
        dialogInfo.dialogType = dialogType;
        dialogInfo.resPosButtonText = resPositiveButtonText;
        dialogInfo.posClickListener = positiveClickListener;
        dialogInfo.resNegButtonText = resNegativeButtonText;
        dialogInfo.negClickListener = negativeClickListener;
        return dialogInfo;
    }

    /**
     * Runs the deletion off the main thread. A progress dialog is posted before the work starts;
     * afterwards, a dismiss-all action is posted first and then the completion flag.
     */
    public void deleteWorkFlowData(final String[] orderIdArray) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                DialogInfo dialogInfo = new DialogInfo();
                dialogInfo.dialogType = DialogInfo.DIALOG_PROGRESS;
                dialogInfo.resMessage = R.string.deleting;
                mDialogInfoSingleLiveEvent.postValue(dialogInfo);

            }

            @Override
            protected Void doInBackground(Void... voids) {
                ArrayList<String> fsoIdArray = new ArrayList<>(Arrays.asList(orderIdArray));
                // Stored work-flow data is deleted before the files for the same order ids.
                WorkFlowRepository.getInstance().deleteWorkFlowData(fsoIdArray);
                FileUtil.getInstance().deleteFiles(getApplication(), fsoIdArray);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                DialogInfo dialogInfo = new DialogInfo();
                dialogInfo.action = DialogInfo.ACTION_DISMISS_ALL;
                mDialogInfoSingleLiveEvent.postValue(dialogInfo);
                mDeleteCompletedSingleLiveEvent.postValue(true);
            }
        }.execute();

    }

    public SingleLiveEvent<DialogInfo> getDialogInfoSingleLiveEvent() {
        return mDialogInfoSingleLiveEvent;
    }

    public SingleLiveEvent<Boolean> getDeleteCompletedSingleLiveEvent() {
        return mDeleteCompletedSingleLiveEvent;
    }

    /**
     * Removes the group's stored en-route data when FSO_ARRAY is non-empty, then deletes work-flow
     * data and files for the ids that OrderUtil extracts, if there are any.
     */
    public void deleteOrders(OrderGroupInB orderGroupInB) {
        if (orderGroupInB != null && !FormatUtil.isNullOrEmpty(orderGroupInB.FSO_ARRAY))
            WorkFlowRepository.getInstance().deleteEnRoutePreferenceFromDB(orderGroupInB.FSO_ARRAY);
        String[] fsoArray = OrderUtil.getInstance().getOrderIds(orderGroupInB);
        if (!FormatUtil.isNullOrEmpty(fsoArray)) {
            deleteWorkFlowData(fsoArray);
        }

    }

    /**
     * Only codes 1002 and 1000 produce an alert; any other code posts nothing.
     */
    public void handleServerError(Integer errCode) {
        DialogInfo info = new DialogInfo();
        switch (errCode) {
            case 1002:
                info.dialogType = DialogInfo.DIALOG_ALERT;
                info.resTitle = R.string.error;
                info.resMessage = R.string.error_080;
                mDialogInfoSingleLiveEvent.postValue(info);
                break;
            case 1000:
                info.dialogType = DialogInfo.DIALOG_ALERT;
                info.resTitle = R.string.error;
                info.resMessage = R.string.ivr_server_error_msg;
                mDialogInfoSingleLiveEvent.postValue(info);
                break;

        }
    }

    /**
     * Posts an alert showing the server's own message text under the generic error title.
     */
    public void handleServerError(String message) {
        DialogInfo info = new DialogInfo();
        info.resTitle = R.string.error;
        info.dialogType = DialogInfo.DIALOG_ALERT;
        info.message = message;
        mDialogInfoSingleLiveEvent.postValue(info);
    }


    /**
     * False for ENROUTE, LOS and the upload and device sections, which get no view-type-9
     * sub-header.
     */
    private boolean isInternalExpandCollapseRequired(String workFlowId) {
        return !WorkFlowUtil.isItemExist(NO_EXPAND_REQ_WORKFLOWS, workFlowId);
    }

    /**
     * False only for LOS.
     */
    private boolean isOrderListRequired(String workFlowId) {
        return !WorkFlowUtil.isItemExist(NO_ORDERLIST_REQ_WORKFLOWS, workFlowId);
    }

    private boolean isAnyDataCaptured(ArrayList<WorkFlowEntityAndOrderInB> inProgressWorkFlowList, OrderGroupInB orderGroupInB) {
        if (!FormatUtil.isNullOrEmpty(inProgressWorkFlowList)) {
            return true;
        }
        if (orderGroupInB != null) {
            return isEnrouteDataAvailable();
        }
        return false;
    }

    /**
     * False for the three synthetic section ids, true for every other id.
     */
    public boolean isWorkFlowNavigationReq(String workFlowId) {
        return !WorkFlowUtil.isItemExist(NO_NAVIGATE_REQ_WORKFLOWS, workFlowId);
    }

    /**
     * Scans forward from the row after the heading up to outsideBoundIndex inclusive and returns
     * the index just before the next heading or footer. Example: start 2, bound 10, heading at 6 →
     * 5. outsideBoundIndex must be a valid index, and it is returned when no boundary is found.
     */
    public int getLastChildItemIndexForExpandedWorkFlow(int workFlowStartIndex, int outsideBoundIndex) {
        ArrayList<RecordItem> recordItemList = mRecordItemListLiveData.getValue();
        if (FormatUtil.isNullOrEmpty(recordItemList)) {
            return outsideBoundIndex;
        }
        System.out.println("indexx workFlowStartIndex" + workFlowStartIndex);
        for (int count = workFlowStartIndex + 1; count <= outsideBoundIndex; count++) {
            System.out.println("for indexx workFlowStartIndex -->" + count);
            RecordItem recordItem = recordItemList.get(count);
            if (recordItem.getViewType() == 0
                    || recordItem.getViewType() == 13) {
                System.out.println("INSIDE indexx workFlowStartIndex -->" + count);
                return count - 1;
            }

        }
        return outsideBoundIndex;
    }

    /**
     * Walks backwards from the row before the given index and returns the nearest heading that is
     * marked expanded, passing over collapsed headings. It returns -1 when none exists.
     */
    public int getExpandedWorkFlowIndexForChild(int subWorkFlowHeaderIndex) {
        ArrayList<RecordItem> recordItemList = mRecordItemListLiveData.getValue();
        if (FormatUtil.isNullOrEmpty(recordItemList)) {
            return -1;
        }
        int stopIndex = subWorkFlowHeaderIndex - 1;
        for (int count = stopIndex; count >= 0; count--) {
            RecordItem recordItem = recordItemList.get(count);
            if (recordItem.getViewType() == 0
                    && recordItem.isIsExpand()) {
                return count;
            }
        }
        return -1;
    }
}
