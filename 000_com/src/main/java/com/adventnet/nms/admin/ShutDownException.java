package com.adventnet.nms.admin;

/**
 * A refused or failed request to shut the server down.
 */
public class ShutDownException extends Exception {

    public static final int AUTHENTICATION_FAILURE = 1;
    public static final int AUTHORIZATION_FAILURE = 2;

    private int errorCode;

    public ShutDownException(String message, Throwable cause, int errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
