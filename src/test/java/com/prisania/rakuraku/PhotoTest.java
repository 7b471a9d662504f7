/*
 * Robolectric tests for the photo album list, an album's grid, the camera button and the
 * photo-mail screen, run on pictures that the Pictures helper writes and registers. Before each
 * test the media provider is installed and storage is reported as mounted. Each list is read only
 * after settling 300 ms. A row is found by the album name it shows, and a thumbnail is checked by
 * the media id in its tag. The photo-mail test reuses ContactsTest's helpers to create a contact,
 * pick it in the address book and hand the result back.
 */
package com.prisania.rakuraku;

import static com.prisania.rakuraku.UserActions.press;
import static com.prisania.rakuraku.UserActions.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.Data;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Native graphics mode makes Bitmap encode and decode real pixels, which the thumbnails and their
 * width and height checks rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {

	/**
	 * Runs before each test; without the mounted state the camera button refuses to start the
	 * camera.
	 */
	@Before
	public void phone() {
		Pictures.install();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Settles 300 ms before the lookup so that queued loading has time to fill the list.
	 */
	private static AbsListView list(android.app.Activity activity, int id) {
		settle(Duration.ofMillis(300));
		return (AbsListView) activity.findViewById(id);
	}

	/**
	 * Searches only the rows laid out on screen, by the text in textViewHolder, and fails with the
	 * album's name when no row matches.
	 */
	private static View row(AbsListView list, String album) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (album.equals(((TextView) row.findViewById(R.id.textViewHolder)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no album " + album);
	}

	/** The thumbnail the cell shows, checked to be the picture with this id. */
	private static ImageView thumbnail(View cell, long id) {
		// The thumbnail is the first child of the imageView1 group; its tag holds the media id as
		// a Long, so comparing it with Long.valueOf(id) proves which picture the cell shows.
		ImageView image = (ImageView) ((ViewGroup) cell.findViewById(R.id.imageView1)).getChildAt(0);
		assertEquals(Long.valueOf(id), image.getTag());
		assertEquals(View.VISIBLE, image.getVisibility());
		assertNotNull(image.getDrawable());
		return image;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void albumsShowTheirNewestPictureNameAndCountAndFollowTheMediaStore() throws Exception {
		// The newer picture goes in first, so only the newest-first look-up finds it.
		long newest = Pictures.add("DCIM/Camera", "b.jpg", 64, 48, 0, 300);
		// Its dateAdded of 100 is older than b.jpg's 300, although it is inserted later.
		Pictures.add("DCIM/Camera", "a.jpg", 64, 48, 0, 100);
		long trip = Pictures.add("Pictures/Trip", "c.jpg", 48, 64, 0, 200);
		PhotoActivity activity = Robolectric.buildActivity(PhotoActivity.class).setup().get();
		AbsListView albums = list(activity, R.id.listView1);

		// The two folders give two albums, each named by the folder's last part: "DCIM/Camera"
		// gives "Camera".
		assertEquals(2, albums.getAdapter().getCount());
		assertEquals("(2)", text(row(albums, "Camera"), R.id.textViewCount));
		thumbnail(row(albums, "Camera"), newest);
		assertEquals("(1)", text(row(albums, "Trip"), R.id.textViewCount));
		thumbnail(row(albums, "Trip"), trip);
		// The progress group is hidden once the albums have loaded.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.vgProgress).getVisibility());

		// A picture taken while the list is open shows at once.
		long taken = Pictures.add("DCIM/Camera", "d.jpg", 64, 48, 0, 400);
		// The list is fetched again after settling; Camera's count goes from (2) to (3), and its
		// thumbnail becomes d.jpg, whose dateAdded of 400 is now the newest.
		albums = list(activity, R.id.listView1);
		assertEquals("(3)", text(row(albums, "Camera"), R.id.textViewCount));
		thumbnail(row(albums, "Camera"), taken);
	}

	@Test
	public void cameraButtonOpensTheCameraOnlyWithStorage() {
		PhotoActivity activity = Robolectric.buildActivity(PhotoActivity.class).setup().get();
		press(activity.findViewById(R.id.imageButtonNext));
		// With storage mounted, the button starts the still-image camera action.
		assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA,
				shadowOf(activity).getNextStartedActivity().getAction());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		press(activity.findViewById(R.id.imageButtonNext));
		// With the card removed, nothing is started and only the toast is shown.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("SDカードがマウントされていません。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void albumOpensAsAGridOfItsPicturesNewestFirst() throws Exception {
		long older = Pictures.add("DCIM/Camera", "a.jpg", 64, 48, 0, 100);
		Pictures.add("Pictures/Trip", "c.jpg", 48, 64, 0, 200);
		// The newer picture is inserted last and the Trip picture in between, so the grid's order
		// must come from dateAdded rather than from insertion order.
		long newer = Pictures.add("DCIM/Camera", "b.jpg", 64, 48, 0, 300);
		PhotoActivity activity = Robolectric.buildActivity(PhotoActivity.class).setup().get();
		// Pressing the Camera row's cButton starts the album screen for a result.
		press(row(list(activity, R.id.listView1), "Camera").findViewById(R.id.cButton));

		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		PhotoSubActivity album = Robolectric.buildActivity(PhotoSubActivity.class, intent).setup().get();
		AbsListView grid = list(album, R.id.gridView1);
		assertEquals("Camera", ((TextView) album.findViewById(R.id.textViewTitle)).getText().toString());
		// Only Camera's two pictures appear; the Trip picture is left out.
		assertEquals(2, grid.getChildCount());
		thumbnail(grid.getChildAt(0), newer);
		thumbnail(grid.getChildAt(1), older);
	}

	@Test
	public void pictureTakenSidewaysGetsAnUprightThumbnail() throws Exception {
		// A 64 x 48 picture marked ROTATE_90 in its EXIF data; Pictures records the matching
		// degrees in the media store.
		long sideways = Pictures.add("DCIM/Camera", "a.jpg", 64, 48, ExifInterface.ORIENTATION_ROTATE_90, 100);
		PhotoActivity activity = Robolectric.buildActivity(PhotoActivity.class).setup().get();
		press(row(list(activity, R.id.listView1), "Camera").findViewById(R.id.cButton));
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		PhotoSubActivity album = Robolectric.buildActivity(PhotoSubActivity.class, intent).setup().get();
		Drawable picture = thumbnail(list(album, R.id.gridView1).getChildAt(0), sideways).getDrawable();
		// Upright means the 64-wide, 48-high pixels are turned, so the thumbnail comes out taller
		// than it is wide.
		assertTrue(picture.getIntrinsicHeight() > picture.getIntrinsicWidth());
	}

	@Test
	public void photoMailListsThePickedContactsAddressesAndSendsThePictureToTheChosenOne() throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContactsTest.phone(resolver);
		long raw = ContactsTest.addPerson(resolver, "あべ", "あべ", null, "abe@docomo.ne.jp");
		// A second address for the same raw contact, of type 2 (the work kind), so the contact has
		// two addresses to list.
		ContentValues work = new ContentValues();
		work.put(Data.RAW_CONTACT_ID, raw);
		work.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
		work.put(Email.DATA, "abe@example.com");
		work.put(Email.TYPE, "2");
		resolver.insert(Data.CONTENT_URI, work);
		long id = Pictures.add("DCIM/Camera", "a.jpg", 64, 48, 0, 100);
		// The mail screen is opened with the picture's media id, display name and file path as
		// extras.
		Intent photo = new Intent().putExtra("_id", id).putExtra("_display_name", "a.jpg")
				.putExtra("_data", Pictures.path("DCIM/Camera/a.jpg"));
		ActivityController<PhotoMailSendActivity> screen = Robolectric.buildActivity(PhotoMailSendActivity.class, photo).setup();
		PhotoMailSendActivity send = screen.get();
		settle(Duration.ofMillis(300));
		assertNotNull(send.footerImage.getDrawable());
		// Next sits in a parent group that stays hidden while no address is chosen.
		View next = (View) send.findViewById(R.id.imageButtonNext).getParent();
		assertEquals(View.INVISIBLE, next.getVisibility());

		// The first row's button opens the address book, where the first contact is picked.
		press(ContactsTest.row(send, 0).findViewById(R.id.customImageButton));
		AddressActivity contacts = ContactsTest.open(send, AddressActivity.class);
		press(ContactsTest.row(contacts, 0).findViewById(R.id.cButton));
		// The send screen is paused and stopped while the address book is in front, gets the
		// result while stopped, and is then restarted and resumed, as a returning screen would be.
		screen.pause().stop();
		ContactsTest.handBack(send, contacts);
		screen.restart().resume();
		settle(Duration.ofMillis(200));

		// After the pick, row 0 holds the contact's name and rows 1 and 2 hold its two addresses.
		assertEquals("あべ", ContactsTest.text(ContactsTest.row(send, 0), R.id.tv));
		assertEquals("abe@docomo.ne.jp", ContactsTest.text(ContactsTest.row(send, 1), R.id.tv));
		assertEquals("abe@example.com", ContactsTest.text(ContactsTest.row(send, 2), R.id.tv));
		assertEquals(View.VISIBLE, next.getVisibility());
		// Chooses the third row, the second address, as the one the picture is sent to.
		press(ContactsTest.row(send, 2).findViewById(R.id.customImageButton));
		press(send.findViewById(R.id.imageButtonNext));
		Intent mail = shadowOf(send).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("abe@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// The attachment is a copy registered in the media store, not the original DCIM file;
		// Pictures.file reads its DATA column to get the path.
		assertTrue(Pictures.file((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).endsWith("/Pictures/rakuraku/tempfile.jpg"));
	}
}
