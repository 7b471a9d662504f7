/*
 * Keeps contacts, raw contacts and data rows in SQLite and serves the URIs in the matcher. After
 * each data insert, update or delete, changed and refreshContact recompute the raw contact's
 * version and names and the contact's name, sort key, photo and phone flag.
 */
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Stand-in for the phone's contacts provider (authority com.android.contacts), which Robolectric
 * does not have. It keeps contacts, raw contacts and data rows in SQLite and answers the URIs the
 * app uses: contacts, contacts/#/photo, raw_contacts, raw_contacts/#/data, data, data/emails and
 * data/phones. As on a phone, each raw contact belongs to a contact (a new one unless the insert
 * names its contact_id), the contact's display name, sort key (the reading), photo and
 * has_phone_number follow its data rows, every change to a raw contact's data raises its version,
 * and deleting a contact deletes its raw contacts and data. A batch runs in one transaction.
 */
public class ContactsProvider extends ContentProvider {

	private static final int CONTACTS = 1, CONTACT_PHOTO = 2, RAW_CONTACTS = 3, RAW_CONTACT_DATA = 4,
			DATA = 5, EMAILS = 6, PHONES = 7;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
		MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/#/photo", CONTACT_PHOTO);
		MATCHER.addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW_CONTACTS);
		MATCHER.addURI(ContactsContract.AUTHORITY, "raw_contacts/#/data", RAW_CONTACT_DATA);
		MATCHER.addURI(ContactsContract.AUTHORITY, "data", DATA);
		MATCHER.addURI(ContactsContract.AUTHORITY, "data/emails", EMAILS);
		MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
	}

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), "contacts2.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, name_raw_contact_id INTEGER,"
						+ " display_name TEXT, sort_key TEXT, photo_id INTEGER, photo_uri TEXT, photo_thumb_uri TEXT,"
						+ " has_phone_number INTEGER DEFAULT 0)");
				db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
						+ " version INTEGER DEFAULT 1)");
				StringBuilder columns = new StringBuilder();
				for (int i = 1; i <= 15; i++) {
					columns.append(", data").append(i);
				}
				db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
						+ " mimetype TEXT, is_primary INTEGER DEFAULT 0, is_super_primary INTEGER DEFAULT 0" + columns + ")");
				db.execSQL("CREATE VIEW view_data AS SELECT data.*, contact_id, version, display_name, sort_key,"
						+ " photo_id, photo_uri, photo_thumb_uri FROM data"
						+ " JOIN raw_contacts ON raw_contact_id = raw_contacts._id JOIN contacts ON contact_id = contacts._id");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		String table = "view_data";
		switch (MATCHER.match(uri)) {
		case CONTACTS:
			table = "contacts";
			break;
		case RAW_CONTACTS:
			table = "raw_contacts";
			break;
		case DATA:
			break;
		case EMAILS:
			args = withArg(Email.CONTENT_ITEM_TYPE, args);
			selection = and("mimetype = ?", selection);
			break;
		case PHONES:
			args = withArg(Phone.CONTENT_ITEM_TYPE, args);
			selection = and("mimetype = ?", selection);
			break;
		case RAW_CONTACT_DATA:
			args = withArg(uri.getPathSegments().get(1), args);
			selection = and("raw_contact_id = ?", selection);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return helper.getReadableDatabase().query(table, projection, selection, args, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = helper.getWritableDatabase();
		values = new ContentValues(values);
		switch (MATCHER.match(uri)) {
		case RAW_CONTACTS:
			if (!values.containsKey(RawContacts.CONTACT_ID)) {
				values.put(RawContacts.CONTACT_ID, db.insert("contacts", Contacts.DISPLAY_NAME, new ContentValues()));
			}
			values.put(RawContacts.VERSION, 1);
			return ContentUris.withAppendedId(RawContacts.CONTENT_URI, db.insert("raw_contacts", null, values));
		case RAW_CONTACT_DATA:
			values.put(Data.RAW_CONTACT_ID, uri.getPathSegments().get(1));
			// falls through
		case DATA:
			long id = db.insert("data", null, values);
			changed(db, values.getAsString(Data.RAW_CONTACT_ID));
			return ContentUris.withAppendedId(Data.CONTENT_URI, id);
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		// Only data URIs can be updated in this stub, and contacts or raw contacts URIs throw; the
		// phone's contacts provider also updates contacts and raw contacts.
		switch (MATCHER.match(uri)) {
		case RAW_CONTACT_DATA:
			args = withArg(uri.getPathSegments().get(1), args);
			selection = and("raw_contact_id = ?", selection);
			// falls through
		case DATA:
			SQLiteDatabase db = helper.getWritableDatabase();
			ArrayList<String> rawIds = select(db, "SELECT DISTINCT raw_contact_id FROM data", selection, args);
			int count = db.update("data", values, selection, args);
			for (String rawId : rawIds) {
				changed(db, rawId);
			}
			return count;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int count = 0;
		switch (MATCHER.match(uri)) {
		case DATA:
			ArrayList<String> rawIds = select(db, "SELECT DISTINCT raw_contact_id FROM data", selection, args);
			count = db.delete("data", selection, args);
			for (String rawId : rawIds) {
				changed(db, rawId);
			}
			return count;
		case RAW_CONTACTS:
			for (String rawId : select(db, "SELECT _id FROM raw_contacts", selection, args)) {
				String contactId = contactOf(db, rawId);
				db.delete("data", "raw_contact_id = ?", new String[] { rawId });
				count += db.delete("raw_contacts", "_id = ?", new String[] { rawId });
				refreshContact(db, contactId);
			}
			return count;
		case CONTACTS:
			for (String contactId : select(db, "SELECT _id FROM contacts", selection, args)) {
				db.delete("data", "raw_contact_id IN (SELECT _id FROM raw_contacts WHERE contact_id = ?)",
						new String[] { contactId });
				db.delete("raw_contacts", "contact_id = ?", new String[] { contactId });
				count += db.delete("contacts", "_id = ?", new String[] { contactId });
			}
			return count;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			ContentProviderResult[] results = super.applyBatch(operations);
			db.setTransactionSuccessful();
			return results;
		} finally {
			db.endTransaction();
		}
	}

	/** Serves a contact's photo, as the photo_uri of the contacts rows names it. */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		if (MATCHER.match(uri) != CONTACT_PHOTO) {
			throw new FileNotFoundException(uri.toString());
		}
		Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT data15 FROM view_data"
				+ " WHERE contact_id = ? AND mimetype = ? AND data15 IS NOT NULL ORDER BY is_super_primary DESC",
				new String[] { uri.getPathSegments().get(1), Photo.CONTENT_ITEM_TYPE });
		try {
			if (!cursor.moveToFirst()) {
				throw new FileNotFoundException(uri.toString());
			}
			File file = File.createTempFile("photo", ".jpg", getContext().getCacheDir());
			FileOutputStream out = new FileOutputStream(file);
			out.write(cursor.getBlob(0));
			out.close();
			ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
			file.delete();
			return descriptor;
		} catch (IOException e) {
			throw new FileNotFoundException(e.toString());
		} finally {
			cursor.close();
		}
	}

	@Override
	public String getType(Uri uri) {
		// This stub gives null for every URI, unlike the phone's contacts provider, which returns
		// the MIME type of a contacts, raw contacts or data URI.
		return null;
	}

	/** A raw contact's data changed: its version goes up, and its name and contact follow. */
	private void changed(SQLiteDatabase db, String rawId) {
		db.execSQL("UPDATE raw_contacts SET version = version + 1 WHERE _id = ?", new Object[] { rawId });
		Cursor cursor = db.query("data", new String[] { "_id", StructuredName.FAMILY_NAME, StructuredName.GIVEN_NAME,
				StructuredName.PHONETIC_FAMILY_NAME, StructuredName.PHONETIC_GIVEN_NAME },
				"raw_contact_id = ? AND mimetype = ?", new String[] { rawId, StructuredName.CONTENT_ITEM_TYPE }, null, null, null);
		while (cursor.moveToNext()) {
			String name = join(cursor.getString(1), cursor.getString(2));
			ContentValues values = new ContentValues();
			values.put(StructuredName.DISPLAY_NAME, name.length() > 0 ? name : join(cursor.getString(3), cursor.getString(4)));
			db.update("data", values, "_id = ?", new String[] { cursor.getString(0) });
		}
		cursor.close();
		refreshContact(db, contactOf(db, rawId));
	}

	/** Sets a contact's name, reading, photo and phone flag from its data, or drops it with its last raw contact. */
	private void refreshContact(SQLiteDatabase db, String contactId) {
		if (contactId == null) {
			return;
		}
		String[] id = new String[] { contactId };
		if (select(db, "SELECT _id FROM raw_contacts", "contact_id = ?", id).isEmpty()) {
			db.delete("contacts", "_id = ?", id);
			return;
		}
		ContentValues values = new ContentValues();
		values.putNull(Contacts.DISPLAY_NAME);
		values.putNull(Contacts.SORT_KEY_PRIMARY);
		values.putNull(Contacts.PHOTO_ID);
		values.putNull(Contacts.PHOTO_URI);
		values.putNull(Contacts.PHOTO_THUMBNAIL_URI);
		Cursor cursor = db.rawQuery("SELECT raw_contact_id, data1, data9, data7 FROM view_data"
				+ " WHERE contact_id = ? AND mimetype = ? ORDER BY raw_contact_id",
				new String[] { contactId, StructuredName.CONTENT_ITEM_TYPE });
		if (cursor.moveToFirst()) {
			String reading = join(cursor.getString(2), cursor.getString(3));
			values.put(Contacts.NAME_RAW_CONTACT_ID, cursor.getString(0));
			values.put(Contacts.DISPLAY_NAME, cursor.getString(1));
			values.put(Contacts.SORT_KEY_PRIMARY, reading.length() > 0 ? reading : cursor.getString(1));
		}
		cursor.close();
		cursor = db.rawQuery("SELECT _id FROM view_data WHERE contact_id = ? AND mimetype = ? AND data15 IS NOT NULL"
				+ " ORDER BY is_super_primary DESC", new String[] { contactId, Photo.CONTENT_ITEM_TYPE });
		if (cursor.moveToFirst()) {
			String photoUri = Uri.withAppendedPath(ContentUris.withAppendedId(Contacts.CONTENT_URI,
					Long.parseLong(contactId)), Contacts.Photo.CONTENT_DIRECTORY).toString();
			values.put(Contacts.PHOTO_ID, cursor.getLong(0));
			values.put(Contacts.PHOTO_URI, photoUri);
			values.put(Contacts.PHOTO_THUMBNAIL_URI, photoUri);
		}
		cursor.close();
		boolean hasPhone = !select(db, "SELECT _id FROM view_data", "contact_id = ? AND mimetype = ?",
				new String[] { contactId, Phone.CONTENT_ITEM_TYPE }).isEmpty();
		values.put(Contacts.HAS_PHONE_NUMBER, hasPhone ? 1 : 0);
		db.update("contacts", values, "_id = ?", id);
	}

	private static String contactOf(SQLiteDatabase db, String rawId) {
		ArrayList<String> ids = select(db, "SELECT contact_id FROM raw_contacts", "_id = ?", new String[] { rawId });
		return ids.isEmpty() ? null : ids.get(0);
	}

	/** The first column of each row that the selection picks. */
	private static ArrayList<String> select(SQLiteDatabase db, String sql, String selection, String[] args) {
		ArrayList<String> result = new ArrayList<String>();
		Cursor cursor = db.rawQuery(selection == null ? sql : sql + " WHERE " + selection, args);
		while (cursor.moveToNext()) {
			result.add(cursor.getString(0));
		}
		cursor.close();
		return result;
	}

	private static String join(String first, String second) {
		String name = first == null ? "" : first.trim();
		if (second != null && second.trim().length() > 0) {
			name = name.length() > 0 ? name + " " + second.trim() : second.trim();
		}
		return name;
	}

	private static String and(String condition, String selection) {
		return selection == null ? condition : condition + " AND (" + selection + ")";
	}

	private static String[] withArg(String arg, String[] args) {
		String[] all = new String[(args == null ? 0 : args.length) + 1];
		all[0] = arg;
		if (args != null) {
			System.arraycopy(args, 0, all, 1, args.length);
		}
		return all;
	}
}
