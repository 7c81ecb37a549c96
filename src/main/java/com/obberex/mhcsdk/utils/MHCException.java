package com.obberex.mhcsdk.utils;

/** A refusal by the server: its errorCode and message. */
public class MHCException extends Exception {
    private final String errorCode;
    private final String errorMessage;

    public MHCException(String errorCode, String errorMessage) {
        super(errorCode + ": " + errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorCode() { return errorCode; }

    public String getErrorMessage() { return errorMessage; }
}
