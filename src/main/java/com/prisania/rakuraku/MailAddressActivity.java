/*
 * Lists contacts in a ListView through a MailAddressAdapter backed by rows, and a
 * MailAddressLoadTask reloads them on every resume. A column of index buttons jumps the list to
 * the position stored in each button's tag. Next opens AddressEditActivity for a result, and the
 * isEmail extra turns on a flag when its value contains "1". loadContacts reads every contact row,
 * ordered by the primary sort key, into ContactInfo objects.
 */
package com.prisania.rakuraku;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;

public class MailAddressActivity extends Activity  implements AbsListView.OnScrollListener, CustomClickListener {
  private final String TAG = "MailAddressActivity";
  ListView listView;
  MailAddressAdapter adapter;
  ArrayList rows;
  ArrayList contacts;
  /**
   * onCreate fills sectionViews and sectionButtons by index from the two id arrays below.
   */
  ViewGroup[] sectionViews;
  String currentFilter = "";
  /**
   * Static, so all instances share one value; onScrollStateChanged writes it through this.
   */
  static int scrollState;
  CustomImageButton[] sectionButtons;

  Object lock = new Object();

  /**
   * Parallel to sectionButtonIds: entry i of each belongs to the same index button. onCreate loops
   * over this array's length for both, so the two arrays must keep the same length.
   */
  int[] sectionViewIds = {R.id.vgButton_A, R.id.vgButton_KA,
      R.id.vgButton_SA, R.id.vgButton_TA, R.id.vgButton_NA, 
      R.id.vgButton_HA, R.id.vgButton_MA, R.id.vgButton_YA, 
      R.id.vgButton_RA, R.id.vgButton_WA, R.id.vgButton_sharp, R.id.vgButton_a, R.id.vgButton_z
  };
  int[] sectionButtonIds = {R.id.imageButton_A, R.id.imageButton_KA,
      R.id.imageButton_SA, R.id.imageButton_TA, R.id.imageButton_NA, 
      R.id.imageButton_HA, R.id.imageButton_MA, R.id.imageButton_YA, 
      R.id.imageButton_RA, R.id.imageButton_WA, R.id.imageButton_sharp, R.id.imageButton_a,  R.id.imageButton_z
  };

  /**
   * Replaces contacts with a new list before querying, so a failed query leaves it empty rather
   * than holding the previous load. Column indexes are looked up once before the loop. Each
   * ContactInfo gets empty, non-null mail and phone lists.
   */
  void loadContacts() {
    contacts = new ArrayList();
    Cursor cursor = null;
    try {
      // A null projection returns all Contacts columns, and the rows come back ordered by
      // SORT_KEY_PRIMARY.
      cursor = getContentResolver().query(Contacts.CONTENT_URI, null, null, null, Contacts.SORT_KEY_PRIMARY);
    } catch(Exception e){
      e.printStackTrace();
      return;
    }

    int contactIdIdx = cursor.getColumnIndex(Contacts._ID);
    int photoIdIdx = cursor.getColumnIndex(Contacts.PHOTO_ID);
    int photoUriIdx = cursor.getColumnIndex(Contacts.PHOTO_URI);
    int sortKeyIdx = cursor.getColumnIndex(Contacts.SORT_KEY_PRIMARY);
    int displayIdx = cursor.getColumnIndex(Contacts.DISPLAY_NAME_PRIMARY);

    while(cursor.moveToNext()) {
      ContactInfo contact = new ContactInfo();
      contact.contactId = cursor.getString(contactIdIdx);

      contact.displayName = cursor.getString(displayIdx);
      // PHOTO_URI exists only from API 11. Before that, photoThumbUri holds the contact id when
      // PHOTO_ID is non-zero and stays unset otherwise.
      if(Build.VERSION.SDK_INT < 11) {
        if(cursor.getInt(photoIdIdx) != 0) {
          contact.photoThumbUri = contact.contactId;
        }
      } else {
        contact.photoThumbUri = cursor.getString(photoUriIdx);
      }

      contact.sortKey = cursor.getString(sortKeyIdx);
      contact.mailAddressList = new ArrayList();
      contact.phoneNumberList = new ArrayList();
      contacts.add(contact);
    }
    cursor.close();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  private boolean isEmail = false;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.address_main);

    Bundle extras = getIntent().getExtras();
    if(extras != null) {
      String email = extras.getString("isEmail");
      // Uses contains rather than equals, so "1" and "10" both set the flag, while a missing extra
      // or "0" leaves it false.
      if(email != null && email.contains("1")) {
        isEmail = true;
      }
    }

    // Resets the shared static state to idle for this new screen before any scroll events arrive.
    scrollState = ListView.OnScrollListener.SCROLL_STATE_IDLE;
    ((CustomImageButton)findViewById(R.id.imageButtonBack)).setOnCustomClickListener(this);
    ((CustomImageButton)findViewById(R.id.imageButtonNext)).setOnCustomClickListener(this);

    rows = new ArrayList();
    adapter = new MailAddressAdapter(this, this, R.layout.address_row, rows);
    listView = (ListView) findViewById(R.id.listView1);
    listView.setAdapter(adapter);
    listView.setOnScrollListener(this);

    // Shown before the first load, which onResume starts.
    findViewById(R.id.vgProgress).setVisibility(View.VISIBLE);

    sectionViews = new ViewGroup[sectionViewIds.length];
    sectionButtons = new CustomImageButton[sectionViewIds.length];
    for(int i = 0; i < sectionViewIds.length; i++) {
      sectionViews[i] = (ViewGroup)findViewById(sectionViewIds[i]);
      sectionButtons[i] = (CustomImageButton)findViewById(sectionButtonIds[i]);
    }
  }

  @Override
  public void onCustomClick(View v) {
    switch(v.getId()) {
    case R.id.imageButtonBack:
      finish();
      break;

    case R.id.imageButtonNext:
      startActivityForResult(new Intent(this, AddressEditActivity.class), 0);
      break;

      // Index buttons: the tag holds the list position to jump to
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
    case R.id.imageButton_z:
      // The tag must be a String of digits: a non-String tag throws ClassCastException and
      // non-numeric text throws NumberFormatException. setSelection takes an adapter position, so
      // a tag of "12" brings row 12 to the top.
      final int section = Integer.valueOf((String)v.getTag());
      listView.setSelection(section);
      break;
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
    // Running on every resume reloads the list after a return from AddressEditActivity, as well as
    // on first start.
    new MailAddressLoadTask(this).execute("");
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
