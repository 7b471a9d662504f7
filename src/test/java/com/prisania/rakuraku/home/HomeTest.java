/*
 * Drives the home screen the way a user would, under Robolectric. Before each test a contacts
 * provider is registered. start() launches HomeActivity through the package's launch intent and
 * lets its work settle. press and settle from UserActions then deliver touches and run the main
 * looper. Tests set fields of the shared AppSettings before start(), or before
 * controller.pause().resume(), to choose what the screen reads. They check views, the next started
 * intent, alert dialogs and log lines. leave() pauses the running screen after each test and
 * before every restart.
 */
package com.prisania.rakuraku.home;

import static com.prisania.rakuraku.ContactsTest.open;
import static com.prisania.rakuraku.UserActions.press;
import static com.prisania.rakuraku.UserActions.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.GridView;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.providers.contacts.ContactsProvider;
import com.prisania.rakuraku.ContactsTest;
import com.prisania.rakuraku.AddressActivity;
import com.prisania.rakuraku.AddressDetailActivity;
import com.prisania.rakuraku.AddressEditActivity;
import com.prisania.rakuraku.AppContext;
import com.prisania.rakuraku.AppSettings;
import com.prisania.rakuraku.CallActivity;
import com.prisania.rakuraku.MapMainActivityV16;
import com.prisania.rakuraku.MemoActivity;
import com.prisania.rakuraku.PhotoActivity;
import com.prisania.rakuraku.R;
import com.prisania.rakuraku.SettingActivity;
import com.prisania.rakuraku.mail.MailEditMainActivity;
import com.prisania.rakuraku.news.NewsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Milliseconds in one day, used to date installDate back by whole days.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;
	private final Context app = RuntimeEnvironment.getApplication();
	private final ContentResolver resolver = app.getContentResolver();
	/**
	 * One mutable settings object is held by the application. Writes here are what the screen
	 * reads on its next create or resume.
	 */
	private final AppSettings settings = ((AppContext) app).settings;
	private ActivityController<HomeActivity> controller;
	private HomeActivity home;

	@Before
	public void phone() {
		// Registering ContactsProvider under the contacts authority lets resolver inserts, updates
		// and deletes reach a working contacts store in every test.
		Robolectric.buildContentProvider(ContactsProvider.class).create(ContactsContract.AUTHORITY);
	}

	/** Starts the app as the phone's launcher does; the home screen started before is left. */
	private HomeActivity start() {
		// The earlier screen is paused first. Otherwise its animated weather panel keeps running
		// the clock on when a test starts the app a second time.
		leave();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup() takes the activity from creation through to resumed and visible, as a launcher
		// start would.
		controller = Robolectric.buildActivity(HomeActivity.class, launch).setup();
		home = controller.get();
		// 200 ms lets loaders and posted work finish before the test reads any view.
		settle(Duration.ofMillis(200));
		return home;
	}

	/**
	 * Leaves the home screen, so that its weather panel stops taking turns: they animate, and
	 * Robolectric's clock runs on through each one, also in the tests that come after.
	 */
	@After
	public void leave() {
		if (controller != null) {
			controller.pause();
		}
	}

	private Intent next() {
		// Takes the next intent the screen started, in order, so each call checks one launch. It
		// returns null when none is left.
		return shadowOf(home).getNextStartedActivity();
	}

	private String text(int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	/** Puts a person with a phone number on the phone as the contacts app would; returns the contact id. */
	private String addPerson(String name, String number) {
		// The new contact's id is returned as a String, which is the form the short-dial settings
		// hold it in.
		return String.valueOf(ContactsTest.contactOf(resolver, ContactsTest.addPerson(resolver, name, name, number, null)));
	}

	/** Hands a finished screen's result back to the one that opened it. */
	private void handBack(Activity child) {
		// The child must already be finishing. receiveResult then delivers its result code and
		// intent to the home screen, matched by the intent that started the child.
		assertTrue(child.isFinishing());
		shadowOf(home).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		// Pause and resume, then settle, so the screen redraws from the result as it would on
		// coming back to the front.
		controller.pause().resume();
		settle(Duration.ofMillis(200));
	}

	@Test
	public void startsOnTheHomePageAndBackOrHomeReturnsToIt() {
		start();
		ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
		// There are two pages: 0 is the home page, and 1 is the apps page opened by the settings
		// button. Back returns to page 0 without finishing the screen.
		assertEquals(0, pager.getCurrentItem());
		assertEquals(2, pager.getAdapter().getCount());
		press(home.findViewById(R.id.imageButtonSettings));
		assertEquals(1, pager.getCurrentItem());
		home.onBackPressed();
		assertEquals(0, pager.getCurrentItem());
		assertFalse(home.isFinishing());

		pager.setCurrentItem(1);
		// A fresh HOME intent, as from pressing the home key while the screen is already open,
		// brings the pager back to page 0.
		controller.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
		assertEquals(0, pager.getCurrentItem());

		// With homeScroll 0 a swipe leaves the pager on page 0; with 1 the same swipe moves it to
		// page 1.
		settings.homeScroll = 0;
		swipeLeft(pager);
		assertEquals(0, pager.getCurrentItem());
		settings.homeScroll = 1;
		swipeLeft(pager);
		assertEquals(1, pager.getCurrentItem());
	}

	/** A finger's quick swipe from right to left across the view. */
	private static void swipeLeft(View view) {
		long down = android.os.SystemClock.uptimeMillis();
		// The finger goes down at x=300 and then makes five moves 50 px apart, 10 ms each,
		// reaching x=50. It lifts at 60 ms, so 250 px are covered in 60 ms. The pager takes this
		// as a fling to the next page when scrolling is allowed.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 300, 200, 0));
		for (int step = 1; step <= 5; step++) {
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, 300 - step * 50, 200, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, 50, 200, 0));
		settle(Duration.ofMillis(50));
	}

	@Test
	public void firstRunExplanationClosesWithItsButton() {
		start();
		// The explanation panel is the close button's grandparent. After it is closed, a second
		// start builds no close button at all.
		View explanation = (View) home.findViewById(R.id.ivClose).getParent().getParent();
		assertEquals(View.VISIBLE, explanation.getVisibility());
		press(home.findViewById(R.id.ivClose));
		assertEquals(View.GONE, explanation.getVisibility());

		start();
		assertNull(home.findViewById(R.id.ivClose));
	}

	@Test
	public void clockShowsTheTimeAndDateAndBlinks() {
		Calendar now = Calendar.getInstance();
		start();
		// The hour and minute are shown with two digits on a 24-hour clock. The hour's spoken form
		// ends in 時.
		assertEquals(String.format("%02d", now.get(Calendar.HOUR_OF_DAY)), text(R.id.tvTimeHH));
		assertEquals(String.format("%02d", now.get(Calendar.MINUTE)), text(R.id.tvTimeMM));
		assertEquals(String.format("%02d時", now.get(Calendar.HOUR_OF_DAY)), home.findViewById(R.id.tvTimeHH).getContentDescription());
		// The phone runs in Japanese: the weekday is 水, not Wed.
		assertEquals(String.format("%d.%02d.%02d(%c)", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
				now.get(Calendar.DAY_OF_MONTH), "日月火水木金土".charAt(now.get(Calendar.DAY_OF_WEEK) - 1)), text(R.id.tvDate));
		// The spoken date starts with the year, month and day, each followed by its unit and a
		// comma.
		assertTrue(home.findViewById(R.id.tvDate).getContentDescription().toString().startsWith(String.format("%d年、%d月、%d日、",
				now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH))));
		// The colon turns every half second of real time (a Timer): looked at four times in about a
		// second, it is seen both shown and hidden.
		View colon = home.findViewById(R.id.tvComma);
		// Visibilities are sampled at about 0, 300, 600 and 900 ms. Two distinct values mean the
		// colon was seen both shown and hidden. settle sleeps about 300 ms of real time per look,
		// which is what the Timer runs on.
		Set<Integer> seen = new HashSet<>();
		for (int look = 0; look < 4; look++) {
			seen.add(colon.getVisibility());
			settle(Duration.ofMillis(300));
		}
		assertEquals(2, seen.size());
	}

	@Test
	public void mainButtonsOpenTheirScreens() {
		start();
		// Each pair holds a button id and the screen class its press must start next.
		Object[][] buttons = { { R.id.imageButtonTel, CallActivity.class }, { R.id.imageButtonMail, MailEditMainActivity.class },
				{ R.id.imageButtonMemo, MemoActivity.class }, { R.id.imageButtonMap, MapMainActivityV16.class },
				{ R.id.imageButtonPhoto, PhotoActivity.class }, { R.id.imageButtonNews, NewsActivity.class } };
		for (Object[] button : buttons) {
			press(home.findViewById((Integer) button[0]));
			assertEquals(((Class<?>) button[1]).getName(), next().getComponent().getClassName());
		}
	}

	@Test
	public void shortDialRegisteredFromTheContactsCallsItsNumber() {
		addPerson("山田", "0312345678");
		start();
		// Pressing an empty short-dial slot shows the registration overlay, titled with that
		// slot's number.
		press(home.findViewById(R.id.imageButtonTel1));
		assertEquals("短縮登録1", text(R.id.textViewTitle));
		press(home.findViewById(R.id.cButtonAddressListSelect));
		// open returns the contacts screen the home screen started. Pressing the first row's
		// button picks 山田 and finishes that screen with a result.
		AddressActivity contacts = open(home, AddressActivity.class);
		press(((ListView) contacts.findViewById(R.id.listView1)).getChildAt(0).findViewById(R.id.cButton));
		handBack(contacts);
		assertNull(home.findViewById(R.id.textViewTitle));
		assertEquals("山田", text(R.id.tvName1));

		press(home.findViewById(R.id.imageButtonTel1));
		// Once a contact is set but no number has been chosen, the slot opens the contact's
		// details instead of calling. There, the register button shows the numbers in a dialog
		// fragment, and picking the first one finishes the screen.
		AddressDetailActivity detail = open(home, AddressDetailActivity.class);
		press(detail.findViewById(R.id.cButtonTelReg));
		// The wait lets the dialog fragment be added before it is looked up by tag.
		settle(Duration.ofMillis(300));
		View numbers = detail.getSupportFragmentManager().findFragmentByTag("MyDialogBaseFragment").getView();
		press(((ListView) numbers.findViewById(R.id.listView1)).getChildAt(0).findViewById(R.id.cButton));
		handBack(detail);

		press(home.findViewById(R.id.imageButtonTel1));
		// Only after a number is chosen does the slot start ACTION_CALL, with a tel: URI of that
		// number.
		Intent call = next();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0312345678", call.getDataString());
	}

	@Test
	public void registrationOverlayAddsANewContactOrCloses() {
		start();
		press(home.findViewById(R.id.imageButtonTel3));
		assertEquals("短縮登録3", text(R.id.textViewTitle));
		// Cancel removes the overlay, so its title view is gone after the settle.
		press(home.findViewById(R.id.cButtonCancel));
		settle(Duration.ofMillis(300));
		assertNull(home.findViewById(R.id.textViewTitle));

		press(home.findViewById(R.id.imageButtonTel3));
		press(home.findViewById(R.id.cButtonAddressDirectAdd));
		// Direct add starts the contact editor for a result, passing slot 3 as the String extra
		// "3".
		Intent add = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(AddressEditActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("3", add.getStringExtra("tanshuku"));
		String id = addPerson("佐藤", "09011112222");
		// The result is built by hand, as the editor would return it: the new contact's id and
		// name, and the slot, here as an int.
		shadowOf(home).receiveResult(add, Activity.RESULT_OK, new Intent().putExtra("_id", id)
				.putExtra("display_name", "佐藤").putExtra("tanshuku", 3));
		controller.pause().resume();
		settle(Duration.ofMillis(200));
		// The returned id is stored as slot 3's contact, and the name is shown on that slot.
		assertEquals(id, settings.tanshuku3Id);
		assertEquals("佐藤", text(R.id.tvName3));
	}

	@Test
	public void shortDialsFollowContactChanges() {
		settings.tanshuku1Id = addPerson("山田", "0312345678");
		settings.tanshuku1Name = "山田";
		settings.tanshuku2Id = addPerson("田中", "0311112222");
		settings.tanshuku2Name = "田中";
		start();
		assertEquals("田中", text(R.id.tvName2));
		ContentValues name = new ContentValues();
		name.put(StructuredName.FAMILY_NAME, "鈴木");
		// Renames 田中's structured-name row to 鈴木 and deletes 山田's contact outright. On resume,
		// slot 2 shows the new name. Slot 1's id is cleared to "" and its empty-slot label shows
		// again.
		resolver.update(Data.CONTENT_URI, name, Data.MIMETYPE + " = ? and " + StructuredName.FAMILY_NAME + " = ?",
				new String[] { StructuredName.CONTENT_ITEM_TYPE, "田中" });
		resolver.delete(ContactsContract.Contacts.CONTENT_URI, "_id = ?", new String[] { settings.tanshuku1Id });
		controller.pause().resume();
		assertEquals("鈴木", text(R.id.tvName2));
		assertEquals("", settings.tanshuku1Id);
		assertEquals(View.VISIBLE, home.findViewById(R.id.tvTanshuku1).getVisibility());
	}

	@Test
	public void mailShowsTheTrialExpiredDialogAfterSevenDays() {
		// installDate holds epoch milliseconds as text; 8 days back is past the 7-day trial.
		settings.installDate = String.valueOf(System.currentTimeMillis() - 8 * DAY);
		start();
		press(home.findViewById(R.id.imageButtonMail));
		// Nothing is started. An alert explains instead, and its positive button closes it.
		assertNull(next());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("無料で試用できる7日を過ぎています。\n設定から購入してください。", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(Duration.ofMillis(50));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void trialLastsSevenDaysOr31OnTheQ5001AndPurchaseEndsIt() {
		// Each case gives the model (empty means Robolectric's default), purchaseFlag, days since
		// install, and either "open" or text the dialog must contain. For example, Q5001 at 32
		// days is past its 31 days, so the message names 31日. purchaseFlag "1" opens every button
		// even at 100 days.
		String[][] cases = { { "", "", "6", "open" }, { "", "", "8", "7日" }, { "Q5001", "", "30", "open" },
				{ "Q5001", "", "32", "31日" }, { "", "1", "100", "open" } };
		for (String[] c : cases) {
			ShadowBuild.setModel(c[0].isEmpty() ? "robolectric" : c[0]);
			settings.purchaseFlag = c[1];
			settings.installDate = String.valueOf(System.currentTimeMillis() - Long.parseLong(c[2]) * DAY);
			// Reset, so that a dialog left from an earlier case is not read as this case's dialog.
			ShadowAlertDialog.reset();
			start();
			// These are the four gated buttons. An empty tel2 slot counts as open when it shows
			// the registration overlay instead of starting a screen.
			for (int button : new int[] { R.id.imageButtonMail, R.id.imageButtonMap, R.id.imageButtonPhoto, R.id.imageButtonTel2 }) {
				press(home.findViewById(button));
				if (c[3].equals("open")) {
					assertTrue(next() != null || home.findViewById(R.id.textViewTitle) != null);
					assertNull(ShadowAlertDialog.getLatestAlertDialog());
				} else {
					assertNull(next());
					assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(c[3]));
				}
			}
		}
	}

	@Test
	public void screenHitsAndLicenceCheckOnEveryResume() {
		start();
		controller.pause().resume();
		// Two resumes, one from setup and one here, give two LicenseVerifier log lines, one per
		// resume.
		assertEquals(2, ShadowLog.getLogsForTag("LicenseVerifier").size());
		press(home.findViewById(R.id.imageButtonMemo));
		// The first Analytics log line is expected to name the memo screen in its cd parameter.
		ShadowLog.LogItem hit = ShadowLog.getLogsForTag("Analytics").get(0);
		assertTrue(hit.msg.contains("&cd=com.prisania.rakuraku.android.memo"));
	}

	/** Installs an app with one activity of the given category, as the package installer would. */
	private void install(String pkg, String label, String category) {
		ResolveInfo info = new ResolveInfo();
		info.nonLocalizedLabel = label;
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = pkg;
		info.activityInfo.name = pkg + ".Main";
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = pkg;
		// Queries for MAIN intents of this category now return the app, listed under the label as
		// given.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(category), info);
	}

	/** A key press, then half a second of the screen drawing its frames (the drawer slides as it is drawn). */
	private void key(int code) {
		home.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		View screen = home.getWindow().getDecorView();
		for (int frame = 0; frame < 10; frame++) {
			// Each of the ten frames is drawn to a bitmap and is followed by 50 ms of looper time,
			// 500 ms in all. The drawer only slides while it is being drawn.
			screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** The cell or row of an app list that shows the given label. */
	private static View item(View list, String label) {
		ViewGroup group = (ViewGroup) list;
		for (int i = 0; i < group.getChildCount(); i++) {
			// Only the list's current children are searched, and rows without a label view are
			// skipped. The row's cButton is returned because that view takes presses.
			TextView shown = (TextView) group.getChildAt(i).findViewById(R.id.label);
			if (shown != null && shown.getText().toString().equals(label)) {
				return group.getChildAt(i).findViewById(R.id.cButton);
			}
		}
		throw new AssertionError(label + " not listed");
	}

	private View editSwitch() {
		for (Fragment page : home.getSupportFragmentManager().getFragments()) {
			if (page instanceof HomeAppliFragment) {
				// The edit switch lives in a child fragment of the apps page, found by its tag.
				return page.getChildFragmentManager().findFragmentByTag("EditSlideSwitchFragment").getView().findViewById(R.id.cButton);
			}
		}
		throw new AssertionError("no apps page");
	}

	private void showAppsPage() {
		press(home.findViewById(R.id.imageButtonSettings));
		settle(Duration.ofMillis(300));
	}

	@Test
	public void drawerListsHomeAppsAndOpensWithMenuWhenAllowed() {
		install("com.example.launcher", "ほかのホーム", Intent.CATEGORY_HOME);
		start();
		DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
		// The left drawer starts locked closed. Setting homeLeftDrawerLayout to 1 and resuming
		// unlocks it. Menu then opens and closes it in turn, and back closes it when it is open.
		assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.LEFT));
		settings.homeLeftDrawerLayout = 1;
		controller.pause().resume();
		assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.LEFT));
		key(KeyEvent.KEYCODE_MENU);
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
		key(KeyEvent.KEYCODE_MENU);
		assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
		key(KeyEvent.KEYCODE_MENU);
		key(KeyEvent.KEYCODE_BACK);
		assertFalse(drawer.isDrawerOpen(Gravity.LEFT));

		View list = home.findViewById(R.id.appli_list);
		// Three entries are expected, one of them the installed home app. The other two buttons
		// open the system settings and this app's own settings.
		assertEquals(3, ((ListView) list).getCount());
		press(item(list, "ほかのホーム"));
		assertEquals("com.example.launcher.Main", next().getComponent().getClassName());
		press(home.findViewById(R.id.cButton_setting));
		assertEquals(Settings.ACTION_SETTINGS, next().getAction());
		press(home.findViewById(R.id.cButton_appli_setting));
		assertEquals(SettingActivity.class.getName(), next().getComponent().getClassName());

		// In edit mode, pressing the same entry opens that package's system details page instead
		// of launching it.
		showAppsPage();
		press(editSwitch());
		press(item(list, "ほかのホーム"));
		Intent details = next();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
		assertEquals("package:com.example.launcher", details.getDataString());
	}

	@Test
	public void appsPageHasBackSettingsTabsAndTheRunEditSwitch() {
		start();
		showAppsPage();
		View list = home.findViewById(R.id.vgAppliList);
		// The fragment tagged appliList switches between EditAppliLoader for the all tab and
		// CustomAppsFragment for the custom tab. Choosing custom clears isAppsListAll and disables
		// the custom tab's own button.
		assertTrue(home.getSupportFragmentManager().findFragmentByTag("appliList") instanceof EditAppliLoader);
		press(home.findViewById(R.id.cButtonCustom));
		settle(Duration.ofMillis(300));
		assertTrue(home.getSupportFragmentManager().findFragmentByTag("appliList") instanceof CustomAppsFragment);
		assertFalse(settings.isAppsListAll);
		assertFalse(home.findViewById(R.id.cButtonCustom).isEnabled());
		press(home.findViewById(R.id.cButtonAll));
		settle(Duration.ofMillis(300));
		assertTrue(home.getSupportFragmentManager().findFragmentByTag("appliList") instanceof EditAppliLoader);

		press(editSwitch());
		// isEdit is static, so it outlives any one fragment. Leaving the apps page with the back
		// button turns it off.
		assertTrue(HomeAppliFragment.isEdit);
		press(editSwitch());
		assertFalse(HomeAppliFragment.isEdit);
		press(editSwitch());
		press(home.findViewById(R.id.imageButtonBack));
		assertEquals(0, ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem());
		assertFalse(HomeAppliFragment.isEdit);

		showAppsPage();
		press(home.findViewById(R.id.cButtonSetting));
		assertEquals(SettingActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void allTabLaunchesAnAppOrOpensItsDetailsInEditMode() {
		install("com.example.notes", "メモ帳", Intent.CATEGORY_LAUNCHER);
		start();
		showAppsPage();
		View grid = home.findViewById(R.id.all_apps);
		press(item(grid, "メモ帳"));
		assertEquals("com.example.notes.Main", next().getComponent().getClassName());
		press(editSwitch());
		press(item(grid, "メモ帳"));
		assertEquals("package:com.example.notes", next().getDataString());
	}

	@Test
	public void customSlotIsPickedLaunchedAndFollowsPackageChanges() {
		install("com.example.clock", "時計", Intent.CATEGORY_LAUNCHER);
		install("com.example.notes", "メモ帳", Intent.CATEGORY_LAUNCHER);
		settings.isAppsListAll = false;
		start();
		showAppsPage();
		GridView grid = (GridView) home.findViewById(R.id.all_apps);
		// The custom list shows 15 slots. The installed clock is in slot 0, and slot 1 is empty
		// (空き).
		assertEquals(15, grid.getCount());
		assertEquals("時計", ((TextView) grid.getChildAt(0).findViewById(R.id.label)).getText().toString());
		assertEquals("空き", ((TextView) grid.getChildAt(1).findViewById(R.id.label)).getText().toString());

		press(grid.getChildAt(1).findViewById(R.id.cButton));
		AppliSelectActivity picker = open(home, AppliSelectActivity.class);
		// The picker is given the slot position, 1. Choosing メモ帳 and handing its result back fills
		// that slot.
		assertEquals(1, picker.position);
		press(item(picker.findViewById(R.id.all_apps), "メモ帳"));
		handBack(picker);
		assertEquals("メモ帳", ((TextView) grid.getChildAt(1).findViewById(R.id.label)).getText().toString());
		press(grid.getChildAt(1).findViewById(R.id.cButton));
		assertEquals("com.example.notes.Main", next().getComponent().getClassName());
		press(editSwitch());
		press(grid.getChildAt(1).findViewById(R.id.cButton));
		assertEquals(1, open(home, AppliSelectActivity.class).position);

		// Removing the package's launcher entry and broadcasting PACKAGE_REMOVED makes slot 1
		// empty again.
		shadowOf(app.getPackageManager()).removeResolveInfosForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), "com.example.notes");
		home.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.notes")));
		settle(Duration.ofMillis(300));
		assertEquals("空き", ((TextView) grid.getChildAt(1).findViewById(R.id.label)).getText().toString());
	}
}
