/*
 * link attaches an android Visualizer to the player's audio session and stores each waveform and
 * FFT capture in a field. Every capture triggers a redraw. onDraw then hands the latest pair of
 * byte arrays and the view's bounds to each renderer in the order they were added.
 */
package com.brabelor.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

import com.brabelor.visualizer.renderer.Renderer;

import java.util.ArrayList;

/**
 * Captures the waveform and FFT of a MediaPlayer's audio session through
 * android.media.audiofx.Visualizer and draws them with its renderers.
 */
public class VisualizerView extends View {

	// Capture size in bytes: a power of two within the range every Visualizer supports (128 to 1024).
	private static final int CAPTURE_SIZE = 512;

	private Visualizer mVisualizer;
	private byte[] mBytes;
	private byte[] mFFTBytes;
	private Rect mRect = new Rect();
	private ArrayList<Renderer> mRenderers = new ArrayList<Renderer>();

	public VisualizerView(Context context) {
		super(context);
	}

	public VisualizerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Starts capturing the player's audio session, releasing the session captured before. */
	public void link(MediaPlayer player) {
		if (mVisualizer != null) {
			// Only one Visualizer is held; the earlier one is released before the next session is
			// attached.
			mVisualizer.release();
			mVisualizer = null;
		}
		// The player must already exist, since its audio session id is read here.
		mVisualizer = new Visualizer(player.getAudioSessionId());
		mVisualizer.setCaptureSize(CAPTURE_SIZE);

		Visualizer.OnDataCaptureListener captureListener = new Visualizer.OnDataCaptureListener() {

			@Override
			public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
				mBytes = bytes;
				invalidate();
			}

			@Override
			public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
				mFFTBytes = bytes;
				invalidate();
			}
		};
		// Captures at half the maximum rate the device allows, with both waveform and FFT
		// requested.
		mVisualizer.setDataCaptureListener(captureListener, Visualizer.getMaxCaptureRate() / 2, true, true);
		// Enabled last, after the capture size and listener are set.
		mVisualizer.setEnabled(true);
	}

	public void addRenderer(Renderer renderer) {
		mRenderers.add(renderer);
	}

	public void setVisualizerEnabled(boolean enabled) {
		// Does nothing before link has been called.
		if (mVisualizer != null) {
			mVisualizer.setEnabled(enabled);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until both a waveform and an FFT have been captured.
		if (mBytes == null || mFFTBytes == null) {
			return;
		}
		// Each renderer gets the whole view as its area, and later renderers draw over earlier
		// ones.
		mRect.set(0, 0, getWidth(), getHeight());
		for (Renderer renderer : mRenderers) {
			renderer.render(canvas, mBytes, mFFTBytes, mRect);
		}
	}
}
