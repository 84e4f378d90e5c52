/*
 * Drives the departure step through a chain of view model events. The view model posts the order
 * rows, and the fragment shows them through an adapter it builds anew for each post. Submit checks
 * the rows, then asks for the IV check. The check result, the optional warning, the submit, the
 * IVR outcome with its database update, and completion each arrive as separate LiveData events in
 * that order. The current adapter's item list is the state every step reads. Completion dismisses
 * the progress dialog and renders the list again.
 */
package com.raltavia.oasis.view;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.raltavia.oasis.R;
import com.raltavia.oasis.adapters.DepartureScreenAdapter;
import com.raltavia.oasis.repository.ConfigRepository;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.pojo.DepartureAdapterListItem;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;
import com.raltavia.oasis.viewmodel.BaseWorkFlowVM;
import com.raltavia.oasis.viewmodel.DepartureVM;

import java.util.ArrayList;

/**
 * DEPT step: one row per arrived order, each marked departure complete or incomplete (with an
 * incomplete reason code and note); submit runs the IV check (MblIvCheck) for the complete ones,
 * then the IVR call (MblIvr), and saves DEPT_COMPLETE / DEPT_INCOMPLETE.
 */
public class DepartureFragment extends BaseWorkFlowFragment {

    /**
     * Created in initViewModel; getViewModel returns null before that has run.
     */
    private DepartureVM mDepartureVM;
    /**
     * Replaced on every uiData post and on every renderUI; all submit steps read the rows from
     * whichever adapter is current.
     */
    private DepartureScreenAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private DialogUtil mDialogUtil;

    public static DepartureFragment newInstance() {
        return new DepartureFragment();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_departure;
    }

    @Override
    protected String getWorkFlowId() {
        // Id passed to the top bar status check whenever the workflow database changes.
        return "DEPT";
    }

    @Override
    protected BaseWorkFlowVM getViewModel() {
        return mDepartureVM;
    }

    @Override
    protected void initViews(View view) {
        mDialogUtil = new DialogUtil();
        mRecyclerView = view.findViewById(R.id.departure_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        view.findViewById(R.id.reason_notes_all_btn).setOnClickListener(v -> {
            // Keeps the toggle from acting before any list is shown or while the list is empty.
            if (mAdapter != null && mAdapter.getItemCount() > 0)
                mAdapter.changeReasonNotesUiState();
        });
        Button submit = view.findViewById(R.id.departure_submit_btn);
        submit.setOnClickListener(v -> submitDeparture());
    }

    @Override
    protected void initViewModel() {
        mDepartureVM = ViewModelProviders.of(this).get(DepartureVM.class);
        mDepartureVM.getUiData().observe(this, items -> {
            // A new adapter is built for each post, so any row state held by the previous adapter
            // is dropped.
            mAdapter = new DepartureScreenAdapter(getActivity(), items);
            mRecyclerView.setAdapter(mAdapter);
        });
        mDepartureVM.needToShowDialog().observe(this, info -> mDialogUtil.showDialog(getContext(), info));
        // Every navigation event opens the password change screen, whatever value it carries.
        mDepartureVM.getNavigationLiveData().observe(this, expired -> {
            Intent intent = new Intent();
            intent.setClass(getActivity(), ChangePasswordActivity.class);
            startActivity(intent);
        });
        mDepartureVM.getIvrCheckLiveData().observe(this, ivrCheck -> {
            // A missing response, or one without FSO_LIST, skips the per-order IV result handling
            // and submits the rows as they are.
            if (ivrCheck == null || ivrCheck.FSO_LIST == null) {
                mDepartureVM.submitDepartureData(mAdapter.getItemList());
                return;
            }
            // Returns the ids of orders that failed the check, and an empty result means all
            // passed; the adapter is refreshed because the handling may change the rows.
            String incompleteFsoIds = mDepartureVM.handleIvrCheckResponse(ivrCheck, mAdapter.getItemList());
            mAdapter.notifyDataSetChanged();
            if (FormatUtil.isNullOrEmpty(incompleteFsoIds)) {
                mDepartureVM.submitDepartureData(mAdapter.getItemList());
            } else {
                String message = getString(R.string.iv_check_failed_msg, incompleteFsoIds);
                // Failures only warn: submission still goes ahead once OK is pressed, and the
                // callback starts the progress dialog again for the submit call.
                mDialogUtil.showDialog(getContext(), mDepartureVM.prepareAlertDialog(R.string.warning, message,
                        R.string.ok, DialogInfo.NULL_RESOURCE, () -> {
                            showProgress();
                            mDepartureVM.submitDepartureData(mAdapter.getItemList());
                        }, null));
            }
        });
        mDepartureVM.getServerResponseLiveData().observe(this, response -> mDepartureVM.handleResponseCallback(response, null));
        mDepartureVM.getDepartureDataAfterResponseProcess().observe(this, isIvrSuccess -> {
            // The database is written whether or not the IVR call succeeded, with the outcome
            // passed along; a failure also gets a notice.
            mDepartureVM.updateDB(mAdapter.getItemList(), isIvrSuccess);
            if (!isIvrSuccess) {
                // The configured message takes precedence; the bundled string is used when it is
                // null or empty.
                String message = ConfigRepository.getInstance().getConfigMessage().DEPT_IVR_FAIL_ERR_MSG;
                if (FormatUtil.isNullOrEmpty(message))
                    message = getString(R.string.departure_ivr_failed_msg);
                mDialogUtil.showDialog(getContext(), mDepartureVM.prepareAlertDialog(R.string.title_info,
                        message, R.string.ok, DialogInfo.NULL_RESOURCE, null, null));
            }
        });
        mDepartureVM.getDepartureCompleted().observe(this, completed -> {
            // A DialogInfo that carries only the dismiss-progress action ends the submitting
            // spinner.
            DialogInfo dismiss = new DialogInfo();
            dismiss.action = DialogInfo.ACTION_DISMISS_ONLY_PROGRESS;
            mDialogUtil.showDialog(getContext(), dismiss);
            // Workflow completion states are refreshed first, then the list is rebuilt, and orders
            // that have departed no longer appear.
            mWorkflowVM.updateCompleteStatusForAllWorkFlow();
            renderUI();
        });
    }

    @Override
    protected void removeObservers() {
    }

    @Override
    protected void onWorkFlowEnter() {
        renderUI();
    }

    @Override
    protected void onWorkFlowDBChange() {
        super.onWorkFlowDBChange();
        // The top bar for DEPT is checked again on every workflow database change.
        mWorkflowVM.checkAndUpdateTopBarStatus(getWorkFlowId());
    }

    private void renderUI() {
        WorkFlowOrderGroupInfo workFlowOrderGroupInfo = getWorkFlowOrderGroupInfo();
        // Without group info the previous list stays on screen.
        if (workFlowOrderGroupInfo == null)
            return;
        // Orders that departed drop out of the list; the view model posts nothing when none is left.
        mAdapter = new DepartureScreenAdapter(getActivity(), new ArrayList<DepartureAdapterListItem>());
        mRecyclerView.setAdapter(mAdapter);
        // The view model loads the group's rows and posts them through getUiData, which installs a
        // fresh adapter.
        mDepartureVM.renderUI(workFlowOrderGroupInfo);
    }

    private void submitDeparture() {
        if (mAdapter == null || mAdapter.getItemCount() == 0)
            return;
        // Returns an error message when some row is not ready to depart; null or empty means every
        // row can go.
        String error = mAdapter.canDeparturePerform();
        if (!FormatUtil.isNullOrEmpty(error)) {
            mDialogUtil.showDialog(getContext(), mDepartureVM.prepareAlertDialog(R.string.error, error,
                    R.string.ok, DialogInfo.NULL_RESOURCE, null, null));
            return;
        }
        // Progress is shown before the asynchronous check; it stays up until the completion event
        // dismisses it.
        showProgress();
        mDepartureVM.checkIvrStatus(mAdapter.getItemList());
    }

    private void showProgress() {
        DialogInfo progress = mDepartureVM.prepareAlertDialog(DialogInfo.DIALOG_PROGRESS, DialogInfo.NULL_RESOURCE, DialogInfo.NULL_RESOURCE,
                R.string.general_please_wait, R.string.submitting_departure, null, null, null);
        mDialogUtil.showProgressDialog(getContext(), progress);
    }
}
