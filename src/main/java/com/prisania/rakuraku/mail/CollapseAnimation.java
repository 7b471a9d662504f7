/*
 * Shrinks a view's layout height linearly from startHeight toward zero, then makes the view
 * invisible on the final frame.
 */
package com.prisania.rakuraku.mail;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class CollapseAnimation extends Animation{

	private final int startHeight;
	private final View target;
	CollapseAnimation(View v, int startHeight)
	{
		target = v;
		this.startHeight = startHeight;
	}
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (interpolatedTime == 1) {
			target.setVisibility(View.INVISIBLE);
		} else {
			// Example: startHeight 200 at interpolatedTime 0.25 gives 200 - 50 = 150.
			target.getLayoutParams().height = startHeight - (int) (startHeight * interpolatedTime);
			target.requestLayout();
		}
	}
	@Override
	public boolean willChangeBounds() {
		return true;
	}

}
