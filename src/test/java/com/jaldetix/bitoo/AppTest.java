package com.jaldetix.bitoo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.facebook.FacebookSdk;
import com.quickblox.chat.QBChatServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

/**
 * Runs the app under Robolectric against the backend stand-in, started once in-process and reset
 * before each test, and the chat stand-in, reset too.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static BackendServer backend;
    Application app;
    ActivityController<MainActivity> mainController;
    final AtomicInteger queued = new AtomicInteger(), finished = new AtomicInteger();

    @Before
    public void setUpHost() throws Exception {
        if (backend == null) {
            backend = BackendServer.start(0);
        }
        backend.reset();
        AppData.api = "http://localhost:" + backend.port() + "/";
        QBChatServer.reset();
        app = RuntimeEnvironment.getApplication();
        // The Facebook SDK keeps the first test's context; point it at this test's application.
        Field context = FacebookSdk.class.getDeclaredField("applicationContext");
        context.setAccessible(true);
        context.set(null, app);
        Field queue = AppController.class.getDeclaredField("mRequestQueue");
        queue.setAccessible(true);
        ((RequestQueue) queue.get(app)).addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) queued.incrementAndGet();
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) finished.incrementAndGet();
        });
    }

    /** Waits until every request the app sent has had its reply handled. */
    void settle() {
        waitFor("the replies", () -> finished.get() == queued.get());
    }

    /** An address where nothing answers, as when the server is out of reach. */
    static String unreachable() throws IOException {
        try (ServerSocket closed = new ServerSocket(0)) {
            return "http://localhost:" + closed.getLocalPort() + "/";
        }
    }

    /** Opens the tab and leaves it for the Radar tab before its list is answered. */
    void leaveBeforeTheReply(MainActivity main, int tab) {
        settle();
        int asked = queued.get();
        synchronized (backend) {
            main.findViewById(tab).performClick();
            waitFor("the list asked for", () -> queued.get() > asked);
            main.findViewById(R.id.tab_radar).performClick();
            waitFor("the Radar tab", () -> main.findViewById(R.id.grid_radar) != null);
        }
        settle();
    }

    /** Idles the main looper until the condition holds, failing after ten seconds. */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Stores the user id as LoginActivity does. */
    void signIn(String userId) {
        app.getSharedPreferences(AppData.sp_user_info, Activity.MODE_PRIVATE).edit()
                .putString(AppData.sp_user_id, userId).commit();
    }

    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the screen an intent names, as the system would. */
    static Activity open(Intent intent) throws ClassNotFoundException {
        return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Waits for the next screen the app starts and returns its intent. */
    Intent nextStarted() {
        waitFor("a started screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Signs in the seeded user, lets the splash load the profile and opens the main screen. */
    MainActivity openMain() throws Exception {
        signIn("1");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        launch(PermiActivity.class, new Intent());
        mainController = Robolectric.buildActivity(MainActivity.class, nextStarted()).setup();
        return mainController.get();
    }

    /** The grid row whose text starts with the name, once it shows. */
    static View row(GridView grid, String name) {
        waitFor(name, () -> texts(grid).contains(name));
        for (int i = 0; ; i++) {
            if (texts(grid.getChildAt(i)).startsWith(name)) {
                return grid.getChildAt(i);
            }
        }
    }

    /** Taps that row as the user would. */
    static void tap(GridView grid, String name) {
        View row = row(grid, name);
        grid.performItemClick(row, grid.getPositionForView(row), 0);
    }

    /** Drags a finger across the view from its middle: sideways swipes a card, down pulls to refresh. */
    static void drag(View view, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /**
     * Pulls the layout down as the user does to refresh. Robolectric draws no frames here, so the
     * pull's closing animation, whose end calls the refresh listener, never ends: call it as that end does.
     */
    static void pull(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        drag(layout, 0, layout.getHeight());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        if (layout.isRefreshing()) {
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        }
    }

    /** Every visible text under the view, joined by " | ". */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
