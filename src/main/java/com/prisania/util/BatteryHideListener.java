/*
 * Ends the battery notification that BatteryFadeOutStarter faded out: when the fade finishes, the
 * notification layout is hidden and the view's notifying flag is reset, reaching the view through
 * the starter's field.
 */
package com.prisania.util;

import android.view.View;
import android.view.animation.Animation;

class BatteryHideListener implements Animation.AnimationListener {
	final BatteryFadeOutStarter starter;

	BatteryHideListener(BatteryFadeOutStarter starter) {
		this.starter = starter;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// notifying is cleared only once the fade has finished.
		starter.batteryView.notifyLayout.setVisibility(View.GONE);
		starter.batteryView.notifying = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
