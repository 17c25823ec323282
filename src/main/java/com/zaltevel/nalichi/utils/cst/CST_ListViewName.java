/*
 * Holds string keys grouped by the section comments, and every field is a non-final static.
 * Several texts repeat across groups, so different names can refer to one entry.
 */
package com.zaltevel.nalichi.utils.cst;

public final class CST_ListViewName {

	//	AddFriend
	public static String MESSAGE_CONTENT = "messageContent";
	public static String MESSAGE_FROM = "messageFrom";
	public static String MESSAGE_DATE = "messageDate";
	
	//	News
	public static String IMG_NEWS = "imgIcon";
	public static String TV_TITLE_NEWS = "tvTitle";
	public static String TV_CODE_NEWS = "tvCode";
	public static String TV_CODE_ID = "tvID";
	public static String TV_CODE_TYPE = "tvType";
	public static String TV_CONTENT_NEWS = "tvContent";
	public static String TV_COMMENT = "tvComment";
	
	
	public static String TV_TOPIC = "tvTopic";
	public static String ROW_INDEX_NEWS = "rowIndex";
	public static String SIGN_TOP = "isTop";
	
	// life
	
	
	
	public static String LIFE_SHOP_ID = "id";
	/**
	 * LIFE_SHOP_ID above is plain id, the same text as CST.NID.
	 */
	public static String LIFE_SHOP_TOP_ID = "top_id";
	public static String LIFE_SHOP_TITLE = "Shoptitle";
	public static String LIFE_SHOP_UNION = "Shopunion";
	public static String LIFE_SHOP_AREA = "area_id";
	/**
	 * The texts lat and lng differ from latitude and longitude in LATITUDE and LONGITUDE below, so
	 * an entry written under one pair is not found under the other.
	 */
	public static String LIFE_SHOP_LAT = "lat";
	public static String LIFE_SHOP_LNG = "lng";
	/**
	 * Same text as SHOP_ITEM_UNION, union.
	 */
	public static String LIFE_SHOP_ALLY = "union";
	public static String LIFE_SHOP_KEYWORD = "word";
	/**
	 * The text p is also CST.PID.
	 */
	public static String LIFE_SHOP_PAGE = "p";
	public static String LIFE_SHOP_ORDERBY = "orderby";
	public static String LIFE_SHOP_DISTANCE = "distance";
	public static String LIFE_SHOP_MAXID = "max_id";
	
	
	/**
	 * The text area_id is shared with LIFE_SHOP_AREA, AREA_ID and CST.AREA_ID as well.
	 */
	public static String SHOP_ITEM_AREAID = "area_id";
	public static String SHOP_ITEM_STREETID = "street_id";
	
	/**
	 * The text distance is also carried by LIFE_SHOP_DISTANCE and DISTANCE.
	 */
	public static String SHOP_ITEM_DISTANCE = "distance";
	public static String SHOP_ITEM_BUSCIRCLE = "buscircle";
	public static String SHOP_ITEM_MEAL_ID = "property";
	public static String SHOP_ITEM_UNION = "union";
	public static String SHOP_ITEM_SERVICEID = "service";
	public static String SHOP_ITEM_ENV = "environ";
	public static String SHOP_IS_UNION = "isUnion";
	
	public static String PUSH_SESSION_ID = "s";
	
	public static String PUBLISHED_TITLE = "title";
	public static String PUBLISHED_CONTENT = "content";
	public static String PUBLISHED_PEOPLE = "joinnum";
	public static String PUBLISHED_COST = "cost";
	
	public static String TYPE = "type";
	public static String DISTANCE = "distance";
	public static String BUSCIRCLE = "buscircle";
	public static String AREA_ID = "area_id";
	public static String STREET_ID = "street_id";
	public static String LATITUDE = "latitude";
	public static String LONGITUDE = "longitude";
	/**
	 * ORFERBY carries orderby, the same text as LIFE_SHOP_ORDERBY.
	 */
	public static String ORFERBY = "orderby";
	public static String IS_MORE = "is_more";
	public static String PAGE = "page";
}
