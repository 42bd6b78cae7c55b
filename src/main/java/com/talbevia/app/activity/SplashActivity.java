/*
 * Shows the splash advert saved on an earlier launch with a countdown, then opens the welcome or
 * main screen. At the same time it fetches the next advert and downloads its image for a later
 * launch. onCreate shows the stored advert and records the start time, then starts the fetch.
 * onResume and onPause start and stop a repeating 500 ms tick that updates the remaining seconds.
 * The first tick that finds no time left moves on. The fetch and download listeners share the
 * config manager's advert and ready flag with showSplashAdvert, and that flag decides whether the
 * content layout is shown at all.
 */
package com.talbevia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.talbevia.app.R;
import com.talbevia.app.api.Advert;
import com.talbevia.app.api.Response;
import com.talbevia.app.base.BaseApplication;
import com.talbevia.app.constant.AppConstant;
import com.talbevia.app.manager.DownloadManager;
import com.talbevia.app.request.GetSplashRequest;
import com.talbevia.app.util.AppUtils;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends BaseActivity {
	/** 广告显示时间 */
	private static final int DISPLAY_TIMEOUT_SECONDS = 5;
	/**
	 * Total display time, 5 × 1000 = 5000 ms.
	 */
	private static final int DISPLAY_TIMEOUT_MILLIS = DISPLAY_TIMEOUT_SECONDS * 1000;
	/**
	 * How often the countdown text is redrawn; the total time comes from the clock, not from
	 * counting ticks.
	 */
	private static final int DISPLAY_TIME_INTERVAL_MILLIS = 500;
	
	private FrameLayout mLayoutContent;
	private ImageView mImgCover;
	private TextView mTxtTime;
	/**
	 * Set once in showSplashAdvert and never reset. Time spent paused still counts: if the screen
	 * is paused 2 s in and resumed 10 s later, the first tick finds no time left and moves on.
	 */
	private long mCountdownStartTime;
	private Handler mCountdownHandler;
	private CountdownTask mCountdownTask;
	/**
	 * Forwarded unchanged to whichever screen startNextActivity opens.
	 */
	private String mNotification;
	// The advert shown on this launch, which a tap opens even after a fetch stores a newer one.
	private Advert mAdvert;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		MobclickAgent.updateOnlineConfig(this);
		
		mNotification = getIntent().getStringExtra("notification");
		
		mCountdownHandler = new Handler();
		mCountdownTask = new CountdownTask();
		
		mTxtTime = findViewById(R.id.txt_time);
		mTxtTime.setOnClickListener(mTxtTimeOnClickListener);
		mImgCover = findViewById(R.id.img_cover);
		mImgCover.setOnClickListener(mImgCoverOnClickListener);
		mLayoutContent = findViewById(R.id.layout_content);

		// The stored advert must be read before getSplash, because a successful fetch overwrites
		// it and clears the ready flag.
		showSplashAdvert();
		
		getSplash();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		// The first tick fires 500 ms after each resume; every later tick is posted by
		// onHandleCountdown itself.
		startCountdown();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		stopCountdown();
	}
	
	private class CountdownTask implements Runnable {
		@Override
		public void run() {
			onHandleCountdown();
		}
	}
	
	private void startCountdown() {
		mCountdownHandler.postDelayed(mCountdownTask, DISPLAY_TIME_INTERVAL_MILLIS);
	}

	private void stopCountdown() {
		mCountdownHandler.removeCallbacks(mCountdownTask);
	}
	
	private void showSplashAdvert() {
		boolean ready = BaseApplication.getConfigManager().getSplashReady();
		Advert advert = BaseApplication.getConfigManager().getSplashAdvert();
		mAdvert = advert;
		
		// Loads the image from the local cache path derived from the advert URL; if the download
		// never finished, the ready flag below keeps the content hidden.
		String image = AppUtils.getCacheFilePath(this, advert.getImage());
		BaseApplication.getImageManager().setImage(mImgCover, image);
		
		mTxtTime.setText(getString(R.string.jump_advert, DISPLAY_TIMEOUT_SECONDS));
		mLayoutContent.setVisibility(ready ? View.VISIBLE : View.INVISIBLE);
		mCountdownStartTime = System.currentTimeMillis();
	}
	
	private void startNextActivity() {
		int welcomeVersion = BaseApplication.getConfigManager().getWelcomeVersion();
		
		// The welcome screen shows whenever the stored value isn't WELCOME_VERSION. Writing it right
		// after makes it show only once.
		boolean showWelcome = welcomeVersion != AppConstant.WELCOME_VERSION;
		
		// 更新配置参数 WelcomeVersion
		BaseApplication.getConfigManager().setWelcomeVersion(AppConstant.WELCOME_VERSION);

		Class<?> clazz = showWelcome ? WelcomeActivity.class : MainActivity.class;
		Intent intent = new Intent(this, clazz);
		intent.putExtra("notification", mNotification);
		startActivity(intent);
	}
	
	private void onHandleCountdown() {
		// Example: 1700 ms after the start, 5000 − 1700 = 3300 remains and the text shows 3
		// (integer division); anything under 1000 ms shows 0.
		int remainingMillis = (int)(DISPLAY_TIMEOUT_MILLIS - (System.currentTimeMillis() - mCountdownStartTime));
		
		if(remainingMillis > 0) {
			mTxtTime.setText(getString(R.string.jump_advert, remainingMillis / 1000));
			startCountdown();
		}
		else {
			startNextActivity();
			// finish removes the splash so going back from the next screen does not return here.
			finish();
		}
	}
	
	private View.OnClickListener mTxtTimeOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			stopCountdown();
			startNextActivity();
			finish();
		}
	};
	
	private void startAdvertActivity() {
		ActivityHelper.skipAdvert(this, mAdvert);
	}
	
	private View.OnClickListener mImgCoverOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The pending tick is removed first so it cannot also start the next screen later.
			stopCountdown();
			startNextActivity();
			// The next screen is started before the advert is passed to ActivityHelper.skipAdvert,
			// so anything that call opens is started after it.
			startAdvertActivity();
			finish();
		}
	};

	// 获取闪屏广告
	private void getSplash() {
		GetSplashRequest request = new GetSplashRequest();
		request.setListener(mOnGetSplashFinishedListener);
		request.send(getApplicationContext());
	}
	
	private GetSplashRequest.OnFinishedListener mOnGetSplashFinishedListener = new GetSplashRequest.OnFinishedListener() {
		@Override
		public void onSuccess(Response response, Advert advert) {
			// The ready flag is cleared before the new advert is stored, so a later launch never
			// shows this advert until its download reports success. If the URL is empty, the
			// method returns with the flag still false.
			BaseApplication.getConfigManager().setSplashReady(false);
			BaseApplication.getConfigManager().setSplashAdvert(advert);
			
			final String url = advert.getImage();
			if (TextUtils.isEmpty(url)) {
				return;
			}
			
			String targetFile = AppUtils.getCacheFilePath(SplashActivity.this, url);
			BaseApplication.getDownloadManager().download(url, targetFile, mIDownloadListener);
		}
		
		@Override
		public void onFailure(Response response) {
		}
	};
	
	private DownloadManager.IDownloadListener mIDownloadListener = new DownloadManager.IDownloadListener() {
		@Override
		public void onFinished(boolean success, String url, String localPath) {
			// The flag only turns true when the download of the stored advert's image succeeds.
			BaseApplication.getConfigManager().setSplashReady(success);
		}
		
		@Override
		public void onProgress(String url, long progress, long length) {
		}
	};
}
