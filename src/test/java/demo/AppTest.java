package demo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.anythink.core.api.StandInAds;

import demo.game.PlatformManager;
import demo.server.StandInServer;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Shared set-up: the stand-in server with no recorded requests, no ad fills, uploads on.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void resetWorld() {
        StandInServer.start();
        // Clears requests and answers that earlier tests left on the shared server.
        StandInServer.reset();
        StandInAds.clear();
        // 0 turns uploads on; CollectUploadTest sets 1 to stop them.
        PlatformManager.isGreen = 0;
    }

    /** Runs what is queued on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for at most five seconds. */
    protected static boolean await(Callable<Boolean> condition) throws Exception {
        // The five-second bound returns false instead of hanging, so the caller's assert fails.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // Callbacks posted to the main looper run only when the test drives it, so it idles
            // before each check.
            idle();
            if (condition.call()) {
                return true;
            }
            // The short sleep lets the HTTP threads make progress between checks.
            Thread.sleep(20);
        }
        return false;
    }

    /** Waits for the app to log a line containing text (its work is done then). */
    protected static void awaitLog(String tag, String text) throws Exception {
        assertTrue(text, await(() -> ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text))));
    }

    /**
     * Waits for the app to log each stage's answer, which it does after checking for a next stored
     * stage: a stage stored after that is sent once, by its own call.
     */
    protected static void awaitStagesAnswered(int... stages) throws Exception {
        for (int stage : stages) {
            awaitLog("DataUpload-> ", "uploadDeviceStage onResponse: stage " + stage + " result");
        }
    }

    /** Sets a static field of the app (singletons and caches outlive a test in one sandbox). */
    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        // Needed because the fields set are private.
        field.setAccessible(true);
        field.set(null, value);
    }
}
