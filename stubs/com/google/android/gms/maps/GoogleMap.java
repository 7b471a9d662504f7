package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.widget.TextView;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

/**
 * Stand-in for Play Services' GoogleMap. It keeps the camera as state and shows it as text on the plain map view; no map is drawn.
 * My location is the newest fix that Android's LocationManager holds.
 */
public final class GoogleMap {
	private final Context context;
	private final TextView label;
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), CameraUpdate.MIN_ZOOM, 0, 0);
	private boolean myLocationEnabled;

	GoogleMap(Context context, TextView label) {
		this.context = context;
		this.label = label;
		show();
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public Location getMyLocation() {
		return myLocationEnabled ? LocationServices.newestLocation(context) : null;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.applyTo(camera);
		show();
	}

	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	private void show() {
		label.setText(String.format(Locale.US, "%.5f, %.5f\nzoom %.0f  bearing %.0f",
				camera.target.latitude, camera.target.longitude, camera.zoom, camera.bearing));
	}
}
