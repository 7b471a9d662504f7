/*
 * Holds one news entry's title, summary and publication date.
 */
package com.prisania.rakuraku.news;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NewsItem {
	
	String title;
	String summary;
	Date pubDate;
	
	static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("E', 'dd MMM yyyy HH':'mm':'ss Z", Locale.ENGLISH);
	
	/**
	 * Parses the date with the English-locale pattern; text that does not match sets pubDate to
	 * the current time rather than leaving it null.
	 */
	public void parseDate(String text) {
		try {
			pubDate = DATE_FORMAT.parse(text);
		} catch (ParseException e) {
			pubDate = new Date();
		}
	}
	
}
