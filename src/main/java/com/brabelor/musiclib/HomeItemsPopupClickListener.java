/*
 * Handles taps on the header. It may show a full-screen ad, then tracks the tap. When the entity
 * asks for a popup and home items are loaded, it builds a PopupWindow of those items with the
 * optional typeface and drops it under the header title view. A static item click listener, when
 * set, takes the item taps instead of the popup opening activities.
 */
package com.brabelor.musiclib;

import android.view.View;

import com.brabelor.helper.AnalyticsHelper;
import com.brabelor.utilities.MyLog;

class HomeItemsPopupClickListener implements View.OnClickListener {
	final BaseActivity activity;

	HomeItemsPopupClickListener(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	public void onClick(View view) {
		// The ad is shown before the popup checks run, so it can appear even when no popup opens.
		if(activity.mBaseEntity.showAdOnPopupOpened){
			activity.showFullScreenAd();
		}
		AnalyticsHelper.getInstance(activity).TrackEvent("Base Player", "Popup Button Clicked",
				"Popup Button Clicked", null);
		// A new popup is built on every tap and replaces the shared static popupWindow.
		if (activity.mBaseEntity.Popup_Window_Required && activity.alHomeItemsData != null) {
			if (activity.mBaseEntity.Typeface_Required) {
			// The typeface is passed only when Typeface_Required is set; otherwise null.
			BaseActivity.popupWindow = new PopupWindow(activity, activity.txtvwHeaderTitle, activity.alHomeItemsData, 
					activity.mBaseEntity.typeface);
			} else {
				BaseActivity.popupWindow = new PopupWindow(activity, activity.txtvwHeaderTitle, activity.alHomeItemsData, 
						null);
			}
			BaseActivity.popupWindow.setActivity(activity);
			if (BaseActivity.mItemClickListener != null) {
				BaseActivity.popupWindow.setOnItemClickListener(BaseActivity.mItemClickListener);
			}
			// The popup is anchored to the header title view, looked up by id.
			BaseActivity.popupWindow.show(activity.findViewById(activity.mBaseEntity.txtvwHeaderTitleid));
		}
		// This logs even when no popup was built; the width reads 0 until the header has been laid
		// out.
		MyLog.d("BaseActivity", "txtvwHeaderTitle width = " + activity.txtvwHeaderTitle.getWidth());

	}
}
