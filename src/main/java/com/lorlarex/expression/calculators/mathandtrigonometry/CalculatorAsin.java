/*
 * Computes the arc sine of one numeric argument as a Double.
 */
package com.lorlarex.expression.calculators.mathandtrigonometry;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

public class CalculatorAsin extends CalculatorBase
{
    public CalculatorAsin(char decimalSymbol, String digitGroupingSymbol)
    {
        super(decimalSymbol, digitGroupingSymbol);
    }

    @Override
    public Object Calculate(Object[] objParams)
    {
        // The result lies in -π/2 to π/2 radians. An argument outside -1..1 gives NaN rather than
        // an exception.
        super.CheckForNotHavingRanges(objParams);
        double[] parameters = Conversion.objectArrayToDoubleArray(objParams, decimalSymbol, digitGroupingSymbol);
        super.CheckParams(parameters, 1);
        return new Double(Math.asin(parameters[0]));
    }
}
