/*
 * Stand-in for Google Play services' OnSuccessListener (com.google.android.gms.tasks): Play
 * services is a host program on the phone that this build does without. Own code.
 */
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
