/*
 * Static helpers shared by screens: formatting a signed decimal coordinate as degrees and decimal
 * minutes with a hemisphere letter, wiping the sign-off state in the "OasisLite" preferences
 * together with a saved gallery image and the SQLite records, and small UI chores such as opening
 * Wi-Fi network selection, restarting an activity, hiding the keyboard and enabling workflow form
 * fields. Each call stands alone; the only static state is baseContext, which only the language
 * lookup reads.
 */
package com.raltavia.corelogics.AppUtil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.raltavia.corelogics.DBHandlers.WifiOperations;
import com.raltavia.corelogics.OasisDatabaseHelper;
import com.raltavia.oasislite.R;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class AppUtility {

    private static Context baseContext;
    public static void setAppLocale(Context context) {
    }
    //to convert decimal degree in degrees'minutes format

    public static String DecimalToDMS(String coord,boolean is_latitude) {

        String output;
        String direction = null;
        // Fractional part of the absolute degrees; for "-12.5" this is 0.5, which becomes 30
        // minutes below.
        double mod = Math.abs(Double.parseDouble(coord)) % 1;

         int cardinal =1;

        /*==========================================
            cardinal can be N=1 or S=0 for Latitude
            cardinal can be E=1 or W=0 for longitude
        ============================================*/

        if(Double.parseDouble(coord)<0)
            cardinal =0;

        // Subtracting the fraction leaves whole degrees (12.5 - 0.5 = 12.0), so the int cast below
        // loses nothing.
        double remainder = Math.abs(Double.parseDouble(coord)) - mod;
        // Minutes are the fraction times 60 and keep their decimals, so 0.5 gives 30.0.
        double punto = mod * 60;

        if(is_latitude){
            //S and N for Latitude

            if(cardinal == 0){
                direction = "S";

            }else{
                direction = "N";
            }
        }else{

            //W and E for Longitude
            if(cardinal == 0){
                direction = "W";

            }else{
                direction = "E";
            }

        }
        // Latitude degrees are padded to two digits and longitude degrees to three, which fits
        // ranges up to 90 and 180, and minutes are rounded half-even to three places; "-12.5"
        // gives "12°30.000′ S" as a latitude and "012°30.000′ W" as a longitude.
        if (is_latitude){
            output = new DecimalFormat("00").format((int)remainder) + "°"+ new DecimalFormat("00.000").format(new BigDecimal(punto).setScale(3, RoundingMode.HALF_EVEN)) +"′ "+ direction;
        }else{
            output = new DecimalFormat("000").format((int)remainder) + "°"+ new DecimalFormat("00.000").format(new BigDecimal(punto).setScale(3, RoundingMode.HALF_EVEN)) +"′ "+ direction;
        }
        return output;

    }

    /**
     * Reads "locale" from the "OasisLite" file, falling back to "en_US" when it was never stored,
     * and returns null while baseContext is null.
     */
    private static String getSharedPrefLanguage() {
        if (baseContext != null) {
            SharedPreferences sharedPreferences = baseContext.getSharedPreferences("OasisLite", Context.MODE_PRIVATE);
            String language = sharedPreferences.getString("locale", "en_US");
            return language;
        } else {
            return null;
        }
    }

    //clears all the preference belonging to SignOff

    public static void clearAllLocalData(final Context context) {
        SharedPreferences sp = context.getSharedPreferences("OasisLite", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("latitude");
        editor.remove("longitude");
        editor.remove("accuracy");
        editor.remove("satselected");
        editor.remove("satname");
        editor.remove("satloc");
        editor.remove("satpos");
        editor.remove("longitude_deg");
        editor.remove("latittude_deg");
        editor.remove("SignOff");
        editor.remove("san");
        editor.remove("fso");
        editor.remove("pin");
        editor.remove("esn");
        editor.remove("GalleryImageKey");
        editor.remove("TerminalConnectivityStatus");
        editor.remove("SatInfoActivityStatus");
        editor.remove("SQFPointingActivityStatus");
        editor.remove("RegistrationScreenStatus");
        editor.remove("OvtActivityStatus");
        editor.remove("ActivationScreenStatus");
        editor.remove("ServiceActivation");
        editor.remove("apiCall");
        editor.remove("satIndex");
        editor.remove("radio_sel");
        editor.remove("targetsqf");
        editor.remove("localMaxima");
        editor.remove("isSBCFileUploaded");
        // The removals above stay pending in the editor until apply, so this read still returns
        // the saved image path needed to delete the file; an absent key yields "", which names no
        // existing file.
        String imgPath = sp.getString("GalleryImageKey","");
        File file = new File(imgPath);
        if (file.exists()) {
            file.delete();
        }
        // Within one editor this put overrides the earlier remove, so the key stays present but
        // empty.
        editor.putString("GalleryImageKey","");
        editor.apply();
        // this delete all local data in SQLite database
        OasisDatabaseHelper dbHelper = OasisDatabaseHelper.getInstance(context);
        // The database is cleared after the preference edit is queued; apply updates in-memory
        // values at once and writes to disk in the background.
        WifiOperations wf = new WifiOperations();
        wf.deleteAllRecords(dbHelper.getWritableDatabase());
    }

    //to open wi-fi setting of the device
    public static void openWiFiSetting(Context context) {
        try {
            Intent intent = new Intent("android.net.wifi.PICK_WIFI_NETWORK");
            context.startActivity(intent);
        } catch (Exception e) {
            // Reached when no activity handles the Wi-Fi picker action or starting it fails, so
            // the user sees a one-button warning instead of a crash.
            Dialog alertDialog = ProgressAlertIndicator.customSingleButtonAlertDialog(context, context.getResources().getString(R.string.general_warning), context.getResources().getString(R.string.general_incomplete_operation),
                    context.getResources().getString(R.string.general_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            // Tapping outside does not close the dialog, so the user has to press OK.
            alertDialog.setCanceledOnTouchOutside(false);
        }
    }

    //refresh the passed Activity Page
    public static void refreshPage(Activity context) {

        // Reusing the original intent gives the new instance the same extras, and finishing the
        // current one keeps two copies off the back stack.
        Intent intent = context.getIntent();
        context.finish();
        context.startActivity(intent);

    }

    //hide the software keyboard
    public static void hideSoftKeyBoard(Context context, View view) {
        // Unlike hideKeyboard, which keeps focus and passes no flags, this clears focus first and
        // uses HIDE_NOT_ALWAYS, which leaves a keyboard opened by a forced request on screen.
        view.clearFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void hideKeyboard(Activity activity, View v){

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(),0);

    }

    public static void changeViewStatus(View view, boolean status){
        // Only the add-new-workflow LinearLayout is handled and any other view is ignored;
        // findViewById searches its children, so all five fields must be inside it.
        if(view instanceof LinearLayout &&  view.getId() == R.id.add_new_workflow){
                view.findViewById(R.id.et_val_inst_id).setEnabled(status);
                view.findViewById(R.id.et_val_inst_email).setEnabled(status);
                view.findViewById(R.id.et_val_inst_name).setEnabled(status);
                view.findViewById(R.id.et_val_inst_phnum).setEnabled(status);
                view.findViewById(R.id.etml_val_pers_note).setEnabled(status);
        }
    }
    public static String getVersionString(){
        // The leading spaces are part of the returned text.
        String ver = "   6.00.007";
        return ver;
    }
}
