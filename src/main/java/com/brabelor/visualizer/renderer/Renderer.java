/*
 * Base class holding the maths the renderers share: waveform bytes to signed amplitudes, FFT bytes
 * to per-bin decibels, and a one-degree hue step for colour cycling. Subclasses draw each frame in
 * render and scale their sizes against MAX_DB and 128.
 */
package com.brabelor.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Base of the visualizer renderers. VisualizerView calls render on each frame with the latest
 * waveform and FFT bytes from android.media.audiofx.Visualizer.
 */
public abstract class Renderer {

	// Loudest FFT bin in dB: a bin's real and imaginary parts are bytes, so at most 128 * sqrt(2).
	protected static final float MAX_DB = (float) (20 * Math.log10(128 * Math.sqrt(2)));

	/**
	 * @param waveform unsigned 8-bit mono samples, 128 being silence
	 * @param fft the Visualizer's FFT: [0] and [1] the real parts of the first and last bins,
	 *            then the real and imaginary parts of bins 1 to n/2 - 1
	 */
	public abstract void render(Canvas canvas, byte[] waveform, byte[] fft, Rect rect);

	/** Signed amplitude of a waveform sample, -128 to 127. */
	protected static int amplitude(byte sample) {
		// Masking with 0xFF reads the byte as 0 to 255 before centring it: byte -128 (0x80) gives
		// 0, byte -1 gives 127, and byte 0 gives -128.
		return (sample & 0xFF) - 128;
	}

	/** Number of FFT bins that carry a real and an imaginary part. */
	protected static int binCount(byte[] fft) {
		// Two bytes per bin; the pair at indexes 0 and 1 is skipped by callers, which start at k =
		// 1.
		return fft.length / 2;
	}

	/** Loudness of FFT bin k (1 to binCount - 1) in dB, 0 for silence. */
	protected static float decibels(byte[] fft, int k) {
		float re = fft[2 * k];
		float im = fft[2 * k + 1];
		float magnitude = (float) Math.hypot(re, im);
		// A magnitude under 1 would give a negative dB value, so it reads as silence. A magnitude
		// of 128 gives about 42 dB, against a MAX_DB of about 45.
		if (magnitude < 1f) {
			return 0f;
		}
		return (float) (20 * Math.log10(magnitude));
	}

	/** Moves the paint's hue on by a degree, keeping its alpha. */
	protected static void cycleColor(Paint paint) {
		int color = paint.getColor();
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		// One degree per call gives a full hue cycle every 360 frames.
		hsv[0] = (hsv[0] + 1f) % 360f;
		paint.setColor(Color.HSVToColor(Color.alpha(color), hsv));
	}
}
