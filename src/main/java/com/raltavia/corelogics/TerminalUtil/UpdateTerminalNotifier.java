/*
 * Drives a single status icon that shows whether the phone can reach the terminal. Each static
 * setter replaces the ImageView's drawable after clearing any running animation, while
 * testConnection instead starts the shared rotation animation. executeNetworkConnectivity starts a
 * background schedule that, while Wi-Fi is connected, shows the pinging icon, pings through
 * TerminalOperation, and then shows the connected or not-connected icon based on the result.
 * cancelExecuteNetworkConnectivity stops that schedule; the static fields keep only the one
 * started last.
 */
package com.raltavia.corelogics.TerminalUtil;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.raltavia.corelogics.AppUtil.ApplicationController;
import com.raltavia.corelogics.Interfaces.ServerCallback;
import com.raltavia.corelogics.NetworkUtil.NetworkOperation;
import com.raltavia.oasislite.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class UpdateTerminalNotifier {
    /**
     * Written by executeNetworkConnectivity and read by cancelExecuteNetworkConnectivity; each new
     * start overwrites both fields, so only the latest schedule can be reached for cancellation.
     */
    private static ScheduledFuture scheduledFutureNetworkConnectivity = null;
    private static ScheduledExecutorService scheduledExecutorServiceNetworkConnectivity = null;

    public static void terminalConnected(Context context, ImageView mConnectedToTerminal) {
        // Clearing first stops the rotation started by testConnection, which would otherwise keep
        // spinning the new static icon.
        mConnectedToTerminal.clearAnimation();
        mConnectedToTerminal.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.green_wifi_notext, null));
    }

    public static void terminalNotConnected(Context context, ImageView mConnectedToTerminal) {
        mConnectedToTerminal.clearAnimation();
        mConnectedToTerminal.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.red_wifi_notext, null));
    }

    public static void unknownNetwork(Context context, ImageView mConnectedToTerminal) {
        mConnectedToTerminal.clearAnimation();
        mConnectedToTerminal.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.red_nowifi_notext, null));
    }

    public static void airplaneMode(Context context, ImageView mConnectedToTerminal) {
        mConnectedToTerminal.clearAnimation();
        mConnectedToTerminal.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.airplane_mode_notext, null));
    }

    public static void cellularNetwork(Context context, ImageView mConnectedToTerminal) {
        mConnectedToTerminal.clearAnimation();
        mConnectedToTerminal.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.red_4g_notext, null));
    }

    public static void pingingTerminal(Context context, ImageView mConnectedToTerminal){
        mConnectedToTerminal.clearAnimation();
        mConnectedToTerminal.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.verify_terminal_connectivity, null));
    }

    /**
     * Does not clear the animation; the rotation continues until one of the other setters runs.
     */
    public static void testConnection(Context context, ImageView mConnectedToTerminal) {
        mConnectedToTerminal.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.oasisrotate, null));
        mConnectedToTerminal.startAnimation(ApplicationController.rotateAnimation);
    }

    /**
     * The delay and period are both in milliseconds. For example, 5000
     * means the first ping after 5 s and one every 5 s after that. A value of 0 or less makes
     * scheduleAtFixedRate throw IllegalArgumentException.
     */
    public static void executeNetworkConnectivity(int periodMillis, ImageView mConnectedToTerminal, Activity mActivity, TerminalOperation mTerminalOperation) {
        // A single thread runs one task at a time; at a fixed rate, a run that overruns the period
        // delays the next run instead of overlapping it.
        scheduledExecutorServiceNetworkConnectivity = Executors.newSingleThreadScheduledExecutor();
        scheduledFutureNetworkConnectivity = scheduledExecutorServiceNetworkConnectivity.scheduleAtFixedRate(
                new Runnable() {
                    public void run() {
                        //ping terminal
                        if (NetworkOperation.isWiFiConnected(mActivity.getApplicationContext())) {
                            // The task runs on the executor's thread, so every view change is
                            // posted to the UI thread.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UpdateTerminalNotifier.pingingTerminal(mActivity.getApplicationContext(), mConnectedToTerminal);
                                }
                            });
                            // The ping only queues a request, and its result arrives later through
                            // the callback. If replies are slower than the period, several pings
                            // can be in flight at once, and the icon shows whichever answer lands
                            // last.
                            mTerminalOperation.pingTerminal(new ServerCallback() {
                                @Override
                                public void successResponse(JSONObject response) {
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            terminalConnected(mActivity.getApplicationContext(), mConnectedToTerminal);
                                        }
                                    });
                                }

                                @Override
                                public void errorResponse(VolleyError error) {
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            terminalNotConnected(mActivity.getApplicationContext(), mConnectedToTerminal);
                                        }
                                    });
                                }
                            });
                        }
                    }
                }, periodMillis, periodMillis, TimeUnit.MILLISECONDS);
    }


    /**
     * Cancel any scheduled service
     */
    public static void cancelExecuteNetworkConnectivity() {
        if (scheduledFutureNetworkConnectivity != null) {
            // cancel(true) stops future runs and interrupts one in progress, but pings already
            // queued with Volley are not withdrawn, so their callbacks can still change the icon
            // afterwards.
            scheduledFutureNetworkConnectivity.cancel(true);
        }
        if (scheduledExecutorServiceNetworkConnectivity != null) {
            // shutdown stops the executor from accepting new tasks so its thread can end; the null
            // checks make calling this before any schedule has started harmless.
            scheduledExecutorServiceNetworkConnectivity.shutdown();
        }
    }

}
