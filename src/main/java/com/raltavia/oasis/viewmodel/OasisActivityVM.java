/*
 * Keeps activity-wide state that the workflow screens observe through single-shot events, and adds
 * small helpers that forward the logout flag to the login repository, read the theme setting and
 * decide whether a workflow targets a site only.
 */
package com.raltavia.oasis.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.example.android.SingleLiveEvent;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.repository.ConfigRepository;
import com.raltavia.oasis.repository.LoginRepository;
import com.raltavia.oasis.utilities.helper.FirebaseUtil;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;

import timber.log.Timber;

/**
 * Shared ViewModel holding the navigation state and the order information
 * used by the workflow screens.
 */
public class OasisActivityVM extends AndroidViewModel {

    private SingleLiveEvent<WorkFlowOrderGroupInfo> mWorkflowOrderInfo;
    public SingleLiveEvent<Integer> mNavigation = new SingleLiveEvent<>();

    public OasisActivityVM(Application application) {
        super(application);
        mWorkflowOrderInfo = new SingleLiveEvent<>();
    }

    public void navigateTo(int vo) {
        mNavigation.setValue(vo);
        Timber.d("handleBottomNavigation " + "navigateTo");
        Timber.d("Order cliked " + "navigateTo");
    }

    public LiveData<Integer> getNavigation() {
        // mNavigation is public and can be reassigned, so the getter recreates it when it is null;
        // observers of an earlier instance then no longer receive values.
        if (mNavigation == null) {
            mNavigation = new SingleLiveEvent<>();
        }
        return mNavigation;
    }

    public void setLoggedOut(boolean isLoggedOut) {
        LoginRepository.getInstance().setLoggedOut(isLoggedOut);
    }

    public void startWorkflow(WorkFlowOrderGroupInfo workFlowOrderGroupInfo, int through) {
        Timber.d("Order workflow " + "Through " + through);
        // The group info is published before the analytics event is logged; the event carries only
        // the through value, as an int under the key through.
        mWorkflowOrderInfo.setValue(workFlowOrderGroupInfo);

        Bundle bundle = new Bundle();
        bundle.putInt("through", through);
        FirebaseUtil.logEvent("open_workflow", bundle);
    }

    public LiveData<WorkFlowOrderGroupInfo> getWorkflowOrderInfo() {
        return mWorkflowOrderInfo;
    }

    public boolean isThemeDark() {

        String theme = ConfigRepository.getInstance().getUserConfigScreenValue("APP_THEME");

        // The literal is the receiver, so a null or missing setting gives false rather than
        // throwing.
        if ("Dark".equalsIgnoreCase(theme)) {
            return true;
        } else {
            return false;
        }
    }

    private SharedPreferences getSharedPreference() {
        return PreferenceManager.getDefaultSharedPreferences(getApplication());
    }

    public boolean isSiteOnly(WorkFlowOrderGroupInfo workFlowOrderGroupInfo) {

        // Uses the clicked order when there is one, otherwise the group's first order, which must
        // then exist; an order whose SO_ID is null or empty counts as site-only.
        if (workFlowOrderGroupInfo.clickedOrderInB == null) {
            OrderInB orderInB = workFlowOrderGroupInfo.orderGroupInB.FSO_ARRAY.get(0);
            return orderInB != null && FormatUtil.isNullOrEmpty(orderInB.SO_ID);
        } else {
            return workFlowOrderGroupInfo.clickedOrderInB != null && FormatUtil.isNullOrEmpty(workFlowOrderGroupInfo.clickedOrderInB.SO_ID);
        }
    }
}
