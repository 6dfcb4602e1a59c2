/*
 * Stand-in for the Umeng analytics SDK (com.umeng.*), which is not served by Maven Central.
 * It sends nothing: it logs what it was given (tag = class name), which tests read from the log.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    private static final String TAG = "UMConfigure";
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        // pushSecret is left out of the log.
        Log.d(TAG, "init appKey " + appKey + " channel " + channel + " deviceType " + deviceType);
    }

    public static void setProcessEvent(boolean enable) {
        Log.d(TAG, "setProcessEvent " + enable);
    }

    public static void setLogEnabled(boolean enable) {
        Log.d(TAG, "setLogEnabled " + enable);
    }
}
