/*
 * Stand-in for Facebook's Fresco image library, which is served only as .aar files with native
 * code that cannot load on the JVM. The app shows no image through it, so this only logs.
 */
package com.facebook.drawee.backends.pipeline;

import android.content.Context;
import android.util.Log;

public class Fresco {

    public static void initialize(Context context) {
        Log.d("Fresco", "initialize");
    }
}
