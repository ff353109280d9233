// Stand-in for the QuickBlox SDK: a dialog as this user sees it (a copy; the server keeps the dialog).
package com.quickblox.chat.model;

import com.quickblox.chat.QBChatServer;
import com.quickblox.chat.listeners.QBChatDialogMessageListener;
import com.quickblox.chat.listeners.QBChatDialogMessageSentListener;

import java.util.Date;
import java.util.List;

public class QBChatDialog {
    private String dialogId, name, lastMessage;
    private QBDialogType type;
    private List<Integer> occupants;
    private Integer userId, unread;
    private Date updatedAt;

    public QBChatDialog() {
    }

    public QBChatDialog(String dialogId) {
        this.dialogId = dialogId;
    }

    public QBChatDialog(String dialogId, String name, QBDialogType type, List<Integer> occupants, Integer userId,
                        String lastMessage, Date updatedAt, Integer unread) {
        this.dialogId = dialogId;
        this.name = name;
        this.type = type;
        this.occupants = occupants;
        this.userId = userId;
        this.lastMessage = lastMessage;
        this.updatedAt = updatedAt;
        this.unread = unread;
    }

    public String getDialogId() {
        return dialogId;
    }

    public String getName() {
        return name;
    }

    public QBDialogType getType() {
        return type;
    }

    public List<Integer> getOccupants() {
        return occupants;
    }

    /** The creator. */
    public Integer getUserId() {
        return userId;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public Integer getUnreadMessageCount() {
        return unread;
    }

    /** Gets messages sent to the chat-logged-in user in the dialog with this object's id. */
    public void addMessageListener(QBChatDialogMessageListener listener) {
        if (listener != null) QBChatServer.watch(this, listener, null);
    }

    /** Stops telling the listener of this dialog's messages (the SDK spells it so). */
    public void removeMessageListrener(QBChatDialogMessageListener listener) {
        QBChatServer.unwatch(this, listener);
    }

    /** Told of messages the chat-logged-in user sends in the dialog with this object's id. */
    public void addMessageSentListener(QBChatDialogMessageSentListener listener) {
        if (listener != null) QBChatServer.watch(this, null, listener);
    }
}
