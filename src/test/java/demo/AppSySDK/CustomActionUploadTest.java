/*
 * Tests that AppsSySDK.init sends the activation upload and then asks for the action config, and
 * that the key-behaviour upload to ocean/customAction depends on that config. The first init has
 * the config request fail, so three reward videos at ecpm 60 count for nothing. The second init
 * gets ecpm 50 and 2 videos as thresholds, and four qualifying videos then yield exactly one
 * upload.
 */
package demo.AppSySDK;

import static demo.AppSySDK.CollectUploadTest.next;
import static org.junit.Assert.*;

import android.app.Activity;

import demo.AppTest;
import demo.game.SDKConfig;
import demo.server.StandInServer;
import demo.topon.SyAdManager;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Activation, action config and the key-behaviour upload. */
public class CustomActionUploadTest extends AppTest {

    @Before
    public void resetState() throws Exception {
        setStatic(AppsSySDK.class, "instance", null);
        // Clearing the singleton drops any video counts left by earlier tests.
        setStatic(CustomActionUpload.class, "instance", null);
    }

    @Test
    public void activationThenConfigThenOneKeyBehaviourUpload() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        AppsSySDK sdk = AppsSySDK.getInstance();
        StandInServer.fail("ocean/actionConfig", 500);
        sdk.init(activity, SDKConfig.game, "oaid-1", "aid-1");
        Map<String, Object> activation = next("transform/upload");
        assertEquals(SDKConfig.game, activation.get("game"));
        assertEquals("aid-1", activation.get("androidid"));
        Map<String, Object> config = next("ocean/actionConfig");
        assertEquals("standin", config.get("channel"));
        assertEquals("1", config.get("action_type"));
        // No config yet: videos above the threshold count for nothing.
        for (int i = 0; i < 3; i++) {
            // Ecpm 60 would pass the later threshold of 50, but with no config these calls must
            // not count toward it.
            sdk.uploadAdEndData(SyAdManager.REWARD_VIDEO, 60);
        }

        StandInServer.reset();
        StandInServer.answer("ocean/actionConfig",
                "{\"code\":0,\"data\":{\"custom_action_ecpm\":50,\"custom_action_video\":2,\"action_type\":1}}");
        sdk.init(activity, SDKConfig.game, "oaid-1", "aid-1");
        next("ocean/actionConfig");
        awaitLog(AppsSySDK.TAG, "initActionConfig  ecpmNeed");
        // Right after the config arrives nothing is sent, so the three earlier videos were not
        // counted.
        assertEquals(0, StandInServer.count("ocean/customAction"));
        for (int i = 0; i < 4; i++) {
            sdk.uploadAdEndData(SyAdManager.REWARD_VIDEO, 60);
        }
        assertEquals("aid-1", next("ocean/customAction").get("androidid"));
        // The videos beyond the second produce no further request: the upload happens once.
        assertNull(StandInServer.take("ocean/customAction", 1000));
    }
}
