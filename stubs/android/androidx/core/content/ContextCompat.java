/*
 * Stand-in for androidx.core's ContextCompat. The real one is served only as an .aar whose
 * resources need a newer Android SDK than Debian's aapt can read. The app targets API 23+, where
 * the framework call is all the real helper does.
 */
package androidx.core.content;

import android.content.Context;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
