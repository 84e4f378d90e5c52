package com.raltavia.oasis.utilities.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * Count-down on the main thread, like the platform's CountDownTimer: onTick every interval with
 * the time left, onFinish at the end. cancel() also holds when called from onTick, and start()
 * may be called again from onFinish to repeat the count.
 */
public abstract class MyCountDownTimer {

    private static final int MSG = 1;

    private final long mMillisInFuture;
    private final long mCountdownInterval;
    private long mStopTimeInFuture;
    private boolean mCancelled = false;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Takes the same lock as cancel() and start(), so a cancel from another thread cannot
            // land in the middle of a tick.
            synchronized (MyCountDownTimer.this) {
                if (mCancelled)
                    return;
                long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    // No further message is queued, so the count ends here unless onFinish calls
                    // start() again.
                    onFinish();
                    return;
                }
                long tickStart = SystemClock.elapsedRealtime();
                onTick(millisLeft);
                // onTick may have called cancel(). Without this check the next tick would be
                // queued after cancel's removeMessages had already run.
                if (mCancelled)
                    return;
                // Waits one interval from the tick's start, less the time onTick took, and near
                // the end only the time left. Example: interval 1000, 300 left, onTick took 50
                // gives a delay of 250.
                long delay = Math.min(millisLeft, mCountdownInterval) - (SystemClock.elapsedRealtime() - tickStart);
                // If onTick ran past the interval, the next tick fires at once.
                sendMessageDelayed(obtainMessage(MSG), Math.max(delay, 0));
            }
        }
    };

    public MyCountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public synchronized final void cancel() {
        mCancelled = true;
        mHandler.removeMessages(MSG);
    }

    public synchronized final MyCountDownTimer start() {
        mCancelled = false;
        mHandler.removeMessages(MSG);
        // A zero or negative duration calls onFinish synchronously inside start(), with no tick.
        if (mMillisInFuture <= 0) {
            onFinish();
            return this;
        }
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        // The first tick is immediate and reports the full duration.
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
