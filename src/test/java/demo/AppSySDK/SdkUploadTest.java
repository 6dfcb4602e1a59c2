/*
 * Tests the md5-signed uploads on AppsSySDK.ServerUrl: first-start device data and its resend with
 * an IMEI, the limit on user info uploads, the conversion channel callback, and batched ecpm
 * counts. resetState clears the singletons and DataUpload's static ecpm maps and upload flag,
 * because statics outlive a test, and then builds a fresh activity for init. assertDeviceSign
 * recomputes the device signature from the received body and the SDK's signKey.
 */
package demo.AppSySDK;

import static demo.AppSySDK.CollectUploadTest.next;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;

import demo.AppTest;
import demo.game.GameUpload;
import demo.game.SDKConfig;
import demo.server.StandInServer;
import demo.topon.SyAdManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.springframework.util.DigestUtils;

/** The md5-signed uploads on AppsSySDK.ServerUrl. */
public class SdkUploadTest extends AppTest {

    private Activity activity;

    @Before
    public void resetState() throws Exception {
        setStatic(AppsSySDK.class, "instance", null);
        setStatic(GameUpload.class, "instance", null);
        setStatic(CustomActionUpload.class, "instance", null);
        setStatic(DataUpload.class, "ecpmMap", new HashMap<>());
        setStatic(DataUpload.class, "ecpmMapTmp", new HashMap<>());
        setStatic(DataUpload.class, "isUpload", false);
        activity = Robolectric.buildActivity(Activity.class).create().get();
    }

    private void init() {
        AppsSySDK.getInstance().init(activity, SDKConfig.game, "oaid-1", "aid-1");
    }

    /** The documented order: os, game, imei, oaid, androidid, traceid, key (absent ids as ""). */
    private static void assertDeviceSign(Map<String, Object> body) {
        // Fields are joined with & in a fixed order and end with the key, and absent ids become
        // empty strings. DigestUtils gives lowercase hex, which the sign must equal.
        String text = String.format("os=%d&game=%s&imei=%s&oaid=%s&androidid=%s&traceid=%s&key=%s",
                body.get("os"), body.get("game"), body.getOrDefault("imei", ""), body.getOrDefault("oaid", ""),
                body.getOrDefault("androidid", ""), body.get("traceid"), AppsSySDK.getInstance().signKey);
        assertEquals(DigestUtils.md5DigestAsHex(text.getBytes()), body.get("sign"));
    }

    @Test
    public void firstStartSendsSignedDeviceDataOnceThenWithImei() throws Exception {
        init();
        Map<String, Object> first = next("deviceDataV2");
        assertEquals("aid-1", first.get("androidid"));
        assertEquals(SDKConfig.game, first.get("game"));
        // The first upload carries no imei key at all, yet its sign still matches with imei taken
        // as empty.
        assertFalse(first.containsKey("imei"));
        assertDeviceSign(first);
        assertEquals(1, next("device/stage/upload").get("stage"));

        AppsSySDK.getInstance().uploadImei("imei-1");
        Map<String, Object> second = next("deviceDataV2");
        assertEquals("imei-1", second.get("imei"));
        assertDeviceSign(second);

        // A second init sends no device data and no new stage, so the stage count stays at 1.
        // First-start reports happen once.
        init();
        assertNull(StandInServer.take("deviceDataV2", 1000));
        assertEquals(1, StandInServer.count("device/stage/upload"));
    }

    @Test
    public void userInfoIsSentAtMostTwice() throws Exception {
        init();
        // Three sign-ins: the first two send userInfoV2 and raise the isuploaddevice counter in
        // the userInfo prefs to 1, then 2, and the third sends nothing.
        for (int i = 1; i <= 3; i++) {
            GameUpload.getInstance().setUserInfo("u5", "o5", "c");
            if (i <= 2) {
                assertEquals("o5", next("userInfoV2").get("openid"));
                int sent = i;
                // Polled, because the counter is written after the reply arrives.
                assertTrue(await(() -> activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE)
                        .getInt("isuploaddevice", 0) == sent));
            }
        }
        assertNull(StandInServer.take("userInfoV2", 1000));
    }

    @Test
    public void conversionChannelReachesCallback() throws Exception {
        StandInServer.answer("advert/deviceInfo", "{\"code\":0,\"data\":{\"channel\":\"ch-7\"}}");
        AtomicReference<String> channel = new AtomicReference<>();
        // The callback gets data.channel from the advert/deviceInfo answer asynchronously, hence
        // the await.
        DataUpload.getInstance().getConversionChannel(channel::set);
        assertTrue(await(() -> channel.get() != null));
        assertEquals("ch-7", channel.get());
    }

    @Test
    public void ecpmCountsAreBatchedAndLateCountsGoToTheNextBatch() throws Exception {
        AppsSySDK sdk = AppsSySDK.getInstance();
        // Before openid is set nothing is sent. Ecpms are counted per ad type under two-decimal
        // keys: 12.346 and 12.354 both become 12.35, and 3 becomes 3.00.
        sdk.uploadAdEndData(SyAdManager.REWARD_VIDEO, 12.346);
        sdk.uploadAdEndData(SyAdManager.REWARD_VIDEO, 12.354);
        sdk.uploadAdEndData(SyAdManager.FULL_VIDEO, 3);
        assertEquals(0, StandInServer.count("advertData"));

        sdk.openid = "o1";
        // The server answers nothing while its lock is held: the first batch stays in flight.
        java.lang.reflect.Field lock = StandInServer.class.getDeclaredField("lock");
        lock.setAccessible(true);
        synchronized (lock.get(null)) {
            sdk.uploadAdEndData(SyAdManager.REWARD_VIDEO, 12.35);
            sdk.uploadAdEndData(SyAdManager.INTERSTITIAL, 1);
        }
        // The first batch has reward 12.35 three times (including the one made under the lock) and
        // full video 3.00 once. The interstitial count is missing.
        assertEquals(JSON.parseObject("{\"1\":{\"12.35\":3},\"2\":{\"3.00\":1}}"), next("advertData").get("ads_data"));
        // UserAdEcpm is retried until a second advertData request appears, carrying only the late
        // interstitial count and the openid.
        assertTrue(await(() -> {
            DataUpload.getInstance().UserAdEcpm("");
            return StandInServer.count("advertData") == 2;
        }));
        Map<String, Object> second = next("advertData");
        assertEquals(JSON.parseObject("{\"3\":{\"1.00\":1}}"), second.get("ads_data"));
        assertEquals("o1", second.get("openid"));
    }
}
