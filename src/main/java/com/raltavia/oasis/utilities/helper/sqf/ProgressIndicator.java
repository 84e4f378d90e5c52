/*
 * Wraps one ProgressDialog. The context constructor creates it, setProgressBar sets its title,
 * message and a Cancel button, showProgressBarDialog shows it, and dismissProgressBar hides it
 * only if it is showing.
 */
package com.raltavia.oasis.utilities.helper.sqf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ProgressIndicator {

    private ProgressDialog progressDialog;


    public ProgressIndicator(Context mContext) {

        progressDialog = new ProgressDialog(mContext);

    }

    /**
     * Leaves the dialog null. Only dismissProgressBar checks for null, so every other method needs
     * the context form.
     */
    public ProgressIndicator() {

    }

    public void showProgressBarDialog()
    {
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

    }

    /**
     * Makes the dialog cancelable, then dismisses it if it is showing; the Cancel button also
     * calls cancel on it afterwards.
     */
    public void cancelProgress()
    {
        progressDialog.setCancelable(true);
        dismissProgressBar();
    }

    public void setProgressBar(String title, String message)
    {

        progressDialog.setTitle(title);
        progressDialog.setMessage(message);

        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // dismiss dialog
                cancelProgress();
                progressDialog.cancel();
            }
        });


    }

    public ProgressDialog getProgressBar()
    {
        return progressDialog;
    }

    public void dismissProgressBar()
    {
        if(!(progressDialog == null)) {

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
}
