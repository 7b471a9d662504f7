/*
 * Loads the activity's selected image off the UI thread, writes it as a JPEG temp file, registers
 * that file in the media store and then shows the bitmap in the activity's image view. The
 * constructor, run on the caller's thread, shows a progress view that onPostExecute hides again.
 * doInBackground holds the activity's lock for the whole load and save. It passes the media file's
 * stored orientation to ImageUtils.loadScaledBitmap. The media-store row id of the temp file ends
 * up in activity.tempFileId.
 */
package com.prisania.rakuraku.mail;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.view.View;
import android.widget.Toast;

import com.prisania.rakuraku.R;
import com.prisania.util.ImageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class LoadImageTask extends AsyncTask<Void, Void, Boolean> {

	final MailEditMainActivity activity;
	/**
	 * Filled in the background, handed to the image view in onPostExecute and then dropped from
	 * this task.
	 */
	Bitmap bitmap;

	public LoadImageTask(MailEditMainActivity activity) {
		this.activity = activity;
		View vg = activity.findViewById(R.id.vgImageProgress);
		vg.setVisibility(View.VISIBLE);
	}
	
	//バックグラウンドで画像を読み込む処理
	@Override
	protected Boolean doInBackground(Void... nothing) {
		
		synchronized (activity.lock) {
			
			//画像を読み込む
			int orientation = -1;
			try {
				
				// An orientation stored as null or as the text "null" leaves it at -1.
				if(activity.mediaFile.orientation != null && !"null".equals(activity.mediaFile.orientation)) {
					orientation = Integer.valueOf(activity.mediaFile.orientation);
				}
				
				//ディスクから縮小読み込みする
				bitmap = ImageUtils.loadScaledBitmap(activity.mediaFile.path, orientation);
				
				saveToTempFile();
			} catch (Exception e) {
				e.printStackTrace();
				activity.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(activity.getApplicationContext(), "添付ファイルの保存に失敗しました。", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
		return true;
	}
	
	//添付ファイルを一時フォルダに保存
	void saveToTempFile() {
		FileOutputStream out = null;
		try {
			MailEditMainActivity.picturesDir.mkdirs();
			File file = new File(MailEditMainActivity.picturesDir, "tempfile.jpg");
			// An existing media-store row for the same path is looked up first and deleted before
			// the file is rewritten, so registerImage then adds a single fresh row; both branches
			// write the JPEG at quality 75.
			activity.tempFileId = findImageId(file.toString());
			if(activity.tempFileId == null) {
				out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);				
			} else {
				activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + " = ?", new String[] {activity.tempFileId});
				out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);				
			}
			// Closing and nulling here means the finally block only closes a stream left open by
			// an exception.
			out.close();
			out = null;
			registerImage(file.toString());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
	//ファイルを画像データベースに登録
	void registerImage(String data) {
		ContentValues values = new ContentValues();
		values.put(Images.Media.TITLE, "raku-raku tempfile");
		values.put(Images.Media.DATA, data);
		// Width and height columns are only filled from API 16 (Jelly Bean) up.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			values.put(Images.Media.WIDTH, bitmap.getWidth());
			values.put(Images.Media.HEIGHT, bitmap.getHeight());
		}
		values.put(Images.Media.ORIENTATION, 0);
		values.put(Images.Media.MIME_TYPE, "image/jpeg");
		Uri uri = activity.getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
		String[] pathSegs = uri.toString().split("/");
		activity.tempFileId = pathSegs[pathSegs.length - 1];
	}
	//データベース上のファイルIDを検索
	String findImageId(String path) {
		// Returns the _ID of the first row whose DATA column equals path, as a string, or null
		// when the query gives no cursor or no rows.
		String id = null;
		Uri uri = Images.Media.EXTERNAL_CONTENT_URI;
		String[] columns = new String[] {BaseColumns._ID};
		String selection = Images.Media.DATA + " = ?";
		Cursor cursor = activity.getContentResolver().query(uri, columns, selection, new String[] {path}, null);
		if(cursor != null) {
			if(cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(BaseColumns._ID);
				int idInt = cursor.getInt(index);
				cursor.close();
				id = String.valueOf(idInt);
			} else {
				cursor.close();
			}
		}
		return id;
	}

	//メイン画面に画像を表示する処理
	@Override
	protected void onPostExecute(Boolean result) {
		// Skipped while the activity is finishing, so views of a closing screen are not touched.
		if(result && !activity.isFinishing()) {
			View vg = activity.findViewById(R.id.vgImageProgress);
			vg.setVisibility(View.INVISIBLE);
			
			ImageUtils.recycleImage(activity.imageView);
			
			activity.imageView.setImageBitmap(bitmap);
			activity.imageView.setVisibility(View.VISIBLE);
			activity.imageView.invalidate();
			
			bitmap = null;
		}
	}
}
