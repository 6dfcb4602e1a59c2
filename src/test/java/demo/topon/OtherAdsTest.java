/*
 * Checks how SyAdManager shows full-screen video, interstitial, native and banner ads.
 * StandInAds.fill makes an ad ready per placement id with an ecpm. main.initData() starts the
 * loads. idle() lets queued work run. Each shown ad is confirmed by its upload to the ECPM path,
 * matched by ad_type. Native and banner views are found among the content view's direct children.
 */
package demo.topon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;

import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.StandInAds;
import com.anythink.nativead.api.ATNativeAdView;

import demo.game.SDKConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class OtherAdsTest extends AdTest {

    /**
     * Looks only at direct children of the content view and returns the first instance of type, or
     * null, which the hide checks rely on.
     */
    private View find(Class<?> type) {
        ViewGroup content = main.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (type.isInstance(content.getChildAt(i))) {
                return content.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Waits for an ecpm upload with this ad_type and compares its ad_ecpm.
     */
    private static void assertEcpm(String type, int ecpm) throws Exception {
        assertEquals(ecpm, next(ECPM, "ad_type", type).get("ad_ecpm"));
    }

    /** Full-screen video and interstitial show the best ready ad, report it on close and reload. */
    @Test
    public void fullVideoAndInterstitialShowTheBestReadyAd() throws Exception {
        StandInAds.fill(SyAdManager.fullVideoId("A"), 10, 15, "fa");
        StandInAds.fill(SyAdManager.fullVideoId("B"), 40, 15, "fb");
        StandInAds.fill(SyAdManager.interstitialId("A"), 20, 8, "ia");
        StandInAds.fill(SyAdManager.interstitialId("C"), 25, 8, "ic");
        main.initData();
        List<String> results = new ArrayList<>();
        // No idle() has let the loads finish yet, so the full video reports "failed" and the
        // interstitial shows nothing.
        SyAdManager.showFullVideoAd(results::add);
        SyAdManager.showInterstitialAd();
        idle();
        assertEquals(List.of("failed"), results);

        results.clear();
        SyAdManager.showFullVideoAd(results::add);
        idle();
        assertEquals(List.of("success"), results);
        // B at 40 beats A at 10, and C at 25 beats A at 20. After closing, B is reloaded and wins
        // the third show at 40 again.
        assertEcpm("full", 40);
        SyAdManager.showInterstitialAd();
        idle();
        assertEcpm("interstitial", 25);
        SyAdManager.showFullVideoAd(results::add);
        idle();
        assertEquals(List.of("success", "success"), results);
        assertEcpm("full", 40);
    }

    /** Ready ads at an ecpm of 0 are shown; a ready ad that the SDK has dropped is loaded again. */
    @Test
    public void zeroEcpmAdsShowAndADroppedAdReloads() throws Exception {
        // Ads filled at ecpm 0 still count as ready and are shown.
        StandInAds.fill(SyAdManager.fullVideoId("A"), 0, 15, "fa");
        StandInAds.fill(SyAdManager.interstitialId("B"), 0, 8, "ib");
        main.initData();
        idle();
        List<String> results = new ArrayList<>();
        SyAdManager.showFullVideoAd(results::add);
        SyAdManager.showInterstitialAd();
        idle();
        assertEquals(List.of("success"), results);
        awaitLog("DataUpload-> ", "uploadUserAllAdEcpm: 8 interstitial 0");

        // The SDK no longer holds the reloaded ad, as when it expires, while the app's flag says ready.
        Field map = FullVideoAd.class.getDeclaredField("fullVideoMap");
        Field sdk = FullVideoAd.class.getDeclaredField("mFullVideoAd");
        Field loaded = com.anythink.interstitial.api.ATInterstitial.class.getDeclaredField("loaded");
        map.setAccessible(true);
        sdk.setAccessible(true);
        loaded.setAccessible(true);
        // Clears the loaded field of the SDK object held for group "A" in the static fullVideoMap.
        // The next show then fails and reloads the ad, and the show after that succeeds.
        loaded.set(sdk.get(((Map<?, ?>) map.get(null)).get("A")), null);
        SyAdManager.showFullVideoAd(results::add);
        idle();
        SyAdManager.showFullVideoAd(results::add);
        idle();
        assertEquals(List.of("success", "failed", "success"), results);
    }

    /** Native and banner ads are added to the game's screen and removed again. */
    @Test
    public void nativeAndBannerShowAndHide() throws Exception {
        StandInAds.fill(SyAdManager.nativeId("B"), 30, 15, "nb");
        StandInAds.fill(SDKConfig.topon_BannerId, 5, 15, "banner");
        main.initData();
        idle();
        SyAdManager.showNativeAd();
        idle();
        // The shown native ad is added to the content view as an ATNativeAdView holding one child,
        // and hideNativeAd removes it.
        assertEquals(1, ((ViewGroup) find(ATNativeAdView.class)).getChildCount());
        assertEcpm("native", 30);
        SyAdManager.hideNativeAd();
        idle();
        assertNull(find(ATNativeAdView.class));

        SyAdManager.showBannerAd();
        idle();
        assertEquals(1, ((ViewGroup) find(ATBannerView.class)).getChildCount());
        SyAdManager.hideBannerAd();
        idle();
        assertNull(find(ATBannerView.class));
    }
}
