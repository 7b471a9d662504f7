package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.widget.TextView;

import com.google.android.gms.location.h;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

/**
 * Stand-in for Play Services' GoogleMap, under the names the app calls: b() camera position,
 * c() my location, d() UI settings, a(boolean) my-location layer, a(a) move and b(a) animate the
 * camera. It keeps the camera as state and shows it as text on the plain map view; no map is drawn.
 * My location is the newest fix that Android's LocationManager holds.
 */
public final class c {
	private final Context context;
	private final TextView label;
	private final i uiSettings = new i();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), a.MIN_ZOOM, 0, 0);
	private boolean myLocationEnabled;

	c(Context context, TextView label) {
		this.context = context;
		this.label = label;
		show();
	}

	public CameraPosition b() {
		return camera;
	}

	public Location c() {
		return myLocationEnabled ? h.newestLocation(context) : null;
	}

	public i d() {
		return uiSettings;
	}

	public void a(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void a(a update) {
		camera = update.applyTo(camera);
		show();
	}

	public void b(a update) {
		a(update);
	}

	private void show() {
		label.setText(String.format(Locale.US, "%.5f, %.5f\nzoom %.0f  bearing %.0f",
				camera.b.latitude, camera.b.longitude, camera.c_3, camera.e));
	}
}
