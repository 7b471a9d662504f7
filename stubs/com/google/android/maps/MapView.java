package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Google Maps v1 add-on's MapView (the add-on can't be had here). It keeps the
 * map centre and zoom level as state and draws a plain background with them as text, then its
 * overlays over it; no map tiles are drawn. The API key is not checked.
 */
public class MapView extends ViewGroup {
	GeoPoint center = new GeoPoint(0, 0);
	int zoom = MapController.MIN_ZOOM;

	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, String apiKey) {
		super(context);
		setWillNotDraw(false);
		setBackgroundColor(Color.rgb(0xCF, 0xE3, 0xC0));
		text.setColor(Color.DKGRAY);
		text.setTextSize(12 * getResources().getDisplayMetrics().density);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, 0, r - l, b - t);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawText(String.format(Locale.US, "%.5f, %.5f  zoom %d", center.getLatitudeE6() / 1E6,
				center.getLongitudeE6() / 1E6, zoom), 8, text.getTextSize() + 8, text);
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this, false);
		}
	}
}
