/*
 * Runs the safety checklist screen for a group of in-progress orders: it reads each order's stored
 * SAFETY workflow record, turns its question map into a flat list of header, sub-header and
 * question rows, and saves answers and links through WorkFlowRepository. Records are linked so one
 * order's record holds the answers as parent while the others store only a link to it. initData
 * must run first to fill the order list, SAFETY records and unattempted links that other methods
 * read. updateSafetyForOrderIndex then picks an order, restores or carries over its data and saves
 * it. TYPE_NEP_ENT groups go through handleNEPSafety and saveAndLinkNEP instead.
 */
package com.raltavia.oasis.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;

import com.example.android.SingleLiveEvent;
import com.google.gson.Gson;
import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.model.inbound.pojo.QuestionInB;
import com.raltavia.oasis.model.outbound.database.WorkFlowEntity;
import com.raltavia.oasis.model.outbound.pojo.workflow.LinkingOrderInfo;
import com.raltavia.oasis.model.outbound.pojo.workflow.SafetyData;
import com.raltavia.oasis.model.outbound.pojo.workflow.SignatureData;
import com.raltavia.oasis.repository.ConfigRepository;
import com.raltavia.oasis.repository.OrderRepository;
import com.raltavia.oasis.repository.SafetyRepository;
import com.raltavia.oasis.repository.WorkFlowRepository;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.GsonUtil;
import com.raltavia.oasis.utilities.pojo.SafetyHeaderViewInfo;
import com.raltavia.oasis.utilities.pojo.SafetyListItem;
import com.raltavia.oasis.utilities.pojo.SafetyQuestionViewInfo;
import com.raltavia.oasis.utilities.pojo.SelectAllViewInfo;
import com.raltavia.oasis.utilities.pojo.WorkFlowEntityAndOrderInB;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

public class SafetyVM extends AndroidViewModel {


    /**
     * Question lists keyed by sub-header key; a key's first two dot-separated parts name its main
     * header, so "a.b.c" belongs under "a.b". Rebuilt from the repository's merged list on every
     * displaySafetyScreenList call.
     */
    private LinkedHashMap<String, ArrayList<QuestionInB>> mlatestQuestionMap;

    /**
     * Last completion state sent to mSafetyCompletedLiveData; save paths compare against it so
     * observers hear only about changes unless a save forces the notice.
     */
    private boolean mSafetyCompleted;
    /**
     * Working data for the order at mCurrentOrderIndex. Saves serialize this object, so it is
     * replaced whenever the current order or its link role changes: full data for a parent or
     * standalone order, a bare parent link for a child.
     */
    private SafetyData mSafetyData;
    /**
     * Rows currently on screen. Expand and collapse edit the same ArrayList held as the event
     * value and post it again, so they assume a list has already been posted.
     */
    private SingleLiveEvent<ArrayList<SafetyListItem>> mSafetyItemList;
    /**
     * In-progress orders of the group paired with their workflow records; mCurrentOrderIndex
     * indexes into it and every save path reads the current order's id and arrival count from it.
     */
    private ArrayList<WorkFlowEntityAndOrderInB> mTotalAvailableWorkFlowEnityInfoList;
    /**
     * SAFETY records for the group's current arrivals, searched by order id to find whether an
     * order already has safety data.
     */
    private RealmResults<WorkFlowEntity> mInProgressSafetyWorkFlowList;

    private SingleLiveEvent<SignatureData> mCaptureSignatureData;
    /**
     * Position of the current order in mTotalAvailableWorkFlowEnityInfoList; set by
     * updateSafetyForOrderIndex and handleNEPSafety, while getParentIndexIfAny supplies candidate
     * values for callers.
     */
    private int mCurrentOrderIndex = 0;
    private OrderGroupInB mOrderGroupInB;
    /**
     * One of the LINK_TYPE_* values below, starting at LINK_TYPE_NONE. It decides what
     * displaySafetyScreenList shows and which branch modifySafety and handleAutoLink take.
     */
    private int mLinkType = 3;
    /**
     * Bound to the looper of the thread that constructs the view model; any message delivered to
     * it runs handleAutoLink there. Returning false lets the Handler's own handleMessage run as
     * well.
     */
    private Handler mAutoLinkHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            handleAutoLink();
            return false;
        }
    });

    /**
     * Roles of a SAFETY record: a parent keeps the answers and a list of child links, a child
     * keeps only the link to its parent, and none marks a standalone record.
     */
    public final static int LINK_TYPE_PARENT = 1;
    public final static int LINK_TYPE_CHILD = 2;
    public final static int LINK_TYPE_NONE = 3;
    /**
     * Order and arrival pairs the repository reports as having no safety attempt;
     * createLinkWithUnAttempted makes them children of the current order. Refreshed by initData
     * and updateSafetyForOrderIndex only when the group has orders.
     */
    ArrayList<LinkingOrderInfo> mUnAttemptedChildLinkList;
    private SingleLiveEvent<Boolean> mSafetyCompletedLiveData;
    private SingleLiveEvent<Boolean> mWorkAtHeightUpdateLiveData;
    /**
     * Carries the list position of a row whose sub-header completion changed so the adapter can
     * redraw just that row.
     */
    private SingleLiveEvent<Integer> mNotifyAdapterLiveData;

    public SafetyVM(Application application) {
        super(application);
        mCaptureSignatureData = new SingleLiveEvent<>();
        mSafetyItemList = new SingleLiveEvent<>();
        mSafetyCompletedLiveData = new SingleLiveEvent<>();
        mWorkAtHeightUpdateLiveData = new SingleLiveEvent<>();
        mNotifyAdapterLiveData = new SingleLiveEvent<>();
        mSafetyCompleted = false;
        // Seeded with -1, which is not a row position, before any observer subscribes.
        mNotifyAdapterLiveData.setValue(-1);
    }

    /**
     * Every write in this class ends here, handing detached or newly built entities to the
     * repository in one call.
     */
    public void submitSafety(ArrayList<WorkFlowEntity> workFlowEntityList) {

        WorkFlowRepository.getInstance().saveWorkFlow(workFlowEntityList);
    }

    public void changeParent(final WorkFlowEntity child, final WorkFlowEntity oldParent, final WorkFlowEntity newParent) {

        SafetyRepository.getInstance().changeParent(child, oldParent, newParent);
    }

    /**
     * Makes child a child of parent: the link is recorded in both JSON payloads, the two records
     * are saved together and the screen switches to the child view.
     */
    public void linkToParent(WorkFlowEntity child, WorkFlowEntity parent) {
        //Link child
        Gson gson = GsonUtil.getInstance().gson;
        SafetyData childData = gson.fromJson(child.realmGet$workFlowData(), SafetyData.class);
        childData.setParentLink(new LinkingOrderInfo(parent.realmGet$orderId(), parent.realmGet$arrivalCount()));
        String childDataJson = GsonUtil.getInstance().pojoToJsonString(childData);

        //Link Parent
        SafetyData parentData = gson.fromJson(parent.realmGet$workFlowData(), SafetyData.class);
        parentData.addChildLink(new LinkingOrderInfo(child.realmGet$orderId(), child.realmGet$arrivalCount()));
        String parentDataJson = GsonUtil.getInstance().pojoToJsonString(parentData);

        ArrayList<WorkFlowEntity> workFlowEntityListToSave = new ArrayList<>();
        Realm localRealm = Realm.getDefaultInstance();

        // Edits go onto detached copies from copyFromRealm, since Realm refuses changes to managed
        // objects outside a write transaction; the repository then persists the copies.
        WorkFlowEntity parentWorkFlowEntityToSave = localRealm.copyFromRealm(parent);
        parentWorkFlowEntityToSave.realmSet$workFlowData(parentDataJson);
        parentWorkFlowEntityToSave.realmSet$attemptTime(new Date());

        WorkFlowEntity childWorkFlowEntityToSave =localRealm.copyFromRealm(child);
        childWorkFlowEntityToSave.realmSet$workFlowData(childDataJson);
        childWorkFlowEntityToSave.realmSet$attemptTime(new Date());
        // A child's completion flag mirrors the parent's data, so a child of a completed parent
        // counts as complete without answers of its own.
        childWorkFlowEntityToSave.realmSet$isComplete(parentData.isCompleted());

        workFlowEntityListToSave.add(parentWorkFlowEntityToSave);
        workFlowEntityListToSave.add(childWorkFlowEntityToSave);

        WorkFlowRepository.getInstance().saveWorkFlow(workFlowEntityListToSave);
        // The child's parsed data becomes the working data; with LINK_TYPE_CHILD set,
        // displaySafetyScreenList shows only the first row.
        mSafetyData = childData;
        mLinkType = LINK_TYPE_CHILD;
        displaySafetyScreenList();
    }

    /**
     * Chooses which order of the group should open first. For TYPE_NEP_ENT it is the order of the
     * record getNEPSafetyParentForCurrentArrival returns. Otherwise, when the repository reports
     * parents for the group, the first parent's index is used if that order is unattempted, else
     * the first unattempted order's index. Every miss yields 0, and getOrderIndex also gives 0 for
     * an unknown id, so 0 can mean either the first order or no match.
     */
    public int getParentIndexIfAny() {

        if(mOrderGroupInB.groupType == OrderGroupInB.TYPE_NEP_ENT) {
            //Order of the stop where last safety was done
            WorkFlowEntity workFlowEntity = SafetyRepository.getInstance().getNEPSafetyParentForCurrentArrival(mTotalAvailableWorkFlowEnityInfoList);
            if(workFlowEntity == null) {
                return 0;
            }

            return getOrderIndex(workFlowEntity.realmGet$orderId());
        }
        RealmResults<WorkFlowEntity> parentList = SafetyRepository.getInstance().getAllParentBetweenS2andSafety(mOrderGroupInB);

        if(!FormatUtil.isNullOrEmpty(parentList)) {
            //Return Index of First Parent Link of this Group

            String parentOrderId = parentList.get(0).realmGet$orderId();
            // Example: first parent order B is still unattempted, so B's index is returned; if B
            // was attempted but C heads the unattempted list, C's index is returned.
            if(isSafetyUnAttempted(parentOrderId)) {
                return getOrderIndex(parentOrderId);
            } else {
                String unAttemptedParentLinkOrderId = getFirstUnAttmptedOrder();
                if(!FormatUtil.isNullOrEmpty(unAttemptedParentLinkOrderId)) {
                    return getOrderIndex(unAttemptedParentLinkOrderId);
                }
            }

        }

        return 0;
    }

    /**
     * Matches order ids ignoring case; a null or empty unattempted list means nothing counts as
     * unattempted.
     */
    private boolean isSafetyUnAttempted(String orderId) {
        if(FormatUtil.isNullOrEmpty(mUnAttemptedChildLinkList)) {
            return false;
        }

        for(int i = 0; i< mUnAttemptedChildLinkList.size(); i++) {
            if(mUnAttemptedChildLinkList.get(i).getOrderId().equalsIgnoreCase(orderId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Null when the list is null or empty, otherwise the id of its first entry, so list order
     * decides which order is chosen.
     */
    private String getFirstUnAttmptedOrder() {

        if(FormatUtil.isNullOrEmpty(mUnAttemptedChildLinkList)) {
            return null;
        }

        return mUnAttemptedChildLinkList.get(0).getOrderId();
    }

    /**
     * Lets the user break the current link. A child is unlinked, given fresh question data and
     * made parent of the unattempted orders. A parent hands its children to another same-day
     * SAFETY link record and then becomes that record's child; if no other record exists nothing
     * changes. A standalone order matches neither branch.
     */
    public void modifySafety() {
        if(mLinkType == LINK_TYPE_CHILD) {
            //Current Order -> Parent Ki Child, Now link is broken
            WorkFlowEntity currentWorkFlowEntity = mTotalAvailableWorkFlowEnityInfoList.get(mCurrentOrderIndex).mWorkFlowEntity;
            WorkFlowEntity currentSafetyWorkFlow = WorkFlowRepository.getInstance().getWorkFlow(currentWorkFlowEntity.realmGet$orderId(), "SAFETY", currentWorkFlowEntity.realmGet$arrivalCount());
            // The stored SAFETY record, not the list entry, is passed so the repository works on
            // the saved link.
            SafetyRepository.getInstance().clearChildAndUnlinkFromParent(currentSafetyWorkFlow);

            mLinkType = LINK_TYPE_NONE;
            mSafetyData = new SafetyData();
            // The merged list built from the fresh data's map supplies the current question set
            // for the order that is about to become a parent.
            mlatestQuestionMap = SafetyRepository.getInstance().getLatestMergedQuestionList(mSafetyData.getSafetyQuestionMap());
            mSafetyData.setSafetyQuestionMap(mlatestQuestionMap, false);
            // Creating the links before displaySafetyScreenList sets mLinkType to
            // LINK_TYPE_PARENT, so the full question list is shown.
            createLinkWithUnAttempted();
            displaySafetyScreenList();
        } else if(mLinkType == LINK_TYPE_PARENT) {
            //Link all child with some other same day order
            //Current Order -> Parent of other orders
            WorkFlowEntity currentWorkFlowEntity = mTotalAvailableWorkFlowEnityInfoList.get(mCurrentOrderIndex).mWorkFlowEntity;
            RealmResults<WorkFlowEntity> sameDayParentWorkFlowResult = WorkFlowRepository.getInstance().getTodayLinkWorkFlowList(mOrderGroupInB, "SAFETY");

            WorkFlowEntity newWorkFlowEntity = null;
            for(int i =0; i< sameDayParentWorkFlowResult.size(); i++) {
                // The first record that differs from the current one in order id or arrival count
                // wins; a record for the same order at another arrival also qualifies.
                if(!sameDayParentWorkFlowResult.get(i).realmGet$orderId().equalsIgnoreCase(currentWorkFlowEntity.realmGet$orderId()) ||
                        sameDayParentWorkFlowResult.get(i).realmGet$arrivalCount() != currentWorkFlowEntity.realmGet$arrivalCount()) {
                    newWorkFlowEntity = sameDayParentWorkFlowResult.get(i);
                    break;
                }
            }

            if(newWorkFlowEntity != null) {
                //Move the children of the current order to the new parent
                ArrayList<LinkingOrderInfo> oldChildList = mSafetyData.getLinkedChildList();
                if(!FormatUtil.isNullOrEmpty(oldChildList)) {
                    Gson gson = GsonUtil.getInstance().gson;
                    SafetyData newParentData = gson.fromJson(newWorkFlowEntity.realmGet$workFlowData(), SafetyData.class);
                    ArrayList<WorkFlowEntity> movedWorkFlowList = new ArrayList<>();
                    Realm localRealm = Realm.getDefaultInstance();
                    for(int i = 0; i < oldChildList.size(); i++) {
                        LinkingOrderInfo childInfo = oldChildList.get(i);
                        WorkFlowEntity childWorkFlow = WorkFlowRepository.getInstance().getWorkFlow(childInfo.getOrderId(), "SAFETY", childInfo.getArrivalCount());
                        SafetyData childData = gson.fromJson(childWorkFlow.realmGet$workFlowData(), SafetyData.class);
                        childData.setParentLink(new LinkingOrderInfo(newWorkFlowEntity.realmGet$orderId(), newWorkFlowEntity.realmGet$arrivalCount()));
                        WorkFlowEntity childCopy = localRealm.copyFromRealm(childWorkFlow);
                        childCopy.realmSet$workFlowData(GsonUtil.getInstance().pojoToJsonString(childData));
                        childCopy.realmSet$isComplete(newWorkFlowEntity.realmGet$isComplete());
                        movedWorkFlowList.add(childCopy);
                        newParentData.addChildLink(new LinkingOrderInfo(childInfo.getOrderId(), childInfo.getArrivalCount()));
                    }
                    WorkFlowEntity newParentCopy = localRealm.copyFromRealm(newWorkFlowEntity);
                    newParentCopy.realmSet$workFlowData(GsonUtil.getInstance().pojoToJsonString(newParentData));
                    // The new parent's copy is saved together with all moved children in a single
                    // submitSafety call.
                    movedWorkFlowList.add(newParentCopy);
                    submitSafety(movedWorkFlowList);
                    // Re-read after the save so autoLinkChildToExistingParent parses a parent
                    // payload that already lists the moved children.
                    newWorkFlowEntity = WorkFlowRepository.getInstance().getWorkFlow(newParentCopy.realmGet$orderId(), "SAFETY", newParentCopy.realmGet$arrivalCount());
                }
                // With or without children to move, the current order then becomes a child of the
                // chosen record.
                autoLinkChildToExistingParent(newWorkFlowEntity);
            }
        }
    }

    /**
     * Entry used after an order's data is loaded. A child record is never rewritten here, because
     * its stored form is only the parent link. attemptDate carries the stored attempt time so
     * reopening an order keeps it; null stamps the current time.
     */
    public void saveSafetyData(Date attemptDate)
    {

        if(mOrderGroupInB.groupType == OrderGroupInB.TYPE_NEP_ENT) {
            saveAndLinkNEP();
            return;
        }

        Timber.d(mSafetyData.isLink() + "  saveSafetyData  " + mSafetyData.getParentLink());
        if (mSafetyData.getParentLink() != null) {
            Timber.d("saveSafetyData RETURN");
            return;
        }
        saveSafetyData(null, false, attemptDate);
    }

    /**
     * Called when one question is answered. The item's sub-header flag is read first, then the
     * answer goes into mSafetyData; a true flag posts itemPosition so that row's status redraws.
     * Saving follows the same rules as the Date overload, always with the current time.
     */
    public void saveSafetyData(QuestionInB questionInB,  SafetyListItem item, int itemPosition) {
        boolean subHeaderCompleteStatusChanged = item.isSubHeaderStatusChange();
        mSafetyData.updateSafetyQuestion(questionInB);
        if(subHeaderCompleteStatusChanged) {
            mNotifyAdapterLiveData.setValue(itemPosition);
        }

        if(mOrderGroupInB.groupType == OrderGroupInB.TYPE_NEP_ENT) {
            saveAndLinkNEP();
            return;
        }

        Timber.d(mSafetyData.isLink() + "  saveSafetyData  " + mSafetyData.getParentLink());
        if(mSafetyData.getParentLink() != null) {
            //Child Ki Files - shouldn't save
            Timber.d("saveSafetyData RETURN");
            return;
        }

        saveSafetyData(null, false, null);
    }


    /**
     * Main save; TYPE_NEP_ENT groups are redirected to saveAndLinkNEP. Builds a fresh record for
     * the current order from mSafetyData and saves it with copies of any children and, when given,
     * an updated parent copy. completeParentWorkFlowEntity supplies the completion flag for a
     * child; forceSafetyCompleteNotify posts the completion state even when it has not changed.
     */
    public void saveSafetyData(WorkFlowEntity completeParentWorkFlowEntity,  boolean forceSafetyCompleteNotify, Date attemptDate)
    {

        if(mOrderGroupInB.groupType == OrderGroupInB.TYPE_NEP_ENT) {
            saveAndLinkNEP();
            return;
        }

        ArrayList<WorkFlowEntity> workFlowEntityListToSave = new ArrayList<>();
        if(completeParentWorkFlowEntity != null) {
            workFlowEntityListToSave.add(completeParentWorkFlowEntity);
        }
        // Every save through this method marks the data acknowledged before it is serialized.
        mSafetyData.setIsAck(true);
        String jsonSafetyData = GsonUtil.getInstance().pojoToJsonString(mSafetyData);

        WorkFlowEntity workFlowEntity = mTotalAvailableWorkFlowEnityInfoList.get(mCurrentOrderIndex).mWorkFlowEntity;
        OrderInB orderInB = mTotalAvailableWorkFlowEnityInfoList.get(mCurrentOrderIndex).orderInB;

        WorkFlowEntity newWorkFlowEntity = new WorkFlowEntity(workFlowEntity.realmGet$orderId(), "SAFETY", workFlowEntity.realmGet$arrivalCount());
        newWorkFlowEntity.realmSet$workFlowData(jsonSafetyData);
        newWorkFlowEntity.setOrderDetail(orderInB);

        // A child has no answers of its own, so when a parent copy is passed its flag is used;
        // otherwise completion comes from the answers in mSafetyData.
        if(completeParentWorkFlowEntity != null) {
            newWorkFlowEntity.realmSet$isComplete(completeParentWorkFlowEntity.realmGet$isComplete());

        } else {
            newWorkFlowEntity.realmSet$isComplete(mSafetyData.isCompleted());
        }
        // isParent follows the link flag, which updateChildCompleteStatus checks before it touches
        // any child.
        newWorkFlowEntity.realmSet$isParent(mSafetyData.isLink());

        if(attemptDate == null) {
            newWorkFlowEntity.realmSet$attemptTime(new Date());
        } else {
            newWorkFlowEntity.realmSet$attemptTime(attemptDate);
        }

        //Set Status for Child
        ArrayList<WorkFlowEntity> childWorkflowList = updateChildCompleteStatus(newWorkFlowEntity);
        // Children get this record's completion flag, so a parent turning complete also completes
        // each linked child in the same save.
        workFlowEntityListToSave.addAll(childWorkflowList);


        // The current record is added last, after the parent copy and the children.
        workFlowEntityListToSave.add(newWorkFlowEntity);

        // Example: data was incomplete and the last required question is now answered, so the flag
        // flips from false to true and observers get true; an unchanged flag posts only when
        // forceSafetyCompleteNotify is set.
        if(mSafetyCompleted != newWorkFlowEntity.realmGet$isComplete() || forceSafetyCompleteNotify) {
            mSafetyCompleted = newWorkFlowEntity.realmGet$isComplete();
            mSafetyCompletedLiveData.setValue(mSafetyCompleted);
        }
        submitSafety(workFlowEntityListToSave);
        // For a standalone record this may attach the order to a same-day parent or make it parent
        // of the unattempted orders; parent and child data return at once.
        handleAutoLink();
    }

    /**
     * Returns detached copies of every linked child's stored SAFETY record carrying the parent's
     * completion flag. The child list is read from the parent's JSON payload, so the links must
     * already be in it; a non-parent or a parent with no children yields an empty list.
     */
    private ArrayList<WorkFlowEntity> updateChildCompleteStatus(WorkFlowEntity parentWorkFlowEntity) {
        ArrayList<WorkFlowEntity> allChildList = new ArrayList<>();
        if(!parentWorkFlowEntity.realmGet$isParent()) {
            return allChildList;
        }

        Gson gson = GsonUtil.getInstance().gson;
        SafetyData parentData = gson.fromJson(parentWorkFlowEntity.realmGet$workFlowData(), SafetyData.class);
        ArrayList<LinkingOrderInfo> childList = parentData.getLinkedChildList();
        if(FormatUtil.isNullOrEmpty(childList)) {
            return allChildList;
        }

        Realm localRealm = Realm.getDefaultInstance();
        for(int i =0; i< childList.size(); i++) {
            LinkingOrderInfo linkingOrderInfo = childList.get(i);
            WorkFlowEntity childWorkFlowEntity = WorkFlowRepository.getInstance().getWorkFlow(linkingOrderInfo.getOrderId(), "SAFETY", linkingOrderInfo.getArrivalCount());
            WorkFlowEntity workFlowEntityCopy = localRealm.copyFromRealm(childWorkFlowEntity);
            workFlowEntityCopy.realmSet$isComplete(parentWorkFlowEntity.realmGet$isComplete());
            allChildList.add(workFlowEntityCopy);
        }
        return allChildList;
    }

    public void notifyWorkAtHeightQues() {
        mWorkAtHeightUpdateLiveData.setValue(true);
    }

    public SingleLiveEvent<Boolean> getSafetyCompleted() {
        return mSafetyCompletedLiveData;
    }

    public SingleLiveEvent<Boolean> getWorkAtHeightUpdate() {
        return mWorkAtHeightUpdateLiveData;
    }

    public SingleLiveEvent<Integer> getNotifyAdapter() {
        return mNotifyAdapterLiveData;
    }

    /**
     * Makes the current order parent of every unattempted order other than itself. Example: group
     * A, B, C with B and C unattempted and A current gives A a parent record listing B and C, and
     * B and C child records pointing at A with A's completion flag. Orders of the group not in the
     * unattempted list keep their records.
     */
    public void createLinkWithUnAttempted() {
        ArrayList<LinkingOrderInfo> linkedChildList = new ArrayList<>();
        WorkFlowEntityAndOrderInB currentItem = mTotalAvailableWorkFlowEnityInfoList.get(mCurrentOrderIndex);
        // The current order is filtered out so it never appears as its own child.
        for(int i = 0; i< mUnAttemptedChildLinkList.size(); i++) {
            if(!mUnAttemptedChildLinkList.get(i).getOrderId().equals(currentItem.getOrderId())) {
                linkedChildList.add(mUnAttemptedChildLinkList.get(i));
            }
        }

        mSafetyData.setIsLink(true);
        mSafetyData.setLinkedChildList(linkedChildList);
        ArrayList<WorkFlowEntity> workFlowEntityListToSave = new ArrayList<>();
        String currentSafetyJson = GsonUtil.getInstance().pojoToJsonString(mSafetyData);
        for(int i = 0; i< mTotalAvailableWorkFlowEnityInfoList.size(); i++) {
            WorkFlowEntityAndOrderInB unAttemptedWorkFlowItem = mTotalAvailableWorkFlowEnityInfoList.get(i);
            WorkFlowEntity unAttemptedWorkFlowEntity =  unAttemptedWorkFlowItem.mWorkFlowEntity;
            OrderInB unAttemptedOrder = unAttemptedWorkFlowItem.orderInB;
            if(unAttemptedWorkFlowItem.getOrderId().equals(currentItem.getOrderId())) {
                //This is the one which has attempted Link
                WorkFlowEntity workFlowEntityToSave = new WorkFlowEntity(unAttemptedWorkFlowEntity.realmGet$orderId(), "SAFETY", unAttemptedWorkFlowEntity.realmGet$arrivalCount());
                workFlowEntityToSave.realmSet$workFlowData(currentSafetyJson);
                workFlowEntityToSave.setOrderDetail(unAttemptedOrder);
                workFlowEntityToSave.realmSet$isComplete(mSafetyData.isCompleted());
                workFlowEntityToSave.realmSet$attemptTime(new Date());
                workFlowEntityToSave.realmSet$isParent(true);
                // Setting the parent role here is what makes the next display show the full
                // question list.
                mLinkType = LINK_TYPE_PARENT;
                workFlowEntityListToSave.add(workFlowEntityToSave);
            } else {
                String orderId  = unAttemptedWorkFlowItem.getOrderId();
                boolean isPresent = isOrderExistInUnAttemptedChild(mUnAttemptedChildLinkList, orderId);
                if(isPresent) {
                    //Create child link json for this order
                    SafetyData childLinkSafetyData = new SafetyData();
                    childLinkSafetyData.setParentLink(new LinkingOrderInfo(currentItem.getOrderId(), currentItem.getArrivalCount()));
                    String childSafetyJson = GsonUtil.getInstance().pojoToJsonString(childLinkSafetyData);
                    WorkFlowEntity workFlowEntityToSave = new WorkFlowEntity(unAttemptedWorkFlowEntity.realmGet$orderId(), "SAFETY", unAttemptedWorkFlowEntity.realmGet$arrivalCount());
                    workFlowEntityToSave.realmSet$workFlowData(childSafetyJson);
                    workFlowEntityToSave.setOrderDetail(unAttemptedOrder);
                    // Each child starts with the parent's current completion flag and a bare link
                    // as its data.
                    workFlowEntityToSave.realmSet$isComplete(mSafetyData.isCompleted());
                    workFlowEntityToSave.realmSet$attemptTime(new Date());
                    workFlowEntityListToSave.add(workFlowEntityToSave);
                }

            }
        }
        submitSafety(workFlowEntityListToSave);
    }

    /**
     * Runs after each full save. Records that already act as parent or child are left alone. With
     * LINK_TYPE_NONE the current arrival first looks for a same-day parent to join; any other
     * standalone record becomes parent of the unattempted orders.
     */
    public void handleAutoLink() {
        if(mSafetyData.isLink() || mSafetyData.getParentLink() != null) {
            return;
        }

        if(mLinkType == LINK_TYPE_NONE) {
            WorkFlowEntity latestSafetyParentForCurrentArrival = SafetyRepository.getInstance().getLatestSafetyParentForCurrentArrival(mTotalAvailableWorkFlowEnityInfoList);
            if(latestSafetyParentForCurrentArrival != null) {
                //Same Day Parent Found - lets Link current order with this
                ArrayList<SafetyListItem> currentDisplayList = mSafetyItemList.getValue();
                if(!FormatUtil.isNullOrEmpty(currentDisplayList)) {
                    ArrayList<SafetyListItem> safetyListItems = new ArrayList<>();
                    safetyListItems.add(currentDisplayList.get(0));
                    mSafetyItemList.setValue(safetyListItems);
                }
                autoLinkChildToExistingParent(latestSafetyParentForCurrentArrival);
                return;
            }
        }

        createLinkWithUnAttempted();
    }

    /**
     * Attaches the current order as child of workFlowEntity: a new record holds only the parent
     * link and copies the parent's completion flag, and the parent's copy gains a child link. Both
     * go out in one save, mSafetyData becomes the child data and the list is trimmed to its first
     * row.
     */
    private void autoLinkChildToExistingParent(WorkFlowEntity workFlowEntity) {
        Gson gson = GsonUtil.getInstance().gson;
        SafetyData parentSafetyData = gson.fromJson(workFlowEntity.realmGet$workFlowData(), SafetyData.class);
        WorkFlowEntityAndOrderInB nextItem = mTotalAvailableWorkFlowEnityInfoList.get(mCurrentOrderIndex);

        SafetyData childLinkSafetyData = new SafetyData();
        childLinkSafetyData.setParentLink(new LinkingOrderInfo(workFlowEntity.realmGet$orderId(), workFlowEntity.realmGet$arrivalCount()));
        String safetyDataJsonWithParent = GsonUtil.getInstance().pojoToJsonString(childLinkSafetyData);
        ArrayList<WorkFlowEntity> workFlowEntityArrayList = new ArrayList<>();
        WorkFlowEntity newWorkFlowEntity = new WorkFlowEntity(nextItem.getOrderId(), "SAFETY", nextItem.getArrivalCount());
        newWorkFlowEntity.realmSet$workFlowData(safetyDataJsonWithParent);
        newWorkFlowEntity.realmSet$isComplete(workFlowEntity.realmGet$isComplete());
        newWorkFlowEntity.realmSet$attemptTime(new Date());
        workFlowEntityArrayList.add(newWorkFlowEntity);
        mLinkType = LINK_TYPE_CHILD;

        //Parent wali update
        parentSafetyData.addChildLink(new LinkingOrderInfo(nextItem.getOrderId(), nextItem.getArrivalCount()));
        String parentSafetyData2Json = GsonUtil.getInstance().pojoToJsonString(parentSafetyData);
        Realm localRealm = Realm.getDefaultInstance();
        WorkFlowEntity parentWorkFlowEntityCopy = localRealm.copyFromRealm(workFlowEntity);
        parentWorkFlowEntityCopy.realmSet$workFlowData(parentSafetyData2Json);
        workFlowEntityArrayList.add(parentWorkFlowEntityCopy);

        // From here on the save paths skip this order, since its data now carries a parent link.
        mSafetyData = childLinkSafetyData;
        //Empty besides header
        ArrayList<SafetyListItem> currentDisplayList = mSafetyItemList.getValue();
        if(!FormatUtil.isNullOrEmpty(currentDisplayList)) {
            ArrayList<SafetyListItem> safetyListItems = new ArrayList<>();
            safetyListItems.add(currentDisplayList.get(0));
            mSafetyItemList.setValue(safetyListItems);
        }
        submitSafety(workFlowEntityArrayList);
    }

    /**
     * Exact order id match; the arrival count in the entries is not compared.
     */
    private boolean isOrderExistInUnAttemptedChild(ArrayList<LinkingOrderInfo> unAttemptedChildLinkList, String orderId) {
        boolean isPresent = false;
        for(int j = 0; j<unAttemptedChildLinkList.size(); j++) {
            if(unAttemptedChildLinkList.get(j).getOrderId().equals(orderId)) {
                isPresent = true;
                break;
            }
        }
        return isPresent;
    }



    /**
     * Builds signature data from the extras "ENCODED_SIGN" and "description". postValue lets this
     * run off the main thread; observers still receive the value on the main thread.
     */
    public void handleCaptureSignatureResult(Bundle bundle) {
        String description = (String) bundle.get("description");
        SignatureData signatureData = new SignatureData();
        signatureData.setImagePath((String) bundle.get("ENCODED_SIGN"));
        signatureData.setImageDesc(description);
        mCaptureSignatureData.postValue(signatureData);
    }

    public LiveData<SignatureData> getCaptureSignatureData() {
        return mCaptureSignatureData;
    }

    /**
     * Only the question with this exact id gets a search control.
     */
    public boolean isSearchVisible(QuestionInB questionInB) {
        return "QUEST63".equals(questionInB.getId());
    }

    /**
     * Fixed set of question ids whose answers are treated as depending on each other.
     */
    public boolean isQuesInterDependent(String questionId) {
        if("QUEST105".equals(questionId) || "QUEST157".equals(questionId) || "QUEST82".equals(questionId)) {
            return true;
        }
        return false;
    }

    /**
     * Must run before any method that reads the order list. With no in-progress orders, the SAFETY
     * record list and unattempted links are not loaded and keep whatever they held before.
     */
    public void initData(WorkFlowOrderGroupInfo workFlowOrderGroupInfo) {
        mOrderGroupInB = workFlowOrderGroupInfo.orderGroupInB;


        mTotalAvailableWorkFlowEnityInfoList = WorkFlowRepository.getInstance().getInProgressWorkFlowList(mOrderGroupInB);

        if (mTotalAvailableWorkFlowEnityInfoList.size() > 0) {
            mInProgressSafetyWorkFlowList = WorkFlowRepository.getInstance().getSameArrivalAnotherWorkFlowList(mTotalAvailableWorkFlowEnityInfoList, "SAFETY");
            mUnAttemptedChildLinkList = WorkFlowRepository.getInstance().getUnAttemptedSafetyChildLinkInfo(mTotalAvailableWorkFlowEnityInfoList);
        }
    }

    /**
     * Only non-TYPE_NEP_ENT groups are reset: the link role returns to none and an empty list is
     * posted, so no rows of the previous order remain.
     */
    public void resetPrevNonNepSafetyIfAny() {
        if(mOrderGroupInB.groupType == OrderGroupInB.TYPE_NEP_ENT)  {
            return;
        }
        mLinkType = LINK_TYPE_NONE;
        ArrayList<SafetyListItem> safetyItemList = new ArrayList<>();
        mSafetyItemList.setValue(safetyItemList);
    }

    /**
     * Loads the safety data of the order at orderIndex. A stored record for the current arrival is
     * parsed and its role read from its links; without one, data is carried over from today's
     * latest arrival of the order, else from its latest arrival on any day, else it starts empty.
     * The list is then rebuilt and the data saved, which may trigger auto linking.
     */
    public void updateSafetyForOrderIndex(int orderIndex) {

        if(mOrderGroupInB.groupType == OrderGroupInB.TYPE_NEP_ENT) {
            handleNEPSafety(orderIndex);
            return;
        }

        Timber.d("updateSafetyForOrderIndex " + orderIndex);
        mSafetyCompleted = false;


        // Refreshed on every switch, because earlier saves may have added records or made orders
        // attempted.
        if (mTotalAvailableWorkFlowEnityInfoList.size() > 0) {
            mInProgressSafetyWorkFlowList = WorkFlowRepository.getInstance().getSameArrivalAnotherWorkFlowList(mTotalAvailableWorkFlowEnityInfoList, "SAFETY");
            mUnAttemptedChildLinkList = WorkFlowRepository.getInstance().getUnAttemptedSafetyChildLinkInfo(mTotalAvailableWorkFlowEnityInfoList);
        }
        mCurrentOrderIndex = orderIndex;
        ArrayList<SafetyListItem> safetyItemList = new ArrayList<>();
        // An empty list is posted first, so the screen is cleared even if loading stops early.
        mSafetyItemList.setValue(safetyItemList);

        Timber.d("mTotalAvailableWorkFlowEnityInfoList " + mTotalAvailableWorkFlowEnityInfoList);

        if(mTotalAvailableWorkFlowEnityInfoList == null || mTotalAvailableWorkFlowEnityInfoList.size() == 0) {
            mSafetyItemList.setValue(safetyItemList);
            Timber.d("safetyItemList " + safetyItemList.size());
            return;
        }

        WorkFlowEntity workFlowEntity = mTotalAvailableWorkFlowEnityInfoList.get(mCurrentOrderIndex).mWorkFlowEntity;
        String orderId = workFlowEntity.realmGet$orderId();

        WorkFlowEntity defaultWorkFlowEntity = getSafetyWorkFlowEntity(orderId);

        Date attemptDate = null;
        mLinkType = LINK_TYPE_NONE;
        Gson gson = GsonUtil.getInstance().gson;
        // Example: the order has no record for this arrival but was done earlier today at another
        // arrival; that record is taken over through handleSameDayNextArrival.
        if (defaultWorkFlowEntity == null) {
            //No safety for this arrival yet: take over today's latest arrival of this order if there is one,
            //else migrate the latest arrival of this order to this one

            WorkFlowEntity sameDayNextArrivalWorkFlow = WorkFlowRepository.getInstance().getTodayWorkFlowDataForLatestArrival(orderId, "SAFETY");

            if(sameDayNextArrivalWorkFlow != null) {
                handleSameDayNextArrival(workFlowEntity, sameDayNextArrivalWorkFlow);
            } else {
                //Fetch the next Arrival
                WorkFlowEntity workFlowEntityForLatestArrival = WorkFlowRepository.getInstance().getWorkFlowDataForLatestArrival(orderId, "SAFETY");
                if(workFlowEntityForLatestArrival != null) {
                    //Migrate to curent Order
                    handleNextDayNextArrival(workFlowEntity, workFlowEntityForLatestArrival);
                } else {
                    mSafetyData = new SafetyData();
                }
            }
        } else {
            // Passing the stored attempt time on to the save keeps reopening an order from
            // restamping it as freshly attempted.
            attemptDate = defaultWorkFlowEntity.realmGet$attemptTime();
            mSafetyData = gson.fromJson(defaultWorkFlowEntity.realmGet$workFlowData(), SafetyData.class);
            // A stored parent reads as LINK_TYPE_PARENT, a stored child as LINK_TYPE_CHILD,
            // anything else stays standalone.
            if (mSafetyData.isLink()) {
                mLinkType = LINK_TYPE_PARENT;
            } else if (mSafetyData.getParentLink() != null) {
                mLinkType = LINK_TYPE_CHILD;
            }
        }

        // Display runs before the save so mSafetyData already holds the merged question map when
        // it is written.
        displaySafetyScreenList();
        saveSafetyData(attemptDate);
    }

    /**
     * Takes over today's record from another arrival of the same order. Standalone data is kept
     * and saved with a forced completion notice. A child's data is kept and the current arrival is
     * added to the parent's child list, saved alongside. A parent is not shared: only its
     * questions and work-at-height flag are copied into fresh data, which is saved and may then be
     * linked by handleAutoLink.
     */
    private void handleSameDayNextArrival(WorkFlowEntity workFlowEntity, WorkFlowEntity sameDayNextArrivalWorkFlow) {
        Gson gson = GsonUtil.getInstance().gson;
        SafetyData safetyDataParsed = gson.fromJson(sameDayNextArrivalWorkFlow.realmGet$workFlowData(), SafetyData.class);
        if(!safetyDataParsed.isLink()) {
            //May be Parent or Standalone
            LinkingOrderInfo parentLink = safetyDataParsed.getParentLink();
            mSafetyData = safetyDataParsed;
            if(parentLink != null) {
                //Child
                mLinkType = LINK_TYPE_CHILD;
                WorkFlowEntity parentWorkFlow= WorkFlowRepository.getInstance().getWorkFlow(parentLink.getOrderId(), "SAFETY", parentLink.getArrivalCount());
                SafetyData parentSafetyData = GsonUtil.getInstance().gson.fromJson(parentWorkFlow.realmGet$workFlowData(), SafetyData.class);
                parentSafetyData.addChildLink(new LinkingOrderInfo(workFlowEntity.realmGet$orderId(), workFlowEntity.realmGet$arrivalCount()));
                String parentJson = GsonUtil.getInstance().pojoToJsonString(parentSafetyData);
                Realm localRealm = Realm.getDefaultInstance();
                WorkFlowEntity parentWorkFlowCopy =localRealm.copyFromRealm(parentWorkFlow);
                parentWorkFlowCopy.realmSet$workFlowData(parentJson);
                // The parent copy is saved with the child record; the child's completion flag
                // comes from that parent, and passing true posts the state even if unchanged.
                saveSafetyData(parentWorkFlowCopy, true, null);
            } else {
                //Standalone
                saveSafetyData(null, true, null);
            }
        } else {
            //Copy Whatever list he has set & signature none & trigger a save
            mSafetyData = new SafetyData();
            mSafetyData.setSafetyQuestionMap(safetyDataParsed.getSafetyQuestionMap(), safetyDataParsed.isWorkAtHeight());
            saveSafetyData(null);
        }
    }
    /**
     * Carries data from the order's latest arrival on another day. Standalone data is kept without
     * its signature; a former child starts empty because its old link is not carried over; a
     * former parent gives only its questions and work-at-height flag, again without a signature.
     * Each case saves with the current time.
     */
    private void handleNextDayNextArrival(WorkFlowEntity workFlowEntity, WorkFlowEntity nextDayNextArrivalWorkFlow) {
        Gson gson = GsonUtil.getInstance().gson;
        SafetyData safetyDataParsed = gson.fromJson(nextDayNextArrivalWorkFlow.realmGet$workFlowData(), SafetyData.class);
        if(!safetyDataParsed.isLink()) {
            //May be Parent or Standalone or Child of some Other
            LinkingOrderInfo parentLink = safetyDataParsed.getParentLink();

            if(parentLink == null) {
                //Standalone or Parent
                mSafetyData = safetyDataParsed;
                mSafetyData.removeSignature();
                saveSafetyData(null);
            } else {
                //Old One has a parent link, we can create a new one
                mSafetyData = new SafetyData();
                saveSafetyData(null);
            }

        } else {
            //Parent - Copy Whatever list he has set
            mSafetyData = new SafetyData();
            mSafetyData.setSafetyQuestionMap(safetyDataParsed.getSafetyQuestionMap(), safetyDataParsed.isWorkAtHeight());
            mSafetyData.removeSignature();

            saveSafetyData(null);
        }

    }

    /**
     * Loads the in-progress orders of the given group and reports whether the order at
     * getParentIndexIfAny has a SAFETY record for its arrival. That index is computed from the
     * fields set by initData and then used on the freshly loaded list; an empty group gives false.
     */
    public boolean isCurrentSafetyAcknowledged(OrderGroupInB orderGroupInB) {
        ArrayList<WorkFlowEntityAndOrderInB> totalAvailableWorkFlowEnityInfoList = WorkFlowRepository.getInstance().getInProgressWorkFlowList(orderGroupInB);
        if (totalAvailableWorkFlowEnityInfoList.size() > 0) {
            RealmResults<WorkFlowEntity> inProgressSafetyWorkFlowList = WorkFlowRepository.getInstance().getSameArrivalAnotherWorkFlowList(totalAvailableWorkFlowEnityInfoList, "SAFETY");
            int parentIndex = getParentIndexIfAny();
            WorkFlowEntity workFlowEntity = getSafetyWorkFlow(inProgressSafetyWorkFlowList, totalAvailableWorkFlowEnityInfoList.get(parentIndex).getOrderId());
            return workFlowEntity != null;
        } else {
            return false;
        }
    }

    /**
     * True when the order at index has a record in the SAFETY list loaded by initData or the last
     * order switch.
     */
    public boolean isSafetyAcknowledged(int index) {
        String orderId = mTotalAvailableWorkFlowEnityInfoList.get(index).getOrderId();
        WorkFlowEntity workFlowEntity = getSafetyWorkFlow(mInProgressSafetyWorkFlowList, orderId);
        return workFlowEntity != null;
    }

    public void displaySafetyScreenList() {


        ArrayList<SafetyListItem> safetyItemList = new ArrayList<>();
        Timber.d("displaySafetyScreenList for safety listType --> " + mLinkType);
        mlatestQuestionMap = SafetyRepository.getInstance().getLatestMergedQuestionList(mSafetyData.getSafetyQuestionMap());

        mlatestQuestionMap = SafetyRepository.getInstance().updateAutoGeneratePermitInMap(getApplication(),
                mTotalAvailableWorkFlowEnityInfoList.get(mCurrentOrderIndex), mlatestQuestionMap);

        mSafetyData.setSafetyQuestionMap(mlatestQuestionMap, mSafetyData.isWorkAtHeight());
        // Completion is recomputed from the merged data here without posting to
        // mSafetyCompletedLiveData.
        mSafetyCompleted = mSafetyData.isCompleted();

        SafetyListItem safetyListItem = new SafetyListItem(this);
        safetyListItem.setViewType(12);
        safetyItemList.add(safetyListItem);

        if(mLinkType == LINK_TYPE_CHILD) {
            mSafetyItemList.setValue(safetyItemList);
            return;
        }

        safetyListItem = new SafetyListItem(this);
        safetyListItem.setViewType(13);
        safetyItemList.add(safetyListItem);


        String previousStartKey = null;
        Set<String> safetyQuestionKeySet = mlatestQuestionMap.keySet();
        // Header rows follow key order, and only a change from the previous key's header starts a
        // new row. Example: keys a.b.x, a.b.y, a.c.z give headers a.b and a.c. A key with fewer
        // than two dot parts gets no header.
        for(String safetyQuestKey : safetyQuestionKeySet) {
            String[] split = safetyQuestKey.split("\\.");
            if(split.length < 2) {
                continue;
            }
            String firstHeaderKey = split[0] + "." + split[1];
            if(previousStartKey != null && previousStartKey.equals(firstHeaderKey)) {
                continue;
            }
            previousStartKey = firstHeaderKey;
            SafetyListItem safetyListItemHeader = new SafetyListItem(this);
            safetyListItemHeader.setViewType(0);
            SafetyHeaderViewInfo safetyHeaderViewInfo = new SafetyHeaderViewInfo(1, firstHeaderKey, this);
            safetyListItemHeader.setSafetyHeaderViewInfo(safetyHeaderViewInfo);

            safetyListItemHeader.setHeaderTxt(SafetyRepository.getInstance().getSafetyHeaderLabelByKey(firstHeaderKey), firstHeaderKey);
            safetyItemList.add(safetyListItemHeader);
        }


        // Applies the work-at-height flag to the required status of questions under those headers
        // before the list is posted.
        handleWorkAtHeightEnable(safetyItemList, mSafetyData.isWorkAtHeight());
        mSafetyItemList.setValue(safetyItemList);

        Timber.d("safetyItemList " + safetyItemList.size());
    }

    public LiveData<ArrayList<SafetyListItem>> getSafetyList() {
        return mSafetyItemList;
    }


    /**
     * Exact order id match against the SAFETY records loaded for the current arrivals; null when
     * the order has none.
     */
    private WorkFlowEntity getSafetyWorkFlowEntity(String orderId) {

        for(int i =0; i<mInProgressSafetyWorkFlowList.size(); i++) {
            if(mInProgressSafetyWorkFlowList.get(i).realmGet$orderId().equals(orderId)) {
                return mInProgressSafetyWorkFlowList.get(i);
            }
        }

        return null;
    }

    public SafetyData getSafetyData() {
        return mSafetyData;
    }

    public RealmResults<WorkFlowEntity> getInProgressSafetyWorkFlowList() {
        return mInProgressSafetyWorkFlowList;
    }

    public ArrayList<WorkFlowEntityAndOrderInB> getInProgressWorkFlowList() {
        return mTotalAvailableWorkFlowEnityInfoList;
    }


    /**
     * First main-header row (view type 0) with this key, or -1.
     */
    private int getSafeyHeaderIndex(ArrayList<SafetyListItem> safetyListItems, String headerKey) {

        for (int i = 0; i < safetyListItems.size(); i++) {
            SafetyListItem safetyListItem = safetyListItems.get(i);
            boolean isHeader = safetyListItem.getViewType() == 0;
            if (isHeader) {
                if (safetyListItem.getSafetyHeaderViewInfo().getHeaderKey().equals(headerKey)) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * First sub-header row (view type 1) with this key in the posted list, or -1.
     */
    private int getSafeySubHeaderIndex(String headerKey) {

        ArrayList<SafetyListItem> safetyListItemsCopy = mSafetyItemList.getValue();

        for (int i = 0; i < safetyListItemsCopy.size(); i++) {
            SafetyListItem safetyListItem = safetyListItemsCopy.get(i);
            boolean isSubHeader = (safetyListItem.getViewType() == 1) ? true : false;
            if (isSubHeader) {
                if (safetyListItem.getSafetyHeaderViewInfo().getHeaderKey().equals(headerKey)) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Inserts one sub-header row (view type 1) per matching question key, in map order, directly
     * below the header row. Example: header a.b at row 2 with keys a.b.x and a.b.y gives
     * sub-headers at rows 3 and 4 and shifts later rows down by two.
     */
    private void onHeaderExpand(String headerKey) {

        ArrayList<SafetyListItem> safetyListItemsCopy = mSafetyItemList.getValue();
        int itemPosition = getSafeyHeaderIndex(safetyListItemsCopy, headerKey);


        Set<String> safetySubHeaderKeySet = mSafetyData.getSafetyQuestionMap().keySet();
        for (String subHeaderKey : safetySubHeaderKeySet) {
            String[] split = subHeaderKey.split("\\.");
            if (split.length >= 2) {
                String firstHeaderKey = split[0] + "." + split[1];
                if (!firstHeaderKey.equals(headerKey)) {
                    continue;
                }
            }

            SafetyListItem safetySubHeaderItem = new SafetyListItem(this);
            safetySubHeaderItem.setHeaderTxt(SafetyRepository.getInstance().getSafetyHeaderLabelByKey(subHeaderKey), subHeaderKey);
            SafetyHeaderViewInfo safetyHeaderViewInfo = new SafetyHeaderViewInfo(2, subHeaderKey, this);
            safetySubHeaderItem.setSafetyHeaderViewInfo(safetyHeaderViewInfo);
            safetySubHeaderItem.setViewType(1);
            itemPosition++;
            safetyListItemsCopy.add(itemPosition, safetySubHeaderItem);

        }

        mSafetyItemList.setValue(safetyListItemsCopy);

    }

    /**
     * Removes every row below the header up to the next main-header row or the end, which also
     * drops any expanded sub-headers and their questions.
     */
    private void onHeaderCollapse(String headerKey) {

        ArrayList<SafetyListItem> safetyListItemsCopy = mSafetyItemList.getValue();
        int parentHeaderIndex = getSafeyHeaderIndex(safetyListItemsCopy, headerKey);

        if (parentHeaderIndex == -1) {
            return;
        }
        parentHeaderIndex++;
        for (int i = parentHeaderIndex; i < safetyListItemsCopy.size(); i++) {
            SafetyListItem safetyListItem = safetyListItemsCopy.get(i);

            boolean isSafetyQuestionItem = safetyListItem.getViewType() == 0 ? false : true;
            //Previous header is done, Next Header Started
            if (!isSafetyQuestionItem) {
                break;
            }
            // Always removes at the row after the header and steps i back, so the loop reads the
            // row that shifted into that place. Example: a header at 2 with three rows below
            // removes row 3 three times and stops when the next header reaches row 3.
            safetyListItemsCopy.remove(parentHeaderIndex);
            i--;

        }

        mSafetyItemList.setValue(safetyListItemsCopy);

    }

    /**
     * Marks the questions shown under a main header as required ("1") or not ("0"). It walks rows
     * from just below the header until the next main header, skipping sub-header rows, rows
     * without question data and READONLY questions. Only rows currently inserted are touched, and
     * the list is posted again afterwards.
     */
    public void setRequiredEnabledForHeader(ArrayList<SafetyListItem> safetyListItems, String headerKey, Boolean reqEnable) {

        String reqString = reqEnable ? "1" : "0";
        int parentHeaderIndex = getSafeyHeaderIndex(safetyListItems, headerKey);

        if (parentHeaderIndex == -1) {
            return;
        }
        parentHeaderIndex++;
        for (int i = parentHeaderIndex; i < safetyListItems.size(); i++) {
            SafetyListItem safetyListItem = safetyListItems.get(i);

            boolean isSafetyQuestionItem = safetyListItem.getViewType() == 0 ? false : true;
            if (isSafetyQuestionItem) {

                if(safetyListItem.getViewType() == 1) {
                    continue;
                }

                SafetyQuestionViewInfo safetyQuestionViewInfo = safetyListItem.getSafetyQuestionViewInfo();
                if (safetyQuestionViewInfo != null) {
                    QuestionInB questionInB = safetyQuestionViewInfo.safetyQuestionInB;
                    if(!questionInB.getType().equals("READONLY")) {
                        questionInB.setReq(reqString);
                    }
                }
            } else {
                //Previous header is done
                break;
            }

        }

        mSafetyItemList.setValue(safetyListItems);

    }

    public ArrayList<SafetyListItem> getCurrentSafetyList() {
        return mSafetyItemList.getValue();
    }

    /**
     * Applies reqEnable to each header key listed in QuestionInB.WORK_AT_HEIGHT_MAIN_HEADER_KEY.
     */
    public void handleWorkAtHeightEnable(ArrayList<SafetyListItem> safetyListItems, Boolean reqEnable) {
        List<String> workAtHeightFields = Arrays.asList(QuestionInB.WORK_AT_HEIGHT_MAIN_HEADER_KEY);
        for(int i =0; i<workAtHeightFields.size(); i++) {
            setRequiredEnabledForHeader(safetyListItems, workAtHeightFields.get(i), reqEnable);
        }
    }

    /**
     * Inserts question rows below a sub-header. Before the first question whose row reports view
     * type 3, a select-all row (view type 11) is inserted with that question's values, group and
     * the select_all label. When every adjacent pair of RADIO questions with non-empty answers
     * agrees, the select-all row takes the answer of the question directly below it.
     */
    private void onSubHeaderExpand(String headerKey) {

        ArrayList<SafetyListItem> safetyListItemsCopy = mSafetyItemList.getValue();
        int itemPosition = getSafeySubHeaderIndex(headerKey);

        ArrayList<QuestionInB> questionList = mSafetyData.getSafetyQuestionMap().get(headerKey);
        boolean isSelectAllAdded = false;
        int selectAllTypeItemPosition = -1;
        boolean allQuesRadio = true;

        for (int i = 0; i < questionList.size(); i++) {
            QuestionInB questionInB = questionList.get(i);
            SafetyQuestionViewInfo safetyQuestionViewInfo = new SafetyQuestionViewInfo(questionInB, this);
            safetyQuestionViewInfo.setSubHeaderKey(headerKey, i);
            SafetyListItem safetyQuestionItem = new SafetyListItem(this);
            safetyQuestionItem.setSafetyQuestionViewInfo(safetyQuestionViewInfo);


            if(safetyQuestionItem.getViewType() == 3 && !isSelectAllAdded) {
                itemPosition++;
                isSelectAllAdded = true;
                SafetyListItem safetyListItemSelectAll = new SafetyListItem(this);
                SelectAllViewInfo selectAllViewInfo = new SelectAllViewInfo();
                selectAllViewInfo.setValues(questionInB.getValue());
                selectAllViewInfo.setDescriptionTxt(getApplication().getResources().getString(R.string.select_all));
                selectAllViewInfo.setGroupId(questionInB.getGroup());
                safetyListItemSelectAll.setSelectAllViewInfo(selectAllViewInfo);
                safetyListItemSelectAll.setViewType(11);
                safetyListItemsCopy.add(itemPosition, safetyListItemSelectAll);
                selectAllTypeItemPosition = itemPosition;

            }
            itemPosition++;
            safetyListItemsCopy.add(itemPosition, safetyQuestionItem);

            if(selectAllTypeItemPosition != -1) {

                // Pairs are compared only once the select-all row exists, and an empty answer on
                // either side skips the pair. Example: answers Yes, Yes, empty keep the match,
                // while Yes then No clears it.
                if(i< questionList.size() -1) {
                    QuestionInB questionInB1 = questionList.get(i);
                    QuestionInB questionInB2 = questionList.get(i + 1);
                    if (questionInB1.getType().equals("RADIO") && questionInB2.getType().equals("RADIO")) {
                        String prevAnswer = questionList.get(i).getAnswer();
                        String currentAnswer = questionList.get(i + 1).getAnswer();
                        if (!FormatUtil.isNullOrEmpty(prevAnswer) && !FormatUtil.isNullOrEmpty(currentAnswer)) {
                            allQuesRadio = allQuesRadio && prevAnswer.equals(currentAnswer);
                        }
                    }
                }
            }

       }
        if(allQuesRadio && selectAllTypeItemPosition != -1) {
            //Select All Item is Added, give it the answer of the first question after it
            int firstItemAfterQue = selectAllTypeItemPosition + 1;
            // The row right after the select-all row is the question that caused it to be
            // inserted.
            SafetyListItem firstQuestionItem = safetyListItemsCopy.get(firstItemAfterQue);
            String firstQuestionAnswer = firstQuestionItem.getSafetyQuestionViewInfo().safetyQuestionInB.getAnswer();
            safetyListItemsCopy.get(selectAllTypeItemPosition).getSelectAllViewInfo().setAnswer(firstQuestionAnswer);
        }
        mSafetyItemList.setValue(safetyListItemsCopy);
    }



    /**
     * Removes the question and select-all rows under a sub-header, stopping at the next sub-header
     * or main header; removing at i and stepping i back keeps the loop on the shifted row.
     */
    private void onSubHeaderCollapse(String headerKey) {

        int parentSubHeaderIndex = getSafeySubHeaderIndex(headerKey);

        if (parentSubHeaderIndex == -1) {
            return;
        }

        ArrayList<SafetyListItem> safetyListItemsCopy = mSafetyItemList.getValue();
        for (int i = parentSubHeaderIndex + 1; i < safetyListItemsCopy.size(); i++) {
            SafetyListItem safetyListItem = safetyListItemsCopy.get(i);

            if (safetyListItem.getViewType() == 1 ||
                    safetyListItem.getViewType() == 0) {
                //Previous header is done, Next Header Started
                break;
            }
            safetyListItemsCopy.remove(i);
            i--;
        }

        mSafetyItemList.setValue(safetyListItemsCopy);

    }

    /**
     * Header type 1 is a main header and any other value a sub-header; the view info's expanded
     * state chooses insertion or removal.
     */
    public void handleSafetyHeaderClicked(SafetyHeaderViewInfo safetyHeaderViewInfo) {
        if (safetyHeaderViewInfo.getHeaderType() == 1) {
            if (safetyHeaderViewInfo.isExpanded()) {
                onHeaderExpand(safetyHeaderViewInfo.getHeaderKey());
            } else {
                onHeaderCollapse(safetyHeaderViewInfo.getHeaderKey());
            }
        } else {
            if (safetyHeaderViewInfo.isExpanded()) {
                onSubHeaderExpand(safetyHeaderViewInfo.getHeaderKey());
            } else {
                onSubHeaderCollapse(safetyHeaderViewInfo.getHeaderKey());
            }
        }
    }



    public int getLinkType() {
        return mLinkType;
    }

    public OrderGroupInB getOrderGroupInB() {
        return mOrderGroupInB;
    }

    /**
     * Reflects the last computed completion, updated on display and on each save.
     */
    public boolean isSafetyCompleted() {
        return mSafetyCompleted;
    }

    /**
     * Returns 0 for an id not in the group, the same as for the first order.
     */
    private int getOrderIndex(String orderId) {
        for(int i = 0; i< mTotalAvailableWorkFlowEnityInfoList.size(); i++) {
            String order = mTotalAvailableWorkFlowEnityInfoList.get(i).getOrderId();
            if(order.equals(orderId)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Null for a null or empty list; otherwise the first record whose order id matches exactly.
     */
    public WorkFlowEntity getSafetyWorkFlow(RealmResults<WorkFlowEntity> inProgressSafetyWorkFlowList, String orderId) {
        if(FormatUtil.isNullOrEmpty(inProgressSafetyWorkFlowList)) {
            return null;
        }
        for(int i = 0 ; i< inProgressSafetyWorkFlowList.size(); i++) {
            if(inProgressSafetyWorkFlowList.get(i).realmGet$orderId().equals(orderId)) {
                return inProgressSafetyWorkFlowList.get(i);
            }
        }
        return null;
    }

    /**
     * TYPE_NEP_ENT counterpart of updateSafetyForOrderIndex in which the current order always acts
     * as parent. Without a stored record it takes the first parent the repository returns, moves
     * the current index to that parent's order and reuses its data, dropping the signature unless
     * the parent was attempted today. saveAndLinkNEP then links every other order of the group to
     * it.
     */
    public void handleNEPSafety(int orderIndex) {
        Timber.d("handleNEPSafety ");
        mSafetyCompleted = false;


        if (mTotalAvailableWorkFlowEnityInfoList.size() > 0) {
            mInProgressSafetyWorkFlowList = WorkFlowRepository.getInstance().getSameArrivalAnotherWorkFlowList(mTotalAvailableWorkFlowEnityInfoList, "SAFETY");
        }
        mCurrentOrderIndex = orderIndex;
        ArrayList<SafetyListItem> safetyItemList = new ArrayList<>();

        Timber.d("mTotalAvailableWorkFlowEnityInfoList " + mTotalAvailableWorkFlowEnityInfoList);

        if(mTotalAvailableWorkFlowEnityInfoList == null || mTotalAvailableWorkFlowEnityInfoList.size() == 0) {
            mSafetyItemList.setValue(safetyItemList);
            Timber.d("safetyItemList " + safetyItemList.size());
            return;
        }

        WorkFlowEntity workFlowEntity = mTotalAvailableWorkFlowEnityInfoList.get(mCurrentOrderIndex).mWorkFlowEntity;
        String orderId = workFlowEntity.realmGet$orderId();

        WorkFlowEntity defaultWorkFlowEntity = getSafetyWorkFlowEntity(orderId);
        // Set before loading because saveAndLinkNEP always writes the current order as parent.
        mLinkType = LINK_TYPE_PARENT;
        Gson gson = GsonUtil.getInstance().gson;
        if (defaultWorkFlowEntity == null) {
            //Fetch latest NEP parent
            RealmResults<WorkFlowEntity> allNepParentsResult = SafetyRepository.getInstance().getNEPSafetyLatestParent(mTotalAvailableWorkFlowEnityInfoList);

            if(!FormatUtil.isNullOrEmpty(allNepParentsResult)) {
                WorkFlowEntity latestParent = allNepParentsResult.first();
                // getOrderIndex gives 0 when the parent's order is not in the group.
                mCurrentOrderIndex = getOrderIndex(latestParent.realmGet$orderId());
                mSafetyData = gson.fromJson(latestParent.realmGet$workFlowData(), SafetyData.class);
                // Example: attempted yesterday, the signature is removed so it must be signed
                // again; attempted today, it is kept.
                if(!DateUtils.isToday(latestParent.realmGet$attemptTime().getTime())) {
                    mSafetyData.removeSignature();
                }

            } else {
                mSafetyData = new SafetyData();
            }

        } else {
            mSafetyData = gson.fromJson(defaultWorkFlowEntity.realmGet$workFlowData(), SafetyData.class);
        }

        displaySafetyScreenList();

        saveAndLinkNEP();
    }

    /**
     * Writes the current order as parent of every other order in the group, not only unattempted
     * ones. Example: group A, B, C with B current gives B the full data and child links to A and
     * C, and A and C bare links to B with B's completion flag. Completion is posted when it
     * changed, then all records are saved at once.
     */
    public void saveAndLinkNEP() {
         ArrayList<LinkingOrderInfo> linkedChildList = new ArrayList<>();
        WorkFlowEntityAndOrderInB currentItem = mTotalAvailableWorkFlowEnityInfoList.get(mCurrentOrderIndex);
        for(int i = 0; i< mTotalAvailableWorkFlowEnityInfoList.size(); i++) {
            if(!mTotalAvailableWorkFlowEnityInfoList.get(i).getOrderId().equals(currentItem.getOrderId())) {
                WorkFlowEntityAndOrderInB workFlowEntityAndOrderInB = mTotalAvailableWorkFlowEnityInfoList.get(i);
                LinkingOrderInfo linkingOrderInfo = new LinkingOrderInfo(workFlowEntityAndOrderInB.getOrderId(), workFlowEntityAndOrderInB.getArrivalCount());
                linkedChildList.add(linkingOrderInfo);
            }
        }

        mSafetyData.setIsLink(true);
        mSafetyData.setIsAck(true);
        mSafetyData.setLinkedChildList(linkedChildList);
        ArrayList<WorkFlowEntity> workFlowEntityListToSave = new ArrayList<>();
        String currentSafetyJson = GsonUtil.getInstance().pojoToJsonString(mSafetyData);
        for(int i = 0; i< mTotalAvailableWorkFlowEnityInfoList.size(); i++) {
            WorkFlowEntityAndOrderInB unAttemptedWorkFlowItem = mTotalAvailableWorkFlowEnityInfoList.get(i);
            WorkFlowEntity unAttemptedWorkFlowEntity =  unAttemptedWorkFlowItem.mWorkFlowEntity;
            OrderInB unAttemptedOrder = unAttemptedWorkFlowItem.orderInB;
            if(unAttemptedWorkFlowItem.getOrderId().equals(currentItem.getOrderId())) {
                //This is the one which has attempted Link
                WorkFlowEntity workFlowEntityToSave = new WorkFlowEntity(unAttemptedWorkFlowEntity.realmGet$orderId(), "SAFETY", unAttemptedWorkFlowEntity.realmGet$arrivalCount());
                workFlowEntityToSave.realmSet$workFlowData(currentSafetyJson);
                workFlowEntityToSave.setOrderDetail(unAttemptedOrder);
                workFlowEntityToSave.realmSet$isComplete(mSafetyData.isCompleted());
                workFlowEntityToSave.realmSet$attemptTime(new Date());
                workFlowEntityToSave.realmSet$isParent(true);
                mLinkType = LINK_TYPE_PARENT;
                workFlowEntityListToSave.add(workFlowEntityToSave);
            } else {
                //Create child link json for this order
                SafetyData childLinkSafetyData = new SafetyData();
                childLinkSafetyData.setParentLink(new LinkingOrderInfo(currentItem.getOrderId(), currentItem.getArrivalCount()));
                String childSafetyJson = GsonUtil.getInstance().pojoToJsonString(childLinkSafetyData);
                WorkFlowEntity workFlowEntityToSave = new WorkFlowEntity(unAttemptedWorkFlowEntity.realmGet$orderId(), "SAFETY", unAttemptedWorkFlowEntity.realmGet$arrivalCount());
                workFlowEntityToSave.realmSet$workFlowData(childSafetyJson);
                workFlowEntityToSave.setOrderDetail(unAttemptedOrder);
                workFlowEntityToSave.realmSet$isComplete(mSafetyData.isCompleted());
                workFlowEntityToSave.realmSet$attemptTime(new Date());
                workFlowEntityListToSave.add(workFlowEntityToSave);


            }
        }

        if(mSafetyCompleted != mSafetyData.isCompleted()) {
            mSafetyCompleted = mSafetyData.isCompleted();
            mSafetyCompletedLiveData.setValue(mSafetyCompleted);
        }
        submitSafety(workFlowEntityListToSave);
    }

    /**
     * Same handling as handleSameDayNextArrival, except that in the child case the parent copy is
     * also stamped with the current attempt time.
     */
    private void handleNEPNextArrival(WorkFlowEntity workFlowEntity, WorkFlowEntity nextArrivalWorkFlow) {
        Gson gson = GsonUtil.getInstance().gson;
        SafetyData safetyDataParsed = gson.fromJson(nextArrivalWorkFlow.realmGet$workFlowData(), SafetyData.class);
        if(!safetyDataParsed.isLink()) {
            //May be Parent or Standalone
            LinkingOrderInfo parentLink = safetyDataParsed.getParentLink();
            mSafetyData = safetyDataParsed;
            if(parentLink != null) {
                //Child
                mLinkType = LINK_TYPE_CHILD;
                WorkFlowEntity parentWorkFlow = WorkFlowRepository.getInstance().getWorkFlow(parentLink.getOrderId(), "SAFETY", parentLink.getArrivalCount());
                SafetyData parentSafetyData = GsonUtil.getInstance().gson.fromJson(parentWorkFlow.realmGet$workFlowData(), SafetyData.class);
                OrderRepository.getInstance().getOrderEntityByOrderId(workFlowEntity.realmGet$orderId());
                parentSafetyData.addChildLink(new LinkingOrderInfo(workFlowEntity.realmGet$orderId(), workFlowEntity.realmGet$arrivalCount()));
                String parentJson = GsonUtil.getInstance().pojoToJsonString(parentSafetyData);
                Realm localRealm = Realm.getDefaultInstance();
                WorkFlowEntity parentWorkFlowCopy = localRealm.copyFromRealm(parentWorkFlow);
                parentWorkFlowCopy.realmSet$workFlowData(parentJson);
                parentWorkFlowCopy.realmSet$attemptTime(new Date());
                saveSafetyData(parentWorkFlowCopy, true, null);
            } else {
                //Standalone
                saveSafetyData(null, true, null);
            }
        } else {
            //Copy Whatever list he has set & trigger a save
            mSafetyData = new SafetyData();
            mSafetyData.setSafetyQuestionMap(safetyDataParsed.getSafetyQuestionMap(), safetyDataParsed.isWorkAtHeight());
            saveSafetyData(null);
        }
    }

    //Returns 3 if a required question is unanswered, 1 if required questions exist and all are answered, else 2
    public int getSafetyCompleteStatusForHeaderKey(String headerKey, int headerType) {
        // Type 2 checks one sub-header's questions, type 1 all sub-headers whose first two key
        // parts equal headerKey. A required non-READONLY question is unanswered when it is a
        // SIGNATURE without signature data or any other type with an empty answer. READONLY
        // questions marked required still add to the count, so a header whose only required
        // question is READONLY returns 1. Null data or map, or another header type, returns 2.
        SafetyData safetyData = mSafetyData;
        if(safetyData != null && safetyData.getSafetyQuestionMap() != null) {
            if(headerType == 2) {
                ArrayList<QuestionInB> questionList = mSafetyData.getSafetyQuestionMap().get(headerKey);
                int requiredCount = 0;
                for(int i = 0; i < questionList.size(); i++) {
                    QuestionInB questionInB = questionList.get(i);
                    if(!questionInB.getType().equals("READONLY") && questionInB.getReq().equals("1") && (questionInB.getType().equals("SIGNATURE")
                            ? questionInB.getSignatureData() == null : FormatUtil.isNullOrEmpty(questionInB.getAnswer()))) {
                        return 3;
                    }
                    if(questionInB.getReq().equals("1")) {
                        requiredCount++;
                    }
                }
                if(requiredCount > 0) {
                    return 1;
                }
            } else if(headerType == 1) {
                int requiredCount = 0;
                for(String subHeaderKey : mSafetyData.getSafetyQuestionMap().keySet()) {
                    String[] split = subHeaderKey.split("\\.");
                    if(split.length >= 2 && (split[0] + "." + split[1]).equals(headerKey)) {
                        ArrayList<QuestionInB> questionList = mSafetyData.getSafetyQuestionMap().get(subHeaderKey);
                        for(int i = 0; i < questionList.size(); i++) {
                            QuestionInB questionInB = questionList.get(i);
                            if(!questionInB.getType().equals("READONLY") && questionInB.getReq().equals("1") && (questionInB.getType().equals("SIGNATURE")
                                    ? questionInB.getSignatureData() == null : FormatUtil.isNullOrEmpty(questionInB.getAnswer()))) {
                                return 3;
                            }
                            if(questionInB.getReq().equals("1")) {
                                requiredCount++;
                            }
                        }
                    }
                }
                if(requiredCount > 0) {
                    return 1;
                }
            }
        }
        return 2;
    }

    /**
     * Case-insensitive compare of the user config value stored under APP_THEME.
     */
    public boolean isThemeDark() {
        if("Dark".equalsIgnoreCase(ConfigRepository.getInstance().getUserConfigScreenValue("APP_THEME"))) {
            return true;
        }
        return false;
    }

}
