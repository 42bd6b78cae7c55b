// Stand-in for the Meiqia customer-service SDK (not served). There is no chat service here: init
// gives this device a client id and reports success through the callback.
package com.meiqia.meiqiasdk.util;

import android.content.Context;

import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.meiqiasdk.glideimageloader.GlideImageloader;

import java.util.UUID;

public class MQConfig {

    private static String sClientId;

    public static void init(Context context, String appKey, GlideImageloader imageLoader,
            OnInitCallback callback) {
        if (sClientId == null) {
            sClientId = UUID.randomUUID().toString();
        }
        callback.onSuccess(sClientId);
    }
}
