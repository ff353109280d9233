// Stand-in for the QuickBlox SDK: this process's chat connection (one per process).
package com.quickblox.chat;

import com.quickblox.users.model.QBUser;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

public class QBChatService {
    private final QBPrivateChatManager privateChatManager = new QBPrivateChatManager();
    private final QBPingManager pingManager = new QBPingManager();
    private final QBGroupChatManager groupChatManager = new QBGroupChatManager();

    QBChatService() {
    }

    public static QBChatService getInstance() {
        return QBChatServer.client();
    }

    /** Accepts a registered user id whose password is a session token issued to that user. */
    public void login(QBUser user) throws XMPPException, IOException, SmackException {
        if (!QBChatServer.login(user)) throw new SmackException("Not authorized: unknown user id or session token");
    }

    public QBPrivateChatManager getPrivateChatManager() {
        return privateChatManager;
    }

    public QBPingManager getPingManager() {
        return pingManager;
    }

    public QBGroupChatManager getGroupChatManager() {
        return groupChatManager;
    }
}
