/*
 * Shows a live camera preview next to the satellite azimuth and elevation computed from the stored
 * latitude, longitude and satellite location, and overlays a crosshair plus the device's own
 * azimuth and elevation taken from the accelerometer and magnetometer. Sensor readings arrive as
 * SensorDataEvent on the default EventBus, and each one updates the readouts 400 ms later; when
 * pitch passes 60 the preview is swapped for a compass. The capture button takes a picture, shows
 * it rotated, snapshots the root layout, watermarks it with the time and the coordinates in
 * degrees and decimal minutes, and saves it locally after deleting the file stored under
 * "GalleryImageKey". onPause releases the camera and onResume reopens it, while sensors and bus
 * registrations are stopped on back press or on destroy.
 */
package com.raltavia.screens;

import android.app.Activity;
import android.content.Context;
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

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.raltavia.oasis.losdata.PhotoUtility;
import com.raltavia.oasis.losdata.ShutterSoundCallback;
import com.raltavia.oasis.view.CameraPreview;
import com.raltavia.corelogics.AppUtil.AppUtility;
import com.raltavia.corelogics.FileUtilities;
import com.raltavia.corelogics.GPSAET;
import com.raltavia.corelogics.PreferenceManager;
import com.raltavia.corelogics.ProgressIndicator;
import com.raltavia.corelogics.SatellitePositionLogics;
import com.raltavia.oasis.losdata.SensorDataEvent;
import com.raltavia.customviews.CompassView;
import com.raltavia.customviews.CrossHairView;
import com.raltavia.oasislite.R;
import com.raltavia.sensor.SensorCallback;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class LOSCameraActivity extends Activity {

	private Camera mCamera;

	private CameraPreview mPreview;

	RelativeLayout mCameraOverlay;

	FrameLayout mLayoutRoot;

	FrameLayout mSurfaceView;

	FrameLayout mCapturedImageContainer;

	ImageView mCapturedImageView;

	FrameLayout mCaptureFlash;

	private ImageButton los_image_capture;

	private TextView current_azimuth, current_elevation;

	private PreferenceManager preferenceManager;

	private CrossHairView mCrossHairView;
	
	private SensorCallback mSensor;

	private SensorManager mSensorManager;

	private Sensor mSensorAccelerometer, mSensorMagnetometer;
	
	private CompassView mCompassView;
	
	/**
	 * True while the compass replaces the preview; toggleCompassView only reads it, so callers
	 * must set it first.
	 */
	private boolean mShowCompass;
	
	private Locale mlocale;
	
	/**
	 * Placeholders used until decimalToDMS first runs; their widths match the "00", "000" and
	 * "00.000" patterns that decimalToDMS formats with.
	 */
	public static final String DEFAULT_LAT_DD = "00";
	public static final String DEFAULT_LON_DD = "000";
	private String mLat_dd = DEFAULT_LAT_DD;
	public static final String DEFAULT_MM = "00.000";
	private String mLat_mm = DEFAULT_MM;
	private String mLat_direction = "N";
	private String mLon_dd = DEFAULT_LON_DD;
	private String mLon_mm = DEFAULT_MM;
	private String mLon_direction = "E";
	
	public static final String DEGREE = "° ";
	public static final String MINUTE = "' ";
	public static final String SOUTH = "S";
	public static final String NORTH = "N";
	public static final String EAST = "E";
	public static final String WEST = "W";
	
	/**
	 * Created during construction on the main thread, so the delayed runnables posted from
	 * onEventMainThread also run on the main thread and may touch views.
	 */
	final Handler handler = new Handler();

	@Override
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AppUtility.setAppLocale(LOSCameraActivity.this);
		setContentView(R.layout.activity_loscamera);

		// Create an instance of Camera
		mCamera = getCameraInstance();

		// When no camera opens, the activity finishes and the rest of setup is skipped, so the
		// sensors are never registered and mSensorManager stays null, which onDestroy checks.
		if (mCamera == null) {
			Toast.makeText(getApplicationContext(), R.string.los_camera_camera_not_available, Toast.LENGTH_LONG).show();
			finish();
		} else {
			
			mPreview = new CameraPreview(LOSCameraActivity.this, mCamera);
			mSurfaceView = (FrameLayout) findViewById(R.id.layout_surfaceview);
			mSurfaceView.addView(mPreview);

			// Compute real parameters
			GPSAET computedSatellitePosition = getSatAzElTi();

			mCaptureFlash = (FrameLayout) findViewById(R.id.layout_capture_flash);
			mLayoutRoot = (FrameLayout) findViewById(R.id.layout_los_root);
			mCapturedImageContainer = (FrameLayout) findViewById(R.id.layout_captured_image_container);
			mCapturedImageView = (ImageView) findViewById(R.id.imageView_captured_image);

			String satelliteName = getPreferenceManager().getSatName();

			TextView satName = (TextView) findViewById(R.id.textView_value_satname_camera);
			satName.setText(satelliteName);

			Float satelliteLoc = getPreferenceManager().getSatlocation();

			TextView satelliteLocation = (TextView) findViewById(R.id.textView_value_satLongitude);
			// NumberFormat.getInstance uses the default locale, so separators follow the locale
			// set by setAppLocale above.
			satelliteLocation.setText(NumberFormat.getInstance().format(satelliteLoc.floatValue()));

			TextView satAzimuth = (TextView) findViewById(R.id.textView_value_azimuth_camera);
			satAzimuth.setText(NumberFormat.getInstance().format(computedSatellitePosition.azimuthMagDec));

			TextView satElevation = (TextView) findViewById(R.id.textView_value_elevation_camera);
			satElevation.setText(NumberFormat.getInstance().format(computedSatellitePosition.elevation));

			los_image_capture = (ImageButton) findViewById(R.id.imageButton_los_image_capture);

			current_azimuth = (TextView) findViewById(R.id.textView_value_current_azimuth);
			current_elevation = (TextView) findViewById(R.id.textView_value_current_elevation);
		
			mCameraOverlay = (RelativeLayout) findViewById(R.id.layout_camera_overlay);
			
			mCrossHairView = new CrossHairView(this, computedSatellitePosition.azimuthMagDec,
					computedSatellitePosition.elevation);
			
			RelativeLayout crossHairOverlay = (RelativeLayout) findViewById(R.id.layout_overlay_crosshair);

			crossHairOverlay.addView(mCrossHairView);

			mCompassView = (CompassView) findViewById(R.id.layout_compass_view);
			mCompassView.setSatelliteLoc(computedSatellitePosition.azimuthMagDec);

			// initSensors must run first because startSensorsData registers listeners on the
			// manager and sensors it fills in.
			initSensors();
			startSensorsData();
		}
	}

	/**
	 * Created lazily with the application context, so it does not hold on to this activity.
	 */
	private PreferenceManager getPreferenceManager() {
		if (preferenceManager == null)
			preferenceManager = new PreferenceManager(getApplicationContext());
		return preferenceManager;
	}
	
	private void initSensors() {
		mSensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
		mSensor = new SensorCallback();
		mSensorAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mSensorMagnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
	}
	
	/**
	 * Registers this activity and the crosshair on the EventBus, then attaches one SensorCallback
	 * instance to both sensors at the normal delay rate.
	 */
	private void startSensorsData() {
		onStartEventBus();
		mCrossHairView.onStartEventBusListener();		
		mSensorManager.registerListener(mSensor, mSensorAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		mSensorManager.registerListener(mSensor, mSensorMagnetometer, SensorManager.SENSOR_DELAY_NORMAL);		
	}
	
	/**
	 * Reverses startSensorsData and nulls mSensorManager, which onDestroy treats as the marker
	 * that the sensors are already stopped, so a back press followed by destroy stops them only
	 * once.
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
	
	/**
	 * Shows either the compass alone or the preview with the capture button and crosshair;
	 * INVISIBLE keeps each view's layout space so nothing shifts when switching.
	 */
	public void toggleCompassView() {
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
        EventBus.getDefault().register(this);
    }

	public void onStopEventBus() {
        EventBus.getDefault().unregister(this);
    }

	/**
	 * EventBus delivers this on the main thread by its method name; each event schedules its own
	 * runnable 400 ms ahead, so the readouts lag the sensors by that delay.
	 */
	public void onEventMainThread(final SensorDataEvent event) {
		
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A negative azimuth is wrapped into 0..360, for example -30 becomes 330; the
				// elevation is shown with its sign flipped, so a pitch of -20 reads as 20.
				float azimuth = event.orientationValues[0];
				if (azimuth < 0.0f)
					azimuth += 360.0f;
	
				current_azimuth.setText(NumberFormat.getInstance().format(azimuth));
				current_elevation.setText(NumberFormat.getInstance().format(-event.orientationValues[1]));
				// Switch to the compass when the device is tilted past 60 degrees
				if (event.orientationValues[1] > 60) {
					if (!mShowCompass) {
						mShowCompass  = true;
						toggleCompassView();
						mCompassView.onStartEventBusListener();
					}
				} else if (mShowCompass) {
					mShowCompass  = false;
					mCompassView.onStopEventBusListener();
					toggleCompassView();
				}
				handler.removeCallbacks(this);
			}
		}, 400);
	}

	/**
	 * The button stays disabled until onPictureTaken finishes, so a second takePicture cannot
	 * start mid-capture; the flash overlay stays visible until the callback hides it.
	 */
	public void captureLOSImage(View view) {
		los_image_capture.setEnabled(false);
		ShutterSoundCallback shutterCallback = new ShutterSoundCallback(LOSCameraActivity.this);
		// enableShutterSound only exists from API 17, hence the SDK check.
		if (Build.VERSION.SDK_INT > 16)
			mCamera.enableShutterSound(true);
		mCamera.startPreview();
		mCamera.takePicture(shutterCallback, null, new ImageCaptureCallback());
		mCaptureFlash.setVisibility(View.VISIBLE);
	}

	/**
	 * Runs after the JPEG is ready: it decodes a downsampled bitmap, shows it rotated, snapshots
	 * the root layout, watermarks and saves that snapshot, then restores the preview and the
	 * button.
	 */
	class ImageCaptureCallback implements Camera.PictureCallback {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {

			mCaptureFlash.setVisibility(View.INVISIBLE);

			mCamera.stopPreview();

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// The sample size is the picture width divided by the image view width using integer
			// division, for example 3264 / 1080 gives 3; the first decode with inJustDecodeBounds
			// only reads sizes and returns no bitmap.
			options.inSampleSize = mCamera.getParameters().getPictureSize().width
					/ mCapturedImageView.getMeasuredWidth();
			BitmapFactory.decodeByteArray(data, 0, data.length, options);

			options.inJustDecodeBounds = false;

			Bitmap surfaceImageBitmap = null;

			surfaceImageBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);

			Matrix matrix = new Matrix();
			// The decoded frame is rotated 90 degrees clockwise before display.
			matrix.postRotate(90);
			Bitmap rotatedSurfaceImageBitmap = Bitmap.createBitmap(surfaceImageBitmap, 0, 0,
					surfaceImageBitmap.getWidth(), surfaceImageBitmap.getHeight(), matrix, true);

			mCapturedImageView.setImageBitmap(rotatedSurfaceImageBitmap);
			mCapturedImageContainer.setVisibility(View.VISIBLE);
			mCapturedImageView.setVisibility(View.VISIBLE);

			// The saved photo comes from the root layout's drawing cache, not from the raw camera
			// bitmap, so the overlays and readouts on screen become part of the image.
			mLayoutRoot.setDrawingCacheEnabled(true);
			Bitmap layoutImageBitmap = mLayoutRoot.getDrawingCache();

			mCapturedImageView.setImageBitmap(layoutImageBitmap);
			String latitude = "";
			String longitude = "";

			SharedPreferences settings = getSharedPreferences("OasisLite", 0);
			String latitudeString = settings.getString("latitude", "0.0");
			String longitudeString = settings.getString("longitude", "0.0");
			// With the default "0.0" strings, the watermark reads "00° 00.000' N" and "000°
			// 00.000' E".
			double lat = Double.parseDouble(latitudeString);
			double lon = Double.parseDouble(longitudeString);

				// decimalToDMS writes its result into the mLat and mLon fields, so it must run
				// before the strings below are built from them.
				decimalToDMS(lat, true);
				decimalToDMS(lon, false);

				latitude = mLat_dd + DEGREE + mLat_mm + MINUTE + mLat_direction;
				longitude = mLon_dd + DEGREE + mLon_mm + MINUTE + mLon_direction;
		

			String[] metaDataTexts = { "" + latitude, "" + longitude, "Line of Sight" };
			long timeInMillis = System.currentTimeMillis();

			Bitmap watermarkBitmap = PhotoUtility.watermarkImage(layoutImageBitmap, timeInMillis, metaDataTexts);
			 File file_path;
			 
			 String latestPhotoPathFromGallery = settings.getString("GalleryImageKey",null);
				
				
				// The earlier saved photo is deleted before the new one is written, so only the
				// latest capture stays on disk under this key.
				if(latestPhotoPathFromGallery!=null){
					file_path = new File(settings.getString("GalleryImageKey",null));
				if(file_path.exists())
				{
					file_path.delete();
				}
				
				}
			
			String filePath = FileUtilities.saveToApplicationLocal(watermarkBitmap, getApplicationContext(),
					timeInMillis);
			
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("GalleryImageKey",  filePath);
			// commit writes synchronously, so the new path is stored before the toast appears.
			editor.commit();

			Toast.makeText(getApplicationContext(), getResources().getString(R.string.photo_save_local), Toast.LENGTH_LONG).show();

			// Restarts the preview stopped at the top of the callback and re-enables capture.
			mCamera.startPreview();
			mCapturedImageView.setVisibility(View.INVISIBLE);
			mCapturedImageContainer.setVisibility(View.INVISIBLE);
			los_image_capture.setEnabled(true);
		}
	}

	/**
	 * A missing satloc defaults to "0", and missing coordinates default to 0.0, before
	 * gpsComputeAntennaInfo computes the antenna pointing.
	 */
	private GPSAET getSatAzElTi() {

		SharedPreferences settings = getSharedPreferences("OasisLite", 0);
		String latitudeString = settings.getString("latitude", "0.0");
		String longitudeString = settings.getString("longitude", "0.0");

		double lat = Double.parseDouble(latitudeString);
		double lon = Double.parseDouble(longitudeString);

		String loc = getSharedSatLoc();

		float location = Float.parseFloat(loc);
		GPSAET gpsaet = SatellitePositionLogics.gpsComputeAntennaInfo(lat, lon, location);

		

		return gpsaet;
	}

	private String getSharedSatLoc() {
		SharedPreferences settings = getSharedPreferences("OasisLite", 0);
		String satellitelocation = settings.getString("satloc", "0");

		return satellitelocation;
	}
	
	private String getSharedPrefLanguage() {
		SharedPreferences settings = getSharedPreferences("OasisLite", 0);
		String appLanguage = settings.getString("locale", "en_US");
		
		return appLanguage;
	}

	/**
	 * Camera.open opens the first back-facing camera; any exception is swallowed, so callers must
	 * check for null.
	 */
	public Camera getCameraInstance() {
		Camera c = null;
		try {
			c = Camera.open();
		} catch (Exception e) {
		}
		return c;
	}

	/**
	 * Nulling both mCamera and mPreview is what makes onResume create them again.
	 */
	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mPreview.getHolder().removeCallback(mPreview);
			mSurfaceView.removeView(mPreview);
			mCamera.release();
			mCamera = null;
			mPreview = null;
		}
	}

	/**
	 * Stopping the sensors here nulls mSensorManager, so onDestroy skips a second stop.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		stopSensorsData();
		mCompassView.onStopEventBusListener();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}
	
	/**
	 * Releasing here lets other apps use the camera while this activity is in the background.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		releaseCamera();
	}

	@Override
	protected void onDestroy() {
		if (mSensorManager != null) {
			stopSensorsData();
			mCompassView.onStopEventBusListener();
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();

		System.out.println("LOSCameraActivity:onResume");

		getWindow().getDecorView()
				.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

		getActionBar().hide();

		// Both are null only after releaseCamera, so the first onResume after onCreate keeps the
		// camera opened there.
		if (mCamera == null && mPreview == null) {
			mCamera = getCameraInstance();
			if (mCamera == null) {
				Toast.makeText(getApplicationContext(), R.string.los_camera_camera_not_available, Toast.LENGTH_LONG).show();
				finish();
			} else {
				mPreview = new CameraPreview(LOSCameraActivity.this, mCamera);

				mSurfaceView = (FrameLayout) findViewById(R.id.layout_surfaceview);
				mSurfaceView.addView(mPreview);
			}
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Losing focus stops the preview; regaining it reattaches the holder and restarts it,
		// ignoring any exception, including one from a camera that is null.
		if (!hasFocus) {

			if (mCamera != null) {
				mCamera.stopPreview();
			}
		} else {
			try {
				mCamera.setPreviewDisplay(mPreview.getHolder());
				mCamera.startPreview();
			} catch (Exception e) {
			}
		}

	}
	
	@Override
	protected void onStop() {

		// A request queue is built only for the progress dialog, which is shown, dismissed at
		// once, and followed by stopping the queue.
		RequestQueue mQueue = Volley.newRequestQueue(this);
		ProgressIndicator progressbar = new ProgressIndicator(this, mQueue);
		progressbar.setProgressBar(getString(R.string.general_please_wait),
				getResources().getString(R.string.capturing_data));
		progressbar.showProgressBarDialog();
		progressbar.dismissProgressBar();
		mQueue.stop();

		super.onStop();
	}
	
	/**
	 * Splits a decimal coordinate into whole degrees and decimal minutes, not seconds; for example
	 * -33.8568 as latitude gives "33", "51.408", "S", and 151.2153 as longitude gives "151",
	 * "12.918", "E". Zero counts as north or east.
	 */
	public void decimalToDMS(double coord, boolean isLat) {
		
		int heading;
	   
	    double absCoord = Math.abs(coord);
	   
	    if (coord < 0) {
	    	heading = 0;
	    } else {
	    	heading = 1;
	    }
	    
	    double mod = (absCoord % 1);
	    double deg = absCoord - mod;
	    mod = mod * 60;

	    String direction;
	    
	    if (isLat) {
	    	if (heading == 0) {
	    		direction = SOUTH;
	    	} else {
	    		direction = NORTH;
	    	}	    	
	    } else {
	    	if (heading == 0) {
	    		direction = WEST;
	    	} else {
	    		direction = EAST;
	    	}
	    }
	    	    
	    if (isLat) {
	    	mLat_dd = new DecimalFormat("00").format((int) deg);
	    	// Minutes are rounded half-even to three places and padded, so 5.5 becomes "05.500";
	    	// DecimalFormat uses the default locale, which may print a comma as the decimal
	    	// separator.
	    	mLat_mm = new DecimalFormat("00.000").format(new BigDecimal(mod).setScale(3, RoundingMode.HALF_EVEN));
	    	mLat_direction = direction;
	    } else {
	    	mLon_dd = new DecimalFormat("000").format((int) deg);
	    	mLon_mm = new DecimalFormat("00.000").format(new BigDecimal(mod).setScale(3, RoundingMode.HALF_EVEN));
	    	mLon_direction = direction;
	    }
	}
}
