package com.lorlarex.expression.calculators;

/**
 * A failure inside a calculator, with the calculator and the arguments it got.
 */
public class CalculatorException extends Exception {
    protected CalculatorBase calculator;
    protected Object[] parameters;

    public CalculatorException(String message, CalculatorBase calculator, Object[] parameters) {
        super(message);
        this.calculator = calculator;
        this.parameters = parameters;
    }
}
