/*
 * Wraps runtime permission checks and requests around one request code and turns the results into
 * listener callbacks. A caller checks needToRequestPermission, requests through a fragment or an
 * activity, and forwards the system's onRequestPermissionsResult here. Each granted entry reports
 * the stored request type. A denial that still allows a rationale reports onPermissionDenied.
 * Otherwise a dialog offers to open the app's settings. setListener must be called before results
 * arrive, because every result path calls the listener.
 */
package com.raltavia.oasis.view.custom;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.raltavia.oasis.R;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.pojo.DialogInfo;

public class RuntimePermissionHandler {

    /**
     * This is the only code used for requests; results that carry any other code are ignored.
     */
    private final static int PERMISSION_REQUEST_CODE = 1000;
    private Activity mActivity;
    private CallbackListener mCallbackListener;
    private String message = null;
    /**
     * Stays at -1 until the activity overload of requestPermission stores a type. The fragment
     * overload leaves it unchanged, so grants report whichever type was stored last.
     */
    private int mRequestType = -1;


    public RuntimePermissionHandler(Activity activity, String message) {
        mActivity = activity;
        this.message = message;
    }

    /**
     * Method to check whether any of the given permissions still has to be requested.
     *
     * @param permissions permissions to check
     * @return boolean true if we need to show permission dialog else false
     */
    public boolean needToRequestPermission(String[] permissions) {
        // Below API 23, permissions are granted at install, so this reports false. For two
        // permissions where only the second is denied, the loop returns true on the second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0, len = permissions.length; i < len; i++) {
                int result = ContextCompat.checkSelfPermission(mActivity, permissions[i]);
                if (result == PackageManager.PERMISSION_DENIED) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public boolean hasPermission(String permission) {
        int result =
                ContextCompat.checkSelfPermission(mActivity, permission);
        return result == PackageManager.PERMISSION_GRANTED;
    }


    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermission(Fragment fragment, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fragment.requestPermissions(permissions, PERMISSION_REQUEST_CODE);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermission(Activity context, int requestType, String[] permissions) {
        // Stored so that onRequestPermissionsResult can pass it to onPermissionGrant.
        mRequestType = requestType;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            context.requestPermissions(permissions, PERMISSION_REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        // An empty result array, as when the request interaction is cancelled, produces no
        // callback.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Each entry is handled in order, and each granted entry calls onPermissionGrant,
                // so two grants give two calls. For [granted, denied with no rationale, granted],
                // the listener gets one grant, the dialog is shown, and the third entry is never
                // processed because of the return.
                for (int i = 0, len = permissions.length; i < len; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        boolean showRationale = mActivity.shouldShowRequestPermissionRationale(
                                permissions[i]);
                        // When a rationale can be shown, the user may be asked again, so only the
                        // denial is reported.
                        if (showRationale) {
                            mCallbackListener.onPermissionDenied();
                        } else {
                            // Permanently denied: offer to open the app's settings screen
                            DialogInfo dialogInfo = new DialogInfo();
                            dialogInfo.message = message;
                            dialogInfo.resTitle = R.string.title_permission_needed;
                            dialogInfo.resPosButtonText = R.string.lets_do_this;
                            dialogInfo.resNegButtonText = R.string.later;
                            dialogInfo.posClickListener = new DialogUtil.AlertButtonClickListener() {
                                @Override
                                public void onClick() {
                                    Intent intent = new Intent(
                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // A package URI aims the settings screen at this app's own
                                    // details page.
                                    Uri uri = Uri.fromParts("package",
                                            mActivity.getPackageName(), null);
                                    intent.setData(uri);
                                    mActivity.startActivity(intent);
                                    // Denial is still reported after opening settings, because
                                    // whether the user grants the permission there is not known
                                    // here.
                                    mCallbackListener.onPermissionDenied();
                                }
                            };
                            dialogInfo.negClickListener = new DialogUtil.AlertButtonClickListener() {
                                @Override
                                public void onClick() {
                                    mCallbackListener.onPermissionDenied();
                                }
                            };
                            DialogUtil dialogUtil = new DialogUtil();
                            dialogUtil.showAlertDialog(mActivity, dialogInfo);
                            return;
                        }
                    } else {
                        mCallbackListener.onPermissionGrant(mRequestType);
                    }
                }
            }
        }

    }

    public void setListener(CallbackListener callbackListener) {
        mCallbackListener = callbackListener;
    }

    public interface CallbackListener {

        void onPermissionGrant(int requestType);

        void onPermissionDenied();
    }
}
