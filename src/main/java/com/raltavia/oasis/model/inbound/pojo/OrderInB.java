/*
 * Flattens one stored order entity into public fields used for display and grouping. The
 * constructor copies the entity's values through setData and derives groupType from its IS_NEP and
 * IS_ENT flags. OrderGroupInB later overrides groupType, index and upload state through
 * setGroupData and direct field writes, sorts orders through compareTo and fills mChildList with
 * addChild. Most predicates read the parsed BASIC_INFO and return false or an empty value when it
 * is missing.
 */
package com.raltavia.oasis.model.inbound.pojo;

import android.support.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.raltavia.oasis.model.inbound.database.OrderEntity;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.GsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class OrderInB implements Comparable<OrderInB> {
    public String orderId;
    public String SO_ID;
    public String SAN;
    public Date CAL_SCHD_DD;
    public String CAL_SCHD_AMPM;
    public String LOC_ID;
    public String MASTER_FSOID;
    public String IS_NEP;
    public String IS_ENT;
    public OrderBasicInfoInB BASIC_INFO;
    public String basicInfoJsonString;
    /**
     * Set from the input index in setGroupData, then reset by OrderGroupInB to the position after
     * sorting.
     */
    public int childIndex;
    public Date lastUploadTime;
    public String FORM_INFO;   //Form Data array
    /**
     * OrderGroupInB puts NEP enterprise device orders here under their preceding service order.
     */
    public List<OrderInB> mChildList = new ArrayList<>();
    public int groupType;
    private boolean isSchdForGroupDate = false;
    private int hierarchyOrder;
    /**
     * Starts at 4, the same value OrderGroupInB assigns when an order has no entry in the status
     * map.
     */
    public int uploadStatus = 4;
    public String appStatusColor;

    public int getHierarchyOrder() {
        return hierarchyOrder;
    }

    /**
     * Passes 100000 as the fallback for text that does not parse, so such orders sort after any
     * order with a smaller number.
     */
    public void setHierarchyOrder(String hierarchyOrder) {
        this.hierarchyOrder = FormatUtil.parseInt(hierarchyOrder, 100000);
    }

    public boolean isSchdForGroupDate() {
        return isSchdForGroupDate;
    }

    public void setGroupData(Date groupDate, int groupType, int index) {
        // Date.equals needs the exact same millisecond; when CAL_SCHD_DD is null the flag keeps
        // its previous value, false by default.
        if (CAL_SCHD_DD != null) {
            isSchdForGroupDate = CAL_SCHD_DD.equals(groupDate);
        }
        childIndex = index;
        this.groupType = groupType;
    }

    /**
     * Parses basicInfoJsonString on every call and returns the key's string value once the
     * iteration reaches that key. getString runs before the key check, so an absent key throws on
     * the first pass and the catch returns "". Unparsable or null JSON and an object with no keys
     * also give "".
     */
    public String getBasicInfoByKey(String key) {
        String value = "";
        try {
            JSONObject jsonObject = new JSONObject(basicInfoJsonString);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String oKey = iterator.next();
                value = jsonObject.getString(key);
                if (!FormatUtil.isNullOrEmpty(oKey) && !FormatUtil.isNullOrEmpty(key) && oKey.equals(key)) {
                    return value;
                }
            }
            return "";
        } catch (Exception exception) {
        }
        return value;
    }

    public boolean isJupiterOrder() {
        if (BASIC_INFO != null && !FormatUtil.isNullOrEmpty(BASIC_INFO.IS_JUP)) {
            // Only an IS_JUP of "1" counts, and the check is case-insensitive.
            return BASIC_INFO.IS_JUP.equalsIgnoreCase("1");
        }
        return false;
    }

    public boolean isService() {
        if (BASIC_INFO != null && !FormatUtil.isNullOrEmpty(BASIC_INFO.SERV_DEV)) {
            return BASIC_INFO.SERV_DEV.equalsIgnoreCase(ORDER_SERVICE);
        }
        return false;
    }

    public boolean isDevice() {
        if (BASIC_INFO != null && !FormatUtil.isNullOrEmpty(BASIC_INFO.SERV_DEV)) {
            return BASIC_INFO.SERV_DEV.equalsIgnoreCase(ORDER_DEVICE);
        }
        return false;
    }

    /**
     * Copies the entity's values; the hierarchy order string is parsed once here, so compareTo
     * works on an int.
     */
    public void setData(OrderEntity order) {
        appStatusColor = order.getAppStatusColor();
        orderId = order.realmGet$ORDER_ID();
        SO_ID = order.realmGet$SO_ID();
        SAN = order.realmGet$SAN();
        CAL_SCHD_DD = order.getCalSchdDate();
        CAL_SCHD_AMPM = order.realmGet$CAL_SCHD_AMPM();
        LOC_ID = order.realmGet$LOC_ID();
        this.MASTER_FSOID = order.realmGet$MASTER_FSOID();
        BASIC_INFO = order.getBasicInfo();
        basicInfoJsonString = order.getBasicInfoJsonString();
        FORM_INFO = order.getFormInfoJsonString();
        setHierarchyOrder(order.realmGet$HEIRARCHY_ORDER());
    }


    public OrderInB(OrderEntity order) {
        setData(order);
        setGroupType(order);
    }

    /**
     * Compares the flags case-sensitively: NO/YES gives TYPE_NON_NEP_ENT, YES/YES gives
     * TYPE_NEP_ENT, any other pair gives TYPE_NON_NEP_CONSUMER, and if either flag is empty
     * groupType stays 0.
     */
    private void setGroupType(OrderEntity order) {
        if (!FormatUtil.isNullOrEmpty(order.realmGet$IS_NEP()) && !FormatUtil.isNullOrEmpty(order.realmGet$IS_ENT())) {
            if (order.realmGet$IS_NEP().equals("NO") && order.realmGet$IS_ENT().equals("YES")) {
                groupType = OrderGroupInB.TYPE_NON_NEP_ENT;
            } else if (order.realmGet$IS_NEP().equals("YES") && order.realmGet$IS_ENT().equals("YES")) {
                groupType = OrderGroupInB.TYPE_NEP_ENT;
            } else {
                groupType = OrderGroupInB.TYPE_NON_NEP_CONSUMER;
            }
        }
    }

    /**
     * Deserializes FORM_INFO into a new list on each call; Gson returns null when FORM_INFO is
     * null.
     */
    public ArrayList<FormInfoInB> getFormData() {
        Type type = new TypeToken<ArrayList<FormInfoInB>>() {
        }.getType();
        ArrayList<FormInfoInB> formInfo = GsonUtil.getInstance().gson.fromJson(FORM_INFO, type);
        return formInfo;
    }

    public boolean isArrivalOpen() {
        if (BASIC_INFO != null && BASIC_INFO.ARRIVAL_GATE != null) {
            return BASIC_INFO.ARRIVAL_GATE.equalsIgnoreCase("Open");
        }
        return false;
    }

    public boolean isMask() {
        if (BASIC_INFO != null && BASIC_INFO.MASK != null) {
            return BASIC_INFO.MASK.equalsIgnoreCase("YES");
        }
        return false;
    }

    public String getSchdStat() {
        if (BASIC_INFO != null && BASIC_INFO.SCHD_STAT != null) {
            return FormatUtil.formatString(BASIC_INFO.SCHD_STAT, "\\s+");
        }
        return "";
    }

    public void addChild(OrderInB child) {
        mChildList.add(child);
    }

    public boolean isSiteOnly() {
        //Order with FSO ID blank is SiteOnly order
        if (FormatUtil.isNullOrEmpty(SO_ID)) {
            return true;
        }
        return false;
    }

    public boolean isUnScheduled() {
        return BASIC_INFO == null || FormatUtil.isNullOrEmpty(BASIC_INFO.SO_SITE_TYPE);
    }

    /**
     * Valid only when BASIC_INFO has a site type and SO_ID is not empty.
     */
    public boolean isValidOrder() {
        return !isUnScheduled() && !isSiteOnly();
    }

    private static final String ORDER_DEVICE = "Device";
    private static final String ORDER_SERVICE = "Service";

    @Override
    public int compareTo(@NonNull OrderInB order) {
        if (this.hierarchyOrder > order.hierarchyOrder) {
            return 1;
        } else if (this.hierarchyOrder < order.hierarchyOrder) {
            return -1;
        }
        return 0;
    }

    public String getOrderStatusColor() {
        // The stored app color wins, then BASIC_INFO's background color, else null.
        if (!FormatUtil.isNullOrEmpty(appStatusColor)) return appStatusColor;
        return (BASIC_INFO != null && !FormatUtil.isNullOrEmpty(BASIC_INFO.BG_DISP_COLOR)) ? BASIC_INFO.BG_DISP_COLOR : null;
    }


    public String getId() {
        // Keys the order by master id for NEP enterprise, by location for non-NEP enterprise and
        // by SO_ID otherwise; for example a TYPE_NON_NEP_ENT order with LOC_ID 7 gives "loc_id_7".
        if (groupType == OrderGroupInB.TYPE_NEP_ENT) {
            return "master_" + MASTER_FSOID;
        }
        if (groupType == OrderGroupInB.TYPE_NON_NEP_ENT) {
            return "loc_id_" + LOC_ID;
        }
        return SO_ID;
    }
}
