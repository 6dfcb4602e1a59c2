package demo;

import android.app.Activity;
import android.app.Dialog;

import com.bdwlb.sy.R;

/**
 * Full-screen launch cover shown over the game view while the engine starts.
 */
public class SplashDialog extends Dialog {

    public SplashDialog(Activity activity) {
        super(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        setContentView(R.layout.splash_dialog);
        // The cover stays until the game closes it, so back and outside touches do not dismiss it.
        setCancelable(false);
    }

    public void showSplash() {
        show();
    }
}
