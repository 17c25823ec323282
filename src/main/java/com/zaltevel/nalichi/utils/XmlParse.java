package com.zaltevel.nalichi.utils;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

import android.util.Xml;

/**
 * 解析服务器返回的XML：元素名与实体类的字段名相同，元素的文字即字段的值
 */
public class XmlParse {

	/**
	 * 用根元素下的子元素填充一个clazz对象；xml为null或无法解析时返回null
	 */
	public static Object getXmlObject(String xml, Class<?> clazz) {
		if (xml == null) {
			return null;
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			Object obj = null;
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					if (parser.getDepth() == 1) {
						obj = clazz.newInstance();
					} else if (parser.getDepth() == 2) {
						String name = parser.getName();
						setField(obj, name, readText(parser));
					}
				}
				event = parser.next();
			}
			return obj;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 每个名为itemTag的元素生成一个clazz对象，用它的子元素填充；xml为null时返回null，
	 * 没有该元素时返回空列表
	 */
	public static <T> List<T> getXmlList(String xml, Class<T> clazz, String itemTag) {
		if (xml == null) {
			return null;
		}
		List<T> list = new ArrayList<T>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			T item = null;
			int itemDepth = -1;
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					if (item == null && itemTag.equals(parser.getName())) {
						item = clazz.newInstance();
						itemDepth = parser.getDepth();
					} else if (item != null && parser.getDepth() == itemDepth + 1) {
						String name = parser.getName();
						setField(item, name, readText(parser));
					}
				} else if (event == XmlPullParser.END_TAG && item != null
						&& parser.getDepth() == itemDepth) {
					list.add(item);
					item = null;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			// 不完整的XML：保留已解析的条目
			e.printStackTrace();
		}
		return list;
	}

	/** 读到当前元素结束，只取它自己的文字，跳过其中的子元素 */
	private static String readText(XmlPullParser parser) throws Exception {
		int depth = parser.getDepth();
		StringBuilder sb = new StringBuilder();
		int event = parser.next();
		while (!(event == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
			if (event == XmlPullParser.END_DOCUMENT) {
				break;
			}
			if (event == XmlPullParser.TEXT && parser.getDepth() == depth) {
				sb.append(parser.getText());
			}
			event = parser.next();
		}
		return sb.toString();
	}

	private static void setField(Object obj, String name, String value) {
		try {
			Field field = obj.getClass().getDeclaredField(name);
			if (Modifier.isStatic(field.getModifiers()) || field.getType() != String.class) {
				return;
			}
			field.setAccessible(true);
			field.set(obj, value);
		} catch (NoSuchFieldException e) {
			// 实体类没有的元素不用
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
