/*
 * Boots the app process: the constructor stores the one instance in a static field, and onCreate
 * sets up push notifications, creates and initialises one manager of each kind, restores login
 * headers and starts the share SDK. Managers live in a map keyed by class simple name. The static
 * getters cast each looked-up entry back to its concrete type, so any code can reach them through
 * getInstance once onCreate has run. showShare turns a Share into a one-key share dialog.
 */
package com.talbevia.app.base;

import android.app.Application;
import android.app.Notification;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.mob.MobSDK;
import com.talbevia.app.R;
import com.talbevia.app.api.Share;
import com.talbevia.app.manager.BaseManager;
import com.talbevia.app.manager.ConfigManager;
import com.talbevia.app.manager.DownloadManager;
import com.talbevia.app.manager.HttpManager;
import com.talbevia.app.manager.ImageManager;
import com.talbevia.app.manager.SQLiteManager;

import java.util.HashMap;
import java.util.Map;

public class BaseApplication extends Application {
	
	private static BaseApplication mInstance;
	private Map<String, BaseManager> mManagerMap;
	
	public BaseApplication() {
		mInstance = this;
		mManagerMap = new HashMap<String,BaseManager>();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		initJPushInterface();
		buildManagers();
		initManagers();
		// initUserLogin reads ConfigManager and HttpManager from the map, so it must follow
		// buildManagers and initManagers; if it ran earlier, getConfigManager would return null
		// and the isLogined call would throw.
		initUserLogin();
		//分享平台初始化
		MobSDK.init(this);
	}

	
	/*
	*分享sdk
	*/
	public void showShare(Share share) {

	 OnekeyShare oks = new OnekeyShare();
	 // title标题
	 oks.setTitle(share.getTitle());
	 // titleUrl是标题的网络链接
	 oks.setTitleUrl(share.getUrl());
	 // text是分享文本
	 oks.setText(share.getDesc());
	 // imagePath是图片的路径
	 oks.setImagePath(share.getImage());
	 // url是分享链接
	 oks.setUrl(share.getUrl());
	 // 启动分享GUI
	 oks.show(this);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	
	public static BaseApplication getInstance() {
		return mInstance;
	}
	
	private void initJPushInterface() {
		JPushInterface.init(this);
		JPushInterface.setDebugMode(true);  
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
        builder.statusBarDrawable = R.drawable.ic_launcher;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;  //设置为自动消失
        builder.notificationDefaults = Notification.DEFAULT_ALL;  //使用全部默认效果（铃声、震动、灯光）
        JPushInterface.setDefaultPushNotificationBuilder(builder);
	}
	
	private void buildManagers() {
		mManagerMap.put(ConfigManager.class.getSimpleName(), new ConfigManager());
		mManagerMap.put(HttpManager.class.getSimpleName(), new HttpManager());
		mManagerMap.put(DownloadManager.class.getSimpleName(), new DownloadManager());
		mManagerMap.put(ImageManager.class.getSimpleName(), new ImageManager());
		mManagerMap.put(SQLiteManager.class.getSimpleName(), new SQLiteManager());
	}
	
	private void initManagers() {
		// HashMap iteration order is unspecified, so managers get onInit in no fixed order, not in
		// the order buildManagers put them.
		for (BaseManager manager : mManagerMap.values()) {
			manager.onInit();
		}
	}
	
	private void initUserLogin() {
		if (getConfigManager().isLogined()) {
			getHttpManager().initDefaultHeaders();
		}
	}
	
	/**
	 * Looks up by simple name only, so a class not registered in buildManagers yields null, and
	 * the static getter for it then returns null too.
	 */
	public BaseManager getManager(Class<?> clazz) {
		return mManagerMap.get(clazz.getSimpleName());
	}
	
	public static ConfigManager getConfigManager() {
		return (ConfigManager) getInstance().getManager(ConfigManager.class);
	}
	
	public static HttpManager getHttpManager() {
		return (HttpManager) getInstance().getManager(HttpManager.class);
	}
	
	public static DownloadManager getDownloadManager() {
		return (DownloadManager) getInstance().getManager(DownloadManager.class);
	}
	
	public static ImageManager getImageManager() {
		return (ImageManager) getInstance().getManager(ImageManager.class);
	}
	
	public static SQLiteManager getSQLiteManager() {
		return (SQLiteManager) getInstance().getManager(SQLiteManager.class);
	}
	
}
