/*
 * Decodes the activity's current photo into a scaled bitmap in the background, under the
 * activity's lock, and on the UI thread hands it to the gallery view. decodeBitmap returns false
 * on any exception or a null bitmap, and in that case showBitmap leaves the progress view up.
 */
package com.prisania.rakuraku;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import java.io.FileNotFoundException;

import com.prisania.util.ImageUtils;

public class PhotoDetailLoadTask extends AsyncTask {

	final PhotoDetailActivity activity;
	Bitmap bitmap;
	
	public PhotoDetailLoadTask(PhotoDetailActivity activity) {
		this.activity = activity;
	}
	
	protected Boolean decodeBitmap(Void ...params) {
		synchronized (this.activity.lock) {
			// A null or "null" orientation becomes -1; any other value must parse as an integer.
			int rotateInfo = this.activity.photoData.orientation != null && !"null".equals(this.activity.photoData.orientation)
					 ? Integer.valueOf( this.activity.photoData.orientation ) : -1;
			try {
				this.bitmap = ImageUtils.loadScaledBitmap(this.activity.photoData.path, rotateInfo);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		// loadScaledBitmap gives null for a file it cannot read.
		return this.bitmap != null;
	}
	
	protected void showBitmap(Boolean result) {
		if(result && this.activity.isFinishing() == false){
			this.activity.findViewById(R.id.vgProgress).setVisibility(View.INVISIBLE);
			this.activity.gallery.reset();
			this.activity.gallery.setBitmap(this.bitmap);
			this.activity.gallery.setVisibility(View.VISIBLE);
			this.activity.gallery.invalidate();
			// The task drops its reference once the gallery holds the bitmap.
			this.bitmap = null;
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return this.decodeBitmap();
	}
	@Override
	protected void onPostExecute(Object result) {
		this.showBitmap((Boolean) result);
	}

}
