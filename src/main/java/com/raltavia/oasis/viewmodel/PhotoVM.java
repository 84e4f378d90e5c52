/*
 * Builds and saves the photo step of a workflow for each in-progress order of a group.
 * renderFsoDetailUI loads the group's photo questions and in-progress arrivals, restores each
 * order's stored PhotoData, merges it with the current questions, turns it into a flat list of
 * adapter rows and saves it. processCaptureImage later attaches a captured image to one question
 * and saves again. setScreenName must come first, because the phase name chooses Before or After
 * questions, names the phase record and decides whether the Before phase is checked.
 */
package com.raltavia.oasis.viewmodel;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.example.android.SingleLiveEvent;
import com.google.gson.Gson;
import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.model.inbound.pojo.PhotoQuestionInB;
import com.raltavia.oasis.model.outbound.database.WorkFlowEntity;
import com.raltavia.oasis.model.outbound.pojo.workflow.ArrivalData;
import com.raltavia.oasis.model.outbound.pojo.workflow.ImageData;
import com.raltavia.oasis.model.outbound.pojo.workflow.PhotoData;
import com.raltavia.oasis.repository.QuestionRepository;
import com.raltavia.oasis.repository.WorkFlowRepository;
import com.raltavia.oasis.utilities.constants.Navigation;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.GsonUtil;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.utilities.pojo.PhotoScreenAdapterListItem;
import com.raltavia.oasis.utilities.pojo.WorkFlowEntityAndOrderInB;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;

import io.realm.RealmResults;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import timber.log.Timber;

/**
 * ViewModel for Photo Screen
 */
public class PhotoVM extends BaseWorkFlowVM {

    /**
     * Flat row list, grouped per order: header (viewType 0), an optional separator (3), question
     * rows (1) and the other-photos footer (2).
     */
    private SingleLiveEvent<ArrayList<PhotoScreenAdapterListItem>>
            mAdapterItemsLiveData = new SingleLiveEvent<>();

    private SingleLiveEvent<DialogInfo> mDialogInfoLiveData = new SingleLiveEvent<>();
    /**
     * Phase name such as BEFORE_PHOTO or AFTER_PHOTO; any value other than BEFORE_PHOTO is treated
     * as the After phase when questions are filtered.
     */
    private String mWorkflowName;

    public PhotoVM(Application application) {
        super(application);
    }

    public void setScreenName(String screenName) {
        this.mWorkflowName = screenName;
    }

    @Override
    public void handleNextBtn() {
        // Moves straight to the next workflow step, with no check of required photos.
        mWorkFlowNavigation.setValue(Navigation.NEXT_WORKFLOW);
    }

    public SingleLiveEvent<ArrayList<PhotoScreenAdapterListItem>> getUiData() {
        return mAdapterItemsLiveData;
    }

    public SingleLiveEvent<DialogInfo> getDialogAlertInfo() {
        return mDialogInfoLiveData;
    }

    public DialogInfo prepareAlertDialog(int dialogType, int resPositiveBtnText, int resNegativeBtnText,
                                         int resTitle, int resMessage, String message, DialogUtil.AlertButtonClickListener dialogBtnClickEvent,
                                         DialogUtil.AlertButtonClickListener alertButtonClickListener) {
        Timber.d("prepareAlertDialog");

        // Only copies the arguments into a DialogInfo; it posts nothing, so callers decide whether
        // to publish it.
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.resMessage = resMessage;
        dialogInfo.message = message;
        dialogInfo.resTitle = resTitle;
        dialogInfo.dialogType = dialogType;
        dialogInfo.resPosButtonText = resPositiveBtnText;
        dialogInfo.posClickListener = dialogBtnClickEvent;
        dialogInfo.resNegButtonText = resNegativeBtnText;
        dialogInfo.negClickListener = alertButtonClickListener;

        return dialogInfo;
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the view model, and the delayed saves run there.
     */
    final Handler handler = new Handler();

    public HashMap<String, PhotoData> renderFsoDetailUI(WorkFlowOrderGroupInfo
                                                                    workFlowOrderGroupInfo) {
        Timber.d("renderUI");

        HashMap<String, PhotoData> photoAdapterDataMap = new HashMap<>();

        // Question lists keyed by orderId; each order looks up its own list from this map.
        LinkedHashMap<String, ArrayList<PhotoQuestionInB>>
                questionListMap = QuestionRepository
                .getInstance().getPhotoQuestionMap(workFlowOrderGroupInfo.orderGroupInB,
                        "PHOTO");

        ArrayList<PhotoScreenAdapterListItem> photoAdapterItemsList = new ArrayList<>();

        // get List<WorkFlowEntityAndOrderInB>
        ArrayList<WorkFlowEntityAndOrderInB> workFlowAndOrderList =
                WorkFlowRepository.getInstance().getInProgressWorkFlowList(workFlowOrderGroupInfo
                        .orderGroupInB);

        // With no in-progress arrival nothing is shown: null is returned and no rows are posted,
        // so callers must handle null.
        if (workFlowAndOrderList == null || workFlowAndOrderList.size() == 0) {
            return null;
        }

        // get All WorkFlowEntity for inProgress FSO, rest questions
        RealmResults<WorkFlowEntity> allWorkFlowList =
                WorkFlowRepository.getInstance().getSameArrivalAnotherWorkFlowList
                        (workFlowAndOrderList, "PHOTO");

        for (int itemCounter = 0; itemCounter < workFlowAndOrderList.size(); itemCounter++) {

            // workFlowEntityAndOrderInB
            WorkFlowEntityAndOrderInB workFlowEntityAndOrderInB =
                    workFlowAndOrderList.get(itemCounter);

            OrderInB orderInB = workFlowEntityAndOrderInB.orderInB;

            String json =
                    workFlowEntityAndOrderInB.getWorkFlowData();

            // The arrival record's JSON supplies the latitude and longitude shown on the header
            // and footer rows.
            ArrivalData arrivalData = new com.google.gson.Gson().fromJson(json,
                    ArrivalData.class);

            // PhotoData
            PhotoData photoData = getPhotoData(allWorkFlowList, orderInB, questionListMap.get
                    (orderInB.orderId));

            photoAdapterDataMap.put(orderInB.orderId, photoData);

            boolean isBeforePhaseCompleted = true;

            // Only the After phase depends on the Before phase: without a BEFORE_PHOTO record for
            // the latest arrival it counts as incomplete, while in the Before phase this flag
            // stays true.
            if ("AFTER_PHOTO".equals(mWorkflowName)) {
                WorkFlowEntity beforePhaseWorkFlowEntity =
                        WorkFlowRepository.getInstance().getWorkFlowDataForLatestArrival(orderInB
                                .orderId, "BEFORE_PHOTO");

                isBeforePhaseCompleted = false;
                if (beforePhaseWorkFlowEntity != null) {
                    // Phase complete value we will get from this object
                    isBeforePhaseCompleted = beforePhaseWorkFlowEntity.realmGet$isComplete();
                }
            }

            ArrayList<PhotoScreenAdapterListItem> questionList = prepareQuestionData(photoData,
                    workFlowEntityAndOrderInB, mWorkflowName, isBeforePhaseCompleted);

            PhotoScreenAdapterListItem photoParentItem = new PhotoScreenAdapterListItem(orderInB);

            // questionCount is left unset when the order has no rows for this phase.
            if (questionList != null && questionList.size() > 0) {
                photoParentItem.questionCount = questionList.size();
            }
            photoParentItem.viewType = 0;
            photoParentItem.arrivalCount = workFlowEntityAndOrderInB.getArrivalCount();
            photoParentItem.latLong = arrivalData.latitude + ", " + arrivalData.longitude;
            photoParentItem.isBeforePhaseCompleted = isBeforePhaseCompleted;

            photoAdapterItemsList.add(photoParentItem);

            // Save photo data
            saveDataToDB(photoParentItem, photoData);

            // An incomplete Before phase puts a separator row between the header and the
            // questions.
            if (!isBeforePhaseCompleted) {
                PhotoScreenAdapterListItem photoSeparatorItem =
                        new PhotoScreenAdapterListItem();
                photoSeparatorItem.viewType = 3;
                photoAdapterItemsList.add(photoSeparatorItem);
            }
            photoAdapterItemsList.addAll(questionList);

            PhotoScreenAdapterListItem photoScreenAdapterListItem1 = new
                    PhotoScreenAdapterListItem(orderInB, photoData.getOtherPhotoInB());
            photoScreenAdapterListItem1.viewType = 2;
            photoScreenAdapterListItem1.arrivalCount =
                    workFlowEntityAndOrderInB.getArrivalCount();
            photoScreenAdapterListItem1.latLong = arrivalData.latitude + ", " + arrivalData
                    .longitude;

            photoScreenAdapterListItem1.isBeforePhaseCompleted = isBeforePhaseCompleted;
            photoAdapterItemsList.add(photoScreenAdapterListItem1);
        }
        // postValue delivers the list even when this runs off the main thread; the returned map
        // lets the caller find each order's PhotoData by orderId.
        mAdapterItemsLiveData.postValue(photoAdapterItemsList);

        return photoAdapterDataMap;
    }

    public PhotoData getPhotoData(RealmResults<WorkFlowEntity> allWorkFlowList, OrderInB orderInB,
                                  ArrayList<PhotoQuestionInB> questionList) {
        Timber.d("getPhotoData");

        PhotoData photoData = null;
        // Prefers a PHOTO record from the current arrival set, then the latest arrival's stored
        // data so earlier photos carry over, and only then a new empty PhotoData.
        WorkFlowEntity photoWorkFlow = getPhotoWorkFlowEntity(orderInB.orderId,
                allWorkFlowList);

        if (photoWorkFlow == null) {
            // get which arrival photo attempted last time
            WorkFlowEntity latestWorkFlow = WorkFlowRepository.getInstance()
                    .getWorkFlowDataForLatestArrival(orderInB.orderId, "PHOTO");

            if (latestWorkFlow != null) {
                photoData = new com.google.gson.Gson().fromJson(latestWorkFlow.realmGet$workFlowData(),
                        PhotoData.class);
            } else {
                photoData = new PhotoData();
            }
        } else {
            photoData = new com.google.gson.Gson().fromJson(photoWorkFlow.realmGet$workFlowData(),
                    PhotoData.class);
        }
        // Merge the stored question data with the current question list
        return getLatestMergedQuestionList(photoData, photoData.getQuestionData(), questionList);

    }

    private WorkFlowEntity getPhotoWorkFlowEntity(String orderId,
                                                  RealmResults<WorkFlowEntity> allWorkflowForOrder) {

        // Linear scan that returns the first record whose orderId matches, or null.
        for (int itemCount = 0; itemCount < allWorkflowForOrder.size(); itemCount++) {
            if (allWorkflowForOrder.get(itemCount).realmGet$orderId().equals(orderId)) {
                return allWorkflowForOrder.get(itemCount);
            }
        }
        return null;
    }

    public PhotoData getLatestMergedQuestionList(PhotoData photoData,
                                                 ArrayList<PhotoQuestionInB> savedPhotoQuestionInBList,
                                                 ArrayList<PhotoQuestionInB> currentQuestionList) {
        Timber.d("getLatestMergedQuestionList");

        // Without stored questions nothing is merged, and the current list is stored as given,
        // including questions that have no id.
        if (savedPhotoQuestionInBList != null) {
            for (int index = 0; index < currentQuestionList.size(); index++) {

                PhotoQuestionInB photoQuestionInB = currentQuestionList.get(index);

                // Questions without an id are removed; index steps back so the element that shifts
                // into this slot is not skipped.
                if (FormatUtil.isNullOrEmpty(photoQuestionInB.getId())) {
                    currentQuestionList.remove(index);
                    index--;
                    continue;
                }
                boolean isQuestionFound = false;

                for (int secondCount = 0; secondCount < savedPhotoQuestionInBList.size();
                     secondCount++) {

                    PhotoQuestionInB storedQuestion = savedPhotoQuestionInBList.get(secondCount);

                    if (photoQuestionInB.getId().equals(storedQuestion.getId())) {

                        photoQuestionInB.copyImageData(storedQuestion.getImageData());
                        photoQuestionInB.setLastPhotoIndex
                                (storedQuestion.getLastPhotoIndex());
                        // A matched stored question is removed so it cannot match again and is not
                        // treated as a leftover afterwards.
                        savedPhotoQuestionInBList.remove(secondCount);
                        isQuestionFound = true;
                        break;
                    }
                }

                if (!isQuestionFound) {
                    // A question with no stored match claims the other photos tagged with its id:
                    // an other photo with quesId B moves into question B, the last photo index
                    // rises by one per photo, and iterator.remove avoids
                    // ConcurrentModificationException.
                    for (Iterator<ImageData> iterator = photoData.getOtherPhotoInB().getImageData()
                            .iterator();
                         iterator.hasNext(); ) {
                        ImageData imageData = iterator.next();
                        if (imageData.getQuesId() != null) {
                            if (imageData.getQuesId().equals(photoQuestionInB.getId())) {
                                photoQuestionInB.addImageData(imageData);
                                photoQuestionInB.increaseLastPhotoIndex();
                                // Remove the current element from the iterator and the list.
                                iterator.remove();
                            }
                        }
                    }
                }
            }
            // Recheck if any item remain in prev question map
            if (savedPhotoQuestionInBList.size() > 0) {
                // Example: with current A, B, C and stored A, D, A takes its stored images, B and
                // C search the other photos, and D is left over, so its images go to
                // setAllImageData of the other-photo holder.
                for (int thirdCount = 0; thirdCount < savedPhotoQuestionInBList.size();
                     thirdCount++) {
                    PhotoQuestionInB photoQuestionInB = savedPhotoQuestionInBList.get(thirdCount);
                    photoData.getOtherPhotoInB().setAllImageData(photoQuestionInB.getImageData());
                }
            }
        }

        // The merged current list replaces the stored one, so questions that were removed or added
        // follow the current configuration.
        photoData.setQuestionData(currentQuestionList);

        return photoData;
    }

    public void saveDataToDB(PhotoScreenAdapterListItem photoAdapterItem,
                             PhotoData photoData) {

        Timber.d("saveDataToDB");

        final ArrayList<WorkFlowEntity> workFlowList = new ArrayList<>();

        // The whole PhotoData is stored as JSON on the PHOTO record.
        String workFlowDataString = GsonUtil
                .getInstance().pojoToJsonString(photoData);

        WorkFlowEntity
                workFlowEntityPhoto = new WorkFlowEntity(photoAdapterItem
                .workflowOrderInfo.orderId, "PHOTO", photoAdapterItem
                .arrivalCount);

        workFlowEntityPhoto.realmSet$workFlowData(workFlowDataString);
        workFlowEntityPhoto.setOrderDetail(photoAdapterItem.workflowOrderInfo);

        workFlowEntityPhoto.realmSet$attemptTime(new Date());

        workFlowList.add(workFlowEntityPhoto);

        // A second record, named after the phase, carries only the attempt time and the completion
        // flag; a BEFORE_PHOTO record of this kind is what renderFsoDetailUI reads back for the
        // After phase.
        WorkFlowEntity
                workFlowEntityPhaseWise = new WorkFlowEntity(photoAdapterItem.workflowOrderInfo
                .orderId, mWorkflowName, photoAdapterItem.arrivalCount);
        workFlowEntityPhaseWise.setOrderDetail(photoAdapterItem.workflowOrderInfo);
        workFlowEntityPhaseWise.realmSet$attemptTime(new Date());
        workFlowEntityPhaseWise.realmSet$isComplete(updatePhaseStatus(photoData));
        workFlowList.add(workFlowEntityPhaseWise);

        long duration = 0;

        // Both records go out together in one save, at once when the phase is incomplete and after
        // one second when it is complete.
        if (workFlowEntityPhaseWise.realmGet$isComplete()) {
            duration = 1000;
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                //Save entity object in database
                WorkFlowRepository.getInstance().saveWorkFlow(workFlowList);
            }
        }, duration);
    }

    private boolean updatePhaseStatus(PhotoData photoData) {
        Timber.d("updatePhaseStatus");

        // Returns false at the first required question of this phase that has no image; an empty
        // question list gives true.
        boolean isComplete = false;
        ArrayList<PhotoQuestionInB> list = photoData.getQuestionData();
        for (int index = 0; index < list.size(); index++) {
            PhotoQuestionInB photoQuestionInB = list.get(index);

            String currentTab;

            if (mWorkflowName.equals("BEFORE_PHOTO")) {
                currentTab = "Before";
            } else {
                currentTab = "After";
            }

            // A question belongs to the phase when its phase matches Before or After
            // case-insensitively, is empty, or is all. Example: in BEFORE_PHOTO a required After
            // question without photos does not block completion.
            if (photoQuestionInB.getPhase().equalsIgnoreCase(currentTab) ||
                    photoQuestionInB.getPhase().equals("") || photoQuestionInB.getPhase()
                    .equalsIgnoreCase("all")) {
                if (photoQuestionInB.getReq() != null &&
                        photoQuestionInB.getReq().equals("1") && photoQuestionInB.getImageData()
                        .size() == 0) {
                    return isComplete;
                }
            }
        }
        isComplete = true;
        return isComplete;
    }

    // Required questions of the current phase come first, followed by optional ones
    private ArrayList<PhotoScreenAdapterListItem>
    prepareQuestionData(PhotoData photoData,
                        WorkFlowEntityAndOrderInB entityAndOrderInB, String photoFlowName,
                        boolean isBeforePhaseCompleted) {
        Timber.d("prepareQuestionData");

        OrderInB orderInB = entityAndOrderInB.orderInB;
        String json = entityAndOrderInB.getWorkFlowData();
        // The arrival JSON is parsed again so each question row carries the same coordinates as
        // the header.
        ArrivalData arrivalData = new com.google.gson.Gson().fromJson(json, ArrivalData.class);

        ArrayList<PhotoScreenAdapterListItem> setRequired = new ArrayList<>();
        List<PhotoScreenAdapterListItem> setOptional = new ArrayList<>();

        for (int index = 0; index < photoData.getQuestionData().size(); index++) {
            String currentTab;

            if (photoFlowName.equals("BEFORE_PHOTO")) {
                currentTab = "Before";
            } else {
                currentTab = "After";
            }

            // Same phase rule as updatePhaseStatus; only req exactly 1 counts as required, so null
            // or other values go to the optional list, and each list keeps the stored question
            // order.
            if (photoData.getQuestionData().get(index).getPhase().equalsIgnoreCase(currentTab) ||
                    photoData.getQuestionData().get(index).getPhase().equals("") || photoData
                    .getQuestionData().get(index).getPhase().equalsIgnoreCase("all")) {
                PhotoScreenAdapterListItem item = new PhotoScreenAdapterListItem(orderInB, photoData
                        .getQuestionData().get(index));
                item.viewType = 1;
                item.arrivalCount = entityAndOrderInB.getArrivalCount();
                item.latLong = arrivalData.latitude + ", " + arrivalData.longitude;
                item.isBeforePhaseCompleted = isBeforePhaseCompleted;
                if ("1".equals(photoData.getQuestionData().get(index).getReq())) {
                    setRequired.add(item);
                } else {
                    setOptional.add(item);
                }
            }
        }
        setRequired.addAll(setOptional);

        return setRequired;
    }

    //after capture photo if result_code will be OK then need to process capture image
    public boolean processCaptureImage(Intent intent, PhotoScreenAdapterListItem questionItem,
                                       PhotoData photoData) {
        Timber.d("processCaptureImage");

        ImageData imageData = new ImageData();
        String photoDate, imageUri;
        Bundle bundle = intent.getExtras();

        // The capture result carries an optional date string and an image path in its extras.
        photoDate = (String) bundle.get("imageDate");
        imageUri = (String) bundle.get("imagePath");

        if (photoDate != null) {

            // Photos older than ten days are rejected
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            cal.add(Calendar.DAY_OF_YEAR, -10);
            Date todaysDate = cal.getTime();

            // HH is the 24-hour field, matching the capture time the camera returns.
            SimpleDateFormat format = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
            Date photoDate1 = null;

            try {
                photoDate1 = format.parse(photoDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Accepted dates lie between ten days ago and now, both inclusive. Example: now the
            // 15th at 12:00 gives a cutoff of the 5th at 12:00, so a photo taken on the 5th at
            // 11:59 is refused; an unparseable date also fails here.
            if (photoDate1 != null && photoDate1.compareTo(todaysDate) >= 0) {

                // A date in the future is refused too, with the same ten-day message.
                if (photoDate1.compareTo(Calendar.getInstance().getTime()) <= 0) {
                    imageData.setQuesId(questionItem.questionData.getId());
                    imageData.setImageDesc(questionItem.questionData.getDesc());
                    imageData.setImagePath(imageUri);
                    // Stored in Date.toString form, not in the format that was parsed.
                    imageData.setImageDate(photoDate1.toString());
                    questionItem.questionData.addImageData(imageData);
                    questionItem.questionData.increaseLastPhotoIndex();
                    photoData.increasePhotoCount();


                    // Saves at once, so the new image and the recomputed phase status are
                    // persisted for this question's arrival.
                    saveDataToDB(questionItem, photoData);

                    return true;
                } else {
                    DialogInfo dialogInfo = prepareAlertDialog(DialogInfo.DIALOG_ALERT,
                            R.string.ok, DialogInfo.NULL_RESOURCE, R.string.title_info, R.string
                                    .ten_days_before_text, null, null,
                            null);

                    mDialogInfoLiveData.postValue(dialogInfo);
                }
            } else {
                // Unparseable or too-old dates show the same information dialog, and the method
                // returns false.
                DialogInfo dialogInfo = prepareAlertDialog(DialogInfo.DIALOG_ALERT,
                        R.string.ok, DialogInfo.NULL_RESOURCE, R.string.title_info, R.string
                                .ten_days_before_text, null, null,
                        null);

                mDialogInfoLiveData.postValue(dialogInfo);
            }
        } else if (imageUri != null) {

            // Without a date the image is accepted as it is, with an empty date string.
            imageData.setQuesId(questionItem.questionData.getId());
            imageData.setImageDesc(questionItem.questionData.getDesc());
            imageData.setImagePath(imageUri);
            imageData.setImageDate("");
            questionItem.questionData.addImageData(imageData);
            questionItem.questionData.increaseLastPhotoIndex();
            photoData.increasePhotoCount();
            saveDataToDB(questionItem, photoData);
            return true;
        }

        // Reached when both extras are missing or the date was refused; no image is added.
        return false;
    }

}
