/*
 * Computes the hyperbolic cosine of one numeric argument as a Double.
 */
package com.lorlarex.expression.calculators.mathandtrigonometry;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

public final class CalculatorCosh extends CalculatorBase
{
    public CalculatorCosh(char decimalSymbol, String digitGroupingSymbol)
    {
        super(decimalSymbol, digitGroupingSymbol);
    }

    @Override
    public Object Calculate(Object[] objParams)
    {
        // The result is never below 1: 0 gives 1.0. Large inputs overflow to Infinity rather than
        // throwing an exception.
        super.CheckForNotHavingRanges(objParams);
        double[] parameters = Conversion.objectArrayToDoubleArray(objParams, decimalSymbol, digitGroupingSymbol);
        super.CheckParams(parameters, 1);
        return new Double(Math.cosh(parameters[0]));
    }
}
