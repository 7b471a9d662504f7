package com.google.android.gms.common.api;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play Services' GoogleApiClient: b() connects (the callbacks hear onConnected on the
 * main thread), c() disconnects and drops the location updates asked for through it.
 */
public final class m {
	public final Context context;
	/** Location updates asked for through this client. */
	public final List<LocationListener> listeners = new ArrayList<LocationListener>();
	private final List<o> callbacks;
	private boolean connected;

	m(Context context, List<o> callbacks) {
		this.context = context;
		this.callbacks = callbacks;
	}

	public void b() {
		if (connected) {
			return;
		}
		connected = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (o callback : callbacks) {
					if (connected) {
						callback.a((Bundle) null);
					}
				}
			}
		});
	}

	public void c() {
		connected = false;
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (LocationListener listener : listeners) {
			manager.removeUpdates(listener);
		}
		listeners.clear();
	}
}
