package com.google.android.gms.location;

/**
 * Stand-in for Play Services' LocationRequest: a() create, a(long) interval, b(long) fastest
 * interval, a(int) priority.
 */
public final class LocationRequest {
	long interval = 3600000L;
	long fastestInterval = 600000L;
	int priority = 102;

	public static LocationRequest a() {
		return new LocationRequest();
	}

	public LocationRequest a(long millis) {
		interval = millis;
		return this;
	}

	public LocationRequest b(long millis) {
		fastestInterval = millis;
		return this;
	}

	public LocationRequest a(int priority) {
		this.priority = priority;
		return this;
	}
}
