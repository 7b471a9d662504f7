package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play Services' GoogleApiClient.Builder: a(api), a(o) connection callbacks,
 * a(p) failure listener, b() build.
 */
public final class n {
	private final Context context;
	private final List<o> callbacks = new ArrayList<o>();

	public n(Context context) {
		this.context = context;
	}

	public n a(Object api) {
		return this;
	}

	public n a(o callback) {
		callbacks.add(callback);
		return this;
	}

	/** The stand-in's connection never fails, so the listener is never called. */
	public n a(p listener) {
		return this;
	}

	public m b() {
		return new m(context, callbacks);
	}
}
