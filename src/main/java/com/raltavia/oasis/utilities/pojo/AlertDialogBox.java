/*
 * Wraps an AlertDialog.Builder: set title and message, optionally adjust the builder from
 * getAlertDialogBox, then show, which builds a new dialog each time that outside touches cannot
 * cancel.
 */
package com.raltavia.oasis.utilities.pojo;

import android.app.AlertDialog;
import android.content.Context;

public class AlertDialogBox {

    private AlertDialog alertDialog;
    private AlertDialog.Builder alertDialogBuilder;

    public AlertDialogBox(Context mContext){
        alertDialogBuilder = new AlertDialog.Builder(mContext);

    }

    public void setAlertDialogBox(String title, String message){
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);

    }

    public AlertDialog.Builder getAlertDialogBox(){
        return alertDialogBuilder;
    }

    public void showAlertDialogBox(){
        alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Needs showAlertDialogBox first; until then alertDialog is null and this throws
     * NullPointerException.
     */
    public void dismissAlertDialogBox(){
        alertDialog.dismiss();
    }

    public AlertDialog getAlertDialog(){
        return alertDialog;
    }

}
