/*
 * Shows the detail page of one goods item: it fetches the detail for the id passed in the
 * launching intent, then fills the header, price block, attribute grid, brand card, comment
 * preview and image gallery from it. A load runs through getGoodsDetail at start, on
 * pull-to-refresh and on each UPDATE_COMMENT broadcast. Each success overwrites mGoodsDetail and
 * then notifies the registered OnRefreshDetailListeners, which can read the detail back through
 * getRefreshDetail. The click handlers read mGoodsDetail, so they rely on a load having succeeded
 * first. SplitScrollView asks either the top scroll view or the current tab fragment whether a
 * pull may start.
 */
package com.talbevia.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.api.Attribute;
import com.talbevia.app.api.Brand;
import com.talbevia.app.api.Comment;
import com.talbevia.app.api.Gallery;
import com.talbevia.app.api.Goods;
import com.talbevia.app.api.GoodsDetail;
import com.talbevia.app.api.Response;
import com.talbevia.app.base.BaseApplication;
import com.talbevia.app.constant.ActionType;
import com.talbevia.app.constant.CommentType;
import com.talbevia.app.dialog.AskDialog;
import com.talbevia.app.dialog.CommentDialog;
import com.talbevia.app.dialog.ShareDialog;
import com.talbevia.app.fragment.BaseFragment;
import com.talbevia.app.fragment.GoodsDetailMaterialFragment;
import com.talbevia.app.fragment.GoodsDetailMoreFragment;
import com.talbevia.app.fragment.GoodsDetailOtherFragment;
import com.talbevia.app.request.AddCartRequest;
import com.talbevia.app.request.GetGoodsDetailRequest;
import com.talbevia.app.request.SetFavoritesRequest;
import com.talbevia.app.util.AppUtils;
import com.talbevia.app.util.DataUtils;
import com.talbevia.app.util.ViewUtils;
import com.talbevia.app.widget.CirclePageIndicator;
import com.talbevia.app.widget.SegmentBar;
import com.talbevia.app.widget.SplitScrollView;
import com.talbevia.app.wrap.ItemViewClickWrap;
import com.talbevia.app.wrap.OnItemViewClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for a single goods item with a scrolling summary on top and a tabbed pager of three
 * fragments below, kept in step with the server through one shared GoodsDetail.
 */
public class GoodsDetailActivity extends BaseActivity {

    /**
     * Number of attribute cells per grid row; used both to count rows and to turn a row and column
     * into a list index.
     */
    private static final int NUM_COLUMNS = 2;

    private List<Fragment> mFragments; // 碎片列表
    /**
     * Gallery entries shown by mImageAdapter; the whole list is replaced on each successful load
     * rather than edited in place.
     */
    private List<Gallery> mImageList;
    private ImageAdapter mImageAdapter;
    private List<OnRefreshDetailListener> mListeners; // 监听列表

    private SwipeRefreshLayout mLayoutRefresh; // 下拉刷新布局
    private FrameLayout mLayoutBrand;
    private LinearLayout mLayoutComments;
    private LinearLayout mLayoutAttributes;
    private LinearLayout mLayoutDesc;
    private LinearLayout mLayoutIndex;
    private LinearLayout mLayoutPrice;
    private LinearLayout mLayoutStar;
    private ProgressBar mProgressBar;
    private LinearLayout mBtnComment;
    private TextView mTxtBrandPro;
    private ScrollView mScrollView;
    private TextView mTxtBrandName;
    private TextView mTxtCommentEmpty;
    private ImageView mImgBrandUser;
    private ImageView mBtnFavourite;
    private ShareDialog mShareDialog;

    private ImageView mBtnCart;

    private ImageView mBtnShare;
    private TextView mTxtDesc;
    private TextView mTxtName;
    private TextView mTxtOriginal;
    private TextView mTxtPeople;
    private TextView mTxtPrice;
    private TextView mTxtExtend;
    private TextView mTxtTitle;
    private ViewPager mViewPager;
    private ViewPager mViewPagerImages;
    private CirclePageIndicator mPageIndicator;
    private SegmentBar mSegmentBar;
    private LinearLayoutCompat mLayoutContent;
    private Button mBtnAskNow;
    private Button mBtnBuyNow;
    private Button mBtnAddCart;
    private SplitScrollView mSplitScrollView;

    /**
     * Id read once from the launching intent's "id" extra; reused for every detail request, the
     * comment dialogs and the comment list screen.
     */
    private String mGoodsId;
    /**
     * Latest loaded detail; stays null until the first successful response and is shared with
     * listeners through getRefreshDetail.
     */
    private GoodsDetail mGoodsDetail;

    /**
     * Reloads the whole detail on each UPDATE_COMMENT broadcast, so a newly posted comment shows
     * up in the comment preview; it is registered in onCreate and must be unregistered in
     * onDestroy.
     */
    private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getGoodsDetail();
        }
    };

    /**
     * Runs the first load with the spinner already showing; it is posted in onCreate, so it runs
     * on the UI thread after onCreate has returned.
     */
    private Runnable mInitDataRunnable = new Runnable() {
        @Override
        public void run() {
            mLayoutRefresh.setRefreshing(true);
            getGoodsDetail();
        }
    };

    private GetGoodsDetailRequest.OnFinishedListener mOnGetGoodsDetailFinishedListener = new GetGoodsDetailRequest.OnFinishedListener() {
        @Override
        public void onFailure(Response response) {
            // On failure the page keeps whatever it showed before; only the loading indicators are
            // cleared, so a failed first load leaves the content hidden.
            AppUtils.handleErrorResponse(GoodsDetailActivity.this, response);
            mProgressBar.setVisibility(View.GONE);
            mLayoutRefresh.setRefreshing(false);
        }

        @Override
        public void onSuccess(Response response, GoodsDetail detail) {
            // Stored before any view update because the attribute click handler and
            // dispatchRefreshDetail both read mGoodsDetail.
            mGoodsDetail = detail;
            Goods goods = detail.getGoods();
            Brand brand = detail.getBrand();
            mTxtTitle.setText(detail.getTitle());
            mTxtName.setText(goods.getName());
            mTxtPrice.setText(DataUtils.getPrice(GoodsDetailActivity.this,
                    goods.getPriceVip()));
            mTxtOriginal.setText(DataUtils.getPrice(GoodsDetailActivity.this,
                    goods.getPrice()));
            // setFlags replaces every paint flag with strike-through alone, which also drops
            // anti-aliasing, so anti-aliasing is turned back on right after.
            mTxtOriginal.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            mTxtOriginal.getPaint().setAntiAlias(true);
            mTxtPeople.setText(goods.getPeople());
            mTxtDesc.setText(goods.getBrief());
            updateAttributeList(detail.getAttributeList());
            // isShowPrice picks one of two purchase modes: true shows the price block and the buy
            // button, false hides the price and shows the ask button instead.
            mLayoutPrice.setVisibility(goods.isShowPrice() ? View.VISIBLE
                    : View.GONE);
            mBtnAskNow.setVisibility(goods.isShowPrice() ? View.GONE
                    : View.VISIBLE);
            mBtnBuyNow.setVisibility(goods.isShowPrice() ? View.VISIBLE
                    : View.GONE);
            mLayoutDesc.setVisibility(TextUtils.isEmpty(goods.getBrief()) ? View.GONE
                    : View.VISIBLE);
            // These two checks only matter when isOld is true: a stock of zero shows the people
            // text, while a positive stock shows the index layout; items that are not old show
            // neither.
            mTxtPeople.setVisibility(goods.isOld() && goods.getStock() == 0 ? View.VISIBLE
                    : View.GONE);
            mLayoutIndex.setVisibility(goods.isOld() && goods.getStock() > 0 ? View.VISIBLE
                    : View.GONE);
            // Lights the first getStar() stars; for example a star value of 3 with five star views
            // selects children 0 to 2 and clears 3 and 4.
            for (int i = 0; i < mLayoutStar.getChildCount(); i++) {
                mLayoutStar.getChildAt(i).setSelected(i < goods.getStar());
            }
            // A missing brand passes null for the logo, name and pro text, which blanks the card
            // before it is hidden just below.
            BaseApplication.getImageManager().setImage(mImgBrandUser,
                    brand == null ? null : brand.getLogo(), R.color.gray_white);
            mTxtBrandName.setText(brand == null ? null : brand.getName());
            mTxtBrandPro.setText(brand == null ? null : brand.getPro());
            mLayoutBrand.setVisibility(brand == null ? View.GONE
                    : View.VISIBLE);
            // The empty hint and the comment list depend on getCommentCount, not on the size of
            // the returned list, so the two are shown as exact opposites.
            mTxtCommentEmpty.setVisibility(goods.getCommentCount() > 0 ? View.GONE
                    : View.VISIBLE);
            mLayoutComments.setVisibility(goods.getCommentCount() > 0 ? View.VISIBLE
                    : View.GONE);
            updateCommentList(detail.getCommentList());
            // The new gallery list must be assigned before notifyDataSetChanged, because the
            // adapter reads mImageList directly for its count and pages; the indicator is told
            // afterwards so it counts the new pages.
            mImageList = detail.getGalleryList();
            mImageAdapter.notifyDataSetChanged();
            mPageIndicator.notifyDataSetChanged();
            mTxtExtend.setText(goods.getExtendName());
            mBtnFavourite.setSelected(goods.isFavorited());
            // Sharing stays disabled whenever the detail has no share content, so the share dialog
            // never receives null from this path.
            mBtnShare.setEnabled(detail.getShare() != null);
            mLayoutContent.setVisibility(View.VISIBLE);
            // Listeners are notified only after every view has been filled and mGoodsDetail set,
            // so they see the same state as the screen.
            dispatchRefreshDetail();
            mProgressBar.setVisibility(View.GONE);
            mLayoutRefresh.setRefreshing(false);

        }
    };

    /**
     * Receives the index baked into each attribute cell by initAttributeRow and opens the category
     * results for that attribute.
     */
    private OnItemViewClickListener<Integer> mOnItemViewClickListener = new OnItemViewClickListener<Integer>() {
        @Override
        public void onClick(View view, Integer position) {
            Attribute attribute = mGoodsDetail.getAttributeList()
                    .get(position);
            Intent intent = new Intent(GoodsDetailActivity.this,
                    CategoryResultActivity.class);
            // The channel extra joins the attribute's channel and id with a dot; for example
            // channel "c" with id 12 gives "c.12".
            intent.putExtra("channel",
                    String.format("%s.%s", attribute.getChannel(),
                            attribute.getId()));
            startActivity(intent);
        }
    };

    // 导航栏监听动作
    private SegmentBar.OnTabSelectedListener mOnTabSelectedListener = new SegmentBar.OnTabSelectedListener() {
        @Override
        public void onTabSelected(int position) {
            mViewPager.setCurrentItem(position);
        }
    };

    /**
     * Pull-to-refresh sends a fresh request; setRefreshing(false) in both result callbacks ends
     * the gesture's spinner.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getGoodsDetail();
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
            CommentDialog dialog = new CommentDialog(GoodsDetailActivity.this,
                    R.style.Custom_Dialog_Animation);
            // The dialog is tied to this goods id with the PRODUCT comment type; the page itself
            // reloads when the matching UPDATE_COMMENT broadcast arrives.
            dialog.setCommentRelated(mGoodsId, CommentType.PRODUCT);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.show();
        }
    };

    private View.OnClickListener mBtnCartOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opening the cart, buying, adding to cart and toggling favourites all go through this
            // login check first and do nothing here when it fails.
            if (ActivityHelper.checkLogined(GoodsDetailActivity.this)) {
                Intent intent = new Intent(GoodsDetailActivity.this,
                        UserCartActivity.class);
                startActivity(intent);
            }
        }
    };

    // 点击收藏按钮，切换收藏状态
    private View.OnClickListener mBtnFavouriteOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ActivityHelper.checkLogined(GoodsDetailActivity.this)) {
                SetFavoritesRequest request = new SetFavoritesRequest();
                request.setId(mGoodsDetail.getGoods().getId());
                // The request type is picked from the locally held flag: an item already marked
                // favourite sends "unlike", otherwise "like".
                request.setType(mGoodsDetail.getGoods().isFavorited() ? "unlike"
                        : "like");
                request.setListener(mOnSetFavoritesFinishedListener);
                request.send(GoodsDetailActivity.this);
            }
        }
    };

    private SetFavoritesRequest.OnFinishedListener mOnSetFavoritesFinishedListener = new SetFavoritesRequest.OnFinishedListener() {
        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(GoodsDetailActivity.this, response);
        }

        @Override
        public void onSuccess(Response response, int favoritesCount, boolean favorited) {
            AppUtils.showToast(GoodsDetailActivity.this, response.getMessage());
            // The broadcast lets other screens refresh their favourites, then the local flag and
            // button follow the favorited value returned by the server rather than a simple
            // toggle.
            sendBroadcast(new Intent(ActionType.UPDATE_FAVORITES));
            mGoodsDetail.getGoods().setFavorited(favorited);
            mBtnFavourite.setSelected(favorited);
        }
    };

    private View.OnClickListener mBtnAskNowOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AskDialog dialog = new AskDialog(GoodsDetailActivity.this,
                    R.style.Custom_Dialog_Animation);
            dialog.setCommentRelated(mGoodsId, CommentType.PRODUCT);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            // The dialog starts with a fixed default text; when the goods is present it is
            // replaced by a question template filled with the goods title and its number.
            Goods goods = mGoodsDetail.getGoods();
            String content = "我想了解一下紫砂壶";
            if(goods != null){
                String number = goods.getNumber();
                content = String.format("%s(%s)价格？", goods.getTitle(), number);
            }
            dialog.setContent(content);
            dialog.show();
        }
    };

    private View.OnClickListener mBtnBuyNowOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ActivityHelper.checkLogined(GoodsDetailActivity.this)) {
                Intent intent = new Intent(GoodsDetailActivity.this,
                        OrderConfirmActivity.class);
                // The order screen takes the ids as a string and is told the order does not come
                // from the cart, so only this one goods id is passed.
                intent.putExtra("ids",
                        String.valueOf(mGoodsDetail.getGoods().getId()));
                intent.putExtra("is_cart", false);
                startActivity(intent);
            }
        }
    };

    private View.OnClickListener mBtnAddCartOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ActivityHelper.checkLogined(GoodsDetailActivity.this)) {
                AddCartRequest request = new AddCartRequest();
                request.setGoodsId(mGoodsDetail.getGoods().getId());
                request.setListener(mOnAddCartFinishedListener);
                request.send(GoodsDetailActivity.this);
            }
        }
    };

    private AddCartRequest.OnFinishedListener mOnAddCartFinishedListener = new AddCartRequest.OnFinishedListener() {
        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(GoodsDetailActivity.this, response);
        }

        @Override
        public void onSuccess(Response response) {
            AppUtils.showToast(GoodsDetailActivity.this, response.getMessage());
            // Adding succeeds without changing this page; the UPDATE_CART broadcast is how other
            // screens learn the cart changed.
            sendBroadcast(new Intent(ActionType.UPDATE_CART));
        }
    };

    private View.OnClickListener mBtnBrandOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(GoodsDetailActivity.this,
                    BrandDetailActivity.class);
            // The brand card is hidden when the detail has no brand, which keeps this lookup from
            // being reached for a missing brand through a visible card.
            intent.putExtra("id", mGoodsDetail.getBrand().getId());
            startActivity(intent);
        }
    };

    private View.OnClickListener mBtnCommentOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(GoodsDetailActivity.this,
                    CommentActivity.class);
            intent.putExtra("type", CommentType.PRODUCT);
            intent.putExtra("id", mGoodsId);
            startActivity(intent);
        }
    };

    private View.OnClickListener mBtnShareOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A new dialog is built on every click and kept in mShareDialog, with its share
            // content taken from the latest loaded detail.
            mShareDialog = new ShareDialog(GoodsDetailActivity.this,
                    R.style.Custom_Dialog_Animation);
            mShareDialog.setShareContent(mGoodsDetail.getShare());
            mShareDialog.getWindow().setGravity(Gravity.BOTTOM);
            mShareDialog.show();
        }
    };

    /**
     * Tells SplitScrollView whether a pull may start or end on each of its two pages: page 0 is
     * the summary scroll view, and any other page defers to the tab fragment currently shown.
     */
    private SplitScrollView.OnPullScreenListener mOnPullScreenListener = new SplitScrollView.OnPullScreenListener() {
        @Override
        public boolean isReadyForPullStart(int page) {
            if (page == 0) {
                return ViewUtils.isReadyForPullStart(mScrollView);
            } else {
                int position = mViewPager.getCurrentItem();
                // A current item past the end of the fragment list counts as not ready, so a pull
                // never indexes outside mFragments.
                if (position > mFragments.size() - 1) {
                    return false;
                } else {
                    // Each fragment in mFragments must extend BaseFragment for this cast to hold;
                    // the three added in onCreate are the ones checked here.
                    return ((BaseFragment) mFragments.get(position))
                            .isReadyForPullStart();
                }
            }
        }

        @Override
        public boolean isReadyForPullEnd(int page) {
            if (page == 0) {
                return ViewUtils.isReadyForPullEnd(mScrollView);
            } else {
                int position = mViewPager.getCurrentItem();
                if (position > mFragments.size() - 1) {
                    return false;
                } else {
                    return ((BaseFragment) mFragments.get(position))
                            .isReadyForPullEnd();
                }
            }
        }
    };

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
            // Pull-to-refresh is turned off while the gallery pager is being dragged or settling
            // and turned back on only when it is idle, so a sideways swipe on the images does not
            // also start a refresh.
            mLayoutRefresh.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }
    };

    /**
     * Opens the full-size preview; the pager shows min images while the preview gets the max image
     * of every entry, starting at the tapped page, so tapping page 2 of four opens the preview at
     * index 2 with four URLs.
     */
    private OnItemViewClickListener<Integer> mImgCoverOnItemViewClickListener = new OnItemViewClickListener<Integer>() {
        @Override
        public void onClick(View view, Integer position) {
            ArrayList<String> list = new ArrayList<String>();
            for (int i = 0; i < mImageList.size(); i++) {
                list.add(mImageList.get(i).getMaxImage());
            }
            Intent intent = new Intent(GoodsDetailActivity.this,
                    PreviewImageActivity.class);
            intent.putStringArrayListExtra("images", list);
            intent.putExtra("index", position);
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);

        // The receiver is registered before the first load is posted, so a comment broadcast
        // arriving during start-up still causes a reload.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionType.UPDATE_COMMENT);
        registerReceiver(mHandleMessageReceiver, filter);

        mGoodsId = this.getIntent().getStringExtra("id");
        // Created before the fragments and pager so listeners can be added as soon as the tabs
        // start.
        mListeners = new ArrayList<OnRefreshDetailListener>();

        findViewById(R.id.btn_back)
                .setOnClickListener(mBtnBackOnClickListener);
        findViewById(R.id.btn_publish)
                .setOnClickListener(mBtnPublishOnClickListener);
        mBtnShare = findViewById(R.id.btn_share);
        mBtnShare.setOnClickListener(mBtnShareOnClickListener);
        mBtnCart = findViewById(R.id.btn_cart);
        mBtnCart.setOnClickListener(mBtnCartOnClickListener);
        mBtnFavourite = findViewById(R.id.btn_favourite);
        mBtnFavourite.setOnClickListener(mBtnFavouriteOnClickListener);
        mBtnAskNow = findViewById(R.id.btn_ask);
        mBtnAskNow.setOnClickListener(mBtnAskNowOnClickListener);
        mBtnBuyNow = findViewById(R.id.btn_buy);
        mBtnBuyNow.setOnClickListener(mBtnBuyNowOnClickListener);
        mBtnAddCart = findViewById(R.id.btn_add);
        mBtnAddCart.setOnClickListener(mBtnAddCartOnClickListener);

        mSplitScrollView = findViewById(R.id.split_view);
        mSplitScrollView.setOnPullScreenListener(mOnPullScreenListener);

        mLayoutContent = findViewById(R.id.layout_content);
        mScrollView = findViewById(R.id.scroll_view);
        mProgressBar = findViewById(R.id.progress_bar);
        mTxtTitle = findViewById(R.id.txt_title);
        mTxtName = findViewById(R.id.txt_name);
        mTxtPrice = findViewById(R.id.txt_price);
        mTxtOriginal = findViewById(R.id.txt_original);
        mTxtPeople = findViewById(R.id.txt_people);
        mTxtDesc = findViewById(R.id.txt_desc);
        mLayoutAttributes = findViewById(R.id.layout_attributes);
        mLayoutDesc = findViewById(R.id.layout_desc);
        mLayoutIndex = findViewById(R.id.layout_index);
        mLayoutPrice = findViewById(R.id.layout_price);
        mLayoutStar = findViewById(R.id.layout_star);
        mLayoutBrand = findViewById(R.id.layout_user);
        mLayoutBrand.setOnClickListener(mBtnBrandOnClickListener);
        // The brand views are looked up inside the brand card, so these ids resolve within that
        // card even if the same ids appear elsewhere in the layout.
        mImgBrandUser = mLayoutBrand.findViewById(R.id.img_user);
        mTxtBrandName = mLayoutBrand.findViewById(R.id.txt_user);
        mTxtBrandPro = mLayoutBrand.findViewById(R.id.txt_pro);
        mBtnComment = findViewById(R.id.btn_comment);
        mBtnComment.setOnClickListener(mBtnCommentOnClickListener);
        mLayoutComments = findViewById(R.id.layout_comments);
        mTxtCommentEmpty = findViewById(R.id.txt_empty);

        // The gallery starts empty so the adapter reports zero pages until the first load replaces
        // the list.
        mImageList = new ArrayList<Gallery>();
        mImageAdapter = new ImageAdapter();
        mViewPagerImages = findViewById(R.id.view_images);
        mViewPagerImages.setAdapter(mImageAdapter);

        mPageIndicator = findViewById(R.id.page_indicator);
        // The page listener is set on the indicator, which is then bound to the gallery pager; its
        // scroll-state callback is what toggles pull-to-refresh.
        mPageIndicator.setOnPageChangeListener(mOnPageChangeListener);
        mPageIndicator.setViewPager(mViewPagerImages);

        // Tab order here is the page order in mViewPager, the SegmentBar tabs and the index used
        // by the pull-screen listener.
        mFragments = new ArrayList<Fragment>();
        mFragments.add(new GoodsDetailMoreFragment());
        mFragments.add(new GoodsDetailMaterialFragment());
        mFragments.add(new GoodsDetailOtherFragment());

        mViewPager = findViewById(R.id.view_pager);
        mViewPager.setAdapter(new TabFragmentAdapter(
                getSupportFragmentManager(), mFragments));

        mTxtExtend = findViewById(R.id.txt_extend);

        mSegmentBar = findViewById(R.id.segment_bar);
        mSegmentBar.setOnTabSelectedListener(mOnTabSelectedListener);
        mSegmentBar.setupWithViewPager(mViewPager);

        mLayoutRefresh = findViewById(R.id.layout_refresh);
        mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
        // Posting makes the first load and its spinner start only after onCreate returns; the next
        // lines then hide the content and show the progress bar until a response arrives.
        mLayoutRefresh.post(mInitDataRunnable);

        mBtnShare.setEnabled(false);
        mLayoutContent.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Unregistering pairs with the registration in onCreate; skipping it would leave the
        // receiver registered after the activity is gone.
        unregisterReceiver(mHandleMessageReceiver);
        super.onDestroy();
    }

    // 获取商品详情的数据
    private void getGoodsDetail() {
        // Each call builds a new request for mGoodsId; both results are delivered to
        // mOnGetGoodsDetailFinishedListener.
        GetGoodsDetailRequest request = new GetGoodsDetailRequest();
        request.setId(mGoodsId);
        request.setListener(mOnGetGoodsDetailFinishedListener);
        request.send(GoodsDetailActivity.this);
    }

    // 更新特性列表
    private void updateAttributeList(List<Attribute> list) {
        mLayoutAttributes.removeAllViews();
        // Rows are the ceiling of size over NUM_COLUMNS: five attributes give (5 + 1) / 2 = 3
        // rows, and an empty list gives zero rows so the grid is simply cleared.
        int rowSize = (list.size() + NUM_COLUMNS - 1) / NUM_COLUMNS;
        for (int i = 0; i < rowSize; i++) {
            initAttributeRow(mLayoutAttributes, i, list);
        }
    }

    // 创建特性列表视图
    private void initAttributeRow(LinearLayout layout, int row,
                                  List<Attribute> list) {
        // Inflated with the parent for layout params but not attached, so the row is added only
        // once its cells are set up.
        View rowView = getLayoutInflater().inflate(
                R.layout.layout_goods_detail_attribute, layout, false);
        LinearLayout viewLayout = (LinearLayout) rowView;
        for (int i = 0; i < viewLayout.getChildCount(); i++) {
            // The index assumes each row holds NUM_COLUMNS cells; with five attributes, row 2 cell
            // 0 is index 4 and is shown, while cell 1 is index 5 and is hidden.
            int index = row * NUM_COLUMNS + i;
            TextView view = (TextView) viewLayout.getChildAt(i);
            if (index < list.size()) {
                Attribute attribute = list.get(index);
                view.setText(String.format("%s：%s", attribute.getKey(),
                        attribute.getValue()));
            }
            // Unused cells become invisible rather than gone, so they keep their space and a lone
            // last attribute stays in the first column.
            view.setVisibility(index < list.size() ? View.VISIBLE
                    : View.INVISIBLE);
            // Each cell carries its list index, which mOnItemViewClickListener uses to look the
            // attribute up again in mGoodsDetail.
            view.setOnClickListener(new ItemViewClickWrap<Integer>(index,
                    mOnItemViewClickListener));
        }
        layout.addView(rowView);
    }

    // 更新评论列表
    private void updateCommentList(List<Comment> list) {
        // The old comment views are dropped first so each refresh rebuilds the preview from the
        // new list instead of appending to it.
        mLayoutComments.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            initCommentView(mLayoutComments, list.get(i));
        }
    }

    // 创建评论视图
    private void initCommentView(LinearLayout layout, Comment comment) {
        // One item view per comment, inflated without attaching and added at the end so comments
        // keep list order.
        View view = getLayoutInflater().inflate(R.layout.layout_comment_item,
                layout, false);
        ImageView imgUser = view.findViewById(R.id.img_user);
        TextView txtUser = view.findViewById(R.id.txt_user);
        TextView txtBody = view.findViewById(R.id.txt_body);
        TextView txtTime = view.findViewById(R.id.txt_time);
        // The default head drawable is used as the placeholder for the user's image.
        BaseApplication.getImageManager().setImage(imgUser,
                comment.getUserHead(), R.drawable.img_default_head);
        txtUser.setText(comment.getUserName());
        txtBody.setText(comment.getContent());
        txtTime.setText(comment.getAddTime());
        layout.addView(view);
    }


    // 获取当前的商品详情
    public GoodsDetail getRefreshDetail() {
        return mGoodsDetail;
    }

    public void addRefreshDetailListener(OnRefreshDetailListener listener) {
        // Listeners are kept for the activity's lifetime; adding the same listener twice makes it
        // run twice on each refresh.
        mListeners.add(listener);
    }

    // 通知所有监听器商品详情已刷新
    public void dispatchRefreshDetail() {
        // Called on the UI thread after each successful load; listeners run in the order they were
        // added.
        for (OnRefreshDetailListener listener : mListeners) {
            listener.onRefreshDetail();
        }
    }

    public interface OnRefreshDetailListener { // 监听器，监听商品详情刷新
        void onRefreshDetail();
    }

    /**
     * Serves the fixed fragment list to the tab pager; the list is the same one the pull-screen
     * listener reads.
     */
    private class TabFragmentAdapter extends FragmentPagerAdapter {

        private List<Fragment> mFragments; // 要显示的碎片列表

        public TabFragmentAdapter(FragmentManager manager,
                                  List<Fragment> fragments) {
            super(manager);
            mFragments = fragments;
        }

        @Override
        public Fragment getItem(int position) { // 获取对应position的fragment
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size(); // 获取当前碎片列表的size
        }

        /**
         * Leaving this empty means the adapter never detaches a fragment that scrolls out of
         * range, so each tab keeps its view once created.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    /**
     * Builds one image page per gallery entry, always reading the current mImageList.
     */
    private class ImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mImageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a new full-size, center-cropped ImageView that carries its position for
            // the preview click handler.
            ImageView view = new ImageView(GoodsDetailActivity.this);
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            view.setOnClickListener(new ItemViewClickWrap<Integer>(position,
                    mImgCoverOnItemViewClickListener));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String imageUrl = mImageList.get(position).getMinImage();
            BaseApplication.getImageManager().setImage(view, imageUrl,
                    R.color.gray_white);
            // The page is added to the container, and the same view is returned as the key that
            // isViewFromObject compares against.
            container.addView(view, 0);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view made in instantiateItem, so a page is rebuilt when it comes back
            // into range.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is rebuilt on notifyDataSetChanged, so a new list shows its own images.
            return POSITION_NONE;
        }
    }
}
