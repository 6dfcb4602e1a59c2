package demo.game;

import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import demo.MyApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Platform switches and analytics (YM) events.
 */
public class PlatformManager {

    private static final String TAG = "PlatformManager";

    /** 1 = send nothing to the collection servers. */
    public static int isGreen = 0;

    public static void appPause() {
        Log.d(TAG, "appPause");
    }

    public static void appResume() {
        Log.d(TAG, "appResume");
    }

    /** Sends an analytics event with one value, e.g. ("ecpm", "12.5") → {ecpm: "12.5"}. */
    public static void statisticalYMEvents(String event, String value) {
        Map<String, Object> map = new HashMap<>();
        map.put(event, value);
        MobclickAgent.onEventObject(MyApplication.getApplication(), event, map);
    }
}
