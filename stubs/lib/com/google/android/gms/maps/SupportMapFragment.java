/*
 * Stand-in for Google Play services' SupportMapFragment (com.google.android.gms.maps): Play
 * services is a host program on the phone that this build does without. Own code, with only the
 * member MapFragment calls: a fragment whose view shows a GoogleMap stand-in, handed to
 * getMapAsync callbacks on the main thread once the view exists.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private GoogleMap mMap;
    private final List<OnMapReadyCallback> mWaiting = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapView view = new MapView(inflater.getContext());
        mMap = view.map;
        for (OnMapReadyCallback callback : mWaiting) {
            getMapAsync(callback);
        }
        mWaiting.clear();
        return view;
    }

    /**
     * This stub takes calls from any thread, unlike Play services, which throws when getMapAsync
     * is called off the main thread.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        if (mMap == null) {
            mWaiting.add(callback);
        } else {
            final GoogleMap map = mMap;
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
        }
    }

    /** The view that shows the map and passes taps to it. */
    private static class MapView extends View {
        final GoogleMap map = new GoogleMap(this);
        private float mDownX, mDownY;

        MapView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            map.draw(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_UP
                    && Math.hypot(event.getX() - mDownX, event.getY() - mDownY) < 24 * getResources().getDisplayMetrics().density) {
                map.tap(event.getX(), event.getY());
                return true;
            }
            return super.onTouchEvent(event);
        }
    }
}
