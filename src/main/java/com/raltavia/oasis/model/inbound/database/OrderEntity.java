/*
 * Stores one order in Realm, keyed by ORDER_ID, with flat header fields and two JSON strings. DATA
 * holds the order detail and is parsed into OrderDataInB on every call; each getter then returns
 * one section, or null when DATA is empty. OUTBOUND_DATA holds locally kept state as
 * OrderDataOutB. Each of its setters reads that JSON, changes one field and writes the whole
 * object back, so the other field is kept. The schedule date is kept as a string and parsed only
 * when read.
 */
package com.raltavia.oasis.model.inbound.database;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.raltavia.oasis.model.inbound.pojo.AssetRawDataInB;
import com.raltavia.oasis.model.inbound.pojo.OrderBasicInfoInB;
import com.raltavia.oasis.model.inbound.pojo.QuestionDataInB;
import com.raltavia.oasis.model.inbound.pojo.SatInfoDataInB;
import com.raltavia.oasis.model.inbound.pojo.WorkFlowInB;
import com.raltavia.oasis.utilities.helper.DateHelper;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.GsonUtil;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.ArrayList;
import java.util.Date;

import timber.log.Timber;

public class OrderEntity extends RealmObject {

    /**
     * Required and the primary key, so every stored order must have a non-null id that is unique
     * among orders.
     */
    @PrimaryKey
    @Required
    public String ORDER_ID;

    public String HEIRARCHY_ORDER;
    public String IS_NEP;
    public String IS_ENT;
    public String LOC_ID;
    public String SO_ID;
    public String SAN;
    public String MASTER_FSOID;
    /**
     * Kept private and in its raw string form; getCalSchdDate is the only way it is read as a
     * Date, and setCalSchdDate stores the value unparsed.
     */
    private String CAL_SCHD_DD;
    public String CAL_SCHD_AMPM;
    public String DATA_HASH;
    public String DATA;//订单详情JSON
    public String OUTBOUND_DATA;//本地状态JSON：上传时间和状态颜色

    public OrderEntity() {
    }

    /**
     * Parses the raw string with the month/day/four-digit-year pattern "MM/dd/yyyy" and returns
     * null when nothing is stored.
     */
    public Date getCalSchdDate() {
        if (!FormatUtil.isNullOrEmpty(CAL_SCHD_DD)) {
            return DateHelper.getInstance().toDate(CAL_SCHD_DD, "MM/dd/yyyy");
        }
        return null;
    }

    public void setCalSchdDate(String calSchdDate) {
        CAL_SCHD_DD = calSchdDate;
    }

    /**
     * Returns null for a null or empty DATA, otherwise parses the full detail JSON again on each
     * call. Each section getter below calls it exactly once.
     */
    public OrderDataInB getData() {
        if (FormatUtil.isNullOrEmpty(DATA))
            return null;

        return GsonUtil.getInstance().fromJson(DATA, OrderDataInB.class);
    }

    public OrderBasicInfoInB getBasicInfo() {
        OrderDataInB orderDataInB = getData();
        if (orderDataInB == null)
            return null;

        return orderDataInB.BASIC_INFO;
    }

    public SatInfoDataInB getSatelliteInfo() {
        OrderDataInB orderDataInB = getData();
        if (orderDataInB == null)
            return null;

        return orderDataInB.SATELLITE;
    }

    /**
     * Turns the already-parsed BASIC_INFO model back into a JSON string. This returns null only
     * when DATA itself is empty.
     */
    public String getBasicInfoJsonString() {
        OrderDataInB orderDataInB = getData();
        if (orderDataInB == null)
            return null;

        return GsonUtil.getInstance().pojoToJsonString(orderDataInB.BASIC_INFO);
    }

    /**
     * FORM_INFO stays a raw JsonElement inside OrderDataInB, so this returns it re-serialised as
     * JSON text.
     */
    public String getFormInfoJsonString() {
        OrderDataInB orderDataInB = getData();
        if (orderDataInB == null)
            return null;

        return GsonUtil.getInstance().pojoToJsonString(orderDataInB.FORM_INFO);
    }

    /**
     * Returns an empty list, not null, when DATA or its WORKFLOW section is missing. Otherwise the
     * TypeToken tells Gson the erased element type of the list.
     */
    public ArrayList<WorkFlowInB> getWorkFlowStepList() {
        ArrayList<WorkFlowInB> workFlowList = new ArrayList<WorkFlowInB>();

        OrderDataInB orderDataInB = getData();
        if (orderDataInB == null || orderDataInB.WORKFLOW == null)
            return workFlowList;

        return GsonUtil.getInstance().gson.fromJson(orderDataInB.WORKFLOW,
                new TypeToken<ArrayList<WorkFlowInB>>(){}.getType());
    }

    public QuestionDataInB getQuestionData() {
        OrderDataInB orderDataInB = getData();
        if (orderDataInB == null)
            return null;

        return orderDataInB.QUESTION;
    }

    /**
     * The PHOTO section, like BOM below, is decoded with the same model type as the question
     * section.
     */
    public QuestionDataInB getPhotoData() {
        OrderDataInB orderDataInB = getData();
        if (orderDataInB == null)
            return null;

        return orderDataInB.PHOTO;
    }

    public QuestionDataInB getBOM() {
        OrderDataInB orderDataInB = getData();
        if (orderDataInB == null)
            return null;

        return orderDataInB.BOM;
    }

    public AssetRawDataInB getAssetData() {
        OrderDataInB orderDataInB = getData();
        if (orderDataInB == null)
            return null;

        return orderDataInB.ASSET;
    }

    /**
     * Logs the requested model type, returns null for a missing element, and otherwise converts
     * the element through GsonUtil.
     */
    private <T>T getOrderDataByElement(JsonElement jsonElement, Class<T> modelClass) {
        Timber.v("getOrderDataByElement for Element " + modelClass.getSimpleName());

        if (jsonElement == null) {
            Timber.e("getOrderDataByElement for Element " + modelClass.getSimpleName() + "return NULL");
            return null;
        }

        return GsonUtil.getInstance().fromJson(jsonElement, modelClass);
    }

    /**
     * Returns null when no local state has been written yet; the setters treat that as a fresh
     * OrderDataOutB.
     */
    public OrderDataOutB getOutBData() {
        if (FormatUtil.isNullOrEmpty(OUTBOUND_DATA))
            return null;

        return GsonUtil.getInstance().fromJson(OUTBOUND_DATA, OrderDataOutB.class);
    }

    /**
     * A null time is ignored, leaving the stored state as it was. Otherwise this is a
     * read-modify-write: if OUTBOUND_DATA held only a colour, it afterwards holds that colour and
     * the new time.
     */
    public void setLastUploadTime(Date uploadTime) {
        if (uploadTime == null)
            return;

        OrderDataOutB orderDataOutB = getOutBData();

        if (orderDataOutB == null) {
            orderDataOutB = new OrderDataOutB();
        }

        orderDataOutB.lastUploadTime = uploadTime;
        OUTBOUND_DATA = GsonUtil.getInstance().pojoToJsonString(orderDataOutB);
    }

    public Date getLastUploadTime() {
        OrderDataOutB orderDataOutB = getOutBData();

        if (orderDataOutB == null)
            return null;

        return orderDataOutB.lastUploadTime;
    }

    /**
     * A null or empty colour is ignored, so this setter cannot clear a colour that was set
     * earlier. The upload time already stored is kept.
     */
    public void setAppStatusColor(String appStatusColor) {
        if (FormatUtil.isNullOrEmpty(appStatusColor))
            return;

        OrderDataOutB orderDataOutB = getOutBData();

        if (orderDataOutB == null) {
            orderDataOutB = new OrderDataOutB();
        }

        orderDataOutB.appStatusColor = appStatusColor;
        OUTBOUND_DATA = GsonUtil.getInstance().pojoToJsonString(orderDataOutB);
    }

    public String getAppStatusColor() {
        OrderDataOutB orderDataOutB = getOutBData();

        if (orderDataOutB == null)
            return null;

        return orderDataOutB.appStatusColor;
    }

    /*********************** Inner Classes *****************************/

    public class OrderDataInB {
        /**
         * These typed fields are decoded straight into models when DATA is parsed. FORM_INFO,
         * CRM_CASE and WORKFLOW stay raw JsonElements.
         */
        public OrderBasicInfoInB BASIC_INFO;
        public JsonElement FORM_INFO;
        public JsonElement CRM_CASE;
        public JsonElement WORKFLOW;
        public SatInfoDataInB SATELLITE;
        public QuestionDataInB QUESTION;
        public AssetRawDataInB ASSET;
        public QuestionDataInB BOM;
        public QuestionDataInB PHOTO;
    }

    /**
     * Shape of the OUTBOUND_DATA JSON; either field may be null until its setter has run.
     */
    public class OrderDataOutB {
        public Date lastUploadTime;
        public String appStatusColor;
    }

    public static final class COLUMN {

        /**
         * Names matching the entity's field names, so queries can refer to them; the private
         * constructor throws, so this holder is never created.
         */
        public static final String DATA = "DATA";
        public static final String CAL_SCHD_DD = "CAL_SCHD_DD";
        public static final String CAL_SCHD_AMPM = "CAL_SCHD_AMPM";
        public static final String IS_NEP = "IS_NEP";
        public static final String IS_ENT = "IS_ENT";
        public static final String LOC_ID = "LOC_ID";
        public static final String SO_ID = "SO_ID";
        public static final String SAN = "SAN";
        public static final String MASTER_FSOID = "MASTER_FSOID";
        public static final String ORDER_ID = "ORDER_ID";
        public static final String DATA_HASH = "DATA_HASH";

        /**
         * Utility class, can not be instantiated.
         */
        private COLUMN() {
            throw new IllegalStateException("Utility class can not be instantiated");
        }
    }

    /* Accessors that Realm's bytecode step adds to model classes; the app calls them. */
    public String realmGet$CAL_SCHD_AMPM() { return CAL_SCHD_AMPM; }
    /**
     * This setter and the pairs below read or write their field directly with no parsing.
     * CAL_SCHD_DD and OUTBOUND_DATA have no pair here, so in this class they are reached only
     * through the date and outbound-state methods above.
     */
    public void realmSet$CAL_SCHD_AMPM(String value) { CAL_SCHD_AMPM = value; }
    public String realmGet$DATA() { return DATA; }
    public void realmSet$DATA(String value) { DATA = value; }
    public String realmGet$DATA_HASH() { return DATA_HASH; }
    public void realmSet$DATA_HASH(String value) { DATA_HASH = value; }
    public String realmGet$HEIRARCHY_ORDER() { return HEIRARCHY_ORDER; }
    public void realmSet$HEIRARCHY_ORDER(String value) { HEIRARCHY_ORDER = value; }
    public String realmGet$IS_ENT() { return IS_ENT; }
    public void realmSet$IS_ENT(String value) { IS_ENT = value; }
    public String realmGet$IS_NEP() { return IS_NEP; }
    public void realmSet$IS_NEP(String value) { IS_NEP = value; }
    public String realmGet$LOC_ID() { return LOC_ID; }
    public void realmSet$LOC_ID(String value) { LOC_ID = value; }
    public String realmGet$MASTER_FSOID() { return MASTER_FSOID; }
    public void realmSet$MASTER_FSOID(String value) { MASTER_FSOID = value; }
    public String realmGet$ORDER_ID() { return ORDER_ID; }
    public void realmSet$ORDER_ID(String value) { ORDER_ID = value; }
    public String realmGet$SAN() { return SAN; }
    public void realmSet$SAN(String value) { SAN = value; }
    public String realmGet$SO_ID() { return SO_ID; }
    public void realmSet$SO_ID(String value) { SO_ID = value; }
}
