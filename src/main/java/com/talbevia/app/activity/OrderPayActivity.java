/*
 * Lets the user pay an order, given by its number and amount extras, through Alipay or WeChat.
 * Tapping one of the two method rows records the choice and toggles the two selection marks. The
 * confirm button then asks the server for signed payment parameters for that method while a
 * progress dialog shows. Alipay parameters go to the Alipay SDK on a worker thread, whose result
 * is posted back through a Handler; WeChat parameters go to the WeChat SDK, whose completion
 * arrives later as a broadcast. Both paths end in onPayOrderFinish, which broadcasts an order
 * update and closes the screen.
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
import com.talbevia.app.request.GetOrderAlipayParamsRequest;
import com.talbevia.app.request.GetOrderWechatParamsRequest;
import com.talbevia.app.util.AppUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class OrderPayActivity extends BaseActivity {
	
	/**
	 * These are the two values mPayType can take once a method row is tapped.
	 */
	private static final int PAY_ALIPAY = 1;
	private static final int PAY_WECHAT = 2;
	/**
	 * Tag set on the Alipay result message; mPayCallback does not check it or the result string,
	 * so any message sent to mPayHandler finishes the screen.
	 */
	private static final int SDK_PAY_FLAG = 1;
	
	/**
	 * Stays 0 until a method row is tapped, and while it is 0 the confirm button does nothing.
	 */
	private int mPayType;
	
	private ImageView mImgAlipay;
	private ImageView mImgWechat;
	
	private String mOrderNumber;
	
	private Handler mPayHandler;
	
	/**
	 * Receives the pay-finish broadcast registered in onCreate; the intent's contents are not
	 * read, so every such broadcast closes the screen whatever the payment outcome.
	 */
	private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			onPayOrderFinish();
		}
		
	};

	/**
	 * Runs on the main thread where mPayHandler was created, so the Alipay worker thread reaches
	 * onPayOrderFinish through here. Returning false also lets the Handler's own handleMessage
	 * run.
	 */
	private Handler.Callback mPayCallback = new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			onPayOrderFinish();
			return false;
		}
		
	};

	private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
		
	};
	
	private View.OnClickListener mBtnAlipayOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mPayType = PAY_ALIPAY;
			mImgAlipay.setSelected(true);
			mImgWechat.setSelected(false);
		}
		
	};
	
	private View.OnClickListener mBtnWechatOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mPayType = PAY_WECHAT;
			mImgAlipay.setSelected(false);
			mImgWechat.setSelected(true);
		}
		
	};
	
	/**
	 * With no method chosen, neither branch runs and no request is sent.
	 */
	private View.OnClickListener mBtnConfirmOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (mPayType == PAY_ALIPAY) {
				payOrderByAlipay(mOrderNumber);
			} else if (mPayType == PAY_WECHAT) {
				payOrderByWechat(mOrderNumber);
			}
		}
		
	};
	
	private GetOrderAlipayParamsRequest.OnFinishedListener mOnGetOrderAlipayParamsFinishedListener = new GetOrderAlipayParamsRequest.OnFinishedListener() {
		
		@Override
		public void onSuccess(Response response, PayAlipay alipay) {
			// Held in a final local so the runnable below can capture it.
			final String orderInfo = alipay.getOrderInfo();
			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					// PayTask.pay blocks until the Alipay flow returns, which is why it runs on
					// its own thread rather than the main thread.
					PayTask alipay = new PayTask(OrderPayActivity.this);
					String result = alipay.pay(orderInfo);

					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					// Posting through mPayHandler moves onPayOrderFinish back onto the main
					// thread.
					mPayHandler.sendMessage(msg);
				}
				
			};
			
			Thread payThread = new Thread(payRunnable);
			payThread.start();
			
			// The dialog is hidden as soon as the thread starts, not when the payment ends.
			hideProgressDialog();
		}
		
		@Override
		public void onFailure(Response response) {
			AppUtils.handleErrorResponse(OrderPayActivity.this, response);
			hideProgressDialog();
		}
		
	};

	private GetOrderWechatParamsRequest.OnFinishedListener mOnGetOrderWechatParamsFinishedListener = new GetOrderWechatParamsRequest.OnFinishedListener() {
		
		@Override
		public void onSuccess(Response response, PayWechat wechat) {
			IWXAPI api = WXAPIFactory.createWXAPI(OrderPayActivity.this, "YOUR_WECHAT_APP_ID");
    	    
			// Every PayReq field except appId is copied unchanged from the server response,
			// including the sign that comes with them.
			PayReq request = new PayReq();
    	    request.appId = "YOUR_WECHAT_APP_ID";
    	    request.partnerId = wechat.getPartnerId();
    	    request.prepayId = wechat.getPrepayId();
    	    request.nonceStr = wechat.getNonceStr();
    	    request.timeStamp = wechat.getTimeStamp();
    	    request.packageValue = wechat.getPackageValue();
    	    request.sign = wechat.getSign();

    	    // sendReq hands off to WeChat; the outcome is not returned here but arrives later
    	    // through the broadcast handled by mHandleMessageReceiver.
    	    api.sendReq(request);
    	    
    	    hideProgressDialog();
		}
		
		@Override
		public void onFailure(Response response) {
			AppUtils.handleErrorResponse(OrderPayActivity.this, response);
			hideProgressDialog();
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_order_pay);
		
		Intent intent = getIntent();
		// Order number sent with either payment request; it is null if the extra is absent.
		mOrderNumber = intent.getStringExtra("number");
		
		// Created here on the main thread so that its callback runs there.
		mPayHandler = new Handler(mPayCallback);
		
		// 监听微信支付完成广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.talbevia.app.WXPAY_FINISH");
		// Registered for the life of the activity and unregistered in onDestroy; without the
		// unregister the receiver would leak.
		registerReceiver(mHandleMessageReceiver, filter);
		
		ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);
		
		Button btnConfirm = (Button) findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(mBtnConfirmOnClickListener);

		LinearLayout layoutAlipayButton = (LinearLayout) findViewById(R.id.btn_alipay);
		layoutAlipayButton.setOnClickListener(mBtnAlipayOnClickListener);
		
		LinearLayout layoutWechatButton = (LinearLayout) findViewById(R.id.btn_wechat);
		layoutWechatButton.setOnClickListener(mBtnWechatOnClickListener);

		TextView txtAmount = (TextView) findViewById(R.id.txt_amount);
		txtAmount.setText(intent.getStringExtra("amount"));
		
		// Both rows contain a view with the same id img_select, so each mark is looked up inside
		// its own row.
		mImgAlipay = (ImageView) layoutAlipayButton.findViewById(R.id.img_select);
		mImgWechat = (ImageView) layoutWechatButton.findViewById(R.id.img_select);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mHandleMessageReceiver);
		super.onDestroy();
	}
	
	/**
	 * Broadcasts the order update before finishing, so screens listening for it can reload.
	 */
	protected void onPayOrderFinish() {
		sendBroadcast(new Intent("com.talbevia.app.UPDATE_ORDER"));
		finish();
	}

	/**
	 * Shows the dialog first; both listener callbacks hide it again, on success and on failure.
	 */
	private void payOrderByAlipay(String number) {
		showProgressDialog();
		
		GetOrderAlipayParamsRequest request = new GetOrderAlipayParamsRequest();
		request.setOrderNumber(number);
		request.setListener(mOnGetOrderAlipayParamsFinishedListener);
		request.send(OrderPayActivity.this);
	}
	
	private void payOrderByWechat(String number) {
		showProgressDialog();
		
		GetOrderWechatParamsRequest request = new GetOrderWechatParamsRequest();
		request.setOrderNumber(number);
		request.setListener(mOnGetOrderWechatParamsFinishedListener);
		request.send(OrderPayActivity.this);
	}

}
