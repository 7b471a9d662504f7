package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.m;

/**
 * Stand-in for Play Services' LocationServices: a is the API token for the client builder, b the
 * fused location provider. Fixes come from Android's LocationManager (all its providers but the
 * passive one).
 */
public final class h {
	public static final Object a = "LocationServices.API";
	public static final FusedLocationApi b = new FusedLocationApi();

	private h() {
	}

	/** FusedLocationProviderApi: a(m) last location, a(m, LocationRequest, g) updates. */
	public static final class FusedLocationApi {
		public Location a(m client) {
			return newestLocation(client.context);
		}

		/** Updates go to the listener on the main thread, the newest known fix first, until the client disconnects. */
		public void a(m client, LocationRequest request, final g listener) {
			LocationManager manager = (LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE);
			LocationListener update = new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					listener.a(location);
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
