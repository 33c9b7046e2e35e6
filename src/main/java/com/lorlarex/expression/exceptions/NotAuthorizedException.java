package com.lorlarex.expression.exceptions;

/**
 * The current user may not read the requested resource.
 */
public class NotAuthorizedException extends Exception {
    public NotAuthorizedException(String message) {
        super(message);
    }
}
