/*
 * Stand-in for Firebase Storage's OnProgressListener (com.google.firebase.storage), which no
 * registry serves. Own code.
 */
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {
    void onProgress(ProgressT snapshot);
}
