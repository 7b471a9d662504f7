package com.google.android.gms.maps.model;

/**
 * Stand-in for Play Services' CameraPosition.Builder, under the names the app calls: a(LatLng)
 * target, a(float) zoom, c(float) bearing, a() build.
 */
public final class c {
	private LatLng target;
	private float zoom;
	private float bearing;

	public c a(LatLng target) {
		this.target = target;
		return this;
	}

	public c a(float zoom) {
		this.zoom = zoom;
		return this;
	}

	public c c(float bearing) {
		this.bearing = bearing;
		return this;
	}

	public CameraPosition a() {
		return new CameraPosition(target, zoom, 0, bearing);
	}
}
