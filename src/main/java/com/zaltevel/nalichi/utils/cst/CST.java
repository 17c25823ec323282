/*
 * Holds the string keys and a few int codes that the app shares under fixed names. The first group
 * is final, so its texts are compile-time constants copied into callers. Every later field is a
 * plain public static that any code can reassign at run time. Several names carry the same text,
 * so they address the same entry wherever they meet.
 */
package com.zaltevel.nalichi.utils.cst;

public final class CST {	
	/**
	 * Changing one of these final texts only reaches callers that are recompiled, since javac
	 * inlines constant strings.
	 */
	public static final String TIME = "time";
	public static final String NUM = "num";
	public static final String MOBILE = "mobile";
	public static final String PERSON_NUM = "person_num";
	public static final String REMARK = "remark";
	public static final String ARRIVE_TIME = "arrive_time";
	public static final String GENDER = "gender";
	public static final String ORDER_ID = "order_id";
	public static final String BEAN = "bean";
	public static final String ACTIVITY = "activity";
	public static final String ACTION = "action";
	
	/**
	 * These fields are no longer final, so callers read the current value at run time, and an
	 * assignment anywhere changes it for all later readers.
	 */
	public static String TAG = "user";
	public static String TYPE = "msg_type";
	
	public static String MSG_SEND_PRIKEY = "YOUR_MSG_SEND_KEY";
	public static String USER_SID = "csid";
	public static String NTYPE = "ntype";

	
	
	public static String UPDATE_INFO = "updateInfo";
	public static String NFC_TOMAIN = "nfctomain";
	public static String COPENID = "copenid";
	public static String CTOKEN = "ctoken";
	public static String DEXPRIE = "dexpire";
	public static String CCONTENT = "ccontent";

	
	public static String NID = "id";
	public static String PID = "p";
	public static String TOUTIAO = "0";
	public static String TOUTIAO_NO = "notouTiao";
	/**
	 * Same text as JPUSH_URL below, so the two keys hit one entry when used together.
	 */
	public static String STR_URL = "URL";
	public static String STR_PICURL = "picURL";
	public static String STR_TITLE = "strTitle";
	public static String STR_CONTENT = "strContent";
	public static String MEDIA_NUMBER = "000000000000";
	public static String ISREPORT = "isReportNews";
	public static String YEP_SECOND_ID = "yepSID";
	public static String YEP_FIRST_ID = "yepFID";
	public static String YEP_SEARCH_KEY = "yepSearch";
	public static String NEWS_AID ="NewsAid";
	
	
	public static String FROM_YP ="isFromYp";
	public static String FROM_QR ="isFromQR";
	
	
	
	//	city-token
	public static String AREA_ID = "area_id";
	/**
	 * The text is just token, so any other key spelled token collides with it.
	 */
	public static String AREA_TOKEN = "token";
	public static String KEY_WORD = "word";
	
	
	
	public static String TITLE = "title";
	
	// jPush
	public static String JPUSH_URL = "URL";
	public static String JPUSH_ID = "ID";
	public static String JPUSH_TYPE = "type";
	
	public static String IS_JPUSH = "isJpush";
	public static String IS_SHOP_WEB = "isShopWeb";
	public static String IS_NO_REPLY_WEB = "isnoREPLY";
	/**
	 * The text is isSare, not isShare; lookups only match that exact spelling, so use the constant
	 * rather than typing the key.
	 */
	public static String IS_SHARE = "isSare";
	public static String IS_COLLECT ="IS_COLLECT";
	public static String IS_LOVE = "IS_LOVE";
	public static String COLLECT_TYPE="COLLECT_TYPE";
	public static String IS_TOP_LOVE = "isTopLove";
	public static String IS_BUS = "isBus";
	public static String IS_FROM_USER = "isFromUser";
	public static String IS_ERROR_SHOW = "is_error_show";
	public static String IS_BOX = "is_box";
	public static String STATUC = "status";
	
	
	public static String NEWS_SEARCH_WORD = "news_search_word";
	public static String NEWS_TITLE = "news_title";
	
	public static String BROADCAST_MARKET_REFRESH = "refreshMarketView";
	public static int MARKET_DB_ID = 1002;
	
	public static String ACTIVITY_TYPE = "activityType";
	public static String BROADCAST_NEWS = "BroadcastNews";	// 新闻中转
	public static String BROADCAST_LOGIN = "BroadcastLogin";
	
	/**
	 * All but SHOP_ITEM_ORDERBY have a like-named field with the same text in CST_ListViewName,
	 * and SHOP_ITEM_AREAID matches AREA_ID above, so each such pair is interchangeable.
	 */
	public static String SHOP_ITEM_DISTANCE = "distance";
	public static String SHOP_ITEM_BUSCIRCLE = "buscircle";
	public static String SHOP_ITEM_AREAID = "area_id";
	public static String SHOP_ITEM_STREETID = "street_id";
	public static String SHOP_ITEM_MEAL_ID = "property";
	public static String SHOP_ITEM_UNION = "union";
	public static String SHOP_ITEM_SERVICEID = "service";
	public static String SHOP_ITEM_ENV = "environ";
	public static String SHOP_ITEM_ORDERBY = "orderby";
	
	
	
	public static String BROADCAST_ModifyPsw = "BroadcastModifyPsw";
	public static String IS_CLOSE = "is_close";
	public static String lONGITUDE = "longitude";
	public static String LATITUDE = "latitude";
	public static String NAME = "name";
	public static String PHONE = "phone";
	public static String ADDRESS = "address";
	public static String MAX_CARD_NUM = "cardnum";
	public static String ITEM_TEL = "orgTel";
	
	public static String BUNDLE_LATLNG ="latlng";
	
	/**
	 * The int codes 1 and 2 are distinct, so code can branch on them with a switch or ==.
	 */
	public static int SHARE_TYPE_TENCENT_WEIBO = 1;
	public static int SHARE_TYPE_SINA_WEIBO = 2;
	
	public static String M_MENU = "mMenu";
	
	public static String SID = "sid";
	public static String CORP_ID = "corp_id";
	public static String CATE_ID = "cate_id";
	
	/**
	 * Being Strings, these must be compared with equals rather than ==, since text parsed at run
	 * time is a different object from these literals.
	 */
	public static String FAIL = "0";
	public static String SUCCEED = "1";
	public static String NO_LOGIN = "-1";
	
	public static String MATERIAL = "material";

}
