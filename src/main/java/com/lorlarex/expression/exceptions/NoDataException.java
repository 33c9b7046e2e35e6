package com.lorlarex.expression.exceptions;

import java.io.IOException;

/**
 * A request answered without data.
 */
public class NoDataException extends IOException {
    public NoDataException(String message) {
        super(message);
    }
}
