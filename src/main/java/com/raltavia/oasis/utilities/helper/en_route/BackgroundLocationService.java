/*
 * Runs a foreground Android service that streams fused location fixes while an en-route record is
 * stored in Realm. onCreate builds the location callback and reads the saved EnRouteData. Only
 * when that record exists does it set the active flag, copy the identifiers and work out the
 * polling interval. onStartCommand then, if active, swaps in a "Tracking Path" notification and
 * requests updates. Each fix is broadcast as a Bundle and posted as a tracking record. cleanUp,
 * reached from onDestroy and stopService, removes the updates and the foreground state.
 */
package com.raltavia.oasis.utilities.helper.en_route;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.raltavia.oasis.model.inbound.database.PreferenceEntity;
import com.raltavia.oasis.model.outbound.pojo.workflow.EnRouteData;
import com.raltavia.oasis.repository.ConfigRepository;
import com.raltavia.oasis.repository.EnRouteRepository;
import com.raltavia.oasis.repository.LoginRepository;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.view.EnRouteFragment;

import io.realm.Realm;
import io.realm.RealmResults;

public class BackgroundLocationService extends Service {

    private LocationRequest locationRequest;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    /**
     * Passed through getAccuracy, so the value 20 (at most 100) selects balanced power priority
     * rather than high accuracy.
     */
    private Integer desiredAccuracy = 20;
    private int mStartId;
    /**
     * Used as the smallest displacement in meters, so fixes that move less than 5 m from the last
     * one are not delivered.
     */
    private Integer mFilter = 5;
    private String fso;
    private String san;
    private String locId;
    private String masterId;
    /**
     * Holds milliseconds for both the normal and fastest update interval, and stays 0 when no
     * en-route record is stored.
     */
    private long interval;
    private String finalEtaIndex;
    private String initialEtaText;
    private boolean isEnRouteActivate;

    @Override
    public void onCreate() {
        super.onCreate();

        // The service goes foreground with id 1 at once, whether or not there is a stored record.
        createNotification(1, "Active Service");
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());

        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {

                // A LocationResult may carry several fixes, and each one is broadcast and
                // submitted on its own.
                for (Location location : locationResult.getLocations()) {

                    Intent intent = new Intent("com.raltavia.oasis.LOCATION_UPDATE_CALLBACK");
                    intent.putExtras(getLocationBundle(location));
                    getApplicationContext().sendBroadcast(intent);

                    submitEnRouteTracking(location);
                }
            }
        };

        // Without a stored record isEnRouteActivate stays false, so onStartCommand only records
        // the start id and never requests locations.
        EnRouteData enRouteData = getLastEnRouteData();
        if (enRouteData != null) {
            setEnRouteActivateStatus(true);
            fso = enRouteData.fso;
            san = enRouteData.san;
            locId = enRouteData.locId;
            masterId = enRouteData.masterId;
            // Kept as a string and parsed back to an index for every fix in submitEnRouteTracking.
            finalEtaIndex = Integer.toString(enRouteData.final_eta_index);
            initialEtaText = enRouteData.initial_eta_text;
            // For example, a GPS_POLL_TIME of "10" gives 10000 ms. A non-numeric value throws
            // NumberFormatException here, inside onCreate.
            interval = Integer.parseInt(getGpsPollingTime()) * 1000;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        mStartId = startId;
        // The flag is only set in onCreate, so later start commands repeat the notification and
        // location request under the new start id.
        if (isEnRouteActivate) {
            createNotification(mStartId, "Tracking Path");
            requestLocationUpdates();
        }
        // START_REDELIVER_INTENT
        return 3;
    }

    private void createNotification(final int startId, final String text) {

        final Intent notificationIntent = new Intent(this, EnRouteFragment.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses and refreshes the same PendingIntent on
        // every call. It is attached only on the pre-26 branch.
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        final Context c = getApplicationContext();

        Notification notification;
        if (Build.VERSION.SDK_INT >= 26) {
            // Android O requires a Notification Channel.
            notification = getForegroundNotification(text);
        } else {
            final Notification.Builder notificationBuilder = new Notification.Builder(this);
            notificationBuilder.setContentTitle("Oasis Native");
            notificationBuilder.setContentText(text);
            notificationBuilder.setSmallIcon(c.getApplicationInfo().icon);
            notificationBuilder.setContentIntent(pendingIntent);
            notification = getForegroundNotificationCompat(notificationBuilder);
        }

        // The flags are ORed in, so whatever the builder already set is kept.
        notification.flags = notification.flags | Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR | Notification.FLAG_FOREGROUND_SERVICE;
        startForeground(startId, notification);
    }

    private void requestLocationUpdates() {
        // The same value is used for the interval and the fastest interval, so fixes are paced at
        // the polling time and also filtered by displacement.
        locationRequest = LocationRequest.create()
                .setPriority(getAccuracy(desiredAccuracy))
                .setFastestInterval(interval)
                .setInterval(interval)
                .setSmallestDisplacement(mFilter);

        startLocationUpdates();
    }

    private void stopLocationUpdates() {
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    private void startLocationUpdates() {
        // If neither location permission is granted, the request is skipped without any signal:
        // the service stays foreground but no fixes arrive.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mFusedLocationClient.requestLocationUpdates(locationRequest, mLocationCallback, null /* Looper */);
    }


    /**
     * Maps a meter threshold to a priority. For example, 0 or less gives high accuracy, 20 gives
     * balanced, 500 gives low power and 5000 gives no power; anything above 10000 falls back to
     * balanced.
     */
    private Integer getAccuracy(Integer locationAccuracy) {

        int locAccuracy;

        if (locationAccuracy <= 0) {
            locAccuracy = LocationRequest.PRIORITY_HIGH_ACCURACY;
        } else if (locationAccuracy <= 100) {
            locAccuracy = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
        } else if (locationAccuracy <= 1000) {
            locAccuracy = LocationRequest.PRIORITY_LOW_POWER;
        } else if (locationAccuracy <= 10000) {
            locAccuracy = LocationRequest.PRIORITY_NO_POWER;
        } else {
            locAccuracy = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
        }
        return locAccuracy;
    }

    @TargetApi(26)
    private Notification getForegroundNotification(String text) {

        // The channel is recreated on every call. Creating a channel whose id already exists does
        // not change its importance, so repeated notifications reuse it.
        String NOTIFICATION_CHANNEL_ID = "com.raltavia.oasis";
        String channelName = "Oasis Native Service";
        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        Notification notification = notificationBuilder.setOngoing(true)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle("Oasis Native")
                .setContentText(text)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();
        return notification;
    }

    /**
     * Every value is stored as a double, including the millisecond timestamp. The bearing goes
     * under the key "heading".
     */
    private Bundle getLocationBundle(Location location) {
        Bundle bundle = new Bundle();
        bundle.putDouble("latitude", location.getLatitude());
        bundle.putDouble("longitude", location.getLongitude());
        bundle.putDouble("accuracy", location.getAccuracy());
        bundle.putDouble("altitude", location.getAltitude());
        bundle.putDouble("timestamp", location.getTime());
        bundle.putDouble("speed", location.getSpeed());
        bundle.putDouble("heading", location.getBearing());
        return bundle;
    }

    @TargetApi(15)
    private Notification getForegroundNotificationCompat(Notification.Builder notificationBuilder) {
        // getNotification is the older name for Notification.Builder.build and yields the same
        // Notification.
        return notificationBuilder.getNotification();
    }

    @Override
    public boolean stopService(Intent name) {
        cleanUp();
        return super.stopService(name);
    }

    @Override
    public void onDestroy() {
        cleanUp();
        super.onDestroy();
    }

    /**
     * Can run from both stopService and onDestroy, so it may run twice. Any failure from
     * stopForeground is swallowed so that teardown continues.
     */
    private void cleanUp() {
        stopLocationUpdates();

        try {
            stopForeground(true);
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    public void onTaskRemoved(final Intent rootIntent) {
        // Removing the app's task stops the service, which then goes through onDestroy and
        // cleanUp.
        stopSelf();
        super.onTaskRemoved(rootIntent);
    }

    public void submitEnRouteTracking(final Location location) {

        // Both lists come from the general config on every fix and are indexed by the stored
        // finalEtaIndex.
        String[] etaList = ConfigRepository.getInstance().getGeneralConfig().ENROUTE_ETA_LIST;
        String[] etaListDisp = ConfigRepository.getInstance().getGeneralConfig().ENROUTE_ETA_LIST_DISP;
        String gpsPollingTime = getGpsPollingTime();
        // For example, with finalEtaIndex "2": if etaList[2] is "-1", the display text
        // etaListDisp[2] is sent; if it is "30", "30" is sent. A non-numeric entry or an
        // out-of-range index throws here.
        String finalEtaText = (Integer.parseInt(etaList[Integer.parseInt(finalEtaIndex)]) == -1) ? etaListDisp[Integer.parseInt(finalEtaIndex)] : etaList[Integer.parseInt(finalEtaIndex)];

        // The token is fetched afresh for each fix, and finalEtaText fills both of the last two
        // arguments.
        EnRouteRepository.getInstance().postGpsTrackingResponse(
                LoginRepository.getInstance().getToken(),
                locId,
                masterId,
                gpsPollingTime,
                fso,
                san,
                Double.toString(location.getLatitude()),
                Double.toString(location.getLongitude()),
                "En Route - Tracking",
                initialEtaText, finalEtaText, finalEtaText);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public String getGpsPollingTime() {
        String time = ConfigRepository.getInstance().getGeneralConfig().GPS_POLL_TIME;
        // A null or empty config value falls back to "10" seconds.
        return !FormatUtil.isNullOrEmpty(time) ? time : "10";
    }

    public void setEnRouteActivateStatus(final boolean isEnRouteActivate) {
        this.isEnRouteActivate = isEnRouteActivate;
    }

    public EnRouteData getLastEnRouteData() {
        Realm realm = Realm.getDefaultInstance();
        // Only the first row with the key ENROUTE_PREF is used, and its value is parsed from JSON
        // by Gson.
        RealmResults realmResults = realm.where(PreferenceEntity.class).equalTo("Key", "ENROUTE_PREF").findAll();
        if (realmResults != null && realmResults.size() != 0) {
            PreferenceEntity preferenceEntity = (PreferenceEntity) realmResults.get(0);
            return new Gson().fromJson(preferenceEntity.getValue(), EnRouteData.class);
        }
        return null;
    }
}
