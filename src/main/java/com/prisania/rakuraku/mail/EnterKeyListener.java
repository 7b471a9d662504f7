/*
 * On an Enter key press, hides the soft keyboard and asks the MailToEditText to re-check its text
 * state.
 */
package com.prisania.rakuraku.mail;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class EnterKeyListener implements View.OnKeyListener {
	final MailToEditText editText;

	EnterKeyListener(MailToEditText editText) {
		super();
		this.editText = editText;
	}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the down event acts, so one press runs the check once rather than on both down and
		// up.
		if(event.getAction() != KeyEvent.ACTION_DOWN) {
			return false;
		}
		if(keyCode == KeyEvent.KEYCODE_ENTER) {
			InputMethodManager imm = (InputMethodManager)editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			editText.checkTextState();
		}
		// Returning false leaves every key event to the view's normal handling as well.
		return false;
	}
}
