/*
 * Shows one contact's name, phonetic name and photo, plus a list of its phone numbers followed by
 * its email addresses, read from the contacts Data tables for the id passed in the launching
 * extras. loadDetails fills the contact object and the items list behind the adapter. It runs from
 * onCreate and again each time the editor returns OK with an operation other than "2". When a
 * "tanshuku" extra is present, the title shows that value, a footer with extra buttons is added
 * and the result sent back carries the contact. Back press and the back button both go through
 * finishWithResult.
 */
package com.prisania.rakuraku;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class AddressDetailActivity extends FragmentActivity implements AbsListView.OnScrollListener, CustomClickListener{
	private ListView listView;
	private ViewGroup phoneRegRow;

	String addressSource;
	/**
	 * Value of the "tanshuku" extra; null when absent, and several branches depend on whether it
	 * is null.
	 */
	private String shortMode;
	private CashImageView photoView;
	private TextView nameView;
	private TextView kanaView;
	private TextView titleView;
	ContactInfo contact;
	private ArrayList items;
	private AddressItemAdapter adapter;
	private String searchText = "";

	/**
	 * The launching intent's bundle, kept so onCustomClick can add the current details to it and
	 * hand the whole bundle to the editor.
	 */
	private Bundle extras;
	/**
	 * Stays null until the editor returns RESULT_OK; once set, finishWithResult sends a result
	 * instead of running the default back handling.
	 */
	private String operation = null;
	private AppSettings settings;

	AddressTypeResolver helper;

	/**
	 * Static, so every instance shares one value; only onScrollStateChanged writes it.
	 */
	private static int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

	private Object lock = new Object();

	/**
	 * shortMode must hold a decimal number, else parsing throws. Values 1, 2 and 3 store the
	 * address in the matching settings field, and any other number saves the settings unchanged.
	 * The activity finishes either way.
	 */
	public void saveAddress( String address ){
        switch ( Integer.valueOf(shortMode).intValue() ){
        case 1: {
        	settings.tanshuku1Call = address;
        	break;
        }
        case 2: {
        	settings.tanshuku2Call = address;
        	break;
        }
        case 3: {
        	settings.tanshuku3Call = address;
        	break;
        }
        }
        
        settings.saveSettings(this);
    	this.finish();

        
	}


	/**
	 * Without shortMode an empty OK result is sent; with it, the contact's id, display name and
	 * photo reference go back to the caller. If the editor never returned an operation, the
	 * default back handling runs and no result is set here.
	 */
	void finishWithResult() {
		if ( operation != null ){
			if ( shortMode == null ){
				Intent result = new Intent(); 
				setResult(RESULT_OK, result);
				finish();
			} else {
				Intent result = new Intent(); 
				result.putExtra("_id", contact.contactId);
				result.putExtra("display_name", contact.displayName);
				result.putExtra("photo_thumb_uri", contact.photoThumbUri);
				setResult(RESULT_OK, result);
				finish();
			}
			
		}
		else{
			super.onBackPressed();
		}
	}

	/**
	 * Three queries run in order: the structured-name row, then email rows, then phone rows, each
	 * keeping only rows whose version equals that cursor's highest. The address lists are emptied
	 * first so a reload after an edit does not duplicate entries. Afterwards items is rebuilt from
	 * them and the adapter is notified.
	 */
	void loadDetails() {
		String[] columns;
		
		ContentResolver resolver = this.getContentResolver();

		if (Build.VERSION.SDK_INT < 11) {
			columns = new String[] { Data.RAW_CONTACT_ID, Data._ID,
						StructuredName.FAMILY_NAME, StructuredName.GIVEN_NAME,
						StructuredName.PHONETIC_FAMILY_NAME, StructuredName.PHONETIC_GIVEN_NAME,
						StructuredName.DISPLAY_NAME, Photo.PHOTO_ID };
		} else {
			columns = new String[] { Data.RAW_CONTACT_ID, Data._ID,
						StructuredName.FAMILY_NAME, StructuredName.GIVEN_NAME,
						StructuredName.PHONETIC_FAMILY_NAME, StructuredName.PHONETIC_GIVEN_NAME,
						StructuredName.DISPLAY_NAME, Photo.PHOTO_ID,
						Photo.PHOTO_URI };
		}

		Cursor cursor = resolver.query(
									Data.CONTENT_URI,
									null,
									Data.CONTACT_ID + " =? and " + Data.MIMETYPE + "='" + StructuredName.CONTENT_ITEM_TYPE + "'",
									new String[] { contact.contactId }, null);
		
		contact.mailAddressList.clear();
		contact.phoneNumberList.clear();
		
		// getMaxVersion walks the whole cursor, so the moveToFirst below is needed to start
		// reading from the first row again.
		int targetVersion = getMaxVersion( cursor );
		int versionField = cursor.getColumnIndex("version");

		if (cursor.moveToFirst()) {
			do {
				int version = cursor.getInt(versionField);
				// If several name rows share the highest version, the last one read wins.
				if ( version == targetVersion){
					contact.rawContactId = cursor.getString(cursor.getColumnIndex(Data.RAW_CONTACT_ID));
					contact.familyName = cursor.getString(cursor.getColumnIndex(StructuredName.FAMILY_NAME));
					contact.givenName = cursor.getString(cursor.getColumnIndex(StructuredName.GIVEN_NAME));
					contact.phoneticFamilyName = cursor.getString(cursor.getColumnIndex(StructuredName.PHONETIC_FAMILY_NAME));
					contact.phoneticGivenName = cursor.getString(cursor.getColumnIndex(StructuredName.PHONETIC_GIVEN_NAME));
					contact.displayName = cursor.getString(cursor.getColumnIndex(StructuredName.DISPLAY_NAME));
					if (Build.VERSION.SDK_INT < 11) {
						int photoID=cursor.getInt(cursor.getColumnIndex(Photo.PHOTO_ID));
						if(photoID!=0){
		            		contact.photoThumbUri=contact.contactId;
		            	}
					} else {
						contact.photoThumbUri = cursor.getString(cursor.getColumnIndex(Photo.PHOTO_URI));
					}
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		nameView.setText(contact.displayName);
		// Example: phonetic family "Yamada" and given "Taro" give "Yamada Taro"; with only the
		// given name the text starts with a space, " Taro".
		String kana = "";
		if(contact.phoneticFamilyName != null){
			kana += contact.phoneticFamilyName;
		}
		if (contact.phoneticGivenName != null) {
			kana += " " + contact.phoneticGivenName;
		}
		kanaView.setText(kana);

		cursor = resolver.query(
								CommonDataKinds.Email.CONTENT_URI,
								null, 
								Data.CONTACT_ID + " = ?",
								new String[] { contact.contactId }, null
		);
		
		targetVersion = getMaxVersion( cursor );
		
		versionField = cursor.getColumnIndex("version");
		
		if (cursor.moveToFirst()) {
			do {
				int version = cursor.getInt(versionField);
				String type = "5";
				if(version == targetVersion){
					// data2 is the email type column; when it is null, trim throws and the catch
					// stores "99".
					try {
						if("data2" != null && !"null".equals("data2"))
						{
							type = cursor.getString(cursor.getColumnIndex("data2")).trim();
						}
					}
					catch (Exception e) {
						type = "99";
					}
					// Each entry is {trimmed address, type string, row _ID}; the phone list below
					// uses the same three-slot layout.
					contact.mailAddressList.add(new String[] {
							cursor.getString(
									cursor.getColumnIndex(CommonDataKinds.Email.DATA)).trim(),
							type,
							cursor.getString(cursor.getColumnIndex(CommonDataKinds.Email._ID))});
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		// Any failure here is swallowed. phoneNumberList keeps whatever rows were added before it,
		// and the mail part above still shows.
		try{
			cursor = resolver.query(
					CommonDataKinds.Phone.CONTENT_URI,
					null, 
					Data.CONTACT_ID + " = ?",
					new String[] { contact.contactId }, null
			);
	
			targetVersion = getMaxVersion( cursor );
			
			versionField = cursor.getColumnIndex("version");
			if (cursor.moveToFirst()) {
				do {
					int version = cursor.getInt(versionField);
					if ( version == targetVersion ){
						contact.phoneNumberList.add(new String[] { 
									cursor.getString(cursor.getColumnIndex(Phone.NUMBER)),
									cursor.getString(cursor.getColumnIndex(Phone.TYPE)),
									cursor.getString(cursor.getColumnIndex(Phone._ID)) });
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch(Exception e){
		}

		// Emptied before rebuilding so rows from a previous load are not kept.
		adapter.clear();
		items.clear();
		
		// Phones are added before mail, so they always appear first in the list.
		for ( int i=0; i < contact.phoneNumberList.size(); i++ ){
			AddressItem item = new AddressItem(this);
			item.isPhone = true;
			String[] wrk = (String[]) contact.phoneNumberList.get(i);
			item.address = wrk[0];
			try{
				// A null or non-numeric type becomes 0; the "99" fallback from the email loop
				// parses to 99.
				item.addressType = Integer.valueOf(wrk[1]).intValue();
			}
			catch (Exception e){
				item.addressType = 0;
			}
			
			items.add(item);
		}
		for ( int i=0; i < contact.mailAddressList.size(); i++ ){
			AddressItem item = new AddressItem(this);
			item.isPhone = false;
			String[] wrk = (String[]) contact.mailAddressList.get(i);
			item.address = wrk[0];
			try{
				item.addressType = Integer.valueOf(wrk[1]).intValue();
			}
			catch (Exception e){
				item.addressType = 0;
			}
			
			items.add(item);
		}
		// The row is shown only when shortMode is set and at least one number exists. With no
		// numbers, its visibility is left as the layout or a previous load set it.
		if ( contact.phoneNumberList.size() > 0 ){
			if ( shortMode != null ){
				phoneRegRow.setVisibility(View.VISIBLE);
			}
			else {
				phoneRegRow.setVisibility(View.INVISIBLE);
			}
		}
		
		// Reapplied because the name query may have replaced the photo reference passed in.
		photoView.setUrl(contact.photoThumbUri);
		
		adapter.notifyDataSetChanged();
	}

	// highest value of the "version" column over all rows of the cursor
	int getMaxVersion(Cursor cursor) {
		// Returns 0 for an empty cursor or one without a version column. Example: versions 3, 5, 5
		// give 5. The cursor is left past its last row.
		int targetVersion = 0;
		
		if (cursor.moveToFirst()) {
			int versionField = cursor.getColumnIndex("version");
				if (versionField >= 0){
					do {
						int w = cursor.getInt(versionField);
						if (targetVersion < w) {
							targetVersion = w;
						}
					} while (cursor.moveToNext());
				}
		}
		
		
		return targetVersion;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// The request code is not checked, so any OK result from a child sets operation, and
			// its extras must be present. "2" closes this screen without setting a result; any
			// other value reloads the details.
			operation = data.getExtras().getString("operation");
			if ( operation != null ){
				if ( operation.equals("2")){
					finish();
				} else {
					loadDetails();
				}
			}
		}

	}
	@Override
	public void onBackPressed() {
		finishWithResult();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_detail);
		// Requires the application object to be AppContext; saveAddress writes to and saves this
		// settings object.
		settings = ((AppContext)getApplicationContext()).settings;
		helper = new AddressTypeResolver(this);

		CustomImageButton button = (CustomImageButton) findViewById(R.id.imageButtonBack);
		button.setOnCustomClickListener(this);
		button = (CustomImageButton) findViewById(R.id.imageButtonNext);
		button.setOnCustomClickListener(this);
		
		titleView = (TextView) findViewById(R.id.textViewTitle);

		// The launching intent must carry extras with at least "_id", which every query in
		// loadDetails filters on.
		extras = getIntent().getExtras();

		contact = new ContactInfo();

		contact.contactId = extras.getString("_id");
		contact.displayName = extras.getString("display_name");
		contact.photoThumbUri = extras.getString("photo_thumb_uri");
		contact.sortKey = extras.getString("sort_key");
		contact.mailAddressList = new ArrayList();
		contact.phoneNumberList = new ArrayList();

		shortMode = extras.getString("tanshuku");
		addressSource = extras.getString("getAddress");

		kanaView = (TextView) findViewById(R.id.textViewNameKana);
		nameView = (TextView) findViewById(R.id.textViewName);
		photoView = (CashImageView) findViewById(R.id.cImageView);
		// The passed-in photo shows at once; loadDetails may replace it.
		photoView.setUrl(contact.photoThumbUri);

		items = new ArrayList();
		adapter = new AddressItemAdapter(this, getApplicationContext(),R.layout.phone_email_row,items);
		listView = (ListView)findViewById(R.id.listView1);
		
		ViewGroup footer = (ViewGroup) getLayoutInflater().inflate(R.layout.address_footer,null);
		CustomImageButton otherUse = (CustomImageButton) footer.findViewById(R.id.customImageButton);
		CustomImageButton telReg = (CustomImageButton) footer.findViewById(R.id.cButtonTelReg);
		phoneRegRow = (ViewGroup) footer.findViewById(R.id.vgPhoneReg);
		
		otherUse.setOnCustomClickListener(this);
		telReg.setOnCustomClickListener(this);
		
		// The footer is added only when shortMode is set, and before setAdapter, as older ListView
		// versions require footers to be added first; it is passed as not selectable.
		if ( shortMode != null ){
			titleView.setText("短縮 " + shortMode);
			listView.addFooterView(footer,null,false);
		}
		
		listView.setAdapter(adapter);
		
		// Loads synchronously on the UI thread, so the lists are filled before the activity is
		// first shown.
		loadDetails();

	}
	@Override
	public void onCustomClick(View v) {
		switch (v.getId()){
		case R.id.imageButtonBack: {
			finishWithResult();
			break;
		}
		case R.id.imageButtonNext: {
			Intent intent = new Intent(this, AddressEditActivity.class);
			// These keys are written into the launching bundle itself, so the editor also receives
			// every original extra such as "_id" and "tanshuku". The address lists travel as
			// Serializable ArrayLists.
			extras.putString("raw_contact_id",contact.rawContactId);
			extras.putString("photo_thumb_uri",contact.photoThumbUri);
			extras.putString("family_name",contact.familyName);
			extras.putString("given_name",contact.givenName);
			extras.putString("phonetic_family_name",contact.phoneticFamilyName);
			extras.putString("phonetic_given_name",contact.phoneticGivenName);
			extras.putString("display_name",contact.displayName);
			extras.putSerializable("mail_address_list",contact.mailAddressList);
			extras.putSerializable("phone_number_list",contact.phoneNumberList);

			
			intent.putExtras(extras);
			startActivityForResult(intent, 0);
			break;
		}
		case R.id.cButtonTelReg: {
			// The dialog is placed in the vgDialogRoot container and receives the contact's
			// current phone list.
			PhoneListDialogFragment.showPhoneList(this,((ViewGroup)findViewById(R.id.vgDialogRoot)).getId() ,contact.phoneNumberList);
			break;
		}
		case R.id.customImageButton: {
    		Intent result = new Intent(); 
    		// shortMode is non-null here because this button lives in the footer, which onCreate
    		// adds only when shortMode is set. Empty strings go back together with the tanshuku
    		// number as an Integer.
    		result.putExtra("tanshuku", Integer.valueOf(shortMode) );
    		result.putExtra("_id","");
    		result.putExtra("display_name","");
    		result.putExtra("photo_thumb_uri","");
    		setResult(RESULT_OK, result);
    		finish();
    		break;
		}
		
		}
	
		
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}
	
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}

	
	
}
