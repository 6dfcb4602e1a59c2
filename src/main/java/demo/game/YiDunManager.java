/*
 * Lazily creates one YiDunManager and starts the WatchMan anti-cheat SDK with an Application and a
 * product number.
 */
package demo.game;

import android.app.Application;
import android.util.Log;

import com.netease.mobsec.InitCallback;
import com.netease.mobsec.WatchMan;

/**
 * Starts the YiDun anti-cheat SDK.
 */
public class YiDunManager {
    private static final String TAG = "YiDunManager";
    private static YiDunManager instance = null;

    public static YiDunManager getInstance() {
        if (instance == null) {
            instance = new YiDunManager();
        }
        return instance;
    }

    public void initYiDun(Application application, String productNumber) {
        WatchMan.init(application, productNumber, new InitCallback() {
            @Override
            public void onResult(int code, String msg) {
                // The result code and message are only logged. Nothing here retries or reports a
                // failed init to callers.
                Log.d(TAG, "initYiDun code: " + code + " msg: " + msg);
            }
        });
    }
}
