package com.jaldetix.bitoo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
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
        AppTest.waitFor("the radar's people", () -> AppTest.texts(main.getWindow().getDecorView()).contains("David"));
        print(main);
        backend.stop();
    }

    private static Intent next(Activity from) {
        AppTest.waitFor("a screen after " + from.getClass().getSimpleName(),
                () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        Activity screen = AppTest.open(intent);
        print(screen);
        return screen;
    }

    private static void print(Activity screen) {
        System.out.println(screen.getClass().getSimpleName() + ": " + AppTest.texts(screen.getWindow().getDecorView()));
    }
}
