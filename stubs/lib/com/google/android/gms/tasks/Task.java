/*
 * Stand-in for Google Play services' Task (com.google.android.gms.tasks): Play services is a host
 * program on the phone that this build does without. Own code, with only the members the app
 * calls: a task that is already finished with a result or a failure. Listeners run on the main
 * thread, and not once their activity is finishing.
 */
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {

    private final TResult mResult;
    private final Exception mFailure;

    /** A finished task: failed when failure is not null, else successful with result. */
    public Task(TResult result, Exception failure) {
        mResult = result;
        mFailure = failure;
    }

    public Task<TResult> addOnSuccessListener(final Activity activity, final OnSuccessListener<? super TResult> listener) {
        if (mFailure == null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                // Skips only a finishing activity; Play services removes such a listener once the
                // activity stops.
                if (!activity.isFinishing()) {
                    listener.onSuccess(mResult);
                }
            });
        }
        return this;
    }

    public Task<TResult> addOnFailureListener(final Activity activity, final OnFailureListener listener) {
        if (mFailure != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!activity.isFinishing()) {
                    listener.onFailure(mFailure);
                }
            });
        }
        return this;
    }
}
