/*
 * Returns the unbiased binary exponent of one numeric argument, widened from int to Double.
 */
package com.lorlarex.expression.calculators.mathandtrigonometry;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

public final class CalculatorGetExponent extends CalculatorBase
{
    public CalculatorGetExponent(char decimalSymbol, String digitGroupingSymbol)
    {
        super(decimalSymbol, digitGroupingSymbol);
    }

    @Override
    public Object Calculate(Object[] objParams)
    {
        // For example 8.0 gives 3.0 and 0.75 gives -1.0. Zero yields the exponent of subnormals,
        // and NaN or Infinity yields 1024.
        super.CheckForNotHavingRanges(objParams);
        double[] parameters = Conversion.objectArrayToDoubleArray(objParams, decimalSymbol, digitGroupingSymbol);
        super.CheckParams(parameters, 1);
        return new Double(Math.getExponent(parameters[0]));
    }
}
