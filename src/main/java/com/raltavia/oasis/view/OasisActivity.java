/*
 * Hosts the signed-in home screen: it applies the stored language and theme, shows a HomeFragment
 * in the frame container and drives a bottom navigation bar whose items are rebuilt from paired
 * title and icon array resources. Menu clicks are dispatched by comparing the clicked title
 * against localized strings loaded at creation, and most branches also post a navigation code to
 * OasisActivityVM. The same view model publishes a workflow order group; each non-null value is
 * checked and, if allowed, launches WorkFlowActivity with the group, the clicked order ID and the
 * open workflow ID as extras. Going back detaches workflow fragments and restores the home menu.
 */
package com.raltavia.oasis.view;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.raltavia.oasis.R;
import com.raltavia.oasis.adapters.WorkFlowPagerAdapter;
import com.raltavia.oasis.others.BottomNavigationBehavior;
import com.raltavia.oasis.repository.LoginRepository;
import com.raltavia.oasis.repository.MultilingualRepository;
import com.raltavia.oasis.repository.WorkFlowRepository;
import com.raltavia.oasis.utilities.constants.Navigation;
import com.raltavia.oasis.utilities.constants.OrderConstant;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.EnviroUtil;
import com.raltavia.oasis.utilities.helper.FirebaseUtil;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.utilities.pojo.OrderGroupInBInfo;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;
import com.raltavia.oasis.viewmodel.ArrivalGpsVM;
import com.raltavia.oasis.viewmodel.OasisActivityVM;
import com.raltavia.oasis.viewmodel.WorkFlowVM;

import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class OasisActivity extends LocalizationActivity implements
        BottomNavigationView.OnNavigationItemSelectedListener {

    private static final String TAG = OasisActivity.class.getSimpleName();
    private ViewPager mWorkFlowPager;
    private WorkFlowPagerAdapter mPagerAdapter;
    private OasisActivityVM mViewModel;
    /**
     * Used as-is when the launching intent carries no "home_navigation" extra, and passed to the
     * initial HomeFragment.
     */
    private int mNavigationType = Navigation.HOME;
    private ArrivalGpsVM mGpsVM;
    private WorkFlowVM mWorkflowVM;
    private BottomNavigationBehavior mBottomNavigationBehavior;

    /**
     * Localized titles that handleBottomNavigation matches against clicked item titles; they are
     * static, so each onCreate overwrites them with the current language's strings.
     */
    private static String BOTTOM_MENU_SYNC;
    private static String BOTTOM_MENU_HOME;
    private static String BOTTOM_MENU_LOGOUT;
    private static String BOTTOM_MENU_CONFIG;
    private static String BOTTOM_MENU_ALL_RECORD;
    private static String BOTTOM_MENU_RECORD;
    private static String BOTTOM_MENU_FULL_IP;
    private static String BOTTOM_MENU_SUPPORT;
    private static String BOTTOM_MENU_FSO_DETAIL;

    private BottomNavigationView mBottomNavigationView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language must be loaded from the database and applied before any view is inflated,
        // or the layout and the title strings read below would use the previous locale.
        MultilingualRepository.getInstance().setCurrentLangFromDb();
        // The stored language code is combined with a fixed "US" region, so e.g. a stored "en"
        // gives the locale en_US.
        setLanguage(new Locale(MultilingualRepository.getInstance().getLanguage(), "US"));


        // ViewModelProviders scopes the instance to this activity, so it is kept across
        // configuration changes and is the same object later handed to observers.
        mViewModel = ViewModelProviders.of(this).get(OasisActivityVM.class);


        // setTheme only takes effect for views inflated afterwards, so it has to run before
        // setContentView.
        if (mViewModel.isThemeDark()) {
            setTheme(R.style.AppTheme_Dark);
        } else {
            setTheme(R.style.AppTheme_Light);
        }

        setContentView(R.layout.activity_oasis);

        // Read before initView because initView passes it to HomeFragment.newInstance.
        mNavigationType = getIntent().getIntExtra("home_navigation", Navigation.HOME);

        // initView fills the menu from resources already, while the title constants are only read
        // next; this order works because titles are compared only on click, which happens after
        // onCreate returns.
        initView();
        initBottomNavigationTitles();

        mWorkflowVM = ViewModelProviders.of(this).get(WorkFlowVM.class);
        mGpsVM = ViewModelProviders.of(this).get(ArrivalGpsVM.class);

        // Registered last so the observer can call startWorkflow, which needs mViewModel and the
        // inflated views.
        observeStartWorkflow();
    }

    private void observeStartWorkflow() {
        // The observer is bound to this activity's lifecycle, so it is delivered only while the
        // activity is started and removed on destroy; null values are ignored here.
        mViewModel.getWorkflowOrderInfo().observe(this, new Observer<WorkFlowOrderGroupInfo>() {
            @Override
            public void onChanged(@Nullable WorkFlowOrderGroupInfo orderGroupInB) {
                if(orderGroupInB != null) {
                    startWorkflow(orderGroupInB);
                }
            }
        });
    }
    /**
     * initialize views
     */
    private void initView() {

        mBottomNavigationView =  findViewById(R.id.navigation);

        mBottomNavigationBehavior = new BottomNavigationBehavior();
        // Turns off the shifting animation so every item keeps its label regardless of how many
        // items the menu has.
        mBottomNavigationBehavior.disableShiftMode(mBottomNavigationView);

        ((CoordinatorLayout.LayoutParams) mBottomNavigationView.getLayoutParams()).setBehavior(mBottomNavigationBehavior);

        mBottomNavigationView.setOnNavigationItemSelectedListener(this);

        FrameLayout  frameLayout = findViewById(R.id.frame_container);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        mBottomNavigationView.setVisibility(View.VISIBLE);
        // replace rather than add, so a recreated activity does not stack a second HomeFragment in
        // the container; this transaction is not added to the back stack.
        fragmentTransaction.replace(R.id.frame_container, HomeFragment.newInstance(mNavigationType));
        fragmentTransaction.commit();
        updateBottomNavigation(mBottomNavigationView, R.array.home_strings, R.array.home_icons);
    }

    /**
     * bottom menu titles initialsie
     */
    private void initBottomNavigationTitles() {

        BOTTOM_MENU_SYNC = getString(R.string.bottom_menu_sync);
        BOTTOM_MENU_HOME = getString(R.string.bottom_menu_home);
        BOTTOM_MENU_LOGOUT = getString(R.string.bottom_menu_logout);
        BOTTOM_MENU_CONFIG = getString(R.string.bottom_menu_config);
        BOTTOM_MENU_ALL_RECORD = getString(R.string.bottom_menu_all_record);
        BOTTOM_MENU_RECORD = getString(R.string.bottom_menu_record);
        BOTTOM_MENU_FULL_IP = getString(R.string.bottom_menu_full_ip);
        BOTTOM_MENU_FSO_DETAIL = getString(R.string.bottom_menu_fso_details);
        BOTTOM_MENU_SUPPORT = getString(R.string.bottom_menu_support);
    }

    /**
     * Returning false tells BottomNavigationView not to mark the clicked item as selected; the
     * menu may be cleared and rebuilt inside the handler anyway.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {

        Timber.d("menu item clicked" + menuItem.getItemId());
        handleBottomNavigation(mBottomNavigationView, menuItem);
        return false;
    }

    /**
     * @param viewModel OasisActivityVM
     */
    private void observeNavigation(OasisActivityVM viewModel) {
        viewModel.getNavigation().observe(this, new Observer<Integer>() {

            @Override
            public void onChanged(@Nullable Integer navigationEvent) {

                Timber.d(" navigateTo observeNavigation" + navigationEvent);
                Timber.d("Order cliked observeNavigation navigationEvent");

                if (navigationEvent == Navigation.NEXT_WORKFLOW) {
                    goNext();
                }
            }
        });
    }

    private void goNext() {

        int currentItem = mWorkFlowPager.getCurrentItem();
        int size = mPagerAdapter.getCount();
        Timber.d(currentItem + "gonext " + size);
        if (currentItem < size - 1) {
            int nextItem = currentItem + 1;
            Timber.d(currentItem + "gonext to " + nextItem);
            mWorkFlowPager.setCurrentItem(nextItem, true);
        }
    }

    /**
     * Rebuilds the bottom menu from a string array and a matching icon array.
     *
     * @param view         bottom navigation to fill
     * @param stringsResId array resource with the item titles
     * @param imageResid   array resource with the item icons
     */
    private void updateBottomNavigation(BottomNavigationView view, int stringsResId, int imageResid) {
        // Clearing first keeps repeated calls from appending a second copy of the items.
        view.getMenu().clear();
        for (int i = 0; i < getResources().getStringArray(stringsResId).length; i++) {
            String itemString = getResources().getStringArray(stringsResId)[i];
            Drawable drawable = getResources().obtainTypedArray(imageResid).getDrawable(i);
            // Each item's ID is its array index, so a three-entry title array yields items 0, 1
            // and 2; the icon array is read at the same index and must hold at least as many
            // entries.
            MenuItem menuItem = view.getMenu().add(Menu.NONE, i, Menu.NONE, itemString);
            menuItem.setIcon(drawable);
        }

        // Shift mode is disabled again because the menu contents changed, which can reset the
        // view's label mode.
        BottomNavigationBehavior bottomNavigationBehavior = new BottomNavigationBehavior();
        bottomNavigationBehavior.disableShiftMode(view);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Dispatches a bottom menu click by the item's title.
     *
     * @param view     bottom navigation the item belongs to
     * @param menuItem clicked item
     */
    private void handleBottomNavigation(BottomNavigationView view, MenuItem menuItem) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        view.setVisibility(View.VISIBLE);

        // Dispatch uses the title, not the item ID, because IDs are just array positions that
        // differ between the home and config menus.
        String menuText = menuItem.getTitle().toString();
        Timber.d("handleBottomNavigation" + menuText);
        if (menuText.equals(BOTTOM_MENU_HOME)) {
            // Pops the current screen through the activity's own back handling, which also
            // detaches workflow fragments, before the home menu is restored.
            onBackPressed();
            updateBottomNavigation(view, R.array.home_strings, R.array.home_icons);
            mViewModel.navigateTo(2000);
        } else if (menuText.equals(BOTTOM_MENU_SYNC)) {
            mViewModel.navigateTo(2001);
            Timber.d("handleBottomNavigation " + "BOTTOM_MENU_SYNC");
        } else if (menuText.equals(BOTTOM_MENU_FULL_IP)) {
            Intent intent = new Intent(this, WebViewActivity.class);
            // The login token is appended as a query parameter so the web page opens in the
            // current session.
            String fullIPUrl = EnviroUtil.getInstance().getWebLinkBaseURL() + "start/login.jsp?token=" + LoginRepository.getInstance().getToken();
            intent.putExtra("url", fullIPUrl);
            intent.putExtra("showAddressBar", true);
            startActivity(intent);
        } else if (menuText.equals(BOTTOM_MENU_RECORD)) {
        } else if (menuText.equals(BOTTOM_MENU_ALL_RECORD)) {
            Intent intent = new Intent(this, AllRecordActivity.class);
            startActivity(intent);
            mViewModel.navigateTo(2005);
        } else if (menuText.equals(BOTTOM_MENU_LOGOUT)) {
            // The flag is stored before LoginActivity starts, and finish removes this screen so
            // back does not return to it.
            mViewModel.setLoggedOut(true);
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
            // Called right after finish so the exit uses the left-to-right slide.
            animateLeftToRight();
            mViewModel.navigateTo(2003);
        } else if (menuText.equals(BOTTOM_MENU_SUPPORT)) {

            // Logs an analytics event with a launch_from value of 0 before opening the chat page.
            Bundle params = new Bundle();
            params.putInt("launch_from", 0);
            FirebaseUtil.logEvent("chat_support", params);

            String supportUrl = EnviroUtil.getInstance().getWebLinkBaseURL() + "CROF/PopChat.jsp?token=" +
                    LoginRepository.getInstance().getToken() + "&fso=";

            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", supportUrl);
            intent.putExtra("showAddressBar", true);
            startActivity(intent);

        } else if (menuText.equals(BOTTOM_MENU_CONFIG)) {
            // Unlike the other branches, this one uses the transaction created above; adding it to
            // the back stack lets back return to the previous fragment, and the config item set
            // replaces the menu.
            fragmentTransaction.replace(R.id.frame_container, new ConfigFragment());
            fragmentTransaction.addToBackStack(ConfigFragment.class.getSimpleName());
            fragmentTransaction.commit();
            updateBottomNavigation(view, R.array.config_strings, R.array.config_icons);
            mViewModel.navigateTo(2003);
        } else if (menuText.equals(BOTTOM_MENU_FSO_DETAIL)) {
            mViewModel.navigateTo(2006);
        }
    }

    /**
     * Detaches workflow fragments before the default back handling so their observers stop
     * receiving updates once they leave the screen.
     */
    @Override
    public void onBackPressed() {
        Timber.i("onBackPressed");
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = 0; i < fragments.size(); i++) {
            Timber.i("onBackPressed Fragment in backstack  at position " + i + " is " + fragments.get(i));
            // WorkFlowFragment is tested before BaseWorkFlowFragment, so a fragment matching both
            // is handled once, by the first branch.
            if(fragments.get(i) instanceof WorkFlowFragment) {
                Timber.i("onBackPressed remove observers for WorkFlowFragment");
                WorkFlowFragment  workFlowFragment = (WorkFlowFragment)fragments.get(i);
                // Observers are removed before the fragment is removed so nothing fires during its
                // teardown.
                workFlowFragment.removeObservers();
                getSupportFragmentManager().beginTransaction().remove(workFlowFragment).commit();
            } else if(fragments.get(i) instanceof BaseWorkFlowFragment) {
                Timber.i("onBackPressed remove observers for BaseWorkFlowFragment");
                BaseWorkFlowFragment  baseWorkFlowFragment = (BaseWorkFlowFragment)fragments.get(i);
                baseWorkFlowFragment.removeObservers();
                getSupportFragmentManager().beginTransaction().remove(baseWorkFlowFragment).commit();
            }
        }

        // Whatever menu was showing, such as the config items, is replaced by the home items
        // before the back stack is popped.
        updateBottomNavigation(mBottomNavigationView, R.array.home_strings, R.array.home_icons);

        // The superclass pops the fragment back stack or finishes the activity when it is empty;
        // the slide animation is applied after that.
        super.onBackPressed();
        animateLeftToRight();
    }

    private void animateLeftToRight() {
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right_anim);
    }


    /**
     * Uses the behavior to bring the bar back into view, whereas hideBottomNavigationBar removes
     * it from the layout with GONE.
     */
    public void showBottomNavigationBar() {
        mBottomNavigationBehavior.showBottomNavigationView(mBottomNavigationView);
    }

    public void hideBottomNavigationBar() {
        mBottomNavigationView.setVisibility(View.GONE);
    }

    public void showBottomNavigation() {
        mBottomNavigationView.setVisibility(View.VISIBLE);
    }

    /**
     * Checks run in order (null, site-only, details unavailable), each ending in an error dialog
     * or log and an early return, so WorkFlowActivity starts only for a group that passes all
     * three.
     */
    private void startWorkflow(final WorkFlowOrderGroupInfo workflowOrderInfo) {
        if (workflowOrderInfo == null) {
            //this should not happen
            Timber.e("Trying to startWorkflow with NULL workflowOrderInfo");
            return;
        }

        if (mViewModel.isSiteOnly(workflowOrderInfo)) {
            // show not available dialog to customer
            DialogUtil dialogUtil = new DialogUtil();
            DialogInfo dialogInfo = new DialogInfo();
            dialogInfo.resTitle = R.string.error;
            dialogInfo.message = getApplication().getString(R.string.error_site_only);
            dialogUtil.showAlertDialog(this, dialogInfo);
            return;
        }

        // Looks up whether order details exist for this group in the workflow repository; without
        // them the workflow screen is not opened.
        if (!WorkFlowRepository.getInstance().isDetailAvailable(workflowOrderInfo.orderGroupInB)) {
            // show not available dialog to customer
            DialogUtil dialogUtil = new DialogUtil();
            DialogInfo dialogInfo = new DialogInfo();
            dialogInfo.resTitle = R.string.error;
            dialogInfo.message = getApplication().getString(R.string.error_097);
            dialogUtil.showAlertDialog(this, dialogInfo);
            return;
        }

        // Stays null when the group was opened as a whole rather than from one clicked order.
        String clickedOrderID = null;
        if (workflowOrderInfo.clickedOrderInB != null)
            clickedOrderID =workflowOrderInfo.clickedOrderInB.orderId;

        // set the firebase user properties
        FirebaseUtil.setFirebaseUserProperties(workflowOrderInfo.orderGroupInB);

        // copy the order group into a plain info object for the intent
        OrderGroupInBInfo orderGroupInBInfo = new OrderGroupInBInfo(workflowOrderInfo.orderGroupInB);

        Intent intent = new Intent();
        intent.setClass(this, WorkFlowActivity.class);

        intent.putExtra(OrderConstant.KEY_INTENT_EXTRA_ORDER_GROUP_INB_INFO, orderGroupInBInfo);

        // no single order may have been clicked, so the ID can be null
        intent.putExtra(OrderConstant.KEY_INTENT_EXTRA_ORDER_ID, clickedOrderID);
        // The open workflow ID is passed unchanged from the view model's value.
        intent.putExtra(OrderConstant.KEY_INTENT_EXTRA_OPEN_WORKFLOW_ID, workflowOrderInfo.openWorkFlowId);

        startActivity(intent);
        // Slides the new screen in from the right, the reverse of the slide used when leaving.
        overridePendingTransition(R.anim.slide_from_right_anim, R.anim.slide_to_left_anim);
    }

}
