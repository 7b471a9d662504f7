/*
 * Posted to focus the detail field: records etDetail as the activity's editTextId, focuses it,
 * then shows MailTemplateListDialog for that field with 1 as the last argument.
 */
package com.prisania.rakuraku.mail;

import com.prisania.rakuraku.R;
import com.prisania.rakuraku.template.MailTemplateListDialog;

class FocusDetailRunnable implements Runnable{
	final MailEditMainActivity activity;
	FocusDetailRunnable(final MailEditMainActivity activity){
		this.activity = activity;
	}
	@Override
	public void run() {
			activity.editTextId = R.id.etDetail;
			activity.findViewById(R.id.etDetail).requestFocus();
			MailTemplateListDialog.show(activity.getSupportFragmentManager(), activity.editTextId,1);
		}
	
}
