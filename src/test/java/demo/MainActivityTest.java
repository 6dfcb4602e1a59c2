/*
 * Drives MainActivity through Robolectric: launch with splash and full screen, duplicate
 * instances, initData's reports and its permission path, the offline update check, play time kept
 * before sign-in, and the splash ad shown after a long pause. launcher builds the activity from a
 * launcher intent. takeStage1 consumes the launch's stage 1 and waits for its answer, so later
 * stages arrive alone. rewind and awayFor move stored time marks back instead of waiting. Results
 * are read from recorded requests, logs, dialogs and started intents.
 */
package demo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import demo.AppSySDK.AppSPUtil;
import demo.AppSySDK.AppsSySDK;
import demo.AppSySDK.DataUpload;
import demo.Utils.CommonUtils;
import demo.game.GameUpload;
import demo.game.SDKConfig;
import demo.server.StandInServer;
import demo.topon.SplashAdShowActivity;
import demo.topon.SyAdManager;

import java.lang.reflect.Field;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class MainActivityTest extends AppTest {

    private static final String STAGE = "device/stage/upload";

    private static ActivityController<MainActivity> launcher() {
        // MAIN with the LAUNCHER category, as the home screen sends it.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(MainActivity.class, intent);
    }

    private static boolean logged(String tag, String text) {
        // True if any log of the tag contains the text. Unlike awaitLog, it checks once and does
        // not wait.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    private static void grantPhoneState() {
        // With READ_PHONE_STATE granted, initData reports at once instead of asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    private static View gameView(MainActivity activity) {
        // The first child of the content frame is the engine's view.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The launch's stage 1 is answered and drained, so a later stage is sent on its own. */
    private static void takeStage1() throws Exception {
        // Stage 1 must be the first stage request; waiting for its answer keeps it from being
        // resent along with a later stage.
        assertEquals(1, StandInServer.take(STAGE, 5000).get("stage"));
        awaitStagesAnswered(1);
    }

    /** Launch: splash, full screen, AppsSySDK.init's first-start reports, the engine's view and its size. */
    @Test
    public void launchShowsSplashAndStartsEngine() throws Exception {
        // Zeroed so the assertion below shows this launch set the width.
        MainActivity.ViewWidth = 0;
        ActivityController<MainActivity> controller = launcher();
        // Without the manifest's full-screen theme, full screen comes from the code alone.
        controller.get().setTheme(android.R.style.Theme_DeviceDefault);
        MainActivity activity = controller.setup().get();

        // The latest dialog must be the splash and still showing after setup.
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash instanceof SplashDialog);
        assertTrue(splash.isShowing());
        assertFalse(activity.isFinishing());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertSame(activity, AppsSySDK.getInstance().mActivity);
        // Init's first-start device data is sent with the configured game.
        assertEquals(SDKConfig.game, StandInServer.take("deviceDataV2", 5000).get("game"));
        takeStage1();
        // Robolectric lays out and draws the window during setup.
        View game = gameView(activity);
        assertTrue(game.getWidth() > 0);
        // Compared as doubles with zero tolerance, so each value must equal the view's pixel size
        // exactly.
        assertEquals(game.getWidth(), MainActivity.ViewWidth, 0);
        assertEquals(game.getHeight(), MainActivity.ViewHeight, 0);
    }

    /** A second instance brought to front, or launched into a running task, closes itself. */
    @Test
    public void duplicateInstanceFinishes() {
        MainActivity running = launcher().create().get();
        // A new instance whose intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT finishes during
        // create.
        Intent front = new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        assertTrue(Robolectric.buildActivity(MainActivity.class, front).create().get().isFinishing());

        ActivityController<MainActivity> controller = launcher();
        // Not being task root means the launch joined a running task, and that instance finishes
        // too.
        shadowOf(controller.get()).setIsTaskRoot(false);
        assertTrue(controller.create().get().isFinishing());
        // The first instance keeps running and stays the one held by both static references.
        assertFalse(running.isFinishing());
        assertSame(running, MainActivity.m_mainActivity);
        assertSame(running, JSBridge.mMainActivity);
    }

    /** With phone state granted, the IMEI report and stage 3 once, WeChat registration, ad preload. */
    @Test
    public void initDataReportsRegistersAndPreloads() throws Exception {
        grantPhoneState();
        MainActivity activity = launcher().setup().get();
        assertNotNull(StandInServer.take("deviceDataV2", 5000));
        takeStage1();

        // With the permission granted, this sends device data again (now with the IMEI) and stage
        // 3.
        activity.initData();
        assertNotNull(StandInServer.take("deviceDataV2", 5000));
        assertEquals(3, StandInServer.take(STAGE, 5000).get("stage"));
        // Idling runs posted work first, so the null take proves a second initData sends no second
        // stage 3.
        activity.initData();
        idle();
        assertNull(StandInServer.take(STAGE, 1000));
        // WeChat registration is seen through the log of the registerApp call with WX_GAME.
        assertTrue(logged("WXAPIFactory", "registerApp " + SDKConfig.WX_GAME));
        // Each A placement for interstitial, full video and native is requested during initData.
        for (String id : new String[] {SDKConfig.topon_InterstitialId_A, SDKConfig.topon_fullVideoId_A, SDKConfig.topon_NativeId_A}) {
            assertTrue(id, logged("StandInAds", "load " + id));
        }
    }

    /** Without phone state it is asked for, and the grant runs the report; back goes home. */
    @Test
    public void initDataAsksPermissionAndBackGoesHome() throws Exception {
        MainActivity activity = launcher().setup().get();
        assertNotNull(StandInServer.take("deviceDataV2", 5000));
        activity.initData();
        // The request uses code 1 for READ_PHONE_STATE, and no device data is sent until the
        // answer comes.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        assertNull(StandInServer.take("deviceDataV2", 500));

        grantPhoneState();
        // Delivering a grant for code 1 runs the report that was waiting on the permission.
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertNotNull(StandInServer.take("deviceDataV2", 5000));

        // Back starts the home screen and leaves the activity running instead of finishing it.
        activity.onBackPressed();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(activity.isFinishing());
    }

    /** Update check offline: the settings dialog; "是" opens settings and the result re-checks; "否" closes. */
    @Test
    public void updateCheckOfflineAsksForSettings() {
        MainActivity activity = launcher().setup().get();
        View before = gameView(activity);
        // Online, the check restarts the engine: the content's first child is a new view, and the
        // old engine logs its destroy.
        activity.checkApkUpdate(activity);
        View after = gameView(activity);
        assertTrue(after != null && after != before);
        assertTrue(logged("GameEngine", "game_plugin_onDestory"));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the check see no connection and show the settings dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.checkApkUpdate(activity);
        // The positive button opens wireless settings for a result with request code 1.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.intent.getAction());
        assertEquals(1, settings.requestCode);

        // Back from settings with the network on: the check goes on and the engine starts again.
        shadowOf(cm).setActiveNetworkInfo(online);
        // Even a canceled result from settings runs the check again, which restarts the engine
        // view.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(gameView(activity) != after);

        shadowOf(cm).setActiveNetworkInfo(null);
        activity.checkApkUpdate(activity);
        // The negative button finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    /** Moves an instance's time mark (ms or s, as the field keeps it) back. */
    private static void rewind(Object target, String name, int by) throws Exception {
        // Works by reflection on private fields. A long field is moved back by the value as given,
        // and an int field likewise, so the callers pass 5000 for a millisecond mark and 10 for a
        // second count.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        if (field.getType() == long.class) {
            field.setLong(target, field.getLong(target) - by);
        } else {
            field.setInt(target, field.getInt(target) - by);
        }
    }

    /** Play time: before sign-in, pause, key and destroy keep the played seconds; the hooks are reached. */
    @Test
    public void playTimeKeptBeforeSignIn() throws Exception {
        setStatic(GameUpload.class, "instance", null);
        // An empty openid means not signed in, so play time is kept locally instead of uploaded.
        AppsSySDK.getInstance().openid = "";
        ActivityController<MainActivity> controller = launcher().setup();
        MainActivity activity = controller.get();
        String key = AppSPUtil.SPKey.USER_ONLINE_TIME.name();
        // A zero-second segment is not kept.
        controller.pause();
        assertNull(AppSPUtil.Companion.mmkvGetKV(key));
        // Each pair is a tag and the prefix of its Pause and Resume log lines, showing that the
        // lifecycle reaches those components.
        for (String[] log : new String[][] {{"PlatformManager", "app"}, {"GameUpload", "on"},
                {"SyAdManager::", "on"}, {"MobclickAgent", "on"}}) {
            assertTrue(log[0], logged(log[0], log[1] + "Pause") && logged(log[0], log[1] + "Resume"));
        }

        // Time in the background is not played time.
        rewind(activity, "startOnlineTime", 5000);
        controller.resume();
        // Five seconds of play, which the next pause keeps as one segment.
        rewind(activity, "startOnlineTime", 5000);
        rewind(DataUpload.getInstance(), "duration", 10);
        controller.pause();
        // This log shows the duration upload was skipped for lack of sign-in.
        assertTrue(logged(AppsSySDK.TAG, "UserDuration openid is null"));
        rewind(activity, "startOnlineTime", 5000);
        // A volume key press also ends a segment and keeps its five seconds.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        rewind(activity, "startOnlineTime", 5000);
        controller.stop().destroy();
        // Three segments of five seconds, kept by the pause, the key and the stop or destroy.
        assertArrayEquals(new String[] {"5", "5", "5"}, AppSPUtil.Companion.mmkvGetKV(key));
    }

    private static Intent awayFor(ActivityController<MainActivity> controller, int seconds) throws Exception {
        controller.pause();
        // Overwrites the pause mark with now minus the given seconds, so the resume sees that gap
        // without waiting.
        setStatic(SyAdManager.class, "pauseTime", CommonUtils.getSecondTimestampTwo(new Date()) - seconds);
        controller.resume();
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    /** A resume more than 60 s after the pause shows the armed splash ad, once. */
    @Test
    public void resumeAfterAMinuteShowsArmedSplashOnce() throws Exception {
        grantPhoneState();
        ActivityController<MainActivity> controller = launcher().setup();
        controller.get().initData();
        // Arms the splash ad so that a long enough pause can show it.
        SyAdManager.resetShowSplashAd();
        // 59 seconds away starts nothing, 61 seconds starts SplashAdShowActivity, and a further 61
        // seconds starts nothing because the armed show was used.
        assertNull(awayFor(controller, 59));
        assertEquals(SplashAdShowActivity.class.getName(), awayFor(controller, 61).getComponent().getClassName());
        assertNull(awayFor(controller, 61));
    }
}
