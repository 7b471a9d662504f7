/*
 * Click handler that undoes a contact pick in the fragment's phone field, making it editable and
 * empty again and hiding the delete container.
 */
package com.prisania.rakuraku.mail;

import android.view.View;

import com.prisania.rakuraku.CustomClickListener;

class ContactClearListener implements CustomClickListener {
	final PhoneNumberEditFragment fragment;

	ContactClearListener(PhoneNumberEditFragment fragment) {
		super();
		this.fragment = fragment;
	}
	//電話帳の入力設定を取り消して、自由入力に復元する
	@Override
	public void onCustomClick(View v) {
		fragment.phoneNumberEdit.setFocusable(true);
		fragment.phoneNumberEdit.setFocusableInTouchMode(true);
		fragment.phoneNumberEdit.setClickable(true);
		
		fragment.phoneNumberEdit.setText("");
		// With the tag cleared, readFromView treats the field as free entry and takes the typed
		// text as the number.
		fragment.phoneNumberEdit.setTag(null);
		fragment.deleteContainer.setVisibility(View.GONE);
	}
}
