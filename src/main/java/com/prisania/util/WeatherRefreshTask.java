/*
 * Posts the view's refreshRunnable from the timer thread onto the UI thread.
 */
package com.prisania.util;

import java.util.TimerTask;

class WeatherRefreshTask extends TimerTask {
	
	final WeatherView view;
	
	WeatherRefreshTask(WeatherView v) {
		super();
		view = v;
	}
	
	@Override
	public void run() {
		view.post(view.refreshRunnable);
	}	
}
