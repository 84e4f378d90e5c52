/*
 * Resolves which workflows an authentication code unlocks by scanning the bundled config.json,
 * copies each match into the database through WorkflowOperations, and keeps the chosen workflow in
 * the app-wide preferences reached through ApplicationController. getFlowNameNative combines
 * loadJSONWorkflow and saveWorkflow to fall back to an offline workflow when none has been chosen.
 * isDownloadRequired allows a download only when the stored day of month differs from today. The
 * preference methods depend on ApplicationController.onCreate having set its shared preferences
 * first.
 */
package com.raltavia.corelogics.AppUtil;

import android.content.Context;
import android.widget.Toast;

import com.raltavia.corelogics.DBHandlers.WorkflowOperations;
import com.raltavia.corelogics.OasisDatabaseHelper;
import com.raltavia.oasislite.R;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigUtility {


    //load the workflows matching the auth code from config.json and store them
    public static String loadJSONWorkflow(Context context, String authCode) {
        String workflow = null;
        int ct = 0;
        try {
            // The whole asset is read into one buffer sized by available() and decoded as UTF-8
            // before parsing.
            InputStream is = context.getAssets().open("config.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer, "UTF-8");
            // Expects a top-level WORKFLOWS object whose keys are workflow names, each holding
            // AUTHENTICATION_KEY, MANDATORY_FLOW and OPTIONAL_FLOW arrays.
            JSONObject jsonObject = new JSONObject(json).getJSONObject("WORKFLOWS");

            Iterator<String> flows = jsonObject.keys();

            while (flows.hasNext()) {

                String flowName = flows.next();
                JSONObject node = jsonObject.getJSONObject(flowName);
                JSONArray authCodeArray = node.getJSONArray("AUTHENTICATION_KEY");
                //check auth code
                for (int i = 0; i < authCodeArray.length(); i++) {
                    // One code may appear under several workflows, and each match is stored and
                    // counted.
                    if (authCodeArray.getString(i).equals(authCode)) {

                        //check whether workflow is already there in database
                        boolean isPresent = WorkflowOperations.containWorkflow(OasisDatabaseHelper.getInstance(context.getApplicationContext()).getReadableDatabase(), flowName);
                        // A match that is already stored ends the whole call with null, even if
                        // earlier workflows in this scan were inserted.
                        if (isPresent) {
                            Toast.makeText(context, context.getString(R.string.auth_code_duplicate), Toast.LENGTH_SHORT).show();
                            return null;
                        }
                        JSONArray mandatoryArray = node.getJSONArray("MANDATORY_FLOW");
                        JSONArray optionalArray = node.getJSONArray("OPTIONAL_FLOW");
                        String mandatory = "", optional="";
                        if(mandatoryArray != null){
                        // Joins entries with commas and no trailing separator, so ["A","B","C"]
                        // becomes "A,B,C" and an empty array leaves "".
                        for (int j=0;j<mandatoryArray.length();j++){
                            if(j < mandatoryArray.length()-1){
                                mandatory += mandatoryArray.getString(j)+",";

                            }else{
                                mandatory += mandatoryArray.getString(j);
                            }
                            }
                        }
                        if(optionalArray != null){
                            for (int k=0; k<optionalArray.length();k++){
                                if(k < optionalArray.length()-1){
                                    optional += optionalArray.getString(k)+",";
                                }else{
                                    optional += optionalArray.getString(k);
                                }
                            }
                        }
                        WorkflowOperations.insertWorkflow(OasisDatabaseHelper.getInstance(context).getWritableDatabase(), flowName,mandatory, optional);
                        ct++;
                        workflow = flowName;
                    }
                }
            }
        } catch (IOException ex) {
            // Errors are only logged, and control falls through to the count check, so a failure
            // before any insert is reported as a wrong code.
            ex.printStackTrace();
        } catch (JSONException je) {
            je.printStackTrace();

        }
        // No match shows the wrong-code message, one match returns its name, and two or more
        // return a marker string instead of a single name.
        if (ct == 0) {
            String toastVal = context.getResources().getString(R.string.auth_code_wrong);
            Toast.makeText(context, toastVal, Toast.LENGTH_SHORT).show();
            return null;
        } else if (ct == 1) {
            return workflow;
        } else {
            return "DEBUG_MODE_ALL_WORKFLOW";
        }
    }



    //when user select flow for data provision
    public static void saveWorkflow(String nameFlow, String mandatory, String optional) {

        // Written with apply, so getFlowName sees the new values at once.
        ApplicationController.putStringSharedPreferences("NAME_FLOW",nameFlow);
        ApplicationController.putStringSharedPreferences("MANDATORY_FLOW",mandatory);
        ApplicationController.putStringSharedPreferences("OPTIONAL_FLOW",optional);

    }

    public static String getFlowName(){
        return ApplicationController.getSharedPreferences().getString("NAME_FLOW", null);
    }

    public static String getFlowNameNative(Context c) {
        String flowval = ApplicationController.getSharedPreferences().getString("NAME_FLOW", null);
        // no flow chosen yet: fall back to the offline workflow
        if (flowval == null) {
            // If OFFLINE is already stored, this load shows the duplicate message and returns
            // null, but the reads below still find the stored row; they expect the passcode's
            // workflow to be named OFFLINE.
            ConfigUtility.loadJSONWorkflow(c, "OFFLINE_PASSCODE");
            ApplicationController.getSharedPreferences().edit().putString("NAME_FLOW", "OFFLINE");
            String mandotaryData = WorkflowOperations.getMandatory(OasisDatabaseHelper.getInstance(c).getReadableDatabase(), "OFFLINE");
            String optionalData =WorkflowOperations.getOptional(OasisDatabaseHelper.getInstance(c).getReadableDatabase(), "OFFLINE");
            ConfigUtility.saveWorkflow("OFFLINE", mandotaryData, optionalData);
            ApplicationController.getSharedPreferences().edit().putInt("FRAG_LOAD_INSTR", 1).apply();
            // saveWorkflow has already applied NAME_FLOW as OFFLINE, so this returns "OFFLINE".
            return ApplicationController.getSharedPreferences().getString("NAME_FLOW", null);
        }
        else {
            return ApplicationController.getSharedPreferences().getString("NAME_FLOW", null);
        }
    }
    /**
     * Only the day of month (1-31) is stored, with 0 meaning never; if 14 is stored and today is
     * the 15th, this returns true and stores 15, and a second call on the 15th returns false, so
     * the caller must download on the call that gets true.
     */
    public static boolean isDownloadRequired(){
        boolean res = false;
        // download once in a day means make a call else not
        if (ApplicationController.getSharedPreferences().getInt("LAST_DOWNLOADED_SBC", 0) != 0) {
            //subsequent run: download only when the day has changed
            if (ApplicationController.getSharedPreferences().getInt("LAST_DOWNLOADED_SBC", 0) != Integer.parseInt(new SimpleDateFormat("dd").format(new Date()))) {
                res = true;
                ApplicationController.putIntSharedPreferences("LAST_DOWNLOADED_SBC", Integer.parseInt(new SimpleDateFormat("dd").format(new Date())));
            }
        } else {
            res = true;
            // First run: nothing is stored yet, so a download is required and today's day is
            // recorded.
            ApplicationController.putIntSharedPreferences("LAST_DOWNLOADED_SBC", Integer.parseInt(new SimpleDateFormat("dd").format(new Date())));
        }
         return res;
    }
}
