/*
 * Stand-in for Google Play services' OnFailureListener (com.google.android.gms.tasks): Play
 * services is a host program on the phone that this build does without. Own code.
 */
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
