/*
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), served only as an .aar that talks to
 * an installed WeChat app. There is none here and sign-in is not rebuilt, so it only logs.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.util.Log;

public class WXAPIFactory {
    private static final String TAG = "WXAPIFactory";

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        Log.d(TAG, "createWXAPI " + appId + " checkSignature " + checkSignature);
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                Log.d(TAG, "registerApp " + id);
                return true;
            }
        };
    }
}
