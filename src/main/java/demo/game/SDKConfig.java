/*
 * Holds the fixed identifiers that the app passes to its game server and to its ad, analytics,
 * anti-cheat and WeChat SDKs, as public static constants that other classes read directly, plus
 * one mutable channel string. WxRegApi, for example, registers with WeChat using WX_GAME, and the
 * upload tests compare the game field of request bodies with game. Only setChannel changes the
 * channel, so channel() returns the empty string until setChannel has run with a context whose
 * application meta-data holds the key.
 */
package demo.game;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The game's ids and the SDK keys. The values are placeholders to be replaced with the real ones.
 */
public class SDKConfig {

    /**
     * Passed to AppsSySDK.init and sent back as the game field of its uploads, which the tests
     * check against this constant.
     */
    public static final String game = "YOUR_GAME";
    /** 1 = Android. */
    public static final int os = 1;
    /** WeChat app id / game id used in cash-outs. */
    public static final String WX_GAME = "YOUR_WX_GAME";

    // TopOn (ad network)
    public static final String topon_id = "YOUR_TOPON_APP_ID";
    public static final String topon_key = "YOUR_TOPON_APP_KEY";
    public static final String topon_splashId = "YOUR_TOPON_SPLASH";
    public static final String topon_rewardVideoId_A = "YOUR_TOPON_REWARD_A";
    public static final String topon_rewardVideoId_B = "YOUR_TOPON_REWARD_B";
    public static final String topon_rewardVideoId_C = "YOUR_TOPON_REWARD_C";
    public static final String topon_rewardVideoId_D = "YOUR_TOPON_REWARD_D";
    public static final String topon_rewardVideoId_E = "YOUR_TOPON_REWARD_E";
    public static final String topon_rewardVideoId_F = "YOUR_TOPON_REWARD_F";
    public static final String topon_fullVideoId_A = "YOUR_TOPON_FULL_VIDEO_A";
    public static final String topon_fullVideoId_B = "YOUR_TOPON_FULL_VIDEO_B";
    public static final String topon_fullVideoId_C = "YOUR_TOPON_FULL_VIDEO_C";
    public static final String topon_InterstitialId_A = "YOUR_TOPON_INTERSTITIAL_A";
    public static final String topon_InterstitialId_B = "YOUR_TOPON_INTERSTITIAL_B";
    public static final String topon_InterstitialId_C = "YOUR_TOPON_INTERSTITIAL_C";
    public static final String topon_NativeId_A = "YOUR_TOPON_NATIVE_A";
    public static final String topon_NativeId_B = "YOUR_TOPON_NATIVE_B";
    public static final String topon_NativeId_C = "YOUR_TOPON_NATIVE_C";
    public static final String topon_BannerId = "YOUR_TOPON_BANNER";

    // Pangle (splash source)
    public static final String tt_id = "YOUR_TT_APP_ID";
    public static final String tt_splashId = "YOUR_TT_SPLASH";

    // Analytics (YM), anti-cheat (YiDun)
    public static final String ym_key = "YOUR_YM_KEY";
    public static final String ym_push_secret = "YOUR_YM_PUSH_SECRET";
    public static final String yd_productNumber = "YOUR_YD_PRODUCT_NUMBER";

    /**
     * Shared static state: every setChannel call that finds the key overwrites it for all readers,
     * and an absent key never resets it to empty.
     */
    private static String channel = "";

    /**
     * Reads the channel from the application meta-data "UMENG_CHANNEL", keeps and returns it.
     */
    public static String setChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Both the Bundle and the key are checked, so a missing meta-data block or missing key
            // keeps the previous value instead of storing null.
            if (info.metaData != null && info.metaData.getString("UMENG_CHANNEL") != null) {
                channel = info.metaData.getString("UMENG_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package is not found, only the stack trace is printed, and the previous value
            // (initially empty) is returned.
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * Reads the kept value without touching package data. It stays empty until a setChannel call
     * has found the key.
     */
    public static String channel() {
        return channel;
    }
}
