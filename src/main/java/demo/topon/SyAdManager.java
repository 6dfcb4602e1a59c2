/*
 * Static hub for the ad SDK: it initialises the SDK, preloads formats, picks placement ids by a
 * letter code, and routes show and hide calls to the per-format classes. allAdCycle turns each
 * lifecycle event into upload calls, first those shared by every type, then those for the given
 * type. Shared static state includes the activity stored by loadAdResoures, the lazily built
 * banner, the reward first-load ECPM slots and the pause-time and splash flags. onPause records a
 * time; onResume more than 60 seconds later calls checkShowSplashAd, which opens a splash only
 * after resetShowSplashAd has armed it.
 */
package demo.topon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;

import demo.AppSySDK.AppSPUtil;
import demo.AppSySDK.AppsSySDK;
import demo.AppSySDK.DataUpload;
import demo.Utils.CommonUtils;
import demo.game.GameUpload;
import demo.game.PlatformManager;
import demo.game.SDKConfig;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SyAdManager {
    private static String TAG = "SyAdManager::";

    public static Context mContext;

    public static Activity mActivity;

    public static void initSDK(Context context) {
        mContext = context;
        //初始化
        ATSDK.init(context.getApplicationContext(), SDKConfig.topon_id, SDKConfig.topon_key);

        ATSDK.integrationChecking(context);
        //集成测试验证日志
        ATSDK.setNetworkLogDebug(false);
    }

    public static void loadAdResoures(Activity activity) {
        // checkShowSplashAd and getDevicesWidth read this field, so this method has to run before
        // either of them.
        mActivity = activity;
        NativeExpress.loadAdResoures();
        InterstitialAd.loadAdResoures();
        FullVideoAd.loadAdResoures();
    }

    //开屏广告id
    public static String splashId() {
        return SDKConfig.topon_splashId;
    }

    //激励视频广告id
    public static String rewardVideoId(String video_limit_type) {
        // A letter without a case falls back to A; "G" returns the A id, and a null argument
        // throws NullPointerException from the string switch.
        switch (video_limit_type) {
            case "A":
                return SDKConfig.topon_rewardVideoId_A;
            case "B":
                return SDKConfig.topon_rewardVideoId_B;
            case "C":
                return SDKConfig.topon_rewardVideoId_C;
            case "D":
                return SDKConfig.topon_rewardVideoId_D;
            case "E":
                return SDKConfig.topon_rewardVideoId_E;
            case "F":
                return SDKConfig.topon_rewardVideoId_F;
        }
        return SDKConfig.topon_rewardVideoId_A;
    }

    public static String fullVideoId(String video_limit_type) {
        // Only A to C have their own ids here, so "D", valid for reward videos, returns the A id.
        switch (video_limit_type) {
            case "A":
                return SDKConfig.topon_fullVideoId_A;
            case "B":
                return SDKConfig.topon_fullVideoId_B;
            case "C":
                return SDKConfig.topon_fullVideoId_C;
        }
        return SDKConfig.topon_fullVideoId_A;
    }

    public static String interstitialId(String video_limit_type) {
        switch (video_limit_type) {
            case "A":
                return SDKConfig.topon_InterstitialId_A;
            case "B":
                return SDKConfig.topon_InterstitialId_B;
            case "C":
                return SDKConfig.topon_InterstitialId_C;
        }
        return SDKConfig.topon_InterstitialId_A;
    }

    public static String nativeId(String video_limit_type) {
        switch (video_limit_type) {
            case "A":
                return SDKConfig.topon_NativeId_A;
            case "B":
                return SDKConfig.topon_NativeId_B;
            case "C":
                return SDKConfig.topon_NativeId_C;
        }
        return SDKConfig.topon_NativeId_A;
    }

    //加载激励视频广告资源
    public static void loadRewardVideoAdResoures(Map config, long timestampMillis) {
        RewardVideoAd.loadRewardVideoAdResoures(config, timestampMillis);
    }

    //激励视频激励限制次数刷新
    public static void refreRewardVideoAdNumMax(Map config) {
        RewardVideoAd.refreRewardVideoAdNumMax(config);
    }

    /**
     * These codes are the adType values passed to allAdCycle and forwarded to the upload calls.
     */
    public static final int REWARD_VIDEO = 1;
    public static final int FULL_VIDEO = 2;
    public static final int INTERSTITIAL = 3;
    public static final int NATIVE = 4;
    public static final int SPLASH = 5;
    public static final int BANNER = 6;

    public static void showSplashAd(Context context) {
        Intent intent = new Intent(context, SplashAdShowActivity.class);
        // An activity context starts the splash in its own task without animation; any other
        // context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (context instanceof Activity) {
            context.startActivity(intent);
            // 关闭开屏动画
            ((Activity) context).overridePendingTransition(0, 0);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void showNativeAd() {
        NativeExpress.showNativeAd();
    }

    public static void hideNativeAd() {
        NativeExpress.hideNativeAd();
    }

    private static BannerAd bannerAd;

    public static void showBannerAd() {
        // The banner is created on first use and reused afterwards; hideBannerAd destroys it but
        // keeps the reference, so the next show calls the same object again.
        if (bannerAd == null) {
            bannerAd = new BannerAd(SDKConfig.topon_BannerId);
        }
        bannerAd.showBannerAd();
    }

    public static void hideBannerAd() {
        if (bannerAd != null) {
            bannerAd.destroyBannerAd();
        }
    }

    public static void showRewardVideoAd(String video_type, String rewardType, CallBack callBack) {
        RewardVideoAd.showRewardVideoAd(video_type, rewardType, callBack);
    }

    public static void showInterstitialAd() {
        InterstitialAd.showInterstitialAd();
    }

    public static void showFullVideoAd(CallBack callBack) {
        FullVideoAd.showFullVideoAd(callBack);
    }

    public interface CallBack {
        void onPlayComplete(String message);
    }


    /**
     * 广告生命周期方法集合
     *
     * @param adStage   广告方式
     * @param adType    业务类型  1 激励视频 2 全屏视频 3 插屏视频 4 展示广告 5 开屏广告
     * @param rid       激励广告id 其他类型传空字符串
     * @param atAdInfo , topon广告 adinfo信息
     */
    public static void allAdCycle(AdStage adStage, int adType, String rid, ATAdInfo atAdInfo) {
        // SHOWING and NORMAL_CLOSED dereference atAdInfo in this switch, so callers must pass a
        // non-null info for those stages.
        switch (adStage) {
            case LOADED:
                //广告加载成功
                break;
            case LOADED_FAILED:
                //广告加载失败
                break;
            case SHOWING:
                //广告调起
                AppsSySDK.getInstance().uploadAdStartData(adType, atAdInfo.getEcpm());
                GameUpload.getInstance().uploadAdStartData(adType, atAdInfo.getEcpm(), rid, atAdInfo.getNetworkFirmId());
                break;
            case SHOW_FAILED:
                //广告拉取失败
                break;
            case NORMAL_CLOSED:
                //广告正常关闭
                AppsSySDK.getInstance().uploadAdEndData(adType, atAdInfo.getEcpm());
                PlatformManager.statisticalYMEvents("ecpm", String.valueOf(atAdInfo.getEcpm()));
                break;
            case ABNORMAL_CLOSED:
                //广告异常关闭
                break;
            case ALL_CLOSED:
                //释放地址
                break;
            case CLICK:
                //广告主动点击，一般可忽略
                break;
        }
        // The second switch adds type-specific uploads on top of the shared ones above, so one
        // SHOWING reward event runs both blocks.
        switch (adType) {
            //激励视频
            case REWARD_VIDEO:
                switch (adStage) {
                    case LOADED:
                        // Each load outcome fills one first-load slot; a failed load counts as an
                        // ECPM of 0.
                        statisticsFirstLoadRewardEcpm(atAdInfo.getEcpm());
                        break;
                    case LOADED_FAILED:
                        statisticsFirstLoadRewardEcpm(0);
                        break;
                    case SHOWING:
                        if (!AppSPUtil.equalAndSetBooleanValue("stage10", true)) {
                            DataUpload.getInstance().uploadDeviceStage(10);
                        }
                        DataUpload.getInstance().uploadUserRewardCount("rv_show", 1);
                        break;
                    case NORMAL_CLOSED:
                        if (!AppSPUtil.equalAndSetBooleanValue("stage11", true)) {
                            DataUpload.getInstance().uploadDeviceStage(11);
                        }
                        // The int cast truncates the ECPM, so 12.7 is uploaded as 12.
                        DataUpload.getInstance().uploadUserAllAdEcpm(atAdInfo.getNetworkFirmId(), "reward", (int) atAdInfo.getEcpm());
                        break;
                    case CLICK:
                        DataUpload.getInstance().uploadUserRewardCount("rv_click", 1);
                        break;
                }
                break;
            case FULL_VIDEO:
                switch (adStage) {
                    case NORMAL_CLOSED:
                        DataUpload.getInstance().uploadUserAllAdEcpm(atAdInfo.getNetworkFirmId(), "full", (int) atAdInfo.getEcpm());
                        break;
                }
                break;
            case INTERSTITIAL:
                switch (adStage) {
                    case NORMAL_CLOSED:
                        DataUpload.getInstance().uploadUserAllAdEcpm(atAdInfo.getNetworkFirmId(), "interstitial", (int) atAdInfo.getEcpm());
                        break;
                }
                break;
            case NATIVE:
                switch (adStage) {
                    case SHOWING:
                        DataUpload.getInstance().uploadUserAllAdEcpm(atAdInfo.getNetworkFirmId(), "native", (int) atAdInfo.getEcpm());
                        break;
                }
                break;
            case SPLASH:
                //开屏广告
                switch (adStage) {
                    // Only ALL_CLOSED is reported for splash here; its shared NORMAL_CLOSED upload
                    // happens in the first switch.
                    case ALL_CLOSED:
                        if (!AppSPUtil.equalAndSetBooleanValue("stage5", true)) {
                            DataUpload.getInstance().uploadDeviceStage(5);
                        }
                        uploadSplashCloseEcpm(atAdInfo);
                        break;
                }
                break;
        }
    }

    public static String userId() {
        return GameUpload.getInstance().unionid();
    }

    public static String openId() {
        return GameUpload.getInstance().openid();
    }

    public static String androidId() {
        return AppsSySDK.getInstance().androidId;
    }

    public enum AdStage {
        LOADED,//加载成功
        LOADED_FAILED,//加载失败
        SHOWING,//正常打开
        SHOW_FAILED,//打开失败
        NORMAL_CLOSED,//关闭
        ABNORMAL_CLOSED,//加载失败关闭
        ALL_CLOSED,//处理后续
        CLICK,//点击
    }

    //保存最先加载拿到的值，若为同时拿到多个，则获取广告平台出价最高（ecpm最大）的值上传
    private static double[] rewardEcpm;

    /**
     * Returns a copy, so callers cannot change the slots; unfilled slots read -1.
     */
    public static double[] getRewardFirstLoadEcpm() {
        initRewardEcpmList();
        return Arrays.copyOf(rewardEcpm, rewardEcpm.length);
    }

    /**
     * 首点加载统计
     *
     * @param newEcpm: 两个情况,广告成功加载,广告加载失败
     */
    private static void statisticsFirstLoadRewardEcpm(double newEcpm) {
        // Each call writes newEcpm into the first -1 slot and returns unless that was the last
        // slot. Filling the last slot scans all values, uploads the maximum once, and every later
        // call exits at the check below. With three slots, the calls 5.0, 0 and 8.2 give [5.0, 0,
        // 8.2] and 8.2 is uploaded.
        initRewardEcpmList();
        //首点已上传，不再统计
        if (-1 != rewardEcpm[rewardEcpm.length - 1]) {
            return;
        }
        double maxEcpm = -1;
        for (int i = 0; i < rewardEcpm.length; i++) {
            if (-1 == rewardEcpm[i]) {
                rewardEcpm[i] = newEcpm;
                if (i != rewardEcpm.length - 1) {
                    return;
                }
            }
            //取最大值
            if (maxEcpm < rewardEcpm[i]) {
                maxEcpm = rewardEcpm[i];
            }
        }
        //上传首点
        if (-1 != rewardEcpm[rewardEcpm.length - 1]) {
            Log.d(TAG, "statisticsFirstLoadRewardEcpm: uploadFirstStartEcpm " + maxEcpm);
            DataUpload.getInstance().uploadFirstStartEcpm(CommonUtils.checkEcpm(maxEcpm));
        }
    }

    private static void initRewardEcpmList() {
        if (null == rewardEcpm) {
            // The slot count equals the number of limit types from RewardVideoAd and is fixed the
            // first time either caller runs.
            rewardEcpm = new double[RewardVideoAd.getVideo_limit_type().length];
            Arrays.fill(rewardEcpm, -1d);
        }
    }

    private static void uploadSplashCloseEcpm(ATAdInfo atAdInfo) {
        // With a null atAdInfo, these defaults are sent: platform 0 and ECPM 1.
        int platform = 0;
        int ecpm = 1;
        if (null != atAdInfo) {
            platform = atAdInfo.getNetworkFirmId();
            // An ECPM that truncates to 0 is reported as 6, so 0.4 becomes 6 while 15.9 becomes
            // 15.
            ecpm = 0 == (int) atAdInfo.getEcpm() ? 6 : (int) atAdInfo.getEcpm();
        }
        // When both the union id and the channel are empty, the values are stored locally under
        // the BEFOR_WX_LOGIN_SPLASH_INFO key instead of being uploaded.
        if (TextUtils.isEmpty(GameUpload.getInstance().getUserUnionID()) && TextUtils.isEmpty(GameUpload.getInstance().getUserChannel())) {
            Map dataMap = new HashMap();
            dataMap.put("ad_platform", platform);
            dataMap.put("ad_ecpm", ecpm);
            AppSPUtil.mmkvPutKeyForJsonOfMap(AppSPUtil.SPKey.BEFOR_WX_LOGIN_SPLASH_INFO.name(), dataMap);
        } else {
            DataUpload.getInstance().uploadUserAllAdEcpm(platform, "splash", ecpm);
        }
    }

    /**
     * Stored in seconds by onPause and resetShowSplashAd and read by onResume.
     */
    private static int pauseTime;

    public static void onPause() {
        pauseTime = CommonUtils.getSecondTimestampTwo(new Date());
        Log.d(TAG, "onPause");
    }

    public static void onResume() {
        int resumeTime = CommonUtils.getSecondTimestampTwo(new Date());
        // If pauseTime was never set it is 0, so the gap equals the whole timestamp; the splash
        // still opens only if the flag is armed.
        int betweenTime = resumeTime - pauseTime;
        //大于1分钟
        if (60 < betweenTime) {
            checkShowSplashAd();
        }
        Log.d(TAG, "onResume time：" + betweenTime + "S");
    }

    private static boolean isShowSplashAd;

    public static void resetShowSplashAd() {
        pauseTime = CommonUtils.getSecondTimestampTwo(new Date());
        isShowSplashAd = true;
    }

    public static void checkShowSplashAd() {
        if (!isShowSplashAd) {
            return;
        }
        // The flag is cleared before showing, so a single arming yields at most one splash until
        // the splash activity calls resetShowSplashAd again.
        isShowSplashAd = false;
        SyAdManager.showSplashAd(mActivity);
    }

    public static int getDevicesWidth() {
        // 获取屏幕宽度px
        WindowManager windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }
}
