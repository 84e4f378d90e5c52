/*
 * Holds at most one alert dialog and one progress dialog per instance. It shows, dismisses or
 * updates them from a DialogInfo request. showDialog checks the action first (dismiss all, dismiss
 * progress only) and then the dialog type. Showing either kind dismisses both tracked dialogs
 * first. Each entry point returns early for a null context or a finishing activity. Dialog
 * references live in the instance, so dismissing works only through the instance that showed them.
 */
package com.raltavia.oasis.utilities.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.raltavia.oasis.R;
import com.raltavia.oasis.utilities.pojo.DialogInfo;

import timber.log.Timber;

public final class DialogUtil {

    // DialogInfo codes
    private static final int INVALID = 1003;
    /**
     * Type and action codes are compared with DialogInfo.dialogType and DialogInfo.action. A
     * resource field equal to INVALID is treated as unset and skipped.
     */
    private static final int DIALOG_TYPE_ALERT = 1000;
    private static final int DIALOG_TYPE_PROGRESS = 1001;
    private static final int ACTION_DISMISS_ONLY_PROGRESS = 1005;
    private static final int ACTION_DISMISS_ALL = 1006;
    private static final int ACTION_UPDATE_MSG = 1007;

    private AlertDialog alertDialog;
    private ProgressDialog progressDialog;

    /**
     * A null request does nothing. Dismiss actions win regardless of dialogType. A request whose
     * type is neither alert nor progress does nothing.
     */
    public void showDialog(Context context, DialogInfo dialogInfo) {
        if (dialogInfo == null) {
            return;
        }

        //checking for actions which is common to both alert and progress dialogs
        if (dialogInfo.action == ACTION_DISMISS_ALL) {
            dismissAllIfAny(context);
            return;
        }
        if (dialogInfo.action == ACTION_DISMISS_ONLY_PROGRESS) {
            dismissOnlyProgressIfAny(context);
            return;
        }

        //perform actions for alert dialog
        if (dialogInfo.dialogType == DIALOG_TYPE_ALERT) {
            showAlertDialog(context, dialogInfo);

            //perform actions for progress dialog
        } else if (dialogInfo.dialogType == DIALOG_TYPE_PROGRESS) {
            // Updating the message applies only to progress requests; an alert request with this
            // action is simply shown.
            if (dialogInfo.action == ACTION_UPDATE_MSG) {
                updateProgressDialogMsg(context, dialogInfo);
            } else {
                showProgressDialog(context, dialogInfo);
            }
        }
    }

    public void showAlertDialog(Context context, DialogInfo dialogInfo) {
        // The cast throws ClassCastException if the context is not an Activity, such as an
        // application context. A null context passes the cast and is caught below.
        Activity activity = (Activity) context;
        if (activity != null) {
            // Both tracked dialogs are closed before the finishing check, so only one stays
            // visible. dismissAllIfAny itself does nothing for a finishing activity.
            dismissAllIfAny(context);
            if (activity.isFinishing()) {
                return;
            }
        } else {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        // resLayoutView is applied after resLayout, so a view wins when both are given. Likewise
        // resMessage is applied after message, so the resource text replaces a literal message.
        if (dialogInfo.resLayout != INVALID) {
            builder.setView(dialogInfo.resLayout);
        }
        if (dialogInfo.resLayoutView != null) {
            builder.setView(dialogInfo.resLayoutView);
        }
        if (dialogInfo.message != null) {
            builder.setMessage(dialogInfo.message);
        }
        if (dialogInfo.resMessage != INVALID) {
            builder.setMessage(dialogInfo.resMessage);
        }
        if (dialogInfo.resTitle != INVALID) {
            builder.setTitle(dialogInfo.resTitle);
        }
        if (dialogInfo.resPosButtonText != INVALID) {
            // The listener is read from dialogInfo at click time. AlertDialog closes itself after
            // a button click.
            builder.setPositiveButton(dialogInfo.resPosButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialogInfo.posClickListener != null)
                        dialogInfo.posClickListener.onClick();
                }
            });
        }
        if (dialogInfo.resNegButtonText != INVALID) {
            builder.setNegativeButton(dialogInfo.resNegButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialogInfo.negClickListener != null)
                        dialogInfo.negClickListener.onClick();
                }
            });
        }
        // The new dialog replaces the stored reference. Any earlier one was already dismissed
        // above.
        alertDialog = builder.create();
        // Taps outside the dialog are ignored. The back key can still cancel it, because
        // setCancelable is not called.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * If the activity is finishing, the dialog is left as it is.
     */
    public void dismissAlertDialog(Context context) {
        Activity activity = (Activity) context;
        if (activity != null) {
            if (activity.isFinishing()) {
                return;
            }
        } else {
            return;
        }

        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    private void updateProgressDialogMsg(Context context, DialogInfo dialogInfo) {
        Activity activity = (Activity) context;
        if (activity == null) {
            return;
        }

        // Only resMessage is used, so a literal message in dialogInfo is ignored. Nothing happens
        // if no progress dialog was ever shown.
        if (progressDialog != null && dialogInfo.resMessage != INVALID) {
            String msg = context.getResources().getString(dialogInfo.resMessage);
            Timber.d("new message is " + msg);
            progressDialog.setMessage(msg);
        }
    }

    public void showProgressDialog(Context context, DialogInfo dialogInfo) {
        Activity activity = (Activity) context;
        if (activity != null) {
            dismissAllIfAny(context);
            if (activity.isFinishing()) {
                return;
            }
        } else {
            return;
        }

        // Not cancelable by back key or outside touch. The negative button, if set, is the only
        // way for the user to close it; otherwise code must dismiss it.
        progressDialog = new ProgressDialog(context, R.style.ProgressDialog);
        progressDialog.setCancelable(false);
        if (dialogInfo.resTitle != INVALID) {
            String title = context.getResources().getString(dialogInfo.resTitle);
            progressDialog.setTitle(title);
        }
        if (dialogInfo.resMessage != INVALID) {
            String message = context.getResources().getString(dialogInfo.resMessage);
            progressDialog.setMessage(message);
        }
        if (dialogInfo.resNegButtonText != INVALID) {
            progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, context.getString(dialogInfo.resNegButtonText), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialogInfo.negClickListener != null) {
                        dialogInfo.negClickListener.onClick();
                    }
                }
            });
        }

        progressDialog.show();
    }

    public void dismissProgressDialog(Context context) {
        Activity activity = (Activity) context;
        if (activity != null) {
            if (activity.isFinishing()) {
                return;
            }
        } else {
            return;
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The progress dialog is closed before the alert. Both calls return early for a finishing
     * activity.
     */
    private void dismissAllIfAny(Context context) {
        dismissProgressDialog(context);
        dismissAlertDialog(context);

    }

    private void dismissOnlyProgressIfAny(Context context) {
        dismissProgressDialog(context);
    }

    public interface AlertButtonClickListener {
        void onClick();
    }

}
