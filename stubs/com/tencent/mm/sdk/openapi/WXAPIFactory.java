// Stand-in for the WeChat SDK (not served). No payment is made here: a pay request is answered as
// not paid the way that SDK reports a result, by starting the app's pay-result screen
// (<package>.wxapi.WXPayEntryActivity) with the result code.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    /** The result code of a payment the user did not complete. */
    public static final int ERR_USER_CANCEL = -2;

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(PayReq req) {
                String packageName = context.getPackageName();
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity"));
                intent.putExtra("errCode", ERR_USER_CANCEL);
                intent.putExtra("prepayId", req.prepayId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }
        };
    }
}
