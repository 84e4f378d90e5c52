package com.raltavia.oasis.viewmodel;

import android.app.Application;

/**
 * Moves to the next workflow step with code 1001 and no checks.
 */
public class FsoDetailVM extends BaseWorkFlowVM {
    @Override
    public void handleNextBtn() {
        // setValue must run on the main thread, unlike the postValue calls elsewhere.
        mWorkFlowNavigation.setValue(1001);
    }

    public FsoDetailVM(Application application) {
        super(application);
    }
}
