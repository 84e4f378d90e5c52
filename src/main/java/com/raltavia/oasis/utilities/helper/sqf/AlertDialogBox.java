/*
 * Wraps an AlertDialog.Builder so callers set the title and message, then show a dialog that
 * outside taps cannot cancel. dismissAlertDialogBox and getAlertDialog rely on an earlier show,
 * because the dialog field stays null until then.
 */
package com.raltavia.oasis.utilities.helper.sqf;

import android.app.AlertDialog;
import android.content.Context;

public class AlertDialogBox {
    private AlertDialog.Builder alertDialogBuilder;
    private AlertDialog alertDialog;

    public AlertDialogBox(Context context) {
        alertDialogBuilder = new AlertDialog.Builder(context);
    }

    public void setAlertDialogBox(String title, String message) {
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
    }

    public AlertDialog.Builder getAlertDialogBox() {
        return alertDialogBuilder;
    }

    public void showAlertDialogBox() {
        // Each show builds a new dialog from the builder and replaces the stored one, so
        // dismissing affects only the latest dialog.
        alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    public void dismissAlertDialogBox() {
        alertDialog.dismiss();
    }

    public AlertDialog getAlertDialog() {
        return alertDialog;
    }
}
