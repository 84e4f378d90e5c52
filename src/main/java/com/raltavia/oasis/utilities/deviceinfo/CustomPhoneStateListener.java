/*
 * Receives signal-strength updates from the Android telephony service and copies two readings, the
 * dBm value and the ASU level, into the shared DeviceInfoData held by the DeviceInfoUtil
 * singleton, as decimal strings. Both readings are found by scanning SignalStrength's public
 * methods by name and invoking each match through reflection. Every value is also logged.
 * Reflection errors are printed and swallowed, so a failure leaves the stored readings as they
 * were.
 */
package com.raltavia.oasis.utilities.deviceinfo;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import timber.log.Timber;

public class CustomPhoneStateListener extends PhoneStateListener {

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);

        try {

            // getMethods returns every public method, inherited ones included. invoke passes no
            // arguments, so a method with either name must take no parameters. Otherwise invoke
            // throws IllegalArgumentException, and the catch below ends the whole scan.
            Method[] methods = android.telephony.SignalStrength.class.getMethods();
            for (Method mthd : methods) {
                if (mthd.getName().equals("getDbm")) {
                    Object output = mthd.invoke(signalStrength);
                    if (output != null) {
                        // The boxed int result is stored as its decimal text, so a reading of -95
                        // is kept as "-95". Values from earlier callbacks are overwritten.
                        DeviceInfoUtil.getInstance().getDeviceInfoData().setLTEStrengthDBM(output.toString());
                        Timber.i("getDbm " + output.toString()); /*<-- DBM HERE */
                    } else {
                        Timber.i("getDbm NULL");
                    }

                } else if (mthd.getName().equals("getAsuLevel")) {
                    Object output = mthd.invoke(signalStrength);
                    if (output != null) {
                        DeviceInfoUtil.getInstance().getDeviceInfoData().setLTEStrengthASU(output.toString());
                        Timber.i("getAsuLevel " + output.toString()); /*<-- SignalStrength.getAsuLevel() HERE */
                    } else {
                        Timber.i("Asu NULL");
                    }

                }
            }

        } catch (SecurityException e) {
            // Any of these exceptions stops the loop, so a reading not reached yet keeps its value
            // from the previous callback.
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

}
