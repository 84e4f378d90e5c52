/*
 * Workflow step whose Next button always advances straight to the next workflow, without any
 * validation or saving.
 */
package com.raltavia.oasis.viewmodel;

import android.app.Application;

import com.raltavia.oasis.utilities.constants.Navigation;

public class FsoDetailVM extends BaseWorkFlowVM {
    @Override
    public void handleNextBtn() {
        mWorkFlowNavigation.setValue(Navigation.NEXT_WORKFLOW);
    }

    public FsoDetailVM(Application application) {
        super(application);
    }
}
