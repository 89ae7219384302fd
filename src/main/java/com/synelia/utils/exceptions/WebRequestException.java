package com.synelia.utils.exceptions;

/**
 * Thrown when a web request can't be built, sent or read.
 */
public class WebRequestException extends Exception {

    private static final long serialVersionUID = 4736181546212310415L;

    public WebRequestException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
