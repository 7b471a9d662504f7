/*
 * Drives the new and old map screens and the map mail screen under Robolectric with native
 * graphics, then checks what they show and start. Positions are simulated through the
 * LocationManager shadow. Geocoder is replaced by a table the tests fill, which throws when it is
 * empty. Before each test, phone clears that table and the app's string overrides, registers a
 * media images provider and mounts external storage, so the map picture can be saved. Tests press
 * buttons and settle time, then read camera positions, surface scales, toasts, dialogs and started
 * intents. The web geocoder test points geocode_url at a local HttpServer through LoopbackApp.
 */
package com.prisania.rakuraku;

import static com.prisania.rakuraku.UserActions.press;
import static com.prisania.rakuraku.UserActions.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.providers.media.MediaImagesProvider;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.maps.GeoPoint;
import com.prisania.rakuraku.mail.MailEditMainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * LoopbackApp is the application so a test can replace geocode_url. PhoneGeocoder takes the place
 * of Geocoder for every test in the class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = LoopbackApp.class, shadows = MapTest.PhoneGeocoder.class)
public class MapTest {

	/** The phone's geocoder service: the addresses it knows by place; with none, the service is down. */
	@Implements(Geocoder.class)
	public static class PhoneGeocoder {
		/**
		 * Keyed by latitude and longitude formatted to six decimals with Locale.US, the same
		 * format knowAddress uses, so a lookup matches only that exact key. The table is static
		 * and is cleared before each test.
		 */
		static final Map<String, Address> places = new HashMap<>();

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
			// An empty table stands for a phone with no geocoder service. The IOException it
			// throws is what sends the screen to the web geocoder in the test that leaves it
			// empty.
			if (places.isEmpty()) {
				throw new IOException("no geocoder service");
			}
			List<Address> found = new ArrayList<>();
			// A point not in the table gives an empty list rather than an error. maxResults does
			// not limit the answer.
			Address address = places.get(String.format(Locale.US, "%.6f,%.6f", latitude, longitude));
			if (address != null) {
				found.add(address);
			}
			return found;
		}
	}

	/**
	 * The position used by most tests. MAP_LINK is the link the screens are expected to build from
	 * it.
	 */
	private static final double LAT = 35.681236;
	private static final double LNG = 139.767125;
	private static final String MAP_LINK = "https://maps.google.co.jp/maps?q=35.681236,139.767125&hl=ja&z=19";

	private final Context app = RuntimeEnvironment.getApplication();
	private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

	@Before
	public void phone() {
		// Tables and overrides are static, so they are reset here to keep tests independent.
		PhoneGeocoder.places.clear();
		LoopbackApp.strings.clear();
		// The media provider and mounted storage let the screens insert the map picture and the
		// mail test read its _data path back.
		Robolectric.setupContentProvider(MediaImagesProvider.class, "media");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private void locate(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// The time is set together with the coordinates before the shadow delivers the location as
		// a GPS position.
		location.setTime(System.currentTimeMillis());
		shadowOf(locationManager).simulateLocation(location);
	}

	/**
	 * parts must hold four strings: admin area, locality, sub-locality and thoroughfare, in that
	 * order. The screens show them joined, e.g. 東京都千代田区丸の内一丁目.
	 */
	private static void knowAddress(double latitude, double longitude, String... parts) {
		Address address = new Address(Locale.JAPAN);
		address.setAdminArea(parts[0]);
		address.setLocality(parts[1]);
		address.setSubLocality(parts[2]);
		address.setThoroughfare(parts[3]);
		PhoneGeocoder.places.put(String.format(Locale.US, "%.6f,%.6f", latitude, longitude), address);
	}

	private MapMainActivityV16 openMap() {
		MapMainActivityV16 map = Robolectric.buildActivity(MapMainActivityV16.class).setup().get();
		// The 100 ms settle lets the screen take in a simulated location before the test reads the
		// camera.
		settle(Duration.ofMillis(100));
		return map;
	}

	/**
	 * Descends three levels of first children from the map view to reach the TextureView the map
	 * draws on. The cast fails if that nesting changes.
	 */
	private static TextureView mapSurface(Activity activity) {
		View view = activity.findViewById(R.id.map);
		for (int i = 0; i < 3; i++) {
			view = ((ViewGroup) view).getChildAt(0);
		}
		return (TextureView) view;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String toast() {
		// The app's toast has its own view, so its text is read from tvToast.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast)).getText().toString();
	}

	/** Presses Get address and waits for the geocoder, the saved picture and its scan. */
	private static void getAddress(Activity map) {
		press(map.findViewById(R.id.cButtonGetAddress));
		// Send becomes enabled only once an address is ready, so its state ends the wait. The wait
		// is capped at 20 rounds of 100 ms, 2 s, after which the caller's assertions report the
		// failure.
		for (int i = 0; i < 20 && !map.findViewById(R.id.cButtonSendAddress).isEnabled(); i++) {
			settle(Duration.ofMillis(100));
		}
	}

	/** Opens the mail screen that Send started, mails it to one address and checks what goes out. */
	private File assertMailOfTheMap(Activity map, String address) {
		MailEditMainActivity mail = ContactsTest.open(map, MailEditMainActivity.class);
		// Send on either map screen must start the mail screen with a root extra of 2.
		assertEquals(2, mail.getIntent().getIntExtra("root", 0));
		ViewGroup recipients = (ViewGroup) mail.findViewById(R.id.vgAddress);
		((EditText) recipients.getChildAt(0).findViewById(R.id.autoCompleteTV)).setText("hanako@example.com");
		press(mail.findViewById(R.id.cbtSend));
		Intent sent = shadowOf(mail).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
		assertEquals(address + "\n\n" + MAP_LINK, sent.getStringExtra(Intent.EXTRA_TEXT));
		Uri picture = sent.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
		// The attachment Uri is resolved through the media provider to its _data path. That file
		// must be tempfile.jpg under Pictures/rakuraku and must not be empty.
		Cursor row = app.getContentResolver().query(picture, new String[] { "_data" }, null, null, null);
		assertTrue(row.moveToFirst());
		File file = new File(row.getString(0));
		row.close();
		assertTrue(file.getPath().endsWith("/Pictures/rakuraku/tempfile.jpg"));
		assertTrue(file.length() > 0);
		return file;
	}

	@Test
	public void mapGoesToMyLocationZoomsAndScales() {
		locate(LAT, LNG);
		MapMainActivityV16 map = openMap();
		// With a location known, the new map opens centered on it at zoom 17. Each Big or Small
		// press then moves one level: 17 to 18, then down twice to 16.
		CameraPosition camera = map.map.getCameraPosition();
		assertEquals(LAT, camera.target.latitude, 1e-9);
		assertEquals(LNG, camera.target.longitude, 1e-9);
		assertEquals(17f, camera.zoom, 0);

		press(map.findViewById(R.id.cButtonBig));
		assertEquals(18f, map.map.getCameraPosition().zoom, 0);
		press(map.findViewById(R.id.cButtonSmall));
		press(map.findViewById(R.id.cButtonSmall));
		assertEquals(16f, map.map.getCameraPosition().zoom, 0);

		TextureView surface = mapSurface(map);
		// Apart from the camera zoom, ABig and ASmall scale the drawing surface in both axes by
		// 0.2 per press, here from 1.6 to 1.8 and back.
		assertEquals(1.6f, surface.getScaleX(), 1e-4);
		press(map.findViewById(R.id.cButtonABig));
		assertEquals(1.8f, surface.getScaleX(), 1e-4);
		assertEquals(1.8f, surface.getScaleY(), 1e-4);
		press(map.findViewById(R.id.cButtonASmall));
		assertEquals(1.6f, surface.getScaleX(), 1e-4);
	}

	@Test
	public void compassFollowsTheBearingAndItsButtonTurnsTheMapNorth() {
		locate(LAT, LNG);
		MapMainActivityV16 map = openMap();
		// The user turns the map with two fingers.
		map.map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(LAT, LNG), 17f, 0, 90f)));
		long now = SystemClock.uptimeMillis();
		// A touch-up makes the screen read the turned camera. The compass turns opposite the map,
		// so a bearing of 90 gives a rotation of -90.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 100, 0));
		settle(Duration.ofMillis(10));
		assertEquals(-90f, map.findViewById(R.id.ivCompass).getRotation(), 0);

		// The compass button turns bearing and compass back to 0 but keeps zoom and center.
		press(map.findViewById(R.id.cButtonCompass));
		assertEquals(0f, map.findViewById(R.id.ivCompass).getRotation(), 0);
		CameraPosition camera = map.map.getCameraPosition();
		assertEquals(0f, camera.bearing, 0);
		assertEquals(17f, camera.zoom, 0);
		assertEquals(LAT, camera.target.latitude, 1e-9);
	}

	@Test
	public void mapScaleStopsAtOneAndThree() {
		MapMainActivityV16 map = openMap();
		View bigger = map.findViewById(R.id.cButtonABig);
		View smaller = map.findViewById(R.id.cButtonASmall);
		// Seven presses up are enough to reach the 3.0 limit, where bigger is disabled. Ten steps
		// of 0.2 span 3.0 down to exactly 1.0, where smaller is disabled and bigger works again.
		for (int i = 0; i < 7; i++) {
			press(bigger);
		}
		assertEquals(3.0f, mapSurface(map).getScaleX(), 1e-4);
		assertFalse(bigger.isEnabled());
		for (int i = 0; i < 10; i++) {
			press(smaller);
		}
		assertEquals(1.0f, mapSurface(map).getScaleX(), 0);
		assertFalse(smaller.isEnabled());
		assertTrue(bigger.isEnabled());
	}

	@Test
	public void getAddressShowsTheGeocodersAddressAndSendMailsItWithTheMap() throws IOException {
		locate(LAT, LNG);
		knowAddress(LAT, LNG, "東京都", "千代田区", "丸の内", "一丁目");
		MapMainActivityV16 map = openMap();
		// Send is off until an address has been found.
		assertFalse(map.findViewById(R.id.cButtonSendAddress).isEnabled());

		getAddress(map);
		assertEquals("東京都千代田区丸の内一丁目", text(map, R.id.tvAddress));
		assertEquals(View.VISIBLE, map.findViewById(R.id.tvAddress).getVisibility());
		assertTrue(map.findViewById(R.id.cButtonSendAddress).isEnabled());

		press(map.findViewById(R.id.cButtonSendAddress));
		File picture = assertMailOfTheMap(map, "東京都千代田区丸の内一丁目");
		// The picture carries the compass, 15 dp in from its top left corner (the middle of the arrow).
		byte[] jpeg = Files.readAllBytes(picture.toPath());
		// The pixel at (39, 39) is expected to be strongly red, so the saved picture must include
		// the compass drawn over the map.
		int compass = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getPixel(39, 39);
		assertTrue(Color.red(compass) > 150 && Color.green(compass) < 100);
	}

	@Test
	public void anUnknownPlaceGivesNoAddressAndSendStaysOff() {
		locate(LAT, LNG);
		// The entry at 0,0 keeps the geocoder up while LAT,LNG gets an empty answer, so no address
		// is shown and Send stays disabled.
		knowAddress(0, 0, "", "", "", "");
		MapMainActivityV16 map = openMap();
		getAddress(map);
		assertEquals(View.INVISIBLE, map.findViewById(R.id.tvAddress).getVisibility());
		assertFalse(map.findViewById(R.id.cButtonSendAddress).isEnabled());
	}

	@Test
	public void withoutTheGeocoderServiceTheWebGeocoderGivesTheAddress() throws IOException {
		// Port 0 lets the system choose a free port, read back below to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		List<String> asked = new ArrayList<>();
		server.createContext("/geocode", exchange -> {
			// Each request's query string is recorded so the test can check what the screen asked
			// for.
			asked.add(exchange.getRequestURI().getQuery());
			byte[] body = ("{\"results\":[{\"formatted_address\":"
					+ "\"日本, 東京都千代田区丸の内1丁目9, 〒100-0005\"}]}").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			// The real URL is https. The override must be set before the screen reads it, and the
			// trailing ? lets the screen append its parameters.
			assertTrue(app.getString(R.string.geocode_url).startsWith("https://"));
			LoopbackApp.strings.put(R.string.geocode_url, "http://127.0.0.1:" + server.getAddress().getPort() + "/geocode?");
			locate(LAT, LNG);
			MapMainActivityV16 map = openMap();
			getAddress(map);
			// The screen asks with the six-decimal coordinates of the location, then sensor=false
			// and language=ja.
			assertEquals("latlng=35.681236,139.767125&sensor=false&language=ja", asked.get(0));
			// Of formatted_address, the first and last comma-separated parts are dropped, leaving
			// the middle one.
			assertEquals("東京都千代田区丸の内1丁目9", text(map, R.id.tvAddress));
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}

	@Test
	public void routeHomeOpensDirectionsByTheChosenMode() {
		AppSettings settings = ((AppContext) app).settings;
		// Home is city plus address. The & checks that the address survives as one daddr value,
		// which getQueryParameter decodes back.
		settings.homeCity = "東京都千代田区";
		settings.homeAddress = "丸の内1-9 A&Bビル";
		locate(LAT, LNG);
		MapMainActivityV16 map = openMap();
		// Car, train and walk map to dirflg d, r and w, in that order.
		int[] buttons = { R.id.customButtonCar, R.id.customButtonTrain, R.id.customButtonWalk };
		String[] modes = { "d", "r", "w" };
		for (int i = 0; i < buttons.length; i++) {
			press(map.findViewById(R.id.imageButtonNext));
			Dialog dialog = ShadowDialog.getLatestDialog();
			press(dialog.findViewById(buttons[i]));
			// Choosing a mode closes the dialog before directions start.
			assertFalse(dialog.isShowing());
			Intent directions = shadowOf(map).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, directions.getAction());
			assertEquals("com.google.android.apps.maps", directions.getComponent().getPackageName());
			assertTrue(directions.getDataString().startsWith("http://maps.google.com/maps?"));
			// saddr is the two doubles in their default string form, 35.681236,139.767125.
			assertEquals(LAT + "," + LNG, directions.getData().getQueryParameter("saddr"));
			assertEquals("東京都千代田区丸の内1-9 A&Bビル", directions.getData().getQueryParameter("daddr"));
			assertEquals(modes[i], directions.getData().getQueryParameter("dirflg"));
		}
		press(map.findViewById(R.id.imageButtonNext));
		// Cancel closes the dialog and starts nothing.
		press(ShadowDialog.getLatestDialog().findViewById(R.id.customButtonCancel));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(map).getNextStartedActivity());
	}

	@Test
	public void routeHomeBeforeAnyFixOpensNothing() {
		((AppContext) app).settings.homeAddress = "千代田区丸の内1-9";
		MapMainActivityV16 map = openMap();
		press(map.findViewById(R.id.imageButtonNext));
		press(ShadowDialog.getLatestDialog().findViewById(R.id.customButtonCar));
		assertNull(shadowOf(map).getNextStartedActivity());
	}

	@Test
	public void routeHomeWithoutAHomeAddressSaysSo() {
		MapMainActivityV16 map = openMap();
		press(map.findViewById(R.id.imageButtonNext));
		// With no home address the screen shows a toast and no dialog at all.
		assertEquals(app.getString(R.string.error_home_address_no_reg), toast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void withLocationOffTheAlertOpensTheLocationSettings() {
		// With GPS off, both map screens show the same alert, and its positive button starts the
		// location settings screen.
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		for (Class<? extends Activity> screen : List.of(MapMainActivityV16.class, MapMainActivity.class)) {
			Activity map = Robolectric.buildActivity(screen).setup().get();
			AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals(app.getString(R.string.location_get), shadowOf(alert).getTitle().toString());
			alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			settle(Duration.ofMillis(10));
			assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(map).getNextStartedActivity().getAction());
		}
	}

	@Test
	public void oldMapFollowsTheFixZoomsAndMailsTheAddress() {
		locate(LAT, LNG);
		knowAddress(LAT, LNG, "東京都", "千代田区", "丸の内", "一丁目");
		MapMainActivity map = Robolectric.buildActivity(MapMainActivity.class).setup().get();
		// The old map opens at zoom 16. The second location after opening is what centers it.
		assertEquals(16, zoomOf(map));
		locate(LAT, LNG);
		settle(Duration.ofMillis(100));
		GeoPoint center = map.mapView.getMapCenter();
		// Centers are in microdegrees: 35.681236 × 1,000,000 = 35681236.
		assertEquals(35681236, center.getLatitudeE6());
		assertEquals(139767125, center.getLongitudeE6());

		// Big and Small move the old map one level each: 16 to 17, then down twice to 15.
		press(map.findViewById(R.id.cButtonBig));
		assertEquals(17, zoomOf(map));
		press(map.findViewById(R.id.cButtonSmall));
		press(map.findViewById(R.id.cButtonSmall));
		assertEquals(15, zoomOf(map));

		// The old map goes through the same address, Send and mail path as the new one.
		getAddress(map);
		assertEquals("東京都千代田区丸の内一丁目", text(map, R.id.tvAddress));
		press(map.findViewById(R.id.cButtonSendAddress));
		assertMailOfTheMap(map, "東京都千代田区丸の内一丁目");

		((AppContext) app).settings.homeAddress = "千代田区丸の内1-9";
		press(map.findViewById(R.id.imageButtonNext));
		press(ShadowDialog.getLatestDialog().findViewById(R.id.customButtonWalk));
		// The old map builds its directions the same way, ending in the chosen dirflg.
		assertTrue(shadowOf(map).getNextStartedActivity().getDataString().endsWith("&dirflg=w"));
	}

	@Test
	public void doubleTapOnTheOldMapZoomsInHalfwayToThePointButNotPastTheLastLevel() {
		MapMainActivity map = Robolectric.buildActivity(MapMainActivity.class).setup().get();
		ZoomableMapView view = map.mapView;
		GeoPoint center = view.getMapCenter();
		// The tapped point is computed before the tap, at the starting zoom, since the projection
		// changes afterwards.
		GeoPoint tapped = view.getProjection().fromPixels(view.getWidth() / 2 + 100, view.getHeight() / 2);
		// A double tap 100 px right of center zooms in one level. It moves the center halfway to
		// the tapped point, so each coordinate becomes the average of the old center and that
		// point.
		doubleTap(view, view.getWidth() / 2 + 100, view.getHeight() / 2);
		assertEquals(17, zoomOf(map));
		assertEquals((center.getLongitudeE6() + tapped.getLongitudeE6()) / 2, view.getMapCenter().getLongitudeE6());
		assertEquals((center.getLatitudeE6() + tapped.getLatitudeE6()) / 2, view.getMapCenter().getLatitudeE6());

		// At zoom 21 a double tap changes neither zoom nor center.
		map.mapController.setZoom(21);
		center = view.getMapCenter();
		doubleTap(view, 10, 10);
		assertEquals(21, zoomOf(map));
		assertEquals(center, view.getMapCenter());
	}

	private static void doubleTap(View view, int x, int y) {
		long t = SystemClock.uptimeMillis();
		// Down, up, down, up on one spot, each 100 ms after the last and all sharing the down time
		// t, form the double tap. The settle then runs any delayed handling.
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, actions[i], x, y, 0));
		}
		settle(Duration.ofMillis(10));
	}

	/** The old map's zoom level, read from its projection: one degree east spans 256 &lt;&lt; zoom / 360 pixels. */
	private static int zoomOf(MapMainActivity map) {
		// Measures how many pixels one degree east of the center (1,000,000 microdegrees) spans
		// and inverts the formula: zoom = log2(dx × 360 / 256). At zoom 16, dx = 16777216 / 360 ≈
		// 46603 px, giving log2(65535.7) ≈ 15.99999, which rounds to 16.
		GeoPoint center = map.mapView.getMapCenter();
		int x0 = map.mapView.getProjection().toPixels(center, null).x;
		GeoPoint east = new GeoPoint(center.getLatitudeE6(), center.getLongitudeE6() + 1000000);
		int dx = map.mapView.getProjection().toPixels(east, null).x - x0;
		return (int) Math.round(Math.log(dx * 360 / 256.0) / Math.log(2));
	}

	@Test
	public void mapMailScreenSendsTheAddressBySmsOrMailToAPickedContact() {
		ContactsTest.phone(app.getContentResolver());
		ContactsTest.addPerson(app.getContentResolver(), "あべ", "あべ", "090-1111-2222", "abe@docomo.ne.jp");
		// tempfileId 7 becomes the media Uri ending in /7 that the mail intent attaches.
		Intent extras = new Intent().putExtra("tempfileId", "7").putExtra("currentAddress", "東京都千代田区丸の内")
				.putExtra("addressUrl", MAP_LINK);
		ActivityController<MapMailSendActivity> screen = Robolectric.buildActivity(MapMailSendActivity.class, extras).setup();
		MapMailSendActivity send = screen.get();
		ListView list = (ListView) send.findViewById(R.id.listView1);
		View next = send.findViewById(R.id.imageButtonNext);
		// Next's container stays invisible until a recipient is set.
		assertEquals(View.INVISIBLE, ((View) next.getParent()).getVisibility());

		press(list.getChildAt(0).findViewById(R.id.customImageButton));
		AddressActivity contacts = ContactsTest.open(send, AddressActivity.class);
		// From this screen, the contacts list is opened with a getAddress extra of "1".
		assertEquals("1", contacts.getIntent().getStringExtra("getAddress"));
		// The screen is paused while the contact is picked and resumed after the result is handed
		// back. Its rows are read only after the resume and a settle.
		screen.pause();
		press(ContactsTest.row(contacts, 0).findViewById(R.id.cButton));
		ContactsTest.handBack(send, contacts);
		screen.resume();
		settle(Duration.ofMillis(100));
		// The picked contact fills three rows: name, phone number and mail address.
		assertEquals("あべ", ContactsTest.text(list.getChildAt(0), R.id.tv));
		assertEquals("090-1111-2222", ContactsTest.text(list.getChildAt(1), R.id.tv));
		assertEquals("abe@docomo.ne.jp", ContactsTest.text(list.getChildAt(2), R.id.tv));
		assertEquals(View.VISIBLE, ((View) next.getParent()).getVisibility());

		press(next);
		Intent sms = shadowOf(send).getNextStartedActivity();
		// With the phone row in use, Next sends an SMS to that number. Its body is a fixed first
		// line, then the address.
		assertEquals("smsto:090-1111-2222", sms.getDataString());
		assertEquals("現在この周辺にいます。\n東京都千代田区丸の内", sms.getStringExtra("sms_body"));

		press(list.getChildAt(2).findViewById(R.id.customImageButton));
		settle(Duration.ofMillis(100));
		// Pressing the mail row's button disables it, and the next send goes out as mail instead
		// of SMS.
		assertFalse(list.getChildAt(2).findViewById(R.id.customImageButton).isEnabled());
		press(next);
		Intent mail = shadowOf(send).getNextStartedActivity();
		// One picture here, so the intent is ACTION_SEND with a single EXTRA_STREAM, unlike the
		// ACTION_SEND_MULTIPLE from the mail screen.
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("abe@docomo.ne.jp", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("東京都千代田区丸の内\n\n" + MAP_LINK, mail.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("content://media/external/images/media/7", mail.getParcelableExtra(Intent.EXTRA_STREAM).toString());
	}
}
