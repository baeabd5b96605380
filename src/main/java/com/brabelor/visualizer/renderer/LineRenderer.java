/*
 * Draws one waveform frame as n - 1 joined segments spread over the rect's full width, with each
 * sample's amplitude moving its point above or below the centre line. The frame's mean absolute
 * amplitude picks between the normal paint and the flash paint.
 */
package com.brabelor.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws the waveform as a line across the middle of the view. A loud frame is drawn with the
 * flash paint instead.
 */
public class LineRenderer extends Renderer {

	// Mean sample amplitude (of 128) above which a frame flashes.
	private static final float FLASH_AMPLITUDE = 40f;

	private Paint mPaint;
	private Paint mFlashPaint;
	private boolean mCycleColor;

	public LineRenderer(Paint paint, Paint flashPaint, boolean cycleColor) {
		mPaint = paint;
		mFlashPaint = flashPaint;
		mCycleColor = cycleColor;
	}

	@Override
	public void render(Canvas canvas, byte[] waveform, byte[] fft, Rect rect) {
		if (mCycleColor) {
			// The hue of mPaint advances even on frames that end up drawn with the flash paint.
			cycleColor(mPaint);
		}
		int n = waveform.length;
		float cy = rect.exactCenterY();
		float halfHeight = rect.height() / 2f;
		float sum = 0;
		float[] points = new float[(n - 1) * 4];
		for (int i = 0; i < n - 1; i++) {
			points[i * 4] = rect.left + rect.width() * i / (float) (n - 1);
			points[i * 4 + 1] = cy + halfHeight * amplitude(waveform[i]) / 128f;
			points[i * 4 + 2] = rect.left + rect.width() * (i + 1) / (float) (n - 1);
			points[i * 4 + 3] = cy + halfHeight * amplitude(waveform[i + 1]) / 128f;
			sum += Math.abs(amplitude(waveform[i]));
		}
		// Samples all at ±64 give a mean of 64, which is above 40, so the frame flashes. The last
		// sample is left out of the mean.
		boolean flash = sum / (n - 1) > FLASH_AMPLITUDE;
		canvas.drawLines(points, flash ? mFlashPaint : mPaint);
	}
}
