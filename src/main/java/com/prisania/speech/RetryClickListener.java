/*
 * Makes the retry button start speech input again through the activity callback that
 * ListDialogFragment stored, and does nothing when no callback is set.
 */
package com.prisania.speech;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
	final ListDialogFragment dialog;

	RetryClickListener(ListDialogFragment dialog) {
		this.dialog = dialog;
	}
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		if (this.dialog.listener != null) {
			this.dialog.listener.startSpeechInput();
		}
	}
}
