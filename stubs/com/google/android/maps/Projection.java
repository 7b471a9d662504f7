package com.google.android.maps;

import android.graphics.Point;

/**
 * Stand-in for the Maps v1 Projection: Web Mercator between map points and the MapView's pixels,
 * with the map centre in the middle of the view and 256 &lt;&lt; zoom pixels round the world.
 */
public class Projection {
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		double scale = worldSize();
		out.x = (int) Math.round(mapView.getWidth() / 2.0
				+ (x(in) - x(mapView.center)) * scale);
		out.y = (int) Math.round(mapView.getHeight() / 2.0
				+ (y(in) - y(mapView.center)) * scale);
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		double scale = worldSize();
		double mx = x(mapView.center) + (x - mapView.getWidth() / 2.0) / scale;
		double my = y(mapView.center) + (y - mapView.getHeight() / 2.0) / scale;
		double longitude = mx * 360.0 - 180.0;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
		return new GeoPoint((int) Math.round(latitude * 1E6), (int) Math.round(longitude * 1E6));
	}

	private double worldSize() {
		return 256.0 * Math.pow(2, mapView.zoom);
	}

	/** 0..1 from west to east. */
	private static double x(GeoPoint p) {
		return (p.getLongitudeE6() / 1E6 + 180.0) / 360.0;
	}

	/** 0..1 from north to south. */
	private static double y(GeoPoint p) {
		double sin = Math.sin(Math.toRadians(p.getLatitudeE6() / 1E6));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}
}
