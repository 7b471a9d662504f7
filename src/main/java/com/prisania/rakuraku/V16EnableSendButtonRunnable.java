/*
 * Runnable that MapV16PhotoScanner posts once a scan completes; it enables the activity's
 * send-address button.
 */
package com.prisania.rakuraku;

class V16EnableSendButtonRunnable implements Runnable {
	final MapV16PhotoScanner owner;

	V16EnableSendButtonRunnable(MapV16PhotoScanner owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.activity.findViewById(R.id.cButtonSendAddress).setEnabled(true);
	}
}
