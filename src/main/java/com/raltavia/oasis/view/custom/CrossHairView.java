/*
 * Draws an aiming overlay: one vertical and one horizontal line mark where a target, given as
 * azimuth and elevation in degrees, sits relative to the device's current heading and tilt, and a
 * fixed cross marks the screen centre. Orientation arrives through EventBus as SensorDataEvent,
 * and onEventMainThread stores heading in alpha and tilt in beta, then schedules a redraw. onDraw
 * turns the angle differences into pixel positions on every pass. Callers must call
 * onStartEventBusListener to begin receiving updates and onStopEventBusListener to end them.
 */
package com.raltavia.oasis.view.custom;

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

public class CrossHairView extends View
{
	float alpha;
	float beta;
	float gamma;
	float nBeta;
	float[] mValues;
	float[] aValues;
	float[] orientationValues = new float[3];
	int YourAngle;
	int YourLoc;
	int nYourLoc;
	int nYourAngle;
	int nSatLoc;
	int nSatAngle;
	int nDeltaLoc;
	int nDeltaAngle;
	int xDelta;
	int yDelta;

	int xDegPixelOffset;
	int yDegPixelOffset;
	int divh;
	int divw;
	int yourCompass;
	private Paint paintPlus;
	int divhPlus;
	int divwPlus;
	float plusx1;
	float plusx2;
	float plusy1;
	float plusy2;

	private Paint paintX;
	private Paint paintX_black;
	private Paint paintY;
	private Paint paintY_black;
	private Paint textPaint;

	private float sat_azimuthMagDec;
	private float sat_elevation;

	private Path pathX;
	private Path pathY;

	final Handler handler = new Handler();
	Runnable runnable;

	/**
	 * The target angles are fixed for the life of the view, and the paints and paths are built
	 * once here and reused by every onDraw.
	 */
	public CrossHairView(Context context, double azimuth, double elevation)
	{
		super(context);

		sat_azimuthMagDec = (float) azimuth;
		sat_elevation = (float) elevation;

		textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(15);
		textPaint.setTypeface(Typeface.defaultFromStyle(1));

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

		pathX = new Path();
		pathY = new Path();

		// Removing its own callbacks after invalidating drops any later queued posts, so if events
		// arrive every 20 ms, the first post fires after 400 ms and the pending ones are
		// cancelled, giving about one redraw per burst.
		runnable = new Runnable()
		{
			@Override
			public void run()
			{
				invalidate();
				handler.removeCallbacks(this);
			}
		};
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		YourAngle = 0;
		YourLoc = 0;
		xDelta = 0;
		yDelta = 0;

		//Height==Elevation
		nBeta = -beta;  //because beta was negative
		// Tilting below the horizon gives a negative elevation, which is clamped to 0 so the
		// reading never drops under zero.
		if (nBeta < 0.0F)
		{
			nBeta = 0.0F;
		}
		YourAngle = Math.round(nBeta);

		//Azimuth
		yourCompass = Math.round(alpha);
		// Negative headings wrap into 0..359, so -30 becomes 330.
		if (yourCompass < 0)
		{
			yourCompass += 360;
			yourCompass = Math.round(yourCompass);
		}
		YourLoc = yourCompass;

		divw = Math.round(canvas.getWidth() / 2);
		// Integer division means a 1080 px wide canvas gives divw 540 and 3 px per degree, while a
		// canvas narrower than 360 px gives 0 and pins the line to the centre.
		xDegPixelOffset = divw / 180; //pixels per degree of azimuth

		divh = Math.round(canvas.getHeight() / 2);
		yDegPixelOffset = divh / 90;  //pixels per degrees of elevation

		nSatLoc = Math.round(sat_azimuthMagDec);

		nSatAngle = Math.round(sat_elevation);

		nYourLoc = YourLoc;

		nYourAngle = YourAngle;

		//LOC DIFF
		nDeltaLoc = nYourLoc - nSatLoc;

		//TILT DIFF
		nDeltaAngle = nYourAngle - nSatAngle;

		// Wrapping keeps the difference in -180..180 so the shorter way round is used: heading 350
		// and target 10 give 340, which becomes -20, so xDelta = 3 * -20 * 2 + 540 = 420, left of
		// centre.
		if (nDeltaLoc < -180)
		{
			nDeltaLoc = nDeltaLoc + 360;
		}
		else if (nDeltaLoc > 180)
		{
			nDeltaLoc = nDeltaLoc - 360;
		}

		if (nDeltaAngle < -180)
		{
			nDeltaAngle = nDeltaAngle + 360;
		}
		else if (nDeltaAngle > 180)
		{
			nDeltaAngle = nDeltaAngle - 360;
		}
		//xDelta is the new position on the phone to draw the vertical line
		xDelta = Math.round(xDegPixelOffset * nDeltaLoc * 2 + divw);
		//yDelta is the new position on the phone to draw the horizontal line
		yDelta = Math.round(yDegPixelOffset * -nDeltaAngle * 2 + divh);

		// The lines turn green only when the device is within 10 degrees of the target's azimuth
		// and 5 degrees of its elevation.
		if (Math.abs(nDeltaLoc) < 10 && Math.abs(nDeltaAngle) < 5)
		{
			paintX.setColor(Color.GREEN);
			paintY.setColor(Color.GREEN);
		}
		else
		{
			paintX.setColor(Color.YELLOW);
			paintY.setColor(Color.YELLOW);
		}

		pathX.reset();
		// Off-screen positions are clamped, and past the far edge the line is pulled 15 px inside,
		// the width of the coloured stroke, so it stays visible.
		if (xDelta < 0)
		{
			xDelta = 0;
		}
		else if (xDelta > canvas.getWidth())
		{
			xDelta = canvas.getWidth() - 15;
		}

		if (yDelta < 0)
		{
			yDelta = 0;
		}
		else if (yDelta > canvas.getHeight())
		{
			yDelta = canvas.getHeight() - 15;
		}
		pathX.moveTo(xDelta, 0);
		pathX.lineTo(xDelta, canvas.getHeight());


		// The wide coloured stroke is drawn first and the thin black stroke on top of it, giving a
		// coloured band with a dark centre line.
		canvas.drawPath(pathX, paintX);
		canvas.drawPath(pathX, paintX_black);


		pathY.reset();

		pathY.moveTo(0, yDelta);
		pathY.lineTo(canvas.getWidth(), yDelta);

		canvas.drawPath(pathY, paintY);
		canvas.drawPath(pathY, paintY_black);
		pathY.close();

		String sEl = "EL: " + nYourAngle;
		String sAz = "AZ: " + nYourLoc;

		super.onDraw(canvas);


		// The red cross is drawn last so it sits on top of the moving lines, with each arm
		// reaching 80 px either side of the centre.
		divwPlus = Math.round(canvas.getWidth() / 2);
		divhPlus = Math.round(canvas.getHeight() / 2);
		plusx1 = divwPlus - 80;
		plusx2 = divwPlus + 80;
		plusy1 = divhPlus - 80;
		plusy2 = divhPlus + 80;

		canvas.drawLine(plusx1, divhPlus, plusx2, divhPlus, paintPlus);
		canvas.drawLine(divwPlus, plusy1, divwPlus, plusy2, paintPlus);
	}



	public void onStartEventBusListener()
	{
		EventBus.getDefault().register(this);
	}

	public void onStopEventBusListener()
	{
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus calls this on the main thread, so the fields are written on the same thread that
	 * draws; each event posts another delayed redraw.
	 */
	public void onEventMainThread(SensorDataEvent sensorDataEvent)
	{
		alpha = sensorDataEvent.orientationValues[0];
		beta = sensorDataEvent.orientationValues[1];
		handler.postDelayed(runnable, 400); //redraw after 400 ms
	}
}
