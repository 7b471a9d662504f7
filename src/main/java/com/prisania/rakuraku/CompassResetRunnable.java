/*
 * Runnable that, when run, sets the activity's compass image rotation back to 0 degrees.
 */
package com.prisania.rakuraku;

class CompassResetRunnable implements Runnable {
	final MapMainActivityV16 activity;

	CompassResetRunnable(MapMainActivityV16 activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// コンパス画像の回転を元に戻す
		activity.findViewById(R.id.ivCompass).setRotation(0);
	}
}
