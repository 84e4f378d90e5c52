/*
 * Fetches SBC metadata rows from a server for the current NAME_FLOW, reconciles each row with the
 * local SBC_METADATA records, and downloads a row's file when the local copy is missing or older
 * than the server's. getSBCMetadata queues a Volley GET. Its response handler updates the database
 * through SBCDBHandler and calls downloadFile, which starts one DownloadTask per file. The tasks
 * share the progress dialog field and a completion counter that each finished download counts
 * down, and only the call that reaches zero shows the summary alert. Files go under
 * filesDir/OASIS_EDGE/sbc_file, and isInSbcFolder is checked before creating folders and before
 * writing.
 */
package com.raltavia.corelogics.SBCUtil;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.PowerManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltavia.corelogics.AppUtil.ApplicationController;
import com.raltavia.corelogics.AppUtil.ProgressAlertIndicator;
import com.raltavia.corelogics.DBHandlers.SBCDBHandler;
import com.raltavia.corelogics.DbSBCConfig;
import com.raltavia.corelogics.OasisDatabaseHelper;
import com.raltavia.corelogics.TerminalUtil.VolleyErrorHelper;
import com.raltavia.oasislite.R;
import com.raltavia.screens.SBCConfigurationActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SBCOperations {

    /**
     * Serves both the UI (dialogs, strings) and filesDir; when it is an Activity, its finishing
     * state gates every dialog and download.
     */
    private Context mContext;
    private static final String TAG_SBC_METADATA = "SBC_METADATA";
    public static final String TAG_DOWNLOAD_FILE = "DOWNLOAD_FILE";
    /**
     * Set through setFlagForIsFromHomeScreen; when true, progress dialogs are kept hidden so a
     * background sync runs without visible progress.
     */
    private boolean isFromHomeScreen;
    /**
     * Reassigned by getSBCMetadata and by each downloadFile call, so it holds the most recently
     * created dialog, and every later dismiss or progress update acts on that one.
     */
    private ProgressDialog mProgressDialog;

    private DbSBCConfig data;


    /**
     * Static, so each construction replaces the handler and database helper seen by all instances.
     */
    private static SBCDBHandler mHandler;
    private static OasisDatabaseHelper database;

    public SBCOperations(Context context) {
        mContext = context;
        mHandler = new SBCDBHandler();
        database = OasisDatabaseHelper.getInstance(context);
    }

    /**
     * Only an Activity context can report finishing; any other Context counts as not finishing.
     */
    private boolean checkIsActivityFinishing() {
        return mContext instanceof Activity && ((Activity) mContext).isFinishing();
    }

    /**
     * The NSP code chosen in getSBCMetadata is appended right after "nsp=".
     */
    private static final String SBC_BASE_URL = System.getProperty("oasis.url.sbcConfig", "https://sbc-config.example/") + "mobile/ajax/native/MblGetSbcConfig.jsp?token=YOUR_API_TOKEN&nsp=";
    /**
     * Static and rebuilt on every getSBCMetadata call, so it holds the last URL built by any
     * instance.
     */
    private static String SBC_METADATA = "";

    /**
     * Picks an NSP code from NAME_FLOW, shows a progress dialog and queues the metadata request;
     * the results arrive later in the listeners below.
     */
    public void getSBCMetadata() {

        // The tests are case-insensitive and run in order, so the first match wins: a NAME_FLOW of
        // "South XCI" gives SAM, not XCI, and a value matching none of the three gives NAD.
        if (ApplicationController.getSharedPreferences().getString("NAME_FLOW", null).toLowerCase().contains("yahsat")) {
            SBC_METADATA = SBC_BASE_URL+"YAH";
        }
        else
        if (ApplicationController.getSharedPreferences().getString("NAME_FLOW", null).toLowerCase().contains("south")) {
            SBC_METADATA = SBC_BASE_URL+"SAM";
        }
        else
        if (ApplicationController.getSharedPreferences().getString("NAME_FLOW", null).toLowerCase().contains("xci")) {
            SBC_METADATA = SBC_BASE_URL+"XCI";
        }
        else
        SBC_METADATA = SBC_BASE_URL+"NAD";

        if (!checkIsActivityFinishing()){
            mProgressDialog = ProgressAlertIndicator.customProgressDialog(mContext,
                    mContext.getString(R.string.general_please_wait), mContext.getString(R.string.fetching_information_generic),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ApplicationController.getInstance().cancelSpecificRequest(TAG_SBC_METADATA);
                            dialog.dismiss();

                        }
                    });

            // The dialog is created and then dismissed at once, so home-screen runs keep
            // mProgressDialog non-null without showing it.
            if(isFromHomeScreen){
                mProgressDialog.dismiss();
            }
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET, SBC_METADATA, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }

                    // Each element of COLUMN_DATA is itself an array: index 1 is the file name, 2
                    // the download URL, 3, 4 and 5 the lookup key and folder name, and 14 the
                    // server's modified date.
                    JSONArray jsonArray = response.getJSONObject("DATA").getJSONArray("COLUMN_DATA");

                    // Seeded to the row count minus one because the decrement returns the value
                    // before decrementing. With 3 rows it starts at 2, and successive calls return
                    // 2, 1, then 0, so the alert fires on the third finished download.
                    allAsyncTaskCompletionCounter = jsonArray.length() - 1;
                    for (int j = 0; j < jsonArray.length(); j++) {

                        // Looks up the local record by columns 3, 4 and 5; a null or empty result
                        // means the row is new.
                        ArrayList<SBCData> sBCData = mHandler.readRecord(database.getWritableDatabase(),jsonArray.getJSONArray(j).get(3).toString(),
                                jsonArray.getJSONArray(j).get(4).toString(),jsonArray.getJSONArray(j).get(5).toString());
                        if(sBCData!=null && sBCData.size()>0){

                            try {
                                // Both dates are parsed as MM/dd/yyyy HH:mm:ss. A ParseException
                                // on either one skips only this row, since it is caught inside the
                                // loop.
                                Date date1 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").parse(sBCData.get(0).getSW_DATE_MODIFIED()); //DB Date
                                Date date2 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").parse(jsonArray.getJSONArray(j).get(14).toString()); //Server Date
                                // Only a strictly newer server date replaces the record; equal
                                // dates fall through to the existence checks below.
                                if(date2.getTime()>date1.getTime()) { //Server Date> DB Date
                                    // Deleting and then inserting replaces the stored row with the
                                    // server's values.
                                    mHandler.deleteRecord(database.getWritableDatabase(), new SBCData(jsonArray.getJSONArray(j)));
                                    mHandler.insertRecords(database.getWritableDatabase(), new SBCData(jsonArray.getJSONArray(j)));

                                    // The folder name is columns 4, 3 and 5 joined by underscores,
                                    // such as A_B_C, and the file goes inside it under the column
                                    // 1 name.
                                    File file = new File(mContext.getFilesDir().getAbsolutePath() + "/OASIS_EDGE/sbc_file/"+jsonArray.getJSONArray(j).get(4).toString()+"_"+jsonArray.getJSONArray(j).get(3).toString()+"_"+jsonArray.getJSONArray(j).get(5).toString());
                                    // mkdirs is skipped when the path resolves outside the
                                    // sbc_file folder, and DownloadTask then rejects the same
                                    // path.
                                    if (!file.exists() && isInSbcFolder(file)) {
                                        file.mkdirs(); //creates parent directories too
                                    }
                                    downloadFile(jsonArray.getJSONArray(j).get(2).toString(), file.getAbsolutePath(), jsonArray.getJSONArray(j).get(1).toString());
                                }
                                else{
                                    // The record is current, so the file is downloaded only if the
                                    // folder or the named file inside it is absent; an existing
                                    // up-to-date file is not fetched again.
                                    String filename = jsonArray.getJSONArray(j).get(1).toString();
                                    File file = new File(mContext.getFilesDir().getAbsolutePath() + "/OASIS_EDGE/sbc_file/"+jsonArray.getJSONArray(j).get(4).toString()+"_"+jsonArray.getJSONArray(j).get(3).toString()+"_"+jsonArray.getJSONArray(j).get(5).toString());
                                    if (!file.exists()) {
                                        if (isInSbcFolder(file)) {
                                            file.mkdirs(); //creates parent directories too
                                        }
                                        downloadFile(jsonArray.getJSONArray(j).get(2).toString(), file.getAbsolutePath(), jsonArray.getJSONArray(j).get(1).toString());
                                    } else {
                                        File newFile = new File(mContext.getFilesDir().getAbsolutePath() + "/OASIS_EDGE/sbc_file/"+jsonArray.getJSONArray(j).get(4).toString()+"_"+jsonArray.getJSONArray(j).get(3).toString()+"_"+jsonArray.getJSONArray(j).get(5).toString()+ "/"+filename);
                                        if(!newFile.exists()){
                                            downloadFile(jsonArray.getJSONArray(j).get(2).toString(), file.getAbsolutePath(), jsonArray.getJSONArray(j).get(1).toString());
                                        }
                                    }
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        }
                        else{
                            // With no local record, the row is inserted and its file is always
                            // downloaded.
                            mHandler.insertRecords(database.getWritableDatabase(), new SBCData(jsonArray.getJSONArray(j)));

                            File file = new File(mContext.getFilesDir().getAbsolutePath() + "/OASIS_EDGE/sbc_file/"+jsonArray.getJSONArray(j).get(4).toString()+"_"+jsonArray.getJSONArray(j).get(3).toString()+"_"+jsonArray.getJSONArray(j).get(5).toString());
                            if (!file.exists() && isInSbcFolder(file)) {
                                file.mkdirs(); //creates parent directories too
                            }
                            downloadFile(jsonArray.getJSONArray(j).get(2).toString(), file.getAbsolutePath(), jsonArray.getJSONArray(j).get(1).toString());
                        }
                    }
                } catch (JSONException e) {
                    // A JSONException anywhere ends processing of all remaining rows, because this
                    // catch sits outside the loop.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure, clears the progress dialog and shows the Volley error message in an
                // alert that a touch outside cannot dismiss.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (!checkIsActivityFinishing()) {

                    ProgressAlertIndicator.customSingleButtonAlertDialog(mContext,
                            mContext.getResources().getString(R.string.general_error),
                            VolleyErrorHelper.getMessage(mContext, error),
                            mContext.getResources().getString(R.string.general_ok),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }
                            }
                    ).setCanceledOnTouchOutside(false);
                }
            }
        });
        // The tag lets the progress dialog's button cancel this request through
        // cancelSpecificRequest.
        ApplicationController.getInstance().addToRequestQueue(jsonObjectRequest, TAG_SBC_METADATA);
    }

    /**
     * downloadPath is the URL, destinationPath the folder and fileName the name inside it. Nothing
     * starts once the Activity is finishing.
     */
    public void downloadFile(String downloadPath, String destinationPath, String fileName) {
        if (checkIsActivityFinishing()){
            System.out.println("downloadFile checkIsActivityFinishing is TRUE");
            return;
        }
        DownloadTask downloadTask = new DownloadTask(mContext);
        // AsyncTask.execute runs onPreExecute on this thread before it returns, so onPreExecute
        // sees mProgressDialog as it was before the new dialog below is assigned.
        downloadTask.execute(new String[][]{{downloadPath, destinationPath, fileName}});

        // cancel progressDialog and invalidate view
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }


        // This button cancels the metadata request's tag; stopping the download is left to the
        // cancel listener below.
        mProgressDialog = ProgressAlertIndicator.customProgressDialog(mContext, mContext.getString(R.string.general_please_wait), mContext.getResources().getString(R.string.sbc_download_file), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ApplicationController.getInstance().cancelSpecificRequest(TAG_SBC_METADATA);
                dialog.dismiss();
            }
        });
        // Cancelling the dialog stops this download. cancel(true) may interrupt the worker thread,
        // and the loop in doInBackground also checks isCancelled.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                downloadTask.cancel(true);
            }
        });
    }

    /**
     * Set by the response handler and shared by all DownloadTasks of this instance; it counts down
     * once for each download that reaches onPostExecute.
     */
    private int allAsyncTaskCompletionCounter = 0;

    /**
     * synchronized guards the read-and-decrement. It returns the old value, so a return of 0 marks
     * the last expected download.
     */
    private synchronized int decrementAllAsyncTaskCompletionCounter() {
        return allAsyncTaskCompletionCounter--;
    }

    /**
     * Both paths are resolved canonically, so ".." segments or symlinks that lead outside are
     * caught; for example, sbc_file/../x fails. The folder itself also fails, because the base
     * ends with a separator, and any IOException counts as outside.
     */
    private boolean isInSbcFolder(File file) {
        try {
            String base = new File(mContext.getFilesDir().getAbsolutePath() + "/OASIS_EDGE/sbc_file").getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Downloads one file to disk off the main thread, holding a partial wake lock and reporting
     * percent progress to the shared dialog.
     */
    private class DownloadTask extends AsyncTask<String[], Integer, String> {

        private Context context;
        private PowerManager.WakeLock mWakeLock;

        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String[]... sConfig) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                File file = new File(sConfig[0][1], sConfig[0][2]);
                // The check runs again here because the server-supplied file name is only joined
                // to the folder at this point.
                if (!isInSbcFolder(file)) {
                    return "Invalid file path: " + sConfig[0][2];
                }

                URL url = new URL(sConfig[0][0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();



                output = new FileOutputStream(file);

                // Copies in 4096-byte chunks until read returns -1.
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // allow canceling with back button
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    // total is a long so that total * 100 cannot overflow; for example, 2048 of
                    // 8192 bytes publishes 25.
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any exception, including a malformed URL or an I/O failure, becomes the result
                // string instead of propagating.
                return e.toString();
            } finally {
                // The streams are closed on every path, and a close failure is ignored so the
                // connection is still disconnected.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            // null here means the whole body was written to the file.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (checkIsActivityFinishing()){
                System.out.println("onPreExecute checkIsActivityFinishing is TRUE");
                return;
            }
            // take CPU lock to prevent CPU from going off if the user presses the power button during download
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // Partial wake lock keeps the CPU running while the screen is off; released in
            // onPostExecute or onCancelled.
            mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            mWakeLock.acquire();
            // Home-screen runs never show the dialog.
            if (!isFromHomeScreen)
            mProgressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            if (checkIsActivityFinishing()){
                System.out.println("onProgressUpdate checkIsActivityFinishing is TRUE");
                return;
            }
            // if we get here, length is known, now set indeterminate to false
            mProgressDialog.setIndeterminate(false);
            // The first update switches the dialog from indeterminate to a 0 to 100 bar.
            mProgressDialog.setMax(100);
            mProgressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onCancelled(String result) {
            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            mWakeLock.release();
            if (checkIsActivityFinishing()){
                System.out.println("onPostExecute checkIsActivityFinishing is TRUE");
                return;
            }

            mProgressDialog.dismiss();
            // The SBC step's screen shows the file it now holds.
            if (mContext instanceof SBCConfigurationActivity)
                ((SBCConfigurationActivity) mContext).showSbcFile();

            if (result != null) {
                if(decrementAllAsyncTaskCompletionCounter() == 0) {
                    if (!checkIsActivityFinishing()) {
                        ProgressAlertIndicator.customSingleButtonAlertDialog(mContext,
                                mContext.getString(R.string.general_success),
                                mContext.getString(R.string.sbc_download_failed),
                                mContext.getString(R.string.general_ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                }

            }else {
                if(decrementAllAsyncTaskCompletionCounter() == 0) {
                    if (!checkIsActivityFinishing()) {
                        ProgressAlertIndicator.customSingleButtonAlertDialog(mContext,
                                mContext.getString(R.string.general_success),
                                mContext.getString(R.string.sbc_downloaded),
                                mContext.getString(R.string.general_ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                }
            }
        }
    }

    /**
     * Must be called before getSBCMetadata to affect that run; SbcAutoSyncTimer sets it on each
     * tick.
     */
    public void setFlagForIsFromHomeScreen(boolean bool) {
        this.isFromHomeScreen = bool;
    }

}
