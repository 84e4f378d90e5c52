/*
 * Stand-in for Google Play services' GoogleMap (com.google.android.gms.maps): Play services is a
 * host program on the phone that this build does without. Own code, with only the members the app
 * calls: the map keeps its markers and camera (target and zoom) and draws the markers on its view
 * around the camera target in Web Mercator, without map tiles. A tap on a marker goes to the
 * marker click listener; when that returns false, the camera centres on the marker.
 */
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap implements Marker.Owner {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final View mView;
    private final List<Marker> mMarkers = new ArrayList<>();
    private LatLng mTarget = new LatLng(0, 0);
    private float mZoom = 2;
    private OnMarkerClickListener mMarkerClickListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    GoogleMap(View view) {
        mView = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        mMarkers.add(marker);
        mView.invalidate();
        return marker;
    }

    @Override
    public void onRemove(Marker marker) {
        mMarkers.remove(marker);
        mView.invalidate();
    }

    public void clear() {
        mMarkers.clear();
        mView.invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        mTarget = update.target;
        if (!Float.isNaN(update.zoom)) {
            mZoom = update.zoom;
        }
        mView.invalidate();
    }

    /** Moves the camera at once; there is no animation here. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    /** Where a point lies on the view, in pixels. */
    private PointF toScreen(LatLng point) {
        double worldPx = 256 * Math.pow(2, mZoom) * mView.getResources().getDisplayMetrics().density;
        return new PointF(
                (float) (mView.getWidth() / 2.0 + (mercatorX(point) - mercatorX(mTarget)) * worldPx),
                (float) (mView.getHeight() / 2.0 + (mercatorY(point) - mercatorY(mTarget)) * worldPx));
    }

    private static double mercatorX(LatLng point) {
        return (point.longitude + 180) / 360;
    }

    private static double mercatorY(LatLng point) {
        // Clamping keeps sin below 1 so the log stays finite; this stub cuts at 85 degrees, not
        // Web Mercator's 85.0511.
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, point.latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    /** The default pin's radius in pixels. */
    private float pinRadius() {
        return 8 * mView.getResources().getDisplayMetrics().density;
    }

    void draw(Canvas canvas) {
        canvas.drawColor(Color.rgb(232, 236, 226));
        for (Marker marker : mMarkers) {
            PointF p = toScreen(marker.getPosition());
            Bitmap icon = marker.getIconBitmap();
            if (icon != null) {
                // The image stands on the point, centred above it.
                canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), null);
            } else {
                mPaint.setColor(Color.RED);
                canvas.drawCircle(p.x, p.y - pinRadius(), pinRadius(), mPaint);
            }
        }
    }

    /** Handles a tap at view pixel (x, y); true when it hit a marker. */
    boolean tap(float x, float y) {
        for (int i = mMarkers.size() - 1; i >= 0; i--) {
            Marker marker = mMarkers.get(i);
            PointF p = toScreen(marker.getPosition());
            Bitmap icon = marker.getIconBitmap();
            float halfWidth = icon != null ? icon.getWidth() / 2f : pinRadius();
            float height = icon != null ? icon.getHeight() : 2 * pinRadius();
            if (x >= p.x - halfWidth && x <= p.x + halfWidth && y >= p.y - height && y <= p.y) {
                if (mMarkerClickListener == null || !mMarkerClickListener.onMarkerClick(marker)) {
                    moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
                }
                return true;
            }
        }
        return false;
    }
}
