/*
 * Shows one of two agreement pages, chosen by the "fun" intent extra, in a WebViewWrapper under a
 * title bar, with pull-to-refresh. getHtml builds the whole screen: it re-inflates the layout,
 * destroys any earlier wrapper, creates a new one on layout_web and loads url. Pulling down calls
 * getHtml again, while the web view's scroll listener allows pulling only in one scroll position.
 * Activity results are forwarded to the wrapper.
 */
package com.talbevia.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.widget.FixedWebView;
import com.talbevia.app.wrap.WebViewWrapper;

/**
 * 协议网页
 */
public class HtmlActivity extends Activity {

    private SwipeRefreshLayout mLayoutRefresh = null;// 下拉刷新容器

    private ImageView btnBack;// 返回按钮

    private TextView mTxtTitle = null;// 标题

    private WebViewWrapper mWebViewWrapper = null;

    /**
     * Default page; if "fun" matches neither known value, this url stays in use and the title
     * stays empty.
     */
    private String url = "https://apis.shop.example/v1/html/xieyi";
    private CharSequence title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String page = intent.getStringExtra("fun");
        // Each branch sets both url and title together, so the title always matches the page that
        // is loaded.
        if (page.equals("xieyi")) {
            this.url = "https://apis.shop.example/v1/html/xieyi";
            this.title = "用户协议";
        }
        if (page.equals("yinsi")) {
            this.url = "https://apis.shop.example/v1/html/yinsi";
            this.title = "隐私政策";

        }

        getHtml();
    }

    private void getHtml() {
        // 初始化界面
        setContentView(R.layout.activity_html);

        mLayoutRefresh = findViewById(R.id.layout_refresh);
        mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
        mLayoutRefresh.post(mInitDataRunnable);
        // Stops the spinner left by the pull-down that triggered this rebuild; on the first call
        // it has no effect that can be seen.
        mLayoutRefresh.setRefreshing(false);
        // A refresh builds the page anew, so the web view it replaces is released first.
        if (mWebViewWrapper != null) {
            mWebViewWrapper.destroy();
        }
        mWebViewWrapper = new WebViewWrapper(this, this.findViewById(R.id.layout_web));
        // The listener is attached to the new web view each time, since the previous one was
        // destroyed above.
        mWebViewWrapper.getWebView().setOnScrollListener(mOnScrollListener);

        mWebViewWrapper.loadUrl(this.url);

        mTxtTitle = findViewById(R.id.txt_title);
        mTxtTitle.setText(this.title);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);
    }

    @Override
    protected void onDestroy() {
        mWebViewWrapper.destroy();

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 将结果转交给WebView
        mWebViewWrapper.onActivityResult(requestCode, resultCode, data);
    }



    private Runnable mInitDataRunnable = new Runnable() {
        @Override
        public void run() {

        }
    };

    /**
     * 下拉刷新
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getHtml();
        }
    };

    /**
     * WebView滚动监听
     */
    private FixedWebView.OnScrollListener mOnScrollListener = new FixedWebView.OnScrollListener() {
        @Override
        public void onScroll(int l, int t) {
            // Pull-to-refresh is enabled only while the second scroll value is 0 and disabled for
            // any other value, so swiping down elsewhere on the page scrolls it instead of
            // reloading.
            mLayoutRefresh.setEnabled(t == 0);
        }
    };

    /**
     * 返回
     */
    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

}
