/*
 * Checks the home screen's battery view. Each level broadcast changes its spoken description, and
 * a press shows a popup whose text colour and background image depend on the level's band. The
 * loop reuses one activity, and each band's popup is checked to be gone before the next broadcast.
 */
package com.prisania.util;

import static com.prisania.rakuraku.UserActions.press;
import static com.prisania.rakuraku.UserActions.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.prisania.rakuraku.R;
import com.prisania.rakuraku.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BatteryTest {

	@Test
	public void levelIsSpokenAndItsPopupColouredByBand() {
		Context app = RuntimeEnvironment.getApplication();
		// Started with the package's launch intent, as a launcher would start it.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
		// The weather panel's turns animate, and Robolectric's clock runs on through each one.
		((WeatherView) activity.findViewById(R.id.weatherView1)).stop();
		BatteryView battery = (BatteryView) activity.findViewById(R.id.batteryView);
		View popup = activity.findViewById(R.id.vgNotification);
		View level = activity.findViewById(R.id.vgNotificationAnim);
		// Each row is a level, the expected background image and the expected text colour. Levels
		// 20/21 and 75/76 test each side of a band edge, and 51 shows the same image as 75.
		int[][] bands = { { 20, R.drawable.notification_20, Color.WHITE }, { 21, R.drawable.notification_50, Color.DKGRAY },
				{ 51, R.drawable.notification_75, Color.DKGRAY }, { 75, R.drawable.notification_75, Color.DKGRAY },
				{ 76, R.drawable.notification_100, Color.WHITE } };
		for (int[] band : bands) {
			activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, band[0]));
			settle(Duration.ofMillis(50));
			// Draws into an off-screen bitmap so the view's own drawing runs with the new level
			// before its description is read.
			battery.draw(new Canvas(Bitmap.createBitmap(battery.getWidth(), battery.getHeight(), Bitmap.Config.ARGB_8888)));
			assertEquals("電池残量は" + band[0] + "パーセントです。", battery.getContentDescription());

			press(battery);
			assertEquals(View.VISIBLE, popup.getVisibility());
			assertEquals(band[0] + "%", ((TextView) activity.findViewById(R.id.textView2)).getText().toString());
			assertEquals(band[2], ((TextView) activity.findViewById(R.id.textView1)).getCurrentTextColor());
			assertEquals(band[1], shadowOf(level.getBackground()).getCreatedFromResId());
			// It grows for 0.3 s, stays 2 s and fades out in 0.4 s, as the screen draws it.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
			assertEquals(View.VISIBLE, popup.getVisibility());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
			assertEquals(View.GONE, popup.getVisibility());
		}
	}
}
