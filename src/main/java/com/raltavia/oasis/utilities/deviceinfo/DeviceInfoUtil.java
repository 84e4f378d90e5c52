/*
 * Lazily created process-wide singleton that owns a single DeviceInfoData instance. Code such as
 * the phone-state listener writes device readings into it, and other code reads them back.
 */
package com.raltavia.oasis.utilities.deviceinfo;

import com.raltavia.oasis.model.outbound.pojo.deviceinfo.DeviceInfoData;

public class DeviceInfoUtil {

    private static DeviceInfoUtil sInstance;
    private DeviceInfoData mDeviceInfoData;

    private DeviceInfoUtil() {
        mDeviceInfoData = new DeviceInfoData();
    }

    public static DeviceInfoUtil getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceInfoUtil();
        }
        return sInstance;
    }

    public DeviceInfoData getDeviceInfoData() {
        return mDeviceInfoData;
    }
}
