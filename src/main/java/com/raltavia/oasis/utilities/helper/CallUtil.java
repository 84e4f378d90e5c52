/*
 * Lazily created singleton that places phone calls from a Fragment. On API 23 and later it first
 * requests CALL_PHONE at runtime. The fragment must pass its permission result to
 * handleRequestPermissionsResult. If the system will no longer ask, that method shows a dialog
 * leading to this app's settings page. One optional callback is stored in the singleton and
 * notified just before settings open.
 */
package com.raltavia.oasis.utilities.helper;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import com.raltavia.oasis.R;
import com.raltavia.oasis.utilities.pojo.DialogInfo;

public class CallUtil {

    /**
     * Request code that ties the permission request in makeCall to the result handler; results
     * with other codes are ignored.
     */
    private static final int REQUEST_PHONE_CALL = 1;
    private static CallUtil mCallUtil;
    private OnPermissionSettingCallback mOnPermissionSettingCallback;

    private CallUtil() {}

    public static CallUtil getInstance(){
        if(mCallUtil == null){
            mCallUtil = new CallUtil();
        }
        return mCallUtil;
    }

    /**
     * When permission is missing, only the request is sent and the intent built here is dropped.
     * No call is placed in that path.
     */
    public void makeCall(final Fragment fragment, String phone_no){
        final Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone_no));
        // check if this is marshmallow device
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // permission is not granted
            if (ActivityCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                //request for permission from the user.
                fragment.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PHONE_CALL);
            }else{
                // ACTION_CALL dials immediately, with no confirmation screen, which is why
                // CALL_PHONE must be granted.
                fragment.startActivity(callIntent);
            }
        }else{
            // Below API 23, permissions are granted at install time, so no runtime check is made.
            fragment.startActivity(callIntent);
        }
    }

    public void handleRequestPermissionsResult(final Fragment fragment, int requestCode, String[] permissions, int[] grantResults) {
        DialogUtil dialogUtil = new DialogUtil();

        switch (requestCode) {
            case REQUEST_PHONE_CALL: {
                // check if permission is granted
                if(!(grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)){
                    // After a denial, false means the system will not show the prompt again. When
                    // it is true, nothing is shown, and the next makeCall simply asks again.
                    boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(fragment.getActivity(), Manifest.permission.CALL_PHONE);
                    if(!showRationale){
                        // 1) user checked "never ask again" (or) 2) disabled permission from device settings, so guide him.
                        DialogInfo dialogInfo = new DialogInfo();
                        dialogInfo.message = fragment.getString(R.string.msg_need_call_permission);
                        dialogInfo.resTitle = R.string.title_permission_needed;
                        dialogInfo.resPosButtonText = R.string.lets_do_this;
                        dialogInfo.resNegButtonText = R.string.later;
                        dialogInfo.posClickListener = new DialogUtil.AlertButtonClickListener() {
                            @Override
                            public void onClick() {
                                // The callback runs before the settings screen starts.
                                if(mOnPermissionSettingCallback != null){
                                    mOnPermissionSettingCallback.openPermissionSetting();
                                }
                                Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The "package" URI selects this app's own details page in system
                                // settings.
                                Uri uri = Uri.fromParts("package", fragment.getActivity().getPackageName(), null);
                                i.setData(uri);
                                fragment.startActivity(i);
                            }
                        };
                        dialogUtil.showAlertDialog(fragment.getActivity(), dialogInfo);
                    }
                }
                return;
            }
        }
    }

    /**
     * Only one callback is kept: a later call replaces the earlier one, and null clears it. The
     * singleton holds it until replaced.
     */
    public void setOnPermissionSettingCallback(OnPermissionSettingCallback callback){
        mOnPermissionSettingCallback = callback;
    }

    public interface OnPermissionSettingCallback {
        void openPermissionSetting();
    }

}
