package com.example.android;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * LiveData for one-shot events (navigation, dialogs, results of a request): each value set or
 * posted reaches each observer at most once. An observer that registers later, for example a
 * screen rebuilt after a rotation, does not get a value some observer already received; a value
 * nobody has received yet goes to the first observer that becomes active.
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {

    /** Counts the values set so far. */
    private int mEventVersion;
    /** True once the latest value has reached an observer. */
    private boolean mDelivered;
    /**
     * Keyed by the caller's observer, so removeObserver and a repeated observe find the same
     * wrapper.
     */
    private final Map<Observer<T>, Once> mWrappers = new HashMap<>();

    @Override
    public void observe(LifecycleOwner owner, Observer<T> observer) {
        super.observe(owner, wrap(observer));
    }

    @Override
    public void observeForever(Observer<T> observer) {
        super.observeForever(wrap(observer));
    }

    @Override
    public void removeObserver(Observer<T> observer) {
        Once wrapper = mWrappers.remove(observer);
        if (wrapper == null) {
            // LiveData removes by the wrapper itself, e.g. when its owner is destroyed.
            mWrappers.values().remove(observer);
        }
        super.removeObserver(wrapper != null ? wrapper : observer);
    }

    /** postValue ends here too, on the main thread. */
    @Override
    public void setValue(T value) {
        // A new version makes every wrapper's seen version stale, so each observer fires once for
        // this value.
        mEventVersion++;
        mDelivered = false;
        super.setValue(value);
    }

    /** The same observer keeps its wrapper, so LiveData sees a second registration as such. */
    private Once wrap(Observer<T> observer) {
        Once wrapper = mWrappers.get(observer);
        if (wrapper == null) {
            // Example: version 3 already delivered gives a start of 3, so the value is skipped.
            // Not delivered gives 2, so this observer receives version 3.
            wrapper = new Once(observer, mDelivered ? mEventVersion : mEventVersion - 1);
            mWrappers.put(observer, wrapper);
        }
        return wrapper;
    }

    private class Once implements Observer<T> {
        private final Observer<T> mObserver;
        private int mSeenVersion;

        Once(Observer<T> observer, int seenVersion) {
            mObserver = observer;
            mSeenVersion = seenVersion;
        }

        @Override
        public void onChanged(T value) {
            // LiveData dispatches its current value again on each activation, e.g. after rotation.
            // This check stops the repeat.
            if (mSeenVersion != mEventVersion) {
                mSeenVersion = mEventVersion;
                mDelivered = true;
                mObserver.onChanged(value);
            }
        }
    }
}
