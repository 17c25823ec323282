/*
 * Checks JsonParse on null, well-formed and non-JSON answers. Status and msg are read from the top
 * level; a null answer gives CST.FAIL and a fixed failure message, and HTML gives empty strings.
 * It also fills CategroyBean lists and single objects from named keys.
 */
package com.zaltevel.nalichi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zaltevel.nalichi.model.CategroyBean;
import com.zaltevel.nalichi.utils.cst.CST;

@RunWith(RobolectricTestRunner.class)
public class JsonParseTest {

	@Test
	public void statusMsgAndOrderIdOfNullGoodAndBadAnswers() {
		assertEquals(CST.FAIL, JsonParse.getStatus(null));
		assertEquals("获取数据失败", JsonParse.getMsg(null));
		assertEquals("1", JsonParse.getStatus("{\"status\":\"1\",\"msg\":\"成功\"}"));
		assertEquals("成功", JsonParse.getMsg("{\"status\":\"1\",\"msg\":\"成功\"}"));
		// Text that is not JSON gives empty strings, not the defaults used for a null answer.
		assertEquals("", JsonParse.getStatus("<html>"));
		assertEquals("", JsonParse.getMsg("<html>"));
		assertEquals("", JsonParse.getOrder_id("{\"status\":\"0\",\"msg\":\"失败\"}"));
	}

	@Test
	public void beanAndListFilledFromData() {
		String json = "{\"data\":[{\"id\":\"3\",\"name\":\"凉菜\"},{\"id\":\"4\",\"name\":\"热菜\"}],"
				+ "\"one\":{\"id\":\"7\",\"corp_id\":\"12\"}}";
		List<?> list = JsonParse.getJsonList(json, CategroyBean.class, "data");
		assertEquals(2, list.size());
		assertEquals("热菜", ((CategroyBean) list.get(1)).getName());
		CategroyBean one = (CategroyBean) JsonParse.getJsonObject(json, CategroyBean.class, "one");
		assertEquals("12", one.getCorp_id());
		// A key missing from the object leaves that bean field as "" rather than null.
		assertEquals("", one.getName());
		// Asking for a list under a key that holds an object gives null, not an empty list.
		assertNull(JsonParse.getJsonList(json, CategroyBean.class, "one"));
	}
}
