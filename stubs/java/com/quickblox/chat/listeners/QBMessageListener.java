// Stand-in for the QuickBlox SDK: receives messages of a private chat.
package com.quickblox.chat.listeners;

import com.quickblox.chat.exception.QBChatException;
import com.quickblox.chat.model.QBChatMessage;

public interface QBMessageListener<T> {
    void processMessage(T chat, QBChatMessage message);

    void processError(T chat, QBChatException e, QBChatMessage message);
}
