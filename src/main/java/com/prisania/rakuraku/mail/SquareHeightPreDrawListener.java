/*
 * Before each draw, sets the activity's imageView layout height to its measured width so the view
 * is as tall as it is wide; returning true lets drawing go on.
 */
package com.prisania.rakuraku.mail;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class SquareHeightPreDrawListener implements ViewTreeObserver.OnPreDrawListener{
	final MailEditMainActivity activity;
	SquareHeightPreDrawListener(final MailEditMainActivity activity){
		this.activity = activity;
	}
	@Override
	public boolean onPreDraw() {
		int w = activity.imageView.getMeasuredWidth();
		ViewGroup.LayoutParams params = activity.imageView.getLayoutParams();
	    params.height = w;
		return true;
	}
}
