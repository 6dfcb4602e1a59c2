/*
 * Stand-in for the TopOn (AnyThink) ad SDK, which is not served by Maven Central or any other
 * repository this build can reach. Loads answer from the fills set through StandInAds.
 */
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.StandInAds;

import java.util.Map;

/**
 * A rewarded video. A show reports start, click (if asked), reward (if the fill rewards), end and
 * close, each posted to the main thread.
 */
public class ATRewardVideoAd {
    private static final String TAG = "ATRewardVideoAd";
    private final String placementId;
    private ATRewardVideoListener listener;
    private ATAdInfo loaded;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    /**
     * Only logs the extras; the real SDK sends them with the load.
     */
    public void setLocalExtra(Map<String, Object> localExtra) {
        Log.d(TAG, "setLocalExtra " + localExtra);
    }

    public void load() {
        final ATAdInfo info = StandInAds.answer(placementId);
        StandInAds.post(() -> {
            if (info == null) {
                listener.onRewardedVideoAdFailed(StandInAds.noFill(placementId));
            } else {
                loaded = info;
                listener.onRewardedVideoAdLoaded();
            }
        });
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
        StandInAds.post(() -> listener.onRewardedVideoAdPlayStart(info));
        if (click) {
            StandInAds.post(() -> listener.onRewardedVideoAdPlayClicked(info));
        }
        if (StandInAds.isRewarded(info)) {
            StandInAds.post(() -> listener.onReward(info));
        }
        StandInAds.post(() -> listener.onRewardedVideoAdPlayEnd(info));
        StandInAds.post(() -> listener.onRewardedVideoAdClosed(info));
    }
}
