package com.talbevia.app.wrap;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.talbevia.app.widget.FixedWebView;

/**
 * Puts a FixedWebView into the given container, with JavaScript on and every link opened inside
 * it. Page titles go to the OnUpdateTitleListener; a page's file input opens a chooser whose result
 * the host hands back through onActivityResult.
 */
public class WebViewWrapper {

    /**
     * Receives the title of each page once the page reports it.
     */
    public interface OnUpdateTitleListener {
        void onUpdateTitle(String title);
    }

    /**
     * Request code of the file chooser; hosts forward every result, so it only has to differ from
     * their own codes.
     */
    private static final int REQUEST_FILE_CHOOSER = 0x7F11;

    private Context mContext;
    private FixedWebView mWebView;
    private OnUpdateTitleListener mOnUpdateTitleListener;
    private ValueCallback<Uri[]> mFilePathCallback;

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (mOnUpdateTitleListener != null) {
                mOnUpdateTitleListener.onUpdateTitle(title);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                FileChooserParams fileChooserParams) {
            if (!(mContext instanceof Activity)) {
                return false;
            }
            cancelFileChooser();
            try {
                ((Activity) mContext).startActivityForResult(fileChooserParams.createIntent(),
                        REQUEST_FILE_CHOOSER);
            } catch (ActivityNotFoundException e) {
                return false;
            }
            mFilePathCallback = filePathCallback;
            return true;
        }
    };

    public WebViewWrapper(Context context, FrameLayout container) {
        mContext = context;
        mWebView = new FixedWebView(context);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A WebViewClient that does not override loading keeps every navigation in this view
        // instead of handing it to a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(mWebChromeClient);
        container.addView(mWebView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public FixedWebView getWebView() {
        return mWebView;
    }

    public void setOnUpdateTitleListener(OnUpdateTitleListener listener) {
        mOnUpdateTitleListener = listener;
    }

    /**
     * Loads the url; a null or empty url (data not loaded yet) is ignored.
     */
    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * Hands the chooser's files to the page; results of other requests are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FILE_CHOOSER && mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(
                    WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            mFilePathCallback = null;
        }
    }

    /**
     * Removes the web view from its container and releases it; the wrapper is not used after.
     */
    public void destroy() {
        cancelFileChooser();
        ViewGroup parent = (ViewGroup) mWebView.getParent();
        if (parent != null) {
            parent.removeView(mWebView);
        }
        mWebView.destroy();
    }

    /**
     * A page waits for its callback, so a chooser that will not deliver gets an empty answer.
     */
    private void cancelFileChooser() {
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        }
    }
}
