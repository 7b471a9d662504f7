package com.google.android.maps;

import android.graphics.Canvas;

/**
 * Stand-in for the Maps v1 Overlay: something the MapView draws over the map.
 */
public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
