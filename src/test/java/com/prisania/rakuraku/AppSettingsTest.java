/*
 * Robolectric tests of AppSettings persistence. The app's own instance is changed and saved, and
 * then a fresh AppSettings built from the same Context must give back every value. A second test
 * checks that the purchase flag follows the device model.
 */
package com.prisania.rakuraku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void savedSettingsAreLoadedAgain() {
		AppSettings settings = ((AppContext) context).settings;
		// A fresh Robolectric application has never saved, so its first load counts as the first
		// run.
		assertTrue(settings.firstRun);
		String installed = settings.installDate;
		settings.delayMillis = 200;
		settings.vibrator = 2;
		settings.anim = 2;
		settings.homeScroll = 0;
		settings.homeLeftDrawerLayout = 1;
		settings.tanshuku2Call = "09012345678";
		settings.isAppsListAll = false;
		settings.saveSettings(context);

		AppSettings loaded = new AppSettings(context);
		// After one save, a new load is no longer the first run and must keep the original install
		// date.
		assertFalse(loaded.firstRun);
		assertEquals(installed, loaded.installDate);
		assertEquals(200, loaded.delayMillis);
		assertEquals(2, loaded.vibrator);
		assertEquals(2, loaded.anim);
		assertEquals(0, loaded.homeScroll);
		assertEquals(1, loaded.homeLeftDrawerLayout);
		assertEquals("09012345678", loaded.tanshuku2Call);
		assertFalse(loaded.isAppsListAll);
		// Neither of these was set above, so these asserts check that untouched fields reload as
		// their defaults.
		assertEquals("h", loaded.newsTopic);
		assertEquals("", loaded.purchaseFlag);
	}

	@Test
	public void bundledModelCountsAsPurchased() {
		ShadowBuild.setModel("FXC-35");
		assertEquals("1", new AppSettings(context).purchaseFlag);
		// Build.MODEL now reads the bundled name, so this is that name with an x appended; an
		// empty flag shows the model must match exactly, not by prefix.
		ShadowBuild.setModel(Build.MODEL + "x");
		assertEquals("", new AppSettings(context).purchaseFlag);
	}
}
