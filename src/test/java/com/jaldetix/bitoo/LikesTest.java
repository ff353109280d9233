/*
 * Checks the two like lists: who likes the user and whom the user likes, which two tabs show in
 * the same grid_like view. The tests cover opening profiles, lists kept between starts, a refused
 * first page, paging at 20 rows, a refresh racing the next page and the blocked-users list. Clicks
 * made while holding the backend's lock have their replies held until the lock is released, which
 * lets a test order a click against its answer.
 */
package com.jaldetix.bitoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LikesTest extends AppTest {

    /**
     * Both tabs reuse the grid id, so the grid is looked up only after the expected text shows,
     * not right after the click.
     */
    private static GridView tab(MainActivity main, int tab, String shown) {
        main.findViewById(tab).performClick();
        waitFor(shown, () -> texts(main.findViewById(R.id.frame_layout)).contains(shown));
        return main.findViewById(R.id.grid_like);
    }

    private Intent profileOf(GridView grid, String name) {
        tap(grid, name);
        Intent intent = nextStarted();
        assertEquals(UserProfileActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void likesAndYourLikesShowPeopleAndOpenProfiles() throws Exception {
        MainActivity main = openMain();
        GridView likes = tab(main, R.id.tab_likes, "Ben, 31");
        assertEquals("Carl, 35 | Munich | Ben, 31 | Hamburg | ", texts(likes));
        assertEquals("3", profileOf(likes, "Carl, 35").getStringExtra("u_id"));

        GridView yours = tab(main, R.id.tab_your_likes, "Hugo, 38");
        assertEquals("Hugo, 38 | Dresden | Ben, 31 | Hamburg | ", texts(yours));
        assertEquals("8", profileOf(yours, "Hugo, 38").getStringExtra("u_id"));
    }

    @Test
    public void nextStartShowsTheCachedPages() throws Exception {
        MainActivity main = openMain();
        tab(main, R.id.tab_likes, "Carl, 35");
        tab(main, R.id.tab_your_likes, "Hugo, 38");
        // The backend changes after both tabs have loaded, yet the next start must show the old
        // lists, which proves they are served from what the app kept.
        backend.likes.add(Map.of("user_id", "5", "liker_id", "1"));
        backend.likes.add(Map.of("user_id", "1", "liker_id", "5"));
        backend.likes.removeIf(r -> r.get("liker_id").equals("8"));

        main = openMain();
        assertEquals("Carl, 35 | Munich | Ben, 31 | Hamburg | ", texts(tab(main, R.id.tab_likes, "Carl, 35")));
        assertEquals("Hugo, 38 | Dresden | Ben, 31 | Hamburg | ", texts(tab(main, R.id.tab_your_likes, "Hugo, 38")));
    }

    @Test
    public void refusedFirstPageMakesTheNextStartAskAgain() throws Exception {
        GridView yours = tab(openMain(), R.id.tab_your_likes, "Hugo, 38");
        synchronized (backend) {
            // Removes every like by the user, under the lock so no reply reads the list while it
            // changes.
            backend.likes.removeIf(r -> r.get("user_id").equals("1"));
        }
        pull((SwipeRefreshLayout) yours.getParent());
        settle(); // page 1 is refused: Anna likes nobody
        // A like added after the refusal is shown on the next start, so the refused page left
        // nothing kept.
        backend.likes.add(Map.of("user_id", "1", "liker_id", "3"));
        assertEquals("Carl, 35 | Munich | ", texts(tab(openMain(), R.id.tab_your_likes, "Carl, 35")));
    }

    /** 21 fans who like Anna and whom she likes. */
    private static void addFans() {
        // i runs from 100 to 120, making 21 users, one more than a 20-row page. Each one likes the
        // user and is liked back.
        for (int i = 100; i < 121; i++) {
            backend.users.put("" + i, new HashMap<>(Map.of("user_id", "" + i, "username", "Fan" + i, "age", "30",
                    "hometown", "Bonn", "online", "0")));
            backend.likes.add(Map.of("user_id", "" + i, "liker_id", "1"));
            backend.likes.add(Map.of("user_id", "1", "liker_id", "" + i));
        }
    }

    /** Pulls to refresh, then scrolls to the end before page 1 is answered. */
    private void refreshThenScrollToTheEnd(GridView grid) throws Exception {
        settle();
        int asked = queued.get();
        synchronized (backend) {
            pull((SwipeRefreshLayout) grid.getParent());
            // Selecting index 19 reaches the end of page 1 and asks for page 2. Together with the
            // pull's refresh, that makes two requests, both held by the lock.
            grid.setSelection(19);
            waitFor("page 2 asked for", () -> queued.get() == asked + 2);
        }
        settle();
        // 23 = 21 fans + the 2 seeded people, each shown once, so the refresh and page 2 must not
        // duplicate rows. The spinner must have stopped as well.
        assertEquals(23, grid.getCount());
        assertFalse(((SwipeRefreshLayout) grid.getParent()).isRefreshing());
    }

    @Test
    public void refreshAndNextPageAtOnceShowEachPersonOnce() throws Exception {
        addFans();
        MainActivity main = openMain();
        // Leaves a request from the other tab unanswered first, so both racing requests run with
        // it pending.
        leaveBeforeTheReply(main, R.id.tab_your_likes);
        refreshThenScrollToTheEnd(tab(main, R.id.tab_likes, "Fan120, 30"));
        refreshThenScrollToTheEnd(tab(main, R.id.tab_your_likes, "Fan120, 30"));
    }

    @Test
    public void likesPageOnAtTheEnd() throws Exception {
        addFans();
        GridView likes = tab(openMain(), R.id.tab_likes, "Fan120, 30");
        // Page 1 holds 20 of the 23 rows.
        assertEquals(20, likes.getCount());
        likes.setSelection(19);
        waitFor("page 2", () -> likes.getCount() == 23);
        likes.setSelection(22);
        // The last row is a seeded person, and no further page adds more.
        waitFor("the end", () -> texts(likes).endsWith("Ben, 31 | Hamburg | "));
        assertEquals(23, likes.getCount());
    }

    @Test
    public void blockedUsersListShowsWhomThisUserBlocked() throws Exception {
        MainActivity main = openMain();
        Activity profile = open(profileOf(tab(main, R.id.tab_likes, "Carl, 35"), "Carl, 35"));
        profile.findViewById(R.id.txt_report).performClick();
        Activity report = open(nextStarted());
        // Chooses the fp option and sends it, which blocks this profile's user.
        report.findViewById(R.id.fp).performClick();
        report.findViewById(R.id.txt_send).performClick();
        waitFor("block", () -> "Successfully Blocked".equals(ShadowToast.getTextOfLatestToast()));

        main.findViewById(R.id.setting).performClick();
        open(nextStarted()).findViewById(R.id.txt_comm_setting).performClick();
        open(nextStarted()).findViewById(R.id.txt_block_users).performClick();
        View blocked = open(nextStarted()).findViewById(R.id.grid_block);
        // The blocked list must hold exactly that one row.
        waitFor("blocked Carl", () -> texts(blocked).equals("Carl, 35 | Munich | "));
    }
}
