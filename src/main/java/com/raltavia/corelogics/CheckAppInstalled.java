/*
 * Reports whether the package named by uri is installed and enabled.
 */
package com.raltavia.corelogics;

import android.content.Context;
import android.content.pm.PackageManager;

public class CheckAppInstalled {

    private boolean appInstalled;
    private String uri;
    private PackageManager packageManager;

    public CheckAppInstalled(String uri, Context context){
        this.packageManager = context.getPackageManager();
        this.uri = uri;
        appInstalled = false;
    }

    public boolean checkInstalled(){
        try {
            // Throws NameNotFoundException when the package is absent, and the catch turns that
            // into false.
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            // An installed package counts only in the enabled or default state, so the disabled
            // states give false.
            if(packageManager.getApplicationEnabledSetting(uri) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED ||
                packageManager.getApplicationEnabledSetting(uri) == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT){
                appInstalled = true;
            }else{
                appInstalled = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            appInstalled = false;
        }
        // The result is also kept in appInstalled, which each call overwrites.
        return appInstalled;
    }
}
