/*
 * Positive-button listener for the template list dialog that passes the dialog's stored type and
 * target field id on to the host activity's openTemplate.
 */
package com.prisania.rakuraku.template;

import android.content.DialogInterface;

class EditTemplatesClickListener implements DialogInterface.OnClickListener{
	
	final MailTemplateListDialog fragment;
	
	EditTemplatesClickListener(MailTemplateListDialog fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The listener is set in onAttach; while it is null the press does nothing beyond closing
		// the dialog.
		if (fragment.listener != null) {
			fragment.listener.openTemplate(fragment.getArguments().getInt("mType"),fragment.getArguments().getInt("mEditText_Id"));// ボタン押下時の処理はActivityに移譲する
		}
	}
}
