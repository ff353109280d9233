// Stand-in for the QuickBlox SDK: a request the chat server refused.
package com.quickblox.core.exception;

public class QBResponseException extends Exception {
    public QBResponseException(String message) {
        super(message);
    }
}
