/*
 * Holds the server endpoint addresses the app's HTTP calls use, one string constant per endpoint.
 * Most entries are built by concatenating a path onto FIRST_ADDRESS, so they share its scheme and
 * host. OneDFormats, DOWNLOAD_PAGE and REG name other hosts, and three entries are null instead of
 * addresses. Entries ending in a slash or in "=" are prefixes that a caller completes by appending
 * an id or value. Every non-null field is a static final String set from a constant expression, so
 * javac copies its value into the classes that read it, and an edit here only takes effect once
 * those classes are recompiled.
 */
package com.zaltevel.nalichi.utils.cst;

/**
 * Declares only static constants and no methods. Being final, it cannot be subclassed; with no
 * constructor declared, Java still supplies a public no-argument one, though an instance would
 * carry no state.
 */
public final class CST_url {


    /**
     * Uses its own host over plain http and is not built from FIRST_ADDRESS; it ends in id/ so the
     * caller appends an id, e.g. .../barcode/content/id/123.
     */
    public static final String OneDFormats = "http://scan-portal.example/barcode/content/id/";

    public static final String FIRST_ADDRESS = "https://app.shop-portal.example/";


    /**
     * Prefix ending in type/ that the caller completes with a type number; NEWS_COLUM is this same
     * path with 5 already appended.
     */
    public static final String GET_CACHE_DATA = FIRST_ADDRESS + "home/common/get_data/type/";

    public static final String REPORT_SUGGESTION = FIRST_ADDRESS + "common/suggest_save";

    public static final String REPORT_SUGGESTION_NEW = FIRST_ADDRESS + "cv/about/about_us";

    public static final String CHECK_VERSION_APK = FIRST_ADDRESS + "about/release";

    /**
     * The item count is fixed inside the path (5 here, 4 for INDEX_RECOMMENT, 1 for INDEX_AD_PIC),
     * so asking for a different count means editing the string itself.
     */
    public static final String INDEX_TOP_NEWS = FIRST_ADDRESS + "index/news/count/5";

    public static final String INDEX_RECOMMENT = FIRST_ADDRESS + "index/recommend/count/4";

    public static final String DOWNLOAD_PAGE = "http://www.shop-portal.example/download/";

    public static final String INDEX_RECOMMENT_SHOP = FIRST_ADDRESS + "index/shop";

    public static final String TOPIC_URL = FIRST_ADDRESS + "topic/content";


    /**
     * 用户中心所需接口
     */
    public static final String LIST_ADDRESS = FIRST_ADDRESS + "mall/user/address_list";

    public static final String PRODUCT_COLLECT = FIRST_ADDRESS + "cv/collect/add_product";
    public static final String MENU_CATEGROY = FIRST_ADDRESS + "cv/corp/menu_category";

    public static final String MENU_LIST = FIRST_ADDRESS + "cv/corp/menu_list";
    public static final String SHOP_SAVE = FIRST_ADDRESS + "shop/collect_save";



    /**
     * The segments cat_id/1 and p/0 are fixed, and the string does not end in a slash, so a caller
     * that needs other values must build its own address rather than append to this one.
     */
    public static final String INDEX_SHOP_LIST = FIRST_ADDRESS + "news/index/cat_id/1/p/0";

    /**
     * Equal in value to GET_CACHE_DATA + "5".
     */
    public static final String NEWS_COLUM = FIRST_ADDRESS + "home/common/get_data/type/5";

    public static final String GET_ADDRESS = FIRST_ADDRESS + "mall/user/get_address";

    public static final String LIFE_SHOP = FIRST_ADDRESS + "shop";

    /**
     * Reads the seller-side balance list under mall/seller; BALANCE on the next line uses the
     * mall/user path instead.
     */
    public static final String BALANCE_LIST = FIRST_ADDRESS + "mall/seller/balance_list";
    public static final String BALANCE = FIRST_ADDRESS + "mall/user/balance_list";
    public static final String SEAT_SUBMIT = FIRST_ADDRESS + "cv/bookseat/apply";
    public static final String SEAT_ORDER = FIRST_ADDRESS + "cv/bookseat/order_list";

    public static final String INCOME = FIRST_ADDRESS + "mall/seller/totoal_income";

    public static final String CLEARING_APPLY = FIRST_ADDRESS + "mall/seller/clearing_apply";

    /**
     * The ticket entries here end with a slash, so the caller appends further path segments before
     * sending.
     */
    public static final String SHOP_TICKETS = FIRST_ADDRESS + "cv/ticket/lists/";

    public static final String MY_TICKETS = FIRST_ADDRESS + "cv/user/tickets/";

    public static final String ORDERBY = FIRST_ADDRESS + "cv/ticket/sort_options/";

    public static final String TYPE = FIRST_ADDRESS + "cv/ticket/type_options/";

    public static final String DEFAULT_ADDRESS = FIRST_ADDRESS + "mall/user/address_set2default";

    public static final String EDIT_ADDRESS = FIRST_ADDRESS + "mall/user/address_edit";

    public static final String ADDRESS_ADD = FIRST_ADDRESS + "mall/user/address_add";

    public static final String SHOP_ORDER_MANAGE = FIRST_ADDRESS + "mall/seller/order_list";

    public static final String SUB_STATION = FIRST_ADDRESS + "index/station";

    /**
     * Ends in s/, as do SHOP_REPLY, LOC_REG and BUYCARD, and the caller appends a value after it.
     * This is not the same endpoint as USERCENTER, which points at prot/newpersonal.php.
     */
    public static final String USER_CENTER = FIRST_ADDRESS + "passport/index/s/";

    public static final String DELETE_TICKETS = FIRST_ADDRESS + "cv/ticket/remove";

    public static final String DELETE_ADDRESS = FIRST_ADDRESS + "mall/user/address_remove";

    public static final String SHOP_FAHUO = FIRST_ADDRESS + "mall/seller/pub_logistics";

    public static final String SHOP_FIRST = FIRST_ADDRESS + "mall/seller/index";

    public static final String SEAT_MANAGE = FIRST_ADDRESS + "cv/bookseat/manage";

    public static final String SURE_BUY = FIRST_ADDRESS + "mall/cart/add";

    public static final String PROMOTION_LIST = FIRST_ADDRESS + "cv/promotion/get_list";

    public static final String COOKBOOK = FIRST_ADDRESS + "cookbook/index";

    public static final String COOKBOOK_INFO = FIRST_ADDRESS + "cookbook/content";

    public static final String SHOWFOOD = FIRST_ADDRESS + "shaidan/index";

    public static final String CARD_BIND = FIRST_ADDRESS + "passport/bind_card";

    public static final String SHOWFOOD_PERSONAL = FIRST_ADDRESS + "passport/shaidan";

    public static final String COUPON = FIRST_ADDRESS + "daijinquan/index";

    public static final String FOOD_MY_ORDER = FIRST_ADDRESS + "mall/order/lists";

    public static final String FOOD_COLLECTION = FIRST_ADDRESS + "cv/collect/products";

    public static final String FOOD_LIKE = FIRST_ADDRESS + "cv/corp/typelist";

    public static final String SURE_ORDER = FIRST_ADDRESS + "mall/cart/index";

    public static final String SUBMIT_ORDER = FIRST_ADDRESS + "mall/order/create";

    public static final String COUPON_PERSONAL = FIRST_ADDRESS + "passport/daijinquan";

    public static final String NLC_ACTIVITY = FIRST_ADDRESS + "activity/index";

    public static final String NLC_ACTIVITY_PERSONAL = FIRST_ADDRESS + "passport/my_activity";

    public static final String ORDER_DETAIL = FIRST_ADDRESS + "mall/order/get";

    public static final String HOT_MEAL = FIRST_ADDRESS + "zhaopai/index";

    public static final String SALES_INFO = FIRST_ADDRESS + "privilege/index";

    public static final String CHECK_IN = FIRST_ADDRESS + "common/check_in";

    public static final String NEWEST_CHECK_IN = FIRST_ADDRESS + "common/new_check_in";

    public static final String NEWEST_CHECK_IN_NEARBY = FIRST_ADDRESS + "common/near_man";

    /**
     * Prefix for a single item: appending id 42 gives .../shaidan/content/id/42. HOT_MEAL_CONTENT,
     * SALES_INFO_CONTENT and COUPON_CONTENT follow the same id/ pattern.
     */
    public static final String SHOWFOOD_CONTENT = FIRST_ADDRESS + "shaidan/content/id/";

    public static final String SHAIDAN_REPLY = FIRST_ADDRESS + "shaidan/evaluate";

    public static final String SEARCH_YP = FIRST_ADDRESS + "shop/search";

    public static final String NEWS_TOPIC = FIRST_ADDRESS + "topic/index";

    public static final String LIFE_SHOP_COLLECTION = FIRST_ADDRESS + "passport/my_collect";
    public static final String LOGO_PIC_URL = DOWNLOAD_PAGE + "img/logo.jpg";
    public static final String YP_MAIN = FIRST_ADDRESS + "shop/cat";

    public static final String YP_INFO = FIRST_ADDRESS + "shop/index";

    /**
     * Holds the same path as YP_INFO, so both names reach one endpoint; anything that tells the
     * two uses apart must come from the request the caller sends.
     */
    public static final String YP_SECOND = FIRST_ADDRESS + "shop/index";

    /**
     * The id -1 is fixed in the path, so this entry is used as is, with nothing appended.
     */
    public static final String LIFE_SHOP_CATEGORY = FIRST_ADDRESS + "shop/cat_v2/id/-1";

    public static final String LIFE_SHOP_NEIGHBOUR = FIRST_ADDRESS + "shop/near";

    public static final String LIFE_SHOP_INFO = FIRST_ADDRESS + "shop/to_list";

    public static final String LIFE_SHOP_REPLY = FIRST_ADDRESS + "shop/evaluate";

    public static final String AD_IMG = FIRST_ADDRESS + "common/ad_pic";

    /**
     * Carries a fixed v/1 segment before id/, so appending id 7 gives .../shop/content/v/1/id/7.
     */
    public static final String LIFE_SHOP_CONTENT = FIRST_ADDRESS + "shop/content/v/1/id/";

    public static final String NEWS_GET = FIRST_ADDRESS + "news/index";

    public static final String NEWS_COMMENT = FIRST_ADDRESS + "news/comment";//评论提交

    public static final String NEWS_TOP_LIST = FIRST_ADDRESS + "news/top_list";//排行榜

    public static final String NEWS_COMMENT_PAGE = FIRST_ADDRESS + "news/thread";//评论列表

    public static final String NEWS_URL = FIRST_ADDRESS + "news/content";

    public static final String RECOMMEND_ARTICLE = FIRST_ADDRESS + "home/index/recommend_article";

    public static final String RECOMMEND_MENU = FIRST_ADDRESS + "home/index/recommend_menu";

    public static final String INDEX_AD_PIC = FIRST_ADDRESS + "index/activity_ad/count/1";

    public static final String ROCKNROLL = FIRST_ADDRESS + "shop/rand_rock";

    public static final String SHOP_REPLY = FIRST_ADDRESS + "shop/evaluate/s/";

    public static final String BUSINESS_PAGE = FIRST_ADDRESS + "service/business/";

    public static final String SERVICE_LIST = FIRST_ADDRESS + "service/index";

    public static final String SERVICE_MAP_WEB = FIRST_ADDRESS + "service/map";

    public static final String ROUTE_INFO = FIRST_ADDRESS + "bus/index";

    public static final String LIFE_SHOP_MAX_ID = FIRST_ADDRESS + "shop/max_id";

    public static final String SERVICE_BUS = FIRST_ADDRESS + "service/bus";

    public static final String SERVICE_BUS_WEB = FIRST_ADDRESS + "service/bus_content";

    public static final String GOOD_TYPE = FIRST_ADDRESS + "mall/index/adv";

    public static final String RECOMMENT_SHOP = FIRST_ADDRESS + "cv/corp/recommends/";

    public static final String HOT_MEAL_CONTENT = FIRST_ADDRESS + "zhaopai/content/id/";

    public static final String SALES_INFO_CONTENT = FIRST_ADDRESS + "privilege/content/id/";

    public static final String COUPON_CONTENT = FIRST_ADDRESS + "daijinquan/content/id/";

    public static final String AREA = FIRST_ADDRESS + "common/get_area";

    /**
     * Differs from AREA only by a trailing underscore but points at common/region/area_list;
     * PROVINCE and CITY share the same region/ prefix.
     */
    public static final String AREA_ = FIRST_ADDRESS + "common/region/area_list";

    public static final String PROVINCE = FIRST_ADDRESS + "common/region/province";

    public static final String CITY = FIRST_ADDRESS + "common/region/city_list";

    public static final String LIFE_ADVICE_LIST = FIRST_ADDRESS + "index/info";

    public static final String CITY_LIST = FIRST_ADDRESS + "cv/about/city_list";

    public static final String GET_INFO = FIRST_ADDRESS + "cv/user/get_info";

    public static final String VERIFY_CODE = FIRST_ADDRESS + "cv/sms/verifycode_send";

    /**
     * Registration under cv/; REGISTER_USER further down is a separate prot/register.php endpoint
     * on the same host.
     */
    public static final String REGISTER = FIRST_ADDRESS + "cv/register";

    public static final String CHANGE_INFO = FIRST_ADDRESS + "cv/user/modify";

    public static final String LOGIN_NEW = FIRST_ADDRESS + "cv/user/login";

    public static final String LOC_REG = FIRST_ADDRESS + "common/online/s/";

    public static final String BUYCARD = FIRST_ADDRESS + "common/buy_card/s/";

    public static final String BIND_CARD = FIRST_ADDRESS + "cv/user/bind_card";

    public static final String BIND_CARD_BY_NET = FIRST_ADDRESS + "cv/user/bind_card_byrand";

    public static final String FIND_PASSWD = FIRST_ADDRESS + "cv/user/findpasswd";

    public static final String INFORMATION = FIRST_ADDRESS + "cv/message/";



    // 第三方登录 跳转路径
    public static final String LOGIN_EXTRA_ONE = FIRST_ADDRESS + "prot/ThirdLogin.php";

    //  第三方登录 二次确认绑定账号
    public static final String USER_GETACCOUNT_EXTRA = null;

    //  第三方登录 自动登录验证sid有效性
    public static final String CHECK_SID_VALIDATE = null;

    //  检查更新
    public static final String UPDATE_INFO_APK = null;

    // 用户登录
    public static final String LOGIN = FIRST_ADDRESS + "passport/login";

    public static final String REGISTER_USER = FIRST_ADDRESS + "prot/register.php";
    // 用户 信息
    public static final String USER_INFO = FIRST_ADDRESS + "prot/personalInfo.php";
    // 发送短信接口
    public static final String REG = "https://www.shop-portal.example/api/sms/send.html";

    //  用户弹框记录用 按钮1
    public static final String USER_MESSAGE = FIRST_ADDRESS + "bobing/message.php";

    //  绑定账号 查看已绑定的账户
    public static final String USER_BINDACCOUNT_LOOK = FIRST_ADDRESS + "bobing/partake.php";

    //  绑定账号 绑定个人账户
    public static final String USER_BINDACCOUNT_BIND = FIRST_ADDRESS + "bobing/partakeUpdate.php";

    //  绑定账号 解绑
    public static final String USER_BINDACCOUNT_UNBIND = FIRST_ADDRESS + "bobing/partakeUpdate.php";

    //  用户修改个人信息
    public static final String UPDATE_USER_INFO = FIRST_ADDRESS + "prot/UpdateUserInfo.php";

    /**
     * Its name differs from USER_CENTER only by an underscore, yet it addresses
     * prot/newpersonal.php rather than passport/index/s/.
     */
    public static final String USERCENTER = FIRST_ADDRESS + "prot/newpersonal.php";

    public static final String PRODUCT_LIST = FIRST_ADDRESS + "prot/allshops.php";

    public static final String USER_CHECKIN = FIRST_ADDRESS + "passport/my_check_in_v2";

    public static final String UPDATE_PASSWORD = FIRST_ADDRESS + "passport/modify";

    public static final String START_ADV = FIRST_ADDRESS + "home/common/ad_pic";

    public static final String NLC_ACTIVITY_CONTENT = FIRST_ADDRESS + "activity/content";

    public static final String REPORT_NEWS = FIRST_ADDRESS + "shaidan/post/";

    /**
     * Ends with ?sid=, so the caller appends the session id as the query value, e.g.
     * ...systemImage.php?sid=abc. Unlike the path-style prefixes above, it passes the value as a
     * query string.
     */
    public static final String USER_UPLOAD_HEAD = FIRST_ADDRESS + "prot/systemImage.php?sid=";

    //  首页 用户地址列表
    public static final String USER_ADDRESS_LIST = FIRST_ADDRESS + "prot/dizhiList.php";

    //  首页 用户地址列表 详情
    public static final String USER_ADDRESS_DETAIL = FIRST_ADDRESS + "prot/dizhiShow.php";

    //  首页 用户地址添加
    public static final String USER_ADDRESS_ADD = FIRST_ADDRESS + "prot/dizhiAdd.php";

    //  首页 用户地址修改
    public static final String USER_ADDRESS_ALERT = FIRST_ADDRESS + "prot/dizhiUpdate.php";

    //  首页 用户地址删除
    public static final String USER_ADDRESS_DELETE = FIRST_ADDRESS + "prot/dizhiDelete.php";

    /**
     * The last segment is the literal text session_ID. Nothing in this class replaces it, so any
     * real session value has to be substituted by the caller.
     */
    public static final String ModifyPSW = FIRST_ADDRESS + "passport/modify/s/session_ID";

    /**
     * Generic upload endpoint under cv/, a different path from the avatar upload in
     * USER_UPLOAD_HEAD.
     */
    public static final String UP_LOAD = FIRST_ADDRESS + "cv/upload";

    /**
     * Report endpoint under cv/corp, on the same prefix as MENU_CATEGROY, MENU_LIST and FOOD_LIKE.
     */
    public static final String SHOP_ERRO = FIRST_ADDRESS + "cv/corp/report";
}
