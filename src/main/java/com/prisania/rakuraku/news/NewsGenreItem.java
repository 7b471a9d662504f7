/*
 * Holds one genre's display name and the code saved when it is picked.
 */
package com.prisania.rakuraku.news;

class NewsGenreItem {
	final NewsGenreActivity activity;

	String name;
	String code;

	NewsGenreItem(NewsGenreActivity activity, String name, String code) {
		this.activity = activity;
		this.name = name;
		this.code = code;
	}

}
