/*
 * Computes the cosine of one numeric argument, taken in radians, as a Double.
 */
package com.lorlarex.expression.calculators.mathandtrigonometry;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

public final class CalculatorCos extends CalculatorBase
{
    public CalculatorCos(char decimalSymbol, String digitGroupingSymbol)
    {
        super(decimalSymbol, digitGroupingSymbol);
    }

    @Override
    public Object Calculate(Object[] objParams)
    {
        // The angle is in radians, so π gives -1.0 and 0 gives 1.0. Ranges are rejected before
        // conversion.
        super.CheckForNotHavingRanges(objParams);
        double[] parameters = Conversion.objectArrayToDoubleArray(objParams, decimalSymbol, digitGroupingSymbol);

        super.CheckParams(parameters, 1);
        return new Double(Math.cos(parameters[0]));
    }
}
