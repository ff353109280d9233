// Stand-in for the QuickBlox SDK: a one-to-one chat of the logged-in user with another user.
package com.quickblox.chat;

import com.quickblox.chat.listeners.QBIsTypingListener;
import com.quickblox.chat.listeners.QBMessageListener;
import com.quickblox.chat.model.QBChatMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

public class QBPrivateChat {
    private final Integer participant;
    private final List<QBMessageListener<QBPrivateChat>> messageListeners = new CopyOnWriteArrayList<>();
    private final List<QBIsTypingListener<QBPrivateChat>> typingListeners = new CopyOnWriteArrayList<>();

    QBPrivateChat(Integer participant) {
        this.participant = participant;
    }

    public void addMessageListener(QBMessageListener<QBPrivateChat> listener) {
        if (listener != null) messageListeners.add(listener);
    }

    public void addIsTypingListener(QBIsTypingListener<QBPrivateChat> listener) {
        if (listener != null) typingListeners.add(listener);
    }

    public void removeIsTypingListener(QBIsTypingListener<QBPrivateChat> listener) {
        typingListeners.remove(listener);
    }

    /** Stored in the dialog of the two users when property "save_to_history" is set. */
    public void sendMessage(QBChatMessage message) throws SmackException.NotConnectedException {
        QBChatServer.send(me(), participant, message);
    }

    public void sendIsTypingNotification() throws XMPPException, SmackException.NotConnectedException {
        QBChatServer.typing(me(), participant, true);
    }

    public void sendStopTypingNotification() throws XMPPException, SmackException.NotConnectedException {
        QBChatServer.typing(me(), participant, false);
    }

    private static int me() throws SmackException.NotConnectedException {
        Integer me = QBChatServer.chatUser();
        if (me == null) throw new SmackException.NotConnectedException();
        return me;
    }

    void received(QBChatMessage message) {
        for (QBMessageListener<QBPrivateChat> l : messageListeners) l.processMessage(this, message);
    }

    void typing(Integer userId, boolean on) {
        for (QBIsTypingListener<QBPrivateChat> l : typingListeners) {
            if (on) l.processUserIsTyping(this, userId);
            else l.processUserStopTyping(this, userId);
        }
    }
}
