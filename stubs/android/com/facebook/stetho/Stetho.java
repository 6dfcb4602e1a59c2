/*
 * Stand-in for Facebook's Stetho debug bridge, which opens a debug socket for Chrome DevTools;
 * nothing connects to it here, so this only logs.
 */
package com.facebook.stetho;

import android.content.Context;
import android.util.Log;

public class Stetho {

    public static void initializeWithDefaults(Context context) {
        Log.d("Stetho", "initializeWithDefaults");
    }
}
