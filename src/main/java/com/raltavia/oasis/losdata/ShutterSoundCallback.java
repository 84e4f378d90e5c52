package com.raltavia.oasis.losdata;

import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;

/**
 * Shutter callback of the line-of-sight cameras: plays a click through the device's sound effects
 * at the moment the picture is taken.
 */
public class ShutterSoundCallback implements Camera.ShutterCallback {

    /**
     * Kept for each shutter event so the audio service is looked up at the moment of capture.
     */
    private final Context mContext;

    public ShutterSoundCallback(Context context) {
        mContext = context;
    }

    @Override
    public void onShutter() {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // The audio service can be missing; the picture is then taken without a click.
        if (audioManager != null) {
            audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
        }
    }
}
