package com.jaldetix.bitoo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void loggedInUserReachesMainWithProfileLoaded() throws Exception {
        MainActivity main = openMain();
        assertEquals("Anna", AppData.getUserData().getUsername());
        waitFor("radar people", () -> texts(main.getWindow().getDecorView()).contains("David, 27"));
    }
}
