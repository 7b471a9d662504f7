/*
 * Static image helpers for the app. They decode a file downsampled and turned to its EXIF
 * orientation, rotate bitmaps or round their corners, and free an ImageView's bitmap. They also
 * read MediaStore image rows into ImageItem lists, either one entry per bucket with its image
 * count or every image in one bucket. loadScaledBitmap hands its decoded bitmap to rotateBitmap,
 * which may recycle it, so the decoded object must not be reused. The query methods return null
 * when the resolver gives back no cursor.
 */
package com.prisania.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ImageUtils {

	/**
	 * Maps the three EXIF rotation constants to degrees for rotateBitmap; every other value,
	 * including the flip orientations, gives 0.
	 */
	public static int exifToDegrees(int exifOrientation) {
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90)
			return 90;
		else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180)
			return 180;
		else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270)
			return 270;
		return 0;
	}

	/**
	 * Draws an opaque rounded rectangle and then the source with SRC_IN, so source pixels survive
	 * only inside that shape and the corners stay transparent.
	 */
	public static Bitmap roundCorners(Bitmap source, int radius) {
		Bitmap result = Bitmap.createBitmap(source.getWidth(),
				source.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);

		final Paint paint = new Paint();

		Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
		RectF rectF = new RectF(rect);

		// Integer division happens before the multiply, e.g. width 300 with radius 2 gives
		// 300/30*2 = 20 px; any width under 30 gives 0, which leaves square corners.
		float roundPx = source.getWidth() / 30 * radius;
		paint.setAntiAlias(false);
		canvas.drawARGB(0, 0, 0, 0);
		// Only the alpha of this colour matters, because SRC_IN then replaces the colour with the
		// source pixels.
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(source, rect, rect, paint);

		return result;
	}

	/**
	 * Returns the rotated bitmap, or null if opening or reading the file throws an IOException. A
	 * negative rotate means the angle is read from the file's EXIF orientation.
	 */
	public static Bitmap loadScaledBitmap(String path, int rotate) {
		Bitmap bitmap = null;

		try {
			InputStream is = new FileInputStream(new File(path));

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			// The bounds-only pass reads the dimensions without allocating pixels. The stream is
			// reopened afterwards because this pass has consumed it.
			options.inJustDecodeBounds = true;

			BitmapFactory.decodeStream(is, null, options);
			float height = (float) options.outHeight / 500;
			float width = (float) options.outWidth / 500;

			is.close();

			is = new FileInputStream(new File(path));

			Bitmap decoded;
			// Subsampling is used only when both sides exceed 1000 px, i.e. both ratios to 500 are
			// above 2.
			if (height > 2 && width > 2) {
				options = new BitmapFactory.Options();

				// largest power of two below the smaller of the two ratios
				int scale = (int) Math.floor((height > width) ? width : height);
				// The loop leaves the largest power of two below floor(min ratio), e.g. a
				// 4000x3000 image gives ratios 8 and 6, so i takes 2 and 4, inSampleSize ends at
				// 4, and a 1000x750 bitmap is decoded. When floor(min ratio) is 2, the loop never
				// runs and the fresh default decodes at full size.
				for (int i = 2; i < scale; i *= 2) {
					options.inSampleSize = i;
				}
				decoded = BitmapFactory.decodeStream(is, null, options);

			} else {
				// The same options are reused with inSampleSize 1, now decoding pixels instead of
				// only bounds.
				options.inJustDecodeBounds = false;
				decoded = BitmapFactory.decodeStream(is, null, options);
			}

			is.close();

			if (rotate < 0) {
				ExifInterface exif = new ExifInterface(path);
				rotate = ImageUtils.exifToDegrees(exif.getAttributeInt(
						ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_NORMAL));
			}
			// rotateBitmap recycles decoded whenever it returns a new bitmap.
			bitmap = ImageUtils.rotateBitmap(decoded, rotate);

		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Builds one ImageItem per bucket carrying that bucket's image count. A second pass then fills
	 * each item with the details of that bucket's newest image.
	 */
	public static ArrayList queryImageBuckets(Context context){
		ContentResolver resolver = context.getContentResolver();
		String[] projection4_Over = {"*", "count(1) as 'count'"};
		ArrayList list = new ArrayList();

		Cursor cursor = null;
		String command = "";
		// Before Honeycomb, all rows are fetched sorted by bucket_id, and runs of equal ids are
		// counted by hand.
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			command = "bucket_id,date_added DESC";
			cursor = resolver
					.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							null, null, null, command);

			if (cursor == null){
				return null;
			}
			if (cursor.moveToFirst()) {

				int row0 = cursor.getColumnIndex(MediaStore.Images.Media._ID);
				int row1 = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				int row2 = cursor
						.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
				int row3 = cursor
						.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
				int row4 = cursor
						.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);

				ImageItem ii = new ImageItem();
				ii.id = cursor.getLong(row0);
				ii.path = cursor.getString(row1);
				ii.bucketName = cursor.getString(row2);
				ii.bucketId = cursor.getInt(row3);
				ii.dateModified = cursor.getString(row4);

				int count = 0;
				// str1 is the bucket id of the current run. A row with a new id closes the item,
				// stores its count, and starts a new item from that row with a count of 1. For ids
				// A, A, B, item A gets count 2 here, and B gets count 1 after the loop.
				String str1 = cursor.getString(row3);
				do {
					if (str1.equals(cursor.getString(row3))) {
						count += 1;
					} else {
						ii.count = count;
					
						list.add(ii);
						
						count = 1;
						str1 = cursor.getString(row3);
						ii = new ImageItem();
						ii.id = cursor.getLong(row0);
						ii.path = cursor.getString(row1);
						ii.bucketName = cursor.getString(row2);
						ii.bucketId = cursor.getInt(row3);
						ii.dateModified = cursor.getString(row4);
					}
				} while (cursor.moveToNext());
				// The last run is appended after the loop, because inside the loop an item is
				// appended only when the id changes.
				ii.count = count;
				list.add(ii);
			}
			cursor.close();
		}else{
			// The selection closes the parenthesis the provider wraps around it and appends a
			// GROUP BY, so the cursor has one row per bucket. The count(1) column in the
			// projection gives each bucket's size.
			command = "_id <> 0) GROUP BY (bucket_id";
			cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection4_Over,  command,
					 null, "date_added DESC");
			if (cursor == null){
				return null;
			}
			
			if (cursor.moveToFirst()) {
				int idx = cursor.getColumnIndex(MediaStore.Images.Media._ID);
				int idx1 = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				int idx2 = cursor
						.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
				int idx3 = cursor
						.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
				int idx4 = cursor
						.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
				int index5 = cursor
						.getColumnIndex(MediaStore.Images.Media.WIDTH);
				int index6 = cursor
						.getColumnIndex(MediaStore.Images.Media.HEIGHT);
				int index7 = cursor
						.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
				int index8 = cursor
						.getColumnIndex("count");
				do {
					ImageItem ii = new ImageItem();
					ii.id = cursor.getLong(idx);
					ii.path = cursor.getString(idx1);
					ii.bucketName = cursor.getString(idx2);
					ii.bucketId = cursor.getInt(idx3);
					ii.dateModified = cursor.getString(idx4);
					// Width and height are read only when the cursor has those columns; otherwise
					// the ImageItem fields keep their defaults.
					if (index5 >= 0) {
						ii.width = cursor.getString(index5);
					}
					if (index6 >= 0) {
						ii.height = cursor.getString(index6);
					}

					ii.orientation = cursor.getString(index7);

					if(index8 >= 0){
						ii.count = cursor.getInt(index8);
					}else{
						ii.count = 0;
					}
					
					list.add(ii);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		
		// Each bucket is queried again, newest first, so id, path, date, size and orientation come
		// from its latest image, while bucketName and count keep their first-pass values.
		for(int i = 0; i < list.size(); i++){
			ImageItem ii = (ImageItem)list.get(i);
			cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					null, "bucket_id = ?",
					new String[] { String.valueOf(ii.bucketId) }, "date_added DESC");
		
			int index0 = cursor.getColumnIndex(MediaStore.Images.Media._ID);
			int index1 =cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			int index2 =cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
			int index3 =cursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
			int index4 =cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);
			int index5 =cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
			// If the bucket query returns no rows, the item keeps what the first pass set.
			if(cursor.moveToFirst()){
				ii.id = cursor.getLong(index0);
				ii.path = cursor.getString(index1);
				ii.dateModified = cursor.getString(index2);
				if(index3 >= 0){
					ii.width = cursor.getString(index3);
				}
				if(index4 >= 0){
					ii.height = cursor.getString(index4);
				}
				ii.orientation = cursor.getString(index5);
			}
			cursor.close();
		}
		return list;
	}
	
	/**
	 * When i is 0, lists every external image; otherwise i is used as the bucket id. Results are
	 * newest first.
	 */
	public static ArrayList queryImages(Context context, int i){
		ContentResolver resolver = context.getContentResolver();
		ArrayList list = new ArrayList();

		Cursor cursor = null;
		String command = "";
		
		if (i == 0) {
			command = "date_added DESC";
			cursor = resolver
					.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							null, null, null, command);
		} else {
			cursor = resolver
					.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							null, "bucket_id = ?",
							new String[] { String.valueOf(i) }, "date_added DESC");
		}
			
			if (cursor == null){
				return null;
			}
			if (cursor.moveToFirst()) {
				int idx = cursor.getColumnIndex(MediaStore.Images.Media._ID);
				int idx1 = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				int idx2 = cursor
						.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
				int idx3 = cursor
						.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
				int idx4 = cursor
						.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
 				int index5 = cursor
						.getColumnIndex(MediaStore.Images.Media.WIDTH);
				int index6 = cursor
						.getColumnIndex(MediaStore.Images.Media.HEIGHT);
				int index7 = cursor
						.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
				int index8= cursor
						.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
				int index9 = cursor
						.getColumnIndex("count");
				do {
					ImageItem ii = new ImageItem();
					ii.id= cursor.getLong(idx);
					ii.path = cursor.getString(idx1);
					ii.bucketName = cursor.getString(idx2);
					ii.bucketId = cursor.getInt(idx3);
					ii.dateModified = cursor.getString(idx4);
					if (index5 >= 0) {
						ii.width = cursor.getString(index5);
					}
					if (index6 >= 0) {
						ii.height = cursor.getString(index6);
					}
					ii.orientation = cursor.getString(index7);
					ii.displayName = cursor.getString(index8);
					
					// count is 0 when the cursor has no column of that name.
					if(index9 >= 0){
						ii.count = cursor.getInt(index9);
					}else{
						ii.count = 0;
					}

					list.add(ii);
				} while (cursor.moveToNext());
			}
			cursor.close();
	
		return list;
		}

	/**
	 * The view is detached before its bitmap is recycled, so it never draws a recycled bitmap. The
	 * cast expects the view's drawable to be a BitmapDrawable.
	 */
	public static void recycleImage(ImageView image) {
		Drawable buf = image.getDrawable();
		image.setImageBitmap(null);
		if (buf != null) {
			Bitmap bitmap = ((BitmapDrawable) buf).getBitmap();
			if (bitmap != null ) {
				bitmap.recycle();
			}
		}
	}
	/**
	 * Returns null for a null source and the same object for 0 degrees. Otherwise it returns a
	 * rotated copy and recycles the source, so callers must switch to the returned bitmap.
	 */
	public static Bitmap rotateBitmap(Bitmap source, int degree) {
		if (source == null)return null;
		if (degree == 0){
			return source;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);

		// 新しいBitmapオブジェクトに回転処理をかける
		try{
			Bitmap rotatedBitmap = Bitmap.createBitmap(source, 0, 0,
					source.getWidth(), source.getHeight(), matrix, true);

			// createBitmap can hand back the source itself, so the source is recycled only when a
			// distinct bitmap came back.
			if (source != rotatedBitmap) {
				// sourceのBitmapオブジェクトを明示的に破棄する
				source.recycle();
				source = rotatedBitmap;
			}
			
		}catch (OutOfMemoryError e) {
		}
		// If createBitmap throws OutOfMemoryError, the unrotated source is returned.
		return source;
	}
	
	/**
	 * The sort clause ends in LIMIT 1, so the query yields a single row: the most recently added
	 * image.
	 */
	public static String queryLatestImagePath(Context context) {
		String path = null;
		try {
			Cursor c = context.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
					MediaStore.Images.Media.DATE_ADDED + " < "
							+ System.currentTimeMillis(), null,
					MediaStore.Images.Media.DATE_ADDED + " desc LIMIT 1");
			c.moveToFirst();
			path = c.getString(c
					.getColumnIndex(MediaStore.Images.Media.DATA));
			c.close();
		} catch (Exception e) {

		}
		// Stays null when any step throws, for example when no row matches and getString reads an
		// unpositioned cursor.
		return path;
	}
	
}
