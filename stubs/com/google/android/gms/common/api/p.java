package com.google.android.gms.common.api;

/**
 * Stand-in for Play Services' OnConnectionFailedListener: a(ConnectionResult).
 */
public interface p {
	void a(com.google.android.gms.common.a result);
}
