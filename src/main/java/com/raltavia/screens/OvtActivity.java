/*
 * Runs one step of a guided terminal setup flow. On create it asks the terminal at
 * Constants.TERMINAL_BASE_URL for its info, and when that reply holds an esn it chains a
 * pointing-statistics query. A button asks a remote portal for a sign-off number using the san and
 * pin. Every Volley request except the ping in connectToTerminal reports to this activity's
 * onResponse and onErrorResponse, which tell replies apart by the JSON keys they carry, not by
 * request tag. The status flag, the san/pin/esn values and the sign-off number persist in the
 * "OasisLite" preferences across onPause and onResume, and status decides whether the next arrow
 * moves on directly or warns first.
 */
package com.raltavia.screens;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.Thing;
import com.raltavia.corelogics.AlertDialogBox;
import com.raltavia.corelogics.AppUtil.ApplicationController;
import com.raltavia.corelogics.AppUtil.HomeScreenCheckPoints;
import com.raltavia.corelogics.CheckAppInstalled;
import com.raltavia.corelogics.Constants;
import com.raltavia.corelogics.DateTimeUtility;
import com.raltavia.corelogics.NetworkConnectivity;
import com.raltavia.corelogics.ProgressIndicator;
import com.raltavia.oasislite.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the shared success and error listener for the terminal-info, pointing-statistics and
 * sign-off requests, so each reply must be recognisable from its own keys.
 */
public class OvtActivity extends LocalizationActivity implements Response.Listener<JSONObject>, Response.ErrorListener {
	private static final String TAG = "OvtActivity";
	private ProgressIndicator progressDialog;
	private RequestQueue mQueue;
	private EditText san;
	private EditText pin;
	private TextView esn;
	private EditText signOffNum;
	private ImageButton getESN;
	private ImageButton getSignOff;
	private NetworkConnectivity.NetworkChangeReceiver receiver;
	private NetworkConnectivity nc;
	private TextView mTitleTextView;
	private ImageView mTitleImageView;
	private ImageView mConnectedToTerminal;
	private ImageView next;
	private ImageView previous;
	private TextView stateCodeDesc;
	/**
	 * True once a non-empty sign-off number arrives or the previous arrow is long-pressed. It is
	 * restored from "OvtActivityStatus" in onCreate, written back in onPause and reset by
	 * clearSANPINESN.
	 */
	private boolean status;
	private SharedPreferences sp;
	private AlertDialogBox alertDialogBox;
	private Button btnTerminalConnect;
	/**
	 * These are static, so one scheduler is shared by every instance of this activity;
	 * executeNetworkConnectivity cancels the previous one before creating a new one.
	 */
	private static ScheduledExecutorService scheduledExecutorServiceNetworkConnectivity;
	private static ScheduledFuture scheduledFutureNetworkConnectivity;
	private CheckAppInstalled checkChromeInstalled;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		//Defined Custom layout for actionbar (action bar)
		LayoutInflater inflator = LayoutInflater.from(this);
		// Inflated with no parent because the view is handed to the action bar as its custom view
		// below.
		View v = inflator.inflate(R.layout.custom_actionbar, null);
		mTitleTextView = (TextView) v.findViewById(R.id.title_text);
		mConnectedToTerminal=(ImageView)v.findViewById(R.id.connectedToTerminal);
		next = (ImageView) v.findViewById(R.id.next);
		previous = (ImageView) v.findViewById(R.id.previous_home);
		mTitleTextView.setText(getResources().getString(R.string.title_ovt));


		getSupportActionBar().setCustomView(v);
		// setCustomView alone does not display the view; custom display must also be enabled.
		getSupportActionBar().setDisplayShowCustomEnabled(true);

		// The content view must be set before the findViewById calls below, or they return null.
		setContentView(R.layout.activity_ovt);

		// The queue must exist before this point, because NetworkConnectivity and
		// ProgressIndicator both take mQueue when constructed.
		initVolley();
		nc = new NetworkConnectivity(OvtActivity.this,mConnectedToTerminal,mQueue);
		nc.setWiFiSSID();
		// The same receiver is registered by the scheduled task started in onResume and
		// unregistered in onStop.
		receiver = nc.getReceiver();

		esn = (TextView) findViewById(R.id.textView_esn);
		signOffNum = (EditText) findViewById(R.id.textView_signoffnum);
		stateCodeDesc = (TextView) findViewById(R.id.textView_sbc_state_code_desc);
		checkChromeInstalled=new CheckAppInstalled("com.android.chrome",this);

		btnTerminalConnect= (Button) findViewById(R.id.button_Terminal_connect_ovt);
		// The exact comparison to 3.0 picks 100x100 px icons only on that density and 70x70 px on
		// all others. Only the inner scaled bitmap is installed as the left compound drawable.
		if (getResources().getDisplayMetrics().density == 3.0) {
			btnTerminalConnect.setCompoundDrawablesWithIntrinsicBounds(new ScaleDrawable(new BitmapDrawable(getResources(),
					Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.connect)).getBitmap(), 100, 100, true)), 0, 2.0f, 2.0f).getDrawable(),null,null,null);
		}else
		{
			btnTerminalConnect.setCompoundDrawablesWithIntrinsicBounds(new ScaleDrawable(new BitmapDrawable(getResources(),
					Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.connect)).getBitmap(), 70, 70, true)), 0, 2.0f, 2.0f).getDrawable(),null,null,null);
		}
		// onClickListener is a field initialised at construction, so it already exists when
		// onCreate attaches it here.
		btnTerminalConnect.setOnClickListener(onClickListener);


		sp = getSharedPreferences("OasisLite", Context.MODE_PRIVATE);

		// Only the exact string "true" restores status as true. A missing key or any other value,
		// for example "TRUE", since equals is case-sensitive, leaves it false.
		if (sp.getString("OvtActivityStatus", null) != null) {
			if (sp.getString("OvtActivityStatus", null).equals("true")) {
				status = Boolean.valueOf(sp.getString("OvtActivityStatus", null));
			} else {
				status = false;
			}
		} else {
			status = false;
		}



		getESN = (ImageButton) findViewById(R.id.retrieve_esn_ovt);
		if (getResources().getDisplayMetrics().density == 3.0) {
			getESN.setBackgroundDrawable(
					new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.oasis_esn)).getBitmap(), 100, 100, true)));
		}else {
			getESN.setBackgroundDrawable(
					new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.oasis_esn)).getBitmap(), 70, 70, true)));
		}
		getESN.setOnClickListener(onClickListener);

		getSignOff = (ImageButton) findViewById(R.id.retrieve_signoff);
		if (getResources().getDisplayMetrics().density == 3.0) {
			getSignOff.setBackgroundDrawable(
					new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.oasis_ovt)).getBitmap(), 100, 100, true)));
		}else {
			getSignOff.setBackgroundDrawable(
					new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.oasis_ovt)).getBitmap(), 70, 70, true)));
		}
		getSignOff.setOnClickListener(onClickListener);

		san = (EditText) findViewById(R.id.editText_ovt_san);
		// Removing the key listener stops typing into san and pin; their text comes from
		// preferences in populateSANPIN.
		san.setKeyListener(null);
		pin = (EditText) findViewById(R.id.editText_ovt_pin);
		pin.setKeyListener(null);
		esn = (TextView) findViewById(R.id.textView_esn);

		// This local sp shadows the field but reads the same "OasisLite" file. The stored sign-off
		// number is shown if present, otherwise the field is emptied.
		SharedPreferences sp = getSharedPreferences("OasisLite", Context.MODE_PRIVATE);
		if(sp.getString("SignOff",null)!=null)
		{
			signOffNum.setText(getSharedPreferences("OasisLite", Context.MODE_PRIVATE).getString("SignOff",null).toString());
		}else
		{

			signOffNum.setText("");
		}

		progressDialog = new ProgressIndicator(this, mQueue);
		progressDialog.setProgressBar(getString(R.string.general_please_wait), getString(R.string.fetching_information_generic));
		progressDialog.showProgressBarDialog();
		// Starts the fetch chain: the terminal-info reply fills esn and then triggers
		// getQPSRequest through onResponse.
		getESNRequest();

		previous.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// A long press marks this step complete, so the next arrow moves on without the
				// warning dialog even with no sign-off number.
				status = true;
				return true;
			}
		});
		previous.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// On a mandatory page, leaving backwards still counts toward mandatory progress.
				// CLEAR_TOP returns to an existing home activity instead of stacking a new one.
				if (HomeScreenCheckPoints.isMandatory(OvtActivity.class)) {
					HomeScreenCheckPoints.updateMandatoryProgress();
				}
				Intent startNewActivityOpen = new Intent(OvtActivity.this, HomeScreenActivity.class);
				startNewActivityOpen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(startNewActivityOpen);
				finish();
			}
		});

		// On the last page there is nowhere to go next, so the arrow is hidden and gets no
		// listener.
		if (HomeScreenCheckPoints.isLastPage(OvtActivity.class)) {
			next.setVisibility(View.INVISIBLE);
		} else {
			next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The target class is looked up from the current page index. That index is
					// incremented only when the user actually moves on, in either branch below.
					final Class newClazz = HomeScreenCheckPoints.nextClass(HomeScreenCheckPoints.getCurrentOpenningPage());
					final Intent startNewActivityOpen = new Intent(OvtActivity.this, newClazz);
					startNewActivityOpen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					// With status true the page is left at once. Otherwise a mandatory page offers
					// only OK and stays put, while an optional page asks yes or no and moves on
					// with yes.
					if (status) {
						if (HomeScreenCheckPoints.isMandatory(OvtActivity.class)) {
							HomeScreenCheckPoints.updateMandatoryProgress();
						}
						HomeScreenCheckPoints.putCurrentOpenningPage(HomeScreenCheckPoints.getCurrentOpenningPage() + 1);
						startActivity(startNewActivityOpen);
						finish();
					} else {
						if (alertDialogBox != null) {
							alertDialogBox = null;
						}
						// A new dialog box is built on every tap, replacing any earlier one.
						alertDialogBox = new AlertDialogBox(OvtActivity.this);
						if (HomeScreenCheckPoints.isMandatory(OvtActivity.class)) {
							alertDialogBox.setAlertDialogBox(OvtActivity.this.getResources().getString(R.string.general_warning),
									OvtActivity.this.getResources().getString(R.string.general_please_complete));
							alertDialogBox.getAlertDialogBox().setNeutralButton(OvtActivity.this.getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									alertDialogBox.dismissAlertDialogBox();
								}
							});
						} else {
							alertDialogBox.setAlertDialogBox(OvtActivity.this.getResources().getString(R.string.general_warning),
									OvtActivity.this.getResources().getString(R.string.general_step_not_completed));
							alertDialogBox.getAlertDialogBox().setPositiveButton(OvtActivity.this.getResources().getString(R.string.general_yes), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Skipping an optional step advances the page index without
									// calling updateMandatoryProgress.
									HomeScreenCheckPoints.putCurrentOpenningPage(HomeScreenCheckPoints.getCurrentOpenningPage() + 1);
									startActivity(startNewActivityOpen);
									finish();
								}
							});
							alertDialogBox.getAlertDialogBox().setNegativeButton(OvtActivity.this.getResources().getString(R.string.general_no), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									alertDialogBox.dismissAlertDialogBox();
								}
							});
						}
						alertDialogBox.showAlertDialogBox();
					}
				}
			});
		}
	}

	@Override
	protected void onStop() {
		// The scheduler is stopped first so it cannot register the receiver again after it is
		// unregistered here.
		cancelExecuteNetworkConnectivity();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onStop();
	}

	/**
	 * Repeatedly registers the receiver for CONNECTIVITY_ACTION on a single background thread:
	 * first at once, then every Delay milliseconds. Delay must be above zero, since
	 * scheduleAtFixedRate rejects a period of zero or less.
	 */
	public void executeNetworkConnectivity(final int Delay, final Context context, final NetworkConnectivity.NetworkChangeReceiver receiver) {
		//Check network connectivity.
		cancelExecuteNetworkConnectivity();
		scheduledExecutorServiceNetworkConnectivity = Executors.newSingleThreadScheduledExecutor();
		scheduledFutureNetworkConnectivity = scheduledExecutorServiceNetworkConnectivity.scheduleAtFixedRate(
				new Runnable() {
					@Override
					public void run() {
						context.registerReceiver(receiver,
								new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
					}
				},
				0,
				Delay,
				TimeUnit.MILLISECONDS);
	}

	/**
	 * Does nothing when neither field has been created. cancel(true) may interrupt a run in
	 * progress, and shutdown stops the executor taking new tasks.
	 */
	public void cancelExecuteNetworkConnectivity(){
		if(scheduledFutureNetworkConnectivity!=null){
			scheduledFutureNetworkConnectivity.cancel(true);
		}
		if(scheduledExecutorServiceNetworkConnectivity!=null) {
			scheduledExecutorServiceNetworkConnectivity.shutdown();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// san, pin and esn are saved before requests are cancelled, so they survive even if the
		// activity is not resumed.
		saveSanPinEsn();
		// The filter accepts every request, so no pending reply can reach onResponse or
		// onErrorResponse while the activity is paused.
		mQueue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
		// Reports result code 5 to a caller that started this activity for a result.
		setResult(5);
		SharedPreferences.Editor editor = sp.edit();
		// Status and the sign-off text are stored as strings. onCreate reads them back, comparing
		// with "true" exactly.
		editor.putString("OvtActivityStatus", String.valueOf(status));
		editor.putString("SignOff",signOffNum.getText().toString());
		editor.apply();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fields are refilled from preferences before the connectivity schedule starts, at
		// Constants.NETWORK_PING_INTERVAL.
		populateSANPIN();
		executeNetworkConnectivity(Constants.NETWORK_PING_INTERVAL,OvtActivity.this,receiver);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}


	@Override
	public void onResponse(JSONObject jsonObject) {

		try {
			// dismiss bar

			progressDialog.dismissProgressBar();
			// The progress bar is dismissed before any parsing, so it closes even if a key is
			// missing and the JSONException is swallowed.
			if (jsonObject.has("STATUS") && jsonObject.getString("STATUS").equalsIgnoreCase("ERROR")) {

				showAlertDialogBox(getResources().getString(R.string.general_error)
						, jsonObject.getString("STATUS_MSG"), 0);
				return;
			}
			// Dispatch goes by key. terminalStateCode marks the pointing-statistics reply,
			// OVT_SIGN_OFF marks the sign-off reply, and anything else is treated as terminal info
			// and must carry iduesn.
			if (jsonObject.has("terminalStateCode")) {
				// For example, code 5 with text "Online" shows the state label followed by " 5(
				// Online )". A missing terminalStateText throws, and the text stays unchanged.
				stateCodeDesc.setText(getResources().getString(R.string.ovt_scrn_sbc_state) + " " +
						jsonObject.getString("terminalStateCode") + "( " +
						jsonObject.getString("terminalStateText") + " )");
			} else if (jsonObject.has("OVT_SIGN_OFF")) {
				// set it to sign-off text field
				if (!"".equals(jsonObject.getString("OVT_SIGN_OFF"))) {
					signOffNum.setText(jsonObject.getString("OVT_SIGN_OFF"));
					status = true;
				} else {
					// An empty sign-off such as {"OVT_SIGN_OFF":""} clears status, so the next
					// arrow warns again even if an earlier number was shown.
					status = false;
					showAlertDialogBox(getResources().getString(R.string.general_warning)
							, getResources().getString(R.string.no_signoff_retrieved), 0);

				}
			} else {
				// get the response text
				String resEsn = jsonObject.getString("iduesn");
				// set it to esn text field
				esn.setText(resEsn);
				// Pointing statistics are requested only after esn is set. If iduesn is absent,
				// the exception skips this call.
				getQPSRequest();
			}

		} catch (JSONException e) {
			// failed to parse; ignored
		}

	}

	@Override
	public void onErrorResponse(VolleyError volleyError) {
		// dismiss bar and show an error message to user
		String apiError = volleyError.getMessage();
		// toString gives the class name alone when the error has no message, and "class: message"
		// otherwise. The exact matches below therefore apply only to message-less errors; the rest
		// fall through to the contains and indexOf checks.
		String error = volleyError.toString();
		progressDialog.dismissProgressBar();
		if (error.equalsIgnoreCase("com.android.volley.TimeoutError")) {
			showAlertDialogBox(getResources().getString(R.string.general_error)
					, getResources().getString(R.string.terminal_unavailable_message), 0);

		} else if (error.equalsIgnoreCase("com.android.volley.ServerError")) {
			showAlertDialogBox(getResources().getString(R.string.general_error)
					, getResources().getString(R.string.terminal_unavailable_message), 0);

		} else if (error.contains("com.android.volley.NoConnectionError")) {
			// A connection error naming the terminal host means the terminal is unreachable. One
			// naming the vendor portal host or an SSL handshake failure gets the no-internet
			// message instead.
			if (error.contains(Uri.parse(Constants.TERMINAL_BASE_URL).getHost())) {
				showAlertDialogBox(getResources().getString(R.string.general_error)
						, getResources().getString(R.string.terminal_unavailable_message), 0);

			} else if (error.contains("portal.vendor.example") || error.contains("SSLHandshakeException")) {
				showAlertDialogBox(getResources().getString(R.string.general_error)
						, getString(R.string.ovt_warning_no_internet), 0);

			} else {
				showAlertDialogBox(getResources().getString(R.string.general_error)
						, getResources().getString(R.string.terminal_unavailable_message), 0);

			}
		} else if (apiError != null && apiError.indexOf(Uri.parse(Constants.TERMINAL_BASE_URL).getHost()) > 0) {
			showAlertDialogBox(getResources().getString(R.string.general_error)
					, getResources().getString(R.string.terminal_unavailable_message), 0);

		} else if (apiError != null && apiError.indexOf("staging.vendor.example") >= 0) {
			showAlertDialogBox(getResources().getString(R.string.general_error)
					, getString(R.string.ovt_warning_IP_conn_error), 0);

		}

	}

	public void getQPSRequest() {

		// The reply is recognised in onResponse by its terminalStateCode key. No progress bar is
		// shown for this request; it follows getESNRequest, whose bar the previous reply already
		// dismissed.
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, Constants.TERMINAL_BASE_URL + "cgi-bin/witcmd.cgi?Command=QueryPointingStatistics", null, this, this);

		DateTimeUtility.getReadableCurrentTimeStamp();

		jsonRequest.setTag("QPS");
		mQueue.add(jsonRequest);
	}

	/**
	 * Shows the progress bar itself because it is also called from the retrieve button, not only
	 * from onCreate.
	 */
	public void getESNRequest() {
		progressDialog.setProgressBar(getString(R.string.general_please_wait), getString(R.string.fetching_information_generic));
		progressDialog.showProgressBarDialog();

		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, Constants.TERMINAL_BASE_URL + "cgi-bin/witcmd.cgi?Command=GetTerminalInfo", null, this, this);

		DateTimeUtility.getReadableCurrentTimeStamp();

		jsonRequest.setTag("TERMINAL_INFO");
		// Add the request to the queue
		mQueue.add(jsonRequest);
	}

	public void getSignOffNumRequest() {
		// Only san and pin are required here; esn may be empty.
		if (isSAN_PIN_ESNEmpty(true, true, false)) {
			return;
		} else {
			progressDialog.showProgressBarDialog();

			// The portal base comes from the system property "oasis.url.vendorPortal", with a
			// built-in default. Both query values are URI-encoded.
			String url = System.getProperty("oasis.url.vendorPortal", "https://portal.vendor.example/") + "mobile/ajax/edge/MblOvtSignOff.jsp?pin=" + Uri.encode(pin.getText().toString()) + "&san=" + Uri.encode(san.getText().toString());

			JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, null, this, this);

			DateTimeUtility.getReadableCurrentTimeStamp();

			jsonRequest.setTag("SIGN_OFF_NUM");
			// A 10000 ms timeout with one retry and a backoff multiplier of 1.0, so the retry also
			// waits 10 s, about 20 s in all before onErrorResponse.
			jsonRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, (float) 1.0));

			mQueue.add(jsonRequest);
		}

	}

	public void onClickLaunchOVT(View view) {

		// Launching needs all three values. Any one missing shows a warning and aborts.
		if (isSAN_PIN_ESNEmpty(true, true, true)) {
			return;
		} else {
			String scheme = "";
			String url1 = "";
			// The NAME_FLOW preference picks the base: a flow name containing the marker in the
			// code uses the partner page, and any other uses the portal base from the same
			// property as the sign-off request.
			if (ApplicationController.getSharedPreferences().getString("NAME_FLOW", null).toLowerCase().contains("yahsat")) {
				scheme = "https://support.partner.example/partner/ovt.jsp?";
			} else {
				scheme = System.getProperty("oasis.url.vendorPortal", "https://portal.vendor.example/") + "ovt.jsp?";
			}

			url1 = scheme + "esn=" + Uri.encode(esn.getText().toString()) + "&pin=" + Uri.encode(pin.getText().toString()) + "&san=" + Uri.encode(san.getText().toString());

			Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url1));

			// The browser package checked by checkChromeInstalled is preferred. If starting it
			// throws, the package is cleared so the system picks any handler for the URL.
			if(checkChromeInstalled.checkInstalled()) {
				try
				{
					myIntent.setPackage("com.android.chrome");
					startActivity(myIntent);
				}
				catch(Exception e)
				{
					// Chrome is not installed
					myIntent.setPackage(null);
					startActivity(myIntent);
				}
			}
			else
			{
				// Chrome is not installed
				startActivity(myIntent);
			}
		}
	}

	/**
	 * Checks san, then pin, then esn, each only when its flag is set. It stops at the first empty
	 * one with a warning and returns true. A non-empty san or pin is saved to preferences even
	 * when its flag is false, before a later check may still fail.
	 */
	private boolean isSAN_PIN_ESNEmpty(boolean isSan, boolean isPin, boolean isEsn) {
		String sanValue = san.getText().toString();
		String pinValue = pin.getText().toString();
		String etEsn = esn.getText().toString();

		SharedPreferences prefs = getSharedPreferences("OasisLite", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		if (isSan && sanValue.length() <= 0) {
			san.setHintTextColor(Color.RED);
			// Tapping the field afterwards turns its red hint back to gray.
			san.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					//set hint text back to normal
					((EditText) view).setHintTextColor(Color.GRAY);
				}
			});
			showAlertDialogBox(getResources().getString(R.string.general_warning)
					, getString(R.string.ovt_warning_san), 0);

			return true;
		} else {
			if (sanValue.length() > 0) {
				editor.putString("san", "" + sanValue);
				editor.apply();
			}
		}
		if (isPin && pinValue.length() <= 0) {
			pin.setHintTextColor(Color.RED);
			pin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					//set hint text back to normal
					((EditText) view).setHintTextColor(Color.GRAY);
				}
			});

			showAlertDialogBox(getResources().getString(R.string.general_warning)
					, getString(R.string.ovt_warning_fso), 0);

			return true;
		} else {
			if (pinValue.length() > 0) {

				editor.putString("pin", "" + pinValue);
				// commit writes synchronously, unlike apply above; either way the pin is stored
				// under "pin".
				editor.commit();
			}

		}
		if (isEsn && etEsn.length() <= 0) {
			showAlertDialogBox(getResources().getString(R.string.general_warning)
					, getString(R.string.ovt_warning_esn), 0);

			return true;
		}

		return false;
	}

	/**
	 * Re-fetches terminal info on demand; the reply again chains the pointing-statistics request.
	 */
	public void onClickGetESNButton(View view) {
		getESNRequest();
	}


	public void onclickGetSignOffNum(View view) {
		getSignOffNumRequest();
	}

	private void initVolley() {
		mQueue = Volley.newRequestQueue(this);
	}

	/**
	 * Views are looked up again before reading. All three values are written even when empty, so
	 * an empty field replaces any stored value with "".
	 */
	private void saveSanPinEsn() {
		san = (EditText) findViewById(R.id.editText_ovt_san);
		pin = (EditText) findViewById(R.id.editText_ovt_pin);
		esn = (TextView) findViewById(R.id.textView_esn);

		String sanValue = san.getText().toString();
		String pinValue = pin.getText().toString();
		String etEsn = esn.getText().toString();

		SharedPreferences prefs = getSharedPreferences("OasisLite", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString("san", "" + sanValue);
		editor.putString("pin", "" + pinValue);
		editor.putString("esn", "" + etEsn);
		editor.apply();

	}

	/**
	 * Empty or missing stored values leave their views untouched, so a "" saved by saveSanPinEsn
	 * does not clear text already shown.
	 */
	private void populateSANPIN() {
		SharedPreferences sp = getSharedPreferences("OasisLite", Context.MODE_PRIVATE);
		String sanValue = null;
		String pinValue = null;
		String esnValue = null;
		sanValue = sp.getString("san", null);
		pinValue = sp.getString("pin", null);
		esnValue = sp.getString("esn", null);

		if (sanValue != null && sanValue.length() > 0) {
			san = (EditText) findViewById(R.id.editText_ovt_san);
			san.setText(sanValue);
		}

		if (pinValue != null && pinValue.length() > 0) {
			pin = (EditText) findViewById(R.id.editText_ovt_pin);
			pin.setText(pinValue);
		}

		if (esnValue != null && esnValue.length() > 0) {
			esn = (TextView) findViewById(R.id.textView_esn);
			esn.setText(esnValue);
		}
	}


	// CODE FOR MENU OPTIONS
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_generic, menu);
		// Ids 1, 2 and 3 match the cases in onOptionsItemSelected. Lower order values come first,
		// so the Wi-Fi item (98) is listed before refresh (99) and clear (100).
		menu.add(0, 1, 100, R.string.menu_item_home_clear_selections);
		menu.add(0, 2, 99, R.string.refresh_activation_page);
		menu.add(0, 3, 98, R.string.menu_item_home_wifi);
		return true;
	}

	private void clearPreLaunchValues() {
		clearSANPINESN();
	}


	/**
	 * Resets only the sign-off field, the state text and status. The san, pin and esn views and
	 * their stored values are left as they are. The cleared status is stored at the next onPause.
	 */
	private void clearSANPINESN() {
		signOffNum.setText("");
		stateCodeDesc.setText("");

		status = false;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			// Cases 1 to 3 are the ids added in onCreateOptionsMenu; the two finish cases cover
			// the generic menu's home item and the action bar's up button.
			case 1:
				clearPreferences();
				return true;
			case 2:
				refreshPage();
				return true;
			case R.id.action_go_to_home_screen:
				finish();
				return true;
			case android.R.id.home:
				finish();
				return true;

			case 3:
				openWifiSetting();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}



	private void openWifiSetting() {
		try {
			// If no activity handles the Wi-Fi picker, startActivity throws and the warning dialog
			// below is shown instead.
			Intent intent = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);
			startActivity(intent);
		} catch (Exception e) {
			if (alertDialogBox != null) {
				alertDialogBox = null;
			}
			alertDialogBox = new AlertDialogBox(OvtActivity.this);
			alertDialogBox.setAlertDialogBox(this.getResources().getString(R.string.general_warning),
					this.getResources().getString(R.string.general_incomplete_operation));
			alertDialogBox.getAlertDialogBox().setPositiveButton(this.getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					System.out.println("Open WIFI Failed :Dismiss alert.");
				}
			});
			alertDialogBox.showAlertDialogBox();

		}
	}

	private void refreshPage() {
		// Restarting with the same intent gives a fresh instance whose onCreate fetches terminal
		// info again. onPause still runs first and saves the current state.
		Intent intent = getIntent();
		finish();
		startActivity(intent);
	}

	private void clearPreferences() {


		SharedPreferences sp = getSharedPreferences("OasisLite", Context.MODE_PRIVATE);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);


		// The no-data warning shows only when neither key exists. A stored "" written by
		// saveSanPinEsn counts as data, so the confirm dialog appears.
		if (sp.getString("san", null) == null && sp.getString("pin", null) == null) {

			builder.setTitle(getResources().getString(R.string.general_warning));
			builder.setMessage(getResources().getString(R.string.general_no_data_warning));

			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

				}
			});

		} else {
			builder.setMessage(getResources().getString(R.string.home_clear_prefrences_message));

			builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					System.out.println("getInstallInfo() :Dismiss alert.");
					// Confirming clears only what clearSANPINESN resets: sign-off, state text and
					// status.
					clearPreLaunchValues();
					dialog.dismiss();
				}
			});

			builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			});
		}

		builder.create().show();

	}

    /* ====================== CODE FOR MULTIPLE BUTTONS ON ONE CLASS ========================*/

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// One listener serves three buttons, told apart by view id. Ids not listed are
			// ignored.
			switch (view.getId()) {
				case R.id.button_Terminal_connect_ovt:
					connectToTerminal();
					break;
				case R.id.retrieve_esn_ovt:
					getESNRequest();
					break;
				case R.id.retrieve_signoff:
					getSignOffNumRequest();
					break;
			}
		}
	};

	/**
	 * Pings the terminal with its own listeners, so its reply never reaches the shared onResponse.
	 * A reply with a "status" key opens the install page; one without it only dismisses the
	 * progress bar.
	 */
	private void connectToTerminal() {

		System.out.println("connectToTerminal....");

		progressDialog.showProgressBarDialog();

		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, Constants.TERMINAL_BASE_URL + "cgi-bin/witcmd.cgi?Command=PingTerminal", null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							progressDialog.dismissProgressBar();
							// get the response text
							if (jsonObject.has("status")) {

								startInstallIntent();
							}
						} catch (Exception e) {
							// ignored
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {

				// Any failure, whatever its kind, shows the terminal-unavailable message with a
				// plain OK button.
				progressDialog.dismissProgressBar();
				AlertDialog.Builder builder = new AlertDialog.Builder(OvtActivity.this);
				builder.setMessage(OvtActivity.this.getResources().getString(R.string.terminal_unavailable_message));
				builder.setPositiveButton(OvtActivity.this.getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.create().show();
			}
		}
		);

		mQueue.add(jsonRequest);
	}


	private void startInstallIntent() {
		System.out.println("startInstallIntent....");
		// Opens install.html on the terminal, preferring the same browser package as
		// onClickLaunchOVT and falling back to the system choice if that start throws.
		Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.TERMINAL_BASE_URL + "install.html"));

		if(checkChromeInstalled.checkInstalled()) {
			try
			{
				myIntent.setPackage("com.android.chrome");
				startActivity(myIntent);
			}
			catch(Exception e)
			{
				// Chrome is not installed
				myIntent.setPackage(null);
				startActivity(myIntent);
			}
		}
		else
		{
			// Chrome is not installed
			startActivity(myIntent);
		}

	}

	/**
	 * A buttonValue of 0 gives a single OK button; any other value adds yes, which opens the
	 * install page, and no. Every call in this class passes 0.
	 */
	private void showAlertDialogBox(String title, String msg, int buttonValue) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);

		builder.setMessage(msg);

		if (buttonValue == 0) {
			builder.setPositiveButton(this.getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});

		} else {
			builder.setPositiveButton(this.getResources().getString(R.string.general_yes), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					startInstallIntent();
				}
			});

			builder.setNegativeButton(this.getResources().getString(R.string.general_no), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			});
		}

		AlertDialog dialog = builder.create();
		// Touches outside the dialog do not close it, so the user must press a button.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Builds the App Indexing view action for this page.
	 */
	public Action getIndexApiAction() {
		Thing object = new Thing.Builder()
				.setName("Ovt Page")
				.setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
				.build();

		// Wraps the page Thing as the object of a schema.org ViewAction marked completed.
		return new Action.Builder("http://schema.org/ViewAction")
				.setObject(object)
				.setActionStatus("http://schema.org/CompletedActionStatus")
				.build();
	}

	@Override
	public void onBackPressed() {
		// Back counts toward mandatory progress the same way the previous arrow does, before the
		// default back handling finishes the activity.
		if (HomeScreenCheckPoints.isMandatory(OvtActivity.class)) {
			HomeScreenCheckPoints.updateMandatoryProgress();
		}
		super.onBackPressed();

	}
}
