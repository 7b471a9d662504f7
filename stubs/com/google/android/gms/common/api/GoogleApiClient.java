/*
 * Imitates Play Services' client with no real connection: connect only posts onConnected to the
 * main thread, and no connection ever fails or is suspended.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play Services' GoogleApiClient: connect() (the callbacks hear onConnected on the
 * main thread), disconnect() drops the location updates asked for through it.
 */
public final class GoogleApiClient {
	public final Context context;
	/** Location updates asked for through this client. */
	public final List<LocationListener> listeners = new ArrayList<LocationListener>();
	private final List<ConnectionCallbacks> callbacks;
	private boolean connected;

	GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks) {
		this.context = context;
		this.callbacks = callbacks;
	}

	public void connect() {
		if (connected) {
			return;
		}
		connected = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (ConnectionCallbacks callback : callbacks) {
					if (connected) {
						callback.onConnected(null);
					}
				}
			}
		});
	}

	public void disconnect() {
		connected = false;
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (LocationListener listener : listeners) {
			manager.removeUpdates(listener);
		}
		listeners.clear();
	}

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder {
		private final Context context;
		private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * The api argument is ignored, unlike Play Services, which connects each added API.
		 */
		public Builder addApi(Object api) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
			callbacks.add(callback);
			return this;
		}

		/** The stand-in's connection never fails, so the listener is never called. */
		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(context, callbacks);
		}
	}
}
