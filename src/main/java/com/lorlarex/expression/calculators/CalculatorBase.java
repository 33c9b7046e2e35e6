/*
 * Keeps the number format each calculator reads text with and gives subclasses argument checks to
 * call before they work. Every failed check throws IllegalArgumentException, not
 * CalculatorException.
 */
package com.lorlarex.expression.calculators;

import com.lorlarex.expression.VariableRange;

/**
 * Base of every operator and function: Calculate gets the evaluated arguments and returns the result.
 * Numbers given as text are read with the decimal and digit grouping symbols of the macro.
 */
public abstract class CalculatorBase {
    protected char decimalSymbol;
    protected String digitGroupingSymbol;

    public CalculatorBase(char decimalSymbol, String digitGroupingSymbol) {
        this.decimalSymbol = decimalSymbol;
        this.digitGroupingSymbol = digitGroupingSymbol;
    }

    public abstract Object Calculate(Object[] objParams) throws CalculatorException;

    protected void CheckParams(Object[] objParams, int count) {
        // A null array counts as zero arguments, so CheckParams(null, 0) passes and
        // CheckParams(null, 1) throws.
        if ((null == objParams ? 0 : objParams.length) != count)
            throw new IllegalArgumentException("Wrong parameter count, which should be " + count + ".");
    }

    /**
     * The same count rule for arguments already turned into numbers, for example by
     * Conversion.objectArrayToDoubleArray.
     */
    protected void CheckParams(double[] parameters, int count) {
        if ((null == parameters ? 0 : parameters.length) != count)
            throw new IllegalArgumentException("Wrong parameter count, which should be " + count + ".");
    }

    protected void CheckParamsForMaximumNumberOfParams(Object[] objParams, int maxCount) {
        // Null and any array of up to maxCount arguments pass; there is no lower bound.
        if (null != objParams && objParams.length > maxCount)
            throw new IllegalArgumentException("Wrong parameter count, which should be no more than " + maxCount + ".");
    }

    protected void CheckForNotHavingRanges(Object[] objParams) {
        if (null == objParams)
            return;
        // Only the top level is checked: values of any other type pass, and the first range found
        // is named in the message.
        for (Object objParam : objParams) {
            if (objParam instanceof VariableRange)
                throw new IllegalArgumentException("A range can not be a parameter of this function: '"
                        + ((VariableRange) objParam).getVariableName() + "'.");
        }
    }
}
