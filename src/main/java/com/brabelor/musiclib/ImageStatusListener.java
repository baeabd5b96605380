/*
 * Handles image loading for one ImageView: success is only logged, and on failure the view shows
 * the entity's app icon.
 */
package com.brabelor.musiclib;

import android.widget.ImageView;

import com.brabelor.helper.PicassoHelper;
import com.brabelor.utilities.MyLog;

/**
 * Loads the image into the given view, falling back to the app icon.
 */
class ImageStatusListener implements PicassoHelper.StatusListener {
	final BaseActivity activity;
	/**
	 * The view that receives the fallback icon.
	 */
	private final ImageView image;

	ImageStatusListener(BaseActivity baseActivity, ImageView imageView) {
		activity = baseActivity;
		image = imageView;
	}

	public void onError() {
		MyLog.e("Picaso Helper", "On Error");
		// When the image fails to load, the app icon is shown so the view is not blank.
		image.setImageResource(activity.mBaseEntity.appiconid);
	}

	public void onSuccess() {
		MyLog.e("Picaso Helper", "On Success");
	}
}
