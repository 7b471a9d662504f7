/*
 * Holds one option row's label, type and selected flag.
 */
package com.prisania.rakuraku;

class PhotoMailItem {
	final PhotoMailSendActivity activity;

	PhotoMailItem(PhotoMailSendActivity activity) {
		this.activity = activity;
	}
	
	boolean selected;
	int type;
	String label;
}
