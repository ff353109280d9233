// Stand-in for the QuickBlox SDK: opens a session on the in-process chat server.
package com.quickblox.auth;

import com.quickblox.auth.session.QBSession;
import com.quickblox.chat.QBChatServer;
import com.quickblox.core.server.Performer;
import com.quickblox.users.model.QBUser;

public class QBAuth {
    /** The first session for an email registers it with the user's password and id; later ones must match. */
    public static Performer<QBSession> createSession(final QBUser user) {
        return new Performer<>(params -> QBChatServer.createSession(user));
    }
}
