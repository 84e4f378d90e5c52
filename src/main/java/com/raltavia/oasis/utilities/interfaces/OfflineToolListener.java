/*
 * Single no-argument callback, onOfflineToolClicked, for implementing listeners.
 */
package com.raltavia.oasis.utilities.interfaces;

public interface OfflineToolListener {

    void onOfflineToolClicked();
}
