/*
 * Walks a photo from the album list through the album grid into the full-screen viewer and on to
 * mail, and drives the viewer's zoom and pan with synthetic touches. Pictures.add places a test
 * picture with its size and EXIF orientation and returns its id; viewer or openFirst then start
 * the screens with the intents they would receive. touch builds multi-finger MotionEvents that
 * pinch and drag chain into whole gestures. The asserts read the gallery view's scale, pan and
 * bitmap fields directly.
 */
package com.prisania.util;

import static com.prisania.rakuraku.UserActions.press;
import static com.prisania.rakuraku.UserActions.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import com.prisania.rakuraku.PhotoActivity;
import com.prisania.rakuraku.PhotoDetailActivity;
import com.prisania.rakuraku.PhotoSubActivity;
import com.prisania.rakuraku.Pictures;
import com.prisania.rakuraku.R;
import com.prisania.rakuraku.mail.MailEditMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/**
 * Native graphics mode gives real bitmap decoding and sizes, which the width and height asserts
 * depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoViewerTest {

	@Before
	public void phone() {
		// Runs before each test, ahead of any Pictures.add.
		Pictures.install();
	}

	/** Presses the first row or cell of the screen's list and starts the screen it asks for. */
	private static <T extends Activity> T openFirst(Activity from, int list, Class<T> type) {
		// The settle lets the list fill before its first child is read.
		settle(Duration.ofMillis(300));
		press(((AbsListView) from.findViewById(list)).getChildAt(0).findViewById(R.id.cButton));
		Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The viewer for a picture, started with the extras the album grid gives it. */
	private static PhotoDetailActivity viewer(long id, String path) {
		// These are the extras the grid passes; the viewer reads the picture from the _data path,
		// as the deleted-file test shows.
		Intent intent = new Intent().putExtra("_id", id).putExtra("_data", path).putExtra("_display_name", "a.jpg");
		PhotoDetailActivity viewer = Robolectric.buildActivity(PhotoDetailActivity.class, intent).setup().get();
		settle(Duration.ofMillis(300));
		return viewer;
	}

	private static MyGalleryView gallery(Activity viewer) {
		return (MyGalleryView) viewer.findViewById(R.id.imageView1);
	}

	/** A touch of one or more fingers at x,y pairs. */
	private static void touch(View view, int action, float... xy) {
		// Coordinates come in x,y pairs, so four floats make two fingers with ids 0 and 1.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			fingers[i] = new MotionEvent.PointerProperties();
			fingers[i].id = i;
			fingers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			points[i] = new MotionEvent.PointerCoords();
			points[i].x = xy[2 * i];
			points[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// After the coordinates come meta state, button state, x and y precision, device, edge
		// flags, source and flags; all are zero except both precisions, which are 1.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, fingers, points, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/**
	 * Shifting index 1 into the action's pointer-index bits marks the change as the second
	 * finger's.
	 */
	private static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
	private static final int SECOND_UP = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

	/**
	 * The second finger starts from px right of the first and moves to to px right, so the spread
	 * changes by to/from; e.g. 50 to 400 is eightfold.
	 */
	private static void pinch(MyGalleryView gallery, float from, float to) {
		touch(gallery, MotionEvent.ACTION_DOWN, 50, 150);
		touch(gallery, SECOND_DOWN, 50, 150, 50 + from, 150);
		touch(gallery, MotionEvent.ACTION_MOVE, 50, 150, 50 + to, 150);
		touch(gallery, SECOND_UP, 50, 150, 50 + to, 150);
		touch(gallery, MotionEvent.ACTION_UP, 50, 150);
	}

	private static void drag(MyGalleryView gallery, float dx) {
		// One finger moves dx to the right in a single step and lifts.
		touch(gallery, MotionEvent.ACTION_DOWN, 100, 150);
		touch(gallery, MotionEvent.ACTION_MOVE, 100 + dx, 150);
		touch(gallery, MotionEvent.ACTION_UP, 100 + dx, 150);
	}

	@Test
	public void pictureOpensInTheViewerZoomsSnapsBackAndIsMailed() throws Exception {
		long id = Pictures.add("DCIM/Camera", "a.jpg", 400, 200, 0, 100);
		PhotoActivity albums = Robolectric.buildActivity(PhotoActivity.class).setup().get();
		PhotoSubActivity album = openFirst(albums, R.id.listView1, PhotoSubActivity.class);
		PhotoDetailActivity viewer = openFirst(album, R.id.gridView1, PhotoDetailActivity.class);
		settle(Duration.ofMillis(300));
		MyGalleryView gallery = gallery(viewer);
		assertEquals(View.VISIBLE, gallery.getVisibility());
		assertEquals(View.INVISIBLE, viewer.findViewById(R.id.vgProgress).getVisibility());
		assertEquals(400, gallery.bitmap.getWidth());
		// On opening, the picture is fitted to the smaller of the two view-to-picture ratios.
		assertEquals(Math.min(gallery.viewWidth / 400, gallery.viewHeight / 200), gallery.scale, 0.001f);

		pinch(gallery, 50, 400);
		// An eightfold spread ends at scale 4.
		assertEquals(4f, gallery.scale, 0.001f);
		drag(gallery, 700);
		// A 700 px drag at that scale pushes the picture past its edge; after 600 ms it has slid
		// back to within 1 px of 0.
		assertTrue(gallery.panX > 0);
		settle(Duration.ofMillis(600));
		assertEquals(0f, gallery.panX, 1f);

		press(viewer.findViewById(R.id.imageButtonNext));
		Intent mail = shadowOf(viewer).getNextStartedActivityForResult().intent;
		assertEquals(MailEditMainActivity.class.getName(), mail.getComponent().getClassName());
		// The mail screen gets the picture's id, its path and root 1.
		assertEquals(id, mail.getLongExtra("_id", 0));
		assertEquals(Pictures.path("DCIM/Camera/a.jpg"), mail.getStringExtra("_data"));
		assertEquals(1, mail.getIntExtra("root", 0));

		MailEditMainActivity compose = Robolectric.buildActivity(MailEditMainActivity.class, mail).setup().get();
		settle(Duration.ofMillis(300));
		((EditText) compose.findViewById(R.id.vgAddress).findViewById(R.id.autoCompleteTV)).setText("hanako@example.com");
		press(compose.findViewById(R.id.cbtSend));
		Intent send = shadowOf(compose).getNextStartedActivity();
		ArrayList<Uri> attached = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		// The attached URI resolves to the temporary file under Pictures/rakuraku, not to the
		// camera picture's path.
		assertTrue(Pictures.file(attached.get(0)).endsWith("/Pictures/rakuraku/tempfile.jpg"));
	}

	@Test
	public void exifTurnsThePictureUprightAndAnUnreadableOneLeavesTheViewerWaiting() throws Exception {
		long id = Pictures.add("DCIM/Camera", "a.jpg", 40, 20, ExifInterface.ORIENTATION_ROTATE_90, 100);
		String path = Pictures.path("DCIM/Camera/a.jpg");
		MyGalleryView gallery = gallery(viewer(id, path));
		// ORIENTATION_ROTATE_90 swaps the sides, so the 40 by 20 picture comes out 20 wide and 40
		// tall.
		assertEquals(20, gallery.bitmap.getWidth());
		assertEquals(40, gallery.bitmap.getHeight());

		new File(path).delete();
		PhotoDetailActivity gone = viewer(id, path);
		// With the file deleted no bitmap loads, so the gallery stays hidden and the progress view
		// stays up.
		assertNull(gallery(gone).bitmap);
		assertEquals(View.INVISIBLE, gallery(gone).getVisibility());
		assertEquals(View.VISIBLE, gone.findViewById(R.id.vgProgress).getVisibility());
	}

	@Test
	public void pinchStopsAtTheFittedSizeAndADragPastTheEdgeSlidesBack() throws Exception {
		long id = Pictures.add("DCIM/Camera", "a.jpg", 400, 200, 0, 100);
		MyGalleryView gallery = gallery(viewer(id, Pictures.path("DCIM/Camera/a.jpg")));
		float fit = gallery.scale;
		float top = gallery.panY;
		// Pinching in from 300 to 10 would shrink the picture, but the scale stays at the fitted
		// value.
		pinch(gallery, 300, 10);
		assertEquals(fit, gallery.scale, 0.001f);

		drag(gallery, 100);
		// At the fitted size, a 100 px drag is first followed exactly.
		assertEquals(100f, gallery.panX, 0.001f);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		// One 16 ms frame later the overshoot drops from 100 to 75, a quarter of it; panY stays
		// put through the slide back.
		assertEquals(75f, gallery.panX, 0.001f);
		settle(Duration.ofMillis(600));
		assertEquals(0f, gallery.panX, 1f);
		assertEquals(top, gallery.panY, 0.001f);
	}
}
