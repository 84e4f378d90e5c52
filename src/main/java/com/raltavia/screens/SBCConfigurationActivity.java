/*
 * Builds an action bar whose previous and next buttons move through the HomeScreenCheckPoints
 * pages and update their progress. It shows the stored network, satellite and last result, then
 * reads the terminal's model and software. The model drives both the lookup in the local SBC table
 * and the choice of upload address. The upload runs in an AsyncTask, and the status is then polled
 * through Volley with Handler delays. statusCount and statusCheckPending are shared by the poll
 * callbacks and onResume/onPause, so a poll cancelled by pausing starts again when the screen
 * returns.
 */
package com.raltavia.screens;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltavia.corelogics.AlertDialogBox;
import com.raltavia.corelogics.AppUtil.ApplicationController;
import com.raltavia.corelogics.AppUtil.HomeScreenCheckPoints;
import com.raltavia.corelogics.Constants;
import com.raltavia.corelogics.DBHandlers.SBCDBHandler;
import com.raltavia.corelogics.Interfaces.ServerCallback;
import com.raltavia.corelogics.Interfaces.StringServerCallback;
import com.raltavia.corelogics.OasisDatabaseHelper;
import com.raltavia.corelogics.SBCUtil.SBCData;
import com.raltavia.corelogics.SBCUtil.SBCOperations;
import com.raltavia.corelogics.TerminalUtil.TerminalOperation;
import com.raltavia.corelogics.TerminalUtil.UpdateTerminalNotifier;
import com.raltavia.oasislite.R;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * SBC configuration step: downloads the SBC files of the workflow's network (SBCOperations), picks
 * the one stored for the chosen satellite and the terminal's model, uploads it to the terminal and
 * reads the terminal's upload status until it has parsed the file. A successful upload is kept as
 * "isSBCFileUploaded", which completes the step.
 */
public class SBCConfigurationActivity extends LocalizationActivity {

    private TextView mNsp, mSatellite, mTerminalModel, mFile, mStatus;
    private ImageView mConnectedToTerminal;
    private TerminalOperation mTerminalOperation;
    /**
     * Empty until the terminal info reply sets it. uploadSbcFile refuses to upload while it is
     * empty.
     */
    private String terminalModel = "";
    /**
     * Software version with "WIFI_" removed, for example "WIFI_3_4_1" becomes "3_4_1". It is read
     * only when choosing an HT1100 upload address.
     */
    private String terminalSoftware = "";
    /**
     * Number of unparsed status replies since the last upload. It is reset to 0 before the first
     * poll.
     */
    private int statusCount;
    /**
     * True while a delayed poll is waiting. onPause removes the runnable but leaves this set, so
     * onResume sends the poll again.
     */
    private boolean statusCheckPending;
    /**
     * Main-thread handler for the poll delays. All of its callbacks are removed in onPause.
     */
    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        View actionBar = LayoutInflater.from(this).inflate(R.layout.custom_actionbar, null);
        ((TextView) actionBar.findViewById(R.id.title_text)).setText(getString(R.string.title_activity_sbc_configuration));
        mConnectedToTerminal = (ImageView) actionBar.findViewById(R.id.connectedToTerminal);
        ImageView next = (ImageView) actionBar.findViewById(R.id.next);
        ImageView previous = (ImageView) actionBar.findViewById(R.id.previous_home);
        getSupportActionBar().setCustomView(actionBar);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        setContentView(R.layout.activity_sbc_configuration);

        mTerminalOperation = new TerminalOperation();
        mNsp = (TextView) findViewById(R.id.textView_value_sbc_nsp);
        mSatellite = (TextView) findViewById(R.id.textView_value_sbc_satellite);
        mTerminalModel = (TextView) findViewById(R.id.textView_value_sbc_terminal_model);
        mFile = (TextView) findViewById(R.id.textView_value_sbc_file);
        mStatus = (TextView) findViewById(R.id.textView_value_sbc_upload_status);
        mNsp.setText(getNsp());
        mSatellite.setText(ApplicationController.getSharedPreferences().getString("satname", ""));
        // Shows success carried over from an earlier visit. Only uploadDone sets this flag to
        // true.
        if (ApplicationController.getSharedPreferences().getBoolean(Constants.IS_SBC_FILE_UPLOADED, false)) {
            mStatus.setText(getString(R.string.sbc_upload_successful));
        }

        ((Button) findViewById(R.id.button_sbc_download)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SBCOperations(SBCConfigurationActivity.this).getSBCMetadata();
            }
        });
        ((Button) findViewById(R.id.button_sbc_upload)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadSbcFile();
            }
        });

        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mandatory steps update the check-point progress on every way out: previous, next
                // and back.
                if (HomeScreenCheckPoints.isMandatory(SBCConfigurationActivity.class)) {
                    HomeScreenCheckPoints.updateMandatoryProgress();
                }
                Intent intent = new Intent(SBCConfigurationActivity.this, HomeScreenActivity.class);
                // CLEAR_TOP goes back to the HomeScreenActivity already in the stack and closes
                // the activities above it, instead of adding another.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        // On the last page the next button is hidden and gets no listener.
        if (HomeScreenCheckPoints.isLastPage(SBCConfigurationActivity.class)) {
            next.setVisibility(View.INVISIBLE);
        } else {
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Three outcomes. A completed step goes on. An incomplete mandatory step shows
                    // an error. An incomplete optional step asks first, and Yes goes on.
                    if (HomeScreenCheckPoints.checkByClass(SBCConfigurationActivity.class)) {
                        if (HomeScreenCheckPoints.isMandatory(SBCConfigurationActivity.class)) {
                            HomeScreenCheckPoints.updateMandatoryProgress();
                        }
                        openNextStep();
                    } else if (HomeScreenCheckPoints.isMandatory(SBCConfigurationActivity.class)) {
                        HomeScreenCheckPoints.showError(SBCConfigurationActivity.this, getString(R.string.general_please_complete));
                    } else {
                        final AlertDialogBox alertDialogBox = new AlertDialogBox(SBCConfigurationActivity.this);
                        alertDialogBox.setAlertDialogBox(getString(R.string.general_warning), getString(R.string.general_step_not_completed));
                        alertDialogBox.getAlertDialogBox().setPositiveButton(getString(R.string.general_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openNextStep();
                            }
                        });
                        alertDialogBox.getAlertDialogBox().setNegativeButton(getString(R.string.general_no), null);
                        alertDialogBox.showAlertDialogBox();
                    }
                }
            });
        }
        // Read on every creation, so the model and file name appear without pressing a button.
        readTerminal();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The connectivity indicator is refreshed only while the activity is resumed; onPause
        // cancels it.
        UpdateTerminalNotifier.executeNetworkConnectivity(Constants.NETWORK_PING_INTERVAL, mConnectedToTerminal, this, mTerminalOperation);
        // Restarts a poll that onPause cancelled. statusCount is not reset, so the retry limit
        // counts across pauses.
        if (statusCheckPending) {
            statusCheckPending = false;
            checkUploadStatus();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        UpdateTerminalNotifier.cancelExecuteNetworkConnectivity();
        // Drops any waiting poll runnable. statusCheckPending stays true so onResume can restart
        // it.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        if (HomeScreenCheckPoints.isMandatory(SBCConfigurationActivity.class)) {
            HomeScreenCheckPoints.updateMandatoryProgress();
        }
        super.onBackPressed();
    }

    private void openNextStep() {
        // The next class is chosen from the current page before the page index goes up by one. On
        // page 3, nextClass(3) is opened and 4 is stored.
        Intent intent = new Intent(this, HomeScreenCheckPoints.nextClass(HomeScreenCheckPoints.getCurrentOpenningPage()));
        HomeScreenCheckPoints.putCurrentOpenningPage(HomeScreenCheckPoints.getCurrentOpenningPage() + 1);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    // The network (NSP) follows the workflow name, as for the SBC metadata download.
    private String getNsp() {
        // Lower-cased so the match ignores case. The checks run in order: "South Yahsat" gives
        // YAH, "South America" gives SAM, and a name that matches none gives NAD.
        String flow = ApplicationController.getSharedPreferences().getString("NAME_FLOW", "").toLowerCase();
        if (flow.contains("yahsat")) {
            return Constants.SBC_NOC_YAH;
        } else if (flow.contains("south")) {
            return Constants.SBC_NOC_SAM;
        } else if (flow.contains("xci")) {
            return Constants.SBC_NOC_XCI;
        }
        return Constants.SBC_NOC_NAD;
    }

    // The model is the AdapterType line of the terminal's info file; the software version, such as
    // "6_8_0_12", decides the upload address of an HT1100.
    private void readTerminal() {
        mTerminalOperation.getTerminalInfo(new StringServerCallback() {
            @Override
            public void successResponse(String response) {
                // Looks at every line, and the last AdapterType line wins. "AdapterType=HT1100 "
                // gives "HT1100". With no such line the model keeps its earlier value.
                for (String line : response.split("\n")) {
                    if (line.startsWith("AdapterType=")) {
                        terminalModel = line.substring("AdapterType=".length()).trim();
                    }
                }
                // The file lookup needs the model, so it runs only after this reply.
                mTerminalModel.setText(terminalModel);
                showSbcFile();
            }

            @Override
            public void errorResponse(VolleyError error) {
                // On error the model is left unchanged, so an empty model keeps the upload
                // refused.
                mTerminalModel.setText(getString(R.string.terminal_unavailable_message));
            }
        });
        // Sent in parallel with the info request, with no fixed reply order. The software is only
        // needed when the upload starts.
        mTerminalOperation.getTerminalSwVersion(new ServerCallback() {
            @Override
            public void successResponse(JSONObject response) {
                // optString gives an empty string when "version" is missing. An HT1100 then gets
                // the general HT1100 address.
                terminalSoftware = response.optString("version").replace("WIFI_", "");
            }

            @Override
            public void errorResponse(VolleyError error) {
            }
        });
    }

    // The newest stored SBC file for this network, satellite and model, or null.
    private File findSbcFile() {
        // Queried with the satellite and NSP label texts, so those labels must be filled before
        // this runs.
        ArrayList<SBCData> records = new SBCDBHandler().readRecord(
                OasisDatabaseHelper.getInstance(this).getReadableDatabase(),
                mSatellite.getText().toString(), mNsp.getText().toString(), terminalModel);
        // Returns the first record whose file exists on disk. Records whose file is missing are
        // skipped.
        for (SBCData record : records) {
            // For noc N, satellite S and model M, the path is filesDir/OASIS_EDGE/sbc_file/N_S_M/
            // followed by the stored file name.
            File file = new File(getFilesDir().getAbsolutePath() + "/OASIS_EDGE/sbc_file/" + record.getSBC_NOC() + "_"
                    + record.getSBC_SATELLITE() + "_" + record.getSBC_TERMINAL_MODEL(), record.getATTACH_SYS_FILE_NAME());
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }

    public void showSbcFile() {
        File file = findSbcFile();
        mFile.setText(file == null ? getString(R.string.error_loading_sbc_config) : file.getName());
    }

    private String getUploadUrl() {
        if (terminalModel.equals("HT1100")) {
            // Splits on dots or underscores. "3.4.1" and "3_4_1" both give 3 and 4, so the 3_4
            // address is used. "6_8_0_12" gives the general HT1100 address. An empty version gives
            // a single part, so it also gets the general address.
            String[] version = terminalSoftware.split("[._]");
            if (version.length > 1 && version[0].equals("3") && version[1].equals("4")) {
                return Constants.SBC_FILE_UPLOAD_URL_1100_AND_VERSION_3_4;
            }
            return Constants.SBC_FILE_UPLOAD_URL_FOR_1000_AND_ABOVE_TERMINAL;
        }
        // Every model other than HT1100 uses this address.
        return Constants.SBC_FILE_UPLOAD_URL_FOR_2000_AND_ABOVE_TERMINAL;
    }

    private void uploadSbcFile() {
        File file = findSbcFile();
        // Refused before the terminal info has arrived, or when no stored file matches.
        if (file == null || terminalModel.isEmpty()) {
            showResult(getString(R.string.general_error), getString(R.string.error_loading_sbc_config));
            return;
        }
        mStatus.setText(getString(R.string.uploading_sbc_file));
        // Cleared before uploading, so a failed or abandoned upload does not leave the step marked
        // as completed.
        ApplicationController.getSharedPreferences().edit().putBoolean(Constants.IS_SBC_FILE_UPLOADED, false).apply();
        // The POST runs off the main thread, and its status code comes back in onPostExecute.
        new UploadTask(getUploadUrl()).execute(file);
    }

    // Reads the terminal's upload status until the file is parsed, at most
    // CHECK_UPLOAD_STATUS_MAX_COUNT times.
    private void checkUploadStatus() {
        mStatus.setText(getString(R.string.upload_sbc_status));
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, Constants.SBC_FILE_UPLOAD_STATUS_URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject status) {
                        // Checks run in order, and only the first failing one is reported. optInt
                        // gives 0 for a missing key, so a missing check field counts as failed,
                        // while a missing sbc_cfg_upload_status counts as success.
                        if (status.optInt("parse_done") != 1) {
                            // Pre-increment: with a limit of 3, the first and second unparsed
                            // replies schedule another poll, and the third reports a parse
                            // failure.
                            if (++statusCount < Constants.CHECK_UPLOAD_STATUS_MAX_COUNT) {
                                statusCheckPending = true;
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        statusCheckPending = false;
                                        checkUploadStatus();
                                    }
                                }, Constants.UPLOAD_STATUS_REQUEST_DELAY);
                            } else {
                                uploadFailed(R.string.sbc_upload_failed_parse);
                            }
                        } else if (status.optInt("sig_check_ok") != 1) {
                            uploadFailed(R.string.sbc_upload_failed_signature_check);
                        } else if (status.optInt("format_match") != 1) {
                            uploadFailed(R.string.sbc_upload_failed_format_mismatch);
                        } else if (status.optInt("nsp_match") != 1) {
                            uploadFailed(R.string.sbc_upload_failed_nsp_mismatch);
                        } else if (status.optInt("date_check") != 1) {
                            uploadFailed(R.string.sbc_upload_failed_same_create_date);
                        } else if (status.optInt("sbc_cfg_upload_status") != 0) {
                            uploadFailed(R.string.sbc_upload_failed);
                        } else {
                            uploadDone();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        uploadFailed(R.string.sbc_upload_failed);
                    }
                });
        // Queued under the same tag SBCOperations uses for its downloads.
        ApplicationController.getInstance().addToRequestQueue(request, SBCOperations.TAG_DOWNLOAD_FILE);
    }

    private void uploadDone() {
        ApplicationController.getSharedPreferences().edit().putBoolean(Constants.IS_SBC_FILE_UPLOADED, true).apply();
        mStatus.setText(getString(R.string.sbc_upload_successful));
        showResult(getString(R.string.general_success), getString(R.string.sbc_upload_successful));
    }

    private void uploadFailed(int message) {
        mStatus.setText(getString(message));
        showResult(getString(R.string.general_error), getString(message));
    }

    private void showResult(String title, String message) {
        // No dialog once the activity is finishing, since a late reply can arrive after the user
        // has left.
        if (!isFinishing()) {
            final AlertDialogBox alertDialogBox = new AlertDialogBox(this);
            alertDialogBox.setAlertDialogBox(title, message);
            alertDialogBox.getAlertDialogBox().setPositiveButton(getString(R.string.general_ok), null);
            alertDialogBox.showAlertDialogBox();
        }
    }

    // Posts the file as the multipart part "file"; the result is the HTTP status, or -1 on failure.
    private class UploadTask extends AsyncTask<File, Void, Integer> {

        private final String url;

        UploadTask(String url) {
            this.url = url;
        }

        @Override
        protected Integer doInBackground(File... files) {
            // The time makes the boundary differ on each upload. The same string must appear in
            // the header and in both delimiters.
            String boundary = "SbcBoundary" + System.currentTimeMillis();
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(Constants.IP_CONNECTION_TIMEOUT);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                OutputStream output = connection.getOutputStream();
                // Part header for the field "file", ending with a blank line before the file's
                // bytes.
                output.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                        + files[0].getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                InputStream input = new FileInputStream(files[0]);
                byte[] data = new byte[4096];
                int count;
                // Copies the file in chunks of up to 4096 bytes until read returns -1.
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }
                input.close();
                // The closing delimiter ends with "--" to mark the last part.
                output.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
                output.close();
                // Reads the response status. Any exception on the way, including a connect
                // timeout, returns -1 instead.
                return connection.getResponseCode();
            } catch (Exception e) {
                return -1;
            } finally {
                // Disconnects on every path, success or failure.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(Integer responseCode) {
            // Anything other than 200, including -1, counts as a failed upload.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                uploadFailed(R.string.sbc_upload_failed);
            } else if (terminalModel.equals("HT1100")) {
                // An HT1100 has no upload status to read: the accepted upload completes the step.
                uploadDone();
            } else {
                // Reset so the retry limit applies to each upload separately.
                statusCount = 0;
                checkUploadStatus();
            }
        }
    }
}
