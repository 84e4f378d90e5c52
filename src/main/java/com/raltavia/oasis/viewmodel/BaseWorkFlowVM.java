package com.raltavia.oasis.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

public abstract class BaseWorkFlowVM extends AndroidViewModel {
    /**
     * Each subclass posts its own code here, for example 1001 from AuditVM.
     */
    protected MutableLiveData<Integer> mWorkFlowNavigation = new MutableLiveData<>();

    public BaseWorkFlowVM(Application application) {
        super(application);
    }

    /**
     * Just to fire LiveData indicating that the we are ready for the next step in work flow.
     */
    public abstract void handleNextBtn();

    public LiveData<Integer> getNavigation() {
        return mWorkFlowNavigation;
    }

}
