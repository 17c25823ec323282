/*
 * Exercises the NewsDatabase singleton on its SQLite tables. Areas are inserted from parsed XML
 * and then selected by area id; news rows are inserted with raw SQL and selected by channel with
 * an offset,count limit, newest first. Both selects return null, not an empty list, when nothing
 * matches.
 */
package com.zaltevel.nalichi.news.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.database.sqlite.SQLiteDatabase;

import com.zaltevel.nalichi.model.AreaBean;
import com.zaltevel.nalichi.news.bean.NewsItem;
import com.zaltevel.nalichi.utils.XmlParse;

@RunWith(RobolectricTestRunner.class)
public class NewsDatabaseTest {

	@Test
	public void areasByStation() {
		// After the first call with a context, the no-argument getInstance below returns the same
		// database.
		NewsDatabase db = NewsDatabase.getInstance(RuntimeEnvironment.getApplication());
		assertTrue(db.isAreaEmpty());
		List<AreaBean> areas = XmlParse.getXmlList("<root><item><id>1</id><name>龙华区</name><areaid>4602</areaid></item>"
				+ "<item><id>2</id><name>美兰区</name><areaid>4602</areaid></item>"
				+ "<item><id>9</id><name>天涯区</name><areaid>4603</areaid></item></root>", AreaBean.class, "item");
		db.insertAreaCategory(areas);
		assertFalse(db.isAreaEmpty());
		// Two of the three areas share 4602; they come back in insertion order, so the second one
		// is id 2.
		ArrayList<AreaBean> haikou = NewsDatabase.getInstance().selectByArgsArea("4602");
		assertEquals(2, haikou.size());
		assertEquals("美兰区", haikou.get(1).getName());
		assertNull(db.selectByArgsArea("4699"));
		// Deleting empties the table, so the same query now returns null as well.
		db.deleteAreaCategory();
		assertTrue(db.isAreaEmpty());
		assertNull(db.selectByArgsArea("4602"));
	}

	@Test
	public void newsByChannelNewestFirstWithLimit() {
		NewsDatabase db = NewsDatabase.getInstance(RuntimeEnvironment.getApplication());
		assertNull(db.selectByChannel(1002, "", "0,30"));
		SQLiteDatabase w = db.getWritableDatabase();
		// Rows 1 to 4 get createDate 10 to 40, so newest first means ids 4, 3, 2, 1.
		for (int i = 1; i <= 4; i++) {
			w.execSQL("INSERT INTO news (_id, channelId, createDate, title) VALUES (?, ?, ?, ?)",
					new Object[] { i, 1002, i * 10, "活动" + i });
		}
		w.execSQL("INSERT INTO news (_id, channelId, createDate, title) VALUES (5, 999, 99, '别的')");
		// The limit "1,2" skips the newest row and takes two: ids 3 and 2.
		ArrayList<NewsItem> page = db.selectByChannel(1002, "", "1,2");
		assertEquals(2, page.size());
		assertEquals("活动3", page.get(0).title);
		assertEquals(2, page.get(1)._id);
		assertEquals(1002, page.get(1).channelId);
		// A wide limit gives all four rows; row 5 belongs to another channel and is left out.
		assertEquals(4, db.selectByChannel(1002, "", "0,30").size());
	}
}
