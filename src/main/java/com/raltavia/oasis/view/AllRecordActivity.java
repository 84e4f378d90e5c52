/*
 * Lists stored order groups and deletes the ones the user selects. The view model delivers the
 * groups through LiveData, and showOrderGroupList turns each non-empty group into one
 * AllRecordItem row. It passes those rows, plus a map of each group's child rows, to
 * AllRecordAdapter. The adapter handles selection and expand/collapse and reports back through
 * setAllGroupSelected. Only when Delete is pressed does the activity read the selection,
 * collecting orders in getSelectedOrders and passing them to the view model once the user
 * confirms.
 */
package com.raltavia.oasis.view;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.raltavia.oasis.R;
import com.raltavia.oasis.adapters.AllRecordAdapter;
import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.en_route.BackgroundLocationService;
import com.raltavia.oasis.utilities.pojo.AllRecordItem;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.view.custom.ExpandCollapseTabView;
import com.raltavia.oasis.viewmodel.AllRecordVM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>Lists the orders stored on the device, grouped as on the home screen, and deletes the selected
 * ones. A tap on a group or order opens its record screen.</p>
 */
public class AllRecordActivity extends LocalizationActivity implements AllRecordAdapter.AllRecordAdapterListener {

    /**
     * Comes from ViewModelProviders, so it outlives configuration changes and delivers the order
     * list again to a re-created activity.
     */
    private AllRecordVM mAllRecordVM;
    private AllRecordAdapter mAllRecordAdapter;
    private DialogUtil mDialogUtil;
    private CheckBox mSelectAllCheckBox;
    private TextView mNoRecordTxt;
    /**
     * Rows shown by the adapter; the adapter inserts and removes the child rows of a group in
     * this same list.
     */
    private List<AllRecordItem> mAllRecordItemList = new ArrayList<>();
    /**
     * Child rows of each group, keyed by master FSO id (NEP), location id (MNT) or order id
     * (single orders).
     */
    private HashMap<String, List<AllRecordItem>> mAllRecordHashMap = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is fetched first because the theme must be set before setContentView
        // inflates the layout.
        mAllRecordVM = ViewModelProviders.of(this).get(AllRecordVM.class);
        if (mAllRecordVM.isThemeDark())
            setTheme(R.style.AppTheme_Dark);
        else
            setTheme(R.style.AppTheme_Light);
        setContentView(R.layout.activity_all_record);
        mDialogUtil = new DialogUtil();

        Toolbar toolbar = findViewById(R.id.all_record_toolbar);
        setSupportActionBar(toolbar);
        // Cannot be null here, because setSupportActionBar was just given a toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle(R.string.bottom_menu_all_record);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        toolbar.setNavigationOnClickListener(v -> finish());

        mNoRecordTxt = findViewById(R.id.no_record_txt);
        mSelectAllCheckBox = findViewById(R.id.select_all_checkbox);
        RecyclerView recyclerView = findViewById(R.id.all_record_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAllRecordAdapter = new AllRecordAdapter(this);
        mAllRecordAdapter.setAllRecordAdapterListener(this);
        recyclerView.setAdapter(mAllRecordAdapter);

        // A click (not a checked change) selects everything, so setAllGroupSelected can set the
        // box without selecting or clearing all rows.
        mSelectAllCheckBox.setOnClickListener(v -> mAllRecordAdapter.selectAllItems(mSelectAllCheckBox.isChecked()));
        ExpandCollapseTabView expandCollapseTab = findViewById(R.id.expand_collapse_tab);
        // Only TAB_EXPAND_ALL expands; any other tab position collapses every group.
        expandCollapseTab.setTabSelectionListener(position ->
                mAllRecordAdapter.expandCollapseOrderData(position == ExpandCollapseTabView.TAB_EXPAND_ALL));
        findViewById(R.id.delete_btn).setOnClickListener(v -> onDeleteClicked());

        // Every new list rebuilds all rows from scratch, so earlier selection and expansion are
        // lost.
        mAllRecordVM.getOrderGroupList().observe(this, this::showOrderGroupList);
        mAllRecordVM.getDialogInfoSingleLiveEvent().observe(this, dialogInfo -> mDialogUtil.showDialog(this, dialogInfo));
        // The value is ignored; any completed delete unticks select-all.
        mAllRecordVM.getDeleteCompletedSingleLiveEvent().observe(this, isDeleted -> mSelectAllCheckBox.setChecked(false));
    }

    /**
     * Builds one row per group (master FSO, location id or single consumer order). The view model
     * first deletes cancelled or reassigned single orders that were never attempted; the list
     * then comes again without them.
     */
    private void showOrderGroupList(ArrayList<OrderGroupInB> orderGroupList) {
        // The map is rebuilt from the same list as the rows, so group rows and child rows stay in
        // step; getSelectedOrders later finds children in it by key.
        mAllRecordHashMap = mAllRecordVM.generateAllRecordHashMap(orderGroupList);
        // A new list replaces the old one; setData hands it to the adapter, so afterwards both use
        // the same row list.
        mAllRecordItemList = new ArrayList<>();
        for (OrderGroupInB orderGroupInB : orderGroupList) {
            // A group with no orders gets no row; the next lines read its first order.
            if (FormatUtil.isNullOrEmpty(orderGroupInB.FSO_ARRAY)) continue;
            AllRecordItem allRecordItem = new AllRecordItem();
            allRecordItem.setOrderGroupInB(orderGroupInB);
            allRecordItem.setUploadTime(orderGroupInB.FSO_ARRAY.get(0).lastUploadTime);
            // Maps group type to row type: TYPE_NEP_ENT becomes a master FSO row, TYPE_NON_NEP_ENT
            // a location row, and anything else a single consumer row.
            if (orderGroupInB.groupType == OrderGroupInB.TYPE_NEP_ENT)
                allRecordItem.setViewType(AllRecordItem.VIEW_TYPE_MASTER_FSO);
            else if (orderGroupInB.groupType == OrderGroupInB.TYPE_NON_NEP_ENT)
                allRecordItem.setViewType(AllRecordItem.VIEW_TYPE_LOCATION_ID);
            else
                allRecordItem.setViewType(AllRecordItem.VIEW_TYPE_NON_NEP_CONSUMER);
            mAllRecordItemList.add(allRecordItem);
        }
        mAllRecordAdapter.setData(mAllRecordItemList, mAllRecordHashMap);
        // setChecked does not fire the click listener, so resetting the box does not clear
        // selections in the adapter.
        mSelectAllCheckBox.setChecked(false);
        mNoRecordTxt.setVisibility(mAllRecordItemList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setAllGroupSelected(boolean isAllSelected) {
        // Only the box changes here; the adapter already holds the row selection it is reporting.
        mSelectAllCheckBox.setChecked(isAllSelected);
    }

    /**
     * A selected group row stands for all its orders; otherwise its selected child rows count.
     */
    private List<OrderInB> getSelectedOrders() {
        // Example: an unselected master FSO row with three orders, whose children B and C are
        // ticked, adds B and C; the same row selected adds all three and skips its children. Rows
        // of any other view type add nothing here.
        List<OrderInB> selectedOrders = new ArrayList<>();
        for (AllRecordItem allRecordItem : mAllRecordItemList) {
            int viewType = allRecordItem.getViewType();
            ArrayList<OrderInB> orders = allRecordItem.getOrderGroupInB() == null ? null
                    : allRecordItem.getOrderGroupInB().FSO_ARRAY;
            if (viewType == AllRecordItem.VIEW_TYPE_NON_NEP_CONSUMER) {
                if (allRecordItem.isSelected()) selectedOrders.add(orders.get(0));
            } else if (viewType == AllRecordItem.VIEW_TYPE_MASTER_FSO || viewType == AllRecordItem.VIEW_TYPE_LOCATION_ID) {
                if (allRecordItem.isSelected()) {
                    selectedOrders.addAll(orders);
                    continue;
                }
                // The key must match how generateAllRecordHashMap keyed the children: master FSO
                // id for master rows, location id for location rows. A key missing from the map
                // makes the loop throw NullPointerException.
                String key = viewType == AllRecordItem.VIEW_TYPE_MASTER_FSO ? orders.get(0).MASTER_FSOID : orders.get(0).LOC_ID;
                for (AllRecordItem child : mAllRecordHashMap.get(key)) {
                    if (child.isSelected()) selectedOrders.add(child.getOrderInB());
                }
            }
        }
        return selectedOrders;
    }

    private void onDeleteClicked() {
        // The selection is taken when the button is pressed, so changes made while the dialog is
        // open do not change what gets deleted.
        List<OrderInB> selectedOrders = getSelectedOrders();
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.dialogType = DialogInfo.DIALOG_ALERT;
        dialogInfo.resTitle = R.string.warning;
        // With nothing selected, only a warning with no buttons is shown; with a selection, only
        // the Yes button stops tracking and deletes.
        if (selectedOrders.isEmpty()) {
            dialogInfo.resMessage = R.string.warning_no_data_available_to_delete;
        } else {
            dialogInfo.resMessage = R.string.msg_all_record_delete_all_data;
            dialogInfo.resPosButtonText = R.string.yes;
            dialogInfo.resNegButtonText = R.string.no;
            dialogInfo.posClickListener = () -> {
                // As on the record screen, location tracking stops when orders are deleted.
                stopService(new Intent(this, BackgroundLocationService.class));
                mAllRecordVM.deleteSelectedOrders(selectedOrders);
            };
        }
        mDialogUtil.showDialog(this, dialogInfo);
    }

    /**
     * The record screen asks to close the screens above home (its Home button); this one closes
     * as well.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes only on RESULT_OK from the record screen with the FINISH_WORKFLOW_ACTIVITY extra
        // present; the extra's value is not read.
        if (requestCode == RecordActivity.REQUEST_CODE_RECORD && resultCode == RESULT_OK
                && data != null && data.hasExtra("FINISH_WORKFLOW_ACTIVITY")) {
            finish();
        }
    }
}
