package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import demo.AppSySDK.AppsSySDK;
import demo.game.SDKConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class MyApplicationTest extends AppTest {

    /**
     * True once any message logged under tag contains text; ShadowLog holds only what this test
     * has logged so far.
     */
    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    /** The Application reaches every SDK it sets up and asks for the OAID and the advertising id. */
    @Test
    public void onCreateSetsUpEverySdk() throws Exception {
        // Each SDK logs its set-up under its own tag, and the keys and ids must equal the
        // SDKConfig values.
        assertTrue(logged("JLibrary", "InitEntry"));
        assertTrue(logged("Stetho", "initialize"));
        assertTrue(logged("Fresco", "initialize"));
        assertTrue(logged("UMConfigure", "init appKey " + SDKConfig.ym_key));
        assertTrue(logged("MobclickAgent", "setCatchUncaughtExceptions false"));
        assertTrue(logged("ATSDK", "init appId " + SDKConfig.topon_id));
        assertTrue(logged("WatchMan", SDKConfig.yd_productNumber));
        assertTrue(logged("MdidSdkHelper", "InitSdk"));
        // No Google Play services here: the lookup fails off the main thread and gaid stays "".
        awaitLog(AppsSySDK.TAG, "initGaid Exception");
        assertEquals("", AppsSySDK.getInstance().gaid);

        // The stand-in answers "not supported", which the lookup records.
        MyApplication.setIsSupportOaid(true);
        ((MyApplication) RuntimeEnvironment.getApplication()).onCreate();
        assertFalse(MyApplication.isSupportOaid());
    }
}
