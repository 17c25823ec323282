/*
 * Reads and writes resumable download records in DownloadTable, one ThreadInfo per row. open must
 * be called first, because every other method uses the database it stores, and close releases that
 * database.
 */
package com.zaltevel.nalichi.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ThreadInfoDBImpl implements ThreadInfoDB {

	public static final String SQLITE_TABLE = "DownloadTable";

	public static final String KEY_PRIMER_ID = "_id";

	public static final String KEY_ID = "id";

	public static final String KEY_URL = "url";

	public static final String LENGTH = "length";

	public static final String FINISH = "finish";

	private SQLiteDatabase db;

	public void open(DownloadSQliteHelp dbhelp) {

		// Getting the writable database runs the helper's onCreate on first use, which builds
		// DownloadTable.
		db = dbhelp.getWritableDatabase();

	}

	public void close() {
		if (db != null) {
			db.close();
		}
	}

	@Override
	public int insert(ThreadInfo info) {

		ContentValues values = new ContentValues();
		values.put(KEY_ID, info.getId());
		values.put(KEY_URL, info.getUrl());
		values.put(FINISH, info.getFinish());
		values.put(LENGTH, info.getLength());

		long result = db.insert(SQLITE_TABLE, null, values);

		// SQLiteDatabase.insert returns the new row id, or -1 on failure, and that long is cast
		// down to int here.
		return (int) result;
	}

	@Override
	public int update(ThreadInfo info) {
		// Returns -1 for null info, otherwise the number of rows changed. Only finish is written,
		// to the row of this URL and id.
		long result = -1;

		if (info != null) {
			ContentValues values = new ContentValues();
			values.put(FINISH, info.getFinish());
			result = db.update(SQLITE_TABLE, values, KEY_URL + "=? and " + KEY_ID + "=?",
					new String[] { info.getUrl(), info.getId() + "" });
		}

		return (int) result;
	}

	@Override
	public int delete(ThreadInfo info) {

		// Matches by URL only, so every record for that URL is removed whatever its id. Returns
		// the number of rows deleted.
		int result = db.delete(SQLITE_TABLE, KEY_URL + "=?",
				new String[] { info.getUrl() });

		return result;
	}

	@Override
	public List<ThreadInfo> query(String url) {
		List<ThreadInfo> list = new ArrayList<ThreadInfo>();

		Cursor cursor = db.query(SQLITE_TABLE, null, "url=?",
				new String[] { url }, null, null, null);

		// Gives an empty list when no row matches. Each row becomes a ThreadInfo built in the
		// order id, length, finish, URL.
		while (cursor.moveToNext()) {

			int id = cursor.getInt(cursor.getColumnIndex(KEY_ID));
			String u = cursor.getString(cursor.getColumnIndex(KEY_URL));
			int len = cursor.getInt(cursor.getColumnIndex(LENGTH));
			int finish = cursor.getInt(cursor.getColumnIndex(FINISH));
			ThreadInfo ti = new ThreadInfo(id, len, finish, u);
			list.add(ti);
		}
		cursor.close();
		return list;

	}

}
