/*
 * Turns each FFT frame into vertical line segments and draws them all in one drawLines call. Each
 * bar's height is its bin's decibels, taken from the Renderer base, as a share of MAX_DB, and the
 * bars sit in equal slots across the rect.
 */
package com.brabelor.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws the FFT as vertical bars, one for every mDivisions-th bin, growing from the bottom edge
 * or hanging from the top edge.
 */
public class BarGraphRenderer extends Renderer {

	private int mDivisions;
	private Paint mPaint;
	private boolean mTop;

	public BarGraphRenderer(int divisions, Paint paint, boolean top) {
		mDivisions = divisions;
		mPaint = paint;
		mTop = top;
	}

	@Override
	public void render(Canvas canvas, byte[] waveform, byte[] fft, Rect rect) {
		int bins = binCount(fft);
		// Bars start at bin 1 because indexes 0 and 1 are not a bin pair. For example, 1024 FFT
		// bytes give 512 bins, and with mDivisions 16 that is (512 - 1) / 16 = 31 bars, on bins 1,
		// 17, ... 481.
		int bars = (bins - 1) / mDivisions;
		float[] points = new float[bars * 4];
		for (int i = 0; i < bars; i++) {
			int k = 1 + i * mDivisions;
			float x = rect.left + rect.width() * (i + 0.5f) / bars;
			float height = rect.height() * decibels(fft, k) / MAX_DB;
			points[i * 4] = x;
			points[i * 4 + 2] = x;
			if (mTop) {
				points[i * 4 + 1] = rect.top;
				points[i * 4 + 3] = rect.top + height;
			} else {
				points[i * 4 + 1] = rect.bottom;
				points[i * 4 + 3] = rect.bottom - height;
			}
		}
		canvas.drawLines(points, mPaint);
	}
}
