/*
 * Shows an order-confirmation screen for the goods named by the "ids" extra, either from the cart
 * or bought directly. It loads the confirmation from the server, lets the user pick an address, a
 * delivery method and a message, and then submits the order. onCreate reads the extras, wires the
 * listeners and posts mInitDataRunnable to start the first load. A successful load fills
 * mOrderConfirm, mExpress and the adapter, and reveals the bottom bar. Adapter clicks open dialogs
 * that change the shared fields which the confirm button reads. A confirmed order broadcasts a
 * cart update and replaces this screen with the order detail.
 */
package com.talbevia.app.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.adapter.OrderConfirmAdapter;
import com.talbevia.app.api.Address;
import com.talbevia.app.api.Express;
import com.talbevia.app.api.OrderConfirm;
import com.talbevia.app.api.OrderGoods;
import com.talbevia.app.api.Response;
import com.talbevia.app.constant.ActionType;
import com.talbevia.app.request.ConfirmOrderRequest;
import com.talbevia.app.request.GetOrderConfirmRequest;
import com.talbevia.app.util.AppUtils;
import com.talbevia.app.util.DataUtils;
import com.talbevia.app.widget.LoadMoreListView;
import com.talbevia.app.wrap.OnItemViewClickListener;

import java.util.List;

public class OrderConfirmActivity extends BaseActivity {

    /**
     * Both the create-address and select-address screens are started with this one code, so
     * onActivityResult treats a result from either in the same way.
     */
    public static final int REQUEST_SELECT_ADDRESS = 1;

    private OrderConfirmAdapter mOrderConfirmAdapter;
    private LoadMoreListView mListView;
    private SwipeRefreshLayout mLayoutRefresh;
    private TextView mTxtAmount;
    private LinearLayout mLayoutBottom;

    /**
     * Both values are sent unchanged in the load request and the confirm request.
     */
    private String mIds;
    private boolean mIsCart;

    /**
     * This stays null until the first successful load, and the click handlers dereference it
     * without a check.
     */
    private OrderConfirm mOrderConfirm;
    /**
     * Each load resets this to the first entry in the express list, dropping any earlier pick. It
     * is null when the list is empty, which blocks confirmation.
     */
    private Express mExpress;
    /**
     * This stays null until the user submits the message dialog, and it is passed to
     * ConfirmOrderRequest as it is.
     */
    private String mMessage;

    /**
     * onCreate posts this to the refresh layout, which defers it until the view is attached so
     * that the spinner shows during the first load.
     */
    private Runnable mInitDataRunnable = new Runnable() {
        @Override
        public void run() {
            mLayoutRefresh.setRefreshing(true);
            getOrderConfirm();
        }
    };

    /**
     * Both callbacks stop the spinner. The bottom bar stays hidden until a load succeeds.
     */
    private GetOrderConfirmRequest.OnFinishedListener mOnGetOrderConfirmFinishedListener = new GetOrderConfirmRequest.OnFinishedListener() {
        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(OrderConfirmActivity.this, response);
            mLayoutRefresh.setRefreshing(false);
        }

        @Override
        public void onSuccess(Response response, OrderConfirm orderConfirm) {
            mOrderConfirm = orderConfirm;
            List<Express> expressList = orderConfirm.getExpressList();
            // For example, a list of [A, B] preselects A, and an empty list leaves mExpress null.
            mExpress = expressList.size() > 0 ? expressList.get(0) : null;
            mOrderConfirmAdapter.setExpress(mExpress);
            mOrderConfirmAdapter.setOrderConfirm(orderConfirm);
            mOrderConfirmAdapter.refreshPositionMetadataList();
            mOrderConfirmAdapter.notifyDataSetInvalidated();
            // The total is recomputed from the newly loaded goods list on every successful load.
            mTxtAmount.setText(getString(R.string.total_amount, getTotalAmount()));
            mLayoutBottom.setVisibility(View.VISIBLE);
            mLayoutRefresh.setRefreshing(false);
        }
    };

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getOrderConfirm();
        }
    };

    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    private View.OnClickListener mBtnConfirmOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The checks run in order: a missing address is reported first, then a missing
            // express, and only when both are set is the request sent.
            if (mOrderConfirm.getAddress() == null) {
                AppUtils.showAlertDialog(OrderConfirmActivity.this, R.string.create_address);
            } else if (mExpress == null) {
                AppUtils.showAlertDialog(OrderConfirmActivity.this, R.string.order_express_hint);
            } else {
                // The progress dialog is hidden in both callbacks of
                // mOnConfirmOrderFinishedListener.
                showProgressDialog();
                ConfirmOrderRequest confirmOrderRequest = new ConfirmOrderRequest();
                confirmOrderRequest.setIds(mIds);
                confirmOrderRequest.setCart(mIsCart);
                confirmOrderRequest.setAddressId(mOrderConfirm.getAddress().getId());
                confirmOrderRequest.setExpressId(mExpress.getId());
                confirmOrderRequest.setMessage(mMessage);
                confirmOrderRequest.setListener(mOnConfirmOrderFinishedListener);
                confirmOrderRequest.send(OrderConfirmActivity.this);
            }
        }
    };

    private ConfirmOrderRequest.OnFinishedListener mOnConfirmOrderFinishedListener = new ConfirmOrderRequest.OnFinishedListener() {
        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(OrderConfirmActivity.this, response);
            hideProgressDialog();
        }

        @Override
        public void onSuccess(Response response, String id) {
            AppUtils.showToast(OrderConfirmActivity.this, response.getMessage());
            // Receivers of UPDATE_CART can reload, because the ordered goods may have left the
            // cart.
            sendBroadcast(new Intent(ActionType.UPDATE_CART));
            // startOrderDetailActivity also finishes this activity, so pressing back from the
            // detail screen does not return to an already submitted confirmation.
            startOrderDetailActivity(id);
            hideProgressDialog();
        }
    };

    private OnItemViewClickListener<Integer> mOnItemViewClickListener = new OnItemViewClickListener<Integer>() {
        @Override
        public void onClick(View view, Integer actionType) {
            // The adapter hands an action code, not a list index.
            if (actionType == OrderConfirmAdapter.TYPE_CREATE_ADDRESS) {
                onCreateAddress();
            } else if (actionType == OrderConfirmAdapter.TYPE_SELECT_ADDRESS) {
                onSelectAddress();
            } else if (actionType == OrderConfirmAdapter.TYPE_SELECT_EXPRESS) {
                onSelectExpress();
            } else if (actionType == OrderConfirmAdapter.TYPE_INPUT_MESSAGE) {
                onInputMessage();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);
        Intent intent = getIntent();
        mIds = intent.getStringExtra("ids");
        mIsCart = intent.getBooleanExtra("is_cart", false);
        findViewById(R.id.btn_back).setOnClickListener(mBtnBackOnClickListener);
        findViewById(R.id.btn_confirm).setOnClickListener(mBtnConfirmOnClickListener);
        mOrderConfirmAdapter = new OrderConfirmAdapter(this);
        mOrderConfirmAdapter.setOnItemViewClickListener(mOnItemViewClickListener);
        mListView = findViewById(R.id.list_view);
        mListView.setAdapter(mOrderConfirmAdapter);
        mLayoutRefresh = findViewById(R.id.layout_refresh);
        mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
        mLayoutRefresh.post(mInitDataRunnable);
        mTxtAmount = findViewById(R.id.txt_amount);
        mLayoutBottom = findViewById(R.id.layout_bottom);
        mLayoutBottom.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. On RESULT_OK, data must carry an "address" extra.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SELECT_ADDRESS) {
                Address address = data.getParcelableExtra("address");
                // Only the address is replaced locally, with no reload, so the chosen express and
                // message are kept.
                mOrderConfirm.setAddress(address);
                mOrderConfirmAdapter.setOrderConfirm(mOrderConfirm);
                mOrderConfirmAdapter.refreshPositionMetadataList();
                mOrderConfirmAdapter.notifyDataSetInvalidated();
            }
        }
    }

    private void getOrderConfirm() {
        GetOrderConfirmRequest request = new GetOrderConfirmRequest();
        request.setIds(mIds);
        request.setCart(mIsCart);
        request.setListener(mOnGetOrderConfirmFinishedListener);
        request.send(this);
    }

    private void startOrderDetailActivity(String id) {
        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
        finish();
    }

    private void onCreateAddress() {
        Intent intent = new Intent(this, AddressPublishActivity.class);
        startActivityForResult(intent, REQUEST_SELECT_ADDRESS);
    }

    private void onSelectAddress() {
        Intent intent = new Intent(this, AddressSelectActivity.class);
        // This passes the current address id to the selector, so getAddress() must be non-null at
        // this point.
        intent.putExtra("id", mOrderConfirm.getAddress().getId());
        startActivityForResult(intent, REQUEST_SELECT_ADDRESS);
    }

    private void onSelectExpress() {
        // The names are built in list order, so the position the dialog returns indexes straight
        // back into getExpressList().
        String[] nameArray = new String[mOrderConfirm.getExpressList().size()];
        for (int i = 0; i < mOrderConfirm.getExpressList().size(); i++) {
            Express express = mOrderConfirm.getExpressList().get(i);
            nameArray[i] = express.getName();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(nameArray, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int position) {
                Express express = mOrderConfirm.getExpressList().get(position);
                // The selection changes only the express shown and submitted. The total is not
                // recomputed.
                mExpress = express;
                mOrderConfirmAdapter.setExpress(express);
                mOrderConfirmAdapter.notifyDataSetChanged();
            }
        });
        builder.setTitle(R.string.order_express_hint);
        builder.show();
    }

    private void onInputMessage() {
        final Dialog dialog = new Dialog(this, R.style.Custom_Dialog_Animation);
        dialog.setContentView(R.layout.dialog_input);
        EditText editContent = dialog.findViewById(R.id.edit_content);
        editContent.setHint(R.string.order_message_hint);
        editContent.setText(mMessage);
        // Any editor action saves the trimmed text and closes the dialog. Closing the dialog any
        // other way leaves mMessage unchanged.
        editContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                mMessage = textView.getText().toString().trim();
                mOrderConfirmAdapter.setMessage(mMessage);
                mOrderConfirmAdapter.notifyDataSetChanged();
                dialog.dismiss();
                return true;
            }
        });
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The dialog opens full width at the bottom of the screen with the keyboard already shown.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    /**
     * This sums price times quantity for each item and formats the result with DataUtils.getPrice.
     * For example, 2 at 10.0 plus 1 at 5.5 gives 25.5. If any item has isShowPrice() false, the
     * price_auditing text is returned at once and other items are ignored. An empty list formats
     * 0.
     */
    private String getTotalAmount() {
        double totalAmount = 0;
        for (int i = 0; i < mOrderConfirm.getGoodsList().size(); i++) {
            OrderGoods orderGoods = mOrderConfirm.getGoodsList().get(i);
            if (orderGoods.isShowPrice()) {
                double price = orderGoods.getBuyPrice();
                double number = orderGoods.getBuyNumber();
                totalAmount += (price * number);
            } else {
                return getString(R.string.price_auditing);
            }
        }
        return DataUtils.getPrice(this, totalAmount);
    }

}
