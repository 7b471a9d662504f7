/*
 * Moves MapMainActivity's map to myLocationOverlay's current position after removing
 * positionOverlay, then writes that position into currentLocation in degrees.
 */
package com.prisania.rakuraku;

import com.google.android.maps.GeoPoint;

class MyLocationRunnable implements Runnable {
	final MapMainActivity activity;

	MyLocationRunnable(MapMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.mapView.getOverlays().remove(activity.positionOverlay);
		GeoPoint myLocation = activity.myLocationOverlay.getMyLocation();
		try {
			activity.mapController.animateTo(myLocation);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// GeoPoint holds microdegrees, so dividing by 1E6 gives degrees, e.g. 35681236 becomes
		// 35.681236.
		activity.currentLocation.setLatitude(myLocation
				.getLatitudeE6() / 1E6D);
		activity.currentLocation.setLongitude(myLocation
				.getLongitudeE6() / 1E6D);
	}

}
