/*
 * Prepares a photo for mailing. In the background, under the activity's lock, it decodes a scaled
 * bitmap of the chosen photo, writes it as JPEG to tempfile.jpg in the shared pictures folder, and
 * registers that file in MediaStore, leaving the new row id in activity.mediaId. On the UI thread,
 * showImage then puts the bitmap into the footer image. Because the file name never changes, an
 * earlier MediaStore row for it is looked up and deleted before the new row is inserted.
 */
package com.prisania.rakuraku;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore.Images;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import com.prisania.util.ImageUtils;

public class PhotoMailSaveTask extends AsyncTask {

	final PhotoMailSendActivity activity;
	Bitmap bitmap;

	public PhotoMailSaveTask(PhotoMailSendActivity activity){
		this.activity = activity;
	}

	/**
	 * Returns the MediaStore id of the row whose file path equals tempFileName and also stores it
	 * in activity.mediaId. Returns -1 when the query gives no cursor or no row.
	 */
	int findImageId(String tempFileName) {
		String[] projection = { Images.Media._ID };
		Cursor cursor = activity.getContentResolver().query(
				Images.Media.EXTERNAL_CONTENT_URI,
				projection, Images.Media.DATA + " = ?",
				new String[] { tempFileName }, null);
		if (cursor == null) {
			return -1;
		} else if (cursor.moveToFirst()) {
			int columnIndex = cursor.getColumnIndex(Images.Media._ID);
			this.activity.mediaId = cursor.getInt(columnIndex);
			cursor.close();
			return this.activity.mediaId;
		} else {
			cursor.close();
			return -1;
		}
	}

	protected Boolean saveImage(Void ...params) {
		synchronized(this.activity.lock){
			int rotateInfo = this.activity.photoData.orientation != null && !"null".equals(this.activity.photoData.orientation)
					 ? Integer.valueOf( this.activity.photoData.orientation ) : -1;
			try {
				this.bitmap = ImageUtils.loadScaledBitmap(this.activity.photoData.path, rotateInfo);
				// A null bitmap makes saveTempFile throw at compress; that exception is not an
				// IOException, so it reaches the catch below and shows the toast.
				this.saveTempFile();
			} catch (Exception e) {
				e.printStackTrace();
				// Toastはバックグラウンドスレッドから表示できないためUIスレッドで表示する
				this.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity.getApplicationContext(), "添付ファイルの保存に失敗しました。", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
		// Returns true even after a failure, so showImage still runs while the activity is alive.
		return true;
	}
	
	void saveTempFile() {
		FileOutputStream fileOutputStream = null;
		try {
			PhotoMailSendActivity.picturesDir.mkdirs();
			File mediaFile = new File(PhotoMailSendActivity.picturesDir, "tempfile.jpg");
			this.activity.mediaId = this.findImageId(mediaFile.toString());
			if (this.activity.mediaId < 0) {
				fileOutputStream = new FileOutputStream(mediaFile);
				// Writes a JPEG at quality 75; the stream is closed before insertImage registers
				// the file.
				this.bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fileOutputStream);
				fileOutputStream.close();
				this.insertImage(mediaFile.toString());
			} else {
				// The existing row for the same path is removed before the file is rewritten and
				// registered again.
				this.activity.getContentResolver().delete(Images.Media.EXTERNAL_CONTENT_URI, "_id = ?", new String[] { String.valueOf(this.activity.mediaId) });
				fileOutputStream = new FileOutputStream(mediaFile);
				this.bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fileOutputStream);
				fileOutputStream.close();
				this.insertImage(mediaFile.toString());
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	protected void showImage(Boolean result) {
		if(result && this.activity.isFinishing() == false){
			this.activity.footerView.findViewById(R.id.vgProgress).setVisibility(View.INVISIBLE);
			// Recycles the footer's previous bitmap before the new one is set; the task's
			// reference is dropped afterwards.
			ImageUtils.recycleImage(this.activity.footerImage);
			this.activity.footerImage.setImageBitmap(this.bitmap);
			this.activity.footerImage.setVisibility(View.VISIBLE);
			this.activity.footerImage.invalidate();
			this.bitmap = null;
		}
	}
	
	void insertImage(String path) {
		ContentValues values = new ContentValues();
		values.put(Images.Media.TITLE, "raku-raku tempfile");
		values.put(Images.Media.DATA, path);
		// Width and height are written only on API 16 and above.
		if (Build.VERSION.SDK_INT >= 16) {
			values.put(Images.Media.WIDTH, this.bitmap.getWidth());
			values.put(Images.Media.HEIGHT, this.bitmap.getHeight());
		}
		values.put(Images.Media.ORIENTATION, 0);
		values.put(Images.Media.MIME_TYPE, "image/jpeg");

		Uri uri = this.activity.getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
		String[] uriTemp = uri.toString().split("/");
		// The new id is the last path segment of the URI, so .../images/media/42 gives 42.
		this.activity.mediaId = Integer.valueOf(uriTemp[uriTemp.length - 1]);

	}	

	@Override
	protected Object doInBackground(Object... params) {
		return this.saveImage();
	}
	
	@Override
	protected void onPostExecute(Object result) {
		this.showImage((Boolean) result);
	}
}
