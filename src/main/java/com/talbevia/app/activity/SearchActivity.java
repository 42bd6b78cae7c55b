/*
 * Shows a search page for one search type, passed in the "type" extra. It lists a local history
 * group followed by keyword groups fetched from the server, and sends a chosen or typed keyword to
 * the result screen for that type. updateKeywordGroupList rebuilds mGroupList, the list the
 * adapter holds, from SQLite history plus the last server result in mKeywordGroups. It runs at
 * start, after each successful server fetch and on each UPDATE_SEARCH broadcast. The first fetch
 * is posted to the refresh layout so its spinner can show, and swipe-to-refresh repeats it; the
 * receiver registered in onCreate is unregistered in onDestroy.
 */
package com.talbevia.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.adapter.SearchIndexAdapter;
import com.talbevia.app.api.KeywordGroup;
import com.talbevia.app.api.Response;
import com.talbevia.app.api.Search;
import com.talbevia.app.base.BaseApplication;
import com.talbevia.app.constant.ActionType;
import com.talbevia.app.constant.MallChannel;
import com.talbevia.app.constant.SearchType;
import com.talbevia.app.request.GetSearchIndexRequest;
import com.talbevia.app.util.AppUtils;
import com.talbevia.app.widget.LoadMoreListView;
import com.talbevia.app.wrap.OnItemViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {

    private EditText mEditContent;
    private List<KeywordGroup> mGroupList;
    private String mSearchType;
    private List<KeywordGroup> mKeywordGroups;
    private LoadMoreListView mListView;
    private SwipeRefreshLayout mLayoutRefresh;
    private SearchIndexAdapter mSearchAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        //注册广播接收更新搜索历史
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionType.UPDATE_SEARCH);
        // The receiver reruns updateKeywordGroupList, so a changed history shows here without a
        // new server fetch; it must stay paired with unregisterReceiver in onDestroy.
        registerReceiver(mHandleMessageReceiver, filter);

        Intent intent = getIntent();
        // 搜索关键字
        String keyword = intent.getStringExtra("keyword");
        // 搜索类型
        mSearchType = intent.getStringExtra("type");
        // Starts empty so updateKeywordGroupList can run before the server index arrives.
        mKeywordGroups = new ArrayList<>();

        TextView btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(mBtnCancelOnClickListener);
        mEditContent = findViewById(R.id.edit_content);
        mEditContent.setOnEditorActionListener(mOnEditorActionListener);
        // The hint text depends on the search type, resolved through SearchType.getResTextByValue.
        mEditContent.setHint(SearchType.getResTextByValue(mSearchType));
        mEditContent.setText(keyword);

        // mGroupList is the adapter's backing list. updateKeywordGroupList changes it in place
        // with clear and addAll; reassigning it would leave the adapter showing the old list.
        mGroupList = new ArrayList<>();
        mSearchAdapter = new SearchIndexAdapter(this, mGroupList);
        mSearchAdapter.setOnItemViewClickListener(mOnItemViewClickListener);
        mListView = findViewById(R.id.list_view);
        mListView.setAdapter(mSearchAdapter);

        mLayoutRefresh = findViewById(R.id.layout_refresh);
        mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
        // Posting defers the first fetch until the layout has been laid out, so
        // setRefreshing(true) can show its spinner. The updateKeywordGroupList call below runs at
        // once and shows history only until the server replies.
        mLayoutRefresh.post(mInitDataRunnable);
        updateKeywordGroupList();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mHandleMessageReceiver);
        super.onDestroy();
    }

    //更新搜索历史
    private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateKeywordGroupList();
        }
    };

    private Runnable mInitDataRunnable = new Runnable() {
        @Override
        public void run() {
            mLayoutRefresh.setRefreshing(true);
            getSearchIndex();
        }
    };

    private GetSearchIndexRequest.OnFinishedListener mOnGetSearchIndexFinishedListener = new GetSearchIndexRequest.OnFinishedListener() {
        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(SearchActivity.this, response);
            // On failure mKeywordGroups keeps its previous value, so the list stays as it was.
            mLayoutRefresh.setRefreshing(false);
        }

        @Override
        public void onSuccess(Response response, List<KeywordGroup> keywordGroups) {
            // The server groups are replaced, not merged, and the list is then rebuilt with
            // history first.
            mKeywordGroups = keywordGroups;
            updateKeywordGroupList();
            mLayoutRefresh.setRefreshing(false);
        }
    };

    //更新列表视图
    private void updateKeywordGroupList() {
        // The list is rebuilt from scratch on each call, so repeated broadcasts or refreshes never
        // duplicate groups.
        mGroupList.clear();
        // 读取搜索历史
        List<Search> histories = BaseApplication.getSQLiteManager().getSearchHistories(mSearchType);
        List<String> keywords = new ArrayList<>();
        for (Search search : histories) {
            keywords.add(search.getKeyword());
        }
        KeywordGroup keywordGroup = new KeywordGroup();
        keywordGroup.setName(getString(R.string.search_history));
        keywordGroup.setKeywords(keywords);

        // An empty history adds no group, so the server groups then start at position 0. Example:
        // 3 saved searches and 2 server groups give 3 groups, with history at 0 and the server
        // groups at 1 and 2.
        if (keywordGroup.getKeywords().size() > 0) {
            mGroupList.add(keywordGroup);
        }
        mGroupList.addAll(mKeywordGroups);
        // The adapter's position metadata is recomputed after the group list changes and before
        // the invalidate. Item clicks receive groupPosition and childrenPosition from this
        // metadata, so stale metadata would point at the wrong keyword.
        mSearchAdapter.refreshPositionMetadataList();
        mSearchAdapter.notifyDataSetInvalidated();
    }

    private void getSearchIndex() {
        GetSearchIndexRequest request = new GetSearchIndexRequest();
        request.setListener(mOnGetSearchIndexFinishedListener);
        request.setType(mSearchType);
        request.send(this);
    }

    //刷新搜索
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getSearchIndex();
        }
    };

    //取消
    private View.OnClickListener mBtnCancelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    //输出框回车事件
    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            String keyword = mEditContent.getText().toString().trim();
            if (!TextUtils.isEmpty(keyword)) {
                searchByType(keyword);
            }
            // Returns true for every editor action, even when the text is empty and nothing
            // happens, so the event is always consumed.
            return true;
        }
    };

    //进入搜索
    private OnItemViewClickListener<Bundle> mOnItemViewClickListener = new OnItemViewClickListener<Bundle>() {
        @Override
        public void onClick(View v, Bundle metadata) {
            int groupPosition = metadata.getInt("groupPosition");
            int childrenPosition = metadata.getInt("childrenPosition");
            // groupPosition indexes mGroupList, which starts with the history group only when
            // history is non-empty. It matches the order built in updateKeywordGroupList.
            KeywordGroup keywordGroup = mGroupList.get(groupPosition);
            String keyword =  keywordGroup.getKeywords().get(childrenPosition);
            searchByType(keyword);
        }
    };

    /**
     * MALL, OLD and RIM open SearchGoodsActivity with the matching MallChannel, while RANK, NEWS
     * and BRAND each open their own search screen. Any other type does nothing and leaves this
     * page open. Each branch uses CLEAR_TOP plus SINGLE_TOP, so a result screen already in the
     * task is brought back and given the keyword through onNewIntent instead of a new copy being
     * stacked; this page then finishes.
     */
    private void searchByType(String keyword) {
        if (TextUtils.equals(mSearchType, SearchType.MALL)) {
            Intent intent = new Intent(SearchActivity.this, SearchGoodsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("channel", MallChannel.ALL);
            intent.putExtra("keyword", keyword);
            startActivity(intent);
            SearchActivity.this.finish();
        } else if (TextUtils.equals(mSearchType, SearchType.OLD)) {
            Intent intent = new Intent(SearchActivity.this, SearchGoodsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("channel", MallChannel.OLD);
            intent.putExtra("keyword", keyword);
            startActivity(intent);
            SearchActivity.this.finish();
        } else if (TextUtils.equals(mSearchType, SearchType.RIM)) {
            Intent intent = new Intent(SearchActivity.this, SearchGoodsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("channel", MallChannel.RIM);
            intent.putExtra("keyword", keyword);
            startActivity(intent);
            SearchActivity.this.finish();
        } else if (TextUtils.equals(mSearchType, SearchType.RANK)) {
            Intent intent = new Intent(SearchActivity.this, SearchRankActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("keyword", keyword);
            startActivity(intent);
            SearchActivity.this.finish();
        } else if (TextUtils.equals(mSearchType, SearchType.NEWS)) {
            Intent intent = new Intent(SearchActivity.this, SearchArticleActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("keyword", keyword);
            startActivity(intent);
            SearchActivity.this.finish();
        } else if (TextUtils.equals(mSearchType, SearchType.BRAND)) {
            Intent intent = new Intent(SearchActivity.this, SearchBrandActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("keyword", keyword);
            startActivity(intent);
            SearchActivity.this.finish();
        }
    }
}
