package com.raltavia.oasis.view;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import timber.log.Timber;

/**
 * Surface that shows the live picture of the camera it is given; the activity that owns the camera
 * opens and releases it, this view only starts and stops the preview with its surface.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private final Camera mCamera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        mCamera = camera;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The surface changed size or format: the preview is restarted on it.
        if (holder.getSurface() == null) {
            return;
        }
        try {
            mCamera.stopPreview();
        } catch (Exception e) {
            // The preview was not running.
        }
        startPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The owning activity stops the preview and releases the camera.
    }

    /**
     * The camera may be null when it could not be opened; the preview then stays empty.
     */
    private void startPreview(SurfaceHolder holder) {
        try {
            // The line-of-sight screens are portrait; the captured frames are turned by the same 90.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (Exception e) {
            Timber.d("Camera preview not started: " + e.getMessage());
        }
    }
}
