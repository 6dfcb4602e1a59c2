/*
 * Stand-in for the TopOn (AnyThink) ad SDK, which is not served by Maven Central or any other
 * repository this build can reach. Loads answer from the fills set through StandInAds.
 */
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.StandInAds;

/**
 * An interstitial or full-screen video. A show reports show, click (if asked) and close, each
 * posted to the main thread.
 */
public class ATInterstitial {
    private static final String TAG = "ATInterstitial";
    private final String placementId;
    private ATInterstitialListener listener;
    private ATAdInfo loaded;

    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        final ATAdInfo info = StandInAds.answer(placementId);
        StandInAds.post(() -> {
            if (info == null) {
                listener.onInterstitialAdLoadFail(StandInAds.noFill(placementId));
            } else {
                loaded = info;
                listener.onInterstitialAdLoaded();
            }
        });
    }

    public boolean isAdReady() {
        return loaded != null;
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(loaded != null, loaded);
    }

    public void show(Activity activity) {
        final ATAdInfo info = loaded;
        if (info == null) {
            Log.d(TAG, "show " + placementId + ": no ad loaded");
            return;
        }
        loaded = null;
        final boolean click = StandInAds.takeClick(placementId);
        StandInAds.post(() -> listener.onInterstitialAdShow(info));
        if (click) {
            StandInAds.post(() -> listener.onInterstitialAdClicked(info));
        }
        StandInAds.post(() -> listener.onInterstitialAdClose(info));
    }
}
