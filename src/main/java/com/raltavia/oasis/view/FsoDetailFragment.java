/*
 * Builds the FSO detail list for the workflow order group read in onCreate. renderFsoDetailUI
 * turns each order of FSO_ARRAY into an adapter item of view type 0. That item holds a label row
 * plus the order's FSO-group form fields. For the first order it also adds one type 1 item holding
 * that order's LOC-group fields. The expand/collapse tab opens or closes all order items through
 * the adapter. A clicked order, if one is set, is expanded and scrolled to after a short delay.
 * Call requests from the adapter go to CallUtil, which also receives the permission results.
 */
package com.raltavia.oasis.view;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raltavia.oasis.R;
import com.raltavia.oasis.adapters.FsoDetailListAdapter;
import com.raltavia.oasis.model.inbound.pojo.FormInfoInB;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.utilities.helper.CallUtil;
import com.raltavia.oasis.utilities.pojo.FsoAdapterListItem;
import com.raltavia.oasis.utilities.pojo.ServiceOrderListItem;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;
import com.raltavia.oasis.view.custom.ExpandCollapseTabView;
import com.raltavia.oasis.view.custom.LinearLayoutManagerWithSmoothScroller;
import com.raltavia.oasis.viewmodel.BaseWorkFlowVM;
import com.raltavia.oasis.viewmodel.FsoDetailVM;
import com.raltavia.oasis.viewmodel.WorkFlowVM;

import java.util.ArrayList;
import java.util.List;

public class FsoDetailFragment extends BaseWorkFlowFragment
        implements ExpandCollapseTabView.TabSelectedListener, FsoDetailListAdapter.CallbackListener {
    private FsoDetailVM mFsoDetailViewModel;
    private ExpandCollapseTabView mExpandCollapseTab;
    private RecyclerView mParentRecycleView;
    private FsoDetailListAdapter mFsoDetailListAdapter;
    private Context mContext;
    /**
     * A flat adapter list that mixes order rows (view type 0) with at most one location row (view
     * type 1).
     */
    private List<FsoAdapterListItem> mFsoAdapterList;
    /**
     * Re-created for every order in renderFsoDetailUI, because showLocationServiceData fills them
     * through these fields rather than through parameters.
     */
    private List<ServiceOrderListItem> mServiceOrderList, mLocationOrderList;
    private WorkFlowOrderGroupInfo mWorkFlowOrderGroupInfo;
    /**
     * The adapter position of the clicked order; -1 means no order is selected.
     */
    private int mSelectedOrderViewIndex = -1;


    public static FsoDetailFragment newInstance() {
        return new FsoDetailFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so initViewModel can render the list once the views and view models exist.
        mWorkFlowOrderGroupInfo = getWorkFlowOrderGroupInfo();
    }

    @Override
    protected void initViews(View view) {
        mExpandCollapseTab = view.findViewById(R.id.expand_collapse_tab);
        mExpandCollapseTab.setTabSelectionListener(this);
        mParentRecycleView = view.findViewById(R.id.fso_detail_recycle);
        // mContext is already set here, because onAttach runs before the fragment creates its
        // views.
        mParentRecycleView.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(mContext));
    }

    @Override
    protected void initViewModel() {
        mFsoDetailViewModel = ViewModelProviders.of(this).get(FsoDetailVM.class);
        // mWorkflowVM is inherited and activity-scoped, so the workflow state is shared with the
        // host.
        mWorkflowVM = ViewModelProviders.of(getActivity()).get(WorkFlowVM.class);
        // start on the collapse tab
        mExpandCollapseTab.setTab(1);
        if (null != mWorkFlowOrderGroupInfo) {
            renderFsoDetailUI(mWorkFlowOrderGroupInfo);
        }

    }


    @Override
    protected BaseWorkFlowVM getViewModel() {
        return mFsoDetailViewModel;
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
    public void onExpandCollapseTabSelected(int position) {
        switch (position) {
            // expand tab
            case 0:
                mFsoDetailListAdapter.expandCollapseOrderData(true);
                break;

            // collapse tab
            case 1:
                mFsoDetailListAdapter.expandCollapseOrderData(false);
                break;
        }
    }

    public void renderFsoDetailUI(WorkFlowOrderGroupInfo workFlowOrderGroupInfo) {
        mFsoAdapterList = new ArrayList<>();
        for (int i = 0; i < workFlowOrderGroupInfo.orderGroupInB.FSO_ARRAY.size(); i++) {
            // This first match records the order's index in FSO_ARRAY, which can differ from its
            // adapter position; the second loop below corrects it.
            if (workFlowOrderGroupInfo.clickedOrderInB != null &&
                    workFlowOrderGroupInfo.clickedOrderInB.equals(workFlowOrderGroupInfo.orderGroupInB.FSO_ARRAY.get(i))) {
                mSelectedOrderViewIndex = i;
            }
            mServiceOrderList = new ArrayList<>();
            ServiceOrderListItem serviceOrderListItem = new ServiceOrderListItem();
            // Each order's service list starts with this label row, followed by its FSO-group
            // fields.
            serviceOrderListItem.setDisplayName("Service Order Label");
            mServiceOrderList.add(serviceOrderListItem);
            mLocationOrderList = new ArrayList<>();
            // This runs before the order item is added, so for the first order the location row
            // lands in the list ahead of that order's row.
            showLocationServiceData(workFlowOrderGroupInfo.orderGroupInB.FSO_ARRAY.get(i), i);
            FsoAdapterListItem fsoAdapterListItem = new FsoAdapterListItem(workFlowOrderGroupInfo.orderGroupInB.FSO_ARRAY.get(i),
                    mServiceOrderList);
            fsoAdapterListItem.viewType = 0;
            mFsoAdapterList.add(fsoAdapterListItem);
        }
        // This pass maps the clicked order to its adapter position; for example, with three
        // orders, form data on the first and order 2 clicked, the list is [location, order0,
        // order1, order2], and the index moves from 2 to 3.
        for (int i = 0; i < mFsoAdapterList.size(); i++) {
            if (mFsoAdapterList.get(i).viewType == 0) {
                if (workFlowOrderGroupInfo.clickedOrderInB != null &&
                        workFlowOrderGroupInfo.clickedOrderInB.equals(mFsoAdapterList.get(i).workflowOrderInfo)) {
                    mSelectedOrderViewIndex = i;
                }
            }
        }
        mFsoDetailListAdapter = new FsoDetailListAdapter(getActivity(), mFsoAdapterList);
        mFsoDetailListAdapter.setListener(this);
        mParentRecycleView.setAdapter(mFsoDetailListAdapter);
        if (mSelectedOrderViewIndex > -1) {
            // Clears the click on the shared info object once it has been used for this render.
            workFlowOrderGroupInfo.clickedOrderInB = null;
            // The 100 ms delay gives the RecyclerView time to lay out the new adapter's rows
            // before the selected one is expanded and scrolled to.
            mParentRecycleView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mFsoDetailListAdapter.expandSelectedView(mSelectedOrderViewIndex);
                    mParentRecycleView.smoothScrollToPosition(mSelectedOrderViewIndex);
                }
            }, 100);

        }
    }


    public void showLocationServiceData(OrderInB orderInB, int i) {
        // An order with no form data adds no fields, and in that case no location row is added
        // either, even for the first order.
        ArrayList<FormInfoInB> formDataList = orderInB.getFormData();
        if (formDataList.size() > 0) {
            for (int j = 0; j < formDataList.size(); j++) {
                FormInfoInB formInfoInB = formDataList.get(j);
                ServiceOrderListItem serviceOrderListItem = new ServiceOrderListItem(formInfoInB.DISP_NAME,
                        orderInB.getBasicInfoByKey(formInfoInB.SO_KEY), formInfoInB.SO_KEY);
                // Fields whose GROUP is neither LOC nor FSO are skipped.
                if (formInfoInB.GROUP.equals("LOC")) {
                    mLocationOrderList.add(serviceOrderListItem);
                } else if (formInfoInB.GROUP.equals("FSO")) {
                    mServiceOrderList.add(serviceOrderListItem);
                }
            }
            // Only the first order's location fields become a row, so a single location row
            // appears at the top of the list.
            if (i == 0) {
                FsoAdapterListItem fsoAdapterListItem = new FsoAdapterListItem(mLocationOrderList);
                fsoAdapterListItem.viewType = 1;
                mFsoAdapterList.add(fsoAdapterListItem);
            }
        }
    }

    @Override
    public void makeCall(String mobileNum) {
        // The fragment is passed in so a permission request made by CallUtil reports back through
        // onRequestPermissionsResult below.
        CallUtil.getInstance().makeCall(this, mobileNum);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Permission results are handed back to CallUtil, which handles the call permission.
        CallUtil.getInstance().handleRequestPermissionsResult(this, requestCode, permissions,
                grantResults);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_fso_detail;
    }

    @Override
    protected void onWorkFlowEnter() {

    }

    @Override
    protected String getWorkFlowId() {
        // The identifier of this screen within the workflow.
        return "FSO_DETAIL";
    }

    @Override
    protected void removeObservers() {

    }
}
