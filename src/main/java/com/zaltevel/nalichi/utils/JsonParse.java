/*
 * Maps JSON text onto plain objects by reflection. getJsonObject creates an instance of the class
 * and fills each declared field from the JSON key of the same name; List fields recurse through
 * getJsonList on the nested array named like the field. getJsonList turns an array of objects into
 * a list by calling getJsonObject on each element, so the two methods call each other to walk
 * nested data. The status, msg and order_id helpers pull single values out of a response envelope,
 * and parse errors are printed rather than thrown.
 */
package com.zaltevel.nalichi.utils;

import com.zaltevel.nalichi.utils.cst.CST;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON到Object之间的转换，根据需求增加更多的方法
 */
public class JsonParse {

	private static final String TAG = "JsonParse";

	/**
	 * 转换json为指定的object对象
	 * 
	 * @param json
	 * @param clazz
	 * @return
	 */
	public static Object getJsonObject(String json, Class<?> clazz) {

		// Null input returns null without creating an instance.
		if (json == null) {
			return null;
		} else {
			Object object = null;

			try {
				JSONObject jsonObject = new JSONObject(json);
				// Needs an accessible no-argument constructor; otherwise the exception is caught
				// and null is returned.
				object = clazz.newInstance();

				// Only fields declared on this class itself are filled, not those inherited from a
				// superclass.
				Field[] f = object.getClass().getDeclaredFields();
				for (int i = 0; i < f.length; i++) {
					f[i].setAccessible(true);
					Class<?> fieldType = f[i].getType();
					String name = f[i].getName();

					// Missing keys get defaults ("" for strings, 0 for numbers, false for
					// booleans). Field types not listed below, such as Integer or a nested object,
					// are skipped.
					if (fieldType == String.class) {
						f[i].set(object, jsonObject.optString(name, ""));
						continue;
					}

					if (fieldType == int.class) {
						f[i].set(object, jsonObject.optInt(name, 0));
						continue;
					}

					if (fieldType == float.class) {
						// optDouble also coerces numeric strings, e.g. "2.5" becomes 2.5f.
						f[i].set(object, (float) jsonObject.optDouble(name, 0));
						continue;
					}

					if (fieldType == double.class) {
						f[i].set(object, jsonObject.optDouble(name, 0));
						continue;
					}

					if (fieldType == long.class) {
						f[i].set(object, jsonObject.optLong(name, 0));
						continue;
					}

					if (fieldType == short.class) {
						f[i].set(object, (short) jsonObject.optLong(name, 0));
						continue;
					}

					if (fieldType == boolean.class) {
						f[i].set(object, jsonObject.optBoolean(name, false));
						continue;
					}

					// Also true for Object, Collection or Iterable fields, since a List can be
					// assigned to them; a field declared as ArrayList fails this test and is
					// skipped.
					if (fieldType.isAssignableFrom(List.class)) {
						// 获得集合汇中的泛型
						Type fc = f[i].getGenericType(); // 关键的地方如果是List类型，得到其Generic的类型
						if (fc == null)
							continue;

						// 如果是泛型参数的类型
						if (fc instanceof ParameterizedType) {
							ParameterizedType pt = (ParameterizedType) fc;
							// A wildcard or nested generic such as List<List<X>> makes this cast
							// throw; the catch below then stops the loop with the later fields
							// unset.
							Class<?> genericClazz = (Class<?>) pt
									.getActualTypeArguments()[0]; // 得到泛型里的class类型对象。
							// The whole document is passed with the field name, so getJsonList
							// looks up the array stored under that key.
							f[i].set(object, getJsonList(json, genericClazz, name));
						}
						continue;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// After an exception, the object filled so far is still returned, or null if creating
			// it failed.
			return object;
		}
	}

	public static List getJsonList(String json, Class<?> clazz,
			String startName) {
		if (json == null) {
			return null;
		} else {
			List list = null;
			try {
				JSONObject jsonObject = new JSONObject(json);
				// A key that is missing or not an array leaves the result null rather than an
				// empty list.
				JSONArray array = jsonObject.optJSONArray(startName);
				if (array != null) {
					String s = array.toString();
					// The array is serialized back to text and parsed again by the two-argument
					// overload.
					list = getJsonList(s, clazz);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return list;
		}
	}

	public static List getJsonList(String json, Class<?> clazz) {
		if (json == null) {
			return null;
		} else {
			List list = null;
			try {
				JSONArray array = new JSONArray(json);
				// Created only after the array parses, so invalid array text gives null while an
				// empty array gives an empty list.
				list = new ArrayList<Object>();

				for (int i = 0; i < array.length(); i++) {
					JSONObject j = array.optJSONObject(i);
					String s = j.toString();
					// Each element is mapped through its own text; elements that map to null are
					// left out of the list.
					Object object = getJsonObject(s, clazz);
					if (object != null) {
						list.add(object);
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return list;
		}
	}

	/**
	 * Null input gives CST.FAIL; unparseable text or a missing "status" key gives "".
	 */
	public static String getStatus(String str) {
		String status = "";
		if(str != null) {
			try {
				status = new JSONObject(str).optString("status", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			status = CST.FAIL;
		}
		return status;
	}
	
	/**
	 * Null input gives a fixed failure message; unparseable text or a missing "msg" key gives "".
	 */
	public static String getMsg(String str) {
		String msg = "";
		if(str != null) {
			try {
				msg = new JSONObject(str).optString("msg", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			msg = "获取数据失败";
		}
		return msg;
	}
	
	/**
	 * Null or unparseable input, or one without a data object, gives "".
	 */
	public static String getOrder_id(String str) {
		String order = "";
		if(str != null) {
			try {
				order = new JSONObject(str).getJSONObject("data").optString("order_id",
						"");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return order;
	}
	
	/**
	 * 转换json为指定的object对象
	 * 
	 * @param json
	 * @param clazz
	 * @return
	 */
	public static Object getJsonObject(String json, Class<?> clazz, String startName) {

		if (json == null) {
			return null;
		} else {
			Object object = null;

			try {
				JSONObject jsonObject0 = new JSONObject(json);
				// getJSONObject throws when startName is missing or not an object, so the method
				// returns null.
				JSONObject jsonObject = jsonObject0.getJSONObject(startName);
				object = getJsonObject(jsonObject.toString(), clazz);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return object;
		}
	}
}
