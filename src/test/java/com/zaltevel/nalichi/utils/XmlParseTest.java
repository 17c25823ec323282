/*
 * Checks how XmlParse fills beans from XML. getXmlObject reads only the root's direct children,
 * and getXmlList builds one bean per element of the given name. Entities are decoded, and missing
 * or empty elements leave "" in the bean. An empty answer gives an empty list or null, and a null
 * answer gives null.
 */
package com.zaltevel.nalichi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zaltevel.nalichi.model.APKVersion;
import com.zaltevel.nalichi.model.News;

@RunWith(RobolectricTestRunner.class)
public class XmlParseTest {

	@Test
	public void objectFromTheRootsChildren() {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><download_url>http://a.example/x.apk?a=1&amp;b=2</download_url>"
				+ "<version>2.0</version><other><version>9</version></other></root>";
		APKVersion v = (APKVersion) XmlParse.getXmlObject(xml, APKVersion.class);
		// The &amp; in the XML text is decoded to a plain &.
		assertEquals("http://a.example/x.apk?a=1&b=2", v.getDownload_url());
		// The nested <other><version>9 is ignored: only the root's own version child fills the
		// field.
		assertEquals("2.0", v.getVersion());
		assertEquals("", v.getRemark());
	}

	@Test
	public void oneBeanPerItem() {
		String xml = "<root><count>1</count><item><id>7</id><title>岛事</title><brief/></item>"
				+ "<item><id>8</id><title>文体</title></item></root>";
		List<News> list = XmlParse.getXmlList(xml, News.class, "item");
		assertEquals(2, list.size());
		assertEquals("7", list.get(0).getId());
		assertEquals("岛事", list.get(0).getTitle());
		assertEquals("", list.get(0).getBrief());
		assertEquals("文体", list.get(1).getTitle());
	}

	@Test
	public void emptyAndNullAnswers() {
		assertTrue(XmlParse.getXmlList("", News.class, "item").isEmpty());
		assertTrue(XmlParse.getXmlList("<root><count>0</count></root>", News.class, "item").isEmpty());
		assertNull(XmlParse.getXmlObject("", APKVersion.class));
		// Unlike "", a null answer gives null from getXmlList rather than an empty list.
		assertNull(XmlParse.getXmlList(null, News.class, "item"));
		assertNull(XmlParse.getXmlObject(null, APKVersion.class));
	}
}
