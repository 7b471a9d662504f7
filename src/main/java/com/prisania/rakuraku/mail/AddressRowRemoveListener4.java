package com.prisania.rakuraku.mail;

import android.view.View;
import android.view.ViewGroup;

import com.prisania.rakuraku.CustomClickListener;
import com.prisania.rakuraku.R;

/**
 * Removes the clicked row from both lists, plus the address at that index when one exists, then
 * takes the row view out of vgAddress.
 */
class AddressRowRemoveListener4 implements CustomClickListener{
	final AddressEditFragment fragment;
	AddressRowRemoveListener4(final AddressEditFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void onCustomClick(View v) {
		int removeIndex = -1;
		for(int i=0;i<fragment.deleteButtons.size();i++){
			if(v.equals(fragment.deleteButtons.get(i))){
				removeIndex = i;
			}
		}
		if(removeIndex >= 0){
			fragment.deleteButtons.remove(removeIndex);
			fragment.editTexts.remove(removeIndex);
			if(fragment.addresses.size()>removeIndex){
				fragment.addresses.remove(removeIndex);
			}
		}
		// The button sits in a container inside the row, so the row is two parents up.
		ViewGroup vg = (ViewGroup)v.getParent().getParent();
		vg.removeAllViews();
		(((ViewGroup)fragment.getView().findViewById(R.id.vgAddress))).removeView(vg);
	}
	
}
