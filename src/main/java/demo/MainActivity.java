/*
 * Hosts the game engine's view full-screen and ties device identifiers, analytics, ads and the
 * update check to the activity lifecycle. onCreate closes duplicate launches, shows a splash,
 * gathers identifiers and builds the engine. initData asks for the phone-state permission, and a
 * grant re-enters askPermission through onRequestPermissionsResult. Play time is measured from
 * startOnlineTime and reported on every pause, destroy and key press, each report restarting the
 * interval. The update path loads config.ini, checks the network and either opens network
 * settings, whose return comes back through onActivityResult with AR_CHECK_UPDATE, or rebuilds the
 * engine.
 */
package demo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.umeng.analytics.MobclickAgent;

import demo.AppSySDK.AppSPUtil;
import demo.AppSySDK.AppsSySDK;
import demo.AppSySDK.DataUpload;
import demo.Utils.CommonUtils;
import demo.Utils.DevicesUtil;
import demo.Utils.DownloadUtils;
import demo.Utils.MacUtil;
import demo.game.GameUpload;
import demo.game.PlatformManager;
import demo.game.SDKConfig;
import demo.topon.SyAdManager;
import demo.wxapi.WxRegApi;

import java.io.InputStream;

import layaair.autoupdateversion.AutoUpdateAPK;
import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import layaair.game.Market.GameEngine;
import layaair.game.config.config;

public class MainActivity extends AppCompatActivity {
    /**
     * Public static references to the live instance and shared helpers, so they can be reached
     * without an activity instance; the static identifier fields below are filled in onCreate and
     * askPermission.
     */
    public static MainActivity m_mainActivity;
    public static DownloadUtils mDownloadUtils;
    public static SplashDialog mSplashDialog;
    /**
     * Request code shared by the phone-state permission request and the network settings screen
     * opened from checkApkUpdate, so it is matched in both onRequestPermissionsResult and
     * onActivityResult.
     */
    public final static  int AR_CHECK_UPDATE=1;

    public static String imeis;
    public static  String androidId = "";
    public static String mac = "";
    public static String device_uuid = "";
    public static String oaids;
    /**
     * Game view size in pixels, recorded on its first pre-draw; both stay 0 until then.
     */
    public static float ViewWidth;
    public static float ViewHeight;

    /**
     * Start of the current play-time interval in milliseconds, reset at creation, on resume and
     * after every upload.
     */
    private long startOnlineTime = 0;
    private IPlugin mPlugin=null;
    private IPluginRuntimeProxy mProxy=null;
    /**
     * True once initEngine has built the engine; it guards the plugin lifecycle calls, which are
     * skipped when onCreate returned early.
     */
    boolean isLoad =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startOnlineTime = System.currentTimeMillis();
        // A launch that only brings an existing task to the front would create a second instance
        // and a second engine, so this copy closes and the running game is shown instead.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // A launcher-icon start that lands in a task this activity does not root is a duplicate
        // and is closed the same way.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        // Set only by the instance that stays, so a finished duplicate does not replace it.
        m_mainActivity = this;
        JSBridge.mMainActivity = this;
        mSplashDialog = new SplashDialog(this);
        mSplashDialog.showSplash();

        // requestFeature has to run before setContentView, which happens later in initEngine, or
        // the window rejects it.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        androidId = DevicesUtil.getAndroidId(this);
        mac = MacUtil.getMac(this);
        oaids = DevicesUtil.getOaid();
        // The SDK receives the OAID as read at this point; askPermission may later replace oaids.
        AppsSySDK.getInstance().init(this, SDKConfig.game, oaids, androidId);

        initEngine();
    }
    /**
     * Options are set before game_plugin_init, and the engine's view becomes the content. The
     * update callback calls this again after destroying the previous engine.
     */
    private void initEngine(){
        mProxy=new RuntimeProxy(this);
        mPlugin=new GameEngine(this);
        mPlugin.game_plugin_set_runtime_proxy(mProxy);
        mPlugin.game_plugin_set_option("localize", "true");
        mPlugin.game_plugin_set_option("gameUrl", "http://stand.alone.version/index.html");
        mPlugin.game_plugin_init(3);

        final View gameView = mPlugin.game_plugin_get_view();
        this.setContentView(gameView);
        // Width and height are 0 before layout, so they are read on the first pre-draw, and the
        // listener removes itself so it runs only once.
        gameView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                gameView.getViewTreeObserver().removeOnPreDrawListener(this);
                ViewWidth = gameView.getWidth();
                ViewHeight = gameView.getHeight();
                return true;
            }
        });
        isLoad = true;
    }

    /**
     * WeChat registration and ad loading run right away and do not wait for the permission answer.
     */
    public void initData(){
        askPermission();
        //注册微信
        WxRegApi.getInstance(this).regToWx();
        SyAdManager.loadAdResoures(this);
    }
    /**
     * 权限请求
     */
    public void askPermission() {
        int hasPhoneStatePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE);
        // When not yet granted, a request is made and the answer returns through
        // onRequestPermissionsResult, which calls this method again.
        if (hasPhoneStatePermission == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            String oaid = DevicesUtil.getOaid();
            // 小于Android 10版本
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                try {
                    @SuppressWarnings("deprecation")
                    String deviceId = tm.getDeviceId();
                    if (deviceId != null) {
                        imeis = deviceId;
                        device_uuid = deviceId;
                    }
                    if (oaid!=null) {
                        oaids = oaid;
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } else { // Android 10及以上版本
                // From Android 10 device_uuid is the OAID when supported and non-null, and
                // androidId from onCreate when not supported; supported with a null OAID leaves it
                // unchanged.
                if (MyApplication.isSupportOaid()) {
                    if (oaid!=null){
                        oaids = oaid;
                        device_uuid = oaid;
                    }
                } else {
                    device_uuid = androidId;
                }
            }
            // On Android 10 and above imeis is never assigned here, so it is uploaded as null.
            AppsSySDK.getInstance().uploadImei(imeis);
            // 上传阶段
            boolean value = AppSPUtil.equalAndSetBooleanValue("stage3", true);
            if (!value){
                DataUpload.getInstance().uploadDeviceStage(3);
            }

            Log.d("test", "隐私授权成功");
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    AR_CHECK_UPDATE);
            Log.d("test", "隐私授权");
        }
    }

    /**
     * requestPermissions的回调
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // An interrupted request delivers empty arrays, and then nothing is done.
        if (permissions.length>0){
            switch (requestCode) {
                case AR_CHECK_UPDATE: {
                    switch (permissions[0]) {
                        case Manifest.permission.READ_PHONE_STATE:
                            //动态申请权限成功
                            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                askPermission();
                            }
                            break;
                    }
                }
                break;
                // The code used to request storage before an APK download; mDownloadUtils must
                // already be set when it returns.
                case DownloadUtils.REQUEST_STORAGE:
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        mDownloadUtils.startDownloadApk();
                    }

                    break;

            }
        }
    }

    /**
     * Back goes to the home screen instead of finishing, so the activity and its engine stay
     * alive.
     */
    @Override
    public void onBackPressed() {
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("DownloadUtils", "requestCode "+requestCode+"resultCode :"+resultCode+"data:"+data);


        // Returning from the Code_INSTALLPACKAGES screen continues the install through
        // mDownloadUtils, which must already be set; returning from network settings reruns the
        // update check, which tests the network again.
        if (requestCode == CommonUtils.Code_INSTALLPACKAGES) {
            mDownloadUtils.InstallPackgeAPI28(this);
        } else if (requestCode == AR_CHECK_UPDATE) {
            checkApkUpdate(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isLoad) mPlugin.game_plugin_onPause();
        // Records the time since the last resume or upload before the app leaves the foreground.
        uploadPlayDuration();
        PlatformManager.appPause();
        MobclickAgent.onPause(this);
        AppsSySDK.getInstance().onPause();
        GameUpload.getInstance().onPause();
        SyAdManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isLoad)mPlugin.game_plugin_onResume();
        // Time spent in the background is not play time.
        startOnlineTime = System.currentTimeMillis();
        PlatformManager.appResume();
        MobclickAgent.onResume(this);
        AppsSySDK.getInstance().onResume();
        GameUpload.getInstance().onResume();
        SyAdManager.onResume();
    }

    @Override
    protected void onDestroy() {
        // Reports the final interval before teardown; after an early finish in onCreate this still
        // runs, with the interval starting at creation.
        uploadPlayDuration();
        super.onDestroy();
        AppsSySDK.getInstance().onDestroy();
        GameUpload.getInstance().onDestroy();
        if (isLoad)mPlugin.game_plugin_onDestory();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press flushes the interval, so one session's play time arrives in several
        // uploads.
        uploadPlayDuration();
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Example: start 10,000 ms, now 25,500 ms gives (int)15,500 / 1000 = 15 seconds, the 500 ms
     * being dropped; the start then moves to 25,500, so no span is counted twice.
     */
    private void uploadPlayDuration() {
        long endOnlineTime = System.currentTimeMillis();
        int onlineTime = (int) (endOnlineTime-startOnlineTime) / 1000;
        DataUpload.getInstance().uploadUserOnlineTime(onlineTime);
        startOnlineTime = endOnlineTime;
    }
    /**
     * With the config flag m_bCheckNetwork off, a network is assumed; otherwise the active network
     * must exist and report both available and connected.
     */
    public boolean isOpenNetwork(Context context) {
        if (!config.GetInstance().m_bCheckNetwork)
            return true;
        ConnectivityManager connManager = (ConnectivityManager) context.
                getSystemService(Activity.CONNECTIVITY_SERVICE);
        if(connManager.getActiveNetworkInfo() != null && connManager.getActiveNetworkInfo().isAvailable()&&connManager.getActiveNetworkInfo().isConnected()) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * context must be an Activity, since both buttons cast it. p_nType becomes the request code so
     * onActivityResult can tell where the user returned from. "是" opens wireless settings, by
     * action above API 10 and by explicit component on older systems; "否" closes the activity.
     * Touching outside does not dismiss the dialog.
     */
    public void settingNetwork(final Context context, final int p_nType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("连接失败，请检查网络或与开发商联系")
                .setMessage("是否对网络进行设置?");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = null;
                try {
                    if(Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD_MR1){
                        intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    }else{
                        intent = new Intent();
                        ComponentName component=new ComponentName("com.android.settings","com.android.settings.WirelessSettings");
                        intent.setComponent(component);
                        intent.setAction("android.intent.action.VIEW");
                    }

                    ((Activity) context).startActivityForResult(intent,p_nType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }});
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                ((Activity) context).finish();
            }
        });
        AlertDialog ad=builder.create();
        ad.setCanceledOnTouchOutside(false);
        ad.show();
    }
    /**
     * Any IsHandleUpdateAPK value other than "0" (the default when missing) hands the update to
     * AutoUpdateAPK, which passes its result on to callback; "0" gives callback 1 at once. Without
     * a network the settings dialog opens instead, and callback is not called.
     */
    public void checkApkUpdate(Context context,ValueCallback<Integer> callback){
        if (isOpenNetwork(context)) {
            if(!("0".equals(config.GetInstance().getProperty("IsHandleUpdateAPK","0")))){
                Log.e("0", "==============Java流程 checkApkUpdate");
                {
                    AutoUpdateAPK autoUpdateAPK = new AutoUpdateAPK(context, new ValueCallback<Integer>(){
                        @Override
                                public void onReceiveValue(Integer value) {
                                     Log.e("", ">>>>>>>>>>>>>>>>>>");
                                     callback.onReceiveValue(value);
                        }
                    });
                }
            }
            else {
                Log.e("0", "==============Java流程 checkApkUpdate 不许要自己管理update");
                callback.onReceiveValue(1);
            }
        }else{
            settingNetwork(context, AR_CHECK_UPDATE);
        }
    }
    /**
     * config.ini is loaded first because both isOpenNetwork and the IsHandleUpdateAPK lookup read
     * that config.
     */
    public void checkApkUpdate(Context context) {
        InputStream configStream = this.getClass().getResourceAsStream("/assets/config.ini");
        config.GetInstance().init(configStream);

        checkApkUpdate(context, new ValueCallback<Integer>() {
            @Override
            public void onReceiveValue(Integer value) {
                // 1 means continue, so the engine is created again, the running one destroyed first;
                // any other value closes the activity.
                if (value == 1) {
                    if (isLoad) mPlugin.game_plugin_onDestory();
                    initEngine();
                } else {
                    MainActivity.this.finish();
                }
            }
        });
    }
}
