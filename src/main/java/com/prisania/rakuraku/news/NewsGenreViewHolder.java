/*
 * Caches a genre row's title, checkbox and button, so a recycled row is rebound without new view
 * lookups.
 */
package com.prisania.rakuraku.news;

import android.widget.CheckBox;
import android.widget.TextView;

import com.prisania.rakuraku.CustomListButton;

class NewsGenreViewHolder {
	final NewsGenreAdapter adapter;
	TextView title;
	CheckBox checkBox;
	CustomListButton button;

	NewsGenreViewHolder(NewsGenreAdapter adapter) {
		this.adapter = adapter;
	}
}
