/*
 * Creates, edits or deletes one device contact through the ContactsContract provider. onCreate
 * fills the name fields and builds a list of phone and mail EditTexts from intent extras, padding
 * each list to at least two fields. The save button calls saveNewContact or updateContact, which
 * turn the fields into one applyBatch call and then finish with a result Intent. Photo editing is
 * a chain of activity results: the selection dialog starts the camera or gallery, onActivityResult
 * sends the chosen image to a crop activity, and the crop result goes into photoBitmap with
 * photoChanged set, which the save methods write through insertPhoto and updatePhoto. The field
 * lists line up by index with contact.phoneNumberList and contact.mailAddressList, so updates can
 * target existing data rows by position.
 */
package com.prisania.rakuraku;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.cooliris.media.CropImage;
import com.prisania.util.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AddressEditActivity extends Activity implements View.OnFocusChangeListener, CustomClickListener {

	/**
	 * Camera captures are written under this directory; launchCamera calls mkdirs on it before
	 * each capture, so the directory does not have to exist beforehand.
	 */
	private static final File cameraDir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");

	private ArrayList entryViews;
	/**
	 * The contact being edited. rawContactId keys every data, photo and delete operation, while
	 * contactId goes into the result Intent and is matched against the shortcut slots in the
	 * settings.
	 */
	private ContactInfo contact;
	private AddressTypeResolver contactHelper;
	private LayoutInflater layoutInflater;
	private ViewGroup phoneContainer, mailContainer;
	/**
	 * Screen density, used to turn the dp row heights in onCreate into pixels; for example, 60 dp
	 * at density 2.0 gives 120 px.
	 */
	private float displayDensity;

	private EditText familyNameField;
	private EditText givenNameField;
	EditText familyNameKanaField;
	EditText givenNameKanaField;
	private CustomImageButton photoButton;
	/**
	 * The file the camera was asked to write to. onActivityResult compares it with the image the
	 * media store reports. It is saved under "imageUri" and parsed back in onRestoreInstanceState
	 * so it survives recreation.
	 */
	private Uri photoUri;
	
	int dialogOpenCount = 0;
	/**
	 * Rebuilt on every showPhotoSelectDialog call; onPause dismisses it and sets it to null.
	 */
	Dialog photoDialog;
	
	private AppSettings appData;
	
	ImageView photoView;
	/**
	 * The cropped photo waiting to be saved. onSaveInstanceState stores it as JPEG bytes and
	 * onCreate decodes it back.
	 */
	Bitmap photoBitmap = null;
	/**
	 * Set by a crop result. When true, the save methods write photoBitmap, or clear the stored
	 * photo if photoBitmap is null and the contact already had a thumbnail.
	 */
	boolean photoChanged = false;
	
	private String placeholder = "";
		
	/**
	 * Phone and mail inputs in display order. The first N entries match the N existing rows in the
	 * contact lists by index, and any extra entries are blank fields for new rows.
	 */
	private ArrayList mailFields = new ArrayList();
	private ArrayList phoneFields = new ArrayList();
	
	//新規連絡先か否か．
	private boolean isNewContact = false;
	
	//反転表示の選択相手用
	private String returnTag; 

	//新規連絡先を保存する。
	void saveNewContact() {

		// Inserting empty values creates a bare raw contact. Its id, parsed from the returned URI
		// (a URI ending in /42 gives 42), ties every data row built below to it.
		ContentValues contentValues = new ContentValues();
		Uri rawContactUri = getContentResolver().insert(RawContacts.CONTENT_URI, contentValues);
		long rawContactId = ContentUris.parseId(rawContactUri);
		
		//contact_idをセット．
		contact.rawContactId = rawContactId+"";
		
		// All name, phone and mail rows are collected here and sent in a single applyBatch call.
		ArrayList operationList = new ArrayList();

		//名前登録
		ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
		builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
		builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
		builder.withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, familyNameField.getText().toString());
		builder.withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, givenNameField.getText().toString());
		builder.withValue(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME, familyNameKanaField.getText().toString());
		builder.withValue(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME, givenNameKanaField.getText().toString());
		operationList.add(builder.build());

		//電話番号登録
		for (int i = 0; i < phoneFields.size(); i++) {
			if(((EditText)phoneFields.get(i)).getText().length()>0){
				builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
				builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
				builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
				builder.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, ((EditText)phoneFields.get(i)).getText().toString());
				builder.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, AddressClassifier.phonePrefixType(((EditText)phoneFields.get(i)).getText().toString()));
				operationList.add(builder.build());
			}
		}
		//メールアドレス登録
		for (int i = 0; i < mailFields.size(); i++) {
			if(((EditText)mailFields.get(i)).getText().length()>0){
				builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
				builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
				builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
				builder.withValue(ContactsContract.CommonDataKinds.Email.DATA, ((EditText)mailFields.get(i)).getText().toString());
				builder.withValue(ContactsContract.CommonDataKinds.Email.TYPE, AddressClassifier.mailDomainType(((EditText)mailFields.get(i)).getText().toString()));
				operationList.add(builder.build());
			}
		}

		try {
			// The photo is written only after the batch succeeds. If applyBatch throws, the photo
			// step is skipped, the stack trace is printed, and the method still goes on to look up
			// the contact and finish.
			getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
			//画像をセット．
			if(photoChanged) {
				if (photoBitmap != null) {
					saveContactPhoto();
				}
				else {
					if (contact.photoThumbUri != null) {
						clearContactPhoto();
					}
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}

		//raw_contact_idからcontact_idを取得し、連絡先データをDBから取得
		Cursor rawCursor = getContentResolver().query(RawContacts.CONTENT_URI, new String[] { RawContacts.CONTACT_ID },
				RawContacts._ID + "=?", new String[] { contact.rawContactId }, null);
		// The provider assigns the aggregated contact id, so it is read back through the raw
		// contact row. If no row is found, contactId keeps its previous value. loadContactDetails
		// then fills displayName, photoThumbUri and sortKey for the result extras.
		if (rawCursor.moveToFirst()) {
			contact.contactId = rawCursor.getString(0);
		}
		rawCursor.close();
		loadContactDetails(contact.contactId);

		//結果用intent生成．
		Intent intent = new Intent();
		intent.putExtra("_id", contact.contactId);
		intent.putExtra("display_name", contact.displayName);
		intent.putExtra("photo_thumb_uri", contact.photoThumbUri);
		intent.putExtra("sort_key", contact.sortKey);

		if(returnTag != null) {
			// returnTag must be a numeric string, because Integer.valueOf throws
			// NumberFormatException for anything else.
			intent.putExtra("tanshuku", Integer.valueOf(returnTag));
		}
		
		//編集画面終了，結果をセット．
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Maps a null value from the extras to an empty string, so every name field starts with some
	 * text.
	 */
	private void setTextOrEmpty(EditText text, String value) {
		if (value == null) {
			text.setText("");
		} else {
			text.setText(value);
		}
	}
	
	/**
	 * Called on photoView just before a newly cropped bitmap is shown in it.
	 */
	void recycleImage(ImageView iv) {
		Drawable d = iv.getDrawable();
		iv.setImageBitmap(null);
		if(d!=null) {
			Bitmap b = ((BitmapDrawable)iv.getDrawable()).getBitmap();
			if(b!=null && !b.isRecycled()){
				b.recycle();
			}
		}
	}

	/**
	 * Returns true when at least one external media row has exactly this file path in DATA. It
	 * also returns false when the query returns a null cursor.
	 */
	boolean imageExistsInMediaStore(String path) {
		Cursor cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media.DATA + "=?", new String[] {path}, null);
		if (cur == null) {
			return false;
		}
		if (cur.moveToFirst()) {
			cur.close();
			return true;
		} else {
			cur.close();
			return false;
		}
	}
	
	//既存の連絡先を更新する。
	void updateContact() {

		// The name row is updated in place, selected by raw contact id together with the
		// StructuredName mimetype.
		ArrayList operationList = new ArrayList();

		//名前登録
		ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI);
		builder.withSelection(ContactsContract.Data.RAW_CONTACT_ID +"=? and Data.MIMETYPE =?",
				new String[] { String.valueOf(contact.rawContactId), ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE });
		builder.withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, givenNameField.getText().toString());
		builder.withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, familyNameField.getText().toString());
		builder.withValue(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME, givenNameKanaField.getText().toString());
		builder.withValue(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME, familyNameKanaField.getText().toString());
		operationList.add(builder.build());

		//電話番号
		for (int i = 0; i < phoneFields.size(); i++) {
			if(((EditText)phoneFields.get(i)).getText().length()>0){
				if(contact.phoneNumberList.size()>i){
					builder = ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI);
					builder.withSelection(ContactsContract.Data._ID+"=?", new String[] { ((String[]) contact.phoneNumberList.get(i))[2] });
					builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
					builder.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, ((EditText)phoneFields.get(i)).getText().toString());
					operationList.add(builder.build());
				}
				else{
					builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
					builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, contact.rawContactId);
					builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
					builder.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, ((EditText)phoneFields.get(i)).getText().toString());
					builder.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, AddressClassifier.phonePrefixType(((EditText)phoneFields.get(i)).getText().toString()));
					operationList.add(builder.build());
				}
			}
			else{
				if(contact.phoneNumberList.size()>i){
					builder = ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI);
					// The delete also matches the Phone mimetype, so only a phone row with this
					// _ID can be removed.
					builder.withSelection(ContactsContract.CommonDataKinds.Phone.MIMETYPE +" = '"+ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE +"' and " + 
							ContactsContract.Data._ID+"=?", new String[] { ((String[]) contact.phoneNumberList.get(i))[2] });
					operationList.add(builder.build());					
				}
			}
		}
		
		//メールアドレス
		for (int i = 0; i < mailFields.size(); i++) {
			if(((EditText)mailFields.get(i)).getText().length()>0){
				if(contact.mailAddressList.size()>i){
					builder = ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI);
					builder.withSelection(ContactsContract.Data._ID+"=?", new String[] { ((String[]) contact.mailAddressList.get(i))[2] });
					builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
					builder.withValue(ContactsContract.CommonDataKinds.Email.DATA, ((EditText)mailFields.get(i)).getText().toString());
					operationList.add(builder.build());
				}
				else{
					builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
					builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, contact.rawContactId);
					builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
					builder.withValue(ContactsContract.CommonDataKinds.Email.DATA, ((EditText)mailFields.get(i)).getText().toString());
					builder.withValue(ContactsContract.CommonDataKinds.Email.TYPE, AddressClassifier.mailDomainType(((EditText)mailFields.get(i)).getText().toString()));
					operationList.add(builder.build());
				}
			}
			else{
				if(contact.mailAddressList.size()>i){
					builder = ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI);
					builder.withSelection(ContactsContract.CommonDataKinds.Email.MIMETYPE +" = '"+ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE +"' and " + 
							ContactsContract.Data._ID+"=?", new String[] { ((String[]) contact.mailAddressList.get(i))[2] });
					operationList.add(builder.build());					
				}
			}
		}
		
		try {
			getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
			if(photoChanged) {
				if (photoBitmap != null) {
					saveContactPhoto();
				}
				else {
					if (contact.photoThumbUri != null) {
						clearContactPhoto();
					}
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}

		//結果用intent生成．
		Intent intent = new Intent();
		// "1" marks an update in the result; deleteContact sends "2".
		intent.putExtra("operation", "1");

		//編集画面終了，結果をセット．
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * Adds a file to the external media store. It decodes only the image bounds to get the width,
	 * height and MIME type, without loading pixels. The last path segment becomes TITLE, so
	 * "/x/y/img.jpg" gives "img.jpg". Any exception is swallowed after the stream is closed.
	 */
	void addImageToMediaStore(String path){
		ContentValues values = new ContentValues();
		String[] a = path.split("/"); String filename = a[a.length-1];
		File file = new File(path);
		FileInputStream fis = null;
		BitmapFactory.Options o = new BitmapFactory.Options();
		int orientation = 1;
		try {
			fis = new FileInputStream(file);
			o.inSampleSize = 1;
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(fis, null, o);
			fis.available();
			ExifInterface exif = new ExifInterface(path);
			// The EXIF orientation tag, defaulting to 1, is turned into degrees by
			// ImageUtils.exifToDegrees before being stored in ORIENTATION.
			orientation = ImageUtils.exifToDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1));
			values.put(MediaStore.Images.ImageColumns.TITLE, filename);
			values.put(MediaStore.Images.ImageColumns.DATA, path);
			// WIDTH and HEIGHT are only written on API levels above GINGERBREAD_MR1.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				values.put(MediaStore.Images.ImageColumns.WIDTH, o.outWidth);
				values.put(MediaStore.Images.ImageColumns.HEIGHT, o.outHeight);
			}
			values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
			values.put(MediaStore.Images.ImageColumns.MIME_TYPE, o.outMimeType);

			getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			fis.close();
		}catch(Exception e){
			if (fis != null)
				try {
					fis.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				};
		}
	}

	Uri findInternalImageUri(String imagePath){
		ContentResolver cr = getContentResolver();
		String [] projection = {MediaStore.Images.ImageColumns._ID,  MediaStore.Images.ImageColumns.DATA };
		Cursor c = cr.query(MediaStore.Images.Media.INTERNAL_CONTENT_URI, projection, MediaStore.Images.ImageColumns.DATA + " = ?", new String[] { imagePath }, null);
		if(c!=null) {
			try {
				if(c.moveToFirst()){
					return Uri.parse(MediaStore.Images.Media.INTERNAL_CONTENT_URI+"/"+c.getString(0));
				} else
					return Uri.fromFile(new File(imagePath));
			} finally {
				c.close();
			}
		} else
			return null;
	}

	//連絡先を削除する．
	void deleteContact() {
		
		// Data rows, the raw contact and the aggregated contact are deleted in one batch, by the
		// ids that came in the extras.
		ArrayList operationList = new ArrayList();

		// contact data
		ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI);
		builder.withSelection(ContactsContract.Data.RAW_CONTACT_ID + "=?", new String[]{String.valueOf(contact.rawContactId)});
		operationList.add(builder.build());

		// raw contact
		builder = ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI);
		builder.withSelection(ContactsContract.RawContacts._ID + "=?", new String[]{String.valueOf(contact.rawContactId)});	operationList.add(builder.build());

		builder = ContentProviderOperation.newDelete(ContactsContract.Contacts.CONTENT_URI);
		builder.withSelection(ContactsContract.Contacts._ID + "=?", new String[]{String.valueOf(contact.contactId)});	operationList.add(builder.build());
		
		try {
			getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}

		boolean updated = false;
		// Each of the three shortcut slots is checked on its own, so a contact stored in several
		// slots clears all of them. The settings are saved only when at least one slot changed.
		if(appData.tanshuku1Id.equals(contact.contactId)) {
			appData.tanshuku1Id = "";
			appData.tanshuku1Name = "";
			appData.tanshuku1PhotoThumbUri = "";
			updated = true;
		}
		if(appData.tanshuku2Id.equals(contact.contactId)) {
			appData.tanshuku2Id = "";
			appData.tanshuku2Name = "";
			appData.tanshuku2PhotoThumbUri = "";
			updated = true;
		}
		if(appData.tanshuku3Id.equals(contact.contactId)) {
			appData.tanshuku3Id = "";
			appData.tanshuku3Name = "";
			appData.tanshuku3PhotoThumbUri = "";
			updated = true;
		}
		
		if(updated) {
			appData.saveSettings(this);
		}
		
		
		//結果用intent生成．
		Intent intent = new Intent();
		intent.putExtra("operation", "2");
		
		//編集画面終了，結果をセット．
		setResult(RESULT_OK, intent);
		finish();
	}
		
	/**
	 * The dialog is built from scratch on each call. Each button gets a listener object holding
	 * this activity, which in turn calls launchCamera, pickImageFromGallery or the dismiss logic.
	 */
	void showPhotoSelectDialog() {
		dialogOpenCount++;

		photoDialog = new Dialog(this, android.R.style.Theme_Dialog);
		photoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		photoDialog.setContentView(R.layout.fragment_dialog_photo_select);

		//カメラボタン
		CustomImageButton cib = (CustomImageButton) photoDialog.findViewById(R.id.customButtonCamera);
		cib.setOnCustomClickListener(new CameraPickListener(this));

		//ギャラリーボタン
		cib = (CustomImageButton) photoDialog.findViewById(R.id.customButtonGallery);
		cib.setOnCustomClickListener(new GalleryPickListener(this));

		//削除ボタン
		cib = (CustomImageButton) photoDialog.findViewById(R.id.customButtonDelete);
		cib.setOnCustomClickListener(new ClearImageListener(this));

		//キャンセルボタン
		cib = (CustomImageButton) photoDialog.findViewById(R.id.customButtonCancel);
		cib.setOnCustomClickListener(new DismissListener(this));

		photoDialog.show();
	}

	//contact_idから連絡先データをDBから取得
	@SuppressWarnings("deprecation")
	void  loadContactDetails(String contactId) {

		//contact_id, display_name, sort_key, image_id, has_phone_number
		ContentResolver cr = getContentResolver();

		Cursor cursor = null;
		int idColumn, photoColumn, photoUriColumn, sortKeyColumn, displayNameColumn, hasPhoneNumberColumn;
		int rawIdColumn;
		
		if (android.os.Build.VERSION.SDK_INT < 11)
			cursor = cr.query(Contacts.CONTENT_URI, null, Contacts._ID + " = ?", new String[] { contactId }, Contacts.SORT_KEY_PRIMARY);
		else 
			cursor = cr.query(Contacts.CONTENT_URI, null, Contacts._ID + " = ?", new String[] { contactId }, Contacts.SORT_KEY_PRIMARY);

		// If the contact id matches no row, the contact fields keep their previous values.
		if (cursor.moveToFirst()) {
			idColumn = cursor.getColumnIndex(Contacts._ID);
			photoColumn = cursor.getColumnIndex(Contacts.PHOTO_ID);
			photoUriColumn = cursor.getColumnIndex(Contacts.PHOTO_URI);
			sortKeyColumn = cursor.getColumnIndex(Contacts.SORT_KEY_PRIMARY);
			displayNameColumn = cursor.getColumnIndex(Contacts.DISPLAY_NAME);
			hasPhoneNumberColumn = cursor.getColumnIndex(Contacts.HAS_PHONE_NUMBER);
			// When the cursor has a RAW_CONTACT_ID column, its value replaces contact.contactId.
			rawIdColumn = cursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID);

			//連絡先対象のcontact_id
			contact.contactId = cursor.getString(idColumn);
			
			if(rawIdColumn >= 0) {
				contact.contactId = cursor.getString(rawIdColumn);
			}
			//連絡先対象のdisplay_name
			contact.displayName = cursor.getString(displayNameColumn);

			// Below API 11 no photo URI column is read. If PHOTO_ID is non-zero, photoThumbUri is
			// set to the contact id; otherwise it is left unchanged.
			if (android.os.Build.VERSION.SDK_INT < 11) {
				if(cursor.getInt(photoColumn)!=0)
					contact.photoThumbUri = contact.contactId;
				cursor.getString(photoColumn);
			} else {		
				contact.photoThumbUri = cursor.getString(photoUriColumn);
			}
			contact.sortKey = cursor.getString(sortKeyColumn);
		}
		cursor.close();
	}

	/**
	 * Asks any app that can supply an image for one. The result comes back to onActivityResult
	 * under PHOTOPICK_GALLERY_IMAGE.
	 */
	public void pickImageFromGallery() {
		Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
		pickIntent.setType("image/*");
		pickIntent.putExtra("return-data", "false");
		pickIntent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(pickIntent, PHOTOPICK_GALLERY_IMAGE);
	}
	
	/**
	 * The output file name is formatted from the current time. photoUri keeps it so that
	 * onActivityResult can examine the file the camera wrote.
	 */
	public void launchCamera() {
		final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraDir.mkdirs();
        SimpleDateFormat dfm = new SimpleDateFormat("yyyy'-'MM'-'dd'_'HH'_'mm'_'SS'_'sss'.jpg'");
        String fname = dfm.format(new Date());
		photoUri = Uri.fromFile(new File(cameraDir, fname));
		cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, photoUri);
		startActivityForResult(cameraIntent, PHOTOPICK_CAMERA_IMAGE);
	}
	
	/**
	 * Compresses the bitmap as JPEG at quality 75 and marks it super primary. It then writes it to
	 * the raw contact's data directory, trying an insert first. rawContactId must parse as an
	 * Integer.
	 */
	void saveContactPhoto() {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		photoBitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);
		ContentValues val = new ContentValues();
		val.put(Photo.PHOTO, stream.toByteArray());
		val.put(Data.IS_SUPER_PRIMARY, 1); //1 for primary photo or 0.
		insertPhoto(val, Uri.withAppendedPath(
				ContentUris.withAppendedId(RawContacts.CONTENT_URI, Integer.valueOf(contact.rawContactId)),RawContacts.Data.CONTENT_DIRECTORY), true);
	}
	
	/**
	 * Sets PHOTO to null on the existing photo row. If no photo row exists, the update's assert
	 * fails and insertPhoto adds a row with a null photo instead.
	 */
	void clearContactPhoto() {
		ContentValues val = new ContentValues();
		val.putNull(Photo.PHOTO);
		val.put(Data.IS_SUPER_PRIMARY, 1); //1 for primary photo or 0.
		updatePhoto(val, Uri.withAppendedPath(
				ContentUris.withAppendedId(RawContacts.CONTENT_URI, Integer.valueOf(contact.rawContactId)),RawContacts.Data.CONTENT_DIRECTORY), true);
	}
	
	/**
	 * Inserts a photo row for the raw contact. With firstAttempt true, an assert requiring zero
	 * existing photo rows runs first, so the insert only happens when no photo exists; if the assert
	 * fails, the batch throws and the work moves to updatePhoto with firstAttempt false. firstAttempt
	 * false means this is already the fallback, so a second failure throws instead of bouncing
	 * between the two methods forever.
	 */
	private void insertPhoto(ContentValues contentValues, Uri rawContactPhotoUri, boolean firstAttempt) {
		ArrayList operationList = new ArrayList();
		if(firstAttempt) {
			ContentProviderOperation.Builder builder =
					ContentProviderOperation.newAssertQuery(rawContactPhotoUri);
			builder.withSelection(Data.MIMETYPE+"=? ", new String[]{Photo.CONTENT_ITEM_TYPE});
			builder.withExpectedCount(0);
			operationList.add(builder.build());
		}
		contentValues.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
		operationList.add(ContentProviderOperation.newInsert(rawContactPhotoUri).withValues(contentValues).build());
		try {
			getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
		} catch (RemoteException e) {
			// A RemoteException is never retried; only an OperationApplicationException, which
			// includes a failed count assert, leads to the fallback.
			throw new IllegalStateException("Problem querying raw_contacts/data", e);
		} catch (OperationApplicationException e) {
			if(!firstAttempt)
				throw new IllegalStateException("Problem inserting photo into raw_contacts/data", e);
			else
				updatePhoto(contentValues, rawContactPhotoUri, false);
		}
	}
	
	/**
	 * Counterpart of insertPhoto: asserts exactly one photo row, then updates it. MIMETYPE is
	 * removed because insertPhoto may have added it to the same values before falling back here.
	 * On failure with firstAttempt true it falls back to an insert with firstAttempt false, so each
	 * save makes at most two attempts.
	 */
	private void updatePhoto(ContentValues contentValues, Uri rawContactPhotoUri, boolean firstAttempt) {
		ArrayList operationList = new ArrayList();
		// A failed update with firstAttempt true leads to insertPhoto with false, so a save makes
		// at most two batch attempts in either order.
		contentValues.remove(Data.MIMETYPE);
		ContentProviderOperation.Builder builder = ContentProviderOperation.newAssertQuery(rawContactPhotoUri);
		builder.withSelection(Data.MIMETYPE+"=?", new String[]{Photo.CONTENT_ITEM_TYPE});
        builder.withExpectedCount(1);
        operationList.add(builder.build());
        builder = ContentProviderOperation.newUpdate(rawContactPhotoUri);
	    builder.withSelection(Data.MIMETYPE+"=?", new String[]{Photo.CONTENT_ITEM_TYPE});
	    builder.withValues(contentValues);
        operationList.add(builder.build());
        try {
            getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
        } catch (RemoteException e) {
            throw new IllegalStateException("Problem querying raw_contacts/data", e);
        } catch (OperationApplicationException e) {
        	if(!firstAttempt)
        		throw new IllegalStateException("Problem inserting photo raw_contacts/data", e);
        	else 
        		insertPhoto(contentValues, rawContactPhotoUri, false);
        }
	}
	
	/**
	 * Decodes the whole image at full size (inSampleSize 1). BitmapFactory returns null for data
	 * it cannot decode. The stream is closed on both the success and the failure path before any
	 * exception is rethrown.
	 */
	private Bitmap loadBitmap(String path) throws IOException{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;   //元のサイズで読み込む
		Bitmap bm = null;  
		InputStream is = null;
		try {
			is = new FileInputStream(path);   // path に画像パスが入っている。
			bm = BitmapFactory.decodeStream(is, null, options); // bmが取得されれば描画できる
			is.close();
			return bm;
		} catch(Exception e) {
			if (is!=null) is.close();
			throw e;
		}   
	}
	
	/**
	 * Reads the file path from the DATA column of a media URI. A null cursor gives a null path.
	 */
	String getImagePath(Uri uri) {
		Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
		String path = null;
		if (cursor != null) {
			cursor.moveToFirst();
			path = cursor.getString(0);
			cursor.close();
		}
		
		return path;
	}
		
	/**
	 * Request codes for startActivityForResult. They are distinct so the switch in
	 * onActivityResult can tell the camera, gallery and crop results apart.
	 */
	private static final int RESULT_CUSTOM_IMAGE_CROP = 1;
	public final static int PHOTOPICK_GALLERY_IMAGE =4;
	public final static int PHOTOPICK_CAMERA_IMAGE = 5;

	@Override
	protected void onActivityResult(int requestCode, int result, Intent data) {
		switch(requestCode){
		case PHOTOPICK_CAMERA_IMAGE:
			if(result==RESULT_OK){
				String newImagePath = null;
				// Some camera apps return a content URI, whose path is used. Otherwise the newest
				// image path from the media store stands in.
				if(data!=null && data.getData()!=null)
					newImagePath = getImagePath(data.getData());
				else
					newImagePath = ImageUtils.queryLatestImagePath(this);
				File file1 = new File(newImagePath);
				String path = photoUri.getPath();
				File file2 = new File(path);
				Long size1 = file1.length();
				Long size2 = file2.length();
				Long lastM1 = file1.lastModified();
				// File.lastModified returns 0 for a missing file, which the tests below rely on.
				Long lastM2 = file2.lastModified();
				// the output file is newer than the found image by at most 5 seconds
				if(lastM2 - lastM1 > 0 && (lastM2-lastM1<=5000)) {
					// pick the file thats the larger one
					if(size1>=size2){
						path = file1.toString();
						file2.delete();
					}
					else{
						path = file2.toString();
					}
				}
				else {
					if(lastM2!=0)	
						path = file2.toString();
					else
						path = file1.toString();
				}
				// Registration in the media store runs on a separate thread so it does not hold up
				// the crop step.
				new Thread(new MediaStoreAddRunnable(this, path)).start();

				String tmpdir = Environment.getExternalStorageDirectory() + "/Android/data/com.prisania/rakuraku/cache";
				//noinspection ResultOfMethodCallIgnored
				new File(tmpdir).mkdirs();

				// The crop input prefers the internal media store URI for the chosen path and
				// falls back to photoUri when the lookup returns null.
				Uri temp = findInternalImageUri(path);
				if(temp == null) temp = photoUri;

				// The crop asks for a 1:1 region scaled to 240x240 with face detection off. The
				// result is written to a hidden temp file in the cache directory, which the crop
				// case below reads if no bitmap comes back in the extras.
				Intent it = new Intent(this, CropImage.class);
				it.putExtra("crop", "true");
				it.putExtra("aspectX", 1);
				it.putExtra("aspectY", 1);
				it.putExtra("outputX", 240);
				it.putExtra("outputY", 240);
				it.putExtra("scale", true);
				it.putExtra("noFaceDetection", true);
				it.putExtra("output", Uri.fromFile(new File(tmpdir, ".croptmp.jpg")));
				it.putExtra("dataUri", temp.toString());
				try{
					startActivityForResult(it, RESULT_CUSTOM_IMAGE_CROP);
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
			break;
		
		case PHOTOPICK_GALLERY_IMAGE:
			if(result==RESULT_OK){
				String tmpdir = Environment.getExternalStorageDirectory() + "/Android/data/com.prisania/rakuraku/cache";
				//noinspection ResultOfMethodCallIgnored
				new File(tmpdir).mkdirs();
				final Intent rCropPerformer = new Intent(this, CropImage.class);

				rCropPerformer.putExtra("crop", "true");
				rCropPerformer.putExtra("aspectX", 1);
				rCropPerformer.putExtra("aspectY", 1);
				rCropPerformer.putExtra("outputX", 240);
				rCropPerformer.putExtra("outputY", 240);
				rCropPerformer.putExtra("scale", true);
				rCropPerformer.putExtra("noFaceDetection", true);

				// pass image data URI
				rCropPerformer.putExtra("output", Uri.fromFile(new File(tmpdir, ".croptmp.jpg")));
				// On RESULT_OK the picker's data Intent and its URI are used without null checks.
				rCropPerformer.putExtra("dataUri", data.getData().toString());

				// start activity
				startActivityForResult(rCropPerformer, RESULT_CUSTOM_IMAGE_CROP);
			}
			break;
			
		case RESULT_CUSTOM_IMAGE_CROP:
			if(result==RESULT_OK) {
				// The cropped bitmap is taken from the "data" extra first, then from the temp
				// file. If both fail, bmp stays null but photoChanged is still set, so a later
				// save takes the clear-photo branch.
				Bitmap bmp = null;
				if(data!=null){
					Bundle extras = data.getExtras();
					if (extras != null)
						bmp = extras.getParcelable("data");
				}
				if(bmp==null) {
					try {
						String tmpdir = Environment.getExternalStorageDirectory() + "/Android/data/com.prisania/rakuraku/cache";
						bmp = loadBitmap(tmpdir + "/" + ".croptmp.jpg");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				photoChanged = true;
				photoBitmap = bmp;
				recycleImage(photoView);
				photoView.setImageBitmap(ImageUtils.roundCorners(photoBitmap, 5));
			}
			break;
		}
	}
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The settings object comes from the application context, so changes made in deleteContact
        // are visible to the rest of the app.
        appData = ((AppContext)getApplicationContext()).settings;
        
        // Only the photo state is restored here. photoUri and the field texts are restored in
        // onRestoreInstanceState, which runs after onCreate, once the fields below have been
        // built.
        if(savedInstanceState != null) {
	        byte[] arr = savedInstanceState.getByteArray("newPhoto");
	        if(arr != null) {
	        	photoBitmap = BitmapFactory.decodeByteArray(arr, 0, arr.length, null);
	        }
	        photoChanged = savedInstanceState.getBoolean("isPhotoChange"); 
        }
        
        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.address_edit_main);
        
		layoutInflater = getLayoutInflater();
        contactHelper = new AddressTypeResolver(this);

        //閉じるボタン ボタンイベントオブジェクト追加 (バックスペースボタン)
        ((CustomImageButton)findViewById(R.id.imageButtonBack)).setOnCustomClickListener(this);

        //保存ボタン ボタンイベントオブジェクト追加 (鍵ボタン)
        ((CustomImageButton)findViewById(R.id.imageButtonNext)).setOnCustomClickListener(this);

        //削除ボタン　ボタンイベントオブジェクト追加 (ごみ箱ボタン)
        ((CustomImageButton)findViewById(R.id.imageButtonDelete)).setOnCustomClickListener(this);

        //画像選択ボタン　ボタンイベントオブジェクト追加
        photoButton = ((CustomImageButton)findViewById(R.id.customButtonPhoto));
        photoButton.setOnCustomClickListener(this);

        final Bundle extras = getIntent().getExtras();
        // New-contact mode applies when there are no extras or no "_id". In that mode the delete
        // button's parent is hidden, so deleteContact is only reachable for an existing contact.
        if (extras == null) {
        	isNewContact = true;
			contact = new ContactInfo();
			//連絡先削除ボタン表示を消す．
			((ViewGroup)((CustomImageButton)findViewById(R.id.imageButtonDelete)).getParent()).setVisibility(View.GONE);
        } else {
            //反転表示の選択相手
            returnTag = extras.getString("tanshuku");
            if(extras.getString("_id") == null){
            	isNewContact = true;
				contact = new ContactInfo();
				//連絡先削除ボタン表示を消す．
				((ViewGroup)((CustomImageButton)findViewById(R.id.imageButtonDelete)).getParent()).setVisibility(View.GONE);
            }
            else {
            	isNewContact = false;
            	contact = new ContactInfo();
            	contact.contactId = extras.getString("_id");
            	contact.rawContactId = extras.getString("raw_contact_id");
            	contact.displayName = extras.getString("display_name");
            	contact.photoThumbUri = extras.getString("photo_thumb_uri");
            	contact.sortKey = extras.getString("sort_key");
            	contact.familyName = extras.getString("family_name");
            	contact.givenName = extras.getString("given_name");
            	contact.phoneticFamilyName = extras.getString("phonetic_family_name");
            	contact.phoneticGivenName = extras.getString("phonetic_given_name");
            	// The list entries are String arrays in which [0] is the shown value and [2] is
            	// the data row _ID used by updateContact.
            	contact.mailAddressList = (ArrayList) extras.getSerializable("mail_address_list");
            	contact.phoneNumberList = (ArrayList) extras.getSerializable("phone_number_list");
            }
        }
        
        //ui elements
        familyNameKanaField = (EditText) findViewById(R.id.editTextFamilyNameKana);
        givenNameKanaField = (EditText) findViewById(R.id.editTextGivenNameKana);
        familyNameField = (EditText) findViewById(R.id.editTextFamilyName);
        givenNameField = (EditText) findViewById(R.id.editTextGivenName);
        photoView = (ImageView)findViewById(R.id.imageViewPhoto);
        
        // Because the watchers are attached before setTextOrEmpty, the initial setText calls also
        // reach them.
        familyNameField.addTextChangedListener(new HiraganaTextWatcher(this));
        givenNameField.addTextChangedListener(new KanaTextWatcher(this));
        
        setTextOrEmpty(familyNameField, contact.familyName);
        setTextOrEmpty(familyNameKanaField, contact.phoneticFamilyName);
        setTextOrEmpty(givenNameField, contact.givenName);
        setTextOrEmpty(givenNameKanaField, contact.phoneticGivenName);
        
        phoneContainer = (ViewGroup) findViewById(R.id.vgPhone);
        mailContainer = (ViewGroup) findViewById(R.id.vgMail);

        DisplayMetrics dmMatrix = new DisplayMetrics();
	    final Display display = getWindowManager().getDefaultDisplay();
	    display.getMetrics(dmMatrix);
	    displayDensity = dmMatrix.density;
        
        entryViews = new ArrayList();
    	
    	//contact phone number
    	for(int j=0; j<contact.phoneNumberList.size(); j++){
    		AddressEntry addressEntry = new AddressEntry(this);
    		addressEntry.isPhone = true;
    		addressEntry.label = ((String[]) contact.phoneNumberList.get(j))[0];
    		EditText addressView = (EditText)layoutInflater.inflate(R.layout.phone_edittext, null);
    		addressView.setText(addressEntry.label);
    		phoneFields.add(addressView); 
    		addressView.setTag("phone");
    		addressView.setOnFocusChangeListener(this);
    		phoneContainer.addView(addressView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(60 * displayDensity)));	
    	}    	
    	// Pads the list to at least two fields. One stored number adds one blank field, and three
    	// stored numbers add none. Blank phone rows are 64 dp high and blank mail rows 66 dp,
    	// while stored rows are 60 dp.
    	for(int t=contact.phoneNumberList.size();t<2;t++){
    		EditText addressView = (EditText)layoutInflater.inflate(R.layout.phone_edittext, null);
    		phoneFields.add(addressView); 
    		addressView.setTag("phone");
    		addressView.setOnFocusChangeListener(this);
    		phoneContainer.addView(addressView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(64 * displayDensity)));
    		addressView.clearFocus();
    	}
    	//contact mail
    	for(int j=0; j<contact.mailAddressList.size(); j++){
    		AddressEntry addressEntry = new AddressEntry(this);
    		addressEntry.isPhone = false;
    		addressEntry.label = ((String[]) contact.mailAddressList.get(j))[0];
    		EditText addressView = (EditText)layoutInflater.inflate(R.layout.mail_edittext, null);
    		addressView.setText(addressEntry.label);
    		mailFields.add(addressView); 
    		addressView.setTag("mail");
    		addressView.setOnFocusChangeListener(this);
    		mailContainer.addView(addressView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(60 * displayDensity)));	
    	}    	
    	for(int t=contact.mailAddressList.size();t<2;t++){
    		EditText addressView = (EditText)layoutInflater.inflate(R.layout.mail_edittext, null);
    		mailFields.add(addressView); 
    		addressView.setTag("mail");
    		addressView.setOnFocusChangeListener(this);
    		mailContainer.addView(addressView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(66 * displayDensity)));
    		addressView.clearFocus();
    	}
    	
		// The current thumbnail is loaded from photoThumbUri in the background and shown once
		// ready.
		new ContactPhotoTask(this).execute(new String[] {contact.photoThumbUri});
	}

	@Override
	public void onCustomClick(View v) {

        switch(v.getId()){

            //画面を閉じる。戻るボタンに同じ。
            case R.id.imageButtonBack:
                // Finishes without calling setResult, so the caller receives RESULT_CANCELED and
                // nothing is written.
                finish();
                break;

            //編集内容確定ボタン
            case R.id.imageButtonNext:

            	//名前が空の場合、保存しない．
            	if(familyNameField.getText().toString().length()==0 && familyNameKanaField.getText().toString().length()==0
            			&& givenNameKanaField.getText().toString().length()==0 && givenNameField.getText().toString().length()==0){
            		Toast.makeText(this, "名前を入れてください。", Toast.LENGTH_SHORT).show();
            		break;
            	}

            	//新規連絡先保存．
            	if (isNewContact) {
                	saveNewContact();
                }
                //既存連絡先の更新．
                else {
                	updateContact();                    
                }                        
                break;

            //画像設定ボタン
            case R.id.customButtonPhoto:
                showPhotoSelectDialog();
                break;
            
            //削除ボタン
            case R.id.imageButtonDelete:
                deleteContact();
                break;
        }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
    public void onFocusChange(View v, boolean hasFocus) {
       // Runs on both gaining and losing focus. Fields tagged "phone" have non-dial characters
       // stripped and the number reformatted. Mail fields are left as typed.
       String label = (String)v.getTag();
       String value = ((EditText)v).getEditableText().toString();
       if(label.equals("phone")){
    	  ((EditText)v).setText(PhoneNumberFormatter.formatPhoneNumber(PhoneNumberFormatter.stripNonDialChars(value)));
       }
    }

	@Override
	protected void onPause(){
		super.onPause();
		// Dismissing here keeps the dialog from outliving the activity's window.
		if(photoDialog!=null){
			photoDialog.dismiss(); photoDialog=null;
		}
	}
		
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Reads the arrays written by onSaveInstanceState. The indices assume onCreate has rebuilt
		// the same number of fields.
		String uriString = savedInstanceState.getString("imageUri");
		if(uriString!=null) photoUri = Uri.parse(uriString);
		String[] mailAddresses = savedInstanceState.getStringArray("mail");
		String[] phoneNumbers = savedInstanceState.getStringArray("phone");
		
		for(int i=0; i<mailAddresses.length; i++){
			((EditText)mailFields.get(i)).setText(mailAddresses[i]);
		}
		for(int j=0; j<phoneNumbers.length; j++){
			((EditText)phoneFields.get(j)).setText(phoneNumbers[j]);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The pending photo is saved as JPEG bytes at quality 75 and decoded again in onCreate. A
		// null photoBitmap is simply not stored, and photoChanged is saved separately to keep a
		// pending clear.
		if(photoBitmap!=null){
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
	        photoBitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);
	        outState.putByteArray("newPhoto", stream.toByteArray());
		}
		outState.putBoolean("isPhotoChange", photoChanged); 
		if(photoUri!=null){
			outState.putString("imageUri", photoUri.getPath());
		}
		String[] mailAddresses = new String[mailFields.size()];
		String[] phoneNumbers = new String[phoneFields.size()];
		for(int i=0; i<mailFields.size(); i++){
			mailAddresses[i] = ((EditText)mailFields.get(i)).getEditableText().toString();
		}
		for(int j=0; j<phoneFields.size(); j++){
			phoneNumbers[j] = ((EditText)phoneFields.get(j)).getEditableText().toString();
		}
		outState.putStringArray("mail", mailAddresses);
		outState.putStringArray("phone", phoneNumbers);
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
