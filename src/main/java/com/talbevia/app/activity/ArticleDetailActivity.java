/*
 * Shows one article, chosen by the "id" extra, in a web view with its title, comment count, and
 * favourite and share buttons. onCreate marks the article read and broadcasts READ_ARTICLE, then
 * details load through one listener shared by the first load, swipe refresh and UPDATE_COMMENT
 * broadcasts. That listener stores mArticleDetail, fills the header and enables the buttons. The
 * favourite and share handlers read mArticleDetail, so both buttons start disabled and become
 * usable only after a detail response. Favourite sends follow or unfollow after a login check, and
 * a success broadcasts UPDATE_FOLLOW.
 */
package com.talbevia.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.api.ArticleDetail;
import com.talbevia.app.api.Response;
import com.talbevia.app.constant.ActionType;
import com.talbevia.app.constant.CommentType;
import com.talbevia.app.dialog.CommentDialog;
import com.talbevia.app.dialog.ShareDialog;
import com.talbevia.app.request.GetArticleDetailRequest;
import com.talbevia.app.request.SetArticleFollowRequest;
import com.talbevia.app.util.AppUtils;
import com.talbevia.app.util.DataUtils;
import com.talbevia.app.widget.FixedWebView;
import com.talbevia.app.wrap.WebViewWrapper;

public class ArticleDetailActivity extends BaseActivity {

	private WebViewWrapper mWebViewWrapper;

	private SwipeRefreshLayout mLayoutRefresh;

	private ImageView mBtnShare;

	private ImageView mBtnFavourite;

	private TextView mTxtTitle;

	private TextView mTxtCount;

	/**
	 * Null until the first successful detail load; the share and favourite handlers dereference
	 * it, which is why those buttons start disabled.
	 */
	private ArticleDetail mArticleDetail;

	private String mArticleId;

	/**
	 * Reloads details on UPDATE_COMMENT so the comment count badge follows new comments.
	 */
	private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			getArticleDetail();
		}
	};

	private Runnable mInitDataRunnable = new Runnable() {

		@Override
		public void run() {
			mLayoutRefresh.setRefreshing(true);
			getArticleDetail();
		}
	};

	private GetArticleDetailRequest.OnFinishedListener mOnGetArticleDetailFinishedListener = new GetArticleDetailRequest.OnFinishedListener() {

		@Override
		public void onFailure(Response response) {
			AppUtils.handleErrorResponse(ArticleDetailActivity.this, response);
			mLayoutRefresh.setRefreshing(false);
		}

		@Override
		public void onSuccess(Response response, ArticleDetail articleDetail) {
			mArticleDetail = articleDetail;
			mWebViewWrapper.loadUrl(articleDetail.getUrl());
			mTxtTitle.setText(articleDetail.getArticle().getTitle());
			// The count text is built with 99 as the cap passed to DataUtils, and the badge is
			// hidden when the count is zero.
			mTxtCount.setText(DataUtils.getUnreadCountText(99, articleDetail.getArticle()
					.getCommentCount()));
			mTxtCount.setVisibility(articleDetail.getArticle().getCommentCount() > 0 ? View.VISIBLE : View.GONE);
			mBtnFavourite.setSelected(articleDetail.getArticle().isFollow());
			mBtnFavourite.setEnabled(true);
			// Share is enabled only when the response carries share content, since the share
			// dialog is filled from it.
			mBtnShare.setEnabled(articleDetail.getShare() != null);
			mLayoutRefresh.setRefreshing(false);
		}
	};

	private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			getArticleDetail();
		}
	};

	private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private View.OnClickListener mBtnPublishOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			CommentDialog commentDialog = new CommentDialog(ArticleDetailActivity.this,
					R.style.Custom_Dialog_Animation);
			// The dialog gets the article id and the ARTICLE comment type to know what the comment
			// is attached to.
			commentDialog.setCommentRelated(mArticleId, CommentType.ARTICLE);
			commentDialog.getWindow().setGravity(Gravity.BOTTOM);
			commentDialog.show();
		}
	};

	private View.OnClickListener mBtnCommentOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(ArticleDetailActivity.this, CommentActivity.class);
			intent.putExtra("type", CommentType.ARTICLE);
			intent.putExtra("id", mArticleId);
			startActivity(intent);
		}
	};

	/**
	 * Called for each scroll the web view reports, so the refresh layout's enabled state follows
	 * the page position.
	 */
	private FixedWebView.OnScrollListener mOnScrollListener = new FixedWebView.OnScrollListener() {

		@Override
		public void onScroll(int x, int y) {
			// Pull-to-refresh only when the page is scrolled to the top
			mLayoutRefresh.setEnabled(y == 0);
		}
	};

	private View.OnClickListener mBtnShareOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			ShareDialog shareDialog = new ShareDialog(ArticleDetailActivity.this, R.style.Custom_Dialog_Animation);
			shareDialog.setShareContent(mArticleDetail.getShare());
			shareDialog.getWindow().setGravity(Gravity.BOTTOM);
			shareDialog.show();
		}
	};

	private View.OnClickListener mBtnFavouriteOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// The request is sent only when checkLogined returns true.
			if (ActivityHelper.checkLogined(ArticleDetailActivity.this)) {
				SetArticleFollowRequest request = new SetArticleFollowRequest();
				request.setId(mArticleDetail.getArticle().getId());
				// The type is picked from the cached follow state: an article already followed
				// sends "unfollow", otherwise "follow".
				request.setType(mArticleDetail.getArticle().isFollow() ? "unfollow"
						: "follow");
				request.setListener(mOnSetArticleFollowFinishedListener);
				request.send(ArticleDetailActivity.this);
			}
		}
	};

	private SetArticleFollowRequest.OnFinishedListener mOnSetArticleFollowFinishedListener = new SetArticleFollowRequest.OnFinishedListener() {

		@Override
		public void onFailure(Response response) {
			// On failure neither the model nor the button changes, so the next tap sends the same
			// type again.
			AppUtils.handleErrorResponse(ArticleDetailActivity.this, response);
		}

		@Override
		public void onSuccess(Response response, int followCount, boolean isFollow) {
			AppUtils.showToast(ArticleDetailActivity.this, response.getMessage());
			sendBroadcast(new Intent(ActionType.UPDATE_FOLLOW));
			// Updating the cached article keeps the next tap sending the opposite type without
			// reloading details.
			mArticleDetail.getArticle().setFollow(isFollow);
			mBtnFavourite.setSelected(isFollow);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_detail);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ActionType.UPDATE_COMMENT);
		registerReceiver(mHandleMessageReceiver, intentFilter);

		Intent intent = getIntent();
		mArticleId = intent.getStringExtra("id");

		// The article is marked read and READ_ARTICLE is broadcast before any detail request, even
		// if loading later fails.
		ActivityHelper.updateArticleRead(mArticleId);
		sendBroadcast(new Intent(ActionType.READ_ARTICLE));

		findViewById(R.id.btn_back).setOnClickListener(mBtnBackOnClickListener);
		findViewById(R.id.btn_publish).setOnClickListener(mBtnPublishOnClickListener);
		findViewById(R.id.btn_comment).setOnClickListener(mBtnCommentOnClickListener);

		mBtnShare = findViewById(R.id.btn_share);
		mBtnShare.setOnClickListener(mBtnShareOnClickListener);

		mBtnFavourite = findViewById(R.id.btn_favourite);
		mBtnFavourite.setOnClickListener(mBtnFavouriteOnClickListener);

		mTxtTitle = findViewById(R.id.txt_title);

		mTxtCount = findViewById(R.id.txt_count);

		// The wrapper owns the web view; its scroll listener drives the refresh layout's enabled
		// state.
		mWebViewWrapper = new WebViewWrapper(this, findViewById(R.id.layout_web));
		mWebViewWrapper.getWebView().setOnScrollListener(mOnScrollListener);

		mLayoutRefresh = findViewById(R.id.layout_refresh);
		mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
		mLayoutRefresh.post(mInitDataRunnable);

		// Badge and buttons stay hidden or disabled until onSuccess fills in real data.
		mTxtCount.setVisibility(View.GONE);
		mBtnFavourite.setEnabled(false);
		mBtnShare.setEnabled(false);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mHandleMessageReceiver);
		// The wrapper is destroyed along with the activity, after the receiver is removed.
		mWebViewWrapper.destroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are passed on so the wrapper can handle activities it started.
		mWebViewWrapper.onActivityResult(requestCode, resultCode, data);
	}

	private void getArticleDetail() {
		GetArticleDetailRequest request = new GetArticleDetailRequest();
		request.setId(mArticleId);
		request.setListener(mOnGetArticleDetailFinishedListener);
		request.send(this);
	}
}
