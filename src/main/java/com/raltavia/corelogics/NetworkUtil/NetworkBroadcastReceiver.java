/*
 * Keeps one connected flag, updates it on each received broadcast and pushes it to a list of
 * NetworkState listeners. onReceive recomputes the flag and then calls
 * notifyNetworkStateToAllListeners, which runs notifyState for each entry. registerListener also
 * calls notifyState at once, so a listener added late still learns the last known state. Until the
 * first broadcast with extras arrives, the flag is null and no callbacks are made.
 */
package com.raltavia.corelogics.NetworkUtil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.raltavia.corelogics.Interfaces.NetworkState;

import java.util.ArrayList;

/**
 *
 * NetworkBroadcastReceiver
 *
 * Broadcast intent Receiver class for network
 * connectivity change receiver
 *
 */
public class NetworkBroadcastReceiver extends BroadcastReceiver{

    protected ArrayList<NetworkState> listeners = new ArrayList<NetworkState>();
    protected Boolean connected = null;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Broadcasts without extras are dropped, leaving the flag and the listeners untouched.
        if (intent == null || intent.getExtras() == null)
            return;

        // Across the four branches, connected takes the value of NetworkOperation.isConnected for
        // either airplane-mode setting. The setting is read with a default of 0.
        if( NetworkOperation.isConnected(context) && Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 0){
            connected = true;
        }
        else
        if( NetworkOperation.isConnected(context) && Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0){
            connected = true;
        }
        else
        if(!NetworkOperation.isConnected(context) && Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0){
            connected = false;
        }
        else{
            connected = false;
        }

        notifyNetworkStateToAllListeners();

    }

    public void notifyNetworkStateToAllListeners(){
        for(NetworkState listener : listeners){
            notifyState(listener);
        }
    }

    public void notifyState(NetworkState listener){
        // A null listener, or a flag not yet set by any broadcast, produces no callback.
        if(listener!=null && this.connected != null)
        {
            if(connected){
                listener.networkConnected();
            }else
            {
                listener.networkNotConnected();
            }
        }
    }

    public void registerListener(NetworkState listener){
        // Duplicates are allowed, so a listener added twice gets two callbacks per broadcast; each
        // unregisterListener call removes one occurrence.
        listeners.add(listener);
        notifyState(listener);
    }
    public void unregisterListener(NetworkState listener){
        listeners.remove(listener);
    }
}
