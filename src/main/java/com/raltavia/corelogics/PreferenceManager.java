/*
 * Wraps the OasisLite shared preferences with typed getters and setters for graph display options,
 * a target SQF value, satellite data and location strings. Each setter copies the value into a
 * field and commits synchronously through one editor made in the constructor. Getters read the
 * stored value directly, with a fixed default when the key is absent.
 */
package com.raltavia.corelogics;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {

    /**
     * The same file name is used by OasisLogger for its log counter keys, so key names here must
     * not clash with those.
     */
    private static final String PREF_NAME = "OasisLite";
    /**
     * A single editor is reused by every setter; each commit writes that setter's change to
     * storage before returning.
     */
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;
    Context context;

    private static final String OPTION_STATUS_GRAPH = "graphCheckStatus";
    private static final String OPTION_STATUS_COARSETONES = "graphCheckCoarseTones";
    private static final String OPTION_STATUS_FINETONES = "graphCheckFineTones";
    private static final String OPTION_STATUS_SQF = "graphCheckSQF#";
    private static final String OPTION_STATUS_THRESHOLD = "graphCheckThreshold";
    private static final String TARGET_SQF = "TARGET_SQF";

    private static final String SAT_LAT = "graphCheckSQF#";
    private static final String SAT_LONG = "graphCheckSQF#";


    boolean isGraphChecked;
    boolean isCoarseTonesChecked;
    boolean isFineTonesChecked;
    boolean isSQFChecked;
    boolean isThresholdChecked;
    int targetSQF;
    String latittude, latittude_deg, longitude, longitude_deg,satName;
    float satlocation;
    String accuracy;

    public PreferenceManager(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    //graph values
    public boolean isGraphChecked() {
        // False until setGraphChecked has stored a value; the other option getters default to
        // false the same way.
        return sharedPreferences.getBoolean(OPTION_STATUS_GRAPH, false);
    }

    public void setGraphChecked(boolean isGraphChecked) {
        this.isGraphChecked = isGraphChecked;
        editor.putBoolean(OPTION_STATUS_GRAPH, isGraphChecked);
        editor.commit();
    }

    public boolean isCoarseTonesChecked() {
        return sharedPreferences.getBoolean(OPTION_STATUS_COARSETONES, false);
    }

    public void setCoarseTonesChecked(boolean isCoarseTonesChecked) {
        this.isCoarseTonesChecked = isCoarseTonesChecked;
        editor.putBoolean(OPTION_STATUS_COARSETONES, isCoarseTonesChecked);
        editor.commit();
    }

    public boolean isFineTonesChecked() {
        return sharedPreferences.getBoolean(OPTION_STATUS_FINETONES, false);
    }

    public void setFineTonesChecked(boolean isFineTonesChecked) {
        this.isFineTonesChecked = isFineTonesChecked;
        editor.putBoolean(OPTION_STATUS_FINETONES, isFineTonesChecked);
        editor.commit();
    }

    public boolean isThresholdChecked() {
        return sharedPreferences.getBoolean(OPTION_STATUS_THRESHOLD, false);
    }

    public void setThresholdChecked(boolean isThresholdChecked) {
        this.isThresholdChecked = isThresholdChecked;
        editor.putBoolean(OPTION_STATUS_THRESHOLD, isThresholdChecked);
        editor.commit();
    }

    public boolean isSQFChecked() {
        return sharedPreferences.getBoolean(OPTION_STATUS_SQF, false);
    }

    public void setSQFChecked(boolean isSQFChecked) {
        this.isSQFChecked = isSQFChecked;
        editor.putBoolean(OPTION_STATUS_SQF, isSQFChecked);
        editor.commit();
    }

    public int getTargetSQF() {
        // Returns 0 when no target has been stored.
        return sharedPreferences.getInt(TARGET_SQF, 0);
    }

    public void setTargetSQF(int targetSQF) {
        this.targetSQF = targetSQF;
        editor.putInt(TARGET_SQF, targetSQF);
        editor.commit();
    }

    public void setLatittude(String latittude) {
        this.latittude = latittude;
        // Latitude and longitude use literal keys rather than the constants above; their getters
        // fall back to "0.0".
        editor.putString("latitude", latittude);
        editor.commit();
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
        editor.putString("longitude", longitude);
        editor.commit();
    }

    public void setSatlocation(String satlocation) {
        // Float.parseFloat throws on a null or non-numeric argument before anything is stored; the
        // parsed value is saved as a float under satloc.
        this.satlocation = Float.parseFloat(satlocation);
        editor.putFloat("satloc",Float.parseFloat(satlocation));
        editor.commit();
    }

    public void setSatName(String satName) {
        this.satName = satName;
        editor.putString("satname", satName);
        editor.commit();
    }

    public String getLatittude() {
        return sharedPreferences.getString("latitude", "0.0");
    }

    public String getLongitude() {
        return sharedPreferences.getString("longitude", "0.0");
    }

    public float getSatlocation() {
        // With nothing stored, the default "0" parses to 0.0.
        return Float.parseFloat(sharedPreferences.getString("satloc", "0"));
    }

    public String getSatName() {
        return sharedPreferences.getString("satname", "");
    }

    public String getAppLanguage() {
        // Stored under locale; no setter here writes it, and it falls back to en_US.
        return sharedPreferences.getString("locale", "en_US");
    }

    public String getAccuracy() {
        // An empty string means no accuracy has been stored yet.
        return sharedPreferences.getString("accuracy","");
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
        editor.putString("accuracy", accuracy);
        editor.commit();
    }

}
