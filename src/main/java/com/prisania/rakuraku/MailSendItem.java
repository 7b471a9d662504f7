/*
 * One MapMailSendActivity list row: position, name, selection flag, owning activity.
 */
package com.prisania.rakuraku;

class MailSendItem {
	int position;
	String name;
	boolean selected;

	// コンストラクタ
	MailSendItem(MapMailSendActivity activity) {
		this.activity = activity;
	}

	final MapMailSendActivity activity;
}
