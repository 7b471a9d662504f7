package com.prisania.rakuraku.news;

import java.util.Comparator;

/**
 * Orders NewsItems newest first; every pubDate must be non-null.
 */
public class DateComparator implements Comparator {

	@Override
	public int compare(Object x, Object y) {
		NewsItem xi = (NewsItem) x;
		NewsItem yi = (NewsItem) y;
		// newest first; compared as longs so large gaps do not overflow
		long xt = xi.pubDate.getTime();
		long yt = yi.pubDate.getTime();
		return yt > xt ? 1 : (yt < xt ? -1 : 0);
	}

}
