/*
 * Wraps an AlertDialog.Builder so a caller can set a title and message, then build and show a
 * dialog that outside taps do not cancel. The shown dialog is kept so it can later be dismissed or
 * fetched.
 */
package com.raltavia.corelogics;

import android.app.AlertDialog;
import android.content.Context;

public class AlertDialogBox {

    private AlertDialog.Builder alertDialogBuilder;
    private AlertDialog alertDialog;

    public AlertDialogBox(Context context){
        this.alertDialogBuilder = new AlertDialog.Builder(context);
    }

    public void setAlertDialogBox(String title, String message){
        //Set attributes to alertDialogBuilder instance.
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
    }

    public AlertDialog.Builder getAlertDialogBox(){
        return this.alertDialogBuilder;
    }

    public void showAlertDialogBox(){
        //Create AlertDialog.
        alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        //Show the AlertDialog.
        alertDialog.show();
    }

    public void dismissAlertDialogBox(){
        // Needs showAlertDialogBox to have run first, since alertDialog stays null until then.
        alertDialog.dismiss();
    }

    public AlertDialog getAlertDialog(){
        return this.alertDialog;
    }

}
