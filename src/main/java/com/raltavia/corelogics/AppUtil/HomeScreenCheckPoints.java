/*
 * Gates a step-by-step screen workflow by keeping one progress index in shared preferences and
 * checking each screen's saved results. putClassLists must run first to set the ordered mandatory
 * and optional screen classes. After that, updateMandatoryProgress advances the index when the
 * screen at that index is open and checkByClass finds its data present, and isOkToOpen refuses
 * pages beyond the index. The stored opening page, the progress value and the per-screen keys are
 * static state shared across the class. rewindProgress and removeByClass clear saved step data so
 * those steps must be repeated, while removeAllData wipes all of it at once.
 */
package com.raltavia.corelogics.AppUtil;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;

import com.raltavia.corelogics.AlertDialogBox;
import com.raltavia.corelogics.DBHandlers.WifiOperations;
import com.raltavia.corelogics.OasisDatabaseHelper;
import com.raltavia.oasislite.R;
import com.raltavia.screens.Activities.ActivationScreen;
import com.raltavia.screens.Activities.ArrivalOnSiteActivity;
import com.raltavia.screens.FsoListActivity;
import com.raltavia.screens.LOSActivity;
import com.raltavia.screens.OvtActivity;
import com.raltavia.screens.RegistrationScreen;
import com.raltavia.screens.SBCConfigurationActivity;
import com.raltavia.screens.SQFPointingActivity;
import com.raltavia.screens.SatInfoActivity;
import com.raltavia.screens.SatelliteSelection;
import com.raltavia.screens.ServiceActivationScreen;
import com.raltavia.screens.TerminalConnectivityActivity;
import com.raltavia.screens.WifiGaugeScreen;

import java.io.File;
import java.util.ArrayList;

public class HomeScreenCheckPoints {
	/**
	 * Holds the mandatory classes followed by the optional ones, so every row index below the
	 * mandatory count is a mandatory step.
	 */
	private static ArrayList<Class> allClassList;
	private static ArrayList<Class> mandatoryClassList;
	private static ArrayList<Class> optionalClassList;

	/**
	 * Sets progress to 0, which makes the first mandatory class the next step to complete;
	 * getProgress returns -1 only when the key was never set or triggerReinitialization ran.
	 */
	public static void initiateScreenAssertion() {
		ApplicationController.getSharedPreferences().edit().putInt("MANDATORY_TASKS_PROGRESS", 0).apply();
	}

	public static void putClassLists(ArrayList<Class> manList, ArrayList<Class> optList) {
		mandatoryClassList = manList;
		optionalClassList = optList;
		// Builds a new list through an instance initializer of an anonymous ArrayList subclass,
		// mandatory classes first. Elements added to manList or optList after this call show up in
		// the two fields, which keep the passed lists themselves, but not in allClassList.
		allClassList = new ArrayList<Class>() {
			{
				addAll(manList);
				addAll(optList);
			}
		};
	}

	/**
	 * Advances progress by at most one step per call, and only when the page stored by
	 * putCurrentOpenningPage equals the progress index. Example: with progress 2, opening page 2
	 * and checkByClass true for mandatoryClassList.get(2), it stores 3; if the page is 1 or the
	 * check fails, nothing changes.
	 */
	public static void updateMandatoryProgress() {

			// The isMandatoryDone guard stops progress at the mandatory count, where get(progress)
			// would be out of range.
			if (getProgress() == getCurrentOpenningPage() && !isMandatoryDone()) {
				int progress = ApplicationController.getSharedPreferences().getInt("MANDATORY_TASKS_PROGRESS", -1);
				if (checkByClass(mandatoryClassList.get(progress))) {
					ApplicationController.getSharedPreferences().edit().putInt("MANDATORY_TASKS_PROGRESS", progress + 1)
							.apply();
				}
			}

	}

	public static void triggerReinitialization() {
		ApplicationController.getSharedPreferences().edit().putInt("MANDATORY_TASKS_PROGRESS", -1).apply();
	}

	public static int getProgress() {
		return ApplicationController.getSharedPreferences().getInt("MANDATORY_TASKS_PROGRESS", -1);
	}

	/**
	 * Done exactly when progress equals the mandatory list size; putClassLists must have run so
	 * the list exists.
	 */
	public static boolean isMandatoryDone() {
		return ApplicationController.getSharedPreferences().getInt("MANDATORY_TASKS_PROGRESS", -1) == mandatoryClassList
				.size();
	}

	/**
	 * Lets any page open once all mandatory steps are done. Otherwise only pages at or below the
	 * progress index open, so the next mandatory step itself is reachable. Example: progress 3
	 * allows pages 0 to 3, while page 4 shows a dialog naming mandatoryClassList.get(3) and
	 * returns false.
	 */
	public static boolean isOkToOpen(long page, Context context) {
		if (isMandatoryDone()) {
			return true;
		} else {
			int progress = ApplicationController.getSharedPreferences().getInt("MANDATORY_TASKS_PROGRESS", -1);
			if (page <= progress)
				return true;
			else {
				// The message is the resource text followed by the step title from nameByClass.
				showError(context, context.getResources().getString(R.string.home_pls_complete)+nameByClass(mandatoryClassList.get(progress)));
				Log.d("CheckPoint ALERT", "Please do " + mandatoryClassList.get(progress).getName());
				return false;
			}
		}
	}

	/**
	 * The dialog is attached to the given context, but its title and button text come from the
	 * application context; the OK button only dismisses it.
	 */
	public static void showError(Context context, String error) {
		final AlertDialogBox alertDialogue = new AlertDialogBox(context);
		alertDialogue.setAlertDialogBox(ApplicationController.getContext().getString( R.string.home_screen_error_title), error);
		alertDialogue.getAlertDialogBox().setNeutralButton(ApplicationController.getContext().getString(R.string.general_ok),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		alertDialogue.showAlertDialogBox();
	}

	/**
	 * Clears the stored data of the clicked row and of every row after it, then sets progress to
	 * that row, or to the mandatory count for an optional row, so those steps have to be done
	 * again. The index must be valid in allClassList for
	 * the reset to mean anything.
	 */
	public static void rewindProgress(int positionRowClicked) {
		// Each class clears its own keys through removeByClass, which applies a separate edit per
		// class.
		for(int i = positionRowClicked; i< allClassList.size(); i++){
			removeByClass(allClassList.get(i));
		}
		// Example: with 4 mandatory and 2 optional rows, clicking row 5 clears only row 5 and
		// stores min(5, 4) = 4, which still counts as done; clicking row 1 clears rows 1 to 5 and
		// stores 1.
		ApplicationController.getSharedPreferences().edit()
				.putInt("MANDATORY_TASKS_PROGRESS", Math.min(positionRowClicked, mandatoryClassList.size())).apply();
	}

	public static void removeAllData() {
		// Collects the removals from every removeByClass branch in one editor and applies them
		// together at the end, after the wifi records are deleted.
		SharedPreferences.Editor editor = ApplicationController.getSharedPreferences().edit();
		editor.remove("san");
		editor.remove("pin");
		editor.remove("radio_sel");
		editor.remove("targetsqf");
		// Removing longitude makes isGPSCapTureDone report false, because that check needs both
		// coordinates.
		editor.remove("longitude");
		editor.remove("accuracy");
		editor.remove("satname");
		editor.remove("satloc");
		editor.remove("satIndex");
		editor.remove("satpos");
		editor.remove("apiCall");
		editor.remove("GalleryImageKey");
		// The path comes from the stored preferences, which still hold the old value because the
		// editor's removal takes effect only at editor.apply().
		File f = new File(ApplicationController.getSharedPreferences().getString("GalleryImageKey", ""));
		if (f.exists()) {
			f.delete();
		}
		// Writes an empty string under the same key, which isLineOfSightDone reads as not done.
		editor.putString("GalleryImageKey", "");
		editor.remove("TerminalConnectivityStatus");
		editor.remove("SatInfoActivityStatus");
		editor.remove("isSBCFileUploaded");
		editor.remove("SQFPointingActivityStatus");
		editor.remove("RegistrationScreenStatus");
		editor.remove("OvtActivityStatus");
		editor.remove("satselected");
		editor.remove("SignOff");
		editor.remove("esn");
		editor.remove("ActivationScreenStatus");
		editor.remove("ServiceActivation");
		editor.remove("localMaxima");
		
		final OasisDatabaseHelper oasisDBHelper = OasisDatabaseHelper.getInstance(ApplicationController.getContext());
		WifiOperations wifiOperObj = new WifiOperations();
		// Clears every wifi record, as removeByClass does for the wifi gauge step.
		wifiOperObj.deleteAllRecords(oasisDBHelper.getWritableDatabase());
		
		editor.apply();
	}

	/**
	 * Clears the keys that checkByClass inspects for one step. A class not matched by any earlier
	 * branch, the wifi gauge screen among them, reaches the final branch, which also deletes every
	 * wifi record in the database.
	 */
	private static void removeByClass(Class c) {
		SharedPreferences.Editor editor = ApplicationController.getSharedPreferences().edit();
		if(c.equals(FsoListActivity.class)){
			editor.remove("san");
			editor.remove("pin");
			editor.remove("radio_sel");
			editor.remove("targetsqf");
			editor.apply();
		}else if(c.equals(ArrivalOnSiteActivity.class)){
			editor.remove("longitude");
			editor.remove("accuracy");
		}else if(c.equals(SatelliteSelection.class)){
			editor.remove("satname");
			editor.remove("satloc");
			editor.remove("satIndex");
			editor.remove("satpos");
			editor.remove("apiCall");
		}else if(c.equals(LOSActivity.class)){
			editor.remove("GalleryImageKey");
			File f = new File(ApplicationController.getSharedPreferences().getString("GalleryImageKey", ""));
			if (f.exists()) {
				f.delete();
			}
			editor.putString("GalleryImageKey", "");
		}else if(c.equals(TerminalConnectivityActivity.class)){
			editor.remove("TerminalConnectivityStatus");
		}else if(c.equals(SBCConfigurationActivity.class)){
			editor.remove("isSBCFileUploaded");
		}else if(c.equals(SatInfoActivity.class)){
			editor.remove("SatInfoActivityStatus");
		}else if (c.equals(SQFPointingActivity.class)){
			editor.remove("SQFPointingActivityStatus");
		}else if(c.equals(RegistrationScreen.class)){
			editor.remove("RegistrationScreenStatus");
		}else if(c.equals(OvtActivity.class)){
			editor.remove("OvtActivityStatus");
			editor.remove("satselected");
			editor.remove("SignOff");
			editor.remove("esn");
		}else if(c.equals(ActivationScreen.class)){
			editor.remove("ActivationScreenStatus");
		}else if (c.equals(ServiceActivationScreen.class)){
			editor.remove("ServiceActivation");
		}else{
			editor.remove("localMaxima");
			final OasisDatabaseHelper oasisDBHelper = OasisDatabaseHelper.getInstance(ApplicationController.getContext());
			WifiOperations wifiOperObj = new WifiOperations();
			wifiOperObj.deleteAllRecords(oasisDBHelper.getWritableDatabase());
		}
		editor.apply();
	}
	/**
	 * contains compares with equals, so the very Class object must be in the mandatory list.
	 */
	public static boolean isMandatory(Class c) {
		if (mandatoryClassList.contains(c))
			return true;
		else
			return false;
	}

	/**
	 * Returns the class after thisPageIndex in the combined order, or null at the last index and
	 * above.
	 */
	public static Class nextClass(int thisPageIndex) {
		if(thisPageIndex < allClassList.size()-1)
			return allClassList.get(thisPageIndex+1);
		else
			return  null;
	}

	public static boolean isLastPage(Class c){
		return allClassList.indexOf(c) == allClassList.size()-1;
	}

	/**
	 * Records the index of the page being opened, which updateMandatoryProgress compares with
	 * progress; the getter returns -1 before any write.
	 */
	public static void putCurrentOpenningPage(int p) {
		ApplicationController.getSharedPreferences().edit().putInt("OPENNING_PAGE", p).apply();
	}

	public static int getCurrentOpenningPage() {
		return ApplicationController.getSharedPreferences().getInt("OPENNING_PAGE", -1);
	}

	/**
	 * Maps a step class to its title for the error message; any class not listed gets the wifi
	 * gauge title.
	 */
	private static String nameByClass(Class c) {
		if (c.equals(FsoListActivity.class)) {
			return ApplicationController.getContext().getResources().getString(R.string.title_activity_calendar);
		} else if (c.equals(ArrivalOnSiteActivity.class)) {
			return ApplicationController.getContext().getResources().getString(R.string.title_activity_gpscapture);
		} else if (c.equals(SatelliteSelection.class)) {
			return ApplicationController.getContext().getResources().getString(R.string.list_item_pick_sat);
		} else if (c.equals(LOSActivity.class)) {
			return ApplicationController.getContext().getResources().getString(R.string.title_activity_los);
		} else if (c.equals(TerminalConnectivityActivity.class)) {
			return ApplicationController.getContext().getResources()
					.getString(R.string.title_activity_terminal_connectivity);
		} else if (c.equals(SatInfoActivity.class)) {
			return ApplicationController.getContext().getResources().getString(R.string.title_activity_sat_info);
		} else if (c.equals(SQFPointingActivity.class)) {
			return ApplicationController.getContext().getResources().getString(R.string.title_activity_sat_pointing);
		} else if (c.equals(RegistrationScreen.class)) {
			return ApplicationController.getContext().getResources().getString(R.string.title_activity_registration_screen);
		} else if (c.equals(OvtActivity.class)) {
			return ApplicationController.getContext().getResources().getString(R.string.title_ovt);
		} else if (c.equals(ActivationScreen.class)) {
			return ApplicationController.getContext().getResources().getString(R.string.title_activity_activation_screen);
		} else if (c.equals(ServiceActivationScreen.class)) {
			return ApplicationController.getContext().getResources().getString(R.string.title_activity_service_activation);
		} else {
			return ApplicationController.getContext().getResources().getString(R.string.title_activity_wifi_gauge);
		} 
	}

	/**
	 * Dispatches to the completion check for each step class; a class with no branch falls through
	 * to isWifiGaugeDone.
	 */
	public static boolean checkByClass(Class c) {
		if (c.equals(FsoListActivity.class)) {
			return isSanPINDone();
		} else if (c.equals(ArrivalOnSiteActivity.class)) {
			return isGPSCapTureDone();
		} else if (c.equals(SatelliteSelection.class)) {
			return isPickSATDone();
		} else if (c.equals(LOSActivity.class)) {
			return isLineOfSightDone();
		} else if (c.equals(TerminalConnectivityActivity.class)) {
			return isTerminalConnectDone();
		} else if (c.equals(SBCConfigurationActivity.class)) {
			return isSBCFileUploaded();
		} else if (c.equals(SatInfoActivity.class)) {
			return isSatInfoDone();
		} else if (c.equals(SQFPointingActivity.class)) {
			return isSatPointingDone();
		} else if (c.equals(RegistrationScreen.class)) {
			return isRegisterationDone();
		} else if (c.equals(OvtActivity.class)) {
			return isOVTDone();
		} else if (c.equals(ActivationScreen.class)) {
			return isActivationDone();
		} else if (c.equals(ServiceActivationScreen.class)) {
			return isServiceActivattionDone();
		} else {
			return isWifiGaugeDone();
		} 
	}

	/**
	 * Reads a boolean value, unlike the other status checks, which read strings.
	 */
	private static boolean isSBCFileUploaded() {
		if (ApplicationController.getSharedPreferences().getBoolean("isSBCFileUploaded", false))
			return true;
		return false;
	}

	/**
	 * Both san and pin must be stored and non-empty.
	 */
	private static boolean isSanPINDone() {
		boolean state = (ApplicationController.getSharedPreferences().getString("san", null) != null
				&& ApplicationController.getSharedPreferences().getString("pin", null) != null
				&& !ApplicationController.getSharedPreferences().getString("san", null).toString().equals("")
				&& !ApplicationController.getSharedPreferences().getString("pin", null).toString().equals("")) ? true
						: false;
		return state;
	}

	private static boolean isGPSCapTureDone() {
		String latitude = ApplicationController.getSharedPreferences().getString("latitude", null);
		String longitude = ApplicationController.getSharedPreferences().getString("longitude", null);

		// For each coordinate, "0" counts the same as a missing or empty value.
		boolean state = (latitude != null && !latitude.equals("0") && !latitude.equals("") && longitude != null
				&& !longitude.equals("0") && !longitude.equals("")) ? true : false;
		return state;
	}

	private static boolean isPickSATDone() {
		String satname = ApplicationController.getSharedPreferences().getString("satname", null);
		String satloc = ApplicationController.getSharedPreferences().getString("satloc", null);
		String satIndex = ApplicationController.getSharedPreferences().getString("satIndex", null);
		boolean state = (satname != null && !satname.equals("0") && !satname.equals("") && satloc != null
				&& !satloc.equals("0") && !satloc.equals("")) ? true : false;
		// A satIndex of "99" marks the step as not done even when the name and location are valid.
		if (satIndex != null && satIndex.equals("99"))
			state = false;
		return state;

	}

	private static boolean isLineOfSightDone() {
		// With "" as the default, the step counts as done exactly when a non-empty path string is
		// stored.
		boolean state = (ApplicationController.getSharedPreferences().getString("GalleryImageKey", "") != null && !ApplicationController
				.getSharedPreferences().getString("GalleryImageKey", "").equals("")) ? true : false;
		return state;

	}

	private static boolean isTerminalConnectDone() {

		// A status key counts as done only when it holds the exact string "true"; a missing key
		// reads as "" and fails. The checks below follow the same rule.
		boolean state = (ApplicationController.getSharedPreferences().getString("TerminalConnectivityStatus", "") != null && ApplicationController
				.getSharedPreferences().getString("TerminalConnectivityStatus", "").equals("true")) ? true : false;
		return state;

	}

	private static boolean isSatInfoDone() {
		boolean state = (ApplicationController.getSharedPreferences().getString("SatInfoActivityStatus", "") != null && ApplicationController
				.getSharedPreferences().getString("SatInfoActivityStatus", "").equals("true")) ? true : false;
		return state;

	}

	private static boolean isSatPointingDone() {
		boolean state = (ApplicationController.getSharedPreferences().getString("SQFPointingActivityStatus", "") != null && ApplicationController
				.getSharedPreferences().getString("SQFPointingActivityStatus", "").equals("true")) ? true : false;
		return state;

	}

	private static boolean isRegisterationDone() {
		boolean state = (ApplicationController.getSharedPreferences().getString("RegistrationScreenStatus", "") != null && ApplicationController
				.getSharedPreferences().getString("RegistrationScreenStatus", "").equals("true")) ? true : false;
		return state;

	}

	private static boolean isOVTDone() {
		boolean state = (ApplicationController.getSharedPreferences().getString("OvtActivityStatus", "") != null && ApplicationController
				.getSharedPreferences().getString("OvtActivityStatus", "").equals("true")) ? true : false;
		return state;

	}

	private static boolean isActivationDone() {
		boolean state = (ApplicationController.getSharedPreferences().getString("ActivationScreenStatus", "") != null && ApplicationController
				.getSharedPreferences().getString("ActivationScreenStatus", "").equals("true")) ? true : false;
		return state;

	}

	private static boolean isServiceActivattionDone() {
		boolean state = (ApplicationController.getSharedPreferences().getString("ServiceActivation", "") != null && ApplicationController
				.getSharedPreferences().getString("ServiceActivation", "").equals("true")) ? true : false;
		return state;

	}

	private static boolean isWifiGaugeDone() {
		String localMaxima = ApplicationController.getSharedPreferences().getString("localMaxima", null);
		// Any stored localMaxima value, even an empty string, counts as done.
		boolean state = (localMaxima != null) ? true : false;
		if (state) {
			Log.d("CheckPoint_WIFI", "true");
		} else {
			Log.d("CheckPoint_WIFI", "false");
		}
		return state;
	}

	// Stores placeholder values so the given step counts as completed.
	public static void applyMagicByClass(Class c) {
		if (c.equals(FsoListActivity.class)) {
			ApplicationController.putStringSharedPreferences("san", "DUMMY");
			ApplicationController.putStringSharedPreferences("pin", "DUMMY");
		} else if (c.equals(ArrivalOnSiteActivity.class)) {
			ApplicationController.putStringSharedPreferences("latitude", "123123");
			ApplicationController.putStringSharedPreferences("longitude", "321321");
		} else if (c.equals(SatelliteSelection.class)) {
			ApplicationController.putStringSharedPreferences("satname", "123");
			ApplicationController.putStringSharedPreferences("satloc", "123");
			ApplicationController.putStringSharedPreferences("satIndex", "123");
		} else if (c.equals(LOSActivity.class)) {
			ApplicationController.putStringSharedPreferences("GalleryImageKey", "DUMMY");
		} else if (c.equals(TerminalConnectivityActivity.class)) {
			ApplicationController.putStringSharedPreferences("TerminalConnectivityStatus", "true");
		} else if (c.equals(SatInfoActivity.class)) {
			ApplicationController.putStringSharedPreferences("SatInfoActivityStatus", "true");
		} else if (c.equals(SQFPointingActivity.class)) {
			ApplicationController.putStringSharedPreferences("SQFPointingActivityStatus", "true");
		} else if (c.equals(RegistrationScreen.class)) {
			ApplicationController.putStringSharedPreferences("RegistrationScreenStatus", "true");
		} else if (c.equals(OvtActivity.class)) {
			ApplicationController.putStringSharedPreferences("OvtActivityStatus", "true");
		} else if (c.equals(ActivationScreen.class)) {
			ApplicationController.putStringSharedPreferences("ActivationScreenStatus", "true");
		} else if (c.equals(ServiceActivationScreen.class)) {
			ApplicationController.putStringSharedPreferences("ServiceActivation", "true");
		} else if (c.equals(WifiGaugeScreen.class)) {
			ApplicationController.putStringSharedPreferences("localMaxima", "100");
		}
	}

}
