/*
 * Returns the logical negation of exactly one parameter as a Boolean.
 */
package com.lorlarex.expression.calculators.logical;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

/**
 * Logical NOT.
 */
public final class CalculatorNot extends CalculatorBase
{
    public CalculatorNot(char decimalSymbol, String digitGroupingSymbol)
    {
        super(decimalSymbol, digitGroupingSymbol);
    }

    @Override
    public Object Calculate(Object[] objParams)
    {
        super.CheckParams(objParams, 1);
        super.CheckForNotHavingRanges(objParams);

        // Text or numbers are turned into a boolean by Conversion, which reads numeric text with
        // this calculator's decimal and grouping symbols.
        boolean bParam = Conversion.objectToBoolean(objParams[0], decimalSymbol, digitGroupingSymbol);

        return new Boolean(!bParam);
    }
}
