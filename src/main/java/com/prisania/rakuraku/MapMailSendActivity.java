/*
 * Lets the user pick a contact and send the address passed in the extras, either by SMS to one of
 * the contact's filtered phone numbers or by e-mail with a media-store photo attached. The header
 * button opens AddressActivity for a result, and onActivityResult stores the chosen contact id and
 * name. The onResume that follows acquires a contacts ContentProviderClient and runs loadAddresses
 * to fill rows, with phone rows first and mail rows after. Next acts on rows[selectedIndex]. The
 * client is released in onPause, so queries work only while the screen is resumed.
 */
package com.prisania.rakuraku;

import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prisania.util.ImageItem;
import com.prisania.util.ImageUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class MapMailSendActivity extends Activity implements AbsListView.OnScrollListener, CustomClickListener{
  private final String TAG = "PhotoMailSendActivity";
  private ContactInfo selectedContact = new ContactInfo();
  /**
   * Static, so all instances share one value; onScrollStateChanged writes it.
   */
  private static int scrollState;
  private static final File rakurakuDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.prisania/rakuraku");

  private ListView contactList;
  MapMailSendAdapter adapter;
  private ArrayList rows;
  private LayoutInflater inflater;
  private ViewGroup headerView;
  private ViewGroup footerView;
  private CustomImageButton addressButton;
  private TextView addressLabel;
  private Bundle extras;

  private int photoId;
  private String currentAddress;
  private String addressUrl;
  private AddressTypeResolver contactHelper;
  /**
   * Read only in onBackPressed and the Back button case; while it is null, leaving sets no result.
   */
  private String selectedAddress = null;

  private AppSettings regData;
  private ContentProviderClient resolverClient;
  private Object lock = new Object();
  private ImageItem util;

  /**
   * Releases any client still held before acquiring a new one, so repeated resumes never hold two.
   * Contacts.CONTENT_URI shares its authority with the Email and Phone tables, so this one client
   * serves both queries in loadAddresses.
   */
  private void openClient() {
    closeClient();
    resolverClient = getContentResolver().acquireContentProviderClient(Contacts.CONTENT_URI);
  }

  private void closeClient() {
    if(resolverClient != null) {
      resolverClient.release();
      resolverClient = null;
    }
  }

  private String placeholder = "";

  /**
   * Needs resolverClient from openClient and a non-null selectedContact.contactId. Rebuilds rows
   * from scratch: it clears both lists, queries e-mails then phones for the contact, and adds
   * phone rows with selected true and mail rows with selected false. It then shows Next if any row
   * exists, or else shows a toast.
   */
  void loadAddresses() {
    addressLabel.setText(selectedContact.displayName);

    selectedContact.mailAddressList.clear();
    selectedContact.phoneNumberList.clear();

    { // Emails
      Cursor cursor = null;
      try {
	// Selects by contact id through a bound argument, so the id is not spliced into the SQL text.
	cursor = resolverClient.query(
				      Email.CONTENT_URI,
				      new String[] { 
					Email._ID,
					Email.CONTACT_ID,
					"display_name",
					Email.DATA,
					Email.TYPE
				      }, 
				      Email.CONTACT_ID + " = ?",
				      new String[] {
					selectedContact.contactId
				      }, null
				      );
	while(cursor.moveToNext()) {
	  // Each record is {address, type, row id}. type starts as "5"; Email.TYPE is a constant
	  // column name, so the column is read, and if reading or trimming it throws, type becomes
	  // "99".
	  String type = "5";
	  String typeColumn = Email.TYPE;
	  if(typeColumn != null && !"null".equals(typeColumn)) {
	    try {
	      type = cursor.getString(cursor.getColumnIndex(Email.TYPE)).trim();
	    } catch(Exception e) {
	      type = "99";
	    }
	  }
	  selectedContact.mailAddressList.add(new String[] {
	      cursor.getString(cursor.getColumnIndex(Email.DATA)).trim(),
	      type,
	      cursor.getString(cursor.getColumnIndex(Email._ID))
	  });
	}
      } catch(Exception e) {
	// Any failure stops reading but keeps the addresses added so far; the finally block closes the
	// cursor either way.
	e.printStackTrace();
      } finally {
	if(cursor != null) {
	  cursor.close();
	}
      }
    }

    { // Phones
      Cursor cursor = null;
      try {
	// Keeps only numbers whose stored value starts with 070, 080 or 090, so "09012345678" is kept
	// and "0312345678" is dropped. Each record is {number, type, row id}, and any failure skips
	// the remaining phone rows without a message.
	cursor = resolverClient.query(
				      Phone.CONTENT_URI, 
				      new String[] { Phone._ID, Phone.NUMBER, Phone.TYPE },
				      "( " + Phone.CONTACT_ID + " = ? ) and (data1 like \'070%\' or data1 like \'080%\' or data1 like \'090%\')",
				      new String[] { selectedContact.contactId }, null
				      );
	while(cursor.moveToNext()) {
	  selectedContact.phoneNumberList.add(new String[] {
	      cursor.getString(cursor.getColumnIndex(Phone.NUMBER)),
	      cursor.getString(cursor.getColumnIndex(Phone.TYPE)),
	      cursor.getString(cursor.getColumnIndex(Phone._ID))
	  });
	}
	cursor.close();
      } catch(Exception e) {
      }
    }

    // Clearing the adapter and rows before refilling keeps repeated onResume calls from stacking
    // duplicate rows.
    adapter.clear();
    rows.clear();
    for(int i = 0; i < selectedContact.phoneNumberList.size(); i++) {
      MailSendItem item = new MailSendItem(this);
      // Here selected marks a phone row; onCustomClick reads it to choose SMS over e-mail.
      item.selected = true;
      String[] record = (String[])selectedContact.phoneNumberList.get(i);
      item.name = record[0];
      // position holds the type parsed from the record's second field, not a list index.
      item.position = Integer.valueOf(record[1]);
      rows.add(item);
    }

    for(int i = 0; i < selectedContact.mailAddressList.size(); i++) {
      MailSendItem item = new MailSendItem(this);
      item.selected = false;
      String[] record = (String[])selectedContact.mailAddressList.get(i);
      item.name = record[0];
      item.position = Integer.valueOf(record[1]);
      rows.add(item);
    }

    if(rows.size() > 0) {
      ((ViewGroup)findViewById(R.id.imageButtonNext).getParent()).setVisibility(View.VISIBLE);
    } else {
      // The toast says that no address is registered for this contact.
      Toast.makeText(this, "アドレスが登録されていません。", Toast.LENGTH_LONG).show();
    }
    adapter.notifyDataSetChanged();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 0 is the AddressActivity pick started from the header button. A new contact
    // resets selectedIndex to the first row, and its addresses load in the onResume that follows.
    if(resultCode == RESULT_OK && requestCode == 0) {
      Bundle extras = data.getExtras();
      selectedContact.contactId = extras.getString(Contacts._ID);
      selectedContact.displayName = extras.getString(Contacts.DISPLAY_NAME);
      selectedIndex = 0;
    }
  }

  @Override
  public void onBackPressed() {
    if(selectedAddress != null) {
      setResult(RESULT_OK, new Intent());
      finish();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.map_mail_send);

    extras = getIntent().getExtras();
    if(extras == null) {
      // Without extras nothing is set up and the activity closes.
      finish();
    } else {
      util = new ImageItem();

      // The tempfileId extra must be a numeric string. It becomes the id of the MediaStore image
      // shown in the footer and attached to the e-mail; for example, "42" points at external image
      // 42.
      photoId = Integer.valueOf(extras.getString("tempfileId"));
      currentAddress = extras.getString("currentAddress");

      addressUrl = extras.getString("addressUrl");

      regData = ((AppContext)getApplicationContext()).settings;

      contactHelper = new AddressTypeResolver(this);

      ((CustomImageButton)findViewById(R.id.imageButtonBack)).setOnCustomClickListener(this);
      ((CustomImageButton)findViewById(R.id.imageButtonNext)).setOnCustomClickListener(this);
      ((ViewGroup)findViewById(R.id.imageButtonNext).getParent()).setVisibility(View.INVISIBLE);

      contactList = (ListView)findViewById(R.id.listView1);

      inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      headerView = (ViewGroup)inflater.inflate(R.layout.map_mail_send_row_header, null);
      addressButton = (CustomImageButton)headerView.findViewById(R.id.customImageButton);
      addressButton.setOnCustomClickListener(this);
      addressLabel = (TextView)headerView.findViewById(R.id.tv);
      addressLabel.setText(R.string.address_select);

      footerView = (ViewGroup) inflater.inflate(R.layout.map_mail_send_row_footer, null);
      photoView = (ImageView) footerView.findViewById(R.id.imageView1);
      photoView.setVisibility(View.VISIBLE);

      // リスナーを ImageView に登録
      photoView.getViewTreeObserver().addOnPreDrawListener(new MapSquareLayoutListener(this));

      TextView addressText = (TextView)footerView.findViewById(R.id.textViewAddress);
      addressText.setText(currentAddress);
      // Header and footer are added before setAdapter, which older platform versions require. The
      // header takes list position 0, so rows indexes are one less than ListView positions, and
      // the footer is added as not selectable.
      contactList.addHeaderView(headerView);
      contactList.addFooterView(footerView,null,false);
      rows = new ArrayList();
      adapter = new MapMailSendAdapter(this, getApplicationContext(), R.layout.phone_email_row, rows);
      contactList.setAdapter(adapter);
    }
  }

  ImageView photoView;
  int selectedIndex = 0;

  @Override
  public void onCustomClick(View v) {
    switch(v.getId()) {
    case R.id.customImageButton:
      Intent intent = new Intent(this, AddressActivity.class);
      intent.putExtra("getAddress", "1");
      startActivityForResult(intent, 0);
      break;

    case R.id.imageButtonBack:
      if(selectedAddress != null) {
	setResult(RESULT_OK, new Intent());
      }
      finish();
      break;

    case R.id.imageButtonNext:

      // selectedIndex indexes rows directly, not the ListView, so the header is not counted; rows
      // must be non-empty here.
      MailSendItem item = (MailSendItem)rows.get(selectedIndex);

      final Intent send = new Intent(android.content.Intent.ACTION_SEND);
      // A phone row opens messaging through an smsto: URI with the address text in sms_body. A
      // mail row sends ACTION_SEND with the recipient, a subject, the address text followed by
      // addressUrl, and the photo as a JPEG stream.
      if(item.selected) {
	Uri uri = Uri.parse("smsto:" + item.name);
	Intent it = new Intent(Intent.ACTION_SENDTO, uri);
	it.putExtra("sms_body", "現在この周辺にいます。\n" + currentAddress);
	startActivity(it);
      } else {
	try {
	  URLEncoder.encode("件名だよ", "UTF-8");
	  URLEncoder.encode("本文", "UTF-8");
	} catch (UnsupportedEncodingException e) {
	  e.printStackTrace();
	}

	send.putExtra(Intent.EXTRA_EMAIL, new String[]{item.name});
	send.putExtra(Intent.EXTRA_SUBJECT, "今ここです。");
	send.putExtra(Intent.EXTRA_TEXT, currentAddress + "\n\n" + addressUrl);

	send.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + photoId));
	send.setType("image/jpeg");

	startActivity(send);
      }
      break;
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    ImageUtils.recycleImage(photoView);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Releases the provider client while paused; onResume acquires a fresh one.
    closeClient();
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  protected void onResume() {
    super.onResume(); 
    // onActivityResult runs before onResume on the return from AddressActivity, so the client is
    // open and the new contact id is set by the time loadAddresses runs.
    openClient();

    // Runs only after a contact has been picked. The Next container is hidden first so that it
    // reappears only if the reload yields rows.
    if(selectedContact.contactId != null) {
      ((ViewGroup)findViewById(R.id.imageButtonNext).getParent()).setVisibility(View.INVISIBLE);
      loadAddresses();
    }

    // Set again from the same media id on every resume.
    photoView.setImageURI(Uri.parse("content://media/external/images/media/" + photoId));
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
