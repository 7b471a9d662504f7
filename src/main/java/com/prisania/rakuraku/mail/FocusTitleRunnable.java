/*
 * Posted to focus the title field: records etTitle as the activity's editTextId, focuses it, then
 * shows MailTemplateListDialog for that field with 0 as the last argument.
 */
package com.prisania.rakuraku.mail;

import com.prisania.rakuraku.R;
import com.prisania.rakuraku.template.MailTemplateListDialog;

class FocusTitleRunnable implements Runnable{
	final MailEditMainActivity activity;
	FocusTitleRunnable(final MailEditMainActivity activity){
		this.activity = activity;
	}
	@Override
	public void run() {
			activity.editTextId = R.id.etTitle;
			activity.findViewById(R.id.etTitle).requestFocus();
			MailTemplateListDialog.show(activity.getSupportFragmentManager(), activity.editTextId,0);
		}
	
}
