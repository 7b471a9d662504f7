/*
 * Passes the activity's phoneNumber to its smsFragment as the contact.
 */
package com.prisania.rakuraku.mail;

class ShowRecipientsRunnable implements Runnable{
	final MailEditMainActivity activity;
	ShowRecipientsRunnable(final MailEditMainActivity activity){
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.smsFragment.setContact(activity.phoneNumber);
	}

}
