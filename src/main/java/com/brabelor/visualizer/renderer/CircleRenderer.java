/*
 * Bends one waveform frame into a closed ring of line segments round the rect's centre. Sample i
 * sits at angle 2πi/n, its signed amplitude sets its distance from the centre, and each segment
 * joins it to the next sample.
 */
package com.brabelor.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws the waveform bent round a circle in the middle of the view: each sample moves its point
 * in or out of the circle.
 */
public class CircleRenderer extends Renderer {

	private Paint mPaint;
	private boolean mCycleColor;

	public CircleRenderer(Paint paint, boolean cycleColor) {
		mPaint = paint;
		mCycleColor = cycleColor;
	}

	@Override
	public void render(Canvas canvas, byte[] waveform, byte[] fft, Rect rect) {
		if (mCycleColor) {
			cycleColor(mPaint);
		}
		int n = waveform.length;
		float cx = rect.exactCenterX();
		float cy = rect.exactCenterY();
		float maxRadius = Math.min(rect.width(), rect.height()) / 2f;
		// Silence gives a circle of half the largest radius; a full sample reaches the edge or centre.
		float radius = maxRadius / 2f;
		float[] points = new float[n * 4];
		for (int i = 0; i < n; i++) {
			// The modulo joins the last sample back to the first, which closes the ring, so n
			// samples give n segments.
			int j = (i + 1) % n;
			// Amplitude -128 puts the point on the centre, 0 on radius, and 127 just short of
			// maxRadius.
			pointAt(points, i * 4, cx, cy, radius + radius * amplitude(waveform[i]) / 128f, i, n);
			pointAt(points, i * 4 + 2, cx, cy, radius + radius * amplitude(waveform[j]) / 128f, j, n);
		}
		canvas.drawLines(points, mPaint);
	}

	private static void pointAt(float[] points, int at, float cx, float cy, float r, int i, int n) {
		double angle = 2 * Math.PI * i / n;
		points[at] = cx + r * (float) Math.cos(angle);
		points[at + 1] = cy + r * (float) Math.sin(angle);
	}
}
