// Stand-in for the Alipay payment SDK (the served one has no pay(String)). No payment is made
// here: every order is answered as not paid, in the result format that SDK uses.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={not paid};result={}";
    }
}
