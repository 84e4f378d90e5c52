/*
 * Keeps the app's stored workflow rows (WorkFlowEntity) in the default Realm, along with the order
 * and preference rows tied to them, and answers the screens' questions about which workflows an
 * order group has attempted, completed or left open. Most lookups build workflow ids as orderId +
 * workflow name + arrivalCount, and use them to pair one step with another of the same arrival,
 * such as ARRIVAL with DEPT_COMPLETE or DEPT_INCOMPLETE. Writes go through executeTransaction,
 * except deleteWorkFlowByWorkFlowName, which expects its caller to hold the transaction. Deleting
 * orders first strips SAFETY and S2 parent and child links from the JSON of the rows that remain,
 * then removes rows. A single lazily created instance also holds the SingleLiveEvent that the
 * asynchronous target SQF call fills.
 */
package com.raltavia.oasis.repository;

import com.example.android.SingleLiveEvent;
import com.google.gson.Gson;
import com.raltavia.oasis.model.RealmLiveData;
import com.raltavia.oasis.model.inbound.database.OrderEntity;
import com.raltavia.oasis.model.inbound.database.PreferenceEntity;
import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.model.inbound.pojo.SqfData;
import com.raltavia.oasis.model.inbound.pojo.TargetSqfResponse;
import com.raltavia.oasis.model.inbound.pojo.WorkFlowInB;
import com.raltavia.oasis.model.outbound.database.WorkFlowEntity;
import com.raltavia.oasis.model.outbound.pojo.workflow.CustomerAcceptData;
import com.raltavia.oasis.model.outbound.pojo.workflow.EnRouteData;
import com.raltavia.oasis.model.outbound.pojo.workflow.LinkingOrderInfo;
import com.raltavia.oasis.model.outbound.pojo.workflow.SafetyData;
import com.raltavia.oasis.services.ApiClient;
import com.raltavia.oasis.services.api.ServerApi;
import com.raltavia.oasis.utilities.helper.DateHelper;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.GsonUtil;
import com.raltavia.oasis.utilities.helper.OrderUtil;
import com.raltavia.oasis.utilities.helper.WorkFlowUtil;
import com.raltavia.oasis.utilities.pojo.WorkFlowEntityAndOrderInB;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;
import com.raltavia.oasis.utilities.pojo.workflow.OrderAttemptedWorkFlowInfo;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Each method opens the default Realm itself and queries it, so the returned RealmResults and
 * entities are live, managed objects bound to the calling thread.
 */
public class WorkFlowRepository {

    /**
     * Created on the first getInstance call and shared after that, so every caller sees the same
     * targetSqfResponseSingleLiveEvent.
     */
    private static WorkFlowRepository ourInstance;

    /**
     * Creates the instance lazily on first use; the constructor is private, so this is the only
     * way to get one.
     */
    public static WorkFlowRepository getInstance() {
        if (ourInstance == null) {
            ourInstance = new WorkFlowRepository();
        }
        return ourInstance;
    }

    /**
     * Filled by callTargetSqfApi when a response body arrives and read through
     * getTargetSqfResponseSingleLiveEvent, so observers get each response once rather than on
     * every resubscribe.
     */
    private SingleLiveEvent<TargetSqfResponse> targetSqfResponseSingleLiveEvent = new SingleLiveEvent<>();

    private WorkFlowRepository() {
    }

    /**
     * An order counts as attempted as soon as any workflow row of any name exists for it; a null
     * or empty id returns false without querying.
     */
    public boolean isAttempted(String orderId) {
        if (FormatUtil.isNullOrEmpty(orderId)) return false;
        return !FormatUtil.isNullOrEmpty(Realm.getDefaultInstance().where(WorkFlowEntity.class).equalTo("orderId", orderId).findAll());
    }

    /**
     * @param arrayList to be save by adding old uploaded state
     */
    public void saveWorkFlow(ArrayList<WorkFlowEntity> arrayList) {
        // Saves incoming rows but carries over an upload state already stored: for each (orderId,
        // workFlowName) it looks at the stored row with the highest arrivalCount, and if that row
        // has the same id and its uploadState is 1, 2 or 3, the new row is saved with uploadState
        // 2. Rows with no such match keep their own state. Null or empty input, or a null order id
        // array, saves nothing. All rows are written in one transaction.
        Timber.d("saveWorkFlow ");
        if (FormatUtil.isNullOrEmpty(arrayList)) return;
        String[] orderIdList = OrderUtil.getInstance().getOrderIds(arrayList);
        if (orderIdList == null) return;
        Realm defaultInstance = Realm.getDefaultInstance();
        // Sorting by arrivalCount descending before distinctValues keeps, for each order and
        // workflow name, the stored row with the highest arrival count.
        RealmResults<WorkFlowEntity> workFlowEntities =
                defaultInstance.where(WorkFlowEntity.class).
                        in("orderId", orderIdList).sort("arrivalCount", Sort.DESCENDING).distinctValues("orderId", "workFlowName").findAll();
        ArrayList<WorkFlowEntity> arrayListToSave = new ArrayList<>();
        for (int i = 0; i < arrayList.size(); i++) {
            WorkFlowEntity workFlowEntity = arrayList.get(i);
            // Returns 0 when nothing stored matches, so a row seen for the first time keeps
            // whatever uploadState it arrived with.
            int uploadStatusIfAny = getUploadStatusIfAny(workFlowEntities, workFlowEntity);
            if (
                    uploadStatusIfAny == 3
                            || uploadStatusIfAny == 1
                            || uploadStatusIfAny == 2
            ) {
                workFlowEntity.realmSet$uploadState(2);
            }
            arrayListToSave.add(workFlowEntity);
        }
        // A single transaction writes the whole list, so either every row is stored or, if the
        // transaction fails, none is.
        defaultInstance.executeTransaction(realm -> realm.insertOrUpdate(arrayListToSave));
    }

    /**
     * @param arrayList is list of workflow saved automatically without any data
     */
    public void saveAutoWorkFlow(ArrayList<WorkFlowEntity> arrayList) {
        // Saves the rows as they are, in one transaction, without the upload state merge that
        // saveWorkFlow performs; null or empty input does nothing.
        Timber.d("saveWorkFlow ");
        if (FormatUtil.isNullOrEmpty(arrayList)) return;
        ArrayList<WorkFlowEntity> arrayListToSave = new ArrayList<>();
        for (int i = 0; i < arrayList.size(); i++) {
            WorkFlowEntity workFlowEntity = arrayList.get(i);
            arrayListToSave.add(workFlowEntity);
        }
        Realm defaultInstance = Realm.getDefaultInstance();
        defaultInstance.executeTransaction(realm -> realm.insertOrUpdate(arrayListToSave));
    }

    /**
     * Returns the uploadState of the first stored row, scanning from the end of the results, whose
     * id and workflow name both equal the incoming row's, ignoring case; returns 0 for null or
     * empty results or when no row matches.
     */
    private int getUploadStatusIfAny(RealmResults<WorkFlowEntity> workFlowEntities, WorkFlowEntity workFlowEntity) {
        if (FormatUtil.isNullOrEmpty(workFlowEntities)) return 0;
        // The scan starts at the last element, so if two rows matched, the one later in the result
        // order would win.
        for (int i = workFlowEntities.size() - 1; i >= 0; i--) {
            WorkFlowEntity entity = workFlowEntities.get(i);

            if (entity.realmGet$id().equalsIgnoreCase(workFlowEntity.realmGet$id()) && entity.realmGet$workFlowName().equalsIgnoreCase(workFlowEntity.realmGet$workFlowName())) {
                return entity.realmGet$uploadState();
            }
        }
        return 0;

    }

    /**
     * Returns the parent rows (isParent true) of the given workflow name for the group's orders
     * that were attempted since today's midnight, newest first.
     */
    public RealmResults<WorkFlowEntity> getTodayLinkWorkFlowList(OrderGroupInB orderGroupInB, String workFlowName) {
        String[] orderIdList = OrderUtil.getInstance().getOrderIdList(orderGroupInB);
        Realm defaultInstance = Realm.getDefaultInstance();
        Date todayMidNightDate = DateHelper.getInstance().getTodayMidNightDate();
        RealmResults<WorkFlowEntity> findAll = defaultInstance.where(WorkFlowEntity.class)
                .in("orderId", orderIdList)
                .equalTo("workFlowName", workFlowName)
                .equalTo("isParent", true)
                .greaterThanOrEqualTo("attemptTime", todayMidNightDate)
                .sort("attemptTime", Sort.DESCENDING)
                .findAll();
        return findAll;
    }

    /**
     * Same as getWorkFlowDataForLatestArrival, but only rows attempted since today's midnight are
     * considered, so an order whose latest arrival was yesterday returns null.
     */
    public WorkFlowEntity getTodayWorkFlowDataForLatestArrival(String orderId, String workFlowName) {
        Realm defaultInstance = Realm.getDefaultInstance();
        Date todayMidNightDate = DateHelper.getInstance().getTodayMidNightDate();
        RealmResults<WorkFlowEntity> findAll = defaultInstance.where(WorkFlowEntity.class)
                .equalTo("orderId", orderId)
                .equalTo("workFlowName", workFlowName)
                .greaterThanOrEqualTo("attemptTime", todayMidNightDate)
                .sort("arrivalCount", Sort.DESCENDING).findAll();
        if (!FormatUtil.isNullOrEmpty(findAll))
            return findAll.get(0); // highest arrival count first
        return null;
    }

    /**
     * Returns the row of this workflow name with the highest arrivalCount for the order, whatever
     * its date, or null when the order has none.
     */
    public WorkFlowEntity getWorkFlowDataForLatestArrival(String orderId, String workFlowName) {
        Realm defaultInstance = Realm.getDefaultInstance();
        Date todayMidNightDate = DateHelper.getInstance().getTodayMidNightDate();
        RealmResults<WorkFlowEntity> findAll = defaultInstance.where(WorkFlowEntity.class)
                .equalTo("orderId", orderId)
                .equalTo("workFlowName", workFlowName)
                .sort("arrivalCount", Sort.DESCENDING).findAll();
        if (!FormatUtil.isNullOrEmpty(findAll))
            return findAll.get(0); // highest arrival count first
        return null;
    }

    /**
     * Looks up the single row for an exact order, name and arrival count; findFirst gives null
     * when there is none.
     */
    public WorkFlowEntity getWorkFlow(String orderId, String workFlowName, int arrivalCount) {
        Realm defaultInstance = Realm.getDefaultInstance();
        return defaultInstance.where(WorkFlowEntity.class)
                .equalTo("orderId", orderId)
                .equalTo("workFlowName", workFlowName)
                .equalTo("arrivalCount", arrivalCount)
                .findFirst();
    }

    /**
     * Classifies the group's ARRIVAL rows. It returns 1000 when there are none, or when every
     * arrival has a DEPT_COMPLETE or DEPT_INCOMPLETE row with the same order and arrival count. It
     * returns 1001 when at least one open arrival was attempted before today's midnight, and 1003
     * when every open arrival is from today. Example: arrivals A1 (yesterday) and A2 (today), with
     * a departure only for A2, give 1001.
     */
    public int getWorkFlowStatus(OrderGroupInB orderGroupInB) {
        String[] orders = OrderUtil.getInstance().getOrderIdList(orderGroupInB);
        Realm defaultInstance = Realm.getDefaultInstance();
        //get all arrival by so
        RealmResults<WorkFlowEntity> arrivalEntitiesByLOc = defaultInstance
                .where(WorkFlowEntity.class)
                .in("orderId", orders)
                .equalTo("workFlowName", "ARRIVAL")
                .findAll();

        // No arrivals at all gives the same 1000 as the case where every arrival has a departure.
        if (arrivalEntitiesByLOc.size() == 0) return 1000;

        //get the arrival ids of all departures (complete or incomplete) by so
        String[] attemptedIdList = getArrivalIds(
                defaultInstance.where(WorkFlowEntity.class)
                        .in("orderId", orders)
                        .beginGroup()
                        .equalTo("workFlowName", "DEPT_COMPLETE")
                        .or()
                        .equalTo("workFlowName", "DEPT_INCOMPLETE")
                        .endGroup()
                        .findAll()
        );

        // Departure rows are turned into arrival ids (orderId + "ARRIVAL" + arrivalCount) by
        // getArrivalIds, so an arrival is open when its id is not in that list; the empty-list
        // branch keeps in() from being given an empty array.
        RealmResults<WorkFlowEntity> notEndedArrivals = null;
        if (attemptedIdList.length == 0)
            notEndedArrivals = arrivalEntitiesByLOc.where()
                    .findAll();
        else
            notEndedArrivals = arrivalEntitiesByLOc.where()
                    .not().in("id", attemptedIdList) // arrivals without departure
                    .findAll();

        if (notEndedArrivals.size() == 0)
            return 1000; // that all departure attempted

        // Open arrivals are split by attemptTime against today's midnight: any attemptTime
        // strictly earlier makes the result 1001.
        Date todatMidNight = DateHelper.getInstance().getTodayMidNightDate();
        RealmResults<WorkFlowEntity> oldUnFinishedArrivals = notEndedArrivals.where()
                .lessThan("attemptTime", todatMidNight).findAll();

        if (oldUnFinishedArrivals.size() == 0)
            return 1003; // open arrivals are all from today

        return 1001;
    }

    /**
     * Collects the workflow name of each row in result order; null or empty results give an empty
     * list, never null.
     */
    private ArrayList<String> getWorkFlowNameList(RealmResults<WorkFlowEntity> completedWorkFlowList){
        ArrayList<String> workFlowNameList = new ArrayList<>();
        if(completedWorkFlowList == null || completedWorkFlowList.size() == 0) return workFlowNameList;
        for(int i=0; i<completedWorkFlowList.size(); i++){
            WorkFlowEntity entity = completedWorkFlowList.get(i);
            workFlowNameList.add(entity.realmGet$workFlowName());
        }
        return workFlowNameList;
    }

    /**
     * Deletes, by workflow id, the rows that WorkFlowUtil marks as dependent on satellite info for
     * the given latest arrivals; empty input or no ids does nothing.
     */
    public void deleteSatInfoDependentWorkFlowData(ArrayList<WorkFlowEntityAndOrderInB> latestArrivalList){
        if(FormatUtil.isNullOrEmpty(latestArrivalList)) return;
        String[] satInfoDependentWorkFlowIdList = WorkFlowUtil.getSatInfoDependentWorkFlowIdList(latestArrivalList);
        if(FormatUtil.isNullOrEmpty(satInfoDependentWorkFlowIdList)) return;
        deleteWorkFlowDataByWorkFlowIds(satInfoDependentWorkFlowIdList);
    }

    /**
     * Returns true only when dependent rows exist and at least one of them is not an unfinished
     * POINTING row, that is, either a row of another name or a POINTING row whose SqfData reports
     * the phase complete.
     */
    public boolean isAnySatInfoDependentDataSaved(ArrayList<WorkFlowEntityAndOrderInB> latestArrivalList){
        if(FormatUtil.isNullOrEmpty(latestArrivalList)) return false;
        String[] satInfoDependentWorkFlowIdList = WorkFlowUtil.getSatInfoDependentWorkFlowIdList(latestArrivalList);
        if(FormatUtil.isNullOrEmpty(satInfoDependentWorkFlowIdList)) return false;
        Realm defaultInstance = Realm.getDefaultInstance();
        RealmResults<WorkFlowEntity> traceRouteList = defaultInstance.where(WorkFlowEntity.class)
                .in("id", satInfoDependentWorkFlowIdList)
                .findAll();
        // An empty result is false on the first check, so checkIfItIsTempPointingData is only
        // asked about rows that exist.
        return !FormatUtil.isNullOrEmpty(traceRouteList) && !checkIfItIsTempPointingData(traceRouteList);
    }

    /**
     * Returns true when every row is POINTING and none has a completed phase, and also for null or
     * empty input; the first non-POINTING row or completed POINTING row returns false at once.
     */
    private boolean checkIfItIsTempPointingData(RealmResults<WorkFlowEntity> traceRouteList) {
        if(FormatUtil.isNullOrEmpty(traceRouteList)) return true;
        for(int i=0; i<traceRouteList.size(); i++){
            WorkFlowEntity entity = traceRouteList.get(i);
            if(!entity.realmGet$workFlowName().equalsIgnoreCase("POINTING")){
                return false;
            }
            // The POINTING row's workFlowData JSON is parsed into SqfData to read its phase flag;
            // the name check above comes first, so other workflows' JSON is never parsed as
            // SqfData.
            SqfData data = new Gson().fromJson(entity.realmGet$workFlowData(), SqfData.class);
            if(data.isPhaseComplete()) return false;
        }
        return true;
    }

    /**
     * Single-arrival form of the list overload: a null argument or an empty id list does nothing,
     * otherwise the dependent rows are deleted by id.
     */
    public void deleteSatInfoDependentWorkFlowData(WorkFlowEntityAndOrderInB workFlowEntityAndOrderInB){
        if(workFlowEntityAndOrderInB == null) return;
        String[] satInfoDependentWorkFlowIdList = WorkFlowUtil.getSatInfoDependentWorkFlowIdList(workFlowEntityAndOrderInB);
        if(FormatUtil.isNullOrEmpty(satInfoDependentWorkFlowIdList)) return;
        deleteWorkFlowDataByWorkFlowIds(satInfoDependentWorkFlowIdList);
    }

    /**
     * Deletes every workflow row of the listed orders without touching SAFETY or S2 links held in
     * other orders' rows, unlike deleteOrderAndData and deleteOnlyCollectedData.
     */
    public void deleteWorkFlowData(ArrayList<String> deletedUnImpactedWFOrderIdList) {
        if (FormatUtil.isNullOrEmpty(deletedUnImpactedWFOrderIdList)) return;
        deleteWorkFlowDataByOrderId(deletedUnImpactedWFOrderIdList.toArray(new String[deletedUnImpactedWFOrderIdList.size()]));
    }

    /**
     * Clears the saved en-route preference when it points at one of the given orders. The first
     * ENROUTE_PREF row is parsed as EnRouteData, and all ENROUTE_PREF rows are deleted only when
     * some order has both LOC_ID equal to its locId and SO_ID equal to its fso. A missing row,
     * empty JSON, or an empty locId or fso leaves everything in place.
     */
    public void deleteEnRoutePreferenceFromDB(List<OrderInB> orderInBList) {
        Realm defaultInstance = Realm.getDefaultInstance();
        RealmResults<PreferenceEntity> preferenceEntityRealmResults = defaultInstance.where(PreferenceEntity.class).equalTo("Key", "ENROUTE_PREF").findAll();
        if (preferenceEntityRealmResults == null || preferenceEntityRealmResults.size() == 0)
            return;

        // Only the first matching preference row is parsed, but the delete below removes every row
        // with that key.
        PreferenceEntity preferenceEntity = preferenceEntityRealmResults.get(0);
        Gson gson = new Gson();
        String jsonString = preferenceEntity.getValue();
        if (FormatUtil.isNullOrEmpty(jsonString)) return;
        EnRouteData enRouteData = gson.fromJson(jsonString, EnRouteData.class);
        if (enRouteData == null || FormatUtil.isNullOrEmpty(enRouteData.locId) || FormatUtil.isNullOrEmpty(enRouteData.fso))
            return;

        // The loop stops at the first order whose location and SO id both match; a match on only
        // one of the two is not enough.
        boolean deleted = false;
        for (OrderInB orderInB : orderInBList) {
            if (enRouteData.locId.equals(orderInB.LOC_ID) && enRouteData.fso.equals(orderInB.SO_ID)) {
                deleted = true;
                break;
            }
        }

        if (deleted) {
            defaultInstance.executeTransaction(realm -> preferenceEntityRealmResults.deleteAllFromRealm());
        }
    }

    /**
     * Deletes the listed orders along with all their workflow rows.
     */
    public void deleteOrderAndData(ArrayList<String> deletedUnImpactedWFOrderIdList) {
        if (FormatUtil.isNullOrEmpty(deletedUnImpactedWFOrderIdList)) return;
        String[] orderList = deletedUnImpactedWFOrderIdList.toArray(new String[deletedUnImpactedWFOrderIdList.size()]);
        // Unlinking runs before any delete because it reads the parent and child JSON of these
        // orders' rows; deleting first would leave the links stored in other orders' SAFETY and S2
        // rows pointing at rows that no longer exist.
        unLinkingWorkFlow(orderList, "SAFETY");
        unLinkingWorkFlow(orderList, "S2");
        // Order rows go first, then all workflow rows of the same orders, so both tables lose
        // these orders.
        deleteOrderFromOrderTable(orderList);
        deleteWorkFlowDataByOrderId(orderList);
    }

    /**
     * Same as deleteOrderAndData except the order rows stay: only links are removed and the
     * workflow rows deleted.
     */
    public void deleteOnlyCollectedData(ArrayList<String> deletedUnImpactedWFOrderIdList) {
        if (FormatUtil.isNullOrEmpty(deletedUnImpactedWFOrderIdList)) return;
        String[] orderList = deletedUnImpactedWFOrderIdList.toArray(new String[deletedUnImpactedWFOrderIdList.size()]);
        unLinkingWorkFlow(orderList, "SAFETY");
        unLinkingWorkFlow(orderList, "S2");
        deleteWorkFlowDataByOrderId(orderList);
    }

    /**
     * Two passes: children linked from parents in these orders are flagged as link-deleted, and
     * their ids are returned; then the remaining children in these orders are removed from their
     * parents' child lists.
     */
    private void unLinkingWorkFlow(String[] orderList, String workFlowName) {
        if (FormatUtil.isNullOrEmpty(orderList)) return;
        // The returned ids are passed on so the second pass skips those children.
        String[] mLinkIdList = deleteParentLinkFromChild(orderList, workFlowName);
        // When the first pass finds nothing it returns an empty array, which
        // deleteChildLinkFromParent replaces with a placeholder id.
        deleteChildLinkFromParent(orderList, mLinkIdList, workFlowName);
    }


    /**
     * For parent rows of this workflow in the given orders, gathers each parent's linked child
     * list from its JSON (SafetyData for SAFETY, CustomerAcceptData for S2), turns the list into
     * workflow ids, and rewrites each child row's JSON with isLinkDeleted set. It returns those
     * ids, including any that match no stored row. Other workflow names collect nothing and return
     * an empty array.
     */
    private String[] deleteParentLinkFromChild(String[] orderList, String workFlowName) {
        if (FormatUtil.isNullOrEmpty(orderList)) return new String[0];
        Realm defaultInstance = Realm.getDefaultInstance();
        RealmResults<WorkFlowEntity> parentWorkFlowEntity = defaultInstance.where(WorkFlowEntity.class).
                in("orderId", orderList).
                equalTo("workFlowName", workFlowName).
                equalTo("isParent", true).
                findAll();
        if (FormatUtil.isNullOrEmpty(parentWorkFlowEntity)) return new String[0];
        // Links from every parent are gathered into one list, so a child linked from two parents
        // appears twice; the in() query below still returns it once.
        ArrayList<LinkingOrderInfo> mParentLink = new ArrayList<>();
        for (int i = 0; i < parentWorkFlowEntity.size(); i++) {
            WorkFlowEntity workFlowEntity = parentWorkFlowEntity.get(i);
            if (workFlowName.equalsIgnoreCase("SAFETY")) {
                SafetyData data = GsonUtil.getInstance().fromJson(workFlowEntity.realmGet$workFlowData(), SafetyData.class);
                if (!FormatUtil.isNullOrEmpty(data.getLinkedChildList()))
                    mParentLink.addAll(data.getLinkedChildList());
            } else if (workFlowName.equalsIgnoreCase("S2")) {
                CustomerAcceptData data = GsonUtil.getInstance().fromJson(workFlowEntity.realmGet$workFlowData(), CustomerAcceptData.class);
                if (!FormatUtil.isNullOrEmpty(data.getLinkedChildList()))
                    mParentLink.addAll(data.getLinkedChildList());
            }
        }
        // WorkFlowUtil turns each (orderId, arrivalCount) link into the id of this workflow's row
        // for that arrival.
        ArrayList<String> mLinkIdList = WorkFlowUtil.getWorkFlowIds(mParentLink, workFlowName);
        if (FormatUtil.isNullOrEmpty(mLinkIdList)) return new String[0];
        RealmResults<WorkFlowEntity> childWorkFlowEntity = defaultInstance.where(WorkFlowEntity.class).
                in("id", mLinkIdList.toArray(new String[mLinkIdList.size()])).findAll();

        if (FormatUtil.isNullOrEmpty(childWorkFlowEntity)) return new String[0];
        // Each child is rewritten in its own transaction, so a failure partway leaves the earlier
        // children already flagged.
        for (int i = 0; i < childWorkFlowEntity.size(); i++) {
            WorkFlowEntity workFlowEntity = childWorkFlowEntity.get(i);
            if (workFlowName.equalsIgnoreCase("SAFETY")) {
                SafetyData data = GsonUtil.getInstance().fromJson(workFlowEntity.realmGet$workFlowData(), SafetyData.class);
                data.setIsLinkDeleted(true);
                String workFlowData = GsonUtil.getInstance().pojoToJsonString(data);
                defaultInstance.executeTransaction(realm -> workFlowEntity.realmSet$workFlowData(workFlowData));
            } else if (workFlowName.equalsIgnoreCase("S2")) {
                CustomerAcceptData data = GsonUtil.getInstance().fromJson(workFlowEntity.realmGet$workFlowData(), CustomerAcceptData.class);
                data.setIsLinkDeleted(true);
                String workFlowData = GsonUtil.getInstance().pojoToJsonString(data);
                defaultInstance.executeTransaction(realm -> workFlowEntity.realmSet$workFlowData(workFlowData));
            }
        }
        // All ids built from the links are returned, not only those found, so the second pass
        // excludes every linked child.
        return mLinkIdList.toArray(new String[mLinkIdList.size()]);
    }

    /**
     * Looks at child rows (isParent false) of this workflow in the given orders, skipping the ids
     * in linkedList, reads each one's parent link from its JSON, and removes that child's
     * (orderId, arrivalCount) from the matching parent row's child list, saving each parent in its
     * own transaction.
     */
    private void deleteChildLinkFromParent(String[] orderList, String[] linkedList, String workFlowName) {
        if (FormatUtil.isNullOrEmpty(orderList)) return;
        // A placeholder id replaces an empty list so the not().in() filter always gets a non-empty
        // array.
        if (FormatUtil.isNullOrEmpty(linkedList)) linkedList = new String[]{"-1"};
        Realm defaultInstance = Realm.getDefaultInstance();
        RealmResults<WorkFlowEntity> childWorkFlowEntity = defaultInstance.where(WorkFlowEntity.class).
                in("orderId", orderList).
                equalTo("workFlowName", workFlowName).
                equalTo("isParent", false).
                not().in("id", linkedList).
                findAll();
        if (FormatUtil.isNullOrEmpty(childWorkFlowEntity)) return;
        ArrayList<LinkingOrderInfo> mParentChildLink = new ArrayList<>();
        for (int i = 0; i < childWorkFlowEntity.size(); i++) {
            WorkFlowEntity workFlowEntity = childWorkFlowEntity.get(i);
            if (workFlowName.equalsIgnoreCase("SAFETY")) {
                SafetyData data = GsonUtil.getInstance().fromJson(workFlowEntity.realmGet$workFlowData(), SafetyData.class);
                if (data.getParentLink() != null) {
                    // The child's own order id and arrival count are stored on its parent link, so
                    // each link holds the parent's key and the child's key together. Example: a
                    // child in order B, arrival 1, linked to order A, arrival 2, gives a link of
                    // (A, 2) carrying (B, 1).
                    data.getParentLink().mParentChildLinkWithOrderInfo = new LinkingOrderInfo(workFlowEntity.realmGet$orderId(), workFlowEntity.realmGet$arrivalCount());
                    mParentChildLink.add(data.getParentLink());
                }
            } else if (workFlowName.equalsIgnoreCase("S2")) {
                CustomerAcceptData data = GsonUtil.getInstance().fromJson(workFlowEntity.realmGet$workFlowData(), CustomerAcceptData.class);
                if (data.getParentLink() != null) {
                    data.getParentLink().mParentChildLinkWithOrderInfo = new LinkingOrderInfo(workFlowEntity.realmGet$orderId(), workFlowEntity.realmGet$arrivalCount());
                    mParentChildLink.add(data.getParentLink());
                }
            }
        }

        // Parent ids are built from the parent half of each link, like the child ids in
        // deleteParentLinkFromChild.
        ArrayList<String> mParentLink = WorkFlowUtil.getWorkFlowIds(mParentChildLink, workFlowName);
        if (FormatUtil.isNullOrEmpty(mParentChildLink)) return;
        RealmResults<WorkFlowEntity> parentWorkFlowEntity = defaultInstance.where(WorkFlowEntity.class).
                in("id", mParentLink.toArray(new String[mParentLink.size()])).findAll();

        if (FormatUtil.isNullOrEmpty(parentWorkFlowEntity)) return;

        // Each parent row is matched back to its links by orderId and arrivalCount in
        // getAllLinkedWithChildOrderInfo, and the child keys found there are removed from that
        // parent's list.
        for (int i = 0; i < parentWorkFlowEntity.size(); i++) {
            WorkFlowEntity workFlowEntity = parentWorkFlowEntity.get(i);
            if (workFlowName.equalsIgnoreCase("SAFETY")) {
                SafetyData data = GsonUtil.getInstance().fromJson(workFlowEntity.realmGet$workFlowData(), SafetyData.class);
                // Every entry whose parent's orderId and arrivalCount match is removed.
                // When nothing matches, nothing is removed.
                for (LinkingOrderInfo childInfo : getAllLinkedWithChildOrderInfo(mParentChildLink, workFlowEntity))
                    data.removeChildLink(childInfo);
                String workFlowData = GsonUtil.getInstance().pojoToJsonString(data);
                defaultInstance.executeTransaction(realm -> workFlowEntity.realmSet$workFlowData(workFlowData));
            } else if (workFlowName.equalsIgnoreCase("S2")) {
                CustomerAcceptData data = GsonUtil.getInstance().fromJson(workFlowEntity.realmGet$workFlowData(), CustomerAcceptData.class);
                for (LinkingOrderInfo childInfo : getAllLinkedWithChildOrderInfo(mParentChildLink, workFlowEntity))
                    data.removeChildLink(childInfo);
                String workFlowData = GsonUtil.getInstance().pojoToJsonString(data);
                defaultInstance.executeTransaction(realm -> workFlowEntity.realmSet$workFlowData(workFlowData));
            }
        }
    }

    /**
     * Returns the child keys of every link whose parent orderId (ignoring case) and arrivalCount
     * equal the given row's. In the example above, parent row A with arrival 2 gets [(B, 1)],
     * while A with arrival 1 gets an empty list.
     */
    private ArrayList<LinkingOrderInfo> getAllLinkedWithChildOrderInfo(ArrayList<LinkingOrderInfo> mParentChildLink, WorkFlowEntity workFlowEntityRealmObject) {
        ArrayList<LinkingOrderInfo> childInfoList = new ArrayList<>();
        for (int i = 0; i < mParentChildLink.size(); i++) {
            LinkingOrderInfo linkingOrderInfo = mParentChildLink.get(i);
            if (linkingOrderInfo.getOrderId().equalsIgnoreCase(workFlowEntityRealmObject.realmGet$orderId()) &&
                    linkingOrderInfo.getArrivalCount() == workFlowEntityRealmObject.realmGet$arrivalCount()
            ) {
                childInfoList.add(linkingOrderInfo.mParentChildLinkWithOrderInfo);
            }
        }
        return childInfoList;
    }

    /**
     * Deletes OrderEntity rows whose ORDER_ID is in the list; no transaction is opened when
     * nothing matches.
     */
    private void deleteOrderFromOrderTable(String[] orderList) {
        Realm defaultInstance = Realm.getDefaultInstance();
        RealmResults<OrderEntity> orderEntity = defaultInstance.where(OrderEntity.class).in("ORDER_ID", orderList).findAll();
        if (!FormatUtil.isNullOrEmpty(orderEntity)) {
            defaultInstance.executeTransaction(realm -> orderEntity.deleteAllFromRealm());
        }
    }

    /**
     * Removes every workflow row, of any name, for the given orders in one transaction.
     */
    private void deleteWorkFlowDataByOrderId(String[] orderList) {
        Realm defaultInstance = Realm.getDefaultInstance();
        RealmResults<WorkFlowEntity> workFlowEntity = defaultInstance.where(WorkFlowEntity.class).
                in("orderId", orderList).
                findAll();
        if (!FormatUtil.isNullOrEmpty(workFlowEntity)) {
            defaultInstance.executeTransaction(realm -> workFlowEntity.deleteAllFromRealm());
        }
    }

    /**
     * Deletes rows by workflow id, despite the parameter's name; an empty array returns before any
     * query runs.
     */
    private void deleteWorkFlowDataByWorkFlowIds(String[] orderList) {
        if(FormatUtil.isNullOrEmpty(orderList)) return;
        Realm defaultInstance = Realm.getDefaultInstance();
        RealmResults<WorkFlowEntity> workFlowEntity = defaultInstance.where(WorkFlowEntity.class).
                in("id", orderList).
                findAll();
        if (!FormatUtil.isNullOrEmpty(workFlowEntity)) {
            defaultInstance.executeTransaction(realm -> workFlowEntity.deleteAllFromRealm());
        }
    }

    /**
     * Returns the raw workFlowData JSON of the named workflow for the same arrival as the given
     * one, or null when the argument, the row or its data is missing.
     */
    public String getLatestArrivalWorkFlowData(WorkFlowEntityAndOrderInB workFlowEntityAndOrderInB, String workFlowName) {
        if (workFlowEntityAndOrderInB == null) return null;
        WorkFlowEntity sameArrivalAnotherWorkFlow = getInstance().getSameArrivalAnotherWorkFlow(workFlowEntityAndOrderInB, workFlowName);
        if (sameArrivalAnotherWorkFlow == null) return null;
        return sameArrivalAnotherWorkFlow.realmGet$workFlowData();
    }

    /**
     * Lists, as (orderId, arrivalCount) pairs, the latest arrivals that have no SAFETY row unless
     * that row is flagged link-deleted. Example: arrivals A1 and B1, where A's SAFETY row is
     * link-deleted and B's is not, give only (A, 1).
     */
    public ArrayList<LinkingOrderInfo> getUnAttemptedSafetyChildLinkInfo(ArrayList<WorkFlowEntityAndOrderInB> latestArrivalList) {

        // Only SAFETY rows of the same arrival as each latest arrival are loaded, so SAFETY rows
        // from an order's older arrivals do not count.
        String[] workFlowIdList = WorkFlowUtil.getWorkFlowIdList(latestArrivalList, "SAFETY");
        RealmResults<WorkFlowEntity> safetyList = Realm.getDefaultInstance().where(WorkFlowEntity.class)
                .in("id", workFlowIdList).findAll();
        ArrayList<LinkingOrderInfo> unAttemptedChildInfo = new ArrayList<>();

        // Every SAFETY row's JSON is parsed again for each arrival; the match is on orderId alone,
        // since the id filter above already tied the rows to the latest arrivals.
        for (int i = 0; i < latestArrivalList.size(); i++) {
            WorkFlowEntityAndOrderInB workFlowEntityAndOrderInB = latestArrivalList.get(i);
            LinkingOrderInfo linkingOrderInfo = new LinkingOrderInfo(workFlowEntityAndOrderInB.getOrderId(), workFlowEntityAndOrderInB.getArrivalCount());
            boolean isOrderAttempted = false;
            String orderId = latestArrivalList.get(i).getOrderId();
            for (int j = 0; j < safetyList.size(); j++) {
                WorkFlowEntity workFlowEntity = safetyList.get(j);
                SafetyData latestSafetyData = GsonUtil.getInstance().fromJson(workFlowEntity.realmGet$workFlowData(), SafetyData.class);
                // SAFETY rows with isLinkDeleted are skipped, and the scan goes on with the
                // next row.
                if (latestSafetyData.getIsLinkDeleted()) continue;
                if (orderId.equals(safetyList.get(j).realmGet$orderId())) {

                    isOrderAttempted = true;
                    break;
                }
            }
            if (!isOrderAttempted) {
                unAttemptedChildInfo.add(linkingOrderInfo);
            }
        }
        return unAttemptedChildInfo;
    }

    /**
     * Returns true only when every expected workflow id for the latest arrivals has a stored row
     * and each of those rows is complete. Example: three arrivals with only two SAFETY rows stored
     * returns false before any isComplete flag is read.
     */
    public boolean isStatusCompleteForWorkFlow(ArrayList<WorkFlowEntityAndOrderInB> latestArrivalList, String workFlowName) {
        String[] workFlowIdList = WorkFlowUtil.getWorkFlowIdList(latestArrivalList, workFlowName);

        Realm defaultInstance = Realm.getDefaultInstance();
        Timber.d(workFlowIdList + "updateStatusOnTopBar isStatusCompleteForWorkFlow" + workFlowIdList.length);
        RealmResults<WorkFlowEntity> workFlowEntities = defaultInstance.where(WorkFlowEntity.class)
                .in("id", workFlowIdList)
                .findAll();
        // The count check stands in for a row-by-row existence check: fewer rows than ids means
        // some arrival has not saved this workflow yet.
        if (workFlowEntities.size() != workFlowIdList.length) {
            Timber.d(workFlowEntities.size() + "updateStatusOnTopBar isStatusCompleteForWorkFlow" + workFlowIdList.length);
            return false;
        }
        for (int i = 0; i < workFlowEntities.size(); i++) {
            WorkFlowEntity workFlowEntity = workFlowEntities.get(i);
            boolean isComplete = workFlowEntity.realmGet$isComplete();
            Timber.d(i + "updateStatusOnTopBar statusComplete " + isComplete);
            if (!isComplete) return false;
        }
        return true;
    }

    /**
     * Runs isStatusCompleteForWorkFlow once per name and maps each name to its result; null or
     * empty inputs give an empty map.
     */
    public HashMap<String, Boolean> getStatusCompleteForAllWorkFlow(ArrayList<WorkFlowEntityAndOrderInB> latestArrivalList, ArrayList<String> workFlowNameList) {
        HashMap<String, Boolean> workFlowComplete = new HashMap<>();

        if (latestArrivalList == null || workFlowNameList == null || latestArrivalList.size() == 0 || workFlowNameList.size() == 0)
            return workFlowComplete;

        for (int i = 0; i < workFlowNameList.size(); i++) {
            String workFlowName = workFlowNameList.get(i);
            // Each name runs its own query, so a list of n names makes n Realm queries.
            boolean statusCompleteForWorkFlow = isStatusCompleteForWorkFlow(latestArrivalList, workFlowName);
            Timber.d("workFlowName " + workFlowName + " status " + statusCompleteForWorkFlow);
            workFlowComplete.put(workFlowName, statusCompleteForWorkFlow);
        }

        return workFlowComplete;
    }

    /**
     * Expect latest arrival order list
     */
    public ArrayList<String> getGroupCompleteStatusForAllWorkFlow(
            ArrayList<WorkFlowEntityAndOrderInB> latestArrivalList,
            ArrayList<WorkFlowInB> requiredWorkFlowList
    ) {
        // The result always starts with FSO_DETAIL. A workflow name is added when at least one of
        // its rows for the latest arrivals is complete and none is incomplete, and ARRIVAL also
        // adds GPS. Names with no stored row are never added. Example: SAFETY rows complete for A
        // and incomplete for B leave SAFETY out.
        ArrayList<String> workFlowComplete = new ArrayList<>();
        workFlowComplete.add("FSO_DETAIL");
        if (latestArrivalList == null || latestArrivalList.size() == 0) {
            return workFlowComplete;
        }
        // Both queries keep one row per workflow name, so the two lists are the names having some
        // complete row and the names having some incomplete row.
        RealmResults<WorkFlowEntity> completedWorkFlowList = getCompletedNonCompletedWorkFlowList(latestArrivalList, requiredWorkFlowList, true);
        RealmResults<WorkFlowEntity> nonCompletedWorkFlowList = getCompletedNonCompletedWorkFlowList(latestArrivalList, requiredWorkFlowList, false);
        ArrayList<String> completedWorkFlowNameList = getWorkFlowNameList(completedWorkFlowList);
        ArrayList<String> nonCompletedWorkFlowNameList = getWorkFlowNameList(nonCompletedWorkFlowList);

        // When nothing is complete, only FSO_DETAIL is returned, the same as for empty input.
        if (completedWorkFlowNameList.size() == 0) return workFlowComplete;

        for (int i = 0; i < completedWorkFlowNameList.size(); i++) {
            String workFlowName = completedWorkFlowNameList.get(i);
            int isPresent = nonCompletedWorkFlowNameList.indexOf(workFlowName);
            if (isPresent == -1) {
                //Completed case
                workFlowComplete.add(workFlowName);
                if (workFlowName.equals("ARRIVAL")) {
                    workFlowComplete.add("GPS");
                }
            }
        }
        return workFlowComplete;
    }

    /**
     * Same rule as getGroupCompleteStatusForAllWorkFlow, but the latest arrivals come as plain
     * entities and their ids are built by WorkFlowUtil.getAllWorkFlowIds.
     */
    public ArrayList<String> getGroupCompleteStatusForAllWorkFlowList(
            ArrayList<WorkFlowEntity> latestArrivalList,
            ArrayList<WorkFlowInB> requiredWorkFlowList
    ) {
        ArrayList<String> workFlowComplete = new ArrayList<>();
        workFlowComplete.add("FSO_DETAIL");
        if (latestArrivalList == null || latestArrivalList.size() == 0) {
            return workFlowComplete;
        }
        RealmResults<WorkFlowEntity> completedWorkFlowList = getCompletedNonCompletedWorkFlowEntities(latestArrivalList, requiredWorkFlowList, true);
        RealmResults<WorkFlowEntity> nonCompletedWorkFlowList = getCompletedNonCompletedWorkFlowEntities(latestArrivalList, requiredWorkFlowList, false);
        ArrayList<String> completedWorkFlowNameList = getWorkFlowNameList(completedWorkFlowList);
        ArrayList<String> nonCompletedWorkFlowNameList = getWorkFlowNameList(nonCompletedWorkFlowList);

        if (completedWorkFlowNameList.size() == 0) return workFlowComplete;

        for (int i = 0; i < completedWorkFlowNameList.size(); i++) {
            String workFlowName = completedWorkFlowNameList.get(i);
            int isPresent = nonCompletedWorkFlowNameList.indexOf(workFlowName);
            if (isPresent == -1) {
                //Completed case
                workFlowComplete.add(workFlowName);
                if (workFlowName.equals("ARRIVAL")) {
                    workFlowComplete.add("GPS");
                }
            }
        }
        return workFlowComplete;
    }

    /**
     * Builds, for each latest arrival's order in list order, a map from each given workflow name
     * to whether that order's most recently attempted row of that name is complete; a name with no
     * row maps to false.
     */
    public LinkedHashMap<String, LinkedHashMap<String, Boolean>> getFSOCompleteStatusForAllWorkFlow(ArrayList<WorkFlowEntityAndOrderInB> latestArrivalList, ArrayList<String> workFlowNameList) {
        LinkedHashMap<String, LinkedHashMap<String, Boolean>> orderCompletedStatusList = new LinkedHashMap<>();
        if (FormatUtil.isNullOrEmpty(latestArrivalList) || FormatUtil.isNullOrEmpty(workFlowNameList))
            return orderCompletedStatusList;
        // One query fetches the latest attempt for every (order, name) pair up front, and
        // isStatusCompleted then scans it in memory for each pair.
        RealmResults<WorkFlowEntity> workFlowListWithStatus = getLatestArrivalByOrderListAndWorkFlowList(latestArrivalList, workFlowNameList);
        // LinkedHashMaps keep orders in the latest-arrival list order and names in the given
        // order, so callers can walk them in a stable order.
        for (int i = 0; i < latestArrivalList.size(); i++) {
            WorkFlowEntityAndOrderInB workFlowEntityAndOrderInB = latestArrivalList.get(i);
            LinkedHashMap<String, Boolean> workFlowCompletedStatus = new LinkedHashMap<>();
            orderCompletedStatusList.put(workFlowEntityAndOrderInB.getOrderId(), workFlowCompletedStatus);
            for (int j = 0; j < workFlowNameList.size(); j++) {
                String workFlowName = workFlowNameList.get(j);
                workFlowCompletedStatus.put(workFlowName, isStatusCompleted(workFlowListWithStatus, workFlowEntityAndOrderInB.getOrderId(), workFlowName));
            }
        }
        return orderCompletedStatusList;
    }

    /**
     * Like the other overload, but the names come from OrderRepository: the query covers the names
     * required by the group's first chosen order, while each order's map holds that order's own
     * required names.
     */
    public LinkedHashMap<String, LinkedHashMap<String, Boolean>> getFSOCompleteStatusForAllWorkFlow(
            ArrayList<WorkFlowEntityAndOrderInB> latestArrivalList,
            OrderGroupInB orderGroupInB
    ) {
        LinkedHashMap<String, LinkedHashMap<String, Boolean>> orderCompletedStatusList = new LinkedHashMap<>();
        if (FormatUtil.isNullOrEmpty(latestArrivalList)) return orderCompletedStatusList;

        // The ids of this chosen order decide which names are fetched; a name required only by
        // another order has no fetched row and so maps to false.
        String firstJupCurrentOrFigGpOrderId = OrderRepository.getInstance().getFirstJupCurrentArrivalOrFirstInGpOrderId(orderGroupInB);
        ArrayList<String> requiredWorkFlowNameList = OrderRepository.getInstance().getRequiredWorkFlowNameList(firstJupCurrentOrFigGpOrderId);
        RealmResults<WorkFlowEntity> workFlowListWithStatus = getLatestArrivalByOrderListAndWorkFlowList(latestArrivalList, requiredWorkFlowNameList);

        for (int i = 0; i < latestArrivalList.size(); i++) {
            WorkFlowEntityAndOrderInB workFlowEntityAndOrderInB = latestArrivalList.get(i);
            LinkedHashMap<String, Boolean> workFlowCompletedStatus = new LinkedHashMap<>();
            orderCompletedStatusList.put(workFlowEntityAndOrderInB.getOrderId(), workFlowCompletedStatus);

            // One OrderRepository lookup per order, so every order's map lists exactly the
            // workflows that order requires.
            ArrayList<String> requiredOrderWorkFlowNameList = OrderRepository.getInstance().getRequiredWorkFlowNameList(workFlowEntityAndOrderInB.getOrderId());
            for (int j = 0; j < requiredOrderWorkFlowNameList.size(); j++) {
                String workFlowName = requiredOrderWorkFlowNameList.get(j);
                workFlowCompletedStatus.put(
                        workFlowName,
                        isStatusCompleted(workFlowListWithStatus, workFlowEntityAndOrderInB.getOrderId(), workFlowName)
                );
            }
        }
        return orderCompletedStatusList;
    }

    /**
     * Returns the isComplete flag of the first row with the exact orderId and the name ignoring
     * case; no row, or an empty list, gives false.
     */
    private boolean isStatusCompleted(RealmResults<WorkFlowEntity> workFlowList, String orderId, String workFlowName) {
        if (FormatUtil.isNullOrEmpty(workFlowList)) return false;
        for (int i = 0; i < workFlowList.size(); i++) {
            WorkFlowEntity entity = workFlowList.get(i);
            if (entity.realmGet$orderId().equals(orderId) && entity.realmGet$workFlowName().equalsIgnoreCase(workFlowName))
                return entity.realmGet$isComplete();
        }
        return false;
    }

    /**
     * Returns one row per workflow name among all required workflow ids of the latest arrivals
     * whose isComplete equals the flag; empty inputs return an empty result, not null, by querying
     * the id "-1".
     */
    private RealmResults<WorkFlowEntity> getCompletedNonCompletedWorkFlowList(
            ArrayList<WorkFlowEntityAndOrderInB> latestArrivalList,
            ArrayList<WorkFlowInB> requiredWorkFlowList, boolean isComplete) {
        Realm defaultInstance = Realm.getDefaultInstance();
        // Querying a placeholder id yields an empty live RealmResults, so callers can read size()
        // without a null check.
        if (latestArrivalList == null || requiredWorkFlowList == null || latestArrivalList.size() == 0 || requiredWorkFlowList.size() == 0) {
            return defaultInstance.where(WorkFlowEntity.class)
                    .equalTo("id", "-1")
                    .findAll();
        }

        // WorkFlowUtil pairs every latest arrival with every required workflow to produce the ids;
        // distinctValues then leaves one row per workflow name.
        String[] allWorkFlowIdList = WorkFlowUtil.getAllWorkFlowIdList(latestArrivalList, requiredWorkFlowList);
        return defaultInstance
                .where(WorkFlowEntity.class)
                .in("id", allWorkFlowIdList)
                .equalTo("isComplete", isComplete)
                .distinctValues("workFlowName")
                .findAll();
    }

    /**
     * Same as getCompletedNonCompletedWorkFlowList for arrivals given as plain entities.
     */
    private RealmResults<WorkFlowEntity> getCompletedNonCompletedWorkFlowEntities(
            ArrayList<WorkFlowEntity> latestArrivalList,
            ArrayList<WorkFlowInB> requiredWorkFlowList, boolean isComplete) {
        Realm defaultInstance = Realm.getDefaultInstance();
        if (latestArrivalList == null || requiredWorkFlowList == null || latestArrivalList.size() == 0 || requiredWorkFlowList.size() == 0) {
            return defaultInstance.where(WorkFlowEntity.class)
                    .equalTo("id", "-1")
                    .findAll();
        }

        // The ids come from getAllWorkFlowIds, the entity-based counterpart of
        // getAllWorkFlowIdList.
        String[] allWorkFlowIdList = WorkFlowUtil.getAllWorkFlowIds(latestArrivalList, requiredWorkFlowList);
        return defaultInstance
                .where(WorkFlowEntity.class)
                .in("id", allWorkFlowIdList)
                .equalTo("isComplete", isComplete)
                .distinctValues("workFlowName")
                .findAll();
    }

    /**
     * Departure step mean De-pt (Complete or incomplete) and matched all o/p with Latest Arrival
     */
    public boolean isDepartureStepCompleted(ArrayList<WorkFlowEntity> latestArrivalEntityList) {
        // Expected ids of both departure kinds are built for each latest arrival, and every stored
        // row with one of those ids is counted; the step is complete only when the count equals
        // the number of arrivals. Example: three arrivals with two DEPT_COMPLETE rows and one
        // DEPT_INCOMPLETE row give three, so true.
        Realm defaultInstance = Realm.getDefaultInstance();
        if (FormatUtil.isNullOrEmpty(latestArrivalEntityList)) return false;
        // Each array holds one id per arrival, built for the same arrival as the ARRIVAL row.
        String[] deptComplete = WorkFlowUtil.getAllWorkFlowIdsForWorkFlow(latestArrivalEntityList, "DEPT_COMPLETE");
        String[] deptInComplete = WorkFlowUtil.getAllWorkFlowIdsForWorkFlow(latestArrivalEntityList, "DEPT_INCOMPLETE");

        if (FormatUtil.isNullOrEmpty(deptComplete) || FormatUtil.isNullOrEmpty(deptInComplete)) {
            return false;
        }
        // A row matches if its id is in either array, so each arrival adds at most one complete
        // and one incomplete row to the count.
        RealmResults<WorkFlowEntity> departureList =
                defaultInstance
                        .where(WorkFlowEntity.class)
                        .in("id", deptComplete)
                        .or()
                        .in("id", deptInComplete)
                        .findAll();
        if (FormatUtil.isNullOrEmpty(departureList)) return false;

        if (departureList.size() == latestArrivalEntityList.size())
            return true; // every latest arrival has a departure
        return false;
    }


    /**
     * Returns, for each (orderId, workflow name) pair among the given orders and names, the row
     * with the latest attemptTime. Each element's orderInB must be set, since the order id is read
     * from it.
     */
    private RealmResults<WorkFlowEntity> getLatestArrivalByOrderListAndWorkFlowList(ArrayList<WorkFlowEntityAndOrderInB> workFlowList, ArrayList<String> workFlowNameList) {
        Realm defaultInstance = Realm.getDefaultInstance();
        if (FormatUtil.isNullOrEmpty(workFlowList) || FormatUtil.isNullOrEmpty(workFlowNameList))
            return defaultInstance.where(WorkFlowEntity.class).equalTo("id", "-1").findAll(); // empty result instead of null
        String[] workFlowNameArray = workFlowNameList.toArray(new String[workFlowNameList.size()]);
        // Order ids are read from the attached OrderInB rather than from the workflow entity, so
        // updateOrderInB must have run on the list first.
        String[] orderIdArray = new String[workFlowList.size()];
        for (int i = 0; i < orderIdArray.length; i++) {
            orderIdArray[i] = workFlowList.get(i).orderInB.orderId;
        }
        // Sorting by attemptTime descending before distinctValues keeps the newest attempt for
        // each order and workflow pair.
        return defaultInstance.where(WorkFlowEntity.class)
                .in("orderId", orderIdArray)
                .in("workFlowName", workFlowNameArray)
                .sort("attemptTime", Sort.DESCENDING)
                .distinctValues("orderId", "workFlowName")
                .findAll();
    }

    /**
     * Returns one row per order in the group: the row with the latest attemptTime, whatever its
     * workflow name. Orders with no rows are absent, and an empty order list gives an empty
     * result.
     */
    public RealmResults<WorkFlowEntity> getLatestArrivalForOrderGroup(OrderGroupInB orderGroupInB) {
        String[] orderIdList = OrderUtil.getInstance().getOrderIdList(orderGroupInB);
        Realm defaultInstance = Realm.getDefaultInstance();
        if (FormatUtil.isNullOrEmpty(orderIdList)) {
            return defaultInstance.where(WorkFlowEntity.class)
                    .equalTo("id", "-1")
                    .findAll();
        }
        // Sort before distinct, so for each orderId the kept row is the newest attempt.
        return defaultInstance
                .where(WorkFlowEntity.class)
                .in("orderId", orderIdList)
                .sort("attemptTime", Sort.DESCENDING)
                .distinctValues("orderId")
                .findAll();
    }


    /**
     * Wraps the newest row of each (order, workflow name) pair for the group in
     * WorkFlowEntityAndOrderInB and attaches each order's OrderInB; an empty group or no rows
     * gives an empty list.
     */
    public ArrayList<WorkFlowEntityAndOrderInB> getLatestArrivalWorkFlowList(OrderGroupInB orderGroupInB) {
        ArrayList<WorkFlowEntityAndOrderInB> workFlowEntityAndOrderInBArrayList = new ArrayList<>();
        String[] orderIdList = OrderUtil.getInstance().getOrderIdList(orderGroupInB);
        Realm defaultInstance = Realm.getDefaultInstance();
        if (FormatUtil.isNullOrEmpty(orderIdList)) {
            return workFlowEntityAndOrderInBArrayList;
        }
        // Unlike getLatestArrivalForOrderGroup, this keeps one row per order and name, so an order
        // with five workflows contributes five entries.
        RealmResults<WorkFlowEntity> workFlowEntitiesLatest = defaultInstance
                .where(WorkFlowEntity.class)
                .in("orderId", orderIdList)
                .sort("attemptTime", Sort.DESCENDING)
                .distinctValues("orderId", "workFlowName")
                .findAll();
        if (FormatUtil.isNullOrEmpty(workFlowEntitiesLatest)) return workFlowEntityAndOrderInBArrayList;
        for (int i = 0; i < workFlowEntitiesLatest.size(); i++) {
            WorkFlowEntityAndOrderInB workFlowEntityAndOrderInB = new WorkFlowEntityAndOrderInB();
            workFlowEntityAndOrderInB.mWorkFlowEntity = workFlowEntitiesLatest.get(i);
            workFlowEntityAndOrderInBArrayList.add(workFlowEntityAndOrderInB);
        }

        // OrderInB is attached after all wrappers exist, matching each wrapper's order id to its
        // position in orderIdList.
        updateOrderInB(workFlowEntityAndOrderInBArrayList, orderIdList, orderGroupInB);
        return workFlowEntityAndOrderInBArrayList;
    }

    /**
     * Returns the rows of the named workflow belonging to the same arrivals as the given latest
     * rows; a null or empty list returns an empty result instead of null.
     */
    public RealmResults<WorkFlowEntity> getSameArrivalAnotherWorkFlowList(
            ArrayList<WorkFlowEntityAndOrderInB> latestWorkFlowList,
            String workFlowName) {
        Realm defaultInstance = Realm.getDefaultInstance();
        if (latestWorkFlowList == null || latestWorkFlowList.size() == 0) {
            return defaultInstance
                    .where(WorkFlowEntity.class)
                    .equalTo("id", "-1")
                    .findAll();
        }

        // WorkFlowUtil builds each arrival's id for the named workflow; arrivals with no such row
        // simply contribute nothing to the result.
        String[] workFlowIdList = WorkFlowUtil.getWorkFlowIdList(latestWorkFlowList, workFlowName);
        RealmResults<WorkFlowEntity> latestArrivals = defaultInstance
                .where(WorkFlowEntity.class)
                .in("id", workFlowIdList)
                .findAll();
        return latestArrivals;
    }

    /**
     * Finds the row of another workflow for the same arrival by asking the wrapper for that
     * workflow's id and looking it up; returns null when no row has that id. latestWorkFlow must
     * not be null.
     */
    public WorkFlowEntity getSameArrivalAnotherWorkFlow(WorkFlowEntityAndOrderInB latestWorkFlow, String anotherWorkFlowName) {
        Realm defaultInstance = Realm.getDefaultInstance();
        ArrayList<WorkFlowEntityAndOrderInB> latestWorkFlowList = new ArrayList<>();
        latestWorkFlowList.add(latestWorkFlow);
        if (latestWorkFlowList.size() == 0) {
            return null;
        }

        // The wrapper builds the id for the other workflow, so no order or arrival query is needed
        // here.
        String workFlowId = latestWorkFlow.getWorkFlowIdForWorkFlow(anotherWorkFlowName);
        WorkFlowEntity anExpectedWorkFlow = defaultInstance
                .where(WorkFlowEntity.class)
                .equalTo("id", workFlowId)
                .findFirst();
        return anExpectedWorkFlow;
    }

    /**
     * Maps departure rows to the id of the ARRIVAL row of the same order and arrival count, one id
     * per row, in result order.
     */
    private String[] getArrivalIds(RealmResults<WorkFlowEntity> departureEntityByLoc) {
        String[] ids = new String[departureEntityByLoc.size()];
        for (int i = 0; i < ids.length; i++) {
            WorkFlowEntity entity = departureEntityByLoc.get(i);
            // Example: a departure row for order "A1" with arrivalCount 2 gives "A1ARRIVAL2".
            ids[i] = entity.realmGet$orderId() + "ARRIVAL" + entity.realmGet$arrivalCount();
        }
        return ids;
    }

    /**
     * Returns the newest attempt, by attemptTime, of the named workflow across all orders in the
     * group, or null when none exists.
     */
    public WorkFlowEntity getLatestAttemptByWorkFlowName(OrderGroupInB orderGroupInB, String workFlowName) {
        String[] orderIds = OrderUtil.getInstance().getOrderIdList(orderGroupInB);
        Realm defaultInstance = Realm.getDefaultInstance();
        RealmResults<WorkFlowEntity> workFlowEntityRealmResults =
                defaultInstance.where(WorkFlowEntity.class)
                        .in("orderId", orderIds)
                        .equalTo("workFlowName", workFlowName)
                        .sort("attemptTime", Sort.DESCENDING)
                        .findAll();
        if (FormatUtil.isNullOrEmpty(workFlowEntityRealmResults)) return null;
        return workFlowEntityRealmResults.get(0);
    }


    /**
     * Reads the named workflow's data for the group's first open arrival and parses its JSON into
     * tClass. Returns null for an empty name, a null group, no orders, no open arrival, or a row
     * with no data.
     */
    public <T> T getInProgressWFDataByWFName(OrderGroupInB orderGroupInB, String workFlowName, Class<T> tClass) {
        if (FormatUtil.isNullOrEmpty(workFlowName) || orderGroupInB == null || FormatUtil.isNullOrEmpty(orderGroupInB.FSO_ARRAY))
            return null;

        ArrayList<WorkFlowEntityAndOrderInB> latestWorkFlowEntityList = getInProgressWorkFlowList(orderGroupInB);
        if (FormatUtil.isNullOrEmpty(latestWorkFlowEntityList)) return null;


        // Only the first open arrival is used, so with several open orders the data comes from
        // whichever wrapper getInProgressWorkFlowList placed first.
        WorkFlowEntityAndOrderInB workFlowEntityAndOrderInB = latestWorkFlowEntityList.get(0);
        WorkFlowEntity sameArrivalAnotherWorkFlow = WorkFlowRepository.getInstance().getSameArrivalAnotherWorkFlow(workFlowEntityAndOrderInB, workFlowName);
        if (sameArrivalAnotherWorkFlow == null || FormatUtil.isNullOrEmpty(sameArrivalAnotherWorkFlow.realmGet$workFlowData())) {
            return null;
        }

        // GsonUtil parses the stored JSON into the caller's class, so the caller must pass the
        // class that matches this workflow's data.
        T anotherWFPojoData = GsonUtil.getInstance().fromJson(sameArrivalAnotherWorkFlow.realmGet$workFlowData(), tClass);
        return anotherWFPojoData;
    }

    /**
     * Parses the workFlowData JSON of the group's newest attempt of the named workflow into
     * tClass; null when there is no attempt or its data is empty.
     */
    public <T> T getLatestAttemptWFDataByWFName(OrderGroupInB orderGroupInB, String workFlowName, Class<T> tClass) {
        WorkFlowEntity latestAttemptByWorkFlowName = WorkFlowRepository.getInstance().getLatestAttemptByWorkFlowName(orderGroupInB, workFlowName);
        if (latestAttemptByWorkFlowName == null || FormatUtil.isNullOrEmpty(latestAttemptByWorkFlowName.realmGet$workFlowData())) {
            return null;
        }

        T pojoDataWorkFlowName = GsonUtil.getInstance().fromJson(latestAttemptByWorkFlowName.realmGet$workFlowData(), tClass);
        return pojoDataWorkFlowName;
    }

    /**
     * Single-order form of the group overload: the newest attempt by attemptTime, or null when
     * none exists.
     */
    public WorkFlowEntity getLatestAttemptByWorkFlowName(String orderId, String workFlowName) {
        Realm defaultInstance = Realm.getDefaultInstance();
        RealmResults<WorkFlowEntity> workFlowEntityRealmResults =
                defaultInstance.where(WorkFlowEntity.class)
                        .equalTo("orderId", orderId)
                        .equalTo("workFlowName", workFlowName)
                        .sort("attemptTime", Sort.DESCENDING)
                        .findAll();
        if (FormatUtil.isNullOrEmpty(workFlowEntityRealmResults)) return null;
        return workFlowEntityRealmResults.get(0);
    }


    /**
     * Sorts the given orders into three kinds by the newest attempt of workflowName: those with
     * DEPT_COMPLETE for that arrival count, those with DEPT_INCOMPLETE, and those with neither.
     * Every entry carries all of the order's attempts of that workflow, oldest first. Example:
     * order A with attempts 1 and 2 and DEPT_COMPLETE for 2 gives a complete entry whose list
     * holds 1 and 2.
     */
    public ArrayList<OrderAttemptedWorkFlowInfo> getAttemptedWorkFlowInfoList(String[] ordersIdList, String workFlowName) {
        ArrayList<OrderAttemptedWorkFlowInfo> orderAttemptedWorkFlowInfo = new ArrayList<>();
        Realm defaultInstance = Realm.getDefaultInstance();
        //Get all attempts of the workflow for all orders
        RealmResults<WorkFlowEntity> arrivalList = defaultInstance.
                where(WorkFlowEntity.class)
                .in("orderId", ordersIdList)
                .equalTo("workFlowName", workFlowName)
                .sort("arrivalCount", Sort.DESCENDING)
                .findAll();
        // No attempts at all returns an empty list rather than null.
        if (arrivalList.size() == 0) return orderAttemptedWorkFlowInfo;


        //Highest arrival per order
        RealmResults<WorkFlowEntity> arrivalListDistinct = arrivalList.where().distinctValues("orderId").findAll();


        // Departure ids are built only for each order's highest arrival count, so a departure for
        // an older attempt does not mark the order.
        String[] completedIdList = new String[arrivalListDistinct.size()];
        String[] onCompleteIdList = new String[arrivalListDistinct.size()];
        for (int i = 0; i < arrivalListDistinct.size(); i++) {
            WorkFlowEntity arrivalEntity = arrivalListDistinct.get(i);
            completedIdList[i] = arrivalEntity.realmGet$orderId() + "DEPT_COMPLETE" + arrivalEntity.realmGet$arrivalCount();
            onCompleteIdList[i] = arrivalEntity.realmGet$orderId() + "DEPT_INCOMPLETE" + arrivalEntity.realmGet$arrivalCount();
        }

        // Only existing departure rows come back, so each found row stands for one order whose
        // latest attempt has a departure.
        RealmResults<WorkFlowEntity> completedWorkFlowEntities =
                defaultInstance.where(WorkFlowEntity.class)
                        .in("id", completedIdList)
                        .findAll();

        RealmResults<WorkFlowEntity> onCompleteWorkFlowEntities =
                defaultInstance.where(WorkFlowEntity.class)
                        .in("id", onCompleteIdList)
                        .findAll();


        //Ids of attempts already followed by a De-pt (complete or incomplete)
        ArrayList<String> alreadyAttemptedArrivalId = new ArrayList<>();
        // Departure rows are mapped back to the attempt's own id by putting workflowName in place
        // of the departure name, so the ids can be compared with arrivalListDistinct.
        for (int i = 0; i < completedWorkFlowEntities.size(); i++) {
            WorkFlowEntity completedWorkEntity = completedWorkFlowEntities.get(i);
            alreadyAttemptedArrivalId.add(completedWorkEntity.realmGet$orderId()
                    + workFlowName
                    + completedWorkEntity.realmGet$arrivalCount());
        }

        for (int i = 0; i < onCompleteWorkFlowEntities.size(); i++) {
            WorkFlowEntity completedWorkEntity = onCompleteWorkFlowEntities.get(i);
            alreadyAttemptedArrivalId.add(completedWorkEntity.realmGet$orderId()
                    + workFlowName
                    + completedWorkEntity.realmGet$arrivalCount());
        }

        // The empty case skips not().in(), which would otherwise be given an empty array; both
        // branches order the open attempts by arrivalCount ascending.
        RealmResults<WorkFlowEntity> arrivalListNonAttemptedDistinct = null;
        if (alreadyAttemptedArrivalId.size() == 0) {
            arrivalListNonAttemptedDistinct = arrivalListDistinct
                    .where()
                    .sort("arrivalCount", Sort.ASCENDING)
                    .findAll();
        } else {
            arrivalListNonAttemptedDistinct = arrivalListDistinct
                    .where()
                    .not().in("id", alreadyAttemptedArrivalId.toArray(new String[alreadyAttemptedArrivalId.size()]))
                    .sort("arrivalCount", Sort.ASCENDING)
                    .findAll();
        }


        //Completed attempted
        for (int i = 0; i < completedWorkFlowEntities.size(); i++) {
            // Entries are added in three groups, complete first, then incomplete, then not
            // attempted, so the result is ordered by status and not by order.
            WorkFlowEntity departureWorkFlowEntity = completedWorkFlowEntities.get(i);
            String orderId = departureWorkFlowEntity.realmGet$orderId();
            OrderAttemptedWorkFlowInfo orderAttemptedWorkFlowInfoLc = new OrderAttemptedWorkFlowInfo();
            orderAttemptedWorkFlowInfoLc.orderId = orderId;
            orderAttemptedWorkFlowInfoLc.attemptStatus = OrderAttemptedWorkFlowInfo.STATUS_DEPARTURE_COMPLETE;
            orderAttemptedWorkFlowInfoLc.attemptedList = arrivalList.where()
                    .equalTo("orderId", orderId)
                    .sort("arrivalCount", Sort.ASCENDING)
                    .findAll();
            orderAttemptedWorkFlowInfo.add(orderAttemptedWorkFlowInfoLc);
        }

        // Incomplete attempted
        for (int i = 0; i < onCompleteWorkFlowEntities.size(); i++) {
            WorkFlowEntity departureWorkFlowEntity = onCompleteWorkFlowEntities.get(i);
            String orderId = departureWorkFlowEntity.realmGet$orderId();
            OrderAttemptedWorkFlowInfo orderAttemptedWorkFlowInfoLc = new OrderAttemptedWorkFlowInfo();
            orderAttemptedWorkFlowInfoLc.orderId = orderId;
            orderAttemptedWorkFlowInfoLc.attemptStatus = OrderAttemptedWorkFlowInfo.STATUS_DEPARTURE_INCOMPLETE;
            orderAttemptedWorkFlowInfoLc.attemptedList = arrivalList.where()
                    .equalTo("orderId", orderId)
                    .sort("arrivalCount", Sort.ASCENDING)
                    .findAll();
            orderAttemptedWorkFlowInfo.add(orderAttemptedWorkFlowInfoLc);
        }
        //Non-attempted
        for (int i = 0; i < arrivalListNonAttemptedDistinct.size(); i++) {
            // Attempts without a departure are listed in ascending arrivalCount order, following
            // arrivalListNonAttemptedDistinct.
            WorkFlowEntity arrivalWorkFlowEntity = arrivalListNonAttemptedDistinct.get(i);
            String orderId = arrivalWorkFlowEntity.realmGet$orderId();
            OrderAttemptedWorkFlowInfo orderAttemptedWorkFlowInfoLc = new OrderAttemptedWorkFlowInfo();
            orderAttemptedWorkFlowInfoLc.attemptStatus = OrderAttemptedWorkFlowInfo.STATUS_DEPARTURE_NOT_ATTEMPTED;
            orderAttemptedWorkFlowInfoLc.orderId = orderId;
            orderAttemptedWorkFlowInfoLc.attemptedList = arrivalList.where()
                    .equalTo("orderId", orderId)
                    .sort("arrivalCount", Sort.ASCENDING)
                    .findAll();
            orderAttemptedWorkFlowInfo.add(orderAttemptedWorkFlowInfoLc);
        }


        return orderAttemptedWorkFlowInfo;
    }

    /**
     * Resolves the group's order ids and delegates to getAttemptedWorkFlowInfoList.
     */
    public ArrayList<OrderAttemptedWorkFlowInfo> getAllAttemptedWorkFlowInfoList(OrderGroupInB orderGroupInB, String workFlowName) {
        String[] orderIdList = OrderUtil.getInstance().getOrderIdList(orderGroupInB);
        return getAttemptedWorkFlowInfoList(orderIdList, workFlowName);
    }

    /**
     * Returns the group's order ids that have at least one workflow row of any name, each once;
     * empty when the group has no ids or no rows.
     */
    public ArrayList<String> getAttemptedOrderList(OrderGroupInB orderGroupInB) {
        ArrayList<String> orderList = new ArrayList<>();
        String[] orderIdList = OrderUtil.getInstance().getOrderIdList(orderGroupInB);
        if (FormatUtil.isNullOrEmpty(orderIdList)) return orderList;
        // distinctValues("orderId") gives one row per order, so each id is added once.
        RealmResults<WorkFlowEntity> arrivalList = Realm.getDefaultInstance().
                where(WorkFlowEntity.class)
                .in("orderId", orderIdList)
                .distinctValues("orderId")
                .findAll();
        if (arrivalList.size() == 0) return orderList;
        for (int i = 0; i < arrivalList.size(); i++) {
            orderList.add(arrivalList.get(i).realmGet$orderId());
        }
        return orderList;
    }

    /**
     * Returns true when none of the group's orders has an attempt.
     */
    public boolean isAnyOrderAttempted(OrderGroupInB orderGroupInB) {
        // Delegates to getAttemptedOrderList and checks whether the list it returns is empty.
        ArrayList<String> attemptedOrderList = getAttemptedOrderList(orderGroupInB);
        return FormatUtil.isNullOrEmpty(attemptedOrderList);
    }

    /**
     * Emits WorkFlowEntity rows whose attemptTime is later than the moment this method was called,
     * so only attempts saved afterwards appear. findAllAsync runs the query in the background and
     * needs a Looper thread.
     */
    public RealmLiveData<WorkFlowEntity> getLiveChangeInWorkFlowEntity() {
        Date currentTime = new Date();
        Realm defaultInstance = Realm.getDefaultInstance();
        RealmLiveData<WorkFlowEntity> realmLiveData = RealmLiveData.asLiveData(
                defaultInstance
                        .where(WorkFlowEntity.class)
                        .greaterThan("attemptTime", currentTime)
                        .findAllAsync());
        return realmLiveData;
    }

    /**
     * Attaches OrderInB to each wrapper by finding its order id in orderIdList and taking the
     * FSO_ARRAY element at the same index. This relies on orderIdList following FSO_ARRAY order;
     * wrappers whose id is not found keep their current orderInB.
     */
    private ArrayList<WorkFlowEntityAndOrderInB> updateOrderInB(ArrayList<WorkFlowEntityAndOrderInB> workFlowEntityAndOrderInBArrayList, String[] orderIdList, OrderGroupInB orderGroupInB) {
        List<String> orderIdListArr = new ArrayList<String>(Arrays.asList(orderIdList));

        for (int i = 0; i < workFlowEntityAndOrderInBArrayList.size(); i++) {
            WorkFlowEntityAndOrderInB workFlowEntityAndOrderInB = workFlowEntityAndOrderInBArrayList.get(i);
            // indexOf returns the first position, so if an order id were repeated, every wrapper
            // for it would get the OrderInB at that first position.
            int index = orderIdListArr.indexOf(workFlowEntityAndOrderInB.getOrderId());
            if (index != -1) {
                workFlowEntityAndOrderInB.orderInB = orderGroupInB.FSO_ARRAY.get(index);
            }
        }

        return workFlowEntityAndOrderInBArrayList;
    }

    /**
     * Resolves the group's order ids, lists the open arrivals for them and attaches each order's
     * OrderInB.
     */
    public ArrayList<WorkFlowEntityAndOrderInB> getInProgressWorkFlowList(OrderGroupInB orderGroupInB) {
        String[] orderIdList = OrderUtil.getInstance().getOrderIdList(orderGroupInB);
        ArrayList<WorkFlowEntityAndOrderInB> workFlowEntityAndOrderInBArrayList = getInProgressWorkFlowList(orderIdList);
        updateOrderInB(workFlowEntityAndOrderInBArrayList, orderIdList, orderGroupInB);
        return workFlowEntityAndOrderInBArrayList;
    }

    /**
     * True when a workflow row exists under the en-route id built from the location of the group's
     * first good-for-arrival FSO; false for a missing group, no orders, no such FSO or an empty
     * LOC_ID.
     */
    public boolean isEnrouteDataSavedInDB(WorkFlowOrderGroupInfo workFlowOrderGroupInfo) {

            if (workFlowOrderGroupInfo == null || workFlowOrderGroupInfo.orderGroupInB == null || FormatUtil.isNullOrEmpty(workFlowOrderGroupInfo.orderGroupInB.FSO_ARRAY))
                return false;

            OrderInB goodForArrivalFSO = OrderUtil.getInstance().getFirstGoodForArrivalFso(workFlowOrderGroupInfo.orderGroupInB);
            if (goodForArrivalFSO == null || FormatUtil.isNullOrEmpty(goodForArrivalFSO.LOC_ID)) return false;
            // Example: LOC_ID "L7" gives the id "L7ENROUTE", which is looked up directly as a
            // workflow id.
            String enRouteId = goodForArrivalFSO.LOC_ID + "ENROUTE";

            WorkFlowEntity enrouteData = WorkFlowRepository.getInstance().getEnRouteWorkflowData(enRouteId);
            if (enrouteData == null) {
                //Data not saved in DB
                return false;
            } else {
                //Data saved in DB
                return true;
            }

    }

    /**
     * For each given order, takes the ARRIVAL row with the highest arrivalCount and keeps it only
     * when no DEPT_COMPLETE or DEPT_INCOMPLETE row exists for that same count. Example: order A
     * with arrivals 1 and 2 and DEPT_INCOMPLETE for 2 is left out, while order B with arrival 1
     * and no departure is returned.
     */
    public ArrayList<WorkFlowEntityAndOrderInB> getInProgressWorkFlowList(String[] orderIdList) {
        ArrayList<WorkFlowEntityAndOrderInB> workFlowEntityAndOrderInBArrayList = new ArrayList<>();
        Realm defaultInstance = Realm.getDefaultInstance();
        // Sorting by arrivalCount descending makes the distinct step below keep each order's
        // highest arrival.
        RealmResults<WorkFlowEntity> arrivalListAll = defaultInstance.
                where(WorkFlowEntity.class)
                .in("orderId", orderIdList)
                .equalTo("workFlowName", "ARRIVAL")
                .sort("arrivalCount", Sort.DESCENDING)
                .findAll();
        if (arrivalListAll.size() == 0) return workFlowEntityAndOrderInBArrayList;

        RealmResults<WorkFlowEntity> parentArrivalList = arrivalListAll.where()
                .distinctValues("orderId")
                .findAll();

        // Departure ids are built for the latest arrival only, so an older arrival's departure
        // does not close a newer open arrival.
        String[] completedIdList = new String[parentArrivalList.size()];
        String[] onCompleteIdList = new String[parentArrivalList.size()];
        for (int i = 0; i < parentArrivalList.size(); i++) {
            WorkFlowEntity arrivalEntity = parentArrivalList.get(i);
            completedIdList[i] = arrivalEntity.realmGet$orderId() + "DEPT_COMPLETE" + arrivalEntity.realmGet$arrivalCount();
            onCompleteIdList[i] = arrivalEntity.realmGet$orderId() + "DEPT_INCOMPLETE" + arrivalEntity.realmGet$arrivalCount();
        }

        RealmResults<WorkFlowEntity> completedWorkFlowEntities =
                defaultInstance.where(WorkFlowEntity.class)
                        .in("id", completedIdList)
                        .findAll();

        RealmResults<WorkFlowEntity> onCompleteWorkFlowEntities =
                defaultInstance.where(WorkFlowEntity.class)
                        .in("id", onCompleteIdList)
                        .findAll();

        // Departure rows found are mapped back to ARRIVAL ids (orderId + "ARRIVAL" + arrivalCount)
        // so they can be removed from the arrival list by id.
        ArrayList<String> alreadyAttemptedArrivalId = new ArrayList<>();
        for (int i = 0; i < completedWorkFlowEntities.size(); i++) {
            WorkFlowEntity completedWorkEntity = completedWorkFlowEntities.get(i);
            alreadyAttemptedArrivalId.add(completedWorkEntity.realmGet$orderId()
                    + "ARRIVAL"
                    + completedWorkEntity.realmGet$arrivalCount());
        }

        for (int i = 0; i < onCompleteWorkFlowEntities.size(); i++) {
            WorkFlowEntity completedWorkEntity = onCompleteWorkFlowEntities.get(i);
            alreadyAttemptedArrivalId.add(completedWorkEntity.realmGet$orderId()
                    + "ARRIVAL"
                    + completedWorkEntity.realmGet$arrivalCount());
        }

        RealmResults<WorkFlowEntity> parentArrivalListNonAttempted = null;
        // With no departures, the per-order arrival list is used as is, and not().in() is never
        // given an empty array.
        if (alreadyAttemptedArrivalId.size() == 0) {
            parentArrivalListNonAttempted = parentArrivalList;
        } else {
            parentArrivalListNonAttempted = parentArrivalList
                    .where()
                    .not().in("id", alreadyAttemptedArrivalId.toArray(new String[alreadyAttemptedArrivalId.size()]))
                    .findAll();
        }

        // The wrappers only hold the entity here; the OrderInB is attached by the group overload.
        for (int i = 0; i < parentArrivalListNonAttempted.size(); i++) {
            WorkFlowEntityAndOrderInB workFlowEntityAndOrderInB = new WorkFlowEntityAndOrderInB();
            workFlowEntityAndOrderInB.mWorkFlowEntity = parentArrivalListNonAttempted.get(i);
            workFlowEntityAndOrderInBArrayList.add(workFlowEntityAndOrderInB);
        }

        return workFlowEntityAndOrderInBArrayList;
    }

    /**
     * Returns true when every non-site-only order of the group has DATA stored: only a stored
     * OrderEntity row with a null DATA column makes it false. An order with no OrderEntity row at
     * all does not count against it, and an empty id list returns false.
     */
    public boolean isDetailAvailable(OrderGroupInB orderGroupInB) {
        String[] nonSiteOnlyOrderIdList = OrderUtil.getInstance().getNonSiteOnlyOrderIdList(orderGroupInB);
        if (FormatUtil.isNullOrEmpty(nonSiteOnlyOrderIdList)) return false;
        Realm defaultInstance = Realm.getDefaultInstance();
        // isNull("DATA") picks the orders still waiting for details, so an empty result means
        // every stored one has them.
        RealmResults<OrderEntity> orderEntity = defaultInstance.where(OrderEntity.class).in("ORDER_ID", nonSiteOnlyOrderIdList).isNull("DATA").findAll();
        return FormatUtil.isNullOrEmpty(orderEntity);
    }

    /**
     * Fetches rows by workflow id; orders and names play no part.
     */
    public RealmResults<WorkFlowEntity> getWorkFlowListByWorkFlowId(String[] completedWorkFlowIdList) {
        Realm defaultInstance = Realm.getDefaultInstance();
        RealmResults<WorkFlowEntity> workFlowEntityRealmResults = defaultInstance.where(WorkFlowEntity.class)
                .in("id", completedWorkFlowIdList).findAll();
        return workFlowEntityRealmResults;
    }

    /**
     * Returns every row of the named workflow for the given orders, all arrivals included,
     * unsorted.
     */
    public RealmResults<WorkFlowEntity> getWorkFlowListByWorkFlowName(String[] orderIdList, String workFlowName) {
        Realm defaultInstance = Realm.getDefaultInstance();
        RealmResults<WorkFlowEntity> workFlowEntityRealmResults = defaultInstance.where(WorkFlowEntity.class)
                .in("orderId", orderIdList)
                .equalTo("workFlowName", workFlowName)
                .findAll();
        return workFlowEntityRealmResults;
    }

    /**
     * Deletes every row of the named workflow for the given orders.
     */
    public void deleteWorkFlowByWorkFlowName(String[] orderIdList, String workFlowName) {
        Realm defaultInstance = Realm.getDefaultInstance();
        RealmResults<WorkFlowEntity> workFlowEntityRealmResults = defaultInstance.where(WorkFlowEntity.class)
                .in("orderId", orderIdList)
                .equalTo("workFlowName", workFlowName)
                .findAll();
        // deleteAllFromRealm runs here without executeTransaction, so the caller must already hold
        // a write transaction on the default Realm.
        workFlowEntityRealmResults.deleteAllFromRealm();
    }

    /**
     * Looks up one row by its exact id, for example "L7ENROUTE" as built in
     * isEnrouteDataSavedInDB; returns null when it is missing.
     */
    public WorkFlowEntity getEnRouteWorkflowData(String id) {
        Realm defaultInstance = Realm.getDefaultInstance();
        WorkFlowEntity enrouteData = defaultInstance.where(WorkFlowEntity.class).equalTo("id", id).findFirst();
        return enrouteData;
    }

    /**
     * Requests the target SQF for an order and location, sending the login token and the user's
     * language and country. The call runs asynchronously, and its result reaches callers only
     * through getTargetSqfResponseSingleLiveEvent.
     */
    public void callTargetSqfApi(String soId, String latitude, String longitude) {
        String token = LoginRepository.getInstance().getToken();
        ServerApi api = ApiClient.getClient().create(ServerApi.class);
        Call<TargetSqfResponse> targetSqfResponseCall = api.getTargetSqf(
                token,
                soId,
                latitude,
                longitude,
                MultilingualRepository.getInstance().getLanguage(),
                MultilingualRepository.getInstance().getCountry());

        Timber.d("url is " + targetSqfResponseCall.request().url().toString());

        // enqueue returns at once; on Android, Retrofit delivers the callbacks on the main thread,
        // which setValue requires.
        targetSqfResponseCall.enqueue(new Callback<TargetSqfResponse>() {
            @Override
            public void onResponse(Call<TargetSqfResponse> call, Response<TargetSqfResponse> response) {
                // A response with a null body, such as an unsuccessful HTTP status, sends nothing
                // to observers, and a failure is only logged, so observers hear nothing in either
                // case.
                if (response.body() != null) {
                    targetSqfResponseSingleLiveEvent.setValue(response.body());
                }
            }

            @Override
            public void onFailure(Call<TargetSqfResponse> call, Throwable t) {
                Timber.d("Target Sqf Fail");
            }
        });
    }

    /**
     * Returns the shared event that callTargetSqfApi fills, so observers should subscribe before
     * calling the API.
     */
    public SingleLiveEvent<TargetSqfResponse> getTargetSqfResponseSingleLiveEvent(){
        return targetSqfResponseSingleLiveEvent;
    }

    /**
     * For each given order, takes the row of the named workflow with the highest arrivalCount and
     * asks OrderRepository for the matching order rows; returns null for empty input or when no
     * row exists.
     */
    public RealmResults<OrderEntity> getLastAttemptByWorkflow(String[] orderIdList,String workflow){
        if(FormatUtil.isNullOrEmpty(orderIdList)) return null;
        RealmResults<WorkFlowEntity> arrivalList = Realm.getDefaultInstance().
                where(WorkFlowEntity.class)
                .in("orderId", orderIdList)
                .equalTo("workFlowName",workflow)
                .sort("arrivalCount", Sort.DESCENDING)
                .findAll();
        if (arrivalList.size() == 0) return null;
        // Sorting by arrivalCount descending before the distinct step keeps one row per order, its
        // latest attempt.
        RealmResults<WorkFlowEntity> arrivalListDistinct = arrivalList.where().distinctValues("orderId").findAll();
        return OrderRepository.getInstance().getOrderEntityListByWorkFlowEntityList(arrivalListDistinct);


    }

    /**
     * For each order, only the DEPT_COMPLETE row with the highest arrival is renamed to
     * DEPT_INCOMPLETE, with its id, all in one transaction.
     */
    public void flipLastAttemptDeptToDeptIncomp(String[] orderIdList){
        // Does nothing for empty input or when no order has a DEPT_COMPLETE row.
        if(FormatUtil.isNullOrEmpty(orderIdList)) return;
        ArrayList<OrderAttemptedWorkFlowInfo> orderAttemptedWorkFlowInfo = new ArrayList<>();
        Realm defaultInstance = Realm.getDefaultInstance();
        //Get all completed departures for the orders
        RealmResults<WorkFlowEntity> arrivalList = defaultInstance.
                where(WorkFlowEntity.class)
                .in("orderId", orderIdList)
                .equalTo("workFlowName", "DEPT_COMPLETE")
                .sort("arrivalCount", Sort.DESCENDING)
                .findAll();
        if (arrivalList.size() == 0) return;


        //Latest completed departure per order
        RealmResults<WorkFlowEntity> arrivalListDistinct = arrivalList.where().distinctValues("orderId").findAll();
        // The newest rows are copied into a plain list before the transaction starts, so the loop
        // walks a fixed list while rows are inserted and deleted.
        ArrayList<WorkFlowEntity> latestDeptList = new ArrayList<>(arrivalListDistinct);
        defaultInstance.executeTransaction(realm -> {
            for (int i=0;i<latestDeptList.size();i++){
                // The id is the primary key and encodes the name, so the row is stored again
                // under the DEPT_INCOMPLETE id and the DEPT_COMPLETE row is deleted below.
                WorkFlowEntity workFlowEntity =realm.copyFromRealm(latestDeptList.get(i));
                workFlowEntity.realmSet$workFlowName("DEPT_INCOMPLETE");
                workFlowEntity.id = workFlowEntity.getWorkFlowIdForWorkFlow("DEPT_INCOMPLETE");
                realm.insertOrUpdate(workFlowEntity);
            }
            // Delete runs after every copy is written; the unmanaged copies taken with
            // copyFromRealm stay readable after the managed originals are removed.
            arrivalListDistinct.deleteAllFromRealm();
        });
    }


}
