/*
 * Application object that builds the shared AppSettings in onCreate and caches one analytics
 * Tracker per TrackerType.
 */
package com.prisania.rakuraku;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class AppContext extends Application {
	public 	AppSettings settings;
	
	HashMap trackers = new HashMap();
	
	
	/**
	 * Synchronized so concurrent callers never build two trackers for one key; every key uses the
	 * same account string resource.
	 */
	synchronized public Tracker getTracker( TrackerType trackerId ){
		if(!trackers.containsKey(trackerId)){
			
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			
			Tracker t = analytics.newTracker(getText(R.string.ga_acount).toString());
			
			trackers.put(trackerId, t);
			
		}
		
		return (Tracker)trackers.get(trackerId);
		
	}
	
	@Override
	public void onCreate() {
		super.onCreate();

		settings = new AppSettings(this);
	}
	
}
