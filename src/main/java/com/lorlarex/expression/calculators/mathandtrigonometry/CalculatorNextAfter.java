/*
 * Returns the adjacent double after the first argument in the direction of the second, as a
 * Double.
 */
package com.lorlarex.expression.calculators.mathandtrigonometry;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

public final class CalculatorNextAfter extends CalculatorBase
{
    public CalculatorNextAfter(char decimalSymbol, String digitGroupingSymbol)
    {
        super(decimalSymbol, digitGroupingSymbol);
    }

    @Override
    public Object Calculate(Object[] objParams)
    {
        // For example (1, 2) gives the smallest double above 1. When both parameters are equal,
        // the second is returned.
        super.CheckForNotHavingRanges(objParams);
        double[] parameters = Conversion.objectArrayToDoubleArray(objParams, decimalSymbol, digitGroupingSymbol);
        super.CheckParams(parameters, 2);
        return new Double(Math.nextAfter(parameters[0], parameters[1]));
    }
}
