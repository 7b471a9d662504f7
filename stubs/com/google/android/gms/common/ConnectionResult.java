package com.google.android.gms.common;

/**
 * Stand-in for Play Services' ConnectionResult; the app reads nothing from it.
 */
public final class ConnectionResult {
}
