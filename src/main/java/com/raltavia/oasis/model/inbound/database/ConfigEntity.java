/*
 * Keeps the whole downloaded configuration as one raw JSON string in a single Realm row, together
 * with the times announcements and the full config were last refreshed. getData parses that string
 * into ConfigDataInB, whose fields hold each top-level section as an unparsed JsonElement. Each
 * section getter then converts only its own section into a typed model through getConfigByElement.
 * The getters return null when no data is stored or their section is absent. Nothing is cached, so
 * every getter call parses the stored JSON again.
 */
package com.raltavia.oasis.model.inbound.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.raltavia.oasis.model.inbound.pojo.AnnouncementInB;
import com.raltavia.oasis.model.inbound.pojo.ConfigGeneralInB;
import com.raltavia.oasis.model.inbound.pojo.ConfigMsgInB;
import com.raltavia.oasis.model.inbound.pojo.QuestionDataInB;
import com.raltavia.oasis.model.inbound.pojo.SatInfoDataInB;
import com.raltavia.oasis.model.inbound.pojo.UserConfigInB;
import com.raltavia.oasis.model.inbound.pojo.UserTipInB;
import com.raltavia.oasis.model.inbound.pojo.config.ConfigURLInB;
import com.raltavia.oasis.model.inbound.pojo.safety.SafetyFormItemInB;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.GsonUtil;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.ArrayList;
import java.util.Date;

import timber.log.Timber;

public class ConfigEntity extends RealmObject {

    /**
     * The constructor sets every instance to "1", so this key always names the same single
     * configuration row.
     */
    @PrimaryKey
    @Required
    private String mConfigId;

    private String mData;
    private Date mRefreshDateAnnouncement;
    private Date mRefreshDateFullConfig;

    public ConfigEntity() {
        mConfigId = "1";
    }

    public void setData(String data) {
        mData = data;
    }

    public String getStringData() {
        return mData;
    }

    /**
     * Returns null for a null or empty string, otherwise parses the full JSON on each call. The
     * getters below call it twice, once to check and once to read, so each getter parses the JSON
     * twice.
     */
    public ConfigDataInB getData() {
        if (FormatUtil.isNullOrEmpty(mData))
            return null;

        return GsonUtil.getInstance().gson.fromJson(mData, ConfigDataInB.class);
    }

    public AnnouncementInB getAnnouncement() {
        if (getData() == null)
            return null;

        return getConfigByElement(getData().ANNOUNCEMENTS, AnnouncementInB.class);
    }

    public ConfigGeneralInB getGeneral() {
        if (getData() == null)
            return null;

        return getConfigByElement(getData().GENERAL, ConfigGeneralInB.class);
    }

    public UserConfigInB getUserConfig() {
        if (getData() == null)
            return null;

        return getConfigByElement(getData().USER_CONFIG, UserConfigInB.class);
    }

    public ConfigMsgInB getConfigMessage() {
        if (getData() == null)
            return null;

        return getConfigByElement(getData().MSG, ConfigMsgInB.class);
    }

    public UserTipInB getUserTip() {
        if (getData() == null)
            return null;

        return getConfigByElement(getData().USER_TIP, UserTipInB.class);
    }

    public JsonObject getWorkFlowJsonObject() {
        if (getData() == null)
            return null;

        return getConfigByElement(getData().WORKFLOW, JsonObject.class);
    }

    public JsonObject getIvrCodesJsonObject() {
        if (getData() == null)
            return null;

        return getConfigByElement(getData().IVR_CODES_NEW, JsonObject.class);
    }

    public SatInfoDataInB getSatInfo() {
        if (getData() == null)
            return null;

        return getConfigByElement(getData().SAT_INFO, SatInfoDataInB.class);
    }

    public QuestionDataInB getQuestion() {
        if (getData() == null)
            return null;

        return getConfigByElement(getData().QUESTION, QuestionDataInB.class);
    }

    /**
     * If the URL section is missing, this returns null before any conversion is attempted.
     */
    public ConfigURLInB getUrls() {
        if (getData() == null || getData().URL == null)
            return null;

        return getConfigByElement(getData().URL, ConfigURLInB.class);
    }

    /**
     * A TypeToken is needed because a generic list type is erased at runtime; passing a null
     * SAFETY_FORM to Gson yields null instead of an empty list.
     */
    public ArrayList<SafetyFormItemInB> getSafetyFormItemList() {
        Timber.d("getSafetyFormItemList");
        if (getData() == null) {
            Timber.e("getSafetyFormItemList NULL Data");
            return null;
        }

        return GsonUtil.getInstance().gson.fromJson(getData().SAFETY_FORM,
                new TypeToken<ArrayList<SafetyFormItemInB>>(){}.getType());
    }

    /**
     * Logs the requested model type, returns null when the section is absent, and otherwise hands
     * the element and target class to GsonUtil for conversion.
     */
    private <T>T getConfigByElement(JsonElement element, Class<T> modelClass) {
        Timber.v("getConfigByElement for Element " + modelClass.getSimpleName());

        if (element == null) {
            Timber.e("getConfigByElement for Element " + modelClass.getSimpleName() + "return NULL");
            return null;
        }

        return GsonUtil.getInstance().fromJson(element, modelClass);
    }

    public Date getRefreshDateAnnouncement() {
        return mRefreshDateAnnouncement;
    }

    /**
     * Takes no argument and stamps the current time, so it should be called at the moment
     * announcements are actually refreshed.
     */
    public void setRefreshDateAnnouncement() {
        mRefreshDateAnnouncement = new Date();
    }

    public Date getRefreshDateFullConfig() {
        return mRefreshDateFullConfig;
    }

    /**
     * Stamps the current time in the same way as the announcement setter, but for the full config
     * refresh.
     */
    public void setRefreshDateFullConfig() {
        mRefreshDateFullConfig = new Date();
    }

    /************************* Inner Classes ******************************/

    public class ConfigDataInB {
        /**
         * Field names must equal the top-level keys of the stored JSON for Gson to fill them, and
         * keys with no matching field are skipped. Sections stay raw JsonElements until a getter
         * converts one.
         */
        public JsonElement ANNOUNCEMENTS;
        public JsonElement GENERAL;
        public JsonElement USER_CONFIG;
        public JsonElement MSG;
        public JsonElement USER_TIP;
        public JsonElement WORKFLOW;
        public JsonElement IVR_CODES;
        public JsonElement IVR_CODES_NEW;
        public JsonElement SAT_INFO;
        public JsonElement PARTNUM_ASSOC;
        public JsonElement QUESTION;
        public JsonElement SAFETY_FORM;
        public JsonElement STATE_CODE;
        public JsonElement URL;
    }

    /**
     * Narrower shape that carries only the URL section.
     */
    public class ConfigPreLoginDataInB {
        public JsonElement URL;
    }
}
