/*
 * Shows a line-of-sight step screen. On creation it asks for camera and storage permission, or
 * opens LOSCameraActivity at once. It fills labels with the saved satellite name and location plus
 * azimuth, elevation and tilt computed from the stored latitude and longitude, and previews the
 * photo whose path is stored under "GalleryImageKey". All persisted state lives in the "OasisLite"
 * shared preferences, which onStart, the save button, the next arrow and the clear-selections menu
 * item read or reset. Navigation goes through HomeScreenCheckPoints, and while the screen is
 * resumed a static scheduled executor keeps registering the connectivity receiver until onStop
 * cancels it and unregisters it.
 */
package com.raltavia.screens;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.raltavia.corelogics.AlertDialogBox;
import com.raltavia.corelogics.AppUtil.AppUtility;
import com.raltavia.corelogics.AppUtil.HomeScreenCheckPoints;
import com.raltavia.corelogics.Constants;
import com.raltavia.corelogics.FileUtilities;
import com.raltavia.corelogics.GPSAET;
import com.raltavia.corelogics.NetworkConnectivity;
import com.raltavia.corelogics.SatellitePositionLogics;
import com.raltavia.oasislite.R;

import java.io.File;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Extends LocalizationActivity rather than a plain activity, so the screen is built on that
 * library's localized base class.
 */
public class LOSActivity extends LocalizationActivity {


    /**
     * Assigned in onCreate and read only when the next arrow is clicked, to check whether a photo
     * path has been stored.
     */
    private SharedPreferences sp;
    /**
     * Set in onStart from the stored path, replaced by SaveToGallery when the key holds a value,
     * and checked again by clearData to refresh the preview.
     */
    private File imgFile;
    private ImageView imgGalleryPreview;
    private Bitmap myBitmap;
    private Button saveToGallery;
    private RequestQueue mQueue;
    private AlertDialogBox alertDialogBox;
    private TextView mTitleTextView;
    private ImageView mTitleImageView;
    private ImageView mConnectedToTerminal;
    private Locale mlocale;
    private NetworkConnectivity nc;

    /**
     * Static, so the future and executor are shared by every instance of this screen, and a cancel
     * from any instance stops whichever schedule was started last.
     */
    private static ScheduledFuture scheduledFutureNetworkConnectivity;
    private static ScheduledExecutorService scheduledExecutorServiceNetworkConnectivity;
    /**
     * Obtained from the NetworkConnectivity helper in onCreate, registered repeatedly by the
     * scheduled task, and unregistered in onStop.
     */
    private NetworkConnectivity.NetworkChangeReceiver receiver;
    private ImageView next, previous;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called before any layout is inflated or any string resource is read in this method.
        AppUtility.setAppLocale(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);
        // The custom action bar layout supplies the title, icon, connection indicator and the next
        // and previous arrows used for step navigation.
        View mCustomView = mInflater.inflate(R.layout.custom_actionbar, null);
        mTitleTextView = (TextView) mCustomView.findViewById(R.id.title_text);
        mTitleImageView = (ImageView) mCustomView.findViewById(R.id.icon);
        mConnectedToTerminal = (ImageView) mCustomView.findViewById(R.id.connectedToTerminal);
        next = (ImageView) mCustomView.findViewById(R.id.next);
        previous = (ImageView) mCustomView.findViewById(R.id.previous_home);

        mTitleTextView.setText(getResources().getString(R.string.title_activity_los));

        getSupportActionBar().setCustomView(mCustomView);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        // Must run before the findViewById calls below, which look up views in this content layout
        // rather than in the action bar view.
        setContentView(R.layout.activity_los);



        // If either permission is missing, both are requested with request code 1, and
        // onRequestPermissionsResult opens the camera afterwards. Otherwise the camera screen
        // opens immediately and this screen stays beneath it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {


            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);


        } else {
            Intent intent = new Intent(this, LOSCameraActivity.class);
            startActivity(intent);
        }


        // The queue must exist before NetworkConnectivity is constructed, because mQueue is passed
        // to it.
        initVolley();

        nc = new NetworkConnectivity(this, mConnectedToTerminal, mQueue);
        nc.setWiFiSSID();
        receiver = nc.getReceiver();

        alertDialogBox = new AlertDialogBox(this);

        TextView satNameValue = (TextView) findViewById(R.id.textView_value_satname);
        TextView satLocationValue = (TextView) findViewById(R.id.textView_value_sat_loc);
        TextView aimuthValue = (TextView) findViewById(R.id.textView_value_aimuth);
        TextView elevationValue = (TextView) findViewById(R.id.textView_value_elevation);
        TextView tiltValue = (TextView) findViewById(R.id.textView_value_tilt);
        imgGalleryPreview = (ImageView) findViewById(R.id.imgViewLOS);
        saveToGallery = (Button) findViewById(R.id.button_save_to_gallery);

        saveToGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SaveToGallery();
            }
        });

        // Computed once per creation from stored preferences, so later changes to the stored
        // coordinates show only after the screen is recreated.
        GPSAET gpsaet = getSatAzElTi();

        satNameValue.setText("" + getSharedSatName());
        satLocationValue.setText(getSharedSatLoc() + "°");
        // NumberFormat.getInstance uses the default locale and at most three fraction digits, so
        // an azimuth of 181.23456 shows as "181.235°" in an English locale.
        aimuthValue.setText(NumberFormat.getInstance().format(gpsaet.azimuthMagDec) + "°");
        elevationValue.setText(NumberFormat.getInstance().format(gpsaet.elevation) + "°");
        tiltValue.setText(NumberFormat.getInstance().format(gpsaet.tiltAngle) + "°");

        // Assigned before any click can happen, so the next listener always sees a non-null
        // preferences object.
        sp = getSharedPreferences("OasisLite", MODE_PRIVATE);

        previous.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                HomeScreenCheckPoints.applyMagicByClass(LOSActivity.class);
                return true;
            }
        });
        // Going back counts as progress for a mandatory step, then brings up the home screen.
        // CLEAR_TOP removes the activities stacked above an existing home screen instance.
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (HomeScreenCheckPoints.isMandatory(LOSActivity.class))
                    HomeScreenCheckPoints.updateMandatoryProgress();

                Intent i = new Intent(LOSActivity.this, HomeScreenActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });
        // On the last page the next arrow is hidden and gets no listener.
        if (HomeScreenCheckPoints.isLastPage(getClass()))
            next.setVisibility(View.INVISIBLE);
        else {
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The target class is looked up at click time from the current page counter,
                    // so it follows any counter change made elsewhere.
                    Class modeIntent = HomeScreenCheckPoints.nextClass(HomeScreenCheckPoints.getCurrentOpenningPage());
                    Intent i = new Intent(LOSActivity.this, modeIntent);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    // Completion is judged only by a non-empty stored path. Whether the file still
                    // exists is not checked here.
                    if (!sp.getString("GalleryImageKey", "").equals("")) {
                        if (HomeScreenCheckPoints.isMandatory(LOSActivity.class))
                            HomeScreenCheckPoints.updateMandatoryProgress();

                        // The page counter is advanced before the next screen starts, so the next
                        // screen reads the new page number.
                        HomeScreenCheckPoints.putCurrentOpenningPage(HomeScreenCheckPoints.getCurrentOpenningPage() + 1);
                        startActivity(i);
                        finish();
                    } else {
                        // The earlier dialog is dropped and a fresh one is built, so buttons added
                        // to a previous dialog are not carried over.
                        if (alertDialogBox != null)
                            alertDialogBox = null;

                        // A mandatory step offers only an OK button, so the user can't move on
                        // without a photo. A non-mandatory step lets the user confirm skipping
                        // with Yes.
                        if (HomeScreenCheckPoints.isMandatory(LOSActivity.class)) {
                            alertDialogBox = new AlertDialogBox(LOSActivity.this);
                            alertDialogBox.setAlertDialogBox(getResources().getString(R.string.general_warning),
                                    getResources().getString(R.string.general_step_not_completed));
                            alertDialogBox.getAlertDialogBox().setNeutralButton(getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    alertDialogBox.dismissAlertDialogBox();
                                }
                            });
                            alertDialogBox.showAlertDialogBox();
                        } else {
                            alertDialogBox = new AlertDialogBox(LOSActivity.this);
                            alertDialogBox.setAlertDialogBox(getResources().getString(R.string.general_warning),
                                    getResources().getString(R.string.general_step_not_completed));
                            alertDialogBox.getAlertDialogBox().setPositiveButton(getResources().getString(R.string.general_yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    // Skipping advances the page counter but, unlike the completed
                                    // path, does not call updateMandatoryProgress.
                                    HomeScreenCheckPoints.putCurrentOpenningPage(HomeScreenCheckPoints.getCurrentOpenningPage() + 1);
                                    startActivity(i);
                                    finish();
                                }
                            });
                            alertDialogBox.getAlertDialogBox().setNegativeButton(getResources().getString(R.string.general_no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    alertDialogBox.dismissAlertDialogBox();
                                }
                            });
                            alertDialogBox.showAlertDialogBox();

                        }
                    }

                }
            });
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 1 matches the request made in onCreate. Only the first result, which is the CAMERA
        // entry by request order, decides whether the camera screen opens.
        if (requestCode == 1) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(this, LOSCameraActivity.class);
                startActivity(intent);
            }
        }
    }

    private void initVolley() {
        mQueue = Volley.newRequestQueue(this);
    }

    public void executeNetworkConnectivity(int frequencyMillisecond, final Context context, final NetworkConnectivity.NetworkChangeReceiver receiver) {
        // A new single-thread executor replaces the static fields on every call, and onResume
        // calls this each time. Any earlier future and executor are cancelled and shut down first.
        cancelExecuteNetworkConnectivity();
        scheduledExecutorServiceNetworkConnectivity = Executors.newSingleThreadScheduledExecutor();
        scheduledFutureNetworkConnectivity =
                scheduledExecutorServiceNetworkConnectivity.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the executor thread at every tick, with no initial delay. Each
                        // tick registers the same receiver again for connectivity-change
                        // broadcasts.
                        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                    }
                }, 0, frequencyMillisecond, TimeUnit.MILLISECONDS);
    }

    /**
     * Tolerates being called before anything was scheduled. cancel(true) interrupts a running
     * tick, and shutdown stops the executor from accepting new tasks.
     */
    public void cancelExecuteNetworkConnectivity() {
        if (scheduledFutureNetworkConnectivity != null)
            scheduledFutureNetworkConnectivity.cancel(true);
        if (scheduledExecutorServiceNetworkConnectivity != null)
            scheduledExecutorServiceNetworkConnectivity.shutdown();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming restarts the periodic registration at Constants.NETWORK_PING_INTERVAL
        // milliseconds.
        executeNetworkConnectivity(Constants.NETWORK_PING_INTERVAL, this, receiver);
    }

    @Override
    protected void onStart() {
        System.out.println("LOSActivity:onStart");

        super.onStart();

        // Reloaded each time the screen becomes visible, so a path stored while another screen was
        // in front shows on return.
        SharedPreferences prefs = getSharedPreferences("OasisLite", Context.MODE_PRIVATE);
        String galleryImagePath = prefs.getString("GalleryImageKey", "");

        imgFile = new File(galleryImagePath);

        // If the file is missing, nothing is decoded and the preview keeps whatever it already
        // showed.
        if (imgFile.exists()) {
            System.out.println("LOSActivity:Image Exists");
            myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

            imgGalleryPreview.setImageBitmap(myBitmap);

        }

    }

    /**
     * Missing coordinates default to 0.0 and a missing satellite location defaults to "0", so the
     * computation still runs. Non-numeric stored text would make the parse calls throw
     * NumberFormatException.
     */
    private GPSAET getSatAzElTi() {
        SharedPreferences prefs = getSharedPreferences("OasisLite", Context.MODE_PRIVATE);
        String lat = prefs.getString("latitude", "0.0");
        double dlatitude = Double.parseDouble(lat);
        String longv = prefs.getString("longitude", "0.0");
        double dlongitude = Double.parseDouble(longv);

        GPSAET aet = SatellitePositionLogics.gpsComputeAntennaInfo(dlatitude, dlongitude, Float.parseFloat(getSharedSatLoc()));
        return aet;
    }

    /**
     * Takes a View so it can act as a click handler, and reopens the camera screen without
     * checking permissions again.
     */
    public void launchLOS(View view) {

        Intent intent = new Intent(this, LOSCameraActivity.class);
        startActivity(intent);
    }

    /**
     * If the key is absent, imgFile keeps the file that onStart set. The current time in
     * milliseconds numbers the saved gallery image, so each save gets a distinct number.
     */
    private void SaveToGallery() {
        SharedPreferences prefs = getSharedPreferences("OasisLite", Context.MODE_PRIVATE);
        if (prefs.getString("GalleryImageKey", null) != null)
            imgFile = new File(prefs.getString("GalleryImageKey", null));
        long imgNo = System.currentTimeMillis();


        // A toast reports either that the photo was saved or that no photo is available.
        if (imgFile.exists()) {
            System.out.println("LOSActivity:Image Exists");
            myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            FileUtilities.saveToGallery(myBitmap, getApplicationContext(), imgNo);
            FileUtilities.getGalleryFileName(imgNo);
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.photo_save_message),
                    Toast.LENGTH_LONG).show();
        } else Toast.makeText(getApplicationContext(),
                getResources().getString(R.string.photo_not_available),
                Toast.LENGTH_LONG).show();


    }

    /**
     * Returns the stored locale key, or "en_US" when none is stored.
     */
    private String getSharedPrefLanguage() {
        SharedPreferences prefs = getSharedPreferences("OasisLite", Context.MODE_PRIVATE);
        return prefs.getString("locale", "en_US");
    }

    private String getSharedSatName() {
        SharedPreferences prefs = getSharedPreferences("OasisLite", Context.MODE_PRIVATE);
        String satname = prefs.getString("satname", "");
        return satname;
    }

    /**
     * The location is kept as a string. getSatAzElTi parses it as a float, and the label shows it
     * as stored with a degree sign.
     */
    private String getSharedSatLoc() {
        SharedPreferences prefs = getSharedPreferences("OasisLite", Context.MODE_PRIVATE);
        String satloc = prefs.getString("satloc", "0");
        return satloc;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.menu_generic, menu);

        // These ids, Menu.FIRST + 1 and Menu.FIRST + 2, are the ones tested in
        // onOptionsItemSelected. The order values 98 and 100 place the Wi-Fi item before the clear
        // item.
        menu.add(Menu.NONE, Menu.FIRST + 1, 100, R.string.menu_item_home_clear_selections);
        menu.add(Menu.NONE, Menu.FIRST + 2, 98, R.string.menu_item_home_wifi);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each matched id returns true to consume the selection. Unmatched items fall through to
        // the superclass.
        if (item.getItemId() == Menu.FIRST) {
            refreshPage();
            return true;
        }

        if (item.getItemId() == Menu.FIRST + 1) {
            clearPreferences();
            return true;
        }
        if (item.getItemId() == R.id.action_go_to_home_screen) {
            finish();
            return true;
        }

        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        if (item.getItemId() == Menu.FIRST + 2) {
            openWifiSetting();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    private void openWifiSetting() {
        try {
            // Any exception, for example when no activity handles this action, is caught and
            // reported with a warning dialog instead of crashing the screen.
            Intent wifiSettings = new Intent("android.net.wifi.PICK_WIFI_NETWORK");
            startActivity(wifiSettings);
        } catch (Exception noWifiSettings) {
            if (alertDialogBox != null)
                alertDialogBox = null;
            alertDialogBox = new AlertDialogBox(this);
            alertDialogBox.setAlertDialogBox(getResources().getString(R.string.general_warning),
                    getResources().getString(R.string.general_incomplete_operation));
            alertDialogBox.getAlertDialogBox().setPositiveButton(getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    System.out.println("Open WIFI Failed :Dismiss alert.");
                }
            });
            alertDialogBox.showAlertDialogBox();


        }
    }

    private void clearPreferences() {
        SharedPreferences prefs = getSharedPreferences("OasisLite", Context.MODE_PRIVATE);
        // An empty stored path means there is nothing to clear, so only an OK notice is shown.
        // Otherwise the user must confirm with Yes before clearData runs.
        if (prefs.getString("GalleryImageKey", "").equals("")) {

            // A fresh dialog replaces an existing one so buttons from an earlier dialog do not
            // remain.
            if (alertDialogBox != null) {
                alertDialogBox = null;
                alertDialogBox = new AlertDialogBox(this);
            }
            alertDialogBox.setAlertDialogBox(getResources().getString(R.string.general_warning),
                    getResources().getString(R.string.general_no_data_warning));
            alertDialogBox.getAlertDialogBox().setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    alertDialogBox.dismissAlertDialogBox();
                }
            });
        } else {
            if (alertDialogBox != null) {
                alertDialogBox = null;
                alertDialogBox = new AlertDialogBox(this);
            }
            alertDialogBox.setAlertDialogBox(getResources().getString(R.string.general_warning),
                    getResources().getString(R.string.home_clear_prefrences_message));
            alertDialogBox.getAlertDialogBox().setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    clearData();
                }
            });
            alertDialogBox.getAlertDialogBox().setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    alertDialogBox.dismissAlertDialogBox();
                }
            });
        }
        // Shows whichever of the two dialogs the branch above prepared.
        alertDialogBox.showAlertDialogBox();
    }

    /**
     * Deletes the stored photo file if it exists, then blanks the key so the next arrow treats the
     * step as incomplete. apply writes the change asynchronously.
     */
    private void clearData() {
        SharedPreferences sharedPreferences = getSharedPreferences("OasisLite", Context.MODE_PRIVATE);
        String galleryImagePath = sharedPreferences.getString("GalleryImageKey", "");
        File file = new File(galleryImagePath);
        if (file.exists())
            file.delete();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("GalleryImageKey", "");
        editor.apply();
        // imgFile still holds the path loaded earlier. If that was the file just deleted, exists
        // is false and the preview is cleared.
        if (imgFile.exists()) {
            myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            imgGalleryPreview.setImageBitmap(myBitmap);
        } else
            imgGalleryPreview.setImageBitmap(null);
    }

    /**
     * Finishing first and then starting the same intent recreates the screen, which reruns
     * onCreate and recomputes every value.
     */
    private void refreshPage() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 0 equals RESULT_CANCELED, so any caller waiting for a result gets a cancel.
        setResult(0);
        // The filter accepts every request, so each pending request in this queue is dropped when
        // the screen pauses.
        mQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });

    }

    @Override
    protected void onStop() {
        // The schedule is stopped first so that no tick registers the receiver again after it has
        // been unregistered.
        cancelExecuteNetworkConnectivity();
        if (receiver != null)
            unregisterReceiver(receiver);
        super.onStop();


    }

    @Override
    public void onBackPressed() {
        // Back behaves like the previous arrow for progress: a mandatory step is counted before
        // the default back handling finishes the screen.
        if (HomeScreenCheckPoints.isMandatory(LOSActivity.class))
            HomeScreenCheckPoints.updateMandatoryProgress();
        super.onBackPressed();
    }
}
