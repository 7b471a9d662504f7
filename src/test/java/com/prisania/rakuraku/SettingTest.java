/*
 * Robolectric tests for the settings screen and the screens it opens: chosen settings, help pages
 * and video, the support and info pages, purchasing, and home-address registration. Saved values
 * are checked by running the Application's onCreate again and reading its freshly loaded settings.
 * Two shadows, registered for the whole class, are steered by static fields. One swaps the
 * postcode service's URL for a local HTTP server, and the other makes the billing service report
 * the item as owned or return a buy intent. tearDown clears those fields and stops the server, so
 * no test sees another's state.
 */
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
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.vending.billing.StoreBillingService;
import com.prisania.rakuraku.template.MailTemplateActivity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.ToIntFunction;

/**
 * The shadows replace every Resources and StoreBillingService object during these tests, not only
 * those of one screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { SettingTest.LoopbackZipUrl.class, SettingTest.TestStore.class })
public class SettingTest {

	// The application is an AppContext, which restart() casts it to.
	private final Context context = RuntimeEnvironment.getApplication();
	// Stays null unless startZipServer ran; tearDown stops it only when set.
	private HttpServer server;

	/** The postcode service's address (a string resource) pointed at the test's own server. */
	@Implements(Resources.class)
	public static class LoopbackZipUrl extends ShadowResources {
		/**
		 * Static, so the test can set it before any screen reads the resource; null means the real
		 * string is used.
		 */
		static String url;
		@RealObject
		Resources real;

		@Implementation
		protected String getString(int id) {
			// Only R.string.zip_code_url is replaced, and only while url is set; every other id
			// goes to the framework's own getString.
			return id == R.string.zip_code_url && url != null ? url
					: reflector(ResourcesReflector.class, real).getString(id);
		}
	}

	// @Direct calls the real method past this shadow, so the fallback does not re-enter getString
	// and loop.
	@ForType(Resources.class)
	interface ResourcesReflector {
		@Direct
		String getString(int id);
	}

	/** The store stand-in answers unpaid; only here may a test make it own or sell the item. */
	@Implements(StoreBillingService.class)
	public static class TestStore {
		/**
		 * When true, the item counts as already bought.
		 */
		static boolean owned;
		/**
		 * When true, a purchase returns a buy intent instead of the service's own answer.
		 */
		static boolean selling;
		@RealObject
		StoreBillingService real;

		@Implementation
		protected List<String> getPurchases(String packageName) {
			// Owned reports the single sku "right_of_using" as purchased; otherwise the real
			// method answers.
			return owned ? Arrays.asList("right_of_using")
					: reflector(StoreReflector.class, real).getPurchases(packageName);
		}

		@Implementation
		protected Intent getBuyIntent(String packageName, String sku) {
			// The buy intent has the action "store.BUY" and carries the requested sku, so the
			// screen can start it for a result.
			return selling ? new Intent("store.BUY").putExtra("sku", sku)
					: reflector(StoreReflector.class, real).getBuyIntent(packageName, sku);
		}
	}

	@ForType(StoreBillingService.class)
	interface StoreReflector {
		@Direct
		List<String> getPurchases(String packageName);

		@Direct
		Intent getBuyIntent(String packageName, String sku);
	}

	@After
	public void tearDown() {
		LoopbackZipUrl.url = null;
		TestStore.owned = false;
		TestStore.selling = false;
		if (server != null) {
			server.stop(0);
		}
	}

	/** A postcode service on 127.0.0.1 that knows one postcode. */
	private void startZipServer() throws Exception {
		// Port 0 lets the system choose a free port, which is read back when the URL is built; a
		// backlog of 0 means the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/zip/json/", exchange -> {
			// The postcode is the rest of the path after the prefix: "/zip/json/1000001" gives
			// "1000001".
			String code = exchange.getRequestURI().getPath().substring("/zip/json/".length());
			// Only 1000001 gets result_code 1 with filled fields; any other code gets result_code
			// 0 and empty fields.
			String json = code.equals("1000001")
					? "{\"result_code\":1,\"state\":\"東京都\",\"city\":\"千代田区\",\"address\":\"千代田\"}"
					: "{\"result_code\":0,\"state\":\"\",\"city\":\"\",\"address\":\"\"}";
			byte[] body = json.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			// The length is the UTF-8 byte count, not the character count: each of "東京都"'s 3
			// characters takes 3 bytes.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		// The URL ends with the prefix, so the looked-up code is appended directly after it.
		LoopbackZipUrl.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/zip/json/";
	}

	private static SettingActivity openSettings() {
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	/** The app started again: its Application loads the saved settings anew. */
	private AppSettings restart() {
		((AppContext) context).onCreate();
		// onCreate runs again on the same Application and reloads what was saved, so the settings
		// returned here are the stored values, not what a screen holds in memory.
		return ((AppContext) context).settings;
	}

	/** Presses a settings button and returns the screen it started. */
	private static Intent pressToOpen(Activity activity, int id) {
		press(activity.findViewById(id));
		// Returns null when the press started nothing; each call takes the start off the queue.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String lastDialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Presses 住所検索 and waits (10 s at most) for the lookup to end. */
	private static void search(HomeRegActivity reg) {
		press(reg.findViewById(R.id.imageButtonSearch));
		// Waits in 100 ms steps, at most 100 of them, while the progress group is visible; if it
		// never hides, the loop ends and the following assertions fail.
		for (int i = 0; i < 100 && reg.findViewById(R.id.vgProgress).getVisibility() == View.VISIBLE; i++) {
			settle(Duration.ofMillis(100));
		}
	}

	// B1: settings chosen, kept over a restart, and felt in every button
	@Test
	public void chosenSettingsStayAfterRestartAndChangeHowButtonsBehave() {
		SettingActivity setting = openSettings();
		for (int id : new int[] { R.id.buttonVibOnLight, R.id.buttonS4, R.id.buttonAnimShake,
				R.id.btHomeScrollOff, R.id.btHomeLeftDrawerLayoutOn }) {
			press(setting.findViewById(id));
			// A chosen button is disabled, which marks it as the current choice.
			assertFalse(setting.findViewById(id).isEnabled());
		}
		press(setting.findViewById(R.id.imageButtonBack));
		// Back finishes the screen; the values below are read only after a restart.
		assertTrue(setting.isFinishing());

		AppSettings settings = restart();
		// The chosen buttons are stored as light vibration 2, delay 600 ms, shake animation 2,
		// home scroll off 0 and left drawer on 1.
		assertEquals(2, settings.vibrator);
		assertEquals(600, settings.delayMillis);
		assertEquals(2, settings.anim);
		assertEquals(0, settings.homeScroll);
		assertEquals(1, settings.homeLeftDrawerLayout);

		setting = openSettings();
		// After reopening, the saved delay button is still shown as chosen.
		assertFalse(setting.findViewById(R.id.buttonS4).isEnabled());
		View info = setting.findViewById(R.id.CustomImageButtonAppInfo);
		// A tap shorter than the chosen 0.6 s does nothing.
		hold(info, 300);
		// A 300 ms hold is shorter than the 600 ms delay, so nothing is started.
		assertNull(shadowOf(setting).getNextStartedActivity());
		// Held past it, it vibrates lightly, shakes its cell and opens its page.
		ShadowVibrator.reset();
		press(info);
		// Light vibration lasts 40 ms.
		assertEquals(40, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		List<Animation> shakes = shadowOf((View) info.getParent()).getAnimations();
		// The shake is recorded on the button's parent cell; the last animation there must be a
		// TranslateAnimation.
		assertTrue(shakes.get(shakes.size() - 1) instanceof TranslateAnimation);
		assertEquals(HelpInfoActivity.class.getName(),
				shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
	}

	/** A touch held for millis, then let go. */
	private static void hold(View view, long millis) {
		long down = SystemClock.uptimeMillis();
		// Both events use the same down time so they form one gesture; the up event's time comes
		// after the hold, at a point inside the view.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
		settle(Duration.ofMillis(millis));
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		settle(Duration.ofMillis(10));
	}

	@Test
	public void everyChoiceIsSavedAsItsValueAndShownChosenAgain() {
		// Each entry holds a button id, a reader for the setting it changes and the value that
		// must be stored.
		List<Object[]> choices = new ArrayList<>();
		ToIntFunction<AppSettings> vib = s -> s.vibrator, delay = s -> s.delayMillis, anim = s -> s.anim,
				scroll = s -> s.homeScroll, drawer = s -> s.homeLeftDrawerLayout;
		choices.add(new Object[] { R.id.buttonVibOff, vib, 0 });
		// The values do not follow button order: light vibration stores 2 while full vibration
		// stores 1.
		choices.add(new Object[] { R.id.buttonVibOnLight, vib, 2 });
		choices.add(new Object[] { R.id.buttonVibOn, vib, 1 });
		// Delay values are milliseconds, with 0 for normal.
		choices.add(new Object[] { R.id.buttonSNormral, delay, 0 });
		choices.add(new Object[] { R.id.buttonS1, delay, 200 });
		choices.add(new Object[] { R.id.buttonS2, delay, 300 });
		choices.add(new Object[] { R.id.buttonS3, delay, 400 });
		choices.add(new Object[] { R.id.buttonS4, delay, 600 });
		choices.add(new Object[] { R.id.buttonAnimOff, anim, 0 });
		choices.add(new Object[] { R.id.buttonAnimShake, anim, 2 });
		choices.add(new Object[] { R.id.buttonAnimScale, anim, 1 });
		choices.add(new Object[] { R.id.btHomeScrollOff, scroll, 0 });
		choices.add(new Object[] { R.id.btHomeScrollOn, scroll, 1 });
		choices.add(new Object[] { R.id.btHomeLeftDrawerLayoutOn, drawer, 1 });
		choices.add(new Object[] { R.id.btHomeLeftDrawerLayoutOff, drawer, 0 });
		// Each choice starts from a fresh screen, is saved by Back, checked after a restart, and
		// then checked again as shown chosen on a new screen.
		for (Object[] choice : choices) {
			int id = (Integer) choice[0];
			SettingActivity setting = openSettings();
			press(setting.findViewById(id));
			setting.onBackPressed();
			@SuppressWarnings("unchecked")
			int stored = ((ToIntFunction<AppSettings>) choice[1]).applyAsInt(restart());
			// The button's resource name is used as the assertion message, so a failure names the
			// choice.
			String name = context.getResources().getResourceEntryName(id);
			assertEquals(name, choice[2], stored);
			Button chosen = (Button) openSettings().findViewById(id);
			assertFalse(name, chosen.isEnabled());
			// A chosen button shows white text as well as being disabled.
			assertEquals(name, Color.WHITE, chosen.getCurrentTextColor());
		}
	}

	// B2: the settings buttons
	@Test
	public void settingsButtonsOpenTheirScreensAndClearTheirShortDial() {
		SettingActivity setting = openSettings();
		assertEquals(HelpActivity.class.getName(), pressToOpen(setting, R.id.imageButtonNext).getComponent().getClassName());
		assertEquals(HelpInfoActivity.class.getName(),
				pressToOpen(setting, R.id.CustomImageButtonAppInfo).getComponent().getClassName());
		assertEquals(HelpAppliActivity.class.getName(),
				pressToOpen(setting, R.id.CustomImageButtonApp).getComponent().getClassName());
		int[] templates = { R.id.imageButtonMailTemplateEditTitle, R.id.imageButtonMailTemplateEditDetail };
		// Type 0 is the title template and type 1 the detail template, passed as the mType extra.
		for (int type = 0; type < 2; type++) {
			press(setting.findViewById(templates[type]));
			Intent intent = shadowOf(setting).getNextStartedActivityForResult().intent;
			assertEquals(MailTemplateActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(type, intent.getIntExtra("mType", -1));
		}

		// Reset home: the choice of home app made before is forgotten and HOME asked again.
		IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
		// A preferred home app is registered first, so the reset has a choice to clear.
		home.addCategory(Intent.CATEGORY_HOME);
		context.getPackageManager().addPreferredActivity(home, 0, null,
				new ComponentName(context, "com.prisania.rakuraku.home.HomeActivity"));
		Intent homeIntent = pressToOpen(setting, R.id.cButtonHomeReset);
		assertEquals(Intent.ACTION_MAIN, homeIntent.getAction());
		assertTrue(homeIntent.hasCategory(Intent.CATEGORY_HOME));
		// After the reset no preferred activity is left for this package, and HOME has been
		// started so the user picks again.
		assertEquals(0, context.getPackageManager().getPreferredActivities(new ArrayList<>(), new ArrayList<>(),
				context.getPackageName()));

		int[] clears = { R.id.CustomImageButtonTanshukuClear1, R.id.CustomImageButtonTanshukuClear2,
				R.id.CustomImageButtonTanshukuClear3 };
		// The slot numbers in the toast are full-width digits.
		String[] numbers = { "１", "２", "３" };
		for (int slot = 0; slot < 3; slot++) {
			AppSettings settings = setting.settings;
			// All three slots are filled before each press, so each round checks that only the
			// pressed slot was emptied.
			settings.tanshuku1Id = settings.tanshuku2Id = settings.tanshuku3Id = "7";
			settings.tanshuku1Name = settings.tanshuku2Name = settings.tanshuku3Name = "山田";
			settings.tanshuku1PhotoThumbUri = settings.tanshuku2PhotoThumbUri = settings.tanshuku3PhotoThumbUri = "p";
			press(setting.findViewById(clears[slot]));
			assertEquals("短縮" + numbers[slot] + "を初期化しました。", ShadowToast.getTextOfLatestToast());
			// A new AppSettings reads what was saved, not the screen's in-memory copy.
			AppSettings saved = new AppSettings(context);
			String[][] slots = { { saved.tanshuku1Id, saved.tanshuku1Name, saved.tanshuku1PhotoThumbUri },
					{ saved.tanshuku2Id, saved.tanshuku2Name, saved.tanshuku2PhotoThumbUri },
					{ saved.tanshuku3Id, saved.tanshuku3Name, saved.tanshuku3PhotoThumbUri } };
			for (int i = 0; i < 3; i++) {
				// The cleared slot holds three empty strings; the other two keep their values.
				String[] expected = i == slot ? new String[] { "", "", "" } : new String[] { "7", "山田", "p" };
				assertEquals(Arrays.asList(expected), Arrays.asList(slots[i]));
			}
		}
	}

	// B3: purchase against the store stand-in: stays unpaid and says so
	@Test
	public void purchaseAgainstTheStandInStoreStaysUnpaid() {
		SettingActivity setting = openSettings();
		View purchase = setting.findViewById(R.id.CustomImageButtonPurchase);
		// With both flags false the real billing answers, and the button starts out enabled with
		// the purchase label.
		assertTrue(purchase.isEnabled());
		assertEquals(context.getString(R.string.purchase_item), text(setting, R.id.tvPurchase));
		press(purchase);
		assertEquals("ご購入失敗", lastDialogMessage());
		// The failed purchase starts no store screen and leaves purchaseFlag empty, both in memory
		// and after a restart.
		assertNull(shadowOf(setting).getNextStartedActivityForResult());
		assertEquals("", setting.settings.purchaseFlag);
		assertEquals("", restart().purchaseFlag);
	}

	@Test
	public void purchaseCompletedAtTheStoreIsThankedAndKept() {
		TestStore.selling = true;
		SettingActivity setting = openSettings();
		ShadowActivity shadow = shadowOf(setting);
		// The user backs out of the store's screen.
		press(setting.findViewById(R.id.CustomImageButtonPurchase));
		ShadowActivity.IntentForResult buy = shadow.getNextStartedActivityForResult();
		// The store's screen is started with request code 10001, and its result must come back
		// under that code.
		assertEquals(10001, buy.requestCode);
		// Backing out returns RESULT_CANCELED with no data, which counts as a failed purchase.
		shadow.receiveResult(buy.intent, Activity.RESULT_CANCELED, null);
		assertEquals("ご購入失敗", lastDialogMessage());
		assertEquals("", setting.settings.purchaseFlag);

		press(setting.findViewById(R.id.CustomImageButtonPurchase));
		buy = shadow.getNextStartedActivityForResult();
		// A successful result carries the response code and purchase data naming the item.
		shadow.receiveResult(buy.intent, Activity.RESULT_OK, new Intent()
				.putExtra(StoreBillingService.RESPONSE_CODE, StoreBillingService.RESULT_OK)
				.putExtra(StoreBillingService.PURCHASE_DATA, "{\"productId\":\"right_of_using\"}"));
		assertEquals("ご購入ありがとうございました。", lastDialogMessage());
		assertEquals(context.getString(R.string.purchase_thanks), text(setting, R.id.tvPurchase));
		assertFalse(setting.findViewById(R.id.CustomImageButtonPurchase).isEnabled());
		// The purchase is saved as "1".
		assertEquals("1", restart().purchaseFlag);
	}

	@Test
	public void ownedItemCountsAsPurchased() {
		// An owned item is found when the screen opens, so the thanks label and the saved "1" come
		// without any press.
		TestStore.owned = true;
		SettingActivity setting = openSettings();
		assertEquals(context.getString(R.string.purchase_thanks), text(setting, R.id.tvPurchase));
		assertFalse(setting.findViewById(R.id.CustomImageButtonPurchase).isEnabled());
		assertEquals("1", restart().purchaseFlag);
	}

	@Test
	public void bundledModelHidesPurchaseAndCampaignIsShownOnceBought() {
		// The model is changed before restart(), so the reloaded settings already see it.
		ShadowBuild.setModel("FXC-35");
		AppSettings settings = restart();
		// Only the in-memory campaign flag is set; the screen opened next reads it.
		settings.campaign = "1";
		SettingActivity setting = openSettings();
		assertEquals(View.GONE, setting.findViewById(R.id.vgPurchase).getVisibility());
		assertEquals(context.getString(R.string.campaign), text(setting, R.id.tvPurchase));
		// For this model the billing connection is never created, and the purchase group is
		// removed from the layout.
		assertNull(setting.billing);
	}

	// B4: the home address, its postcode looked up and saved
	@Test
	public void postcodeLookupFillsTheAddressAndSaveRegistersHome() throws Exception {
		// The lookup below goes to the local server through the swapped URL.
		startZipServer();
		SettingActivity setting = openSettings();
		assertEquals(context.getString(R.string.no_reg), text(setting, R.id.tvHome));
		press(setting.findViewById(R.id.CustomImageButtonHomeReg));
		ShadowActivity.IntentForResult open = shadowOf(setting).getNextStartedActivityForResult();
		// The registration screen is built from the intent the settings screen started, so its
		// result can be handed back to the request.
		HomeRegActivity reg = Robolectric.buildActivity(HomeRegActivity.class, open.intent).setup().get();
		((EditText) reg.findViewById(R.id.editTextPostCode)).setText("1000001");
		search(reg);
		// The city field joins state and city, "東京都" + "千代田区", and the address field gets the
		// rest.
		assertEquals("東京都千代田区", text(reg, R.id.editTextCity));
		assertEquals("千代田", text(reg, R.id.editTextAddress));

		((EditText) reg.findViewById(R.id.editTextAddress)).setText("千代田1-1");
		press(reg.findViewById(R.id.imageButtonNext));
		assertTrue(reg.isFinishing());
		// The result is delivered as a returning screen would, and the home label then shows city
		// plus the edited address.
		shadowOf(setting).receiveResult(open.intent, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
		assertEquals("東京都千代田区千代田1-1", text(setting, R.id.tvHome));
		AppSettings saved = restart();
		// The home is saved as registered (1), with its postcode.
		assertEquals(1, saved.homeReg);
		assertEquals("1000001", saved.homePostCode);
	}

	@Test
	public void unknownPostcodeShowsTheErrorAndKeepsTheFields() throws Exception {
		startZipServer();
		// Opened directly, without settings; a failed lookup must leave what the user typed.
		HomeRegActivity reg = Robolectric.buildActivity(HomeRegActivity.class).setup().get();
		((EditText) reg.findViewById(R.id.editTextCity)).setText("大阪市");
		((EditText) reg.findViewById(R.id.editTextPostCode)).setText("9999999");
		search(reg);
		// result_code 0 shows the failure toast, keeps the typed city and hides the progress group
		// again.
		assertEquals("住所の取得に失敗しました", ShadowToast.getTextOfLatestToast());
		assertEquals("大阪市", text(reg, R.id.editTextCity));
		assertEquals(View.INVISIBLE, reg.findViewById(R.id.vgProgress).getVisibility());

		// Emptied city and address leave the home unregistered.
		((EditText) reg.findViewById(R.id.editTextCity)).setText("");
		// With city and address both empty, Next does not register the home, and homeReg stays 0.
		press(reg.findViewById(R.id.imageButtonNext));
		assertEquals(0, restart().homeReg);
	}

	// B5: the help pages with their indicator, then the video whose end enables Next
	@Test
	public void helpPagesSwipeWithTheirIndicatorAndLeadToTheVideo() throws Exception {
		Intent open = pressToOpen(openSettings(), R.id.imageButtonNext);
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, open).setup().get();
		ViewPager pager = (ViewPager) help.findViewById(R.id.pager);
		// Six pages, with one indicator mark each; the filled mark sits at the current index, so
		// page 2 gives "○○●○○○".
		assertEquals(6, pager.getAdapter().getCount());
		assertEquals("●○○○○○", text(help, R.id.tvIndicator));
		pager.setCurrentItem(2);
		settle(Duration.ofMillis(300));
		assertEquals("○○●○○○", text(help, R.id.tvIndicator));
		// The play group is hidden on page 2 and shown again on page 0.
		assertEquals(View.INVISIBLE, help.findViewById(R.id.vgPlay).getVisibility());
		pager.setCurrentItem(5);
		settle(Duration.ofMillis(300));
		assertEquals("○○○○○●", text(help, R.id.tvIndicator));
		pager.setCurrentItem(0);
		settle(Duration.ofMillis(300));
		assertEquals("●○○○○○", text(help, R.id.tvIndicator));
		assertEquals(View.VISIBLE, help.findViewById(R.id.vgPlay).getVisibility());

		Intent next = pressToOpen(help, R.id.imageButtonNext);
		assertEquals(HelpPlayActivity.class.getName(), next.getComponent().getClassName());
		// Next opens the video screen on top, and the help pages stay open.
		assertFalse(help.isFinishing());

		// The player plays R.raw.help_movie, a small MP4; Robolectric's player knows a source only
		// by the media info given for it (here its 2 s), and reports its end then.
		try (InputStream in = context.getResources().openRawResource(R.raw.help_movie)) {
			byte[] head = new byte[8];
			assertEquals(8, in.read(head));
			// Bytes 4 to 7 of the resource spell "ftyp", the first box type of an MP4 file.
			assertEquals("ftyp", new String(head, 4, 4, StandardCharsets.US_ASCII));
		}
		// The player gets the resource in this android.resource form; the media info must be
		// registered under the same DataSource, or the player does not know it.
		Uri video = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.help_movie);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, video),
				new ShadowMediaPlayer.MediaInfo(2000, 0));
		HelpPlayActivity play = Robolectric.buildActivity(HelpPlayActivity.class, next).setup().get();
		View nextButton = play.findViewById(R.id.imageButtonNext);
		assertFalse(nextButton.isEnabled());
		// The window system creates the surface (the host's part).
		ShadowSurfaceView.FakeSurfaceHolder holder =
				shadowOf((SurfaceView) play.findViewById(R.id.surfaceVideoView1)).getFakeSurfaceHolder();
		// Starts playback by telling every registered callback that the surface exists.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		settle(Duration.ofMillis(1500));
		// At 1500 ms the 2000 ms video has not ended, so Next stays disabled; by 2100 ms it has
		// ended.
		assertFalse(nextButton.isEnabled());
		settle(Duration.ofMillis(600));
		assertTrue(nextButton.isEnabled());

		// Next plays it again and waits for its end once more.
		press(nextButton);
		// Pressing Next restarts the video and disables the button until the video's next end,
		// 2100 ms later.
		assertFalse(nextButton.isEnabled());
		settle(Duration.ofMillis(2100));
		assertTrue(nextButton.isEnabled());
	}

	// B6: the support mail with the device details, the web page
	@Test
	public void supportPageOpensAMailWithTheDeviceDetailsAndTheWebPage() {
		Intent open = pressToOpen(openSettings(), R.id.CustomImageButtonApp);
		HelpAppliActivity appli = Robolectric.buildActivity(HelpAppliActivity.class, open).setup().get();
		Intent mail = pressToOpen(appli, R.id.imageButtonNext);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		String mailto = mail.getData().toString();
		assertTrue(mailto, mailto.startsWith("mailto:" + context.getString(R.string.help_appli_mailto) + "?subject="
				+ context.getString(R.string.help_appli_subject) + "&body="));
		// The body carries the device model, the release version and the app version 1.0, each on
		// its own line.
		assertTrue(mailto, mailto.contains("機種:" + Build.MODEL + " " + Build.VERSION.RELEASE + "\nバージョン:1.0\n"));

		Intent web = pressToOpen(appli, R.id.imageButtonUrl);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://" + context.getString(R.string.help_appli_url), web.getDataString());
	}

	// B6: the info page's Back walks its history one page at a time
	@Test
	public void infoPageBackWalksItsHistoryOnePageAtATime() {
		Intent open = pressToOpen(openSettings(), R.id.CustomImageButtonAppInfo);
		HelpInfoActivity info = Robolectric.buildActivity(HelpInfoActivity.class, open).setup().get();
		WebView web = (WebView) info.findViewById(R.id.webView1);
		// The page it loads, then two links followed (the web engine keeps the history).
		String start = shadowOf(web).getLastLoadedUrl();
		// Three history entries: the start page, then two followed links.
		shadowOf(web).pushEntryToHistory(start);
		shadowOf(web).pushEntryToHistory("https://example.com/news");
		shadowOf(web).pushEntryToHistory("https://example.com/news/1");
		View back = info.findViewById(R.id.imageButtonBack);
		// Each Back goes one page back while history remains, and the screen stays open.
		press(back);
		assertEquals("https://example.com/news", web.getOriginalUrl());
		assertFalse(info.isFinishing());
		press(back);
		assertEquals(start, web.getOriginalUrl());
		assertFalse(info.isFinishing());
		press(back);
		// On the first page there is nothing to go back to, so Back finishes the screen.
		assertTrue(info.isFinishing());
	}
}
