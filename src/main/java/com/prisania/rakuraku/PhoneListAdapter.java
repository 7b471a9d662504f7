/*
 * Draws each phone entry as a row with its number and a type label. When a row's button is
 * clicked, the number is saved through the host AddressDetailActivity and the dialog is closed.
 * Each item is a String array: [0] the number, [1] the type code as text.
 */
package com.prisania.rakuraku;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

class PhoneListAdapter extends ArrayAdapter implements CustomClickListener {
	private LayoutInflater mInflater;
	final PhoneListDialogFragment dialogFragment;
	
	public PhoneListAdapter(PhoneListDialogFragment dialogFragment,
			Context context,
			int textViewResourceId, ArrayList objects) {
		super(context, textViewResourceId, objects);
		this.dialogFragment = dialogFragment;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String values[] = (String[]) this.getItem(position);
		// A recycled row is reused; a new row is inflated only when none is given.
		if (null == convertView) {
			convertView = mInflater.inflate(
					R.layout.dialog_tanshuku_phone_reg_row, null);
		}

		TextView tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
		TextView tvPhoneType = (TextView) convertView
				.findViewById(R.id.tvPhoneType);
		
		CustomImageButton cButton = (CustomImageButton) convertView.findViewById(R.id.cButton);

		tvPhone.setText(values[0]);
		// The button's tag carries the number, so onCustomClick can read it back from the clicked
		// view.
		cButton.setTag(values[0]);
		cButton.setOnCustomClickListener(this);
		
		int type;
		// A missing, null or non-numeric type code falls back to 0, because every exception is
		// caught, including a too-short array.
		try {
			type = Integer.valueOf(values[1]);
		} catch (Exception e) {
			type = 0;
		}
		// typeResolver must already exist in the fragment when rows are drawn.
		tvPhoneType.setText(this.dialogFragment.typeResolver.resolveType(true, type));

		return convertView;
	}

	@Override
	public void onCustomClick(View v) {
		String number = (String)v.getTag();
		// The host activity must be an AddressDetailActivity, or the cast throws.
		AddressDetailActivity activity = (AddressDetailActivity) dialogFragment.getActivity();
		activity.saveAddress(number);
		dialogFragment.closeDialog();
	}
}
