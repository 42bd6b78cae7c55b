/*
 * Keeps app-wide fixed settings: a storage folder name, counts for search history and appraisal
 * images, a charset name, a splash delay, an app id and two web addresses.
 */
package com.talbevia.app.constant;

/**
 * EXT_STORAGE_DIR ends with a slash, so a file name can be appended directly to it.
 */
public final class AppConstant {
    // 应用程序目录
    public static final String EXT_STORAGE_DIR = "shopapp/";
    // 欢迎版本
    public static final int WELCOME_VERSION = 1;
    // 最大搜索历史
    public static final int MAX_HISTORY_COUNT = 5;
    // 最大鉴定图片数量
    public static final int MAX_APPRAISAL_COUNT = 10;
    // 默认编码
    public static final String DEFAULT_CHARSET = "utf-8";
    // 闪现页显示时间
    public static final int SPLASH_DELAY_TIME = 5000;
    // 微信APPID
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    // 应用程序主页
    public static final String APP_WEB_URL = "https://apis.shop.example";
    // 关于页面
    public static final String ABOUT_WEB_URL = "https://m.shop.example/about";
}
