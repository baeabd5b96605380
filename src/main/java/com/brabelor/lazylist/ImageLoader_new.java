/*
 * Stores the context passed at construction and has no other members or behaviour.
 */
package com.brabelor.lazylist;

import android.content.Context;

/**
 * PhotoViewerAct keeps one; its pages are decoded by BitmapWorkerTask, so nothing is loaded here.
 */
public class ImageLoader_new {

	Context context;

	public ImageLoader_new(Context context) {
		this.context = context;
	}
}
