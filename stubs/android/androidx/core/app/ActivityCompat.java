/*
 * Stand-in for androidx.core's ActivityCompat. The real one is served only as an .aar whose
 * resources need a newer Android SDK than Debian's aapt can read. The app targets API 23+, where
 * the framework call is all the real helper does.
 */
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
