/*
 * Stand-in for the LayaAir game engine (layaair.*), which is not served by any repository this
 * build can reach and runs its game in native code. It gives the app a plain view instead.
 */
package layaair.game.config;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The engine's settings from assets/config.ini (key=value lines).
 */
public class config {
    private static final String TAG = "config";
    private static config instance;

    /** config.ini's CheckNetwork: whether the network is checked before the update check. */
    public boolean m_bCheckNetwork = true;
    private final Properties properties = new Properties();

    public static synchronized config GetInstance() {
        if (instance == null) {
            instance = new config();
        }
        return instance;
    }

    public void init(InputStream in) {
        properties.clear();
        try {
            properties.load(in);
            in.close();
        } catch (IOException e) {
            Log.e(TAG, "init", e);
        }
        String checkNetwork = properties.getProperty("CheckNetwork", "1").trim();
        m_bCheckNetwork = !("0".equals(checkNetwork) || "false".equalsIgnoreCase(checkNetwork));
    }

    public String getProperty(String key, String def) {
        return properties.getProperty(key, def);
    }
}
