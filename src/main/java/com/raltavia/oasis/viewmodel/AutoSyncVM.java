package com.raltavia.oasis.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.os.Handler;
import android.os.Message;

import com.example.android.SingleLiveEvent;
import com.raltavia.oasis.repository.ConfigRepository;
import com.raltavia.oasis.utilities.helper.FormatUtil;

public class AutoSyncVM extends AndroidViewModel {

    public static final int EVENT_AUTO_SYNC = 2000;

    /**
     * Message code used for scheduling; cancelling removes every pending message regardless of
     * code.
     */
    private static final int AUTO_SYNC = 1000;
    private static final int AUTO_SYNC_INTERVAL = 60000;
    private static final int DEFAULT_AUTO_SYNC_INTERVAL = -1;

    /**
     * Handler that fires the auto sync event when the delay scheduled by {@link #scheduleNextAutoSync()} has passed
     */
    private Handler mAutoSyncHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            System.out.println("here in VM autosync handler");
            // setValue must run on the main thread, which holds when the handler uses the main
            // looper.
            mAutoSyncEvent.setValue(EVENT_AUTO_SYNC);
            // One event per scheduled message; the handler does not reschedule, so the caller must
            // call scheduleNextAutoSync again.
            return false;
        }
    });
    private SingleLiveEvent<Integer> mAutoSyncEvent = new SingleLiveEvent<>();

    public AutoSyncVM(Application application) {
        super(application);
    }

    public LiveData<Integer> getAutoSyncSchduleEvent() {
        return mAutoSyncEvent;
    }

    /**
     * The viewModel is being cleared, so we have to cancel auto-sync if any.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        cancelAutoSyncIfAny();
    }

    public void cancelAutoSyncIfAny() {
        // Cancel any previous auto Sync event scheduled
        mAutoSyncHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Picks the auto sync time interval from the user config and schedules the next autoSync
     */
    public void scheduleNextAutoSync() {
        int autoSyncTime = DEFAULT_AUTO_SYNC_INTERVAL;
        String autoSyncTimeString = ConfigRepository.getInstance().getUserConfigScreenValue("SYNC_INTERVAL_DOWN");
        autoSyncTime = FormatUtil.parseInt(autoSyncTimeString, -1);
        // A missing or unparsable config value gives -1 and nothing is scheduled, as does a
        // configured -1.
        if (autoSyncTime == DEFAULT_AUTO_SYNC_INTERVAL) {
            // rather than falling back to default, we just discard the request
            return;
        }
        // time interval configured by user is in Minutes. Convert it to milliseconds.
        autoSyncTime = Integer.parseInt(autoSyncTimeString) * AUTO_SYNC_INTERVAL;
        // Earlier pending messages are not removed, so repeated calls can queue several syncs.
        mAutoSyncHandler.sendEmptyMessageDelayed(AUTO_SYNC, autoSyncTime);
    }
}
