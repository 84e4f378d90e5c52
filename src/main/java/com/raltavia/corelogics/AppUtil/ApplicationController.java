package com.raltavia.corelogics.AppUtil;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.akexorcist.localizationactivity.core.LocalizationApplicationDelegate;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.raltavia.oasislite.R;

import java.text.ParseException;
import java.util.Calendar;

/**
 * Application subclass holding the app-wide Volley queue, shared preferences and localization
 * delegate; static access works only after onCreate has run.
 */
public class ApplicationController extends Application{

	/**
	 * Log or request TAG
	 */
	private static final String TAG = "DEFAULT_REQUEST";

	private static ApplicationController mController;

	public static Animation rotateAnimation;

	private RequestQueue mQueue;

	private static SharedPreferences mSharedPreferences;


	// Local data for internationalization
	private LocalizationApplicationDelegate localizationDelegate = new LocalizationApplicationDelegate(this);


	@Override
	public void onCreate() {
		super.onCreate();
		// Static getters return this instance, so they give null if called before onCreate.
		mController = this;
setAnimations(getApplicationContext());

		mSharedPreferences = getSharedPreferences("OasisLite", Context.MODE_PRIVATE);
		// Initializes the workflow counter to 0 once, on the first launch where it is still
		// missing.
		if (ApplicationController.getSharedPreferences().getInt("NUM_WORKFLOW", -1) == -1) {
			ApplicationController.getSharedPreferences().edit().putInt("NUM_WORKFLOW",0).apply();
		}
	}

	private static void setAnimations(Context context){
		rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate);
		// Overrides the rotate animation length to 10 seconds.
		rotateAnimation.setDuration(10000);

	}


	public static synchronized ApplicationController getInstance() {
		return mController;
	}

	public RequestQueue getRequestQueue() {
		// Lazily created on first use so every caller shares one queue.
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(getApplicationContext());
		}

		return mQueue;

	}

	/**
	 * @param <T> Added a new request to the queue
	 * */
	public <T> void addToRequestQueue(Request<T> req, String tag) {
		// set the default tag if tag is empty
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		getRequestQueue().add(req);
	}

	/**
	 * @param <T> Adds the specified request to the global queue with the default TAG.
	 * */

	public <T> void addToRequestQueue(Request<T> req) {
		req.setTag(TAG);
		getRequestQueue().add(req);
	}

	/**
	 * Cancels all pending requests by the specified TAG, it is important
	 * to specify a TAG so that the pending/ongoing requests can be cancelled.
	 * */
	public void cancelSpecificRequest(String tag) {
		getRequestQueue().cancelAll(tag);
	}

	/**
	 * Cancels all requests
	 * */
	public void cancelAllRequests() {
		// The filter matches every request, so all tags are cancelled.
		getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}

		});
	}


	public static synchronized SharedPreferences getSharedPreferences() {
		return mSharedPreferences;
	}

	public static synchronized void putStringSharedPreferences(String key,
			String value) {
		getSharedPreferences().edit().putString(key, value).apply();
	}
	

	public static synchronized void putIntSharedPreferences(String key,
			int value) {
		getSharedPreferences().edit().putInt(key, value).apply();

	}

	public static synchronized void putLongSharedPreferences(String key,
			 long value) {
		getSharedPreferences().edit().putLong(key, value).apply();

	}

	/**
	 * The delegate wraps the base context before MultiDex.install, so the app starts in the saved
	 * locale.
	 */
	protected void attachBaseContext(Context base) {

		super.attachBaseContext(localizationDelegate.attachBaseContext(base));
		MultiDex.install(this);

	}
	public static Context getContext(){
		return mController;
	}

	public static boolean authValidity(Calendar now) throws ParseException {
		boolean valid = false;
		Calendar then = Calendar.getInstance();
		// If Auth_Date was never stored, the default is now, which counts as valid.
		then.setTimeInMillis(ApplicationController.getSharedPreferences().getLong("Auth_Date",Calendar.getInstance().getTimeInMillis()));
		// Months are compared field by field, so the result is approximate; e.g. 15 Jan to 20 Apr
		// gives 0*12 + 3 + 5/30, about 3.17, which is invalid.
		float year = now.get(Calendar.YEAR) - then.get(Calendar.YEAR);
		float month =  now.get(Calendar.MONTH) - then.get(Calendar.MONTH);
		float days = now.get(Calendar.DAY_OF_MONTH) - then.get(Calendar.DAY_OF_MONTH);
		float monthValid = 0.0f;

		// authentication stays valid for up to three months
		monthValid = (year*12) + month + (days/30) ;
		// The limit is inclusive, and a negative result from a future date also counts as valid.
		if(monthValid <= 3.0f ) {
			valid = true;
		}


		return valid;
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Need to call the code below to update the Locale
		localizationDelegate.onConfigurationChanged(this);
	}

	// Need to override the getApplicationContext to always take the one needed after updating the Locale
	@Override
	public Context getApplicationContext() {
		return localizationDelegate.getApplicationContext(super.getApplicationContext());
	}

}
