/*
 * Stand-in for the TopOn (AnyThink) ad SDK, which is not served by Maven Central or any other
 * repository this build can reach. Loads answer from the fills set through StandInAds.
 */
package com.anythink.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.StandInAds;

import java.util.Map;

/**
 * A banner view. A load fills it with a placeholder and reports onBannerLoaded; once it is both
 * loaded and attached to a window it reports onBannerShow (and a click, if asked).
 */
public class ATBannerView extends FrameLayout {
    private static final String TAG = "ATBannerView";
    private String placementId;
    private ATBannerListener listener;
    private ATAdInfo loaded;
    private boolean shown;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    /**
     * Only logs the extras; the real SDK passes them on with the load.
     */
    public void setLocalExtra(Map<String, Object> localExtra) {
        Log.d(TAG, "setLocalExtra " + localExtra);
    }

    public void loadAd() {
        final ATAdInfo info = StandInAds.answer(placementId);
        StandInAds.post(() -> {
            if (listener == null) {
                return;
            }
            if (info == null) {
                listener.onBannerFailed(StandInAds.noFill(placementId));
                return;
            }
            loaded = info;
            shown = false;
            removeAllViews();
            TextView placeholder = new TextView(getContext());
            placeholder.setText("Banner ad " + info.getNetworkPlacementId());
            placeholder.setTextColor(Color.WHITE);
            placeholder.setBackgroundColor(Color.DKGRAY);
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setPadding(0, 40, 0, 40);
            addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            listener.onBannerLoaded();
            showIfAttached();
        });
    }

    public void destroy() {
        listener = null;
        loaded = null;
        removeAllViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        showIfAttached();
    }

    private void showIfAttached() {
        if (loaded == null || shown || !isAttachedToWindow()) {
            return;
        }
        shown = true;
        final ATAdInfo info = loaded;
        final boolean click = StandInAds.takeClick(placementId);
        StandInAds.post(() -> {
            if (listener != null) {
                listener.onBannerShow(info);
            }
        });
        if (click) {
            StandInAds.post(() -> {
                if (listener != null) {
                    listener.onBannerClicked(info);
                }
            });
        }
    }
}
