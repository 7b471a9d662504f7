package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics (Play Services), which can't be had here: it hands out trackers
 * that keep their hits on the device and send nothing over the network.
 */
public class GoogleAnalytics {
	private static GoogleAnalytics instance;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}
