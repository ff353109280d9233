// Stand-in for the QuickBlox SDK: thrown when there is no session.
package com.quickblox.core.exception;

public class BaseServiceException extends Exception {
    public BaseServiceException(String message) {
        super(message);
    }
}
