package demo.wxapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import demo.game.SDKConfig;

/**
 * Registers the app with WeChat so that WeChat sign-in can be used.
 */
public class WxRegApi {
    private static final String TAG = "WxRegApi";
    private static WxRegApi instance = null;
    private Context mContext;
    private IWXAPI api;

    /**
     * The context is taken on every call, so the latest application is used.
     */
    public static WxRegApi getInstance(Context context) {
        if (instance == null) {
            instance = new WxRegApi();
        }
        // Holds the application context, which outlives any activity passed in.
        instance.mContext = context.getApplicationContext();
        return instance;
    }

    public void regToWx() {
        // Creates a new API object on each call and registers it with the same app id it was
        // created with.
        api = WXAPIFactory.createWXAPI(mContext, SDKConfig.WX_GAME, true);
        boolean registered = api.registerApp(SDKConfig.WX_GAME);
        Log.d(TAG, "regToWx: " + registered);
    }
}
