package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the phone's media provider (MediaStore, authority "media"), which Robolectric does
 * not have: its images tables (content://media/external|internal/images/media[/id]) over SQLite.
 * It stores what is inserted and fills in what the phone's provider works out from the file path
 * (file name, album id and name, dates); answers queries (selection and sort order as SQL, as the
 * phone's provider takes them), updates and deletes; tells observers of each change; and opens an
 * image's file, and its thumbnail as the phone's media store kept it: unturned, whatever the
 * picture's EXIF orientation (the app turns thumbnails itself by the orientation column).
 * The start and the tests register it with Robolectric.setupContentProvider(.., "media").
 */
public class MediaImagesProvider extends ContentProvider {
	private static final String COLUMNS = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
			+ " _display_name TEXT, title TEXT, mime_type TEXT, _size INTEGER, bucket_id INTEGER,"
			+ " bucket_display_name TEXT, date_added INTEGER, date_modified INTEGER,"
			+ " datetaken INTEGER, width INTEGER, height INTEGER, orientation INTEGER)";

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE external " + COLUMNS);
		db.execSQL("CREATE TABLE internal " + COLUMNS);
		return true;
	}

	/** The volume's table; only the images of a volume are held. */
	private static String table(Uri uri) {
		java.util.List<String> path = uri.getPathSegments();
		if (path.size() < 3 || !"images".equals(path.get(1))
				|| !("external".equals(path.get(0)) || "internal".equals(path.get(0)))) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return path.get(0);
	}

	private static boolean isItem(Uri uri) {
		return uri.getPathSegments().size() > 3;
	}

	private static String where(Uri uri, String selection) {
		if (!isItem(uri)) {
			return selection;
		}
		return TextUtils.isEmpty(selection) ? "_id = ?" : "_id = ? AND (" + selection + ")";
	}

	private static String[] whereArgs(Uri uri, String[] selectionArgs) {
		if (!isItem(uri)) {
			return selectionArgs;
		}
		int n = selectionArgs == null ? 0 : selectionArgs.length;
		String[] args = new String[n + 1];
		args[0] = uri.getLastPathSegment();
		if (n > 0) {
			System.arraycopy(selectionArgs, 0, args, 1, n);
		}
		return args;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// The query builder puts the selection in parentheses, as the phone's provider does.
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(table(uri));
		Cursor cursor = builder.query(db, projection, where(uri, selection),
				whereArgs(uri, selectionArgs), null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initial) {
		ContentValues values = new ContentValues(initial);
		String path = values.getAsString("_data");
		long now = System.currentTimeMillis() / 1000;
		if (path != null) {
			File file = new File(path);
			File folder = file.getParentFile();
			putIfAbsent(values, "_display_name", file.getName());
			putIfAbsent(values, "_size", file.length());
			putIfAbsent(values, "date_modified", file.exists() ? file.lastModified() / 1000 : now);
			if (folder != null) {
				putIfAbsent(values, "bucket_id", folder.toString().toLowerCase().hashCode());
				putIfAbsent(values, "bucket_display_name", folder.getName());
			}
		}
		putIfAbsent(values, "date_added", now);
		long id = db.insert(table(uri), null, values);
		if (id < 0) {
			return null;
		}
		Uri item = ContentUris.withAppendedId(uri, id);
		getContext().getContentResolver().notifyChange(item, null);
		return item;
	}

	private static void putIfAbsent(ContentValues values, String key, Object value) {
		if (!values.containsKey(key)) {
			if (value instanceof String) {
				values.put(key, (String) value);
			} else if (value instanceof Integer) {
				values.put(key, (Integer) value);
			} else {
				values.put(key, (Long) value);
			}
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = db.update(table(uri), values, where(uri, selection), whereArgs(uri, selectionArgs));
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = db.delete(table(uri), where(uri, selection), whereArgs(uri, selectionArgs));
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public String getType(Uri uri) {
		if (!isItem(uri)) {
			return "vnd.android.cursor.dir/image";
		}
		Cursor cursor = query(uri, new String[] { "mime_type" }, null, null, null);
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * MediaStore.scanFile's call ("scan_file", path), which Android makes before it hands a file
	 * Uri to the camera: the file gets its row (found or inserted) and its content Uri comes back.
	 */
	@Override
	public Bundle call(String method, String path, Bundle extras) {
		if (!"scan_file".equals(method)) {
			return super.call(method, path, extras);
		}
		Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		Cursor cursor = query(images, new String[] { "_id" }, "_data = ?", new String[] { path }, null);
		Uri found = cursor.moveToFirst() ? ContentUris.withAppendedId(images, cursor.getLong(0)) : null;
		cursor.close();
		if (found == null) {
			ContentValues values = new ContentValues();
			values.put("_data", path);
			values.put("mime_type", "image/jpeg");
			found = insert(images, values);
		}
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, found);
		return out;
	}

	/** An image's own file (read-only unless asked otherwise). */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		Cursor cursor = query(uri, new String[] { "_data" }, null, null, null);
		String path = null;
		try {
			if (isItem(uri) && cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
		} finally {
			cursor.close();
		}
		if (path == null) {
			throw new FileNotFoundException("No file for " + uri);
		}
		return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
	}

	/**
	 * MediaStore.Images.Thumbnails.getThumbnail asks for a picture of at most EXTRA_SIZE: the
	 * picture decoded by BitmapFactory (which leaves EXIF alone), scaled to fit, as a JPEG without
	 * EXIF. Other requests get the image's own file.
	 */
	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
			throws FileNotFoundException {
		Point size = opts == null ? null : (Point) opts.getParcelable(ContentResolver.EXTRA_SIZE);
		if (size == null) {
			return super.openTypedAssetFile(uri, mimeTypeFilter, opts);
		}
		ParcelFileDescriptor original = openFile(uri, "r");
		Bitmap bitmap = BitmapFactory.decodeFileDescriptor(original.getFileDescriptor());
		try {
			original.close();
		} catch (IOException ignored) {
		}
		if (bitmap == null) {
			throw new FileNotFoundException("No picture in " + uri);
		}
		float scale = Math.min(1f, Math.min((float) size.x / bitmap.getWidth(), (float) size.y / bitmap.getHeight()));
		bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		try {
			File thumbnail = File.createTempFile("thumb", ".jpg", getContext().getCacheDir());
			FileOutputStream out = new FileOutputStream(thumbnail);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
			ParcelFileDescriptor fd = ParcelFileDescriptor.open(thumbnail, ParcelFileDescriptor.MODE_READ_ONLY);
			// The open descriptor keeps the data readable once the name is gone.
			thumbnail.delete();
			return new AssetFileDescriptor(fd, 0, AssetFileDescriptor.UNKNOWN_LENGTH);
		} catch (IOException e) {
			throw new FileNotFoundException(e.toString());
		}
	}
}
