/*
 * Stand-in for the MSA (China Mobile Security Alliance) OAID SDK (com.bun.miitmdid.*), served only
 * as an .aar that asks the phone maker's OAID service. No such service exists here, so it
 * answers "device not supported".
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.supplier.IIdentifierListener;

public class MdidSdkHelper {

    /** Asks for the device ids; the answer comes to listener. Returns a code from ErrorCode. */
    public static int InitSdk(Context context, boolean isDebug, IIdentifierListener listener) {
        Log.d("MdidSdkHelper", "InitSdk: device not supported");
        listener.OnSupport(false, null);
        return ErrorCode.INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
