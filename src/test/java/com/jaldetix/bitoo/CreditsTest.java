/*
 * Walks from settings to the credits screen and checks its three parts: the package list, the
 * free-credit offers shown in the frame layout and the credit history screen. Tapping a package
 * goes to billing, which does not complete here, so the backend's credit rows must stay at their
 * seeded count.
 */
package com.jaldetix.bitoo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A tall screen, so that all four packages show at once. */
@Config(qualifiers = "h1000dp")
public class CreditsTest extends AppTest {

    @Test
    public void creditsListPackagesOffersAndHistory() throws Exception {
        openMain().findViewById(R.id.setting).performClick();
        open(nextStarted()).findViewById(R.id.txt_credits).performClick();
        Activity credits = open(nextStarted());
        ListView packages = credits.findViewById(R.id.list_purchase);
        // Seeing exactly four children needs the tall screen set above; a shorter screen would lay
        // out fewer rows.
        waitFor("packages", () -> packages.getChildCount() == 4);
        assertEquals("Small package | €1.99/10 credits | Buy | Medium package | €4.99/30 credits | Buy | "
                + "Large package | €8.99/60 credits | Buy | Extra large package | €14.99/120 credits | Buy | ", texts(packages));
        packages.performItemClick(packages.getChildAt(1), 1, 0);
        waitFor("billing", () -> "The payment was not completed.".equals(ShadowToast.getTextOfLatestToast()));
        // The seeded four credit rows, with nothing added by the failed purchase.
        assertEquals(4, backend.credits.size());

        credits.findViewById(R.id.txt_freecredit).performClick();
        waitFor("offers", () -> texts(credits.findViewById(R.id.frame_layout)).equals("Daily login | Once a day/5 credits | "));

        credits.findViewById(R.id.txt_credithistory).performClick();
        View history = open(nextStarted()).getWindow().getDecorView();
        // The balance is the sum of the listed rows: 40 + 5 − 25 = 20.
        waitFor("history", () -> texts(history).startsWith("Balance: 20 | "));
        assertEquals("Balance: 20 | Welcome credit | 40 credits, 2024-05-01 09:00:00 | "
                + "Daily login credit | 5 credits, 2024-05-02 08:30:00 | "
                + "Profile Unlocked : Carl | -25 credits, 2024-05-02 08:31:00 | ", texts(history));
    }
}
