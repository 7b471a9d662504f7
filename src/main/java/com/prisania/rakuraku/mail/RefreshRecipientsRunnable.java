/*
 * Fills the last address row of the activity's emailFragment with the newest Contact, through
 * fillLastField.
 */
package com.prisania.rakuraku.mail;

class RefreshRecipientsRunnable implements Runnable{
	final MailEditMainActivity activity;
	RefreshRecipientsRunnable(final MailEditMainActivity activity){
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.emailFragment.fillLastField();
	}

}
