// Stand-in for Google Analytics' MapBuilder: builds one hit as a map of field name to value.
// Fields: "hitType" ("event" or "appview"), "category", "action", "label", "value".
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

	private final Map<String, String> map = new HashMap<String, String>();

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		MapBuilder builder = new MapBuilder();
		// Plain key names here; the real MapBuilder uses its Fields keys, such as "&t", "&ec" and
		// "&ea".
		builder.set("hitType", "event");
		builder.set("category", category);
		builder.set("action", action);
		builder.set("label", label);
		builder.set("value", value == null ? null : value.toString());
		return builder;
	}

	public static MapBuilder createAppView() {
		MapBuilder builder = new MapBuilder();
		builder.set("hitType", "appview");
		return builder;
	}

	/** A null value leaves the field out. */
	private void set(String key, String value) {
		if (value != null) {
			map.put(key, value);
		}
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(map);
	}
}
