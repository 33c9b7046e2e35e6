package com.lorlarex.expression.exceptions;

/**
 * A formula that can not be evaluated: a syntax error, an unknown name or an unreadable source.
 */
public class ExpressionCalculationException extends Exception {
    public ExpressionCalculationException(String message) {
        super(message);
    }
}
