/*
 * Keeps service orders in the default Realm database and syncs them with the server.
 * syncOrderFromServer sends a Retrofit request and reports the outcome through two LiveData
 * channels held by the single shared instance: one carries an OrderServerResponse tagged with an
 * apiId code, the other an integer error code. Read methods query the default Realm; write methods
 * take unmanaged copies, change them and write them back in async transactions.
 * createOrderGroupList groups the stored orders by enterprise/NEP flags, master ID or location,
 * and schedule date, attaching upload status taken from WorkFlowEntity rows. Workflow step lists
 * come from each order entity and are filtered against Constant.SUPPORTED_WORKFLOW_LIST.
 */
package com.raltavia.oasis.repository;

import android.arch.lifecycle.LiveData;
import android.os.Build;
import android.text.TextUtils;

import com.example.android.SingleLiveEvent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raltavia.oasis.model.RealmLiveData;
import com.raltavia.oasis.model.inbound.database.OrderApiEntity;
import com.raltavia.oasis.model.inbound.database.OrderEntity;
import com.raltavia.oasis.model.inbound.pojo.ListOrderRemote;
import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.model.inbound.pojo.OrderRemote;
import com.raltavia.oasis.model.inbound.pojo.SatInfoDataInB;
import com.raltavia.oasis.model.inbound.pojo.SatInfoItemInB;
import com.raltavia.oasis.model.inbound.pojo.WorkFlowInB;
import com.raltavia.oasis.model.outbound.database.WorkFlowEntity;
import com.raltavia.oasis.services.ApiClient;
import com.raltavia.oasis.services.api.ServerApi;
import com.raltavia.oasis.utilities.constants.Constant;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.GsonUtil;
import com.raltavia.oasis.utilities.helper.OrderUtil;
import com.raltavia.oasis.utilities.pojo.OrderGroupInBInfo;
import com.raltavia.oasis.utilities.pojo.OrderServerResponse;
import com.raltavia.oasis.utilities.pojo.UploadStatusData;
import com.raltavia.oasis.utilities.pojo.WorkFlowEntityAndOrderInB;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;
import com.raltavia.oasis.utilities.pojo.workflow.OrderAttemptedWorkFlowInfo;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

public class OrderRepository {
    /**
     * Created on the first getInstance call, so both event channels below are shared by every
     * caller.
     */
    private static OrderRepository sInstance;
    /**
     * Carries apiId 5009 for an expired token, 5006 for a SCHED sync that returned no orders, and
     * otherwise 5004 or 5005 from getApiCode, with the server body attached except in the 5009
     * case.
     */
    private SingleLiveEvent<OrderServerResponse> mServerResponse = new SingleLiveEvent<>();
    /**
     * Receives 2003 for a failed SCHED sync and 2004 for any other sync type, from
     * getOrderErrorCode.
     */
    private SingleLiveEvent<Integer> mServerError = new SingleLiveEvent<>();

    public SingleLiveEvent<OrderServerResponse> getScheduleOrderServerResponse() {
        return mServerResponse;
    }

    /**
     * Returned as plain LiveData, so callers can observe but not post.
     */
    public LiveData<Integer> getScheduleOrderServerError() {
        return mServerError;
    }

    private OrderRepository() {
    }

    public static OrderRepository getInstance() {
        if (sInstance == null) {
            sInstance = new OrderRepository();
        }
        return sInstance;
    }

    /**
     * findAllAsync runs the query off the calling thread; the RealmLiveData wrapper lets observers
     * receive the results once loaded and again whenever they change.
     */
    public RealmLiveData<OrderEntity> getLiveScheduleOrderListFromDB() {
        RealmLiveData<OrderEntity> list = RealmLiveData.asLiveData(Realm.getDefaultInstance().where(OrderEntity.class).findAllAsync());
        return list;
    }

    /**
     * Synchronous query; the returned results stay managed and tied to the default Realm on the
     * calling thread.
     */
    public RealmResults<OrderEntity> getScheduleOrderListFromDB() {
        RealmResults<OrderEntity> list = Realm.getDefaultInstance().where(OrderEntity.class).findAll();
        return list;
    }

    /**
     * Exact, case-sensitive match: "SCHED" gives 5004 and every other value, including "sched",
     * gives 5005. A null phaseCode throws NullPointerException.
     */
    private int getApiCode(String phaseCode) {
        return phaseCode.equals("SCHED") ? 5004 : 5005;
    }

    /**
     * Same mapping as getApiCode but for error codes: "SCHED" gives 2003, anything else 2004.
     */
    private int getOrderErrorCode(String phaseCode) {
        return phaseCode.equals("SCHED") ? 2003 : 2004;
    }

    /**
     * Populate order list from server.
     */
    public void syncOrderFromServer(String token, final String syncType, final boolean isAutoSync, String scheduleDays, String fsoIds, String fsoHashes, String appVersion) {
        ServerApi serverApiService = ApiClient.getClient().create(ServerApi.class);
        String locale = MultilingualRepository.getInstance().getLanguage();
        String country = MultilingualRepository.getInstance().getCountry();
        String deviceModel = Build.MODEL;

        // The request-wide hash is always sent empty; per-order hashes travel in fsoHashes, in the
        // same order as fsoIds.
        String dataHash = "";

        // The SDK level is turned into a string by concatenation with an empty string; the
        // platform is sent as the fixed value "android".
        Call<ListOrderRemote> callDashBoardList = serverApiService.getScheduleOrderList(token, scheduleDays, syncType, fsoIds, fsoHashes, dataHash, locale, country, appVersion, "android", "" + Build.VERSION.SDK_INT, deviceModel);
        // request() is available before enqueue, so the URL can be logged before the call goes
        // out.
        Timber.d("syncOrderFromServer " + syncType + " url is " + callDashBoardList.request().url().toString());
        // enqueue sends the request asynchronously; results are delivered with postValue, which
        // works from any thread.
        callDashBoardList.enqueue(new retrofit2.Callback<ListOrderRemote>() {
            @Override
            public void onResponse(Call<ListOrderRemote> call, Response<ListOrderRemote> response) {
                Timber.d("syncOrderFromServer " + syncType + "  onResponse");
                if (response.isSuccessful()) {
                    Timber.d("syncOrderFromServer " + syncType + "  onResponse isSuccessful");
                    ListOrderRemote listOrderRemote = response.body();

                    // A successful HTTP status with an empty body is handled like a failed call.
                    if (listOrderRemote == null) {
                        Timber.e("syncOrderFromServer " + syncType + "  listOrderRemote is null");
                        mServerError.postValue(getOrderErrorCode(syncType));
                        return;
                    }

                    // Expired is checked first and produces a bare 5009 response with no payload.
                    // Both fields are compared ignoring case, and a STATUS other than SUCCESS
                    // falls through to the last branch.
                    if (listOrderRemote.STATUS.equalsIgnoreCase("SUCCESS") && listOrderRemote.TOKEN_STATUS.equalsIgnoreCase("EXPIRED")) {
                        Timber.d("syncOrderFromServer " + syncType + " LOGIN_TOKEN_STATUS_EXPIRED");
                        OrderServerResponse serverResponse = new OrderServerResponse();
                        serverResponse.apiId = 5009;
                        mServerResponse.postValue(serverResponse);
                    } else if (listOrderRemote.STATUS.equalsIgnoreCase("SUCCESS") && listOrderRemote.TOKEN_STATUS.equalsIgnoreCase("GOOD")) {
                        Timber.d("syncOrderFromServer " + syncType + " LOGIN_TOKEN_STATUS_GOOD");
                        // Only an exact "SCHED" takes this branch; every other sync type is
                        // handled as a detail sync below.
                        if (syncType.equals("SCHED")) {
                            if (!FormatUtil.isNullOrEmpty(listOrderRemote.DATA)) {
                                Timber.d("syncOrderFromServer " + syncType + " saveScheduleOrderList size" + listOrderRemote.DATA.size());
                                // Auto sync skips saving, but the list is still posted so the
                                // observer receives it either way.
                                if (!isAutoSync) {
                                    saveScheduleOrderList(listOrderRemote);
                                }
                                OrderServerResponse serverResponse = new OrderServerResponse();
                                serverResponse.apiId = getApiCode(syncType);
                                serverResponse.response = listOrderRemote;
                                mServerResponse.postValue(serverResponse);
                            } else {
                                // 5006 marks a schedule sync that returned no orders; the body is
                                // still attached.
                                OrderServerResponse serverResponse = new OrderServerResponse();
                                serverResponse.apiId = 5006;
                                serverResponse.response = listOrderRemote;
                                mServerResponse.postValue(serverResponse);
                            }

                        } else {
                            // Detail data is merged only when the server sent entries, yet a
                            // response is posted in both cases.
                            if (!FormatUtil.isNullOrEmpty(listOrderRemote.DATA)) {
                                Timber.d("syncOrderFromServer " + syncType + " saveDetailOrderList");
                                saveDetailOrderList(listOrderRemote);
                            }
                            OrderServerResponse serverResponse = new OrderServerResponse();
                            serverResponse.apiId = getApiCode(syncType);
                            serverResponse.response = listOrderRemote;
                            mServerResponse.postValue(serverResponse);
                        }
                    } else {
                        // Covers any non-SUCCESS status and any token status other than GOOD or
                        // EXPIRED; the body is forwarded with the usual apiId so the observer can
                        // inspect TOKEN_STATUS itself.
                        Timber.d("syncOrderFromServer " + syncType + " TOKEN_STATUS NOT GOOD -->" + listOrderRemote.TOKEN_STATUS);
                        OrderServerResponse serverResponse = new OrderServerResponse();
                        serverResponse.apiId = getApiCode(syncType);
                        serverResponse.response = listOrderRemote;
                        mServerResponse.postValue(serverResponse);
                    }
                } else {
                    // Non-2xx HTTP status.
                    Timber.e("syncOrderFromServer " + syncType + "  response not successful");
                    mServerError.postValue(getOrderErrorCode(syncType));
                }
            }

            @Override
            public void onFailure(Call<ListOrderRemote> call, Throwable t) {
                Timber.e("syncOrderFromServer " + syncType + "  onFailure");
                // Called for network errors or when the body could not be converted.
                mServerError.postValue(getOrderErrorCode(syncType));
            }
        });
    }

    /**
     * Returns unmanaged copies, which can be edited without a transaction and used on other
     * threads. A null or empty input gives an empty list, never null.
     */
    public ArrayList<OrderEntity> realmToList(RealmResults<OrderEntity> realmResults) {
        ArrayList<OrderEntity> arrayList = new ArrayList<>();

        if (FormatUtil.isNullOrEmpty(realmResults)) {
            return arrayList;
        }

        // copyFromRealm is called on the default instance, so the results must belong to that
        // Realm on the calling thread.
        arrayList.addAll(Realm.getDefaultInstance().copyFromRealm(realmResults));

        return arrayList;
    }

    /*  Returns the comma-joined SO_IDs of the stored orders and their DATA_HASH values ("-1" when missing or forced)
     */
    public String[] getFsoIdAndHashListFromDB(boolean forceOrderListString) {
        // Index 0 holds the comma-joined IDs and index 1 the hashes, position for position.
        String[] fsoIdAndHashListString = new String[2];
        RealmResults<OrderEntity> realmResults = Realm.getDefaultInstance().where(OrderEntity.class).findAll();
        ArrayList<OrderEntity> orderEntityList = realmToList(realmResults);

        // With no stored orders both entries are empty strings rather than null.
        if (FormatUtil.isNullOrEmpty(orderEntityList)) {
            fsoIdAndHashListString[0] = "";
            fsoIdAndHashListString[1] = "";
            return fsoIdAndHashListString;
        }

        OrderEntity orderEntity;
        String fsoId;
        String dataHash;
        ArrayList<String> fsoIdList = new ArrayList<>();
        ArrayList<String> dataHashList = new ArrayList<>();
        for (int i = 0; i < orderEntityList.size(); i++) {
            orderEntity = orderEntityList.get(i);
            fsoId = orderEntity.realmGet$SO_ID();
            dataHash = orderEntity.realmGet$DATA_HASH();

            // Forcing replaces every hash with "-1". For example, orders A with hash h1 and B with
            // no hash give "A,B" and "h1,-1"; with forceOrderListString set they give "A,B" and
            // "-1,-1".
            if (FormatUtil.isNullOrEmpty(dataHash) || forceOrderListString) {
                dataHash = "-1";
            }

            // An order with an empty SO_ID is dropped together with its hash, so both lists keep
            // the same length and alignment.
            if (!FormatUtil.isNullOrEmpty(fsoId)) {
                fsoIdList.add(fsoId);
                dataHashList.add(dataHash);
            }
        }

        String fsoListString = TextUtils.join(",", fsoIdList);
        String dataHashListString = TextUtils.join(",", dataHashList);

        fsoIdAndHashListString[0] = fsoListString;
        fsoIdAndHashListString[1] = dataHashListString;

        return fsoIdAndHashListString;
    }

    /**
     * Builds only the ID list, taken from the server response instead of the database; the hash
     * entry is always the empty string. listOrderRemote must not be null because DATA is read
     * right away.
     */
    public String[] getFsoIdAndHashListFromSchdResult(ListOrderRemote listOrderRemote, boolean forceOrderListString) {
        String[] fsoIdAndHashListString = new String[2];

        if (FormatUtil.isNullOrEmpty(listOrderRemote.DATA)) {
            fsoIdAndHashListString[0] = "";
            fsoIdAndHashListString[1] = "";
            return fsoIdAndHashListString;
        }

        OrderRemote orderRemote;
        String key;
        String fsoId;
        ArrayList<String> fsoIdList = new ArrayList<>();

        RealmResults<OrderEntity> realmResults = Realm.getDefaultInstance().where(OrderEntity.class).findAll();

        for (int i = 0; i < listOrderRemote.DATA.size(); i++) {
            orderRemote = listOrderRemote.DATA.get(i);
            key = FormatUtil.formatString(orderRemote.SO_ID) + FormatUtil.formatString(orderRemote.SAN);

            fsoId = orderRemote.SO_ID;

            // Entries with an empty SO_ID are left out of the joined string.
            if (!FormatUtil.isNullOrEmpty(fsoId)) {
                fsoIdList.add(fsoId);
            }
        }

        String fsoListString = TextUtils.join(",", fsoIdList);

        fsoIdAndHashListString[0] = fsoListString;
        fsoIdAndHashListString[1] = "";

        return fsoIdAndHashListString;
    }

    /**
     * Linear scan that compares ORDER_ID ignoring case; the first match wins. Returns "-1" when
     * the results are empty, when no order matches, or when the matching order has no stored hash.
     */
    private String getHashFromDB(RealmResults<OrderEntity> realmResults, String orderId) {
        if (FormatUtil.isNullOrEmpty(realmResults)) {
            return "-1";
        }

        OrderEntity orderEntity;
        for (int i = 0; i < realmResults.size(); i++) {
            orderEntity = realmResults.get(i);
            if (orderEntity.realmGet$ORDER_ID().equalsIgnoreCase(orderId)) {
                if (FormatUtil.isNullOrEmpty(orderEntity.realmGet$DATA_HASH())) {
                    return "-1";
                } else {
                    return orderEntity.realmGet$DATA_HASH();
                }
            }
        }
        return "-1";
    }

    /*
     * This method will update hash and details for each stored order found in the response
     */
    private void saveDetailOrderList(final ListOrderRemote listOrderRemote) {
        // The transaction body runs on a Realm background thread, and listOrderRemote is read from
        // there.
        Realm.getDefaultInstance().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                String[] orderIdList = OrderUtil.getInstance().getOrderIdList(listOrderRemote);
                // Nothing is written when OrderUtil finds no IDs in the response.
                if (FormatUtil.isNullOrEmpty(orderIdList)) {
                    return;
                }

                // Only orders already stored can be updated; response entries with no stored order
                // are dropped at the lookup below.
                RealmResults<OrderEntity> realmResults = realm.where(OrderEntity.class)
                        .in("ORDER_ID", orderIdList)
                        .findAll();

                if (FormatUtil.isNullOrEmpty(realmResults)) {
                    return;
                }

                ArrayList<OrderEntity> orderEntityList = new ArrayList<>();
                ArrayList<OrderRemote> orderRemoteList = listOrderRemote.DATA;
                for (int i = 0; i < orderRemoteList.size(); i++) {
                    OrderEntity orderEntity = new OrderEntity();
                    // The key is the formatted SO_ID followed by the formatted SAN, which must
                    // match how ORDER_ID was stored, or the lookup below finds nothing.
                    orderEntity.realmSet$ORDER_ID(FormatUtil.formatString(orderRemoteList.get(i).SO_ID) + FormatUtil.formatString(orderRemoteList.get(i).SAN));
                    orderEntity.realmSet$DATA_HASH(orderRemoteList.get(i).DATA_HASH);
                    OrderEntity entity = OrderUtil.getInstance().getOrderEntityByOrderId(orderEntity.realmGet$ORDER_ID(), realmResults);
                    if (entity != null) {
                        String orderStr = GsonUtil.getInstance().pojoToJsonString(orderRemoteList.get(i).DATA);
                        // The new detail JSON is merged into the stored DATA string; an empty
                        // merge result leaves that order out of the update.
                        String newStr = OrderUtil.getInstance().updateOrderDetail(entity.realmGet$DATA(), orderStr);
                        if (!FormatUtil.isNullOrEmpty(newStr)) {
                            orderEntity.realmSet$DATA(newStr); //update detailed data
                            orderEntityList.add(orderEntity);
                        }
                    }
                }

                if (FormatUtil.isNullOrEmpty(orderEntityList)) {
                    return;
                }

                // The partial entities are turned into JSON and passed to
                // createOrUpdateAllFromJson, which needs OrderEntity to have a primary key and
                // updates the stored rows from the fields present in the JSON.
                String listOrderJson = GsonUtil.getInstance().gson.toJson(orderEntityList, new TypeToken<ArrayList<OrderEntity>>() {
                }.getType());
                realm.createOrUpdateAllFromJson(OrderEntity.class, listOrderJson);
            }
        });
    }

    /*
     * This method will save orders without any details
     */
    public void saveScheduleOrderList(final ListOrderRemote listOrderRemote) {
        Realm realm = Realm.getDefaultInstance();
        final ArrayList<OrderEntity> orderEntityList = OrderUtil.getOrderEntityList(listOrderRemote);
        // Only the first OrderApiEntity is read; the whole order list is kept in that one object.
        OrderApiEntity orderList = realm.where(OrderApiEntity.class).findFirst();

        OrderApiEntity newOrderList;
        if (orderList == null) {
            newOrderList = new OrderApiEntity();
        } else {
            // A managed object cannot be changed outside a transaction or passed to the background
            // transaction, so an unmanaged copy is taken first.
            newOrderList = realm.copyFromRealm(orderList);
        }
        // updateOrderList runs on the unmanaged copy before the write, so the transaction only has
        // to insert or update it.
        newOrderList.updateOrderList(orderEntityList);
        // A final reference is needed so the anonymous transaction can capture it.
        final OrderApiEntity finalNewOrderList = newOrderList;
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm bgRealm) {
                bgRealm.insertOrUpdate(finalNewOrderList);
            }
        });
    }

    public Date getLastRefreshDate() {
        OrderApiEntity orderList = Realm.getDefaultInstance().where(OrderApiEntity.class).findFirst();
        // Returns null until a schedule list has been saved at least once.
        if (orderList == null) {
            return null;
        }

        return orderList.getRefreshTime();

    }

    public OrderInB getOrderInB(String orderId) {
        OrderInB orderInB = null;
        OrderEntity orderEntity = Realm.getDefaultInstance().where(OrderEntity.class).equalTo("ORDER_ID", orderId).findFirst();
        // Returns null both when the order is missing and when it has no workflow steps, so
        // callers cannot tell these cases apart.
        if (orderEntity == null || FormatUtil.isNullOrEmpty(orderEntity.getWorkFlowStepList())) {
            return null;
        }
        orderInB = new OrderInB(orderEntity);
        return orderInB;
    }

    public OrderGroupInB getOrderGroupInB(OrderGroupInBInfo orderInfo) {
        // A null info or an empty ID list gives null instead of an empty group.
        if (orderInfo == null || FormatUtil.isNullOrEmpty(orderInfo.orderIds)) {
            return null;
        }

        Realm realm = Realm.getDefaultInstance();

        RealmResults<OrderEntity> orderEntities = realm.where(OrderEntity.class).in("ORDER_ID", orderInfo.orderIds).findAll();
        OrderGroupInB orderGroupInB = new OrderGroupInB();
        orderGroupInB.groupType = orderInfo.groupType;
        ArrayList<OrderEntity> entityList = getInstance().realmToList(orderEntities);

        HashMap<String, UploadStatusData> orderUploadStatusHash = null;
        if (!FormatUtil.isNullOrEmpty(orderInfo.orderIds)) {
            // Upload status is derived from the workflow rows of the grouped orders and passed
            // into setOrders with them.
            RealmResults<WorkFlowEntity> workFlowEntities = realm.where(WorkFlowEntity.class).in("orderId", orderInfo.orderIds).findAll();
            orderUploadStatusHash = OrderUtil.getInstance().getUploadStatus(workFlowEntities);
        }

        orderGroupInB.setOrders(entityList, orderUploadStatusHash);
        return orderGroupInB;
    }

    public HashMap<String, UploadStatusData> getUploadStatusHash(OrderGroupInB orderGroupInB) {
        HashMap<String, UploadStatusData> orderUploadStatusHash = new HashMap<>();
        // Returns an empty map, never null, when there is no group or it has no orders.
        if (orderGroupInB == null || FormatUtil.isNullOrEmpty(orderGroupInB.FSO_ARRAY)) {
            return orderUploadStatusHash;
        }

        String[] orderList = OrderUtil.getInstance().getOrderIdList(orderGroupInB);
        RealmResults<WorkFlowEntity> workFlowEntities = Realm.getDefaultInstance().where(WorkFlowEntity.class).in("orderId", orderList).findAll();
        orderUploadStatusHash = OrderUtil.getInstance().getUploadStatus(workFlowEntities);
        return orderUploadStatusHash;
    }

    /**
     * Builds display groups from three categories: NEP enterprise orders by master ID, non-NEP
     * enterprise orders by location, and non-NEP consumer orders one per group. Orders that fit
     * none of these, such as IS_NEP "YES" with IS_ENT "NO", or an enterprise order with an empty
     * MASTER_FSOID or LOC_ID, do not appear in any group.
     */
    public ArrayList<OrderGroupInB> createOrderGroupList(RealmResults<OrderEntity> orderList, boolean isStatusMode) {
        boolean isScheduleMode = !isStatusMode;
        ArrayList<OrderGroupInB> orderGroupList = new ArrayList<>();
        if (FormatUtil.isNullOrEmpty(orderList)) {
            return orderGroupList;
        }

        String[] orderIdArray = OrderUtil.getInstance().getOrderIds(orderList);

        //query all workflow list at once to update status color and status text for each order
        RealmResults<WorkFlowEntity> workFlowEntities =
                Realm.getDefaultInstance().where(WorkFlowEntity.class).in("orderId", orderIdArray).sort("arrivalCount", Sort.DESCENDING).
                        distinctValues("orderId", "workFlowName").findAll();

        // The status map is built from workflow rows sorted by arrivalCount in descending order
        // and reduced to one row per order and workflow name, so the whole list needs only a
        // single query.
        HashMap<String, UploadStatusData> orderUploadStatusHash = OrderUtil.getInstance().getUploadStatus(workFlowEntities);

        // Both flags are matched as the exact strings "YES" and "NO"; any other value leaves the
        // order out of every category.
        RealmResults<OrderEntity> NEP_ENT_SUB_LIST = orderList.where().equalTo("IS_NEP", "YES").equalTo("IS_ENT", "YES")
                .isNotNull("MASTER_FSOID").notEqualTo("MASTER_FSOID", "").findAll();
        RealmResults<OrderEntity> NEP_ENT_SUB_LIST_DIS = NEP_ENT_SUB_LIST.where()
                .distinctValues("MASTER_FSOID").findAll();

        // One getGroupList call per distinct master ID; in schedule mode a single master ID can
        // produce several groups, one per date.
        for (int i = 0; i < NEP_ENT_SUB_LIST_DIS.size(); i++) {
            String masterID = NEP_ENT_SUB_LIST_DIS.get(i).realmGet$MASTER_FSOID();
            RealmResults<OrderEntity> NEP_ENT_SUB_LIST_GROUP = NEP_ENT_SUB_LIST.where().equalTo("MASTER_FSOID", masterID).findAll();
            ArrayList<OrderGroupInB> orderGroupListByDate = getGroupList(NEP_ENT_SUB_LIST_GROUP,
                    OrderGroupInB.TYPE_NEP_ENT, orderUploadStatusHash, isScheduleMode);
            orderGroupList.addAll(orderGroupListByDate);
        }

        RealmResults<OrderEntity> NON_NEP_ENT_LIST = orderList.where().equalTo("IS_NEP", "NO")
                .equalTo("IS_ENT", "YES").isNotNull("LOC_ID")
                .notEqualTo("LOC_ID", "").findAll();
        // The variable named masterID in this loop holds a LOC_ID value.
        RealmResults<OrderEntity> NON_NEP_ENT_LIST_DIS = NON_NEP_ENT_LIST.where().distinctValues("LOC_ID").findAll();

        for (int i = 0; i < NON_NEP_ENT_LIST_DIS.size(); i++) {
            String masterID = NON_NEP_ENT_LIST_DIS.get(i).realmGet$LOC_ID();
            RealmResults<OrderEntity> NON_NEP_ENT_LIST_GROUP = NON_NEP_ENT_LIST.where()
                    .equalTo("LOC_ID", masterID).findAll();
            ArrayList<OrderGroupInB> orderGroupListByDate = getGroupList(NON_NEP_ENT_LIST_GROUP,
                    OrderGroupInB.TYPE_NON_NEP_ENT, orderUploadStatusHash, isScheduleMode);
            orderGroupList.addAll(orderGroupListByDate);
        }

        RealmResults<OrderEntity> NON_NEP_NON_ENT_LIST = orderList.where().equalTo("IS_NEP", "NO").equalTo("IS_ENT", "NO").findAll();

        // Each consumer order becomes its own group. Schedule mode skips orders without a schedule
        // date, while status mode keeps them with a null groupDate.
        for (int i = 0; i < NON_NEP_NON_ENT_LIST.size(); i++) {
            if (NON_NEP_NON_ENT_LIST.get(i).getCalSchdDate() == null && isScheduleMode)
                continue;

            OrderGroupInB orderGroupInB = new OrderGroupInB();
            orderGroupInB.groupType = OrderGroupInB.TYPE_NON_NEP_CONSUMER;
            orderGroupInB.groupDate = NON_NEP_NON_ENT_LIST.get(i).getCalSchdDate();

            ArrayList<OrderEntity> entityList = new ArrayList<>();
            entityList.add(NON_NEP_NON_ENT_LIST.get(i));

            orderGroupInB.setOrders(entityList, orderUploadStatusHash);
            orderGroupList.add(orderGroupInB);
        }

        // Schedule mode sorts by date and then lets removeInvalidGroup prune the list in place;
        // status mode only sorts by upload status.
        if (isScheduleMode) {
            Collections.sort(orderGroupList, OrderGroupInB.DateComparator);
            OrderUtil.getInstance().removeInvalidGroup(orderGroupList);
        } else {
            Collections.sort(orderGroupList, OrderGroupInB.UploadStatusComparator);
        }

        return orderGroupList;
    }

    /**
     * Status mode returns one group holding every order of this key. Schedule mode returns one
     * group per date and may return an empty list when no order has a date.
     */
    private ArrayList<OrderGroupInB> getGroupList(RealmResults<OrderEntity> NEP_ENT_SUB_LIST_GROUP, int groupID,
                                                  HashMap<String, UploadStatusData> orderUploadStatusHash, boolean isScheduleMode) {
        ArrayList<OrderGroupInB> groupList = new ArrayList<>();

        if (!isScheduleMode) {
            OrderGroupInB orderGroupInB = new OrderGroupInB();
            orderGroupInB.groupType = groupID;
            orderGroupInB.setOrders(getInstance().realmToList(NEP_ENT_SUB_LIST_GROUP), orderUploadStatusHash);
            groupList.add(orderGroupInB);
        } else { //split group by date
            // In schedule mode there is one group per distinct CAL_SCHD_DD value, and rows whose
            // date is null are skipped. Each group receives the orders for this key whose date
            // matches, and groupDate is taken from the distinct row.
            RealmResults<OrderEntity> NEP_ENT_SUB_LIST_GROUP_DATE = NEP_ENT_SUB_LIST_GROUP.where().distinctValues("CAL_SCHD_DD").findAll();
            for (int i = 0; i < NEP_ENT_SUB_LIST_GROUP_DATE.size(); i++) {
                if (NEP_ENT_SUB_LIST_GROUP_DATE.get(i).getCalSchdDate() != null) {
                    OrderGroupInB orderGroupInB = new OrderGroupInB();
                    orderGroupInB.groupType = groupID;
                    orderGroupInB.groupDate = NEP_ENT_SUB_LIST_GROUP_DATE.get(i).getCalSchdDate();

                    ArrayList<OrderEntity> dateOrders = new ArrayList<>();
                    // realmToList makes a fresh unmanaged copy of the whole key group for each
                    // date. For example, orders dated D1, D1 and D2 give two groups: two orders
                    // for D1 and one for D2. Orders with no date never match equals and land in no
                    // group.
                    for (OrderEntity entity : getInstance().realmToList(NEP_ENT_SUB_LIST_GROUP)) {
                        if (orderGroupInB.groupDate.equals(entity.getCalSchdDate())) {
                            dateOrders.add(entity);
                        }
                    }
                    orderGroupInB.setOrders(dateOrders, orderUploadStatusHash);
                    groupList.add(orderGroupInB);
                }
            }
        }

        return groupList;
    }

    /**
     * Returns null, not empty results, for a null or empty ID list.
     */
    public RealmResults<OrderEntity> getOrderEntityListByOrderList(ArrayList<String> orderIdList) {
        if (FormatUtil.isNullOrEmpty(orderIdList)) {
            return null;
        }

        String[] orderIdArray = orderIdList.toArray(new String[orderIdList.size()]);
        return getOrderEntityListByOrderIdArray(orderIdArray);
    }

    public RealmResults<OrderEntity> getOrderEntityListByWorkFlowEntityList(RealmResults<WorkFlowEntity> workFlowEntityList) {
        if (FormatUtil.isNullOrEmpty(workFlowEntityList)) {
            return null;
        }

        // Order IDs are collected from the workflow rows and passed on to the array lookup.
        String[] orderIdArray = OrderUtil.getInstance().getOrderIdList(workFlowEntityList);

        return getOrderEntityListByOrderIdArray(orderIdArray);
    }

    /**
     * Null or empty input gives null; otherwise the results are managed and live.
     */
    public RealmResults<OrderEntity> getOrderEntityListByOrderIdArray(String[] orderIdArray) {
        if (FormatUtil.isNullOrEmpty(orderIdArray)) {
            return null;
        }

        return Realm.getDefaultInstance().where(OrderEntity.class).in("ORDER_ID", orderIdArray).findAll();
    }

    /**
     * Null for an empty ID or when no stored order matches.
     */
    public OrderEntity getOrderEntityByOrderId(String orderId) {
        if (FormatUtil.isNullOrEmpty(orderId)) {
            return null;
        }

        return Realm.getDefaultInstance().where(OrderEntity.class).equalTo("ORDER_ID", orderId).findFirst();
    }

    /**
     * Picks the first in-progress order whose isJupiterOrder is true, or else the first
     * in-progress order. With nothing in progress it falls back to the first order of the group,
     * and returns null when the group is null or empty.
     */
    public String getFirstJupCurrentArrivalOrFirstInGpOrderId(OrderGroupInB orderGroupInB) {
        ArrayList<WorkFlowEntityAndOrderInB> inProgressWorkFlowList = WorkFlowRepository.getInstance().getInProgressWorkFlowList(orderGroupInB);
        if (FormatUtil.isNullOrEmpty(inProgressWorkFlowList)) {
            if (orderGroupInB == null || FormatUtil.isNullOrEmpty(orderGroupInB.FSO_ARRAY)) {
                return null;
            }
            return orderGroupInB.FSO_ARRAY.get(0).orderId;
        }

        for (int i = 0; i < inProgressWorkFlowList.size(); i++ ){
            if (inProgressWorkFlowList.get(i).orderInB.isJupiterOrder()){
                return inProgressWorkFlowList.get(i).orderInB.orderId;
            }
        }

        return inProgressWorkFlowList.get(0).orderInB.orderId;
    }

    /**
     * Same preference order as the current-arrival variant, but it looks at every attempted
     * ARRIVAL workflow. Those entries hold only an orderId, so each one is resolved against the
     * group before the Jupiter check.
     */
    private String getFirstJupAnyArrivalOrFirstInGpOrderId(OrderGroupInB orderGroupInB) {
        ArrayList<OrderAttemptedWorkFlowInfo> orderAttemptedWorkFlowInfoList = WorkFlowRepository.getInstance().getAllAttemptedWorkFlowInfoList(orderGroupInB,"ARRIVAL");
        if (FormatUtil.isNullOrEmpty(orderAttemptedWorkFlowInfoList)) {
            if (orderGroupInB == null || FormatUtil.isNullOrEmpty(orderGroupInB.FSO_ARRAY)) {
                return null;
            }
            return orderGroupInB.FSO_ARRAY.get(0).orderId;
        }

        for (int i = 0; i < orderAttemptedWorkFlowInfoList.size(); i++){
            OrderInB orderInB = OrderUtil.getOrderInBByOrderId(orderGroupInB, orderAttemptedWorkFlowInfoList.get(i).orderId);
            if (orderInB != null && orderInB.isJupiterOrder()){
                return orderInB.orderId;
            }
        }

        return orderAttemptedWorkFlowInfoList.get(0).orderId;
    }

    /**
     * workFlowOrderGroupInfo must not be null; the chosen ID is resolved back to its OrderInB
     * within the same group.
     */
    public OrderInB getFirstJupiterArrivedOrFirstInGroup(WorkFlowOrderGroupInfo workFlowOrderGroupInfo){
        OrderInB orderInB = null;

        String orderId = getFirstJupCurrentArrivalOrFirstInGpOrderId(workFlowOrderGroupInfo.orderGroupInB);
        orderInB = OrderUtil.getOrderInBByOrderId(workFlowOrderGroupInfo.orderGroupInB,orderId);
        return orderInB;
    }

    public ArrayList<WorkFlowInB> getWorkFlowItemList(String orderId) {
        ArrayList<WorkFlowInB> list = new ArrayList<>();
        OrderEntity orderEntity = Realm.getDefaultInstance().where(OrderEntity.class).equalTo("ORDER_ID", orderId).findFirst();
        if (orderEntity != null) {
            // With no matching order the empty list is kept; in both cases the list is filtered in
            // place before it is returned.
            list = orderEntity.getWorkFlowStepList();
        }
        removeUnsupportedWorkFlow(list);
        return list;
    }

    /**
     * Steps 2 and 3 merge the photo steps into one. For example, GPS, BEFORE_PHOTO, NOTES,
     * AFTER_PHOTO becomes GPS, NOTES, AFTER_PHOTO, PHOTO after step 2 and GPS, NOTES, PHOTO after
     * step 3. The added PHOTO entry has only STEP set.
     */
    public ArrayList<WorkFlowInB> getWorkFlowNameListForRecordScreen(OrderGroupInB orderGroupInB) {
        //1. get first jup workflow list
        String orderId = getFirstJupAnyArrivalOrFirstInGpOrderId(orderGroupInB);
        // The list is already limited to supported steps, so a photo step is present here only if
        // it is in the supported list.
        ArrayList<WorkFlowInB> workFlowInBArrayList = getWorkFlowItemList(orderId);

        if (FormatUtil.isNullOrEmpty(workFlowInBArrayList)) {
            ArrayList<WorkFlowInB> arrayList = new ArrayList<>();
            return arrayList;
        }

        //2. for adding photo step
        for (int i = 0; i< workFlowInBArrayList.size(); i++){
            WorkFlowInB workFlowInB = workFlowInBArrayList.get(i);
            if (workFlowInB.STEP.equalsIgnoreCase("BEFORE_PHOTO") || workFlowInB.STEP.equalsIgnoreCase("AFTER_PHOTO")){
                // Breaks right after editing the list, so at most one PHOTO entry is appended,
                // always at the end.
                workFlowInBArrayList.remove(i);
                WorkFlowInB workFlowInBPhoto = new WorkFlowInB();
                workFlowInBPhoto.STEP = "PHOTO";
                workFlowInBArrayList.add(workFlowInBPhoto);
                break;
            }
        }

        //3. remove before and after photo
        for (int i = 0; i < workFlowInBArrayList.size(); i++){
            WorkFlowInB workFlowInB = workFlowInBArrayList.get(i);
            if (workFlowInB.STEP.equalsIgnoreCase("BEFORE_PHOTO") || workFlowInB.STEP.equalsIgnoreCase("AFTER_PHOTO")){
                workFlowInBArrayList.remove(i);
                // Stepping back keeps the element that shifted into index i from being skipped.
                i--;
            }
        }
        return workFlowInBArrayList;
    }

    public ArrayList<WorkFlowInB> getWorkFlowItemList(OrderGroupInB orderGroupInB) {
        ArrayList<WorkFlowInB> list = new ArrayList<>();
        // The order is chosen with the current-arrival rule, unlike the record screen, which
        // considers any attempted arrival.
        String orderId = getFirstJupCurrentArrivalOrFirstInGpOrderId(orderGroupInB);
        if (FormatUtil.isNullOrEmpty(orderId)) {
            return list;
        }

        OrderEntity orderEntity = Realm.getDefaultInstance().where(OrderEntity.class).equalTo("ORDER_ID", orderId).findFirst();
        if (orderEntity != null) {
            list = orderEntity.getWorkFlowStepList();
        }
        removeUnsupportedWorkFlow(list);
        return list;
    }

    /**
     * Filters the list in place with an exact, case-sensitive match on STEP; stepping back after
     * each removal keeps neighbouring entries from being skipped.
     */
    private void removeUnsupportedWorkFlow(ArrayList<WorkFlowInB> list) {
        List<String> stepNames = Arrays.asList(Constant.SUPPORTED_WORKFLOW_LIST);

        for (int i = 0; i < list.size(); i++) {
            if (!stepNames.contains(list.get(i).STEP)) {
                list.remove(i);
                i--;
            }
        }
    }

    /**
     * Lists the names of steps whose REQ is exactly "1", always leaving out GPS and DEPT. For
     * example, steps GPS(1), NOTES(1) and PHOTO(0) give just NOTES. An empty ID gives an empty
     * list.
     */
    public ArrayList<String> getRequiredWorkFlowNameList(String orderId) {
        ArrayList<String> completeList = new ArrayList<>();
        if (FormatUtil.isNullOrEmpty(orderId)) {
            return completeList;
        }

        ArrayList<WorkFlowInB> workFlowInBList = getWorkFlowItemList(orderId);
        for (WorkFlowInB step : workFlowInBList) {
            if (step.STEP.equals("GPS") || step.STEP.equals("DEPT"))
                continue;
            if (step.REQ.equals("1")) {
                completeList.add(step.STEP);
            }
        }

        return completeList;
    }

    /**
     * The satellite data is a table of column names plus rows; each row is read by looking up the
     * position of each named column in the name list. Returns null, never an empty list, when the
     * order is missing, has no satellite data, has no names or rows, or yields no items.
     */
    public ArrayList<SatInfoItemInB> getSatInfoItemList(String orderId) {
        OrderEntity orderEntity = Realm.getDefaultInstance().where(OrderEntity.class).equalTo("ORDER_ID", orderId).findFirst();

        SatInfoItemInB satInfoItemInB;
        ArrayList<SatInfoItemInB> satInfoItemInBArrayList = new ArrayList<>();

        Gson gson = GsonUtil.getInstance().gson;
        SatInfoDataInB satInfoDataInB = orderEntity != null ? orderEntity.getSatelliteInfo() : null;

        if (orderEntity != null && satInfoDataInB != null) {
            ArrayList<String> columnNameList = satInfoDataInB.getColumnName();
            ArrayList<ArrayList<String>> columnDataList = satInfoDataInB.getColumnData();

            if (FormatUtil.isNullOrEmpty(columnNameList) || FormatUtil.isNullOrEmpty(columnDataList)) {
                return null;
            }

            ArrayList<String> rowList;
            for (int i = 0; i < columnDataList.size(); i++) {
                rowList = columnDataList.get(i);
                satInfoItemInB = new SatInfoItemInB();
                // For example, with columns SATELLITENAME, SITETYPE, … the name comes from index 0
                // and the type from index 1 of every row, whatever order the server sends.
                satInfoItemInB.setSatType(rowList.get(columnNameList.indexOf("SITETYPE")));
                satInfoItemInB.setSatName(rowList.get(columnNameList.indexOf("SATELLITENAME")));
                satInfoItemInB.setSatDesc(rowList.get(columnNameList.indexOf("SATELLITEDESC")));
                satInfoItemInB.setLong(rowList.get(columnNameList.indexOf("LONGITUDE")));
                satInfoItemInB.setSbcIn(rowList.get(columnNameList.indexOf("SBCINDEX")));
                satInfoItemInBArrayList.add(satInfoItemInB);
            }
        }

        if (FormatUtil.isNullOrEmpty(satInfoItemInBArrayList)){
            return null;
        }
        return satInfoItemInBArrayList;
    }

    /**
     * Every stored row with this ORDER_ID is copied, given the colour that OrderUtil maps from
     * statusType, and written back asynchronously; the method returns before the write finishes.
     */
    public void saveAppStatusColor(OrderInB orderInB, final int statusType){
        if (orderInB == null || FormatUtil.isNullOrEmpty(orderInB.orderId)) {
            return;
        }
        Realm realm = Realm.getDefaultInstance();
        RealmResults<OrderEntity> entityRealmResults = realm.where(OrderEntity.class).equalTo("ORDER_ID",orderInB.orderId).findAll();
        if (FormatUtil.isNullOrEmpty(entityRealmResults)){
            return;
        }

        final List<OrderEntity> orderEntities = new ArrayList<>();
        for (OrderEntity entity : entityRealmResults){
            // The copy is needed because a managed row cannot be changed outside a transaction or
            // handed to the background transaction.
            OrderEntity newEntity = realm.copyFromRealm(entity);
            newEntity.setAppStatusColor(OrderUtil.getInstance().getAppStatusColor(statusType));
            orderEntities.add(newEntity);
        }

        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm2) {
                realm2.insertOrUpdate(orderEntities);
            }
        });
    }

    /**
     * Same update as the single-order variant, applied to every stored order that the given
     * workflow rows refer to.
     */
    public void saveAppStatusColor(ArrayList<WorkFlowEntity> workFlowEntities, final int statusType){
        if (FormatUtil.isNullOrEmpty(workFlowEntities)){
            return;
        }
        // Order IDs come from the workflow rows; no write happens when none of them match a stored
        // order.
        final String[] orderIdList = OrderUtil.getInstance().getOrderIds(workFlowEntities);
        Realm realm = Realm.getDefaultInstance();
        RealmResults<OrderEntity> entityRealmResults = realm.where(OrderEntity.class).in("ORDER_ID",orderIdList).findAll();
        if (FormatUtil.isNullOrEmpty(entityRealmResults)){
            return;
        }

        final List<OrderEntity> orderEntities = new ArrayList<>();
        for (OrderEntity entity : entityRealmResults){
            OrderEntity newEntity = realm.copyFromRealm(entity);
            newEntity.setAppStatusColor(OrderUtil.getInstance().getAppStatusColor(statusType));
            orderEntities.add(newEntity);
        }
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm2) {
                realm2.insertOrUpdate(orderEntities);
            }
        });
    }

    public interface RealmDbOperationCompleteListener{
        void onComplete();
    }
}
