/*
 * Stand-in for the LayaAir game engine (layaair.*), which is not served by any repository this
 * build can reach and runs its game in native code. It gives the app a plain view instead.
 */
package layaair.autoupdateversion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.ValueCallback;

/**
 * The engine's own APK update check. The stand-in has no update server: it answers 1 (no update,
 * go on) on the main thread.
 */
public class AutoUpdateAPK {

    public AutoUpdateAPK(Context context, final ValueCallback<Integer> callback) {
        Log.d("AutoUpdateAPK", "no update");
        new Handler(Looper.getMainLooper()).post(() -> callback.onReceiveValue(1));
    }
}
