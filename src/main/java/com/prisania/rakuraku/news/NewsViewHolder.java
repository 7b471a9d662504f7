/*
 * Keeps one news row's title view, date view and button so recycled rows skip repeated view
 * lookups.
 */
package com.prisania.rakuraku.news;

import android.widget.TextView;

import com.prisania.rakuraku.CustomListButton;

class NewsViewHolder {
	final NewsAdapter adapter;
	
	TextView subjectView;
    TextView dateView;
    CustomListButton button;
    
    NewsViewHolder(NewsAdapter adapter) {
    	this.adapter = adapter;
    }
    
}
