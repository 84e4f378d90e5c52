/*
 * Wraps one AlertDialog.Builder and the dialog last built from it: callers set title and message,
 * may add buttons via the builder getter, then show a fresh dialog that ignores outside touches.
 */
package com.raltavia.oasis.others;

import android.app.AlertDialog;
import android.content.Context;

public class AlertDialogBox {
    private AlertDialog.Builder alertDialogBuilder;
    private AlertDialog alertDialog;


    public AlertDialogBox(Context context) {
        alertDialogBuilder = new AlertDialog.Builder(context);
    }

    public void setAlertDialogBox(String title, String msg) {
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(msg);

    }


    public AlertDialog.Builder getAlertDialogBox() {

        return alertDialogBuilder;

    }

    public void showAlertDialogBox(){
        alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Needs a prior showAlertDialogBox call; until then the dialog field is null.
     */
    public void dismissAlertDialogBox(){
        alertDialog.dismiss();
    }

    public AlertDialog getAlertDialog(){
        return alertDialog;
    }
}
