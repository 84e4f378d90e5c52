/*
 * Runs Wi-Fi signal tests at user-chosen locations and keeps one result per location in a
 * WifiGaugeData map that the view model stores. The user picks a location from the spinner, or
 * types one when the free-text item is chosen, and taps begin test, which starts ds. ds is
 * registered as this fragment's listener, so its callbacks feed mSignalValue, maxValue and
 * beginTestFlag. Save turns those values into a WifiGaugeStrengthItem keyed by location, persists
 * it and rebuilds the results table from the map. While the fragment is resumed, a scheduled task
 * keeps registering the connectivity receiver and refreshes the SSID label.
 */
package com.raltavia.oasis.view;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.raltavia.oasis.R;
import com.raltavia.oasis.adapters.WifiGaugeAdapter;
import com.raltavia.oasis.model.outbound.pojo.workflow.WifiGaugeData;
import com.raltavia.oasis.others.DownloadSpeed;
import com.raltavia.oasis.others.SeekArc;
import com.raltavia.oasis.repository.ConfigRepository;
import com.raltavia.oasis.repository.LoginRepository;
import com.raltavia.oasis.utilities.constants.Constant;
import com.raltavia.oasis.utilities.helper.FirebaseUtil;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.pojo.AlertDialogBox;
import com.raltavia.oasis.utilities.pojo.WifiGaugeStrengthItem;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;
import com.raltavia.oasis.viewmodel.BaseWorkFlowVM;
import com.raltavia.oasis.viewmodel.WifiGaugeVM;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * WifiGauge fragment where wifi test can be performed at different locations.
 */
public class WifiGaugeFragment extends BaseWorkFlowFragment implements AdapterView.OnItemSelectedListener, DownloadSpeed.WifiStatusListener {

    //
    // CLASS MEMBERS
    //
    private SeekArc wifiGauge;
    /**
     * Location list whose adapter is mWifiGaugeAdapter; its selected position decides whether
     * otherEntry is used.
     */
    private Spinner mSpinner;
    /**
     * Free-text location box, shown only while the spinner sits on position 26.
     */
    private EditText otherEntry;
    private TextView wifiSSID;
    private TextView speed;
    private TextView signalValue;
    private TextView mWarningText;
    /**
     * deleteAll gets a new click listener each time a data row is built in addRowsInTableLayout.
     */
    private Button beginTest, save, deleteAll;
    private AlertDialogBox alertDialogBox;
    private ArrayAdapter<String> dataAdapter;
    private NetworkConnectivity nc;
    private DownloadSpeed ds;
    /**
     * Location fixed when begin test is tapped; save and the two data-building methods use it as
     * the map key, not the live spinner value.
     */
    private String mCurrentLoc;
    /**
     * Spinner text at the selected position; starts empty and is set by onItemSelected.
     */
    private String userSelection;
    private int userSelectionPosition;
    /**
     * Spinner position of the free-text item, set to 26 by the constructor; onItemSelected checks
     * the literal 26, so the two must stay equal.
     */
    private int mOtherEntry;
    /**
     * Last signal reading from onSuccessWifiStatus, stored as text such as "12.5".
     */
    private String mSignalValue;
    /**
     * Highest value reported through onMaximumWifiValue; stays 0 until that callback arrives, and
     * is passed to ds.startSpeedTest and written to mMaxValue on save.
     */
    private int maxValue;
    /**
     * Key used by updateWifiGaugeData; save copies mCurrentLoc into it just before the lookup.
     */
    private String mKey;
    private TableLayout dataLayout;
    private TableLayout.LayoutParams tableLayoutParams;
    /**
     * Header titles; their count (three) also sets how many data cells each row gets, plus one
     * cell for the delete button.
     */
    private String[] tableColumns;
    private TableRow.LayoutParams tableRowParams;
    private TableRow.LayoutParams firstTableRowParams;
    private WorkFlowOrderGroupInfo mWorkFlowOrderGroupInfo;
    private NetworkConnectivity.NetworkChangeReceiver receiver;
    /**
     * Static, so a second executeNetworkConnectivity call replaces the handles of the first,
     * which it cancels first.
     */
    private static ScheduledFuture scheduledFutureNetworkConnectivity;
    private static ScheduledExecutorService scheduledExecutorServiceNetworkConnectivity;
    /**
     * 1 once a reading has arrived and 0 otherwise; save only stores data while it is 1, and
     * selecting a location or saving resets it to 0.
     */
    public static int beginTestFlag;
    /**
     * True between onResume and onStop.
     */
    public static boolean active;
    private static final String KEY = "GAUGE";
    private WifiGaugeVM mWifiGaugeVm;
    private WifiGaugeAdapter mWifiGaugeAdapter;

    /**
     * Position 0 matches the spinner's first item before any selection callback fires.
     */
    public WifiGaugeFragment() {
        userSelectionPosition = 0;
        mOtherEntry = 26;
    }

    //
    // CALLBACKS
    //
    @Override
    protected void onWorkFlowEnter() {
        // The base class must run first; the view model's init below needs
        // mWorkFlowOrderGroupInfo, which onCreate has already set.
        super.onWorkFlowEnter();
        mWifiGaugeVm.init( mWorkFlowOrderGroupInfo );

        // No stored data yet gives an empty WifiGaugeData, so the table shows only its header row.
        WifiGaugeData wifiGaugeData = mWifiGaugeVm.getCurrentArrivalWorkFlowData( mWorkFlowOrderGroupInfo );
        if ( wifiGaugeData == null ) {
            wifiGaugeData = new WifiGaugeData();
        }

        refreshTableRows( wifiGaugeData );
        // A null mMaxValue is set to "0" here, before the save below, so the stored record then
        // holds "0".
        setMaximumGaugeMarkerValue( wifiGaugeData );

        // Persists at once and also updates the warning text through handleWarnTextDisplay.
        saveDataToDB( wifiGaugeData ) ;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_wifi_gauge_screen;
    }

    @Override
    protected BaseWorkFlowVM getViewModel() {
        // The gauge view model is kept in mWifiGaugeVm, made in initViewModel.
        return null;
    }

    @Override
    protected void initViewModel() {
        // Scoped to this fragment, so it survives the detach/attach in onConfigurationChanged
        // while the fragment instance lives.
        mWifiGaugeVm = ViewModelProviders.of( this ).get(WifiGaugeVM.class);
    }

    @Override
    protected String getWorkFlowId() {
        return KEY;
    }

    @Override
    protected void initViews(View v) {
        beginTest = ( Button ) v.findViewById( R.id.speed_test );
        deleteAll = ( Button ) v.findViewById( R.id.btn_delete_all );
        speed = ( TextView ) v.findViewById( R.id.speed );
        signalValue = ( TextView ) v.findViewById( R.id.tv_signal_value );
        save = ( Button ) v.findViewById( R.id.save_test_results );
        mSpinner = ( Spinner ) v.findViewById( R.id.spinner1 );
        otherEntry = ( EditText ) v.findViewById( R.id.other_entry );
        wifiGauge = ( SeekArc ) v.findViewById( R.id.wifi_gauge );
        mWarningText = ( TextView ) v.findViewById( R.id.warning_txt );
        // The warning text comes from the config message; handleWarnTextDisplay decides later
        // whether it is visible.
        String warningMsg = ConfigRepository.getInstance().getConfigMessage().GAUGE_REQ_ERR_MSG;
        mWarningText.setText( FormatUtil.formatString( warningMsg ) );

        // Reads the current SSID, then keeps the receiver so onResume can register it and onStop
        // can unregister it.
        nc = new NetworkConnectivity( getActivity() );
        nc.setWiFiSSID();
        receiver = nc.getReceiver();
        // A new view hierarchy starts with no reading to save.
        beginTestFlag = 0;
        initGauge();

        // ds draws on wifiGauge and speed and reports back through this fragment's
        // WifiStatusListener methods.
        ds = new DownloadSpeed( getActivity(), wifiGauge, speed );
        ds.setWifiStatusListener( this );

        dataLayout = ( TableLayout ) v.findViewById( R.id.table_layout );
        userSelection = new String();
        tableLayoutParams = new TableLayout.LayoutParams( TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT );
        // Black table background with 1–2 px margins on the rows shows through as grid lines
        // between the white cells.
        tableLayoutParams.setMargins( 1, 2, 1, 2 );
        dataLayout.setBackgroundColor( Color.BLACK );

        firstTableRowParams = new TableRow.LayoutParams( TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.MATCH_PARENT );
        firstTableRowParams.setMargins( 1, 1, 1, 1 );
        // Equal weights give every column the same width.
        firstTableRowParams.weight = 1;

        tableRowParams = new TableRow.LayoutParams( TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.MATCH_PARENT );
        // Data rows have no top margin, so the header's bottom margin acts as the line between
        // rows.
        tableRowParams.setMargins( 1, 0, 1, 1 );
        tableRowParams.weight = 1;
        tableColumns = new String[] { getContext().getResources().getString( R.string.location ),
                getContext().getResources().getString( R.string.signal_value ),
                getContext().getResources().getString( R.string.strength ) };
        wifiSSID = ( TextView ) v.findViewById( R.id.wifi_ssid );
        wifiSSID.setText( nc.getmWiFiSSID() );

        mWifiGaugeAdapter = new WifiGaugeAdapter( getActivity() );
        // Each test first restarts the connectivity polling with a new NetworkConnectivity, so the
        // SSID label follows the current network.
        beginTest.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelExecuteNetworkConnectivity();
                try {
                    if ( receiver != null ) {
                        // unregisterReceiver throws when the receiver is not registered; the empty
                        // catch lets the test go ahead anyway.
                        getActivity().unregisterReceiver( receiver );
                    }
                } catch (Exception e) {
                }
                nc = new NetworkConnectivity( getActivity() );
                nc.setWiFiSSID();
                receiver = nc.getReceiver();
                executeNetworkConnectivity( Constant.NETWORK_PING_INTERVAL, getActivity(), receiver );
                ds.cancelScheduleIduRegistration();

                // The location is taken now, so a later save files the reading under the place
                // where it was measured.
                if ( userSelectionPosition == mOtherEntry ) {
                    mCurrentLoc = otherEntry.getText().toString();
                } else {
                    mCurrentLoc = userSelection;
                }

                if ( userSelectionPosition == mOtherEntry ) {
                    // An empty free-text location blocks the test with a toast; mCurrentLoc is
                    // already "" at that point.
                    if ( otherEntry.getText().toString().equals( "" ) ) {
                        Toast toast = Toast.makeText( v.getContext(),
                                R.string.general_enter_area,
                                Toast.LENGTH_LONG );
                        toast.show();
                    } else {
                        // Logs an analytics event with the last login user name through
                        // FirebaseUtil, then starts the test with maxValue as text, "0" before any
                        // maximum has arrived.
                        Bundle bundle = new Bundle();
                        bundle.putString( "installer_id",
                                LoginRepository.getInstance().getLastLoginUserName() );
                        FirebaseUtil.logEvent( "guage_begin_test", bundle );
                        ds.startSpeedTest( String.valueOf( maxValue ) );
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString( "installer_id",
                            LoginRepository.getInstance().getLastLoginUserName() );
                    FirebaseUtil.logEvent( "guage_begin_test", bundle );
                    ds.startSpeedTest( String.valueOf( maxValue ) );
                }
            }
        } );

        // Both adapters get the same string-array resource; the spinner is bound to
        // mWifiGaugeAdapter, so dataAdapter is not what it shows.
        String[] wifiLocName = getAllWifiLocationsName();
        dataAdapter = new ArrayAdapter<String>( getActivity(),
                android.R.layout.simple_spinner_dropdown_item, getAllWifiLocationsName() );

        List<String> wifiLoc = Arrays.asList( wifiLocName );
        mWifiGaugeAdapter.setWifiGaugeList( wifiLoc );
        mSpinner.setAdapter( mWifiGaugeAdapter );

        mSpinner.setOnItemSelectedListener( this );
        save.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the stored record on each save, so saves build on what is persisted
                // rather than on an in-memory copy.
                WifiGaugeData wifiGaugeData =
                        mWifiGaugeVm.getCurrentArrivalWorkFlowData( mWorkFlowOrderGroupInfo );
                if ( wifiGaugeData == null ) {
                    wifiGaugeData = new WifiGaugeData();
                }

                // mMaxValue is set from the int field just before the null check below, so that
                // check always passes.
                wifiGaugeData.mMaxValue = String.valueOf( maxValue );
                LinkedHashMap<String, WifiGaugeStrengthItem> wifiGaugeDataMap =
                        wifiGaugeData.mWifeGaugeDataMap;
                mKey = mCurrentLoc;
                if ( wifiGaugeData.mMaxValue != null ) {

                    // Only a reading taken since the last selection or save can be stored;
                    // otherwise a toast asks for a test.
                    if ( beginTestFlag == 1 ) {
                        // A new location adds an entry; an existing one keeps its map position and
                        // only gets its signal value and strength updated.
                        if ( !wifiGaugeDataMap.containsKey( mKey ) ) {
                            setWifiGaugeData( wifiGaugeData );
                            Toast toast = Toast.makeText( v.getContext(), R.string.general_saved, Toast.LENGTH_SHORT );
                            toast.show();
                        } else {
                            updateWifiGaugeData( wifiGaugeData );
                            Toast toast = Toast.makeText( v.getContext(), R.string.general_updated, Toast.LENGTH_SHORT );
                            toast.show();
                        }
                        refreshTableRows( wifiGaugeData );
                        // Clears the typed location so the next free-text entry starts empty.
                        otherEntry.setText( "" );
                    } else {
                        Toast toast = Toast.makeText( v.getContext(),
                                R.string.general_begin_test,
                                Toast.LENGTH_LONG );
                        toast.show();
                    }

                } else {
                    Toast toast = Toast.makeText( v.getContext(),
                            R.string.general_begin_test,
                            Toast.LENGTH_LONG );
                    toast.show();
                }
                // Runs on both paths, redrawing the gauge markers from the saved maximum and then
                // clearing the flag and the signal label.
                setMaximumGaugeMarkerValue( wifiGaugeData );
                beginTestFlag = 0;
                signalValue.setText( "" );
            }
        } );

        deleteAll.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This listener always shows the no-data dialog; once a data row exists,
                // addRowsInTableLayout replaces it with a listener that can delete.
                if ( alertDialogBox != null ) {
                    alertDialogBox = null;
                }
                alertDialogBox = new AlertDialogBox( getContext() );
                alertDialogBox.setAlertDialogBox( getResources().getString( R.string.general_warning ),
                        getResources().getString( R.string.warning_no_data_available_to_delete ) );

                alertDialogBox.getAlertDialogBox().setPositiveButton( getResources().getString( R.string.general_ok ),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialogBox.dismissAlertDialogBox();
                            }
                        } );
                alertDialogBox.showAlertDialogBox();

            }
        } );

    }

    public static WifiGaugeFragment newInstance() {
        WifiGaugeFragment wifiGaugeFragment = new WifiGaugeFragment();
        return wifiGaugeFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        // Read here, before onWorkFlowEnter and the click handlers use it.
        mWorkFlowOrderGroupInfo = getWorkFlowOrderGroupInfo();
    }

    @Override
    protected void removeObservers() { }

    /**
     * Returns the raw resource array; the list filled below is not returned.
     */
    public String[] getAllWifiLocationsName() {
        String[] wifiArea = getContext().getResources()
                .getStringArray( R.array.wifi_area_selection );

        ArrayList<String> categories = new ArrayList<String>();
        Collections.addAll( categories, wifiArea );
        return wifiArea;
    }

    /**
     * The first run starts at once and then repeats every timeInMillis ms on one background
     * thread. Each run registers r for connectivity changes on c and posts the SSID label update
     * to the UI thread, since views can only be changed there.
     */
    public void executeNetworkConnectivity(int timeInMillis, final Context c,
            final NetworkConnectivity.NetworkChangeReceiver r) {
        // Cancels any earlier schedule first, so only one polling task runs at a time.
        cancelExecuteNetworkConnectivity();
        scheduledExecutorServiceNetworkConnectivity =
                Executors.newSingleThreadScheduledExecutor();
        scheduledFutureNetworkConnectivity = scheduledExecutorServiceNetworkConnectivity
                .scheduleAtFixedRate( new Runnable() {

                    @Override
                    public void run() {
                        // Runs on the executor thread; getActivity() inside the inner runnable
                        // must still be non-null when it fires.
                        c.registerReceiver( r,
                                new IntentFilter( ConnectivityManager.CONNECTIVITY_ACTION ) );
                        getActivity().runOnUiThread( new Runnable() {

                            @Override
                            public void run() {
                                wifiSSID.setText( nc.getmWiFiSSID() );
                            }
                        } );
                    }
                }, 0, timeInMillis, TimeUnit.MILLISECONDS );
    }

    /**
     * cancel(true) interrupts a run in progress, and shutdown stops the executor from starting
     * more; null checks cover the case where nothing was scheduled yet.
     */
    public void cancelExecuteNetworkConnectivity() {
        if ( scheduledFutureNetworkConnectivity != null ) {
            scheduledFutureNetworkConnectivity.cancel( true );
        }
        if ( scheduledExecutorServiceNetworkConnectivity != null ) {
            scheduledExecutorServiceNetworkConnectivity.shutdown();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        active = true;
        // Polling restarts on each resume and stops in onStop, pairing with the receiver
        // unregistration there.
        executeNetworkConnectivity( Constant.NETWORK_PING_INTERVAL, getActivity(), receiver );

    }

    /**
     * A 180° arc starting at -90° with a 0–40 scale, the needle at 20 and input disabled so a
     * touch cannot move it.
     */
    public void initGauge() {
        wifiGauge.setMax( 40 );
        wifiGauge.setRotation( 0 );
        wifiGauge.setArcWidth( 50 );
        wifiGauge.setProgressWidth( 50 );
        wifiGauge.setStartAngle( -90 );
        wifiGauge.setSweepAngle( 180 );
        // Context.getColor exists only from API 23; ContextCompat gives the same color on older
        // versions.
        if ( Build.VERSION.SDK_INT >= 23 ) {
            wifiGauge.setProgressColor( getContext()
                    .getColor( R.color.default_blue_light ) );
        } else {
            wifiGauge.setProgressColor( ContextCompat.getColor( getContext(),
                    R.color.default_blue_light ) );
        }
        wifiGauge.setProgress( 20 );
        wifiGauge.setRoundedEdges( true );
        wifiGauge.setEnabled( false );

    }

    /**
     * Builds the header row: one titled cell per column and then one blank cell, so 3 titles give
     * 4 cells, matching the delete-button column of the data rows.
     */
    public void firstTableLayoutRow(int numberOfColumns) {
        TableRow firstTableRow = new TableRow( getContext() );
        LinearLayout linearLayout = null;
        TextView textView = null;
        for ( int i = 0; i < numberOfColumns; i++ ) {
            linearLayout = new LinearLayout( getContext() );
            linearLayout.setLayoutParams(
                    new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT ) );
            linearLayout.setBackgroundColor( Color.WHITE );
            linearLayout.setGravity( Gravity.CENTER );
            textView = new TextView( getContext() );
            textView.setBackgroundColor( Color.WHITE );
            textView.setGravity( Gravity.CENTER );
            textView.setTextSize( TypedValue.COMPLEX_UNIT_SP, 16 );

            textView.setText( tableColumns[i] );
            linearLayout.addView( textView );
            firstTableRow.addView( linearLayout, firstTableRowParams );
            // The blank cell is added only after the last title.
            if ( i == numberOfColumns - 1 ) {
                linearLayout = new LinearLayout( getContext() );
                linearLayout.setLayoutParams(
                        new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT ) );
                linearLayout.setBackgroundColor( Color.WHITE );
                linearLayout.setGravity( Gravity.CENTER );
                textView = new TextView( getContext() );
                textView.setBackgroundColor( Color.WHITE );
                textView.setText( "  " );
                linearLayout.addView( textView );
                firstTableRow.addView( linearLayout, firstTableRowParams );
            }
        }
        dataLayout.addView( firstTableRow, tableLayoutParams );
    }

    /**
     * The loop runs from 0 through numberOfColums inclusive, so 3 gives 4 cells: location, signal
     * value, strength and a delete button.
     */
    public TableRow addRowsInTableLayout(final WifiGaugeData wifiGaugeData,
            Map.Entry<String, WifiGaugeStrengthItem> entry, int numberOfColums) {
        TableRow tableRow = new TableRow( getContext() );
        tableRow.setBackgroundColor( Color.BLACK );
        LinearLayout linearLayout = null;
        TextView textView = null;
        for ( int i = 0; i <= numberOfColums; i++ ) {
            linearLayout = new LinearLayout( getContext() );
            linearLayout.setLayoutParams(
                    new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT ) );
            linearLayout.setBackgroundColor( Color.WHITE );
            linearLayout.setGravity( Gravity.CENTER );
            textView = new TextView( getContext() );
            textView.setBackgroundColor( Color.WHITE );
            textView.setGravity( Gravity.CENTER );
            textView.setTextSize( TypedValue.COMPLEX_UNIT_SP, 16 );
            textView.setMaxLines( 2 );
            textView.setEllipsize( TextUtils.TruncateAt.MIDDLE );
            if ( i == 0 ) {
                // " - " becomes a line break, so "Floor 1 - Kitchen" shows on two lines; with
                // setMaxLines(2), longer text is cut in the middle.
                String locValue = entry.getKey().toString();
                if (locValue.contains( " - " )) {
                    locValue = locValue.replace( " - ", "\n" );
                }
                textView.setText( locValue );
                linearLayout.addView( textView );
                tableRow.addView( linearLayout, tableRowParams );
            } else if ( i == 1 ) {
                // The stored text is parsed with the default locale and shown as a float, so "12"
                // is shown as "12.0"; on a ParseException the cell stays blank.
                NumberFormat format = NumberFormat.getInstance();
                Number number;
                try {
                    number = format.parse( entry.getValue().mSignalVal );
                    float d = number.floatValue();
                    textView.setText( String.valueOf( d ) );
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                linearLayout.addView( textView );
                tableRow.addView( linearLayout, tableRowParams );
            } else if ( i == 2 ) {
                textView.setText( entry.getValue().mStrength );
                linearLayout.addView( textView );
                tableRow.addView( linearLayout, tableRowParams );
            } else {
                // The button's tag holds the map key, so the dialog deletes the entry for this row
                // even after other rows change.
                final ImageButton mImageButton = new ImageButton( getContext() );
                mImageButton.setImageResource( R.drawable.delete );
                mImageButton.setBackground( null );
                mImageButton.setTag( entry.getKey() );
                mImageButton.setLayoutParams( new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT ) );
                mImageButton.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ( alertDialogBox != null ) {
                            alertDialogBox = null;
                        }
                        alertDialogBox = new AlertDialogBox( getContext() );
                        alertDialogBox.setAlertDialogBox( getResources()
                                        .getString( R.string.general_warning ),
                                getResources().getString( R.string.general_delete_single ) );

                        // If Yes then delete else do nothing

                        alertDialogBox.getAlertDialogBox()
                                .setPositiveButton( getResources().getString( R.string.general_yes ),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                LinearLayout mLinearLayout =
                                                        ( LinearLayout ) tableRow.getChildAt( 0 );
                                                TextView mTextView =
                                                        ( TextView ) mLinearLayout.getChildAt( 0 );
                                                String mTag =
                                                        ( String ) mImageButton.getTag();
                                                // Removes the entry from the record passed in when
                                                // the row was built, saves it and then rebuilds the
                                                // table from it.
                                                wifiGaugeData.deleteRecordByKey( mTag );
                                                saveDataToDB( wifiGaugeData );
                                                refreshTableRows( wifiGaugeData );
                                            }
                                        } );

                        alertDialogBox.getAlertDialogBox()
                                .setNegativeButton( getResources().getString( R.string.general_no ),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                alertDialogBox.dismissAlertDialogBox();
                                            }
                                        } );
                        alertDialogBox.showAlertDialogBox();

                    }
                } );

                // Runs once per data row, so the listener set for the last row built stays and
                // acts on that row's wifiGaugeData. With no data rows, the listener set earlier
                // stays.
                deleteAll.setOnClickListener( new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if ( alertDialogBox != null ) {
                            alertDialogBox = null;
                        }
                        alertDialogBox = new AlertDialogBox( getContext() );
                        // One child means only the header row remains, so there is nothing to
                        // delete.
                        if ( dataLayout.getChildCount() == Integer.valueOf( 1 ) ) {
                            alertDialogBox.setAlertDialogBox( getResources().getString( R.string.general_warning ),
                                    getResources().getString( R.string.warning_no_data_available_to_delete ) );

                            alertDialogBox
                                    .getAlertDialogBox()
                                    .setPositiveButton( getResources().getString( R.string.general_ok ),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    alertDialogBox.dismissAlertDialogBox();
                                                }
                                            } );
                        } else {
                            alertDialogBox.setAlertDialogBox( getResources().getString( R.string.general_warning ),
                                    getResources().getString( R.string.general_delete_all ) );

                            // If Yes then delete else do nothing

                            alertDialogBox
                                    .getAlertDialogBox()
                                    .setPositiveButton( getResources().getString( R.string.general_yes ),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // The table is rebuilt before saving here, the
                                                    // reverse of the single-row delete; both end with
                                                    // the same record shown and stored.
                                                    wifiGaugeData.deleteAllRecord();
                                                    refreshTableRows( wifiGaugeData );
                                                    saveDataToDB( wifiGaugeData );
                                                }
                                            } );
                            alertDialogBox.getAlertDialogBox()
                                    .setNegativeButton( getResources().getString( R.string.general_no ),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    alertDialogBox.dismissAlertDialogBox();
                                                }
                                            } );
                        }
                        alertDialogBox.showAlertDialogBox();

                    }
                } );
                linearLayout.addView( mImageButton );
                tableRow.addView( linearLayout, tableRowParams );
            }
        }
        return tableRow;
    }

    /**
     * Entries come out in LinkedHashMap insertion order, so rows keep the order in which locations
     * were first saved. Entries with a null mSignalVal are skipped, so NumberFormat.parse in
     * addRowsInTableLayout never gets null from this path.
     */
    public void populateTableLayout(WifiGaugeData wifiGaugeData, int numberOfColumns) {

        LinkedHashMap<String, WifiGaugeStrengthItem> wifeGaugeDataMap =
                wifiGaugeData.mWifeGaugeDataMap;
        for ( Map.Entry<String, WifiGaugeStrengthItem> entry : wifeGaugeDataMap.entrySet() ) {
            if ( entry.getValue().mSignalVal != null ) {
                TableRow trAddRows =
                        addRowsInTableLayout( wifiGaugeData, entry, numberOfColumns );
                dataLayout.addView( trAddRows, tableLayoutParams );
            }
        }
    }

    /**
     * The full table is rebuilt: all rows are removed and the header and data rows are added
     * again, so rows are never left over after deletes.
     */
    public void refreshTableRows(WifiGaugeData wifiGaugeData) {
        dataLayout.removeAllViews();
        firstTableLayoutRow( tableColumns.length );
        populateTableLayout( wifiGaugeData, tableColumns.length );
    }

    @Override
    public void onStop() {
        active = false;
        // Stops polling before unregistering, so a pending run cannot register the receiver again
        // right after.
        cancelExecuteNetworkConnectivity();
        try {
            if ( receiver != null ) {
                // The catch swallows the exception unregisterReceiver throws when the receiver is
                // not registered.
                getActivity().unregisterReceiver( receiver );

            }
        } catch (Exception e) {
        }
        super.onStop();
    }

    @Override
    public void onSuccessWifiStatus(float value) {
        mSignalValue = String.valueOf( value );
        signalValue.setText( mSignalValue );
        // Allows save; only a reading reported after the last selection or save can be stored.
        beginTestFlag = 1;
    }

    @Override
    public void onMaximumWifiValue(String speedValue) {
        // Integer.valueOf throws NumberFormatException for text that is not a whole number, such
        // as "12.5".
        maxValue = Integer.valueOf( speedValue );
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        userSelection = ( String ) mWifiGaugeAdapter.getWifiGaugeList().get( position );
        userSelectionPosition = position;
        // Position 26 is the free-text item: it shows the entry box and asks for the soft
        // keyboard; any other item hides the box.
        if ( position == 26 ) {
            otherEntry.setVisibility( View.VISIBLE );
            InputMethodManager mgr =
                    ( InputMethodManager ) getContext().getSystemService( Context.INPUT_METHOD_SERVICE );
            mgr.showSoftInput( otherEntry, InputMethodManager.SHOW_IMPLICIT );
        } else {

            otherEntry.setVisibility( View.GONE );
            InputMethodManager imm =
                    ( InputMethodManager ) getContext().getSystemService( Context.INPUT_METHOD_SERVICE );
        }
        // Changing the location drops the current reading, so it cannot be saved under a location
        // where it was not measured.
        signalValue.setText( "" );
        beginTestFlag = 0;

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Builds a fresh item from the current SSID, mCurrentLoc and mSignalValue, lets
     * wifiGaugeData.updateStrength fill it, and stores it under mCurrentLoc, replacing any entry
     * with the same key.
     */
    private void setWifiGaugeDataItems(WifiGaugeData wifiGaugeData) {
        WifiGaugeStrengthItem wifiGaugeStrengthItem = new WifiGaugeStrengthItem();
        wifiGaugeStrengthItem.mSSID = nc.getmWiFiSSID();
        wifiGaugeStrengthItem.mLoc = mCurrentLoc;
        wifiGaugeStrengthItem.mSignalVal = mSignalValue;
        wifiGaugeData.updateStrength( wifiGaugeStrengthItem, getResources() );
        wifiSSID.setText( wifiGaugeStrengthItem.mSSID );
        String key = mCurrentLoc;
        wifiGaugeData.mWifeGaugeDataMap.put( key, wifiGaugeStrengthItem );
    }

    /**
     * The single caller has already checked that the key is new; this method still overwrites if
     * it is not.
     */
    private void setWifiGaugeData(WifiGaugeData wifiGaugeData) {
        setWifiGaugeDataItems( wifiGaugeData );
        wifiGaugeData.mMaxValue = String.valueOf( maxValue );
        saveDataToDB( wifiGaugeData );
    }

    /**
     * A null maximum becomes "0", which draws fixed markers 0/10/20/30/40 with the needle at 0;
     * any other value is parsed as a double and passed to ds to place the markers.
     */
    private void setMaximumGaugeMarkerValue(final WifiGaugeData wifiGaugeData) {
        if ( wifiGaugeData.mMaxValue == null ) {
            wifiGaugeData.mMaxValue = String.valueOf( 0 );
        }
        if ( String.valueOf( 0 ).equals( wifiGaugeData.mMaxValue ) ) {

            wifiGauge.setFirstMarkerValue( 0 );
            wifiGauge.setSecondMarkerValue( 10 );
            wifiGauge.setThirdMarkerValue( 20 );
            wifiGauge.setFourthMarkerValue( 30 );
            wifiGauge.setFourthMarkerValue( 30 );
            wifiGauge.setFifthMarkerValue( 40 );
            wifiGauge.setNeedleToValue( 0 );
        } else {
            ds.calculateAndSetMarkerValue( Double.parseDouble( wifiGaugeData.mMaxValue ) );
        }
    }

    /**
     * The caller checked containsKey, so the lookup is non-null. Only the signal value and
     * strength change; the entry keeps its SSID and location, and put on the same key keeps its
     * place in the LinkedHashMap.
     */
    private void updateWifiGaugeData(WifiGaugeData wifiGaugeData) {
        WifiGaugeStrengthItem wifeGaugeDataItem = wifiGaugeData.mWifeGaugeDataMap.get( mKey );
        wifeGaugeDataItem.mSignalVal = mSignalValue;
        wifiGaugeData.updateStrength( wifeGaugeDataItem, getResources() );
        wifiGaugeData.mWifeGaugeDataMap.put( mKey, wifeGaugeDataItem );
        saveDataToDB( wifiGaugeData );
    }

    @Override
    public void onFailWifiStatus() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged( newConfig );
        // Resets the gauge, then detaches and reattaches the fragment so its views are built
        // again.
        if ( newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ||
              newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ) {
            try {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                initGauge();
                // Runs 100 ms after posting and reloads the stored record, falling back to an
                // empty one, to redraw the warning, markers and table.
                wifiGauge.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WifiGaugeData wifiGaugeData =
                                mWifiGaugeVm.getCurrentArrivalWorkFlowData( mWorkFlowOrderGroupInfo );

                        if ( wifiGaugeData == null ) {
                            wifiGaugeData = new WifiGaugeData();
                        }
                        handleWarnTextDisplay( wifiGaugeData );
                        setMaximumGaugeMarkerValue( wifiGaugeData );
                        refreshTableRows( wifiGaugeData );
                    }
                }, 100);

                ft.detach( this ).attach( this ).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onWorkFlowDBChange() {
        super.onWorkFlowDBChange();
        // Updates the top-bar status for this fragment's workflow id, "GAUGE".
        mWorkflowVM.checkAndUpdateTopBarStatus( getWorkFlowId() );
    }

    /**
     * Each save goes through here, so the warning's visibility always matches the data being
     * stored.
     */
    public void saveDataToDB( WifiGaugeData wifiGaugeData ) {
        handleWarnTextDisplay( wifiGaugeData );
        mWifiGaugeVm.saveDataToDB( wifiGaugeData );
    }

    private void handleWarnTextDisplay( WifiGaugeData wifiGaugeData ) {
        // Hidden by default; shown only when the view model marks the step required and a non-null
        // record's phase is not complete.
        mWarningText.setVisibility( View.GONE );
        if ( mWifiGaugeVm.isStepRequired() && wifiGaugeData != null &&
             !wifiGaugeData.isPhaseCompleted() ) {
            mWarningText.setVisibility( View.VISIBLE );
        }
    }
}
