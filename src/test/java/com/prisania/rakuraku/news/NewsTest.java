/*
 * Drives the news screens end to end under Robolectric against a local HTTP server that serves an
 * RSS feed for each topic. Each test fills the feeds map with serve, opens the list through
 * openNews, and checks three things: what the screen shows, what the server was asked for in
 * requests, and what NewsCache holds. Tests that go further follow the list's started intents with
 * openFromList into the genre picker or the article view, so a press must come before the intent
 * is read. The static NewsActivity.lastFetchTime is shared by every opening, and the tests set it
 * to decide whether a fetch happens.
 */
package com.prisania.rakuraku.news;

import static com.prisania.rakuraku.UserActions.press;
import static com.prisania.rakuraku.UserActions.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.prisania.rakuraku.AppContext;
import com.prisania.rakuraku.AppSettings;
import com.prisania.rakuraku.LoopbackApp;
import com.prisania.rakuraku.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Runs on LoopbackApp, whose strings map is how startFeedServer points the feed URL at the local
 * server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoopbackApp.class)
public class NewsTest {

	/**
	 * Milliseconds in a minute; item ages and fetch times are built from it, e.g. 9 * MINUTE =
	 * 540,000 ms.
	 */
	private static final long MINUTE = 60 * 1000;
	/**
	 * Read once per test, so the dates written into the feed and the values the asserts expect
	 * come from the same instant.
	 */
	private final long now = System.currentTimeMillis();
	/**
	 * Maps a topic to its full RSS body. The server's handler reads it on its own thread, and a
	 * topic missing here is answered with 404.
	 */
	private final Map<String, String> feeds = new HashMap<>();
	/**
	 * Holds topics in the order the server was asked for them; synchronized because the handler
	 * thread appends while the test thread reads.
	 */
	private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
	private HttpServer server;
	private ActivityController<NewsActivity> list;

	@Before
	public void startFeedServer() throws Exception {
		// The field is static, so clearing it keeps a fetch time set by an earlier test from
		// skipping this test's first fetch.
		NewsActivity.lastFetchTime = null;
		// Port 0 lets the system choose a free port, which is read back at the end of this method;
		// backlog 0 takes the default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Drops the leading slash, so a request for /h is logged and looked up as topic h.
			String topic = exchange.getRequestURI().getPath().substring(1);
			requests.add(topic);
			byte[] body = feeds.getOrDefault(topic, "").getBytes(StandardCharsets.UTF_8);
			// A length of -1 sends no body, so an unknown topic gets 404 with nothing to read.
			exchange.sendResponseHeaders(feeds.containsKey(topic) ? 200 : 404, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		// The %1$s slot takes the topic, so with topic h the app asks this server for /h.
		LoopbackApp.strings.put(R.string.news_feed_url, "http://127.0.0.1:" + server.getAddress().getPort() + "/%1$s");
	}

	@After
	public void stopFeedServer() {
		server.stop(0);
	}

	/**
	 * Builds one RSS item whose pubDate is minutesAgo before now, in the RFC 822 form with English
	 * day and month names. That form holds whole seconds only, so a parsed date loses the
	 * milliseconds of now.
	 */
	private String item(String title, String description, long minutesAgo) {
		SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
		return "<item><title>" + title + "</title><description><![CDATA[" + description + "]]></description><pubDate>"
				+ rfc822.format(new Date(now - minutesAgo * MINUTE)) + "</pubDate></item>";
	}

	/**
	 * Replaces the whole feed for a topic; items keep the order given, so any other order on
	 * screen comes from the screen itself.
	 */
	private void serve(String topic, String... items) {
		feeds.put(topic, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><title>news</title>"
				+ String.join("", items) + "</channel></rss>");
	}

	/** Opens the news screen as the home button does, and lets its load finish. */
	private NewsActivity openNews() {
		// setup runs create through visible, so the first fetch starts here; settle then gives it
		// time before the rows are read.
		list = Robolectric.buildActivity(NewsActivity.class).setup();
		settle(Duration.ofMillis(600));
		return list.get();
	}

	private void closeNews() {
		// Takes the activity down fully, so the next openNews builds a new one that starts from
		// the cache and lastFetchTime.
		list.pause().stop().destroy();
	}

	private ListView rows() {
		return (ListView) list.get().findViewById(R.id.listView1);
	}

	/**
	 * getChildAt counts only rows laid out on screen, so position is a screen row rather than an
	 * adapter index.
	 */
	private String rowText(int position, int id) {
		return ((TextView) rows().getChildAt(position).findViewById(id)).getText().toString();
	}

	private List<String> titles() {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < rows().getChildCount(); i++) {
			titles.add(rowText(i, R.id.tvSubject));
		}
		return titles;
	}

	/**
	 * Reads the last intent the list started for a result, checks that it targets type, and starts
	 * that activity with it as the system would.
	 */
	private ActivityController<? extends Activity> openFromList(Class<? extends Activity> type) {
		Intent intent = shadowOf(list.get()).getNextStartedActivityForResult().intent;
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	@SuppressWarnings("unchecked")
	private ActivityController<NewsDetailActivity> openArticle(int row) {
		// Each row is pressed through its cButton child, which the list answers with a start for
		// result.
		press(rows().getChildAt(row).findViewById(R.id.cButton));
		return (ActivityController<NewsDetailActivity>) openFromList(NewsDetailActivity.class);
	}

	private TextView detail(ActivityController<NewsDetailActivity> article) {
		return (TextView) article.get().findViewById(R.id.tvDetail);
	}

	@Test
	public void headlinesShowNewestFirstWithTheirTimesAndComeFromTheCacheOnTheNextStart() {
		// Items are served out of date order, so the newest-first list below comes from the
		// screen's sorting.
		serve("h", item("三時間前の話題", "<p>a</p>", 180), item("四十日前の話題", "<p>b</p>", 40 * 24 * 60),
				item("十分前の話題", "<p>c</p>", 10));
		openNews();
		assertEquals(Arrays.asList("h"), requests);
		assertEquals(Arrays.asList("十分前の話題", "三時間前の話題", "四十日前の話題"), titles());
		// Ages show as relative text for 10 and 180 minutes but as a full date for 40 days.
		assertEquals("10分前", rowText(0, R.id.tvDate));
		assertEquals("3時間前", rowText(1, R.id.tvDate));
		assertEquals(new SimpleDateFormat("yyyy/M/d H:mm").format(new Date(now - 40 * 24 * 60 * MINUTE)),
				rowText(2, R.id.tvDate));
		closeNews();

		// Calling create alone, before start, already fills the adapter with the three cached
		// items.
		list = Robolectric.buildActivity(NewsActivity.class).create();
		assertEquals(3, rows().getAdapter().getCount());
		list.start().resume().visible();
		settle(Duration.ofMillis(300));
		assertEquals(Arrays.asList("十分前の話題", "三時間前の話題", "四十日前の話題"), titles());
		// Still one request, since the reopening fell within ten minutes of the first fetch.
		assertEquals(1, requests.size());
	}

	@Test
	public void feedIsFetchedAgainOnlyAfterTenMinutesAndTheCacheStaysWhenTheServerIsDown() {
		serve("h", item("朝の話題", "<p>a</p>", 30));
		openNews();
		closeNews();

		// Nine minutes ago is inside the ten-minute window, so this opening shows the cache and
		// the new feed is not requested.
		NewsActivity.lastFetchTime = new Date(now - 9 * MINUTE);
		serve("h", item("昼の話題", "<p>b</p>", 5), item("朝の話題", "<p>a</p>", 30));
		openNews();
		assertEquals(1, requests.size());
		assertEquals(Arrays.asList("朝の話題"), titles());
		closeNews();

		// Eleven minutes is past the window, so a second request brings in the new item.
		NewsActivity.lastFetchTime = new Date(now - 11 * MINUTE);
		openNews();
		assertEquals(2, requests.size());
		assertEquals(Arrays.asList("昼の話題", "朝の話題"), titles());
		closeNews();

		// With the server gone the fetch fails. The cached items stay on screen and in NewsCache,
		// and lastFetchTime keeps its old value.
		server.stop(0);
		Date lastFetch = new Date(now - 11 * MINUTE);
		NewsActivity.lastFetchTime = lastFetch;
		openNews();
		assertEquals(Arrays.asList("昼の話題", "朝の話題"), titles());
		assertEquals(2, NewsCache.loadCache(list.get()).size());
		assertEquals(lastFetch, NewsActivity.lastFetchTime);
	}

	@Test
	public void cacheKeepsEachItemWholeEvenWithTabsAndLineBreaksInTheFeed() {
		// A tab in the title, and a line break plus tab in the summary, each become one space in
		// the cache, as the asserts below show.
		serve("h", item("見出し\tその一", "<p>一行目\n\t二行目</p>", 3), item("見出し2", "<p>本文</p>", 60));
		NewsActivity news = openNews();
		List<NewsItem> cached = NewsCache.loadCache(news);
		assertEquals(2, cached.size());
		assertEquals("見出し その一", cached.get(0).title);
		assertEquals("<p>一行目 二行目</p>", cached.get(0).summary);
		// Dividing and multiplying by 1000 drops the milliseconds, matching the whole-second
		// pubDate.
		assertEquals((now - 3 * MINUTE) / 1000 * 1000, cached.get(0).pubDate.getTime());
		assertEquals("見出し2", cached.get(1).title);
		assertEquals("<p>本文</p>", cached.get(1).summary);
	}

	@Test
	public void anotherGenreIsSavedAndItsFeedLoaded() {
		serve("h", item("主要な話題", "<p>a</p>", 5));
		serve("w", item("国際の話題", "<p>w</p>", 5));
		openNews();
		// The genre button opens the picker; its result is handed back to the list by hand further
		// down.
		press(list.get().findViewById(R.id.imageButtonGenre));
		ActivityController<? extends Activity> genre = openFromList(NewsGenreActivity.class);
		ListView genres = (ListView) genre.get().findViewById(R.id.listView1);
		settle(Duration.ofMillis(100));
		// Row 0 starts checked for the current topic h, and row 2 is the 国際 genre chosen next.
		assertTrue(((CheckBox) genres.getChildAt(0).findViewById(R.id.checkBox1)).isChecked());
		assertEquals("国際", ((TextView) genres.getChildAt(2).findViewById(R.id.tvGenre)).getText().toString());

		// Pressing another row moves the single check to it.
		press(genres.getChildAt(2).findViewById(R.id.cButton));
		assertFalse(((CheckBox) genres.getChildAt(0).findViewById(R.id.checkBox1)).isChecked());
		assertTrue(((CheckBox) genres.getChildAt(2).findViewById(R.id.checkBox1)).isChecked());
		press(genre.get().findViewById(R.id.imageButtonBack));
		assertTrue(genre.get().isFinishing());
		genre.pause().stop().destroy();
		// The picker's result code and intent are passed to the list by hand, and settle gives the
		// fetch that follows time to finish.
		shadowOf(list.get()).receiveResult(new Intent(list.get(), NewsGenreActivity.class),
				shadowOf(genre.get()).getResultCode(), shadowOf(genre.get()).getResultIntent());
		settle(Duration.ofMillis(600));

		// The request for w comes right after the first, far inside ten minutes, so a genre change
		// fetches regardless of the window; the choice is saved under news_topic.
		assertEquals(Arrays.asList("h", "w"), requests);
		assertEquals(Arrays.asList("国際の話題"), titles());
		assertEquals("w", list.get().getSharedPreferences("setting", 0).getString("news_topic", ""));
	}

	@Test
	public void articleShowsItsTextAndLinksChangesFontForTheNextArticleAndReadsAloud() {
		ShadowTextToSpeech.addLanguageAvailability(Locale.JAPANESE);
		// The first summary mixes an image, text and a link. The second ends in an unfinished tag
		// fragment that must not reach the text.
		serve("h", item("初雪", "<img src=\"snow.png\"><p>関東で初雪。<a href=\"https://example.org/snow\">詳しく</a></p>", 5),
				item("新駅", "<p>新駅が開業。</p><im", 50));
		openNews();
		ActivityController<NewsDetailActivity> article = openArticle(0);
		TextView text = detail(article);
		// The image leaves no text behind and the link keeps only its words. Its URL stays as a
		// URLSpan, which LinkMovementMethod makes clickable.
		assertEquals("関東で初雪。詳しく", text.getText().toString().trim());
		URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
		assertEquals("https://example.org/snow", links[0].getURL());
		assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);

		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		// The fake engine is reported ready by hand so that pressing the speak button really
		// speaks.
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		press(article.get().findViewById(R.id.imageButtonSpeek));
		assertEquals(Arrays.asList("関東で初雪。詳しく"), tts.getSpokenTextList());

		float size = text.getTextSize();
		press(article.get().findViewById(R.id.imageButtonPlus));
		press(article.get().findViewById(R.id.imageButtonPlus));
		press(article.get().findViewById(R.id.imageButtonMinus));
		// Two steps up and one down leave one step, so each step adds 8 to the text size; the next
		// article opens with that size too.
		assertEquals(size + 8, text.getTextSize(), 0.01);
		press(article.get().findViewById(R.id.imageButtonBack));
		assertTrue(article.get().isFinishing());
		article.pause().stop().destroy();

		article = openArticle(1);
		assertEquals("新駅が開業。", detail(article).getText().toString().trim());
		assertEquals(size + 8, detail(article).getTextSize(), 0.01);
	}

	@Test
	public void readAloudIsRefusedWithADialogOnceTheTrialIsOver() {
		ShadowTextToSpeech.addLanguageAvailability(Locale.JAPANESE);
		AppSettings settings = ((AppContext) RuntimeEnvironment.getApplication()).settings;
		// installDate is held as epoch milliseconds in a string; eight days ago is one day past
		// the seven-day trial.
		settings.installDate = String.valueOf(now - 8 * 24 * 60 * MINUTE);
		settings.saveSettings(RuntimeEnvironment.getApplication());
		serve("h", item("話題", "<p>本文です。</p>", 5));
		openNews();
		ActivityController<NewsDetailActivity> article = openArticle(0);
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);

		press(article.get().findViewById(R.id.imageButtonSpeek));
		assertTrue(tts.getSpokenTextList().isEmpty());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("無料で試用できる7日を過ぎています。"));
		// The positive button closes the dialog once the short settle has run.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(Duration.ofMillis(10));
		assertFalse(dialog.isShowing());

		// The two long-trial models get 31 days.
		ShadowBuild.setModel("Q5001");
		// Still eight days since install, but under this model the press is accepted and the text
		// is spoken.
		press(article.get().findViewById(R.id.imageButtonSpeek));
		assertEquals(Arrays.asList("本文です。"), tts.getSpokenTextList());
	}
}
