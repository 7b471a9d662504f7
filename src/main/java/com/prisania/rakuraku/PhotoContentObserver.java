/*
 * Reloads the photo albums whenever the observed content changes, starting a new PhotoLoadTask on
 * every notification whatever selfChange says.
 */
package com.prisania.rakuraku;

import android.database.ContentObserver;
import android.os.Handler;

class PhotoContentObserver extends ContentObserver {
	Long lastTime = Long.valueOf(0);

	final PhotoActivity activity;
	public PhotoContentObserver(PhotoActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}

	@Override
	public void onChange(boolean selfChange) {
		// A picture added or removed reloads the albums.
		new PhotoLoadTask(activity).execute();
	}
}
