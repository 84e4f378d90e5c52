/*
 * Turns orientation events into rotations of a compass dial and of a needle that points toward a
 * stored satellite azimuth. The constructor inflates the child layout, and onFinishInflate then
 * looks up the dial, the needle and the green line, so sensor events must not arrive before
 * inflation finishes. Events reach onSensorValueChanged through onEventMainThread only between
 * onStartEventBusListener and onStopEventBusListener. setSatelliteLoc changes the target from the
 * next event on.
 */
package com.raltavia.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raltavia.oasis.losdata.SensorDataOrientationEvent;
import com.raltavia.oasislite.R;

import de.greenrobot.event.EventBus;

public class CompassView extends LinearLayout{

    private ImageView mCompassImage;
    private ImageView mNeedle;
    private LinearLayout mVerticalGreenLine;

    private float mSatelliteAzimuth = 0f;
    /**
     * Rotation the dial was last animated to, always the negated rounded azimuth; the next
     * animation starts from here.
     */
    private float currentDegree = 0f;
    private float needleCurrentDegree = 0f;
    private static int ANGLE_TOLERANCE = 7;
    /**
     * Cached match state, so the needle image and the green line are switched only when the state
     * flips.
     */
    private boolean mSatelliteMatch = false;
    private static int ANIMATION_DURATION = 210;
    private static int NO_ANIMATION_DURATION = 1;

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.compass_view_layout, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mCompassImage = (ImageView) findViewById(R.id.compass_dial);
        mNeedle = (ImageView) findViewById(R.id.compass_needle);
        mVerticalGreenLine =(LinearLayout) findViewById(R.id.vertical_line_green);

        mVerticalGreenLine.setVisibility(INVISIBLE);
    }

    public void onSensorValueChanged(SensorDataOrientationEvent event) {

        float currentNeedleRotation = 0;
        float currentCompassRotation = 0;
        float azimuth = Math.round(event.orientationValue[0]);

        // needle rotation relative to the satellite azimuth
        currentNeedleRotation = azimuth - mSatelliteAzimuth;

        // the compass rotation
        currentCompassRotation = -azimuth;
        // create a rotation animation
        RotateAnimation raCompass = new RotateAnimation(currentDegree,
                currentCompassRotation, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        
        RotateAnimation raNeedle = new RotateAnimation(needleCurrentDegree,
                -currentNeedleRotation, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        // skip the animation when the rotation wraps around
        if (Math.abs(currentDegree + azimuth) < 180.0f) {
            // currentDegree holds the previous negated azimuth, so the sum is the heading change;
            // e.g. going from 350 to 10 gives |-350 + 10| = 340, and the 1 ms duration snaps the
            // dial instead of spinning it nearly a full turn the wrong way.
            raCompass.setDuration(ANIMATION_DURATION);
        }
        else {
            raCompass.setDuration(NO_ANIMATION_DURATION);
        }
        
        // Same test for the needle: needleCurrentDegree is the previous negated needle rotation,
        // so the sum is new minus old.
        if (Math.abs(needleCurrentDegree + currentNeedleRotation) < 180.0f) {
            raNeedle.setDuration(ANIMATION_DURATION);
        }
        else {
            raNeedle.setDuration(NO_ANIMATION_DURATION);
        }

        // keep the rotated state after the animation ends
        raCompass.setFillAfter(true);
        raNeedle.setFillAfter(true);

        // Start the animation
        mCompassImage.startAnimation(raCompass);
        mNeedle.startAnimation(raNeedle);

        // Stored after the animations start so that the next event animates from where these end;
        // fillAfter keeps the views at these angles in the meantime.
        currentDegree = currentCompassRotation;
        needleCurrentDegree = -currentNeedleRotation;
        
        // A needle within 7 degrees of upright counts as pointing at the satellite; e.g. azimuth
        // 33 with satellite 30 gives a needle angle of -3, which is a match.
        boolean satelliteMatch = (Math.abs(needleCurrentDegree) < ANGLE_TOLERANCE);
        if (satelliteMatch != mSatelliteMatch) {
            mSatelliteMatch = satelliteMatch;
            if (mSatelliteMatch) {
                mNeedle.setImageResource(R.drawable.compass_green_needle);
                mVerticalGreenLine.setVisibility(VISIBLE);
            } else {
                mNeedle.setImageResource(R.drawable.compass_yellow_needle);
                mVerticalGreenLine.setVisibility(INVISIBLE);
            }
        }
        
    }
    
    public void onStartEventBusListener() {
        EventBus.getDefault().register(this);
    }
    
    public void onStopEventBusListener() {
        EventBus.getDefault().unregister(this);
    }
    
    /**
     * Stores the target only; nothing moves until the next orientation event.
     */
    public void setSatelliteLoc (float mSatellitePosition){
        this.mSatelliteAzimuth = mSatellitePosition;
    }

    /**
     * EventBus calls this on the main thread for each posted SensorDataOrientationEvent, so the
     * views can be changed directly here.
     */
    public void onEventMainThread(SensorDataOrientationEvent event) {
        onSensorValueChanged(event);
    }

}
