/*
 * Single callback that passes an int status to its listener.
 */
package com.raltavia.oasis.utilities.interfaces;

public interface SynClickListener {

    void onSyncClicked(int status);

}
