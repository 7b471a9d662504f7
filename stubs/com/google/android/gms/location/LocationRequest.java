/*
 * Setters accept any value, while Play Services throws IllegalArgumentException for negative
 * intervals.
 */
package com.google.android.gms.location;

/**
 * Stand-in for Play Services' LocationRequest.
 */
public final class LocationRequest {
	public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
	public static final int PRIORITY_LOW_POWER = 104;

	long interval = 3600000L;
	long fastestInterval = 600000L;
	int priority = PRIORITY_BALANCED_POWER_ACCURACY;

	public static LocationRequest create() {
		return new LocationRequest();
	}

	public LocationRequest setInterval(long millis) {
		interval = millis;
		return this;
	}

	public LocationRequest setFastestInterval(long millis) {
		fastestInterval = millis;
		return this;
	}

	public LocationRequest setPriority(int priority) {
		this.priority = priority;
		return this;
	}
}
