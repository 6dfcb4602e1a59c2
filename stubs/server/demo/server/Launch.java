// Stand-in for a device: Robolectric plays Android's part in starting the app, with the stand-in
// server in place of the app's servers (there is no emulator or device here). Run with
// `mvn test -Dtest=Launch`; the name keeps it out of the plain `mvn test` run.
package demo.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import demo.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Launches the app as Android would: the Application from the manifest (Robolectric creates it),
 * then the launcher activity; lets a few seconds pass on the main looper so that background
 * requests reach the server, and saves the screen to target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    private static final int WIDTH = 1080;
    private static final int HEIGHT = 1920;
    private static final long WAIT_MS = 5000;
    private static final long STEP_MS = 100;

    /**
     * Runs before Robolectric creates the Application, so that its log is printed too.
     */
    @BeforeClass
    public static void log() {
        ShadowLog.stream = System.out;
    }

    @Test
    public void launch() throws Exception {
        StandInServer.start();

        Intent launcherIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcherIntent).setup().get();

        // Time passes on the main looper as it does on a device while background work answers.
        for (long waited = 0; waited < WAIT_MS; waited += STEP_MS) {
            Thread.sleep(STEP_MS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
        }

        // The screen is the activity's window with a showing dialog's window (the splash cover) on top.
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(activity.getWindow().getDecorView(), canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            draw(dialog.getWindow().getDecorView(), canvas);
        }
        File png = new File("target", "launch.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Launch: screen saved to " + png.getAbsolutePath());
    }

    private static void draw(View root, Canvas canvas) {
        root.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, WIDTH, HEIGHT);
        root.draw(canvas);
    }
}
