/*
 * Checks the glance tab. People who glanced at the user show a lock icon until they are unlocked.
 * Tapping a locked row asks to spend credit, refuses when credit is short, or unlocks at once for
 * a VIP. State is read on two sides: the backend's glance rows, whose status becomes "1" once
 * unlocked, and the balance from AppData. Images are compared by the resource id Robolectric
 * records for each drawable. Credit rows are added before openMain, so the balance the app reads
 * already includes them.
 */
package com.jaldetix.bitoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GlanceTest extends AppTest {

    /** Resource id Robolectric gives a drawable made from a downloaded image. */
    private static final int PHOTO = -1;

    /**
     * Waits for an unlocked row's text, so the grid has rows before any lookup runs.
     */
    private static GridView glances(MainActivity main) {
        main.findViewById(R.id.tab_glance).performClick();
        waitFor("glances", () -> texts(main.findViewById(R.id.grid_glance)).contains("Carl, 35"));
        return main.findViewById(R.id.grid_glance);
    }

    /**
     * Returns 0 while no image is set, so callers can keep waiting instead of failing on null.
     */
    private static int image(GridView grid, String name) {
        Drawable d = ((ImageView) row(grid, name).findViewById(R.id.imageView)).getDrawable();
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }

    /**
     * Gives null when the pair has no row; the tests compare against "0" and "1".
     */
    private static String status(String glancer) {
        for (Map<String, String> r : backend.glances) {
            if (r.get("user_id").equals("1") && r.get("glancer_id").equals(glancer)) {
                return r.get("status");
            }
        }
        return null;
    }

    /** Anna's 20 seeded credits become 25, enough for one unlock. */
    private static void addDailyCredit() {
        // The HashMap copy keeps the row mutable, which a plain Map.of is not.
        backend.credits.add(new HashMap<>(Map.of("user_id", "1", "daily_login_credit", "5",
                "date", "2024-05-03 08:00:00", "type", "Daily login credit")));
    }

    @Test
    public void glancesShowLocksOpenUnlockedAndUnlockForCredit() throws Exception {
        addDailyCredit();
        MainActivity main = openMain();
        GridView grid = glances(main);
        // A locked row keeps the lock icon, while an unlocked row's photo arrives later, hence the
        // wait.
        assertEquals(R.drawable.ic_user_lock, image(grid, "David, 27"));
        waitFor("Carl's photo", () -> image(grid, "Carl, 35") == PHOTO);

        tap(grid, "Carl, 35");
        Intent profile = nextStarted();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("3", profile.getStringExtra("u_id"));

        // 20 seeded + 5 added = 25, exactly one unlock's price.
        waitFor("balance", () -> AppData.getTotalCreitd() == 25);
        tap(grid, "David, 27");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Do you want to unlocked user David?"));
        dialog.findViewById(R.id.vip).performClick();
        // The unlock spends all 25, so both the backend status and a balance of 0 must show.
        waitFor("unlock", () -> "1".equals(status("4")) && AppData.getTotalCreitd() == 0);
        waitFor("David's photo", () -> image(grid, "David, 27") == PHOTO);

        main.findViewById(R.id.setting).performClick();
        open(nextStarted()).findViewById(R.id.txt_credits).performClick();
        open(nextStarted()).findViewById(R.id.txt_credithistory).performClick();
        View history = open(nextStarted()).getWindow().getDecorView();
        waitFor("history", () -> texts(history).startsWith("Balance: 0 | ")
                && texts(history).contains("Profile Unlocked : David | -25 credits"));
    }

    @Test
    public void unlockNeedsCreditUnlessVip() throws Exception {
        GridView grid = glances(openMain());
        waitFor("balance", () -> AppData.getTotalCreitd() == 20);
        // 20 credits are fewer than the 25 an unlock takes, so the tap is refused with a toast, no
        // dialog opens and the backend row stays "0".
        tap(grid, "Gina, 33");
        assertEquals("You have no more credit to unlock user", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("0", status("7"));
        assertEquals(R.drawable.ic_user_lock, image(grid, "Gina, 33"));

        // Marks the user as VIP in the backend, then reopens the main screen so the app reads the
        // new value.
        backend.users.get("1").put("vip", "1");
        addDailyCredit();
        GridView vipGrid = glances(openMain());
        waitFor("balance", () -> AppData.getTotalCreitd() == 25);
        int rows = backend.credits.size();
        tap(vipGrid, "Gina, 33");
        waitFor("unlock", () -> "1".equals(status("7")) && image(vipGrid, "Gina, 33") == PHOTO);
        assertNull(ShadowDialog.getLatestDialog());
        // A VIP unlock adds no credit row and leaves the 25 balance as it was.
        assertEquals(rows, backend.credits.size());
        assertEquals(25, AppData.getTotalCreitd());
    }

    @Test
    public void leavingBeforeTheRepliesKeepsTheAppUp() throws Exception {
        addDailyCredit();
        MainActivity main = openMain();
        // Leaving the tab before its list arrives must not break the later visit below.
        leaveBeforeTheReply(main, R.id.tab_glance);

        GridView grid = glances(main);
        waitFor("balance", () -> AppData.getTotalCreitd() == 25);
        tap(grid, "David, 27");
        synchronized (backend) { // the unlock is answered once the Radar tab shows
            ShadowDialog.getLatestDialog().findViewById(R.id.vip).performClick();
            main.findViewById(R.id.tab_radar).performClick();
            waitFor("the Radar tab", () -> main.findViewById(R.id.grid_radar) != null);
        }
        // After the lock is released, the unlock reply reaches a tab no longer shown. The backend
        // still records it, and settle waits until every reply has been handled.
        waitFor("unlock", () -> "1".equals(status("4")));
        settle();
    }
}
