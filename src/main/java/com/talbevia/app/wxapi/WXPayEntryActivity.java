package com.talbevia.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The screen the WeChat SDK starts with a payment's result. The pay screens only wait for the
 * payment to end, whatever its result, so it tells them so and closes.
 */
public class WXPayEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendBroadcast(new Intent("com.talbevia.app.WXPAY_FINISH"));
        finish();
    }
}
