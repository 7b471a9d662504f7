/*
 * Runs the app inside Robolectric. The media provider and the contacts provider are installed
 * before the activity is built through its full lifecycle. The main looper is then advanced in
 * steps so that posted work can finish. Visible texts are printed depth first, and the decor view
 * is drawn into a bitmap.
 */
package com.prisania.rakuraku;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start, inside Robolectric as its host: launches the manifest's launcher activity, or
 * the activity named by -Dactivity, with the app's own Application, manifest and resources; prints
 * the texts on its screen and writes target/screen-<activity>.png.
 * Run: mvn -q test -Dtest=AppStart [-Dactivity=com.prisania.rakuraku.MemoActivity]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(com.android.providers.media.MediaImagesProvider.class, "media");
		// The phone's contacts provider, which Robolectric lacks (stand-in, stubs/).
		Robolectric.buildContentProvider(com.android.providers.contacts.ContactsProvider.class).create(android.provider.ContactsContract.AUTHORITY);
		// An empty property selects the launcher activity from the manifest.
		String name = System.getProperty("activity", "");
		Intent intent = name.isEmpty()
				? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
				: new Intent(Intent.ACTION_MAIN).setClassName(context, name);
		// asSubclass throws ClassCastException if the named class is not an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// Twenty rounds give about one second of real time for worker threads and two seconds of
		// main-looper time (20 × 100 ms) for delayed messages.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + type.getName());
		printTexts(root);
		// The decor view must already be laid out; Bitmap.createBitmap throws if the width or
		// height is zero.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screen-" + type.getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screen: " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// A view that is invisible or gone is skipped together with its whole subtree, so hidden
		// text is never printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons are TextViews too, so their labels are printed along with plain text.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
