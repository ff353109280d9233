// Stand-in for the QuickBlox SDK: typing notices of the other user.
package com.quickblox.chat.listeners;

public interface QBIsTypingListener<T> {
    void processUserIsTyping(T chat, Integer userId);

    void processUserStopTyping(T chat, Integer userId);
}
