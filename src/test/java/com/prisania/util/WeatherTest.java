/*
 * Checks with Robolectric that the home screen's weather panel fetches a forecast feed for the
 * phone's geocoded place and shows it. Before each test a JDK HttpServer on a free loopback port
 * serves the temporary forecast.xml on each request and records each request path in asked. It
 * also becomes the app's weather_url through LoopbackApp.strings. A test writes or deletes the
 * feed first, then calls showWeatherAt, which fixes the place, location and saved address,
 * launches HomeActivity and lets it settle. The server reads the file anew per request, so the
 * feed must be ready before the launch that should see it.
 */
package com.prisania.util;

import static com.prisania.rakuraku.UserActions.press;
import static com.prisania.rakuraku.UserActions.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisania.rakuraku.AddressPreferences;
import com.prisania.rakuraku.AppContext;
import com.prisania.rakuraku.LoopbackApp;
import com.prisania.rakuraku.R;
import com.prisania.rakuraku.home.HomeActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The weather panel fetches the forecast for the phone's location. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoopbackApp.class, shadows = WeatherTest.PlaceGeocoder.class)
public class WeatherTest {

	/** The phone's geocoder: answers every location with the address parts of place. */
	@Implements(Geocoder.class)
	public static class PlaceGeocoder {
		/**
		 * Set by showWeatherAt before each launch; index 0 is the admin area, 1 the locality and 2
		 * the sub-locality, so fewer than three parts throws in getFromLocation.
		 */
		static String[] place;

		/**
		 * The latitude, longitude and max arguments are ignored, so every lookup gives the same
		 * single address.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			Address address = new Address(Locale.JAPAN);
			address.setAdminArea(place[0]);
			address.setLocality(place[1]);
			address.setSubLocality(place[2]);
			return Collections.singletonList(address);
		}
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private File feed;
	/**
	 * Synchronized because the server's handler adds from its own thread while the test thread
	 * reads; JUnit makes a new instance per test, so each test starts with an empty list.
	 */
	private final List<String> asked = Collections.synchronizedList(new ArrayList<>());
	private HttpServer server;

	@Before
	public void serveFeed() throws Exception {
		feed = folder.newFile("forecast.xml");
		// Port 0 lets the system pick a free port, read back below to build the URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			asked.add(exchange.getRequestURI().toString());
			byte[] body = feed.exists() ? Files.readAllBytes(feed.toPath()) : new byte[0];
			// A length of -1 tells the server that no body follows, which covers both the 500 for
			// a deleted feed and an empty file.
			exchange.sendResponseHeaders(feed.exists() ? 200 : 500, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// The app fills %1$s, which becomes the w value seen in asked, for example
		// /forecast?w=1118370 in the first test.
		LoopbackApp.strings.put(R.string.weather_url, "http://127.0.0.1:" + server.getAddress().getPort() + "/forecast?w=%1$s");
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/**
	 * Only the current temperature and code and the first day's low, high and code vary; humidity
	 * 55 and the second day stay fixed, hence the 55% expected below.
	 */
	private void writeFeed(String temp, String code, String low, String high) throws Exception {
		Files.write(feed.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<rss version=\"2.0\" xmlns:yweather=\"http://xml.weather.yahoo.com/ns/rss/1.0\"><channel>"
				+ "<yweather:atmosphere humidity=\"55\" visibility=\"9.99\"/><item><title>Conditions</title>"
				+ "<yweather:condition text=\"Fair\" code=\"" + code + "\" temp=\"" + temp + "\"/>"
				+ "<yweather:forecast day=\"Wed\" low=\"" + low + "\" high=\"" + high + "\" code=\"" + code + "\"/>"
				+ "<yweather:forecast day=\"Thu\" low=\"1\" high=\"9\" code=\"11\"/></item></channel></rss>")
				.getBytes(StandardCharsets.UTF_8));
	}

	/** Starts the app as the phone's launcher does, at a location whose address is place, and lets the panel fetch. */
	private Activity showWeatherAt(String... place) {
		PlaceGeocoder.place = place;
		Context app = RuntimeEnvironment.getApplication();
		// A new place: the address of the last fetch is no longer the phone's.
		app.getSharedPreferences(AddressPreferences.PREFERENCE_NAME, 0).edit().clear().commit();
		// The coordinates only need to exist, since the shadow geocoder ignores them.
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(35.69);
		location.setLongitude(139.69);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup() takes the activity through create, start and resume; the 1.5 s settle is the
		// time the test allows for the fetch before it reads the views.
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, launch).setup();
		settle(Duration.ofMillis(1500));
		home.pause();
		return home.get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void forecastOfThePlaceIsShown() throws Exception {
		writeFeed("12", "32", "-3", "14");
		Activity activity = showWeatherAt("東京都", "新宿区", "西新宿");
		// One launch with a full three-part address makes exactly one request.
		assertEquals(Collections.singletonList("/forecast?w=1118370"), asked);
		assertEquals("12°", text(activity, R.id.tvCurrentTemp));
		assertEquals("14°", text(activity, R.id.tvHighTemp));
		assertEquals("-3°", text(activity, R.id.tvLowTemp));
		assertEquals("55%", text(activity, R.id.tvHumidity));
		// From the feed above, the high 14 is spoken as 14度 and the low -3 as マイナス3度.
		assertEquals("今日の予想最高気温は、14度。今日の予想最低気温は、マイナス3度。湿度は、55%です。",
				activity.findViewById(R.id.tvHumidity).getContentDescription());
		// Condition code 32 in the feed is expected to pick the weather_sunny drawable.
		assertEquals(R.drawable.weather_sunny,
				shadowOf(((ImageView) activity.findViewById(R.id.ivWeather)).getDrawable()).getCreatedFromResId());

		// The panels take turns, and a button press (which clears the window's pending messages)
		// does not stop them.
		WeatherView panel = (WeatherView) activity.findViewById(R.id.weatherView1);
		panel.start();
		settle(Duration.ofSeconds(6));
		// After 6 s the panel has switched to its second view, which carries the in animation.
		assertFalse(panel.showingFirst);
		assertSame(panel.inAnimation, panel.secondView.getAnimation());
		press(activity.findViewById(R.id.imageButtonSettings));
		settle(Duration.ofSeconds(5));
		panel.stop();
		assertTrue(panel.showingFirst);
		assertSame(panel.inAnimation, panel.firstView.getAnimation());
	}

	@Test
	public void badOrMissingFeedLeavesThePanelEmpty() throws Exception {
		writeFeed("12", "32", "-3", "N/A");
		Activity activity = showWeatherAt("東京都", "新宿区", "");
		// This launch makes two requests; with N/A as the high, the current temperature stays
		// empty and no forecasts are kept.
		assertEquals(2, asked.size());
		assertEquals("", text(activity, R.id.tvCurrentTemp));
		assertNull(WeatherView.forecasts);

		feed.delete();
		activity = showWeatherAt("東京都", "新宿区", "");
		// asked is not cleared between launches, so 4 means two more requests for the second
		// launch.
		assertEquals(4, asked.size());
		assertEquals("", text(activity, R.id.tvHighTemp));
		assertNull(WeatherView.forecasts);
	}

	@Test
	public void placeFallsBackToItsAreaThenThePrefecturesCity() throws Exception {
		writeFeed("20", "26", "15", "22");
		showWeatherAt("北海道", "札幌市", "中央区");
		showWeatherAt("大阪府", "堺市", "堺区");
		showWeatherAt("沖縄県", "那覇市", "泉崎");
		// Three launches but only two recorded requests, in the order the server received them.
		assertEquals(2, asked.size());
		assertEquals("/forecast?w=1118108", asked.get(0));
		assertEquals("/forecast?w=15015370", asked.get(1));
	}
}
