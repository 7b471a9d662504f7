/*
 * Flips which of the WeatherView's two views is shown. It toggles showingFirst, makes the incoming
 * view visible if it was INVISIBLE, then starts the shared in animation on that view and the out
 * animation on the other.
 */
package com.prisania.util;

import android.view.View;

class WeatherFlipper implements Runnable {
	
	final WeatherView weatherView;
	
	WeatherFlipper(WeatherView v) {
		super();
		weatherView = v;
	}

	// 表示するViewを交互に切り替える
	@Override
	public void run() {
		
		weatherView.showingFirst = ! weatherView.showingFirst;
		
		if(weatherView.showingFirst) {
			if(weatherView.firstView.getVisibility() == View.INVISIBLE) {
				weatherView.firstView.setVisibility(View.VISIBLE);
			}
			weatherView.firstView.startAnimation(weatherView.inAnimation);
			weatherView.secondView.startAnimation(weatherView.outAnimation);
		} else {
			if(weatherView.secondView.getVisibility() == View.INVISIBLE) {
				weatherView.secondView.setVisibility(View.VISIBLE);
			}
			weatherView.firstView.startAnimation(weatherView.outAnimation);
			weatherView.secondView.startAnimation(weatherView.inAnimation);
		}
	}
}
