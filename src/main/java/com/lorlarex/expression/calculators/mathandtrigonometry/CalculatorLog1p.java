/*
 * Computes the natural logarithm of one plus one numeric argument, as a Double.
 */
package com.lorlarex.expression.calculators.mathandtrigonometry;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

public final class CalculatorLog1p extends CalculatorBase
{
    public CalculatorLog1p(char decimalSymbol, String digitGroupingSymbol)
    {
        super(decimalSymbol, digitGroupingSymbol);
    }

    @Override
    public Object Calculate(Object[] objParams)
    {
        // Math.log1p stays accurate for tiny inputs, where log(1 + x) would round 1 + x first. -1
        // gives -Infinity.
        super.CheckForNotHavingRanges(objParams);
        double[] parameters = Conversion.objectArrayToDoubleArray(objParams, decimalSymbol, digitGroupingSymbol);
        super.CheckParams(parameters, 1);
        return new Double(Math.log1p(parameters[0]));
    }
}
