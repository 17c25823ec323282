/*
 * Opens the download.db database at version 1. When the file is first created, it builds
 * DownloadTable, where each row is a resumable download record holding an id, the URL, the total
 * length and the bytes finished.
 */
package com.zaltevel.nalichi.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 线程信息数据库
 *
 */

public class DownloadSQliteHelp extends SQLiteOpenHelper  {

	public DownloadSQliteHelp(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static final String CREATE_TABLE_DOWNLOAD = "CREATE TABLE if not exists DownloadTable (_id integer PRIMARY KEY autoincrement,"
			+ "id integer,"
			+ "url TEXT,"
			+ "length integer,"
			+ "finish integer)";
	
	private static final String DATABASE_NAME = "download.db";
	
	private static final int DATABASE_VERSION = 1;
	
	private static final String TEXT_TYPE = " TEXT";
	
	private static final String INTERGE_TYPE = " integer";
	
	private static final String COMMA_SEP = ",";
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The "if not exists" clause makes this statement harmless if the table is already
		// present.
		db.execSQL(CREATE_TABLE_DOWNLOAD);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
