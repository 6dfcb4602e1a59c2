/*
 * Manages bottom-aligned native ads for three placements keyed A, B and C. loadAdResoures builds
 * one instance per key, and each instance requests an ad as it is constructed. showNativeAd picks,
 * among the ready instances, the one with the highest ecpm, and hideNativeAd removes its view and
 * starts the next load. The static showingAd keeps at most one ad view added at a time, while per
 * instance isLoading blocks overlapping requests and isReady marks a loaded, unused ad. All loads
 * and view work use SyAdManager.mActivity, so it must be set before loadAdResoures runs.
 */
package demo.topon;

import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;

import java.util.HashMap;
import java.util.Map;

/**
 * Template (express) native ads shown at the bottom of the game, one per group A/B/C.
 */
public class NativeExpress {
    /**
     * Keyed by group letter. When two ready ads have equal ecpm, the one the HashMap iteration
     * meets first wins, because the comparison is strict.
     */
    private static Map<String, NativeExpress> nativeMap = new HashMap<>();
    /** The ad whose view is on screen; null when none is. */
    private static NativeExpress showingAd = null;
    private String TAG = "NativeExpress::";
    private ATNative mATNative;
    private ATNativeAdView mNativeAdView;
    /**
     * Full width, content height, anchored to the bottom of the activity's content frame.
     */
    private FrameLayout.LayoutParams mParams;
    private boolean isLoading = false;
    public String placementId = null;
    /**
     * Top ecpm of the last successful load, or 0 if reading it threw. It keeps its old value after
     * a failed load.
     */
    public double ecpm = 0;
    private boolean isReady = false;

    public NativeExpress(String placementId) {
        this.placementId = placementId;
        mParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mParams.gravity = Gravity.BOTTOM;
        loadNativeAd();
    }

    /**
     * Returns true if a loaded ad is waiting. Otherwise it starts a load (a no-op while one is in
     * flight) and returns false, so each showNativeAd poll also keeps requests going for the
     * groups that are not ready.
     */
    public Boolean checkIsReady(){
        if(isReady){
            return true;
        }else{
            loadNativeAd();
            return false;
        }
    }

    public void showAd(){
        SyAdManager.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // getNativeAd hands the loaded ad out once, so the ad is no longer ready.
                    isReady = false;
                    NativeAd nativeAd = mATNative.getNativeAd();
                    // An empty answer clears showingAd so a later showNativeAd can pick again, and
                    // it requests a fresh ad.
                    if (nativeAd == null) {
                        showingAd = null;
                        loadNativeAd();
                        return;
                    }
                    nativeAd.setNativeEventListener(new ATNativeEventListener() {
                        @Override
                        public void onAdImpressed(ATNativeAdView view, ATAdInfo entity) {
                            SyAdManager.allAdCycle(SyAdManager.AdStage.SHOWING, SyAdManager.NATIVE, placementId, entity);
                            Log.d(TAG, "onAdImpressed placementId: " + placementId + " ecpm: " + entity.getEcpm());
                        }

                        @Override
                        public void onAdClicked(ATNativeAdView view, ATAdInfo entity) {

                        }
                    });
                    // A new container for every show. hideAd removes it from its parent and drops
                    // this reference.
                    mNativeAdView = new ATNativeAdView(SyAdManager.mActivity);
                    nativeAd.renderAdContainer(mNativeAdView, null);
                    // Added on top of the existing content, using the bottom gravity from mParams.
                    SyAdManager.mActivity.addContentView(mNativeAdView, mParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void hideAd(){
        SyAdManager.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mNativeAdView != null) {
                        ViewGroup viewRoot = (ViewGroup) mNativeAdView.getParent();
                        if (viewRoot != null) {
                            viewRoot.removeView(mNativeAdView);
                        }
                        mNativeAdView = null;
                        Log.d(TAG, "hideAd placementId: " + placementId);
                    }
                    // Reloads after each hide, even when no view was shown. If a load is already
                    // in flight, this does nothing.
                    loadNativeAd();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void loadNativeAd(){
        // isLoading is cleared only in the two listener callbacks below, so a request that never
        // calls back blocks further loads of this instance.
        if(this.isLoading)
            return;

        this.isLoading = true;
        // Each load replaces mATNative, so getNativeAd in showAd reads from the latest request's
        // cache.
        this.mATNative = new ATNative(SyAdManager.mActivity, this.placementId, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                isLoading = false;
                isReady = true;
                try {
                    // The ecpm of the top cached ad. For example, a fill at 12.5 sets ecpm to
                    // 12.5, which showNativeAd then compares against the other groups.
                    ecpm = mATNative.checkAdStatus().getATTopAdInfo().getEcpm();
                    Log.d(TAG, "onNativeAdLoaded placementId: " + placementId + " ecpm: " + ecpm);
                } catch (Exception e) {
                    // A zero ecpm means showNativeAd never chooses this ad, because its running
                    // maximum starts at 0 and must be strictly exceeded.
                    ecpm = 0.00;
                    Log.d(TAG, "onNativeAdLoaded placementId: " + placementId + " Exception: " + e);
                }
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                // Failure clears isLoading but leaves isReady false, so the next checkIsReady or
                // hideAd starts another request.
                isLoading = false;
                Log.d(TAG, "onNativeAdLoadFail placementId: " + placementId + " error:" + adError.getCode());
            }
        });
        this.mATNative.makeAdRequest();
    }


    // 初始化; a new activity starts with no native ad on screen
    public static void loadAdResoures(){
        // Each constructor starts its request at once, so SyAdManager.mActivity must already be
        // the current activity.
        showingAd = null;
        nativeMap.put("A", new NativeExpress(SyAdManager.nativeId("A")));
        nativeMap.put("B", new NativeExpress(SyAdManager.nativeId("B")));
        nativeMap.put("C", new NativeExpress(SyAdManager.nativeId("C")));
    }

    // 展示逻辑: one native ad at a time, the ready one with the best ecpm
    public static void showNativeAd(){
        if (showingAd != null) {
            return;
        }
        // Example: A ready at 3.2, B not ready (and now reloading), C ready at 5.0. C is shown. A
        // ready ad with ecpm 0 is never shown.
        double maxEcpm = 0;
        NativeExpress showAd = null;
        for(String key : nativeMap.keySet()){
            NativeExpress nativeAd = nativeMap.get(key);
            if(nativeAd.checkIsReady()){
                if(maxEcpm < nativeAd.ecpm){
                    showAd = nativeAd;
                    maxEcpm = nativeAd.ecpm;
                }
            }
        }
        // If no ready ad has a positive ecpm, nothing is shown and showingAd stays null.
        if(showAd == null){
            return;
        }
        // Set before the UI-thread work runs, so a second call made before rendering returns early
        // instead of adding another view.
        showingAd = showAd;
        showAd.showAd();
    }

    // 隐藏并重新加载
    public static void hideNativeAd(){
        if (showingAd == null) {
            return;
        }
        // hideAd posts the removal to the UI thread, while showingAd is cleared right away for the
        // next showNativeAd.
        showingAd.hideAd();
        showingAd = null;
    }
}
