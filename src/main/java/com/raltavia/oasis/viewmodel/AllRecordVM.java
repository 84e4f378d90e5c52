/*
 * Turns the repository's live schedule orders into order groups for a records screen, and runs the
 * delete actions on those orders. The constructor maps the repository LiveData through the
 * repository's own group builder. generateAllRecordHashMap first removes consumer orders that
 * qualify for auto-delete, then turns the groups into AllRecordItem lists keyed by master id,
 * location id or order id. The two delete methods work on an AsyncTask: a progress dialog is
 * posted before, and a dismiss action plus a completion flag are posted after, through the two
 * SingleLiveEvent fields. handleServerError reuses the dialog event for alerts.
 */
package com.raltavia.oasis.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.content.Intent;
import android.os.AsyncTask;

import com.example.android.SingleLiveEvent;
import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.database.OrderEntity;
import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.model.outbound.database.WorkFlowEntity;
import com.raltavia.oasis.repository.ConfigRepository;
import com.raltavia.oasis.repository.OrderRepository;
import com.raltavia.oasis.repository.WorkFlowRepository;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.OrderUtil;
import com.raltavia.oasis.utilities.helper.en_route.BackgroundLocationService;
import com.raltavia.oasis.utilities.pojo.AllRecordItem;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.utilities.pojo.UploadStatusData;
import com.raltavia.oasis.utilities.pojo.WorkFlowEntityAndOrderInB;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class AllRecordVM extends AndroidViewModel {

    private MutableLiveData<ArrayList<OrderInB>> mOrderListLiveData;

    /**
     * Shared by the delete tasks and both handleServerError overloads; each DialogInfo posted here
     * is either a dialog to show or a dismiss action.
     */
    private SingleLiveEvent<DialogInfo> mDialogInfoSingleLiveEvent;
    private SingleLiveEvent<Boolean> mDeleteCompletedSingleLiveEvent;

    /**
     * Assigned once, in the constructor, so getOrderGroupList never returns null after
     * construction.
     */
    private LiveData<ArrayList<OrderGroupInB>> mOrderGroupListLiveData;

    public AllRecordVM(Application application) {
        super(application);
        mDialogInfoSingleLiveEvent = new SingleLiveEvent<>();
        mDeleteCompletedSingleLiveEvent = new SingleLiveEvent<>();
        observeOrderGroupListFromDB();
    }

    /**
     * equalsIgnoreCase is called on the literal, so a null or missing APP_THEME value gives false
     * instead of throwing; only "Dark" in any letter case gives true.
     */
    public boolean isThemeDark() {

        String currentTheme = ConfigRepository.getInstance().getUserConfigScreenValue("APP_THEME");

        if ("Dark".equalsIgnoreCase(currentTheme)) {
            return true;
        }

        return false;
    }

    private void observeOrderGroupListFromDB() {
        // Transformations.map rebuilds the whole group list each time the repository LiveData
        // emits. The work runs only while the returned LiveData has an active observer. This path
        // uses the repository's createOrderGroupList, not this class's method of the same name.
        mOrderGroupListLiveData = Transformations.map(OrderRepository.getInstance().getLiveScheduleOrderListFromDB(), orderEntities -> {
            ArrayList<OrderGroupInB> scheduleOrderGrpList =
                    OrderRepository.getInstance().createOrderGroupList(orderEntities,true);
            Timber.d("observeOrderGroupListFromDB");
            return scheduleOrderGrpList;
        });
    }

    public LiveData<ArrayList<OrderGroupInB>> getOrderGroupList() {
        return mOrderGroupListLiveData;
    }

    /**
     * Builds the groups in three passes, in this order: NEP enterprise orders grouped by
     * MASTER_FSOID, non-NEP enterprise orders grouped by LOC_ID, then one group per consumer
     * order. A null or empty input returns an empty list. Orders that match none of the three
     * filters get no group, for example IS_NEP "YES" with IS_ENT "NO", or enterprise orders with a
     * blank key.
     */
    public ArrayList<OrderGroupInB> createOrderGroupList(RealmResults<OrderEntity> realmOrderList) {

        ArrayList<OrderGroupInB> orderGroupArrayList = new ArrayList<>();


        if(realmOrderList!=null&&realmOrderList.size()!=0){
            String[] orderIDs = OrderUtil.getInstance().getOrderIds(realmOrderList);
            // Fetches the workflow rows for all of these orders at once, sorted by arrivalCount
            // descending, with distinct orderId/workFlowName pairs. The upload status map built
            // from them is passed to every group created below.
            RealmResults<WorkFlowEntity> workFlowEntities = Realm.getDefaultInstance()
                    .where(WorkFlowEntity.class)
                    .in("orderId", orderIDs)
                    .sort("arrivalCount", Sort.DESCENDING)
                    .distinctValues("orderId", "workFlowName")
                    .findAll();
            HashMap<String, UploadStatusData> uploadStatusHashMap = OrderUtil.getInstance().getUploadStatus(workFlowEntities);


            RealmResults<OrderEntity> nepOrderList = realmOrderList
                    .where()
                    .equalTo("IS_NEP", "YES")
                    .equalTo("IS_ENT", "YES")
                    .isNotNull("MASTER_FSOID")
                    .notEqualTo("MASTER_FSOID", "")
                    .findAll();

            // Each distinct row is only used as a key for the re-query in the loop. For example,
            // orders A and B with master M1 and C with master M2 give two groups, {A, B} and {C}.
            RealmResults<OrderEntity> distinctNepOrderList = nepOrderList.where().distinctValues("MASTER_FSOID").findAll();

            for (int i = 0; i < distinctNepOrderList.size(); i++) {
                RealmResults<OrderEntity> orderEntities = nepOrderList.where().equalTo("MASTER_FSOID", distinctNepOrderList.get(i).realmGet$MASTER_FSOID()).findAll();
                OrderGroupInB orderGroupInB = new OrderGroupInB();
                // NEP group
                orderGroupInB.groupType = OrderGroupInB.TYPE_NEP_ENT;
                orderGroupInB.setOrders(OrderRepository.getInstance().realmToList(orderEntities),uploadStatusHashMap);
                orderGroupArrayList.add(orderGroupInB);
            }

            RealmResults<OrderEntity> mntOrderList = realmOrderList
                    .where()
                    .equalTo("IS_NEP", "NO")
                    .equalTo("IS_ENT", "YES")
                    .isNotNull("LOC_ID")
                    .notEqualTo("LOC_ID", "")
                    .findAll();

            // Works the same way as the NEP pass, but groups by LOC_ID: two orders at one location
            // form a single non-NEP enterprise group.
            RealmResults<OrderEntity> distinctMntOrderList = mntOrderList.where().distinctValues("LOC_ID").findAll();

            for (int i = 0; i < distinctMntOrderList.size(); i++) {
                RealmResults<OrderEntity> orderEntities = mntOrderList.where().equalTo("LOC_ID", distinctMntOrderList.get(i).realmGet$LOC_ID()).findAll();
                OrderGroupInB orderGroupInB = new OrderGroupInB();
                // MNT group
                orderGroupInB.groupType = OrderGroupInB.TYPE_NON_NEP_ENT;
                orderGroupInB.setOrders(OrderRepository.getInstance().realmToList(orderEntities),uploadStatusHashMap);
                orderGroupArrayList.add(orderGroupInB);
            }

            RealmResults<OrderEntity> individualOrderList = realmOrderList
                    .where()
                    .equalTo("IS_NEP", "NO")
                    .equalTo("IS_ENT", "NO")
                    .findAll();

            for (int i = 0; i < individualOrderList.size(); i++) {

                // Consumer orders without a calendar schedule date get no group, so they never
                // reach autoDeleteIfAny either.
                if(individualOrderList.get(i).getCalSchdDate()!=null){

                    OrderGroupInB orderGroupInB = new OrderGroupInB();
                    // individual order
                    orderGroupInB.groupType = OrderGroupInB.TYPE_NON_NEP_CONSUMER;
                    ArrayList<OrderEntity> orderEntities = new ArrayList<>();
                    orderEntities.add(individualOrderList.get(i));
                    orderGroupInB.setOrders(orderEntities,uploadStatusHashMap);
                    orderGroupArrayList.add(orderGroupInB);
                }

            }

        }

        return orderGroupArrayList;
    }

    /**
     * Only consumer groups are checked, and only the first order in each FSO_ARRAY. For each
     * eligible order, it deletes the order and its data, stops BackgroundLocationService, and
     * clears the en-route preference for the group's orders. It runs on the calling thread. The
     * group is not removed from the passed list, so a caller that keeps iterating still sees it.
     */
    public void autoDeleteIfAny(ArrayList<OrderGroupInB> orderGroupInBList){
        //auto delete orders with NULL schedule_date or CANCELED or REASSIGNED orders
        if (!FormatUtil.isNullOrEmpty(orderGroupInBList)){
            for (int i=0;i<orderGroupInBList.size();++i){
                OrderGroupInB orderGrpInB=orderGroupInBList.get(i);
                if (orderGrpInB.groupType==OrderGroupInB.TYPE_NON_NEP_CONSUMER){
                    ArrayList<OrderInB> fsoList = orderGrpInB.FSO_ARRAY;
                    if (!FormatUtil.isNullOrEmpty(fsoList)){
                        OrderInB orderInB =fsoList.get(0);
                        if (isEligibleForAutoDelete(orderInB)){
                            ArrayList<String> orderIds =new ArrayList<>();
                            orderIds.add(orderInB.orderId);

                                //delete order data and order
                                WorkFlowRepository.getInstance().deleteOrderAndData(orderIds);
                                //stop BackgroundLocationService
                                Intent service = new Intent(getApplication(), BackgroundLocationService.class);
                                // The stop is sent for every auto-deleted order, whatever the
                                // service is currently tracking.
                                getApplication().stopService(service);
                                WorkFlowRepository.getInstance().deleteEnRoutePreferenceFromDB(fsoList);
                        }
                    }
                }

            }
        }
    }

    /**
     * A null order, or one that isAttempted reports as attempted, is always kept, even when it is
     * canceled. Otherwise it is eligible when CAL_SCHD_DD is null, or when the schedule status is
     * CANCELED or REASSIGN in any letter case.
     */
    private boolean isEligibleForAutoDelete(OrderInB orderInB) {
        if (orderInB==null)
            return false;
        else if (WorkFlowRepository.getInstance().isAttempted(orderInB.orderId))
            return false;
        else   if (orderInB.CAL_SCHD_DD==null||
                orderInB.getSchdStat().equalsIgnoreCase("CANCELED")||
                orderInB.getSchdStat().equalsIgnoreCase("REASSIGN"))
            return true;
        return false;
    }


    /**
     * A null or empty input returns an empty map and deletes nothing. Otherwise auto-delete runs
     * first, and then every group in the list is converted, including any consumer group just
     * deleted. Keys go through HashMap.put, so a later group with the same key replaces an earlier
     * one.
     */
    public HashMap<String, List<AllRecordItem>> generateAllRecordHashMap(ArrayList<OrderGroupInB> orderGroupInBList) {

        HashMap<String, List<AllRecordItem>> allRecordHashMap = new HashMap<>();

        if (FormatUtil.isNullOrEmpty(orderGroupInBList)) {
            return allRecordHashMap;
        }

        //auto delete orders with NULL schedule_date or CANCELED or REASSIGNED orders
        autoDeleteIfAny(orderGroupInBList);

        for (int i = 0; i < orderGroupInBList.size(); i++) {
            OrderGroupInB orderGroupInB = orderGroupInBList.get(i);
            int groupType = orderGroupInB.groupType;
            if (groupType != OrderGroupInB.TYPE_NON_NEP_CONSUMER) {
                ArrayList<OrderInB> orderInBS = orderGroupInB.FSO_ARRAY;
                List<AllRecordItem> allRecordItemList = new ArrayList<>();
                for (int j = 0; j < orderInBS.size(); j++) {
                    OrderInB orderInB = orderInBS.get(j);
                    AllRecordItem allRecordItem = new AllRecordItem();
                    allRecordItem.setUploadTime(orderInB.lastUploadTime);

                    if (groupType == OrderGroupInB.TYPE_NEP_ENT) {
                        allRecordItem.setViewType(1);
                    } else {
                        // View type 1 marks NEP enterprise rows; every other non-consumer group,
                        // in practice the LOC_ID groups, gets 3.
                        allRecordItem.setViewType(3);
                    }
                    allRecordItem.setOrderInB(orderInB);
                    allRecordItem.setOrderGroupInB(orderGroupInB);

                    // Only the final order in a group is flagged. With three orders, items 0 and 1
                    // get false and item 2 gets true.
                    if(j==orderInBS.size()-1){
                        allRecordItem.setLastItem(true);
                    }
                    else {
                        allRecordItem.setLastItem(false);
                    }

                    allRecordItemList.add(allRecordItem);
                }

                //Add NEP & MNT
                if (!FormatUtil.isNullOrEmpty(orderInBS)) {
                    OrderInB firstOrderInB = orderInBS.get(0);

                    // The key is chosen by the first order's own groupType, not the group's. If
                    // that value matches neither type, the group's items are built but never put
                    // into the map.
                    if (firstOrderInB.groupType == OrderGroupInB.TYPE_NEP_ENT) {
                        allRecordHashMap.put(firstOrderInB.MASTER_FSOID, allRecordItemList);
                    } else if (firstOrderInB.groupType == OrderGroupInB.TYPE_NON_NEP_ENT) {
                        allRecordHashMap.put(firstOrderInB.LOC_ID, allRecordItemList);
                    }

                }

            } else {
                List<AllRecordItem> allRecordItemList = new ArrayList<>();
                // Consumer entries get only the order. No view type, upload time, group or
                // last-item flag is set, unlike the grouped entries above.
                OrderInB firstOrderInB = orderGroupInB.FSO_ARRAY.get(0);
                AllRecordItem allRecordItem = new AllRecordItem();
                allRecordItem.setOrderInB(firstOrderInB);
                allRecordItemList.add(allRecordItem);
                allRecordHashMap.put(firstOrderInB.orderId, allRecordItemList);

            }
        }

        return allRecordHashMap;
    }

    /**
     * In the background, en-route preferences are removed first, then the orders and their data by
     * id. AsyncTask.execute must be called from the main thread. The completion event is posted
     * after the dismiss action, so an observer of the completion event can rely on the progress
     * dialog having been asked to close.
     */
    public void deleteSelectedOrders(List<OrderInB> orderInBList) {

        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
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

                //delete order data and order
                WorkFlowRepository.getInstance().deleteEnRoutePreferenceFromDB(orderInBList);
                String[] orderIdArray = OrderUtil.getInstance().getOrderIdList(orderInBList);
                ArrayList<String> orderIds = new ArrayList<>(Arrays.asList(orderIdArray));
                WorkFlowRepository.getInstance().deleteOrderAndData(orderIds);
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
        };
        asyncTask.execute();
    }

    /**
     * Follows the same sequence as deleteSelectedOrders. The only difference is the call to
     * deleteOnlyCollectedData instead of deleteOrderAndData.
     */
    public void deleteDataForSelectedOrders(List<OrderInB> orderInBList) {

        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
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
                //delete order data
                WorkFlowRepository.getInstance().deleteEnRoutePreferenceFromDB(orderInBList);
                String[] orderIdArray = OrderUtil.getInstance().getOrderIdList(orderInBList);
                ArrayList<String> orderIds = new ArrayList<>(Arrays.asList(orderIdArray));
                WorkFlowRepository.getInstance().deleteOnlyCollectedData(orderIds);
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
        };
        asyncTask.execute();
    }

    public SingleLiveEvent<DialogInfo> getDialogInfoSingleLiveEvent() {
        return mDialogInfoSingleLiveEvent;
    }

    public SingleLiveEvent<Boolean> getDeleteCompletedSingleLiveEvent() {
        return mDeleteCompletedSingleLiveEvent;
    }


    /**
     * Reduces the orders to an id array and asks the repository for the in-progress workflows of
     * those ids.
     */
    public List<WorkFlowEntityAndOrderInB> getWorkFlowEntityIdList(List<OrderInB> orderInBList) {
        String[] mOrderIdList = OrderUtil.getInstance().getOrderIdList(orderInBList);
        return WorkFlowRepository.getInstance().getInProgressWorkFlowList(mOrderIdList);
    }

    /**
     * Only status codes 1000 and 1002 produce an alert, each with its own message resource. Any
     * other code posts nothing.
     */
    public void handleServerError(Integer statusCode) {
        DialogInfo dialogInfo = new DialogInfo();
        switch (statusCode){
            case 1000: {
                dialogInfo.dialogType = DialogInfo.DIALOG_ALERT;
                dialogInfo.resTitle = R.string.error;
                dialogInfo.resMessage = R.string.ivr_server_error_msg;
                mDialogInfoSingleLiveEvent.postValue(dialogInfo);
                break;
            }
            case 1002: {
                dialogInfo.dialogType = DialogInfo.DIALOG_ALERT;
                dialogInfo.resTitle = R.string.error;
                dialogInfo.resMessage = R.string.error_080;
                mDialogInfoSingleLiveEvent.postValue(dialogInfo);
                break;
            }
        }
    }

    /**
     * Unlike the status-code overload, the server's text is shown as is, under the generic error
     * title.
     */
    public void handleServerError(String message) {
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.resTitle = R.string.error;
        dialogInfo.dialogType = DialogInfo.DIALOG_ALERT;
        dialogInfo.message = message;
        mDialogInfoSingleLiveEvent.postValue(dialogInfo);
    }
}
