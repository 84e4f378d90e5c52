package com.raltavia.oasis.model;

import android.arch.lifecycle.LiveData;

import io.realm.RealmChangeListener;
import io.realm.RealmObject;
import io.realm.RealmResults;

/**
 * LiveData over live Realm results: while observed, it listens to the results and sets them again
 * each time Realm reports that they changed.
 */
public class RealmLiveData<T extends RealmObject> extends LiveData<RealmResults<T>> {

    private final RealmResults<T> mResults;
    /**
     * One listener instance, so removeChangeListener in onInactive removes the very object that
     * onActive added.
     */
    private final RealmChangeListener<RealmResults<T>> mListener = this::setValue;

    private RealmLiveData(RealmResults<T> results) {
        mResults = results;
    }

    public static <T extends RealmObject> RealmLiveData<T> asLiveData(RealmResults<T> results) {
        return new RealmLiveData<>(results);
    }

    @Override
    protected void onActive() {
        // Results of an async query are delivered by the listener once loaded. The listener is
        // added first, so a change made by an observer of the first value is delivered too.
        mResults.addChangeListener(mListener);
        if (mResults.isLoaded()) {
            setValue(mResults);
        }
    }

    @Override
    protected void onInactive() {
        // No updates while no observer is active; onActive adds the listener again and re-sends
        // loaded results.
        mResults.removeChangeListener(mListener);
    }
}
