/*
 * Refreshes the activity's mode, then passes true to the slide switch's setMailMode.
 */
package com.prisania.rakuraku.mail;

class SaveAndShowRunnable implements Runnable{
	final MailEditMainActivity activity;
	SaveAndShowRunnable(final MailEditMainActivity activity){
		this.activity = activity;
	}
	@Override
	public void run(){
		activity.refreshMode();
		activity.slideSwitch.setMailMode(true);
	}	
}
