/*
 * Shows the news list for the topic held in the shared settings. On creation the list is filled
 * from the on-disk cache. On resume a background load starts when the list is empty or the last
 * successful fetch is over ten minutes old. The topic button opens the genre screen with request
 * code 1, and on return a load runs only if the stored topic differs from the one shown. The
 * adapter reads fontSize and density from this activity when it binds rows.
 */
package com.prisania.rakuraku.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.prisania.rakuraku.AppContext;
import com.prisania.rakuraku.AppSettings;
import com.prisania.rakuraku.CustomClickListener;
import com.prisania.rakuraku.CustomImageButton;
import com.prisania.rakuraku.R;

import java.util.ArrayList;
import java.util.Date;

public class NewsActivity extends Activity implements AbsListView.OnScrollListener, CustomClickListener {
	
	AppSettings settings;
	NewsAdapter adapter;
	ArrayList newsList;
	ListView listView;
	/**
	 * The load task holds this lock while it fetches, sorts and caches, so two loads started from
	 * this activity instance cannot run that section at once.
	 */
	Object lock = new Object();
	ArrayList newItems;
	int fontSize = 40;
	float density;
	private String currentGenre;
	Handler handler;
	/**
	 * Static, so it survives the activity being recreated; it is set only after a fetch that
	 * returned items.
	 */
	static Date lastFetchTime;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 1 comes from the genre screen; code 0 from the detail screen falls through with no
		// reload.
		if (requestCode == 1 && !currentGenre.equals(settings.newsTopic)) {
			currentGenre = settings.newsTopic;
			findViewById(R.id.vgProgress).setVisibility(View.VISIBLE);
			NewsLoadTask loadTask = new NewsLoadTask(this);
			loadTask.execute();
		}
	}
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_main);
        
        handler = new Handler();
        
        settings = ((AppContext)getApplicationContext()).settings;
        fontSize = settings.fontSize;
        newItems = new ArrayList();
        newsList = new ArrayList();
        
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;
        
        CustomImageButton button = (CustomImageButton) findViewById(R.id.imageButtonBack);
        button.setOnCustomClickListener(this);
        button = (CustomImageButton) findViewById(R.id.imageButtonGenre);
        button.setOnCustomClickListener(this);
        
        // The adapter is built on this same list object, so the load task can refill it in place.
        newsList = NewsCache.loadCache(this.getApplicationContext());
        findViewById(R.id.vgProgress).setVisibility(View.INVISIBLE);
        
        adapter = new NewsAdapter(this, this, R.layout.news_list_row, newsList);
        
        listView = (ListView) findViewById(R.id.listView1);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        
        currentGenre = settings.newsTopic;

    }

	@Override
	public void onCustomClick(View v) {
		switch (v.getId()) {
		case R.id.imageButtonBack:
			finish();
			break;
		case R.id.imageButtonGenre:
			Intent it = new Intent(this, NewsGenreActivity.class);
			startActivityForResult(it, 1);
			break;
		}		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		settings.loadSettings(this);
		fontSize = settings.fontSize;
		adapter.notifyDataSetChanged();
		if (newsList.size() == 0) {
			findViewById(R.id.vgProgress).setVisibility(View.VISIBLE);
			NewsLoadTask loadTask = new NewsLoadTask(this);
			loadTask.execute();
		} else if (lastFetchTime == null || (lastFetchTime.getTime() + 1000 * 60 * 10) < System.currentTimeMillis()) {
			findViewById(R.id.vgProgress).setVisibility(View.VISIBLE);
			NewsLoadTask loadTask = new NewsLoadTask(this);
			loadTask.execute();			
		}
	}
}
