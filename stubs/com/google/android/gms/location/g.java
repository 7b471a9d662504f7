package com.google.android.gms.location;

import android.location.Location;

/**
 * Stand-in for Play Services' LocationListener: a(Location) is onLocationChanged.
 */
public interface g {
	void a(Location location);
}
