package com.google.android.gms.maps;

/**
 * Stand-in for Play Services' UiSettings: a(boolean) zoom controls, b(boolean) compass,
 * c(boolean) my-location button. The plain map view shows none of them; the settings are kept.
 */
public final class i {
	boolean zoomControls = true;
	boolean compass = true;
	boolean myLocationButton = true;

	public void a(boolean enabled) {
		zoomControls = enabled;
	}

	public void b(boolean enabled) {
		compass = enabled;
	}

	public void c(boolean enabled) {
		myLocationButton = enabled;
	}
}
