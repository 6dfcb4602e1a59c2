/*
 * Stand-in for the TopOn (AnyThink) ad SDK, which is not served by Maven Central or any other
 * repository this build can reach. Loads answer from the fills set through StandInAds.
 */
package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.StandInAds;

/**
 * Loads native ads for one placement; getNativeAd hands out the loaded ad once.
 */
public class ATNative {
    private final String placementId;
    private final ATNativeNetworkListener listener;
    private ATAdInfo loaded;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void makeAdRequest() {
        final ATAdInfo info = StandInAds.answer(placementId);
        StandInAds.post(() -> {
            if (info == null) {
                listener.onNativeAdLoadFail(StandInAds.noFill(placementId));
            } else {
                loaded = info;
                listener.onNativeAdLoaded();
            }
        });
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(loaded != null, loaded);
    }

    /** The loaded ad, or null; after this call the ad is no longer ready. */
    public NativeAd getNativeAd() {
        ATAdInfo info = loaded;
        loaded = null;
        return info == null ? null : new NativeAd(placementId, info);
    }
}
