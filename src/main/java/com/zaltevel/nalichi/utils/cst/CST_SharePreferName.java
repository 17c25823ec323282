/*
 * Holds string keys grouped by section comments, where a NAME_ field usually opens a group and the
 * fields after it follow. Every field is a non-final static. Texts are case-sensitive and some
 * repeat, so keys must match exactly. Two names here share oldTime, and several texts match keys
 * in CST.
 */
package com.zaltevel.nalichi.utils.cst;

public final class CST_SharePreferName {
	public static String NAME_NO_CLEAR = "no_clear";
	public static String START_TIMES = "startTimes";
	public static String SCAN_TIMES = "scanTimes";
	public static String MAIN_IMAGE_URL = "mainImage";
	public static String MAIN_IMAGE_NAME = "mainImageName";
	public static String USER_MAIN_IMAGE_URL = "usermainImage";
	public static String SCAN_ALL_TIMES = "scanAllTimes";
	public static String SCAN_TIMES_NO_NETWORK = "scanTimesNoNetWork";

	// 扫描历史
	public static String NAME_SCAN_HISTORY = "scanHistroy";
	/**
	 * NAME_SCAN_HISTORY above holds scanHistroy; lookups match only that exact text, so changing
	 * its spelling would miss values kept under the old one.
	 */
	public static String SCAN_HISTORY_LIST = "scanObj";

	// 用户登录帐号认证
	public static String NAME_USERINFO = "account";
	public static String USER_NAME = "username";
	public static String PASSWORD = "password";
	
	public static String ISLOGIN = "isLogin";
	public static String USERID = "userID";
	/**
	 * USERID and USERSID differ only by an S in their texts, userID and userSid, so a one-letter
	 * slip picks the wrong entry.
	 */
	public static String USERSID = "userSid";
	public static String REGION = "region";

	public static String CARD_NO = "card_no";
	public static String NICK_NAME = "nickname";
	public static String avatar_url = "avatar_url";

	public static String SIGNATURE = "signature";
	public static String HAS_SHOP = "has_shop";


	// 设置
	public static String NAME_SETTING = "setting";
	public static String GPS = "gps";
	public static String GPS_DIALOG = "gpsshow";
	public static String AUTOUPDATE = "autoupdate";
	public static String LIGHT = "light";
	public static String SOUND = "sound";
	public static String UPDATE_DIALOG = "update_dialog";
	public static String SHOW_3PIC = "show_3pic";
	
	public static String NIGHT_STYLE = "nightStyle";
	
	public static String NOPIC ="noPic";
	
	public static String PUSH_SOUND="pushSound";
	
	
	public static String FRONT_SIZE ="frontSize";
	
	public static String SCAN_SOUND = "scanSound";
	
	public static String ALLOW_SHAKE = "allowShake";
	public static String ALLOW_Nearby = "allowNearby";

	// 位置
	public static String NAME_LOCATION = "location";
	/**
	 * Longitude and Latitude start with capitals, unlike CST.lONGITUDE and CST.LATITUDE, so they
	 * are separate keys from those.
	 */
	public static String LOC_Longitude = "Longitude";
	public static String LOC_Latitude = "Latitude";
	public static String LOC_CITY_ID = "city_id";
	public static String LOC_TOKEN = "city_token";
	/**
	 * LOC_TOKEN_NEW and LOC_TOKEN use different texts, so both values can exist side by side.
	 */
	public static String LOC_TOKEN_NEW = "city_token_new";
	public static String LOC_TOKEN_NAME = "city_token_name";
	public static String LOC_TOKEN_AREAID = "city_token_area";

	// 用户信息 个人主页
	public static String NAME_USERMAIN = "usermain";
	public static String USERMAIN_OBJ = "usermain_obj";
	public static String USERMAIN_MESSAGE = "usermain_message";

	// 产品 头部
	public static String NAME_PRODUCT = "product";
	public static String PRODUCT_OBJ = "product_obj";

	// 新闻
	public static String NAME_NEWS = "name_news";
	public static String NEWS_HOT = "news_hot";
	public static String NEWS_HOT_TOPIC = "news_hot_topic";
	public static String NEWS_PEOPLE = "news_people";
	public static String NEWS_HOUSE = "news_house";
	public static String NEWS_TRAVEL = "news_travel";
	public static String NEWS_VIDEO = "news_video";
	public static String NEWS_FOCUS = "news_focus";
	public static String NEWS_COLUM = "news_colum";
	
	
	// NEW INDEX 
	
	public static String NAME_INDEX = "index_name";
	public static String INDEX_COLUM = "index_colum";
	public static String INDEX_RECOMMEND = "index_recommend";
	public static String INDEX_TOP_NEWS = "index_top_news";
	public static String INDEX_TOP_SHOP = "index_shop";
	public static String INDEX_SHOP_INFO = "index_shop_info";

	public static String INDEX_RECOMMEND_SHOP = "index_recommend_shop";
	public static String INDEX_RECOMMEND_MENU = "index_recommend_menu";
	public static String INDEX_RECOMMEND_ARTICLE = "index_recommend_article";
	public static String INDEX_GOOD_TYPE = "index_good_type";

	// BUZZINGHELP
	
	public static String ORDERBY = "orderby";
	/**
	 * TYPE shares its text with CST_ListViewName.TYPE, and ORDERBY above shares its text with
	 * CST_ListViewName.ORFERBY.
	 */
	public static String TYPE = "type";
	
	
	public static String AUTH = "authorize";
	
	public static String BUSINESS_TABLE = "Table_Business";
	public static String BUSINESS_VALUE = "Value_Business";
	
	public static String SHOP_MAX_ID = "ShopMaxID";
	
	/**
	 *   map address 
	 */
	
	public static String ADDRESS = "ADDRESS";
	/**
	 * ADDRESS above is the upper-case text ADDRESS, distinct from CST.ADDRESS, which is lower-case
	 * address.
	 */
	public static String PROVINCE = "PROVINCE";
	public static String CITY = "CITY";
	public static String AREA = "AREA";
	
	// 第一次
	
	public static String NAME_DB_OLD_TIME = "oldTime";
	/**
	 * Same text, oldTime, as NAME_DB_OLD_TIME above, so within one store the two names address one
	 * entry, and a value set through either replaces the value set through the other.
	 */
	public static String NAME_FOOD_OLD_TIME = "oldTime";
	
	
	// CACHE
	
	public static String CACHE_DATA = "cacheData"; 
	
	
	// 广告图
	
	public static String ADV_PIC = "ADV_PIC";
	public static String ADV = "ADV";
	public static String LENGTH = "LENGTH";


	public static String FOOD_TYPE = "foodType";
	public static String SEARCH_SERVICE = "serviceType";
	public static String SEARCH_ENV = "envType";
	
	public static String CBD = "cbdType";
	
	// 搜索
	
	public static String SEARCH_HISTORY = "search_history";
	public static String HISTORY = "history";
	
	
	
	// 闪屏广告图
	
	public static String NAME_ADPIC_URL = "adURL";
	/**
	 * These are two distinct keys, adURL and adLocalURL, so a value under one does not replace the
	 * other.
	 */
	public static String NAME_ADPIC_LOCAL_URL = "adLocalURL";

}
