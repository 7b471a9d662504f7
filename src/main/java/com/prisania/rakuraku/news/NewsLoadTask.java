/*
 * Loads news for the current topic on a background thread, then swaps the result into the
 * activity's list on the UI thread.
 */
package com.prisania.rakuraku.news;

import android.os.AsyncTask;
import android.view.View;

import com.prisania.rakuraku.R;

import java.util.Collections;
import java.util.Date;

public class NewsLoadTask extends AsyncTask<Void, Void, Boolean>
{
	NewsFetcher fetcher;
	
    final NewsActivity activity;
    
    public NewsLoadTask(NewsActivity activity) {
        super();
        this.activity = activity;
        fetcher = new NewsFetcher(activity.getApplicationContext());
    }
    
    protected Boolean loadNews(Void... params)
    {
		synchronized (activity.lock) {
			activity.newItems = fetcher.fetch(activity.settings.newsTopic);
	        // Sorted newest first; only a non-empty result updates the cache and the fetch time,
	        // so an empty fetch keeps the old cache and allows a retry on the next resume.
	        Collections.sort(activity.newItems, new DateComparator());
	        if (activity.newItems.size() > 0) {
	        	NewsCache.saveCache(activity.getApplicationContext(), activity.newItems);
	        	NewsActivity.lastFetchTime = new Date();
	        }
		}
    	return true;
    }
    protected void showResult(Boolean result)
    {
    	// Skips UI work once the activity is finishing; an empty fetch also leaves the shown list
    	// as it was.
    	if (activity.isFinishing()) {
    		return;
    	}
    	activity.findViewById(R.id.vgProgress).setVisibility(View.INVISIBLE);
    	if (activity.newItems.size() > 0) {
    		activity.adapter.clear();
    		activity.newsList.clear();
    		activity.newsList.addAll(activity.newItems);
    		activity.adapter.notifyDataSetChanged();
    		// Posted to run as a later message on the UI thread rather than inside this callback.
    		activity.handler.post(new ButtonRefreshRunnable(this));
    	}
    }
    @Override
    protected Boolean doInBackground(Void... params) {
    	return loadNews(params);
    }
    
    @Override
    protected void onPostExecute(Boolean result) {
        showResult(result);
    }
}
