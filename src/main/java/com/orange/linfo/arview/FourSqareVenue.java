/*
 * A marker that draws its name above its distance inside a rounded box. onMeasure sizes the box to
 * the wider of the two lines plus padding, and onDraw draws the same two strings with the same
 * Paint. Text size and the strings must therefore match between the two methods, or the text
 * overflows the box.
 */
package com.orange.linfo.arview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.location.Location;
import android.view.View;

import com.orange.linfo.R;

/**
 * AR 视图中的一个 POI 标记：名称和距离，由 ARLayout 按方位角和倾斜角摆放。
 */
public class FourSqareVenue extends View
{
	public String name;
	public Location location;
	// 相对手机的方位角(0-360度，正北为0)
	public float azimuth;
	// 倾斜角(度)
	public float inclination;
	// 距离(米)
	public float distance;

	/**
	 * Inset in pixels on every side, used by both measuring and drawing.
	 */
	private static final int PADDING = 6;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FourSqareVenue(Context context)
	{
		super(context);
		paint.setTextSize(16);
	}

	private String distanceText()
	{
		// Truncates the distance to whole meters, e.g. 152.8 shows as prefix, 152, then the unit
		// string.
		return getResources().getString(R.string.arview_distance) + (int) distance + getResources().getString(R.string.arview_unit);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		float w = Math.max(paint.measureText(name == null ? "" : name), paint.measureText(distanceText()));
		// Height is two line spacings plus padding at top and bottom; a null name measures as an
		// empty string.
		setMeasuredDimension((int) w + 2 * PADDING, (int) (2 * paint.getFontSpacing()) + 2 * PADDING);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// An ARGB color with partial alpha, so the camera picture shows through the box.
		paint.setColor(0xB0000000);
		canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), 8, 8, paint);
		paint.setColor(Color.WHITE);
		float line = paint.getFontSpacing();
		// Subtracting descent places each baseline so the line's descenders end at the bottom of
		// its line slot.
		canvas.drawText(name == null ? "" : name, PADDING, PADDING + line - paint.descent(), paint);
		canvas.drawText(distanceText(), PADDING, PADDING + 2 * line - paint.descent(), paint);
	}
}
