/*
 * Exercises the one-to-one chat screen against the in-process QBChatServer and the test backend:
 * history and typing status, text and image sends with their push requests, the send refusal for
 * non-VIP users, sends while offline, deleting a dialog, and what a destroyed chat still receives.
 * Every test starts through openChat. Its first call opens the main screen's Chat tab and keeps
 * that controller in main; later calls resume it. Each call leaves the new chat's controller in
 * shown. Chat id 90001 is the signed-in side, listed as "me", and 90002 is the other side of the
 * dialog.
 */
package com.jaldetix.bitoo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quickblox.chat.QBChatServer;
import com.quickblox.chat.model.QBChatMessage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MessageTest extends AppTest {
    ActivityController<MainActivity> main;
    ActivityController<MessageActivity> shown;
    ListView rows;

    /** Opens (or returns to) the Chat tab, then the dialog row whose last message is given. */
    private MessageActivity openChat(String last) throws Exception {
        // Only the first call in a test builds the Chat tab. After that, the main screen was
        // paused by the previous call and is resumed here.
        if (main == null) {
            openMain();
            main = mainController;
            main.get().findViewById(R.id.tab_chat).performClick();
            waitFor("chat tab", () -> main.get().findViewById(R.id.listView2) != null);
            rows = main.get().findViewById(R.id.listView2);
        } else {
            main.resume();
        }
        SwipeRefreshLayout swipe = main.get().findViewById(R.id.swipe_refresh_layout);
        // The list must have finished refreshing and hold exactly two rows before the row is
        // tapped. The second row must show the given last message.
        waitFor("dialog row", () -> !swipe.isRefreshing() && rows.getChildCount() == 2
                && texts(rows.getChildAt(1)).contains(last));
        // The tap goes to position 1, the row checked above. Main is paused because the chat it
        // starts comes to the front.
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        main.pause();
        // The chat is built from the intent that the row click started, and setup takes it through
        // create, start and resume.
        shown = Robolectric.buildActivity(MessageActivity.class, nextStarted()).setup();
        MessageActivity chat = shown.get();
        waitFor("history", () -> texts(messages(chat)).contains(last));
        return chat;
    }

    private static ListView messages(Activity chat) {
        return chat.findViewById(R.id.list_view_messages);
    }

    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.inputMsg)).setText(text);
        chat.findViewById(R.id.btnSend).performClick();
    }

    /** Taps the camera and picks a photo in the gallery, which hands back a content URI. */
    private void sendPhoto(MessageActivity chat) {
        chat.findViewById(R.id.camera).performClick();
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The content resolver answers this URI with three bytes, which the image test later finds
        // again in the stored attachment file.
        shadowOf(chat.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
    }

    private static String last(int a, int b) {
        // Gives the body of the newest message between the two chat ids. With no messages, get(-1)
        // throws.
        List<QBChatMessage> all = QBChatServer.messages(a, b);
        return all.get(all.size() - 1).getBody();
    }

    @Test
    public void chatShowsHistoryTypingAndSendsImageAndText() throws Exception {
        QBChatServer.sendText(90001, 90002, "Hello Ben");
        QBChatServer.sendText(90002, 90001, "Hi Anna");
        MessageActivity chat = openChat("Hi Anna");
        String ben = chat.getIntent().getStringExtra("cname");
        // Own messages are labelled "me", and the other side's messages carry the name passed in
        // the cname extra.
        assertEquals("me | Hello Ben | " + ben + " | Hi Anna | ", texts(messages(chat)));

        TextView status = chat.findViewById(R.id.istyping);
        // The other side's typing flag turns the status line to "typing...", and clearing it
        // brings back "online".
        QBChatServer.typing(90002, 90001, true);
        waitFor("typing", () -> status.getText().toString().equals("typing..."));
        QBChatServer.typing(90002, 90001, false);
        waitFor("stopped typing", () -> status.getText().toString().equals("online"));

        sendPhoto(chat);
        // The photo adds a third row, in which the image view shows and the text view is hidden.
        waitFor("image row", () -> messages(chat).getChildCount() == 3);
        View row = messages(chat).getChildAt(2);
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgMsg).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.txtMsg).getVisibility());
        List<QBChatMessage> stored = QBChatServer.messages(90001, 90002);
        // The third stored message holds the attachment as a file URI, whose bytes must match
        // those registered in sendPhoto.
        String url = stored.get(2).getAttachments().iterator().next().getUrl();
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(URI.create(url)).toPath()));
        // An image send posts a push request with an empty message and is_image set to 1.
        waitFor("push request", () -> backend.notifications.contains(
                Map.of("receiver", "2", "sender", "1", "message", "", "is_image", "1")));

        send(chat, "Dinner at eight?");
        waitFor("sent row", () -> texts(messages(chat)).endsWith("me | Dinner at eight? | "));
        assertEquals("Dinner at eight?", last(90001, 90002));
        chat.finish();
        // After resuming main, the dialog row's preview must show the new last message. Main is
        // paused again before the test ends.
        main.resume();
        waitFor("last message in chat list", () -> texts(rows.getChildAt(1)).contains("Dinner at eight?"));
        main.pause();
    }

    @Test
    public void nonVipWithoutReplyIsRefusedUntilTheOtherAnswers() throws Exception {
        QBChatServer.sendText(90001, 90002, "Hello Ben");
        MessageActivity chat = openChat("Hello Ben");
        // With no reply from 90002, a non-VIP send is refused with a dialog, and the server still
        // holds only the one message.
        send(chat, "Anyone there?");
        Dialog vip = ShadowDialog.getLatestDialog();
        assertTrue(texts(vip.getWindow().getDecorView()).contains("Without user chat response you can not send"));
        assertEquals(1, QBChatServer.messages(90001, 90002).size());
        vip.findViewById(R.id.vip).performClick();
        assertEquals(BecomeVIPActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The camera is refused the same way: the dialog stays showing and no picker is started.
        chat.findViewById(R.id.camera).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(app).peekNextStartedActivity());

        // Once 90002 answers, a chat opened afresh lets the same user send.
        QBChatServer.sendText(90002, 90001, "Hi Anna");
        waitFor("reply shown", () -> texts(messages(chat)).contains("Hi Anna"));
        chat.finish();
        MessageActivity again = openChat("Hi Anna");
        send(again, "Great, dinner?");
        waitFor("sent", () -> "Great, dinner?".equals(last(90001, 90002)));
    }

    @Test
    public void vipIsNeverRefusedAndTheReceiverGetsAPush() throws Exception {
        // The VIP flag is set on backend user 1 before anything loads, so the chat sees it from
        // the start.
        backend.users.get("1").put("vip", "1");
        QBChatServer.sendText(90001, 90002, "Hello Ben");
        MessageActivity chat = openChat("Hello Ben");
        send(chat, "Still there?");
        send(chat, "Hello?");
        // Both sends go through, giving three messages, and no refusal dialog appears.
        assertEquals(3, QBChatServer.messages(90001, 90002).size());
        assertNull(ShadowDialog.getLatestDialog());
        waitFor("push request", () -> backend.notifications.contains(
                Map.of("receiver", "2", "sender", "1", "message", "Still there?", "is_image", "0")));
    }

    @Test
    public void sendsWhileDisconnectedKeepTheTextAndSaySo() throws Exception {
        QBChatServer.sendText(90002, 90001, "Hi Anna");
        MessageActivity chat = openChat("Hi Anna");
        // With 90001 offline, the text stays in the input and a toast says the message was not
        // sent. The photo send then gets a second toast.
        QBChatServer.setOnline(90001, false);
        send(chat, "Dinner at eight?");
        assertEquals("Dinner at eight?", ((EditText) chat.findViewById(R.id.inputMsg)).getText().toString());
        assertEquals("Chat not connected, message not sent", ShadowToast.getTextOfLatestToast());
        sendPhoto(chat);
        waitFor("second notice", () -> ShadowToast.shownToastCount() == 2);
        // Neither send is stored or shown: the server keeps the one reply, and the list keeps one
        // row.
        assertEquals(1, QBChatServer.messages(90001, 90002).size());
        assertEquals(1, messages(chat).getChildCount());
    }

    @Test
    public void ownerDeletesTheDialog() throws Exception {
        QBChatServer.sendText(90001, 90002, "Hello Ben");
        MessageActivity chat = openChat("Hello Ben");
        View delete = chat.findViewById(R.id.chatdelet);
        // The delete control shows for this dialog. Clicking it finishes the chat and removes
        // every message between the two ids.
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        waitFor("chat closed", chat::isFinishing);
        assertEquals(0, QBChatServer.messages(90001, 90002).size());
    }

    @Test
    public void aClosedChatNoLongerHearsTheOther() throws Exception {
        QBChatServer.sendText(90002, 90001, "Hi Anna");
        MessageActivity closed = openChat("Hi Anna");
        // The first chat is taken through pause, stop and destroy before a second one opens on the
        // same dialog.
        shown.pause().stop().destroy();
        MessageActivity chat = openChat("Hi Anna");
        TextView status = chat.findViewById(R.id.istyping);
        QBChatServer.typing(90002, 90001, true);
        waitFor("typing", () -> status.getText().toString().equals("typing..."));
        QBChatServer.sendText(90002, 90001, "Still there?");
        waitFor("reply shown", () -> texts(messages(chat)).contains("Still there?"));
        // The destroyed chat keeps an empty status and one history row, so neither the typing flag
        // nor the new message reached it.
        assertEquals("", ((TextView) closed.findViewById(R.id.istyping)).getText().toString());
        assertEquals(1, messages(closed).getAdapter().getCount());
    }
}
