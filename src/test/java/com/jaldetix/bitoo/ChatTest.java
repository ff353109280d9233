/*
 * Seeds three chat messages from two senders to the signed-in user, then checks the chat tab's
 * list: a fixed bot row first, then one row per dialog with its last message and unread count. It
 * then taps the avatar, the bot row and a dialog row, checking the intent each one starts. It also
 * checks that opening a dialog clears only that dialog's badge.
 */
package com.jaldetix.bitoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quickblox.chat.QBChatServer;

import org.junit.Test;

public class ChatTest extends AppTest {

    @Test
    public void chatTabListsBotThenDialogsAndOpensThem() throws Exception {
        // 90003 sends one message and then 90002 sends two, so the badges read 1 and 2. The dialog
        // that received the later messages is listed first, showing its last message.
        QBChatServer.sendText(90003, 90001, "Servus Anna");
        QBChatServer.sendText(90002, 90001, "Hi Anna");
        QBChatServer.sendText(90002, 90001, "Sailing on Sunday?");
        MainActivity main = openMain();
        main.findViewById(R.id.tab_chat).performClick();
        waitFor("chat tab", () -> main.findViewById(R.id.listView2) != null);
        ListView rows = main.findViewById(R.id.listView2);
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_refresh_layout);
        // Waits for the refresh spinner to stop as well as for three rows, so the rows are read
        // after the dialogs have loaded.
        waitFor("dialogs", () -> !swipe.isRefreshing() && rows.getChildCount() == 3);
        assertEquals("Bitoo | online | ", texts(rows.getChildAt(0)));
        assertTrue(texts(rows.getChildAt(1)).contains("Sailing on Sunday? | "));
        assertEquals("2", ((TextView) rows.getChildAt(1).findViewById(R.id.unread)).getText().toString());
        assertTrue(texts(rows.getChildAt(2)).contains("Servus Anna | "));
        assertEquals("1", ((TextView) rows.getChildAt(2).findViewById(R.id.unread)).getText().toString());

        // Tapping the avatar opens the sender's profile instead of the chat, with the u_id and typ
        // extras set.
        rows.getChildAt(1).findViewById(R.id.proimage).performClick();
        Intent profile = nextStarted();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("2", profile.getStringExtra("u_id"));
        assertEquals("direct", profile.getStringExtra("typ"));

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertEquals(BotActivity.class.getName(), nextStarted().getComponent().getClassName());

        rows.performItemClick(rows.getChildAt(1), 1, 0);
        Intent chat = nextStarted();
        assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("90002", chat.getStringExtra("ocid"));
        assertEquals(AppData.chatprofile + "90002.png", chat.getStringExtra("imgurl"));
        // The badge hides only after the dialog is opened, so the test waits for it; the other
        // dialog keeps its count.
        waitFor("badge cleared", () -> rows.getChildAt(1).findViewById(R.id.unread).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, rows.getChildAt(2).findViewById(R.id.unread).getVisibility());
    }
}
