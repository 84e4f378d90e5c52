/*
 * Checks on a background thread whether the Wi-Fi link reaches the internet, then hands the
 * Boolean to delegate.processFinish on the main thread. It fetches a configured URL and looks for
 * expected text in the body. The URL and text pair is chosen by an int stored under
 * "verifyInternet" in the private "OasisLite" preferences, defaulting to entry 0.
 */
package com.raltavia.corelogics.NetworkUtil;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.raltavia.corelogics.Constants;
import com.raltavia.corelogics.Interfaces.AsyncResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * AsyncTask class which returns whether the Wi-Fi Hotspot is open for internet connectivity or not.
 * Based on the response code and the response content of the internet connectivity service.
 */
public class VerifyInternetConnection extends AsyncTask<Context , Void ,Boolean> {

    /**
     * Must be assigned before the task finishes, because onPostExecute calls it without a null
     * check.
     */
    public AsyncResponse delegate=null;
    @Override
    protected Boolean doInBackground(Context... params) {
        boolean hasInternetAccess = false;
        String[] storedUrl = null;
        // Without Wi-Fi, no request is made and the result stays false.
        if (NetworkOperation.isWiFiConnected(params[0])) {
            try {
                SharedPreferences sharedpreferences=params[0].getSharedPreferences("OasisLite",Context.MODE_PRIVATE);
                int user = sharedpreferences.getInt("verifyInternet",0);
                // entry holds the check URL and the text expected in its response
                storedUrl = Constants.myMap.get( user);
                HttpURLConnection urlc = (HttpURLConnection) (new URL(storedUrl[0]).openConnection());
                urlc.setRequestProperty("User-Agent", "test");
                urlc.setRequestProperty("Connection", "close");
                // Only the connect phase is bounded, at 2000 ms; no read timeout is set here.
                urlc.setConnectTimeout(2000);
                urlc.connect();
                // Any status other than 200, such as a redirect, leaves the result false without
                // reading the body.
                if(urlc.getResponseCode() == 200) {

                    BufferedReader streamReader = new BufferedReader(new InputStreamReader(urlc.getInputStream()));
                    StringBuffer responseStrBuilder = new StringBuffer();
                    String inputStr;
                    // readLine strips line endings, so lines "ab" and "cd" are joined as "abcd".
                    // The expected text is matched against that joined body.
                    while((inputStr = streamReader.readLine()) != null)

                        responseStrBuilder.append(inputStr);

                    streamReader.close();

                    if (responseStrBuilder.toString().contains(storedUrl[1])) {
                        hasInternetAccess = true;
                    }
                }

            } catch (IOException e) {
                // Only IOException is caught here; connection failures and timeouts are logged and
                // return false.
                Log.i("warning", "Error checking internet connection", e);
            }
        }
        return hasInternetAccess;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        delegate.processFinish(result);
    }
}
