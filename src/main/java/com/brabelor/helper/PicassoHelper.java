/*
 * Wraps one Picasso request for one ImageView and reports how it ended. A caller builds it with a
 * context, view and link, may set the default drawable and listener, then calls apply for a plain,
 * circular or rounded-corner load. A blank link shows the default at once. Any other link is
 * loaded by Picasso with the default as placeholder and error image, plus an optional Rounded
 * transformation. Every outcome reaches the listener through sendStatus, posted to the main
 * looper.
 */
package com.brabelor.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.brabelor.utilities.MyLog;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

/**
 * Loads an image from a link into an ImageView through Picasso. When the load fails (offline,
 * bad link), the default drawable is shown and the listener gets Status.default_icon.
 */
public class PicassoHelper {

	/**
	 * default_icon covers both a blank link and a failed load; success means Picasso delivered the
	 * image.
	 */
	public enum Status {
		default_icon, success
	}

	/**
	 * Hears how a load ended. Implement onReceiveStatus, or onError (default_icon) and onSuccess.
	 */
	public interface StatusListener {

		default void onReceiveStatus(Status status) {
			if (status == Status.default_icon) {
				onError();
			} else {
				onSuccess();
			}
		}

		default void onError() {
		}

		default void onSuccess() {
		}
	}

	private static final String TAG = "PicassoHelper";
	Context context;
	ImageView imgvw;
	String strUrl;
	Drawable defaultDrawable;
	StatusListener statusListener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public PicassoHelper(Context context, ImageView imgvw, String strUrl) {
		this.context = context;
		this.imgvw = imgvw;
		this.strUrl = strUrl;
	}

	/** Shown while loading and when the load fails. */
	public void setDefaultDrawable(Drawable defaultDrawable) {
		this.defaultDrawable = defaultDrawable;
	}

	/** May be set after apply: the status is delivered later on the main looper. */
	public void setStatusListener(StatusListener statusListener) {
		this.statusListener = statusListener;
	}

	/** Loads the image; true crops it to a circle. */
	public void apply(boolean bCircle) {
		// false applies no transformation, so the image is shown as Picasso decodes it.
		load(bCircle ? new Rounded(0f, true) : null);
	}

	/** Loads the image with its corners rounded to fRadius pixels. */
	public void apply(float fRadius) {
		load(new Rounded(fRadius, false));
	}

	private void load(Transformation transformation) {
		if (strUrl == null || strUrl.trim().length() == 0) {
			// A blank or whitespace-only link counts as empty; any earlier request into this view
			// is cancelled so its late result cannot replace the default.
			Picasso.with(context).cancelRequest(imgvw);
			if (defaultDrawable != null) {
				imgvw.setImageDrawable(defaultDrawable);
			}
			sendStatus(Status.default_icon);
			return;
		}
		RequestCreator request = Picasso.with(context).load(strUrl);
		if (defaultDrawable != null) {
			// Without a default drawable no placeholder or error image is set, and the listener
			// still hears default_icon on failure.
			request.placeholder(defaultDrawable).error(defaultDrawable);
		}
		if (transformation != null) {
			request.transform(transformation);
		}
		request.into(imgvw, new Callback() {
			@Override
			public void onSuccess() {
				sendStatus(Status.success);
			}

			@Override
			public void onError() {
				MyLog.e(TAG, "load failed: " + strUrl);
				sendStatus(Status.default_icon);
			}
		});
	}

	/** Picasso may answer inside into() (memory cache), before a listener is set; so post. */
	private void sendStatus(final Status status) {
		// The listener field is read when the Runnable runs, so a listener set just after apply
		// still receives this status.
		handler.post(new Runnable() {
			@Override
			public void run() {
				// With no listener the status is dropped.
				if (statusListener != null) {
					statusListener.onReceiveStatus(status);
				}
			}
		});
	}

	/** Rounds the corners to fRadius, or crops to the largest centred circle. */
	static class Rounded implements Transformation {
		final float fRadius;
		final boolean bCircle;

		Rounded(float fRadius, boolean bCircle) {
			this.fRadius = fRadius;
			this.bCircle = bCircle;
		}

		@Override
		public Bitmap transform(Bitmap source) {
			int width = source.getWidth();
			int height = source.getHeight();
			// The output keeps the source size, and pixels outside the circle or rounded rectangle
			// stay transparent.
			Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
			Canvas canvas = new Canvas(output);
			if (bCircle) {
				// Example: a 200x100 source gives a circle centred at (100, 50) with radius 50, so
				// 50 pixels are cut from each side.
				canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
			} else {
				canvas.drawRoundRect(new RectF(0, 0, width, height), fRadius, fRadius, paint);
			}
			// Picasso's Transformation contract requires recycling the source when a different
			// bitmap is returned.
			source.recycle();
			return output;
		}

		@Override
		public String key() {
			// Picasso caches by this key, so each distinct shape needs its own key; the radius is
			// part of it, so 8 and 12 are cached apart.
			return bCircle ? "circle" : "rounded(" + fRadius + ")";
		}
	}
}
