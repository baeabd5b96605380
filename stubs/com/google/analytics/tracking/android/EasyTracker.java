// Stand-in for Google Analytics' EasyTracker. Nothing leaves the device: every hit sent is kept,
// in order, for tests to read through getHits(). A hit holds the fields set on the tracker
// ("trackingId", "screenName") and then its own fields from MapBuilder.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EasyTracker {

	private static EasyTracker instance;
	private final Map<String, String> fields = new HashMap<String, String>();
	private final List<Map<String, String>> alHits = Collections
			.synchronizedList(new ArrayList<Map<String, String>>());

	private EasyTracker() {
	}

	/**
	 * The context is ignored here; the real EasyTracker reads its settings, such as the tracking
	 * ID, from the app's analytics.xml resource.
	 */
	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	/** Sets a field sent with every later hit; a null value removes it. */
	public synchronized void set(String key, String value) {
		if (value == null) {
			fields.remove(key);
		} else {
			fields.put(key, value);
		}
	}

	public synchronized String get(String key) {
		return fields.get(key);
	}

	public synchronized void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(fields);
		hit.putAll(params);
		alHits.add(hit);
	}

	/** Every hit sent so far, oldest first; a test may clear it. */
	public List<Map<String, String>> getHits() {
		return alHits;
	}
}
