package com.google.android.gms.common.api;

import android.os.Bundle;

/**
 * Stand-in for Play Services' ConnectionCallbacks: a(Bundle) onConnected, a(int)
 * onConnectionSuspended.
 */
public interface o {
	void a(Bundle connectionHint);

	void a(int cause);
}
