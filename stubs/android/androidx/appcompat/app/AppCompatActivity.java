/*
 * Stand-in for androidx.appcompat's AppCompatActivity. The real one is served only as an .aar whose
 * resources need a newer Android SDK than Debian's aapt can read, so the app builds without it.
 * It adds nothing to android.app.Activity: the project uses no AppCompat feature.
 */
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
