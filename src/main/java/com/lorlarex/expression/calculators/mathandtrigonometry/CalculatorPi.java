/*
 * Returns the constant π as a Double.
 */
package com.lorlarex.expression.calculators.mathandtrigonometry;

import com.lorlarex.expression.calculators.CalculatorBase;

public final class CalculatorPi extends CalculatorBase
{
    public CalculatorPi(char decimalSymbol, String digitGroupingSymbol)
    {
        super(decimalSymbol, digitGroupingSymbol);
    }

    /**
     * Any parameters passed in are ignored, and no count check is made.
     */
    @Override
    public Object Calculate(Object[] objParams)
    {
        return new Double(Math.PI);
    }
}
