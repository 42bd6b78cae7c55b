/*
 * Shows the user's comments of one kind, chosen by the "type" argument, as a paged list with
 * pull-to-refresh and load-more. Every fetch goes through getUserComments. Its single finished
 * listener replaces the list for page 1 and appends later pages, so the first load, refresh and
 * load-more share one path and the mCurrentPage counter. The empty view's button returns to the
 * main screen, and tapping a row opens the goods or article that comment belongs to. onCreate must
 * run before onCreateView, since the layout reads mType.
 */
package com.talbevia.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talbevia.app.R;
import com.talbevia.app.activity.ArticleDetailActivity;
import com.talbevia.app.activity.GoodsDetailActivity;
import com.talbevia.app.activity.MainActivity;
import com.talbevia.app.adapter.UserCommentAdapter;
import com.talbevia.app.api.Comment;
import com.talbevia.app.api.Page;
import com.talbevia.app.api.Response;
import com.talbevia.app.constant.CommentType;
import com.talbevia.app.request.GetUserCommentsRequest;
import com.talbevia.app.util.AppUtils;
import com.talbevia.app.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class UserCommentsFragment extends BaseFragment {

    /**
     * Comment kind sent with every request; compared to CommentType.PRODUCT to pick the goods or
     * article button label and target.
     */
    private String mType;

    private UserCommentAdapter mCommentAdapter;
    /**
     * Backing list shared with the adapter; it is only cleared and refilled in place, never
     * replaced, so the adapter keeps reading the same instance.
     */
    private List<Comment> mCommentList;

    private SwipeRefreshLayout mLayoutRefresh;
    private LinearLayout mLayoutEmpty;
    private LoadMoreListView mListView;

    /**
     * Last page number the server reported, not the last one requested, and 0 before any success;
     * load-more asks for mCurrentPage + 1, e.g. page 3 once page 2 has arrived.
     */
    private int mCurrentPage = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments bundle, or this throws. "1"
        // means goods and any other value, including null, means articles.
        mType = this.getArguments().getString("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_comments, container, false);
        // isGoods only sets the button label here; the click handler derives it again from mType.
        boolean isGoods = TextUtils.equals(mType, CommentType.PRODUCT);

        mLayoutEmpty = rootView.findViewById(R.id.layout_empty);

        ImageView imgEmpty = rootView.findViewById(R.id.img_empty);
        imgEmpty.setImageResource(R.drawable.img_empty_comment);

        Button button = rootView.findViewById(R.id.btn_lookat);
        button.setOnClickListener(mBtnLookatOnClickListener);
        button.setText(isGoods ? R.string.lookat_mall : R.string.lookat_article);
        button.setVisibility(View.VISIBLE);

        mCommentList = new ArrayList<Comment>();
        mCommentAdapter = new UserCommentAdapter(getActivity(), mCommentList);

        mListView = rootView.findViewById(R.id.list_view);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setOnLoadMoreListener(mOnLoadMoreListener);
        mListView.setAdapter(mCommentAdapter);

        mLayoutRefresh = rootView.findViewById(R.id.layout_refresh);
        mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
        // Posting defers the first load until the view is attached, so the spinner is started on a
        // laid-out SwipeRefreshLayout and not during inflation.
        mLayoutRefresh.post(mInitDataRunnable);

        return rootView;
    }

    /**
     * Single entry point for all fetches; the result always returns to
     * mOnGetUserCommentsFinishedListener, which decides from the returned page whether to replace
     * or append.
     */
    private void getUserComments(int page) {
        GetUserCommentsRequest request = new GetUserCommentsRequest();
        request.setType(mType);
        request.setPage(page);
        request.setListener(mOnGetUserCommentsFinishedListener);
        request.send(getActivity());
    }

    private Runnable mInitDataRunnable = new Runnable() {

        @Override
        public void run() {
            // The initial load turns the spinner on itself, while a user swipe gets it from
            // SwipeRefreshLayout.
            mLayoutRefresh.setRefreshing(true);
            getUserComments(1);
        }

    };

    private GetUserCommentsRequest.OnFinishedListener mOnGetUserCommentsFinishedListener = new GetUserCommentsRequest.OnFinishedListener() {

        // After the error is reported, load-more stays off until the next success restores it; the
        // rows and the empty view keep their previous state.
        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(getActivity(), response);
            // remove load more footer
            mListView.setHasMore(false);
            mListView.setLoadingMore(false);
            // stop refresh indicator
            mLayoutRefresh.setRefreshing(false);
        }

        @Override
        public void onSuccess(Response response, Page page, List<Comment> commentList) {
            // The branch follows the page the server returns: page 1 replaces everything (first
            // load or refresh), any other page is appended, e.g. page 2 adds its rows after page
            // 1's.
            mCurrentPage = page.getCurrentPage();

            if (mCurrentPage == 1) {
                mCommentList.clear();
                mCommentList.addAll(commentList);
                mCommentAdapter.notifyDataSetInvalidated();
            } else {
                mCommentList.addAll(commentList);
                mCommentAdapter.notifyDataSetChanged();
            }

            // The empty view shows only when the list is empty after a success, so a page-1 reload
            // that returns nothing switches it on.
            mLayoutEmpty.setVisibility(mCommentList.size() == 0 ? View.VISIBLE : View.GONE);
            // update load more footer
            mListView.setHasMore(page.hasMore());
            mListView.setLoadingMore(false);
            // stop refresh indicator
            mLayoutRefresh.setRefreshing(false);
        }

    };

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // Pull-to-refresh always restarts at page 1; SwipeRefreshLayout already shows its
            // spinner, and onSuccess or onFailure stops it.
            getUserComments(1);
        }

    };

    private LoadMoreListView.OnLoadMoreListener mOnLoadMoreListener = new LoadMoreListView.OnLoadMoreListener() {

        @Override
        public void onLoadMore() {
            getUserComments(mCurrentPage + 1);
        }

    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The type comes from each comment rather than from mType, so the opened screen
            // matches that row; its related id travels as the "id" extra.
            Comment comment = mCommentList.get(position);
            boolean isGoods = TextUtils.equals(comment.getType(), CommentType.PRODUCT);

            Class<?> clazz = isGoods ? GoodsDetailActivity.class : ArticleDetailActivity.class;
            Intent intent = new Intent(getActivity(), clazz);
            intent.putExtra("id", comment.getRelatedId());
            startActivity(intent);
        }

    };

    private View.OnClickListener mBtnLookatOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // MainActivity gets an "index" of 0 for goods and 2 otherwise; CLEAR_TOP with
            // SINGLE_TOP reuses an existing MainActivity in the task, closing the screens above it
            // and delivering the intent through onNewIntent instead of stacking a new one.
            boolean isGoods = TextUtils.equals(mType, CommentType.PRODUCT);

            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.putExtra("index", isGoods ? 0 : 2);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }

    };

}
