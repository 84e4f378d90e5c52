/*
 * Keeps app settings as key/value PreferenceEntity rows in the default Realm. getValue reads at
 * once; saveValue writes in an async transaction, so a read just after a save may still return the
 * old value. Device info goes in as JSON through GsonUtil and is parsed back when read, and the
 * force-sync flag is kept as the string form of a boolean. All callers share one lazily made
 * instance.
 */
package com.raltavia.oasis.utilities.helper;

import android.app.Application;
import android.content.Context;

import com.raltavia.oasis.model.inbound.database.PreferenceEntity;
import com.raltavia.oasis.model.outbound.pojo.deviceinfo.DeviceInfoData;
import com.raltavia.oasis.repository.ConfigRepository;
import com.raltavia.oasis.utilities.constants.PreferenceConstant;
import com.raltavia.oasis.utilities.deviceinfo.DeviceInfoUtil;

import io.realm.Realm;

/**
 * App preferences kept as PreferenceEntity rows in Realm (device info as JSON, the force-sync
 * flag), plus the user-tip switch of the user config.
 */
public class PreferenceRepository {

    private static PreferenceRepository sInstance;

    private PreferenceRepository() {
    }

    /**
     * synchronized, so two threads making the first call at the same time still create only one
     * instance.
     */
    public static synchronized PreferenceRepository getInstance() {
        if (sInstance == null) {
            sInstance = new PreferenceRepository();
        }
        return sInstance;
    }

    /**
     * Null until device info has been saved.
     */
    public DeviceInfoData getDeviceInfo() {
        String json = getValue(PreferenceConstant.PREF_KEY_DEVICE_INFO);
        // A missing key and an empty stored string both return null without trying to parse.
        if (FormatUtil.isNullOrEmpty(json))
            return null;
        return GsonUtil.getInstance().fromJson(json, DeviceInfoData.class);
    }

    /**
     * Stores the device info with no measured download speed, unless device info is stored
     * already.
     */
    public void saveDefaultDeviceInfoToDB(Application application) {
        // Stored device info always wins, so this writes only when nothing is stored and never
        // replaces a measured speed with the default.
        if (getDeviceInfo() != null)
            return;
        DeviceInfoData deviceInfoData = new DeviceInfoData();
        deviceInfoData.updateDeviceInfo(application);
        saveValue(PreferenceConstant.PREF_KEY_DEVICE_INFO, GsonUtil.getInstance().pojoToJsonString(deviceInfoData));
    }

    /**
     * Stores the current device, network and signal details with the download speed just
     * measured.
     */
    public void updateCurrentDeviceInfoInDB(Context context, String downloadSpeed) {
        // Starts from DeviceInfoUtil's data, not the stored JSON, refreshes it from the context
        // and sets the speed, then replaces the whole stored record.
        DeviceInfoData deviceInfoData = DeviceInfoUtil.getInstance().getDeviceInfoData();
        deviceInfoData.updateDeviceInfo(context);
        deviceInfoData.setDownloadSpeed(downloadSpeed);
        saveValue(PreferenceConstant.PREF_KEY_DEVICE_INFO, GsonUtil.getInstance().pojoToJsonString(deviceInfoData));
    }

    public boolean isForceSyncEnable() {
        // A missing key gives null, and parseBoolean(null) is false, so the flag is off until it
        // is saved as true.
        return Boolean.parseBoolean(getValue(PreferenceConstant.PREF_KEY_FORCE_HOME_SYNC_ENABLE));
    }

    public void setForceSyncEnable(boolean enable) {
        saveValue(PreferenceConstant.PREF_KEY_FORCE_HOME_SYNC_ENABLE, String.valueOf(enable));
    }

    /**
     * Tips open by themselves unless the user config USER_TIP_SETTING is "0" (switched off on the
     * home tips); the setting holds for every step.
     */
    public boolean isUserTipVisible(String workFlowStep) {
        return !"0".equals(ConfigRepository.getInstance().getUserConfigScreenValue("USER_TIP_SETTING"));
    }

    private String getValue(String key) {
        // try-with-resources closes the Realm; the String is read out of the entity before
        // closing, so it can still be used after return.
        try (Realm realm = Realm.getDefaultInstance()) {
            PreferenceEntity entity = realm.where(PreferenceEntity.class)
                    .equalTo(PreferenceEntity.COLUMN.KEY, key).findFirst();
            // null when no row has this key.
            return entity == null ? null : entity.getValue();
        }
    }

    /**
     * Runs after the write transaction the calling thread may have open (ConfigRepository clears
     * the force-sync flag inside one).
     */
    private void saveValue(String key, String value) {
        // The unmanaged entity is built on the calling thread and captured by the lambda;
        // insertOrUpdate adds it, or writes over the row that has the same primary key.
        PreferenceEntity entity = new PreferenceEntity();
        entity.setValue(key, value);
        // The instance closes as soon as the transaction is queued; the write itself runs later on
        // a Realm background thread.
        try (Realm instance = Realm.getDefaultInstance()) {
            instance.executeTransactionAsync(realm -> realm.insertOrUpdate(entity));
        }
    }
}
