/*
 * Refreshes the activity's mode, then passes false to the slide switch's setMailMode.
 */
package com.prisania.rakuraku.mail;

class SaveAndHideRunnable implements Runnable{
	final MailEditMainActivity activity;
	SaveAndHideRunnable(final MailEditMainActivity activity){
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.refreshMode();
		activity.slideSwitch.setMailMode(false);
	}	
}
