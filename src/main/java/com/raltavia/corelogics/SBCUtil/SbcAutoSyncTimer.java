/*
 * Schedules repeating SBC syncs on the process-wide SbcTimer. autoSyncSbcTimer turns an interval
 * label into milliseconds and replaces any earlier repeating task. Each tick stores the current
 * time through the registered callback and posts a message to the Handler, which runs
 * SBCOperations.getSBCMetadata on the Handler's thread, where its dialogs are created.
 */
package com.raltavia.corelogics.SBCUtil;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class SbcAutoSyncTimer {

    private Context context;
    Timer timer;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * Static, so a label matching none of the cases keeps whatever interval the last call set.
     */
    public static int interval;
    private long delay = 0;
    /**
     * Static, so a call on any instance cancels the task that another instance scheduled.
     */
    private static TimerTask syncTask;
    private SBCOperations mOperations;
    private boolean isFromHomeScreen;
    protected static final int GET_SBC_METHOD_CALL = 0;

    public SbcAutoSyncTimer(Context context) {
        this.context = context;
        mOperations = new SBCOperations(context);
    }

    /**
     * sec is the first-run delay, passed to Timer.schedule, which takes milliseconds.
     */
    public void autoSyncSbcTimer(String hours, long sec, boolean  isFromHomeScreen) {

        timer = SbcTimer.getInstance();
        this.delay = sec;
        this.isFromHomeScreen = isFromHomeScreen;

        // Labels map to 3,600,000, 21,600,000, 43,200,000 and 86,400,000 ms, and an empty label
        // also counts as one hour.
        if (hours.equalsIgnoreCase("1 hour") || hours.equalsIgnoreCase("")) {
            interval = 1000 * 60 * 60;
        } else if (hours.equalsIgnoreCase("6 hour")) {
            interval = 1000 * 60 * 60 * 6;
        } else if (hours.equalsIgnoreCase("12 hour")) {
            interval = 1000 * 60 * 60 * 12;
        } else if (hours.equalsIgnoreCase("24 hour")) {
            interval = 1000 * 60 * 60 * 24;
        }

        // The Timer is shared, so each call cancels the previous repeating task before adding one;
        // a 0 period makes schedule throw.
        if (syncTask != null) {
            syncTask.cancel();
        }
        syncTask = new TimerTask() {
            @Override
            public void run() {
                // Every tick after the first sees a delay of 0. The callback must be registered
                // before the first tick.
                SbcAutoSyncTimer.this.delay = 0;
                timerCallbackInterface.setTimerValueInSp(String.valueOf(new Date().getTime()));
                handler.sendEmptyMessage(GET_SBC_METHOD_CALL);
            }
        };
        timer.schedule(syncTask, this.delay, interval);

    }


    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object,
     * moving each tick off the Timer thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == GET_SBC_METHOD_CALL) {
                directDownloadSBCFile(isFromHomeScreen);
            }
        }
    };

    public void directDownloadSBCFile(boolean  isFromHomeScreen) {

        mOperations.setFlagForIsFromHomeScreen(isFromHomeScreen);
        mOperations.getSBCMetadata();

    }

    TimerCallbackInterface timerCallbackInterface;

    public void registerTimerCallbackInterface(TimerCallbackInterface timerCallbackInterface) {
        this.timerCallbackInterface = timerCallbackInterface;
    }

    public interface TimerCallbackInterface {
        void setTimerValueInSp(String timerValue);
    }
}
