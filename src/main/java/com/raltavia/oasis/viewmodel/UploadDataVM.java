/*
 * Runs the upload of recorded workflow data order by order, and separately exports signature and
 * photo images to the gallery. isAnyDataToUpload must run before startUploading: it builds
 * mAllDataHashMap (order id to workflow name to entries) and stores the auto-upload flag that
 * startUploading reads. startUploading gives that map to AutoUploadUtil, stores detached copies of
 * each order's workflow entities in mWorkFlowEntityListMap, and starts the chain through
 * processNextOrder. Each order then passes through processAttachments and, when attachments are
 * sent, processResponseList; both end in processNextOrder until AutoUploadUtil returns no further
 * order. Upload states are written on the detached copies and saved through WorkFlowRepository at
 * each step.
 */
package com.raltavia.oasis.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.content.SharedPreferences;

import com.example.android.SingleLiveEvent;
import com.google.gson.Gson;
import com.raltavia.oasis.model.inbound.database.OrderEntity;
import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.model.inbound.pojo.PhotoQuestionInB;
import com.raltavia.oasis.model.inbound.pojo.QuestionInB;
import com.raltavia.oasis.model.outbound.database.WorkFlowEntity;
import com.raltavia.oasis.model.outbound.pojo.workflow.CustomerAcceptData;
import com.raltavia.oasis.model.outbound.pojo.workflow.ImageData;
import com.raltavia.oasis.model.outbound.pojo.workflow.PhotoData;
import com.raltavia.oasis.model.outbound.pojo.workflow.PreSignData;
import com.raltavia.oasis.model.outbound.pojo.workflow.SafetyData;
import com.raltavia.oasis.model.outbound.pojo.workflow.SignatureData;
import com.raltavia.oasis.repository.AttachmentUploadRepository;
import com.raltavia.oasis.repository.ConfigRepository;
import com.raltavia.oasis.repository.LoginRepository;
import com.raltavia.oasis.repository.RecordRepository;
import com.raltavia.oasis.repository.WorkFlowRepository;
import com.raltavia.oasis.utilities.helper.AutoUploadUtil;
import com.raltavia.oasis.utilities.helper.ConnectionUtil;
import com.raltavia.oasis.utilities.helper.DateHelper;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.FileUtil;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.GsonUtil;
import com.raltavia.oasis.utilities.helper.WorkFlowUtil;
import com.raltavia.oasis.utilities.pojo.AttachmentData;
import com.raltavia.oasis.utilities.pojo.AttachmentMetaData;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.utilities.pojo.UploadMetaData;
import com.raltavia.oasis.utilities.pojo.WorkFlowEntityAndOrderInB;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

/**
 * An AndroidViewModel, so getApplication() supplies the context used for preferences, connection
 * checks and gallery export.
 */
public class UploadDataVM extends AndroidViewModel {

    /**
     * Outer key is the order id and inner key a workflow name such as "SAFETY" or "PHOTO". It is
     * null until isAnyDataToUpload or exportAllAttachments builds it, and each of those calls
     * replaces it, so an export run between uploads changes the map the upload reads.
     */
    private LinkedHashMap<String, LinkedHashMap<String, ArrayList<WorkFlowEntityAndOrderInB>>> mAllDataHashMap;
    /**
     * Number of attachments sent for the current order. A non-zero value makes processAttachments
     * leave the next step to processResponseList; processNextOrder resets it to 0 before each new
     * order.
     */
    private int mRequestCounter = 0;
    /**
     * mIsAutoUpload is set by isAnyDataToUpload and cleared once the order queue runs out;
     * mIsAttachmentFailed is set by processResponseList when a response entry is null, and then
     * blocks the move to state 3.
     */
    private boolean mIsAutoUpload = false, mIsAttachmentFailed = false;
    /**
     * Values compared case-sensitively against the SYNC_MODE_PHOTO setting in isConnectionExist.
     */
    private static final String WIFI = "WiFi", ALWAYS = "Always";
    /**
     * Order id to detached WorkFlowEntity copies; updateUploadStatus and processResponseList
     * change these copies and save them, so they must be filled by startUploading first.
     */
    private HashMap<String, ArrayList<WorkFlowEntity>> mWorkFlowEntityListMap = new HashMap<>();
    /**
     * Posted with false when exportAllAttachments has gone through every order.
     */
    private SingleLiveEvent<Boolean> mExportProgressLiveData = new SingleLiveEvent<>();

    public UploadDataVM(Application application) {
        super(application);
    }

    /**
     * This getter and the next two return live data owned by the AutoUploadUtil singleton, so
     * observers see the state of the shared upload process rather than state kept in this view
     * model.
     */
    public LiveData<String> getUploadTextLiveData() {
        return AutoUploadUtil.getInstance().getUploadTextLiveData();
    }

    public LiveData<ArrayList<AttachmentMetaData>> getUploadAttachmentLiveData() {
        return AutoUploadUtil.getInstance().getUploadAttachmentLiveData();
    }

    public SingleLiveEvent<Integer> getUploadingProgressState() {
        return AutoUploadUtil.getInstance().getUploadingProgressState();
    }

    public SingleLiveEvent<Boolean> getExportProgressState() {
        return mExportProgressLiveData;
    }

    /**
     * Comparing from the literal side makes a null setting return false instead of throwing;
     * "dark" or "DARK" also count as dark.
     */
    public boolean isThemeDark() {
        String theme = ConfigRepository.getInstance().getUserConfigScreenValue("APP_THEME");
        return "Dark".equalsIgnoreCase(theme);
    }

    /**
     * Stores the flag and rebuilds the map that startUploading and the later steps read, so it has
     * to be called first for each upload run.
     */
    public boolean isAnyDataToUpload(List<OrderInB> orderInBS, boolean isAutoUpload) {
        this.mIsAutoUpload = isAutoUpload;
        mAllDataHashMap = RecordRepository.getInstance().getOrderGroupWorkFlowMap(orderInBS);
        return WorkFlowUtil.isAnyDataToUpload(mAllDataHashMap, isAutoUpload);
    }

    /**
     * The snapshot map is cleared so entities from an earlier run cannot receive new states. The
     * util gets the full map before any order is started, and processNextOrder then starts the
     * first order.
     */
    public void startUploading(String requestedOrderId) {
        mWorkFlowEntityListMap.clear();
        AutoUploadUtil.getInstance().prepareUploadData(requestedOrderId, mAllDataHashMap, mIsAutoUpload);
        // One snapshot list per order, taken in the map's insertion order.
        for (Map.Entry<String, LinkedHashMap<String, ArrayList<WorkFlowEntityAndOrderInB>>> orderIdKeyValue : mAllDataHashMap.entrySet()) {
            String orderID = orderIdKeyValue.getKey();
            ArrayList<WorkFlowEntity> savedWorkFlows = prepareUploadStatusList(orderID);
            mWorkFlowEntityListMap.put(orderID, savedWorkFlows);
        }
        processNextOrder();
    }

    /**
     * A null order id sets state 5 and skips to the next order. Otherwise the order is marked
     * state 1 and its attachments are sent when photos are not excluded, or when they are excluded
     * and isConnectionExist allows it. For example, isExcludePhoto true with sync mode "WiFi" and
     * connection type 1000 sends them.
     */
    public void processAttachments(String orderId, boolean isExcludePhoto) {
        if (orderId == null) {
            // no order to process: mark as failed and move on
            AutoUploadUtil.getInstance().setUploadState(5);
            processNextOrder();
        } else {
            updateUploadStatus(orderId, 1);
            // && binds tighter than ||, so this reads as not-excluded, or excluded-and-connected.
            // When it is false nothing is sent, the state stays 1 and, with the counter at 0, the
            // next order starts.
            if (!isExcludePhoto || isExcludePhoto && isConnectionExist()) {
                ArrayList<UploadMetaData> arrayListAttachments = AutoUploadUtil.getInstance().getAttachments(orderId);
                if (!FormatUtil.isNullOrEmpty(arrayListAttachments)) {
                    // the next order is processed once the upload responses arrive
                    mRequestCounter = arrayListAttachments.size();
                    String token = LoginRepository.getInstance().getToken();
                    AttachmentUploadRepository.getInstance().uploadAttachment(token, arrayListAttachments);
                } else {
                    // Nothing to send, so the order goes straight to state 3.
                    updateUploadStatus(orderId, 3);
                }
            }
            // The order's last upload time is saved whether or not attachments were sent.
            saveUploadTimePreferenceInDB(orderId);
            // Still 0 when no attachment request was made for this order, because processNextOrder
            // reset it before the order started.
            if (mRequestCounter == 0) {
                processNextOrder();
            }
        }
    }

    /**
     * An empty or null id from the util ends the run; for an auto upload the flag is cleared and
     * the current epoch milliseconds are stored as LAST_AUTO_UPLOAD_TIME. Otherwise the util
     * starts the upload of that order.
     */
    private void processNextOrder() {
        String nextOrderId = AutoUploadUtil.getInstance().processNextOrder();
        if (FormatUtil.isNullOrEmpty(nextOrderId)) {
            if (mIsAutoUpload) {
                mIsAutoUpload = false;
                // Mode 0 is Context.MODE_PRIVATE.
                SharedPreferences prefs = getApplication().getBaseContext().getSharedPreferences("Native_preference", 0);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong("LAST_AUTO_UPLOAD_TIME", new Date().getTime());
                // apply() writes the preference asynchronously, without blocking this call.
                editor.apply();
            }
        } else {
            // Resetting here keeps a count from the previous order from blocking the check in
            // processAttachments.
            mRequestCounter = 0;
            if (!mIsAutoUpload) {
                // Only manual uploads mark the order with state 0 before it starts.
                updateUploadStatus(nextOrderId, 0);
            }
            AutoUploadUtil.getInstance().uploadAsPerOrderId(nextOrderId, getApplication().getBaseContext());
        }
    }

    /**
     * True for "Always" with any connection type other than 1002, or for "WiFi" with type exactly
     * 1000. For example, "Always" with 1000 gives true and "WiFi" with 1001 gives false; an empty
     * setting or any other value gives false.
     */
    private boolean isConnectionExist() {
        String syncMode = ConfigRepository.getInstance().getUserConfigScreenValue("SYNC_MODE_PHOTO");
        int connectionType = ConnectionUtil.getInstance().getConnection(getApplication());
        return !FormatUtil.isNullOrEmpty(syncMode) && syncMode.equals(ALWAYS) && connectionType != 1002 ||
                !FormatUtil.isNullOrEmpty(syncMode) && syncMode.equals(WIFI) && connectionType == 1000;
    }

    /**
     * The first pass flags failure on any null entry (or a missing map) and keeps the order id of
     * the last non-null entry, so all responses are taken to belong to one order. The second pass
     * matches each snapshot entity of that order to the responses, replaces its workFlowData on a
     * match, sets state 3 unless a failure was flagged, saves the whole list and moves to the next
     * order.
     */
    public void processResponseList(ArrayList<AttachmentMetaData> responseList) {
        // save data to table
        mIsAttachmentFailed = false;
        ArrayList<WorkFlowEntity> workFlowEntityList = new ArrayList<>();
        String orderId = (String) "";
        for (AttachmentMetaData model : responseList) {
            // A null entry sets state 5 on the util but does not stop the loop; the remaining
            // entries still supply the order id.
            if (model == null || mAllDataHashMap == null) {
                AutoUploadUtil.getInstance().setUploadState(5);
                mIsAttachmentFailed = true;
                continue;
            }
            orderId = model.getOrderId();
        }
        ArrayList<WorkFlowEntity> savedEntityList = mWorkFlowEntityListMap.get(orderId);
        if (!FormatUtil.isNullOrEmpty(savedEntityList)) {
            for (WorkFlowEntity entity : savedEntityList) {
                Timber.d("processResponseList " + entity.realmGet$orderId() + " 3");
                int arrivalCount = entity.realmGet$arrivalCount();
                String workFlowName = entity.realmGet$workFlowName();
                // The fields are joined without a separator; for example, order "A12", arrival
                // count 2 and workflow "PHOTO" give "A122PHOTO", which must equal the response key
                // below for a match.
                String requestedKey = entity.realmGet$orderId() + arrivalCount + workFlowName;
                for (AttachmentMetaData model : responseList) {
                    if (model == null || mAllDataHashMap == null) {
                        continue;
                    }
                    String responseKey = model.getOrderId() + model.getArrivalCount() + model.getWorkflow();
                    // Same join without the workflow name, for example "A122"; it looks up the
                    // attachment data the util kept for that order and arrival.
                    String checkKey = model.getOrderId() + model.getArrivalCount();
                    AttachmentData savedAttachmentData = AutoUploadUtil.getInstance().getAttachmentsData(checkKey);
                    if (requestedKey.equals(responseKey)) {
                        String workFlowDataJson = null;
                        // Each workflow name picks its own field of the saved attachment data; for
                        // a name outside these five the JSON stays null, and that null is still
                        // written to workFlowData.
                        if (model.getWorkflow().equals("PHOTO")) {
                            PhotoData savedData = savedAttachmentData.photoData;
                            workFlowDataJson = GsonUtil.getInstance().pojoToJsonString(savedData);
                        } else if (model.getWorkflow().equals("S2")) {
                            CustomerAcceptData savedData = savedAttachmentData.customerAcceptData;
                            workFlowDataJson = GsonUtil.getInstance().pojoToJsonString(savedData);
                        } else if (model.getWorkflow().equals("S1")) {
                            PreSignData savedData = savedAttachmentData.preSignData;
                            workFlowDataJson = GsonUtil.getInstance().pojoToJsonString(savedData);
                        } else if (model.getWorkflow().equals("SAFETY")) {
                            SafetyData savedData = savedAttachmentData.safetyData;
                            workFlowDataJson = GsonUtil.getInstance().pojoToJsonString(savedData);
                        } else if (model.getWorkflow().equals("LOS")) {
                            workFlowDataJson = GsonUtil.getInstance().pojoToJsonString(savedAttachmentData.losData);
                        }
                        // replace workFlowData with the data saved for the uploaded attachments
                        entity.realmSet$workFlowData(workFlowDataJson);
                    }
                }
                // On a failed batch the entities are still saved, keeping whatever state they had
                // before.
                if (!mIsAttachmentFailed) {
                    entity.realmSet$uploadState(3);
                }
                workFlowEntityList.add(entity);
            }
        }
        // All entities of the order are saved in one call before the chain continues.
        WorkFlowRepository.getInstance().saveAutoWorkFlow(workFlowEntityList);
        processNextOrder();
    }

    // update the DB for Main List order tile
    public void saveUploadTimePreferenceInDB(String orderId) {
        // Finds the order by ORDER_ID, sets the last upload time to now on a detached copy, and
        // writes it in an async transaction; an empty id or an unknown order changes nothing.
        if (FormatUtil.isNullOrEmpty(orderId)) return;
        Realm realm = Realm.getDefaultInstance();
        OrderEntity orderEntity = realm.where(OrderEntity.class).equalTo("ORDER_ID", orderId).findFirst();
        // The Realm instance is closed before the early return, since every getDefaultInstance
        // call has to be matched by a close.
        if (orderEntity == null) {
            realm.close();
            return;
        }
        // A detached copy can be changed outside a transaction and passed to the background Realm
        // of the async transaction.
        final OrderEntity modifiedOrder = realm.copyFromRealm(orderEntity);
        modifiedOrder.setLastUploadTime(new Date());
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm bgRealm) {
                bgRealm.insertOrUpdate(modifiedOrder);
            }
        });
        realm.close();
    }

    /**
     * Only copies the arguments into a DialogInfo; building and showing the dialog is left to the
     * caller.
     */
    public DialogInfo prepareAlertDialog(int type, int resPositiveButtonTitle,
                                         int resNegativeButtonTitle, int resTitle,
                                         int resMessage, String message,
                                         DialogUtil.AlertButtonClickListener positiveButtonListener,
                                         DialogUtil.AlertButtonClickListener negativeButtonListener) {
        Timber.d("prepareAlertDialog");
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.resMessage = resMessage;
        dialogInfo.message = message;
        dialogInfo.resTitle = resTitle;
        dialogInfo.dialogType = type;
        dialogInfo.resPosButtonText = resPositiveButtonTitle;
        dialogInfo.posClickListener = positiveButtonListener;
        dialogInfo.resNegButtonText = resNegativeButtonTitle;
        dialogInfo.negClickListener = negativeButtonListener;
        return dialogInfo;
    }

    /**
     * A null or empty list returns without posting the export result. Otherwise it rebuilds
     * mAllDataHashMap and exports the workflows of each order in a fixed order.
     */
    public void exportAllAttachments(List<OrderInB> orderInBS) {
        if (FormatUtil.isNullOrEmpty(orderInBS)) return;
        mAllDataHashMap = RecordRepository.getInstance().getOrderGroupWorkFlowMap(orderInBS);
        for (String orderId : mAllDataHashMap.keySet()) {
            LinkedHashMap<String, ArrayList<WorkFlowEntityAndOrderInB>> workFlowList = mAllDataHashMap.get(orderId);
            // One timestamp per order, so all files exported for that order get the same time in
            // their names.
            Date exportTime = new Date();
            exportAttachment(exportTime, "SAFETY", workFlowList.get("SAFETY"));
            exportAttachment(exportTime, "S1", workFlowList.get("S1"));
            exportAttachment(exportTime, "S2", workFlowList.get("S2"));
            exportAttachment(exportTime, "PHOTO", workFlowList.get("PHOTO"));
            // exportAttachment has no "LOS" case, so this call exports nothing.
            exportAttachment(exportTime, "LOS", workFlowList.get("LOS"));
        }
        mExportProgressLiveData.postValue(false);
    }

    /**
     * A null list exports nothing. Each entry's stored JSON is parsed into the type for the
     * workflow name, and images are exported with file name "Oasis_<san>_<fsoId>_<export time>"
     * into folder "<fsoId>_<arrivalCount>"; for example, fsoId "F7" with arrival count 1 gives
     * folder "F7_1".
     */
    private void exportAttachment(Date exportTime, String workFlow, ArrayList<WorkFlowEntityAndOrderInB> workFlowList) {
        if (workFlowList != null) {
            for (int i = 0; i < workFlowList.size(); i++) {
                Gson gson = new Gson();
                switch (workFlow) {
                    case "SAFETY":
                        SafetyData safetyData = gson.fromJson(workFlowList.get(i).getWorkFlowData(),
                                SafetyData.class);
                        LinkedHashMap<String, ArrayList<QuestionInB>> categoryQuestionMapSafety =
                                safetyData.getSafetyQuestionMap();
                        Set<String> keys = categoryQuestionMapSafety.keySet();
                        for (String key : keys) {
                            ArrayList<QuestionInB> questionInBS = categoryQuestionMapSafety.get(key);
                            for (QuestionInB questionInB : questionInBS) {
                                // SAFETY exports only SIGNATURE questions with a non-empty image
                                // path; the S1 and S2 cases below only require the signature data
                                // to be non-null.
                                if (questionInB.getType().equals("SIGNATURE")) {
                                    SignatureData signatureData = questionInB.getSignatureData();
                                    if (signatureData != null && !FormatUtil.isNullOrEmpty(signatureData.getImagePath())) {
                                        String fileName = "Oasis" + "_" + workFlowList.get(i).getSan() + "_" +
                                                workFlowList.get(i).getFsoId() + "_" +
                                                DateHelper.getInstance().getExportTime(exportTime);
                                        String folderName = workFlowList.get(i).getFsoId() + "_" + workFlowList.get(i).getArrivalCount();
                                        String questionPrefix = "QUEST_" + questionInB.getId();
                                        FileUtil.getInstance().exportToGallery(getApplication().getBaseContext(),
                                                new String[]{signatureData.getImagePath()}, fileName,
                                                folderName, questionPrefix);
                                    }
                                }
                            }
                        }
                        break;
                    case "S1":
                        PreSignData preSignData = gson.fromJson(workFlowList.get(i).getWorkFlowData(),
                                PreSignData.class);
                        for (int j = 0; j < preSignData.getQuestionData().size(); j++) {
                            QuestionInB questionInB = (QuestionInB) preSignData.getQuestionData().get(j);
                            SignatureData signatureData = questionInB.getSignatureData();
                            if (signatureData != null) {
                                String fileName = "Oasis" + "_" + workFlowList.get(i).getSan() + "_" +
                                        workFlowList.get(i).getFsoId() + "_" +
                                        DateHelper.getInstance().getExportTime(exportTime);
                                String folderName = workFlowList.get(i).getFsoId() + "_" + workFlowList.get(i).getArrivalCount();
                                String questionPrefix = "QUEST_" + questionInB.getId();
                                FileUtil.getInstance().exportToGallery(getApplication().getBaseContext(),
                                        new String[]{signatureData.getImagePath()}, fileName,
                                        folderName, questionPrefix);
                            }
                        }
                        break;
                    case "S2":
                        CustomerAcceptData customerAcceptData = gson.fromJson(workFlowList.get(i).getWorkFlowData(),
                                CustomerAcceptData.class);
                        for (int j = 0; j < customerAcceptData.getQuestionData().size(); j++) {
                            QuestionInB questionInB = (QuestionInB) customerAcceptData.getQuestionData().get(j);
                            SignatureData signatureData = questionInB.getSignatureData();
                            if (signatureData != null) {
                                String fileName = "Oasis" + "_" + workFlowList.get(i).getSan() + "_" +
                                        workFlowList.get(i).getFsoId() + "_" +
                                        DateHelper.getInstance().getExportTime(exportTime);
                                String folderName = workFlowList.get(i).getFsoId() + "_" + workFlowList.get(i).getArrivalCount();
                                // Non-NEP consumer groups get a prefix per question; every other
                                // group type puts all of its S2 signatures under the single prefix
                                // "S2".
                                String questionPrefix = workFlowList.get(i).getGroupType() == OrderGroupInB.TYPE_NON_NEP_CONSUMER ?
                                        "QUEST_" + questionInB.getId() : "S2";
                                FileUtil.getInstance().exportToGallery(getApplication().getBaseContext(),
                                        new String[]{signatureData.getImagePath()}, fileName,
                                        folderName, questionPrefix);
                            }
                        }
                        break;
                    case "PHOTO":
                        PhotoData photoData = gson.fromJson(workFlowList.get(i).getWorkFlowData(),
                                PhotoData.class);
                        // Photos carry several images per question, so they go through a separate
                        // method.
                        exportPhotoAttachment(exportTime, photoData, workFlowList.get(i));
                        break;
                }
            }
        }
    }

    /**
     * Returns without exporting when there is no login token. Each photo question's image paths
     * are gathered into one array and exported in a single call under "QUEST_<id>"; for example, a
     * question with three images passes an array of three paths.
     */
    private void exportPhotoAttachment(Date exportTime, PhotoData photoData,
                                       WorkFlowEntityAndOrderInB workFlows) {
        String token = LoginRepository.getInstance().getToken();
        if (token == null) return;
        for (int i = 0; i < photoData.getQuestionData().size(); i++) {
            PhotoQuestionInB questionInB = (PhotoQuestionInB) photoData.getQuestionData().get(i);
            ArrayList<ImageData> imageList = questionInB.getImageData();
            String[] imagePaths = new String[imageList.size()];
            for (int j = 0; j < imageList.size(); j++) {
                imagePaths[j] = imageList.get(j).getImagePath();
            }
            String fileName = "Oasis" + "_" + workFlows.getSan() + "_" +
                    workFlows.getFsoId() + "_" +
                    DateHelper.getInstance().getExportTime(exportTime);
            String folderName = workFlows.getFsoId() + "_" + workFlows.getArrivalCount();
            String questionPrefix = "QUEST_" + questionInB.getId();
            FileUtil.getInstance().exportToGallery(getApplication().getBaseContext(),
                    imagePaths, fileName, folderName, questionPrefix);
        }
        // other photo
        ArrayList<ImageData> otherImageList = photoData.getOtherPhotoInB().getImageData();
        String[] imagePaths = new String[otherImageList.size()];
        for (int j = 0; j < otherImageList.size(); j++) {
            imagePaths[j] = otherImageList.get(j).getImagePath();
        }
        String fileName = "Oasis" + "_" + workFlows.getSan() + "_" +
                workFlows.getFsoId() + "_" +
                DateHelper.getInstance().getExportTime(exportTime);
        String folderName = workFlows.getFsoId() + "_" + workFlows.getArrivalCount();
        String questionPrefix = "QUEST_" + "Other";
        FileUtil.getInstance().exportToGallery(getApplication().getBaseContext(),
                imagePaths, fileName, folderName, questionPrefix);
    }

    /**
     * Walks the order's workflow keys in map order and collects detached copies for every listed
     * workflow name; keys not listed here are skipped and do not get upload states.
     */
    private ArrayList<WorkFlowEntity> prepareUploadStatusList(String orderIdKey) {
        // prepare list of all workflows, which we are going to update
        ArrayList<WorkFlowEntity> workFlowEntityList = new ArrayList<>();
        LinkedHashMap<String, ArrayList<WorkFlowEntityAndOrderInB>> orderWiseData = mAllDataHashMap.get(orderIdKey);
        for (String key : orderWiseData.keySet()) {
            switch (key) {
                case "ARRIVAL":
                    ArrayList<WorkFlowEntityAndOrderInB> arrivals = orderWiseData.get(key);
                    workFlowEntityList.addAll(prepareUploadStatusInDB(arrivals));
                    break;
                case "SAFETY":
                    ArrayList<WorkFlowEntityAndOrderInB> safety = orderWiseData.get(key);
                    workFlowEntityList.addAll(prepareUploadStatusInDB(safety));
                    break;
                case "S1":
                    ArrayList<WorkFlowEntityAndOrderInB> s1 = orderWiseData.get(key);
                    workFlowEntityList.addAll(prepareUploadStatusInDB(s1));
                    break;
                case "S2":
                    ArrayList<WorkFlowEntityAndOrderInB> s2 = orderWiseData.get(key);
                    workFlowEntityList.addAll(prepareUploadStatusInDB(s2));
                    break;
                case "BEFORE_PHOTO":
                    ArrayList<WorkFlowEntityAndOrderInB> beforePhoto = orderWiseData.get(key);
                    workFlowEntityList.addAll(prepareUploadStatusInDB(beforePhoto));
                    break;
                case "AFTER_PHOTO":
                    ArrayList<WorkFlowEntityAndOrderInB> afterPhoto = orderWiseData.get(key);
                    workFlowEntityList.addAll(prepareUploadStatusInDB(afterPhoto));
                    break;
                case "PHOTO":
                    ArrayList<WorkFlowEntityAndOrderInB> Photo = orderWiseData.get(key);
                    workFlowEntityList.addAll(prepareUploadStatusInDB(Photo));
                    break;
                case "BOM":
                    ArrayList<WorkFlowEntityAndOrderInB> bom = orderWiseData.get(key);
                    workFlowEntityList.addAll(prepareUploadStatusInDB(bom));
                    break;
                case "ZTP":
                    ArrayList<WorkFlowEntityAndOrderInB> ztp = orderWiseData.get(key);
                    workFlowEntityList.addAll(prepareUploadStatusInDB(ztp));
                    break;
                case "ENROUTE":
                    ArrayList<WorkFlowEntityAndOrderInB> enroute = orderWiseData.get(key);
                    workFlowEntityList.addAll(prepareUploadStatusInDB(enroute));
                    break;
                case "DIAG":
                    ArrayList<WorkFlowEntityAndOrderInB> diag = orderWiseData.get(key);
                    workFlowEntityList.addAll(prepareUploadStatusInDB(diag));
                    break;
                case "SAT_INSTALL":
                    ArrayList<WorkFlowEntityAndOrderInB> satInstall = orderWiseData.get(key);
                    workFlowEntityList.addAll(prepareUploadStatusInDB(satInstall));
                    break;
                case "ACTIVATE":
                    ArrayList<WorkFlowEntityAndOrderInB> activate = orderWiseData.get(key);
                    workFlowEntityList.addAll(prepareUploadStatusInDB(activate));
                    break;
                case "REGISTER":
                    ArrayList<WorkFlowEntityAndOrderInB> register = orderWiseData.get(key);
                    workFlowEntityList.addAll(prepareUploadStatusInDB(register));
                    break;
                case "OVT":
                // OVT and IV share one case.
                case "IV":
                    ArrayList<WorkFlowEntityAndOrderInB> ovt = orderWiseData.get(key);
                    workFlowEntityList.addAll(prepareUploadStatusInDB(ovt));
                    break;
                case "LOS":
                    ArrayList<WorkFlowEntityAndOrderInB> los = orderWiseData.get(key);
                    workFlowEntityList.addAll(prepareUploadStatusInDB(los));
                    break;
                case "POINTING":
                    ArrayList<WorkFlowEntityAndOrderInB> pointing = orderWiseData.get(key);
                    workFlowEntityList.addAll(prepareUploadStatusInDB(pointing));
                    break;
                case "SAT_INFO":
                    ArrayList<WorkFlowEntityAndOrderInB> satInfo = orderWiseData.get(key);
                    workFlowEntityList.addAll(prepareUploadStatusInDB(satInfo));
                    break;
                case "GAUGE":
                    ArrayList<WorkFlowEntityAndOrderInB> gauge = orderWiseData.get(key);
                    workFlowEntityList.addAll(prepareUploadStatusInDB(gauge));
                    break;
                case "SBC":
                    ArrayList<WorkFlowEntityAndOrderInB> sbc = orderWiseData.get(key);
                    workFlowEntityList.addAll(prepareUploadStatusInDB(sbc));
                    break;
                case "DEPT_INCOMPLETE":
                    ArrayList<WorkFlowEntityAndOrderInB> deptIncomplete = orderWiseData.get(key);
                    workFlowEntityList.addAll(prepareUploadStatusInDB(deptIncomplete));
                    break;
                case "DEPT_COMPLETE":
                    ArrayList<WorkFlowEntityAndOrderInB> deptComplete = orderWiseData.get(key);
                    workFlowEntityList.addAll(prepareUploadStatusInDB(deptComplete));
                    break;
                case "AUDIT":
                    ArrayList<WorkFlowEntityAndOrderInB> audit = orderWiseData.get(key);
                    workFlowEntityList.addAll(prepareUploadStatusInDB(audit));
                    break;
            }
        }
        return workFlowEntityList;
    }

    /**
     * Sets the given state on every snapshot entity of the order and saves them; an order without
     * a snapshot from startUploading is ignored.
     */
    public void updateUploadStatus(String orderId, int uploadingState) {
        ArrayList<WorkFlowEntity> savedEntityList = mWorkFlowEntityListMap.get(orderId);
        if (FormatUtil.isNullOrEmpty(savedEntityList)) return;
        for (WorkFlowEntity entity : savedEntityList) {
            Timber.d("updateUploadStatus " + entity.realmGet$orderId() + " " + uploadingState);
            entity.realmSet$uploadState(uploadingState);
        }
        WorkFlowRepository.getInstance().saveAutoWorkFlow(savedEntityList);
    }

    /**
     * copyFromRealm gives detached objects that stay usable after the Realm is closed and can be
     * changed outside a transaction; the finally block closes the instance even if a copy throws.
     */
    private ArrayList<WorkFlowEntity> prepareUploadStatusInDB(ArrayList<WorkFlowEntityAndOrderInB> oasisGroupViews) {
        ArrayList<WorkFlowEntity> list = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        try {
            for (WorkFlowEntityAndOrderInB entityAndOrder : oasisGroupViews) {
                WorkFlowEntity workFlowEntity = entityAndOrder.mWorkFlowEntity;
                WorkFlowEntity savedWorkFlowEntity = realm.copyFromRealm(workFlowEntity);
                list.add(savedWorkFlowEntity);
            }
        } finally {
            realm.close();
        }
        return list;
    }
}
