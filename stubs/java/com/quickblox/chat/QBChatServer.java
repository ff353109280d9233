// Stand-in for the QuickBlox chat server: the in-process store behind the SDK stand-in.
package com.quickblox.chat;

import android.os.Bundle;

import com.quickblox.auth.session.QBSession;
import com.quickblox.chat.listeners.QBChatDialogMessageListener;
import com.quickblox.chat.listeners.QBChatDialogMessageSentListener;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.content.model.QBFile;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.core.server.Performer;
import com.quickblox.users.model.QBUser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Users, session tokens, online users, dialogs, messages, unread counts and uploaded files, plus this process's
 * chat client. The REST calls act as the session user (last createSession); chat calls as the chat-logged-in user.
 * Messages and typing notices reach listeners only when sent to the chat-logged-in user.
 * Public methods for tests: reset, setOnline, send, sendText, typing, messages.
 */
public final class QBChatServer {
    private static final class Dialog {
        String id, name, last;
        QBDialogType type;
        Integer creator;
        List<Integer> occupants;
        Date updated = new Date();
        long activity;
        final Map<Integer, Integer> unread = new HashMap<>();
        final List<QBChatMessage> messages = new ArrayList<>();
    }

    private static final class Watch {
        QBChatDialog dialog;
        QBChatDialogMessageListener received;
        QBChatDialogMessageSentListener sent;
    }

    private static Map<String, QBUser> users; // by email
    private static Map<String, Integer> tokens;
    private static String token;
    private static Integer sessionUser, chatUser;
    private static Set<Integer> online;
    private static Map<String, Dialog> dialogs;
    private static List<Watch> watches;
    private static List<File> files;
    private static File store;
    private static long seq;
    private static QBChatService client;

    static {
        reset();
    }

    private QBChatServer() {
    }

    /** Forgets everything, including this process's session and chat connection. */
    public static synchronized void reset() {
        users = new HashMap<>();
        tokens = new HashMap<>();
        token = null;
        sessionUser = chatUser = null;
        online = new HashSet<>();
        dialogs = new LinkedHashMap<>();
        watches = new ArrayList<>();
        files = new ArrayList<>();
        store = null;
        seq = 0;
        client = null;
    }

    /** Logs another user in or out (what pingUser sees); logging out the chat-logged-in user disconnects it. */
    public static synchronized void setOnline(int userId, boolean on) {
        if (on) online.add(userId);
        else {
            online.remove(userId);
            if (chatUser != null && chatUser == userId) chatUser = null;
        }
    }

    /** Sends a text as user "from" to user "to", saved to history. */
    public static QBChatMessage sendText(int from, int to, String body) {
        QBChatMessage m = new QBChatMessage();
        m.setBody(body);
        m.setProperty("save_to_history", "1");
        send(from, to, m);
        return m;
    }

    /** The path of QBPrivateChat.sendMessage: stores (when "save_to_history" is set) and delivers. */
    public static void send(final int from, int to, final QBChatMessage m) {
        synchronized (QBChatServer.class) {
            m.setSenderId(from);
            m.setDateSent(System.currentTimeMillis() / 1000);
            Dialog d = privateDialog(from, to);
            if (m.getProperty("save_to_history") != null) {
                if (d == null) d = newDialog(nameOf(from), QBDialogType.PRIVATE, from, Arrays.asList(from, to));
                d.messages.add(m);
                d.last = m.getBody();
                d.updated = new Date();
                d.activity = ++seq;
                d.unread.merge(to, 1, Integer::sum);
            }
            final String id = d == null ? null : d.id;
            m.setDialogId(id);
            if (chatUser != null && chatUser == to) {
                final QBPrivateChat chat = client().getPrivateChatManager().chatWith(from);
                Performer.onMain(() -> chat.received(m));
            }
            if (id == null) return;
            for (final Watch w : watches) {
                if (!id.equals(w.dialog.getDialogId())) continue;
                if (w.received != null && chatUser != null && chatUser == to)
                    Performer.onMain(() -> w.received.processMessage(id, m, from));
                if (w.sent != null && chatUser != null && chatUser == from)
                    Performer.onMain(() -> w.sent.processMessageSent(id, m));
            }
        }
    }

    /** Sends a typing (on) or stop-typing notice as user "from" to user "to". */
    public static void typing(final int from, int to, final boolean on) {
        synchronized (QBChatServer.class) {
            final QBPrivateChat chat = chatUser != null && chatUser == to
                    ? client().getPrivateChatManager().getChat(from) : null;
            if (chat != null) Performer.onMain(() -> chat.typing(from, on));
        }
    }

    /** The saved history of the private dialog of two users, oldest first (empty if none). */
    public static synchronized List<QBChatMessage> messages(int a, int b) {
        Dialog d = privateDialog(a, b);
        return d == null ? new ArrayList<>() : new ArrayList<>(d.messages);
    }

    // Used by the SDK stand-in.

    public static synchronized QBSession createSession(QBUser u) throws QBResponseException {
        if (u == null || u.getEmail() == null || u.getPassword() == null)
            throw new QBResponseException("Email and password required");
        QBUser known = users.get(u.getEmail());
        // An email not seen before is registered here with the given id and password and gets a
        // session at once, where the real QuickBlox service only opens a session for an account
        // that already exists and answers unknown credentials with an authorization error.
        if (known == null) {
            if (u.getId() == null) throw new QBResponseException("User id required");
            for (QBUser o : users.values())
                if (o.getId().equals(u.getId())) throw new QBResponseException("User id taken");
            known = new QBUser(u.getEmail(), u.getPassword());
            known.setId(u.getId());
            users.put(u.getEmail(), known);
        } else if (!known.getPassword().equals(u.getPassword())) {
            throw new QBResponseException("Unauthorized");
        }
        token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, known.getId());
        sessionUser = known.getId();
        return new QBSession(token, sessionUser);
    }

    public static synchronized String token() {
        return token;
    }

    public static synchronized void watch(QBChatDialog d, QBChatDialogMessageListener received,
                                          QBChatDialogMessageSentListener sent) {
        Watch w = new Watch();
        w.dialog = d;
        w.received = received;
        w.sent = sent;
        watches.add(w);
    }

    public static synchronized void unwatch(QBChatDialog d, QBChatDialogMessageListener received) {
        watches.removeIf(w -> w.dialog == d && w.received == received);
    }

    public static synchronized QBFile upload(File f) throws QBResponseException {
        me();
        if (f == null || !f.isFile()) throw new QBResponseException("No such file: " + f);
        try {
            if (store == null) store = Files.createTempDirectory("qbcontent").toFile();
            File copy = new File(store, (files.size() + 1) + "_" + f.getName());
            Files.copy(f.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            files.add(copy);
            return new QBFile(files.size(), "file://" + copy.getAbsolutePath());
        } catch (IOException e) {
            throw new QBResponseException("Upload failed: " + e.getMessage());
        }
    }

    static synchronized QBChatService client() {
        if (client == null) client = new QBChatService();
        return client;
    }

    static synchronized boolean login(QBUser u) {
        Integer id = u == null ? null : u.getId();
        if (id == null || u.getPassword() == null || !id.equals(tokens.get(u.getPassword()))) return false;
        if (chatUser != null && !chatUser.equals(id)) online.remove(chatUser);
        chatUser = id;
        online.add(id);
        return true;
    }

    static synchronized Integer chatUser() {
        return chatUser;
    }

    static synchronized boolean isOnline(Integer userId) {
        return online.contains(userId);
    }

    static synchronized QBChatDialog createDialog(QBChatDialog req) throws QBResponseException {
        Integer me = me();
        List<Integer> occupants = new ArrayList<>();
        occupants.add(me);
        if (req.getOccupants() != null)
            for (Integer i : req.getOccupants()) if (i != null && !occupants.contains(i)) occupants.add(i);
        QBDialogType type = req.getType() == null ? QBDialogType.PRIVATE : req.getType();
        if (type == QBDialogType.PRIVATE) {
            if (occupants.size() != 2) throw new QBResponseException("A private dialog needs one other occupant");
            Dialog d = privateDialog(occupants.get(0), occupants.get(1));
            if (d != null) return view(d, me);
        }
        return view(newDialog(req.getName(), type, me, occupants), me);
    }

    static synchronized ArrayList<QBChatDialog> dialogs(QBDialogType type, QBRequestGetBuilder b, Bundle params)
            throws QBResponseException {
        Integer me = me();
        List<Dialog> mine = new ArrayList<>();
        for (Dialog d : dialogs.values())
            if (d.occupants.contains(me) && (type == null || d.type == type)) mine.add(d);
        mine.sort((x, y) -> Long.compare(y.activity, x.activity));
        params.putInt("total_entries", mine.size());
        ArrayList<QBChatDialog> out = new ArrayList<>();
        for (Dialog d : page(mine, b)) out.add(view(d, me));
        return out;
    }

    static synchronized ArrayList<QBChatMessage> history(String dialogId, QBRequestGetBuilder b)
            throws QBResponseException {
        Integer me = me();
        Dialog d = dialogId == null ? null : dialogs.get(dialogId);
        if (d == null || !d.occupants.contains(me)) throw new QBResponseException("Dialog not found");
        List<QBChatMessage> all = new ArrayList<>(d.messages);
        if (b != null && "date_sent".equals(b.getSortAsc())) all.sort(Comparator.comparingLong(QBChatMessage::getDateSent));
        d.unread.put(me, 0);
        return new ArrayList<>(page(all, b));
    }

    static synchronized void deleteDialog(String dialogId) throws QBResponseException {
        Integer me = me();
        Dialog d = dialogId == null ? null : dialogs.get(dialogId);
        if (d == null || !d.occupants.contains(me)) throw new QBResponseException("Dialog not found");
        // Any occupant removes the dialog for all occupants here, whatever forceDelete was passed,
        // while the real QuickBlox service deletes a dialog for everyone only when its owner asks
        // with forceDelete and otherwise only hides it from the caller.
        dialogs.remove(dialogId);
    }

    private static Integer me() throws QBResponseException {
        if (token == null) throw new QBResponseException("No session");
        return sessionUser;
    }

    private static Dialog privateDialog(int a, int b) {
        for (Dialog d : dialogs.values())
            if (d.type == QBDialogType.PRIVATE && d.occupants.contains(a) && d.occupants.contains(b)) return d;
        return null;
    }

    private static Dialog newDialog(String name, QBDialogType type, Integer creator, List<Integer> occupants) {
        Dialog d = new Dialog();
        d.activity = ++seq;
        d.id = "dialog" + d.activity;
        d.name = name;
        d.type = type;
        d.creator = creator;
        d.occupants = new ArrayList<>(occupants);
        dialogs.put(d.id, d);
        return d;
    }

    private static String nameOf(int userId) {
        for (QBUser u : users.values()) if (u.getId() == userId) return u.getEmail();
        return String.valueOf(userId);
    }

    private static QBChatDialog view(Dialog d, Integer me) {
        return new QBChatDialog(d.id, d.name, d.type, new ArrayList<>(d.occupants), d.creator, d.last,
                new Date(d.updated.getTime()), d.unread.getOrDefault(me, 0));
    }

    private static <E> List<E> page(List<E> all, QBRequestGetBuilder b) {
        int from = Math.min(b == null ? 0 : Math.max(0, b.getSkip()), all.size());
        int limit = b == null || b.getLimit() <= 0 ? all.size() : b.getLimit();
        return all.subList(from, (int) Math.min((long) from + limit, all.size()));
    }
}
