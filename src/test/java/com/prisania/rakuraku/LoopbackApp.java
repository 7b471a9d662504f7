package com.prisania.rakuraku;

import android.content.res.Resources;

import java.util.HashMap;
import java.util.Map;

/**
 * The app, with some of its string settings (server addresses) pointed at a test's own server on
 * 127.0.0.1. A test puts the address under the string's id; the others keep their values.
 */
public class LoopbackApp extends AppContext {
	public static final Map<Integer, String> strings = new HashMap<Integer, String>();
	private Resources resources;

	@Override
	public Resources getResources() {
		if (resources == null) {
			Resources base = super.getResources();
			resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
				@Override
				public String getString(int id) {
					return strings.containsKey(id) ? strings.get(id) : super.getString(id);
				}
			};
		}
		return resources;
	}
}
