/*
 * Creates and immediately shows standard Android dialogs: a progress dialog with a cancel button,
 * and alert dialogs with one or two buttons. Each dialog is returned so the caller can keep it and
 * dismiss it later.
 */
package com.raltavia.corelogics.AppUtil;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.raltavia.oasislite.R;

public class ProgressAlertIndicator {

    /**
     * The dialog is shown before it is returned and can't be closed by touching outside it; the
     * negative button's label comes from a string resource and its clicks go to cancelListener.
     */
    public static ProgressDialog customProgressDialog(Context context, String title, String message,
                                                      DialogInterface.OnClickListener cancelListener) {
        ProgressDialog pd = new ProgressDialog(context);
        pd.setTitle(title);
        pd.setMessage(message);
        pd.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.general_cancel), cancelListener);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        return pd;
    }

    /**
     * Builder.show() creates and displays the dialog in one call, so the returned dialog is
     * already visible.
     */
    public static AlertDialog customSingleButtonAlertDialog(Context context, String title, String message,
                                                                    String positive, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, listener)
                .show();
    }

    /**
     * Works like the single-button form, with a negative button and its own listener added.
     */
    public static AlertDialog customAlertDialog(Context context, String title, String message,
                                                                    String positive,
                                                                    DialogInterface.OnClickListener posListener,
                                                String negative,
                                                DialogInterface.OnClickListener negListener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, posListener)
                .setNegativeButton(negative, negListener)
                .show();
    }
}
