// Stand-in for the QuickBlox SDK: dialog and history requests for the session user.
package com.quickblox.chat;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.core.server.Performer;

import java.util.ArrayList;

public class QBRestChatService {
    /** Occupants are the session user plus the dialog's; a private dialog of the same two users is returned, not doubled. */
    public static Performer<QBChatDialog> createChatDialog(final QBChatDialog dialog) {
        return new Performer<>(params -> QBChatServer.createDialog(dialog));
    }

    /** Newest first; type null means every type; params get "total_entries". */
    public static Performer<ArrayList<QBChatDialog>> getChatDialogs(final QBDialogType type, final QBRequestGetBuilder builder) {
        return new Performer<>(params -> QBChatServer.dialogs(type, builder, params));
    }

    /** Marks the dialog read for the session user. */
    public static Performer<ArrayList<QBChatMessage>> getDialogMessages(final QBChatDialog dialog, final QBRequestGetBuilder builder) {
        return new Performer<>(params -> QBChatServer.history(dialog.getDialogId(), builder));
    }
}
