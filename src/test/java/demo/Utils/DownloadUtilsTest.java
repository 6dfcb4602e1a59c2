/*
 * Drives DownloadUtils through MainActivity's permission and activity-result callbacks. Each test
 * starts from a launched MainActivity with its started-activity queue cleared and install
 * permission off. StandInServer serves fixed bytes for update.apk. With storage permission denied,
 * the constructor only requests it, and granting it starts the download. Without install
 * permission, the flow opens the unknown-sources settings screen for a result. The installer
 * intent follows only once install permission is present.
 */
package demo.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import demo.AppTest;
import demo.MainActivity;
import demo.server.StandInServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * DownloadUtils routed by MainActivity's permission and activity results.
 */
public class DownloadUtilsTest extends AppTest {

    private static final String APK = "http://api.example:81/download/update.apk";
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private MainActivity activity;
    private ShadowActivity shadow;

    @Before
    public void launch() {
        // assertInstaller compares the downloaded file against exactly these bytes, so the
        // installer must be opened on the finished download.
        StandInServer.answer("update.apk", "APK-BYTES");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadow = shadowOf(activity);
        // Drops any activities started while MainActivity was being set up, so later peeks see
        // only what DownloadUtils starts.
        shadow.clearNextStartedActivities();
        // Install permission starts off in every test; only
        // grantedWithInstallPermissionInstallsAtOnce turns it on before constructing.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
    }

    private static void assertInstaller(Intent intent) throws Exception {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("APK-BYTES", new String(Files.readAllBytes(new File(intent.getData().getPath()).toPath())));
    }

    @Test
    public void storagePermissionThenInstallPermission() throws Exception {
        shadowOf(activity.getApplication()).denyPermissions(WRITE);
        new DownloadUtils(activity, APK);
        // The permission result below must carry this same code, 1001, for MainActivity to hand it
        // back to the download flow.
        assertEquals(1001, shadow.getLastRequestedPermission().requestCode);
        shadow.clearNextStartedActivities();

        shadowOf(activity.getApplication()).grantPermissions(WRITE);
        activity.onRequestPermissionsResult(1001, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The download runs off the test thread, so the server's receipt is awaited first and the
        // settings screen is polled with await.
        assertNotNull(StandInServer.take("update.apk", 5000));
        assertTrue(await(() -> shadow.peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        assertEquals(CommonUtils.Code_INSTALLPACKAGES, settings.requestCode);
        shadow.clearNextStartedActivities();

        // Back from the settings screen: still no install permission, nothing; with it, the installer.
        shadow.receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        shadow.receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertInstaller(shadow.getNextStartedActivity());
    }

    @Test
    public void grantedWithInstallPermissionInstallsAtOnce() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(WRITE);
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        new DownloadUtils(activity, APK);
        // Nothing is requested here, so the installer comes straight after the asynchronous
        // download, which is why it is awaited.
        assertTrue(await(() -> shadow.peekNextStartedActivity() != null));
        assertInstaller(shadow.getNextStartedActivity());
    }
}
