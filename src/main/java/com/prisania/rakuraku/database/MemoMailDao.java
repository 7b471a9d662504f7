/*
 * Stores and reads three lists of short texts in an on-device SQLite database: memos, mail
 * template titles and mail template bodies. Each public method builds its own RakurakuDbHelper
 * from the application context, opens the database (retrying every 100 ms on failure), runs one
 * query or one transaction, then closes, so no connection outlives a call and the context is the
 * only shared state. Readers return rows as String arrays, and writers either upsert by _id or
 * upsert by matching text. RakurakuDbHelper calls insertDefaultTemplates while creating or
 * upgrading the schema to seed both template tables.
 */
package com.prisania.rakuraku.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;

public class MemoMailDao {
	/**
	 * The application context rather than the caller's, so a DAO held longer than an Activity does
	 * not keep that Activity alive.
	 */
	private Context appContext;
	/**
	 * Schema version passed to RakurakuDbHelper; raising it makes the helper run onUpgrade on the
	 * next open, and that method acts only on a step from 1 to 2.
	 */
	static int DATABASE_VERSION = 2;
	
	public MemoMailDao(Context c) {
		this.appContext = c.getApplicationContext();
	}
	
	/**
	 * Returns every memo as a String[3] of _id, detail and update_time, newest update first; an
	 * empty table or a caught SQLException gives an empty list.
	 */
	public ArrayList getMemos() {
		RakurakuDbHelper dbHelper = new RakurakuDbHelper(appContext);
		SQLiteDatabase db = null;
		// Retry until the database can be opened
		while (true) {
			try {
				db = dbHelper.getReadableDatabase();
				break;
			} catch (Exception e) {
				try {
					Thread.sleep(100);
				} catch (Exception e2) {}
			}
		}

		ArrayList array = new ArrayList();
		String[] columns = { "_id", "detail", "update_time" };
		try {
			// update_time holds epoch milliseconds as text, so DESC is a text comparison; it
			// matches numeric order while all values have the same digit count, e.g.
			// "1700000000000" sorts above "1699999999999".
			Cursor cr = db.query("memo", columns, null, null, null, null,
					"update_time DESC");
			String[] list;
			if (cr.moveToFirst()) {
				do {
					list = new String[3];
					list[0] = cr.getString(0);
					list[1] = cr.getString(1);
					list[2] = cr.getString(2);
					array.add(list);
				} while (cr.moveToNext());
			}
			cr.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// Runs whether or not the query failed; closing both db and helper means the next call
			// opens afresh.
			db.close();
			dbHelper.close();
		}

		return array;
	}

	/**
	 * Removes the memo with this _id; an id with no row deletes nothing and raises no error.
	 */
	public void deleteMemo(int id) {
		RakurakuDbHelper dbHelper = new RakurakuDbHelper(appContext);
		SQLiteDatabase db = null;
		// Same open-with-retry loop as getMemos, but writable because this method changes rows.
		while (true) {
			try {
				db = dbHelper.getWritableDatabase();
				break;
			} catch (Exception e) {
				try {
					Thread.sleep(100);
				} catch (Exception e2) {}
			}
		}

		try {
			db.beginTransaction();
			db.delete("memo", "_id =?", new String[] { String.valueOf(id) });
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// endTransaction commits only if setTransactionSuccessful was reached; after a caught
			// SQLException the delete is rolled back.
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * Writes detail and the current time to row id, or inserts a new row when no row has that id;
	 * the insert carries no _id, so SQLite assigns one, usually the largest plus one, e.g.
	 * updateMemo(99, "x") on a table whose largest id is 4 creates row 5, not 99.
	 */
	public void updateMemo(int id, String detail) {
		RakurakuDbHelper dbHelper = new RakurakuDbHelper(appContext);
		SQLiteDatabase db = null;
		while (true) {
			try {
				db = dbHelper.getWritableDatabase();
				break;
			} catch (Exception e) {
				try {
					Thread.sleep(100);
				} catch (Exception e2) {}
			}
		}

		try {
			db.beginTransaction();
			long time = new Date().getTime();
			String time_str = String.valueOf(time);
			ContentValues values = new ContentValues();
			values.put("detail", detail);
			values.put("update_time", time_str);
			// update returns the number of matched rows, which is 0 exactly when the id is absent.
			int updated = db.update("memo", values, "_id = ?", new String[] { String.valueOf(id) });
			if (updated == 0) {
				db.insert("memo", null, values);
			}
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
			dbHelper.close();
		}
	}

	/**
	 * Saves text as a memo keyed by its content: if rows already hold identical text, their
	 * update_time is refreshed so the memo moves to the top of getMemos; otherwise a new row is
	 * inserted.
	 */
	public void saveMemo(String detail) {
		RakurakuDbHelper dbHelper = new RakurakuDbHelper(appContext);
		SQLiteDatabase db = null;
		while (true) {
			try {
				db = dbHelper.getWritableDatabase();
				break;
			} catch (Exception e) {
				e.printStackTrace();
				try {
					Thread.sleep(100);
				} catch (Exception e2) {}
			}
		}

		try {
			db.beginTransaction();

			long time = new Date().getTime();
			String time_str = String.valueOf(time);
			// An empty string skips both statements, yet the empty transaction still commits.
			if (detail.length() != 0) {
				ContentValues values = new ContentValues();
				values.put("detail", detail);
				values.put("update_time", time_str);
				// Matching on text rather than _id means repeated saves of the same text keep one
				// row; if duplicates already exist, all of them are touched.
				int updated = db.update("memo", values, "detail = ?", new String[] { detail });
				if (updated == 0) {
					db.insert("memo", null, values);
				}
			}
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
			dbHelper.close();
		}
	}

	/**
	 * Returns each template title as a String[2] of _id and title; with no ORDER BY, the order is
	 * whatever SQLite yields.
	 */
	public ArrayList getMailTemplateTitles() {
		RakurakuDbHelper dbHelper = new RakurakuDbHelper(appContext);
		SQLiteDatabase db = null;
		while (true) {
			try {
				db = dbHelper.getReadableDatabase();
				break;
			} catch (Exception e) {
				try {
					Thread.sleep(100);
				} catch (Exception e2) {}
			}
		}

		ArrayList array = new ArrayList();
		String[] columns = { "_id", "title" };
		try {
			Cursor cr = db.query("mail_template_title", columns, null, null, null, null, null);
			String[] list;
			if (cr.moveToFirst()) {
				do {
					list = new String[2];
					list[0] = cr.getString(0);
					list[1] = cr.getString(1);
					array.add(list);
				} while (cr.moveToNext());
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

	/**
	 * Deletes one title row by _id, committed or rolled back as in deleteMemo.
	 */
	public void deleteMailTemplateTitle(int id) {
		RakurakuDbHelper dbHelper = new RakurakuDbHelper(appContext);
		SQLiteDatabase db = null;
		while (true) {
			try {
				db = dbHelper.getWritableDatabase();
				break;
			} catch (Exception e) {
				try {
					Thread.sleep(100);
				} catch (Exception e2) {}
			}
		}

		try {
			db.beginTransaction();
			db.delete("mail_template_title", "_id =?", new String[] { String.valueOf(id) });
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * Upsert by _id for titles, following updateMemo; the detail argument is written to the title
	 * column.
	 */
	public void updateMailTemplateTitle(int id, String detail) {
		RakurakuDbHelper dbHelper = new RakurakuDbHelper(appContext);
		SQLiteDatabase db = null;
		while (true) {
			try {
				db = dbHelper.getWritableDatabase();
				break;
			} catch (Exception e) {
				try {
					Thread.sleep(100);
				} catch (Exception e2) {}
			}
		}

		try {
			db.beginTransaction();
			long time = new Date().getTime();
			String time_str = String.valueOf(time);
			ContentValues values = new ContentValues();
			values.put("title", detail);
			values.put("update_time", time_str);
			int updated = db.update("mail_template_title", values, "_id = ?", new String[] { String.valueOf(id) });
			if (updated == 0) {
				db.insert("mail_template_title", null, values);
			}
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
			dbHelper.close();
		}
	}

	/**
	 * Upsert by title text, following saveMemo; an empty title writes nothing.
	 */
	public void saveMailTemplateTitle(String title) {
		RakurakuDbHelper dbHelper = new RakurakuDbHelper(appContext);
		SQLiteDatabase db = null;
		while (true) {
			try {
				db = dbHelper.getWritableDatabase();
				break;
			} catch (Exception e) {
				try {
					Thread.sleep(100);
				} catch (Exception e2) {}
			}
		}

		try {
			db.beginTransaction();

			long time = new Date().getTime();
			String time_str = String.valueOf(time);
			if (title.length() != 0) {
				ContentValues values = new ContentValues();
				values.put("title", title);
				values.put("update_time", time_str);
				int updated = db.update("mail_template_title", values, "title = ? ", new String[] { title });
				if (updated == 0) {
					db.insert("mail_template_title", null, values);
				}
			}
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
			dbHelper.close();
		}
	}

	/**
	 * Returns each template body as a String[2] of _id and detail, in the order SQLite yields.
	 */
	public ArrayList getMailTemplateDetails() {
		RakurakuDbHelper dbHelper = new RakurakuDbHelper(appContext);
		SQLiteDatabase db = null;
		while (true) {
			try {
				db = dbHelper.getReadableDatabase();
				break;
			} catch (Exception e) {
				try {
					Thread.sleep(100);
				} catch (Exception e2) {}
			}
		}

		ArrayList array = new ArrayList();
		String[] columns = { "_id", "detail" };
		try {
			Cursor cr = db.query("mail_template_detail", columns, null, null, null, null, null);
			String[] list;
			if (cr.moveToFirst()) {
				do {
					list = new String[2];
					list[0] = cr.getString(0);
					list[1] = cr.getString(1);
					array.add(list);
				} while (cr.moveToNext());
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

	/**
	 * Deletes one body row by _id, as deleteMemo does.
	 */
	public void deleteMailTemplateDetail(int id) {
		RakurakuDbHelper dbHelper = new RakurakuDbHelper(appContext);
		SQLiteDatabase db = null;
		while (true) {
			try {
				db = dbHelper.getWritableDatabase();
				break;
			} catch (Exception e) {
				try {
					Thread.sleep(100);
				} catch (Exception e2) {}
			}
		}

		try {
			db.beginTransaction();
			db.delete("mail_template_detail", "_id =?", new String[] { String.valueOf(id) });
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * Upsert by _id for bodies, following updateMemo.
	 */
	public void updateMailTemplateDetail(int id, String detail) {
		RakurakuDbHelper dbHelper = new RakurakuDbHelper(appContext);
		SQLiteDatabase db = null;
		while (true) {
			try {
				db = dbHelper.getWritableDatabase();
				break;
			} catch (Exception e) {
				try {
					Thread.sleep(100);
				} catch (Exception e2) {}
			}
		}

		try {
			db.beginTransaction();
			long time = new Date().getTime();
			String time_str = String.valueOf(time);
			ContentValues values = new ContentValues();
			values.put("detail", detail);
			values.put("update_time", time_str);
			int updated = db.update("mail_template_detail", values, "_id = ?", new String[] { String.valueOf(id) });
			if (updated == 0) {
				db.insert("mail_template_detail", null, values);
			}
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
			dbHelper.close();
		}
	}

	/**
	 * Upsert by body text, following saveMemo; an empty body writes nothing.
	 */
	public void saveMailTemplateDetail(String detail) {
		RakurakuDbHelper dbHelper = new RakurakuDbHelper(appContext);
		SQLiteDatabase db = null;
		while (true) {
			try {
				db = dbHelper.getWritableDatabase();
				break;
			} catch (Exception e) {
				try {
					Thread.sleep(100);
				} catch (Exception e2) {}
			}
		}

		try {
			db.beginTransaction();

			long time = new Date().getTime();
			String time_str = String.valueOf(time);
			if (detail.length() != 0) {
				ContentValues values = new ContentValues();
				values.put("detail", detail);
				values.put("update_time", time_str);
				int updated = db.update("mail_template_detail", values, "detail = ?", new String[] { detail });
				if (updated == 0) {
					db.insert("mail_template_detail", null, values);
				}
			}
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
			dbHelper.close();
		}
	}

	/**
	 * Seeds 8 titles and 17 bodies into the given open database. It is called from
	 * RakurakuDbHelper.onCreate and onUpgrade, where SQLiteOpenHelper already holds a transaction,
	 * so this one nests inside it and the rows persist only if the outer one commits. It leaves db
	 * open, since the helper owns it.
	 */
	static void insertDefaultTemplates(SQLiteDatabase db) {
		db.beginTransaction();
		String[] templateTitles = { "おはようございます。","こんにちは","こんばんは","お元気ですか？","ありがとうございます。","ありがとうございました。","おめでとうございます。","よろしくお願いします。" };
		String[] templateDetails = { "おはようございます。","こんにちは","こんばんは","お元気ですか？","ありがとうございます。","ありがとうございました。","おめでとうございます。","お休みします。","いかがでしょうか？","お会いできるのを楽しみにしています。","メールを送ります。","写真を送ります。","ご都合はいかがでしょう？","体調が良くないのでまた次回にさせてください。","お身体ご自愛ください。","体調を崩さぬよう、お気をつけてください。","よろしくお願いします。" };
		
		// One timestamp for every seeded row, so update_time cannot tell their order apart.
		String time = String.valueOf(new Date().getTime());
		// Titles are inserted in array order, so their _id values follow it; on a fresh table the
		// first title gets _id 1.
		for (int i = 0; i < templateTitles.length; i++) {
			ContentValues values = new ContentValues();
			values.put("title", templateTitles[i]);
			values.put("update_time", time);
			db.insert("mail_template_title", null, values);
		}
		
		// Bodies are inserted the same way into their own table, numbered independently of the
		// titles.
		for (int i = 0; i < templateDetails.length; i++) {
			ContentValues values = new ContentValues();
			values.put("detail", templateDetails[i]);
			values.put("update_time", time);
			db.insert("mail_template_detail", null, values);
		}
		
		db.setTransactionSuccessful();
		db.endTransaction();
	}
}
