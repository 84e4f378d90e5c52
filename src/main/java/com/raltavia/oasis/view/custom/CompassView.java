/*
 * Compass widget that turns a dial image opposite to the device azimuth and turns a needle by the
 * azimuth less a stored satellite azimuth. It switches the needle to green and shows a vertical
 * line while the needle's end rotation is within ANGLE_TOLERANCE degrees of zero. Orientation
 * events reach it through the default EventBus between onStartEventBusListener and
 * onStopEventBusListener. Each event starts new rotation animations from the previous end angles
 * kept in currentDegree and needleCurrentDegree.
 */
package com.raltavia.oasis.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raltavia.oasis.R;
import com.raltavia.oasis.losdata.SensorDataOrientationEvent;

import de.greenrobot.event.EventBus;

public class CompassView extends LinearLayout {

    private static int ANIMATION_DURATION = 210;
    private static int NO_ANIMATION_DURATION = 1;
    /**
     * In degrees; the needle counts as aligned when its end rotation is strictly within 7 of zero.
     */
    private static int ANGLE_TOLERANCE = 7;
    private ImageView mCompassImage;
    private ImageView mNeedle;
    private LinearLayout mVerticalGreenLine;
    private float mSatelliteAzimuth = 0;
    private float currentDegree = 0f;
    private float needleCurrentDegree = 0f;
    /**
     * Last reported alignment; the needle image and the line change only when this flips.
     */
    private boolean mSatelliteMatch = false;

    /**
     * The only constructor is the XML one; inflating here makes the child views available to
     * onFinishInflate.
     */
    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflate the xml layout for the View
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mInflater.inflate(R.layout.los_compass_view_layout, this, true);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mCompassImage = (ImageView) findViewById(R.id.compass_dial);
        mNeedle = (ImageView) findViewById(R.id.compass_needle);
        mVerticalGreenLine = (LinearLayout) findViewById(R.id.vertical_line_green);
        mVerticalGreenLine.setVisibility(INVISIBLE);
    }

    public void onSensorValueChanged(SensorDataOrientationEvent event) {
        // create rotation animations (reverse turn by the azimuth)
        float azimuthInDegrees = Math.round(event.orientationValue[0]);
        // The needle turns relative to the satellite: azimuth 100 and satellite 90 give needleDeg
        // 10, so the needle ends at -10 degrees.
        float needleDeg = azimuthInDegrees - mSatelliteAzimuth;
        float dialDeg = -azimuthInDegrees;
        RotateAnimation ra = new RotateAnimation(
                currentDegree,
                -azimuthInDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);

        RotateAnimation needleAnimate = new RotateAnimation(
                needleCurrentDegree,
                -needleDeg,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);

        // The distance from start to end is currentDegree minus (-azimuth); at 180 or more the
        // turn would sweep the long way, so the dial jumps in 1 ms instead. Example: previous
        // azimuth 350 (currentDegree -350) and new azimuth 5 give 345, so it jumps.
        if (Math.abs(currentDegree + azimuthInDegrees) < 180) {
            // animation take up to 210 ms
            ra.setDuration(ANIMATION_DURATION);
        } else {
            ra.setDuration(NO_ANIMATION_DURATION);
        }

        if (Math.abs(needleCurrentDegree + needleDeg) < 180) {
            // animation take up to 210 ms
            needleAnimate.setDuration(ANIMATION_DURATION);
        } else {
            needleAnimate.setDuration(NO_ANIMATION_DURATION);
        }

        // keep the end state after the animation
        ra.setFillAfter(true);
        needleAnimate.setFillAfter(true);

        // Start the animation
        mCompassImage.startAnimation(ra);
        mNeedle.startAnimation(needleAnimate);

        // Keeps track of the latest azimuth angle
        currentDegree = dialDeg;
        needleCurrentDegree = -needleDeg;
        // Example: needleDeg 5 gives |-5| < 7, so the needle is aligned; needleDeg 7 is not.
        boolean isSatelliteAligned = Math.abs(needleCurrentDegree) < ANGLE_TOLERANCE;
        if (isSatelliteAligned != mSatelliteMatch) {
            mSatelliteMatch = isSatelliteAligned;
            if (mSatelliteMatch) {
                mNeedle.setImageResource(R.drawable.compass_green_needle);
                mVerticalGreenLine.setVisibility(VISIBLE);
            } else {
                mNeedle.setImageResource(R.drawable.compass_yellow_needle);
                mVerticalGreenLine.setVisibility(INVISIBLE);
            }
        }
    }


    /**
     * Pair with onStopEventBusListener so the bus stops delivering events once the view is no
     * longer in use.
     */
    public void onStartEventBusListener() {
        EventBus.getDefault().register(this);
    }

    public void onStopEventBusListener() {
        EventBus.getDefault().unregister(this);
    }

    public void setSatelliteLoc(float azimuthSatelliteLoc) {
        mSatelliteAzimuth = azimuthSatelliteLoc;
    }

    /**
     * EventBus finds this handler by its name and delivers each SensorDataOrientationEvent on the
     * main thread, where the animations can be started.
     */
    public void onEventMainThread(SensorDataOrientationEvent event) {
        onSensorValueChanged(event);
    }

}
