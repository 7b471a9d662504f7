package com.prisania.util;

import android.view.animation.Animation;

class BatteryHideListener implements Animation.AnimationListener {
	final BatteryFadeOutStarter starter;

	BatteryHideListener(BatteryFadeOutStarter starter) {
		this.starter = starter;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// 8 is View.GONE. notifying is cleared only once the fade has finished.
		starter.batteryView.notifyLayout.setVisibility(8);
		starter.batteryView.notifying = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
