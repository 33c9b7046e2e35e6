/*
 * Computes the IEEE 754 remainder of two numeric arguments as a Double.
 */
package com.lorlarex.expression.calculators.mathandtrigonometry;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

public final class CalculatorIEEEremainder extends CalculatorBase
{
    public CalculatorIEEEremainder(char decimalSymbol, String digitGroupingSymbol)
    {
        super(decimalSymbol, digitGroupingSymbol);
    }

    @Override
    public Object Calculate(Object[] objParams)
    {
        // The quotient is rounded to the nearest integer, not truncated. So (5, 3) gives 5 - 3×2 =
        // -1.0, where the % operator would give 2.
        super.CheckForNotHavingRanges(objParams);
        double[] parameters = Conversion.objectArrayToDoubleArray(objParams, decimalSymbol, digitGroupingSymbol);
        super.CheckParams(parameters, 2);
        return new Double(Math.IEEEremainder(parameters[0], parameters[1]));
    }
}
