/*
 * Keeps a clamped angle and, on each draw, fits a square ring inside the padding. A faint full
 * circle is drawn as the rim, with a white arc over it for the progress. Both strokes are 4 dp
 * wide, whatever the screen density.
 */
package com.brabelor.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A download's progress drawn as an arc from the top, clockwise. The progress is in degrees,
 * 0 to 360; at 0 nothing is drawn.
 */
public class ProgressWheel extends View {

	private int iProgress = 0;
	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rectBounds = new RectF();

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float fWidth = 4 * context.getResources().getDisplayMetrics().density;
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(fWidth);
		// The rim is white at partial alpha, so the track shows faintly under the bar.
		rimPaint.setColor(0x44FFFFFF);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(fWidth);
		barPaint.setColor(Color.WHITE);
	}

	/**
	 * Sets the arc, in degrees (0 to 360), and redraws.
	 */
	public void setProgress(int iDegrees) {
		// Out-of-range input is clamped: 400 becomes 360 and -5 becomes 0, which draws nothing.
		iProgress = Math.max(0, Math.min(360, iDegrees));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (iProgress <= 0) {
			return;
		}
		float fInset = barPaint.getStrokeWidth() / 2;
		// Uses the largest square that fits the padded area, centred on the spare axis. For
		// example, a 100 by 60 view with no padding and a 4 px stroke gives a size of 60 and a
		// left edge of 20, and after the half-stroke inset the bounds are 22, 2, 78, 58, so the
		// stroke is not clipped.
		int iSize = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		float fLeft = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - iSize) / 2f;
		float fTop = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - iSize) / 2f;
		rectBounds.set(fLeft + fInset, fTop + fInset, fLeft + iSize - fInset, fTop + iSize - fInset);
		canvas.drawArc(rectBounds, 0, 360, false, rimPaint);
		// In drawArc, angle 0 points right and positive sweeps go clockwise, so starting at -90
		// begins the arc at the top.
		canvas.drawArc(rectBounds, -90, iProgress, false, barPaint);
	}
}
