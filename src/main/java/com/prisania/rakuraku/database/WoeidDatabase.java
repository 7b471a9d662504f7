package com.prisania.rakuraku.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Looks up weather place ids (woeid) by prefecture and area in woeid.db, which
 * WoeidDatabaseInstaller copies from the assets. Rows come back as String[]{pref, area, woeid}.
 */
public class WoeidDatabase {
	private Context appContext;
	/**
	 * WoeidDbHelper passes this as its schema version. The woeid.db asset carries the same
	 * user_version, so opening the copied file neither upgrades nor empties it.
	 */
	static int DATABASE_VERSION = 1;

	public WoeidDatabase(Context c) {
		this.appContext = c.getApplicationContext();
	}

	/**
	 * area null matches any area of the prefecture. A non-empty sub is joined to area, so
	 * ("北海道", "札幌市", "中央区") looks up the area "札幌市中央区".
	 */
	public ArrayList findAreas(String pref, String area, String sub) {
		WoeidDbHelper dbHelper = new WoeidDbHelper(appContext);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ArrayList array = new ArrayList();
		String[] columns = { "pref", "area", "woeid" };
		try {
			Cursor cr;
			if (area == null) {
				cr = db.query("woeid_table", columns, "pref = ?", new String[] { pref }, null, null, null);
			} else {
				String name = (sub == null) ? area : area + sub;
				cr = db.query("woeid_table", columns, "pref = ? and area = ?", new String[] { pref, name }, null, null, null);
			}
			while (cr.moveToNext()) {
				array.add(new String[] { cr.getString(0), cr.getString(1), cr.getString(2) });
			}
			cr.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.close();
			dbHelper.close();
		}
		return array;
	}
}
