/*
 * Manages two kinds of SQLite storage for the app. As a SQLiteOpenHelper, it creates the userInfo
 * table in the bobing_db database and offers insert and newest-first select on that table.
 * Separately, openDatabase and openDiceDB copy a prebuilt database from a raw resource into the
 * app data directory on first use and then open it. The opened database is kept in the shared
 * database field, which getDatabase returns and closeDatabase closes. Only one copied database is
 * held at a time, because both open methods fill the same field.
 */
package com.zaltevel.nalichi.dbHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.zaltevel.nalichi.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DbHelper extends SQLiteOpenHelper {

	/**
	 * Holds the database opened from a copied file. It is set through openDatabase(String) and
	 * read by getDatabase, and stays null until an open succeeds.
	 */
	private SQLiteDatabase database;// 数据库
	private Context context;


	/**
	 * Environment.getDataDirectory() is normally /data, which gives /data/data/com.zaltevel.nalichi,
	 * this app's own data directory.
	 * PACKAGE_NAME is a compile-time constant, so it can be used above its declaration.
	 */
	public static final String DB_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/"
			+ DbHelper.PACKAGE_NAME;

	public DbHelper(Context context) {
		// The helper's own database is bobing_db at version 2, and onCreate runs only when that
		// database is first created.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
		Log.e("db", "init");
	}

	public static final String CREATE_TABLE_DOWNLOAD = "CREATE TABLE if not exists DownloadTable (_id integer PRIMARY KEY autoincrement,"
			+ "id integer,"
			+ "url TEXT,"
			+ "length integer,"
			+ "finish integer)";

	private static final String DATABASE_NAME = "bobing_db";

	private static final int DATABASE_VERSION = 2;

	private static final String TEXT_TYPE = " TEXT";

	private static final String INTERGE_TYPE = " integer";

	private static final String COMMA_SEP = ",";

	private static final String TABLE_NAME = "userInfo";


	public static final String FIELD_ID = "_id";
	public static final String FIELD_USER = "username";
	public static final String FIELD_PASSWORD = "password";

	// 数据库名
	public static final String DB_NAME = "city_cn.s3db";
	public static final String PACKAGE_NAME = "com.zaltevel.nalichi";
	// 数据库名
	public static final String DB_DICE_NAME = "dice_db";

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		Log.e("db", "create");
		// Creates only the userInfo table. Its autoincrementing _id is what select uses to put the
		// newest rows first.
		String sql = "Create table userInfo(_id integer primary key autoincrement,username text,password text "
				+ ");";

		sqLiteDatabase.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

	}

	public long insert(String User, String Pwd) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(FIELD_USER, User);
		cv.put(FIELD_PASSWORD, Pwd);
		// SQLiteDatabase.insert returns the new row id, or -1 if the insert failed.
		long row = db.insert(TABLE_NAME, null, cv);
		return row;

	}

	public Cursor select() {
		SQLiteDatabase db = this.getReadableDatabase();
		// Selects all columns, sorted by _id descending so the most recent insert comes first. The
		// caller owns the returned cursor and must close it.
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null,
				FIELD_ID + " desc");
		return cursor;
	}
	
	/************************************操作SQL Lite数据库*********************************/


	/*********************
	 * 数据库的文件
	 *********************/
	private File file = null;

	private final int BUFFER_SIZE = 1024;// 缓存大小

	/**
	 * 打开数据库
	 */
	public void openDatabase() {
		Log.e("cc", "openDatabase()");
		// Opens only when nothing is held yet, so if openDiceDB ran first, this keeps the dice
		// database and does not switch.
		if (this.database == null) {
			this.database = this.openDatabase(DB_PATH + "/" + DB_NAME);
		}
		Log.e("cc", DB_PATH + "/" + DB_NAME);
	}

	public void openDiceDB() {
		Log.e("cc", "openDatabase()");
		if (this.database == null) {
			this.database = this.openDatabase(DB_PATH + "/" + DB_DICE_NAME);
		}
		Log.e("cc", DB_PATH + "/" + DB_DICE_NAME);
	}

	/**
	 * 获取数据库
	 * 
	 * @return database : 打开的数据库
	 */
	public SQLiteDatabase getDatabase() {
		Log.e("cc", "getDatabase()");
		return this.database;
	}

	/**
	 * 打开数据库
	 * 
	 * @param dbfile
	 *            : 数据库绝对路径
	 * @return database : 打开的数据库
	 */
	private SQLiteDatabase openDatabase(String dbfile) {
		SQLiteDatabase database = null;
		try {
			Log.e("cc", "open and return");
			// The file field is overwritten with each path this method is given.
			file = new File(dbfile);
			if (!file.exists()) {
				Log.e("cc", "file");
				// 欲导入的数据库
				InputStream is ;
				// The region resource is copied only for the exact DB_NAME path; any other path,
				// including the DB_DICE_NAME path, gets the dice resource.
				if((DB_PATH + "/" + DB_NAME).equals(dbfile)){
					 is = this.context.getResources().openRawResource(
							R.raw.db_region);// 欲导入的数据库
				}else {
					 is = this.context.getResources().openRawResource(
							R.raw.db_dice);// 欲导入的数据库
				}

				if (is != null) {
					Log.e("cc", "is null");
				}
				FileOutputStream fos = new FileOutputStream(dbfile);
				if (is != null) {
					Log.e("cc", "fosnull");
				}
				byte[] buffer = new byte[BUFFER_SIZE];

				int count = 0;

				// Copies in chunks of up to BUFFER_SIZE bytes. read returns -1 at the end of the
				// resource, which ends the loop.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
					Log.e("cc", "while");
					fos.flush();
				}
				// 关闭文件流
				fos.close();
				is.close();
			}
			// Runs whether or not a copy was made, so an existing file is opened as it is and is
			// never refreshed from the resource.
			this.database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
			database = this.database;
		} catch (FileNotFoundException e) {
			Log.e("cc", "File not found");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("cc", "IO exception");
			e.printStackTrace();
		} catch (Exception e) {
			Log.e("cc", "exception " + e.toString());
		}
		// Returns null when any step threw, because every exception is only logged here, and the
		// public open methods then store that null.
		return database;
	}

	/**
	 * 关闭数据库
	 */
	public void closeDatabase() {
		Log.e("cc", "closeDatabase()");
		// Closing leaves the field set, so a later open call sees it as non-null and does not
		// reopen.
		if (this.database != null) {
			this.database.close();
		}
	}

}
