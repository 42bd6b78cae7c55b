/*
 * Shows the web page named by the "url" extra in a WebViewWrapper placed in layout_web, and puts
 * the wrapper's reported titles in the title bar. The wrapper is destroyed in onDestroy, and every
 * activity result is passed on to it.
 */
package com.talbevia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.wrap.WebViewWrapper;
import com.talbevia.app.wrap.WebViewWrapper.OnUpdateTitleListener;

public class WebActivity extends BaseActivity {

    private WebViewWrapper mWebViewWrapper;

    private TextView mTxtTitle;

    private OnClickListener mBtnBackOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    private OnUpdateTitleListener mOnUpdateTitleListener = new OnUpdateTitleListener() {
        @Override
        public void onUpdateTitle(String title) {
            mTxtTitle.setText(title);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web);

        String url = getIntent().getStringExtra("url");

        ImageView btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        mTxtTitle = findViewById(R.id.txt_title);

        mWebViewWrapper = new WebViewWrapper(this, findViewById(R.id.layout_web));
        // Set before loadUrl so title updates from the very first load reach the bar.
        mWebViewWrapper.setOnUpdateTitleListener(mOnUpdateTitleListener);
        mWebViewWrapper.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        mWebViewWrapper.destroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded for every request code; the wrapper decides which results concern it.
        mWebViewWrapper.onActivityResult(requestCode, resultCode, data);
    }

}
