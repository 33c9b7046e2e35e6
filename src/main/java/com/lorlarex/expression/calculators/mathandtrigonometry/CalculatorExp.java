/*
 * Raises e to the power of one numeric argument and returns a Double.
 */
package com.lorlarex.expression.calculators.mathandtrigonometry;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

public final class CalculatorExp extends CalculatorBase
{
    public CalculatorExp(char decimalSymbol, String digitGroupingSymbol)
    {
        super(decimalSymbol, digitGroupingSymbol);
    }

    @Override
    public Object Calculate(Object[] objParams)
    {
        // For example 1 gives about 2.718 and 0 gives 1.0. Inputs above roughly 709 overflow to
        // Infinity.
        super.CheckForNotHavingRanges(objParams);
        double[] parameters = Conversion.objectArrayToDoubleArray(objParams, decimalSymbol, digitGroupingSymbol);

        super.CheckParams(parameters, 1);
        return new Double(Math.exp(parameters[0]));
    }
}
