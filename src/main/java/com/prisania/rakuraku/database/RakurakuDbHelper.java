/*
 * Opens rakuraku.db at MemoMailDao.DATABASE_VERSION, creating all tables on first use and adding
 * the two template tables when upgrading from version 1; both paths seed default templates.
 */
package com.prisania.rakuraku.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class RakurakuDbHelper extends SQLiteOpenHelper {
	public RakurakuDbHelper(Context context) {
		super(context, "rakuraku.db", null, MemoMailDao.DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each table has an INTEGER primary key _id, an alias of SQLite's rowid, so inserts
		// without _id get one assigned.
		db.execSQL("create table if not exists memo (_id"
				+ " INTEGER primary key, detail text, update_time"
				+ " text) ");
		db.execSQL("create table if not exists mail_template (_id"
				+ " INTEGER primary key, title text, detail text, update_time"
				+ " text) ");
		db.execSQL("create table if not exists mail_template_title (_id"
				+ " INTEGER primary key, title text, update_time"
				+ " text) ");
		db.execSQL("create table if not exists mail_template_detail (_id"
				+ " INTEGER primary key, detail text, update_time"
				+ " text) ");
		MemoMailDao.insertDefaultTemplates(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    // Only the step from 1 to 2 is handled; any other version pair leaves the schema
	    // unchanged.
	    if (oldVersion == 1 && newVersion == 2) {
	    	db.execSQL("create table if not exists mail_template_title (_id"
					+ " INTEGER primary key, title text, update_time"
					+ " text) ");
			db.execSQL("create table if not exists mail_template_detail (_id"
					+ " INTEGER primary key, detail text, update_time"
					+ " text) ");
			MemoMailDao.insertDefaultTemplates(db);
	    }
	}
}
