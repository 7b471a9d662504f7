/*
 * Shows contacts as address_row rows for MailAddressActivity; a press on a row's custom button
 * returns that contact to the caller. getView sets the photo thumbnail, the name and the first
 * phone number, and tags the button with the row position as a decimal string. onCustomClick
 * parses the tag back. It puts the contact's id, name, photo, sort key and both address lists into
 * a result Intent, then finishes the activity with RESULT_OK.
 */
package com.prisania.rakuraku;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

// ============================================================
// カスタムリストCOMMON

class MailAddressAdapter extends ArrayAdapter implements
		CustomClickListener {
	private LayoutInflater inflater;
	final MailAddressActivity activity;

	// コンストラクタ
	public MailAddressAdapter(MailAddressActivity activity, Context context,
			int textViewResourceId, ArrayList objects) {
		super(context, textViewResourceId, objects);

		this.activity = activity;

		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// 個々の行(getCount()で指定された行）に表示するlayoutを定義＆データをセット
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ContactInfo item = (ContactInfo) getItem(position);
		// Recycled rows are reused as they are, so all child views are set again below.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.address_row, null);

		final CashImageView imageView = (CashImageView) convertView
				.findViewById(R.id.imageView1);
		TextView tvName = (TextView) convertView
				.findViewById(R.id.textViewName);
		TextView tvAddress = (TextView) convertView
				.findViewById(R.id.textViewAddress);

		imageView.setUrl(item.photoThumbUri);
		tvName.setText(item.displayName);
		// Element 0 of the first String[] entry is shown; an empty list sets null text.
		tvAddress.setText(item.phoneNumberList.size() > 0 ? ((String[]) item.phoneNumberList
				.get(0))[0] : null);

		CustomListButton cButton = (CustomListButton) convertView
				.findViewById(R.id.cButton);
		cButton.setOnCustomClickListener(this);
		// The parent must be a ListView or the cast throws ClassCastException.
		cButton.setListView((ListView) parent);
		// Decimal position string, parsed back by Integer.valueOf in onCustomClick.
		cButton.setTag(String.valueOf(position));
		cButton.setContentDescription(item.displayName);

		return (convertView);
	}

	// カスタムリストボタン押下（決定ボタン押下）
	public void onCustomClick(View src) {
		Intent out = new Intent();
		int position = Integer.valueOf((String) src.getTag());
		ContactInfo contactInfo = (ContactInfo) getItem(position);

		out.putExtra(ContactsContract.Data._ID, contactInfo.contactId);
		out.putExtra("display_name", contactInfo.displayName);
		out.putExtra("photo_thumb_uri", contactInfo.photoThumbUri);
		out.putExtra("sort_key", contactInfo.sortKey);
		out.putExtra("mail_address_list", contactInfo.mailAddressList);
		out.putExtra("phone_number_list", contactInfo.phoneNumberList);
		activity.setResult(Activity.RESULT_OK, out);
		activity.finish();
	}
}
