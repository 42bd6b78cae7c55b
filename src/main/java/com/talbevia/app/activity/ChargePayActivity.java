/*
 * Shows the top-up amount from the "amount" extra, lets the user pick one of two payment methods
 * and, on confirm, asks the server for payment parameters for that amount before handing them to
 * the matching SDK. On the Alipay path, PayTask.pay runs on a worker thread and posts its result
 * to mPayHandler, whose callback closes the screen. On the WeChat path, a PayReq is sent through
 * IWXAPI, and the screen waits for the "com.talbevia.app.WXPAY_FINISH" broadcast caught by
 * mHandleMessageReceiver. Both paths end in onPayChargeFinish. The receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.talbevia.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.talbevia.app.R;
import com.talbevia.app.api.PayAlipay;
import com.talbevia.app.api.PayWechat;
import com.talbevia.app.api.Response;
import com.talbevia.app.request.GetChargeAlipayParamsRequest;
import com.talbevia.app.request.GetChargeWechatParamsRequest;
import com.talbevia.app.util.AppUtils;
import com.talbevia.app.util.DataUtils;
import com.talbevia.app.util.Utils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 充值支付
 */
public class ChargePayActivity extends BaseActivity {
    /**
     * 支付宝
     */
    private static final int PAY_ALIPAY = 1;

    /**
     * 微信
     */
    private static final int PAY_WECHAT = 2;

    /**
     * 支付宝回调
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Raw amount string from the launching intent; it is sent unchanged with either parameter
     * request and parsed only to format the on-screen label.
     */
    private String mAmount;

    /**
     * Stays 0 until a method row is tapped, and confirm acts only on PAY_ALIPAY or PAY_WECHAT, so
     * confirming with no method chosen sends no request at all.
     */
    private int mPayType;

    /**
     * Selection markers inside the two method rows; each row listener selects its own marker and
     * clears the other, so at most one is selected.
     */
    private ImageView mImgAlipay;
    private ImageView mImgWechat;

    /**
     * Catches the WeChat finish broadcast and ends the screen the same way the Alipay handler
     * does, so both payment paths converge on onPayChargeFinish.
     */
    private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onPayChargeFinish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_pay);

        Intent intent = getIntent();
        mAmount = intent.getStringExtra("amount");
        // Created before any payment can start, so the Alipay worker thread always has a handler
        // to post to; it is built on the main thread in onCreate, so its callback runs there too.
        mPayHandler = new Handler(mPayCallback);

        // 注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talbevia.app.WXPAY_FINISH");
        // Must stay paired with the unregisterReceiver call in onDestroy; registering without that
        // would leave the receiver attached after the screen is gone.
        registerReceiver(mHandleMessageReceiver, filter);

        ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        Button btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(mBtnConfirmOnClickListener);

        LinearLayout btnAlipay = (LinearLayout) findViewById(R.id.btn_alipay);
        btnAlipay.setOnClickListener(mBtnAlipayOnClickListener);

        LinearLayout btnWechat = (LinearLayout) findViewById(R.id.btn_wechat);
        btnWechat.setOnClickListener(mBtnWechatOnClickListener);

        TextView txtAmount = (TextView) findViewById(R.id.txt_amount);
        // The parsed number is used only for display through DataUtils.getPrice; the requests
        // still carry the original string in mAmount.
        double price = Utils.stringToDouble(mAmount);
        txtAmount.setText(DataUtils.getPrice(this, price));

        // Both rows contain a child with the same id img_select, so each lookup is scoped to its
        // own row rather than to the whole activity.
        mImgAlipay = (ImageView) btnAlipay.findViewById(R.id.img_select);
        mImgWechat = (ImageView) btnWechat.findViewById(R.id.img_select);
    }

    @Override
    protected void onDestroy() {
        // 取消注册的广播
        unregisterReceiver(mHandleMessageReceiver);

        super.onDestroy();
    }

    /**
     * 充值支付完成
     */
    protected void onPayChargeFinish() {
        // Broadcasts the balance-update action before finishing, so any registered receiver is
        // told about the top-up even though this screen is about to close.
        Intent intent = new Intent("com.talbevia.app.UPDATE_BALANCE");
        sendBroadcast(intent);

        finish();
    }

    /**
     * 支付宝回调
     */
    private Handler mPayHandler;

    /**
     * Runs on the main thread that owns mPayHandler; every message closes the screen, whatever
     * result string it carries in obj.
     */
    private Handler.Callback mPayCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            onPayChargeFinish();
            return false;
        }
    };

    /**
     * 返回
     */
    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * 支付宝
     */
    private View.OnClickListener mBtnAlipayOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mPayType = PAY_ALIPAY;
            mImgAlipay.setSelected(true);
            mImgWechat.setSelected(false);
        }
    };

    /**
     * 微信
     */
    private View.OnClickListener mBtnWechatOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mPayType = PAY_WECHAT;
            mImgAlipay.setSelected(false);
            mImgWechat.setSelected(true);
        }
    };

    /**
     * 立即付款
     */
    private View.OnClickListener mBtnConfirmOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mPayType == PAY_ALIPAY) {
                payChargeByAlipay(mAmount);
            } else if (mPayType == PAY_WECHAT) {
                payChargeByWechat(mAmount);
            }
        }
    };

    /**
     * 支付宝支付
     */
    private void payChargeByAlipay(String amount) {
        // The progress dialog shown here is hidden in both onFailure and onSuccess of the
        // listener, so every reply closes it.
        showProgressDialog();
        GetChargeAlipayParamsRequest request = new GetChargeAlipayParamsRequest();
        request.setAmount(amount);
        request.setListener(mOnGetChargeAlipayParamsFinishedListener);
        request.send(this);
    }

    private GetChargeAlipayParamsRequest.OnFinishedListener mOnGetChargeAlipayParamsFinishedListener =
            new GetChargeAlipayParamsRequest.OnFinishedListener() {
                @Override
                public void onFailure(Response response) {
                    AppUtils.handleErrorResponse(ChargePayActivity.this, response);
                    hideProgressDialog();
                }

                @SuppressWarnings("all")
                @Override
                public void onSuccess(Response response, final PayAlipay params) {
                    // The order string returned by the server is passed unmodified to PayTask.pay;
                    // it is final so the anonymous Runnable can capture it.
                    final String orderInfo = params.getOrderInfo();

                    // 构造PayTask 对象
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // PayTask.pay blocks until the payment UI returns a result, which is
                            // why it runs on payThread rather than on the main thread.
                            PayTask alipay = new PayTask(ChargePayActivity.this);
                            // 调用支付接口，获取支付结果
                            String result = alipay.pay(orderInfo);

                            // what is SDK_PAY_FLAG and obj is the raw result string; sending
                            // through mPayHandler moves the result from the worker thread back to
                            // the main thread.
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mPayHandler.sendMessage(msg);
                        }
                    };
                    // 必须异步调用
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();

                    // Hidden as soon as the worker thread starts, not when payment completes;
                    // completion is signalled only through mPayHandler.
                    hideProgressDialog();
                }
            };

    /**
     * 微信支付
     */
    private void payChargeByWechat(String amount) {
        showProgressDialog();
        GetChargeWechatParamsRequest request = new GetChargeWechatParamsRequest();
        request.setAmount(amount);
        request.setListener(mOnGetChargeWechatParamsFinishedListener);
        request.send(this);
    }

    private GetChargeWechatParamsRequest.OnFinishedListener mOnGetChargeWechatParamsFinishedListener =
            new GetChargeWechatParamsRequest.OnFinishedListener() {
                @Override
                public void onFailure(Response response) {
                    AppUtils.handleErrorResponse(ChargePayActivity.this, response);
                    hideProgressDialog();
                }

                @Override
                public void onSuccess(Response response, PayWechat params) {
                    // 注册APPID
                    IWXAPI api = WXAPIFactory.createWXAPI(ChargePayActivity.this, "YOUR_WECHAT_APP_ID");

                    // Every PayReq field except appId is copied one-to-one from the server reply;
                    // appId is the same string passed to createWXAPI above.
                    PayReq req = new PayReq();
                    req.appId			= "YOUR_WECHAT_APP_ID";
                    req.partnerId		= params.getPartnerId();
                    req.prepayId		= params.getPrepayId();
                    req.nonceStr		= params.getNonceStr();
                    req.timeStamp		= params.getTimeStamp();
                    req.packageValue	= params.getPackageValue();
                    req.sign			= params.getSign();

                    // sendReq only hands the request off; this screen learns of completion solely
                    // through the WXPAY_FINISH broadcast registered in onCreate.
                    api.sendReq(req);

                    hideProgressDialog();
                }
            };
}
