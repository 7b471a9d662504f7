package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Play Services' LocationServices: the API token for the client builder and the
 * fused location provider. Fixes come from Android's LocationManager (all its providers but the
 * passive one).
 */
public final class LocationServices {
	public static final Object API = "LocationServices.API";
	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

	private LocationServices() {
	}

	/** FusedLocationProviderApi: the last location, and location updates. */
	public static final class FusedLocationProviderApi {
		public Location getLastLocation(GoogleApiClient client) {
			return newestLocation(client.context);
		}

		/** Updates go to the listener on the main thread, the newest known fix first, until the client disconnects. */
		public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
			LocationManager manager = (LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE);
			android.location.LocationListener update = new android.location.LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					listener.onLocationChanged(location);
				}
			};
			for (String provider : manager.getProviders(true)) {
				if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
					manager.requestLocationUpdates(provider, request.interval, 0, update, Looper.getMainLooper());
				}
			}
			client.listeners.add(update);
			final Location newest = newestLocation(client.context);
			if (newest != null) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (client.listeners.contains(update)) {
							update.onLocationChanged(newest);
						}
					}
				});
			}
		}
	}

	/** The newest last known fix of all LocationManager providers, or null. */
	public static Location newestLocation(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location newest = null;
		for (String provider : manager.getProviders(true)) {
			Location location = manager.getLastKnownLocation(provider);
			if (location != null && (newest == null || location.getTime() > newest.getTime())) {
				newest = location;
			}
		}
		return newest;
	}
}
