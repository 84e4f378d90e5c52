/*
 * Caches server-supplied app configuration in Realm and answers the app's questions from it,
 * merging in the user's own settings. getConfigDataFromServer fetches one section over Retrofit,
 * stores it either whole or only its announcements, then reports the outcome through two
 * single-shot LiveData fields that callers observe. Before login, savePreLoginConfigURLToDB stores
 * or patches the URL section. getFullConfigFromDB accepts a stored config only when its general,
 * question and user-config parts are present, so most getters return null or defaults until a full
 * config arrives. User choices from the settings screen are kept as one JSON blob in
 * UserConfigEntity and overlaid on server-defined options by getUserConfigList, while a few
 * settings come from default SharedPreferences instead.
 */
package com.raltavia.oasis.repository;

import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.example.android.SingleLiveEvent;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.raltavia.oasis.R;
import com.raltavia.oasis.model.RealmLiveData;
import com.raltavia.oasis.model.inbound.database.ConfigEntity;
import com.raltavia.oasis.model.inbound.database.OrderEntity;
import com.raltavia.oasis.model.inbound.pojo.AnnouncementInB;
import com.raltavia.oasis.model.inbound.pojo.ConfigGeneralInB;
import com.raltavia.oasis.model.inbound.pojo.ConfigMsgInB;
import com.raltavia.oasis.model.inbound.pojo.ConfigRemote;
import com.raltavia.oasis.model.inbound.pojo.KeyValue;
import com.raltavia.oasis.model.inbound.pojo.SatInfoDataInB;
import com.raltavia.oasis.model.inbound.pojo.SatInfoItemInB;
import com.raltavia.oasis.model.inbound.pojo.UserConfigElementInB;
import com.raltavia.oasis.model.inbound.pojo.UserConfigInB;
import com.raltavia.oasis.model.inbound.pojo.UserTipInB;
import com.raltavia.oasis.model.inbound.pojo.config.ConfigURLInB;
import com.raltavia.oasis.model.outbound.database.UserConfigEntity;
import com.raltavia.oasis.model.outbound.pojo.UserConfigScreenData;
import com.raltavia.oasis.services.ApiClient;
import com.raltavia.oasis.services.api.ServerApi;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.GsonUtil;
import com.raltavia.oasis.utilities.helper.PreferenceRepository;
import com.raltavia.oasis.utilities.pojo.OrderServerResponse;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Provides Data from RealmDB/API
 */
public class ConfigRepository {

    /**
     * Created lazily by getInstance; every caller shares this one instance and therefore the same
     * LiveData streams below.
     */
    private static ConfigRepository sInstance;

    private SingleLiveEvent<AnnouncementInB> mConfigAnnouncementInBData = new SingleLiveEvent<>();

    /**
     * Carries parsed server replies tagged with an apiId: 5009 for an expired token, otherwise
     * getApiCode's value for the requested section, with the body attached.
     */
    private SingleLiveEvent<OrderServerResponse> mServerResponse =
            new SingleLiveEvent<>();

    /**
     * Carries getConfigErrorCode's value when the call fails, returns a non-success HTTP status or
     * has an empty body.
     */
    private SingleLiveEvent<Integer> mServerError =
            new SingleLiveEvent<>();

    private ConfigRepository() {
    }

    public static ConfigRepository getInstance() {
        if (sInstance == null) {
            sInstance = new ConfigRepository();
        }
        return sInstance;
    }

    /**
     * True only when getFullConfigFromDB finds a config with general, question and user-config
     * sections; a config holding only the pre-login URL section counts as absent.
     */
    public boolean isValidConfigExist() {
        ConfigEntity configEntity = getFullConfigFromDB();
        return configEntity != null;
    }

    public ConfigEntity getFullConfigFromDB() {
        Realm mRealm = Realm.getDefaultInstance();
        // Only the first stored ConfigEntity is considered, and the checks below reject it unless
        // all three required sections can be read from it.
        ConfigEntity configEntity = mRealm.where(ConfigEntity.class).findFirst();

        // check for empty values
        if (configEntity == null || configEntity.getGeneral() == null || configEntity.getQuestion() == null || configEntity.getUserConfig() == null)
            return null;

        return configEntity;
    }

    /**
     * Returns the first stored config with no completeness check, so it also yields a config saved
     * before login that has only its URL section; getConfigUrlFromDB and savePreLoginConfigURLToDB
     * rely on this.
     */
    public ConfigEntity getPreConfigFromDB() {
        Realm mRealm = Realm.getDefaultInstance();
        return mRealm.where(ConfigEntity.class).findFirst();
    }

    /**
     * Holds the user's settings-screen choices as one JSON string in its data field; null until
     * the first saveUserConfigScreenDataToDB write commits.
     */
    public UserConfigEntity getUserConfigScreenDataFromDB() {
        Realm mRealm = Realm.getDefaultInstance();
        return mRealm.where(UserConfigEntity.class).findFirst();
    }

    /**
     * Removes all saved user choices so getUserConfigList falls back to server defaults.
     * executeTransaction runs synchronously, so a read right after this call already sees the
     * deletion.
     */
    public void deletedUserConfigScreenData() {
        Realm mRealm = Realm.getDefaultInstance();
        final RealmResults<UserConfigEntity> results = mRealm.where(UserConfigEntity.class).findAll();
        if (!FormatUtil.isNullOrEmpty(results)) {
            mRealm.executeTransaction(realm -> results.deleteAllFromRealm());
        }

    }

    /**
     * Updates one user setting by reading, changing and rewriting the whole JSON blob: the stored
     * UserConfigScreenData is parsed, or a new one is created, the field named by key is set, and
     * the result is written as a fresh UserConfigEntity. A null value is stored as an empty
     * string. An empty key, or a key updateUserConfigScreenDataValueByKey does not know, saves
     * nothing. Example: key SCHD_DAYS with value 20 on an empty store writes data whose SCHD_DAYS
     * is 20, while other fields keep what a new UserConfigScreenData holds.
     */
    public void saveUserConfigScreenDataToDB(String key, String value) {
        if (value == null)
            value = "";

        if (FormatUtil.isNullOrEmpty(key))
            return;

        Realm realm = Realm.getDefaultInstance();
        UserConfigEntity userConfigEntity = realm.where(UserConfigEntity.class).findFirst();
        UserConfigScreenData userConfigScreenData = null;

        if (userConfigEntity != null)
            userConfigScreenData = GsonUtil.getInstance().gson.fromJson(userConfigEntity.realmGet$data(), UserConfigScreenData.class);

        if (userConfigScreenData == null)
            userConfigScreenData = new UserConfigScreenData();

        // The key match is case-sensitive, unlike the equalsIgnoreCase lookup in
        // getUserConfigScreenValue, so callers must pass the exact upper-case spelling for the
        // value to be saved.
        if (!updateUserConfigScreenDataValueByKey(userConfigScreenData, key, value))
            return;

        String dataString = GsonUtil.getInstance().pojoToJsonString(userConfigScreenData);
        final UserConfigEntity userConfigEntityToBeUpdated = new UserConfigEntity();
        userConfigEntityToBeUpdated.realmSet$data(dataString);
        // The write commits later on Realm's background thread, so a read straight after this
        // method returns may still see the previous choices.
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.insertOrUpdate(userConfigEntityToBeUpdated);
                Timber.d("saveUserConfigScreenDataToDB saved");
            }
        });
    }

    /**
     * Maps a setting key to its field in UserConfigScreenData. The same twelve keys appear in
     * mergeWithUserSelectedData, so a new setting needs a case in both switches and an entry in
     * getUserConfigList. Any other key returns false.
     */
    private boolean updateUserConfigScreenDataValueByKey(UserConfigScreenData userConfigScreenData, String key, String value) {
        switch (key) {
            case "SCHD_DAYS":
                userConfigScreenData.SCHD_DAYS = value;
                return true;
            case "SYNC_INTERVAL_DOWN":
                userConfigScreenData.SYNC_INTERVAL_DOWN = value;
                return true;
            case "SYNC_INTERVAL_UP":
                userConfigScreenData.SYNC_INTERVAL_UP = value;
                return true;
            case "SYNC_MODE_DATA":
                userConfigScreenData.SYNC_MODE_DATA = value;
                return true;
            case "SYNC_MODE_PHOTO":
                userConfigScreenData.SYNC_MODE_PHOTO = value;
                return true;
            case "PHOTO_RESOLUTION":
                userConfigScreenData.PHOTO_RESOLUTION = value;
                return true;
            case "APP_THEME":
                userConfigScreenData.APP_THEME = value;
                return true;
            case "PHOTO_EXPORT":
                userConfigScreenData.PHOTO_EXPORT = value;
                return true;
            case "ZTP":
                userConfigScreenData.ZTP = value;
                return true;
            case "ZTP_POLL_INTERVAL":
                userConfigScreenData.ZTP_POLL_INTERVAL = value;
                return true;
            case "USER_TIP_SETTING":
                userConfigScreenData.USER_TIP_SETTING = value;
                return true;
            case "TOUCH_ID":
                userConfigScreenData.TOUCH_ID = value;
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns the announcement section of the first entity in a results set, such as the one
     * behind getLiveConfigFromDB. Gives null for null or empty results, and unlike
     * getFullConfigFromDB it does not require the other sections.
     */
    public AnnouncementInB parseAnnouncement(RealmResults<ConfigEntity> configEntities) {

        if (FormatUtil.isNullOrEmpty(configEntities))
            return null;

        ConfigEntity configEntity = configEntities.get(0);
        if (configEntity == null)
            return null;
        return configEntity.getAnnouncement();
    }

    /**
     * Null unless a full config is stored.
     */
    public Date getLastRefreshDateAnnoucement() {
        ConfigEntity configEntity = getFullConfigFromDB();
        if (configEntity == null)
            return null;
        else
            return configEntity.getRefreshDateAnnouncement();
    }

    /**
     * The query runs asynchronously, so the results stay empty until Realm loads them; observers
     * subscribe to the returned wrapper, and parseAnnouncement can read the first entity from it.
     */
    public RealmLiveData<ConfigEntity> getLiveConfigFromDB() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<ConfigEntity> realmResults = realm.where(ConfigEntity.class).findAllAsync();
        RealmLiveData<ConfigEntity> realmLiveData = RealmLiveData.asLiveData(realmResults);
        return realmLiveData;
    }

    /**
     * Updates only the announcements of the stored config with the received ones.
     *
     * @param configRemoteData
     */
    private void saveConfigAnnoucementToDB(final ConfigRemote configRemoteData) {
        // Exits before opening any transaction when the response carries no data to merge.
        if (configRemoteData == null || configRemoteData.DATA == null)
            return;
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Realm reuses one instance per thread, so this lookup runs in the transaction's
                // own Realm. The setData and setRefreshDateAnnouncement calls below therefore
                // change the stored object and commit with the transaction. A missing or partial
                // config stops the merge.
                ConfigEntity configEntity = getFullConfigFromDB();
                if (configEntity == null) {
                    Timber.e("No full Config saved earlier");
                    return;
                }

                ConfigEntity.ConfigDataInB savedConfigDataInB = configEntity.getData();
                if (savedConfigDataInB == null) {
                    Timber.e("No Config data saved earlier");
                    return;
                }
                // The received DATA is serialized to JSON and parsed back into the stored
                // ConfigDataInB type, so both sides share one shape before their ANNOUNCEMENTS
                // fields are swapped. Example: stored data with URL A and announcements X, merged
                // with received announcements Y, becomes URL A with announcements Y.
                String receivedData = GsonUtil.getInstance().pojoToJsonString(configRemoteData.DATA);
                if (FormatUtil.isNullOrEmpty(receivedData)) {
                    Timber.e("receivedData empty or NULL");
                    return;
                }

                ConfigEntity.ConfigDataInB receivedconfigDataInB = GsonUtil.getInstance().fromJson(receivedData, ConfigEntity.ConfigDataInB.class);
                if (receivedconfigDataInB == null || receivedconfigDataInB.ANNOUNCEMENTS == null) {
                    Timber.e("NULL ANNOUNCEMENTS received");
                    return;
                }

                savedConfigDataInB.ANNOUNCEMENTS = receivedconfigDataInB.ANNOUNCEMENTS;

                configEntity.setData(GsonUtil.getInstance().gson.toJson(savedConfigDataInB));
                // Records when announcements were last refreshed; getLastRefreshDateAnnoucement
                // reads this back.
                configEntity.setRefreshDateAnnouncement();
                Timber.i("ANNOUNCEMENTS data updated to DB");
            }
        });
    }

    /**
     * Save full config file
     *
     * @param configRemoteData
     */

    private void saveFullConfigToDB(final ConfigRemote configRemoteData) {

        // Builds a fresh entity from the whole received DATA, stamps both refresh dates on it and
        // writes it with insertOrUpdate. It is called only from getConfigDataFromServer for the
        // ALL section, after that caller has checked the body is not null.
        final ConfigEntity configEntity = new ConfigEntity();

        // Both timestamps are set before the DATA checks, but they only reach the database when
        // the save goes ahead.
        configEntity.setRefreshDateAnnouncement();
        configEntity.setRefreshDateFullConfig();

        if (configRemoteData.DATA == null)
            return;

        String dataString = GsonUtil.getInstance().pojoToJsonString(configRemoteData.DATA);
        if (FormatUtil.isNullOrEmpty(dataString))
            return;

        configEntity.setData(dataString);   //Setting data field in ConfigEntity

        Realm realm = Realm.getDefaultInstance();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.insertOrUpdate(configEntity);
                // Cleared inside the transaction, so the flag turns false only when the write
                // itself runs.
                PreferenceRepository.getInstance().setForceSyncEnable(false);

            }
        });
    }

    /**
     * Save the config received before the user login.
     * If a config is already stored, only its URL section is updated.
     *
     * @param configRemoteData
     */

    public void savePreLoginConfigURLToDB(final ConfigRemote configRemoteData) {
        // Exits when the response carries no data.
        if (configRemoteData == null || configRemoteData.DATA == null)
            return;
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // With no stored config at all, the whole received DATA becomes the new config; an
                // empty serialization returns without saving anything.
                ConfigEntity configEntity = getPreConfigFromDB();
                if(configEntity==null){

                    ConfigEntity configEntity1 = new ConfigEntity();
                        String dataString = GsonUtil.getInstance().pojoToJsonString(configRemoteData.DATA);
                        if (FormatUtil.isNullOrEmpty(dataString))
                            return;
                        configEntity1.setData(dataString);

                    saveConfigEntityToDB(configEntity1);
                    return;
                }
               // The stored entity is copied out of Realm so it can be changed freely and then
               // written back whole by saveConfigEntityToDB.
               ConfigEntity detachedConfigEntity = realm.copyFromRealm(configEntity);

                ConfigEntity.ConfigDataInB savedConfigDataInB = detachedConfigEntity.getData();
                if (savedConfigDataInB == null) {
                    Timber.e("No Config data saved earlier before pre login");
                    return;
                }

               String receivedData = GsonUtil.getInstance().pojoToJsonString(configRemoteData.DATA);
                if (FormatUtil.isNullOrEmpty(receivedData)) {
                    Timber.e("receivedData empty or NULL before pre login");
                    return;
                }

                // As in saveConfigAnnoucementToDB, the received DATA is round-tripped through JSON
                // into ConfigDataInB. Here its URL part is the only thing copied across, and the
                // write is skipped when that part is missing.
                ConfigEntity.ConfigDataInB receivedconfigDataInB = GsonUtil.getInstance().fromJson(receivedData, ConfigEntity.ConfigDataInB.class);
                if (receivedconfigDataInB == null || receivedconfigDataInB.URL == null) {
                    Timber.e("NULL URL received on pre login");
                    return;
                }

                savedConfigDataInB.URL = receivedconfigDataInB.URL;//DATA updated with new URL field

                detachedConfigEntity.setData(GsonUtil.getInstance().gson.toJson(savedConfigDataInB));
                Timber.i("URL data updated to DB on pre login");

                // Starts a separate async transaction rather than writing in this one, so the
                // update commits after the current transaction has finished.
                saveConfigEntityToDB(detachedConfigEntity);
            }
        });
    }
    /**
     * Writes the given entity through insertOrUpdate in its own async transaction; callers pass
     * either a new entity or one already detached with copyFromRealm.
     */
    private void saveConfigEntityToDB(final ConfigEntity configEntity) {

        Realm realm = Realm.getDefaultInstance();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.insertOrUpdate(configEntity);

            }
        });
    }

    /**
     * Requires a full config, because getGeneralConfig returns null without one. Only the string
     * true, in any letter case, counts as blocked.
     */
    public boolean isNepCurrentArrivalBlocked() {
        final ConfigGeneralInB configGeneralInB = getGeneralConfig();
        return configGeneralInB.NEP_BLOCK_ARRV_CURR.equalsIgnoreCase("true");
    }

    /**
     * Same rule as the current-arrival check, applied to NEP_BLOCK_ARRV_FUTR.
     */
    public boolean isNepFutureArrivalBlocked() {
        final ConfigGeneralInB configGeneralInB = getGeneralConfig();
        return configGeneralInB.NEP_BLOCK_ARRV_FUTR.equalsIgnoreCase("true");
    }

    /**
     * Same rule again, applied to NEP_BLOCK_ARRV_PAST.
     */
    public boolean isNepPastArrivalBlocked() {
        final ConfigGeneralInB configGeneralInB = getGeneralConfig();
        return configGeneralInB.NEP_BLOCK_ARRV_PAST.equalsIgnoreCase("true");
    }

    /**
     * Null until a full config is stored.
     */
    public ConfigGeneralInB getGeneralConfig() {
        ConfigEntity configEntity = getFullConfigFromDB();
        if (configEntity == null)
            return null;
        else
            return configEntity.getGeneral();
    }

    /**
     * Returns the STEPS object of the stored workflow JSON, which maps workflow keys to display
     * names. Gives null when no full config exists or the workflow has no STEPS.
     */
    public JsonObject getWorkFlowDisplayNameJsonObject() {
        Timber.v("getWorkFlowDisplayNameList()");

        ConfigEntity configEntity = getFullConfigFromDB();

        if (configEntity == null) {
            Timber.d("getWorkFlowDisplayNameList() EMPTY LIST");
            return null;
        }

        JsonObject workFlowJsonObject = configEntity.getWorkFlowJsonObject();
        if (workFlowJsonObject == null || !workFlowJsonObject.has("STEPS"))
            return null;

        return workFlowJsonObject.get("STEPS").getAsJsonObject();
    }

    /**
     * Returns the display name stored for the key, or the key itself when it is absent. Example:
     * with STEPS mapping A to Install, key A gives Install and key B gives B.
     */
    public String getWorkFlowNameById(String workFlowKey) {
        ConfigRepository config = ConfigRepository.getInstance();
        final JsonObject workFlowDisplayNameJsonObject = config.getWorkFlowDisplayNameJsonObject();

        if (workFlowDisplayNameJsonObject != null && workFlowDisplayNameJsonObject.has(workFlowKey))
            return workFlowDisplayNameJsonObject.get(workFlowKey).getAsString();

        return workFlowKey;
    }

    public UserConfigInB getUserConfig() {

        ConfigEntity configEntity = getFullConfigFromDB();
        if (configEntity == null)
            return null;
        else
            return configEntity.getUserConfig();
    }

    /**
     * Get Config Item Message
     */
    public ConfigMsgInB getConfigMessage() {
        ConfigEntity configEntity = getFullConfigFromDB();
        if (configEntity == null)
            return null;
        else
            return configEntity.getConfigMessage();
    }

    /**
     * Like the other section getters, this returns null while only a partial config or none is
     * stored.
     */
    public UserTipInB getUserTip() {
        ConfigEntity configEntity = getFullConfigFromDB();
        if (configEntity == null)
            return null;
        else
            return configEntity.getUserTip();
    }

    /**
     * Prefers the satellite list saved with the order when the order exists and that list is not
     * empty. Otherwise it builds a list from the satellite table in the stored config, read
     * directly, so a partial config also serves.
     */
    public ArrayList<SatInfoItemInB> getSatInfoList(String siteId) {
        Realm realm = Realm.getDefaultInstance();
        OrderEntity orderEntity = realm.where(OrderEntity.class).equalTo("ORDER_ID", siteId).findFirst();
        ArrayList<SatInfoItemInB> savedList = OrderRepository.getInstance().getSatInfoItemList(siteId);

        if (orderEntity != null && !FormatUtil.isNullOrEmpty(savedList))
            return savedList;

        //order not saved. Get from CONFIG saved
        ConfigEntity configEntity = realm.where(ConfigEntity.class).findFirst();
        ArrayList<SatInfoItemInB> bArrayList = new ArrayList<>();
        if (configEntity == null)
            return null;

        SatInfoDataInB satInfoDataInB = configEntity.getSatInfo();
        if (satInfoDataInB == null)
            return null;

        // The table is column-based: siteKeys names the columns, and each row in siteValues holds
        // its values in the same order, so each field is found by the index of its column name.
        // Example: columns SITETYPE, SATELLITENAME, SATELLITEDESC, LONGITUDE, SBCINDEX and row [T,
        // S1, D, 10, 3] give an item of type T named S1. All five column names must be present,
        // because indexOf returns -1 for a missing one and get(-1) throws.
        ArrayList<String> siteKeys = satInfoDataInB.getColumnName();
        ArrayList<ArrayList<String>> siteValues = satInfoDataInB.getColumnData();

        for (int i = 0; i < siteValues.size(); i++) {
            ArrayList<String> siteValue = siteValues.get(i);
            SatInfoItemInB satInfoItemInB = new SatInfoItemInB();
            satInfoItemInB.setSatType(siteValue.get(siteKeys.indexOf("SITETYPE")));
            satInfoItemInB.setSatName(siteValue.get(siteKeys.indexOf("SATELLITENAME")));
            satInfoItemInB.setSatDesc(siteValue.get(siteKeys.indexOf("SATELLITEDESC")));
            satInfoItemInB.setLong(siteValue.get(siteKeys.indexOf("LONGITUDE")));
            satInfoItemInB.setSbcIn(siteValue.get(siteKeys.indexOf("SBCINDEX")));
            bArrayList.add(satInfoItemInB);
        }

        return bArrayList;
    }

    public SingleLiveEvent<OrderServerResponse> getConfigServerResponse() {
        return mServerResponse;
    }

    /**
     * Handed out as LiveData so callers can observe errors but not post them.
     */
    public LiveData<Integer> getConfigServerError() {
        return mServerError;
    }

    /**
     * Only the exact string ANNOUNCEMENTS selects the announcement code; every other section name,
     * including ALL, gets the general one.
     */
    private int getConfigErrorCode(String config) {
        // announcement config failure : config failure
        return config.equals("ANNOUNCEMENTS") ?
                2002 : 2001;
    }

    /**
     * Uses the same ANNOUNCEMENTS-or-not split as getConfigErrorCode, so the response and the
     * error for one request point to the same section.
     */
    private int getApiCode(String config) {
        // announcement config api : config api
        return config.equals("ANNOUNCEMENTS") ?
                5003 : 5002;
    }

    /**
     * Fetches one config section with the user's language and country and reports back only
     * through mServerResponse and mServerError. The callback runs after this method returns, and
     * the save it starts is itself asynchronous, so an observer may receive the response before
     * the stored config reflects it.
     */
    public void getConfigDataFromServer(String token, final String config) {
        Timber.d("getConfigDataFromServer--->");
        ServerApi apiService =
                ApiClient.getClient().create(ServerApi.class);
        Call<ConfigRemote> configRemoteCall = apiService.getConfigData(token, config,
                MultilingualRepository.getInstance().getLanguage(), MultilingualRepository.getInstance().getCountry());

        Timber.d("call url is " + configRemoteCall.request().url().toString());

        configRemoteCall.enqueue(new Callback<ConfigRemote>() {
            @Override
            public void onResponse(Call<ConfigRemote> call, Response<ConfigRemote> response) {

                // Non-2xx statuses, empty bodies and network failures all post the same error
                // code; only a parsed body reaches mServerResponse.
                if (response.isSuccessful()) {
                    ConfigRemote configRemote = response.body();
                    if (configRemote == null) {
                        mServerError.postValue(getConfigErrorCode(config));
                        return;
                    }

                    // An expired token is reported without the body, and nothing is saved.
                    if (configRemote.STATUS.equalsIgnoreCase("SUCCESS") && configRemote.TOKEN_STATUS.equalsIgnoreCase("EXPIRED")) {
                        OrderServerResponse serverResp = new OrderServerResponse();
                        // token expired
                        serverResp.apiId = 5009;
                        mServerResponse.postValue(serverResp);
                    } else if (configRemote.STATUS.equalsIgnoreCase("SUCCESS") && configRemote.TOKEN_STATUS.equalsIgnoreCase("GOOD")) {
                        Timber.d("**** saveConfigToDB ****");
                        // ALL replaces the stored config; any other section only merges
                        // announcements into an existing full config.
                        if (config.equals("ALL"))
                            saveFullConfigToDB(configRemote);
                        else
                            saveConfigAnnoucementToDB(configRemote);

                        OrderServerResponse serverResp = new OrderServerResponse();
                        serverResp.apiId = getApiCode(config);
                        serverResp.response = configRemote;
                        mServerResponse.postValue(serverResp);
                    } else // error
                    {
                        // Any other STATUS and TOKEN_STATUS pair is passed on with the section's
                        // apiId and the body, leaving the caller to inspect STATUS.
                        OrderServerResponse serverResp = new OrderServerResponse();
                        serverResp.apiId = getApiCode(config);
                        serverResp.response = configRemote;
                        mServerResponse.postValue(serverResp);
                    }
                } else {
                    mServerError.postValue(getConfigErrorCode(config));
                }
            }

            @Override
            public void onFailure(Call<ConfigRemote> call, Throwable t) {
                mServerError.postValue(getConfigErrorCode(config));
            }
        });

    }

    /*This is a interim handling for user pref*/

    private SharedPreferences getSharedPreference(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Provide the schedule days value selected by user, else we have to return the default one
     */

    public int getScheduleDays(Context context) {
        // Uses the user's saved choice or the server default, and falls back to the string
        // resource when both are empty. The result must be numeric, because Integer.parseInt
        // throws NumberFormatException otherwise.
        final String defaultScheduleDays = context.getResources().getString(R.string.schedule_days_default_value);
        String scheduleDaysFromCustomUserConfiguration = getUserConfigScreenValue("SCHD_DAYS");
        if (FormatUtil.isNullOrEmpty(scheduleDaysFromCustomUserConfiguration))
            scheduleDaysFromCustomUserConfiguration = defaultScheduleDays;
        return Integer.parseInt(scheduleDaysFromCustomUserConfiguration);
    }


    public int getUserTipSetting(Context context) {
        // Same fallback chain as getScheduleDays, applied to USER_TIP_SETTING.
        final String defaultUserTipSettings = context.getResources().getString(R.string.user_tip_setting_default_value);
        String userTipSettingsFromCustomUserConfiguration = getUserConfigScreenValue("USER_TIP_SETTING");
        if (FormatUtil.isNullOrEmpty(userTipSettingsFromCustomUserConfiguration))
            userTipSettingsFromCustomUserConfiguration = defaultUserTipSettings;
        return Integer.parseInt(userTipSettingsFromCustomUserConfiguration);
    }

    /**
     * sync time interval from preferences
     */
    public int getSynTimeInterval(Context context) {
        // Read from default SharedPreferences, not from the saved settings-screen data, so
        // saveUserConfigScreenDataToDB does not affect it. The stored string is parsed as an int.
        final String defaultSynTimeInterval = context.getResources().getString(R.string.syn_time_internal_default_value);
        return Integer.parseInt(getSharedPreference(context).getString(context.getString(R.string.key_sync_time), defaultSynTimeInterval));
    }

    public String getPhotoResolution(Context context) {
        // The photo resolution the user chose in the config screen (or the server's default), as
        // the photo step reads it; "" when no config is saved.
        String photoType = getUserConfigScreenValue("PHOTO_RESOLUTION");
        return photoType;
    }

    /**
     * for app theme
     */
    public String getAppTheme(Context context) {
        // The stored index within the app_theme array; the first theme until the user chooses one.
        int k = Integer.parseInt(getSharedPreference(context).getString(context.getString(R.string.key_app_theme), "0"));
        String theme = context.getResources().getStringArray(R.array.app_theme)[k];
        return theme;
    }

    /**
     * to enable/disable auto export
     */
    public boolean getAutoExport(Context context) {
        // False when the preference was never written.
        return getSharedPreference(context).getBoolean(context.getString(R.string.key_auto_export), false);
    }

    /**
     * for enable or disable touch Id
     */
    public boolean getEnableTouchId(Context context) {
        return getSharedPreference(context).getBoolean(context.getString(R.string.key_touch_id), false);
    }

    public int getZtpPollInterval(Context context) {
        // Also read from SharedPreferences, falling back to the resource default when the key was
        // never set, and parsed as an int.
        final String defaultZtpPollInterval = context.getResources().getString(R.string.ztp_poll_interval_default_value);
        final int ztpPollInterval = Integer.parseInt(getSharedPreference(context).getString(context.getString(R.string.key_ztp_interval), defaultZtpPollInterval));
        return ztpPollInterval;

    }


    /**
     * Both ZTP getters return the same settings-screen value.
     */
    public String getConfiguredZtpEnableDisableVal() {
        return getUserConfigScreenValue("ZTP");
    }

    public String getZtpEnabledValue() {
        return getUserConfigScreenValue("ZTP");
    }

    /**
     * Turns the IVR code map stored under key into a list of KeyValue pairs. It returns an empty
     * list, never null, when there is no full config, no IVR section or no entry for the key.
     */
    public ArrayList<KeyValue> getIvrCodeListByKey(String key) {

        ArrayList<KeyValue> keyValueArrayList = new ArrayList<>();

        ConfigEntity configEntity = getFullConfigFromDB();
        if (configEntity == null)
            return keyValueArrayList;

        Timber.d("configEntity.getIvrCodeListByKey() for key " + key);

        JsonObject ivrJsonObject = configEntity.getIvrCodesJsonObject();
        if (ivrJsonObject == null || !ivrJsonObject.has(key))
            return keyValueArrayList;

        JsonElement jsonElement = ivrJsonObject.get(key);
        if (jsonElement == null)
            return keyValueArrayList;

        Gson gson = GsonUtil.getInstance().gson;
        // Parsed into a raw HashMap, so the list follows HashMap iteration order rather than the
        // order in the JSON.
        HashMap<String, String> coderHashMap =
                gson.fromJson(jsonElement, HashMap.class);

        Set<HashMap.Entry<String, String>> coderHashMapSet = coderHashMap.entrySet();
        for (HashMap.Entry<String, String> coderHashMapEntry : coderHashMapSet) {
            KeyValue keyValue = new KeyValue(coderHashMapEntry.getKey(), coderHashMapEntry.getValue());
            keyValueArrayList.add(keyValue);
        }
        return keyValueArrayList;
    }

    /**
     * Builds the settings-screen model from the stored user-config section. Each setting's JSON
     * string is parsed into a UserConfigElementInB, kept only when it has ITEMS to choose from,
     * tagged with its key and given its server default. The list order is fixed: the eleven server
     * settings below, then TOUCH_ID. With isDefault false, the user's saved choices are overlaid;
     * with true, they are left out.
     */
    public ArrayList<UserConfigElementInB> getUserConfigList(boolean isDefault) {

        Timber.d("getUserConfigList");
        ArrayList<UserConfigElementInB> userConfigElementInBArrayList = new ArrayList<>();
        ConfigEntity configEntity = getFullConfigFromDB();
        if (configEntity == null) {
            Timber.d("EMPTY getUserConfigList configEntity==NULL");
            return userConfigElementInBArrayList;
        }

        UserConfigInB userConfigInB = configEntity.getUserConfig();

        if (userConfigInB == null) {
            Timber.d("EMPTY getUserConfigList userConfigInB==NULL");
            return userConfigElementInBArrayList;
        }

        UserConfigElementInB userConfigElementInB;

        //SCHD_DAYS
        userConfigElementInB = GsonUtil.getInstance().fromJson(userConfigInB.SCHD_DAYS, UserConfigElementInB.class);
        // A setting the server omits or sends without ITEMS is skipped, so
        // getUserConfigScreenValue returns an empty string for it.
        if (userConfigElementInB != null && !FormatUtil.isNullOrEmpty(userConfigElementInB.ITEMS)) {
            userConfigElementInB.key = "SCHD_DAYS";
            userConfigElementInB.setDefaultFromServer();
            userConfigElementInBArrayList.add(userConfigElementInB);
        }
        //SYNC_INTERVAL_DOWN
        userConfigElementInB = GsonUtil.getInstance().fromJson(userConfigInB.SYNC_INTERVAL_DOWN, UserConfigElementInB.class);
        if (userConfigElementInB != null && !FormatUtil.isNullOrEmpty(userConfigElementInB.ITEMS)) {
            userConfigElementInB.key = "SYNC_INTERVAL_DOWN";
            userConfigElementInB.setDefaultFromServer();
            userConfigElementInBArrayList.add(userConfigElementInB);

        }
        //SYNC_INTERVAL_UP
        userConfigElementInB = GsonUtil.getInstance().fromJson(userConfigInB.SYNC_INTERVAL_UP, UserConfigElementInB.class);
        if (userConfigElementInB != null && !FormatUtil.isNullOrEmpty(userConfigElementInB.ITEMS)) {
            userConfigElementInB.key = "SYNC_INTERVAL_UP";
            userConfigElementInB.setDefaultFromServer();
            userConfigElementInBArrayList.add(userConfigElementInB);
        }
        //SYNC Mode data
        userConfigElementInB = GsonUtil.getInstance().fromJson(userConfigInB.SYNC_MODE_DATA, UserConfigElementInB.class);
        if (userConfigElementInB != null && !FormatUtil.isNullOrEmpty(userConfigElementInB.ITEMS)) {
            userConfigElementInB.key = "SYNC_MODE_DATA";
            userConfigElementInB.setDefaultFromServer();
            userConfigElementInBArrayList.add(userConfigElementInB);
        }
        //SYNC Mode photo
        userConfigElementInB = GsonUtil.getInstance().fromJson(userConfigInB.SYNC_MODE_PHOTO, UserConfigElementInB.class);
        if (userConfigElementInB != null && !FormatUtil.isNullOrEmpty(userConfigElementInB.ITEMS)) {
            userConfigElementInB.key = "SYNC_MODE_PHOTO";
            userConfigElementInB.setDefaultFromServer();
            userConfigElementInBArrayList.add(userConfigElementInB);
        }
        //Photo resolution config
        userConfigElementInB = GsonUtil.getInstance().fromJson(userConfigInB.PHOTO_RESOLUTION, UserConfigElementInB.class);
        if (userConfigElementInB != null && !FormatUtil.isNullOrEmpty(userConfigElementInB.ITEMS)) {
            userConfigElementInB.key = "PHOTO_RESOLUTION";
            userConfigElementInB.setDefaultFromServer();
            userConfigElementInBArrayList.add(userConfigElementInB);
        }
        //App Theme Config
        userConfigElementInB = GsonUtil.getInstance().fromJson(userConfigInB.APP_THEME, UserConfigElementInB.class);
        if (userConfigElementInB != null && !FormatUtil.isNullOrEmpty(userConfigElementInB.ITEMS)) {
            userConfigElementInB.key = "APP_THEME";
            userConfigElementInB.setDefaultFromServer();
            userConfigElementInBArrayList.add(userConfigElementInB);
        }
        //Auto Export Config
        userConfigElementInB = GsonUtil.getInstance().fromJson(userConfigInB.PHOTO_EXPORT, UserConfigElementInB.class);
        if (userConfigElementInB != null && !FormatUtil.isNullOrEmpty(userConfigElementInB.ITEMS)) {
            userConfigElementInB.key = "PHOTO_EXPORT";
            userConfigElementInB.setDefaultFromServer();
            userConfigElementInBArrayList.add(userConfigElementInB);
        }
        //ZTP Config
        userConfigElementInB = GsonUtil.getInstance().fromJson(userConfigInB.ZTP, UserConfigElementInB.class);
        if (userConfigElementInB != null && !FormatUtil.isNullOrEmpty(userConfigElementInB.ITEMS)) {
            userConfigElementInB.key = "ZTP";
            userConfigElementInB.setDefaultFromServer();
            userConfigElementInBArrayList.add(userConfigElementInB);
        }
        //ZTP Poll Interval Config
        userConfigElementInB = GsonUtil.getInstance().fromJson(userConfigInB.ZTP_POLL_INTERVAL, UserConfigElementInB.class);
        if (userConfigElementInB != null && !FormatUtil.isNullOrEmpty(userConfigElementInB.ITEMS)) {
            userConfigElementInB.key = "ZTP_POLL_INTERVAL";
            userConfigElementInB.setDefaultFromServer();
            userConfigElementInBArrayList.add(userConfigElementInB);
        }
        //User Tip Setting Config
        userConfigElementInB = GsonUtil.getInstance().fromJson(userConfigInB.USER_TIP_SETTING, UserConfigElementInB.class);
        if (userConfigElementInB != null && !FormatUtil.isNullOrEmpty(userConfigElementInB.ITEMS)) {
            userConfigElementInB.key = "USER_TIP_SETTING";
            userConfigElementInB.setDefaultFromServer();
            userConfigElementInBArrayList.add(userConfigElementInB);
        }

        //TOUCH ID
        addTouchIdUserConfigElementInB(userConfigElementInBArrayList);

        if (isDefault == false) {
            mergeWithUserSelectedData(userConfigElementInBArrayList);
        }

        return userConfigElementInBArrayList;
    }

    /**
     * TOUCH_ID does not come from the server config, so it is always appended last with a local
     * default of false and no ITEMS.
     */
    private void addTouchIdUserConfigElementInB(List<UserConfigElementInB> userConfigElementInBArrayList) {
        UserConfigElementInB userConfigElementInB = new UserConfigElementInB();
        userConfigElementInB.key = "TOUCH_ID";
        userConfigElementInB.DEFAULT = "false";
        userConfigElementInBArrayList.add(userConfigElementInB);
    }


    /**
     * User Configurable Screen :-
     * >Database ---> [user configuration of individual values for fields eg- SCHD_DAYS = "20"
     * <p>
     * LINK(DB-[UserConfigEntity] <--models--> saved model[UserConfigScreenData] <--mapper--> ScreenModel[UserConfigElementInB<-ItemState]
     */
    private void mergeWithUserSelectedData(ArrayList<UserConfigElementInB> userConfigElementInBArrayList) {

        // Without saved choices, the elements keep only their server defaults.
        UserConfigEntity configEntity = getUserConfigScreenDataFromDB();
        if (configEntity == null)
            return;

        UserConfigScreenData userConfigScreenData = GsonUtil.getInstance().fromJson(configEntity.realmGet$data(), UserConfigScreenData.class);
        if (userConfigScreenData == null)
            return;

        // Each element's key selects the matching saved field. The keys are spelled as in
        // updateUserConfigScreenDataValueByKey, so a choice saved under a key is read back under
        // the same key.
        for (int i = 0; i < userConfigElementInBArrayList.size(); i++) {
            UserConfigElementInB b = userConfigElementInBArrayList.get(i);
            switch (b.key) {
                case "SCHD_DAYS":
                    b.userSavedValue = userConfigScreenData.SCHD_DAYS;
                    break;
                case "SYNC_INTERVAL_DOWN":
                    b.userSavedValue = userConfigScreenData.SYNC_INTERVAL_DOWN;
                    break;
                case "SYNC_INTERVAL_UP":
                    b.userSavedValue = userConfigScreenData.SYNC_INTERVAL_UP;
                    break;
                case "SYNC_MODE_DATA":
                    b.userSavedValue = userConfigScreenData.SYNC_MODE_DATA;
                    break;
                case "SYNC_MODE_PHOTO":
                    b.userSavedValue = userConfigScreenData.SYNC_MODE_PHOTO;
                    break;
                case "PHOTO_RESOLUTION":
                    b.userSavedValue = userConfigScreenData.PHOTO_RESOLUTION;
                    break;
                case "APP_THEME":
                    b.userSavedValue = userConfigScreenData.APP_THEME;
                    break;
                case "PHOTO_EXPORT":
                    b.userSavedValue = userConfigScreenData.PHOTO_EXPORT;
                    break;
                case "ZTP":
                    b.userSavedValue = userConfigScreenData.ZTP;
                    break;
                case "ZTP_POLL_INTERVAL":
                    b.userSavedValue = userConfigScreenData.ZTP_POLL_INTERVAL;
                    break;
                case "USER_TIP_SETTING":
                    b.userSavedValue = userConfigScreenData.USER_TIP_SETTING;
                    break;
                case "TOUCH_ID":
                    b.userSavedValue = userConfigScreenData.TOUCH_ID;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Rebuilds the whole merged list on every call and returns the first element whose key matches
     * ignoring case. An empty string means no full config, or a setting the server did not offer.
     * Other keys go through getValue, while TOUCH_ID returns its raw userSavedValue, which
     * mergeWithUserSelectedData does not set when no choices are stored.
     */
    public String getUserConfigScreenValue(String key) {

        ArrayList<UserConfigElementInB> userConfigElementInBArrayList = getUserConfigList(false);

        if (FormatUtil.isNullOrEmpty(userConfigElementInBArrayList))
            return "";

        UserConfigElementInB userConfigElementInB;
        for (int i = 0; i < userConfigElementInBArrayList.size(); i++) {
            userConfigElementInB = userConfigElementInBArrayList.get(i);
            System.out.println("userConfigElementInB.key " + userConfigElementInB.key);
            if (userConfigElementInB.key.equalsIgnoreCase(key)) {
                if ("TOUCH_ID".equals(key)) {
                    return userConfigElementInB.userSavedValue;
                }
                return userConfigElementInB.getValue();
            }
        }
        return "";
    }


    /**
     * The order matters: the saved choices are deleted synchronously first, so the returned list
     * holds server defaults only.
     */
    public ArrayList<UserConfigElementInB> resetUserConfigToDefault() {
        deletedUserConfigScreenData();
        return getUserConfigList(true);
    }


    /**
     * Requires a full config, because getGeneralConfig returns null without one.
     */
    public String getLatestAppVersionOnServer() {
        //Server ---> Config general Section --> APP_VERSION_NUM field
        return getGeneralConfig().APP_VERSION_NUM;
    }

    /**
     * Reads through getPreConfigFromDB, so URLs are available from a config saved before login.
     */
    public ConfigURLInB getConfigUrlFromDB() {
        ConfigEntity configEntity = getPreConfigFromDB();
        if (configEntity == null)
            return null;
        else
            return configEntity.getUrls();
    }


    /**
     * Takes the server's AUTO_LOGOUT_TIME in minutes and converts it to milliseconds. A missing
     * general config or an empty value keeps the default; otherwise FormatUtil.parseInt is given
     * 120 as its fallback. Example: 30 gives 30 * 60 * 1000 = 1,800,000 ms, and the default gives
     * 7,200,000 ms.
     */
    public long getAutoLogoutTimeInMS(){
        final ConfigRepository configRepository = ConfigRepository.getInstance();
        final ConfigGeneralInB configGeneralInB = configRepository.getGeneralConfig();
        // default auto logout time in minutes
        int autoLogoutTimeInMinutes = 120;
        if (configGeneralInB != null && !FormatUtil.isNullOrEmpty(configGeneralInB.AUTO_LOGOUT_TIME)) {
            autoLogoutTimeInMinutes = FormatUtil.parseInt(configGeneralInB.AUTO_LOGOUT_TIME,
                    120);
        }
        final long autoLogoutTimeInMS = autoLogoutTimeInMinutes * 60 * 1000;
        return autoLogoutTimeInMS;
    }
}
