/*
 * A ViewPager whose page-change scroll speed can be scaled and whose swiping can be switched off
 * by the homeScroll setting. Both constructors fetch the shared settings and inject a
 * ScaledScroller through reflection, and the touch overrides read homeScroll on every event.
 */
package com.prisania.rakuraku.home;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import com.prisania.rakuraku.AppContext;
import com.prisania.rakuraku.AppSettings;

import java.lang.reflect.Field;

public class ViewPagerCustomDuration extends ViewPager {

	private ScaledScroller scroller = null;
	AppSettings settings;

	public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
		super(context, attrs);
		settings = ((AppContext)context.getApplicationContext()).settings;
		replaceScroller();
	}

	public ViewPagerCustomDuration(Context context) {
		super(context);
		settings = ((AppContext)context.getApplicationContext()).settings;
		replaceScroller();
	}

	// Swaps ViewPager's private scroller for one with a scalable duration
	private void replaceScroller() {
		try {
			Field scrollerField = null;
			// If either private field lookup fails, the exception is swallowed, scroller stays
			// null and the stock scroller remains in place.
			scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			Field interpolatorField = null;
			interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
			interpolatorField.setAccessible(true);

			// sInterpolator is static, so get(null) reads it without an instance, and reusing it
			// keeps the pager's own easing curve.
			scroller = new ScaledScroller(getContext(), (Interpolator) interpolatorField.get(null));
			scrollerField.set(this, scroller);
		} catch (Exception e) {
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When homeScroll is 0, both touch methods return false, so drags are neither intercepted
		// from children nor handled, and pages change only through code.
		return settings.homeScroll == 0 ? false : super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return settings.homeScroll == 0 ? false : super.onTouchEvent(ev);
	}

	public void setScrollDurationFactor(double scrollFactor) {
		scroller.setScale(scrollFactor);
	}
}
