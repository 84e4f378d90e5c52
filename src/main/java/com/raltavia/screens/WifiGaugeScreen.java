/*
 * Runs a download-speed test through DownloadSpeed, shows it on a SeekArc gauge, and saves
 * readings per SSID and area into a local database that is redrawn as a table. DownloadSpeed
 * reports the peak through onMaximumWifiValue, which stores it in shared preferences as
 * "localMaxima". Save only writes a row when that key exists and beginTestFlag is 1 after Begin
 * Test. The table's strength column divides each reading by the peak. refreshTableRows rebuilds
 * the table from WifiOperations on every change, and checkCapturedSpeed drops the peak once only
 * the header row remains. While resumed, a scheduled executor re-registers the connectivity
 * receiver and refreshes the SSID label until onStop.
 */
package com.raltavia.screens;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.raltavia.corelogics.AlertDialogBox;
import com.raltavia.corelogics.AppUtil.HomeScreenCheckPoints;
import com.raltavia.corelogics.Constants;
import com.raltavia.corelogics.DBHandlers.WifiOperations;
import com.raltavia.oasis.others.DownloadSpeed;
import com.raltavia.corelogics.NetworkConnectivity;
import com.raltavia.corelogics.OasisDatabaseHelper;
import com.raltavia.oasis.others.SeekArc;
import com.raltavia.oasislite.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Receives spinner selections for the area name and the speed-test callbacks from DownloadSpeed,
 * which is registered as its listener in init.
 */
public class WifiGaugeScreen extends LocalizationActivity implements AdapterView.OnItemSelectedListener,
		DownloadSpeed.WifiStatusListener {

	private SeekArc wifiGauge;
	private Button beginTest;
	private Button deleteAll;
	private TextView speed;
	private EditText otherEntry;
	private TextView wifiSSID;
	private Button save;
	private TableLayout dataLayout;
	private TableLayout.LayoutParams tableLayoutParams;
	private TableRow.LayoutParams firstTableRowParams;
	private TableRow.LayoutParams tableRowParams;
	private String[] tableColumns;
	private Spinner mSpinner;
	private DownloadSpeed ds;
	private WifiOperations wp;
	private ArrayAdapter<String> dataAdapter;
	/**
	 * Set to 1 by Begin Test and back to 0 by Save, by a spinner change, by init and by
	 * refreshTableRows. Save only stores a reading while it is 1, so each saved row needs a test
	 * run since the last reset.
	 */
	public static int beginTestFlag;
	private OasisDatabaseHelper database;
	/**
	 * Peak speed parsed from the "localMaxima" preference, or 0 when none is stored. It is the
	 * divisor for the strength percentage of every table row.
	 */
	private int localMaxima;
	private SharedPreferences sp;
	private String userSelection;
	/**
	 * Spinner index of the chosen area. Index 26 is the one whose name comes from otherEntry
	 * instead of the spinner label.
	 */
	private int userSelectionPosition = 0;
	private TextView signalValue;
	/**
	 * True only between onResume and onStop; it is static, so it is readable without an instance.
	 */
	public static boolean active = false;
	private RequestQueue mQueue;
	private AlertDialogBox alertDialogBox;
	private TextView mTitleTextView;
	private ImageView mTitleImageView;
	private ImageView mConnectedToTerminal;
	private ImageView next;
	private ImageView previous;
	/**
	 * Set by a long press on the previous arrow so that onStop calls applyMagicByClass again when
	 * the screen stops.
	 */
	private boolean isLongClicked;
    /**
     * Both executor fields are static, so cancelExecuteNetworkConnectivity stops whatever was
     * scheduled last, even if another instance of this screen scheduled it.
     */
    private static ScheduledExecutorService scheduledExecutorServiceNetworkConnectivity;
    private static ScheduledFuture scheduledFutureNetworkConnectivity;
    private NetworkConnectivity.NetworkChangeReceiver receiver;
    private NetworkConnectivity nc;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isLongClicked = false;
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		// The custom action bar view is inflated without a parent and installed as the action
		// bar's custom view two lines below.
		View inflatedView = LayoutInflater.from(this).inflate(R.layout.custom_actionbar, null);

		mTitleTextView = (TextView) inflatedView.findViewById(R.id.title_text);
		mConnectedToTerminal = (ImageView) inflatedView.findViewById(R.id.connectedToTerminal);
		next = (ImageView) inflatedView.findViewById(R.id.next);
		previous = (ImageView) inflatedView.findViewById(R.id.previous_home);
		// Change the title in the custom ActionBar
		mTitleTextView.setText(getResources().getString(R.string.title_activity_wifi_gauge));
		getSupportActionBar().setCustomView(inflatedView);
		getSupportActionBar().setDisplayShowCustomEnabled(true);		

		// The content view must be set before init, because init looks up every widget with
		// findViewById.
		setContentView(R.layout.activity_wifi_gauge_screen);
		// The queue must exist before NetworkConnectivity receives it on the next line; onPause
		// also cancels requests on it.
		initVolleyQueue();
		nc = new NetworkConnectivity(this, mConnectedToTerminal, mQueue);
		nc.setWiFiSSID();
		// This receiver is the one the scheduled task registers and the one onStop unregisters.
		receiver = nc.getReceiver();


		// init creates ds, database, wp, dataAdapter and tableColumns, which the listeners and
		// refreshTableRows below depend on.
		init();

		beginTest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				beginTestFlag = 1;
				ds.cancelScheduleIduRegistration();
				// Passes the stored peak, which is null when no test has been kept, so
				// DownloadSpeed can start from it.
				ds.startSpeedTest(sp.getString("localMaxima", null));

			}
		});

		mSpinner.setOnItemSelectedListener(this);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(dataAdapter);		
		// Draws the header and any saved rows. This also resets beginTestFlag and may drop a stale
		// peak when no rows exist.
		refreshTableRows();
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// All saved records as a map from "SSID - area" keys to speed strings; the
				// containsKey checks below use it to choose between insert and update.
				HashMap<String, String> results = wp
						.readRecords(database.getWritableDatabase());

				String ssid = wifiSSID.getText().toString();

				// Without a stored peak or a test since the last reset, nothing is written. The
				// toast only says whether that SSID and area pair already has a row.
				if (sp.getString("localMaxima", null) == null || beginTestFlag != 1) {
					if (userSelectionPosition == 26) {
						if (results.containsKey(ssid + " - "
								+ otherEntry.getText().toString()))
							Toast.makeText(
									v.getContext(),									
									R.string.general_already_captured,
									Toast.LENGTH_LONG).show();
						else
							Toast.makeText(v.getContext(), R.string.general_begin_test,
									Toast.LENGTH_LONG).show();
					} else if (userSelectionPosition < 26) {
						if (results.containsKey(ssid + " - " + userSelection)) {
							Toast.makeText(
									v.getContext(),									
									R.string.general_already_captured,
									Toast.LENGTH_LONG).show();
						} else
							Toast.makeText(v.getContext(), R.string.general_begin_test,
									Toast.LENGTH_LONG).show();
					}
				} else {
					// Re-read so the strength column of the row about to be drawn uses the current
					// peak.
					localMaxima = Integer.parseInt(sp.getString("localMaxima", null));

					// For index 26 an empty typed area is refused, so no key ends in " - " with
					// nothing after it.
					if (userSelectionPosition == 26
							&& otherEntry.getText().toString().equals("")) {
						Toast.makeText(v.getContext(), R.string.general_enter_area,
								Toast.LENGTH_LONG).show();
					} else {
						
						// check if SSID already exist and update it, else
						// insert
						if (userSelectionPosition == 26) {
							if (!results.containsKey(ssid
									+ " - "
									+ otherEntry.getText()
											.toString())) {
								// The key joins SSID and area, e.g. "HomeNet" and "Kitchen" give
								// "HomeNet - Kitchen". The value is the speed label's text, which
								// must parse as a float.
								wp.insertRecords(database.getWritableDatabase(), ssid
										+ " - "
										+ otherEntry.getText().toString(),
										Float.parseFloat(speed.getText()
												.toString())
										);
								Toast.makeText(v.getContext(), R.string.general_saved,
										Toast.LENGTH_SHORT).show();
							} else {
								wp.updateRecords(database.getWritableDatabase(), ssid
										+ " - "
										+ otherEntry.getText().toString(),
										Float.parseFloat(speed.getText()
												.toString())
										);
								Toast.makeText(v.getContext(), R.string.general_updated,
										Toast.LENGTH_SHORT).show();
							}
						} else {
							if (!results.containsKey(ssid + " - " + userSelection)) {
								wp.insertRecords(database.getWritableDatabase(), ssid
										+ " - " + userSelection, Float
										.parseFloat(speed.getText().toString())
									);
								Toast.makeText(v.getContext(), R.string.general_saved,
										Toast.LENGTH_SHORT).show();
							} else {
								wp.updateRecords(database.getWritableDatabase(), ssid
										+ " - " + userSelection, Float
										.parseFloat(speed.getText().toString())

								);
								Toast.makeText(v.getContext(), R.string.general_updated,
										Toast.LENGTH_SHORT).show();
							}
						}
					}
					// Redraws the table from the database so the new or updated row appears, then
					// clears the typed area.
					refreshTableRows();	
					otherEntry.setText("");
				}
				// Reset on every press, whether or not anything was saved, so the next save needs
				// another test.
				beginTestFlag = 0;
				signalValue.setText("");
			}	
		});
        // A long press calls applyMagicByClass and records it, so onStop repeats the call when the
        // screen stops.
        previous.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                HomeScreenCheckPoints.applyMagicByClass(WifiGaugeScreen.class);
                isLongClicked = true;
                return true;
            }
        });

		previous.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (HomeScreenCheckPoints
						.isMandatory(WifiGaugeScreen.class))
					HomeScreenCheckPoints.updateMandatoryProgress();
				Intent intent = new Intent(WifiGaugeScreen.this, HomeScreenActivity.class);
				// CLEAR_TOP removes activities stacked above an existing home screen instance.
				// finish then closes this screen.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		//check last page
		if (HomeScreenCheckPoints.isLastPage(WifiGaugeScreen.class))
			next.setVisibility(View.INVISIBLE);
		else
			next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// When the page's check passes, it moves on. A mandatory page that is not
					// complete shows an error instead, and an optional one asks for confirmation
					// first.
					if (HomeScreenCheckPoints.checkByClass(WifiGaugeScreen.class)) {

                        if (HomeScreenCheckPoints.isMandatory(WifiGaugeScreen.class))
                            HomeScreenCheckPoints.updateMandatoryProgress();

						// The target class comes from the current page index, which is then
						// advanced by one. For example, page 3 opens nextClass(3) and stores 4.
						Class goToClass =
								HomeScreenCheckPoints.nextClass(HomeScreenCheckPoints.
										getCurrentOpenningPage());
						Intent intent = new Intent(WifiGaugeScreen.this, goToClass);
						HomeScreenCheckPoints.putCurrentOpenningPage(HomeScreenCheckPoints
								.getCurrentOpenningPage() + 1);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					} else if (HomeScreenCheckPoints.isMandatory(WifiGaugeScreen.class)) {

						HomeScreenCheckPoints.showError(WifiGaugeScreen.this, getResources()
								.getString(R.string.general_please_complete));

					} else {
						alertDialogBox = new AlertDialogBox(WifiGaugeScreen.this);
						alertDialogBox.setAlertDialogBox(
								getResources().getString(R.string.general_warning),
								getResources()
										.getString(R.string.general_step_not_completed));
						alertDialogBox.getAlertDialogBox()
								.setPositiveButton(getResources().getString(R.string.general_yes),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
                                                   Intent intent = new Intent(WifiGaugeScreen.this,
                                                        HomeScreenCheckPoints.nextClass(HomeScreenCheckPoints.getCurrentOpenningPage()));
                                                // Same page step as the direct path: look up the
                                                // next class from the current index, then advance
                                                // the index by one.
                                                HomeScreenCheckPoints.putCurrentOpenningPage(HomeScreenCheckPoints.getCurrentOpenningPage() +1);
												intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												startActivity(intent);
                                                finish();

											}
										});
						alertDialogBox.getAlertDialogBox()
								.setNegativeButton(getResources().getString(R.string.general_no),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});
						alertDialogBox.showAlertDialogBox();
					}
				}
			});
		deleteAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (alertDialogBox != null)
					alertDialogBox = null;
				// A fresh dialog is built on every press, so buttons from an earlier dialog do not
				// carry over.
				alertDialogBox = new AlertDialogBox(WifiGaugeScreen.this);
				// If there is no row then dataLayout will have ONLY one child
				// assigned with tableLayoutParams.
				if (dataLayout.getChildCount() == 1) {
					alertDialogBox.setAlertDialogBox(
							getResources().getString(R.string.general_warning),
							getResources().getString(R.string.general_no_data_warning));
					alertDialogBox.getAlertDialogBox()
							.setPositiveButton(getResources().getString(R.string.general_ok),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {

										alertDialogBox
													.dismissAlertDialogBox();
										}
									});

				} else {
					alertDialogBox.setAlertDialogBox(
							getResources().getString(R.string.general_warning),
							getResources().getString(R.string.general_delete_all));
					alertDialogBox.getAlertDialogBox()
							.setPositiveButton(getResources().getString(R.string.general_yes),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// After deleting, the redraw leaves only the header.
											// checkCapturedSpeed inside refreshTableRows then
											// removes the stored peak.
											wp.deleteAllRecords(database.getWritableDatabase());
											refreshTableRows();
										}
									});

					alertDialogBox.getAlertDialogBox()
							.setNegativeButton(getResources().getString(R.string.general_no),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {

										alertDialogBox
													.dismissAlertDialogBox();
										}
									});
				}
				alertDialogBox.showAlertDialogBox();

			}
		});

	}
	/**
	 * Runs the task at once, then every delay milliseconds on one background thread. Each run
	 * registers the receiver for connectivity changes and refreshes the SSID label.
	 */
	public void executeNetworkConnectivity(int delay, final Context context,final NetworkConnectivity.NetworkChangeReceiver receiver){
        // A new executor is made on each call. Any earlier one is stopped first through
        // cancelExecuteNetworkConnectivity, which onStop also calls.
        cancelExecuteNetworkConnectivity();
        scheduledExecutorServiceNetworkConnectivity = Executors.newSingleThreadScheduledExecutor();
        scheduledFutureNetworkConnectivity = scheduledExecutorServiceNetworkConnectivity.scheduleAtFixedRate(
                new Runnable() {

                    public void
                    run() {
                        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                        // The task runs on the executor thread, so the label update is posted to
                        // the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
							wifiSSID.setText(nc.getmWiFiSSID());
                            }
                        });
                    }
                }, 0, delay, TimeUnit.MILLISECONDS);
    }

    public void cancelExecuteNetworkConnectivity() {
        if (scheduledFutureNetworkConnectivity !=null) {
            // cancel(true) also interrupts a run in progress. shutdown stops the executor from
            // taking further runs. Both fields are null until the first schedule.
            scheduledFutureNetworkConnectivity.cancel(true);
        }
        if (scheduledExecutorServiceNetworkConnectivity != null) {
            scheduledExecutorServiceNetworkConnectivity.shutdown();
        }
    } 
	public void onResume(){
		super.onResume();
		active = true;
        // The period comes from Constants.NETWORK_PING_INTERVAL, in milliseconds.
        executeNetworkConnectivity(Constants.NETWORK_PING_INTERVAL,WifiGaugeScreen.this,receiver);

	}
	protected void onPause() {
		super.onPause();
		// The filter accepts every request, so all pending Volley requests on this queue are
		// cancelled when the screen pauses.
		mQueue.cancelAll(new RequestQueue.RequestFilter() {
            public boolean apply (Request<?> request){
                return true;
            }
        });
		// Drops the stored peak when the table has no data rows.
		checkCapturedSpeed();
	}

	/**
	 * nc must exist before this runs, because the SSID label is read from nc.
	 */
	public void init() {
		beginTestFlag = 0;
		initGauge();
		beginTest = (Button) findViewById(R.id.speed_test);
		deleteAll = (Button) findViewById(R.id.btn_delete_all);
		speed = (TextView) findViewById(R.id.speed);
		signalValue = (TextView) findViewById(R.id.tv_signal_value);
		save = (Button) findViewById(R.id.save_test_results);
		mSpinner = (Spinner) findViewById(R.id.spinner1);
		otherEntry = (EditText) findViewById(R.id.other_entry);
		// DownloadSpeed gets the gauge and the speed label, which Save later parses as the
		// reading.
		ds = new DownloadSpeed(this, wifiGauge, speed);
		ds.setWifiStatusListener(this);
		dataLayout = (TableLayout) findViewById(R.id.table_layout);		
		database = OasisDatabaseHelper.getInstance(this);
		wp = new WifiOperations();		
		userSelection = new String();
		dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				getResources().getStringArray(
						R.array.wifi_area_selection));
		

		tableLayoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT);
		// Rows get 1 px side gaps and 2 px top and bottom gaps over the table's black background.
		// Together with the white cells, these gaps draw the grid lines.
		tableLayoutParams.setMargins(1, 2, 1, 2);
		dataLayout.setBackgroundColor(Color.BLACK);
		firstTableRowParams =
				new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
						TableRow.LayoutParams.MATCH_PARENT);
		firstTableRowParams.setMargins(1, 1, 1, 1);
		firstTableRowParams.weight = 1;
		tableRowParams =
				new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
						TableRow.LayoutParams.MATCH_PARENT);
		tableRowParams.setMargins(1, 0, 1, 1);
		tableRowParams.weight = 1;
		tableColumns = new String[] {
				getResources().getString(R.string.wifi_gauge_location), 
				getResources().getString(R.string.wifi_gauge_signal_value),
				getResources().getString(R.string.wifi_gauge_strength) 
		};

		// Mode 0 is Context.MODE_PRIVATE; this file holds the "localMaxima" peak.
		sp = getSharedPreferences("OasisLite", 0);
		if (sp.getString("localMaxima", null) != null)
			localMaxima = Integer.parseInt(sp.getString("localMaxima", null));
		else
			localMaxima = 0;
		wifiSSID = (TextView) findViewById(R.id.wifi_ssid);
		wifiSSID.setText(nc.getmWiFiSSID());
		// With no stored peak, the markers read 0, 10, 20, 30 and 40, matching the gauge max of 40
		// set in initGauge. Otherwise DownloadSpeed derives the markers from the peak.
		if (localMaxima == 0) {
			wifiGauge.setFirstMarkerValue(0);
			wifiGauge.setSecondMarkerValue(10);
			wifiGauge.setThirdMarkerValue(20);
			wifiGauge.setFourthMarkerValue(30);
			wifiGauge.setFifthMarkerValue(40);
			wifiGauge.setNeedleToValue(0);
		} else
			ds.calculateAndSetMarkerValue(localMaxima);

	}
	public void initVolleyQueue() {
		mQueue = Volley.newRequestQueue(this);
	}

	public void initGauge() {
		wifiGauge = (SeekArc) findViewById(R.id.wifi_gauge);
		wifiGauge.setMax(40);
		wifiGauge.setRotation(0);
		wifiGauge.setArcWidth(50);
		wifiGauge.setProgressWidth(50);
		wifiGauge.setStartAngle(-90);
		wifiGauge.setSweepAngle(180);		
	    // Context.getColor(int) only exists from API 23. Older devices resolve the colour through
	    // ContextCompat.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            wifiGauge.setProgressColor(getColor(R.color.default_blue_light));
	    else
	    	wifiGauge.setProgressColor(ContextCompat.getColor(getApplicationContext(), R.color.default_blue_light));
				
		// 20 is half of the max of 40 set above.
		wifiGauge.setProgress(20);
		wifiGauge.setRoundedEdges(true);
		wifiGauge.setEnabled(false);
	}

	/**
	 * Adds one titled cell per column, plus one blank cell after the last title for the
	 * delete-button column. For 3 columns it draws 4 cells, matching the 4 cells of each data row.
	 */
	public void firstTableLayoutRow(int columns) {
		TableRow firstRow =
				new TableRow(this);
		for (int i = 0; i < columns; i++) {
			LinearLayout layout =
					new LinearLayout(this);
			layout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			layout.setBackgroundColor(Color.WHITE);
			layout.setGravity(Gravity.CENTER);
			TextView tv = new TextView(this);
			tv.setBackgroundColor(Color.WHITE);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F);
			tv.setText(tableColumns[i]);
			layout.addView(tv);
			firstRow.addView(layout, firstTableRowParams);
			// Extra empty header cell above the delete-button column
			if (i == columns - 1) {
				LinearLayout layout2 =
						new LinearLayout(this);
				layout2.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
				layout2.setBackgroundColor(Color.WHITE);
				layout2.setGravity(Gravity.CENTER);
				TextView tv2 = new TextView(this);
				tv2.setBackgroundColor(Color.WHITE);
				tv2.setText("  ");
				layout2.addView(tv2);
				firstRow.addView(layout2, firstTableRowParams);
			}
		}
		dataLayout.addView(firstRow, tableLayoutParams);

	}

	/**
	 * Takes exactly one entry from the iterator, so the caller must check hasNext first. It builds
	 * columns + 1 cells: area key, speed, strength label and a delete button.
	 */
	public TableRow addRowsInTableLayout(Iterator<Map.Entry<String, String>> iterator,
			int columns) {
		TableRow row =
				new TableRow(this);

		row.setBackgroundColor(Color.BLACK);

		Map.Entry<String, String> entry = iterator.next();

		for (int i = 0; i <= columns; i++) {

			LinearLayout l =
					new LinearLayout(this);
			l.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			l.setBackgroundColor(Color.WHITE);

			l.setGravity(Gravity.CENTER);
			TextView tv = new TextView(this);
			tv.setBackgroundColor(Color.WHITE);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F);
			tv.setMaxLines(2);
			tv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
			if (i == 0) {
				// "HomeNet - Kitchen" is shown as "HomeNet\nKitchen"; the delete handler swaps the
				// newline back to rebuild the database key.
				tv.setText(entry.getKey().toString().replace(" - ", "\n"));	
				l.addView(tv);
				row.addView(l, tableRowParams);

			} else if (i == 1) {
				// Parsing and printing again shows the value as a float, e.g. a stored "12"
				// appears as "12.0".
				tv.setText(String.valueOf(Float.parseFloat(entry.getValue().toString())));
				l.addView(tv);
				row.addView(l, tableRowParams);

			} else if (i == 2) {
				// Speed as a share of the peak. With a peak of 40, a reading of 8 gives 20 (poor),
				// 15 gives 37.5 (marginal) and 30 gives 75 (excellent). When localMaxima is 0, the
				// float division gives Infinity or NaN, and both reach the last branch.
				float percentage = (((Float.parseFloat(entry.getValue().toString())) / localMaxima) * 100f);

				if (percentage >= 0 && percentage <= 25) {
					tv.setText(getResources().getString(R.string.wifi_gauge_poor));
				} else if (percentage > 25 && percentage <= 50) {
					tv.setText(getResources().getString(R.string.wifi_gauge_marginal));
				} else

					tv.setText(getResources().getString(R.string.wifi_gauge_excellent));

				l.addView(tv);
				row.addView(l, tableRowParams);
			} else {
				ImageButton ib = new ImageButton(this);
				ib.setImageResource(R.drawable.delete);
				ib.setBackground(null);
				ib.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				ib.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if (alertDialogBox != null)
							alertDialogBox = null;
						alertDialogBox = new AlertDialogBox(WifiGaugeScreen.this);
						alertDialogBox.setAlertDialogBox(
								getResources().getString(R.string.general_warning),
								getResources().getString(R.string.general_delete_single));
						alertDialogBox.getAlertDialogBox()
								.setPositiveButton(
										getResources().getString(R.string.general_yes),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

												// The key is read back from the row's first cell
												// instead of the map entry. The newline is swapped
												// back to " - " to match the stored key.
												LinearLayout ll =
														(LinearLayout) row
																.getChildAt(0);
												TextView view = (TextView) ll
														.getChildAt(0);
												wp.deleteRecords(database.getWritableDatabase(),
														view.getText()
																.toString().replace("\n", " - "));
												refreshTableRows();
											}
										});
						alertDialogBox.getAlertDialogBox()
								.setNegativeButton(
										getResources().getString(R.string.general_no),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

												alertDialogBox
														.dismissAlertDialogBox();
											}
										});
						alertDialogBox.showAlertDialogBox();

					}
				});

				l.addView(ib);
				row.addView(l, tableRowParams);
			}
		}
		return row;
	}

	/**
	 * Adds one row per map entry in HashMap iteration order, which is not sorted.
	 */
	public void populateTableLayout(HashMap<String, String> map, int columns) {

		for (Iterator<Map.Entry<String, String>> iterator =
				map.entrySet().iterator(); iterator.hasNext();) {

			TableRow row =
					addRowsInTableLayout(iterator, columns);
			dataLayout.addView(row, tableLayoutParams);
		}

	}

	public void refreshTableRows() {
		// The header is removed too and redrawn first. After this, a child count of 1 always means
		// there are no saved records.
		dataLayout.removeAllViews();
		beginTestFlag = 0;
		firstTableLayoutRow(tableColumns.length);
		populateTableLayout(wp.readRecords(database.getWritableDatabase()), tableColumns.length);
		checkCapturedSpeed();

	}

	/**
	 * With the peak removed, the next init falls back to the default 0 to 40 markers, and Save
	 * asks for a new test.
	 */
	public void checkCapturedSpeed() {
		// If there is no row then dataLayout will have ONLY one child assigned
		// with tableLayoutParams.
		if (dataLayout.getChildCount() == 1) {
			SharedPreferences.Editor e = sp.edit();
			e.remove("localMaxima");
			e.apply();
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		// Keeps both the label and the index; Save builds its key from the label, or from
		// otherEntry when the index is 26.
		userSelection = parent.getItemAtPosition(position).toString();
		this.userSelectionPosition = position;

		if (position == 26) {
			otherEntry.setVisibility(View.VISIBLE);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Index 26 shows the text entry and asks for the keyboard. Any other index hides both.
			imm.showSoftInput(otherEntry, InputMethodManager.SHOW_IMPLICIT);
		} else {
			otherEntry.setVisibility(View.GONE);
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		// A new area cancels the last test: the shown reading is cleared and Save is disabled
		// until Begin Test runs again.
		signalValue.setText("");
		beginTestFlag = 0;

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_generic, menu);
		// Adds the Wi-Fi settings item with id Menu.FIRST + 2 and order Menu.FIRST + 97;
		// onOptionsItemSelected matches that id.
		menu.add(Menu.NONE, Menu.FIRST + 2,
				Menu.FIRST + 97, R.string.menu_item_home_wifi);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// An item with id Menu.FIRST is consumed with no action.
		if (item.getItemId() == Menu.FIRST + 0)
			return true;
		else if (item.getItemId() == R.id.action_go_to_home_screen) {
			if (HomeScreenCheckPoints.isMandatory(WifiGaugeScreen.class))
				HomeScreenCheckPoints.updateMandatoryProgress();
			finish();
			return true;
		} else if (item.getItemId() == android.R.id.home) {
			if (HomeScreenCheckPoints.isMandatory(WifiGaugeScreen.class))
				HomeScreenCheckPoints.updateMandatoryProgress();
			finish();
			return true;
		} else if (item.getItemId() == Menu.FIRST + 2) {			
			openWifiSetting();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void openWifiSetting() {
		try {
			Intent wifiIntent =
					new Intent(android.net.wifi.WifiManager.ACTION_PICK_WIFI_NETWORK);
			// If no activity handles the Wi-Fi picker intent, startActivity throws
			// ActivityNotFoundException. The catch then shows a warning dialog.
			startActivity(wifiIntent);
		} catch (Exception e) {
			if (alertDialogBox != null)
				alertDialogBox = null;
			alertDialogBox = new AlertDialogBox(WifiGaugeScreen.this);
			alertDialogBox.setAlertDialogBox(
					getResources().getString(R.string.general_warning),
					getResources().getString(R.string.general_incomplete_operation));
			alertDialogBox.getAlertDialogBox()
					.setPositiveButton(
							getResources().getString(R.string.general_ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

									System.out.println("Open WIFI Failed :Dismiss alert.");
								}
							});
			alertDialogBox.showAlertDialogBox();
		}
	}

	@Override
	protected void onStop() {
		// Clears the flag, drops the peak if no rows are left, stops the scheduled task, and then
		// unregisters the receiver that the task registered.
		active = false;
		checkCapturedSpeed();
		cancelExecuteNetworkConnectivity();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
		if (isLongClicked)
			HomeScreenCheckPoints.applyMagicByClass(WifiGaugeScreen.class);
		super.onStop();
	}

    @Override
    public void onBackPressed() {
        if (HomeScreenCheckPoints.isMandatory(WifiGaugeScreen.class))
            HomeScreenCheckPoints.updateMandatoryProgress();
        super.onBackPressed();
    }

	@Override
	public void onSuccessWifiStatus(float speed) {
		// Shows the latest reading; Save and a spinner change clear it again.
		signalValue.setText(String.valueOf(speed));
	}

	@Override
	public void onFailWifiStatus() {
		
	}

	/**
	 * DownloadSpeed reports a new peak here; it is kept as "localMaxima", which Save requires.
	 */
	@Override
	public void onMaximumWifiValue(String value) {
		// Stored as text, which Save and init read back with Integer.parseInt, so the value must
		// be integer text.
		sp.edit().putString("localMaxima", value).apply();
	}
	
}
