/*
 * Preloads three interstitial placements, keyed A, B and C, and shows whichever ready one reports
 * the highest ecpm. Each instance owns one SDK interstitial plus the isLoading and isReady flags.
 * A load sets isLoading, the loaded callback sets isReady and records ecpm, showing clears
 * isReady, and closing reports to SyAdManager.allAdCycle and loads the next ad. No result goes
 * back to the caller, and when nothing is ready showInterstitialAd simply returns.
 */
package demo.topon;

import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;

import java.util.HashMap;
import java.util.Map;

public class InterstitialAd {
    /**
     * The map is empty until loadAdResoures runs, so calling showInterstitialAd before then shows
     * nothing.
     */
    private static Map<String, InterstitialAd> interstitialMap = new HashMap<>();
    private String TAG = "InterstitialAd::";
    private ATInterstitial mInterstitialAd;
    private boolean isLoading = false;
    public String placementId = null;
    public double ecpm = 0;
    private boolean isReady = false;

    public InterstitialAd(String placementId) {
        this.placementId = placementId;
        loadInterstitialAd();
    }


    /**
     * Reads the cached flag. When it is false, a load is requested, which is ignored if one is
     * already pending.
     */
    public Boolean checkIsReady(){
        if(isReady){
            return true;
        }else{
            loadInterstitialAd();
            return false;
        }
    }

    public void showAd(){
        SyAdManager.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The SDK's check decides, since the cached flag may be out of date. If it
                    // fails, the flag is reset, a new load starts and nothing is shown.
                    if(mInterstitialAd.isAdReady()){
                        isReady = false;
                        mInterstitialAd.show(SyAdManager.mActivity);
                    } else {
                        isReady = false;
                        loadInterstitialAd();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void loadInterstitialAd(){
        // Skips while a load is pending, and the loaded or failed callback clears the flag.
        if(this.isLoading)
            return;

        this.isLoading = true;
        this.mInterstitialAd = new ATInterstitial(SyAdManager.mActivity, this.placementId);
        this.mInterstitialAd.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                isLoading = false;
                isReady = true;
                try {
                    // ecpm falls back to 0 when the SDK has no top ad info, so this ad can still
                    // be chosen when it is the only ready one.
                    ecpm = mInterstitialAd.checkAdStatus().getATTopAdInfo().getEcpm();
                    Log.d(TAG, "onInterstitialAdLoaded placementId: " + placementId + " ecpm: " + ecpm);
                }catch (Exception e){
                    ecpm = 0.00;
                    Log.d(TAG, "onInterstitialAdLoaded placementId: " + placementId + " Exception: " + e);
                }
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                isLoading = false;
                Log.d(TAG, "onInterstitialAdLoadFail  placementId: " + placementId + " error:" + adError.getCode());
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo entity) {

            }

            @Override
            public void onInterstitialAdShow(ATAdInfo entity) {
                double adEcpm = entity.getEcpm();
                // The ecpm logged here comes from the shown ad's info, not from the value recorded
                // at load time.
                SyAdManager.allAdCycle(SyAdManager.AdStage.SHOWING, SyAdManager.INTERSTITIAL, placementId,entity);
                Log.d(TAG, "onInterstitialAdShow placementId: " + placementId + " ecpm: " + adEcpm);
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo entity) {
                SyAdManager.allAdCycle(SyAdManager.AdStage.NORMAL_CLOSED, SyAdManager.INTERSTITIAL, placementId,entity);
                // Reloading after close keeps this placement ready for the next call.
                loadInterstitialAd();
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
        this.mInterstitialAd.load();
    }


    // 初始化
    public static void loadAdResoures(){
        interstitialMap.put("A", new InterstitialAd(SyAdManager.interstitialId("A")));
        interstitialMap.put("B", new InterstitialAd(SyAdManager.interstitialId("B")));
        interstitialMap.put("C", new InterstitialAd(SyAdManager.interstitialId("C")));
    }

    // 展示逻辑
    public static void showInterstitialAd(){
        // For example, with A ready at 0, B ready at 3.2 and C not ready, A may be taken first and
        // then replaced by B because 0 < 3.2, while C starts a reload during the scan.
        double maxEcpm = 0;
        InterstitialAd showAd = null;
        for(String key : interstitialMap.keySet()){
            InterstitialAd interstitial = interstitialMap.get(key);
            if(interstitial.checkIsReady()){
               // The first ready ad is taken even at an ecpm of 0; a later one only when higher.
               if(showAd == null || maxEcpm < interstitial.ecpm){
                   showAd = interstitial;
                   maxEcpm = interstitial.ecpm;
               }
            }
        }
        if(showAd == null){
             return;
        }else {
            showAd.showAd();
        }
    }
}
