/*
 * Click handler that addEditView sets on the delete button. It unlocks the phone field, empties
 * it, drops its contact tag and hides the delete container. It acts the same as
 * ContactClearListener, which setContact installs instead.
 */
package com.prisania.rakuraku.mail;

import android.view.View;

import com.prisania.rakuraku.CustomClickListener;

class PhoneNumberClearListener implements CustomClickListener {
	final PhoneNumberEditFragment fragment;

	PhoneNumberClearListener(PhoneNumberEditFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onCustomClick(View v) {
		fragment.phoneNumberEdit.setFocusable(true);
		fragment.phoneNumberEdit.setFocusableInTouchMode(true);
		fragment.phoneNumberEdit.setClickable(true);
		
		fragment.phoneNumberEdit.setText("");
		fragment.phoneNumberEdit.setTag(null);
		fragment.deleteContainer.setVisibility(View.GONE);
	}
}
