/*
 * Wraps one SQLite file with three tables: area rows grouped by areaid, cached list entries keyed
 * by (_id, channelId), and saved shops. Every public instance method is synchronized on the helper
 * and opens the database on demand through getReadableDatabase or getWritableDatabase. Callers
 * must call getInstance(Context) once before the no-argument getInstance returns anything but
 * null. Reads map cursor rows back to AreaBean, NewsItem and LifeShopBean and return null instead
 * of an empty list.
 */
package com.zaltevel.nalichi.news.db;

import java.util.ArrayList;
import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zaltevel.nalichi.model.AreaBean;
import com.zaltevel.nalichi.model.LifeShopBean;
import com.zaltevel.nalichi.news.bean.NewsItem;

/**
 * 本地数据库：分站的区域（area）、离线的列表（news，按栏目channelId）、收藏的商户（love_shop）
 */
public class NewsDatabase extends SQLiteOpenHelper {

	private static final String DB_NAME = "news.db";
	/**
	 * Raising this value triggers onUpgrade, which drops all three tables, so cached entries and
	 * saved shops are lost.
	 */
	private static final int DB_VERSION = 1;

	private static final String TABLE_AREA = "area";
	private static final String TABLE_NEWS = "news";
	private static final String TABLE_LOVE_SHOP = "love_shop";

	/** news表中按NewsItem的字段名存放的文字列 */
	private static final String[] NEWS_TEXT = { "title", "link", "guid", "category", "pubDate",
			"formatDate", "brief", "description", "classify", "source", "imageLink",
			"imageDownloadUrl", "imagePath", "comments", "is_topic", "price", "facevalue", "qishu",
			"state", "name", "like" };

	/**
	 * Shared helper; getInstance(Context) replaces it when it was built with a different
	 * application context.
	 */
	private static NewsDatabase instance;

	private final Context context;

	private NewsDatabase(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	/** 每个Application一个实例 */
	public static synchronized NewsDatabase getInstance(Context context) {
		// Keeping only the application context avoids holding an Activity in the static field.
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new NewsDatabase(app);
		}
		return instance;
	}

	/** getInstance(Context)之后使用 */
	public static NewsDatabase getInstance() {
		// Returns null if getInstance(Context) has not run in this process.
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The area table uses an autoincrement _id, so insertion order is kept, and
		// selectByArgsArea sorts by it.
		db.execSQL("CREATE TABLE " + TABLE_AREA + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "id TEXT, name TEXT, areaid TEXT)");
		StringBuilder news = new StringBuilder("CREATE TABLE " + TABLE_NEWS
				+ " (_id INTEGER, channelId INTEGER, pubDateTime INTEGER, createDate INTEGER, readStatus INTEGER");
		for (String column : NEWS_TEXT) {
			// Each name is quoted because like is an SQL keyword and would break the statement
			// unquoted. Every NEWS_TEXT entry becomes a TEXT column.
			news.append(", \"").append(column).append("\" TEXT");
		}
		// The composite key lets the same _id exist once per channel. A plain insert of an
		// existing pair is rejected by SQLite.
		news.append(", PRIMARY KEY (_id, channelId))");
		db.execSQL(news.toString());
		db.execSQL("CREATE TABLE " + TABLE_LOVE_SHOP + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "id TEXT, name TEXT, address TEXT, pic TEXT, url TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// No migration is done: the tables are dropped and recreated empty.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_AREA);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NEWS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOVE_SHOP);
		onCreate(db);
	}

	public synchronized boolean isAreaEmpty() {
		// Counts all rows, so this is true only when no area exists for any areaid, not for one
		// station.
		return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_AREA) == 0;
	}

	/** 清空区域表 */
	public synchronized void deleteAreaCategory() {
		getWritableDatabase().delete(TABLE_AREA, null, null);
	}

	public synchronized void insertAreaCategory(List<AreaBean> list) {
		// A null list does nothing, while an empty list just commits an empty transaction.
		if (list == null) {
			return;
		}
		SQLiteDatabase db = getWritableDatabase();
		// A single transaction covers all inserts. If an exception escapes the loop,
		// endTransaction without setTransactionSuccessful rolls every row back. db.insert returns
		// -1 rather than throwing, so a single failing row is skipped.
		db.beginTransaction();
		try {
			for (AreaBean bean : list) {
				ContentValues values = new ContentValues();
				values.put("id", bean.getId());
				values.put("name", bean.getName());
				values.put("areaid", bean.getAreaid());
				db.insert(TABLE_AREA, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** 某分站（areaid）的区域，没有时返回null */
	public synchronized ArrayList<AreaBean> selectByArgsArea(String areaid) {
		ArrayList<AreaBean> list = new ArrayList<AreaBean>();
		// Results are ordered by _id, which reproduces the order in which insertAreaCategory
		// stored the rows.
		Cursor c = getReadableDatabase().query(TABLE_AREA, new String[] { "id", "name", "areaid" },
				"areaid = ?", new String[] { areaid }, null, null, "_id");
		try {
			while (c.moveToNext()) {
				AreaBean bean = new AreaBean();
				bean.setId(c.getString(0));
				bean.setName(c.getString(1));
				bean.setAreaid(c.getString(2));
				list.add(bean);
			}
		} finally {
			c.close();
		}
		// Callers get null rather than an empty list when the areaid has no rows, so they must
		// check for it.
		return list.isEmpty() ? null : list;
	}

	/**
	 * 某栏目的条目，新的在前
	 * 
	 * @param category 分类，""为全部
	 * @param limit "起始,条数"
	 * @return 没有时返回null
	 */
	public synchronized ArrayList<NewsItem> selectByChannel(int channelId, String category, String limit) {
		String selection = "channelId = ?";
		String[] args = new String[] { String.valueOf(channelId) };
		// A null or "" category selects the whole channel. A category such as "food" adds a second
		// placeholder, giving args {channelId, "food"}.
		if (category != null && category.length() > 0) {
			selection += " AND category = ?";
			args = new String[] { String.valueOf(channelId), category };
		}
		ArrayList<NewsItem> list = new ArrayList<NewsItem>();
		// The limit text goes into SQLite's LIMIT clause, so "20,10" skips 20 rows and returns the
		// next 10. Rows are sorted newest createDate first, with ties broken by the larger _id.
		Cursor c = getReadableDatabase().query(TABLE_NEWS, null, selection, args, null, null,
				"createDate DESC, _id DESC", limit);
		try {
			while (c.moveToNext()) {
				NewsItem item = new NewsItem();
				// Columns are looked up by name because a null projection returns all columns in
				// table order.
				item._id = c.getLong(c.getColumnIndex("_id"));
				item.channelId = c.getInt(c.getColumnIndex("channelId"));
				item.pubDateTime = c.getLong(c.getColumnIndex("pubDateTime"));
				item.createDate = c.getLong(c.getColumnIndex("createDate"));
				item.readStatus = c.getInt(c.getColumnIndex("readStatus"));
				// Each text column is copied into the NewsItem field of the same name through
				// setText.
				for (String column : NEWS_TEXT) {
					setText(item, column, c.getString(c.getColumnIndex(column)));
				}
				list.add(item);
			}
		} finally {
			c.close();
		}
		return list.isEmpty() ? null : list;
	}

	/**
	 * 收藏的商户
	 * 
	 * @param limit "起始,条数"
	 * @return 没有时返回null
	 */
	public synchronized List<LifeShopBean> selectLoveShop(String limit) {
		List<LifeShopBean> list = new ArrayList<LifeShopBean>();
		// A null limit returns every saved shop. Ordering by _id DESC puts the most recently
		// inserted first.
		Cursor c = getReadableDatabase().query(TABLE_LOVE_SHOP,
				new String[] { "id", "name", "address", "pic", "url" }, null, null, null, null,
				"_id DESC", limit);
		try {
			while (c.moveToNext()) {
				LifeShopBean bean = new LifeShopBean();
				bean.setId(c.getString(0));
				bean.setName(c.getString(1));
				bean.setAddress(c.getString(2));
				bean.setPic(c.getString(3));
				bean.setUrl(c.getString(4));
				list.add(bean);
			}
		} finally {
			c.close();
		}
		return list.isEmpty() ? null : list;
	}

	/** 收藏一个商户, 同一商户只留一条 */
	public synchronized void insertLoveShop(LifeShopBean bean) {
		SQLiteDatabase db = getWritableDatabase();
		// Deleting before inserting keeps one row per shop id and gives it a fresh autoincrement
		// _id, so saving an existing shop again moves it to the top of selectLoveShop.
		db.delete(TABLE_LOVE_SHOP, "id = ?", new String[] { bean.getId() });
		ContentValues values = new ContentValues();
		values.put("id", bean.getId());
		values.put("name", bean.getName());
		values.put("address", bean.getAddress());
		values.put("pic", bean.getPic());
		values.put("url", bean.getUrl());
		db.insert(TABLE_LOVE_SHOP, null, values);
	}

	/** 按字段名给NewsItem的文字字段赋值 */
	private static void setText(NewsItem item, String field, String value) {
		try {
			// getField finds public fields only, which all NewsItem fields are. An unknown name
			// logs the exception and leaves the field unchanged while the row still loads.
			NewsItem.class.getField(field).set(item, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
