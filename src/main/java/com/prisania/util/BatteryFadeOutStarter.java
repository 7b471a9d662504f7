/*
 * When the animation this listener watches ends, batteryView's notifyAnimLayout fades from opaque
 * to transparent, and a BatteryHideListener holding this object handles the fade's end.
 */
package com.prisania.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class BatteryFadeOutStarter implements Animation.AnimationListener {
	final BatteryView batteryView;

	BatteryFadeOutStarter(BatteryView batteryView) {
		this.batteryView = batteryView;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.0F);
		fadeOut.setDuration(400L);
		// The layout stays fully visible for 2000 ms, then fades over 400 ms.
		fadeOut.setStartOffset(2000L);

		BatteryHideListener hideListener = new BatteryHideListener(this);

		fadeOut.setAnimationListener(hideListener);
		batteryView.notifyAnimLayout.startAnimation(fadeOut);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
