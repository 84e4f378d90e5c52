/*
 * Checks whether the internet is reachable. The constructor loads the "OasisLite" preferences and
 * starts a background task. The task confirms an active network, fetches a URL picked by the
 * stored "verifyInternet" index from Constants.myMap, and looks for an expected text in the body.
 * It stores the result in the shared internet flag and, on the UI thread, dismisses the activation
 * screen's progress bar and shows a toast.
 */
package com.raltavia.corelogics;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.Toast;

import com.raltavia.oasislite.R;
import com.raltavia.screens.ServiceActivationScreen;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class VerifyInternet {
	private Context context;
    private Boolean internet;
	private SharedPreferences sp;

	public VerifyInternet(Context context) throws Exception {
		this.context = context;
		internet = false;
		// Mode 0 is private mode. The preferences must be loaded before checkInternet, because the
		// task reads the map index from them.
		sp = context.getSharedPreferences("OasisLite", 0);
		checkInternet();
	}

	/**
	 * Starts an asynchronous check of the internet connection and returns the
	 * last known internet availability.
	 * 
	 * @return the last known internet availability
	 */
	public Boolean checkInternet() {
		// The task runs asynchronously, so the value returned below is the flag as it stood before
		// this check, and the call made from the constructor returns false.
		new GetInternetTask().execute();
		if (!internet) {
			new CountDownTimer(2100, 100) {
				public void onTick(long millisUntilFinished) {
				}

				public void onFinish() {

				}
			};
		} else {
			new CountDownTimer(500, 100) {
				public void onTick(long millisUntilFinished) {
				}

				public void onFinish() {
				}
			};
		}
		return internet;
	}

	/**
	 * Task that checks if the internet is available by fetching the configured
	 * URL and looking for the expected content in the response. Returns TRUE
	 * if available, FALSE if unavailable.
	 * 
	 */
	private class GetInternetTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... arg0) {
			ConnectivityManager temp = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = temp.getActiveNetworkInfo();
			// With no active or connected network, no request is made and the result is false.
			if (ni != null && ni.isConnected()) {
				try {
					// The map entry holds two parts: element 0 is the URL to fetch and element 1
					// is the text the response must contain. Index 0 is used when no index is
					// stored.
					URL inter = new URL(Constants.myMap.get(sp.getInt(
							"verifyInternet", 0))[0]);
					HttpURLConnection intercon = (HttpURLConnection) inter
							.openConnection();
					intercon.setRequestProperty("User-Agent", "test");
					intercon.setRequestProperty("Connection", "close");
					// Both the connect step and each read of the response are bounded at 2000 ms.
					intercon.setConnectTimeout(2000);
					intercon.setReadTimeout(2000);
					intercon.connect();
					if (intercon.getResponseCode() == 200) {
						BufferedReader br = new BufferedReader(
								new InputStreamReader(intercon.getInputStream()));
						StringBuffer sb = new StringBuffer();
						String strCurrentLine;
						while ((strCurrentLine = br.readLine()) != null) {
							sb.append(strCurrentLine);
						}
						br.close();
						// A 200 response whose joined lines lack the expected text falls through
						// to the final return false.
						if (sb.toString().contains(
								Constants.myMap.get(sp.getInt(
										"verifyInternet", 0))[1])) {
							internet = true;
							return true;
						}
					} else {
						return false;
					}
				} catch (IOException e) {
					Log.i("warning", "Error checking internet connection", e);
					return false;
				}
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			ServiceActivationScreen.getServiceActivationProgressBar()
					.dismissProgressBar();
			if (result) {
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.internet_available), Toast.LENGTH_SHORT)
						.show();
				// The flag is set again here on the UI thread, so later checkInternet calls report
				// this result.
				internet = true;
			} else {
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.internet_not_available),
						Toast.LENGTH_SHORT).show();
				internet = false;
			}
		}
	}
}
