/*
 * Wraps one ProgressDialog. setProgressBar gives it a title, a message and a Cancel button,
 * showProgressBarDialog shows it, and cancelProgress or dismissProgressBar closes it. The dialog
 * is created only by the two-argument constructor.
 */
package com.raltavia.oasis.losdata;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.android.volley.RequestQueue;

public class ProgressIndicator {
    private ProgressDialog progressDialog;
    private RequestQueue mQueue;

    public ProgressIndicator(Context context, RequestQueue queue) {
        progressDialog = new ProgressDialog(context);

    }

    public ProgressIndicator() {
    }

    public void showProgressBarDialog() {
        // Touches outside the dialog do not close it, so only the Cancel button or code can end
        // it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public void cancelProgress() {
        progressDialog.setCancelable(true);
        dismissProgressBar();
    }

    public void setProgressBar(String title, String message) {
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cancelProgress dismisses the dialog if it is showing, and the following
                        // cancel() also notifies any cancel listener on it.
                        cancelProgress();
                        progressDialog.cancel();
                    }
                });
    }

    public ProgressDialog getProgressBar() {
        return this.progressDialog;
    }

    public void dismissProgressBar() {
        // The null and isShowing checks make this a no-op when the dialog was never created or is
        // already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
