/*
 * Keeps app settings in a private SharedPreferences file named "OasisLite". These cover five chart
 * option flags, a target SQF integer, latitude, longitude and accuracy strings, a satellite name
 * and a satellite location float. Each setter copies its value into a field, writes it through the
 * shared editor and commits at once. Getters read straight from SharedPreferences, not from those
 * fields, so they return values saved in earlier runs of the app. When a key is absent, getters
 * fall back to false for flags, 0 for the target, "0.0" for coordinates and "" for name and
 * accuracy.
 */
package com.raltavia.oasis.losdata;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {
    /**
     * A single editor, created in the constructor, is reused by every setter; each setter commits
     * right after its put, so no change waits for a later call.
     */
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;
    private final static String OPTION_STATUS_GRAPH = "graphCheckStatus";
    private final static String OPTION_STATUS_COARSETONES = "graphCheckCoarseTones";
    private final static String OPTION_STATUS_FINETONES = "graphCheckFineTones";
    private final static String OPTION_STATUS_THRESHOLD = "graphCheckThreshold";
    private final static String OPTION_STATUS_SQF = "graphCheckSQF#";
    private final static String TARGET_SQF = "TARGET_SQF";
    /**
     * Name of the preferences file; a PreferenceManager made from any Context of the same app
     * opens the same stored values.
     */
    private final static String PREF_NAME = "OasisLite";
    private final static String SAT_LAT = "graphCheckSQF#";
    private final static String SAT_LONG = "graphCheckSQF#";
    Context context;

    boolean isGraphChecked, isCoarseTonesChecked, isFineTonesChecked, isThresholdChecked, isSQFChecked;
    int targetSQF;
    String latittude, longitude, latittude_deg, longitude_deg, accuracy;
    String satName;

    public String getLatittude() {
        // Latitude is kept as text, so a caller that has never called setLatittude gets the string
        // "0.0", not a number.
        return sharedPreferences.getString("latitude", "0.0");
    }

    public String getLongitude() {
        return sharedPreferences.getString("longitude", "0.0");
    }

    public float getSatlocation() {
        // stored as a float by setSatlocation
        float floatValue = sharedPreferences.getFloat("satloc", 0f);
        return floatValue;
    }

    public String getSatName() {
        return sharedPreferences.getString("satname", "");
    }

    public void setSatName(String satName) {
        this.satName = satName;
        editor.putString("satname", satName);
        // commit() writes to disk synchronously on the calling thread; the boolean it returns is
        // not checked.
        editor.commit();
    }

    float satlocation;

    public PreferenceManager(Context context) {
        this.context = context;
        // MODE_PRIVATE limits the file to this app, and the editor must exist before any setter
        // runs.
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public boolean isGraphChecked() {
        return sharedPreferences.getBoolean(OPTION_STATUS_GRAPH,
                false);
    }

    public void setGraphChecked(boolean isChecked) {
        isGraphChecked = isChecked;
        editor.putBoolean(OPTION_STATUS_GRAPH, isGraphChecked);
        editor.commit();
    }

    public boolean isCoarseTonesChecked() {
        return sharedPreferences.getBoolean(OPTION_STATUS_COARSETONES,
                false);
    }

    public void setCoarseTonesChecked(boolean isChecked) {
        isCoarseTonesChecked = isChecked;
        editor.putBoolean(OPTION_STATUS_COARSETONES, isCoarseTonesChecked);
        editor.commit();
    }

    public boolean isFineTonesChecked() {
        return sharedPreferences.getBoolean(OPTION_STATUS_FINETONES,
                false);
    }

    public void setFineTonesChecked(boolean isChecked) {
        isFineTonesChecked = isChecked;
        editor.putBoolean(OPTION_STATUS_FINETONES, isFineTonesChecked);
        editor.commit();
    }

    public boolean isThresholdChecked() {
        return sharedPreferences.getBoolean(OPTION_STATUS_THRESHOLD,
                false);
    }

    public void setThresholdChecked(boolean isChecked) {
        isThresholdChecked = isChecked;
        editor.putBoolean(OPTION_STATUS_THRESHOLD, isThresholdChecked);
        editor.commit();
    }

    public boolean isSQFChecked() {
        return sharedPreferences.getBoolean(OPTION_STATUS_SQF,
                false);
    }

    public void setSQFChecked(boolean isChecked) {
        isSQFChecked = isChecked;
        editor.putBoolean(OPTION_STATUS_SQF, isSQFChecked);
        editor.commit();
    }

    public int getTargetSQF() {
        // Returns 0 until setTargetSQF has stored a value.
        return sharedPreferences.getInt(TARGET_SQF,
                0);
    }

    public void setTargetSQF(int targetSQF) {
        this.targetSQF = targetSQF;
        editor.putInt(TARGET_SQF, targetSQF);
        editor.commit();
    }

    public void setLatittude(String latittude) {
        this.latittude = latittude;
        editor.putString("latitude", latittude);
        editor.commit();

    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
        editor.putString("longitude", longitude);
        editor.commit();

    }

    public void setSatlocation(String satLocation) {
        // Float.parseFloat throws NumberFormatException for text such as "abc" and
        // NullPointerException for null, before anything is written; "12.5" is stored as 12.5f.
        this.satlocation = Float.parseFloat(satLocation);
        // The "satloc" key holds a float, so it has to be read with getFloat, as getSatlocation
        // does; reading it with getString would fail with a ClassCastException.
        editor.putFloat("satloc", Float.parseFloat(satLocation));
        editor.commit();

    }

    public String getAppLanguage() {
        // No method of this class writes "locale", so this returns "en_US" unless that key is
        // already in the file.
        return sharedPreferences.getString("locale", "en_US");
    }

    public String getAccuracy() {
        // Returns "" when accuracy was never saved, unlike the "0.0" default for the coordinates.
        return sharedPreferences.getString("accuracy", "");
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
        editor.putString("accuracy", accuracy);
        editor.commit();
    }

}
