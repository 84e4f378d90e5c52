/*
 * Shows a live camera preview for aiming at a satellite, overlaying the target name, longitude,
 * azimuth and elevation from the launching intent next to the device's current orientation.
 * Accelerometer and magnetometer readings go to a SensorCallback; SensorDataEvent objects then
 * arrive through EventBus in onEventMainThread, which refreshes the readouts and swaps the preview
 * for a compass view when the second orientation value passes 60. The capture button takes a
 * picture, and ImageCaptureCallback rotates it, snapshots the whole screen, watermarks it, saves
 * it and returns the path with result code 1. onPause releases the camera and sensors and onResume
 * reopens them, using null fields to tell whether each is held.
 */
package com.raltavia.oasis.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.raltavia.corelogics.SatellitePositionLogics;
import com.raltavia.oasis.R;
import com.raltavia.oasis.losdata.PreferenceManager;
import com.raltavia.oasis.losdata.ProgressIndicator;
import com.raltavia.oasis.losdata.SensorCallback;
import com.raltavia.oasis.losdata.SensorDataEvent;
import com.raltavia.oasis.losdata.ShutterSoundCallback;
import com.raltavia.oasis.model.outbound.pojo.workflow.LosData;
import com.raltavia.oasis.repository.ConfigRepository;
import com.raltavia.oasis.repository.LoginRepository;
import com.raltavia.oasis.utilities.PhotoUtility;
import com.raltavia.oasis.utilities.helper.DateHelper;
import com.raltavia.oasis.utilities.helper.FileUtil;
import com.raltavia.oasis.utilities.pojo.GpsAet;
import com.raltavia.oasis.view.custom.CompassView;
import com.raltavia.oasis.view.custom.CrossHairView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LOSCamActivity extends LocalizationActivity {

    /**
     * Runs the delayed orientation updates on the main thread; onPause clears every pending post
     * so none touch the views after the activity pauses.
     */
    final Handler handler = new Handler();
    private PreferenceManager preferenceManager;
    private Camera mCamera;
    private CameraPreview mPreview;
    /**
     * Rotation in degrees applied to each captured bitmap; public and static, so one value is
     * shared by all instances of this activity.
     */
    public static int mRotation = 90;
    private LOSFragment losFragment;
    private CompassView mCompassView;
    private SensorCallback mSensor;
    private SensorManager mSensorManager;
    private Sensor mSensorAccelerometer;
    private Sensor mSensorMagnetometer;
    private CrossHairView mCrossHairView;
    /**
     * True while the compass view is shown and its EventBus listener is registered; set and
     * cleared in onEventMainThread and cleared again in onPause.
     */
    private boolean mShowCompass;
    private TextView current_elevation;
    private TextView current_azimuth;
    private ImageButton los_image_capture;
    ImageView mCapturedImageView;
    FrameLayout mCaptureFlash;
    FrameLayout mSurfaceView;
    RelativeLayout mCameraOverlay;
    FrameLayout mLayoutRoot;
    FrameLayout mCapturedImageContainer;


    /**
     * Builds the PreferenceManager with the application context on first call and returns the same
     * instance afterward.
     */
    private PreferenceManager getPreferenceManager() {
        if (preferenceManager == null) {
            preferenceManager = new PreferenceManager(getApplicationContext());
        }
        return preferenceManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_los_camera_view);
        // Create an instance of Camera
        mCamera = getCameraInstance();

        // With no camera the rest of onCreate is skipped, so the view fields and sensors stay null
        // while the activity finishes.
        if (mCamera == null) {

            Toast.makeText(getApplicationContext(), R.string.los_camera_camera_not_available, Toast.LENGTH_LONG).show();
            finish();

        } else {
            // Create our Preview view and set it as the content of our activity.
            mPreview = new CameraPreview(this, mCamera);

            mSurfaceView = (FrameLayout) findViewById(R.id.layout_surfaceview);
            mSurfaceView.addView(mPreview);
            // Reads latitude, longitude and satellite longitude from the OasisLite preferences; a
            // stored value that is not numeric makes the parse throw here.
            getSatAzElTi();
            mCaptureFlash = (FrameLayout) findViewById(R.id.layout_capture_flash);
            mLayoutRoot = (FrameLayout) findViewById(R.id.layout_los_root);
            mCapturedImageContainer = (FrameLayout) findViewById(R.id.layout_captured_image_container);
            mCapturedImageView = (ImageView) findViewById(R.id.imageView_captured_image);
            Intent intent = getIntent();
            String sat_name = intent.getStringExtra(LosData.INTENT_EXTRA_SAT_NAME);

            TextView satellite_name = (TextView) findViewById(R.id.textView_value_satname_camera);
            satellite_name.setText(sat_name);

            final String sat_loc = intent.getStringExtra(LosData.INTENT_EXTRA_SAT_LOC);

            TextView satellite_longitude = (TextView) findViewById(R.id.textView_value_satLongitude);
            satellite_longitude.setText(sat_loc);


            float azimuth_cam = intent.getFloatExtra(LosData.INTENT_EXTRA_AZIMUTH, 0);

            TextView azimuth = (TextView) findViewById(R.id.textView_value_azimuth_camera);
            // Math.round on a float yields an int, so a target azimuth of 123.6 shows as "124".
            azimuth.setText(Integer.toString(Math.round(azimuth_cam)));

            float elevation_cam = intent.getFloatExtra(LosData.INTENT_EXTRA_ELEVATION, 0);

            TextView elevation = (TextView) findViewById(R.id.textView_value_elevation_camera);
            elevation.setText(Integer.toString(Math.round(elevation_cam)));


            los_image_capture = (ImageButton) findViewById(R.id.imageButton_los_image_capture);
            los_image_capture.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            captureLOSImage(view);
                        }
                    }
            );
            current_azimuth = (TextView) findViewById(R.id.textView_value_current_azimuth);
            current_elevation = (TextView) findViewById(R.id.textView_value_current_elevation);
            mCameraOverlay = (RelativeLayout) findViewById(R.id.layout_camera_overlay);
            // The crosshair is given the target angles so it can compare them with the live
            // orientation it receives from EventBus.
            mCrossHairView = new CrossHairView(this, azimuth_cam, elevation_cam);
            RelativeLayout parent_crosshair = (RelativeLayout) findViewById(R.id.layout_overlay_crosshair);
            parent_crosshair.addView(mCrossHairView);
            mCompassView = (CompassView) findViewById(R.id.layout_compass_view);
            mCompassView.setSatelliteLoc(azimuth_cam);
            // Initialize the sensors event.
            initSensors();
            startSensorsData();
        }
    }

    /**
     * getDefaultSensor returns null on a device that lacks that sensor type.
     */
    private void initSensors() {
        mSensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        mSensor = new SensorCallback();
        mSensorAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorMagnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }


    /**
     * Registers this activity and the crosshair with EventBus before the sensor listeners start,
     * so the first SensorDataEvent already has receivers.
     */
    private void startSensorsData() {
        onStartEventBus();
        mCrossHairView.onStartEventBusListener();
        mSensorManager.registerListener(mSensor, mSensorAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        mSensorManager.registerListener(mSensor, mSensorMagnetometer, SensorManager.SENSOR_DELAY_NORMAL);

    }


    /**
     * Nulling mSensorManager is the flag onPause and onResume test; after onBackPressed has run
     * this, the guard in onPause keeps it from running a second time.
     */
    private void stopSensorsData() {
        mSensorManager.unregisterListener(mSensor, mSensorAccelerometer);
        mSensorManager.unregisterListener(mSensor, mSensorMagnetometer);
        mSensorAccelerometer = null;
        mSensorMagnetometer = null;
        mSensorManager = null;
        mCrossHairView.onStopEventBusListener();
        onStopEventBus();


    }

    //Showing the compass view and will hide the all views on elevation greater than 60
    public void toggleCompassView() {
        // While the compass shows, the preview, capture button and crosshair are hidden, so no
        // picture can be taken in compass mode.
        if (mShowCompass) {
            mCompassView.setVisibility(View.VISIBLE);
            mSurfaceView.setVisibility(View.INVISIBLE);
            los_image_capture.setVisibility(View.INVISIBLE);
            mCrossHairView.setVisibility(View.INVISIBLE);
        } else {
            mCompassView.setVisibility(View.INVISIBLE);
            mSurfaceView.setVisibility(View.VISIBLE);
            los_image_capture.setVisibility(View.VISIBLE);
            mCrossHairView.setVisibility(View.VISIBLE);
        }
    }

    public void onStartEventBus() {
        // greenrobot EventBus finds onEventMainThread by its name and delivers to it on the main
        // thread; each register must be paired with onStopEventBus.
        EventBus.getDefault().register(this);
    }

    public void onStopEventBus() {
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(final SensorDataEvent event) {
        final int DELAY_MILLISECONDS = 400;

        // Each event schedules a new Runnable 400 ms later, so the readouts lag the sensors by
        // that delay.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Maps a negative azimuth into 0 to 360; for example -30 becomes 330.
                float azimuth_current = (float) (event.orientationValues[0]);

                if (azimuth_current < 0) {
                    azimuth_current += 360;
                }
                current_azimuth.setText(NumberFormat.getInstance().format(azimuth_current));
                // The second orientation value is shown negated, so 45 appears as -45.
                current_elevation.setText(NumberFormat.getInstance().format(-event.orientationValues[1]));

                // The mShowCompass checks start the compass listener only on the switch into
                // compass mode and stop it only on the switch back, not on every event.
                if (event.orientationValues[1] > 60) {
                    if (!mShowCompass) {
                        mShowCompass = true;
                        toggleCompassView();
                        mCompassView.onStartEventBusListener();
                    }
                } else if (mShowCompass) {
                    mShowCompass = false;
                    mCompassView.onStopEventBusListener();
                    toggleCompassView();
                }
                // Removes only pending posts of this same Runnable instance; runnables made for
                // other events stay queued.
                handler.removeCallbacks(this);

            }
        }, DELAY_MILLISECONDS);
    }

    public void captureLOSImage(View view) {
        // The button stays disabled until onPictureTaken enables it again, so a second takePicture
        // cannot start while one is in progress.
        los_image_capture.setEnabled(false);
        ShutterSoundCallback shutterCallback = new ShutterSoundCallback(this);
        // Camera.enableShutterSound exists only from API 17, the level just above JELLY_BEAN.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            mCamera.enableShutterSound(true);
        }
        mCamera.startPreview();
        mCamera.takePicture(shutterCallback, null,
                new ImageCaptureCallback());
        // The flash overlay stays visible until ImageCaptureCallback hides it.
        mCaptureFlash.setVisibility(View.VISIBLE);
    }

    /**
     * Missing preferences fall back to "0.0" for latitude and longitude and "0" for the satellite
     * longitude.
     */
    private GpsAet getSatAzElTi() {

        SharedPreferences sharedPreferencesgetAet = getSharedPreferences("OasisLite", MODE_PRIVATE);


        final GpsAet se = SatellitePositionLogics.gpsComputeAntennaInfo(
                Double.parseDouble(sharedPreferencesgetAet.getString("latitude", "0.0")),
                Double.parseDouble(sharedPreferencesgetAet.getString("longitude", "0.0")),
                Float.parseFloat(getSharedSatLoc()));


        return se;
    }

    private String getSharedSatLoc() {
        SharedPreferences sharedPreferencesGetSatloc = getSharedPreferences("OasisLite", MODE_PRIVATE);
        return sharedPreferencesGetSatloc.getString("satloc", "0");
    }

    /**
     * Falls back to "en_US" when no locale has been stored.
     */
    private String getSharedPrefLanguage() {
        SharedPreferences sharedPreferencesGetSatloc = getSharedPreferences("OasisLite", MODE_PRIVATE);
        return sharedPreferencesGetSatloc.getString("locale", "en_US");
    }

    /**
     * Camera.open opens the first back-facing camera and returns null when there is none; any
     * exception is swallowed and also yields null.
     */
    public Camera getCameraInstance() {
        Camera c = null;
        try {
            c = Camera.open(); // attempt to get a Camera instance
        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
        }
        return c; // returns null if camera is unavailable
    }

    /**
     * Preview is stopped and the surface callback detached before release; nulling both fields is
     * what makes onResume open a new camera.
     */
    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mPreview.getHolder().removeCallback(mPreview);
            mSurfaceView.removeView(mPreview);
            mCamera.release(); // release the camera for other applications
            mCamera = null;
            mPreview = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Both stopSensorsData and the compass unregister calls depend on the registrations that
        // onCreate or onResume made.
        super.onBackPressed();
        stopSensorsData();
        mCompassView.onStopEventBusListener();
        finish();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops every pending orientation Runnable so none runs against a paused screen.
        handler.removeCallbacksAndMessages(null);
        // Leaves compass mode so its listener is unregistered and the views are back in camera
        // mode when the activity resumes.
        if (mShowCompass) {
            mShowCompass = false;
            mCompassView.onStopEventBusListener();
            toggleCompassView();
        }
        if (mSensorManager != null) {
            stopSensorsData();
        }
        releaseCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("LOSCamActivity:onResume");

        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);

        getActionBar();

        // A new camera is opened only after onPause released the previous one. If
        // getCameraInstance returns null here, the activity finishes without a preview.
        if (mCamera == null && mPreview == null) {
            mCamera = getCameraInstance();
            if (mCamera == null) {
                Toast.makeText(getApplicationContext(), R.string.los_camera_camera_not_available, Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            mPreview = new CameraPreview(this, mCamera);

            mSurfaceView = (FrameLayout) findViewById(R.id.layout_surfaceview);
            mSurfaceView.addView(mPreview);
        }

        // Right after onCreate the manager is already set, so this is skipped and the listeners
        // are not registered twice; it runs only after stopSensorsData has cleared it.
        if (mSensorManager == null) {
            initSensors();
            startSensorsData();
        }

    }

    /**
     * Losing focus stops the preview; regaining it reattaches the surface, restarts the preview
     * and sets continuous focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            if (mCamera != null) {
                mCamera.stopPreview();
            }
        } else {
            // A null camera or preview, or a focus mode the device rejects in setParameters, ends
            // in the empty catch and leaves the preview as it was.
            try {
                mCamera.setPreviewDisplay(mPreview.getHolder());
                mCamera.startPreview();
                Camera.Parameters params = mCamera.getParameters();
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(params);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onStop() {
        // A new Volley queue is created only for the progress dialog, which is shown and dismissed
        // at once before the queue is stopped.
        RequestQueue mQueue = Volley.newRequestQueue(this);
        ProgressIndicator mProgressIndicator;
        mProgressIndicator = new ProgressIndicator(this, mQueue);
        mProgressIndicator.setProgressBar(getString(R.string.general_please_wait),
                this.getResources().getString(R.string.capturing_data));
        mProgressIndicator.showProgressBarDialog();
        mProgressIndicator.dismissProgressBar();
        mQueue.stop();

        super.onStop();

    }


    /**
     * Inner class, so it reads and updates the activity's camera, views and intent directly.
     */
    class ImageCaptureCallback implements Camera.PictureCallback {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            mCaptureFlash.setVisibility(View.INVISIBLE);
            //Stop camera
            mCamera.stopPreview();

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Integer division of picture width by the image view width; for 3264 and 1080 it
            // gives 3, which BitmapFactory rounds down to a sample size of 2.
            options.inSampleSize = mCamera.getParameters().getPictureSize().width / mCapturedImageView.getMeasuredWidth();


            // This pass only fills the bounds in options; the real decode follows with
            // inJustDecodeBounds turned off.
            BitmapFactory.decodeByteArray(data, 0, data.length, options);

            options.inJustDecodeBounds = false;
            Bitmap bitmapPicture = BitmapFactory.decodeByteArray(data, 0, data.length, options);

            Matrix matrix = new Matrix();
            // A 90 degree rotation swaps the bitmap's width and height.
            matrix.postRotate(mRotation);

            Bitmap bitmap = Bitmap.createBitmap(bitmapPicture, 0, 0, bitmapPicture.getWidth(), bitmapPicture.getHeight(), matrix, true);
            mCapturedImageView.setImageBitmap(bitmap);
            mCapturedImageContainer.setVisibility(View.VISIBLE);
            mCapturedImageView.setVisibility(View.VISIBLE);

            // The drawing cache of the root layout is a snapshot of the whole screen, so the saved
            // image holds the overlays as well as the captured photo.
            mLayoutRoot.setDrawingCacheEnabled(true);

            Bitmap captureView = mLayoutRoot.getDrawingCache();
            mCapturedImageView.setImageBitmap(captureView);

            SharedPreferences sharedPreferences = getSharedPreferences("OasisLite", MODE_PRIVATE);

            Intent getIntentForWatermark = getIntent();

            String latitude = getIntentForWatermark.getStringExtra(LosData.INTENT_EXTRA_LATITUDE);

            String longitude = getIntentForWatermark.getStringExtra(LosData.INTENT_EXTRA_LONGITUDE);

            String satelliteName = getIntentForWatermark.getStringExtra(LosData.INTENT_EXTRA_SAT_NAME);

            String orderId = getIntentForWatermark.getStringExtra(LosData.INTENT_EXTRA_ORDER_ID);

            String currentInstaller = LoginRepository.getInstance().getLastLoginUserName();
            SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy ");
            final Date now = new Date();
            sdfDate.format(now);
            Calendar calendar = Calendar.getInstance();
            Date date = calendar.getTime();

            String currentDate = DateHelper.getInstance().getDateString(date);
            String currentTime = DateHelper.getInstance().getTimeString(date);

            // Milliseconds within the current second, not zero-padded: 123 stays "123" but 7
            // becomes "7".
            long millis1 = date.getTime() % 1000;

            // Insert the milliseconds between the clock time and the suffix after the first space
            currentTime = currentTime.substring(0, currentTime.indexOf(" ")) + ":" + millis1 + currentTime.substring(currentTime.indexOf(" "));
            // For a time string "10:15:30 AM" and 123 ms this gives "<date>, 10:15:30:123 AM"; a
            // time string with no space would make substring throw.
            currentTime = currentDate + ", " + currentTime;

            String timestampLosTime = ConfigRepository.getInstance().getConfigMessage().POSTSIGN_MSG;
            long timestamp = System.currentTimeMillis();

            // Lines drawn on the image: the site survey label, latitude, longitude, order id, then
            // installer, time and satellite name; a missing extra is written as "null".
            Bitmap watermarkImg = PhotoUtility.watermarkImage(captureView, new String[]{getResources().getString(R.string.site_survey), ""+latitude, ""+longitude, ""+orderId, "" + currentInstaller + ", " + currentTime + ", " + satelliteName});

            // The file at the previously stored gallery path is deleted before the new image is
            // saved.
            if (sharedPreferences.getString("GalleryImageKey", null) != null) {
                File localFile = new File(sharedPreferences.getString("GalleryImageKey", null));
                if (localFile.exists()) {
                    localFile.delete();
                }
            }

            FileUtil.getInstance();
            // The current time in milliseconds is passed along with the bitmap, and the returned
            // path is sent back to the caller.
            String path = FileUtil.saveToInternalStorage(watermarkImg, getApplicationContext(), timestamp);

            Toast.makeText(getApplicationContext(), getResources().getString(R.string.photo_save_local), Toast.LENGTH_LONG).show();

            // Restarts the preview, hides the captured image and enables the button again, so
            // another picture can be taken.
            mCamera.startPreview();
            mCapturedImageView.setVisibility(View.INVISIBLE);
            mCapturedImageContainer.setVisibility(View.INVISIBLE);
            los_image_capture.setEnabled(true);


            Intent intent = getIntent();
            intent.putExtra("imagePath", path);

            // Returns result code 1 with the image path added as the "imagePath" extra on the
            // activity's own intent.
            setResult(1, intent);
        }
    }
}
