/*
 * Callback for a MailToEditText when editing of it starts or finishes.
 */
package com.prisania.rakuraku.mail;

public interface MailToEditListener {
	//編集開始が選択されたとき
	void onEditStarted(MailToEditText editText); 
	//編集終了が選択されたとき
	void onEditFinished(MailToEditText editText); 
}
