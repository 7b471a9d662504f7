package com.prisania.rakuraku;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.prisania.rakuraku.mail.MailEditMainActivity;

import java.util.ArrayList;

/**
 * Row adapter for one contact's phone numbers and mail addresses, with call/mail/SMS buttons that
 * all route to onCustomClick.
 */
class AddressItemAdapter extends ArrayAdapter implements CustomClickListener {
	private LayoutInflater inflater;
	
	final AddressDetailActivity activity;

	@SuppressWarnings("rawtypes")
	public AddressItemAdapter(final AddressDetailActivity activity, final Context context, final int textViewResourceId, final ArrayList objects) {
		super(context, textViewResourceId, objects);
		this.activity = activity;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		final AddressItem item = (AddressItem) getItem(position);
		View view = convertView;
		// Recycled rows keep the old visibility and tags, so every branch below sets all of them
		// again.
		if (view == null) {
			view = (ViewGroup) inflater.inflate(R.layout.phone_email_row, null);
		}

		ViewGroup vg = (ViewGroup) view.findViewById(R.id.vgPhoneLayout);
		TextView addressView = (TextView) view.findViewById(R.id.textViewAddress);
		TextView typeView = (TextView) view.findViewById(R.id.textViewAddressType);

		addressView.setText(item.address);
		typeView.setText(activity.helper.resolveType(item.isPhone, item.addressType));
		CustomImageButton btn = (CustomImageButton)view.findViewById(R.id.cButton);
		CustomImageButton btnMail = (CustomImageButton)view.findViewById(R.id.cButtonMail);
		CustomImageButton btnPhone = (CustomImageButton)view.findViewById(R.id.cButtonPhone);

		ViewGroup mailView = (ViewGroup)view.findViewById(R.id.vgMail);

		int isSmsType = 0;
		btnMail.setOnCustomClickListener(this);
		btn.setOnCustomClickListener(this);
		btnPhone.setOnCustomClickListener(this);

		String description="";
		if(item.isPhone){
			description = "電話をかける " + item.address;
		}else{
			description = "メール " + item.address;
		}

		if(item.isPhone){
			vg.setVisibility(View.VISIBLE);
			btn.setVisibility(View.GONE);
			// The position is stored as a String tag; onCustomClick parses it back with
			// Integer.valueOf to find the item.
			btn.setTag(String.valueOf(position));
			btnMail.setTag(String.valueOf(position));
			btnPhone.setTag(String.valueOf(position));
		}else{
			vg.setVisibility(View.GONE);
			btn.setVisibility(View.VISIBLE);
			btn.setContentDescription(description);
			btn.setTag(String.valueOf(position));
			btnMail.setTag(String.valueOf(position));
			btnPhone.setTag(String.valueOf(position));

		}
		// The length check over 10 keeps substring(0, 3) in range. Example: "09012345678" (11
		// chars) gets the SMS button; a 10-char number never does.
		if(item.isPhone&&item.address.length()>10){
			if(item.address.substring(0, 3).equals("090")){
				isSmsType = 1;
			}else if(item.address.substring(0, 3).equals("080")){
				isSmsType = 1;
			}else if(item.address.substring(0, 3).equals("070")){
				isSmsType = 1;
			}else if(item.address.substring(0, 3).equals("050")){
				isSmsType = 1;
			}
		}
		if(item.isPhone&&isSmsType!=0){
			btnMail.setVisibility(View.VISIBLE);
			mailView.setVisibility(View.VISIBLE);
		}else{
			btnMail.setVisibility(View.GONE);
			mailView.setVisibility(View.GONE);
		}

		return view;
	}
	@Override
	public void onCustomClick(View v) {
		AddressItem item=(AddressItem)getItem(Integer.valueOf((String)v.getTag()));
		// Source "2" returns the tapped address to the caller and finishes, whichever button was
		// pressed.
		if((activity.addressSource!=null)&&activity.addressSource.equals("2")){
	    	final Intent intent = new Intent();
			intent.putExtra("resultAddress", item.address);
			intent.putExtra("resultAddressType", item.isPhone);
			intent.putExtra("resultName", activity.contact.displayName);
			activity.setResult(Activity.RESULT_OK,intent);
			activity.finish();									
		}else if((v.getId())==R.id.cButtonMail){
			final Intent intentEdit = new Intent(activity, MailEditMainActivity.class);
			intentEdit.putExtra("root", 3);
			intentEdit.putExtra("mailAddress",item.address );
			intentEdit.putExtra("name", activity.contact.displayName);
			intentEdit.putExtra("isSMS",1);
			activity.startActivity(intentEdit);
		}else if((v.getId())==R.id.cButtonPhone){
			// ACTION_CALL dials immediately without a confirmation screen, and it needs the
			// CALL_PHONE permission.
			Intent intentPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + item.address));
			activity.startActivity(intentPhone);
		}else{
			final Intent intentEdit = new Intent(activity, MailEditMainActivity.class);
			intentEdit.putExtra("root", 3);
			intentEdit.putExtra("mailAddress",item.address	 );
			intentEdit.putExtra("name", activity.contact.displayName);
			intentEdit.putExtra("isSMS", 0);
			activity.startActivity(intentEdit);
		}


	}
}
