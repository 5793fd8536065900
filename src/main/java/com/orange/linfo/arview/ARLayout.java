/*
 * Places marker views over a camera preview according to where the phone points. The constructor
 * picks a starting location and subscribes to accelerometer and magnetic field updates. Each
 * sensor event updates the stored heading and pitch and requests a layout. onLayout then offsets
 * every child, each of which must be a FourSqareVenue, in proportion to its angular difference
 * from that heading and pitch. Callers set screenWidth and screenHeight, and close stops the
 * sensor updates.
 */
package com.orange.linfo.arview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;

import com.orange.linfo.bean.DataUtil;

/**
 * 摄像头预览之上的标记层：每个 POI 一个 FourSqareVenue，按它相对手机的方位角、倾斜角和手机传感器(加速度+磁场)
 * 给出的朝向摆放；超出视野的标记落在屏幕之外。
 */
public class ARLayout extends ViewGroup implements SensorEventListener
{
	// 摄像头的水平和垂直视角(度)
	private static final float VIEW_ANGLE_H = 60;
	private static final float VIEW_ANGLE_V = 40;

	/**
	 * Used as the full width and height spanned by the view angles in onLayout; while they are 0,
	 * every marker lands at minus half its own size.
	 */
	public int screenWidth;
	public int screenHeight;
	/**
	 * When true, dispatchDraw overlays the current azimuth and pitch as text.
	 */
	public boolean debug = false;
	// 手机当前位置
	public Location curLocation;

	private SensorManager sensorManager;
	/**
	 * The latest reading from each sensor is kept between events, since each event carries only
	 * one sensor's values.
	 */
	private float[] gravity;
	private float[] geomagnetic;
	// 手机朝向：方位角(0-360度)和抬头角(度)
	private float direction = 0;
	private float pitch = 0;
	private Paint debugPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ARLayout(Context context)
	{
		super(context);
		debugPaint.setColor(Color.YELLOW);
		debugPaint.setTextSize(16);
		// 先用手机的定位(GPS，其次网络)，没有时用应用已取得的位置
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Reads only cached fixes; no location updates are requested here.
		curLocation = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (curLocation == null)
			curLocation = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		// The app's own position is the last fallback; parseDouble throws if its text is not a
		// number.
		if (curLocation == null && DataUtil.gld != null && DataUtil.gld.getLat() != null && DataUtil.gld.getLng() != null)
		{
			curLocation = new Location("LinfoAPI");
			curLocation.setLatitude(Double.parseDouble(DataUtil.gld.getLat()));
			curLocation.setLongitude(Double.parseDouble(DataUtil.gld.getLng()));
		}
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// Both sensors report at the UI rate and stay registered until close is called.
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
	}

	public void addARView(FourSqareVenue fsv)
	{
		addView(fsv);
	}

	public void clearARViews()
	{
		removeAllViews();
	}

	public void close()
	{
		sensorManager.unregisterListener(this);
	}

	public void onSensorChanged(SensorEvent event)
	{
		// Values are cloned because the framework may reuse the event's array.
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
			gravity = event.values.clone();
		else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
			geomagnetic = event.values.clone();
		float[] r = new float[9];
		// Needs at least one reading from each sensor; until both have arrived, or when no matrix
		// can be computed, the previous heading and pitch stay.
		if (gravity == null || geomagnetic == null || !SensorManager.getRotationMatrix(r, null, gravity, geomagnetic))
			return;
		// 横屏举起手机：屏幕右方(-Y)为X，摄像头视线(-Z)为Y，手机的X朝上为Z
		float[] outR = new float[9];
		SensorManager.remapCoordinateSystem(r, SensorManager.AXIS_Z, SensorManager.AXIS_MINUS_X, outR);
		float[] orientation = new float[3];
		SensorManager.getOrientation(outR, orientation);
		// Adding 360 before the modulo turns a negative azimuth, e.g. -30, into 330.
		direction = ((float) Math.toDegrees(orientation[0]) + 360) % 360;
		// Stored with the opposite sign to getOrientation's value, and compared directly with each
		// marker's inclination in onLayout.
		pitch = -(float) Math.toDegrees(orientation[1]);
		// requestLayout reruns onLayout with the new angles; invalidate redraws the debug text.
		requestLayout();
		invalidate();
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Children are measured without constraints so each marker keeps the size its text needs.
		measureChildren(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		for (int i = 0; i < getChildCount(); i++)
		{
			FourSqareVenue fsv = (FourSqareVenue) getChildAt(i);
			// 标记与视线的方位差，取 -180..180 度
			float dx = (fsv.azimuth - direction + 540) % 360 - 180;
			// One degree is screenWidth/60 pixels: with width 800 and dx 20 the center lands at
			// 400+266=666, then shifts left by half the marker width.
			int x = (int) (screenWidth / 2 + dx * screenWidth / VIEW_ANGLE_H) - fsv.getMeasuredWidth() / 2;
			// Screen y grows downward, so a marker above the current pitch moves up; one degree is
			// screenHeight/40 pixels.
			int y = (int) (screenHeight / 2 - (fsv.inclination - pitch) * screenHeight / VIEW_ANGLE_V) - fsv.getMeasuredHeight() / 2;
			fsv.layout(x, y, x + fsv.getMeasuredWidth(), y + fsv.getMeasuredHeight());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
		// Drawn after the children, so the text sits above the markers.
		if (debug)
			canvas.drawText("azimuth: " + (int) direction + "  pitch: " + (int) pitch, 10, 20, debugPaint);
	}
}
