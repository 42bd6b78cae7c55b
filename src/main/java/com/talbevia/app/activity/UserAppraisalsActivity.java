/*
 * Shows the user's appraisals page by page and lets them like, comment on or delete each one.
 * mCurrentPage is the page number the server last reported. A page-1 result replaces the list,
 * later pages append, and the list's load-more callback asks for the next page. Item button clicks
 * pass a login check, then open either a small popup (like / comment) placed beside the pressed
 * button or a delete confirmation. Each action sends a request whose listener toasts the server
 * message. Delete also broadcasts UPDATE_APPRAISAL and removes the item, and a reply appends the
 * new comment and redraws.
 */
package com.talbevia.app.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.adapter.AppraisalAdapter;
import com.talbevia.app.api.Appraisal;
import com.talbevia.app.api.Comment;
import com.talbevia.app.api.Page;
import com.talbevia.app.api.Response;
import com.talbevia.app.constant.ActionType;
import com.talbevia.app.request.DeleteAppraisalRequest;
import com.talbevia.app.request.GetUserAppraisalsRequest;
import com.talbevia.app.request.PraiseAppraisalRequest;
import com.talbevia.app.request.ReplyAppraisalRequest;
import com.talbevia.app.util.AppUtils;
import com.talbevia.app.widget.LoadMoreListView;
import com.talbevia.app.wrap.OnItemViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class UserAppraisalsActivity extends BaseActivity {
	private List<Appraisal> mAppraisalList;
	private AppraisalAdapter mAppraisalAdapter;
	private LoadMoreListView mListView;
	private LinearLayout mLayoutEmpty;
	private SwipeRefreshLayout mLayoutRefresh;
	/**
	 * 0 until the first successful load; load-more asks for mCurrentPage + 1, so after page 2 it
	 * requests page 3.
	 */
	private int mCurrentPage = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_appraisals);
		
		ImageView btnBack = findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);
		
		mLayoutEmpty = findViewById(R.id.layout_empty);
		ImageView imgEmpty = findViewById(R.id.img_empty);
		imgEmpty.setImageResource(R.drawable.img_empty_appraisal);
		
		// The empty-state button is reused here with appraisal text and sends the user to the main
		// screen.
		Button btnVisit = findViewById(R.id.btn_lookat);
		btnVisit.setOnClickListener(mBtnLookatOnClickListener);
		btnVisit.setText(R.string.lookat_appraisal);
		btnVisit.setVisibility(View.VISIBLE);
		
		mAppraisalList = new ArrayList<Appraisal>();
		mAppraisalAdapter = new AppraisalAdapter(this, mAppraisalList);
		mAppraisalAdapter.setOnItemViewClickListener(mOnItemViewClickListener);
		mListView = findViewById(R.id.list_view);
		mListView.setOnLoadMoreListener(mOnLoadMoreListener);
		mListView.setAdapter(mAppraisalAdapter);
		
		mLayoutRefresh = findViewById(R.id.layout_refresh);
		mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
		mLayoutRefresh.post(mInitDataRunnable);
	}
	
	private Runnable mInitDataRunnable = new Runnable() {
		@Override
		public void run() {
			mLayoutRefresh.setRefreshing(true);
			// The first load and every pull-to-refresh start from page 1.
			getUserAppraisals(1);
		}
	};
	
	private void getUserAppraisals(int pageIndex) {
		GetUserAppraisalsRequest request = new GetUserAppraisalsRequest();
		request.setPage(pageIndex);
		request.setListener(mOnGetUserAppraisalsFinishedListener);
		request.send(this);
	}
	
	private GetUserAppraisalsRequest.OnFinishedListener mOnGetUserAppraisalsFinishedListener = new GetUserAppraisalsRequest.OnFinishedListener() {
		@Override
		public void onSuccess(Response response, Page page, List<Appraisal> list) {
			// The page number comes from the response, not the request, so whichever reply reports
			// page 1 clears the list, and any other page is appended.
			mCurrentPage = page.getCurrentPage();
			if(mCurrentPage == 1) {
				mAppraisalList.clear();
				mAppraisalList.addAll(list);
				// Invalidated after a full replace, changed after an append.
				mAppraisalAdapter.notifyDataSetInvalidated();
			}
			else {
				mAppraisalList.addAll(list);
				mAppraisalAdapter.notifyDataSetChanged();
			}
			
			mLayoutEmpty.setVisibility(mAppraisalList.size() == 0 ? View.VISIBLE : View.GONE);
			
			// 更新加载更多状态
			mListView.setHasMore(page.hasMore());
			mListView.setLoadingMore(false);
			// 更新下拉刷新状态
			mLayoutRefresh.setRefreshing(false);
		}
		
		@Override
		public void onFailure(Response response) {
			AppUtils.handleErrorResponse(UserAppraisalsActivity.this, response);
			// 更新加载更多状态
			mListView.setHasMore(false);
			mListView.setLoadingMore(false);
			// 更新下拉刷新状态
			mLayoutRefresh.setRefreshing(false);
		}
	};
	
	private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			getUserAppraisals(1);
		}
	};
	
	private LoadMoreListView.OnLoadMoreListener mOnLoadMoreListener = new LoadMoreListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			getUserAppraisals(mCurrentPage + 1);
		}
	};
	
	private OnItemViewClickListener<Integer> mOnItemViewClickListener = new OnItemViewClickListener<Integer>() {
		@Override
		public void onClick(View view, Integer position) {
			// Nothing happens for any button unless ActivityHelper.checkLogined returns true.
			if(!ActivityHelper.checkLogined(UserAppraisalsActivity.this)) {return;}
			
			// Dispatch is by the clicked view's id; any other id is ignored.
			if(view.getId() == R.id.btn_operate) {
				onOperateAppraisal(view, position);
			}
			else if(view.getId() == R.id.btn_delete) {
				onDeleteAppraisal(position);
			}
		}
	};
	
	private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	private View.OnClickListener mBtnLookatOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(UserAppraisalsActivity.this, MainActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and
			// finishes the activities above it, delivering the intent and its index extra to that
			// instance instead of creating a new one.
			intent.putExtra("index", 3);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
	};

	private DeleteAppraisalRequest.OnFinishedListener mOnDeleteAppraisalFinishedListener = new DeleteAppraisalRequest.OnFinishedListener() {
		@Override
		public void onSuccess(Response response, Appraisal appraisal) {
			AppUtils.showToast(UserAppraisalsActivity.this, response.getMessage());
			
			// 发广播，通知评价已更新
			Intent intent = new Intent(ActionType.UPDATE_APPRAISAL);
			sendBroadcast(intent);
			
			// Removes by equals against the appraisal the listener receives, then refreshes the
			// empty view.
			mAppraisalList.remove(appraisal);
			mAppraisalAdapter.notifyDataSetChanged();
			mLayoutEmpty.setVisibility(mAppraisalList.size() == 0 ? View.VISIBLE : View.GONE);
		}
		
		@Override
		public void onFailure(Response response) {
			AppUtils.handleErrorResponse(UserAppraisalsActivity.this, response);
		}
	};
	
	private PraiseAppraisalRequest.OnFinishedListener mOnPraiseAppraisalFinishedListener = new PraiseAppraisalRequest.OnFinishedListener() {
		@Override
		public void onSuccess(Response response) {
			AppUtils.showToast(UserAppraisalsActivity.this, response.getMessage());
		}
		
		@Override
		public void onFailure(Response response) {
			AppUtils.handleErrorResponse(UserAppraisalsActivity.this, response);
		}
	};
	
	private ReplyAppraisalRequest.OnFinishedListener mOnReplyAppraisalFinishedListener = new ReplyAppraisalRequest.OnFinishedListener() {
		@Override
		public void onSuccess(Response response, Appraisal appraisal, Comment comment) {
			AppUtils.showToast(UserAppraisalsActivity.this, response.getMessage());
			
			// Adds the comment to the appraisal object the listener receives, then redraws the
			// list.
			appraisal.getComments().add(comment);
			mAppraisalAdapter.notifyDataSetChanged();
		}
		
		@Override
		public void onFailure(Response response) {
			AppUtils.handleErrorResponse(UserAppraisalsActivity.this, response);
		}
	};
	
	/**
	 * Builds the like/comment popup and places it just left of the pressed button, centred on it
	 * vertically; position is captured so either choice acts on the same row.
	 */
	private void onOperateAppraisal(View view, final int position) {
		final Dialog dialog = new Dialog(this, R.style.Custom_Dialog_Operate);
		dialog.setContentView(R.layout.dialog_appraisal);
		
		TextView btnLike = dialog.findViewById(R.id.btn_like);
		btnLike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLikeAppraisal(position);
				dialog.dismiss();
			}
		});
		
		TextView btnComment = dialog.findViewById(R.id.btn_comment);
		btnComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCommentAppraisal(position);
				dialog.dismiss();
			}
		});
		
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		
		// 获取状态栏高度
		Rect rect = new Rect();
		view.getWindowVisibleDisplayFrame(rect);
		
		// Measuring with UNSPECIFIED gives the popup's natural size before it is shown, which the
		// offsets below need.
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		btnLike.getRootView().measure(widthMeasureSpec, heightMeasureSpec);
		
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Example: button at x = 600 with a 300 px wide popup and 10 dp = 30 px gives x = 600 −
		// 300 − 30 = 270.
		lp.x = location[0] - btnLike.getRootView().getMeasuredWidth() - AppUtils.dip2px(this, 10f);
		// rect.top is the status bar height, since window y is measured below it. Example: button
		// y = 500, rect.top = 60, popup height 120, button height 40 gives y = 500 − 60 − (120 −
		// 40) / 2 = 400.
		lp.y = location[1] - rect.top - (btnLike.getRootView().getMeasuredHeight() - view.getHeight()) / 2;
		// START|TOP makes x and y offsets from the window's top-left corner.
		lp.gravity = Gravity.START | Gravity.TOP;
		
		dialog.show();
	}
	
	private void onDeleteAppraisal(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.ask_delete_appraisal);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DeleteAppraisalRequest request = new DeleteAppraisalRequest();
				// The list is read at confirm time using the position captured when the dialog
				// opened.
				request.setAppraisal(mAppraisalList.get(position));
				request.setListener(mOnDeleteAppraisalFinishedListener);
				request.send(UserAppraisalsActivity.this);
			}
        });
		// A null listener just closes the dialog, since AlertDialog buttons dismiss it after their
		// click.
		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}
	
	// 点赞
	private void onLikeAppraisal(int position) {
		PraiseAppraisalRequest request = new PraiseAppraisalRequest();
		request.setId(mAppraisalList.get(position).getId());
		request.setListener(mOnPraiseAppraisalFinishedListener);
		request.send(this);
	}
	
	// 评论
	private void onCommentAppraisal(final int position) {
		// Comment input sheet: sends a reply when the keyboard's editor action fires with
		// non-blank text.
		final Dialog dialog = new Dialog(this, R.style.Custom_Dialog_Animation);
		dialog.setContentView(R.layout.dialog_input);

		final EditText editContent = dialog.findViewById(R.id.edit_content);
		editContent.setHint(R.string.comment_hint);
		editContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				String content = v.getText().toString().trim();
				// Blank or whitespace-only input consumes the action but keeps the dialog open and
				// sends nothing.
				if(TextUtils.isEmpty(content)) {return true;}
				
				ReplyAppraisalRequest request = new ReplyAppraisalRequest();
				request.setAppraisal(mAppraisalList.get(position));
				request.setContent(content);
				request.setListener(mOnReplyAppraisalFinishedListener);
				request.send(UserAppraisalsActivity.this);
				
				dialog.dismiss();
				return true;
			}
		});
		
		// Full-width sheet at the bottom with the soft keyboard shown at once.
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
	}
}
