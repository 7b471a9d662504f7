package com.google.android.maps;

/**
 * Stand-in for the Maps v1 MapController: moves and zooms the MapView's camera. Zoom levels run
 * from 1 (the whole world) to 21; zoomIn and zoomOut say whether the level changed.
 */
public class MapController {
	static final int MIN_ZOOM = 1;
	static final int MAX_ZOOM = 21;

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public int setZoom(int zoomLevel) {
		mapView.zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel));
		mapView.invalidate();
		return mapView.zoom;
	}

	public boolean zoomIn() {
		int before = mapView.zoom;
		return setZoom(before + 1) != before;
	}

	public boolean zoomOut() {
		int before = mapView.zoom;
		return setZoom(before - 1) != before;
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
		mapView.invalidate();
	}
}
