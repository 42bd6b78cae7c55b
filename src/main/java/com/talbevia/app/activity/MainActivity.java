/*
 * Home screen that hosts five fragment tabs and switches them from a bottom segment bar. The bar
 * asks before each switch, and the profile tab is gated on the login check; once a tab is chosen,
 * the bar's callback moves the tab host to the same index. A new intent can choose a tab by index,
 * and the back key needs two presses within two seconds to leave. The customer-service SDK is also
 * set up when the screen is created.
 */
package com.talbevia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.meiqiasdk.glideimageloader.GlideImageloader;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.talbevia.app.R;
import com.talbevia.app.fragment.AppraisalFragment;
import com.talbevia.app.fragment.ArticleFragment;
import com.talbevia.app.fragment.BrandFragment;
import com.talbevia.app.fragment.MallFragment;
import com.talbevia.app.fragment.ProfileFragment;
import com.talbevia.app.util.AppUtils;
import com.talbevia.app.widget.FragmentTabHost;
import com.talbevia.app.widget.SegmentBar;

/**
 * 主页
 */
public class MainActivity extends BaseActivity {

    /**
     * These indices must match the order of the addTab calls in onCreate, since the bar's index is
     * passed straight to the tab host.
     */
    public static final int TAB_MALL = 0;
    public static final int TAB_BRAND = 1;
    public static final int TAB_ARTICLE = 2;
    public static final int TAB_APPRAISAL = 3;
    public static final int TAB_PROFILE = 4;

    private SegmentBar mSegmentBar;
    private FragmentTabHost mTabHost;

    /**
     * Time of the last exit tip; starting at 0 makes the first back press always show the tip.
     */
    private long mClickTime = 0;

    private OnInitCallback mOnInitCallback = new OnInitCallback() {
        @Override
        public void onSuccess(String clientId) {

        }

        @Override
        public void onFailure(int code, String message) {

        }
    };

    private SegmentBar.OnTabSelectedListener mOnTabSelectedListener = new SegmentBar.OnTabSelectedListener() {
        @Override
        public void onTabSelected(int index) {
            // 切换至指定Tab
            mTabHost.setCurrentTab(index);
        }
    };

    private SegmentBar.OnTabShouldSelectListener mOnTabShouldSelectListener = new SegmentBar.OnTabShouldSelectListener() {
        @Override
        public boolean onTabShouldSelect(int index) {
            // For the profile tab, the result of the login check decides whether the bar may
            // switch to it; every other tab is always allowed.
            if (index == TAB_PROFILE) {
                return ActivityHelper.checkLogined(MainActivity.this);
            }
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // 底部Tab栏
        mSegmentBar = findViewById(R.id.segment_bar);
        mSegmentBar.setOnTabSelectedListener(mOnTabSelectedListener);
        mSegmentBar.setOnTabShouldSelectListener(mOnTabShouldSelectListener);

        // 主页
        mTabHost = findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.layout_content);
        mTabHost.addTab(mTabHost.newTabSpec("Mall").setIndicator(""), MallFragment.class, null);//商城
        mTabHost.addTab(mTabHost.newTabSpec("Brand").setIndicator(""), BrandFragment.class, null);//品牌
        mTabHost.addTab(mTabHost.newTabSpec("Article").setIndicator(""), ArticleFragment.class, null);//资讯
        mTabHost.addTab(mTabHost.newTabSpec("appraisal").setIndicator(""), AppraisalFragment.class, null);//验货
        mTabHost.addTab(mTabHost.newTabSpec("Profile").setIndicator(""), ProfileFragment.class, null);//个人中心

        //init meiqia sdk
        MQConfig.init(this, "YOUR_MEIQIA_APP_KEY", new GlideImageloader(), mOnInitCallback);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A missing "index" extra falls back to the mall tab.
        int index = intent.getIntExtra("index", TAB_MALL);

        // 切换至指定Tab
        mSegmentBar.setCurrentTab(index);
    }

    /**
     * 捕获返回键，提示退出程序
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down half of a back press is handled, so the key-up event does not count as
        // a second press.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: with mClickTime at 10000, a press at 11500 gives 1500, not above 2000, so
            // default back handling runs; a press at 13000 gives 3000, so the tip shows again and
            // the timer restarts.
            if (System.currentTimeMillis() - mClickTime > 2000) {
                AppUtils.showToast(this, R.string.exit_app_tip);
                mClickTime = System.currentTimeMillis();
                return true;
            }
            return super.dispatchKeyEvent(event);
        } else {
            return super.dispatchKeyEvent(event);
        }
    }
}
