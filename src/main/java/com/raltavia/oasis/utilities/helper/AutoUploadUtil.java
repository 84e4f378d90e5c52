/*
 * Builds upload data for each order in a nested map (order id → workflow step name → records) and
 * then drives the upload one order at a time. For each order it builds an ampersand-joined
 * key=value summary string and a list of XML attachment payloads. prepareUploadData must run
 * first: it resets the upload state, fills mWorkFlowSummeryMap and mAttachmentMap in the map's
 * insertion order, and creates the iterator that processNextOrder walks. uploadAsPerOrderId sends
 * one prebuilt summary through AttachmentUploadRepository; when the connection check fails, it
 * records state 6 and moves on to the next order itself. Progress values go to a SingleLiveEvent,
 * and the final value depends on mUploadState and mAlreadyUploadedFsoCounter.
 */
package com.raltavia.oasis.utilities.helper;

import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.example.android.SingleLiveEvent;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.raltavia.oasis.model.inbound.pojo.AssetItemInB;
import com.raltavia.oasis.model.inbound.pojo.BOMQuestionInB;
import com.raltavia.oasis.model.inbound.pojo.IvOvtData;
import com.raltavia.oasis.model.inbound.pojo.IvSignOffData;
import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.model.inbound.pojo.OvtSignOffData;
import com.raltavia.oasis.model.inbound.pojo.PhotoQuestionInB;
import com.raltavia.oasis.model.inbound.pojo.QuestionInB;
import com.raltavia.oasis.model.inbound.pojo.SqfData;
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
import com.raltavia.oasis.model.outbound.pojo.workflow.InstallationExtra;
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
import com.raltavia.oasis.repository.AttachmentUploadRepository;
import com.raltavia.oasis.repository.ConfigRepository;
import com.raltavia.oasis.repository.LoginRepository;
import com.raltavia.oasis.repository.MultilingualRepository;
import com.raltavia.oasis.repository.OrderRepository;
import com.raltavia.oasis.utilities.constants.UploadDataConstant;
import com.raltavia.oasis.utilities.pojo.AttachmentData;
import com.raltavia.oasis.utilities.pojo.AttachmentMetaData;
import com.raltavia.oasis.utilities.pojo.UploadMetaData;
import com.raltavia.oasis.utilities.pojo.WorkFlowEntityAndOrderInB;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

public class AutoUploadUtil {
    /**
     * Lazily created single instance returned by getInstance; every caller shares the maps and
     * iterator below.
     */
    private static AutoUploadUtil mAutoUploadUtil;
    /**
     * Run-wide upload state that processNextOrder reads to pick its final progress value.
     * resetUploadState sets it to 4, setUploadState changes it unless it is already 5, and
     * uploadTextData writes 6 directly when no connection is found.
     */
    private int mUploadState;
    /**
     * App version from prepareUploadData, used in the general summary (GEN.APPVERSION) and in the
     * POST URL (appVer). It must be set before any summary is built.
     */
    private String mVersion = "";
    /**
     * Compared with the number of orders once the iterator is exhausted; when they are equal,
     * progress value 3 is posted. prepareUploadData resets it to zero.
     */
    private int mAlreadyUploadedFsoCounter = 0;
    /**
     * Set from prepareUploadData; processNext stores the LAST_AUTO_UPLOAD_TIME preference only
     * when this is true.
     */
    private boolean mIsAutoUpload = false;
    /**
     * Cursor over mAllDataHashMap, created at the end of prepareUploadData and advanced once per
     * processNextOrder call. It is null until prepareUploadData has run, so processNextOrder must
     * not be called before then.
     */
    private Iterator<Map.Entry<String, LinkedHashMap<String, ArrayList<WorkFlowEntityAndOrderInB>>>> mHashMapProcessIt;
    /**
     * Order id → summary string, built once per order in prepareUploadData and read by
     * uploadAsPerOrderId.
     */
    private HashMap<String,String> mWorkFlowSummeryMap = new HashMap<>();
    /**
     * Order id → attachment payloads in the order SAFETY, S1, S2, PHOTO, LOS, returned by
     * getAttachments.
     */
    private HashMap<String, ArrayList<UploadMetaData>> mAttachmentMap = new HashMap<>();
    /**
     * Keyed by order id followed by arrival count, not by order id alone. prepareUploadData does
     * not clear it, so entries from earlier runs remain until the same key is written again.
     */
    private HashMap<String, AttachmentData> mAttachmentDataHashMap = new HashMap<>();
    /**
     * Progress channel: prepareUploadData posts 1, and processNextOrder posts 2, 3, 5 or 6 when no
     * orders remain.
     */
    private SingleLiveEvent<Integer> mUploadingProgressLiveData = new SingleLiveEvent<>();
    /**
     * Input map held by reference; the summary and attachment builders all read it through this
     * field.
     */
    private LinkedHashMap<String, LinkedHashMap<String, ArrayList<WorkFlowEntityAndOrderInB>>> mAllDataHashMap;

    private AutoUploadUtil() {
    }

    /**
     * Relays the repository's text-upload response stream, which is the same repository
     * uploadTextData posts to.
     */
    public LiveData<String> getUploadTextLiveData() {
        return AttachmentUploadRepository.getInstance().getUploadTextResponse();
    }

    /**
     * Relays the repository's attachment-upload response stream, which carries AttachmentMetaData
     * lists like those built here.
     */
    public LiveData<ArrayList<AttachmentMetaData>> getUploadAttachmentLiveData() {
        return AttachmentUploadRepository.getInstance().getUploadAttachmentResponse();
    }

    public SingleLiveEvent<Integer> getUploadingProgressState() {
        return mUploadingProgressLiveData;
    }

    /**
     * Creates the instance on first call and returns that same object on every later call.
     */
    public static AutoUploadUtil getInstance() {
        if (mAutoUploadUtil == null) {
            mAutoUploadUtil = new AutoUploadUtil();
        }
        return mAutoUploadUtil;
    }

    /**
     * Sets up a fresh upload run. It resets the state to 4, clears the summary and attachment
     * maps, posts progress 1, stores the version and the data map, then builds one summary and one
     * attachment list per order. The iterator is created last, so the first processNextOrder call
     * returns the first order in the map's insertion order. Calling this again restarts the walk
     * from the first order.
     */
    public void prepareUploadData(String version, LinkedHashMap<String, LinkedHashMap<String, ArrayList<WorkFlowEntityAndOrderInB>>> lHashMap,
                                  boolean isAutoUpload) {
        resetUploadState();
        mWorkFlowSummeryMap.clear();
        mAttachmentMap.clear();
        mIsAutoUpload = isAutoUpload;
        mUploadingProgressLiveData.postValue(1);
        mAlreadyUploadedFsoCounter = 0;
        mVersion = version;
        // Assigned before the loop because getWorkFlowSummery and getAttachmentData look orders up
        // through this field.
        mAllDataHashMap = lHashMap;

        //Preparing text data and attachment data for all orders
        for (Map.Entry<String, LinkedHashMap<String, ArrayList<WorkFlowEntityAndOrderInB>>> entry : mAllDataHashMap.entrySet()) {
            String key = entry.getKey();
            // Each summary also fetches the order from OrderRepository, so every key in the map is
            // expected to have a stored order.
            mWorkFlowSummeryMap.put(key, getWorkFlowSummery(key));
            mAttachmentMap.put(key, getAttachmentData(key));
        }
        // Created only after both maps are filled, so any order id the iterator hands out already
        // has its summary and attachments.
        mHashMapProcessIt = mAllDataHashMap.entrySet().iterator();
    }

    /**
     * Collects attachment payloads for one order by passing each of the five step lists to the
     * step dispatcher in a fixed order. A missing or empty step map yields an empty list. A
     * missing step key passes null, which each branch below ignores.
     */
    private ArrayList<UploadMetaData> getAttachmentData(String key) {
        ArrayList<UploadMetaData> uploadMetaDataList = new ArrayList<>();
        LinkedHashMap<String, ArrayList<WorkFlowEntityAndOrderInB>> workFlowHashMap = mAllDataHashMap.get(key);
        // One AttachmentData instance is shared by all five steps of this order. Each step sets
        // its own field and stores the same object under its record's key, so later steps add
        // fields to an object already stored.
        AttachmentData attachmentData = new AttachmentData();
        if (workFlowHashMap != null && workFlowHashMap.size() > 0) {
            uploadAttachment(uploadMetaDataList, attachmentData, "SAFETY", workFlowHashMap.get("SAFETY"));
            uploadAttachment(uploadMetaDataList, attachmentData, "S1", workFlowHashMap.get("S1"));
            uploadAttachment(uploadMetaDataList, attachmentData, "S2", workFlowHashMap.get("S2"));
            uploadAttachment(uploadMetaDataList, attachmentData, "PHOTO", workFlowHashMap.get("PHOTO"));
            uploadAttachment(uploadMetaDataList, attachmentData, "LOS", workFlowHashMap.get("LOS"));
        }
        return uploadMetaDataList;
    }

    /**
     * Despite its name, this method makes no network call. It parses the stored JSON of the step's
     * records and appends payload entries to uploadMetaDataList, and it records the parsed data in
     * mAttachmentDataHashMap. SAFETY and LOS handle every record, while S1 and PHOTO handle only
     * the last one. S2 handles only the last record for consumer orders and every record
     * otherwise.
     */
    private void uploadAttachment(ArrayList<UploadMetaData> uploadMetaDataList, AttachmentData attachmentData, String workFlowStep, ArrayList<WorkFlowEntityAndOrderInB> dataList) {
        switch (workFlowStep) {
            case "SAFETY":
                if (dataList != null) {
                    for (int i = 0; i < dataList.size(); i++) {
                        SafetyData safetyData = new Gson().fromJson(dataList.get(i).getWorkFlowData(), SafetyData.class);
                        attachmentData.safetyData = safetyData;
                        // The key is the order id string followed directly by the arrival count;
                        // for example, order "45" with arrival 2 gives "452".
                        String disId = dataList.get(i).getOrderId() + dataList.get(i).getArrivalCount();
                        mAttachmentDataHashMap.put(disId, attachmentData);
                        LinkedHashMap<String, ArrayList<QuestionInB>> safetyQuestionMap = safetyData.getSafetyQuestionMap();
                        // Declared inside the record loop, so numbering restarts for each record
                        // but continues across categories: if the first category has 3 questions,
                        // the next category's first question is QUS4.
                        int questionIndex = 0;
                        for (String mCategoryType : safetyQuestionMap.keySet()) {
                            ArrayList<QuestionInB> mQuestionList = safetyQuestionMap.get(mCategoryType);
                            for (QuestionInB moreQuestion : mQuestionList) {
                                questionIndex++;
                                if (moreQuestion.getType().equals("SIGNATURE")) {
                                    SignatureData signatureData = moreQuestion.getSignatureData();
                                    if (signatureData != null && !FormatUtil.isNullOrEmpty(signatureData.getImagePath())) {
                                        // A signature whose upload status is 3 gets no payload;
                                        // every other status is queued again.
                                        if (signatureData.getUploadStatus() != 3) {
                                            String description = moreQuestion.getDesc();
                                            // Required questions get a leading "*" so the
                                            // description shows them as mandatory.
                                            if (moreQuestion.getReq().equals("1")) {
                                                description = "*" + description;
                                            }
                                            String desc = "Safety:" + description;
                                            // Capped at 48 characters once longer than 50, before
                                            // the combined text is built below.
                                            if (desc.length() > 50) {
                                                desc = desc.substring(0, 48);
                                            }
                                            // Built as "SFTY" + record number + the category key
                                            // from its first "." onward + ".QUS" + question
                                            // number. For example, category "A.GEN", first record
                                            // and question 2 give "SFTY1.GEN.QUS2". A category key
                                            // without "." makes substring(-1) throw.
                                            String signatureDesc = "SFTY" + (i + 1) + mCategoryType.substring(mCategoryType.indexOf(".")) + ".QUS" + questionIndex;
                                            String imageUploadDescription=signatureDesc+":"+desc;

                                            // The combined "label:description" text is capped at
                                            // 50 characters.
                                            if (imageUploadDescription.length() > 50) {
                                                imageUploadDescription= imageUploadDescription.substring(0, 50);
                                            }
                                            // signatureDesc becomes the attachment file name (with
                                            // ".jpg") and imageUploadDescription becomes the
                                            // ATT_DESC text.
                                            uploadSignatureAttachment(uploadMetaDataList, imageUploadDescription, signatureDesc, signatureData, dataList.get(i), workFlowStep, i);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case "S1":
                if (dataList != null && dataList.size() > 0) {
                    // Only the latest S1 record is used; earlier ones are ignored.
                    int index = dataList.size() - 1;
                    PreSignData preSignData = new Gson().fromJson(dataList.get(index).getWorkFlowData(), PreSignData.class);
                    attachmentData.preSignData = preSignData;
                    String preSignDisId = dataList.get(index).getOrderId() + dataList.get(index).getArrivalCount();
                    mAttachmentDataHashMap.put(preSignDisId, attachmentData);
                    int quesCount = 0;
                    // quesCount always equals i + 1, so every question is numbered, including
                    // those without a signature.
                    for (int i = 0; i < preSignData.getQuestionData().size(); i++) {
                        quesCount++;
                        QuestionInB questionInB = preSignData.getQuestionData().get(i);
                        SignatureData signatureData = questionInB.getSignatureData();
                        if (signatureData != null) {
                            if (signatureData.getUploadStatus() != 3) {
                                // For example, question 2 with image description "Customer" gives
                                // "S1.QUS2: Customer", cut to 50 characters.
                                String signatureUploadDescription= workFlowStep + ".QUS" + quesCount + ": " + signatureData.getImageDesc();
                                if (signatureUploadDescription.length() > 50) {
                                    signatureUploadDescription=signatureUploadDescription.substring(0,50);
                                }
                                uploadSignatureAttachment(uploadMetaDataList, signatureUploadDescription, null, signatureData, dataList.get(index), workFlowStep, index);
                            }
                        }
                    }
                }

                break;

            case "S2":
                if (!FormatUtil.isNullOrEmpty(dataList)) {
                    int index = dataList.size() - 1;
                    // The group type of the last record decides the branch. Consumer orders only
                    // send the latest record's signatures.
                    if (dataList.get(index).getGroupType() == OrderGroupInB.TYPE_NON_NEP_CONSUMER) {
                        CustomerAcceptData customerAcceptData = new Gson().fromJson(dataList.get(index).getWorkFlowData(), CustomerAcceptData.class);
                        attachmentData.customerAcceptData = customerAcceptData;
                        String acceptDisId = dataList.get(index).getOrderId() + dataList.get(index).getArrivalCount();
                        mAttachmentDataHashMap.put(acceptDisId, attachmentData);
                        int quesCount = 0;
                        for (int i = 0; i < customerAcceptData.getQuestionData().size(); i++) {
                            quesCount++;
                            QuestionInB questionInB = customerAcceptData.getQuestionData().get(i);
                            SignatureData signatureData = questionInB.getSignatureData();
                            if (signatureData != null) {
                                if (signatureData.getUploadStatus() != 3) {
                                    String signatureUploadDescription= workFlowStep + ".QUS" + quesCount + ": " + signatureData.getImageDesc();
                                    if (signatureUploadDescription.length() > 50) {
                                        signatureUploadDescription=signatureUploadDescription.substring(0,50);
                                    }
                                    uploadSignatureAttachment(uploadMetaDataList,  signatureUploadDescription, null, signatureData, dataList.get(index), workFlowStep, index);
                                }
                            }
                        }

                    } else {
                        // For other groups every record is handled. Both descriptions are null
                        // because uploadSignatureAttachment builds the POSTSIGN text from the
                        // arrival count for this group.
                        for (int i = 0; i < dataList.size(); i++) {
                            CustomerAcceptData customerAcceptData = new Gson().fromJson(dataList.get(i).getWorkFlowData(), CustomerAcceptData.class);
                            attachmentData.customerAcceptData = customerAcceptData;
                            String acceptDisId = dataList.get(i).getOrderId() + dataList.get(i).getArrivalCount();
                            mAttachmentDataHashMap.put(acceptDisId, attachmentData);
                            for (int j = 0; j < customerAcceptData.getQuestionData().size(); j++) {
                                QuestionInB questionInB = customerAcceptData.getQuestionData().get(j);
                                SignatureData signatureData = questionInB.getSignatureData();
                                if (signatureData != null) {
                                    if (signatureData.getUploadStatus() != 3) {
                                        String signatureUploadDescription=null;
                                        String imageUploadDescription=null;
                                        uploadSignatureAttachment(uploadMetaDataList, signatureUploadDescription,imageUploadDescription, signatureData, dataList.get(i), workFlowStep, i);
                                    }
                                }
                            }
                        }
                    }
                }

                break;
            case "PHOTO":
                if (dataList != null && dataList.size() > 0) {
                    // Only the latest PHOTO record is used, and its record index is stored in each
                    // image's metadata.
                    int index = dataList.size() - 1;
                    PhotoData photoData = new Gson().fromJson(dataList.get(index).getWorkFlowData(), PhotoData.class);
                    attachmentData.photoData = photoData;
                    String photoDisId = dataList.get(index).getOrderId() + dataList.get(index).getArrivalCount();
                    mAttachmentDataHashMap.put(photoDisId, attachmentData);
                    uploadPhotoAttachment(uploadMetaDataList, photoData, dataList.get(index), index);
                }
                break;

            case "LOS":
                if (!FormatUtil.isNullOrEmpty(dataList)) {
                    for (int i = 0; i < dataList.size(); i++) {
                        // Every LOS record is queued, each with its own index. Unlike the other
                        // steps, this parse uses the shared GsonUtil instance.
                        LosData losData = GsonUtil.getInstance().fromJson(dataList.get(i).getWorkFlowData(), LosData.class);
                        attachmentData.losData = losData;
                        String disId = dataList.get(i).getOrderId() + dataList.get(i).getArrivalCount();
                        mAttachmentDataHashMap.put(disId, attachmentData);
                        uploadLosAttachment(uploadMetaDataList, losData, dataList.get(i), i);
                    }
                }
                break;
        }
    }

    /**
     * Queues one photo payload for a LOS record, but only when the record, its image and a
     * non-empty image path are all present. The file at the path is Base64-encoded by FileUtil and
     * embedded in the XML with the order's SAN and FSO id, the record index and the "LOS" workflow
     * tag.
     */
    private void uploadLosAttachment(ArrayList<UploadMetaData> uploadMetaDataList, LosData losData, WorkFlowEntityAndOrderInB
            workFlowEntity, int workFlowIndex) {
        if (losData != null && losData.imageData != null && !FormatUtil.isNullOrEmpty(losData.imageData.getImagePath())) {
            String token = LoginRepository.getInstance().getToken();
            FileUtil fileUtil = FileUtil.getInstance();
            String imageUploadString;
            String imagePath = losData.imageData.getImagePath();
            String imgPath = fileUtil.getBase64Data(imagePath);
            String desc = losData.imageData.getImageDesc();
            // The image description is inserted as stored, without the escaping that
            // getDescription applies to PHOTO descriptions.
            imageUploadString = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><HNS_Input xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"https://attachments.example/xml/MSG_ATTACHMENT.xsd\"><SAN>" + workFlowEntity.getSan() + "</SAN><SO_ID>" + workFlowEntity.getFsoId() + "</SO_ID><ATT_TYPE>Photo</ATT_TYPE><ATT_VERSION>NEXT</ATT_VERSION><ATT_DESC>" + desc + "</ATT_DESC><ATT_NAME>capturedImages.jpg</ATT_NAME><ATT_BASE64>" + imgPath + "</ATT_BASE64></HNS_Input>";

            AttachmentMetaData attachmentMetaData = new AttachmentMetaData();
            attachmentMetaData.setImageData(losData.imageData);
            attachmentMetaData.setArrivalCount(workFlowEntity.getArrivalCount());
            attachmentMetaData.setOrderId(workFlowEntity.getOrderId());
            attachmentMetaData.setIndex(workFlowIndex);
            attachmentMetaData.setWorkflow("LOS");
            uploadAttachment(uploadMetaDataList, token, imageUploadString, attachmentMetaData);
        }

    }

    /**
     * Builds an attachment description: the question id and description joined by a space,
     * prefixed with "* " when req is "1", then XML-escaped and cut to 49 characters if longer than
     * 50. For example, id "Q1", desc "Pole & mount", req "1" gives "* Q1 Pole &amp; mount".
     */
    public String getDescription(String quesId, String quesDesc, String req) {
        String desc;
        if (quesId != null) {
            desc = quesId + " " + quesDesc;
        } else {
            desc = quesDesc;
        }
        if (req != null) {
            if (req.equals("1")) {
                desc = "* " + desc;
            }
        }
        // "&" is replaced first so the ampersands of the entities added afterwards are not escaped
        // a second time.
        desc = desc.replace("&", "&amp;").replace("\"", "&quot;").replace("'", "&apos;")
                .replace("<", "&lt;").replace(">", "&gt;");

        if (desc.length() > 50) {
            desc = desc.substring(0, 49);
        }
        return desc;
    }

    /**
     * Wraps one payload and its metadata into an UploadMetaData and appends it, so list order
     * matches the order payloads are built.
     */
    private void uploadAttachment(ArrayList<UploadMetaData> uploadMetaDataList, String token, String imageUploadString, AttachmentMetaData attachmentMetaData) {
        UploadMetaData uploadMetaData = new UploadMetaData();
        uploadMetaData.setAttachmentData(attachmentMetaData);
        uploadMetaData.setImageUploadString(imageUploadString);
        uploadMetaDataList.add(uploadMetaData);
    }

    /**
     * Queues photo payloads for the latest PHOTO record when a login token exists; with no token
     * nothing is added. Images of each question come first, then the "other" photos. Images with
     * upload status 3 are skipped. All images carry the same record index passed in.
     */
    private void uploadPhotoAttachment(ArrayList<UploadMetaData> uploadMetaDataList, PhotoData photoData, WorkFlowEntityAndOrderInB workFlowEntityAndOrderInB, int index) {

        String token = LoginRepository.getInstance().getToken();
        if (token != null) {
            for (int i = 0; i < photoData.getQuestionData().size(); i++) {
                PhotoQuestionInB photoQuestionInB = photoData.getQuestionData().get(i);
                ArrayList<ImageData> imageList = photoQuestionInB.getImageData();
                for (int imageIndex = 0; imageIndex < imageList.size(); imageIndex++) {
                    if (imageList.get(imageIndex).getUploadStatus() != 3) {
                        FileUtil fileUtil = FileUtil.getInstance();
                        String imageUploadString;
                        String imagePath = imageList.get(imageIndex).getImagePath();
                        String imagePathToBase64Encode = fileUtil.getBase64Data(imagePath);
                        // Question photos use the question's id, description and required flag, so
                        // required ones are marked with "* ".
                        String desc = getDescription(photoQuestionInB.getId(), photoQuestionInB.getDesc(), photoQuestionInB.getReq());
                        imageUploadString = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><HNS_Input xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"https://attachments.example/xml/MSG_ATTACHMENT.xsd\"><SAN>" + workFlowEntityAndOrderInB.getSan() + "</SAN><SO_ID>" + workFlowEntityAndOrderInB.getFsoId() + "</SO_ID><ATT_TYPE>Photo</ATT_TYPE><ATT_VERSION>NEXT</ATT_VERSION><ATT_DESC>" + desc + "</ATT_DESC><ATT_NAME>capturedImages.jpg</ATT_NAME><ATT_BASE64>" + imagePathToBase64Encode + "</ATT_BASE64></HNS_Input>";

                        AttachmentMetaData attachmentMetaData = new AttachmentMetaData();
                        attachmentMetaData.setImageData(imageList.get(imageIndex));
                        attachmentMetaData.setArrivalCount(workFlowEntityAndOrderInB.getArrivalCount());
                        attachmentMetaData.setOrderId(workFlowEntityAndOrderInB.getOrderId());
                        attachmentMetaData.setIndex(index);
                        attachmentMetaData.setWorkflow("PHOTO");

                        uploadAttachment(uploadMetaDataList, token, imageUploadString, attachmentMetaData);
                    }
                }

            }
            // The "other" photos come after all question photos. Their description uses each
            // image's own question id and text and no required marker.
            ArrayList<ImageData> imageList = photoData.getOtherPhotoInB().getImageData();
            for (int imageIndex = 0; imageIndex < imageList.size(); imageIndex++) {
                if (imageList.get(imageIndex).getUploadStatus() != 3) {
                    FileUtil fileUtil = FileUtil.getInstance();
                    String imageUploadString;
                    String imagePath = imageList.get(imageIndex).getImagePath();
                    String imagePathToBase64Encode = fileUtil.getBase64Data(imagePath);
                    String desc = getDescription(imageList.get(imageIndex).getQuesId(), imageList.get(imageIndex).getImageDesc(), null);
                    imageUploadString = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><HNS_Input xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"https://attachments.example/xml/MSG_ATTACHMENT.xsd\"><SAN>" + workFlowEntityAndOrderInB.getSan() + "</SAN><SO_ID>" + workFlowEntityAndOrderInB.getFsoId() + "</SO_ID><ATT_TYPE>Photo</ATT_TYPE><ATT_VERSION>NEXT</ATT_VERSION><ATT_DESC>" + desc + "</ATT_DESC><ATT_NAME>capturedImages.jpg</ATT_NAME><ATT_BASE64>" + imagePathToBase64Encode + "</ATT_BASE64></HNS_Input>";
                    AttachmentMetaData attachmentMetaData = new AttachmentMetaData();
                    attachmentMetaData.setImageData(imageList.get(imageIndex));
                    attachmentMetaData.setArrivalCount(workFlowEntityAndOrderInB.getArrivalCount());
                    attachmentMetaData.setOrderId(workFlowEntityAndOrderInB.getOrderId());
                    attachmentMetaData.setIndex(index);
                    attachmentMetaData.setWorkflow("PHOTO");
                    uploadAttachment(uploadMetaDataList,token, imageUploadString, attachmentMetaData);
                }
            }
        }
    }

    /**
     * Builds the signature XML for a step and queues it when a token exists. S1 uses file name
     * presignsig.jpg and consumer S2 uses acceptsig.jpg, both with the given description.
     * Non-consumer S2 derives description and name from the arrival count, e.g. arrival 2 gives
     * "POSTSIGN2.QUS1:*Signature" and "POSTSIGN2.QUS1.jpg". SAFETY uses imageUploadDescription
     * plus ".jpg" as the file name.
     */
    private void uploadSignatureAttachment(ArrayList<UploadMetaData> uploadMetaDataList, String signatureUploadDescription,
                                           String imageUploadDescription, SignatureData signatureData, WorkFlowEntityAndOrderInB workFlowEntityAndOrderInB,
                                           String workFlowStep, int index) {
        String token = LoginRepository.getInstance().getToken();
        if (token != null) {
            FileUtil fileUtil = FileUtil.getInstance();
            String imageUploadString;
            String imagePath = signatureData.getImagePath();
            String imagePathToBase64Encode = fileUtil.getBase64Data(imagePath);
            switch (workFlowStep) {
                case "S1":
                    imageUploadString = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><HNS_Input xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"https://attachments.example/xml/MSG_ATTACHMENT.xsd\"><SAN>" + workFlowEntityAndOrderInB.getSan() + "</SAN><SO_ID>" + workFlowEntityAndOrderInB.getFsoId() + "</SO_ID><ATT_TYPE>Signature</ATT_TYPE><ATT_VERSION>NEXT</ATT_VERSION><ATT_DESC>" + signatureUploadDescription + "</ATT_DESC><ATT_NAME>presignsig.jpg</ATT_NAME><ATT_BASE64>" + imagePathToBase64Encode + "</ATT_BASE64></HNS_Input>";
                    break;
                case "S2":
                    if (workFlowEntityAndOrderInB.getGroupType() == OrderGroupInB.TYPE_NON_NEP_CONSUMER) {
                        imageUploadString = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><HNS_Input xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"https://attachments.example/xml/MSG_ATTACHMENT.xsd\"><SAN>" + workFlowEntityAndOrderInB.getSan() + "</SAN><SO_ID>" + workFlowEntityAndOrderInB.getFsoId() + "</SO_ID><ATT_TYPE>Signature</ATT_TYPE><ATT_VERSION>NEXT</ATT_VERSION><ATT_DESC>" + signatureUploadDescription + "</ATT_DESC><ATT_NAME>acceptsig.jpg</ATT_NAME><ATT_BASE64>" + imagePathToBase64Encode + "</ATT_BASE64></HNS_Input>";
                    } else {
                        imageUploadString = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><HNS_Input xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"https://attachments.example/xml/MSG_ATTACHMENT.xsd\"><SAN>" + workFlowEntityAndOrderInB.getSan() + "</SAN><SO_ID>" + workFlowEntityAndOrderInB.getFsoId() + "</SO_ID><ATT_TYPE>Signature</ATT_TYPE><ATT_VERSION>NEXT</ATT_VERSION><ATT_DESC>POSTSIGN" + workFlowEntityAndOrderInB.getArrivalCount() + ".QUS1:*Signature</ATT_DESC><ATT_NAME>POSTSIGN" + workFlowEntityAndOrderInB.getArrivalCount() + ".QUS1.jpg</ATT_NAME><ATT_BASE64>" + imagePathToBase64Encode + "</ATT_BASE64></HNS_Input>";
                    }
                    break;
                case "SAFETY":
                    imageUploadString = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><HNS_Input xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"https://attachments.example/xml/MSG_ATTACHMENT.xsd\"><SAN>" + workFlowEntityAndOrderInB.getSan() + "</SAN><SO_ID>" + workFlowEntityAndOrderInB.getFsoId() + "</SO_ID><ATT_TYPE>Signature</ATT_TYPE><ATT_VERSION>NEXT</ATT_VERSION><ATT_DESC>" + signatureUploadDescription + "</ATT_DESC><ATT_NAME>" + imageUploadDescription + ".jpg</ATT_NAME><ATT_BASE64>" + imagePathToBase64Encode + "</ATT_BASE64></HNS_Input>";
                    break;
                // Any other step name leaves the payload empty, and the check below then queues
                // nothing.
                default:
                    imageUploadString = "";
                    break;
            }

            // Only a built payload is queued, so unknown steps add no entry.
            if (!FormatUtil.isNullOrEmpty(imageUploadString)) {
                AttachmentMetaData attachmentMetaData = new AttachmentMetaData();
                attachmentMetaData.setArrivalCount(workFlowEntityAndOrderInB.getArrivalCount());
                attachmentMetaData.setSignatureData(signatureData);
                attachmentMetaData.setIndex(index);
                attachmentMetaData.setOrderId(workFlowEntityAndOrderInB.getOrderId());
                attachmentMetaData.setWorkflow(workFlowStep);
                uploadAttachment(uploadMetaDataList, token, imageUploadString, attachmentMetaData);
            }
        }
    }

    /**
     * Returns the next order id, or null once every order has been handed out. At the end it posts
     * one final progress value in this priority: 3 when the uploaded counter equals the order
     * count, else 6 or 5 when mUploadState holds that value, else 2. For example, an empty map
     * gives 0 == 0 and posts 3, and a normal run that never changed state 4 posts 2.
     */
    public String processNextOrder() {
        if (mHashMapProcessIt.hasNext()) {
            Map.Entry<String, LinkedHashMap<String, ArrayList<WorkFlowEntityAndOrderInB>>> entry = mHashMapProcessIt.next();
            return entry.getKey();
        } else {
            if (mAlreadyUploadedFsoCounter == mAllDataHashMap.size()) {
                mUploadingProgressLiveData.postValue(3);
            } else if (mUploadState == 6) {
                mUploadingProgressLiveData.postValue(6);
            } else if (mUploadState == 5) {
                mUploadingProgressLiveData.postValue(5);
            } else {
                mUploadingProgressLiveData.postValue(2);
            }
        }
        return null;
    }

    /**
     * Puts the state back to 4. This is the only method shown that can clear a sticky 5.
     */
    public void resetUploadState() {
        mUploadState = 4;
    }

    public void setUploadState(int uploadState) {
        // State 5 is kept until resetUploadState() is called.
        if (mUploadState != 5) {
            mUploadState = uploadState;
        }
    }

    /**
     * Builds one order's full summary: the general device section, then one section per step in
     * the map's key order, and always the departure and audit section last. Step names without a
     * case (BEFORE_PHOTO, AFTER_PHOTO, AUDIT, DEPT_COMPLETE, DEPT_INCOMPLETE) get no section of
     * their own; the PHOTO and departure builders read them. The order must exist in
     * OrderRepository and in mAllDataHashMap.
     */
    public String getWorkFlowSummery(String mCurrentOrderID) {
        OrderInB mOrderInB = OrderRepository.getInstance().getOrderInB(mCurrentOrderID);
        LinkedHashMap<String, ArrayList<WorkFlowEntityAndOrderInB>> workFlowStepList = mAllDataHashMap.get(mCurrentOrderID);
        String summery = getGeneralSummery(mOrderInB.BASIC_INFO.INSTALLER_ID);
        for (String workFlowStep : workFlowStepList.keySet()) {
            boolean isVsatWFStep = WorkFlowUtil.isVsatWFStep(workFlowStep);
            // VSAT steps are left out only for enterprise group orders (NEP or non-NEP) whose
            // isJupiterOrder() is false; consumer orders keep them.
            if (!mOrderInB.isJupiterOrder() && isVsatWFStep) {
                if (mOrderInB.groupType == OrderGroupInB.TYPE_NEP_ENT || mOrderInB.groupType == OrderGroupInB.TYPE_NON_NEP_ENT) {
                    continue;
                }
            }
            switch (workFlowStep) {
                case "ARRIVAL":
                    summery = summery + getArrivalSummery((workFlowStepList.get(workFlowStep)));
                    break;
                case "SAFETY":
                    summery = summery + getSafetySummery((workFlowStepList.get(workFlowStep)));
                    break;
                case "S1":
                    summery = summery + getS1ConsumerSummery((workFlowStepList.get(workFlowStep)));
                    break;
                case "S2":
                    // The consumer group gets the ACPT question format, and every other group gets
                    // the POSTSIGN per-arrival format.
                    if (mOrderInB.groupType == OrderGroupInB.TYPE_NON_NEP_CONSUMER) {
                        summery = summery + getS2ConsumerSummery((workFlowStepList.get(workFlowStep)));
                    } else {
                        summery = summery + getS2NepNonNepSummery((workFlowStepList.get(workFlowStep)));
                    }
                    break;
                case "PHOTO":
                    // The whole step map is passed because the photo flag also depends on the
                    // BEFORE_PHOTO and AFTER_PHOTO lists.
                    summery = summery + getPhotoSummery(workFlowStepList);
                    break;
                case "BOM":
                    summery = summery + getBomSummery((workFlowStepList.get(workFlowStep)));
                    break;
                case "ZTP":
                    summery = summery + getZtpSummery((workFlowStepList.get(workFlowStep)));
                    break;
                case "GAUGE":
                    summery = summery + getGaugeSummery((workFlowStepList.get(workFlowStep)));
                    break;
                case "POINTING":
                    summery = summery + getSqfSummary((workFlowStepList.get(workFlowStep)));
                    break;
                case "SAT_INFO":
                    summery = summery + getSatInfoSummery((workFlowStepList.get(workFlowStep)));
                    break;
                case "SBC":
                    summery = summery + getSBCDataSummery((workFlowStepList.get(workFlowStep)));
                    break;
                case "OVT":
                // IV and OVT share one builder, so an order holding both keys gets that section
                // twice.
                case "IV":
                    summery = summery + getIvOvtSummery((workFlowStepList.get(workFlowStep)));
                    break;
                case "LOS":
                    summery = summery + getLosSummery((workFlowStepList.get(workFlowStep)));
                    break;
                case "REGISTER":
                    summery = summery + getRegisterSummery((workFlowStepList.get(workFlowStep)));
                    break;
                case "ACTIVATE":
                    summery = summery + getActivateSummery((workFlowStepList.get(workFlowStep)));
                    break;
                case "DIAG":
                    summery = summery + getDiagnosisSummery((workFlowStepList.get(workFlowStep)));
                    break;
                case "SAT_INSTALL":
                    summery = summery + getSatInstallSummery((workFlowStepList.get(workFlowStep)));
                    break;
                case "ENROUTE":
                    summery = summery + getEnRouteSummery((workFlowStepList.get(workFlowStep)));
                    break;
            }
        }
        // Appended even when all three lists are null; the departure builder then still emits
        // audit or empty fields as its rules allow.
        summery =summery+ getDepartureSummery(workFlowStepList.get("AUDIT"),
                workFlowStepList.get("DEPT_COMPLETE"), workFlowStepList.get("DEPT_INCOMPLETE"));
        return summery;
    }


    /**
     * Sends the summary prebuilt by prepareUploadData, so this id must have gone through that
     * method in the current run.
     */
    public void uploadAsPerOrderId(String currentOrderId, Context context) {
        uploadTextData(OrderRepository.getInstance().getOrderInB(currentOrderId), mWorkFlowSummeryMap.get(currentOrderId), context);
    }


    /**
     * The photo flag is COMPLETED only when the latest BEFORE_PHOTO and the latest AFTER_PHOTO
     * records are both complete; a missing list counts as not complete. The count comes from the
     * latest PHOTO record, or 0 without one. For example, a complete before phase, no after phase
     * and 4 photos give "&TKPHOT.NM=4&TKPHOT.PHASECOMPLETIONFLAG=NOT COMPLETED".
     */
    private String getPhotoSummery(LinkedHashMap<String, ArrayList<WorkFlowEntityAndOrderInB>> workFlowStepList) {
        ArrayList<WorkFlowEntityAndOrderInB> phtDataList = workFlowStepList.get("PHOTO");
        ArrayList<WorkFlowEntityAndOrderInB> beforePhtData = workFlowStepList.get("BEFORE_PHOTO");
        ArrayList<WorkFlowEntityAndOrderInB> afterPhtData = workFlowStepList.get("AFTER_PHOTO");
        String phaseCompletionFlag;
        boolean isBeforePhtComplete = false;
        boolean isAfterPhtComplete = false;
        if (!FormatUtil.isNullOrEmpty(beforePhtData) && beforePhtData.size() > 0) {
            isBeforePhtComplete = beforePhtData.get(beforePhtData.size() - 1).mWorkFlowEntity.realmGet$isComplete();
        }
        if (!FormatUtil.isNullOrEmpty(afterPhtData) && afterPhtData.size() > 0) {
            isAfterPhtComplete = afterPhtData.get(afterPhtData.size() - 1).mWorkFlowEntity.realmGet$isComplete();
        }
        if (isAfterPhtComplete && isBeforePhtComplete) {
            phaseCompletionFlag = "COMPLETED";
        } else {
            phaseCompletionFlag = "NOT COMPLETED";
        }
        String summery;
        if (!FormatUtil.isNullOrEmpty(phtDataList) && phtDataList.size() > 0) {
            String workFlowData = phtDataList.get(phtDataList.size() - 1).getWorkFlowData();
            PhotoData photoData = new Gson().fromJson(workFlowData, PhotoData.class);
            summery = "&TKPHOT.NM=" + photoData.getPhotoCount()
                    + "&TKPHOT.PHASECOMPLETIONFLAG=" + phaseCompletionFlag;
        } else {
            summery = "&TKPHOT.NM=" + 0
                    + "&TKPHOT.PHASECOMPLETIONFLAG=" + phaseCompletionFlag;
        }
        return summery;
    }

    /**
     * Uses only the latest registration record; with none, it sends empty status fields and NOT
     * COMPLETED so the keys are still present.
     */
    private String getRegisterSummery(ArrayList<WorkFlowEntityAndOrderInB> workFlowEntityAndOrderInBList) {
        String summery="";
        String phaseCompletionFlag="NOT COMPLETED";
        if(workFlowEntityAndOrderInBList!=null && workFlowEntityAndOrderInBList.size()!=0){
            int index= workFlowEntityAndOrderInBList.size()-1;
            RegistrationData registrationData=new Gson().fromJson(workFlowEntityAndOrderInBList.get(index).getWorkFlowData(),RegistrationData.class);
            if(workFlowEntityAndOrderInBList.get(index).mWorkFlowEntity.realmGet$isComplete()){
                phaseCompletionFlag = "COMPLETED";
            }
            summery= summery+"&REG.STATUSCD="+registrationData.statusCode+
                    "&REG.STATUSDESC="+registrationData.status+
                    "&REG.PHASECOMPLETIONFLAG="+phaseCompletionFlag;
        } else{
            summery= summery+"&REG.STATUSCD=&REG.STATUSDESC=&REG.PHASECOMPLETIONFLAG="+phaseCompletionFlag;
        }
        return summery;
    }

    /**
     * Same pattern for activation: the latest record supplies terminal code, description and ping
     * status, and the placeholders keep the keys when there is no record.
     */
    private String getActivateSummery(ArrayList<WorkFlowEntityAndOrderInB> workFlowEntityAndOrderInBList) {
        String summery="";
        String phaseCompletionFlag="NOT COMPLETED";
        if(workFlowEntityAndOrderInBList!=null && workFlowEntityAndOrderInBList.size()!=0) {
            int index = workFlowEntityAndOrderInBList.size()-1;
            ActivationData activationData=new Gson().fromJson(workFlowEntityAndOrderInBList.get(index).getWorkFlowData(), ActivationData.class);
            if(workFlowEntityAndOrderInBList.get(index).mWorkFlowEntity.realmGet$isComplete()){
                phaseCompletionFlag = "COMPLETED";
            }
            summery = summery + "&TERMACT.TERMINALCD=" + activationData.statusCode
                    + "&TERMACT.TERMINALDESC=" + activationData.status
                    + "&TERMACT.PINGSTATUS=" + activationData.terminalPingStatus
                    + "&TERMACT.PHASECOMPLETIONFLAG=" + phaseCompletionFlag;
        } else {
            summery =summery+ "&TERMACT.TERMINALCD=" +
                    "&TERMACT.TERMINALDESC=" +
                    "&TERMACT.PINGSTATUS=" +
                    "&TERMACT.PHASECOMPLETIONFLAG=" + phaseCompletionFlag;
        }
        return summery;
    }

    /**
     * Emits every diagnosis record as DIAG1, DIAG2 and so on, in list order. The flag starts as
     * NOT COMPLETED and turns COMPLETED if any record is complete; it never turns back. An empty
     * list yields an empty string, with no placeholder keys.
     */
    private String getDiagnosisSummery(ArrayList<WorkFlowEntityAndOrderInB> workFlowEntityAndOrderInBList) {
        String summery="";
        if(workFlowEntityAndOrderInBList!=null && workFlowEntityAndOrderInBList.size()>0){
            int index=0;
            String phaseCompletionFlag="NOT COMPLETED";
            for (int i=0;i<workFlowEntityAndOrderInBList.size();i++){
                DiagnosisData diagnosisData=new Gson().fromJson(workFlowEntityAndOrderInBList.get(i).getWorkFlowData(), DiagnosisData.class);
                if(workFlowEntityAndOrderInBList.get(i).mWorkFlowEntity.realmGet$isComplete()){
                    phaseCompletionFlag = "COMPLETED";
                }
                index++;
                summery= summery+
                        "&DIAG"+index+".DIAG_PING_DT="+diagnosisData.diagnosisArrivalTime+
                        "&DIAG"+index+".PINGTERMINAL="+diagnosisData.terminalPingStatus+
                        "&DIAG"+index+".ESN="+diagnosisData.terminalESNStatus+
                        "&DIAG"+index+".DOWNLINKESNO="+diagnosisData.terminalDownLinkEsNo+
                        "&DIAG"+index+".PINGINSTALLPORT="+diagnosisData.installerPortalPingStatus+
                        "&DIAG"+index+".ARRSTATECODE="+diagnosisData.terminalArrivalStateCode+
                        "&DIAG"+index+".ARRSTATECODEDESC="+diagnosisData.terminalArrivalStateCodeDesc+
                        "&DIAG"+index+".AFTERARRSTATECODE="+diagnosisData.terminalAfterArrivalStateCode;
            }
            summery= summery+"&DIAG.PHASECOMPLETIONFLAG="+phaseCompletionFlag;
        }
        return summery;
    }

    /**
     * Uses the latest satellite-install record; azimuth, elevation and tilt come from its gpsAet
     * values via Float.toString, so gpsAet must be present. With no record, every key is sent
     * empty with NOT COMPLETED.
     */
    private String getSatInstallSummery(ArrayList<WorkFlowEntityAndOrderInB> workFlowEntityAndOrderInBList) {
        String summery="";
        String phaseCompletionFlag="NOT COMPLETED";
        if(workFlowEntityAndOrderInBList!=null && workFlowEntityAndOrderInBList.size()!=0){
            int index= workFlowEntityAndOrderInBList.size()-1;
            SatInstallData satInstallData=new Gson().fromJson(workFlowEntityAndOrderInBList.get(index).getWorkFlowData(), SatInstallData.class);
            if(workFlowEntityAndOrderInBList.get(index).mWorkFlowEntity.realmGet$isComplete()){
                phaseCompletionFlag = "COMPLETED";
            }
            summery =summery+"&SATINSTALL.SATNAME="+satInstallData.satName+
                    "&SATINSTALL.SATLOCATION="+satInstallData.satLocation+
                    "&SATINSTALL.LATITUDE="+satInstallData.latitude+
                    "&SATINSTALL.LONGITUDE="+satInstallData.longitude+
                    "&SATINSTALL.AZ="+Float.toString(satInstallData.gpsAet.azimuthMagDec)+
                    "&SATINSTALL.EL="+Float.toString(satInstallData.gpsAet.elevation)+
                    "&SATINSTALL.TILT="+Float.toString(satInstallData.gpsAet.tiltAngle)+
                    "&SATINSTALL.POLARIZATION="+satInstallData.pol+
                    "&SATINSTALL.BEAM="+satInstallData.beam+
                    "&SATINSTALL.OUTROUTE="+satInstallData.outRoute+
                    "&SATINSTALL.BEAMSUBMITDATE="+satInstallData.submittedDate+
                    "&SATINSTALL.PHASECOMPLETIONFLAG="+phaseCompletionFlag;
        } else {
            summery=summery+
                    "&SATINSTALL.SATNAME="+
                    "&SATINSTALL.SATLOCATION="+
                    "&SATINSTALL.LATITUDE="+
                    "&SATINSTALL.LONGITUDE="+
                    "&SATINSTALL.AZ="+
                    "&SATINSTALL.EL="+
                    "&SATINSTALL.TILT="+
                    "&SATINSTALL.POLARIZATION="+
                    "&SATINSTALL.BEAM="+
                    "&SATINSTALL.OUTROUTE="+
                    "&SATINSTALL.BEAMSUBMITDATE="+
                    "&SATINSTALL.PHASECOMPLETIONFLAG="+phaseCompletionFlag;
        }
        return summery;
    }

    /**
     * Unlike most steps, this reads the first record, not the last. Tracking entries are numbered
     * from 1, and abort entry i-1 follows tracking entry i when it exists. For example, 3 tracking
     * entries and 1 abort give ENROUTE1, ENR_ABORT1, ENROUTE2, ENROUTE3. With no record, only
     * placeholder keys for index 1 are sent, without a completion flag.
     */
    private String getEnRouteSummery(ArrayList<WorkFlowEntityAndOrderInB> workFlowEntityAndOrderInBList) {
        String summery="";
        if(workFlowEntityAndOrderInBList!=null && workFlowEntityAndOrderInBList.size()!=0){
            LocationTrackingData locationTrackingData=new Gson().fromJson(workFlowEntityAndOrderInBList.get(0).getWorkFlowData(), LocationTrackingData.class);
            String phaseCompletionFlag = "NOT COMPLETED";
            if(workFlowEntityAndOrderInBList.get(0).mWorkFlowEntity.realmGet$isComplete()){
                phaseCompletionFlag = "COMPLETED";
            }
            int i=1;
            for(EnRouteData enRouteData :locationTrackingData.getEnRouteTrackingList()){
                summery =summery+createEnRouteHistoryData(enRouteData,false,i);
                if(locationTrackingData.getAbortList().size()>i-1){
                    summery =summery+createEnRouteHistoryData(locationTrackingData.getAbortList().get(i-1),true,i);
                }
                i++;
            }
            summery =summery+"&ENROUTE.PHASECOMPLETIONFLAG="+phaseCompletionFlag;
        }else{
            summery=summery + "&ENROUTE" + 1 + ".CNT="+"&ENROUTE" + 1
                    +".LATITUDE="+"&ENROUTE" + 1
                    +".LONGITUDE="+"&ENROUTE" + 1
                    +".IVRCD="+"&ENROUTE" + 1
                    +".IVRSTATUS="+ "&ENR_ABORT" + 1
                    +".CNT="+"&ENR_ABORT" + 1
                    +".LATITUDE="+"&ENR_ABORT" + 1
                    +".LONGITUDE="+"&ENR_ABORT" + 1
                    +".IVRCD="+"&ENR_ABORT" + 1
                    +".IVRSTATUS="+"&ENR_ABORT" + 1
                    +".ETA="+"&ENR_ABORT" + 1
                    +".REASONCD=";
        }
        return summery;
    }

    /**
     * Formats one tracking or abort entry, with its position converted from decimal to a "DD° MM'
     * DIR" text and keys prefixed ENR_ABORT or ENROUTE plus the count.
     */
    public String createEnRouteHistoryData(EnRouteData enRouteData, boolean isAbort,int enrouteCount){
        String mLatitude;
        String mLongitude;
        GpsUtil gpsUtil = GpsUtil.getInstance();
        // The getters below take no arguments, so they read what these two calls left in the
        // shared GpsUtil instance. The latitude call (true) and the longitude call (false) must
        // both run before the getters.
        gpsUtil.DecimalToDMS("" + enRouteData.latitude, true);
        gpsUtil.DecimalToDMS("" + enRouteData.longitude, false);
        String mLatitudeDegree = gpsUtil.getLatitudeDD();
        String mLatitudeMin = gpsUtil.getLatitudeMM();
        String mLatitudeDirection = gpsUtil.getLatitudeDir();

        String mLongitudeDegree = gpsUtil.getLongitudeDD();
        String mLongitudeMin = gpsUtil.getLongitudeMM();
        String mLongitudeDirection = gpsUtil.getLongitudeDir();

        mLatitude = mLatitudeDegree + "° " + mLatitudeMin + "' " + mLatitudeDirection;
        mLongitude = mLongitudeDegree + "° " + mLongitudeMin + "' " + mLongitudeDirection;
        String result;
        if(isAbort){
            result ="&ENR_ABORT"+enrouteCount+".CNT="+Integer.toString(enrouteCount)+
                    "&ENR_ABORT"+enrouteCount+".LATITUDE="+mLatitude+
                    "&ENR_ABORT"+enrouteCount+".LONGITUDE="+mLongitude+
                    "&ENR_ABORT"+enrouteCount+".IVRCD="+enRouteData.ivrCode+
                    "&ENR_ABORT"+enrouteCount+".IVRSTATUS="+enRouteData.ivrStatus+
                    "&ENR_ABORT"+enrouteCount+".ENROUTE_DT="+enRouteData.timestamp+
                    "&ENR_ABORT"+enrouteCount+".ETA="+enRouteData.final_eta+
                    "&ENROUTE"+enrouteCount+".NOTES="+enRouteData.notes+
                    "&ENR_ABORT"+enrouteCount+".REASONCD="+enRouteData.reasonKey;
        } else{
            result="&ENROUTE"+enrouteCount+".CNT="+Integer.toString(enrouteCount)+
                    "&ENROUTE"+enrouteCount+".LATITUDE="+mLatitude+
                    "&ENROUTE"+enrouteCount+".LONGITUDE="+mLongitude+
                    "&ENROUTE"+enrouteCount+".IVRCD="+enRouteData.ivrCode+
                    "&ENROUTE"+enrouteCount+".IVRSTATUS="+enRouteData.ivrStatus+
                    "&ENROUTE"+enrouteCount+".ENROUTE_DT="+enRouteData.timestamp+
                    "&ENROUTE"+enrouteCount+".NOTES="+enRouteData.initial_eta+
                    "&ENROUTE"+enrouteCount+".REASONCD="+enRouteData.final_eta;
        }
        return result;
    }

    /**
     * The LOS flag comes from LosData.isPhaseCompleted of the latest record, not from the stored
     * entity's complete flag. A missing list or unparsable data leaves an empty string or NOT
     * COMPLETED.
     */
    private String getLosSummery(ArrayList<WorkFlowEntityAndOrderInB> workFlowEntityAndOrderInBList) {
        String summery = "";
        if (!FormatUtil.isNullOrEmpty(workFlowEntityAndOrderInBList)) {
            WorkFlowEntityAndOrderInB workFlowEntityAndOrderInB = workFlowEntityAndOrderInBList.get(workFlowEntityAndOrderInBList.size() - 1);
            String workFlowData = workFlowEntityAndOrderInB.getWorkFlowData();
            LosData losData = GsonUtil.getInstance().fromJson(workFlowData, LosData.class);
            String phaseCompletionFlag = "NOT COMPLETED";
            if (losData != null && losData.isPhaseCompleted()) {
                phaseCompletionFlag = "COMPLETED";
            }
            summery = "&LOS.PHASECOMPLETIONFLAG=" + phaseCompletionFlag;
        }
        return summery;
    }

    /**
     * With no record, OVT placeholder keys are sent. Otherwise the latest record's group decides
     * the layout. NEP enterprise with IS_OVT "1": OVT (non-NEP form), ping status, IV sign-off and
     * the IV flag. NEP enterprise otherwise: ping status, IV/OVT data, IV sign-off and the IV
     * flag. Non-NEP enterprise: ping status, OVT (non-NEP form) and the OVT flag. Any other group:
     * ping status, the OVT string from uploadStringForNad and the OVT flag.
     */
    private String getIvOvtSummery(ArrayList<WorkFlowEntityAndOrderInB> workFlowEntityAndOrderInBList) {
        String summery = "";
        if (FormatUtil.isNullOrEmpty(workFlowEntityAndOrderInBList)) {
            summery = summery + "&OVT.SIGNOFFNUMBER="+
                    "&OVT.ESN="+
                    "&OVT.PHASECOMPLETIONFLAG="+"NOT COMPLETED";
        } else {
            WorkFlowEntityAndOrderInB workFlowEntityAndOrderInB = workFlowEntityAndOrderInBList.get(workFlowEntityAndOrderInBList.size() - 1);
            String phaseCompletionFlag = "NOT COMPLETED";
            if(workFlowEntityAndOrderInB.mWorkFlowEntity.realmGet$isComplete()){
                phaseCompletionFlag = "COMPLETED";
            }
            String workFlowData = workFlowEntityAndOrderInB.getWorkFlowData();
            IvOvtData ivOvtData = GsonUtil.getInstance().fromJson(workFlowData, IvOvtData.class);
            if (workFlowEntityAndOrderInB.getGroupType() == OrderGroupInB.TYPE_NEP_ENT) {
                IvSignOffData ivSignOffData = ivOvtData.getIvSignOffData();
                String isOvt = workFlowEntityAndOrderInB.orderInB.BASIC_INFO.IS_OVT;
                if(isOvt.equals("1")){
                    OvtSignOffData ovtSignOffData = ivOvtData.getOvtSignOffData();
                    summery = summery+
                            ovtSignOffData.uploadStringForNonNep()+
                            ivOvtData.uploadTerminalPingStatus()+
                            ivSignOffData.uploadString()+
                            "&IV.PHASECOMPLETIONFLAG="+phaseCompletionFlag;
                }else{
                    summery = summery+ivOvtData.uploadTerminalPingStatus()+
                            ivOvtData.uploadString()+
                            ivSignOffData.uploadString()+
                            "&IV.PHASECOMPLETIONFLAG="+phaseCompletionFlag;
                }
            } else if(workFlowEntityAndOrderInB.getGroupType() == OrderGroupInB.TYPE_NON_NEP_ENT){
                OvtSignOffData ovtSignOffData = ivOvtData.getOvtSignOffData();
                summery = summery + ivOvtData.uploadTerminalPingStatus()
                        + ovtSignOffData.uploadStringForNonNep()
                        +"&OVT.PHASECOMPLETIONFLAG="+phaseCompletionFlag;
            } else {
                OvtSignOffData ovtSignOffData = ivOvtData.getOvtSignOffData();
                summery = summery + ivOvtData.uploadTerminalPingStatus()+
                        ovtSignOffData.uploadStringForNad()+
                        "&OVT.PHASECOMPLETIONFLAG="+phaseCompletionFlag;
            }
        }
        return summery;
    }

    /**
     * The satellite-info text comes from the latest record's own uploadString, and the flag from
     * its isPhaseCompleted.
     */
    private String getSatInfoSummery(ArrayList<WorkFlowEntityAndOrderInB> workFlowEntityAndOrderInBList) {
        String summery = "";
        if (!FormatUtil.isNullOrEmpty(workFlowEntityAndOrderInBList)) {
            WorkFlowEntityAndOrderInB workFlowEntityAndOrderInB = workFlowEntityAndOrderInBList.get(workFlowEntityAndOrderInBList.size() - 1);
            String workFlowData = workFlowEntityAndOrderInB.getWorkFlowData();
            SatInfoData satInfoData = GsonUtil.getInstance().fromJson(workFlowData, SatInfoData.class);
            String phaseCompletionFlag = "NOT COMPLETED";
            if (satInfoData.isPhaseCompleted()) {
                phaseCompletionFlag = "COMPLETED";
            }
            summery = satInfoData.uploadString() + "&SATINFO.PHASECOMPLETIONFLAG=" + phaseCompletionFlag;
        }
        return summery;
    }

    /**
     * Reads the stored entity of the latest record directly, for both the JSON data and the
     * complete flag, and reports the flag under the IDU prefix.
     */
    private String getSBCDataSummery(ArrayList<WorkFlowEntityAndOrderInB> workFlowEntityAndOrderInBList) {
        String summery = "";
        if (!FormatUtil.isNullOrEmpty(workFlowEntityAndOrderInBList)) {
            WorkFlowEntity midWorkFlow = workFlowEntityAndOrderInBList.get(workFlowEntityAndOrderInBList.size() - 1).mWorkFlowEntity;
            String workFlowData = midWorkFlow.realmGet$workFlowData();
            SbcUploadData sbcUploadData = GsonUtil.getInstance().fromJson(workFlowData, SbcUploadData.class);
            String phaseCompletionFlag = "NOT COMPLETED";
            if (midWorkFlow.realmGet$isComplete()) {
                phaseCompletionFlag = "COMPLETED";
            }
            summery = sbcUploadData.getUploadString() + "&IDU.PHASECOMPLETIONFLAG=" + phaseCompletionFlag;
        }
        return summery;
    }

    /**
     * The Wi-Fi gauge text and its flag both come from the latest record's parsed data.
     */
    private String getGaugeSummery(ArrayList<WorkFlowEntityAndOrderInB> workFlowEntityAndOrderInBList) {
        String summery = "";
        if (!FormatUtil.isNullOrEmpty(workFlowEntityAndOrderInBList)) {
            WorkFlowEntityAndOrderInB workFlowEntityAndOrderInB = workFlowEntityAndOrderInBList.get(workFlowEntityAndOrderInBList.size() - 1);
            String workFlowData = workFlowEntityAndOrderInB.getWorkFlowData();
            WifiGaugeData wifiGaugeData = GsonUtil.getInstance().fromJson(workFlowData, WifiGaugeData.class);
            String phaseCompletionFlag = "NOT COMPLETED";
            if (wifiGaugeData.isPhaseCompleted()) {
                phaseCompletionFlag = "COMPLETED";
            }
            summery = wifiGaugeData.uploadString() + "&GAUGE.PHASECOMPLETIONFLAG=" + phaseCompletionFlag;
        }
        return summery;
    }

    /**
     * The pointing text and flag come from the latest record's SqfData, reported under the
     * SQFPOINT prefix.
     */
    private String getSqfSummary(ArrayList<WorkFlowEntityAndOrderInB> workFlowEntityAndOrderInBList) {
        String summery = "";
        if (!FormatUtil.isNullOrEmpty(workFlowEntityAndOrderInBList)) {
            WorkFlowEntityAndOrderInB workFlowEntityAndOrderInB = workFlowEntityAndOrderInBList.get(workFlowEntityAndOrderInBList.size() - 1);
            String workFlowData = workFlowEntityAndOrderInB.getWorkFlowData();
            SqfData sqfData = GsonUtil.getInstance().fromJson(workFlowData, SqfData.class);
            String phaseCompletionFlag = "NOT COMPLETED";
            if (sqfData.isPhaseComplete()) {
                phaseCompletionFlag = "COMPLETED";
            }
            summery = sqfData.uploadString() + "&SQFPOINT.PHASECOMPLETIONFLAG=" + phaseCompletionFlag;
        }
        return summery;
    }

    /**
     * Moves the run forward after an order is done or skipped. With no order left, it only stores
     * the finish time for automatic runs. uploadTextData calls this when offline, so an offline
     * run goes through every remaining order recursively, each setting state 6, until
     * processNextOrder posts its final value.
     */
    private void processNext(Context context) {
        String currentOrderId = processNextOrder();
        if (FormatUtil.isNullOrEmpty(currentOrderId)) {

            //Adding time stamp of last upload time only if it is auto upload.
            if (mIsAutoUpload) {
                SharedPreferences appShare = context.getSharedPreferences("Native_preference",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor =appShare.edit();
                // Stored as epoch milliseconds.
                editor.putLong("LAST_AUTO_UPLOAD_TIME", new Date().getTime());
                editor.apply();
            }
        } else {
            AutoUploadUtil.getInstance().uploadAsPerOrderId(currentOrderId, context);
        }
    }

    /**
     * Builds the POST URL from the token, FSO id, SAN, time zone text, current date and time, app
     * version, language and country. It sends the summary with every character outside 32–127
     * removed. With no token, nothing is sent and processNext is not called, so the run stops
     * without a final progress value.
     */
    private void uploadTextData(OrderInB orderInB, String summery, Context context) {
        String token = LoginRepository.getInstance().getToken();
        if (token != null) {
            String postURL = EnviroUtil.getInstance().getApiOnlyBaseURL() + "mobile/ajax/MblPostWorkFlow.jsp?" + "token=" + token + "&fso=" + orderInB.SO_ID + "&san=" + orderInB.SAN + "&tz=" + getTimeZone() + "&dt=" + DateHelper.getInstance().getDateTime(Calendar.getInstance().getTime()) + "&appVer=" + mVersion + "&lang=" + MultilingualRepository.getInstance().getLanguage() + "&country=" + MultilingualRepository.getInstance().getCountry();
            if (isConnectionExist(context)) {
                AttachmentUploadRepository.getInstance().uploadTextData(postURL, removeSpecialChar(summery), orderInB.orderId);
            } else {
                // Writes the field directly, bypassing setUploadState's guard, so 6 replaces even
                // a sticky 5 before the walk continues.
                mUploadState=6;
                processNext(context);
            }
        }
    }

    /**
     * Joins every match of TIMEZONE_PATTERN found in the default zone's display name, in order;
     * with no match the result is an empty string.
     */
    private String getTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        String exctTimeZone = tz.getDisplayName();
        Pattern pattern = Pattern.compile(UploadDataConstant.TIMEZONE_PATTERN);
        Matcher matcher = pattern.matcher(exctTimeZone);
        StringBuilder exctTimeZoneBuilder = new StringBuilder();
        while (matcher.find()) {
            exctTimeZoneBuilder.append(matcher.group(0));
        }
        return exctTimeZoneBuilder.toString();
    }

    /**
     * Keeps only characters from 32 to 127 and logs each dropped one, so control characters and
     * non-ASCII text such as the degree sign in the en-route positions are removed. For example,
     * "12° 30' N" becomes "12 30' N". Empty input returns an empty string.
     */
    private String removeSpecialChar(String text) {
        if (!FormatUtil.isNullOrEmpty(text)) {
            char[] valueArray = text.toCharArray();
            String resultValue = "";
            for (char ch : valueArray) {
                if (ch >= 32 && ch <= 127) {
                    resultValue = resultValue + ch;
                } else {
                    Timber.d("removeSpecialCharacters: Found special character:" + ch);
                }
            }
            return resultValue;
        } else {
            return "";
        }
    }


    /**
     * Returns true unless ConnectionUtil reports 1002 for this context.
     */
    private boolean isConnectionExist(Context context) {
        ConnectionUtil connectionUtil = ConnectionUtil.getInstance();
        ConfigRepository.getInstance().getUserConfigScreenValue("SYNC_MODE_PHOTO");
        return connectionUtil.getConnection(context) != 1002;
    }

    /**
     * Starts every order summary with OS name, device model, OS version, installer id and app
     * version. The network type, provider, signal, band and download speed fields are added only
     * when stored device info exists. mVersion must already be set, which prepareUploadData does
     * before building summaries.
     */
    private String getGeneralSummery(String installerId) {
        String summery = "";
        summery = "GEN.OSNAME=Android&GEN.DEVICEMODEL=" + Build.MODEL
                + "&GEN.OSVERSION=" + Build.VERSION.RELEASE
                + "&GEN.INSTALLERID=" + installerId + "&GEN.APPVERSION=" + mVersion;

        DeviceInfoData deviceData = PreferenceRepository.getInstance().getDeviceInfo();

        //Device parameters are appended only when device info is available
        if (deviceData != null) {
            summery = summery +
                    "&GEN.NTWTYPE=" + deviceData.getNetworkType() +
                    "&GEN.NTWPROVIDER=" + deviceData.getNetworkProvider() +
                    "&GEN.SIGNALSTRENGTH=" + deviceData.getSignalStrength() +
                    "&GEN.FREQBAND=" + deviceData.getFreqBand() + "&GEN.DOWNSPEED="
                    + deviceData.getDownloadSpeed();
        }

        return summery;
    }

    /**
     * Emits every arrival record as ARVL1, ARVL2 and so on, followed by the total count.
     * IPRESPONSE is RECORDED only when ivrStatus is exactly "SUCCESS". Each record's completion
     * flag is reported separately. With no record, one block of empty ARVL1 keys is sent so the
     * section is never missing.
     */
    private String getArrivalSummery(ArrayList<WorkFlowEntityAndOrderInB> arrivalDataList) {
        String arrivalSummery = "";
        if (arrivalDataList != null && arrivalDataList.size() != 0) {
            String phaseCompletionFlag;
            String formattedMessage;
            for (int i = 0; i < arrivalDataList.size(); i++) {
                ArrivalData arrivalData = new Gson().fromJson(arrivalDataList.get(i).getWorkFlowData(), ArrivalData.class);

                if (arrivalData.ivrStatus.equals("SUCCESS")) {
                    formattedMessage = "RECORDED";
                } else {
                    formattedMessage = "NOT RECORDED";
                }

                if (arrivalDataList.get(i).mWorkFlowEntity.realmGet$isComplete()) {
                    phaseCompletionFlag = "COMPLETED";
                } else {
                    phaseCompletionFlag = "NOT COMPLETED";
                }
                // Device coordinates must be stored as "<deg>° <min>' <dir>". For example, "12°
                // 30' N" splits into "12" and "30' N", then "30" and "N". A value without both
                // separators makes the index [1] access throw.
                String[] latitudeComponent = arrivalData.deviceLatitude.split("° ");
                String[] latitudeMinuteSecondComponent = latitudeComponent[1].split("' ");
                String[] longitudeComponent = arrivalData.deviceLongitude.split("° ");
                String[] longitudeMinuteSecondComponent = longitudeComponent[1].split("' ");
                LatLng l = GpsUtil.getInstance().dmsToLatLong(latitudeComponent[0], latitudeMinuteSecondComponent[0]
                        , latitudeMinuteSecondComponent[1], longitudeComponent[0], longitudeMinuteSecondComponent[0], longitudeMinuteSecondComponent[1]);
                // A position that dmsToLatLong cannot convert is sent as 0.0, 0.0 instead of
                // failing the summary.
                if (l == null) {
                    l = new LatLng(0.0, 0.0);
                }
                int isAckChecked = 0;
                if (arrivalData.isAckChecked) {
                    isAckChecked = 1;
                }
                String date = DateHelper.getInstance().getDateTime(arrivalDataList.get(i).getAttemptTime());

                //Drops the "meters" unit from the accuracy text
                String accuracy = arrivalData.accuracy.split("meters")[0];
                arrivalSummery += "&ARVL" + (i + 1) + ".LATITUDE=" + arrivalData.latitudeCoordinate +
                        "&ARVL" + (i + 1) + ".LONGITUDE=" + arrivalData.longitudeCoordinate +
                        "&ARVL" + (i + 1) + ".ARRIVAL_DT=" + date +
                        "&ARVL" + (i + 1) + ".NOTES=" + arrivalData.note +
                        "&ARVL" + (i + 1) + ".IVRSTATUS=" + arrivalData.ivrStatus +
                        "&ARVL" + (i + 1) + ".IVRCD=" + arrivalData.ivrCode +
                        "&ARVL" + (i + 1) + ".REASONCD=" + arrivalData.ivrReasonCode +
                        "&ARVL" + (i + 1) + ".IPRESPONSE=" + formattedMessage +
                        "&ARVL" + (i + 1) + ".DEVICELAT=" + l.latitude +
                        "&ARVL" + (i + 1) + ".DEVICELONG=" + l.longitude +
                        "&ARVL" + (i + 1) + ".ACCURACY=" + accuracy +
                        "&ARVL" + (i + 1) + ".GPSREASNCD=" + arrivalData.gpsReasonText +
                        "&ARVL" + (i + 1) + ".ACKSTATUS=" + isAckChecked +
                        "&ARVL" + (i + 1) + ".VERIFYRSTXT=" + arrivalData.locVerifyReason + "&ARVL"
                        + (i + 1) + ".PHASECOMPLETIONFLAG=" + phaseCompletionFlag;
            }
            arrivalSummery = arrivalSummery + "&ARVL.TOTALARVLCNT=" + arrivalDataList.size();
        } else {

            //In case no data then summary data line should not be empty
            for (int j = 0; j < 1; j++) {
                arrivalSummery += "&ARVL" + (j + 1) + ".LATITUDE=" +
                        "&ARVL" + (j + 1) + ".LONGITUDE=" +
                        "&ARVL" + (j + 1) + ".ARRIVAL_DT=" +
                        "&ARVL" + (j + 1) + ".NOTES=" +
                        "&ARVL" + (j + 1) + ".IVRSTATUS=" +
                        "&ARVL" + (j + 1) + ".IVRCD=" +
                        "&ARVL" + (j + 1) + ".REASONCD=" +
                        "&ARVL" + (j + 1) + ".IPRESPONSE=" + "NOT RECORDED" +
                        "&ARVL" + (j + 1) + ".DEVICELAT=" +
                        "&ARVL" + (j + 1) + ".DEVICELONG=" +
                        "&ARVL" + (j + 1) + ".ACCURACY=" +
                        "&ARVL" + (j + 1) + ".GPSREASNCD=" +
                        "&ARVL" + (j + 1) + ".ACKSTATUS=" +
                        "&ARVL" + (j + 1) + ".VERIFYRSTXT=" +
                        "&ARVL" + (j + 1) + ".PHASECOMPLETIONFLAG=" + "NOT COMPLETED";
            }
        }
        return arrivalSummery;
    }

    /**
     * Used for non-consumer S2: one POSTSIGN block per record, based on its first question only,
     * so each record needs at least one question. A captured signature takes priority. Otherwise a
     * deleted link sends the old parent's FSO id with PARENTDELETED=yes, a live link sends the
     * parent's FSO id and arrival, and anything else sends NOT CAPTURED. The flag is COMPLETED if
     * any record is complete.
     */
    private String getS2NepNonNepSummery(ArrayList<WorkFlowEntityAndOrderInB> workFlowEntityAndOrderInBList) {
        String summery = "";
        if (workFlowEntityAndOrderInBList != null && workFlowEntityAndOrderInBList.size() != 0) {
            String phaseCompletionFlag = "NOT COMPLETED";
            for (int i = 0; i < workFlowEntityAndOrderInBList.size(); i++) {
                CustomerAcceptData customerAcceptData = new Gson().fromJson(workFlowEntityAndOrderInBList.get(i).getWorkFlowData(), CustomerAcceptData.class);
                if (workFlowEntityAndOrderInBList.get(i).mWorkFlowEntity.realmGet$isComplete()) {
                    phaseCompletionFlag = "COMPLETED";
                }
                QuestionInB questionInB = customerAcceptData.getQuestionData().get(0);
                if (questionInB.getSignatureData() != null && questionInB.getSignatureData().getImagePath() != null) {
                    summery +=
                            "&POSTSIGN" + (i + 1) + ".QUS1=Signature" +
                                    "&POSTSIGN" + (i + 1) + ".ANS1=CAPTURED:" + questionInB.getSignatureData().getImageDesc();

                } else if (customerAcceptData.isLinkDeleted()) {
                    summery +=
                            "&POSTSIGN" + (i + 1) + ".PARENTLINK=" + customerAcceptData.getDeletedParentLink().getFsoId() +
                                    "&POSTSIGN" + (i + 1) + ".PARENTARRIVALINDEX=" + customerAcceptData.getParentArrival() +
                                    "&POSTSIGN" + (i + 1) + ".PARENTDELETED=yes";
                } else if (customerAcceptData.isLink()) {
                    summery +=
                            "&POSTSIGN" + (i + 1) + ".PARENTLINK=" + customerAcceptData.getParentLink().getFsoId() +
                                    "&POSTSIGN" + (i + 1) + ".PARENTARRIVALINDEX=" + customerAcceptData.getParentArrival();
                } else {
                    summery +=
                            "&POSTSIGN" + (i + 1) + ".QUS1=Signature" +
                                    "&POSTSIGN" + (i + 1) + ".ANS1=NOT CAPTURED";
                }
            }
            summery += "&POSTSIGN.PHASECOMPLETIONFLAG=" + phaseCompletionFlag;
        } else {
            summery += "&POSTSIGN.PHASECOMPLETIONFLAG=" + "NOT COMPLETED";
        }
        return summery;
    }

    /**
     * Used for consumer S2: only the latest record, with every question as ACPT.QUSn/ACPT.ANSn.
     * Signature questions answer CAPTURED when an image path exists and NOTCAPTURED otherwise.
     * Other types send the stored answer as is. An empty list yields an empty string.
     */
    private String getS2ConsumerSummery(ArrayList<WorkFlowEntityAndOrderInB> workFlowEntityAndOrderInBList) {
        String summery = "";
        if (workFlowEntityAndOrderInBList != null && workFlowEntityAndOrderInBList.size() > 0) {
            String phaseCompletionFlag = "NOT COMPLETED";
            int index = workFlowEntityAndOrderInBList.size() - 1;

            CustomerAcceptData customerAcceptData = new Gson().fromJson(workFlowEntityAndOrderInBList.get(index).getWorkFlowData(), CustomerAcceptData.class);
            if (workFlowEntityAndOrderInBList.get(index).mWorkFlowEntity.realmGet$isComplete()) {
                phaseCompletionFlag = "COMPLETED";
            }
            int quesCount = 0;
            for (QuestionInB questionInB : customerAcceptData.getQuestionData()) {
                quesCount++;
                String answer;
                switch (questionInB.getType()) {
                    case "SIGNATURE":
                        SignatureData signatureData = questionInB.getSignatureData();
                        if (signatureData != null) {
                            if (FormatUtil.isNullOrEmpty(signatureData.getImagePath())) {
                                answer = "NOTCAPTURED";
                            } else {
                                answer = "CAPTURED";
                            }
                        } else {
                            answer = "NOTCAPTURED";
                        }
                        break;
                    default:
                        answer = questionInB.getAnswer();
                        break;
                }
                summery+= "&ACPT.QUS" + quesCount + "=" + questionInB.getDesc() + "&ACPT.ANS" + quesCount + "=" + answer;
            }
            summery += "&ACPT.PHASECOMPLETIONFLAG=" + phaseCompletionFlag;
        }
        return summery;
    }

    /**
     * Dish location and mount type are written while the first extra is processed. An item with an
     * empty description sends no fields but still counts in the total, and numbering keeps the
     * gap. The total adds amount × (1 + tax/100) per item and is sent with two decimals after the
     * last item. For example, 100 at 8% and 50 at 0% give 158.00. No extras, or an empty list,
     * yields empty placeholder keys.
     */
    private String getInstallationExtrasSummary(PreSignData preSignData) {
        String summary = "";

        if (preSignData != null && preSignData.getInstallationExtraData() != null) {
            List<InstallationExtra> installationExtraList = preSignData.getInstallationExtraData().getInstallationExtraList();
            float total = 0;
            for (int i = 0; i < installationExtraList.size(); i++) {
                InstallationExtra installationExtra = installationExtraList.get(i);
                String descSeq = FormatUtil.formatString(installationExtra.getDescription());
                String amtSeq = FormatUtil.formatString(installationExtra.getAmount());
                String taxSeq = FormatUtil.formatString(installationExtra.getTax());

                if (i == 0) {
                    summary = "&ACPT.DISHLOCATION=" + FormatUtil.formatString(preSignData.getDishLocation()) +
                            "&ACPT.MOUNTTYPE=" + FormatUtil.formatString(preSignData.getMountType());

                }

                if (!FormatUtil.isNullOrEmpty(descSeq)) {
                    summary += "&ACPT.INSTALLATIONEXTRA" + (i + 1) + ".ITEMCD=" + FormatUtil.formatString(descSeq) +
                            "&ACPT.INSTALLATIONEXTRA" + (i + 1) + ".ITEMAMOUNT=" + FormatUtil.parseFloat(amtSeq) +
                            "&ACPT.INSTALLATIONEXTRA" + (i + 1) + ".ITEMTAX=" + FormatUtil.parseFloat(taxSeq);
                }

                total += (FormatUtil.parseFloat(amtSeq) + (FormatUtil.parseFloat(amtSeq) * FormatUtil.parseFloat(taxSeq) / 100));
                if (i + 1 == installationExtraList.size()) {
                    summary += "&ACPT.INSTALLATIONEXTRA.ITEMTOTAL=" + String.format(Locale.US, "%.02f", total);
                }
            }
        }
        if (FormatUtil.isNullOrEmpty(summary)) {
            summary += "&ACPT.DISHLOCATION=" + "&ACPT.MOUNTTYPE=" + "&ACPT.INSTALLATIONEXTRA.ITEMCD=" + "&ACPT.INSTALLATIONEXTRA.ITEMAMOUNT="
                    + "&ACPT.INSTALLATIONEXTRA.ITEMTAX=";
        }
        return summary;
    }

    /**
     * Uses the latest S1 record and numbers all questions as PREACPT.QUSn/ANSn. Signature
     * questions answer CAPTURED or NOTCAPTURED, and other types send their stored answer. The
     * installation-extras section is computed first but appended after the questions, just before
     * the PRESN flag.
     */
    private String getS1ConsumerSummery(ArrayList<WorkFlowEntityAndOrderInB> workFlowEntityAndOrderInBList) {
        String summery = "";
        if (workFlowEntityAndOrderInBList != null && workFlowEntityAndOrderInBList.size() > 0) {
            String phaseCompletionFlag = "NOT COMPLETED";
            int index = workFlowEntityAndOrderInBList.size() - 1;

            PreSignData preSignData = new Gson().fromJson(workFlowEntityAndOrderInBList.get(index).getWorkFlowData(), PreSignData.class);

            if (workFlowEntityAndOrderInBList.get(index).mWorkFlowEntity.realmGet$isComplete()) {
                phaseCompletionFlag = "COMPLETED";
            }
            String preSignInstallationExtraSummary = getInstallationExtrasSummary(preSignData);
            int quesCount = 0;
            for (QuestionInB questionInB : preSignData.getQuestionData()) {
                quesCount++;
                String answer;
                switch (questionInB.getType()) {
                    case "SIGNATURE":
                        SignatureData signatureData = questionInB.getSignatureData();
                        if (signatureData != null) {
                            if (FormatUtil.isNullOrEmpty(signatureData.getImagePath())) {
                                answer = "NOTCAPTURED";
                            } else {
                                answer = "CAPTURED";
                            }
                        } else {
                            answer = "NOTCAPTURED";
                        }
                        break;
                    default:
                        answer = questionInB.getAnswer();
                        break;
                }
                summery += "&PREACPT.QUS" + quesCount + "=" + questionInB.getDesc() + "&PREACPT.ANS" + quesCount + "=" + answer;
            }
            summery += preSignInstallationExtraSummary + "&PRESN.PHASECOMPLETIONFLAG=" + phaseCompletionFlag;
        }
        return summery;
    }

    /**
     * Uses the latest ZTP record and numbers devices in the map's order. For SIM devices, the text
     * after "-" in hostBy is trimmed and looked up as a serial number to find the host's part
     * number. productSan must contain "-": its second part becomes SAN and its first part
     * SITETYPE, so "A - B" gives SAN "B" and SITETYPE "A". With no record, one set of empty keys
     * is sent.
     */
    private String getZtpSummery(ArrayList<WorkFlowEntityAndOrderInB> workFlowEntityAndOrderInBList) {
        String summery = "";
        String phaseCompletionFlag = "NOT COMPLETED";
        if (workFlowEntityAndOrderInBList != null && workFlowEntityAndOrderInBList.size() != 0) {
            ZtpData ztpData = new Gson().fromJson(workFlowEntityAndOrderInBList.get(workFlowEntityAndOrderInBList.size()-1).getWorkFlowData(), ZtpData.class);
            if (workFlowEntityAndOrderInBList.get(workFlowEntityAndOrderInBList.size()-1).mWorkFlowEntity.realmGet$isComplete()) {
                phaseCompletionFlag = "COMPLETED";
            }

            LinkedHashMap<String, ZtpDataPoJo> mSiteDataList = ztpData.getZtpDataList();
            int index = 0;

            for (String key : mSiteDataList.keySet()) {
                String hostBy = "";
                String hostByPartNumber = "";
                index++;
                ZtpDataPoJo ztpDataPoJo = mSiteDataList.get(key);
                String deviceType = ztpDataPoJo.getDeviceType();

                if (deviceType.equals("SIM")) {
                    hostBy = ztpDataPoJo.getHostBy();
                    if (!FormatUtil.isNullOrEmpty(hostBy)) {
                        String[] splitKeyValue = (hostBy.split("-"));
                        hostByPartNumber = getHostByPartNumber(splitKeyValue[1].trim(), mSiteDataList);
                    }
                }
                summery += "&ZTP.PART" + index + "=" + ztpDataPoJo.getPartNumber() +
                        "&ZTP.SERIALNUMBER" + index + "=" + ztpDataPoJo.getSerialNumber() +
                        "&ZTP.LASTCOMMAND" + index + "=" + getActualEventForServer(ztpDataPoJo.getLastAction()) +
                        "&ZTP.SHORTNOTE" + index + "=" + ztpDataPoJo.getStatus() +
                        "&ZTP.LASTUPDATE_DT" + index + "=" + ztpDataPoJo.getLastUpdate() +
                        "&ZTP.MACADDRESS" + index + "=" + ztpDataPoJo.getMac() +
                        "&ZTP.IMEINUM" + index + "=" + ztpDataPoJo.getImei() +
                        "&ZTP.ICCIDNUM" + index + "=" + ztpDataPoJo.getIccid() +
                        "&ZTP.DEVICETYPE" + index + "=" + ztpDataPoJo.getDeviceType() +
                        "&ZTP.SAN" + index + "=" + ztpDataPoJo.getProductSan().split("-")[1].trim() +
                        "&ZTP.SITETYPE" + index + "=" + ztpDataPoJo.getProductSan().split("-")[0].trim() +
                        "&ZTP.HOSTBY" + index + "=" + hostBy +
                        "&ZTP.HOSTBYPARTNUM" + index + "=" + hostByPartNumber;
            }
            summery += "&ZTP.PHASECOMPLETIONFLAG=" + phaseCompletionFlag;
        } else {
            summery += "&ZTP.PART=" + "&ZTP.SERIALNUMBER=" + "&ZTP.LASTCOMMAND=" + "&ZTP.SHORTNOTE="
                    + "&ZTP.LASTUPDATE_DT=" + "&ZTP.MACADDRESS=" + "&ZTP.IMEINUM=" + "&ZTP.ICCIDNUM="
                    + "&ZTP.DEVICETYPE=" + "&ZTP.SAN=" + "&ZTP.SITETYPE="
                    + "&ZTP.PHASECOMPLETIONFLAG=" + "NOT COMPLETED";
        }
        return summery;
    }

    /**
     * Any event other than these three is returned unchanged.
     */
    public String getActualEventForServer(String event) {
        // Bulk events are reported under their single-device event names.
        if (event.equals("bulk_checkstatus")) {
            event = "checkstatus";
        } else if (event.equals("bulk_assoc")) {
            event = "assoc";
        } else if (event.equals("bulk_deassoc")) {
            event = "deassoc";
        }
        return event;
    }

    /**
     * TOTALGRPS counts question groups plus one per other asset, and PARTSTOTAL counts every
     * question plus every other asset. SCANNEDPARTCNT (index) counts selected questions plus other
     * assets with a part number, and it also numbers their BARCODE keys. For example, groups of 3
     * and 2 questions with 2 selected, plus 1 other asset with a part number, give 3, 6 and 3. The
     * totals are sent even with no record, as zeros with NOT COMPLETED.
     */
    private String getBomSummery(ArrayList<WorkFlowEntityAndOrderInB> workFlowEntityAndOrderInBList) {
        String summery = "";
        String phaseCompletionFlag = "NOT COMPLETED";
        int index = 0;
        int partsTotal = 0;
        int groupSize = 0;
        if (workFlowEntityAndOrderInBList != null && workFlowEntityAndOrderInBList.size() > 0) {
            BomData bomData = new Gson().fromJson(workFlowEntityAndOrderInBList.get(workFlowEntityAndOrderInBList.size() - 1).getWorkFlowData(), BomData.class);
            if (workFlowEntityAndOrderInBList.get(workFlowEntityAndOrderInBList.size() - 1).mWorkFlowEntity.realmGet$isComplete()) {
                phaseCompletionFlag = "COMPLETED";
            }
            // Sending group size to server
            groupSize = bomData.getQuestionMap().keySet().size();

            for (String key : bomData.getQuestionMap().keySet()) {
                // The stored list is cast through raw ArrayList so it can be read as
                // BOMQuestionInB; the elements are not checked here.
                ArrayList<BOMQuestionInB> bomQuestionInBS = (ArrayList<BOMQuestionInB>) (ArrayList) bomData.getQuestionMap().get(key);
                for (BOMQuestionInB bomQuestionInB : bomQuestionInBS) {
                    partsTotal = partsTotal + 1; // total parts count
                    if (bomQuestionInB.isSelected()) {
                        index = index + 1;
                        String hostBy = "";
                        String hostByPartNumber = "";
                        if (bomQuestionInB.getDeviceType().equals("SIM")) {
                            hostBy = bomQuestionInB.getHostByValueForSim();
                            if (!FormatUtil.isNullOrEmpty(hostBy)) {
                                String[] splitKeyValue = (hostBy.split("-"));
                                // The host's part number is found by matching the trimmed text
                                // after "-" against serial answers; see getHostByPartNumberForBom.
                                hostByPartNumber = getHostByPartNumberForBom(splitKeyValue[1].trim(), bomData);
                            }
                        }

                        summery +=
                                "&BARCODE.PARTNUM" + index + "=" + bomQuestionInB.getPartNumber() +
                                        "&BARCODE.PARTDESC" + index + "=" + bomQuestionInB.getPartDesc() +
                                        "&BARCODE.MIN" + index + "=" + bomQuestionInB.getCompMinQty() +
                                        "&BARCODE.MAX" + index + "=" + bomQuestionInB.getCompMaxQty() +
                                        "&BARCODE.PRODUCTTYPE" + index + "=" + bomQuestionInB.getProdType() +
                                        "&BARCODE.QTY" + index + "=" + bomQuestionInB.getAnswerQty() +
                                        "&BARCODE.NEWUSED" + index + "=" + bomQuestionInB.getProductNewUsedValue() +
                                        "&BARCODE.INVENTORY" + index + "=" + bomQuestionInB.getSelectedInventoryValue() +
                                        "&BARCODE.DEVICETYPE" + index + "=" + bomQuestionInB.getDeviceType() +
                                        "&BARCODE.HOSTBY" + index + "=" + hostBy +
                                        "&BARCODE.HOSTBYPARTNUM" + index + "=" + hostByPartNumber +
                                        "&BARCODE.SERIALNUM" + index + "=" + getStringsWithComma(bomQuestionInB.getSerialAnswerList()) +
                                        "&BARCODE.MACADDRESS" + index + "=" + getStringsWithComma(bomQuestionInB.getAnswerMacList()) +
                                        "&BARCODE.IMEINUM" + index + "=" + getStringsWithComma(bomQuestionInB.getAnswerImeiList()) +
                                        "&BARCODE.ICCIDNUM" + index + "=" + getStringsWithComma(bomQuestionInB.getAnswerIccidList());
                    }
                }
            }

            for (OtherBomAsset otherBomAsset : bomData.getOtherList()) {
                groupSize = groupSize + 1;
                partsTotal = partsTotal + 1;
                if (!FormatUtil.isNullOrEmpty(otherBomAsset.getPartNumber())) {
                    index = index + 1;
                    summery +=
                            "&BARCODE.PARTNUM" + index + "=" + otherBomAsset.getPartNumber() +
                                    "&BARCODE.PARTDESC" + index + "=" + otherBomAsset.getDescription() +
                                    "&BARCODE.MIN" + index + "=" +
                                    "&BARCODE.MAX" + index + "=" +
                                    "&BARCODE.PRODUCTTYPE" + index + "=" +
                                    "&BARCODE.QTY" + index + "=" +
                                    "&BARCODE.NEWUSED" + index + "=" + otherBomAsset.getCondition() +
                                    "&BARCODE.INVENTORY" + index + "=" + otherBomAsset.getInventoryCategory() +
                                    "&BARCODE.DEVICETYPE" + index + "=" + otherBomAsset.getDeviceType() +
                                    "&BARCODE.HOSTBY" + index + "=" +
                                    "&BARCODE.HOSTBYPARTNUM" + index + "=" +
                                    "&BARCODE.SERIALNUM" + index + "=" + otherBomAsset.getSerialNumber() +
                                    "&BARCODE.MACADDRESS" + index + "=" + otherBomAsset.getMacNumber() +
                                    "&BARCODE.IMEINUM" + index + "=" + otherBomAsset.getImeiNumber() +
                                    "&BARCODE.ICCIDNUM" + index + "=";
                }
            }

            int count = 0;
            // Only valid RMA items are sent, each numbered by its own counter starting at 1,
            // separate from the BARCODE index.
            for (AssetItemInB assetItemInB : bomData.getRmaList()) {
                if (assetItemInB.isRmaValid()) {
                    count++;
                    summery += assetItemInB.uploadString(count);
                }
            }
        }
        summery += "&BARCODE.TOTALGRPS=" + groupSize + "&BARCODE.PARTSTOTAL=" + partsTotal + "&BARCODE.SCANNEDPARTCNT=" + index +
                "&BARCODE.PHASECOMPLETIONFLAG=" + phaseCompletionFlag;
        return summery;
    }

    /**
     * Joins values with ", ", skipping empty values after the first non-empty one. For example,
     * ["", "A", "", "B"] gives "A, B". An empty list gives an empty string.
     */
    private String getStringsWithComma(ArrayList<String> answerStringList) {
        String bomInputData = "";
        for (String inputString : answerStringList) {
            if (FormatUtil.isNullOrEmpty(bomInputData)) {
                bomInputData += inputString;
            } else {
                if (!FormatUtil.isNullOrEmpty(inputString)) {
                    bomInputData += ", " + inputString;
                }
            }
        }
        return bomInputData;
    }

    /**
     * Emits each safety record as SFTY1, SFTY2 and so on. The flag is COMPLETED if any record is
     * complete. Question numbers continue across categories within a record and restart for the
     * next record. Each record that carries answers also sends ACKNOWLEDGEMENT=YES and HEIGHTSREQ
     * as 1 or 0.
     */
    private String getSafetySummery(ArrayList<WorkFlowEntityAndOrderInB> workFlowEntityAndOrderInBList) {
        String summery = "";
        if (workFlowEntityAndOrderInBList != null && workFlowEntityAndOrderInBList.size() > 0) {
            String phaseCompletionFlag = "NOT COMPLETED";
            for (int i = 0; i < workFlowEntityAndOrderInBList.size(); i++) {
                if (workFlowEntityAndOrderInBList.get(i).mWorkFlowEntity.realmGet$isComplete()) {
                    phaseCompletionFlag = "COMPLETED";
                }
                SafetyData safetyData = new Gson().fromJson(workFlowEntityAndOrderInBList.get(i).getWorkFlowData(), SafetyData.class);

                // A record has its own answers when it is a link or has no parent; otherwise it
                // only points to its parent's FSO id and arrival count.
                if (safetyData.isLink() || safetyData.getParentLink() == null) {

                    int memberNameCount = 0;
                    LinkedHashMap<String, ArrayList<QuestionInB>> safetyQuestionMap = safetyData.getSafetyQuestionMap();
                    for (String mCategoryType : safetyQuestionMap.keySet()) {
                        ArrayList<QuestionInB> mQuestionList = safetyQuestionMap.get(mCategoryType);
                        for (QuestionInB moreQuestion : mQuestionList) {
                            memberNameCount++;
                            String answer = getAnswer(moreQuestion);
                            // getAnswer returns text starting with "=" or "_DT=", so it is
                            // appended straight after the ANS key. For example, category "A.GEN",
                            // record 1, question 3 answered true on a checkbox gives
                            // "&SFTY1.GEN.ANS3=YES", and a date question gives
                            // "&SFTY1.GEN.ANS3_DT=<answer>".
                            summery += "&SFTY" + (i + 1) + mCategoryType.substring(mCategoryType.indexOf(".")) + ".QUS" + memberNameCount + "=" + moreQuestion.getDesc() +
                                    "&SFTY" + (i + 1) + mCategoryType.substring(mCategoryType.indexOf(".")) + ".ANS" + memberNameCount + answer;
                        }
                    }
                    String isWorkAtHeight = "0";
                    if (safetyData.isWorkAtHeight()) {
                        isWorkAtHeight = "1";
                    }
                    summery += "&SFTY" + (i + 1) + ".ACKNOWLEDGEMENT=YES" +
                            "&SFTY" + (i + 1) + ".HEIGHTSREQ=" + isWorkAtHeight;
                } else {
                    LinkingOrderInfo parentLink = safetyData.getParentLink();
                    if(parentLink!=null){
                        summery += "&SFTY" + (i + 1) + ".PARENTLINK=" + parentLink.getFsoId()
                                + "&SFTY" + (i + 1) + ".PARENTARRIVALINDEX=" + parentLink.getArrivalCount();
                    }
                }
            }
            summery += "&SFTY.PHASECOMPLETIONFLAG=" + phaseCompletionFlag;
        }
        return summery;
    }

    /**
     * Maps the question type to an answer suffix. A signature gives "=CAPTURED" when an image path
     * exists, otherwise "=". A checkbox gives "=YES" only when Boolean.valueOf reads the answer as
     * true, otherwise "=NO". A read-only question always gives "=READONLY". Date and time give
     * "_DT=" plus the raw answer, so a null answer becomes "_DT=null". Any other type gives "="
     * plus the answer, or "=" when the answer is empty.
     */
    private String getAnswer(QuestionInB questionInB) {
        String answer = questionInB.getAnswer();
        int quesType;
        switch (questionInB.getType()) {
            case "SIGNATURE":
                quesType = 0;
                break;
            case "CHECKBOX":
                quesType = 1;
                break;
            case "READONLY":
                quesType = 2;
                break;
            case "DATE":
                quesType = 3;
                break;
            case "TIME":
                quesType = 4;
                break;

            default:
                quesType = -1;
                break;
        }
        switch (quesType) {
            case 0:
                SignatureData signatureData = questionInB.getSignatureData();
                if (signatureData != null && !FormatUtil.isNullOrEmpty(signatureData.getImagePath())) {
                    answer = "=CAPTURED";
                } else {
                    answer = "=";
                }
                break;

            case 1:
                if (FormatUtil.isNullOrEmpty(answer)) {
                    answer = "=NO";
                } else {
                    if (Boolean.valueOf(answer)) {
                        answer = "=YES";
                    } else {
                        answer = "=NO";
                    }

                }
                break;

            case 2:
                answer = "=READONLY";
                break;

            case 3:
                answer = "_DT=" + answer;
                break;

            case 4:
                answer = "_DT=" + answer;
                break;

            default:
                if (FormatUtil.isNullOrEmpty(answer)) {
                    answer = "=";
                } else {
                    answer = "=" + answer;
                }
                break;
        }

        return answer;
    }

    /**
     * Returns the list prepared for this order in the current run, or null when the id was not in
     * the prepared map.
     */
    public ArrayList<UploadMetaData> getAttachments(String orderId) {
        return mAttachmentMap.get(orderId);
    }

    /**
     * The map is filled with keys made of the order id followed by the arrival count, so the
     * argument must be built the same way to find an entry.
     */
    public AttachmentData getAttachmentsData(String orderId) {
        return mAttachmentDataHashMap.get(orderId);
    }

    /**
     * Scans all devices and keeps the last one whose serial matches; an empty string is returned
     * when none match.
     */
    private String getHostByPartNumber(String splitHostBySerialNumber, LinkedHashMap<String, ZtpDataPoJo> mSiteDataList) {
        String hostByPartNumber = "";
        for (String key : mSiteDataList.keySet()) {
            ZtpDataPoJo ztpDataPoJo = mSiteDataList.get(key);
            if (ztpDataPoJo.getSerialNumber().equals(splitHostBySerialNumber)) {
                hostByPartNumber = ztpDataPoJo.getPartNumber();
            }
        }
        return hostByPartNumber;
    }

    /**
     * Returns the part number of the first question whose serial answers contain the value,
     * searching groups in map order; an empty string is returned when none match.
     */
    private String getHostByPartNumberForBom(String hostByValueForSim, BomData bomData) {
        for (String key : bomData.getQuestionMap().keySet()) {
            ArrayList<BOMQuestionInB> bomQuestionInBS = (ArrayList<BOMQuestionInB>) (ArrayList) bomData.getQuestionMap().get(key);
            for (BOMQuestionInB bomQuestionInB : bomQuestionInBS) {
                for (String serialAnswer : bomQuestionInB.getSerialAnswerList()) {
                    if (!FormatUtil.isNullOrEmpty(serialAnswer) && serialAnswer.equals(hostByValueForSim)) {
                        return bomQuestionInB.getPartNumber();
                    }
                }
            }
        }

        return "";
    }

    /**
     * Merges complete and incomplete departures by arrival count, then emits each as DEP1, DEP2
     * and so on, with positions converted back to decimal. After each departure, the audit answers
     * for that arrival are added, with the shared ONCE/ALWAYS questions only after the last
     * departure. Audit data for the next arrival (count + 1) is then added with an empty departure
     * block. With no departures, audit data for arrival 1 is used.
     */
    private String getDepartureSummery(ArrayList<WorkFlowEntityAndOrderInB> auditList, ArrayList<WorkFlowEntityAndOrderInB> deptCompleteList, ArrayList<WorkFlowEntityAndOrderInB> deptInCompleteList) {
        String summery = "";
        ArrayList<WorkFlowEntityAndOrderInB> departureList = mergeDepartureWorkflowList(deptCompleteList, deptInCompleteList);

        if (departureList != null && departureList.size() != 0) {
            String phaseCompletionFlag;
            String formattedMessage;

            for (int i = 0; i < departureList.size(); i++) {
                DepartureData departureData = new Gson().fromJson(departureList.get(i).getWorkFlowData(), DepartureData.class);
                if (departureData.ivrStatus.equals("SUCCESS")) {
                    formattedMessage = "RECORDED";
                } else {
                    formattedMessage = "NOT RECORDED";
                }
                if (departureList.get(i).mWorkFlowEntity.realmGet$isComplete()) {
                    phaseCompletionFlag = "COMPLETED";
                } else {
                    phaseCompletionFlag = "NOT COMPLETED";
                }
                // Departure coordinates use the same "<deg>° <min>' <dir>" layout as arrivals and
                // throw when a separator is missing.
                String[] latitudeComponent = departureData.latitude.split("° ");
                String[] latitudeMinuteSecondComponent = latitudeComponent[1].split("' ");
                String[] longitudeComponent = departureData.longitude.split("° ");
                String[] longitudeMinuteSecondComponent = longitudeComponent[1].split("' ");

                //Converts the degree/minute strings back to decimal coordinates.
                LatLng l = GpsUtil.getInstance().dmsToLatLong(latitudeComponent[0], latitudeMinuteSecondComponent[0]
                        , latitudeMinuteSecondComponent[1], longitudeComponent[0], longitudeMinuteSecondComponent[0], longitudeMinuteSecondComponent[1]);
                if (l == null) {
                    l = new LatLng(0.0, 0.0);
                }
                String date = DateHelper.getInstance().getDateTime(departureList.get(i).getAttemptTime());

                int isAckChecked = 0;
                if (departureData.isAckChecked) {
                    isAckChecked = 1;
                }

                // Keys use the merged position i + 1, while the audit lookup below uses the
                // record's arrival count. These match when the arrival counts run 1, 2, 3 without
                // gaps.
                summery += "&DEP" + (i + 1) + ".LATITUDE=" + l.latitude +
                        "&DEP" + (i + 1) + ".LONGITUDE=" + l.longitude +
                        "&DEP" + (i + 1) + ".DEPARTURE_DT=" + date +
                        "&DEP" + (i + 1) + ".NOTES=" + departureData.note +
                        "&DEP" + (i + 1) + ".IVRSTATUS=" + departureData.ivrStatus +
                        "&DEP" + (i + 1) + ".IVRCD=" + departureData.ivrCode +
                        "&DEP" + (i + 1) + ".REASONCD=" + departureData.ivrReasonCodeKey +
                        "&DEP" + (i + 1) + ".IPRESPONSE=" + formattedMessage +
                        "&DEP" + (i + 1) + ".ACKSTATUS=" + isAckChecked +
                        "&DEP" + (i + 1) + ".PHASECOMPLETIONFLAG=" + phaseCompletionFlag;
                // Common questions are passed through only for the last departure, so they appear
                // once.
                summery = getAuditSummery(summery, auditList, departureList.get(i).getArrivalCount(), i == departureList.size() - 1, true);
            }
            // Covers audits entered for an arrival that has no departure yet;
            // appendCommonQuestions is true and hasDepartureData false, so an empty DEP block is
            // generated for it.
            summery = getAuditSummery(summery, auditList, departureList.size() + 1, true, false);
        } else {
            summery = getAuditSummery(summery, auditList, 1, true, false);
        }
        return summery;
    }

    /**
     * Returns the incoming summary unchanged when no audit record has this arrival count. For each
     * match, answered VISIT questions go under DEP<n>.VISIT with their own counter, and answered
     * ALWAYS and ONCE questions share one counter under the plain DEP prefix. The count keys
     * include unanswered questions. Counters are not reset between matching records, so they keep
     * counting up.
     */
    private String getAuditSummery(String summery, ArrayList<WorkFlowEntityAndOrderInB> auditList, int departureIndex, boolean appendCommonQuestions, boolean hasDepartureData) {

        String tempSummery = "";
        String departureSummery = summery;
        if (auditList != null && auditList.size() > 0) {
            String questionCountSummery = "";
            String afterOnceQuestionSummery = "";
            int totalVisitCount = 0;
            int totalOnceCount = 0;
            int totalAlwaysCount = 0;
            int totalCommonQuestionCount = 0;
            for (int i = 0; i < auditList.size(); i++) {
                if (auditList.get(i).getArrivalCount() == departureIndex) {
                    AuditData auditData = new Gson().fromJson(auditList.get(i).getWorkFlowData(), AuditData.class);
                    for (QuestionInB questionInB : auditData.getQuestionData()) {
                        if (questionInB.getQuesCollectLevel().equalsIgnoreCase("VISIT")) {
                            totalVisitCount++;
                            if (!FormatUtil.isNullOrEmpty(questionInB.getAnswer())) {
                                tempSummery += "&DEP" + departureIndex + ".VISIT.QID" + totalVisitCount + "=" + questionInB.getId() +
                                        "&DEP" + departureIndex + ".VISIT.QUS" + totalVisitCount + "=" + questionInB.getDesc() +
                                        "&DEP" + departureIndex + ".VISIT.ANS" + totalVisitCount + "=" + questionInB.getAnswer();
                            }
                        } else if (questionInB.getQuesCollectLevel().equalsIgnoreCase("ALWAYS")) {
                            totalAlwaysCount++;
                            totalCommonQuestionCount++;
                            if (!FormatUtil.isNullOrEmpty(questionInB.getAnswer())) {
                                afterOnceQuestionSummery += "&DEP.QID" + totalCommonQuestionCount + "=" + questionInB.getId() +
                                        "&DEP.QUS" + totalCommonQuestionCount + "=" + questionInB.getDesc() +
                                        "&DEP.ANS" + totalCommonQuestionCount + "=" + questionInB.getAnswer();
                            }
                        } else if (questionInB.getQuesCollectLevel().equalsIgnoreCase("ONCE")) {
                            totalOnceCount++;
                            totalCommonQuestionCount++;
                            if (!FormatUtil.isNullOrEmpty(questionInB.getAnswer())) {
                                afterOnceQuestionSummery += "&DEP.QID" + totalCommonQuestionCount + "=" + questionInB.getId() +
                                        "&DEP.QUS" + totalCommonQuestionCount + "=" + questionInB.getDesc() +
                                        "&DEP.ANS" + totalCommonQuestionCount + "=" + questionInB.getAnswer();
                            }
                        }
                    }

                    questionCountSummery += "&DEP" + departureIndex + ".TOTALVISITQUESTCNT=" + totalVisitCount
                            + "&DEP" + departureIndex + ".TOTALALWAYSQUESTCNT=" + totalAlwaysCount
                            + "&DEP" + departureIndex + ".TOTALONCEQUESTCNT=" + totalOnceCount;

                    // Without departure data an empty departure entry is added for the audit questions
                    if (!hasDepartureData) {
                        // The empty departure block sends IPRESPONSE as NOT RECORDED and the flag
                        // as NOT COMPLETED, so the audit answers always have a matching departure
                        // entry.
                        departureSummery = departureSummery + "&DEP" + departureIndex + ".LATITUDE=" +
                                "&DEP" + departureIndex + ".LONGITUDE=" +
                                "&DEP" + departureIndex + ".DEPARTURE_DT=" +
                                "&DEP" + departureIndex + ".NOTES=" +
                                "&DEP" + departureIndex + ".IVRSTATUS=" +
                                "&DEP" + departureIndex + ".IVRCD=" +
                                "&DEP" + departureIndex + ".REASONCD=" +
                                "&DEP" + departureIndex + ".IPRESPONSE=NOT RECORDED" +
                                "&DEP" + departureIndex + ".ACKSTATUS=" +
                                "&DEP" + departureIndex + ".PHASECOMPLETIONFLAG=NOT COMPLETED";
                    }
                    // Visit answers are placed before the whole incoming summary text, followed by
                    // the count keys and, when allowed, the common questions.
                    tempSummery = tempSummery + departureSummery + questionCountSummery;

                    if (appendCommonQuestions) {
                        tempSummery += afterOnceQuestionSummery;
                    }

                }
            }
        }
        // An empty result means no audit matched, so the caller's summary is returned as it came
        // in.
        return !FormatUtil.isNullOrEmpty(tempSummery) ? tempSummery : departureSummery;
    }

    /**
     * Walks arrival numbers from 1 to the combined size, taking the next complete entry when its
     * arrival count matches, otherwise the next incomplete one. Both lists must be sorted by
     * arrival count. For example, complete [1, 3] and incomplete [2] give [1, 2, 3]. A gap drops
     * entries: complete [2] alone checks only arrival 1 and returns an empty list.
     */
    private ArrayList<WorkFlowEntityAndOrderInB> mergeDepartureWorkflowList(ArrayList<WorkFlowEntityAndOrderInB> completeList, ArrayList<WorkFlowEntityAndOrderInB> inCompleteList) {
        ArrayList<WorkFlowEntityAndOrderInB> mergedList = new ArrayList<>();
        int list1Count = 0;
        int list2Count = 0;
        int arrivalCount = completeList != null ? completeList.size() : 0;
        arrivalCount += inCompleteList != null ? inCompleteList.size() : 0;

        for (int arrivalIndex = 1; arrivalIndex <= arrivalCount; arrivalIndex++) {
            if (completeList != null && list1Count < completeList.size() && completeList.get(list1Count).getArrivalCount() == arrivalIndex) {
                mergedList.add(completeList.get(list1Count));
                list1Count++;
            } else if (inCompleteList != null && list2Count < inCompleteList.size() && inCompleteList.get(list2Count).getArrivalCount() == arrivalIndex) {
                mergedList.add(inCompleteList.get(list2Count));
                list2Count++;
            }
        }
        return mergedList;
    }

    /**
     * Returns true at the first listed step whose latest record needs uploading according to
     * getContentUploadStatus; steps not listed here, such as PHOTO or SBC, are not checked.
     */
    private boolean isRequireToUploadTextData(String orderId, int [] uploadState) {

        LinkedHashMap<String, ArrayList<WorkFlowEntityAndOrderInB>> workFlowStepList = mAllDataHashMap.get(orderId);
        for (String workFlowData : workFlowStepList.keySet()) {
            switch (workFlowData) {
                case "ARRIVAL":
                    if (getContentUploadStatus(workFlowData, workFlowStepList, uploadState)) {
                        return true;
                    }
                    break;
                case "SAFETY":
                    if (getContentUploadStatus(workFlowData, workFlowStepList, uploadState)) {
                        return true;
                    }
                    break;
                case "S1":
                    if (getContentUploadStatus(workFlowData, workFlowStepList, uploadState)) {
                        return true;
                    }
                    break;
                case "S2":
                    if (getContentUploadStatus(workFlowData, workFlowStepList, uploadState)) {
                        return true;
                    }
                    break;
                case "BEFORE_PHOTO":
                    if (getContentUploadStatus(workFlowData, workFlowStepList, uploadState)) {
                        return true;
                    }
                    break;
                case "AFTER_PHOTO":
                    if (getContentUploadStatus(workFlowData, workFlowStepList, uploadState)) {
                        return true;
                    }
                    break;
                case "BOM":
                    if (getContentUploadStatus(workFlowData, workFlowStepList, uploadState)) {
                        return true;
                    }
                    break;
                case "ZTP":
                    if (getContentUploadStatus(workFlowData, workFlowStepList, uploadState)) {
                        return true;
                    }
                    break;
                case "AUDIT":
                    if (getContentUploadStatus(workFlowData, workFlowStepList, uploadState)) {
                        return true;
                    }
                    break;
                case "DEPT_COMPLETE":
                    if (getContentUploadStatus(workFlowData, workFlowStepList, uploadState)) {
                        return true;
                    }
                    break;
                case "DEPT_INCOMPLETE":
                    if (getContentUploadStatus(workFlowData, workFlowStepList, uploadState)) {
                        return true;
                    }
                    break;
                case "LOS":
                    if (getContentUploadStatus(workFlowData, workFlowStepList, uploadState)) {
                        return true;
                    }
                    break;
                case "SAT_INFO":
                    if (getContentUploadStatus(workFlowData, workFlowStepList, uploadState)) {
                        return true;
                    }
                    break;
                case "POINTING":
                    if (getContentUploadStatus(workFlowData, workFlowStepList, uploadState)) {
                        return true;
                    }
                    break;
                case "IV":
                    if (getContentUploadStatus(workFlowData, workFlowStepList, uploadState)) {
                        return true;
                    }
                    break;
                case "OVT":
                    if (getContentUploadStatus(workFlowData, workFlowStepList, uploadState)) {
                        return true;
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * Returns true only when the latest record's upload state equals none of the given values: a
     * mismatch on the first value sets true, and any match sets false, which later values cannot
     * undo. For example, state 2 against {1, 3} gives true, and against {1, 2} gives false. An
     * empty array, or a missing or empty list, gives false.
     */
    private boolean getContentUploadStatus(String workFlowEntity, LinkedHashMap<String, ArrayList<WorkFlowEntityAndOrderInB>> workFlowStepList, int [] uploadState) {
        ArrayList<WorkFlowEntityAndOrderInB> workFlowEntityList = workFlowStepList.get(workFlowEntity);
        boolean isUploadNeeded = false;
        if (workFlowEntityList != null && workFlowEntityList.size() > 0) {
            int index = workFlowEntityList.size() - 1;
            for (int i = 0; i < uploadState.length; i++) {
                if (workFlowEntityList.get(index).mWorkFlowEntity.realmGet$uploadState() != uploadState[i]) {
                    if (i == 0) {
                        isUploadNeeded = true;
                    }
                } else {
                    isUploadNeeded = false;
                }
            }

            return isUploadNeeded;
        }
        return false;
    }
}
