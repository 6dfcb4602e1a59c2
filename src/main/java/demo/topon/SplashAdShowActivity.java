/*
 * Shows a full-screen splash ad inside this activity's layout and closes the activity once the ad
 * ends or cannot be served. onCreate builds the request, passes the screen size as local extras,
 * and either shows an ad that is already ready or starts a load. The load and timeout callbacks
 * show the ad; the no-ad and dismiss callbacks both leave through jumpToMainActivity, which
 * finishes only once and re-arms SyAdManager's splash flag. Show, dismiss and destroy are each
 * reported to SyAdManager.allAdCycle under the SPLASH type.
 */
package demo.topon;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATMediationRequestInfo;
import com.anythink.core.api.AdError;
import com.anythink.network.toutiao.TTATRequestInfo;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.anythink.splashad.api.IATSplashEyeAd;
import com.bdwlb.sy.R;

import demo.AppSySDK.AppSPUtil;
import demo.AppSySDK.DataUpload;
import demo.game.SDKConfig;

import java.util.HashMap;
import java.util.Map;

public class SplashAdShowActivity extends Activity implements ATSplashAdListener {

    private final String TAG = "SplashAdShowActivity::";
    protected FrameLayout container;
    protected ATSplashAd splashAd;
    private ATAdInfo adInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stage 4 device upload runs only when equalAndSetBooleanValue returns false for the
        // key "stage4".
        if (!AppSPUtil.equalAndSetBooleanValue("stage4", true)) {
            DataUpload.getInstance().uploadDeviceStage(4);
        }
        setContentView(R.layout.splash_ad_show);
        //for SplashAd
        container = findViewById(R.id.splash_ad_container);
        ATMediationRequestInfo requestInfo = new TTATRequestInfo(SDKConfig.tt_id, SDKConfig.tt_splashId, false);
        requestInfo.setAdSourceId(SDKConfig.topon_splashId);
        // This activity is the listener, so every load, show and close event below arrives through
        // its callbacks; 5000 is the SDK's fetch time limit in milliseconds.
        splashAd = new ATSplashAd(this, SDKConfig.topon_splashId, requestInfo, this, 5000);
        // setting视图宽度
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Raw display pixels are passed as the ad size, so a 1080x2340 screen sends key_width=1080
        // and key_height=2340.
        Map<String, Object> localExtra = new HashMap<>();
        localExtra.put("key_width", width);
        localExtra.put("key_height", height);
        splashAd.setLocalExtra(localExtra);
        // A cached ready ad is shown at once; otherwise loadAd starts a fetch, and onAdLoaded or
        // onAdLoadTimeout performs the show later.
        if (splashAd.isAdReady()) {
            splashAd.show(this, container);
        } else {
            splashAd.loadAd();
        }
    }


    @Override
    public void onAdLoaded(boolean isTimeout) {
        Log.d(TAG, "onAdLoaded---------" + isTimeout);
        // The ad is shown whether or not isTimeout is set.
        splashAd.show(this, container);
    }

    @Override
    public void onAdLoadTimeout() {
        Log.d(TAG, "onAdLoadTimeout: ");
        // A load timeout still tries to show whatever the SDK has.
        splashAd.show(this, container);
    }

    @Override
    public void onNoAdError(AdError adError) {
        Log.d(TAG, "onNoAdError---------:" + adError.printStackTrace());
        // When no ad is available, the activity closes without any allAdCycle report.
        jumpToMainActivity();
    }

    @Override
    public void onAdShow(ATAdInfo atAdInfo) {
        // Kept for onDestroy, which reports ALL_CLOSED with it; it stays null if no ad was ever
        // shown.
        adInfo = atAdInfo;
        //广告曝光
        SyAdManager.allAdCycle(SyAdManager.AdStage.SHOWING, SyAdManager.SPLASH, "", this.adInfo);
        Log.d(TAG, "onAdShow:\n" + atAdInfo.toString());
    }

    @Override
    public void onAdClick(ATAdInfo atAdInfo) {
        //广告点击
    }

    @Override
    public void onAdDismiss(ATAdInfo atAdInfo, IATSplashEyeAd iatSplashEyeAd) {

        //广告正常关闭
        SyAdManager.allAdCycle(SyAdManager.AdStage.NORMAL_CLOSED, SyAdManager.SPLASH, "", atAdInfo);
        jumpToMainActivity();
    }

    /**
     * Guards against a second exit, since both onNoAdError and onAdDismiss lead here.
     */
    boolean hasHandleJump = false;

    public void jumpToMainActivity() {
        //避免第二次跳转
        if (!hasHandleJump) {
            hasHandleJump = true;
            finish();
            // Re-arms the splash flag and restarts the pause clock, so a later resume more than 60
            // seconds after this point can open a new splash.
            SyAdManager.resetShowSplashAd();
        }
    }

    @Override
    public void finish() {
        // The zero transition is applied on every finish, including the one from
        // jumpToMainActivity.
        super.finish();
        // 关闭开屏动画
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != splashAd) {
            splashAd.onDestory();
        }
        // Runs even when no ad showed; allAdCycle then receives a null adInfo, which
        // uploadSplashCloseEcpm replaces with default values.
        SyAdManager.allAdCycle(SyAdManager.AdStage.ALL_CLOSED, SyAdManager.SPLASH, "", this.adInfo);
    }

}
