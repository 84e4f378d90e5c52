/*
 * Runs the ZTP step of a workflow for an order group. `renderFsoDetailUI` takes each in-progress
 * arrival and rebuilds its ZTP device list from the stored BOM answers, reusing matching entries
 * from previously saved ZTP data. It saves each rebuilt list and posts a flat adapter list in
 * which each order row is followed by its device rows. Device commands are built as query strings
 * by `getUrlData` and sent through `ZtpRepository`; the screen observes the reply on
 * `getServerResponseLiveData`. Dialog building, the margin animations and a collapse-finished
 * event are further screen helpers.
 */
package com.raltavia.oasis.viewmodel;

import android.animation.ValueAnimator;
import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.example.android.SingleLiveEvent;
import com.google.gson.Gson;
import com.raltavia.oasis.model.inbound.pojo.BOMQuestionInB;
import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.model.inbound.pojo.ZtpInB;
import com.raltavia.oasis.model.outbound.database.WorkFlowEntity;
import com.raltavia.oasis.model.outbound.pojo.workflow.ArrivalData;
import com.raltavia.oasis.model.outbound.pojo.workflow.BomData;
import com.raltavia.oasis.model.outbound.pojo.workflow.OtherBomAsset;
import com.raltavia.oasis.model.outbound.pojo.workflow.ZtpData;
import com.raltavia.oasis.model.outbound.pojo.workflow.ZtpDataPoJo;
import com.raltavia.oasis.repository.LoginRepository;
import com.raltavia.oasis.repository.QuestionRepository;
import com.raltavia.oasis.repository.WorkFlowRepository;
import com.raltavia.oasis.repository.ZtpRepository;
import com.raltavia.oasis.utilities.constants.Navigation;
import com.raltavia.oasis.utilities.helper.DateHelper;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.GsonUtil;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.utilities.pojo.WorkFlowEntityAndOrderInB;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;
import com.raltavia.oasis.utilities.pojo.ZtpScreenAdapterListItem;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import timber.log.Timber;

public class ZtpVM extends BaseWorkFlowVM {

    /**
     * Flat list of order rows (viewType 0), each followed by its device rows (viewType 1), posted
     * by `renderFsoDetailUI`.
     */
    private SingleLiveEvent<ArrayList<ZtpScreenAdapterListItem>> mAdapterItemsLiveData = new SingleLiveEvent<>();
    private SingleLiveEvent<DialogInfo> mDialogInfoLiveData = new SingleLiveEvent<>();
    /**
     * Fires with null once `collapseAnimation` has hidden its view.
     */
    private SingleLiveEvent<Void> mCollapseEventLiveData = new SingleLiveEvent<>();

    /**
     * Query parameter names joined by `getUrlData`; all but this first one carry a leading &
     * because they follow another pair.
     */
    private final static String TOKEN_KEY = "token";
    private final static String COMMAND_KEY = "&command";
    private final static String FSO_KEY = "&fso";
    private final static String SAN_KEY = "&san";
    private final static String DEVICE_TYPE_KEY = "&devicetype";
    private final static String PART_NUM_KEY = "&partnum";
    private final static String SERIAL_NUM_KEY = "&serialnum";
    private final static String IMEI_KEY = "&imei";
    private final static String MAC_KEY = "&mac";
    private final static String ICCID_KEY = "&iccids";
    /**
     * Each expand or collapse call replaces this reference with a new animator.
     */
    private ValueAnimator mAnimator;

    public ZtpVM(Application application) {
        super(application);
    }

    @Override
    public void handleNextBtn() {
        mWorkFlowNavigation.setValue(Navigation.NEXT_WORKFLOW);
    }

    public SingleLiveEvent<ArrayList<ZtpScreenAdapterListItem>> getUiData() {
        return mAdapterItemsLiveData;
    }

    public SingleLiveEvent<DialogInfo> getDialogAlertInfo() {
        return mDialogInfoLiveData;
    }

    public SingleLiveEvent<Void> getCollapseEventResponse() {
        return mCollapseEventLiveData;
    }

    public LiveData<ZtpInB> getServerResponseLiveData() {
        return ZtpRepository.getInstance().getZtpResponse();
    }

    /**
     * Only builds the DialogInfo and does not post it. subTitle fills resMessage next to the
     * literal message text, and alertId becomes dialogType.
     */
    public DialogInfo prepareAlertDialog(int alertId, int positiveBtnText, int negativeBtnText, int title, int subTitle, String message, DialogUtil.AlertButtonClickListener positiveClickListener, DialogUtil.AlertButtonClickListener negativeClickListener) {
        Timber.d("prepareAlertDialog");
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.resMessage = subTitle;
        dialogInfo.message = message;
        dialogInfo.resTitle = title;
        dialogInfo.dialogType = alertId;
        dialogInfo.resPosButtonText = positiveBtnText;
        dialogInfo.posClickListener = positiveClickListener;
        dialogInfo.resNegButtonText = negativeBtnText;
        dialogInfo.negClickListener = negativeClickListener;
        return dialogInfo;
    }

    /**
     * For each arrival: labels the product, reads the arrival location, loads BOM data (saved
     * answers merged with the group's questions), rebuilds the ZTP data from it, saves that at
     * once and appends rows. Returns orderId mapped to the rebuilt ZtpData, or null with nothing
     * posted when no arrival is in progress.
     */
    public HashMap<String, ZtpData> renderFsoDetailUI(WorkFlowOrderGroupInfo workFlowOrderGroupInfo) {
        Timber.d("renderFsoDetailUI");
        HashMap<String, ZtpData> ztpDataList = new HashMap<>();
        HashMap<String, LinkedHashMap<String, ArrayList<BOMQuestionInB>>> totalBomList = QuestionRepository.getInstance().getBOMQuestionMap(workFlowOrderGroupInfo.orderGroupInB);
        ArrayList<ZtpScreenAdapterListItem> totalZtpScreenAdapterListItemList = new ArrayList<>();
        ArrayList<ZtpScreenAdapterListItem> ztpScreenAdapterListItem = new ArrayList<>();
        BomData bomData;
        ZtpData ztpData;
        ArrayList<WorkFlowEntityAndOrderInB> arrivedWorkFlowList = WorkFlowRepository.getInstance().getInProgressWorkFlowList(workFlowOrderGroupInfo.orderGroupInB);
        //Nothing to render without an in-progress arrival
        if (arrivedWorkFlowList == null || arrivedWorkFlowList.size() == 0) {
            return null;
        }
        // Saved BOM and ZTP records of these arrivals; `getBomData` and `getZtpData` pick each
        // order's record out by orderId.
        RealmResults<WorkFlowEntity> bomDataList = WorkFlowRepository.getInstance().getSameArrivalAnotherWorkFlowList(arrivedWorkFlowList, "BOM");
        RealmResults<WorkFlowEntity> ztpDataListFromDB = WorkFlowRepository.getInstance().getSameArrivalAnotherWorkFlowList(arrivedWorkFlowList, "ZTP");
        // Labels for every FSO and site-only order of the group; the same list is given to every
        // row.
        List<String> sanList = prepareProductSanList(workFlowOrderGroupInfo);

        for (int workflow = 0; workflow < arrivedWorkFlowList.size(); workflow++) {
            WorkFlowEntityAndOrderInB arrivedWorkFlowData = arrivedWorkFlowList.get(workflow);
            OrderInB parentOrder = arrivedWorkFlowData.orderInB;
            String finalProductName;
            // NEP enterprise orders are labelled by product code, others by site type, each
            // followed by " - " and the SAN.
            if (parentOrder.groupType == OrderGroupInB.TYPE_NEP_ENT) {
                finalProductName = parentOrder.getBasicInfoByKey("PRODUCT_CODE") + " - " + parentOrder.SAN;
            } else {
                finalProductName = parentOrder.getBasicInfoByKey("SO_SITE_TYPE") + " - " + parentOrder.SAN;
            }

            // The arrival JSON is parsed only for the latitude and longitude shown on the rows.
            ArrivalData arrivalData = new Gson().fromJson(arrivedWorkFlowData.getWorkFlowData(), ArrivalData.class);
            bomData = getBomData(bomDataList, parentOrder, totalBomList.get(parentOrder.orderId));
            ztpData = getZtpData(ztpDataListFromDB, parentOrder);
            // The rebuilt data replaces what was loaded and is saved right away, so devices no
            // longer in the BOM drop out of the stored ZTP record.
            ztpData = updateZtpDataFromBom(bomData, ztpData, finalProductName);
            saveDataToDB(parentOrder, arrivedWorkFlowData.getArrivalCount(), ztpData);
            ztpDataList.put(parentOrder.orderId, ztpData);

            // Device rows follow the key order that `updateZtpDataFromBom` inserted them in.
            Iterator<String> iterator = ztpData.getZtpDataList().keySet().iterator();

            //Child Item Creation
            while (iterator.hasNext()) {
                String key = iterator.next();
                ZtpDataPoJo ztpDataPoJo = ztpData.getZtpDataList().get(key);

                ZtpScreenAdapterListItem ztpScreenAdapterListItem1 = new ZtpScreenAdapterListItem(parentOrder, ztpDataPoJo, sanList);
                ztpScreenAdapterListItem1.viewType = 1;
                ztpScreenAdapterListItem1.isExpand = false;
                ztpScreenAdapterListItem1.arrivalCount = arrivedWorkFlowData.getArrivalCount();
                ztpScreenAdapterListItem1.latLong = arrivalData.latitude + ", " + arrivalData.longitude;
                ztpScreenAdapterListItem.add(ztpScreenAdapterListItem1);
            }

            //Parent Item Creation
            ZtpScreenAdapterListItem ztsScreenAdaptorFSOItem1 = new ZtpScreenAdapterListItem(parentOrder, sanList);
            ztsScreenAdaptorFSOItem1.viewType = 0;
            ztsScreenAdaptorFSOItem1.arrivalCount = arrivedWorkFlowData.getArrivalCount();
            ztsScreenAdaptorFSOItem1.latLong = arrivalData.latitude + ", " + arrivalData.longitude;
            // childCount is read before the device rows are appended after this row, so the order
            // row knows how many rows follow it.
            ztsScreenAdaptorFSOItem1.childCount = ztpScreenAdapterListItem.size();
            totalZtpScreenAdapterListItemList.add(ztsScreenAdaptorFSOItem1);

            //Add child Item in total List
            totalZtpScreenAdapterListItemList.addAll(ztpScreenAdapterListItem);
            // The buffer is shared across orders; `addAll` has already copied the references, so
            // clearing it gives the next order an empty start.
            ztpScreenAdapterListItem.clear();


        }
        // `postValue` lets this run off the main thread; observers receive the list later on the
        // main thread.
        mAdapterItemsLiveData.postValue(totalZtpScreenAdapterListItemList);
        return ztpDataList;
    }

    /**
     * Labels FSO_ARRAY orders first, then siteOnlyOrderList orders, using the same rule as
     * `renderFsoDetailUI`; duplicate labels are kept.
     */
    private List<String> prepareProductSanList(WorkFlowOrderGroupInfo task) {
        Timber.i("prepareProductSanList");
        ArrayList<OrderInB> fsoArray = task.orderGroupInB.FSO_ARRAY;
        List<String> sanList = new ArrayList<>();
        String finalProductName;
        for (OrderInB fsoItem : fsoArray) {
            if (fsoItem.groupType == OrderGroupInB.TYPE_NEP_ENT) {
                finalProductName = fsoItem.getBasicInfoByKey("PRODUCT_CODE") + " - " + fsoItem.SAN;
            } else {
                finalProductName = fsoItem.getBasicInfoByKey("SO_SITE_TYPE") + " - " + fsoItem.SAN;
            }
            sanList.add(finalProductName);
        }

        for (OrderInB fsoItem : task.siteOnlyOrderList) {
            if (fsoItem.groupType == OrderGroupInB.TYPE_NEP_ENT) {
                finalProductName = fsoItem.getBasicInfoByKey("PRODUCT_CODE") + " - " + fsoItem.SAN;
            } else {
                finalProductName = fsoItem.getBasicInfoByKey("SO_SITE_TYPE") + " - " + fsoItem.SAN;
            }
            sanList.add(finalProductName);
        }
        return sanList;
    }

    /**
     * Builds a fresh ZtpData keyed by part number plus serial number; for example, part "P1" with
     * serial "S9" gives key "P1S9". Keys that no longer come from the BOM are dropped, because the
     * result starts empty. Keys found in the old data reuse their entry and keep fields not set
     * here.
     */
    private ZtpData updateZtpDataFromBom(BomData bomData, ZtpData ztpData, String finalProductName) {
        Timber.i("updateZtpDataFromBom");
        ZtpDataPoJo ztpDataPoJo;
        ZtpData ztpDataUpdated = new ZtpData();
        LinkedHashMap<String, ZtpDataPoJo> oldZtpDataList = ztpData.getZtpDataList();

        Iterator<String> categoryIterator = bomData.getQuestionMap().keySet().iterator();
        //Iterate Question List From Bom
        while (categoryIterator.hasNext()) {
            String categoryName = categoryIterator.next();
            ArrayList<BOMQuestionInB> bomQuestionList = bomData.getQuestionMap().get(categoryName);

            //Iterate Each BomQuestion
            for (BOMQuestionInB bomQuestion : bomQuestionList) {
                for (String serialNumber : bomQuestion.getSerialAnswerList()) {
                    // Serial answers are skipped when empty or when the question's ZTP flag is not
                    // exactly "Yes" (case-sensitive).
                    if (FormatUtil.isNullOrEmpty(serialNumber) || !bomQuestion.isZtpEnabled().equals("Yes"))
                        continue;
                    String key = bomQuestion.getPartNumber() + serialNumber;
                    ztpDataPoJo = oldZtpDataList.get(key);
                    if (ztpDataPoJo == null) {
                        ztpDataPoJo = new ZtpDataPoJo();
                        ztpDataPoJo.setPartNumber(bomQuestion.getPartNumber());
                        ztpDataPoJo.setSerialNumber(serialNumber);
                        ztpDataPoJo.setProductSan(finalProductName);
                    } else {
                        // A reused entry keeps values such as its product label, but its event,
                        // progress, timers and notes are reset so the device shows as idle again.
                        ztpDataPoJo.setEvent("");
                        ztpDataPoJo.setPercentage(0);
                        ztpDataPoJo.setTimerActive(false);
                        ztpDataPoJo.setProcessingBarActive(false);
                        ztpDataPoJo.setLongNote("");
                        ztpDataPoJo.setParamNote("");
                        ztpDataPoJo.setStatus("");
                    }
                    ztpDataPoJo.setDeviceType(bomQuestion.getDeviceType());

                    // A SIM takes MAC, IMEI and hostBy from its host device's answers. Its ICCID
                    // is the second "-"-separated field of the host-by value; for example, "A-B-C"
                    // gives "B".
                    if (isSimType(bomQuestion.getDeviceType())) {
                        if (!FormatUtil.isNullOrEmpty(bomQuestion.getHostByValueForSim()))
                            ztpDataPoJo.setIccid(bomQuestion.getHostByValueForSim().split("-")[1]);
                        ztpDataPoJo.setMac(getMacNumbers(bomQuestion.getHostAnswerMacList()));
                        ztpDataPoJo.setImei(getImeiNumbers(bomQuestion.getHostAnswerImeiList()));
                        ztpDataPoJo.setHostBy(bomQuestion.getHostByValueForSim());
                    } else {
                        ztpDataPoJo.setIccid(getIccidNumbers(bomQuestion.getAnswerIccidList()));
                        ztpDataPoJo.setMac(getMacNumbers(bomQuestion.getAnswerMacList()));
                        ztpDataPoJo.setImei(getImeiNumbers(bomQuestion.getAnswerImeiList()));
                    }
                    ztpDataPoJo.setRequiredMissing(bomQuestion.isRequiredMissing());

                    ztpDataUpdated.putZtpData(key, ztpDataPoJo);
                }
            }
        }


        // Extra BOM assets are added only when they have a serial number and are flagged for ZTP.
        for (OtherBomAsset otherBomItem : bomData.getOtherList()) {
            if (FormatUtil.isNullOrEmpty(otherBomItem.getSerialNumber())) {
                continue;
            }
            if (otherBomItem.isZtp()) {
                String key = otherBomItem.getPartNumber() + otherBomItem.getSerialNumber();
                ztpDataPoJo = oldZtpDataList.get(key);
                if (ztpDataPoJo == null) {
                    ztpDataPoJo = new ZtpDataPoJo();
                    ztpDataPoJo.setPartNumber(otherBomItem.getPartNumber());
                    ztpDataPoJo.setSerialNumber(otherBomItem.getSerialNumber());
                    ztpDataPoJo.setProductSan(finalProductName);
                } else {
                    // Unlike question entries, a reused asset entry clears only notes and status;
                    // its event and progress stay as stored.
                    ztpDataPoJo.setLongNote("");
                    ztpDataPoJo.setParamNote("");
                    ztpDataPoJo.setStatus("");
                }
                ztpDataPoJo.setDeviceType(otherBomItem.getDeviceType());
                ztpDataPoJo.setMac(otherBomItem.getMacNumber());
                ztpDataPoJo.setImei(otherBomItem.getImeiNumber());
                ztpDataUpdated.putZtpData(key, ztpDataPoJo);
            }

        }

        return ztpDataUpdated;
    }

    /**
     * True only for exactly "SIM" (case-sensitive); null or empty give false.
     */
    public boolean isSimType(String deviceType) {
        Timber.i("isSimType");
        if (!FormatUtil.isNullOrEmpty(deviceType) && deviceType.equals("SIM")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Joins values with ", ", skipping empty ones after the first. While the result is still
     * empty, the next value replaces it, so ["", "b", "", "c"] gives "b, c".
     */
    private String getIccidNumbers(ArrayList<String> answerMacList) {
        Timber.i("getIccidNumbers");
        String macNumber = "";
        for (String macValue : answerMacList) {
            if (FormatUtil.isNullOrEmpty(macNumber)) {
                macNumber += macValue;
            } else {
                if (!FormatUtil.isNullOrEmpty(macValue))
                    macNumber += ", " + macValue;
            }
        }
        return macNumber;
    }

    /**
     * Same joining rule as `getIccidNumbers`, applied to MAC answers.
     */
    private String getMacNumbers(ArrayList<String> answerMacList) {
        Timber.i("getMacNumbers");
        String macNumber = "";
        for (String macValue : answerMacList) {
            if (FormatUtil.isNullOrEmpty(macNumber)) {
                macNumber += macValue;
            } else {
                if (!FormatUtil.isNullOrEmpty(macValue))
                    macNumber += ", " + macValue;
            }
        }
        return macNumber;
    }

    /**
     * Same joining rule as `getIccidNumbers`, applied to IMEI answers.
     */
    private String getImeiNumbers(ArrayList<String> answerIMEIList) {
        Timber.i("getImeiNumbers");
        String imeiNumber = "";
        for (String imeiValue : answerIMEIList) {
            if (FormatUtil.isNullOrEmpty(imeiNumber)) {
                imeiNumber += imeiValue;
            } else {
                if (!FormatUtil.isNullOrEmpty(imeiValue))
                    imeiNumber += ", " + imeiValue;
            }
        }
        return imeiNumber;
    }

    /**
     * Starts from an empty BomData; if several records share the orderId, the last one wins. The
     * repository then merges the order's question map with the saved answers.
     */
    public BomData getBomData(RealmResults<WorkFlowEntity> bomDataList, OrderInB parentOrder, LinkedHashMap<String, ArrayList<BOMQuestionInB>> questionList) {
        Timber.d("getBomData");
        BomData bomData = new BomData();

        for (int bom = 0; bom < bomDataList.size(); bom++) {
            if (bomDataList.get(bom).realmGet$orderId().equals(parentOrder.orderId)) {
                WorkFlowEntity workFlowData = bomDataList.get(bom);

                if (workFlowData != null)
                    bomData = GsonUtil.getInstance().fromJson(workFlowData.realmGet$workFlowData(), BomData.class);
            }
        }
        bomData.setQuestionMap(QuestionRepository.getInstance().getMergeQuestionMap(questionList, bomData.getQuestionMap()));
        return bomData;
    }

    /**
     * Returns an empty ZtpData when no record matches; with several matches the last one wins.
     */
    public ZtpData getZtpData(RealmResults<WorkFlowEntity> ztpDataList, OrderInB parentOrder) {
        Timber.d("getZtpData");
        ZtpData ztpData = new ZtpData();

        for (int ztp = 0; ztp < ztpDataList.size(); ztp++) {
            if (ztpDataList.get(ztp).realmGet$orderId().equals(parentOrder.orderId)) {
                WorkFlowEntity workFlowData = ztpDataList.get(ztp);

                if (workFlowData != null)
                    ztpData = GsonUtil.getInstance().fromJson(workFlowData.realmGet$workFlowData(), ZtpData.class);
            }
        }
        return ztpData;
    }

    /**
     * Result arrives through `getServerResponseLiveData`, not as a return value.
     */
    public void getZtpResponse(String url) {
        ZtpRepository.getInstance().getResponse(url);
    }

    /**
     * Date string plus the time string up to its first space; for example, time "10:30 AM" becomes
     * "10:30".
     */
    public String getDateTime() {
        Timber.i("getDateTime");
        Calendar calendar = Calendar.getInstance();
        Date currentTime = calendar.getTime();
        String dateValue = DateHelper.getInstance().getDateString(currentTime);
        String timeValue = DateHelper.getInstance().getTimeString(currentTime);
        String convertedTime = timeValue.substring(0, timeValue.indexOf(" "));
        String dateTimeValue = dateValue + " " + convertedTime;
        return dateTimeValue;
    }

    /**
     * Moves the view's top margin from startPoint to endPoint linearly over 1000 ms. Every frame
     * sets new RelativeLayout params of the given width and height.
     */
    public void expandAnimation(View refView, int startPoint, int endPoint, int currentHeight, int currentWidth) {
        Timber.i("expandAnimation");
        mAnimator = ValueAnimator.ofInt(startPoint, endPoint);
        mAnimator.setRepeatCount(0);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setDuration(1000);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(currentWidth, currentHeight);
                layoutParams.topMargin = (int) animation.getAnimatedValue();
                refView.setLayoutParams(layoutParams);

            }
        });
        mAnimator.start();
    }

    /**
     * Intermediate frames edit the view's existing params, which must be
     * RelativeLayout.LayoutParams. The frame whose value equals endPoint sets new params, then 200
     * ms later hides the view and fires `mCollapseEventLiveData`.
     */
    public void collapseAnimation(View refView, int startPoint, int endPoint, int currentHeight, int currentWidth) {
        Timber.i("collapseAnimation");
        mAnimator = ValueAnimator.ofInt(startPoint, endPoint);
        mAnimator.setRepeatCount(0);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setDuration(1000);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                if ((int) animation.getAnimatedValue() == endPoint) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(currentWidth, currentHeight);
                    layoutParams.topMargin = (int) animation.getAnimatedValue();
                    refView.setLayoutParams(layoutParams);
                    refView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refView.setVisibility(View.GONE);
                            mCollapseEventLiveData.postValue(null);
                        }
                    }, 200);
                } else {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) refView.getLayoutParams();
                    layoutParams.topMargin = (int) animation.getAnimatedValue();
                    refView.requestLayout();
                }
            }
        });
        mAnimator.start();
    }

    /**
     * Stores the ZTP data for the row's order and arrival count, always marked complete, together
     * with the order detail.
     */
    public void saveDataToDB(ZtpScreenAdapterListItem ztpScreenAdapterListItem, ZtpData ztpData) {
        Timber.i("saveDataToDB");
        ArrayList<WorkFlowEntity> list = new ArrayList<>();
        String json = GsonUtil.getInstance().pojoToJsonString(ztpData);
        WorkFlowEntity workFlowEntity = new WorkFlowEntity(ztpScreenAdapterListItem.workflowOrderInfo.orderId, "ZTP", ztpScreenAdapterListItem.arrivalCount);
        workFlowEntity.realmSet$workFlowData(json);
        workFlowEntity.setOrderDetail(ztpScreenAdapterListItem.workflowOrderInfo);
        workFlowEntity.realmSet$attemptTime(new Date());
        workFlowEntity.realmSet$isComplete(true);
        list.add(workFlowEntity);
        WorkFlowRepository.getInstance().saveWorkFlow(list);
    }

    /**
     * Same record shape as the row-based overload. `renderFsoDetailUI` calls it for every arrival
     * while rendering.
     */
    public void saveDataToDB(OrderInB parentOrder, int arrivalCount, ZtpData ztpData) {
        Timber.i("saveDataToDB");
        ArrayList<WorkFlowEntity> list = new ArrayList<>();
        String json = GsonUtil.getInstance().pojoToJsonString(ztpData);
        WorkFlowEntity workFlowEntity = new WorkFlowEntity(parentOrder.orderId, "ZTP", arrivalCount);
        workFlowEntity.realmSet$workFlowData(json);
        workFlowEntity.setOrderDetail(parentOrder);
        workFlowEntity.realmSet$attemptTime(new Date());
        workFlowEntity.realmSet$isComplete(true);
        list.add(workFlowEntity);
        WorkFlowRepository.getInstance().saveWorkFlow(list);
    }

    /**
     * Maps the bulk_ commands to their single-device names, for example "bulk_assoc" to "assoc";
     * any other value is returned unchanged.
     */
    public String getActualEventForServer(String true_event) {

        if (true_event.equals("bulk_checkstatus")) {
            true_event = "checkstatus";
        } else if (true_event.equals("bulk_assoc")) {
            true_event = "assoc";
        } else if (true_event.equals("bulk_deassoc")) {
            true_event = "deassoc";
        }
        return true_event;
    }

    /**
     * Builds the query string with no host or "?". The token comes from `LoginRepository`,
     * serialNumber and iccids from the arguments, and the rest from the row's ZtpDataPoJo plus the
     * order's SO_ID. Values are appended as they are, for example
     * "token=T&command=assoc&partnum=P&devicetype=D…".
     */
    public String getUrlData(String eventName, String serialNumber, String iccids, ZtpScreenAdapterListItem tempZtpListItem) {
        Timber.i("getUrlData");

        String authToken = LoginRepository.getInstance().getToken();
        String url = TOKEN_KEY + "=" + authToken + COMMAND_KEY + "=" + eventName + PART_NUM_KEY + "=" + tempZtpListItem.ztpDataPoJo.getPartNumber()
                + DEVICE_TYPE_KEY + "=" + tempZtpListItem.ztpDataPoJo.getDeviceType()
                + SAN_KEY + "=" + tempZtpListItem.ztpDataPoJo.getSan()
                + FSO_KEY + "=" + tempZtpListItem.workflowOrderInfo.SO_ID
                + SERIAL_NUM_KEY + "=" + serialNumber
                + IMEI_KEY + "=" + tempZtpListItem.ztpDataPoJo.getImei()
                + ICCID_KEY + "=" + iccids
                + MAC_KEY + "=" + tempZtpListItem.ztpDataPoJo.getMac();
        return url;
    }

}
