package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Stand-in for Play Services' CameraUpdate: a new camera position, or a zoom step from the
 * current one. The zoom stays between 2 and 21, as on the map.
 */
public final class CameraUpdate {
	static final float MIN_ZOOM = 2f;
	static final float MAX_ZOOM = 21f;

	private final CameraPosition position;
	private final float zoomBy;

	CameraUpdate(CameraPosition position, float zoomBy) {
		this.position = position;
		this.zoomBy = zoomBy;
	}

	CameraPosition applyTo(CameraPosition current) {
		CameraPosition p = position != null ? position : current;
		float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, p.zoom + zoomBy));
		return new CameraPosition(p.target, zoom, p.tilt, p.bearing);
	}
}
