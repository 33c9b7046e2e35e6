/*
 * Unchecked exception for a division by zero, with a fixed message.
 */
package com.lorlarex.expression.exceptions;

public class DivisionByZeroException extends RuntimeException {
    public DivisionByZeroException() {
        super("Division by zero.");
    }
}
