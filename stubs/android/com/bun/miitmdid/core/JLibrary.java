/*
 * Stand-in for the MSA (China Mobile Security Alliance) OAID SDK (com.bun.miitmdid.*), served only
 * as an .aar that asks the phone maker's OAID service. No such service exists here, so it
 * answers "device not supported".
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

public class JLibrary {

    public static void InitEntry(Context context) {
        Log.d("JLibrary", "InitEntry");
    }
}
