/*
 * Walks the app's screens one after another. start resolves each intent to an Activity class,
 * builds it through Robolectric, then hands it to waitForNextScreen, which pumps the main looper
 * until the screen asks for another activity and prints the settled screen via print and
 * printTexts. The walk stops after ten screens, or when no in-app activity is started within
 * SCREEN_WAIT_MS, and screenshot then draws the last screen built. A server started here is
 * stopped in finally, even if a screen throws.
 */
package cn.com.solnolia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import nxfs.backend.BackendServer;

/**
 * The start: Robolectric plays the host. It creates the manifest's Application, starts its LAUNCHER activity
 * and follows each screen that one opens, printing the activity and the texts it shows, then writes a PNG
 * of the last screen. Run by `mvn -B -q test-compile exec:exec@start`; the normal test run skips it.
 * The backend stand-in is started first unless the system property nxfs.server already names a server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    /**
     * A per-screen limit: each wait round takes at least 50 ms of real sleep, so at most about 200
     * rounds fit into 10 000 ms.
     */
    private static final long SCREEN_WAIT_MS = 10_000;

    @Test
    public void start() throws Exception {
        // A null server means a named server is in use and there is nothing to stop in finally.
        BackendServer server = System.getProperty("nxfs.server") == null ? BackendServer.start() : null;
        try {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("Application: " + app.getClass().getName());
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity screen = null;
            // The cap of ten ends chains of screens that keep opening each other; a null intent
            // (no launcher activity, or no next screen) ends the walk at once.
            for (int i = 0; intent != null && i < 10; i++) {
                ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
                // A resolved class that is not an Activity fails in asSubclass with a
                // ClassCastException.
                Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
                // setup runs create, start and resume, so the screen is resumed before the waiting
                // starts.
                screen = Robolectric.buildActivity(cls, intent).setup().get();
                intent = waitForNextScreen(app, screen);
            }
            if (screen != null) {
                screenshot(screen);
            }
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }

    /** Runs the main looper until the screen starts another one, printing the screen once it settles. */
    private static Intent waitForNextScreen(Application app, Activity screen) throws InterruptedException {
        long until = System.currentTimeMillis() + SCREEN_WAIT_MS;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < until) {
            // idleFor advances the looper clock, so delayed posts such as timers run; the real
            // sleep gives background threads time to post their results back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            next = shadowOf(app).getNextStartedActivity();
            // An intent that no activity answers, such as a system action, is printed and dropped,
            // so the wait goes on for an in-app screen.
            if (next != null && app.getPackageManager().resolveActivity(next, 0) == null) {
                System.out.println("  (asked the system: " + next.getAction() + ")");
                next = null;
            }
        }
        // The screen is printed after the loop, on a timeout too, so its last state is always
        // shown.
        print(screen);
        return next;
    }

    private static void print(Activity screen) {
        System.out.println("Screen: " + screen.getClass().getName() + (screen.isFinishing() ? " (finished)" : ""));
        printTexts(screen.getWindow().getDecorView(), "  ");
        // Only the latest dialog is looked at, and only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  Dialog: " + dialog.getClass().getName());
            printTexts(dialog.getWindow().getDecorView(), "    ");
        }
    }

    private static void printTexts(View view, String indent) {
        // A view that is not VISIBLE skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println(indent + "text: " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // The recursion passes the same indent down, so nested texts print flat under
                // their screen or dialog.
                printTexts(group.getChildAt(i), indent);
            }
        }
    }

    private static void screenshot(Activity screen) throws Exception {
        // The nxfs.screenshot property overrides the default path; FileOutputStream throws if the
        // parent directory does not exist.
        String path = System.getProperty("nxfs.screenshot", "target/last-screen.png");
        View root = screen.getWindow().getDecorView();
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        // Measuring and laying out the decor view at exactly the display size gives draw the full
        // 360dp by 640dp area from the qualifiers.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of " + screen.getClass().getName() + ": " + path);
    }
}
