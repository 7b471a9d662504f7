/*
 * Shows a list of contacts beside a column of thirteen index rows, each holding one button.
 * loadContacts reads the whole Contacts table, ordered by sort_key, into the contacts list, and a
 * new AddressLoadTask is started on every onResume. Tapping an index button jumps the list to the
 * position kept in that button's tag. onScroll highlights the index row of the section at the top
 * of the list. A result arriving with request code 251 is copied onto this activity's own result
 * before it finishes.
 */
package com.prisania.rakuraku;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;

public class AddressActivity extends Activity implements  AbsListView.OnScrollListener, CustomClickListener {
	ListView listView;
	String addressSource;
	
	/**
	 * Holds ContactInfo objects; loadContacts replaces it with a new list on every call rather
	 * than clearing it.
	 */
	ArrayList contacts;
	/**
	 * Backing list for the adapter built in onCreate; it starts empty.
	 */
	ArrayList items;
	
	AddressListAdapter adapter;

	
	String searchText = "";
	String abbreviation;
	/**
	 * Static, so every instance of this activity shares one value; onCreate resets it to idle and
	 * onScrollStateChanged overwrites it.
	 */
	static int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
	/**
	 * onActivityResult relays only results delivered with this request code.
	 */
	int requestCode = 251;

	Object lock = new Object();
	
	ViewGroup[] rowViews;
	CustomImageButton[] buttonViews;
	/**
	 * rowIds and buttonIds are parallel: entry i in each names the row and the button of the same
	 * index section. onCreate and onScroll rely on both arrays having the same length and order.
	 */
	int[] rowIds = {R.id.vgButton_A ,R.id.vgButton_KA ,R.id.vgButton_SA ,R.id.vgButton_TA,
			R.id.vgButton_NA ,R.id.vgButton_HA ,R.id.vgButton_MA ,R.id.vgButton_YA, 
			R.id.vgButton_RA ,R.id.vgButton_WA ,R.id.vgButton_sharp ,R.id.vgButton_a ,R.id.vgButton_z};
	int[] buttonIds = { R.id.imageButton_A ,R.id.imageButton_KA ,R.id.imageButton_SA ,R.id.imageButton_TA,
			R.id.imageButton_NA ,R.id.imageButton_HA ,R.id.imageButton_MA ,R.id.imageButton_YA, 
			R.id.imageButton_RA ,R.id.imageButton_WA ,R.id.imageButton_sharp ,R.id.imageButton_a ,R.id.imageButton_z};
	
	/**
	 * Builds one ContactInfo per row with id, display name, photo reference and sort key; the mail
	 * and phone lists start empty here. The cursor is closed after the last row.
	 */
	void loadContacts(){
		contacts = new ArrayList();
		ContentResolver resolver = this.getContentResolver(); 
		
		
		Cursor cursor;
		if ( android.os.Build.VERSION.SDK_INT < 11 ){
    		cursor = resolver.query(Contacts.CONTENT_URI,null,
            				null,null,"sort_key");
		}
	
    	else
		{
    		cursor = resolver.query(Contacts.CONTENT_URI,null,
    				null,null,"sort_key");
		}

		// Column indexes are looked up once, before the loop, and reused for every row.
		int idField = cursor.getColumnIndex(Contacts._ID);
		int photoIdField = cursor.getColumnIndex(Contacts.PHOTO_ID);
		int photoUriField = cursor.getColumnIndex(Contacts.PHOTO_URI);
		int sortKeyField = cursor.getColumnIndex("sort_key");
		int displayNameField = cursor.getColumnIndex(Contacts.DISPLAY_NAME);
		int hasPhoneField = cursor.getColumnIndex(Contacts.HAS_PHONE_NUMBER);
		
    	while (cursor.moveToNext()) {
    		ContactInfo contact = new ContactInfo();
    		
    		contact.contactId = cursor.getString(idField);
    		contact.displayName = cursor.getString(displayNameField);
    		// Below API level 11 the contact id itself is kept as the photo reference, and only
    		// when PHOTO_ID is non-zero; otherwise it stays null. From level 11 on, the PHOTO_URI
    		// string is stored as is and may be null.
    		if (Build.VERSION.SDK_INT < 11) {
    			int photoID=cursor.getInt(photoIdField);
    			if(photoID!=0){
            		contact.photoThumbUri=contact.contactId;
            	}
    		}
    		else
    		{
    			contact.photoThumbUri = cursor.getString(photoUriField);
    		}
    		contact.sortKey = cursor.getString(sortKeyField);
        	contact.mailAddressList = new ArrayList();
        	contact.phoneNumberList = new ArrayList();
        	if(cursor.getInt(hasPhoneField)!=0){
        	}
        	contacts.add(contact);
    	}
    	
    	cursor.close();
	}
	
	/**
	 * Forwards the three result extras unchanged: address and name as strings, and the address
	 * type as a boolean that reads false when absent. Results that are not RESULT_OK, or that
	 * carry another request code, are ignored. data must carry extras here.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == this.requestCode ){
				Intent intent = new Intent();
				String mail = data.getExtras().getString("resultAddress");
				String name = data.getExtras().getString("resultName");
				boolean isPhone = data.getExtras().getBoolean("resultAddressType");
				intent.putExtra("resultAddress", mail);
				intent.putExtra("resultName", name);
				intent.putExtra("resultAddressType", isPhone);
				setResult(RESULT_OK, intent);
				finish();
			}
			
		}

	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				// Both values stay null when the launching intent has no extras.
				abbreviation = extras.getString("tanshuku");
				addressSource = extras.getString("getAddress");
			}
		}
		setContentView(R.layout.address_main);
		scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
		
		CustomImageButton button = (CustomImageButton) findViewById(R.id.imageButtonBack);
		button.setOnCustomClickListener(this);
		button = (CustomImageButton) findViewById(R.id.imageButtonNext);
		button.setOnCustomClickListener(this);
		
		items = new ArrayList();
		adapter = new AddressListAdapter(this, this,R.layout.address_row,items);
		listView = (ListView)findViewById(R.id.listView1);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		// The progress view is made visible before any loading starts.
		findViewById(R.id.vgProgress).setVisibility(View.VISIBLE);
		
		rowViews = new ViewGroup[rowIds.length];
		buttonViews = new CustomImageButton[rowIds.length];
		for (int i=0;i<rowIds.length;i++){
			rowViews[i] = (ViewGroup) findViewById(rowIds[i]);
			buttonViews[i] = (CustomImageButton) findViewById(buttonIds[i]);
		}
		
		
	}
	@Override
	public void onCustomClick(View v) {
		switch (v.getId()){
		case R.id.imageButtonBack: {
			finish();
			break;
		}
		case R.id.imageButtonNext: {
			Intent intent = new Intent(this, AddressEditActivity.class); 
			// Launched with request code 0; onActivityResult relays only results carrying
			// requestCode.
			startActivityForResult(intent,0);
			break;
		}
		case R.id.imageButton_A:
		case R.id.imageButton_KA:
		case R.id.imageButton_SA:
		case R.id.imageButton_TA:
		case R.id.imageButton_NA:
		case R.id.imageButton_HA:
		case R.id.imageButton_MA:
		case R.id.imageButton_YA:
		case R.id.imageButton_RA:
		case R.id.imageButton_WA:
		case R.id.imageButton_sharp:
		case R.id.imageButton_a:
		case R.id.imageButton_z: {
			// the button's tag holds the list position of its index section
			int position = Integer.valueOf((String) v.getTag()).intValue();
			listView.setSelection(position);
			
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
		// A new load task is started on every resume, including the return from a child activity.
		new AddressLoadTask(this).execute("");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// highlight the last visible index row whose section starts at or before the first visible item
		if (rowViews != null){
			// Example: visible rows with tags "0", "15" and "40" and firstVisibleItem 20 leave
			// target at 1, since the last tag not above 20 wins. Hidden rows keep their old
			// background and are never chosen. If no tag qualifies, row 0 gets the highlight.
			int target = 0;
			for (int i=0;i<rowViews.length;i++){
				if(rowViews[i].getVisibility() == View.VISIBLE ){
					rowViews[i].setBackgroundColor(Color.TRANSPARENT);
					if ( buttonViews[i].getTag() != null ){
						if ( Integer.valueOf((String) buttonViews[i].getTag()) <= firstVisibleItem ){
							target = i;
						}
					}
				}
			}
			rowViews[target].setBackgroundColor(Color.CYAN);
		}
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
