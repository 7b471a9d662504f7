package com.google.android.gms.maps.model;

/**
 * Stand-in for Play Services' CameraPosition, under the field names the app reads: b the target,
 * c_3 the zoom, d the tilt, e the bearing in degrees.
 */
public final class CameraPosition {
	public final LatLng b;
	public final float c_3;
	public final float d;
	public final float e;

	public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
		this.b = target;
		this.c_3 = zoom;
		this.d = tilt;
		this.e = bearing;
	}
}
