/*
 * Shows a paged, pull-to-refresh list of appraisals and lets a logged-in user like, comment on or
 * delete entries, or open the publish screen. Every load goes through getAppraisalIndex, whose
 * single finished listener either replaces the list (page 1) or appends to it (later pages), then
 * resets the refresh and load-more indicators. Page 1 is requested after the first layout, on
 * swipe refresh, and whenever a login or appraisal-update broadcast arrives. Load-more asks for
 * mCurrentPage + 1. Like, comment and delete are separate requests whose listeners show the server
 * message and patch the shared mAppraisalList in place.
 */
package com.talbevia.app.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.activity.ActivityHelper;
import com.talbevia.app.activity.AppraisalPublishActivity;
import com.talbevia.app.adapter.AppraisalAdapter;
import com.talbevia.app.api.Appraisal;
import com.talbevia.app.api.Comment;
import com.talbevia.app.api.Page;
import com.talbevia.app.api.Response;
import com.talbevia.app.constant.ActionType;
import com.talbevia.app.request.DeleteAppraisalRequest;
import com.talbevia.app.request.GetAppraisalIndexRequest;
import com.talbevia.app.request.PraiseAppraisalRequest;
import com.talbevia.app.request.ReplyAppraisalRequest;
import com.talbevia.app.util.AppUtils;
import com.talbevia.app.widget.LoadMoreListView;
import com.talbevia.app.wrap.OnItemViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class AppraisalFragment extends BaseFragment {

	private AppraisalAdapter mAppraisalAdapter;
	private List<Appraisal> mAppraisalList;
	private LoadMoreListView mListView;
	private SwipeRefreshLayout mLayoutRefresh;
	/**
	 * Last page number reported by the server. It starts at 0 and changes only on a successful
	 * load, so after a failed load-more the next attempt asks for the same page again; after page
	 * 2 loads, load-more requests page 3.
	 */
	private int mCurrentPage = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ActionType.UPDATE_LOGIN);
		filter.addAction(ActionType.UPDATE_APPRAISAL);
		// The receiver is registered on the activity, so it must stay paired with the
		// unregisterReceiver call in onDestroy.
		getActivity().registerReceiver(mHandleMessageReceiver, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_appraisal, container, false);
		ImageView btnAdd = view.findViewById(R.id.btn_add);
		btnAdd.setOnClickListener(mBtnAddOnClickListener);

		// The adapter holds this same list object, so the request listeners mutate it directly and
		// then notify the adapter.
		mAppraisalList = new ArrayList<Appraisal>();
		mAppraisalAdapter = new AppraisalAdapter(getActivity(), mAppraisalList);
		mAppraisalAdapter.setOnItemViewClickListener(mOnItemViewClickListener);

		mListView = view.findViewById(R.id.list_view);
		mListView.setOnLoadMoreListener(mOnLoadMoreListener);
		mListView.setAdapter(mAppraisalAdapter);

		mLayoutRefresh = view.findViewById(R.id.layout_refresh);
		mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
		// Posting defers the first load until the refresh layout is attached, so that
		// setRefreshing(true) in mInitDataRunnable actually shows the spinner.
		mLayoutRefresh.post(mInitDataRunnable);
		return view;
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(mHandleMessageReceiver);
		super.onDestroy();
	}

	/**
	 * Sends an index request for a 1-based page. Callers pass 1 to reload or mCurrentPage + 1 to
	 * append, and the shared listener decides between the two from the page number the server
	 * returns.
	 */
	private void getAppraisalIndex(int page) {
		GetAppraisalIndexRequest request = new GetAppraisalIndexRequest();
		request.setPage(page);
		request.setListener(mOnGetAppraisalIndexFinishedListener);
		request.send(getActivity());
	}

	/**
	 * Shows a small like/comment popup beside the tapped button; position indexes mAppraisalList
	 * and is captured by both button handlers.
	 */
	private void onOperateAppraisal(View v, final int position) {
		final Dialog dialog = new Dialog(getActivity(), R.style.Custom_Dialog_Operate);
		dialog.setContentView(R.layout.dialog_appraisal);

		TextView likeButton = dialog.findViewById(R.id.btn_like);
		likeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onLikeAppraisal(position);
				dialog.dismiss();
			}
		});

		TextView commentButton = dialog.findViewById(R.id.btn_comment);
		commentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onCommentAppraisal(position);
				dialog.dismiss();
			}
		});

		// Place the popup to the left of the clicked view, vertically centered on it
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		Rect parentRect = new Rect();
		v.getWindowVisibleDisplayFrame(parentRect);
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		// Measuring the content with unspecified specs gives its natural size before the dialog is
		// shown, which the offsets below need.
		likeButton.getRootView().measure(widthMeasureSpec, heightMeasureSpec);

		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// Example: with the button at screen x 600, a popup 300 px wide and 10 dp = 30 px on a 3x
		// screen, x = 600 - 300 - 30 = 270, so the popup's right edge ends 10 dp left of the
		// button.
		params.x = location[0] - likeButton.getRootView().getMeasuredWidth() - AppUtils.dip2px(getActivity(), 10.0F);
		// The status bar height held in parentRect.top is subtracted, then half the height
		// difference centers the popup. A view at y 500 and 60 tall, with top 75 and a popup 160
		// tall, gives 500 - 75 - 50 = 375.
		params.y = location[1] - parentRect.top - (likeButton.getRootView().getMeasuredHeight() - v.getHeight()) / 2;
		params.gravity = Gravity.TOP | Gravity.START;

		dialog.show();
	}

	/**
	 * Only the positive button sends the delete request, and the list itself is changed later in
	 * the success listener, not here.
	 */
	private void onDeleteAppraisal(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.ask_delete_appraisal);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DeleteAppraisalRequest request = new DeleteAppraisalRequest();
				// The Appraisal object is sent rather than its index; the success callback
				// receives an Appraisal and removes it from the list by object.
				request.setAppraisal(mAppraisalList.get(position));
				request.setListener(mOnDeleteAppraisalFinishedListener);
				request.send(getActivity());
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}

	/**
	 * Sends a like for the appraisal's id. On success only a toast is shown, and the list is not
	 * changed.
	 */
	private void onLikeAppraisal(final int position) {
		PraiseAppraisalRequest request = new PraiseAppraisalRequest();
		request.setId(mAppraisalList.get(position).getId());
		request.setListener(mOnPraiseAppraisalFinishedListener);
		request.send(getActivity());
	}

	/**
	 * Opens a full-width, bottom-anchored input dialog with the keyboard forced visible; the
	 * keyboard's editor action is the only way to submit.
	 */
	private void onCommentAppraisal(final int position) {
		final Dialog dialog = new Dialog(getActivity(), R.style.Custom_Dialog_Animation);
		dialog.setContentView(R.layout.dialog_input);

		EditText inputEdit = dialog.findViewById(R.id.edit_content);
		inputEdit.setHint(R.string.comment_hint);
		inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				String content = view.getText().toString().trim();
				// Blank or whitespace-only input is swallowed: returning true keeps the dialog
				// open and sends nothing.
				if (TextUtils.isEmpty(content)) {
					return true;
				}

				ReplyAppraisalRequest request = new ReplyAppraisalRequest();
				request.setAppraisal(mAppraisalList.get(position));
				request.setContent(content);
				request.setListener(mOnReplyAppraisalFinishedListener);
				request.send(getActivity());

				dialog.dismiss();
				return true;
			}
		});

		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
	}

	/**
	 * Any UPDATE_LOGIN or UPDATE_APPRAISAL broadcast reloads page 1. This fragment's own
	 * successful delete also sends UPDATE_APPRAISAL, so a delete is followed by a full reload.
	 */
	private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getAppraisalIndex(1);
		}
	};

	private Runnable mInitDataRunnable = new Runnable() {
		@Override
		public void run() {
			mLayoutRefresh.setRefreshing(true);
			getAppraisalIndex(1);
		}
	};

	private GetAppraisalIndexRequest.OnFinishedListener mOnGetAppraisalIndexFinishedListener = new GetAppraisalIndexRequest.OnFinishedListener() {

		@Override
		public void onFailure(Response response) {
			AppUtils.handleErrorResponse(getActivity(), response);
			// After a failure, load-more stays off until a later successful load sets hasMore
			// again, and both spinners are stopped.
			mListView.setHasMore(false);
			mListView.setLoadingMore(false);
			mLayoutRefresh.setRefreshing(false);
		}

		@Override
		public void onSuccess(Response response, Page page, List<Appraisal> itemList) {
			mCurrentPage = page.getCurrentPage();
			// Page 1 replaces the contents and invalidates the adapter; later pages append.
			// Example: a refresh returning 10 items leaves exactly those 10, then page 2 with 10
			// more grows the list to 20.
			if (mCurrentPage == 1) {
				mAppraisalList.clear();
				mAppraisalList.addAll(itemList);
				mAppraisalAdapter.notifyDataSetInvalidated();
			} else {
				mAppraisalList.addAll(itemList);
				mAppraisalAdapter.notifyDataSetChanged();
			}
			// The server's hasMore flag decides whether the list view will fire onLoadMore again.
			mListView.setHasMore(page.hasMore());
			mListView.setLoadingMore(false);
			mLayoutRefresh.setRefreshing(false);
		}
	};

	private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			getAppraisalIndex(1);
		}
	};

	private LoadMoreListView.OnLoadMoreListener mOnLoadMoreListener = new LoadMoreListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			getAppraisalIndex(mCurrentPage + 1);
		}
	};

	private View.OnClickListener mBtnAddOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// When ActivityHelper.checkLogined returns false, nothing further happens here.
			if (ActivityHelper.checkLogined(getActivity())) {
				Intent intent = new Intent(getActivity(), AppraisalPublishActivity.class);
				startActivity(intent);
			}
		}
	};

	private OnItemViewClickListener<Integer> mOnItemViewClickListener = new OnItemViewClickListener<Integer>() {
		@Override
		public void onClick(View view, Integer position) {
			// Item actions also need login. The clicked view's id selects the action: operate
			// opens the popup, delete opens the confirm dialog, and any other id is ignored.
			if (!ActivityHelper.checkLogined(getActivity())) {
				return;
			}

			if (view.getId() == R.id.btn_operate) {
				onOperateAppraisal(view, position);
			} else if (view.getId() == R.id.btn_delete) {
				onDeleteAppraisal(position);
			}
		}
	};

	private DeleteAppraisalRequest.OnFinishedListener mOnDeleteAppraisalFinishedListener = new DeleteAppraisalRequest.OnFinishedListener() {
		@Override
		public void onFailure(Response response) {
			AppUtils.handleErrorResponse(getActivity(), response);
		}

		@Override
		public void onSuccess(Response response, Appraisal entity) {
			AppUtils.showToast(getActivity(), response.getMessage());

			// This fragment's own receiver also catches this broadcast and reloads page 1.
			getActivity().sendBroadcast(new Intent(ActionType.UPDATE_APPRAISAL));

			// The entry is also removed locally, so the list updates without waiting for that
			// reload.
			mAppraisalList.remove(entity);
			mAppraisalAdapter.notifyDataSetChanged();
		}
	};

	private PraiseAppraisalRequest.OnFinishedListener mOnPraiseAppraisalFinishedListener = new PraiseAppraisalRequest.OnFinishedListener() {
		@Override
		public void onFailure(Response response) {
			AppUtils.handleErrorResponse(getActivity(), response);
		}

		@Override
		public void onSuccess(Response response) {
			AppUtils.showToast(getActivity(), response.getMessage());
		}
	};

	private ReplyAppraisalRequest.OnFinishedListener mOnReplyAppraisalFinishedListener = new ReplyAppraisalRequest.OnFinishedListener() {
		@Override
		public void onFailure(Response response) {
			AppUtils.handleErrorResponse(getActivity(), response);
		}

		@Override
		public void onSuccess(Response response, Appraisal entity, Comment comment) {
			AppUtils.showToast(getActivity(), response.getMessage());

			// The returned comment is appended in place to the returned appraisal's comment list,
			// without reloading the index.
			entity.getComments().add(comment);
			mAppraisalAdapter.notifyDataSetChanged();
		}
	};
}
