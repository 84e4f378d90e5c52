/*
 * Abstract base for workflow-step fragments. It inflates the subclass's layout and obtains the
 * activity-scoped WorkFlowVM shared by all steps. It then calls the subclass hooks initViews and
 * initViewModel, in that order. Subclasses supply the layout, id and view model, and may override
 * empty lifecycle hooks such as onWorkFlowEnter and onWorkFlowDBChange. Navigation between steps
 * is handed to WorkFlowVM, either by step id or with the "next_workflow" or "prev_workflow"
 * commands.
 */
package com.raltavia.oasis.view;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.raltavia.oasis.R;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;
import com.raltavia.oasis.viewmodel.BaseWorkFlowVM;
import com.raltavia.oasis.viewmodel.WorkFlowVM;

import timber.log.Timber;

public abstract class BaseWorkFlowFragment extends Fragment {

    /**
     * The parent container passed to onCreateView, kept in a public field so code outside the
     * fragment can reach it.
     */
    public ViewGroup mWorkFlowContainer;

    protected WorkFlowVM mWorkflowVM;
    /**
     * Snapshot of the order group taken in onCreateView; it is null if the LiveData has no value
     * yet.
     */
    private WorkFlowOrderGroupInfo mWorkFlowOrderGroupInfo;

    protected abstract int getLayout();

    protected abstract String getWorkFlowId();


    protected abstract void initViewModel();

    protected abstract BaseWorkFlowVM getViewModel();


    protected abstract void initViews(View view);

    protected abstract void removeObservers();

    protected WorkFlowOrderGroupInfo getWorkFlowOrderGroupInfo() {
        // Fetched lazily because subclasses can call this from onCreate, before onCreateView has
        // set mWorkflowVM.
        if (mWorkflowVM == null) {
            mWorkflowVM = ViewModelProviders.of(getActivity()).get(WorkFlowVM.class);
        }
        LiveData<WorkFlowOrderGroupInfo> workflowOrderGroup = mWorkflowVM.getWorkflowOrderInfo();
        // getValue reads the current value without observing, so the result is null until the
        // LiveData has been set.
        WorkFlowOrderGroupInfo workFlowOrderInfo = workflowOrderGroup.getValue();
        return workFlowOrderInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWorkFlowContainer = container;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View contentView = inflater.inflate(getLayout(), container, false);
        View finalView = contentView;
        // Only the two arrival GPS layouts are wrapped in an extra FrameLayout; every other layout
        // is returned as inflated.
        if (getLayout() == R.layout.fragment_arrival_gps || getLayout() == R.layout.fragment_arrival_gps_land) {
            FrameLayout frameLayout = new FrameLayout(getActivity());
            frameLayout.addView(contentView);
            finalView = frameLayout;

        }
        mWorkflowVM = ViewModelProviders.of(getActivity()).get(WorkFlowVM.class);
        LiveData<WorkFlowOrderGroupInfo> workflowOrderGroup = mWorkflowVM.getWorkflowOrderInfo();
        mWorkFlowOrderGroupInfo = workflowOrderGroup.getValue();
        // initViews runs before initViewModel so that observers registered in initViewModel can
        // use views already found.
        initViews(finalView);
        initViewModel();

        return finalView;
    }


    /**
     * Default no-op hooks; subclasses override only the ones they need.
     */
    protected void onWorkFlowEnter() {
    }

    protected void onWorkFlowExit() {
    }

    protected void onWorkFlowJump() {
    }

    protected void onClickBottomMenu(String buttonText) {
        Timber.i("onClickBottomMenu on WF -->" + getWorkFlowId());
    }

    protected void onWorkFlowDBChange() {
        Timber.i("onWorkFlowDBChange on WF -->" + getWorkFlowId());
    }

    protected void nextWorkFlow() {
        Timber.i("nextWorkFlow on WF -->" + getWorkFlowId());
        // Passes the "next_workflow" command to WorkFlowVM instead of a specific step id.
        mWorkflowVM.navigateWorkFlow("next_workflow");
    }

    protected void prevWorkFlow() {
        Timber.i("prevWorkFlow on WF -->" + getWorkFlowId());
        mWorkflowVM.navigateWorkFlow("prev_workflow");
    }

    protected void navigateToWorkFlow(String workFlowId) {
        Timber.i("navigateToWorkFlow from WF -->" + getWorkFlowId() + " to " + workFlowId);
        mWorkflowVM.navigateWorkFlow(workFlowId);
    }


    private void subscribeNavigateNext() {
        mWorkflowVM.getNavigationNext().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer newIndex) {
                mWorkflowVM.getWorkFlowIndex(getWorkFlowId());
                newIndex.intValue();
            }
        });
    }


    private void subscribeNavigatePrev() {
        mWorkflowVM.getNavigationPrev().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer newIndex) {
                mWorkflowVM.getWorkFlowIndex(getWorkFlowId());
                newIndex.intValue();
            }
        });
    }


}
