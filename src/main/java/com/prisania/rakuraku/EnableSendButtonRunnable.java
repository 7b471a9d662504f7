/*
 * Runnable that MapPhotoScanner posts once a scan completes; it enables the activity's
 * send-address button.
 */
package com.prisania.rakuraku;

class EnableSendButtonRunnable implements Runnable {
	final MapPhotoScanner owner;

	EnableSendButtonRunnable(MapPhotoScanner owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.activity.findViewById(R.id.cButtonSendAddress).setEnabled(true);
	}
}
