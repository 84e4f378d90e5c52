/*
 * Backs a photo gallery step of a workflow: it loads the latest PHOTO attempt for an equipment
 * group, merges its stored images into the latest server question list, and keeps that merged
 * PhotoData for later lookups and deletions. setScreenName must be called first, because the
 * workflow name picks the entity whose completion flag is saved and the phase used in validation.
 * getPhotoDataToRender must run before getSelectedPosition, deleteImage or saveDataToDB, which
 * read the state it stores. Images form one flat list: each question's images in question order,
 * then the pool of images not tied to a kept question.
 */
package com.raltavia.oasis.viewmodel;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.raltavia.oasis.model.inbound.pojo.PhotoQuestionInB;
import com.raltavia.oasis.model.outbound.database.WorkFlowEntity;
import com.raltavia.oasis.model.outbound.pojo.workflow.ImageData;
import com.raltavia.oasis.model.outbound.pojo.workflow.PhotoData;
import com.raltavia.oasis.repository.ConfigRepository;
import com.raltavia.oasis.repository.QuestionRepository;
import com.raltavia.oasis.repository.WorkFlowRepository;
import com.raltavia.oasis.utilities.constants.Navigation;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.FileUtil;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.GsonUtil;
import com.raltavia.oasis.utilities.pojo.DialogInfo;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import timber.log.Timber;

public class ImageGalleryVM extends BaseWorkFlowVM {
    /**
     * Merged photo data built by getPhotoDataToRender and shared by position lookup, deletion and
     * saving.
     */
    private PhotoData mPhotoData;
    /**
     * Workflow name such as BEFORE_PHOTO; selects the entity loaded in getPhotoDataToRender and
     * the phase in updatePhaseStatus.
     */
    private String mWorkflowName;
    /**
     * Latest PHOTO attempt; its JSON holds the photo data, and saveDataToDB writes an updated copy
     * of it.
     */
    private WorkFlowEntity mPhotoWorkFlowEntity;
    /**
     * Current workflow's entity at the latest arrival; saveDataToDB sets the completion flag on a
     * copy of it.
     */
    private WorkFlowEntity mSelectedWorkFlowEntity;

    public void setScreenName(String name) {
        mWorkflowName = name;
    }


    public ImageGalleryVM(Application application) {
        super(application);

    }

    @Override
    public void handleNextBtn() {
        mWorkFlowNavigation.setValue(Navigation.NEXT_WORKFLOW);
    }

    /**
     * Copies every argument into a new DialogInfo without posting it, so the caller decides where
     * it goes.
     */
    public DialogInfo prepareAlertDialog(int dialogType,
                                         int resPosButtonText,
                                         int resNegButtonText,
                                         int resTitle,
                                         int resMessage,
                                         String message,
                                         DialogUtil.AlertButtonClickListener posClickListener,
                                         DialogUtil.AlertButtonClickListener negClickListener) {
        Timber.d("prepareAlertDialog");

        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.resMessage = resMessage;
        dialogInfo.message = message;
        dialogInfo.resTitle = resTitle;
        dialogInfo.dialogType = dialogType;
        dialogInfo.resPosButtonText = resPosButtonText;
        dialogInfo.posClickListener = posClickListener;
        dialogInfo.resNegButtonText = resNegButtonText;
        dialogInfo.negClickListener = negClickListener;
        return dialogInfo;

    }

    public PhotoData getPhotoDataToRender(String equipmentGroupId) {
        Timber.d("getPhotoDataToRender");
        mSelectedWorkFlowEntity = WorkFlowRepository.getInstance().getWorkFlowDataForLatestArrival(equipmentGroupId, mWorkflowName);
        mPhotoWorkFlowEntity = WorkFlowRepository.getInstance().getLatestAttemptByWorkFlowName(equipmentGroupId, "PHOTO");
        //convert json to pojo
        mPhotoData = new Gson().fromJson(mPhotoWorkFlowEntity.realmGet$workFlowData(), PhotoData.class);
        ArrayList<PhotoQuestionInB> serverPhotoQuestionAns = QuestionRepository.getInstance().getLatestServerPhotoQuestionList(equipmentGroupId);
        // The stored question list is passed as the current list and is consumed in place by the
        // merge.
        mPhotoData = getLatestMergedQuestionList(mPhotoData, mPhotoData.getQuestionData(), serverPhotoQuestionAns);

        // required questions first, then the optional ones
        ArrayList<PhotoQuestionInB> simpleQuestionData = new ArrayList<>();
        ArrayList<PhotoQuestionInB> nonSimpleQuestionData = new ArrayList<>();
        for (int j = 0; j < mPhotoData.getQuestionData().size(); j++) {
            if (mPhotoData.getQuestionData().get(j).getReq().equals("1"))
                simpleQuestionData.add(mPhotoData.getQuestionData().get(j));
            else
                nonSimpleQuestionData.add(mPhotoData.getQuestionData().get(j));
        }
        simpleQuestionData.addAll(nonSimpleQuestionData);
        mPhotoData.setQuestionData(simpleQuestionData);
        return mPhotoData;
    }

    /**
     * Each server question with a non-empty id takes the images and last photo index of the stored
     * question with that id, and that stored question is removed. With no match, the server
     * question claims every pool image whose quesId equals its id. Stored questions left over pass
     * their images to the pool, and the server list becomes the question list. Example: stored
     * [A,B], server [B,C]: B keeps its images, C gains pooled C images, A's images go to the pool.
     * If the stored list is null, the server list is used as is.
     */
    public PhotoData getLatestMergedQuestionList(PhotoData mPhotoData
            , ArrayList<PhotoQuestionInB> currentQuestionDataList, ArrayList<PhotoQuestionInB> serverQuestionDataList) {
        Timber.d("getLatestMergedQuestionList");
        if (currentQuestionDataList != null) {
            for (int j = 0; j < serverQuestionDataList.size(); j++) {
                PhotoQuestionInB serverQuestEntity = serverQuestionDataList.get(j);
                if (!FormatUtil.isNullOrEmpty(serverQuestEntity.getId())) {
                    boolean matchFound = false;
                    // Stops at the first match, so removing element i inside the loop is harmless
                    // because the loop ends right after.
                    for (int i = 0; i < currentQuestionDataList.size() && !matchFound; i++) {
                        PhotoQuestionInB caluQuest = currentQuestionDataList.get(i);
                        if (serverQuestEntity.getId().equals(caluQuest.getId())) {
                            serverQuestEntity.copyImageData(caluQuest.getImageData());
                            serverQuestEntity.setLastPhotoIndex(caluQuest.getLastPhotoIndex());
                            currentQuestionDataList.remove(i);
                            matchFound = true;
                        }
                    }
                    if (!matchFound) {
                        //come through images with ques and assign to current question entity
                        Iterator<ImageData> iterator = mPhotoData.getOtherPhotoInB().getImageData().
                                iterator();
                        while (iterator.hasNext()) {
                            ImageData imageData = iterator.next();
                            if (imageData.getQuesId() != null && imageData.getQuesId().equals(serverQuestEntity.getId())) {
                                serverQuestEntity.addImageData(imageData);
                                serverQuestEntity.increaseLastPhotoIndex();
                                // Removal goes through the iterator so the pool can shrink during
                                // the walk without a ConcurrentModificationException.
                                iterator.remove();
                            }
                        }
                    }
                }
            }
            if (currentQuestionDataList.size() > 0) {
                for (int i = 0; i < currentQuestionDataList.size(); i++) {
                    PhotoQuestionInB questionRespEntity = currentQuestionDataList.get(i);
                    mPhotoData.getOtherPhotoInB().setAllImageData(questionRespEntity.getImageData());
                }
            }
        }
        mPhotoData.setQuestionData(serverQuestionDataList);
        return mPhotoData;
    }

    /**
     * Returns false at the first question that applies to this phase, is required and has no
     * images. A question applies if its phase equals the current phase ignoring case, is empty, or
     * is "all". BEFORE_PHOTO means phase Before, and any other name means After. Example: phase
     * "after", req "1", no images, on a non-BEFORE_PHOTO workflow gives false. A null phase
     * throws.
     */
    private boolean updatePhaseStatus(PhotoData photoData) {
        Timber.d("updatePhaseStatus");
        boolean isAllValidated = true;
        ArrayList<PhotoQuestionInB> questionData = photoData.getQuestionData();

        for (int i = 0; i < questionData.size(); i++) {
            PhotoQuestionInB photoQuestionInB = questionData.get(i);
            String phase = this.mWorkflowName.equals("BEFORE_PHOTO") ? "Before" : "After";

            if (photoQuestionInB.getPhase().equalsIgnoreCase(phase) || photoQuestionInB.getPhase().equals("") ||
                    photoQuestionInB.getPhase().equalsIgnoreCase("all")) {

                if (photoQuestionInB.getReq() != null && photoQuestionInB.getReq().equals("1") && photoQuestionInB.getImageData().size() == 0) {
                    isAllValidated = false;
                    break;
                }
            }
        }
        return isAllValidated;
    }


    /**
     * Flat index = image counts of all questions before the selected one, plus imagePos. Example:
     * counts 2,3,1 with the third selected gives 5+imagePos. A null or unknown id adds every
     * question's count, pointing into the pool after all questions.
     */
    public int getSelectedPosition(String selectedQuesId, int imagePos) {
        boolean addflag = false;
        int position = 0;
        for (int x = 0; x < mPhotoData.getQuestionData().size(); x++) {
            if (selectedQuesId != null) {
                PhotoQuestionInB questionInB = mPhotoData.getQuestionData().get(x);
                if (questionInB.getId().equals(selectedQuesId)) {
                    position = position + imagePos;
                    addflag = true;
                    break;
                }
            }
            PhotoQuestionInB caluQuest = mPhotoData.getQuestionData().get(x);
            position = position + caluQuest.getImageData().size();
        }
        if (!addflag)
            position = position + imagePos;
        return position;
    }

    /**
     * Inverse of getSelectedPosition: subtracts earlier questions' image counts from the flat
     * position to get the index within the image's question, or within the pool after all
     * questions. Example: counts 2,3 and position 4 for a second-question image gives index 2. The
     * entry is removed only when file deletion reports success, while the photo count is decreased
     * and the data saved either way.
     */
    public void deleteImage(ImageData data, int position) {
        boolean withoutquesImg = false;
        int count = 0;
        int newPosition;
        for (int x = 0; x < mPhotoData.getQuestionData().size(); x++) {
            PhotoQuestionInB questionInB = mPhotoData.getQuestionData().get(x);
            // An image with a null quesId matches no question and is looked up in the pool.
            if (data.getQuesId() != null && questionInB.getId().equals(data.getQuesId())) {
                newPosition = position - count;
                if (FileUtil.getInstance().deleteFromInternalStorage
                        (questionInB.getImageData().get(newPosition).getImagePath())) {
                    questionInB.getImageData().remove(newPosition);
                }
                withoutquesImg = true;
                break;
            }
            PhotoQuestionInB caluQuest = mPhotoData.getQuestionData().get(x);
            count = count + caluQuest.getImageData().size();
        }
        if (!withoutquesImg) {

            PhotoQuestionInB upQuestion = mPhotoData.getOtherPhotoInB();
            newPosition = position - count;
            if (FileUtil.getInstance().deleteFromInternalStorage
                    (upQuestion.getImageData().get(newPosition).getImagePath())) {
                //update to photoQuestion
                upQuestion.getImageData().remove(newPosition);
            }
        }
        mPhotoData.decreasePhotoCount();
        saveDataToDB(mPhotoData);
    }


    /**
     * Saves detached copies of both entities: the PHOTO attempt gets the new JSON and the current
     * time, the workflow entity gets the phase completion result, and both go to the repository in
     * one list.
     */
    public void saveDataToDB(PhotoData upQuestion) {
        ArrayList<WorkFlowEntity> listWorkFlowEntity = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();

        // copyFromRealm returns an unmanaged copy, so its fields can be set outside a Realm write
        // transaction.
        WorkFlowEntity copyWorkFlowEntity = realm.copyFromRealm(mPhotoWorkFlowEntity);

        copyWorkFlowEntity.realmSet$workFlowData(GsonUtil.getInstance().pojoToJsonString(upQuestion));
        copyWorkFlowEntity.realmSet$attemptTime(new Date());
        listWorkFlowEntity.add(copyWorkFlowEntity);

        WorkFlowEntity copyVerifyEntity = realm.copyFromRealm(mSelectedWorkFlowEntity);
        copyVerifyEntity.realmSet$isComplete(updatePhaseStatus(upQuestion));

        listWorkFlowEntity.add(copyVerifyEntity);

        WorkFlowRepository.getInstance().saveWorkFlow(listWorkFlowEntity);

    }

    /**
     * Matches the APP_THEME config value ignoring case; a missing value counts as not dark.
     */
    public boolean isThemeDark() {
        String appTheme = ConfigRepository.getInstance().getUserConfigScreenValue("APP_THEME");
        if ("Dark".equalsIgnoreCase(appTheme))
            return true;
        else
            return false;
    }

    private SharedPreferences getSharedPreference() {
        return PreferenceManager.getDefaultSharedPreferences(getApplication());
    }
}
