/*
 * Shows a drawable fitted and centred in the view and lets the user pinch to zoom and drag the
 * zoomed picture, all through one image Matrix. fitImageToView recomputes the fitted size and
 * resets the zoom whenever the drawable or the view size changes. onTouchEvent feeds every event
 * to the ScaleGestureDetector, whose listener scales around the pinch focus, and handles
 * one-finger drags itself. After every scale or drag, fixTranslation pulls the picture back so it
 * covers the view or stays centred.
 */
package com.brabelor.helper;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose picture is fitted to the view and can be pinch-zoomed from 1x up to the
 * maximum set by setMaxZoom, and dragged while zoomed.
 */
public class TouchImageView extends ImageView {

	Matrix matrix;
	ScaleGestureDetector mScaleDetector;
	/** Zoom over the fitted picture, from minScale to maxScale */
	float saveScale = 1f;
	float minScale = 1f;
	/**
	 * Default maximum of 3x the fitted size, replaced by setMaxZoom.
	 */
	float maxScale = 3f;
	/** Size of the picture when fitted, at zoom 1 */
	float origWidth, origHeight;
	/**
	 * Known only after onSizeChanged; until then fitting is skipped.
	 */
	int viewWidth, viewHeight;
	/**
	 * Last touch point, used to compute the drag delta between moves.
	 */
	PointF last = new PointF();
	boolean dragging;
	/**
	 * Scratch array for reading the matrix's nine values without allocating on each move.
	 */
	float[] m = new float[9];

	public TouchImageView(Context context) {
		super(context);
		sharedConstructing(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		sharedConstructing(context);
	}

	private void sharedConstructing(Context context) {
		matrix = new Matrix();
		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		setScaleType(ScaleType.MATRIX);
		fitImageToView();
	}

	public void setMaxZoom(float x) {
		// Takes effect on the next pinch; the current zoom is not clamped to the new value.
		maxScale = x;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImageToView();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		fitImageToView();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
		fitImageToView();
	}

	/**
	 * Scales the picture to fit the view, centred, and resets the zoom to 1.
	 */
	private void fitImageToView() {
		// ImageView's constructor may set a drawable before this view's fields exist.
		if (matrix == null) {
			return;
		}
		Drawable drawable = getDrawable();
		if (drawable == null || drawable.getIntrinsicWidth() <= 0
				|| drawable.getIntrinsicHeight() <= 0 || viewWidth == 0 || viewHeight == 0) {
			return;
		}
		int bmWidth = drawable.getIntrinsicWidth();
		int bmHeight = drawable.getIntrinsicHeight();
		// Example: a 1000x500 picture in a 400x400 view gives min(0.4, 0.8) = 0.4, a fitted size
		// of 400x200 and a vertical offset of 100.
		float scale = Math.min((float) viewWidth / bmWidth, (float) viewHeight / bmHeight);
		origWidth = scale * bmWidth;
		origHeight = scale * bmHeight;
		saveScale = 1f;
		matrix.setScale(scale, scale);
		// Scale comes before the translation, so the offset is in view pixels.
		matrix.postTranslate((viewWidth - origWidth) / 2, (viewHeight - origHeight) / 2);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event, drags included, so a second finger can start a pinch
		// mid-gesture.
		mScaleDetector.onTouchEvent(event);
		float x = event.getX();
		float y = event.getY();

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			last.set(x, y);
			dragging = true;
			// While zoomed, a drag moves the picture instead of the parent (a pager) scrolling.
			if (getParent() != null) {
				// At zoom 1 the parent may take the gesture, so swipes to other pages still work.
				getParent().requestDisallowInterceptTouchEvent(saveScale > minScale);
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// The next one-finger move starts a new drag, so the picture does not jump.
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves with several fingers or during a pinch are left to the detector.
			if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
				if (dragging && saveScale > minScale) {
					matrix.postTranslate(x - last.x, y - last.y);
					fixTranslation();
					setImageMatrix(matrix);
				}
				// Updated even at zoom 1, so a later drag starts from the current finger point
				// rather than a stale one.
				last.set(x, y);
				dragging = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		// Always consumes the event, so the rest of the gesture keeps arriving here.
		return true;
	}

	/**
	 * Keeps the zoomed picture over the view: a side larger than the view may not leave a gap at
	 * an edge, a side smaller than the view stays centred.
	 */
	private void fixTranslation() {
		matrix.getValues(m);
		// The content size is the fitted size times the zoom, e.g. a width of 400 at 2x gives 800.
		float fixTransX = getFixTrans(m[Matrix.MTRANS_X], viewWidth, origWidth * saveScale);
		float fixTransY = getFixTrans(m[Matrix.MTRANS_Y], viewHeight, origHeight * saveScale);
		if (fixTransX != 0 || fixTransY != 0) {
			matrix.postTranslate(fixTransX, fixTransY);
		}
	}

	private float getFixTrans(float trans, float viewSize, float contentSize) {
		if (contentSize <= viewSize) {
			// Example: view 400 and content 300 give a target offset of 50, so an offset of 20 is
			// corrected by +30.
			return (viewSize - contentSize) / 2 - trans;
		}
		// Example: view 400 and content 800 allow offsets from -400 to 0; -450 is corrected by
		// +50, and 30 by -30.
		float minTrans = viewSize - contentSize;
		if (trans < minTrans) {
			return minTrans - trans;
		}
		if (trans > 0) {
			return -trans;
		}
		return 0;
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float scaleFactor = detector.getScaleFactor();
			// Kept so the factor can be recomputed to land exactly on a limit.
			float origScale = saveScale;
			saveScale *= scaleFactor;
			// The zoom stays within minScale and maxScale.
			if (saveScale > maxScale) {
				saveScale = maxScale;
				// Example: at 2.5x with a maximum of 3, a factor of 1.5 would give 3.75; instead
				// the zoom becomes 3 and the applied factor is 3 / 2.5 = 1.2.
				scaleFactor = maxScale / origScale;
			} else if (saveScale < minScale) {
				saveScale = minScale;
				scaleFactor = minScale / origScale;
			}
			// Scaling around the focus keeps the point under the fingers still; fixTranslation
			// then closes any gap this opened at an edge.
			matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(),
					detector.getFocusY());
			fixTranslation();
			setImageMatrix(matrix);
			return true;
		}
	}
}
