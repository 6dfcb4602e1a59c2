/*
 * Sets up process-wide libraries and SDKs once at startup and holds the OAID state that
 * MainActivity reads. The identifier library entry is set up in attachBaseContext, before
 * onCreate. On Android 9 and later, onCreate starts an OAID request whose callback stores the
 * value in a static field. Static getters expose the application, the OAID and the support flag,
 * and setIsSupportOaid is the only writer of that flag.
 */
package demo;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.stetho.Stetho;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import demo.AppSySDK.AppsSySDK;
import demo.game.SDKConfig;
import demo.game.YiDunManager;
import demo.topon.SyAdManager;

public class MyApplication extends Application {
    /**
     * Stays false until setIsSupportOaid is called.
     */
    private static boolean isSupportOaid;
    private static String oaid;
    public static Application application;

    /**
     * Until this callback fires, getOaid returns null; below Android 9 no request is made, so it
     * stays null.
     */
    private final MiitHelper.AppIdsUpdater appIdsUpdater = new MiitHelper.AppIdsUpdater() {
        @Override
        public void OnIdsAvalid(String ids) {
            Log.e("++++++ids: ", ids);
            oaid = ids;
        }
    };

    public static String getOaid() {
        return oaid;
    }

    public static boolean isSupportOaid() {
        return isSupportOaid;
    }
    public static void setIsSupportOaid(boolean isSupport){
        isSupportOaid=isSupport;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // A failure here is only logged, so startup continues without it.
        try {
            JLibrary.InitEntry(base);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the SDK setup below, so getApplication already works during those calls.
        application = this;
        Stetho.initializeWithDefaults(getApplicationContext());
        Fresco.initialize(getApplicationContext());
        initMMKV();
        initUm();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            MiitHelper miitHelper = new MiitHelper(appIdsUpdater);
            miitHelper.getDeviceIds(getApplicationContext());
        }
        SyAdManager.initSDK(this);
        AppsSySDK.getInstance().initGaid(getApplicationContext());
        // 初始化易盾
        YiDunManager.getInstance().initYiDun(this, SDKConfig.yd_productNumber);
    }

    /**
     * 初始化mmkv
     */
    private void initMMKV() {
        MMKV.initialize(this);
    }

    /**
     * 友盟初始化
     */
    private void initUm() {
        // 获取渠道号
        String channel = SDKConfig.setChannel(this);

        // The channel must be read first because it is passed into this init.
        UMConfigure.init(this, SDKConfig.ym_key, channel, UMConfigure.DEVICE_TYPE_PHONE, SDKConfig.ym_push_secret);

        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        //多进程上传日志
        UMConfigure.setProcessEvent(true);

        /**关闭sdk的log信息*/
        UMConfigure.setLogEnabled(false);
        // Uncaught exceptions are left to the default handler rather than captured by the
        // analytics SDK.
        MobclickAgent.setCatchUncaughtExceptions(false);
    }

    public static Application getApplication() {
        return application;
    }

}
