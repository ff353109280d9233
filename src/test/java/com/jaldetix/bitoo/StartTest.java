package com.jaldetix.bitoo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void loggedInUserReachesMainWithProfileLoaded() {
        signIn("1");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        PermiActivity splash = launch(PermiActivity.class, new Intent());
        waitFor("main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Anna", AppData.getUserData().getUsername());
        MainActivity main = launch(MainActivity.class, next);
        waitFor("radar people", () -> texts(main.getWindow().getDecorView()).contains("David"));
        System.out.println(texts(main.getWindow().getDecorView()));
    }
}
