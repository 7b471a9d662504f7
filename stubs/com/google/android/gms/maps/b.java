package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Stand-in for Play Services' CameraUpdateFactory: a(CameraPosition) newCameraPosition, a() zoomIn,
 * b() zoomOut.
 */
public final class b {
	private b() {
	}

	public static a a(CameraPosition position) {
		return new a(position, 0);
	}

	public static a a() {
		return new a(null, 1);
	}

	public static a b() {
		return new a(null, -1);
	}
}
