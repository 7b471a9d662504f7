/*
 * Removes the given row from the fragment's vgAddress. It is posted so the removal runs after the
 * current view callback returns.
 */
package com.prisania.rakuraku.mail;

import android.view.ViewGroup;

import com.prisania.rakuraku.R;

class RemoveAddressRowRunnable implements Runnable{
	final AddressEditFragment fragment;
	private final ViewGroup target;
	RemoveAddressRowRunnable(final AddressEditFragment fragment, ViewGroup target){
		this.fragment = fragment;
		this.target = target;
	}
	@Override
	public void run() {
		((ViewGroup)fragment.getView().findViewById(R.id.vgAddress)).removeView(target);
	}
}
