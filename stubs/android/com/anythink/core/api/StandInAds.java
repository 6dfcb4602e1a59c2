/*
 * Stand-in for the TopOn (AnyThink) ad SDK, which is not served by Maven Central or any other
 * repository this build can reach. Loads answer from the fills set through StandInAds.
 */
package com.anythink.core.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The hooks a run or test uses to decide what the ad stand-ins answer, and the helpers the
 * stand-in ad classes share. A load of a placement id with no fill fails with an AdError.
 * Fills stay until clear(), so every later load of that placement id gets the same answer.
 */
public class StandInAds {
    private static final String TAG = "StandInAds";
    /** Error code of a load that found no fill. */
    public static final String NO_FILL = "4001";

    private static final Map<String, ATAdInfo> fills = new HashMap<>();
    private static final Set<String> clicks = new HashSet<>();

    /** Fills a placement id with a rewarded ad. */
    public static synchronized void fill(String placementId, double ecpm, int networkFirmId, String networkPlacementId) {
        fills.put(placementId, new ATAdInfo(placementId, ecpm, networkFirmId, networkPlacementId, true));
    }

    /** Fills a placement id with an ad whose reward video never calls onReward. */
    public static synchronized void fillUnrewarded(String placementId, double ecpm, int networkFirmId, String networkPlacementId) {
        fills.put(placementId, new ATAdInfo(placementId, ecpm, networkFirmId, networkPlacementId, false));
    }

    /** The next show of this placement id also reports a click. */
    public static synchronized void clickOnNextShow(String placementId) {
        clicks.add(placementId);
    }

    /** Removes all fills and click flags. */
    public static synchronized void clear() {
        fills.clear();
        clicks.clear();
    }

    /** For the stand-in ad classes: the ad a load of this placement id gets, or null. */
    public static synchronized ATAdInfo answer(String placementId) {
        ATAdInfo info = fills.get(placementId);
        Log.d(TAG, "load " + placementId + " -> " + (info == null ? "no fill" : info));
        return info;
    }

    /** For the stand-in ad classes: the error of a load with no fill. */
    public static AdError noFill(String placementId) {
        return new AdError(NO_FILL, "no fill for placement " + placementId);
    }

    /** For the stand-in ad classes: whether a show of this placement id reports a click (once). */
    public static synchronized boolean takeClick(String placementId) {
        return clicks.remove(placementId);
    }

    /** For the stand-in ad classes: whether showing this ad rewards the user. */
    public static boolean isRewarded(ATAdInfo info) {
        return info.rewarded;
    }

    /** For the stand-in ad classes: answers arrive later on the main thread, as the real SDK's do. */
    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
