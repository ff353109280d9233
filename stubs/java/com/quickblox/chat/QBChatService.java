// Stand-in for the QuickBlox SDK: this process's chat connection (one per process).
package com.quickblox.chat;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.server.Performer;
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

    /** The callback form of login: the result comes to the callback, if any, on the main thread. */
    public void login(final QBUser user, QBEntityCallback<Void> callback) {
        new Performer<Void>(params -> {
            if (!QBChatServer.login(user)) throw new QBResponseException("Not authorized: unknown user id or session token");
            return null;
        }).performAsync(callback);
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
