// Stand-in for the QuickBlox SDK: this connection's one-to-one chats, by the other user's id.
package com.quickblox.chat;

import com.quickblox.chat.listeners.QBMessageListener;
import com.quickblox.chat.listeners.QBPrivateChatManagerListener;
import com.quickblox.core.server.Performer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QBPrivateChatManager {
    private final Map<Integer, QBPrivateChat> chats = new HashMap<>();
    private final List<QBPrivateChatManagerListener> listeners = new ArrayList<>();

    QBPrivateChatManager() {
    }

    public synchronized QBPrivateChat getChat(Integer userId) {
        return chats.get(userId);
    }

    public QBPrivateChat createChat(Integer userId, QBMessageListener<QBPrivateChat> listener) {
        return create(userId, listener, true);
    }

    public synchronized void addPrivateChatManagerListener(QBPrivateChatManagerListener listener) {
        if (listener != null) listeners.add(listener);
    }

    public synchronized void removePrivateChatManagerListener(QBPrivateChatManagerListener listener) {
        listeners.remove(listener);
    }

    /** The chat with userId; an incoming message creates it when missing. */
    synchronized QBPrivateChat chatWith(Integer userId) {
        QBPrivateChat chat = chats.get(userId);
        return chat != null ? chat : create(userId, null, false);
    }

    private synchronized QBPrivateChat create(Integer userId, QBMessageListener<QBPrivateChat> listener, boolean local) {
        final QBPrivateChat chat = new QBPrivateChat(userId);
        chat.addMessageListener(listener);
        chats.put(userId, chat);
        for (final QBPrivateChatManagerListener l : new ArrayList<>(listeners))
            Performer.onMain(() -> l.chatCreated(chat, local));
        return chat;
    }
}
