/*
 * Wraps FingerprintManager authentication: startListening begins a scan only when fingerprint
 * hardware is present and at least one fingerprint is enrolled. Each system callback is logged and
 * forwarded to the Callback given at construction. stopListening cancels the current scan through
 * the stored CancellationSignal, which every successful startListening call replaces.
 */
package com.raltavia.oasis.utilities.helper;

import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.util.Log;

@TargetApi(Build.VERSION_CODES.M)
public class FingerPrintUtil extends FingerprintManager.AuthenticationCallback {

    /**
     * Set by each startListening call that passes the availability check and cleared by
     * stopListening; it stays set after an attempt ends on its own.
     */
    private CancellationSignal mCancellationSignal;

    private final Callback mCallback;
    private final FingerprintManager mFingerprintManager;

    public FingerPrintUtil(FingerprintManager fingerprintManager, Callback callback) {
        mFingerprintManager = fingerprintManager;
        mCallback = callback;
    }

    private boolean isFingerPrintAuthAvailable() {
        return mFingerprintManager.isHardwareDetected()
                && mFingerprintManager.hasEnrolledFingerprints();
    }

    public void startListening(FingerprintManager.CryptoObject cryptoObject) {
        // Returns silently when fingerprint authentication is unavailable; no Callback method
        // fires, so the caller gets no signal that scanning did not start.
        if (!isFingerPrintAuthAvailable()) {
            return;
        }
        mCancellationSignal = new CancellationSignal();
        mFingerprintManager
                .authenticate(cryptoObject, mCancellationSignal, 0 /* flags */, this, null);
    }

    public void stopListening() {
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        Log.e("Finger", errMsgId + " onAuthenticationError: " + errString);
        mCallback.onAuthenticationError(errMsgId, errString);

    }

    @Override
    public void onAuthenticationFailed() {
        Log.e("Finger", "onAuthenticationFailed");
        mCallback.onAuthenticationFailed();
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        Log.e("Finger", helpMsgId + " onAuthenticationHelp: " + helpString);
        mCallback.onAuthenticationHelp(helpMsgId, helpString);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        mCallback.onAuthenticationSucceeded();
    }

    /**
     * onAuthenticationFailed reports a finger that was not recognised while scanning continues,
     * whereas onAuthenticationError ends the attempt.
     */
    public
    interface Callback {

        void onAuthenticationFailed();

        void onAuthenticationError(int errMsgId, CharSequence errString);

        void onAuthenticationHelp(int helpMsgId, CharSequence helpString);

        void onAuthenticationSucceeded();
    }
}
