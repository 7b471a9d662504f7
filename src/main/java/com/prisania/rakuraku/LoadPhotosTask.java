/*
 * Loads the images of one bucket for PhotoSubActivity and then shows them. doInBackground runs
 * loadPhotos on a worker thread, which stores the query result in the activity's pendingPhotos
 * while holding its lock. onPostExecute then runs on the UI thread and hands the result to
 * applyResult.
 */
package com.prisania.rakuraku;

import android.os.AsyncTask;
import android.view.View;

public class LoadPhotosTask extends AsyncTask {
    final PhotoSubActivity activity;

    public LoadPhotosTask(PhotoSubActivity activity) {
        this.activity = activity;
    }

    protected Boolean loadPhotos(Void... params) {
        synchronized (this.activity.lock) {
            this.activity.pendingPhotos = com.prisania.util.ImageUtils.queryImages(this.activity.getApplicationContext(), this.activity.bucketId);
        }
        return Boolean.valueOf(true);
    }

    protected void applyResult(Boolean result) {
        // Nothing changes if the activity is finishing or the task was cancelled, so the grid
        // stays as it was.
        if (!this.activity.isFinishing() && !isCancelled()) {
            this.activity.findViewById(R.id.vgProgress).setVisibility(View.INVISIBLE);
            this.activity.photoAdapter.clear();
            this.activity.photos.clear();
            this.activity.photos.addAll(this.activity.pendingPhotos);
            this.activity.photoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return loadPhotos();
    }

    @Override
    protected void onPostExecute(Object result) {
        applyResult((Boolean) result);
    }
}
