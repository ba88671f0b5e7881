/*
 * Collects the app's shared constants: the local database name and version, endpoint URLs built by
 * joining paths onto a few base hosts, category IDs kept both as strings and as ints, key names,
 * and a paging helper. API_URL is derived from BASE_APP_URL, and most endpoints are built on
 * API_URL or BASE_APP_3_URL. Changing a base value therefore moves every endpoint built on it.
 * Only getOffset has behaviour; everything else is a static final value.
 */
package com.galvitia.nanchuanfacecard.sys;

/**
 * 全局常量
 *
 */
public class Constant {
    /**
     * Version number paired with DB_NAME for the local database.
     */
    public static final int DB_VERSION = 1;
    public static final String DB_NAME = "nclk.db";
    public static final String TAB_SHOPPING_CART = "tab_shopping_cart";
    /**
     * BaseUrl, BASE_APP_URL and BRIEF_INTRODUCTION_HEAD_URL hold the same string, so endpoints
     * built from BaseUrl and from API_URL reach the same host; changing one without the others
     * splits them apart.
     */
    public static final String BaseUrl="http://service.example";
    /**
     * Second host. Endpoints built on it add their own leading slash, and most sit under /api/,
     * except the agent endpoints, which use /app/ on this host.
     */
    public static final String BASE_APP_3_URL = "http://service3.example";
    /**
     * API_URL appends "/app/" to this value, so every API_URL endpoint is a path under this host's
     * /app/. These fields are compile-time constants, so the compiler folds the concatenations and
     * copies the results into each class that reads them; changing a host means recompiling those
     * classes too.
     */
    public static final String BASE_APP_URL = "http://service.example";
    public static final String BRIEF_INTRODUCTION_HEAD_URL = "http://service.example";
    /***********用新接口*************/
    public static final String API_URL = BASE_APP_URL + "/app/";
    /**
     * Each category ID string has an int twin below with the same digits, for example JD_ID "960"
     * and JD_ID_INT 960, and the two must be changed together.
     */
    public static final String JD_ID = "960";//酒店住宿
    public static final String MJ_ID = "962";//美容SPA
    public static final String ETYL_ID = "968";//儿童乐园
    public static final String DYP_ID = "969";//电影票
    public static final String XCLY_ID = "974";//周边门票
    //电子代码分类
    public static final int JD_ID_INT = 960;//酒店住宿
    public static final int MJ_ID_INT = 962;//美容SPA
    public static final int ETYL_ID_INT = 968;//儿童乐园
    public static final int DYP_ID_INT = 969;//电影票
    public static final int MS_ID_INT = 972;//六一优惠
//--------------电子代码分类
    public static final int XCLY_ID_INT = 974;//周边门票
    public static final int GX_ID_INT = 964;//高级时尚会所
    public static final int XXYL_ID_INT = 961;//休闲娱乐
    public static final int DJ_ID_INT = 965;//户外CS
    public static final int LL_ID_INT = 966;//户外拓展
    public static final int JZ_ID_INT = 963;//异域美食
    /**
     * GW_ID_INT 700 lies outside the 960–974 block, as do 630 and 826 below, so a range check over
     * that block misses these three.
     */
    public static final int GW_ID_INT = 700;//订单退款
    public static final int FZC_ID_INT = 630;//赠送服侍时长 能开三楼
    public static final int TTC_ID_INT = 826;//赠送服侍时长

    /********电子卷id*********/
    public static final String GW_ID = "700";//订单退款
    public static final String JZ_ID = "963";//美食
    /**
     * MS_ID and MSTD_ID are both "972", so a lookup keyed on the string cannot tell them apart.
     */
    public static final String MS_ID = "972";//美食
    public static final String FZC_ID = "630";//赠送服侍时长
    public static final String TTC_ID = "826";//赠送服侍时长

    /*******************************电子卷id 蹴踘 足球场  康乐体育*******************/
    public static final String PMS_ID = "824";//美食
    public static final String MSTD_ID = "972";//美食
    public static final String GX_ID = "964";//高级时尚会所
    public static final String XXYL_ID = "961";//休闲娱乐
    public static final String DJ_ID = "965";//户外CS
    public static final String LL_ID = "966";//户外拓展
    /**
     * PXSTH_ID, like PMS_ID "824", has no int counterpart in this class.
     */
    public static final String PXSTH_ID = "673";

    //新接口
    public static final String COMMODITY_CLASSIFICATION_URL_XCLY = API_URL +"bespeaks/tourism_type";
    /**
     * URLs ending in "?" take their query string appended directly, for example COMMODITY_LIST_URL
     * + "id=5". URLs without it need "?" added before any query parameters.
     */
    public static final String COMMODITY_CLASSIFICATION_URL = API_URL +"products_app/product_type?";//商品分类
    public static final String COMMODITY_LIST_URL = API_URL +"products_app/products?";//分类下商品列表
    public static final String PRODUCT_DETAIL_URL = API_URL +"products_app/product_detail?";//商品详情
    public static final String TWO_CODE_SCANNING_URL = API_URL +"select/select_code?";//二维码扫描地址
    /*******快速通道*********/
    public static final String QUERY_PORDUCT_URL = API_URL +"select/select_list?";//查询商品列表
    public static final String QUERY_TYPE_URL = API_URL +"select/select_count?";//查询商品类型
    /**
     * This URL already carries a parameter, so any further parameter must start with "&", not "?".
     */
    public static final String HOME_TYPES_SECKILLS_URL = API_URL +"adve?parentid=20733";//首页秒杀


    /*******首页分类等接口*********/
    public static final String HOME_TYPES_LIST_URL = BASE_APP_3_URL + "/api/shop_app_api/getPlate";
    /**
     * BASE_APP_3_URL has no trailing slash, so each path here starts with one; the same path
     * joined onto API_URL, which ends in "/", would give a double slash.
     */
    public static final String SHOP_LIST_URL = BASE_APP_3_URL + "/api/shop_app_api/getShopsList";//商家列表
    public static final String SHOP_SEARCH = BASE_APP_3_URL + "/api/shop_app_api/getShops";//商家搜索
    public static final String CHECK_SHOP_OPEN = BASE_APP_3_URL + "/api/shop_app_api/shopOpen";//商家是否营业
    /**
     * Payment_order_URL and PAYMENT_ORDER_URL3 sit under order/ and end in "?", while
     * PAYMENT_ORDER_URL2 does not.
     */
    public static final String Payment_order_URL = API_URL + "order/add_order?";//订单提交付款
    //订单预约提交付款 （新接口） 用在电子代金券 和小生活订单
    public static final String PAYMENT_ORDER_URL2 = API_URL + "bespeaks/buy_bespeak";
    public static final String PAYMENT_ORDER_URL3 = API_URL + "order/neworder?";
    public static final String REPAYMENT_ORDER_URL = API_URL + "order_new/order_pay";//重新支付接口
    /**
     * Same path as SHOPPING_CAR_MODIFY_URL without the trailing "?". CAR_LIST_URL and CAR_DEL_URL
     * likewise match SHOPPING_CAR_URL and SHOPPING_CAR_DEL_URL.
     */
    public static final String CAR_UDATE_URL = API_URL + "cart/upd_cart";//购物车修改

/**************购物车保存操作***********************/
    /**
     * 购物车增加接口url
     */
    public static final String CAR_ADD_URL=API_URL+"cart/insert_cart_product";
    /**
     * 购物车列表url
     */
    public static final String CAR_LIST_URL=API_URL+"cart/cart_list";
    /**
     * 购物车删除url
     */
    public static final String CAR_DEL_URL=API_URL+"cart/del_cart";

    /*************收藏操作****************/
    /**
     * 收藏列表
     */
    public static final String COLLECT_URL=BASE_APP_3_URL+"/api/business/shop_collection_list";
    /**
     * 收藏的增加url
     */
    public static final String COLLECT_ADD_URL=BASE_APP_3_URL+"/api/business/shop_collection";

    //优享预定
    //查看详情在美食和预定详情页共用
    public static final String BOOKING_BUSINESS_DETAILS_URL = API_URL +"bespeaks/seller_data?";//预约商家详情
    /**
     * Same path as STORE_LIST, and BOOKING_BUSINESS_DETAILS_URL matches STORE_DETAIL; in each pair
     * the only difference is the trailing "?".
     */
    public static final String MAKE_APPOINTMENT_LIST_URL = API_URL +"bespeaks/seller?";//预约商家列表
    public static final String PREFERENTIAL_BUSINESS_URL = API_URL +"preferential/shops?";//优惠商家
    public static final String FOOD_DISHS_ORDERING_DC_URL = API_URL +"bespeaks/cate_bespeaks?";//预约商家（美食）点的菜列表 上下列表
    public static final String RESERVATION_SERVICE_LIST_URL = API_URL +"bespeaks/newset_meal?";//预约商家预约服务列表 2.0

    //新接口（预约，外卖）
    public static final String SHOPPING_CAR_URL = API_URL +"cart/cart_list?";//购物车列表1
    /**
     * The segment here is inst_cart_product while CAR_ADD_URL uses insert_cart_product, so the two
     * add URLs reach different endpoints.
     */
    public static final String SHOPPING_CAR_Add_URL = API_URL +"cart/inst_cart_product?";//购物车添加
    public static final String SHOPPING_CAR_MODIFY_URL = API_URL +"cart/upd_cart?";//购物车修改
    public static final String SHOPPING_CAR_DEL_URL = API_URL +"cart/del_cart?";//购物车删除

    //订单列表（全部 观影外卖 预约）
	public static final String ORDER_LIST_URL = API_URL+"order_new/orders";//订单列表
	//观影订单列表
	public static final String MYINDENT_URL = API_URL+"order/orders";//我的订单
	public static final String MYINDENT_URL_DETAIL = API_URL+"order/order_detail";//我的订单
    public static final String N_ORDER_DETAILS_URL= API_URL+"shops/order_detail";//订单详情（美食 预约）
    public static final String ORDER_DETAILS_URL=API_URL+"order_new/order_detail";//订单详情

    public static final String COMMENT_TOTAL_TAGS_URL = API_URL + "order_up/shop_comment_summary";//商家评论lable
    public static final String COMMENT_TAGS_URL = API_URL + "order_up/comment_tab";//商家评论lable
    public static final String ORDER_COMPLAINTS = API_URL + "order_up/order_complaints";//订单投诉
    public static final String ORDER_COMMENT = API_URL + "order_up/order_comment";//评论
    public static final String ORDER_CREATE_URL = API_URL + "order_up/order_create_pro";//生成订单

    public static final String ORDER_BACK_URL = API_URL + "order_up/order_refund";
    public static final String ORDER_PRE_COPY_URL = API_URL + "order_up/order_copy";//订单预览再次购买
    public static final String ORDER_PRE_CREATE_URL = API_URL + "order_up/order_preview";//订单预览

    public static final String ORDER_CANCLE_URL = API_URL + "order_up/order_cancel";//取消订单

    /**
     * Built on BASE_APP_3_URL with /app/ in the path rather than on API_URL, so these two follow
     * the second host.
     */
    public static final String CURRENT_LOCATION_NAME = BASE_APP_3_URL + "/app/agent/agent_info";
    public static final String CURRENT_LOCATIONS = BASE_APP_3_URL + "/app/agent/agent_list"; //代理商
    //优惠（2.0）
    public static final String PREFERENCE_LIST_URL = BASE_APP_3_URL + "/api/business/pro_special_list";
    //热搜关键字
    public static final String COMMENT_HOT_KEY = BASE_APP_3_URL+ "/api/business/sear_key";


	//新接口
    public static final String CREATE_SHIPPING_ADDRESS = API_URL + "address/add_address";
    public static final String SHIPPING_ADDRESS = API_URL + "address/address_list";
    public static final String SHIPPING_ADDRESS_DELETE = API_URL + "address/del_address";
    public static final String SHIPPING_ADDRESS_UPDATE = API_URL + "address/upd_address";
    /**
     * BaseUrl equals BASE_APP_URL, so this resolves to the same string as API_URL +
     * "member/member_data"; ADD_MEMBER_INFO resolves the same way.
     */
    public static final String REQUST_MEMBER_INFO = BaseUrl+"/app/member/member_data";
    public static final String IMG_UPLOAD = API_URL + "imgupload";
    public static final String IMG_UPLOAD_NEW = API_URL + "imgupload/multiMapUpload";
    public static final String ADD_MEMBER_INFO = BaseUrl+ "/app/member/add_member";
    public static final String LOGIN_URL = API_URL + "login_app/login";//新接口登录 独用
    public static final String LOGIN_URL_REQUEST = API_URL + "login_app/login_other";//新接口登录 共用
    public static final String RIGSTER_URL = API_URL + "register/reg";
    public static final String RIGSTER_URL_BASE = API_URL + "sms_app/sms_code";//验证码获取
    public static final String CHANGE_PWD = API_URL + "member/updpwd";//修改密码

    //加油卡
    public static final String ADD_JYK = API_URL + "jyk/add_jyk";
    public static final String GET_JYK = API_URL + "jyk/get_jyk";
    public static final String ADD_RECHARGE = API_URL + "jyk/add_recharge";
    public static final String GET_RECHARGE = API_URL + "jyk/get_recharge";

	//广告
	public static final String ADVIERTISEMENT = API_URL+"start_imgs";
    public static final String CHECK_UPDATE_URL = API_URL+"login_app/app_upgrade";//检查更新

    /**
     * Image base URLs end in "/", so a file name is appended directly. PICTURE_STORE_HEAD_URL
     * repeats NEARBY_PICTURE_HEAD_URL, and STORE_COMBO_IMG equals RESERVATION_HEAD_URL.
     */
    public static final String PICTURE_HEAD_URL = "http://service.example/gift_imgs/";//广告图片
    public static final String NEARBY_PICTURE_HEAD_URL = "http://service.example/shop_imgs/";//附近商家图片

    public static final String STORE_LIST = API_URL + "bespeaks/seller";
    public static final String SUBMIT_ORDER = API_URL + "bespeaks/bespeaks_from";
    public static final String SUBMIT_ORDER_FILM = API_URL + "order/moves_order";
    public static final String STORE_DETAIL = API_URL + "bespeaks/seller_data";
    public static final String STORE_COMBO = API_URL + "bespeaks/set_meal";
    public static final String STORE_COMBO_IMG = "http://service.example/product_imgs/";

    public static final String RESERVATION_HEAD_URL = "http://service.example/product_imgs/";
    public static final String PICTURE_STORE_HEAD_URL = "http://service.example/shop_imgs/";
    /***********新添加**********************************/
    /**
     * 预约商家图片头地址
     */
    public static final String TYPE_HEAD_URL = "http://service.example/ptype_imgs/";
    /*************************************/
    public static final String DELIVER_LIST_URL = BASE_APP_3_URL+ "/api/deliverys/deliver_list";
    public static final String COUPON_LIST_URL=BASE_APP_3_URL+"/api/coupon/coupon_list";


    //新接口(电子券)
    public static final String HOOKWIN_URL = "http://service.example/app_imgs/";
    /**
     * HOOKWIN_URL is an image base; this and the next two HOOKWIN_ endpoints are API_URL paths and
     * are not built from it.
     */
    public static final String HOOKWIN_HOMEPAGER_RORATE=API_URL + "carousel_figure/home_carousel_figure";//轮播接口
    public static final String HOOKWIN_HOMEPAGER_ADVERTISE=API_URL+ "advertising/home_ad";//广告接口
    public static final String HOOKWIN_NEARBY=API_URL+"trader/nearby";//附近触屏
    //瀑布格式列表
    /**
     * 全部商家列表（美食）
     */
    public static final String FOOD_SHOP_LIST_DC_URL = BASE_APP_3_URL+"/api/shop_app_api/getShops?";
    /**
     * 商家详情（美食）
     */
    public static final String FOOD_SHOP_DETAILS_DC_URL=BASE_APP_3_URL+"/api/shop_app_api/getShopsInfo?";
    public static final String FOOD_SHOP_DETAILS_DC_NEW_URL=BASE_APP_3_URL+"/api/shop_app_api/getShopsInfoNew?";
    public static final String FOOD_DISHS_TAKEAWAY_DC_URL=API_URL+"order/cate_order?";//上门取餐 点的菜列表
    /**
     * 商品列表（美食）
     */
    public static final String FOOD_SHOP_DETAILS_DC_NEW_PRODUCT_URL=BASE_APP_3_URL+"/api/business/pro_box_list?";
    /**
     * 商品优惠分类 热门 甜品 饮品 意大利 地方菜等（美食）
     */
    public static final String FOOD_TYPE_DC_URL = BASE_APP_3_URL+"/api/shop_app_api/getScates?";


    /**
     * SUCCESS and FAIL are 1 and 0, while Type_yuyu, Type_food and Type_goods below are 1, 2 and
     * 3. Type_yuyu therefore equals SUCCESS, so comparing a value against both sets cannot tell
     * which one it came from.
     */
    public static final int SUCCESS = 1;
    public static final int FAIL = 0;
    public static final int Type_yuyu = 1;
    public static final int Type_food = 2;
    public static final int Type_goods = 3;

    /**
     * These are key names, not values: the string text is what gets written and looked up. Any
     * value already saved under a key is no longer found under a changed text.
     */
    public static final String ACCESS_TOKEN = "access_token";
    public static final String MEMBER_ID = "member_id";
    public static final String MEMBER_PHONE = "member_phone";
    public static final String MEMBER_NICKNAME = "member_nickname";
    public static final String MEMBER_USERCOUNT = "member_usercount";
    public static final String MEMBER_RANKS = "member_ranks";

    public static final String S_ID = "s_id";
    public static final String S_NAME = "s_name";
    public static final String S_PRICE = "s_price";
    public static final String S_NUM = "s_num";

    public static final String DEFAULT_SHOP_ID = "default_shop_id";

    /**
     * Uses the address/ prefix like the other address URLs but, unlike them, ends in "?".
     */
    public static final String DEFAULT_DELIVERY_ADDRESS_URL = API_URL+"address/default_address?";//默认地址

    public static final String MEMBER = "member";
    public static final String IS_LOGIN = "is_login";
    public static final String QQ_IS_LOGIN = "qq_is_login";
    public static final String WX_IS_LOGIN = "wx_is_login";
    public static final String TURN_BACK = "turn_back";
    public static final String FRIEND = "friend";
    /**
     * The key text is plain "openid", without the qq_ prefix that QQ_IS_LOGIN uses.
     */
    public static final String QQ_OpenID = "openid";
    public static final String IS_PAGE_CHANGE = "is_page_change";
    public static final String FLAG_AUTH = "flag_auth";
    public static final String WORD = "word"; //底部单品外卖跳转关键字

    //逻辑相关存储值为boolean值的key--------------------
    public static final String IS_DATA_INIT = "is_data_init_";
    /**
     * 百度推送
     */
    public static final String BD_USERID = "bd_userid";
    public static final String BD_CHANNELID = "bd_channelid";
    public static final String BD_API_KEY = "bd_api_key";
    //逻辑相关存储值为boolean值的key--------------------

    public static final int REQUEST_CODE = 1000;
    public static final int RESULT_CODE = 100;

    /**
     * Page size used by getOffset; changing it shifts every computed offset.
     */
    public static final int PAGE_COUNT = 16;

    /**
     * Turns a 1-based page number into a 0-based item offset: page 1 gives 0, and page 3 gives
     * (3-1)*16 = 32. Page 0 gives -16, so callers must pass page >= 1, and pages above about 134
     * million overflow int.
     */
    public static int getOffset(int page) {
        return ((page-1) * PAGE_COUNT);
    }

    /**
     * A #RRGGBB string with all three channels at 0x4d, which is a dark grey rather than pure
     * black.
     */
    public static final String COLOR_BLACK = "#4d4d4d";

}
