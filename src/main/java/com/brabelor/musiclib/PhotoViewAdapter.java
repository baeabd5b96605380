/*
 * Pages through the activity's downloaded wallpapers, inflating one page per item and loading its
 * image with a BitmapWorkerTask. The page count and layout ids come from the activity, and each
 * page view doubles as the pager's key object.
 */
package com.brabelor.musiclib;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.brabelor.helper.TouchImageView;
import com.brabelor.lazylist.ImageLoader_new;

class PhotoViewAdapter extends PagerAdapter {
	final PhotoViewerAct activity;

	public PhotoViewAdapter(PhotoViewerAct activity) {
		super();
		this.activity = activity;
		// The activity's image loader is created here as a side effect.
		activity.imageLoader = new ImageLoader_new(activity);
	}

	@Override
	public int getCount() {
		return activity.alDownWalls.size();
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		View view = null;
		try {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater
					.inflate(activity.mPhotoViewerEntity.res_layout_photoviewer_item, null);
			((ViewPager) collection).addView(view, 0);
			view.setTag(position);
			// Searched in the whole activity window, not inside the page just inflated.
			TouchImageView touchImageView = (TouchImageView) activity
					.findViewById(activity.mPhotoViewerEntity.res_id_touchimgvwphoto);
			// For downloaded items this link already holds the local file path, which the task
			// decodes.
			String path = activity.alDownWalls.get(position).getStrTLink();

			new BitmapWorkerTask(activity, touchImageView, path).execute();
			// A failed decode later lowers this cap to 1.
			touchImageView.setMaxZoom(4f);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity works because instantiateItem returns the page view itself.
		return view == object;
	}
}
