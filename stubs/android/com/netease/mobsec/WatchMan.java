/*
 * Stand-in for NetEase YiDun's anti-cheat SDK (com.netease.mobsec), served only as an .aar with
 * native code that cannot load on the JVM. It only logs and reports a successful init.
 */
package com.netease.mobsec;

import android.content.Context;
import android.util.Log;

public class WatchMan {
    public static void init(Context context, String productNumber, InitCallback callback) {
        Log.d("WatchMan", "init " + productNumber);
        // 200: init succeeded
        callback.onResult(200, "init success");
    }
}
