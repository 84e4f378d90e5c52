/*
 * Fragment for the audit workflow step. It shows audit rows in a RecyclerView, with an
 * expand/collapse tab that opens or folds all order data at once. The base class inflates the
 * layout, then calls initViews and then initViewModel. When the step is entered, onWorkFlowEnter
 * asks AuditVM to render the detail UI, and each emission of AuditVM's UI-data LiveData builds the
 * adapter. The map returned by that render call is kept so the adapter can look up AuditData by
 * screen item name through the callback interface. Saves go back through AuditVM.
 */
package com.raltavia.oasis.view;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raltavia.oasis.R;
import com.raltavia.oasis.adapters.AuditListAdapter;
import com.raltavia.oasis.model.outbound.pojo.workflow.AuditData;
import com.raltavia.oasis.utilities.pojo.AuditListItem;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;
import com.raltavia.oasis.view.custom.ExpandCollapseTabView;
import com.raltavia.oasis.view.custom.LinearLayoutManagerWithSmoothScroller;
import com.raltavia.oasis.viewmodel.AuditVM;
import com.raltavia.oasis.viewmodel.BaseWorkFlowVM;
import com.raltavia.oasis.viewmodel.WorkFlowVM;

import java.util.HashMap;

public class AuditFragment extends BaseWorkFlowFragment implements ExpandCollapseTabView.TabSelectedListener, AuditListAdapter.CallbackListener {

    private RecyclerView mParentRecycleView;
    private ExpandCollapseTabView mExpandCollapseTab;
    private AuditListAdapter mAuditScreenAdapter;
    private AuditVM mAuditViewModel;
    private Context mContext;

    /**
     * Snapshot of the activity-wide workflow order group, read in onCreate and read again each
     * time the step is entered.
     */
    private WorkFlowOrderGroupInfo mWorkFlowOrderGroupInfo;

    /**
     * Filled by onWorkFlowEnter from the render result, keyed by screen item name and read by
     * getAuditData.
     */
    private HashMap<String, AuditData> mAuditDataHashMap;

    public AuditFragment() {
        // Required empty public constructor
    }


    public static AuditFragment newInstance() {
        AuditFragment fragment = new AuditFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWorkFlowOrderGroupInfo = getWorkFlowOrderGroupInfo();

    }

    @Override
    protected void initViews(View view) {
        mExpandCollapseTab = view.findViewById(R.id.expand_collapse_tab);
        // Tab 0 means expanded, matching the handling in onExpandCollapseTabSelected.
        mExpandCollapseTab.setTab(0);
        mExpandCollapseTab.setTabSelectionListener(this);

        mParentRecycleView = view.findViewById(R.id.fso_detail_recycle);
        // mContext is set in onAttach, which runs before the view is created, so it is available
        // here.
        LinearLayoutManager layoutManager = new LinearLayoutManagerWithSmoothScroller(mContext);
        mParentRecycleView.setLayoutManager(layoutManager);

    }

    @Override
    protected void initViewModel() {

        // AuditVM is scoped to this fragment, while WorkFlowVM is scoped to the activity so every
        // workflow fragment shares the same instance.
        mAuditViewModel = ViewModelProviders.of(this).get(AuditVM.class);
        mWorkflowVM = ViewModelProviders.of(getActivity()).get(WorkFlowVM.class);

        observeUIData();

    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_audit;
    }

    private void observeUIData() {
        mAuditViewModel.getUiData().observe(this, uiData -> {
            // Each UI-data emission replaces the adapter wholesale instead of updating the
            // existing one, so the list always shows the latest data.
            mAuditScreenAdapter = new AuditListAdapter(getActivity(), uiData, mAuditViewModel);
            mAuditScreenAdapter.setListener(this);
            mParentRecycleView.setAdapter(mAuditScreenAdapter);
        });
    }

    @Override
    protected String getWorkFlowId() {
        return "AUDIT";
    }

    @Override
    protected BaseWorkFlowVM getViewModel() {
        return mAuditViewModel;
    }


    @Override
    protected void removeObservers() {

    }

    @Override
    protected void onWorkFlowEnter() {
        // Entering the step resets the tab to expanded and re-reads the order group, because it
        // may have changed while another step was shown.
        mExpandCollapseTab.setTab(0);
        mWorkFlowOrderGroupInfo = getWorkFlowOrderGroupInfo();
        mAuditDataHashMap = mAuditViewModel.renderFsoDetailUI(mWorkFlowOrderGroupInfo);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onExpandCollapseTabSelected(int tabSelected) {

        // Tab 0 expands all order data and tab 1 collapses it; any other index is ignored. This
        // relies on the adapter already built by observeUIData.
        switch (tabSelected) {
            case 0:
                mAuditScreenAdapter.expandCollapseOrderData(true);
                break;
            case 1:
                mAuditScreenAdapter.expandCollapseOrderData(false);
                break;

            default:
                break;
        }
    }

    @Override
    public void saveDataToDB(AuditListItem auditListItem, AuditData auditData){
        // Only the AuditData is persisted; the list item argument is not used here.
        mAuditViewModel.saveDataToDB(auditData);
    }

    @Override
    public AuditData getAuditData(String screenItemName) {
        // Returns null for a name with no entry; onWorkFlowEnter must have filled the map first.
        return mAuditDataHashMap.get(screenItemName);
    }

    @Override
    protected void onWorkFlowDBChange() {
        super.onWorkFlowDBChange();
        // After a database change, asks the shared WorkFlowVM to recompute the top bar status for
        // this step's "AUDIT" id.
        mWorkflowVM.checkAndUpdateTopBarStatus(getWorkFlowId());
    }
}
