/*
 * Runs a download speed test against the terminal and shows the result on a SeekArc gauge and a
 * text view. startSpeedTest shows a progress dialog and schedules up to five attempts one interval
 * apart; each attempt makes a Retrofit call to the terminal and, on any response, starts a
 * GetInternetTask that times a plain HTTP download and converts it to megabits per second.
 * Positive results collect in a static list, and the attempt numbered zero averages them, updates
 * text, color, markers and needle, notifies the listener, then cancels the schedule and clears the
 * state. A failed call on that last attempt, or an empty list, instead shows an error dialog.
 */
package com.raltavia.oasis.others;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.losdata.ProgressIndicator;
import com.raltavia.oasis.model.outbound.pojo.workflow.WifiGaugeData;
import com.raltavia.oasis.services.ApiClient;
import com.raltavia.oasis.services.api.TerminalApi;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.TerminalUtil;
import com.raltavia.oasis.utilities.pojo.DownloadTerminal;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;
import com.raltavia.oasis.view.WifiGaugeFragment;
import com.raltavia.screens.WifiGaugeScreen;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class DownloadSpeed extends ProgressIndicator {
    private static final String TAG = WifiGaugeFragment.class.getSimpleName();

    private Context context;
    private TextView speed;
    private SeekArc wifiGauge;
    /**
     * Pattern #.00 with US symbols always gives a dot separator and two decimals; a value under
     * one loses its leading zero, so 0.5 becomes .50, which Float.parseFloat still reads as 0.5.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
    private WifiStatusListener wifiStatusListener;
    private ProgressDialog progressDialog;
    private AlertDialogBox alertDialogBox;

    private WifiGaugeData mWifiGaugeData;
    private WorkFlowOrderGroupInfo mWorkFlowOrderGroupInfo;

    private ScheduledExecutorService scheduledExecutorService;
    private ScheduledFuture scheduleIduRegistration;

    private double downloadSize=0.0;
    private double startTimeDummyUrl=0.0;
    private double stopTimeDummyUrl=0.0;
    private double elapsedTimeDummyUrl=0.0;
    private double startTimeTestUrl=0.0;
    private double stopTimeTestUrl=0.0;
    private double elapsedTimeTestUrl=0.0;
    private float finalSpeed=0.0f;
    /**
     * Reference value for the color thresholds in setGaugeColor; the first constructor sets it to
     * zero and no method here changes it.
     */
    private int localMaxima = 0;
    /**
     * Static, so every instance shares one list of per-attempt speeds in Mbps; each constructor
     * replaces it, and startSpeedTest and cancelScheduleIduRegistration empty it.
     */
    private static ArrayList<Double> speedCollection = new ArrayList<>();
    private float[] weightSum = {0.45f, 0.25f, 0.15f, 0.1f, 0.05f};

    /**
     * Milliseconds between scheduled attempts.
     */
    private int retryInterval = 1000;
    /**
     * Static countdown shared by all instances; the scheduled task decrements it and passes the
     * new value on, so attempts are numbered 4 down to 0.
     */
    private static int retryCount = 5;

    /**
     * Current top marker as text, set by startSpeedTest; it must parse as an integer unless null
     * or empty, which count as 0.
     */
    private String dBMax;

    private SharedPreferences sp;

    private SharedPreferences.Editor editor;

    /**
     * Sets only the context and counters; gauge, text view, progress dialog and alert box stay
     * null, so the test and display methods need the three-argument constructor.
     */
    public DownloadSpeed(Context context) {
        this.context = context;
        this.downloadSize=0.0;
        this.startTimeDummyUrl = 0.0;
        this.stopTimeDummyUrl=0.0;
        this.elapsedTimeDummyUrl=0.0;
        this.startTimeTestUrl=0.0;
        this.stopTimeTestUrl=0.0;
        this.elapsedTimeTestUrl=0.0;
        this.finalSpeed=0.0f;
        this.localMaxima = 0;
        this.speedCollection = new ArrayList<>();
        this.weightSum = new float[]{0.45f, 0.25f, 0.15f, 0.1f, 0.05f};
        this.retryInterval = 1000;
       this. retryCount = 5;

    }

    /**
     * Also builds the progress dialog with its cancel button and one alert box that is reused for
     * every error.
     */
    public DownloadSpeed(Context context, SeekArc wifiGauge, TextView speed){
        this.context = context;
        this.wifiGauge = wifiGauge;
        this.speed = speed;
        this.downloadSize=0.0;
        this.startTimeDummyUrl = 0.0;
        this.stopTimeDummyUrl=0.0;
        this.elapsedTimeDummyUrl=0.0;
        this.startTimeTestUrl=0.0;
        this.stopTimeTestUrl=0.0;
        this.elapsedTimeTestUrl=0.0;
        this.finalSpeed=0.0f;
        this.speedCollection = new ArrayList<>();
        this.weightSum = new float[]{0.45f, 0.25f, 0.15f, 0.1f, 0.05f};
        this.retryInterval = 1000;
        this.retryCount = 5;
        progressDialog = new ProgressDialog(context);
        setProgressBar();
        alertDialogBox = new AlertDialogBox(context);
    }


    /**
     * Receives the rounded average speed, a failure notice just before the error dialog, and the
     * new top marker as an integer string when the speed passes dBMax.
     */
    public interface WifiStatusListener{
        void onSuccessWifiStatus(float value);
        void onFailWifiStatus();
        void onMaximumWifiValue(String value);
    }

    public void setWifiStatusListener(WifiStatusListener wifiStatusListener){
        this.wifiStatusListener = wifiStatusListener;
    }

    private void setProgressBar() {
        progressDialog.setTitle(context.getString(R.string.general_please_wait));
        progressDialog.setMessage(context.getString(R.string.fetching_information_generic));
        // Cancel stops further attempts, dismisses the dialog, clears collected speeds and resets
        // the fragment's beginTestFlag to 0.
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                progressDialog.setCancelable(true);
                progressDialog.cancel();
                WifiGaugeFragment.beginTestFlag=0;
                cancelScheduleIduRegistration();
            }
        });

        progressDialog.setCanceledOnTouchOutside(false);
    }

    private void scheduleFutureExecutions(int interval) {
        // A new single-thread scheduler is made per test; the first run is immediate and later
        // runs follow every interval. With 1000 ms and a count of 5, runs at 0, 1, 2, 3 and 4
        // seconds start attempts 4, 3, 2, 1 and 0; later runs find the count negative and do
        // nothing until the future is cancelled.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduleIduRegistration = scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                DownloadSpeed.retryCount -= 1;
                if (DownloadSpeed.retryCount >= 0) {
                    getApiResponses(DownloadSpeed.retryCount);
                }
            }
        }, 0, interval, TimeUnit.MILLISECONDS);
    }

    public void startSpeedTest(String dBMax) {
        speedCollection.clear();
        finalSpeed=0.0f;
        // Restores the shared countdown to five attempts when a previous test left it lower.
        if(retryCount != 5)
            retryCount = 5;
        progressDialog.show();
        scheduleFutureExecutions(retryInterval);
        this.dBMax=dBMax;
    }

    /**
     * Tells the listener first, then reuses one dialog box. A dialog that is already showing is
     * not rebuilt. A dialog is shown only while the fragment or the lite screen reports it is active.
     */
    public void showErrorAlert(){
        wifiStatusListener.onFailWifiStatus();
        if (alertDialogBox.getAlertDialog() != null) {
            if (!alertDialogBox.getAlertDialog().isShowing()) {
                alertDialogBox.setAlertDialogBox(context.getResources().getString(R.string.general_error), context.getResources().getString(R.string.terminal_unavailable_message));
                // The OK button is set again on the shared builder each time, replacing the
                // earlier one.
                alertDialogBox.getAlertDialogBox().setPositiveButton(context.getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.out.println("Open WIFI Failed :Dismiss alert.");
                        alertDialogBox.dismissAlertDialogBox();
                    }
                });
                if (WifiGaugeFragment.active || WifiGaugeScreen.active) {
                    alertDialogBox.showAlertDialogBox();
                }
            } else {
                System.out.println("Alert Dialog Box already showing");
            }
        } else {
            alertDialogBox.setAlertDialogBox(context.getResources().getString(R.string.general_error), context.getResources().getString(R.string.terminal_unavailable_message));
            alertDialogBox.getAlertDialogBox().setPositiveButton(context.getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    System.out.println("Open WIFI Failed :Dismiss alert.");
                    alertDialogBox.dismissAlertDialogBox();
                }
            });
            if (WifiGaugeFragment.active || WifiGaugeScreen.active) {
                alertDialogBox.showAlertDialogBox();
            }
        }
    }

    /**
     * Each task carries its own attempt number, so only the task of attempt 0 finishes the test.
     */
    public void calculateNewSpeed(int retryCount){
        new GetInternetTask(retryCount).execute();
    }

    public void getApiResponses(final int retryCount){
        TerminalApi api = ApiClient.getClient(TerminalUtil.getBaseTerminalUrl()).create(TerminalApi.class);
        final DownloadTerminal downloadTerminal  = new DownloadTerminal();
        Call<DownloadTerminal> call = api.getDownloadResult();

        // Retrofit calls onResponse for any HTTP reply, so the download test starts whatever the
        // status code; the body is not read.
        call.enqueue(new Callback<DownloadTerminal>() {
            @Override
            public void onResponse(Call<DownloadTerminal> call, Response<DownloadTerminal> response) {
                startTimeDummyUrl = System.currentTimeMillis();
                calculateNewSpeed(retryCount);
                Timber.i("STATUS : " + downloadTerminal.status);

            }

            @Override
            public void onFailure(Call<DownloadTerminal> call, Throwable t) {
                System.out.println("Error at getApiResponse: " + t.toString());
                System.out.println("Retry count at getApiResponse: " + retryCount);
                // Failures of earlier attempts are only logged; only a failure on attempt 0 stops
                // the schedule and reports the error.
                if (retryCount == 0) {
                    cancelScheduleIduRegistration();
                    showErrorAlert();
                }
            }

        });
    }

    /**
     * Runs both when a test ends and from the cancel button; resetting the speeds and finalSpeed
     * here lets the next test start from zero.
     */
    public void cancelScheduleIduRegistration(){
        if (scheduleIduRegistration != null) {
            scheduleIduRegistration.cancel(true);
        }
        if(progressDialog!=null){
            progressDialog.dismiss();
        }
        speedCollection.clear();
        finalSpeed=0.0f;
    }

    /**
     * finalSpeed is added onto, so it must be zero on entry, as startSpeedTest and
     * cancelScheduleIduRegistration ensure. Speeds 4.0 and 6.0 sum to 10.0 and average 5.0, which
     * then drives text, color, markers and needle; an empty list means no attempt succeeded and
     * shows the error dialog.
     */
    public void calculateSpeed(ArrayList<Double> speedCollection){
        if(speedCollection.size() > 0) {
            for (int i = 0; i < speedCollection.size(); i++) {
                System.out.println("speedCollection.get(i): " + String.valueOf(speedCollection.get(i)));
                finalSpeed += speedCollection.get(i);
            }

            finalSpeed = (finalSpeed / (float)speedCollection.size());
            updateGauge(finalSpeed);
            calculateMaximumMarkerValues(finalSpeed);
            wifiGauge.setNeedleToValue(finalSpeed);
        }
        else{
            showErrorAlert();
        }
    }

    /**
     * Rounds up and widens the scale only when the speed passes the current top marker. For 12.3
     * with dBMax "10", the ceiling 13 exceeds 10, so markers become 0, 3, 7, 10 and 13 and the
     * listener gets "13"; for 9.2 the ceiling 10 does not exceed 10 and nothing changes.
     */
    private void calculateMaximumMarkerValues(float speed) {
        double calculatedValue = Math.ceil(speed);
        int maxValue = (int) calculatedValue;
        int maximumMarker = Integer.parseInt((!FormatUtil.isNullOrEmpty(dBMax)) ? dBMax : "0");

        if (maxValue > maximumMarker) {
            calculateAndSetMarkerValue(calculatedValue);
            saveMaxValue(calculatedValue);
        }
    }

    private void saveMaxValue(double value) {
        wifiStatusListener.onMaximumWifiValue(String.valueOf((int) value));
    }

    /**
     * Markers sit at 0, 25, 50, 75 and 100 percent of topMarker, rounded to the nearest integer;
     * for 20 they are 0, 5, 10, 15 and 20, and for 13 the half value 6.5 rounds up to 7.
     */
    public void calculateAndSetMarkerValue(double topMarker) {
        /*
         * Calculate Dynamic Marker Value
         * */
        int firstMarker = 0;
        int secondMarker = (int) Math.round(25.0 * topMarker / 100.0);
        int thirdMarker = (int) Math.round(50.0 * topMarker / 100.0);
        int fourthMarker = (int) Math.round(75.0 * topMarker / 100.0);
        int fifthMarker = (int) topMarker;

        /*
         * Set Marker Values
         * */
        wifiGauge.setFirstMarkerValue(firstMarker);
        wifiGauge.setSecondMarkerValue(secondMarker);
        wifiGauge.setThirdMarkerValue(thirdMarker);
        wifiGauge.setFourthMarkerValue(fourthMarker);
        wifiGauge.setFifthMarkerValue(fifthMarker);
    }

    public void updateGauge(float speed){
        // Color follows the finalSpeed field, while the text shows the argument in full float
        // form.
        setGaugeColor(finalSpeed, localMaxima);
        this.speed.setText(speed+"");
        System.out.println("speed: "+speed);
        // Rounds to two decimals for the listener. For 5.456 it sends 5.46. The format always uses
        // a dot as decimal separator, so Float.parseFloat can read it in any locale.
        wifiStatusListener.onSuccessWifiStatus(Float.parseFloat(decimalFormat.format(speed)));
    }

    /**
     * Below half of maxima is poor, below three quarters average, anything else good; with maxima
     * 20, a speed of 9 is poor, 12 average and 16 good. With maxima 0 neither bound lies above a
     * non-negative speed, so the color is good. Context.getColor exists from API 23 (M), so older
     * versions go through ContextCompat.
     */
    public void setGaugeColor(float speed,int maxima){
        if(speed<(0.5*maxima)){
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                wifiGauge.setProgressColor(context.getColor(R.color.poor));
                this.speed.setTextColor(context.getColor(R.color.poor));
            }
            else{
                wifiGauge.setProgressColor(ContextCompat.getColor(context,R.color.poor));
                this.speed.setTextColor(ContextCompat.getColor(context,R.color.poor));

            }
        }
        else if(speed<(0.75*maxima)){
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                wifiGauge.setProgressColor(context.getColor(R.color.average));
                this.speed.setTextColor(context.getColor(R.color.average));

            }
            else{
                wifiGauge.setProgressColor(ContextCompat.getColor(context,R.color.average));
                this.speed.setTextColor(ContextCompat.getColor(context,R.color.average));

            }
        }
        else{
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                wifiGauge.setProgressColor(context.getColor(R.color.good));
                this.speed.setTextColor(context.getColor(R.color.good));
            }
            else{
                wifiGauge.setProgressColor(ContextCompat.getColor(context,R.color.good));
                this.speed.setTextColor(ContextCompat.getColor(context,R.color.good));
            }

        }

    }

    /**
     * Times one HTTP download from the terminal on a background thread and returns the rate in
     * Mbps, or 0.0 when the download does not complete.
     */
    private class GetInternetTask extends AsyncTask<Void, Void, Double> {
        /**
         * Attempt this task belongs to; 0 marks the last attempt.
         */
        int retryCount;

        public GetInternetTask(int retryCount) {
            this.retryCount = retryCount;
        }

        protected Double doInBackground(Void... urls) {

            // Without an active, connected network no request is made and 0.0 is returned.
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            Double speed = 0.0;

            //Check if device is connected to any network
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                try {
                    //Connect and Download sample file
                    URL url = new URL(TerminalUtil.getBaseTerminalUrl() + "cgi-bin/command.cgi?CommandStr=_COM_LAN_SPEED_DOWNLOAD_TEST_HDLR?=");
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                    urlConnection.setRequestProperty("User-Agent", "test");
                    urlConnection.setRequestProperty("Connection", "close");
                    urlConnection.setUseCaches(false);
                    urlConnection.setConnectTimeout(5000);

                    //Start Timer
                    long startTime = new Date().getTime();

                    // The timer starts before connect, so the measured time covers connection
                    // setup as well as the transfer.
                    urlConnection.connect();

                    // Any status other than 200 leaves the speed at 0.0, as does an IOException
                    // below.
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                        BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                        String line;
                        StringBuffer data = new StringBuffer();
                        // readLine drops line terminators, so the byte count covers the payload
                        // text without its newlines.
                        while ((line = reader.readLine()) != null) {
                            data.append(line);
                        }
                        reader.close();

                        //Stop Timer
                        long endTime = new Date().getTime();
                        byte[] fileSize =new byte[0];

                        try {
                            // Size is the byte length of the joined text in the charset named by
                            // the string resource; if that charset is unsupported the size stays
                            // 0.
                            fileSize = data.toString().getBytes(context.getString(R.string.utf_8));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // Bytes times 8 give bits, times 1000 over elapsed milliseconds give bits
                        // per second, divided by a million give Mbps: 250,000 bytes in 400 ms are
                        // 2,000,000 bits, 5,000,000 bits per second, 5.0 Mbps.
                        speed = (1000.0 * fileSize.length * 8) / (endTime - startTime) / (1000.0 * 1000.0);


                    }

                } catch (IOException e) {
                    // Speed stays 0 when the test download fails
                }
            }
            //Return speed after initial test completion
            return speed;
        }

        @Override
        protected void onPostExecute(Double result) {
            super.onPostExecute(result);

            //Collect the speed obtained on each retry
            if(result > 0) {
                // Zero results from failed attempts are skipped so they do not pull the average
                // down.
                speedCollection.add(result);
            }

            // The average is taken before the cancel call clears the list; in the reverse order
            // the list would always be empty and the error dialog would show.
            if (retryCount == 0) {
                calculateSpeed(speedCollection);
                cancelScheduleIduRegistration();
            }
        }

    }
}
