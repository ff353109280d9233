// Stand-in for the QuickBlox SDK: asks whether a user is logged in to chat.
package com.quickblox.chat;

import org.jivesoftware.smack.SmackException;

public class QBPingManager {
    QBPingManager() {
    }

    public boolean pingUser(Integer userId) throws SmackException.NotConnectedException {
        if (QBChatServer.chatUser() == null) throw new SmackException.NotConnectedException();
        return QBChatServer.isOnline(userId);
    }
}
