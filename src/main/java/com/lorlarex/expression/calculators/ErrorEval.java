package com.lorlarex.expression.calculators;

/**
 * An error value returned as a result, written as its spreadsheet code.
 */
public final class ErrorEval {
    public static final ErrorEval NUM_ERROR = new ErrorEval("#NUM!");

    private final String code;

    private ErrorEval(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return code;
    }
}
