package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics (the analytics service is not rebuilt here): it hands out trackers
 * that write their hits to the log instead of sending them.
 */
public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	public static GoogleAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new GoogleAnalytics();
		return instance;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}
