/*
 * Callback with one method for a connected network and one for no connection.
 */
package com.raltavia.corelogics.Interfaces;

public interface NetworkState
{
    public void networkConnected();
    public void networkNotConnected();
}
