package demo.topon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.anythink.core.api.StandInAds;

import demo.AppSySDK.AppSPUtil;
import demo.game.GameUpload;
import demo.game.SDKConfig;
import demo.server.StandInServer;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SplashAdTest extends AdTest {

    private ActivityController<SplashAdShowActivity> splash() {
        SyAdManager.showSplashAd(main);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashAdShowActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<SplashAdShowActivity> controller = Robolectric.buildActivity(SplashAdShowActivity.class, intent).setup();
        idle();
        return controller;
    }

    /** The splash ad: show, dismiss, ecpm kept until sign-in, stages 4 and 5 once. */
    @Test
    public void splashShowsAFillAndKeepsItsEcpmUntilSignIn() throws Exception {
        // Clears GameUpload's instance so that no user info from an earlier test is set.
        setStatic(GameUpload.class, "instance", null);
        main.initData();
        // With no fill the activity finishes without adding an ad view, and stage 4 is sent.
        SplashAdShowActivity none = splash().get();
        assertTrue(none.isFinishing());
        assertEquals(0, none.container.getChildCount());
        next(STAGE, "stage", 4);
        awaitStagesAnswered(4);

        StandInAds.fill(SDKConfig.topon_splashId, 12.7, 15, "csj-splash");
        ActivityController<SplashAdShowActivity> shown = splash();
        assertEquals(1, shown.get().container.getChildCount());
        assertTrue(shown.get().isFinishing());
        shown.pause().stop().destroy();
        assertEquals(Set.of(5), requests(STAGE, "stage", 5).keySet());
        // Before sign-in the ecpm is kept in MMKV rather than uploaded: 12.7 is kept as 12, with
        // the raw network firm id 15 as the platform.
        List<Map<String, Object>> kept = AppSPUtil.mmkvGetKeyForJsonOfMap(AppSPUtil.SPKey.BEFOR_WX_LOGIN_SPLASH_INFO.name());
        assertEquals(1, kept.size());
        assertEquals(12, kept.get(0).get("ad_ecpm"));
        assertEquals(15, kept.get(0).get("ad_platform"));
        assertEquals(0, StandInServer.count(ECPM));

        // Setting user info sends the kept record, now with the platform name csj.
        GameUpload.getInstance().setUserInfo("union-1", "open-1", "standin");
        Map<String, Object> upload = next(ECPM, "ad_type", "splash");
        assertEquals(12, upload.get("ad_ecpm"));
        assertEquals("csj", upload.get("ad_platform"));

        // A splash after sign-in uploads its ecpm at once and sends no stage again.
        splash().pause().stop().destroy();
        assertEquals(12, next(ECPM, "ad_type", "splash").get("ad_ecpm"));
        assertNull(StandInServer.take(STAGE, 1000));
    }
}
