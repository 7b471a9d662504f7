/*
 * Reads all memos from MemoMailDao in the background, under the activity's lock, into
 * activity.memos. Then, on the UI thread, it copies them into the shown rows and refreshes the
 * adapter.
 */
package com.prisania.rakuraku;

import android.os.AsyncTask;
import android.view.View;

import com.prisania.rakuraku.database.MemoMailDao;

public class MemoLoadTask extends AsyncTask {

	final MemoActivity activity;
	
	public MemoLoadTask(MemoActivity activity) {
		this.activity = activity;
	}
	
	protected Boolean loadMemos(Void ...params) {
		synchronized (this.activity.lock) {
		    MemoMailDao helper = new MemoMailDao(activity);
		    this.activity.memos = helper.getMemos();
		}
		// Always true; showMemos does not read it.
		return true;
	}
	
	protected void showMemos(Boolean result) {
		// Does nothing once the activity is finishing; an empty result shows the empty-list
		// message instead of the list.
		if(activity.isFinishing() == false){
			this.activity.findViewById(R.id.vgProgress).setVisibility(View.INVISIBLE);
			this.activity.adapter.clear();
			this.activity.rows.clear();
			this.activity.rows.addAll(this.activity.memos);
			if(this.activity.rows.size() == 0 ){
				this.activity.findViewById(R.id.textViewEmpty).setVisibility(View.VISIBLE);
			} else {
				this.activity.findViewById(R.id.textViewEmpty).setVisibility(View.INVISIBLE);
			}
			this.activity.adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return this.loadMemos();
	}

	@Override
	protected void onPostExecute(Object result) {
		this.showMemos((Boolean) result);
	}
}
