package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Maps v1 MyLocationOverlay: while enabled it takes fixes from Android's
 * LocationManager (all its enabled providers but the passive one), runs the first-fix runnables on
 * the main thread and draws the fix through drawMyLocation.
 */
public class MyLocationOverlay extends Overlay implements LocationListener {
	private final Context context;
	private final MapView mapView;
	private final List<Runnable> firstFixRunnables = new ArrayList<Runnable>();
	private LocationManager manager;
	private Location lastFix;

	public MyLocationOverlay(Context context, MapView mapView) {
		this.context = context;
		this.mapView = mapView;
	}

	/** Returns whether any provider is enabled to give fixes. */
	public boolean enableMyLocation() {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean any = false;
		for (String provider : manager.getProviders(true)) {
			if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
				manager.requestLocationUpdates(provider, 1000, 0, this, Looper.getMainLooper());
				any = true;
			}
		}
		return any;
	}

	public void disableMyLocation() {
		if (manager != null) {
			manager.removeUpdates(this);
		}
	}

	public GeoPoint getMyLocation() {
		return lastFix == null ? null : new GeoPoint((int) (lastFix.getLatitude() * 1E6),
				(int) (lastFix.getLongitude() * 1E6));
	}

	/** Runs the runnable now and returns true when there is a fix; else runs it on the first fix. */
	public boolean runOnFirstFix(Runnable runnable) {
		if (lastFix != null) {
			runnable.run();
			return true;
		}
		firstFixRunnables.add(runnable);
		return false;
	}

	@Override
	public void onLocationChanged(Location location) {
		lastFix = location;
		mapView.invalidate();
		List<Runnable> runnables = new ArrayList<Runnable>(firstFixRunnables);
		firstFixRunnables.clear();
		for (Runnable runnable : runnables) {
			runnable.run();
		}
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (!shadow && lastFix != null) {
			drawMyLocation(canvas, mapView, lastFix, getMyLocation(), lastFix.getTime());
		}
	}

	protected void drawMyLocation(Canvas canvas, MapView mapView, Location lastFix, GeoPoint myLocation,
			long when) {
	}
}
