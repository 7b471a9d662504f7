package com.prisania.rakuraku;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images;

import com.android.providers.media.MediaImagesProvider;
import com.prisania.util.ImageUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The phone's pictures for the tests: small JPEG files, added to the media store as its scanner would. */
public final class Pictures {

	private Pictures() {
	}

	/** Puts the media store stand-in in place, as the phone has its media provider. */
	public static void install() {
		Robolectric.setupContentProvider(MediaImagesProvider.class, "media");
	}

	/** Writes a w x h JPEG (with an EXIF orientation unless 0) to folder/name and returns its media id. */
	public static long add(String folder, String name, int w, int h, int exifOrientation, long dateAdded)
			throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), folder);
		dir.mkdirs();
		File file = new File(dir, name);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		if (exifOrientation != 0) {
			ExifInterface exif = new ExifInterface(file.getPath());
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
			exif.saveAttributes();
		}
		ContentValues values = new ContentValues();
		values.put(Images.Media.DATA, file.getPath());
		values.put(Images.Media.MIME_TYPE, "image/jpeg");
		values.put(Images.Media.WIDTH, w);
		values.put(Images.Media.HEIGHT, h);
		values.put(Images.Media.ORIENTATION, ImageUtils.exifToDegrees(exifOrientation));
		values.put(Images.Media.DATE_ADDED, dateAdded);
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		long id = ContentUris.parseId(resolver.insert(Images.Media.EXTERNAL_CONTENT_URI, values));
		// The scanner makes the thumbnail too. Done here on the main thread, it also sets up
		// Robolectric's native decoding, which the app's six thumbnail threads must not do at once.
		Images.Thumbnails.getThumbnail(resolver, id, Images.Thumbnails.MICRO_KIND, null);
		return id;
	}

	/** Where a picture lies in the phone's storage. */
	public static String path(String folderAndName) {
		return new File(Environment.getExternalStorageDirectory(), folderAndName).getPath();
	}

	/** The file of a picture in the media store. */
	public static String file(Uri picture) {
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
				.query(picture, new String[] { Images.Media.DATA }, null, null, null);
		cursor.moveToFirst();
		String path = cursor.getString(0);
		cursor.close();
		return path;
	}
}
