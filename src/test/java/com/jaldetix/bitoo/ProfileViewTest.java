/*
 * Tests another user's profile screen. Reached from the Radar grid, it shows the person's details
 * and photo, opens a chat with them and files a report and block. Opened directly with typ
 * "direct", its Chat control just closes it. Both tests end at ReportAndBlockActivity, whose send
 * either writes to backend.blocks or shows an error toast. Chat traffic goes through QBChatServer,
 * where 90001 is the signed-in user and 90004 the radar person with backend id 4.
 */
package com.jaldetix.bitoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.quickblox.chat.QBChatServer;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ProfileViewTest extends AppTest {

    @Test
    public void profileFromRadarShowsDetailsOpensChatAndBlocks() throws Exception {
        // A message from 90004 gives the chat history a line to wait for later.
        QBChatServer.sendText(90004, 90001, "Hi Anna");
        MainActivity main = openMain();
        GridView grid = main.findViewById(R.id.grid_radar);
        waitFor("radar people", () -> texts(grid).contains("David, 27"));
        // The first radar cell is user 4, and the started profile intent carries that id.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent started = nextStarted();
        assertEquals("4", started.getStringExtra("u_id"));
        UserProfileActivity profile = (UserProfileActivity) open(started);
        waitFor("profile", () -> texts(profile.getWindow().getDecorView())
                .contains("David, 27 | Chat | Report & block | About me | Film nerd looking for cinema company. | Hometown | Potsdam"
                        + " | Looking for | all (22-32 years)"));
        ImageView photo = profile.findViewById(R.id.img_profile);
        waitFor("photo", () -> photo.getDrawable() != null);

        profile.findViewById(R.id.txt_chat).performClick();
        Intent chat = nextStarted();
        assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("90004", chat.getStringExtra("ocid"));
        assertEquals("David", chat.getStringExtra("cname"));
        // The chat intent carries the other person's chat id, first name and a picture URL built
        // from AppData.chatprofile and that id.
        assertEquals(AppData.chatprofile + "90004.png", chat.getStringExtra("imgurl"));
        // A second tap must start a chat with the same did extra as the first.
        profile.findViewById(R.id.txt_chat).performClick();
        assertEquals(chat.getStringExtra("did"), nextStarted().getStringExtra("did"));
        // The Chat tab was never opened, so only the main screen's session has logged Anna into chat.
        MessageActivity messages = (MessageActivity) open(chat);
        ListView list = messages.findViewById(R.id.list_view_messages);
        waitFor("history", () -> texts(list).contains("Hi Anna"));
        ((EditText) messages.findViewById(R.id.inputMsg)).setText("Cinema tonight?");
        messages.findViewById(R.id.btnSend).performClick();
        waitFor("stored", () -> QBChatServer.messages(90001, 90004).stream().anyMatch(m -> m.getBody().equals("Cinema tonight?")));
        waitFor("sent shows", () -> texts(list).contains("Cinema tonight?"));
        QBChatServer.sendText(90004, 90001, "Yes, at eight");
        waitFor("reply shows", () -> texts(list).contains("Yes, at eight"));

        profile.findViewById(R.id.txt_report).performClick();
        ReportAndBlockActivity report = (ReportAndBlockActivity) open(nextStarted());
        // The sf reason is stored as "Spam or fraud", together with the optional message.
        report.findViewById(R.id.sf).performClick();
        ((EditText) report.findViewById(R.id.edt_optional_msg)).setText("Asked for money");
        report.findViewById(R.id.txt_send).performClick();
        waitFor("block row", () -> {
            synchronized (backend) {
                // The expected block row has 1 under user_id and 4 under blocker_id.
                return backend.blocks.stream().anyMatch(r -> r.equals(Map.of("user_id", "1",
                        "blocker_id", "4", "reason", "Spam or fraud", "message", "Asked for money")));
            }
        });
        waitFor("toast", () -> "Successfully Blocked".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void directProfileChatReturnsAndBlockingErrorsAreShown() throws Exception {
        signIn("1");
        // The profile is started on its own with typ direct, without the main screen.
        UserProfileActivity profile = launch(UserProfileActivity.class,
                new Intent(app, UserProfileActivity.class).putExtra("u_id", "2").putExtra("typ", "direct"));
        waitFor("profile", () -> texts(profile.getWindow().getDecorView()).contains("Ben, "));
        // Two detail pages made before either has a view, as in a pager, each load their own person.
        UserDetailFragment ben = UserDetailFragment.newInstance(0, profile, "2");
        UserDetailFragment carl = UserDetailFragment.newInstance(0, profile, "3");
        // One page replaces the container's content and the other is added on top, in a single
        // immediate commit.
        profile.getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_detail, ben).add(R.id.frame_detail, carl).commitNow();
        // Each page must show its own person's text, so neither page loaded the other's person.
        waitFor("both pages", () -> texts(ben.getView()).contains("Sailing on weekends")
                && texts(carl.getView()).contains("Mountains in summer"));
        // In the direct case, Chat closes the profile and starts nothing.
        profile.findViewById(R.id.txt_chat).performClick();
        assertTrue(profile.isFinishing());
        assertNull(shadowOf(app).peekNextStartedActivity());

        ReportAndBlockActivity report = launch(ReportAndBlockActivity.class,
                new Intent(app, ReportAndBlockActivity.class).putExtra("u_id", "1"));
        // Reporting user 1 while signed in as user 1 shows the self-block error and writes no
        // block row.
        report.findViewById(R.id.txt_send).performClick();
        waitFor("error toast", () -> "You cannot block yourself".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.blocks.stream().noneMatch(r -> r.get("user_id").equals("1")));
    }
}
