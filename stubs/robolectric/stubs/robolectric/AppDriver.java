package stubs.robolectric;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.core.app.ApplicationProvider;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Stand-in for the device that runs the app: under Robolectric (the app's host here) it starts the
 * stub server, launches activities the way the system would, follows the intents they start, and
 * takes pictures of the screen. The start command and the tests both drive the app through it.
 */
public final class AppDriver {

    private static StubServer server;
    private Activity current;
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    /**
     * Starts (once per JVM) the stub server at R.string.default_server (its port, or the system
     * property stubserver.port where a run built its resources with another) and makes the JVM trust it.
     */
    public static synchronized StubServer server() throws Exception {
        if (server == null) {
            server = new StubServer(Integer.getInteger("stubserver.port", StubServer.DEFAULT_PORT)).start();
            StubServer.trustStub();
        }
        return server;
    }

    public Activity current() {
        return current;
    }

    /** Launches an activity as the launcher would and makes it the current one. */
    public <T extends Activity> T launch(Class<T> activity) throws Exception {
        server();
        current = start(Robolectric.buildActivity(activity));
        return activity.cast(current);
    }

    private Activity start(ActivityController<? extends Activity> activity) {
        started.add(activity);
        return activity.setup().get();
    }

    /**
     * Ends the run as the app's process ends: every activity it started is destroyed, so that none
     * of them (nor their view models' observers) takes work that lands after the run.
     */
    public void close() {
        for (int i = started.size() - 1; i >= 0; i--) {
            if (!started.get(i).get().isDestroyed()) {
                started.get(i).pause().stop().destroy();
            }
        }
        started.clear();
    }

    /**
     * Runs the main looper (and lets background tasks finish) until the current activity has
     * started one of the given class, which then becomes current. Intents to other activities are
     * followed on the way. Fails after the timeout.
     */
    public <T extends Activity> T waitFor(Class<T> activity, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        ShadowApplication app = shadowOf((android.app.Application) ApplicationProvider.getApplicationContext());
        while (System.currentTimeMillis() < end) {
            if (activity.isInstance(current)) return activity.cast(current);
            idle();
            Intent next = app.getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = start(Robolectric.buildActivity(cls, next));
                continue;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("expected " + activity.getSimpleName() + " but " + (current == null ? "nothing" : current.getClass().getName()) + " shows");
    }

    /** Runs what is due on the main looper, advancing its clock a little so delayed posts run too. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Runs the main looper until the condition holds, letting background tasks finish. A condition
     * that meets a null (a list whose adapter or rows the screen has not filled yet) does not hold yet.
     */
    public static void until(java.util.function.BooleanSupplier condition, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            NullPointerException notYet = null;
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (NullPointerException e) {
                notYet = e;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out", notYet);
            }
            idle();
            Thread.sleep(20);
        }
    }

    /** Writes a PNG of the current activity's window. */
    public File screenshot(File file) throws Exception {
        return screenshot(current.getWindow().getDecorView(), file);
    }

    /** Writes a PNG of a window's root view (an activity's, or a dialog's that shows over it). */
    public static File screenshot(View root, File file) throws Exception {
        forceLayout(root);
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Marks every view for a new layout, so a list that a test measured at another size is laid out afresh. */
    private static void forceLayout(View view) {
        view.forceLayout();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                forceLayout(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
