/*
 * Lets a technician see and hand-enter latitude and longitude as whole degrees plus decimal
 * minutes with a hemisphere spinner each. onActivityCreated binds the four EditTexts and two
 * spinners into static fields, attaches input filters and text watchers, and wires the save
 * button. onResume reads the stored decimal strings from shared preferences, converts them with
 * AppUtility.DecimalToDMS and fills the fields through setCoordinates, which is static and relies
 * on onActivityCreated having set those fields first. Saving asks for confirmation, then saveGPS
 * validates both coordinates, turns them into signed decimal degrees, updates the host
 * ArrivalOnSiteActivity's labels and writes the same preference keys onResume reads back.
 */
package com.raltavia.screens.Fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.raltavia.corelogics.AlertDialogBox;
import com.raltavia.corelogics.AppUtil.AppUtility;
import com.raltavia.corelogics.AppUtil.ApplicationController;
import com.raltavia.corelogics.AppUtil.HomeScreenCheckPoints;
import com.raltavia.corelogics.AppUtil.ProgressAlertIndicator;
import com.raltavia.corelogics.NumberFilter;
import com.raltavia.oasislite.R;
import com.raltavia.screens.Activities.ArrivalOnSiteActivity;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fragment for allowing technician to view and manually input the latitude and longitude coordinate.
 */
public class ManualCaptureGPS extends Fragment {

    //EditText objects to modify
    static private EditText latitudeDegree, latitudeMinute, longitudeDegree, longitudeMinute;
    //latitude and longitude spinner objects
    static private Spinner latSpinner, longSpinner;
    /**
     * Wired to onClickListener in onActivityCreated, so a tap goes through the confirmation dialog
     * before saveGPS runs.
     */
    private Button save;

    /**
     * Only inflates the layout; views are looked up later through getActivity().findViewById, so
     * these IDs must be unique within the activity's whole view hierarchy.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_manual_capture_gps, container, false);
    }

    /**
     * @category Inheritance
     * Initializes all objects needed for the UI to process
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are stored in static fields so the static setCoordinates can reach them; they
        // always refer to the views of the most recently created instance.
        latitudeDegree = (EditText) getActivity().findViewById(R.id.textView_value_latitude_degree);
        latitudeMinute = (EditText) getActivity().findViewById(R.id.textView_value_latitude_minute);
        longitudeDegree = (EditText) getActivity().findViewById(R.id.textView_value_longitude_degree);
        longitudeMinute = (EditText) getActivity().findViewById(R.id.textView_value_longitude_minute);
        latSpinner = (Spinner) getActivity().findViewById(R.id.spinner_lat);
        longSpinner = (Spinner) getActivity().findViewById(R.id.spinner_lng);

        save = (Button) getActivity().findViewById(R.id.btnSave);
        save.setOnClickListener(onClickListener);

        // Spinner drop down elements
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.sat_loc_lat_dir));
        // saveGPS treats spinner position 1 as the negative hemisphere and setCoordinates picks
        // position 0 for N or E, so these string arrays must be ordered to agree with that.
        latSpinner.setAdapter(dataAdapter);
        dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.sat_loc_long_dir));
        longSpinner.setAdapter(dataAdapter);

        // The upper degree limits here (90 and 180) are the same values the degree watchers test
        // for to lock the minute field at "00.000".
        latitudeDegree.setFilters(new InputFilter[]{new NumberFilter("0", "90")});
        // Minute fields use the regex filters defined at the end of the class, which cap the text
        // at two digits, a point and three decimals.
        latitudeMinute.setFilters(new InputFilter[]{latfilter});

        longitudeDegree.setFilters(new InputFilter[]{new NumberFilter("0", "180")});
        longitudeMinute.setFilters(new InputFilter[]{lngfilter});


        // The post defers showSoftInput until after the focus change is handled; hasFocus is not
        // checked, so it runs on losing focus too.
        latitudeMinute.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                latitudeMinute.post(new Runnable() {
                    @Override
                    public void run() {
                        //show soft keyboard
                        InputMethodManager imm = (InputMethodManager) (getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
                        imm.showSoftInput(latitudeMinute, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }
        });
        latitudeMinute.requestFocus();
        latitudeDegree.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                latitudeDegree.post(new Runnable() {
                    @Override
                    public void run() {
                        //show soft keyboard
                        InputMethodManager imm = (InputMethodManager) (getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
                        imm.showSoftInput(latitudeDegree, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }
        });
        // Focus is requested on latitudeMinute and then latitudeDegree, so the degree field,
        // requested last, ends up focused when the screen opens.
        latitudeDegree.requestFocus();

        // Degree watchers pass requiredDecimal false and the full degree width (2 for latitude, 3
        // for longitude); the minute watchers use 6 for "dd.ddd" and point back at their degree
        // field.
        LocationChangedWatcher latitudeDegreeWatcher = new LocationChangedWatcher(false, latitudeDegree, latitudeMinute, 2);
        latitudeDegree.addTextChangedListener(latitudeDegreeWatcher);

        LocationChangedWatcher latitudeMinuteWatcher = new LocationChangedWatcher(true, latitudeMinute, latitudeDegree, 6);
        latitudeMinute.addTextChangedListener(latitudeMinuteWatcher);

        LocationChangedWatcher lngtudeDegreeWatcher = new LocationChangedWatcher(false, longitudeDegree, longitudeMinute, 3);
        longitudeDegree.addTextChangedListener(lngtudeDegreeWatcher);

        LocationChangedWatcher lngtudeMinuteWatcher = new LocationChangedWatcher(true, longitudeMinute, longitudeDegree, 6);
        longitudeMinute.addTextChangedListener(lngtudeMinuteWatcher);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Missing preferences default to "0"; setCoordinates needs each converted string to
        // contain "°" and then "′ ", otherwise its index 1 lookup throws.
        setCoordinates(AppUtility.DecimalToDMS(ApplicationController.getSharedPreferences().getString("latitude",
                "0"), true), AppUtility.DecimalToDMS(ApplicationController.getSharedPreferences().getString("longitude",
                "0"), false));
    }

    /**
     * Only the positive button leads to saveGPS; the negative button just dismisses, leaving
     * fields and preferences untouched.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AlertDialogBox customAlertDialog = new AlertDialogBox(getActivity());
            customAlertDialog.setAlertDialogBox(getResources().getString(R.string.general_warning), "Modifying previously done task will " +
                    "result in lost of all its data and those following itself");
            customAlertDialog.getAlertDialogBox().setPositiveButton(getResources().getString(R.string.general_yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //Save the coordinates; once they pass, all data of this and the following tasks is lost
                    saveGPS();
                }
            });
            customAlertDialog.getAlertDialogBox().setNegativeButton(getResources().getString(R.string.general_no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            customAlertDialog.showAlertDialogBox();
        }
    };

    /**
     * Checks to see if all text within the minutes field is correct formatted.
     * <p>
     * This will modify the xx.xxx into the correct xx°xx.xxx'N/S hemisphere.
     */
    private void saveGPS() {
        // find() searches for the shape anywhere, but the minute filters already limit the field
        // to at most "dd.ddd", so in practice the whole field must look like "10.200"; "5.2" or
        // "10.2" fail.
        Pattern r = Pattern.compile("\\d\\d\\.\\d\\d\\d");
        boolean latCheck = false, longCheck = false;
        int latDegree = 0, longdeg = 0;
        float longMin = 0, latMin = 0;
        float latOut = 0, longOut = 0;
        String[] latStrings = new String[2], longStrings = new String[2];
        String latToPrint = "", longToPrint = "";
        String latSatString = "", lngSatString = "";

        // Latitude is checked first and the longitude block runs only when latitude passed, so one
        // save shows at most one warning dialog.
        if (!latitudeDegree.getText().toString().isEmpty() && !latitudeMinute.getText().toString().isEmpty()) {
            Matcher m = r.matcher(latitudeMinute.getText().toString());
            if (m.find()) {

                latCheck = true;
                // Example: degree "32", minute "10.200" gives latMin 10.2 / 60 ≈ 0.17 and latOut ≈
                // 32.17, or ≈ -32.17 with the negative hemisphere; latToPrint holds that float's
                // string form.
                latDegree = Integer.parseInt(latitudeDegree.getText().toString());
                // Splitting on a literal point gives "10" and "200"; each part is re-parsed as an
                // int and zero-padded, producing the label "32°10.200′ S" or "…′ N".
                latStrings = latitudeMinute.getText().toString().split(Pattern.quote("."));
                latMin = (float) (Double.parseDouble(latitudeMinute.getText().toString()) / 60.0);
                latOut = (float) latDegree + latMin;
                // Position 1 negates the value and appends "S"; any other position keeps it
                // positive with "N".
                if (latSpinner.getSelectedItemPosition() == 1) {
                    latOut *= -1;
                    latToPrint += latOut;
                    latSatString = new DecimalFormat("00").format(latDegree) + "°" + new DecimalFormat("00").format(Integer.parseInt(latStrings[0])) + "." + new DecimalFormat("000").format(Integer.parseInt(latStrings[1])) + "′ " + "S"; // 32°10.200′ S
                } else {
                    latToPrint += latOut;
                    latSatString = new DecimalFormat("00").format(latDegree) + "°" + new DecimalFormat("00").format(Integer.parseInt(latStrings[0])) + "." + new DecimalFormat("000").format(Integer.parseInt(latStrings[1])) + "′ " + "N"; // 32°10.200′ N
                }
            } else {
                // Reached when the minutes do not have the two-digits, point, three-decimals
                // shape.
                ProgressAlertIndicator.customSingleButtonAlertDialog(getActivity(), getResources().getString(R.string.general_warning), getResources().getString(R.string.msg_formatted_manualCord), getResources().getString(R.string.general_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        } else {
            // Reached when either latitude field is empty; the same formatted-coordinate warning
            // is shown.
            ProgressAlertIndicator.customSingleButtonAlertDialog(getActivity(), getResources().getString(R.string.general_warning), getResources().getString(R.string.msg_formatted_manualCord), getResources().getString(R.string.general_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }

        if (latCheck && !longitudeDegree.getText().toString().isEmpty() && !longitudeMinute.getText().toString().isEmpty()) {
            Matcher m = r.matcher(longitudeMinute.getText().toString());
            if (m.find()) {
                longCheck = true;
                // Longitude degrees are padded to three digits in the label, e.g. "5" becomes
                // "005°…".
                longdeg = Integer.parseInt(longitudeDegree.getText().toString());
                longStrings = longitudeMinute.getText().toString().split(Pattern.quote("."));
                longMin = (float) (Double.parseDouble(longitudeMinute.getText().toString()) / 60.0);
                longOut = (float) longdeg + longMin;

                // Position 1 negates the longitude and appends "W"; any other position appends
                // "E".
                if (longSpinner.getSelectedItemPosition() == 1) {
                    longOut *= -1;
                    longToPrint += longOut;
                    lngSatString = new DecimalFormat("000").format(longdeg) + "°" + new DecimalFormat("00").format(Integer.parseInt(longStrings[0])) + "." + new DecimalFormat("000").format(Integer.parseInt(longStrings[1])) + "′ " + "W";
                } else {
                    longToPrint += longOut;
                    lngSatString = new DecimalFormat("000").format(longdeg) + "°" + new DecimalFormat("00").format(Integer.parseInt(longStrings[0])) + "." + new DecimalFormat("000").format(Integer.parseInt(longStrings[1])) + "′ " + "E";
                }
            } else {
                longCheck = false;
                ProgressAlertIndicator.customSingleButtonAlertDialog(getActivity(), getResources().getString(R.string.general_warning), getResources().getString(R.string.msg_formatted_manualCord), getResources().getString(R.string.general_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        } else {
            // Here latitude failed or a longitude field is empty; the warning is shown only if
            // latitude passed, since a latitude failure already showed one.
            longCheck = false;
            if (latCheck) {
                ProgressAlertIndicator.customSingleButtonAlertDialog(getActivity(), getResources().getString(R.string.general_warning), getResources().getString(R.string.msg_formatted_manualCord), getResources().getString(R.string.general_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        }

        // Later tasks' data is dropped, and preferences and the activity's labels are written, only
        // when both coordinates parsed. A failed check leaves the earlier saved values as they were.
        if (longCheck) {
            HomeScreenCheckPoints.rewindProgress(1);
            // The cast on the following lines requires the host activity to be
            // ArrivalOnSiteActivity, otherwise saving throws ClassCastException.
            HomeScreenCheckPoints.putCurrentOpenningPage(1);
            ((ArrivalOnSiteActivity) getActivity()).setAccuracyTextView("0.0 m");
            ((ArrivalOnSiteActivity) getActivity()).setLatitudeTextView(latSatString);
            ((ArrivalOnSiteActivity) getActivity()).setLongitudeTextView(lngSatString);
            // Accuracy is stored as "0.0", matching the "0.0 m" label set above.
            ApplicationController.putStringSharedPreferences("accuracy", "0.0");
            // Stored as signed decimal-degree strings under the keys onResume reads, so reopening
            // the fragment redisplays the entered values.
            ApplicationController.putStringSharedPreferences("latitude", latToPrint);
            ApplicationController.putStringSharedPreferences("longitude", longToPrint);
            Toast.makeText(getActivity().getApplicationContext(), R.string.msg_lat_long_saved,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Takes the properly formatted degrees and minutes and sets them to the inputs within the UI
     *
     * @param latitude  coordinate string to split
     * @param longitude coordinate string to split
     */
    public static void setCoordinates(String latitude, String longitude) {
        String latDeg, latMin, longDeg, longMin;
        String[] latStrings, longStrings;

        // Example: "32°10.200′ S" splits on "°" into "32" and "10.200′ S", and the second part
        // splits on "′ " to give "10.200".
        latStrings = latitude.split(Pattern.quote("°"));
        latDeg = latStrings[0];
        latMin = latStrings[1].split(Pattern.quote("′ "))[0]; // This is with index 1

        // Setting degree text fires its watcher: "90" disables the minute field and writes
        // "00.000", which the next line then overwrites with the stored minutes.
        latitudeDegree.setText(latDeg);
        latitudeMinute.setText(latMin);
        // Any "N" in the string selects position 0; everything else selects position 1.
        if (latitude.contains("N")) {
            latSpinner.setSelection(0);
        } else {
            latSpinner.setSelection(1);
        }

        longStrings = longitude.split(Pattern.quote("°"));
        longDeg = longStrings[0];
        longMin = longStrings[1].split(Pattern.quote("′ "))[0]; // This is with index 1

        longitudeDegree.setText(longDeg);
        longitudeMinute.setText(longMin);

        // Any "E" in the string selects position 0; everything else selects position 1.
        if (longitude.contains("E")) {
            longSpinner.setSelection(0);
        } else {
            longSpinner.setSelection(1);
        }
    }

    /**
     * One watcher per field: degree watchers move focus to the minutes once full, and minute
     * watchers insert or remove the decimal point and send focus back to the degree field.
     */
    public class LocationChangedWatcher implements TextWatcher {
        EditText currentView, nextView;
        /**
         * beforeLength is taken in beforeTextChanged and afterLength in afterTextChanged;
         * comparing them tells an insertion from a deletion.
         */
        int beforeLength, afterLength, maxLength;
        boolean requiredDecimal;

        /**
         * Set the rules for the current and next field as the rules should be different for each field
         * @param requiredDecimal ensures the format is correct with a already present decimal
         * @param currentView modified EditText with respect to rules
         * @param nextView shift focus to this object in accordance to ensure user's convinces
         * @param maxLength required length of the current EditText value
         */
        public LocationChangedWatcher(boolean requiredDecimal,EditText currentView, EditText nextView, int maxLength) {
            this.currentView = currentView;
            this.nextView = nextView;
            this.maxLength = maxLength;
            this.requiredDecimal = requiredDecimal;
        }

        /**
         * @category Inheritance
         * Before the text is altered, used to detect if the new text is less then the current text
         * @param charSequence String that is pushed in
         * @param i -
         * @param i1 -
         * @param i2 -
         */
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Captured before every edit, including edits made by setText inside afterTextChanged.
            beforeLength = currentView.getText().length();
        }

        /**
         * @category Inheritance
         * As text is changing every new character pushed to the current EditText object passes through to evaluate new values
         *
         * @param charSequence new string that was pushed
         */
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Every watcher built in onActivityCreated passes a non-null nextView, so this guard
            // only matters for other callers.
            if (nextView != null) {
                if (currentView.getText().length() == maxLength) {
                    // maxLength 2 marks the latitude degree watcher and 3 the longitude one; at 90
                    // or 180 the minutes are forced to "00.000" and disabled, and they are
                    // re-enabled only when the degree field again reaches full length with another
                    // value.
                    if (maxLength == 2 && Integer.parseInt(currentView.getText().toString()) == 90) {
                        nextView.setEnabled(false);
                        nextView.setText("00.000");
                    } else if (maxLength == 3 && Integer.parseInt(currentView.getText().toString()) == 180) {
                        nextView.setEnabled(false);
                        nextView.setText("00.000");
                    } else if (!currentView.getText().toString().equals("00.000")) {
                        nextView.setEnabled(true);
                        nextView.requestFocus();
                        // Places the cursor at the end of the field that just received focus.
                        nextView.setSelection(nextView.getText().length());
                    }
                }
            }
        }

        /**
         * @category Inheritance
         * After text was completely pushed one last check to make sure all values are bit break the rules of the EditText object
         *
         * @param editable -
         */
        @Override
        public void afterTextChanged(Editable editable) {
            afterLength = currentView.getText().length();
            // Despite its name, beforeString holds the text after the change.
            String beforeString = currentView.getText().toString();

            // Deletion case: if a minute field drops to two characters, e.g. backspacing "10." to
            // "10", only the first digit "1" is kept, so the auto-inserted point and the digit
            // before it go together; the nested setText sees a length of 1 and does nothing
            // further.
            if (beforeLength > afterLength) {
                if (requiredDecimal) {
                    if (currentView.getText().length() == 2) {
                        currentView.setText(Character.toString(beforeString.charAt(0)));
                        currentView.setSelection(currentView.getText().length());
                    }
                }
            } else {
                // Insertion case: when a minute field reaches two characters, e.g. "1" to "10", a
                // point is appended to give "10."; the nested call sees length 3 and stops.
                if (requiredDecimal) {
                    if (currentView.getText().length() == 2) {
                        currentView.setText(beforeString + ".");
                        currentView.setSelection(currentView.getText().length());
                    }
                }
            }
        }
    }


    /**
     * @category Filter checks minute values for longitude, based on the format
     */
    InputFilter lngfilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Builds the text as it would be after the edit by splicing the new characters into
            // dest, then tests that whole result.
            StringBuilder builder = new StringBuilder(dest);
            builder.replace(dstart, dend, source.subSequence(start, end).toString());
            // First minute digit 0–5, optional second digit, optional point with up to three
            // decimals: "59.999" and "10." pass, but typing "6" first is rejected.
            if (!builder.toString().matches("(([0-5]{1})([0-9]{0,1})?)?(\\.[0-9]{0,3})?")) {
                // A rejected deletion (empty source) returns the removed text so it stays; a
                // rejected insertion returns "" so nothing is added; null accepts the edit
                // unchanged.
                if (source.length() == 0)
                    return dest.subSequence(dstart, dend);
                return "";
            }
            return null;
        }
    };

    /**
     * @category Filter checks minute values for latitude, based on the format
     */
    InputFilter latfilter = new InputFilter() {
        // Applies the same minute rule as lngfilter, to the latitude minute field.
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder builder = new StringBuilder(dest);
            builder.replace(dstart, dend, source.subSequence(start, end).toString());
            if (!builder.toString().matches("(([0-5]{1})([0-9]{0,1})?)?(\\.[0-9]{0,3})?")) {
                if (source.length() == 0)
                    return dest.subSequence(dstart, dend);
                return "";
            }
            return null;
        }
    };
}
