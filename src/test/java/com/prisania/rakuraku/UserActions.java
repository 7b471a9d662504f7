package com.prisania.rakuraku;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

/** What a user's finger and a phone's time do, for the tests. */
public final class UserActions {

	private UserActions() {
	}

	/** Presses the view and holds it past the app's press delay (list rows add 200 ms), as a user taps. */
	public static void press(View view) {
		int delay = ((AppContext) view.getContext().getApplicationContext()).settings.delayMillis;
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
		settle(Duration.ofMillis(delay + 250));
		long up = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 1, 1, 0));
		settle(Duration.ofMillis(10));
	}

	/** Lets background work finish and the main thread run what it was handed. */
	public static void settle(Duration time) {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(time.dividedBy(10));
			try {
				Thread.sleep(Math.max(5, time.toMillis() / 10));
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
