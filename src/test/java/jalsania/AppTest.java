package jalsania;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.evneza.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jalsania.activities.login.LoginActivity;
import jalsania.activities.splash.InitialActivity;
import jalsania.activities.tabs._tab_generic.TabActivity;
import jalsania.activities.tabs._tab_generic.TrackerViewModel;
import jalsania.database.JalsaniaDatabase;
import jalsania.database.JalsaniaRepository;
import stubs.robolectric.AppDriver;
import stubserver.StubServer;

/** Base of the tests: the app runs from its launcher under Robolectric against the stub server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected AppDriver app;
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        freshProcess();
        server = AppDriver.server();
        server.reset();
        app = new AppDriver();
    }

    /** The test's process ends: its background tasks finish, then its activities are destroyed. */
    @After
    public void endProcess() throws Exception {
        finishBackgroundTasks();
        app.close();
    }

    /**
     * Lets the background tasks that the test started finish (for up to 20 s) and delivers their
     * results, so that none runs on into the next test's fresh process.
     */
    public void finishBackgroundTasks() throws Exception {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 20000;
        while (tasks.getActiveCount() > 0 && System.currentTimeMillis() < end) {
            AppDriver.idle();
            Thread.sleep(20);
        }
        AppDriver.idle();
    }

    /**
     * Each test is a new process on the device: the statics that would not outlive one start empty,
     * as a new Application starts every test: the app's own (the Room database instance, the
     * repository's default-tables flag, the trackers that every tracker view model shares and their
     * refresh task) and the lifecycle library's view-model factory, which holds the Application that
     * it was first asked for and hands it to every view model it makes (so without this, a test's
     * view models would open the first test's database).
     */
    private static void freshProcess() throws Exception {
        TrackerViewModel.setToDefault();
        clear(JalsaniaDatabase.class, "INSTANCE", null);
        clear(JalsaniaRepository.class, "hasCheckedForDefaultTables", false);
        clear(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
    }

    /** A field that a screen or a stand-in keeps to itself (a screen's map, a line's points). */
    protected static Object field(Object owner, String name) {
        return field(owner.getClass(), owner, name);
    }

    /** What the map stand-in holds of one kind of shape ("markers", "polylines", "polygons", "circles"). */
    protected static List<?> onMap(GoogleMap map, String kind) {
        return (List<?>) field(GoogleMap.class, map, kind);
    }

    /** A field that the given class declares (the owner may be of a subclass: a screen's own map fragment). */
    protected static Object field(Class<?> type, Object owner, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void clear(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * The brand that the code's own checks ask for (message of the day, service tier): the one that
     * its map's cluster item class is named after.
     */
    protected static String brand() throws Exception {
        java.lang.reflect.ParameterizedType type = (java.lang.reflect.ParameterizedType)
                jalsania.activities.tabs.map.MapTabActivity.class.getField("clusterManager").getGenericType();
        return ((Class<?>) type.getActualTypeArguments()[0]).getSimpleName().replace("ClusterItem", "").toUpperCase();
    }

    /** Ends the screen's process as the system does; returns the screen that a new process restores from its saved state. */
    protected static <T extends Activity> T restoredAfterProcessEnd(org.robolectric.android.controller.ActivityController<T> screen, Class<T> type) {
        android.os.Bundle saved = new android.os.Bundle();
        screen.pause().saveInstanceState(saved).stop().destroy();
        return org.robolectric.Robolectric.buildActivity(type).setup(saved).get();
    }

    /** The resumed activity of the class: after a turn of the screen, the one the system rebuilt. */
    protected static <T extends Activity> T resumed(Class<T> type) {
        for (Activity a : androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry.getInstance()
                .getActivitiesInStage(androidx.test.runner.lifecycle.Stage.RESUMED)) {
            if (type.isInstance(a)) return type.cast(a);
        }
        return null;
    }

    /** Starts the app from its launcher and waits for the login screen. */
    protected LoginActivity start() throws Exception {
        app.launch(InitialActivity.class);
        return app.waitFor(LoginActivity.class, 20000);
    }

    /** Types the user name and password into the login screen and taps sign in. */
    protected void typeLogin(Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.loginUserNameEdit)).setText(user);
        ((EditText) login.findViewById(R.id.loginPasswordEdit)).setText(password);
        login.findViewById(R.id.loginSignInButton).performClick();
    }

    /** Starts the app, logs in and returns the first tab that opens. */
    protected TabActivity loginAs(String user, String password) throws Exception {
        typeLogin(start(), user, password);
        return app.waitFor(TabActivity.class, 30000);
    }

    /**
     * With -Dshots=DIR given to the build (and -Drobolectric.graphicsMode=NATIVE, so that views draw),
     * writes a picture of the current screen, or of a dialog's window, to DIR/name.png.
     */
    protected void shot(String name, View... window) throws Exception {
        String dir = System.getProperty("shots");
        if (dir != null) {
            // what the screen still draws (a list's rows, a fetched picture, a sheet that slides) lands first
            for (int i = 0; i < 20; i++) {
                AppDriver.idle();
                Thread.sleep(25);
            }
            AppDriver.screenshot(window.length > 0 ? window[0] : app.current().getWindow().getDecorView(), new File(dir, name + ".png"));
        }
    }

    /** The colour that an image view's picture shows (-1 while it shows none). */
    protected static int colour(View root, int id) {
        Drawable image = ((ImageView) root.findViewById(id)).getDrawable();
        return image instanceof BitmapDrawable ? ((BitmapDrawable) image).getBitmap().getPixel(2, 2) & 0xFFFFFF : -1;
    }

    /**
     * Taps a toolbar's back or close control on its word ("Back", "Close"), as a person would: fails
     * unless the word shows over the control that it names; the tap goes through the word.
     */
    protected static void tapWord(View screen, String word) {
        ArrayList<View> found = new ArrayList<>();
        screen.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        for (View label : found) {
            if (label.isShown() && word.equals(((TextView) label).getText().toString())) {
                ViewGroup bar = (ViewGroup) label.getParent();
                Rect at = new Rect();
                label.getHitRect(at);
                ViewGroup toolbar = (ViewGroup) bar.getChildAt(0);
                for (int i = 0; i < toolbar.getChildCount(); i++) {
                    View control = toolbar.getChildAt(i);
                    Rect bounds = new Rect();
                    control.getHitRect(bounds);
                    bounds.offset(toolbar.getLeft(), toolbar.getTop());
                    if (word.equals(String.valueOf(control.getContentDescription())) && bounds.contains(at.centerX(), at.centerY())) {
                        tap(bar, at.centerX(), at.centerY());
                        AppDriver.idle();
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no \"" + word + "\" shown over its control");
    }

    /** A finger's tap at (x, y) in the view's own coordinates, handed to the view as the window would. */
    protected static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The list laid out on a tall screen, so that its rows are drawn. */
    protected static ListView list(Activity a, int id) {
        ListView list = a.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /** The row of the stub's store table whose key holds the value. */
    protected JsonObject stored(String table, String key, String value) {
        for (JsonElement e : server.data().getAsJsonArray(table)) {
            if (value.equals(e.getAsJsonObject().get(key).getAsString())) return e.getAsJsonObject();
        }
        throw new AssertionError(value);
    }
}
