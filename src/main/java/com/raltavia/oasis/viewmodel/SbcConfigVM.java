/*
 * Handles a workflow step whose only behavior is moving on: handleNextBtn posts NEXT_WORKFLOW to
 * the navigation LiveData inherited from BaseWorkFlowVM.
 */
package com.raltavia.oasis.viewmodel;

import android.app.Application;

import com.raltavia.oasis.utilities.constants.Navigation;
import com.raltavia.oasis.utilities.pojo.WorkFlowEntityAndOrderInB;

import java.util.ArrayList;

public class SbcConfigVM extends BaseWorkFlowVM{


    private ArrayList<WorkFlowEntityAndOrderInB> mArrivedWorkFlowList;

    public SbcConfigVM(Application application) {
        super(application);
    }

    @Override
    public void handleNextBtn() {
        mWorkFlowNavigation.setValue(Navigation.NEXT_WORKFLOW);
    }
}
