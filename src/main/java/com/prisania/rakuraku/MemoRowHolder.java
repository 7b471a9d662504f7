/*
 * Caches one memo row's text views and button so that recycled rows skip repeated lookups.
 */
package com.prisania.rakuraku;

import android.widget.TextView;

class MemoRowHolder {

	final MemoListAdapter adapter;
	TextView memoText;
	TextView timeText;
	CustomListButton deleteButton;

	MemoRowHolder(MemoListAdapter adapter) {
		this.adapter = adapter;
	}
}
