package com.prisania.rakuraku;

import static com.prisania.rakuraku.UserActions.press;
import static com.prisania.rakuraku.UserActions.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingTest.LoopbackZipUrl.class)
public class SettingTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private HttpServer server;

	/** The postcode service's address (a string resource) pointed at the test's own server. */
	@Implements(Resources.class)
	public static class LoopbackZipUrl extends ShadowResources {
		static String url;
		@RealObject
		Resources real;

		@Implementation
		protected String getString(int id) {
			return id == R.string.zip_code_url && url != null ? url
					: reflector(ResourcesReflector.class, real).getString(id);
		}
	}

	@ForType(Resources.class)
	interface ResourcesReflector {
		@Direct
		String getString(int id);
	}

	@After
	public void stopServer() {
		LoopbackZipUrl.url = null;
		if (server != null) {
			server.stop(0);
		}
	}

	/** A postcode service on 127.0.0.1 that knows one postcode. */
	private void startZipServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/zip/json/", exchange -> {
			String code = exchange.getRequestURI().getPath().substring("/zip/json/".length());
			String json = code.equals("1000001")
					? "{\"result_code\":1,\"state\":\"東京都\",\"city\":\"千代田区\",\"address\":\"千代田\"}"
					: "{\"result_code\":0,\"state\":\"\",\"city\":\"\",\"address\":\"\"}";
			byte[] body = json.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		LoopbackZipUrl.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/zip/json/";
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Presses 住所検索 and waits (10 s at most) for the lookup to end. */
	private static void search(HomeRegActivity reg) {
		press(reg.findViewById(R.id.imageButtonSearch));
		for (int i = 0; i < 100 && reg.findViewById(R.id.vgProgress).getVisibility() == View.VISIBLE; i++) {
			settle(Duration.ofMillis(100));
		}
	}

	// B4: the home address, its postcode looked up and saved
	@Test
	public void postcodeLookupFillsTheAddressAndSaveRegistersHome() throws Exception {
		startZipServer();
		HomeRegActivity reg = Robolectric.buildActivity(HomeRegActivity.class).setup().get();
		((EditText) reg.findViewById(R.id.editTextPostCode)).setText("1000001");
		search(reg);
		assertEquals("東京都千代田区", text(reg, R.id.editTextCity));
		assertEquals("千代田", text(reg, R.id.editTextAddress));
		assertEquals(View.INVISIBLE, reg.findViewById(R.id.vgProgress).getVisibility());

		((EditText) reg.findViewById(R.id.editTextAddress)).setText("千代田1-1");
		press(reg.findViewById(R.id.imageButtonNext));
		assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
		AppSettings saved = new AppSettings(context);
		assertEquals(1, saved.homeReg);
		assertEquals("1000001", saved.homePostCode);
		assertEquals("東京都千代田区", saved.homeCity);
		assertEquals("千代田1-1", saved.homeAddress);
	}

	@Test
	public void unknownPostcodeShowsTheErrorAndKeepsTheFields() throws Exception {
		startZipServer();
		HomeRegActivity reg = Robolectric.buildActivity(HomeRegActivity.class).setup().get();
		((EditText) reg.findViewById(R.id.editTextCity)).setText("大阪市");
		((EditText) reg.findViewById(R.id.editTextPostCode)).setText("9999999");
		search(reg);
		assertEquals("住所の取得に失敗しました", ShadowToast.getTextOfLatestToast());
		assertEquals("大阪市", text(reg, R.id.editTextCity));
		assertEquals(View.INVISIBLE, reg.findViewById(R.id.vgProgress).getVisibility());

		// Emptied city and address leave the home unregistered.
		((EditText) reg.findViewById(R.id.editTextCity)).setText("");
		press(reg.findViewById(R.id.imageButtonNext));
		assertEquals(0, new AppSettings(context).homeReg);
	}

	// B5: the help pages with their indicator, then the video whose end enables Next
	@Test
	public void helpPagesSwipeWithTheirIndicatorAndLeadToTheVideo() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		ViewPager pager = (ViewPager) help.findViewById(R.id.pager);
		assertEquals(6, pager.getAdapter().getCount());
		assertEquals("●○○○○○", text(help, R.id.tvIndicator));
		pager.setCurrentItem(2);
		settle(Duration.ofMillis(300));
		assertEquals("○○●○○○", text(help, R.id.tvIndicator));
		assertEquals(View.INVISIBLE, help.findViewById(R.id.vgPlay).getVisibility());
		pager.setCurrentItem(5);
		settle(Duration.ofMillis(300));
		assertEquals("○○○○○●", text(help, R.id.tvIndicator));
		pager.setCurrentItem(0);
		settle(Duration.ofMillis(300));
		assertEquals("●○○○○○", text(help, R.id.tvIndicator));
		assertEquals(View.VISIBLE, help.findViewById(R.id.vgPlay).getVisibility());

		press(help.findViewById(R.id.imageButtonNext));
		Intent next = shadowOf(help).getNextStartedActivity();
		assertEquals(HelpPlayActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(help.isFinishing());

		// The player plays the video by its fixed number; Robolectric's player knows a source only
		// by the media info given for it (here the placeholder's 2 s), and reports its end then.
		Uri video = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.help_movie);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, video),
				new ShadowMediaPlayer.MediaInfo(2000, 0));
		HelpPlayActivity play = Robolectric.buildActivity(HelpPlayActivity.class, next).setup().get();
		View nextButton = play.findViewById(R.id.imageButtonNext);
		assertFalse(nextButton.isEnabled());
		// The window system creates the surface (the host's part).
		ShadowSurfaceView.FakeSurfaceHolder holder =
				shadowOf((android.view.SurfaceView) play.findViewById(R.id.surfaceVideoView1)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		settle(Duration.ofMillis(1500));
		assertFalse(nextButton.isEnabled());
		settle(Duration.ofMillis(600));
		assertTrue(nextButton.isEnabled());

		// Next plays it again and waits for its end once more.
		press(nextButton);
		assertFalse(nextButton.isEnabled());
		settle(Duration.ofMillis(2100));
		assertTrue(nextButton.isEnabled());
	}

	@Test
	public void helpVideoIsARawResourceAtItsFixedNumber() throws Exception {
		assertEquals(2131034115, R.raw.help_movie);
		try (InputStream in = context.getResources().openRawResource(2131034115)) {
			byte[] head = new byte[8];
			assertEquals(8, in.read(head));
			assertEquals("ftyp", new String(head, 4, 4, StandardCharsets.US_ASCII));
		}
	}

	// B6: the support mail with the device details, the web page
	@Test
	public void supportPageOpensAMailWithTheDeviceDetailsAndTheWebPage() {
		HelpAppliActivity appli = Robolectric.buildActivity(HelpAppliActivity.class).setup().get();
		press(appli.findViewById(R.id.imageButtonNext));
		Intent mail = shadowOf(appli).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		Uri data = mail.getData();
		assertEquals("mailto", data.getScheme());
		String mailto = data.toString();
		assertTrue(mailto, mailto.startsWith("mailto:" + context.getString(R.string.help_appli_mailto) + "?subject="
				+ context.getString(R.string.help_appli_subject) + "&body="));
		assertTrue(mailto, mailto.contains("機種:" + Build.MODEL + " " + Build.VERSION.RELEASE + "\nバージョン:1.0\n"));

		press(appli.findViewById(R.id.imageButtonUrl));
		Intent web = shadowOf(appli).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://" + context.getString(R.string.help_appli_url), web.getDataString());
	}

	// B6: the info page's Back walks its history one page at a time
	@Test
	public void infoPageBackWalksItsHistoryOnePageAtATime() {
		HelpInfoActivity info = Robolectric.buildActivity(HelpInfoActivity.class).setup().get();
		WebView web = (WebView) info.findViewById(R.id.webView1);
		// The page it loads, then two links followed (the web engine keeps the history).
		String start = shadowOf(web).getLastLoadedUrl();
		shadowOf(web).pushEntryToHistory(start);
		shadowOf(web).pushEntryToHistory("https://example.com/news");
		shadowOf(web).pushEntryToHistory("https://example.com/news/1");
		View back = info.findViewById(R.id.imageButtonBack);
		press(back);
		assertEquals("https://example.com/news", web.getOriginalUrl());
		assertFalse(info.isFinishing());
		press(back);
		assertEquals(start, web.getOriginalUrl());
		assertFalse(info.isFinishing());
		press(back);
		assertTrue(info.isFinishing());
	}
}
