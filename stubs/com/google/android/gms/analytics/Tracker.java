package com.google.android.gms.analytics;

import android.util.Log;

/**
 * Stand-in for an analytics tracker: a screen hit goes to the log under the tag "Tracker" rather
 * than to the analytics service.
 */
public class Tracker {

	private final String trackingId;
	private String screenName;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(java.util.Map<String, String> hit) {
		Log.i("Tracker", trackingId + " screen " + screenName + " " + hit);
	}
}
