/*
 * Stand-in for the TopOn (AnyThink) ad SDK, which is not served by Maven Central or any other
 * repository this build can reach. Loads answer from the fills set through StandInAds.
 */
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

/**
 * SDK set-up; the stand-in only logs it.
 */
public class ATSDK {
    private static final String TAG = "ATSDK";

    public static void init(Context context, String appId, String appKey) {
        Log.d(TAG, "init appId " + appId);
    }

    public static void integrationChecking(Context context) {
        Log.d(TAG, "integrationChecking");
    }

    public static void setNetworkLogDebug(boolean debug) {
        Log.d(TAG, "setNetworkLogDebug " + debug);
    }
}
