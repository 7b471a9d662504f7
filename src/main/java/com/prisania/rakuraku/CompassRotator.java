package com.prisania.rakuraku;

import android.annotation.SuppressLint;

/**
 * Runnable so the rotation update can be posted to the UI thread; setRotation needs API 11, hence
 * the lint suppression.
 */
class CompassRotator implements Runnable{

	final MapMainActivityV16 activity;
	
	CompassRotator(MapMainActivityV16 activity){
		this.activity = activity;
	}
	
	@Override
	@SuppressLint("NewApi")
	public void run() {
		// The image is rotated by the negated bearing of the map.
		float bearing = activity.map.getCameraPosition().bearing;
		activity.findViewById(R.id.ivCompass).setRotation(bearing * -1);
	}
}
