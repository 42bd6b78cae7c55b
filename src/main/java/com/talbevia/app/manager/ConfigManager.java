/*
 * Persists settings in three separate SharedPreferencesWrap stores. The app store holds the login
 * flag and welcome version, the user store holds the session's uid and token, and the splash store
 * holds the cached splash advert and its ready flag. onInit must run before any getter or setter,
 * because the stores are created only there. When a key is absent, getters fall back to defaults:
 * empty strings, false and 0.
 */
package com.talbevia.app.manager;

import com.talbevia.app.api.Advert;
import com.talbevia.app.api.Session;
import com.talbevia.app.base.BaseApplication;
import com.talbevia.app.wrap.SharedPreferencesWrap;

public class ConfigManager implements BaseManager {
    private SharedPreferencesWrap mAppSharedPreferences;

    /**
     * Holds the uid and token that HttpManager.initDefaultHeaders turns into request headers.
     */
    private SharedPreferencesWrap mUserSharedPreferences;

    private SharedPreferencesWrap mSplashSharedPreferences;

    @Override
    public void onInit() {
        mAppSharedPreferences = new SharedPreferencesWrap(BaseApplication.getInstance(), "talbevia_app");
        mUserSharedPreferences = new SharedPreferencesWrap(BaseApplication.getInstance(), "talbevia_user");
        mSplashSharedPreferences = new SharedPreferencesWrap(BaseApplication.getInstance(), "talbevia_splash");
    }

    @Override
    public void onExit() {
    }

    public void setSplashReady(boolean splashReady){
        mSplashSharedPreferences.putBoolean("is_ready", splashReady);
    }
    
    public boolean getSplashReady(){
        return mSplashSharedPreferences.getBoolean("is_ready", false);
    }
    
    /**
     * Stores the four advert fields under separate keys. A null advert throws
     * NullPointerException.
     */
    public void setSplashAdvert(Advert advert){
        mSplashSharedPreferences.putString("image", advert.getImage());
        mSplashSharedPreferences.putString("link", advert.getLink());
        mSplashSharedPreferences.putString("type", advert.getType());
        mSplashSharedPreferences.putString("param", advert.getParam());
    }
    
    /**
     * Always returns a new Advert. An advert that was never saved comes back as four empty
     * strings, not as null.
     */
    public Advert getSplashAdvert(){
        Advert advert = new Advert();
        advert.setImage(mSplashSharedPreferences.getString("image", ""));
        advert.setLink(mSplashSharedPreferences.getString("link", ""));
        advert.setType(mSplashSharedPreferences.getString("type", ""));
        advert.setParam(mSplashSharedPreferences.getString("param", ""));
        return advert;
    }
    
    public void setWelcomeVersion(int welcomeVersion){
        mAppSharedPreferences.putInt("welcome_version", welcomeVersion);
    }
    
    /**
     * Returns 0 until setWelcomeVersion has stored a value.
     */
    public int getWelcomeVersion(){
        return mAppSharedPreferences.getInt("welcome_version", 0);
    }
    
    /**
     * Only the app store is touched here, while the session lives in the user store. The login
     * flag and the session therefore have to be set or reset separately.
     */
    public void setLogined(boolean isLogin) {
        mAppSharedPreferences.putBoolean("is_logined", isLogin);
    }

    public boolean isLogined() {
        return mAppSharedPreferences.getBoolean("is_logined", false);
    }

    public void setSession(Session session) {
        String uid = session.getUid();
        String token = session.getToken();
        mUserSharedPreferences.putString("uid", uid);
        mUserSharedPreferences.putString("token", token);
    }

    /**
     * Returns a fresh Session whose uid and token are empty strings when none was saved.
     */
    public Session getSession() {
        Session session = new Session();
        session.setUid(mUserSharedPreferences.getString("uid", ""));
        session.setToken(mUserSharedPreferences.getString("token", ""));
        return session;
    }
}
