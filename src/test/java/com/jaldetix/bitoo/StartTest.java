package com.jaldetix.bitoo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTest {

    @Test
    public void loggedOutSplashAsksPermissionsThenOpensLoginAfterThreeSeconds() throws Exception {
        PermiActivity splash = launch(PermiActivity.class, new Intent());
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        shadowOf(app).getNextStartedActivity(); // the host's permission dialog
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(app).peekNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loggedInUserReachesMainWithProfileLoaded() throws Exception {
        MainActivity main = openMain();
        assertEquals("Anna", AppData.getUserData().getUsername());
        waitFor("radar people", () -> texts(main.getWindow().getDecorView()).contains("David, 27"));
    }

    @Test
    public void unknownStoredUserGetsTheServersError() throws Exception {
        signIn("99");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        launch(PermiActivity.class, new Intent());
        waitFor("the error toast", () -> "User not found".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void profileWithoutChatIdShowsAnErrorInsteadOfCrashing() throws Exception {
        backend.users.get("1").put("chat_id", "");
        signIn("1");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        launch(PermiActivity.class, new Intent());
        waitFor("the error toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
