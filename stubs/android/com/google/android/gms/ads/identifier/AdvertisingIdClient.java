/*
 * Stand-in for Google Play services' advertising-id client (play-services-ads-identifier), which asks
 * the device's Google Play services and is not served by the registries here. These machines have
 * no Google Play services, so the lookup fails as it does on such a device.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

public class AdvertisingIdClient {

    /** Asks Google Play services for the advertising id; never on the main thread. */
    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        // Always IOException; the real client also rejects main-thread calls.
        Log.d("AdvertisingIdClient", "getAdvertisingIdInfo: Google Play services not available");
        throw new IOException("Google Play services not available");
    }

    public static final class Info {
        private final String id;

        public Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
