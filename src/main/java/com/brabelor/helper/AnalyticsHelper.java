/*
 * Thin wrapper over the EasyTracker singleton for screen views and events. getInstance creates one
 * instance bound to the application context. onStart sets the tracking id and screen name on the
 * tracker and sends a view. TrackEvent sends events that carry whatever screen is set, and onStop
 * clears the screen name.
 */
package com.brabelor.helper;

import android.content.Context;

import com.brabelor.utilities.MyLog;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

/**
 * Sends screen views and events through the one EasyTracker.
 */
public class AnalyticsHelper {

	public static final String CAT_BUTTON_CLICK = "Button Click";

	private static final String TAG = "AnalyticsHelper";
	private static AnalyticsHelper instance;
	private final EasyTracker tracker;

	private AnalyticsHelper(Context context) {
		tracker = EasyTracker.getInstance(context);
	}

	public static synchronized AnalyticsHelper getInstance(Context context) {
		if (instance == null) {
			// Created with the application context, so the helper never holds an activity.
			instance = new AnalyticsHelper(context.getApplicationContext());
		}
		return instance;
	}

	/** value may be null. */
	public void TrackEvent(String category, String action, String label, Long value) {
		// The event is sent with whatever fields the tracker currently holds, such as the screen
		// name set by onStart.
		tracker.send(MapBuilder.createEvent(category, action, label, value).build());
		MyLog.d(TAG, "TrackEvent " + category + " / " + action + " / " + label);
	}

	/**
	 * Sets the tracking id and the screen, then sends a view of that screen. Later events carry
	 * the screen until onStop with the same name.
	 */
	public void onStart(String strTrackingId, String strScreenName) {
		tracker.set("trackingId", strTrackingId);
		tracker.set("screenName", strScreenName);
		tracker.send(MapBuilder.createAppView().build());
		MyLog.d(TAG, "onStart " + strScreenName);
	}

	/** Clears the screen only when it is still the one named; another screen may have started. */
	public void onStop(String strScreenName) {
		// A null name never clears anything.
		if (strScreenName != null && strScreenName.equals(tracker.get("screenName"))) {
			tracker.set("screenName", null);
		}
		MyLog.d(TAG, "onStop " + strScreenName);
	}
}
