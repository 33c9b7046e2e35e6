/*
 * Returns Boolean true for a call that takes no parameters; the base class CheckParams is given an
 * expected count of 0.
 */
package com.lorlarex.expression.calculators.logical;

import com.lorlarex.expression.calculators.CalculatorBase;

public final class CalculatorTrue extends CalculatorBase
{
    public CalculatorTrue(char decimalSymbol, String digitGroupingSymbol)
    {
        super(decimalSymbol, digitGroupingSymbol);
    }

    @Override
    public Object Calculate(Object[] objParams)
    {
        super.CheckParams(objParams, 0);

        return new Boolean(true);
    }
}
