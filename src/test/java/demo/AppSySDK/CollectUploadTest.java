/*
 * Tests DataUpload's signed uploads by reading each request body that StandInServer recorded for a
 * path. resetState clears the AppsSySDK and GameUpload singletons and the reward ecpm cache, then
 * gives a fresh AppsSySDK an activity, game and os, as after launch but without the launch's
 * requests. The static helpers are shared with the other upload tests: info returns an ATAdInfo
 * with a chosen ecpm and network firm id, and next waits up to five seconds for the next request
 * to a path and fails if none comes. The tests cover the stage queue, data kept before sign-in,
 * and the fields of the other uploads.
 */
package demo.AppSySDK;

import static demo.topon.SyAdManager.AdStage.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.StandInAds;
import com.tencent.mmkv.MMKV;

import demo.AppTest;
import demo.game.GameUpload;
import demo.game.PlatformManager;
import demo.game.SDKConfig;
import demo.server.StandInServer;
import demo.topon.SyAdManager;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The signed "V2" collection uploads of DataUpload. */
public class CollectUploadTest extends AppTest {

    private static final String STAGE = "device/stage/upload";

    @Before
    public void resetState() throws Exception {
        setStatic(AppsSySDK.class, "instance", null);
        setStatic(GameUpload.class, "instance", null);
        // Without this, the reward ecpm series from an earlier test would carry into the
        // first-load ecpm checked below.
        setStatic(SyAdManager.class, "rewardEcpm", null);
        // The state the launch gives (MainActivity.onCreate → AppsSySDK.init), without its uploads.
        AppsSySDK sdk = AppsSySDK.getInstance();
        sdk.mActivity = Robolectric.buildActivity(Activity.class).create().get();
        sdk.game = SDKConfig.game;
        sdk.os = SDKConfig.os;
    }

    static ATAdInfo info(double ecpm, int networkFirmId) {
        // Fills one key and reads it back, so each call yields info for exactly the given ecpm and
        // firm id.
        StandInAds.fill("t2", ecpm, networkFirmId, "p");
        return StandInAds.answer("t2");
    }

    static Map<String, Object> next(String path) throws Exception {
        Map<String, Object> body = StandInServer.take(path, 5000);
        assertNotNull("no request to " + path, body);
        return body;
    }

    /**
     * Takes one stage request per expected value, so both the values and their order are checked.
     */
    private static void stages(int... expected) throws Exception {
        for (int stage : expected) {
            assertEquals(stage, next(STAGE).get("stage"));
        }
    }

    @Test
    public void stageQueueKeepsFailedStagesAndSendsThemFirst() throws Exception {
        DataUpload upload = DataUpload.getInstance();
        // With a 500 answer, stage 1 is sent, fails and stays in the stored queue.
        StandInServer.fail(STAGE, 500);
        upload.uploadDeviceStage(1);
        stages(1);
        awaitLog("DataUpload-> ", "uploadDeviceStage onError");
        StandInServer.reset();
        // A reply with code 1 is not taken as success. Stage 3 joins the queue behind stage 1, and
        // only the older stage 1 is sent.
        StandInServer.answer(STAGE, "{\"code\":1}");
        upload.uploadDeviceStage(3);
        stages(1);
        awaitLog("DataUpload-> ", "uploadDeviceStage onResponse");
        StandInServer.reset();
        // After reset, the default answer succeeds, so the queued 1 and 3 drain in order ahead of
        // 4.
        upload.uploadDeviceStage(4);
        stages(1, 3, 4);
        awaitStagesAnswered(4);
        // Once the queue is empty, the MMKV key holding it is removed.
        assertFalse(MMKV.defaultMMKV().containsKey("DEVICE_STAGE"));

        // With isGreen at 1, stage 6 is neither sent nor kept: only 7 follows, and nothing else
        // arrives within half a second.
        PlatformManager.isGreen = 1;
        upload.uploadDeviceStage(6);
        PlatformManager.isGreen = 0;
        upload.uploadDeviceStage(7);
        stages(7);
        assertNull(StandInServer.take(STAGE, 500));
    }

    @Test
    public void loginSendsKeptDataForNewUserAndNoFirstStartForOldUser() throws Exception {
        DataUpload upload = DataUpload.getInstance();
        // Before sign-in nothing is sent. The 30 and 12 seconds are kept and later sent as one
        // total of 42.
        upload.uploadUserOnlineTime(30);
        upload.uploadUserOnlineTime(12);
        // A splash closing with ecpm 7.9 from firm 15 is kept. It is later sent as platform csj
        // with ecpm 7, the integer part.
        SyAdManager.allAdCycle(ALL_CLOSED, SyAdManager.SPLASH, "", info(7.9, 15));
        int groups = SyAdManager.getRewardFirstLoadEcpm().length;
        // One reward load per group after the first, at 10.5, 20.5 and so on. The expected
        // first_rv_ecpm, 10 × (groups − 1), is the integer part of the last value; for example, 4
        // groups end at 30.5 and expect 30.
        for (int i = 1; i < groups; i++) {
            SyAdManager.allAdCycle(LOADED, SyAdManager.REWARD_VIDEO, "A", info(10 * i + 0.5, 8));
        }
        // A failed load with null info must be accepted without sending anything, which the zero
        // count confirms.
        SyAdManager.allAdCycle(LOADED_FAILED, SyAdManager.REWARD_VIDEO, "A", null);
        assertEquals(0, StandInServer.count("online_time/upload") + StandInServer.count("ecpm/upload"));

        // Sign-in sends verify/login, then the kept first-start ecpm, online time and splash ecpm,
        // in the order the next calls read them.
        GameUpload.getInstance().setUserInfo("u1", "o1", "ch1");
        Map<String, Object> login = next("verify/login");
        assertEquals("u1", login.get("user_id"));
        assertEquals("ch1", login.get("channel"));
        assertEquals(10 * (groups - 1), next("first_start/ecpm/upload").get("first_rv_ecpm"));
        assertEquals(42, next("online_time/upload").get("online_time"));
        Map<String, Object> splash = next("daily/ecpm/upload");
        assertEquals("csj", splash.get("ad_platform"));
        assertEquals("splash", splash.get("ad_type"));
        assertEquals(7, splash.get("ad_ecpm"));

        // Signed in again: the server knows u1 (code 0), the kept data was cleared.
        GameUpload.getInstance().setUserInfo("u1", "o1", "ch1");
        next("verify/login");
        // A returning user gets no first-start upload, and the counts staying at 1 show that the
        // kept time and ecpm were not sent again.
        assertNull(StandInServer.take("first_start/ecpm/upload", 1000));
        assertEquals(1, StandInServer.count("online_time/upload"));
        assertEquals(1, StandInServer.count("daily/ecpm/upload"));
    }

    @Test
    public void otherSignedUploadsCarryTheirFields() throws Exception {
        GameUpload.getInstance().setUserInfo("u9", "o9", "c");
        DataUpload upload = DataUpload.getInstance();
        upload.uploadUserState(2);
        Map<String, Object> type = next("user_type/upload");
        assertEquals("u9", type.get("user_id"));
        assertEquals(2, type.get("user_type"));
        upload.uploadUserCashAmount(1.5f);
        assertEquals(1.5, ((Number) next("daily/cash/upload").get("cash_money")).doubleValue(), 0);
        // A null game name leaves output_game out of the body entirely, rather than sending null.
        upload.uploadUserShowExternalGame("icon", 1, null);
        assertFalse(next("daily/output/upload").containsKey("output_game"));
        upload.uploadUserShowExternalGame("icon", 2, "g2");
        Map<String, Object> output = next("daily/output/upload");
        assertEquals("g2", output.get("output_game"));
        assertEquals(2, output.get("output_incr"));

        // Firm ids map to platform names, and an unlisted id (99 here) maps to other. Each 20.5
        // ecpm is sent as 20.
        int[] firms = {8, 15, 28, 99};
        String[] names = {"ylh", "csj", "ks", "other"};
        for (int i = 0; i < firms.length; i++) {
            SyAdManager.allAdCycle(NORMAL_CLOSED, SyAdManager.FULL_VIDEO, "", info(20.5, firms[i]));
            Map<String, Object> ecpm = next("daily/ecpm/upload");
            assertEquals(names[i], ecpm.get("ad_platform"));
            assertEquals("full", ecpm.get("ad_type"));
            assertEquals(20, ecpm.get("ad_ecpm"));
        }
        // Neither this 0.7 full video nor the reward show and click below produce a daily ecpm
        // request, which the final take checks.
        SyAdManager.allAdCycle(NORMAL_CLOSED, SyAdManager.FULL_VIDEO, "", info(0.7, 8));

        SyAdManager.allAdCycle(SHOWING, SyAdManager.REWARD_VIDEO, "A", info(5, 8));
        assertEquals("rv_show", next("reward_video/upload").get("reward_type"));
        SyAdManager.allAdCycle(CLICK, SyAdManager.REWARD_VIDEO, "A", info(5, 8));
        Map<String, Object> click = next("reward_video/upload");
        assertEquals("rv_click", click.get("reward_type"));
        assertEquals(1, click.get("reward_incr"));
        assertNull(StandInServer.take("daily/ecpm/upload", 500));
    }
}
