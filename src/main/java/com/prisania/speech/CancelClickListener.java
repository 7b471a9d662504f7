/*
 * Click handler for the dialog's cancel button. Its onClick does nothing, leaving the AlertDialog
 * to close itself.
 */
package com.prisania.speech;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final ListDialogFragment dialog;

	CancelClickListener(ListDialogFragment dialog) {
		this.dialog = dialog;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
