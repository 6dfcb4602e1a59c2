/*
 * Stand-in for the TopOn (AnyThink) ad SDK, which is not served by Maven Central or any other
 * repository this build can reach. Loads answer from the fills set through StandInAds.
 */
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATMediationRequestInfo;
import com.anythink.core.api.StandInAds;

import java.util.Map;

/**
 * A splash ad. The stand-in answers at once (it never times out); a show puts a placeholder view
 * into the container, then reports the show and the dismiss.
 */
public class ATSplashAd {
    private static final String TAG = "ATSplashAd";
    private final String placementId;
    private final ATSplashAdListener listener;
    private ATAdInfo loaded;

    /**
     * fetchAdTimeout, context and requestInfo are ignored, so onAdLoadTimeout is never called.
     */
    public ATSplashAd(Context context, String placementId, ATMediationRequestInfo requestInfo,
                      ATSplashAdListener listener, int fetchAdTimeout) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        Log.d(TAG, "setLocalExtra " + localExtra);
    }

    public boolean isAdReady() {
        return loaded != null;
    }

    public void loadAd() {
        final ATAdInfo info = StandInAds.answer(placementId);
        StandInAds.post(() -> {
            if (info == null) {
                listener.onNoAdError(StandInAds.noFill(placementId));
            } else {
                loaded = info;
                listener.onAdLoaded(false);
            }
        });
    }

    public void show(Activity activity, ViewGroup container) {
        final ATAdInfo info = loaded;
        if (info == null) {
            Log.d(TAG, "show " + placementId + ": no ad loaded");
            return;
        }
        loaded = null;
        TextView placeholder = new TextView(activity);
        placeholder.setText("Splash ad " + info.getNetworkPlacementId());
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(Color.DKGRAY);
        placeholder.setGravity(Gravity.CENTER);
        container.addView(placeholder, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final boolean click = StandInAds.takeClick(placementId);
        StandInAds.post(() -> listener.onAdShow(info));
        if (click) {
            StandInAds.post(() -> listener.onAdClick(info));
        }
        // Dismiss is posted at once; the real SDK waits for a skip or the countdown.
        StandInAds.post(() -> listener.onAdDismiss(info, null));
    }

    public void onDestory() {
        loaded = null;
        Log.d(TAG, "onDestory " + placementId);
    }
}
