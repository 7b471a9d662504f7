/*
 * Queries image buckets in the background, under the activity's lock, into pendingPhotos. Then, on
 * the UI thread, it replaces the shown photo list and notifies the adapter.
 */
package com.prisania.rakuraku;

import android.os.AsyncTask;
import android.view.View;

import com.prisania.util.ImageUtils;

public class PhotoLoadTask extends AsyncTask {

	final PhotoActivity activity;
	public PhotoLoadTask(PhotoActivity activity) {
		this.activity = activity;
	}

	protected Boolean loadPhotos(Void ...params) {
		synchronized (this.activity.lock) {
		    this.activity.pendingPhotos = ImageUtils.queryImageBuckets(this.activity.getApplicationContext());
		}
		return true;
	}

	protected void showPhotos(Boolean result) {
		// Nothing changes if the activity is finishing or the task was cancelled; a null query
		// result leaves the list empty.
		if(this.activity.isFinishing() == false && this.isCancelled() == false){
			this.activity.findViewById(R.id.vgProgress).setVisibility(View.INVISIBLE);
			this.activity.photoAdapter.clear();
			this.activity.photos.clear();
			if(this.activity.pendingPhotos != null){
				this.activity.photos.addAll(this.activity.pendingPhotos);
			}
			this.activity.photoAdapter.notifyDataSetChanged();
		}	
	}

	@Override
	protected Object doInBackground(Object... params) {
		return this.loadPhotos();
	}

	@Override
	protected void onPostExecute(Object result) {
		this.showPhotos((Boolean) result);
	}
}
