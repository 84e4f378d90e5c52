/*
 * Draws a crosshair that shows how far the device's pointing direction is from a fixed satellite
 * azimuth and elevation passed to the constructor. onEventMainThread stores the first orientation
 * value in alpha and the second in beta, then posts a redraw 400 ms later. onDraw turns those
 * angles into a vertical line for azimuth error and a horizontal line for elevation error, plus a
 * fixed plus sign at the center. Events arrive only between onStartEventBusListener and
 * onStopEventBusListener.
 */
package com.raltavia.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;

import com.raltavia.oasis.losdata.SensorDataEvent;

import de.greenrobot.event.EventBus;

public class CrossHairView extends View {

   
    int yourCompass;

    private Paint textPaint;
    private Paint paintX, paintY, paintPlus;
    private Paint paintX_black, paintY_black;

    

    private float sat_azimuthMagDec;
    private float sat_elevation;

    float[] aValues;
    float[] mValues;

    float[] orientationValues = new float[3];

   

    private Path path;
    private Path path1;

    float alpha = 0;
    float beta = 0;
    float gamma = 0;

    
    int nYourLoc;
    int nSatLoc;
    int nDeltaLoc;
    int nYourAngle;
    float nBeta;
    int nSatAngle;
    int nDeltaAngle;
    int xDegPixelOffset;
    int yDegPixelOffset;

    int divw;
    int divh;
    int YourLoc;
    int YourAngle;

    int xDelta;
    int yDelta;
    int divwPlus;
    int divhPlus;
    float plusx1;
    float plusx2;
    float plusy1;
    float plusy2;

    final Handler handler = new Handler();

    /**
     * Repaints once and then drops any other pending posts of itself, so a burst of events within
     * 400 ms yields one redraw, fired by the earliest post.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            CrossHairView.this.invalidate();
            handler.removeCallbacks(this);
        }
    };

    

    /**
     * The satellite angles stay fixed for the life of the view; no method changes them.
     */
    public CrossHairView(Context context, double sat_Azimuth,
            double sat_Elevation) {
        super(context);
        this.sat_azimuthMagDec = (float) sat_Azimuth;
        this.sat_elevation = (float) sat_Elevation;
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(15);
        textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        paintX = new Paint();
        paintX.setStyle(Paint.Style.STROKE);
        paintX.setStrokeWidth(15);
        paintX.setColor(Color.YELLOW);

        paintX_black = new Paint();
        paintX_black.setStyle(Paint.Style.STROKE);
        paintX_black.setStrokeWidth(3);
        paintX_black.setColor(Color.BLACK);

        paintY = new Paint();
        paintY.setStyle(Paint.Style.STROKE);
        paintY.setStrokeWidth(15);
        paintY.setColor(Color.YELLOW);

        paintY_black = new Paint();
        paintY_black.setStyle(Paint.Style.STROKE);
        paintY_black.setStrokeWidth(3);
        paintY_black.setColor(Color.BLACK);

        paintPlus = new Paint();
        paintPlus.setStyle(Paint.Style.STROKE);
        paintPlus.setStrokeWidth(6);
        paintPlus.setColor(0xff960018);

        path = new Path();
        path1 = new Path();

        

    }

    

    @Override
    protected void onDraw(Canvas canvas) {
        
        YourAngle = 0;
        YourLoc = 0;
        
        // Algorithm to convert X Axis value to AZ
        xDelta = 0;
        yDelta = 0;
        // Only tilt that makes -beta positive counts as elevation; e.g. beta 25 gives nBeta -25,
        // which is clipped to 0, so the elevation becomes 0.
        nBeta = (-beta);
        if (nBeta < 0f) {
            nBeta = 0f; // clip
        }
        YourAngle = Math.round(nBeta);
        yourCompass = Math.round(alpha);
        // Maps negative headings into 0..359; e.g. -90 becomes 270.
        if (yourCompass < 0) {
            yourCompass = yourCompass + 360;
            yourCompass = Math.round(yourCompass);
        }
        YourLoc = yourCompass;

        // setup our offsets
        divw = Math.round(canvas.getWidth() / 2);
        // Integer division: a width of 1080 gives divw 540 and 3 px per degree, while any width
        // below 360 gives 0, which keeps the line at the center.
        xDegPixelOffset = divw / 180;

        divh = Math.round(canvas.getHeight() / 2);// Y = 0, center of screen
        // e.g. a height of 1920 gives divh 960 and 10 px per degree.
        yDegPixelOffset = divh / 90; // This will scale depending on the height
                                     // of the view/screen

        // get sat location and calc X axis offset

        nSatLoc = Math.round(sat_azimuthMagDec);
        nSatAngle = Math.round(sat_elevation);
        nYourLoc = YourLoc;
        nYourAngle = YourAngle;
        nDeltaLoc = nYourLoc - nSatLoc;
        nDeltaAngle = nYourAngle - nSatAngle;

        // Brings the azimuth error into -180..180 so the line moves the short way; e.g. you at 350
        // and the satellite at 10 give 340, then -20, so xDelta = 540 + 3 * (-40) = 420 on a 1080
        // px canvas.
        if (nDeltaLoc < -180) {
            nDeltaLoc = nDeltaLoc + 360;
        } else if (nDeltaLoc > 180) {
            nDeltaLoc = nDeltaLoc - 360;
        }

        if (nDeltaAngle < -180) {
            nDeltaAngle = nDeltaAngle + 360;
        } else if (nDeltaAngle > 180) {
            nDeltaAngle = nDeltaAngle - 360;
        }

        // calculate pixel offsets from H and V center of screen

        xDelta = Math.round(divw + ((xDegPixelOffset * (nDeltaLoc * 2))));
        // Each degree of error moves the line by twice the per-degree offset, and the sign is
        // flipped so that aiming below the satellite puts the line below the center.
        yDelta = Math.round(divh + ((yDegPixelOffset * (-(nDeltaAngle * 2)))));

        // Both lines turn green only within 10 degrees of azimuth and 5 degrees of elevation; the
        // colors are set on every draw because the same paints are reused.
        if (Math.abs(nDeltaLoc) < 10 && Math.abs(nDeltaAngle) < 5) {
            paintX.setColor(Color.GREEN);
            paintY.setColor(Color.GREEN);
        } else {
            paintX.setColor(Color.YELLOW);
            paintY.setColor(Color.YELLOW);
        }

        path.reset();

        // keep the lines inside the canvas
        if (xDelta < 0) {
            xDelta = 0;
        } else if (xDelta > canvas.getWidth()) {
            // Offsets that fall outside the canvas are clamped; past the far edge the line is
            // pulled 15 px in, matching the stroke width of paintX.
            xDelta = canvas.getWidth() - 15;
        }

        if (yDelta < 0) {
            yDelta = 0;
        } else if (yDelta > canvas.getHeight()) {
            yDelta = canvas.getHeight() - 15;
        }

        path.moveTo(xDelta, 0);
        path.lineTo(xDelta, canvas.getHeight());
        // The wide colored stroke goes first and the thin black stroke is drawn on top of the same
        // path, which gives a line with a dark core.
        canvas.drawPath(path, paintX);
        canvas.drawPath(path, paintX_black);

        path1.reset();
        path1.moveTo(0, yDelta);
        path1.lineTo(canvas.getWidth(), yDelta);
        canvas.drawPath(path1, paintY);
        canvas.drawPath(path1, paintY_black);

        path1.close();
        
        String txtAngle = "EL: "+YourAngle;
        String txtCompass = "AZ: "+ YourLoc;

        super.onDraw(canvas);

        // The plus sign is two 160 px strokes crossing at the canvas center, drawn last so that it
        // sits above both lines.
        divwPlus = Math.round(canvas.getWidth() / 2);
        divhPlus = Math.round(canvas.getHeight() / 2);

        plusy2 = divhPlus + 80;
        plusx2 = divwPlus + 80;
        plusx1 = divwPlus - 80;
        plusy1 = divhPlus - 80;

        canvas.drawLine(plusx1, divhPlus, plusx2, divhPlus, paintPlus);
        canvas.drawLine(divwPlus, plusy1, divwPlus, plusy2, paintPlus);

    }

    
    public void onStartEventBusListener() {
        EventBus.getDefault().register(this);
    }

    public void onStopEventBusListener() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only stores the angles and schedules the delayed invalidate through handler; the drawing
     * happens in onDraw.
     */
    public void onEventMainThread(SensorDataEvent event) {
        alpha = event.orientationValues[0];
        beta = event.orientationValues[1];
        handler.postDelayed(runnable, 400);

    }

}
