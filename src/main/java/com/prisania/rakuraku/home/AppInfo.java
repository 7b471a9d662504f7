package com.prisania.rakuraku.home;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * One launchable activity as the app lists show it. iconSized tells the adapters that icon has
 * already been scaled down.
 */
class AppInfo {
	CharSequence label;
	Drawable icon;
	String packageName;
	String className;
	boolean isDefault;
	boolean iconSized;
	Intent intent;

	/**
	 * Makes the intent that launches the activity, with the given flags.
	 */
	final void setActivity(ComponentName className, int launchFlags) {
		intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(className);
		intent.setFlags(launchFlags);
	}
}
