/*
 * Reports whether a package, given by name, is both installed and enabled.
 */
package com.raltavia.oasis.utilities;

import android.content.Context;
import android.content.pm.PackageManager;

public class CheckAppInstalled {

    private PackageManager packageManager;
    private String uri;
    private boolean appInstalled;
    public CheckAppInstalled(String uri, Context context){
        packageManager = context.getPackageManager();
        this.uri = uri;
        appInstalled = false;
    }

    /**
     * Returns true only when the package exists and its enabled setting is ENABLED or DEFAULT; a
     * disabled state or an unknown name gives false. The result is also kept in appInstalled and
     * is recomputed on each call.
     */
    public boolean checkInstalled(){
        try {
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            if (packageManager.getApplicationEnabledSetting(uri)
                    == packageManager.COMPONENT_ENABLED_STATE_ENABLED
                    || packageManager.getApplicationEnabledSetting(uri)
                    == packageManager.COMPONENT_ENABLED_STATE_DEFAULT ){
                appInstalled = true;
            }else{
                appInstalled = false;
            }
        } catch (PackageManager.NameNotFoundException e){
            appInstalled = false;
        }
        return appInstalled;
    }
}
