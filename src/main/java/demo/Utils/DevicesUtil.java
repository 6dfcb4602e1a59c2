package demo.Utils;

import android.content.Context;
import android.provider.Settings;

import demo.MyApplication;

public class DevicesUtil {

    /** The Android ID, "" when there is none. */
    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /** The OAID delivered to MyApplication, null until it arrives. */
    public static String getOaid() {
        return MyApplication.getOaid();
    }
}
