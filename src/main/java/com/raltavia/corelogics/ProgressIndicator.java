/*
 * Wraps a ProgressDialog that can also cancel every pending request in a Volley queue. Use the
 * two-argument constructor before showing or configuring the dialog, since the no-argument one
 * leaves the dialog null.
 */
package com.raltavia.corelogics;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class ProgressIndicator {
    private ProgressDialog progressDialog;
    private RequestQueue mQueue;

    public ProgressIndicator(){

    }
    public ProgressIndicator(Context context,RequestQueue mQueue){

        progressDialog = new ProgressDialog(context);
        this.mQueue = mQueue;
    }

    public void showProgressBarDialog(){
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public void cancelProgress(){
        progressDialog.setCancelable(true);
        if(mQueue !=null){
            // The filter accepts each request, so every request in mQueue is cancelled.
            mQueue.cancelAll(new RequestQueue.RequestFilter(){
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
        dismissProgressBar();
    }


    public void setProgressBar(String title, String message){
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        // The Cancel button cancels the requests and dismisses the dialog, then also cancels it.
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelProgress();
                progressDialog.cancel();
            }
        });
    }

    public ProgressDialog getProgressBar(){
        return progressDialog;
    }

    public void dismissProgressBar(){
        // Checks for a null dialog and skips the call when it is not showing.
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }
}
