/*
 * Stand-in for the TopOn (AnyThink) ad SDK, which is not served by Maven Central or any other
 * repository this build can reach. Loads answer from the fills set through StandInAds.
 */
package com.anythink.nativead.api;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.StandInAds;

/**
 * One loaded native ad. Rendering it into an ATNativeAdView reports the impression (and a click,
 * if asked).
 */
public class NativeAd {
    private final String placementId;
    private final ATAdInfo info;
    private ATNativeEventListener listener;

    NativeAd(String placementId, ATAdInfo info) {
        this.placementId = placementId;
        this.info = info;
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        this.listener = listener;
    }

    /** Puts selfRenderView, or for a template (express) ad a placeholder, into the view. */
    public void renderAdContainer(final ATNativeAdView view, View selfRenderView) {
        view.removeAllViews();
        if (selfRenderView == null) {
            TextView placeholder = new TextView(view.getContext());
            placeholder.setText("Native ad " + info.getNetworkPlacementId());
            placeholder.setTextColor(Color.WHITE);
            placeholder.setBackgroundColor(Color.GRAY);
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setPadding(0, 60, 0, 60);
            selfRenderView = placeholder;
        }
        view.addView(selfRenderView);
        final boolean click = StandInAds.takeClick(placementId);
        StandInAds.post(() -> {
            if (listener != null) {
                listener.onAdImpressed(view, info);
            }
        });
        if (click) {
            StandInAds.post(() -> {
                if (listener != null) {
                    listener.onAdClicked(view, info);
                }
            });
        }
    }
}
