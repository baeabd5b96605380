/*
 * Draws every mDivisions-th FFT bin, from bin 1 on, as a radial line segment, all in one drawLines
 * call. Each bar starts on an inner circle and grows outward with its bin's decibels as a share of
 * MAX_DB. When mCycleColor is set, the paint's hue also moves on a degree each frame.
 */
package com.brabelor.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws the FFT as bars standing out from a circle in the middle of the view, one for every
 * mDivisions-th bin, spread evenly round it.
 */
public class CircleBarRenderer extends Renderer {

	private Paint mPaint;
	private int mDivisions;
	private boolean mCycleColor;

	public CircleBarRenderer(Paint paint, int divisions, boolean cycleColor) {
		mPaint = paint;
		mDivisions = divisions;
		mCycleColor = cycleColor;
	}

	@Override
	public void render(Canvas canvas, byte[] waveform, byte[] fft, Rect rect) {
		if (mCycleColor) {
			cycleColor(mPaint);
		}
		int bins = binCount(fft);
		int bars = (bins - 1) / mDivisions;
		float cx = rect.exactCenterX();
		float cy = rect.exactCenterY();
		float maxLength = Math.min(rect.width(), rect.height()) / 2f;
		// The inner circle takes the first third of the half size, the bars the rest.
		float radius = maxLength / 3f;
		float[] points = new float[bars * 4];
		for (int i = 0; i < bars; i++) {
			int k = 1 + i * mDivisions;
			// Bar 0 points along +x, and since canvas y grows downward, later bars go round
			// clockwise.
			double angle = 2 * Math.PI * i / bars;
			float cos = (float) Math.cos(angle);
			float sin = (float) Math.sin(angle);
			// Length scales linearly in dB. In a 300 by 600 rect, maxLength is 150 and radius is
			// 50, so a bin at MAX_DB reaches 150 and a silent bin stays at 50.
			float outer = radius + (maxLength - radius) * decibels(fft, k) / MAX_DB;
			points[i * 4] = cx + radius * cos;
			points[i * 4 + 1] = cy + radius * sin;
			points[i * 4 + 2] = cx + outer * cos;
			points[i * 4 + 3] = cy + outer * sin;
		}
		canvas.drawLines(points, mPaint);
	}
}
