package com.google.android.gms.maps;

/**
 * Stand-in for Play Services' UiSettings: zoom controls, compass and my-location button. The
 * plain map view shows none of them; the settings are kept.
 */
public final class UiSettings {
	boolean zoomControls = true;
	boolean compass = true;
	boolean myLocationButton = true;

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControls = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compass = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButton = enabled;
	}
}
