/*
 * Holds the server endpoint paths the app calls, grouped by first segment: user account, orders
 * and cart under /v1/user, and mall, brand, search, article, appraisal and image groups. Every
 * path is relative, so a caller must put a host in front before sending a request. All but
 * GET_USER_INFO already carry the query "?apin=200". Extra parameters must therefore be joined
 * with '&' on those paths but with '?' on GET_USER_INFO.
 */
package com.talbevia.app.constant;

/**
 * Every field is a static final String set from a literal, so Java inlines the value into each
 * caller at compile time. Changing a path means rebuilding the code that uses it.
 */
public final class ApiType {

    /**
     * Example of adding a parameter: REGISTER + "&mobile=1" gives
     * "/v1/user/register?apin=200&mobile=1". Using '?' here would create a second query separator
     * in the string.
     */
    public static final String REGISTER = "/v1/user/register?apin=200";

    /**
     * LOGIN and LOGOUT share the /v1/user prefix and the preset query, and differ only in the
     * final path segment.
     */
    public static final String LOGIN = "/v1/user/login?apin=200";

    /**
     * Same form as LOGIN; the preset query stays in place, so any added parameter follows an '&'.
     */
    public static final String LOGOUT = "/v1/user/logout?apin=200";

    /**
     * Lives in the /v1/user group beside GET_VERIFY_CODE; both paths end in the same preset query.
     */
    public static final String RESET_PASSWORD = "/v1/user/reset_password?apin=200";

    /**
     * The matching read path, GET_USER_INFO, has no preset query string. Code that appends
     * parameters must treat the two paths differently even though they sit side by side.
     */
    public static final String UPDATE_USER_INFO = "/v1/user/update_user_info?apin=200";

    //获取用户信息
    public static final String GET_USER_INFO = "/v1/user/info";
    //用户发表评论
    public static final String PUBLISH_COMMENT = "/v1/user/comment_add?apin=200";
    //获取用户地址
    public static final String GET_USER_ADDRESSES = "/v1/user/addresses_index?apin=200";
    //设置默认收货地址
    public static final String SET_DEFAULT_USER_ADDRESS = "/v1/user/addresses_set_default?apin=200";
    //更新地址
    public static final String UPDATE_USER_ADDRESS = "/v1/user/addresses_update?apin=200";
    //删除地址
    public static final String DELETE_USER_ADDRESS = "/v1/user/addresses_delete?apin=200";
    //添加地址
    public static final String PUBLISH_USER_ADDRESS = "/v1/user/addresses_add?apin=200";
    //获取地区
    public static final String GET_REGIONS = "/v1/user/addresses_region?apin=200";
    //获取购物车
    public static final String GET_USER_CART = "/v1/user/cart_index?apin=200";
    //添加购物车
    public static final String ADD_USER_CART = "/v1/user/cart_add?apin=200";
    //增减购物车商品数量
    public static final String UPDATE_USER_CART_NUMBER = "/v1/user/cart_number?apin=200";
    //删除购物车商品
    public static final String DELETE_USER_CART = "/v1/user/cart_delete?apin=200";
    //支付宝获取支付参数
    public static final String GET_ORDER_ALIPAY_PARAMS = "/v1/alipay/pay?apin=200";
    //微信获取支付参数
    public static final String GET_ORDER_WECHAT_PARAMS = "/v1/we/pay?apin=200";
    //获取评论
    public static final String GET_COMMENT_INDEX = "/v1/comment/index?apin=200";
    //获取收藏
    public static final String GET_USER_FAVORITES = "/v1/user/favorites_index?apin=200";
    //设置收藏
    public static final String SET_FAVORITES = "/v1/user/favorites?apin=200";
    //获取关注
    public static final String GET_USER_FOLLOW = "/v1/user/follow_article_index?apin=200";
    //设置关注
    public static final String SET_ARTICLE_FOLLOW = "/v1/user/follow_article?apin=200";
    //获取鉴定
    public static final String GET_USER_APPRAISALS = "/v1/user/appraisal_index?apin=200";
    //获取评论信息
    public static final String GET_USER_COMMENTS = "/v1/user/comment_index?apin=200";
    //获取账户余额
    public static final String GET_USER_ACCOUNT_AVAILABLE = "/v1/user/account_available?apin=200";
    //获取账户充值记录
    public static final String GET_USER_ACCOUNT_PAY = "/v1/user/account_pay?apin=200";
    //获取账户评级记录
    public static final String GET_USER_ACCOUNT_RANK = "/v1/user/account_rank?apin=200";
    //获取冻结资金日志
    public static final String GET_USER_ACCOUNT_FREEZE = "/v1/user/account_freeze?apin=200";
    //获取账户变动日志
    public static final String GET_USER_ACCOUNT_LOGS = "/v1/user/change_log?apin=200";
    //获取确认下单页面信息
    public static final String GET_ORDER_CONFIRM = "/v1/user/order_get_add?apin=200";
    //确认下单
    public static final String CONFIRM_ORDER = "/v1/user/order_execute_add?apin=200";
    //获取支付宝充值参数
    public static final String GET_CHARGE_ALIPAY_PARAMS = "/v1/user/charge_alipay?apin=200";
    //获取微信充值参数
    public static final String GET_CHARGE_WECHAT_PARAMS = "/v1/user/charge_we?apin=200";
    //获取验证码
    public static final String GET_VERIFY_CODE = "/v1/user/get_verify_code?apin=200";
    //删除用户订单
    public static final String DELETE_USER_ORDER = "/v1/user/order_delete?apin=200";
    //获取用户订单详情
    public static final String GET_USER_ORDER_DETAIL = "/v1/user/order_detail?apin=200";
    //获取订单物流
    public static final String GET_USER_ORDER_EXPRESS = "/v1/user/order_express?apin=200";
    //用户取消订单
    public static final String CANCEL_USER_ORDER = "/v1/user/order_cancel?apin=200";
    //用户确认订单
    public static final String CONFIRM_USER_ORDER = "/v1/user/order_confirm_done?apin=200";
    //获取用户订单
    public static final String GET_USER_ORDERS = "/v1/user/order_index?apin=200";
    //发布提问
    public static final String PUBLISH_ASK = "/v1/mall/ask?apin=200";
    //获取品牌详情
    public static final String GET_BRAND_DETAIL = "/v1/brand/item?apin=200";
    //获取品牌商品
    public static final String GET_BRAND_GOODS = "/v1/brand/goods?apin=200";
    //获取品牌首页
    public static final String GET_BRAND_INDEX = "/v1/brand/index?apin=200";
    //获取品牌列表
    public static final String GET_BRAND_LIST = "/v1/brand/list?apin=200";
    //获取热门榜单详情
    public static final String GET_RANK_DETAIL = "/v1/search/rank_item?apin=200";
    //获取搜索首页
    public static final String GET_SEARCH_INDEX = "/v1/search/index?apin=200";
    //搜索
    public static final String GET_MALL_SEARCH = "/v1/mall/search?apin=200";
    //搜索热门榜单
    public static final String GET_SEARCH_RANK = "/v1/search/rank?apin=200";
    //搜索品牌
    public static final String GET_SEARCH_BRAND = "/v1/search/brand?apin=200";
    //搜索商城
    public static final String GET_SEARCH_MALL = "/v1/search/mall?apin=200";
    //搜索文章
    public static final String GET_SEARCH_ARTICLES = "/v1/search/news?apin=200";
    //获取商品详情
    public static final String GET_GOODS_DETAIL = "/v1/mall/item?apin=200";
    /**
     * A mall path with no comment of its own. Its last segment, "pot", is the same string as
     * LinkType.POT, just as "old", "rim" and "museum" also appear as LinkType values.
     */
    public static final String GET_MALL_POT = "/v1/mall/pot?apin=200";
    //获取商城首页过渡页图片
    public static final String GET_MALL_SPLASH = "/v1/mall/splash?apin=200";
    //获取商城首页文章
    public static final String GET_MALL_HOME_TRENDS = "/v1/mall/trends?apin=200";
    //获取商城首页banner
    public static final String GET_MALL_HOME_BANNERS = "/v1/mall/banners?apin=200";
    /**
     * A second banner path beside GET_MALL_HOME_BANNERS. Its "old" part matches the segment of
     * GET_MALL_OLD and the MallChannel.OLD value.
     */
    public static final String GET_MALL_OLD_BANNERS = "/v1/mall/old_banners?apin=200";
    //获取玩家交易列表
    public static final String GET_MALL_OLD = "/v1/mall/old?apin=200";
    //获取直通专区列表
    public static final String GET_MALL_RIM = "/v1/mall/rim?apin=200";
    //获取直通列表的分类
    public static final String GET_MALL_RIM_CATEGORIES = "/v1/mall/rim_categories?apin=200";
    /**
     * Unlike most mall segments here, "more" has no equal value in LinkType, MallChannel or
     * SearchType.
     */
    public static final String GET_MALL_MORE = "/v1/mall/more?apin=200";
    //获取博物馆珍藏列表
    public static final String GET_MALL_MUSEUM = "/v1/mall/museum?apin=200";
    //获取分类列表
    public static final String GET_MALL_CATEGORIES = "/v1/mall/categories?apin=200";
    //获取文章首页
    public static final String GET_ARTICLE_INDEX = "/v1/article/index?apin=200";
    //获取文章详情
    public static final String GET_ARTICLE_DETAIL = "/v1/article/item?apin=200";
    //获取文章列表
    public static final String GET_ARTICLE_LIST = "/v1/article/list?apin=200";
    //鉴定首页
    public static final String GET_APPRAISAL_INDEX = "/v1/appraisal/index?apin=200";
    //点赞鉴定
    public static final String PRAISE_APPRAISAL = "/v1/appraisal/praise?apin=200";
    //回复鉴定
    public static final String REPLY_APPRAISAL = "/v1/appraisal/reply?apin=200";
    //删除鉴定
    public static final String DELETE_APPRAISAL = "/v1/appraisal/delete?apin=200";
    //发布鉴定
    public static final String PUBLISH_APPRAISAL = "/v1/appraisal/publish?apin=200";
    //上传图片
    public static final String UPLOAD_IMAGE = "/v1/image/upload?apin=200";
}
