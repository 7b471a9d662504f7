package com.prisania.rakuraku.news;

import android.content.Context;
import android.util.Xml;

import com.prisania.rakuraku.R;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads the RSS 2.0 feed of one topic into NewsItems: title, HTML description and pubDate. The
 * feed's address is the string news_feed_url with the topic code put in. NewsCache keeps one item
 * a line with tabs between fields, so tabs and line breaks in the texts become spaces.
 */
class NewsFetcher {
	private final Context context;

	NewsFetcher(Context context) {
		this.context = context;
	}

	/**
	 * Runs on the worker thread. Gives an empty list, never null, when the feed cannot be had or
	 * read.
	 */
	ArrayList fetch(String topic) {
		ArrayList items = new ArrayList();
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpParams params = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, 5000);
		HttpConnectionParams.setSoTimeout(params, 5000);
		try {
			HttpGet httpGet = new HttpGet(context.getString(R.string.news_feed_url, topic));
			HttpResponse res = httpClient.execute(httpGet);
			if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream in = res.getEntity().getContent();
				try {
					items = parse(in);
				} finally {
					in.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return items;
	}

	/** channel/item/{title, description, pubDate}; elements of other namespaces are skipped. */
	ArrayList parse(InputStream in) throws XmlPullParserException, IOException {
		ArrayList items = new ArrayList();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, null);
		NewsItem item = null;
		String pubDate = "";
		for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
			String name = parser.getName();
			if (type == XmlPullParser.START_TAG && "item".equals(name)) {
				item = new NewsItem();
				item.summary = "";
				pubDate = "";
			} else if (type == XmlPullParser.START_TAG && item != null && "".equals(parser.getNamespace())) {
				if ("title".equals(name)) {
					item.title = clean(parser.nextText());
				} else if ("description".equals(name)) {
					item.summary = clean(parser.nextText());
				} else if ("pubDate".equals(name)) {
					pubDate = parser.nextText().trim();
				}
			} else if (type == XmlPullParser.END_TAG && item != null && "item".equals(name)) {
				item.parseDate(pubDate);
				items.add(item);
				item = null;
			}
		}
		return items;
	}

	private static String clean(String text) {
		return text.replaceAll("[\t\r\n]+", " ");
	}
}
