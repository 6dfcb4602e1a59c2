/*
 * Stand-in for the Umeng analytics SDK (com.umeng.*), which is not served by Maven Central.
 * It sends nothing: it logs what it was given (tag = class name), which tests read from the log.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public enum PageMode {
        AUTO
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getSimpleName());
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void setPageCollectionMode(PageMode mode) {
        Log.d(TAG, "setPageCollectionMode " + mode);
    }

    public static void setCatchUncaughtExceptions(boolean enable) {
        Log.d(TAG, "setCatchUncaughtExceptions " + enable);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        Log.d(TAG, "onEventObject " + eventId + " " + map);
    }
}
