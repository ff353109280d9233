// Stand-in for the QuickBlox SDK: deletes dialogs.
package com.quickblox.chat;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.server.Performer;

public class QBGroupChatManager {
    QBGroupChatManager() {
    }

    /** Removes the dialog for everyone. */
    public void deleteDialog(final String dialogId, boolean forceDelete, QBEntityCallback<Void> callback) {
        new Performer<Void>(params -> {
            QBChatServer.deleteDialog(dialogId);
            return null;
        }).performAsync(callback);
    }
}
