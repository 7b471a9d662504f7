/*
 * Negative-button listener for the template list dialog; it does nothing, so the press just closes
 * the dialog.
 */
package com.prisania.rakuraku.template;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener{

		final MailTemplateListDialog fragment;

		CancelClickListener(MailTemplateListDialog fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// 何もしない
		}
}
