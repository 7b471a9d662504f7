/*
 * Callbacks for starting speech input and opening a template screen.
 */
package com.prisania.rakuraku.mail;

/**
 * メール編集画面へのCallbackリスナ
 */
public interface MailEditCallback {
	void startSpeechInput();
	void openTemplate(final int mType, final int editTextId);
}
