package com.jaldetix.bitoo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import backend.BackendServer;

/**
 * Starts the app in its host: the backend stand-in, then the launcher activity under Robolectric.
 * It plays only the host's part and the user's taps (grants the splash's permissions, lets its
 * timer run, logs in with the seeded account) and prints each screen until the main screen shows
 * the first tab's people. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer backend = BackendServer.start(0);
        AppData.api = "http://localhost:" + backend.port() + "/";
        Application app = RuntimeEnvironment.getApplication();

        Activity splash = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        shadowOf(splash).getNextStartedActivity();
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Activity login = open(next(splash));
        ((EditText) login.findViewById(R.id.edt_email)).setText("anna@example.com");
        ((EditText) login.findViewById(R.id.edt_password)).setText("anna123");
        login.findViewById(R.id.btn_login).performClick();

        Activity main = open(next(open(next(login))));
        assertTrue("main screen not reached", main instanceof MainActivity);
        waitFor(main, "David");
        print(main);
        backend.stop();
    }

    private static Intent next(Activity from) throws InterruptedException {
        for (int i = 0; i < 500 && shadowOf(from).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen followed " + from.getClass().getSimpleName(), intent != null);
        return intent;
    }

    private static void waitFor(Activity screen, String text) throws InterruptedException {
        for (int i = 0; i < 500 && !texts(screen.getWindow().getDecorView()).contains(text); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(text + " not shown", texts(screen.getWindow().getDecorView()).contains(text));
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        print(screen);
        return screen;
    }

    private static void print(Activity screen) {
        System.out.println(screen.getClass().getSimpleName() + ": " + texts(screen.getWindow().getDecorView()));
    }

    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        String text = view instanceof TextView && ((TextView) view).length() > 0 ? ((TextView) view).getText() + " | " : "";
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text += texts(((ViewGroup) view).getChildAt(i));
            }
        }
        return text;
    }
}
