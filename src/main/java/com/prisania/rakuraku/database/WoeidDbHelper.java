/*
 * Opens woeid.db at WoeidDatabase.DATABASE_VERSION with one table keyed by the pair of pref and
 * area, so each pair holds at most one woeid.
 */
package com.prisania.rakuraku.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class WoeidDbHelper extends SQLiteOpenHelper {
	public WoeidDbHelper(Context context) {
		super(context, "woeid.db", null, WoeidDatabase.DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists woeid_table"
				+ " (pref text, area text, woeid text, primary key ( pref , area ) ) ");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    // Any version change drops the table and rebuilds it empty, discarding all stored rows.
	    db.execSQL("drop table if exists woeid_table");
	    onCreate(db);
	}
}
