/*
 * Runs the home screen: a toolbar, a tab switcher that swaps list, map or calendar child
 * fragments, pull-to-refresh sync, a connectivity label and a paged user-tip overlay. onCreateView
 * finds the views, gets the activity-scoped HomeVM and OasisActivityVM, then registers LiveData
 * observers that mostly hand each value back to a HomeVM handler, so the view model drives pings,
 * sync results, errors and dialogs while the fragment renders. Some observers are bound to the
 * activity's lifecycle and some to the fragment's, and onDestroyView removes both groups. The tip
 * overlay appears only when the server's default value differs from the one saved in
 * SharedPreferences and the stored tip setting is not 0.
 */
package com.raltavia.oasis.view;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.adapters.UserTipPagerAdapter;
import com.raltavia.oasis.model.inbound.database.ConfigEntity;
import com.raltavia.oasis.model.inbound.pojo.UserConfigElementInB;
import com.raltavia.oasis.model.inbound.pojo.UserTip;
import com.raltavia.oasis.model.inbound.pojo.UserTipInB;
import com.raltavia.oasis.repository.ConfigRepository;
import com.raltavia.oasis.utilities.constants.Navigation;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.EnviroUtil;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.view.custom.TabButtonView;
import com.raltavia.oasis.viewmodel.HomeVM;
import com.raltavia.oasis.viewmodel.OasisActivityVM;

import io.realm.RealmResults;

import java.util.concurrent.Callable;

import timber.log.Timber;

/**
 * Acts as the tab listener for its own TabButtonView and as the refresh listener for its
 * SwipeRefreshLayout.
 */
public class HomeFragment extends Fragment implements TabButtonView.TabSelectedListener, SwipeRefreshLayout.OnRefreshListener {

	private OasisActivityVM mOasisActivityVM;
	private HomeVM mHomeViewModel;
	private Toolbar mToolbar;
	/**
	 * Read from the arguments in onCreateView; only compared against HOME_OFFLINE_MODE to decide
	 * whether autoSync runs.
	 */
	private int mNavigationType;
	private TextView mPingStatusTextView;
	private DialogUtil mDialogUtil;
	private TextView mSelectedEnvTxt;
	private static final String TAG = "HomeFragment";
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private TabButtonView mCustomTab;
	private UserTip mUserTip;
	/**
	 * Stays empty until observeConfig reads the help path from the first config row;
	 * openHelpDocUrl appends it to the viewer prefix and the API base URL.
	 */
	private String mHelpDocUrl = "";
	/**
	 * Can be overridden by the system property; otherwise the built-in viewer prefix is used.
	 */
	private final static String GOOGLE_DOC_URL = System.getProperty("oasis.url.docViewer", "http://docs.google.com/viewer?url=");
	private SharedPreferences mSharedUserTip;
	/**
	 * Used both as the SharedPreferences file name and as the key inside it.
	 */
	public static final String USER_TIP_DATE = "USER_TIP_DATE";
	private CheckBox mUserTipCheck;
	/**
	 * Holds the last value passed to setUserTipDisabled and is read only there.
	 */
	private Boolean mUserTipSetting;
	private UserConfigElementInB muserConfigElementInB;

	private RelativeLayout mUserTipLayout;
	private ImageView mUserTipClose;
	private ViewPager mUserTipPager;
	private LinearLayout mDotsLayout;
	private Button mNext;
	private Button mSkip;
	private Button mDone;
	private UserTipInB mUserTipInB;

	/**
	 * Stores the type under "home_navigation", the same key readBundleArguments reads back.
	 */
	public static HomeFragment newInstance(int navigationType){
		Bundle bundle = new Bundle();
		bundle.putInt("home_navigation", navigationType);
		HomeFragment fragment = new HomeFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	private void readBundleArguments(Bundle bundle){
		if(bundle != null){
			// Falls back to HOME when the key is absent; without arguments the field keeps its
			// default of 0.
			mNavigationType = bundle.getInt("home_navigation", Navigation.HOME);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// Created first because the dialog and navigation observers registered below call it.
		mDialogUtil = new DialogUtil();
		readBundleArguments(getArguments());
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		// initView must run before the observers, which write to these views; initViewModel must
		// run before any observe call.
		initView(view);
		initViewModel();
		observeParentNavigation(mOasisActivityVM);
		observeNavigation(mHomeViewModel);
		observePingResponse();
		observeBeforSyncPingResponse();
		observeOnlineOffline();
		observeDialogInfo();
		observereConfigServerResponse();
		observeServerError();
		observeConfig();
		observeUserTipViewPager();
		mSwipeRefreshLayout.setOnRefreshListener(this);
		// HOME_OFFLINE_MODE: opened after an offline login, skip the automatic sync
		if(mNavigationType != Navigation.HOME_OFFLINE_MODE){
			mHomeViewModel.autoSync();
		}
	showTestEnvironment();
		// Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
		// called.
		setHasOptionsMenu(true);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Each resume re-checks connectivity; the result comes back through the online/offline
		// LiveData into the status label.
		checkOnlineOffline();

	}

	@Override
	public void onPause() {
		super.onPause();
		if(null != mHomeViewModel){
			// The null check covers a pause before onCreateView has set the view model.
			mHomeViewModel.cancelPing();
		}
	}

	private void initViewModel(){
		// Scoping both to the activity shares them with the host and sibling fragments and keeps
		// them across fragment recreation.
		mHomeViewModel = ViewModelProviders.of(getActivity()).get(HomeVM.class);
		mOasisActivityVM = ViewModelProviders.of(getActivity()).get(OasisActivityVM.class);
	}

	private void initView(View view){
		mToolbar =  view.findViewById(R.id.toolbar);
		mPingStatusTextView = view.findViewById(R.id.ping_status_txt);
		mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_home);
		mSelectedEnvTxt = view.findViewById(R.id.selected_env_txt);
		mCustomTab = view.findViewById(R.id.custom_tab);
		// The listener is registered before setTab(1) selects the first tab.
		mCustomTab.setTabSelectionListener(this);
		mCustomTab.setTab(1);
		mUserTipLayout = view.findViewById(R.id.user_tip);
		mUserTipClose = view.findViewById(R.id.icon_close);
		mNext = view.findViewById(R.id.nxt_btn);
		mSkip = view.findViewById(R.id.skip_btn);
		mDone = view.findViewById(R.id.Done_btn);
		mUserTipPager = view.findViewById(R.id.userTip_view_pager);
		mDotsLayout = (LinearLayout) view.findViewById(R.id.image_count_dots);
		mUserTipCheck = view.findViewById(R.id.user_tip_checkbox);

		setupToolbar();
	}

	/**
	 * Casts the host to AppCompatActivity, installs the toolbar as its action bar and hides the up
	 * arrow and home icon.
	 */
	private void setupToolbar(){
		((AppCompatActivity)getActivity()).setSupportActionBar(mToolbar);
		((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
	}

	@Override
	public void onTabSelected(int tab) {
		// Tab 1 shows the list with pull-to-refresh on; tab 2 shows the map and any other value
		// shows the calendar, both with refresh off. Children go through the child fragment
		// manager, so they belong to this fragment.
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		((OasisActivity)getActivity()).showBottomNavigationBar();
		switch (tab){
			case 1:
				mSwipeRefreshLayout.setEnabled(true);
				transaction.replace(R.id.fragment_container, ListFragment.newInstance());
				transaction.commit();
				break;
			case 2:
				transaction.replace(R.id.fragment_container, MapFragment.newInstance());
				transaction.commit();
				mSwipeRefreshLayout.setEnabled(false);
				break;
			default:
			mSwipeRefreshLayout.setEnabled(false);
				transaction.replace(R.id.fragment_container, new CalendarFragment());
				transaction.commit();
				break;
		}
	}

	private void checkOnlineOffline(){
		if(null != mHomeViewModel){
			mHomeViewModel.checkOnlineOrOffline();
		}
	}

	@Override
	public void onRefresh() {
		Timber.i(TAG, "onRefresh: Invoked");
		// The spinner is stopped at once instead of when the sync ends.
		mSwipeRefreshLayout.setRefreshing(false);
        // The callable runs only when verifyConnectionAndSync invokes it; a manual refresh passes
        // false and 0, unlike the parent-navigation sync that passes true and 1.
        mHomeViewModel.verifyConnectionAndSync(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                mHomeViewModel.doSyncOperation(false, 0);
                return null;
            }
        }, null);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_oasis, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){
			case R.id.help:
				openHelpDocUrl();
				return false;
			case R.id.log_out:
				// The logged-out flag is set before the login screen starts; the slide animation
				// is applied after finish so it covers this exit.
				mOasisActivityVM.setLoggedOut(true);
				startActivity(new Intent(getContext(), LoginActivity.class));
				getActivity().finish();
				animateLeftToRight();
				return false;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private void observePingResponse(){
		// Ping results are not rendered here; they go straight back to the view model.
		mHomeViewModel.getPingResponse().observe(this, b -> {
			Timber.d("observePingResponse "+b);
			mHomeViewModel.handlePingResponse(b);
		});
	}

	private void observeBeforSyncPingResponse(){
		mHomeViewModel.getBeforeSyncPingResponse().observe(this, b -> {
			Timber.d("observeBeforSyncPingResponse "+b);
			mHomeViewModel.handleBeforeSyncPingResponse(b);
		});
	}

	private void observeOnlineOffline(){
		// The value is passed to setText(int), so it must be a string resource id.
		mHomeViewModel.getOnlineOfflineLiveData().observe(this, integer -> mPingStatusTextView.setText(integer));
	}

	private void observeParentNavigation(OasisActivityVM mOasisActivityVM){
		// Owned by the activity, so it stays registered after this view goes until onDestroyView
		// removes it; only the value 2001 starts a sync.
		mOasisActivityVM.getNavigation().observe(getActivity(), new Observer<Integer>(){
			@Override
			public void onChanged(Integer navigationType) {
				if(navigationType == 2001){
                    mHomeViewModel.verifyConnectionAndSync(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            mHomeViewModel.doSyncOperation(true, 1);
                            return null;
                        }
                    }, null);
				}
			}
		});
	}

	private void observeNavigation(HomeVM homeVM){
		// Also owned by the activity; onDestroyView removes it.
		homeVM.getNavigation().observe(getActivity(), new Observer<Integer>(){
			@Override
			public void onChanged(Integer navigationType) {
				if(navigationType == Navigation.CHANGE_PASSWORD){
					// All open dialogs are dismissed before the change-password screen is opened
					// with a right-to-left slide.
					DialogInfo info = new DialogInfo();
					info.action = DialogInfo.ACTION_DISMISS_ALL;
					mDialogUtil.showDialog(getActivity(), info);
					Intent intent = new Intent();
					intent.setClass(getActivity(), ChangePasswordActivity.class);
					startActivity(intent);
					animateRightToLeft();
				}
			}
		});
	}

	private void observereConfigServerResponse(){
		// All three server responses go to the same handleServerResponse.
		mHomeViewModel.getServerResponseConfig().observe(getActivity(), b -> mHomeViewModel.handleServerResponse(b));
		mHomeViewModel.getServerResponseSBC().observe(getActivity(), b -> mHomeViewModel.handleServerResponse(b));
		mHomeViewModel.getServerResponseSchdOrder().observe(getActivity(), b -> mHomeViewModel.handleServerResponse(b));
	}

	private void observeServerError(){
		mHomeViewModel.getServerErrorConfig().observe(getActivity(), b -> mHomeViewModel.handleServerError(b));
		// Unlike its two neighbours this one is bound to the fragment, and onDestroyView removes
		// it with the fragment-owned group.
		mHomeViewModel.getServerErrorSBC().observe(this, b -> mHomeViewModel.handleServerError(b));
		mHomeViewModel.getServerErrorSchdOrder().observe(getActivity(), b -> mHomeViewModel.handleServerError(b));
	}

	private void observeDialogInfo(){
		mHomeViewModel.getDialogInfoLiveData().observe(this, b -> mDialogUtil.showDialog(getActivity(), b));
	}

	private void observeUserTipViewPager(){
		mHomeViewModel.getUserTipInBData().observe(this, b -> {
			// With no data or an empty HOME list the overlay is left untouched.
			if(null == b || FormatUtil.isNullOrEmpty(b.HOME)){
				Timber.d("User Tip Observed NULL or Empty");
				return;
			}
			final String userTipData = getUserTipDate();
			// Example: if the saved value is "A" and the server sends "A", nothing shows; if it
			// sends "B", the overlay shows and storeUserTipDate saves "B", so each new server
			// value shows the tips once.
			if(!b.getServerDefaultValue().equals(userTipData) && ConfigRepository.getInstance().getUserTipSetting(getContext())!= 0)
			{
				EnableUserTipStatus();
				displayUserTipList(b);
				Timber.d("Valid User Tip Observed");
			}
		});
	}

	private void displayUserTipList(UserTipInB b){
		showUserTip();
		mDone.setVisibility(View.GONE);
		mNext.setVisibility(View.VISIBLE);
		mSkip.setVisibility(View.VISIBLE);
		mNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Moves one page forward with a smooth scroll.
				mUserTipPager.setCurrentItem(mUserTipPager.getCurrentItem() + 1, true);
			}
		});
		mSkip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Skip reports to the view model before hiding the overlay.
				mHomeViewModel.handleSkipUserTip(true);
				hideUserTip();
			}
		});
		UserTipPagerAdapter adapter = new UserTipPagerAdapter(b.HOME, getActivity());
		mUserTipPager.setAdapter(adapter);
		// One dot is built per adapter page, after clearing the dots from any earlier call.
		final int mDotsCount = mUserTipPager.getAdapter().getCount();
		final TextView[] mDotsText = new TextView[mDotsCount];
		mDotsLayout.removeAllViews();
		for (int i = 0; i < mDotsCount; i++) {
			mDotsText[i] = new TextView(getActivity());
			mDotsText[i].setText("\u25CF");
			mDotsText[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			int p = 5;
			// Converts 5 dp to pixels for the screen density; at density 2.0 this gives 10 px.
			int padding_in_px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, p, getContext().getResources().getDisplayMetrics());
			mDotsText[i].setPadding(padding_in_px, padding_in_px, padding_in_px, padding_in_px);
			mDotsLayout.addView(mDotsText[i]);
		}
		// Each call replaces the page listener on the pager, so only the current dots array is
		// used.
		mUserTipPager.clearOnPageChangeListeners();
		mUserTipPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Every dot is reset to gray, then the dot at the scroll position is coloured
				// blue.
				for (int i = 0; i < mDotsCount; i++) {
					mDotsText[i].setTextColor(Color.GRAY);
				}
				mDotsText[position].setTextColor(Color.BLUE);
			}
			@Override
			public void onPageSelected(int position) {
				// Example with 3 pages: position 2 is at least 3 - 1, so Done replaces Next and
				// Skip; positions 0 and 1 show Next and Skip.
				if (position >= (mUserTipPager.getAdapter().getCount() - 1)) {
					mDone.setVisibility(View.VISIBLE);
					mNext.setVisibility(View.GONE);
					mSkip.setVisibility(View.GONE);
				} else {
					mDone.setVisibility(View.GONE);
					mNext.setVisibility(View.VISIBLE);
					mSkip.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		mUserTipClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideUserTip();
			}
		});
		mDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideUserTip();
			}
		});
		// Saves the server value so the same tips are not shown again.
		storeUserTipDate(b);
		// The change listener is attached only after this, so the explicit call below is what
		// saves the setting as 0. EnableUserTipStatus had just cleared the box and saved 1.
		mUserTipCheck.setChecked(true);
		if (mUserTipCheck.isChecked()) {
			setUserTipDisabled(true);
		}
		mUserTipCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

				// Checked saves 0; unchecked goes through EnableUserTipStatus, which saves 1.
				if (compoundButton.isChecked()){
					setUserTipDisabled(true);
				}
				else {
					setUserTipDisabled(false);
				}
			}
		});
	}

	private void animateRightToLeft(){
		getActivity().overridePendingTransition(R.anim.slide_from_right_anim, R.anim.slide_to_left_anim);
	}

	private void animateLeftToRight(){
		getActivity().overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right_anim);
	}

	private void showTestEnvironment(){
		// Only the "PROD" label hides the banner; any other environment shows the test-environment
		// text followed by its label.
		if("PROD".equals(EnviroUtil.getInstance().getCurrentEnvironment().LABEL)){
			mSelectedEnvTxt.setVisibility(View.GONE);
		}else{
			mSelectedEnvTxt.setVisibility(View.VISIBLE);
			mSelectedEnvTxt.setText(String.format("%s %s", getString(R.string.test_env), EnviroUtil.getInstance().getCurrentEnvironment().LABEL));
		}
	}

	private void openHelpDocUrl(){
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// Concatenates viewer prefix, API base URL and help path; before config arrives the help
		// path part is empty.
		intent.setData(Uri.parse(GOOGLE_DOC_URL + EnviroUtil.getInstance().getApiOnlyBaseURL() + mHelpDocUrl));
		startActivity(intent);
	}

	private void observeConfig(){
		mHomeViewModel.getConfigFromDB().observe(this, new Observer<RealmResults<ConfigEntity>>() {
			@Override
			public void onChanged(@Nullable RealmResults<ConfigEntity> configEntities) {
				// Reads only the first row and skips an empty result or a row without URLs.
				if(configEntities.size()>0 && configEntities.get(0).getUrls() != null){
					mHelpDocUrl = configEntities.get(0).getUrls().IP_END_POINT.OASIS_HELP_URL;
				}
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Observers registered with the activity outlive this view; removing them keeps the next
		// onCreateView from adding a second set.
		mOasisActivityVM.getNavigation().removeObservers(getActivity());
		mHomeViewModel.getNavigation().removeObservers(getActivity());
		mHomeViewModel.getServerResponseConfig().removeObservers(getActivity());
		mHomeViewModel.getServerResponseSBC().removeObservers(getActivity());
		mHomeViewModel.getServerResponseSchdOrder().removeObservers(getActivity());
		mHomeViewModel.getServerErrorConfig().removeObservers(getActivity());
		mHomeViewModel.getServerErrorSchdOrder().removeObservers(getActivity());
		mHomeViewModel.getPingResponse().removeObservers(this);
		mHomeViewModel.getBeforeSyncPingResponse().removeObservers(this);
		mHomeViewModel.getOnlineOfflineLiveData().removeObservers(this);
		mHomeViewModel.getDialogInfoLiveData().removeObservers(this);
		mHomeViewModel.getServerErrorSBC().removeObservers(this);
		mHomeViewModel.getConfigFromDB().removeObservers(this);
		mHomeViewModel.getUserTipInBData().removeObservers(this);
	}

	private void storeUserTipDate(UserTipInB userTip){
		String uTip = userTip.getServerDefaultValue();
		// apply writes in the background, and the value is read back by getUserTipDate on the next
		// tip check.
		SharedPreferences sharedPreferences = getContext().getSharedPreferences(USER_TIP_DATE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(USER_TIP_DATE,uTip);
		editor.apply();
	}

	private String getUserTipDate(){
		SharedPreferences sharedPreferences = getContext().getSharedPreferences(USER_TIP_DATE, Context.MODE_PRIVATE);
		// Returns an empty string when nothing has been stored yet.
		return sharedPreferences.getString(USER_TIP_DATE, "");
	}

	/**
	 * The overlay hides the tabs, the refresh layout and the activity's bottom navigation;
	 * hideUserTip reverses all three.
	 */
	public void showUserTip(){
		mUserTipLayout.setVisibility(View.VISIBLE);
		mCustomTab.setVisibility(View.GONE);
		mSwipeRefreshLayout.setVisibility(View.GONE);
		((OasisActivity)getActivity()).hideBottomNavigationBar();
	}

	public void hideUserTip(){
		mUserTipLayout.setVisibility(View.GONE);
		mCustomTab.setVisibility(View.VISIBLE);
		mSwipeRefreshLayout.setVisibility(View.VISIBLE);
		((OasisActivity)getActivity()).showBottomNavigation();
	}

	/**
	 * True saves the setting as 0 and false saves it as 1, through the two helpers below.
	 */
	private void setUserTipDisabled(boolean disabled){
		mUserTipSetting = disabled;
		if(mUserTipSetting == true)
		{
			DisableUserTipStatus();
		}
		else{
			EnableUserTipStatus();
		}
	}

	/**
	 * Also clears the checkbox before saving 1 under USER_TIP_SETTING.
	 */
	private void EnableUserTipStatus() {
		mUserTipCheck.setChecked(false);
		ConfigRepository.getInstance().saveUserConfigScreenDataToDB("USER_TIP_SETTING", String.valueOf(1));
	}
	private void DisableUserTipStatus() {
		ConfigRepository.getInstance().saveUserConfigScreenDataToDB("USER_TIP_SETTING", String.valueOf(0));
	}
}
