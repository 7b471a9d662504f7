package com.prisania.rakuraku.mail;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Reports a filled field to its MailToEditText, so typing into the last row appends a new empty
 * row. An emptied field is reported by focus loss and Enter instead.
 */
class MailToTextWatcher implements TextWatcher {
	final MailToEditText editText;

	MailToTextWatcher(MailToEditText editText) {
		this.editText = editText;
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > 0) {
			editText.onTextFilled();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
