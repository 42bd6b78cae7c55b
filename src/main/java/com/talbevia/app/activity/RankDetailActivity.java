/*
 * Shows a rank detail page named by the id extra. A server request returns a URL, which is loaded
 * into a wrapped web view, plus optional share content. The swipe-refresh layout starts the first
 * load and reruns the request when pulled, and the web view's scroll position decides whether
 * pulling is allowed. The share button stays disabled until a loaded detail carries share content,
 * and the web page's title becomes the header title.
 */
package com.talbevia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.api.RankDetail;
import com.talbevia.app.api.Response;
import com.talbevia.app.dialog.ShareDialog;
import com.talbevia.app.request.GetRankDetailRequest;
import com.talbevia.app.util.AppUtils;
import com.talbevia.app.widget.FixedWebView;
import com.talbevia.app.wrap.WebViewWrapper;

public class RankDetailActivity extends BaseActivity {

	private String mRankId;
	
	/**
	 * Null until the first successful load; the share listener reads it, which is why sharing
	 * starts disabled.
	 */
	private RankDetail mRankDetail;

	private TextView mTxtTitle;
	
	private ImageView mBtnShare;
	
	private WebViewWrapper mWebViewWrapper;
	
	private SwipeRefreshLayout mLayoutRefresh;
	
	/**
	 * Posted to the refresh layout from onCreate so the spinner is set once the layout has been
	 * attached.
	 */
	private Runnable mInitDataRunnable = new Runnable() {
		
		@Override
		public void run() {
			mLayoutRefresh.setRefreshing(true);
			getRankDetail();
		}
		
	};
	
	private GetRankDetailRequest.OnFinishedListener mOnGetRankDetailFinishedListener = new GetRankDetailRequest.OnFinishedListener() {
		
		@Override
		public void onSuccess(Response response, RankDetail rankDetail) {
		    mRankDetail = rankDetail;
		    
            mWebViewWrapper.loadUrl(rankDetail.getUrl());

			// Enabled only when the detail carries share content, so the share click does not pass
			// a null share to the dialog.
			mBtnShare.setEnabled(rankDetail.getShare() != null);
			
			mLayoutRefresh.setRefreshing(false);
		}
		
		@Override
		public void onFailure(Response response) {
			AppUtils.handleErrorResponse(RankDetailActivity.this, response);
			mLayoutRefresh.setRefreshing(false);
		}
		
	};
	
	private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		
		@Override
		public void onRefresh() {
			getRankDetail();
		}
		
	};

	private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
		
	};
	
	private WebViewWrapper.OnUpdateTitleListener mOnUpdateTitleListener = new WebViewWrapper.OnUpdateTitleListener() {
		
		@Override
		public void onUpdateTitle(String title) {
			mTxtTitle.setText(title);
		}
		
	};
	
	private FixedWebView.OnScrollListener mOnScrollListener = new FixedWebView.OnScrollListener() {
		
		@Override
		public void onScroll(int x, int y) {
			// Pull-to-refresh is enabled only when the page is scrolled to its top; further down,
			// a downward swipe scrolls the web page instead of reloading.
			mLayoutRefresh.setEnabled(y == 0);
		}
		
	};
	
	private View.OnClickListener mBtnShareOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ShareDialog dialog = new ShareDialog(RankDetailActivity.this, R.style.Custom_Dialog_Animation);
			dialog.setShareContent(mRankDetail.getShare());
			dialog.getWindow().setGravity(Gravity.BOTTOM);
			dialog.show();
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_rank_detail);
		
		Intent intent = getIntent();
		mRankId = intent.getStringExtra("id");
		
		ImageView btnBack = findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);

		mBtnShare = findViewById(R.id.btn_share);
		mBtnShare.setOnClickListener(mBtnShareOnClickListener);
		
		mTxtTitle = findViewById(R.id.txt_title);

		// The wrapper owns the web view inside layout_web and must be destroyed in onDestroy.
		mWebViewWrapper = new WebViewWrapper(this, findViewById(R.id.layout_web));
        mWebViewWrapper.setOnUpdateTitleListener(mOnUpdateTitleListener);
        mWebViewWrapper.getWebView().setOnScrollListener(mOnScrollListener);

        mLayoutRefresh = findViewById(R.id.layout_refresh);
		mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
		mLayoutRefresh.post(mInitDataRunnable);
		
		// Stays disabled until a successful load sets mRankDetail with share content.
		mBtnShare.setEnabled(false);
	}

	@Override
	protected void onDestroy() {
	    mWebViewWrapper.destroy();
		super.onDestroy();
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Every result is forwarded to the wrapper, which decides what to do with it.
        mWebViewWrapper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each call sends a new request with the same id; on success the listener replaces mRankDetail
     * and reloads the URL.
     */
    private void getRankDetail() {
		GetRankDetailRequest request = new GetRankDetailRequest();
		request.setId(mRankId);
		request.setListener(mOnGetRankDetailFinishedListener);
		request.send(this);
	}
	
}
