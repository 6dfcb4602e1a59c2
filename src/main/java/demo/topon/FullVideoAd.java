/*
 * Keeps three interstitial placements, keyed A, B and C, preloaded and shows the ready one with
 * the highest ecpm. The outcome is reported through a CallBack as "success" or "failed". The SDK
 * listener drives the isLoading and isReady flags: a load sets isLoading, the loaded callback
 * marks the ad ready and records ecpm, and showing clears isReady. Closing reports success,
 * notifies SyAdManager.allAdCycle and starts the next load. loadAdResoures must run before
 * showFullVideoAd, since an empty map always reports "failed".
 */
package demo.topon;

import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;

import java.util.HashMap;
import java.util.Map;

public class FullVideoAd {
    /**
     * Only loadAdResoures fills this map, and calling it again replaces all three entries with
     * fresh instances.
     */
    private static Map<String, FullVideoAd> fullVideoMap = new HashMap<>();
    private String TAG = "FullVideoAd::";
    private ATInterstitial mFullVideoAd;
    /**
     * Holds the callback for the ad being shown, so onInterstitialAdClose can report success to
     * it.
     */
    private SyAdManager.CallBack videoFunc;
    private boolean isLoading = false;
    public String placementId = null;
    public double ecpm = 0;
    private boolean isReady = false;

    public FullVideoAd(String placementId) {
        this.placementId = placementId;
        loadFullVideolAd();
    }


    /**
     * Returns the cached flag without asking the SDK. A not-ready instance also requests a load,
     * which the isLoading guard ignores while one is pending.
     */
    public Boolean checkIsReady(){
        if(isReady){
            return true;
        }else{
            loadFullVideolAd();
            return false;
        }
    }

    public void showAd(SyAdManager.CallBack _videoFunc){
        SyAdManager.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The SDK's own check decides here, not the cached isReady flag.
                    if(mFullVideoAd.isAdReady()){
                        isReady = false;
                        // The callback is stored before show so the close callback reports to this
                        // caller.
                        videoFunc = _videoFunc;
                        mFullVideoAd.show(SyAdManager.mActivity);
                    }else{
                        // The SDK no longer holds the ad (e.g. expired): a new one is loaded.
                        isReady = false;
                        loadFullVideolAd();
                        _videoFunc.onPlayComplete("failed");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    _videoFunc.onPlayComplete("failed");
                }
            }
        });
    }

    public void loadFullVideolAd(){
        // Only one load runs at a time, and the loaded or failed callback clears the flag.
        if(this.isLoading)
            return;
        this.isLoading = true;
        // Each load creates a new ATInterstitial, and the listener reads the latest one through
        // mFullVideoAd.
        this.mFullVideoAd = new ATInterstitial(SyAdManager.mActivity, this.placementId);
        this.mFullVideoAd.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                isReady = true;
                isLoading = false;
                try {
                    // If the SDK gives no top ad info, ecpm falls back to 0, which still lets this
                    // ad win when it is the only ready one.
                    ecpm = mFullVideoAd.checkAdStatus().getATTopAdInfo().getEcpm();
                    Log.d(TAG, "onFullVideoAdLoaded placementId: " + placementId + " ecpm: " + ecpm);
                } catch (Exception e) {
                    ecpm = 0.00;
                    Log.d(TAG, "onFullVideoAdLoaded placementId: " + placementId + " Exception: " + e);
                }
            }
            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                // A failed load leaves isReady false, so the next checkIsReady call retries.
                isLoading = false;
                Log.d(TAG, "onFullVideoLoadFail placementId: " + placementId + " error:" + adError.getCode());
            }
            @Override
            public void onInterstitialAdClicked(ATAdInfo entity) {

            }
            @Override
            public void onInterstitialAdShow(ATAdInfo entity) {
                try {
                    double adEcpm = entity.getEcpm();
                    SyAdManager.allAdCycle(SyAdManager.AdStage.SHOWING, SyAdManager.FULL_VIDEO, placementId, entity);
                    Log.d(TAG, "onFullVideoAdShow placementId: " + placementId + " ecpm: " + adEcpm);
                } catch (Exception e) {
                    Log.d(TAG, "onFullVideoAdShow placementId: " + placementId + " Exception: " + e);
                }
            }
            @Override
            public void onInterstitialAdClose(ATAdInfo entity) {
                    Double adEcpm = entity.getEcpm();
                    videoFunc.onPlayComplete("success");
                    SyAdManager.allAdCycle(SyAdManager.AdStage.NORMAL_CLOSED, SyAdManager.FULL_VIDEO, placementId,entity);
                    // Reloading on close keeps the placement preloaded for the next
                    // showFullVideoAd.
                    loadFullVideolAd();
                Log.d(TAG, "onInterstitialAdClose  placementId: " + placementId + " ecpm: " + adEcpm);
            }
            @Override
            public void onInterstitialAdVideoStart(ATAdInfo entity) {

            }
            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo entity) {

            }
            @Override
            public void onInterstitialAdVideoError(AdError adError) {

            }
        });
        this.mFullVideoAd.load();
    }


    // 初始化
    public static void loadAdResoures(){

        fullVideoMap.put("A",new FullVideoAd(SyAdManager.fullVideoId("A")));
        fullVideoMap.put("B",new FullVideoAd(SyAdManager.fullVideoId("B")));
        fullVideoMap.put("C",new FullVideoAd(SyAdManager.fullVideoId("C")));
    }

    // 展示
    public static void showFullVideoAd(SyAdManager.CallBack _videoFunc){
        // For example, with A ready at 1.5, B not ready and C ready at 2.0, C wins and B starts a
        // reload. HashMap order matters only for ties, where the first ready ad seen is kept.
        double maxEcpm = 0;
        FullVideoAd showAd = null;
        for(String key : fullVideoMap.keySet()){
            FullVideoAd fullVideo = fullVideoMap.get(key);
            if(fullVideo.checkIsReady()){
                // The first ready ad is taken even at an ecpm of 0; a later one only when higher.
                if(showAd == null || maxEcpm < fullVideo.ecpm){
                    showAd = fullVideo;
                    maxEcpm = fullVideo.ecpm;
                }
            }
        }
        if(showAd == null){
            // With no ready placement, the caller hears "failed" at once.
            _videoFunc.onPlayComplete("failed");
        }else {
            showAd.showAd(_videoFunc);
        }
    }
}
