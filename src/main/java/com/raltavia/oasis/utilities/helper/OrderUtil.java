/*
 * Turns order data (remote lists, Realm entities and in-memory groups) into order ids, SO_ID
 * lists, status colors, icon bitmaps and pruned group lists. Group status comes from the colors of
 * orders scheduled on the group date, and icon assets are named from a product code or a site
 * type. Group validation asks WorkFlowRepository whether each order was attempted and removes
 * orders and whole groups in place, so callers see their own lists change. A lazily created
 * singleton carries no state between calls, and several helpers are static. The id helpers differ
 * on empty input: some return null, others an empty array.
 */
package com.raltavia.oasis.utilities.helper;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.database.OrderEntity;
import com.raltavia.oasis.model.inbound.pojo.IvrCheckInB;
import com.raltavia.oasis.model.inbound.pojo.IvrFso;
import com.raltavia.oasis.model.inbound.pojo.ListOrderRemote;
import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.model.inbound.pojo.OrderRemote;
import com.raltavia.oasis.model.outbound.database.WorkFlowEntity;
import com.raltavia.oasis.repository.OrderRepository;
import com.raltavia.oasis.repository.WorkFlowRepository;
import com.raltavia.oasis.utilities.pojo.ServiceGridImageItem;
import com.raltavia.oasis.utilities.pojo.UploadStatusData;
import com.raltavia.oasis.utilities.pojo.WorkFlowEntityAndOrderInB;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;
import com.raltavia.oasis.utilities.pojo.workflow.OrderAttemptedWorkFlowInfo;

import io.realm.RealmResults;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class OrderUtil {
    /**
     * Sentinel for an order with no matching attempt info in getFirstGoodForArrivalFso; it is
     * accepted there like the two "departure" statuses.
     */
    private static final int NOT_ATTEMPTED = -1;

    /**
     * Passed as the type to getOrderVoipWiFiBitmap, which loads "voip_wifi_icon/wifi.gif" for this
     * value.
     */
    public static String ICON_WIFI = "wifi";
    public static String ICON_VOIP = "voip";

    private static OrderUtil sInstance;

    /**
     * Chooses one color and label by a fixed priority instead of by frequency, and returns them as
     * {color, label}. For example, {"#33cc99", "#ff0000"} gives red with the suspended label,
     * because red is checked before "#33cc99". An empty list, or one holding only unknown colors,
     * falls through to "#A9A9A9" with the reassign label.
     */
    public String[] getGroupOrderStatusColor(ArrayList<String> colorList, Context context) {
        String color = "#ffa500";
        String formattedGroupStatus;

        Resources resources = context.getResources();

        if (colorList.indexOf("#ffa500") > -1) {
            formattedGroupStatus = resources.getString(R.string.fso_status_onsite);
        } else if (colorList.indexOf("#ff0000") > -1) {
            color = "#ff0000";
            formattedGroupStatus = resources.getString(R.string.fso_status_suspended);
        } else if (colorList.indexOf("#b77cd0") > -1) {
            color = "#b77cd0";
            formattedGroupStatus = resources.getString(R.string.fso_status_onhold);
        } else if (colorList.indexOf("#33cc99") > -1) {
            color = "#33cc99";
            formattedGroupStatus = resources.getString(R.string.fso_status_confirmed);
        } else if (colorList.indexOf("#b9dcff") > -1) {
            color = "#b9dcff";
            formattedGroupStatus = resources.getString(R.string.fso_status_completed);
        } else if (colorList.indexOf("#fcfd83") > -1) {
            color = "#fcfd83";
            formattedGroupStatus = resources.getString(R.string.fso_status_tentative);
        } else if (colorList.indexOf("#c0c0c0") > -1) {
            color = "#c0c0c0";
            formattedGroupStatus = resources.getString(R.string.fso_status_cancelled);
        } else if (colorList.indexOf("#fd6a02") > -1) {
            color = "#fd6a02";
            formattedGroupStatus = resources.getString(R.string.fso_status_enroute);
        } else {
            color = "#A9A9A9";
            formattedGroupStatus = resources.getString(R.string.fso_status_reassign);
        }

        return new String[]{color, formattedGroupStatus};
    }

    /**
     * Builds one unsaved OrderEntity per remote order. ORDER_ID is the formatted SO_ID joined to
     * the formatted SAN, the same key getOrderIdList(ListOrderRemote) builds, so both must change
     * together. SO_ID is stored formatted but SAN raw, and the nested DATA object is kept as a
     * Gson JSON string.
     */
    public static ArrayList<OrderEntity> getOrderEntityList(ListOrderRemote listOrder) {
        ArrayList<OrderEntity> orderEntities = new ArrayList<>();
        ArrayList<OrderRemote> orderInBs = listOrder.DATA;
        for (int i = 0; i < orderInBs.size(); i++) {
            OrderEntity orderEntity = new OrderEntity();
            OrderRemote orderInB = orderInBs.get(i);
            String orderId = FormatUtil.formatString(orderInB.SO_ID) + FormatUtil.formatString(orderInB.SAN);
            orderEntity.realmSet$ORDER_ID(orderId);
            orderEntity.realmSet$SO_ID(FormatUtil.formatString(orderInB.SO_ID));
            orderEntity.realmSet$SAN(orderInB.SAN);
            orderEntity.realmSet$LOC_ID(orderInB.LOC_ID);
            orderEntity.realmSet$IS_ENT(orderInB.IS_ENT);
            orderEntity.realmSet$IS_NEP(orderInB.IS_NEP);
            orderEntity.realmSet$MASTER_FSOID(orderInB.MASTER_FSOID);
            orderEntity.setCalSchdDate(orderInB.CAL_SCHD_DD);
            orderEntity.realmSet$CAL_SCHD_AMPM(orderInB.CAL_SCHD_AMPM);
            orderEntity.realmSet$DATA(GsonUtil.getInstance().pojoToJsonString(orderInB.DATA));
            orderEntity.realmSet$HEIRARCHY_ORDER(orderInB.HEIRARCHY_ORDER);
            orderEntities.add(orderEntity);
        }

        return orderEntities;
    }

    /**
     * Two steps: collect the colors of the orders scheduled on the group date, then apply the
     * priority choice of the list overload.
     */
    public String[] getGroupOrderStatusColor(OrderGroupInB orderGroup, Context context) {
        ArrayList<String> colorList = getSchdOrderColorArr(orderGroup);
        return getGroupOrderStatusColor(colorList, context);
    }


    /**
     * Orders with a null or empty status color are left out. This means a group whose same-day
     * orders all lack a color reaches the default reassign case. groupDate is dereferenced, so it
     * must be non-null.
     */
    private ArrayList<String> getSchdOrderColorArr(OrderGroupInB orderGroup) {
        ArrayList<String> colorList = new ArrayList<>();
        for (int i = 0; i < orderGroup.FSO_ARRAY.size(); i++) {
            OrderInB order = orderGroup.FSO_ARRAY.get(i);
            // only orders scheduled on the group date
            if (orderGroup.groupDate.equals(order.CAL_SCHD_DD)) {
                String orderStatusColor = order.getOrderStatusColor();
                if (!FormatUtil.isNullOrEmpty(orderStatusColor)) {
                    colorList.add(orderStatusColor);
                }
            }
        }
        return colorList;
    }

    private OrderUtil() {
    }

    /**
     * Creates the single instance on the first call and returns that same object afterwards.
     */
    public static OrderUtil getInstance() {
        if (sInstance == null) {
            sInstance = new OrderUtil();
        }
        return sInstance;
    }

    // Asset folder structure
    // pc_st_icons ->  PC_externalcode.gif
    //             ->  ST_externalcode.gif
    @Nullable
    public Bitmap getOrderImageBitmap(Context context, @NonNull OrderInB order) {
        // Without BASIC_INFO no code can be chosen, so there is no icon.
        if (order.BASIC_INFO == null) {
            return null;
        }

        String imageExternalCode = null;
        String extCodeStartString = "";

        // order - product / product service icons
        if (order.groupType == OrderGroupInB.TYPE_NEP_ENT) {
            imageExternalCode = order.BASIC_INFO.PRODUCT_CODE;
            extCodeStartString = "PC_";
        }
        //site visit - so site type icons
        else if (order.groupType == OrderGroupInB.TYPE_NON_NEP_ENT ||
                order.groupType == OrderGroupInB.TYPE_NON_NEP_CONSUMER) {
            imageExternalCode = order.BASIC_INFO.SO_SITE_TYPE;
            extCodeStartString = "ST_";
        }


        // A group type other than the three checked leaves the code null and the result null. The
        // code keeps only ASCII letters and digits and is upper-cased. For example, product code
        // "ab-12 x" in a TYPE_NEP_ENT order gives "pc_st_icons/PC_AB12X.gif". A missing asset is
        // caught and yields null.
        if (!FormatUtil.isNullOrEmpty(imageExternalCode)) {
            String fileLocation = "pc_st_icons/" + extCodeStartString +
                    imageExternalCode.replaceAll("[^a-zA-Z0-9]", "").toUpperCase()
                    + ".gif";
            AssetManager assetManager = context.getAssets();
            try {
                return BitmapFactory.decodeStream(assetManager.open(fileLocation));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Nullable
    public Bitmap getServiceImageByName(Context context, String imageName) {

        if (FormatUtil.isNullOrEmpty(imageName)) {
            return null;
        }
        AssetManager assetManager = context.getAssets();
        try {
            return BitmapFactory.decodeStream(assetManager.open(imageName));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    public String getOrderImageName(@NonNull OrderInB order) {
        if (order.BASIC_INFO == null) {
            return null;
        }

        String imageExternalCode = null;
        String extCodeStartString = "";

        // order - product / product service icons
        if (order.groupType == OrderGroupInB.TYPE_NEP_ENT) {
            imageExternalCode = order.BASIC_INFO.PRODUCT_CODE;
            extCodeStartString = "PC_";
        }
        //site visit - so site type icons
        else if (order.groupType == OrderGroupInB.TYPE_NON_NEP_ENT ||
                order.groupType == OrderGroupInB.TYPE_NON_NEP_CONSUMER) {
            imageExternalCode = order.BASIC_INFO.SO_SITE_TYPE;
            extCodeStartString = "ST_";
        }


        if (!FormatUtil.isNullOrEmpty(imageExternalCode)) {
            String fileLocation = "pc_st_icons/" + extCodeStartString +
                    imageExternalCode.replaceAll("[^a-zA-Z0-9]", "").toUpperCase()
                    + ".gif";
            return fileLocation;
        }
        return null;
    }

    /**
     * @param type - wifi or voip
     * @return bitmap
     */
    @Nullable
    public Bitmap getOrderVoipWiFiBitmap(Context context, String type) {
        // type is not checked, so any value other than the two icon constants only succeeds if a
        // matching asset exists; otherwise the IOException path returns null.
        String fileLocation = "voip_wifi_icon/" + type + ".gif";
        AssetManager assetManager = context.getAssets();
        try {
            return BitmapFactory.decodeStream(assetManager.open(fileLocation));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Folds every workflow row into one UploadStatusData per orderId, so an order with several
     * rows gets all its upload states merged by updateUploadStatus. Null or empty input gives an
     * empty map, never null.
     */
    public HashMap<String, UploadStatusData> getUploadStatus(RealmResults<WorkFlowEntity> orderWorkFlowList) {
        HashMap<String, UploadStatusData> uploadStatusMap = new HashMap<>();
        if (FormatUtil.isNullOrEmpty(orderWorkFlowList)) {
            return uploadStatusMap;
        }

        for (int i = 0; i < orderWorkFlowList.size(); i++) {
            WorkFlowEntity entity = orderWorkFlowList.get(i);
            String key = entity.realmGet$orderId();
            int uploadState = entity.realmGet$uploadState();
            UploadStatusData uploadStatusData = uploadStatusMap.get(key);

            if (uploadStatusData == null) {
                uploadStatusData = new UploadStatusData();
            }

            uploadStatusData.updateUploadStatus(uploadState);
            // Putting an entry that is already in the map is harmless and keeps the code the same
            // for new and existing keys.
            uploadStatusMap.put(key, uploadStatusData);
        }
        return uploadStatusMap;
    }

    /**
     * Unlike getOrderIds(OrderGroupInB), this has no null or empty guard: a null group throws, and
     * an empty FSO_ARRAY gives an empty array.
     */
    public String[] getOrderIdList(OrderGroupInB groupInB) {
        int size = groupInB.FSO_ARRAY.size();
        String[] orderIdArray = new String[size];
        for (int i = 0; i < size; i++) {
            OrderInB orderInB = groupInB.FSO_ARRAY.get(i);
            orderIdArray[i] = orderInB.orderId;
        }
        return orderIdArray;
    }

    public String[] getOrderIds
            (WorkFlowOrderGroupInfo info) {
        return getOrderIds(info.orderGroupInB);
    }

    /**
     * Returns null rather than an empty array for a null group or an empty FSO_ARRAY, so callers
     * must check for null.
     */
    public String[] getOrderIds(OrderGroupInB groupInB) {
        if (groupInB == null || FormatUtil.isNullOrEmpty(groupInB.FSO_ARRAY)) {
            return null;
        }
        ArrayList<OrderInB> orderInB = groupInB.FSO_ARRAY;
        String[] orderIds = new String[orderInB.size()];
        for (int i = 0; i < orderInB.size(); i++) {
            orderIds[i] = orderInB.get(i).orderId;
        }
        return orderIds;
    }

    /**
     * Compares case-sensitively, unlike the OrderGroupInB overload, and returns the first match or
     * null.
     */
    public OrderInB getOrderByOrderId(List<OrderInB> orders, String orderId) {
        for (int i = 0; i < orders.size(); i++) {
            OrderInB orderInB = orders.get(i);
            if (orderInB.orderId.equals(orderId)) {
                return orderInB;
            }
        }
        return null;
    }

    /**
     * An empty or null list gives an empty array here, not null.
     */
    public String[] getOrderIdList(List<OrderInB> listOrderInBs) {
        if (FormatUtil.isNullOrEmpty(listOrderInBs)) {
            return new String[]{};
        }

        String[] orderIdArray = new String[listOrderInBs.size()];
        for (int i = 0; i < listOrderInBs.size(); i++) {
            OrderInB orderInB = listOrderInBs.get(i);
            orderIdArray[i] = orderInB.orderId;
        }
        return orderIdArray;
    }

    // For groups other than 1000, unattempted orders with an SO_ID that are completed, unscheduled,
    // on hold, canceled or reassigned are removed from FSO_ARRAY.
    // A group of type 1000 is valid only if an order on the group date is attempted or not completed.
    private boolean isValidGroup(OrderGroupInB orderGroupInB) {
        // validGroup only becomes true through a kept order in a non-1000 group, or through a
        // qualifying same-day order in a 1000 group. validDataFSOArrayForGroupDateFound records
        // that a same-day order was dropped.
        boolean validGroup = false;
        boolean validDataFSOArrayForGroupDateFound = false;

        for (int i = 0; i < orderGroupInB.FSO_ARRAY.size(); i++) {
            OrderInB order = orderGroupInB.FSO_ARRAY.get(i);

            boolean isCalSchdDateEmpty = (order.CAL_SCHD_DD == null);
            boolean isSoIdEmpty = FormatUtil.isNullOrEmpty(order.SO_ID);
            boolean isCalSchdDateEqualsToGroupDate = !isCalSchdDateEmpty && order.CAL_SCHD_DD.equals(orderGroupInB.groupDate);
            // Reads attempt state from WorkFlowRepository, so the result depends on stored
            // workflow data as well as on the group.
            boolean isAttempted = WorkFlowRepository.getInstance().isAttempted(order.orderId);
            boolean isCompleted = order.getSchdStat().equalsIgnoreCase("DEPARTURECOMPLETE") ||
                    order.getSchdStat().equalsIgnoreCase("COMPLETED");
            boolean isOnHold = order.getSchdStat().equalsIgnoreCase("ONHOLD");
            boolean isCanceled = order.getSchdStat().equalsIgnoreCase("CANCELED");
            boolean isReassigned = order.getSchdStat().equalsIgnoreCase("REASSIGN");

            boolean isCompletedOnHoldOrCanceledOrReassigned =
                    isCompleted || isCalSchdDateEmpty || isOnHold || isCanceled || isReassigned;

            // Orders with an empty SO_ID are never dropped, whatever their status. An unattempted
            // order with an SO_ID is dropped when it is unscheduled (null CAL_SCHD_DD), completed,
            // on hold, canceled or reassigned.
            boolean orderInvalidToShowOnCalendarForSiteVisit =
                    !isAttempted && !isSoIdEmpty && isCompletedOnHoldOrCanceledOrReassigned;

            if (orderGroupInB.groupType != OrderGroupInB.TYPE_NEP_ENT) {
                if (orderInvalidToShowOnCalendarForSiteVisit) {
                    if (isCalSchdDateEqualsToGroupDate) {
                        validDataFSOArrayForGroupDateFound = true;
                    }
                    // remove the invalid order and step the index back by one
                    orderGroupInB.FSO_ARRAY.remove(i);
                    // After remove(i) the next order shifts into index i, so without the decrement
                    // it would be skipped. This also mutates the caller's FSO_ARRAY.
                    i--;
                    continue;
                }
                validGroup = true;
            }

            // For product - valid only if an order on the group date is attempted or not completed
            if (orderGroupInB.groupType == OrderGroupInB.TYPE_NEP_ENT) {
                if (isCalSchdDateEqualsToGroupDate &&
                        (isAttempted || !isCompleted)) {
                    validGroup = true;
                    // Breaking is enough: a 1000 group needs only one qualifying order, and its
                    // orders are never removed.
                    break;
                }
            }
        }

        // an order on the group date was removed, so make sure one is still left
        if (validGroup && validDataFSOArrayForGroupDateFound) {
            // Example: a non-1000 group holds an unattempted ONHOLD order with an SO_ID on the
            // group date, plus an order with an empty SO_ID. The first is removed and the second
            // sets validGroup. The recheck then finds no same-day order with an SO_ID, so the
            // group becomes invalid.
            validGroup = anyFSOForGroupDateFound(orderGroupInB);
        }
        return validGroup;
    }

    /**
     * True as soon as one remaining order has a non-empty SO_ID and CAL_SCHD_DD equal to
     * groupDate; orders with a null date never match.
     */
    private boolean anyFSOForGroupDateFound(OrderGroupInB orderGroupInB) {
        for (int i = 0; i < orderGroupInB.FSO_ARRAY.size(); i++) {
            OrderInB order = orderGroupInB.FSO_ARRAY.get(i);
            boolean isCalSchdDateEmpty = (order.CAL_SCHD_DD == null);
            boolean isSoIdEmpty = FormatUtil.isNullOrEmpty(order.SO_ID);
            boolean isCalSchdDateEqualsToGroupDate;

            if (!isCalSchdDateEmpty && order.CAL_SCHD_DD.equals(orderGroupInB.groupDate)) {
                isCalSchdDateEqualsToGroupDate = true;
            } else {
                isCalSchdDateEqualsToGroupDate = false;
            }
            if (!isSoIdEmpty && isCalSchdDateEqualsToGroupDate) {
                return true;
            }
        }
        return false;
    }

    /**
     * Validates each group in order and removes failing groups in place, stepping back so the
     * shifted next group is not skipped. Surviving groups may also have lost orders from their
     * FSO_ARRAY during validation.
     */
    public void removeInvalidGroup(ArrayList<OrderGroupInB> orderGroupInBList) {
        for (int i = 0; i < orderGroupInBList.size(); i++) {
            OrderGroupInB orderGroupInB = orderGroupInBList.get(i);
            boolean valid = isValidGroup(orderGroupInB);
            if (!valid) {
                // remove the invalid group and step the index back by one
                orderGroupInBList.remove(i);
                i--;
            }
        }
    }

    public static boolean isLocationIdExist(OrderInB orderInB) {
        return !FormatUtil.isNullOrEmpty(orderInB.LOC_ID);
    }

    /**
     * @return pair first - orderIdList second - soIdList.
     * Without an IVR FSO list every order fails; otherwise an order fails
     * unless its SO_ID has a "pass" status in the IVR list.
     */
    public Pair<List<String>, List<String>> getDeptCompIvrFailList(IvrCheckInB ivrCheckIn,
                                                                   RealmResults<OrderEntity> deptCompAttemptOrderEntityList) {
        // For each attempted entity, the whole IVR list is scanned for an entry with the same
        // SO_ID (ignoring case) and IV_STATUS "pass". For example, entities with SO_IDs A and B
        // against an IVR list {A pass, B fail} put only B's ORDER_ID and SO_ID in the result. The
        // two lists stay index-aligned.
        if (!FormatUtil.isNullOrEmpty(ivrCheckIn.FSO_LIST)) {
            List<String> orderIdList = new ArrayList<>();
            List<String> soIdList = new ArrayList<>();

            for (int i = 0; i < deptCompAttemptOrderEntityList.size(); i++) {
                String deptCompAttemptSoId = deptCompAttemptOrderEntityList.get(i).realmGet$SO_ID();
                boolean isPassStatus = false;
                for (int j = 0; j < ivrCheckIn.FSO_LIST.size(); j++) {
                    IvrFso ivrFso = ivrCheckIn.FSO_LIST.get(j);
                    if (deptCompAttemptSoId.equalsIgnoreCase(ivrFso.SO_ID) && ivrFso.IV_STATUS.equalsIgnoreCase("pass")) {
                        isPassStatus = true;
                        break;
                    }
                }
                if (!isPassStatus) {
                    orderIdList.add(deptCompAttemptOrderEntityList.get(i).realmGet$ORDER_ID());
                    soIdList.add(deptCompAttemptOrderEntityList.get(i).realmGet$SO_ID());
                }
            }
            return new Pair<>(orderIdList, soIdList);
        } else {
            // With no IVR list, every entity's ids are returned, so all count as failed.
            return getOrderIdArrayList(deptCompAttemptOrderEntityList);

        }
    }

    /**
     * Returns both lists empty for null or empty input, never null. Entry i of each list comes
     * from the same entity.
     */
    public Pair<List<String>, List<String>> getOrderIdArrayList(RealmResults<OrderEntity> orderEntityList) {
        List<String> orderIdList = new ArrayList<>();
        List<String> soIdList = new ArrayList<>();

        if (FormatUtil.isNullOrEmpty(orderEntityList)) {
            return new Pair<>(orderIdList, soIdList);
        }

        for (int i = 0; i < orderEntityList.size(); i++) {
            OrderEntity orderEntity = orderEntityList.get(i);
            orderIdList.add(orderEntity.realmGet$ORDER_ID());
            soIdList.add(orderEntity.realmGet$SO_ID());
        }
        return new Pair<>(orderIdList, soIdList);
    }

    /**
     * Returns null rather than an empty list for null or empty input.
     */
    public List<String> getSoIdList(RealmResults<OrderEntity> orderEntityList) {
        if (FormatUtil.isNullOrEmpty(orderEntityList)) {
            return null;
        }

        List<String> soIdList = new ArrayList<>();
        for (int i = 0; i < orderEntityList.size(); i++) {
            OrderEntity orderEntity = orderEntityList.get(i);
            soIdList.add(orderEntity.realmGet$SO_ID());
        }
        return soIdList;
    }

    /**
     * Ids are built as in getOrderEntityList. Empty ids are skipped, and null is returned when
     * none remain or the input is null or empty.
     */
    public String[] getOrderIdList(ListOrderRemote listOrderRemote) {
        ArrayList<String> orderIdList = new ArrayList<>();
        if (listOrderRemote == null || FormatUtil.isNullOrEmpty(listOrderRemote.DATA)) {
            return null;
        }
        for (int i = 0; i < listOrderRemote.DATA.size(); i++) {
            OrderRemote order = listOrderRemote.DATA.get(i);
            String orderId = FormatUtil.formatString(order.SO_ID) + FormatUtil.formatString(order.SAN);
            if (!FormatUtil.isNullOrEmpty(orderId)) {
                orderIdList.add(orderId);
            }
        }
        if (FormatUtil.isNullOrEmpty(orderIdList)) {
            return null;
        }
        return orderIdList.toArray(new String[orderIdList.size()]);
    }

    /**
     * Matches ORDER_ID ignoring case; orderId is dereferenced, so it must be non-null when the
     * list is non-empty.
     */
    public OrderEntity getOrderEntityByOrderId(String orderId, RealmResults<OrderEntity> orderEntityList) {
        if (FormatUtil.isNullOrEmpty(orderEntityList)) {
            return null;
        }
        for (int i = 0; i < orderEntityList.size(); i++) {
            OrderEntity orderEntity = orderEntityList.get(i);
            if (orderId.equalsIgnoreCase(orderEntity.realmGet$ORDER_ID())) {
                return orderEntity;
            }
        }
        return null;
    }

    /**
     * Static twin of getOrderByOrderId(OrderGroupInB, String); it does not guard a null FSO_ARRAY.
     */
    public static OrderInB getOrderInBByOrderId(OrderGroupInB orderGroupInB, String orderId) {
        if (orderGroupInB == null || FormatUtil.isNullOrEmpty(orderId)) {
            return null;
        }

        for (int i = 0; i < orderGroupInB.FSO_ARRAY.size(); i++) {
            OrderInB order = orderGroupInB.FSO_ARRAY.get(i);
            if (order.orderId.equalsIgnoreCase(orderId)) {
                return orderGroupInB.FSO_ARRAY.get(i);
            }
        }
        return null;
    }

    public OrderInB getFirstGoodForArrivalFso(OrderGroupInB orderGroupInB) {
        // Fetches the stored ARRIVAL attempt info for the whole group once, then matches it
        // against each order.
        ArrayList<OrderAttemptedWorkFlowInfo> attemptedWorkFlowInfoList = WorkFlowRepository.getInstance()
                .getAllAttemptedWorkFlowInfoList(orderGroupInB, "ARRIVAL");
        for (int i = 0; i < orderGroupInB.FSO_ARRAY.size(); i++) {
            OrderInB order = orderGroupInB.FSO_ARRAY.get(i);
            int attemptStatus = NOT_ATTEMPTED;
            // There is no break, so when several entries share an orderId, the last one in the
            // list sets attemptStatus.
            for (int j = 0; j < attemptedWorkFlowInfoList.size(); j++) {
                OrderAttemptedWorkFlowInfo attemptedWorkFlowInfo = attemptedWorkFlowInfoList.get(j);
                if (attemptedWorkFlowInfo != null && attemptedWorkFlowInfo.orderId.equals(order.orderId)) {
                    attemptStatus = attemptedWorkFlowInfo.attemptStatus;
                }
            }

            // arrival has to be open and either not attempted or attempted with status 1001 / 1002
            if (isLocationIdExist(order) && order.isArrivalOpen()
                    && (attemptStatus == OrderAttemptedWorkFlowInfo.STATUS_DEPARTURE_NOT_ATTEMPTED || attemptStatus == OrderAttemptedWorkFlowInfo.STATUS_DEPARTURE_INCOMPLETE || attemptStatus == NOT_ATTEMPTED)) {
                // Orders are checked in FSO_ARRAY order and the first one that passes is returned.
                // A 1000-type order must also be a service scheduled for the current date, while
                // consumer and non-NEP enterprise orders need no date check.
                if (order.groupType == OrderGroupInB.TYPE_NEP_ENT && order.CAL_SCHD_DD != null
                        && DateHelper.getInstance().isCurrentDate(order.CAL_SCHD_DD) && order.isService()) {
                    return order;
                }
                if (order.groupType == OrderGroupInB.TYPE_NON_NEP_CONSUMER || order.groupType == OrderGroupInB.TYPE_NON_NEP_ENT) {
                    return order;
                }
            }
        }
        return null;
    }

    /**
     * Copies only the PHOTO, QUESTION, BOM, ASSET and CRM_CASE sections from the new JSON onto the
     * old order and re-serializes the old order. A null section in the new data keeps the old
     * value, and every other field of the new data is ignored.
     */
    public String updateOrderDetail(String oldOrderJson, String newOrderJson) {
        if (FormatUtil.isNullOrEmpty(oldOrderJson) || FormatUtil.isNullOrEmpty(newOrderJson)) {
            return null;
        }

        OrderEntity.OrderDataInB oldOrder = GsonUtil.getInstance().fromJson(oldOrderJson, OrderEntity.OrderDataInB.class);
        OrderEntity.OrderDataInB newOrder = GsonUtil.getInstance().fromJson(newOrderJson, OrderEntity.OrderDataInB.class);

        // Parsing can yield null, for example for a JSON literal null, so both parsed objects are
        // checked before merging.
        if (oldOrder == null || newOrder == null) {
            return null;
        }

        if (newOrder.PHOTO != null) {
            oldOrder.PHOTO = newOrder.PHOTO;
        }
        if (newOrder.QUESTION != null) {
            oldOrder.QUESTION = newOrder.QUESTION;
        }
        if (newOrder.BOM != null) {
            oldOrder.BOM = newOrder.BOM;
        }
        if (newOrder.ASSET != null) {
            oldOrder.ASSET = newOrder.ASSET;
        }
        if (newOrder.CRM_CASE != null) {
            oldOrder.CRM_CASE = newOrder.CRM_CASE;
        }
        return GsonUtil.getInstance().pojoToJsonString(oldOrder);
    }

    /**
     * Returns the first wrapper whose order id matches ignoring case, or null for empty input or
     * no match.
     */
    public WorkFlowEntityAndOrderInB getWorkFlowEntityAndOrderInB(ArrayList<WorkFlowEntityAndOrderInB> workFlowEntityAndOrderInBS, String selectedOrderId) {
        if (FormatUtil.isNullOrEmpty(workFlowEntityAndOrderInBS) || FormatUtil.isNullOrEmpty(selectedOrderId)) {
            return null;
        }
        for (int i = 0; i < workFlowEntityAndOrderInBS.size(); i++) {
            if (workFlowEntityAndOrderInBS.get(i).getOrderId().equalsIgnoreCase(selectedOrderId)) {
                return workFlowEntityAndOrderInBS.get(i);
            }
        }
        return null;

    }

    /**
     * True when at least one remote order has a non-empty SO_ID; listOrderRemote itself must be
     * non-null.
     */
    public boolean isAnyValidOrderToGetDetail(ListOrderRemote listOrderRemote) {
        if (FormatUtil.isNullOrEmpty(listOrderRemote.DATA)) {
            return false;
        }
        for (int i = 0; i < listOrderRemote.DATA.size(); i++) {
            if (!FormatUtil.isNullOrEmpty(listOrderRemote.DATA.get(i).SO_ID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty or null target never matches, so the result is false; array elements must be
     * non-null.
     */
    public boolean isOrderIdExist(String[] orderIdArray, String targetOrderId) {
        for (int i = 0; i < orderIdArray.length; i++) {
            if (!FormatUtil.isNullOrEmpty(targetOrderId) && orderIdArray[i].equalsIgnoreCase(targetOrderId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps one entry per workflow row, so an order with several rows appears more than once.
     */
    public String[] getOrderIds(ArrayList<WorkFlowEntity> workFlowEntities) {
        if (FormatUtil.isNullOrEmpty(workFlowEntities)) {
            return null;
        }

        String[] orderList = new String[workFlowEntities.size()];
        for (int i = 0; i < workFlowEntities.size(); i++) {
            orderList[i] = workFlowEntities.get(i).realmGet$orderId();
        }
        return orderList;
    }

    public String[] getOrderIds(RealmResults<OrderEntity> orderEntities) {
        if (FormatUtil.isNullOrEmpty(orderEntities)) {
            return null;
        }
        String[] orderList = new String[orderEntities.size()];
        for (int i = 0; i < orderEntities.size(); i++) {
            orderList[i] = orderEntities.get(i).realmGet$ORDER_ID();
        }
        return orderList;
    }

    public String[] getOrderIdFromArrayList(ArrayList<OrderEntity> orderEntities) {
        if (FormatUtil.isNullOrEmpty(orderEntities)) {
            return null;
        }
        String[] orderList = new String[orderEntities.size()];
        for (int i = 0; i < orderEntities.size(); i++) {
            orderList[i] = orderEntities.get(i).realmGet$ORDER_ID();
        }
        return orderList;
    }

    /**
     * Leaves out orders without an SO_ID and returns an empty array, not null, when none remain.
     */
    public String[] getNonSiteOnlyOrderIdList(OrderGroupInB groupInB) {
        int size = groupInB.FSO_ARRAY.size();
        ArrayList<String> orderIdList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            OrderInB orderInB = groupInB.FSO_ARRAY.get(i);
            if (FormatUtil.isNullOrEmpty(orderInB.SO_ID)) {
                continue;
            }
            orderIdList.add(orderInB.orderId);
        }
        return orderIdList.toArray(new String[orderIdList.size()]);
    }

    public String[] getOrderIdArray(ArrayList<WorkFlowEntityAndOrderInB> filteredEntityAndOrderInBS) {
        int size = filteredEntityAndOrderInBS.size();
        String[] orderIdList = new String[size];
        for (int i = 0; i < size; i++) {
            orderIdList[i] = filteredEntityAndOrderInBS.get(i).getOrderId();
        }

        return orderIdList;
    }

    /**
     * No empty guard is needed for an empty result, but a null list throws.
     */
    public String[] getOrderIdList(RealmResults<WorkFlowEntity> noArrivalWorkFlowList) {
        int size = noArrivalWorkFlowList.size();
        String[] orderIdList = new String[size];
        for (int i = 0; i < size; i++) {
            orderIdList[i] = noArrivalWorkFlowList.get(i).realmGet$orderId();
        }

        return orderIdList;
    }


    /**
     * Falls back to the given orderId when the list is empty or no ORDER_ID matches ignoring case.
     * A matched entity's SO_ID is returned as stored, even if empty.
     */
    public static String getSoIdIfExistElseOrderId(RealmResults<OrderEntity> orderEntityList, String orderId) {
        if (FormatUtil.isNullOrEmpty(orderEntityList)) {
            return orderId;
        }
        for (int i = 0; i < orderEntityList.size(); i++) {
            OrderEntity orderEntity = orderEntityList.get(i);
            if (orderEntity.realmGet$ORDER_ID().equalsIgnoreCase(orderId)) {
                return orderEntity.realmGet$SO_ID();
            }
        }

        return orderId;
    }

    public static String getSoIdIfExistElseOrderId(String orderId) {
        // Same fallback as the list overload, but the entity is looked up through OrderRepository.
        OrderEntity orderEntityByOrderId = OrderRepository.getInstance().getOrderEntityByOrderId(orderId);
        if (orderEntityByOrderId == null) {
            return orderId;
        }
        return orderEntityByOrderId.realmGet$SO_ID();
    }

    /**
     * Case-insensitive lookup that returns null for a null group, an empty FSO_ARRAY or an empty
     * id.
     */
    public OrderInB getOrderByOrderId(OrderGroupInB groupInB, String selectedOrderId) {
        if (groupInB == null || FormatUtil.isNullOrEmpty(groupInB.FSO_ARRAY) || FormatUtil.isNullOrEmpty(selectedOrderId)) {
            return null;
        }

        for (int i = 0; i < groupInB.FSO_ARRAY.size(); i++) {
            if (groupInB.FSO_ARRAY.get(i).orderId.equalsIgnoreCase(selectedOrderId)) {
                return groupInB.FSO_ARRAY.get(i);
            }
        }
        return null;
    }

    public LinkedHashMap<String, ServiceGridImageItem> getUniqueGroupOrdersImgs(int targetGroupType, ArrayList<OrderInB> serviceGridOrders) {
        // A LinkedHashMap keeps images in first-seen order and counts how many orders share each
        // image file name. Site-only orders are skipped, and so are non-service orders when the
        // target type is 1000.
        LinkedHashMap<String, ServiceGridImageItem> imageItemHashMap = new LinkedHashMap<>();
        ServiceGridImageItem imageItem;
        for (int i = 0; i < serviceGridOrders.size(); i++) {
            OrderInB orderInB = serviceGridOrders.get(i);
            if (orderInB.isSiteOnly()) {
                continue;
            }
            if (targetGroupType == OrderGroupInB.TYPE_NEP_ENT && !orderInB.isService()) {
                continue;
            }
            // for group type 1002 only the first order is processed
            if (targetGroupType == OrderGroupInB.TYPE_NON_NEP_CONSUMER) {
                // The check uses the list index, not the number of processed orders. If the order
                // at index 0 is skipped as site-only, the loop stops at index 1 and nothing is
                // added.
                if (i > 0) {
                    break;
                }
            }
            String imageFileName = getOrderImageName(orderInB);
            // getOrderImageName can return null, and a LinkedHashMap accepts a null key, so all
            // orders without an icon share one item.
            imageItem = imageItemHashMap.get(imageFileName);
            if (imageItem == null) {
                imageItem = new ServiceGridImageItem(imageFileName);
                imageItemHashMap.put(imageFileName, imageItem);
            }

            // the image stays masked only while every order sharing it is masked
            imageItem.imageCount++;
            if (imageItem.isMasked) {
                imageItem.isMasked = orderInB.isMask();
            }
        }

        return imageItemHashMap;
    }

    public int getUploadStatusIcon(int state) {
        // State 0 maps to the gray cloud, 1 and 2 to the crossed cloud, and 3 to the green cloud.
        switch (state) {
            case 0:
                return R.drawable.ic_cloud_gray;
            case 1:
            case 2:
                return R.drawable.ic_cloud_crossed;
            case 3:
                return R.drawable.ic_cloud_green;
            default:
                return 4;
        }
    }


    /**
     * Maps app status codes to colors from getGroupOrderStatusColor. For example, 1001 gives
     * "#b9dcff", the color that method labels completed. Any other code gives an empty string.
     */
    public String getAppStatusColor(int appStatus) {
        String appStatusColorCode = "";
        if (appStatus == 1001) {
            appStatusColorCode = "#b9dcff";
        } else if (appStatus == 1003) {
            appStatusColorCode = "#ff0000";
        } else if (appStatus == 1000) {
            appStatusColorCode = "#ffa500";
        } else if (appStatus == 1004) {
            appStatusColorCode = "#fd6a02";
        }
        return appStatusColorCode;
    }
}
