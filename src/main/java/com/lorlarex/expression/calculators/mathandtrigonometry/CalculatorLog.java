/*
 * Computes the natural logarithm of one numeric argument as a Double.
 */
package com.lorlarex.expression.calculators.mathandtrigonometry;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

public final class CalculatorLog extends CalculatorBase
{
    public CalculatorLog(char decimalSymbol, String digitGroupingSymbol)
    {
        super(decimalSymbol, digitGroupingSymbol);
    }

    @Override
    public Object Calculate(Object[] objParams)
    {
        // Out-of-domain input does not throw: 0 gives -Infinity and negative values give NaN.
        // Ranges are rejected before conversion.
        super.CheckForNotHavingRanges(objParams);
        double[] parameters = Conversion.objectArrayToDoubleArray(objParams, decimalSymbol, digitGroupingSymbol);

        super.CheckParams(parameters, 1);
        return new Double(Math.log(parameters[0]));
    }
}
