/*
 * Shows the user's shopping cart as a list with per-row check, quantity and delete controls, plus
 * a bottom bar with select-all, the total of checked rows, and either a settle or a delete button.
 * mCartList is the single list shared by the adapter and every handler. The three server calls
 * (load, change quantity, delete) modify it only in their success callbacks, then notify the
 * adapter and recompute the bottom bar through updateBottomView. A full load or a delete also runs
 * updateViewByCount, which leaves edit mode and shows the edit button and bottom bar only when the
 * cart is non-empty. The cart reloads after first layout, on pull-to-refresh and on an UPDATE_CART
 * broadcast.
 */
package com.talbevia.app.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.adapter.CartAdapter;
import com.talbevia.app.api.Cart;
import com.talbevia.app.api.Goods;
import com.talbevia.app.api.Response;
import com.talbevia.app.constant.ActionType;
import com.talbevia.app.request.DeleteCartRequest;
import com.talbevia.app.request.GetUserCartRequest;
import com.talbevia.app.request.UpdateCartNumberRequest;
import com.talbevia.app.util.AppUtils;
import com.talbevia.app.util.DataUtils;
import com.talbevia.app.widget.LoadMoreListView;
import com.talbevia.app.wrap.OnItemViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class UserCartActivity extends BaseActivity {

    private LinearLayout mLayoutEmpty;
    private SwipeRefreshLayout mLayoutRefresh;
    private LoadMoreListView mListView;
    private TextView mBtnEdit;
    private TextView mBtnComplete;
    private LinearLayout mLayoutBottom;
    private ImageView mImgSelect;
    private TextView mTxtAmount;
    private Button mBtnSettlement;
    private Button mBtnDelete;

    /**
     * Passed by reference to CartAdapter in onCreate, so it is changed in place (clear, addAll,
     * remove, setters) and never reassigned; a new list would leave the adapter showing the old
     * one.
     */
    private List<Cart> mCartList;
    private CartAdapter mCartAdapter;

    /**
     * Registered for UPDATE_CART only; a broadcast reload goes through the same success path, so
     * it also exits edit mode.
     */
    private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            getUserCart();
        }

    };

    private Runnable mInitDataRunnable = new Runnable() {

        @Override
        public void run() {
            mLayoutRefresh.setRefreshing(true);
            getUserCart();
        }

    };

    private GetUserCartRequest.OnFinishedListener mOnGetUserCartFinishedListener = new GetUserCartRequest.OnFinishedListener() {

        // Paging is switched off on both outcomes because the whole cart arrives in one response;
        // on failure the old rows stay on screen.
        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(UserCartActivity.this, response);
            mListView.setHasMore(false);
            mListView.setLoadingMore(false);
            mLayoutRefresh.setRefreshing(false);
        }

        @Override
        public void onSuccess(Response response, List<Cart> list) {
            // Replaced in place because the adapter holds this same list; the checked flags are
            // whatever the fetched Cart objects carry.
            mCartList.clear();
            mCartList.addAll(list);
            mCartAdapter.notifyDataSetInvalidated();
            mLayoutEmpty.setVisibility(mCartList.size() == 0 ? View.VISIBLE : View.GONE);
            // Runs after the list is replaced so the total and select-all reflect the new rows;
            // updateViewByCount then returns to settle mode, even if the user was editing.
            updateBottomView();
            updateViewByCount();
            mListView.setHasMore(false);
            mListView.setLoadingMore(false);
            mLayoutRefresh.setRefreshing(false);
        }

    };

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            getUserCart();
        }

    };

    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }

    };

    /**
     * Clear-top together with single-top makes an existing MainActivity below this one receive the
     * intent (index 0) instead of a new instance being created, and finishes the screens above it.
     */
    private View.OnClickListener mBtnLookatOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(UserCartActivity.this, MainActivity.class);
            intent.putExtra("index", 0);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }

    };

    private View.OnClickListener mBtnCheckOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The new state is the opposite of the select-all image, which is selected only when
            // every row is checked. With 2 of 3 rows checked the image is off, so one tap checks
            // all three; with 3 of 3 checked, a tap unchecks all.
            boolean checked = !mImgSelect.isSelected();

            for (int i = 0; i < mCartList.size(); i++) {
                mCartList.get(i).setChecked(checked);
            }

            mCartAdapter.notifyDataSetChanged();

            updateBottomView();
        }

    };

    private View.OnClickListener mBtnEditOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            updateViewByMode(true);
        }

    };

    private View.OnClickListener mBtnCompleteOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            updateViewByMode(false);
        }

    };

    private View.OnClickListener mBtnSettlementOnClickListener = new View.OnClickListener() {

        // This button is enabled only when at least one row is checked, so ids is non-empty here;
        // the checked ids are joined by DataUtils.joinText and sent with is_cart set to true.
        @Override
        public void onClick(View v) {
            List<String> ids = new ArrayList<String>();

            for (int i = 0; i < mCartList.size(); i++) {
                if (mCartList.get(i).isChecked()) {
                    ids.add(mCartList.get(i).getId());
                }
            }

            Intent intent = new Intent(UserCartActivity.this, OrderConfirmActivity.class);
            intent.putExtra("ids", DataUtils.joinText(ids));
            intent.putExtra("is_cart", true);
            startActivity(intent);
        }

    };

    private View.OnClickListener mBtnDeleteOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            AlertDialog.Builder builder = new AlertDialog.Builder(UserCartActivity.this);
            builder.setMessage(R.string.ask_delete_cart_item);
            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The checked ids are collected when the user confirms, not when the dialog
                    // opens, so the bulk delete uses the selection as it is at confirmation.
                    List<String> ids = new ArrayList<String>();

                    for (int i = 0; i < mCartList.size(); i++) {
                        if (mCartList.get(i).isChecked()) {
                            ids.add(mCartList.get(i).getId());
                        }
                    }
                    deleteCart(DataUtils.joinText(ids));
                }
            });
            builder.setNegativeButton(R.string.cancel, null);
            builder.create().show();
        }

    };

    /**
     * Row child views report their own view id and the row position; clicks from ids not listed
     * here are ignored.
     */
    private OnItemViewClickListener<Integer> mOnItemViewClickListener = new OnItemViewClickListener<Integer>() {

        @Override
        public void onClick(View v, Integer position) {
            switch (v.getId()) {
                case R.id.img_cover:
                    onClickImage(position);
                    break;
                case R.id.btn_check:
                    onClickCheck(position);
                    break;
                case R.id.btn_delete:
                    onClickDelete(position);
                    break;
                case R.id.btn_add:
                    onClickAddCount(position);
                    break;
                case R.id.btn_sub:
                    onClickSubCount(position);
                    break;
            }
        }

    };

    private UpdateCartNumberRequest.OnFinishedListener mOnUpdateCartNumberFinishedListener = new UpdateCartNumberRequest.OnFinishedListener() {

        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(UserCartActivity.this, response);
        }

        @Override
        public void onSuccess(Response response, String id, int number) {
            AppUtils.showToast(UserCartActivity.this, response.getMessage());

            for (int i = 0; i < mCartList.size(); i++) {
                if (TextUtils.equals(mCartList.get(i).getId(), id)) {
                    mCartList.get(i).setNumber(number);
                }
            }

            mCartAdapter.notifyDataSetChanged();
            updateBottomView();
        }

    };

    private DeleteCartRequest.OnFinishedListener mOnDeleteCartFinishedListener = new DeleteCartRequest.OnFinishedListener() {

        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(UserCartActivity.this, response);
            hideProgressDialog();
        }

        // DELETE_CART is broadcast first so other screens can react, then the rows are removed
        // locally using the ids string the callback returns, split back by DataUtils.splitText.
        @Override
        public void onSuccess(Response response, String ids) {
            AppUtils.showToast(UserCartActivity.this, response.getMessage());

            sendBroadcast(new Intent(ActionType.DELETE_CART));

            List<String> idList = DataUtils.splitText(ids);

            // Walks backwards so removing index i never shifts a row not yet visited. Forward,
            // deleting both rows [a, b] would remove a at i=0, move b to index 0, end at i=1 and
            // leave b in place.
            for (int i = mCartList.size() - 1; i >= 0; i--) {
                if (idList.contains(mCartList.get(i).getId())) {
                    mCartList.remove(i);
                }
            }

            mCartAdapter.notifyDataSetChanged();

            mLayoutEmpty.setVisibility(mCartList.size() == 0 ? View.VISIBLE : View.GONE);

            updateBottomView();
            // A delete also leaves edit mode and hides the edit button and bottom bar if the cart
            // is now empty.
            updateViewByCount();
            hideProgressDialog();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_cart);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionType.UPDATE_CART);
        // Paired with unregisterReceiver in onDestroy, which throws IllegalArgumentException if
        // the receiver was never registered.
        registerReceiver(mHandleMessageReceiver, filter);

        ImageView btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        LinearLayout btnCheck = findViewById(R.id.btn_check);
        btnCheck.setOnClickListener(mBtnCheckOnClickListener);
        mBtnEdit = findViewById(R.id.btn_edit);
        mBtnEdit.setOnClickListener(mBtnEditOnClickListener);
        mBtnComplete = findViewById(R.id.btn_complete);
        mBtnComplete.setOnClickListener(mBtnCompleteOnClickListener);
        mLayoutBottom = findViewById(R.id.layout_bottom);
        mImgSelect = findViewById(R.id.img_select);
        mTxtAmount = findViewById(R.id.txt_amount);
        mBtnSettlement = findViewById(R.id.btn_settlement);
        mBtnSettlement.setOnClickListener(mBtnSettlementOnClickListener);
        mBtnDelete = findViewById(R.id.btn_delete);
        mBtnDelete.setOnClickListener(mBtnDeleteOnClickListener);
        mLayoutEmpty = findViewById(R.id.layout_empty);
        ImageView imgEmpty = findViewById(R.id.img_empty);
        imgEmpty.setImageResource(R.drawable.img_empty_cart);
        Button btnLookat = findViewById(R.id.btn_lookat);
        btnLookat.setOnClickListener(mBtnLookatOnClickListener);
        btnLookat.setText(R.string.lookat_mall);
        btnLookat.setVisibility(View.VISIBLE);
        mCartList = new ArrayList<Cart>();
        mCartAdapter = new CartAdapter(this, mCartList);
        mCartAdapter.setOnItemViewClickListener(mOnItemViewClickListener);
        mListView = findViewById(R.id.list_view);
        mListView.setAdapter(mCartAdapter);
        mLayoutRefresh = findViewById(R.id.layout_refresh);
        mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
        // Posted so the spinner is switched on after the layout is attached and the first load
        // starts from the UI thread.
        mLayoutRefresh.post(mInitDataRunnable);
        // The edit controls and bottom bar stay hidden until the first load, when
        // updateViewByCount shows them only for a non-empty cart.
        mBtnEdit.setVisibility(View.GONE);
        mBtnComplete.setVisibility(View.GONE);
        mLayoutBottom.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mHandleMessageReceiver);
        super.onDestroy();
    }

    private void getUserCart() {
        GetUserCartRequest request = new GetUserCartRequest();
        request.setListener(mOnGetUserCartFinishedListener);
        request.send(this);
    }

    private void onClickImage(int position) {
        Intent intent = new Intent(UserCartActivity.this, GoodsDetailActivity.class);
        intent.putExtra("id", mCartList.get(position).getGoods().getId());
        startActivity(intent);
    }

    private void onClickCheck(int position) {
        boolean checked = !mCartList.get(position).isChecked();
        mCartList.get(position).setChecked(checked);
        mCartAdapter.notifyDataSetChanged();
        updateBottomView();
    }

    /**
     * A single-row delete sends one id through the same deleteCart path and confirmation text as
     * the bulk delete.
     */
    private void onClickDelete(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.ask_delete_cart_item);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteCart(mCartList.get(position).getId());
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    private void onClickAddCount(int position) {
        Cart cart = mCartList.get(position);
        // The requested count is the current count plus or minus one; no bound is applied here,
        // and the shown count changes only in the success callback.
        updateCartNumber(cart.getId(), cart.getNumber() + 1);
    }

    private void onClickSubCount(int position) {
        Cart cart = mCartList.get(position);
        updateCartNumber(cart.getId(), cart.getNumber() - 1);
    }

    /**
     * Unlike deleteCart, no progress dialog is shown, so the user can keep tapping while the
     * request is in flight.
     */
    private void updateCartNumber(String id, int number) {
        UpdateCartNumberRequest request = new UpdateCartNumberRequest();
        request.setId(id);
        request.setNumber(number);
        request.setListener(mOnUpdateCartNumberFinishedListener);
        request.send(this);
    }

    private void deleteCart(String ids) {
        // Shown before sending and hidden in both delete callbacks, so each outcome closes it.
        showProgressDialog();
        DeleteCartRequest request = new DeleteCartRequest();
        request.setIds(ids);
        request.setListener(mOnDeleteCartFinishedListener);
        request.send(this);
    }

    private int getSelectedCount() {
        int count = 0;

        for (int i = 0; i < mCartList.size(); i++) {
            if (mCartList.get(i).isChecked()) {
                ++count;
            }
        }

        return count;
    }

    /**
     * Sums priceVip times number over checked rows. For example, checked rows of 2 at 15.5 and 1
     * at 9 give 40.0, which DataUtils.getPrice formats. If any checked row's goods has isShowPrice
     * false, the price_auditing text is returned at once instead of a number. With nothing checked
     * the result is getPrice of 0.
     */
    private String getTotalAmount() {
        double totalAmount = 0;

        for (int i = 0; i < mCartList.size(); i++) {
            Cart cart = mCartList.get(i);

            if (cart.isChecked()) {
                Goods goods = cart.getGoods();

                if (!goods.isShowPrice()) {
                    return getString(R.string.price_auditing);
                }

                totalAmount += goods.getPriceVip() * cart.getNumber();
            }
        }

        return DataUtils.getPrice(this, totalAmount);
    }

    private void updateBottomView() {
        int selectedCount = getSelectedCount();
        mTxtAmount.setText(getString(R.string.total_amount, getTotalAmount()));
        // The count > 0 test keeps an empty cart from showing select-all as on, since 0 would
        // otherwise equal the size 0.
        mImgSelect.setSelected(selectedCount > 0 && selectedCount == mCartList.size());
        mBtnSettlement.setEnabled(selectedCount > 0);
        mBtnDelete.setEnabled(selectedCount > 0);
    }

    /**
     * Called after a full load or a delete, not after a quantity or check change; it forces settle
     * mode and ties the edit button and bottom bar to a non-empty list.
     */
    private void updateViewByCount() {
        // Back to the settle layout, the rows included.
        mCartAdapter.setEditMode(false);
        mBtnComplete.setVisibility(View.GONE);
        mBtnEdit.setVisibility(mCartList.size() > 0 ? View.VISIBLE : View.GONE);
        mLayoutBottom.setVisibility(mCartList.size() > 0 ? View.VISIBLE : View.GONE);
        mBtnSettlement.setVisibility(View.VISIBLE);
        mBtnDelete.setVisibility(View.GONE);
    }

    /**
     * Switches between settle mode (settlement button) and edit mode (delete button) and makes the
     * adapter redraw its rows. The bottom bar's visibility is left alone, so only
     * updateViewByCount hides it.
     */
    private void updateViewByMode(boolean isEdit) {
        mCartAdapter.setEditMode(isEdit);
        mCartAdapter.notifyDataSetChanged();
        mBtnEdit.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        mBtnComplete.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        mBtnSettlement.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        mBtnDelete.setVisibility(isEdit ? View.VISIBLE : View.GONE);
    }

}
