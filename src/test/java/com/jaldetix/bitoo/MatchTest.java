/*
 * Drives the Match tab of the main screen under Robolectric against the test backend: swiping and
 * the like and pass buttons, reloading after a settings change, asking for the next page when the
 * deck runs out, and leaving the tab while a request is pending. Every test opens the tab through
 * matchTab, which pauses the choreographer. Every wait therefore goes through frames, which moves
 * the main looper's clock 20 ms before each check. Likes are read back from backend.likes under
 * the backend lock, the same lock the last test holds while the cards request waits for its
 * answer.
 */
package com.jaldetix.bitoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import link.fls.swipestack.SwipeStack;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;

public class MatchTest extends AppTest {

    @Test
    public void swipesLikeOnlyToTheRightAndPhotoOpensTopCard() throws Exception {
        MainActivity main = openMain();
        View screen = matchTab(main);
        SwipeStack stack = screen.findViewById(R.id.swipeStack);
        frames("cards", () -> top(stack).equals("David, 27 | Potsdam | "));
        // A left drag of half the stack width swipes the top card away, so the photo then belongs
        // to the next card, whose id is 3.
        drag(stack, -stack.getWidth() / 2f, 0);
        screen.findViewById(R.id.photo).performClick();
        assertEquals("3", nextStarted().getStringExtra("u_id"));
        drag(stack, stack.getWidth() / 2f, 0);
        frames("like of Carl", () -> liked("3"));
        // The card swiped left, user 4, must have no like recorded.
        assertFalse(liked("4"));
    }

    @Test
    public void settingsReloadTheCardsAndEmptyStackLoadsNextPage() throws Exception {
        RadarTest.addPeople(20);
        MainActivity main = openMain();
        View screen = matchTab(main);
        SwipeStack stack = screen.findViewById(R.id.swipeStack);
        frames("cards", () -> top(stack).startsWith("David, 27"));
        // Two taps on pink_icon2 pass over cards. Unlike pink_icon1 they record no like, as the
        // liked("4") check further down shows.
        screen.findViewById(R.id.pink_icon2).performClick();
        screen.findViewById(R.id.pink_icon2).performClick();
        screen.findViewById(R.id.setting).performClick();
        Intent request = nextStarted();
        Activity settings = open(request);
        settings.findViewById(R.id.all).performClick();
        settings.onBackPressed();
        // Robolectric does not hand a finished activity's result back by itself, so the settings
        // screen's result code and data are passed to the main screen here.
        shadowOf(main).receiveResult(request, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        frames("cards for the new filter", () -> top(stack).startsWith("Gina, 33"));

        screen.findViewById(R.id.pink_icon1).performClick();
        frames("like of Gina", () -> liked("7"));
        String api = AppData.api;
        // With the API pointed where nothing answers, the page-2 request made when the deck
        // empties fails instead of loading.
        AppData.api = unreachable();
        // Nineteen passes run the current deck out, which hides the pass button and sends the
        // next-page request.
        for (int i = 0; i < 19; i++) {
            screen.findViewById(R.id.pink_icon2).performClick();
        }
        assertEquals(View.GONE, screen.findViewById(R.id.pink_icon2).getVisibility());
        // Waits until the finished count catches up with the queued count, so the failed request
        // is over before the real API is restored.
        frames("page 2 failing", () -> finished.get() == queued.get()); // nothing answers there
        AppData.api = api;
        pull(screen.findViewById(R.id.swipe_refresh_layout));
        // Page 2 is asked for again without the liked Gina, so it starts one later: X18.
        frames("page 2", () -> top(stack).startsWith("X18, 30"));
        assertFalse(liked("4"));

        // Going to Radar and back rebuilds the Match screen, which then starts from page 1 again;
        // the card liked earlier is left out.
        main.findViewById(R.id.tab_radar).performClick();
        frames("the Radar tab", () -> main.findViewById(R.id.grid_radar) != null);
        SwipeStack again = matchTab(main).findViewById(R.id.swipeStack);
        frames("page 1 afresh, without the liked Gina", () -> top(again).startsWith("David, 27"));
    }

    @Test
    public void leavingBeforeTheCardsAnswerKeepsTheAppUp() throws Exception {
        MainActivity main = openMain();
        settle();
        // After settle, the snapshot of the queued count lets the wait below see only the request
        // the Match tab sends.
        int asked = queued.get();
        synchronized (backend) { // the cards are answered once the Radar tab shows
            matchTab(main);
            // The request is queued, but its answer cannot get through while the lock is held, so
            // the tab is left with the reply still pending.
            frames("cards asked for", () -> queued.get() > asked);
            main.findViewById(R.id.tab_radar).performClick();
            frames("the Radar tab", () -> main.findViewById(R.id.grid_radar) != null);
        }
        // Once the lock is released, the held reply arrives after the Match screen has been
        // replaced. Waiting for the counts to match makes it land inside the test.
        frames("the cards' reply", () -> finished.get() == queued.get());
    }

    /** The tab's pulse animation asks for frame after frame: frames now come only as the clock moves. */
    private View matchTab(MainActivity main) {
        ShadowChoreographer.setPaused(true);
        main.findViewById(R.id.tab_match).performClick();
        frames("match tab", () -> RadarTest.screen(main).findViewById(R.id.swipeStack) != null);
        return RadarTest.screen(main);
    }

    private static void frames(String what, BooleanSupplier condition) {
        // Each poll first idles the main looper for 20 ms. Posted work, and with the choreographer
        // paused also frame callbacks, up to that time run before the condition is read.
        waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    private static String top(SwipeStack stack) {
        // The topmost card is the last child. An empty stack gives "", which fails every equals or
        // startsWith check, so the wait keeps polling.
        return stack.getChildCount() == 0 ? "" : texts(stack.getChildAt(stack.getChildCount() - 1));
    }

    private static boolean liked(String id) {
        // Holding the backend lock keeps the likes list from changing while it is streamed.
        synchronized (backend) {
            return backend.likes.stream().anyMatch(r -> r.get("user_id").equals("1") && r.get("liker_id").equals(id));
        }
    }
}
