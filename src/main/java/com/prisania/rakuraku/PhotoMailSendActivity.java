/*
 * Sends a photo by email to one address of a chosen contact. onCreate reads the photo's extras,
 * builds a ListView with a header holding the contact-picker button and label and a non-selectable
 * footer image, and starts PhotoMailSaveTask. The picker button opens AddressActivity for a
 * result. onActivityResult stores the contact's id and name, and onResume then calls
 * loadRecipients, which queries that contact's email rows and rebuilds the recipients list. Next
 * sends an ACTION_SEND intent with the address at selectedIndex and a media-store image URI built
 * from mediaId. Both back paths set RESULT_OK only when selectedAddress is non-null.
 */
package com.prisania.rakuraku;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prisania.util.ImageItem;

import java.io.File;
import java.util.ArrayList;

public class PhotoMailSendActivity extends Activity implements OnScrollListener, CustomClickListener {

    /**
     * Adapter over recipients; loadRecipients clears and refills it.
     */
    PhotoMailSendListAdapter recipientAdapter;

    /**
     * PhotoMailItem entries, one for each email address of the chosen contact.
     */
    private ArrayList recipients;

    /**
     * Photo extras received at start.
     */
    private Bundle extras;
    private ViewGroup headerView;
    ViewGroup footerView;
    ImageView footerImage;
    private CustomImageButton addressButton;
    private TextView addressLabel;

    private AddressTypeResolver contactProvider;
    private AppSettings appData;
    private LayoutInflater inflater;
    private final String logTag = "PhotoMailSendActivity";
    private ListView listView;

    private String pendingText = "";
    /**
     * Chosen contact: its id and display name come from AddressActivity's result, and its address
     * and phone lists are rebuilt on each loadRecipients call.
     */
    private ContactInfo contact = new ContactInfo();

    /**
     * Decides whether leaving this screen reports RESULT_OK.
     */
    private String selectedAddress = null;

    ImageItem photoData;

    Object lock = new Object();

    public PhotoMailSendActivity () {
        super();
    }
    /**
     * Needs recipientAdapter and addressLabel from onCreate and contact.contactId set, which
     * onResume checks before calling it.
     */
    void loadRecipients() {
        addressLabel.setText(contact.displayName);
        // Both lists are cleared first, so picking another contact does not add to the previous
        // contact's addresses.
        contact.mailAddressList.clear();
        contact.phoneNumberList.clear();

        try {
            // Email rows are filtered to the one contact by CONTACT_ID, with the id bound as a
            // selection argument.
            Cursor cursor = getContentResolver()
                    .query(ContactsContract.CommonDataKinds.Email.CONTENT_URI
                            , new String[] {ContactsContract.CommonDataKinds.Email._ID, ContactsContract.CommonDataKinds.Email.CONTACT_ID,ContactsContract.CommonDataKinds.Email.DISPLAY_NAME, ContactsContract.CommonDataKinds.Email.DATA, ContactsContract.CommonDataKinds.Email.TYPE}
                    ,ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?"
                    ,new String[]{contact.contactId}
                    ,null);
            String type;
            while(cursor.moveToNext()){
                // The type string defaults to "5" and becomes "99" if reading the DATA2 column
                // throws.
                type = "5";
                if(ContactsContract.CommonDataKinds.Email.DATA2 == null || "null".equals(ContactsContract.CommonDataKinds.Email.DATA2)) {
                    type = "5";
                } else {
                    try {
                        type = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA2)).trim();
                    } catch(Exception e) {
                        type = "99";
                    }
                }
                // Each entry holds address, type and row id
                contact.mailAddressList.add(new String[]{cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)).trim(), type, cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email._ID))});
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The adapter is cleared as well as the list, so only the current contact's addresses are
        // shown.
        recipientAdapter.clear();
        recipients.clear();
        for (int i=0; i < contact.mailAddressList.size(); i++) {
            PhotoMailItem item = new PhotoMailItem(this);
            // Every item starts unselected; each label is the email address, the first element of
            // the stored array.
            item.selected = false;
            String[] data = (String[])contact.mailAddressList.get(i);
            item.label = data[0];
     		// The type string must be numeric, or Integer.valueOf throws.
     		item.type = Integer.valueOf(data[1]);
            recipients.add(item);
        }

        // Next is shown only when at least one address was found; for a contact with zero email
        // rows a toast appears and Next stays hidden, as onResume left it.
        if(0 < recipients.size()){
            ((ViewGroup)findViewById(R.id.imageButtonNext).getParent()).setVisibility(View.VISIBLE);
        }else{
            Toast.makeText(this, "アドレスが登録されていません。", Toast.LENGTH_LONG).show();
        }

        // Redraws the list after the rebuild.
        recipientAdapter.notifyDataSetChanged();
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick changes the contact; a cancel keeps the previous one.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();

            contact.contactId = bundle.getString(ContactsContract.Contacts._ID);
            contact.displayName = bundle.getString(ContactsContract.Contacts.DISPLAY_NAME);

            // Reset to the first address; onActivityResult runs before onResume, so the recipients
            // are reloaded for the new contact right after.
            selectedIndex = 0;
        }
    }

    @Override
    public void onBackPressed() {
        // Hardware back reports RESULT_OK only when selectedAddress is non-null; otherwise it
        // behaves as usual.
        if(selectedAddress != null){
            this.setResult(RESULT_OK, new Intent());
            this.finish();
        }else{
            super.onBackPressed();
        }

    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.photo_mail_send);

        this.extras = getIntent().getExtras();

        if (this.extras == null) {
            this.finish();
        }else{
            this.photoData = new ImageItem();
            this.photoData.id = this.extras.getLong("_id");
            this.photoData.path = this.extras.getString("_data");
            this.photoData.displayName = this.extras.getString("_display_name");
            // The cast requires the application object to be AppContext, or it throws
            // ClassCastException.
            this.appData = ((AppContext)getApplicationContext()).settings;
            this.contactProvider = new AddressTypeResolver(this);



            ((CustomImageButton)findViewById(R.id.imageButtonBack)).setOnCustomClickListener(this);
            ((CustomImageButton)findViewById(R.id.imageButtonNext)).setOnCustomClickListener(this);

            ((ViewGroup)findViewById(R.id.imageButtonNext).getParent()).setVisibility(View.INVISIBLE);

            listView = (ListView)findViewById(R.id.listView1);

            this.inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.headerView = (ViewGroup)inflater.inflate(R.layout.photo_mail_send_row_header, null);

            this.addressButton = ((CustomImageButton)this.headerView.findViewById(R.id.customImageButton));
            this.addressButton.setOnCustomClickListener(this);


            this.addressLabel = ((TextView)this.headerView.findViewById(R.id.tv));
            this.addressLabel.setText(R.string.address_select);

            this.footerView = (ViewGroup)inflater.inflate(R.layout.photo_mail_send_row_footer, null);
            this.footerImage = (ImageView)this.footerView.findViewById(R.id.imageView1);

            // The header and footer are added before setAdapter, as older ListView versions
            // require; the footer passes false so it cannot be selected.
            listView.addHeaderView(this.headerView);
            listView.addFooterView(this.footerView, null, false);

            this.recipients = new ArrayList();
            recipientAdapter = new PhotoMailSendListAdapter(this, this.getApplicationContext(), R.layout.phone_email_row, this.recipients);
            listView.setAdapter(recipientAdapter);

            // Started once per creation; the activity is passed in.
            new PhotoMailSaveTask(this).execute();

        }
    }

    /**
     * Index into recipients used by Next; reset to 0 whenever a new contact is picked.
     */
    int selectedIndex;
    int mediaId;

    /*
     * (非 Javadoc)
     * @see com.prisania.rakuraku.CustomClickListener#onCustomClick(android.view.View)
     */
    @Override
    public void onCustomClick(View view) {

        switch(view.getId()) {
        case R.id.imageButtonBack:
            // The result is set only when selectedAddress is non-null; the activity finishes
            // either way.
            if(selectedAddress != null){
                this.setResult(RESULT_OK, new Intent());
            }
            this.finish();
            break;

        case R.id.customImageButton:
            Intent intent = new Intent(this, AddressActivity.class);
            // Request code 0 is what onActivityResult answers to, since it looks only at the
            // result code.
            intent.putExtra("getAddress", "1");
            this.startActivityForResult(intent, 0);
            break;

        case R.id.imageButtonNext:
            // Next is visible only after at least one address was loaded, so index 0 exists for a
            // newly picked contact.
            PhotoMailItem item = (PhotoMailItem)recipients.get(this.selectedIndex);

            // One recipient, a fixed subject, the image URI as the stream and a JPEG type; the
            // system picks which app sends it.
            Intent mailIntent = new Intent(android.content.Intent.ACTION_SEND);


            String[] address = {item.label};
            mailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, address);
            mailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "写真");
            mailIntent.putExtra(android.content.Intent.EXTRA_STREAM,
                    Uri.parse("content://media/external/images/media/"+mediaId));
            mailIntent.setType("image/jpeg");

            startActivity(mailIntent);
            break;
        }
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();

        ((ViewGroup)findViewById(R.id.imageButtonNext).getParent()).setVisibility(View.INVISIBLE);
        // Recipients reload on every resume once a contact is chosen, and Next appears again only
        // if addresses are found.
        if(this.contact.contactId != null){
            this.loadRecipients();
        }
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Static, so every instance shares the scroll state written below.
     */
    private static int scrollState;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onUserInteraction()
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onUserLeaveHint()
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    static final File picturesDir = new File(
            Environment.getExternalStorageDirectory()+"/Pictures/rakuraku");
}
